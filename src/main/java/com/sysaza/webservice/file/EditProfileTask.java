/*
 * Posts a profile update under the "profile" event to the profile-event endpoint, carrying
 * nickname and brief and optionally an auto-reply text. Both constructors build the form fields
 * and remember nickname and brief. On return code 1, onSuccess hands the listener the parsed
 * EditProfileEntity together with those two remembered values. Other codes go to
 * onEditProfileFailure, and transport errors go to onEditProfileError.
 */
package com.sysaza.webservice.file;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.profile.entity.EditProfileEntity;

import java.lang.reflect.Type;

public class EditProfileTask extends FormPostRequest<ResponseEntity<EditProfileEntity>> {

    private Callback listener;
    /**
     * Stored so that the success callback reports the values that were submitted, not values read
     * back from the reply.
     */
    private String nickname;
    private String brief;

    /**
     * Updates the user's nickname and brief.
     */
    public EditProfileTask(Callback listener, String nickname, String brief) {
        this.listener = listener;
        this.nickname = nickname;
        this.brief = brief;

        addField("event", "profile");
        addField("nickname", nickname);
        addField("brief", brief);
        setIgnoreCache(false);
    }

    /**
     * Updates the user's nickname and brief together with the auto reply text.
     */
    public EditProfileTask(Callback listener, String nickname, String brief, String autoReply) {
        this.listener = listener;
        this.nickname = nickname;
        this.brief = brief;

        addField("event", "profile");
        addField("nickname", nickname);
        addField("brief", brief);
        // Only this constructor adds "autoReply". It is not kept in a field, so the success
        // callback echoes nickname and brief but not the auto reply.
        addField("autoReply", autoReply);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/updFileEvent.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<EditProfileEntity>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onEditProfileError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<EditProfileEntity> entity) {
        if (entity.getReturnCode() == 1) {
            // For example, a successful update sent with nickname "Ann" calls
            // onEditProfileSuccess(data, "Ann", brief), even if the returned entity holds
            // something else.
            listener.onEditProfileSuccess(entity.getData(), nickname, brief);
        } else {
            listener.onEditProfileFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }


    public interface Callback {
        void onEditProfileSuccess(EditProfileEntity profile, String nickname, String brief);

        void onEditProfileFailure(int status, String message);

        void onEditProfileError(ErrorType errorType);
    }
}
