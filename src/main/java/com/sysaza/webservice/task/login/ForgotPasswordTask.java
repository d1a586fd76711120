/*
 * Posts the account and an RSA-encrypted password to /user/forgotPwd.php, then passes the parsed
 * ResponseEntity<LoginDataEntity> to ForgotPasswordCallback. Encryption uses the public key shared
 * with LoginTask and happens once, in the constructor. The same ciphertext is both sent and handed
 * back on success, so the caller receives exactly the value the server got.
 */
package com.sysaza.webservice.task.login;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.login.entity.LoginDataEntity;

import java.lang.reflect.Type;

public class ForgotPasswordTask extends FormPostRequest<ResponseEntity<LoginDataEntity>> {

    private ForgotPasswordCallback callback;
    /**
     * Stored so onSuccess can return the exact ciphertext that was posted; this is the form that
     * LoginTask sends unchanged for RSA_PASSWORD.
     */
    private String encryptedPassword;

    public ForgotPasswordTask(ForgotPasswordCallback callback, String account, String password) {
        this.callback = callback;
        encryptedPassword = StringUtils.rsaEncrypt(password, LoginTask.RSA_PUBLIC_KEY);
        addField("account", account);
        addField("password", encryptedPassword);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/user/forgotPwd.php");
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

        // Only status 1 is success. Other statuses reach onFailure with the server's
        // status and message.
        if (entity.getReturnCode() == 1) {
            callback.onSuccess(entity.getData(), encryptedPassword);
        } else {
            callback.onFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface ForgotPasswordCallback {

        void onFailure(int errorId, String msg);

        void onError(ErrorType errorType);

        void onSuccess(LoginDataEntity entity, String resultPassword);
    }
}
