/*
 * Creates an account with a multipart POST to /user/register.php that carries text fields and a
 * JPEG picture, then reports the parsed ResponseEntity<LoginDataEntity> through RegisterCallback.
 * The account comes from the phone stored in SessionPrefs, not from RegisterDataEntity, so the
 * phone must be saved before this task is built. As in LoginTask, the password is RSA-encrypted
 * with the shared key, and the ciphertext is returned on success.
 */
package com.sysaza.webservice.task.login;

import com.google.gson.reflect.TypeToken;
import com.sysaza.activity.register.entity.RegisterDataEntity;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.MultipartPostRequest;
import com.sysaza.webservice.task.login.entity.LoginDataEntity;

import java.io.File;
import java.lang.reflect.Type;

public class RegisterTask extends MultipartPostRequest<ResponseEntity<LoginDataEntity>> {

    private RegisterCallback callback;
    private String encryptedPassword;

    public RegisterTask(RegisterCallback callback, RegisterDataEntity registerDataEntity, File file) {
        this.callback = callback;
        addField("account", SessionPrefs.getInstance().getRawPhone());
        encryptedPassword = StringUtils.rsaEncrypt(registerDataEntity.getPassword(), LoginTask.RSA_PUBLIC_KEY);
        addField("password", encryptedPassword);
        addField("nickname", registerDataEntity.getNickname());
        // The three strings are joined with no separator: getters returning 1990, 05 and 07 give
        // 19900507. Any zero padding must come from the getters.
        addField("birthday", (registerDataEntity.getYearString() + registerDataEntity.getMonthString() + registerDataEntity.getDayString()));
        addField("gender", registerDataEntity.getGenderType());
        addField("cityId", registerDataEntity.getCityId());
        // The file is sent as the pic part, labelled image/jpeg whatever its real format.
        addFileField("pic", file, "image/jpeg");
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/user/register.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<LoginDataEntity>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<LoginDataEntity> entity) {

        if (entity.getReturnCode() == 1) {
            callback.onSuccess(entity.getData(), encryptedPassword);
        } else {
            callback.onFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface RegisterCallback {

        void onSuccess(LoginDataEntity entity, String resultPassword);

        void onFailure(int errorId, String msg);

        void onError(ErrorType errorType);
    }
}
