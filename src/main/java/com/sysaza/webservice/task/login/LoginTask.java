/*
 * Logs in by posting the country code, account and password to /user/login.php and reporting the
 * parsed ResponseEntity<LoginDataEntity> through LoginCallback. The password is RSA-encrypted with
 * RSA_PUBLIC_KEY unless the caller marks it as already encrypted. The value actually sent is also
 * the one onLoginSuccess receives, which lets it be passed back later as RSA_PASSWORD without the
 * plain text.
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

public class LoginTask extends FormPostRequest<ResponseEntity<LoginDataEntity>> {

    /**
     * Public half (X.509, base64) of the password key pair; RegisterTask and ForgotPasswordTask
     * use it too.
     */
    static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAumr3Cc03U/PcaKRaT8cQAbUcpb3bw6GG4aYDnFkeP9DITAaB/bsgPgf76keERIBhQ/obNduNGaozO2J/zeh8+nmxtDeTH8cGw0EDaNjaO95LY0zZdQusjCPfOiz0b15Mb3uFhPHRX7ehzTqA+psPxPTyijVUNCCCBF//a2UQ3F29BdHJDeoLFwpoYSqb9tw7rq+hSIJT7x/oDGLHUmqgVBVEIw4j2kOLpfUfyFTHfnUcb0qB0/N0eAW6iO4n6Lvk/EUqIPxmsTDAoziUhnqm81UjlzfTJlCUIB+fKlGwIOcuN4B15Tb9HX8+eYCkTI36svmkihminPY92zgx2D7xeQIDAQAB";

    private LoginCallback callback;
    /**
     * Holds the value that was sent. It never holds the plain text when the type was PASSWORD,
     * because the constructor overwrites it after encrypting.
     */
    private String password;

    public LoginTask(LoginCallback callback, LoginPasswordType loginPasswordType, String
        countryCode, String account, String password) {

        this.callback = callback;
        this.password = password;

        // A plain password is encrypted here; an RSA_PASSWORD is sent as given
        if (loginPasswordType == LoginPasswordType.PASSWORD) {
            this.password = StringUtils.rsaEncrypt(password, RSA_PUBLIC_KEY);
        }

        addField("countryCode", countryCode);
        addField("account", account);
        addField("password", this.password);

        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/user/login.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<LoginDataEntity>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onLoginError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<LoginDataEntity> entity) {

        // Status 1 passes the data and the sent password to onLoginSuccess; any other status goes
        // to onLoginFailed with the server's code and message.
        if (entity.getReturnCode() == 1) {
            callback.onLoginSuccess(entity.getData(), password);
        } else {
            callback.onLoginFailed(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface LoginCallback {

        void onLoginFailed(int errorId, String msg);

        void onLoginError(ErrorType type);

        void onLoginSuccess(LoginDataEntity entity, String resultPassword);
    }

    /**
     * PASSWORD is plain text that the constructor encrypts; RSA_PASSWORD is already ciphertext,
     * such as a value a success callback returned. A null type fails the equality check, so the
     * password is sent unencrypted, as with RSA_PASSWORD.
     */
    public enum LoginPasswordType {
        PASSWORD, RSA_PASSWORD
    }

}
