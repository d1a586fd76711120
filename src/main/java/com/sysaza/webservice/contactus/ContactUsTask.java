/*
 * Sends a contact message as a form POST under the "contact" event, carrying the sender's email,
 * the question text and, when given, a picture reference. A reply with return code 1 is reported
 * as sent. Other codes are reported as a failure with the code and description, and transport
 * problems arrive as onContactError.
 */
package com.sysaza.webservice.contactus;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class ContactUsTask extends FormPostRequest<ResponseEntity<Void>> {

    private final Callback listener;
    /**
     * Kept only so that onContactSent can hand back the address the caller supplied, because the
     * Void response carries no data.
     */
    private final String email;

    public ContactUsTask(Callback listener, String content, String email, String pic) {
        this.listener = listener;
        this.email = email;
        addField("event", "contact");
        addField("email", email);
        addField("question", content);
        // The "pic" field is left out entirely when StringUtils.isEmpty reports pic empty, so a
        // message without an image posts only event, email and question.
        if (!StringUtils.isEmpty(pic)) {
            addField("pic", pic);
        }
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/contact.php");
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic argument Void, which a plain class
        // literal such as ResponseEntity.class would lose.
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onContactError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> entity) {
        if (entity.getReturnCode() == 1) {
            listener.onContactSent(email);
        } else {
            listener.onContactFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface Callback {
        void onContactSent(String email);

        void onContactError(ErrorType errorType);

        void onContactFailure(int status, String message);
    }
}
