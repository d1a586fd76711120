package com.sysaza.webservice.task.login;

import com.google.gson.reflect.TypeToken;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.login.entity.LoginDataEntity;

import java.lang.reflect.Type;

/**
 * Logs in by country code and account. The password field always carries the value held in
 * this.password.
 */
public class LoginTask extends FormPostRequest<ResponseEntity<LoginDataEntity>> {

    private LoginCallback callback;
    /**
     * Holds the value actually sent and is returned as resultPassword on success. With
     * RSA_PASSWORD it is the input unchanged.
     */
    private String password;

    public LoginTask(LoginCallback callback, LoginPasswordType loginPasswordType, String
        countryCode, String account, String password) {

        this.callback = callback;
        this.password = password;

        // A plain password is encrypted here; an RSA_PASSWORD is sent as given
        if (loginPasswordType == LoginPasswordType.PASSWORD) {
            // ForgotPasswordTask and RegisterTask use the same public key string, so all three
            // must be kept in step.
            this.password = StringUtils.rsaEncrypt(password,
                "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICYmPYMtBU1YXwnieJ9VWzukJIENCaxtbobo6/UYKkeluCZjBPcSdlGcl55ZqXKKIM1lrLoa4Yf0Q5tLcZSggqa1Ic/2e5swYfbxwycTuDfEApNgMD3Ttkuut/r+4ZSgv9KCOsRcq4KV8djEjQdI7XzIe/z+d01+L7vAGwAfr/BCDr4NAVpv3ucFr72dtWXKdnX6DESN7qVrDi8R4sto//0Me+334gMYoNT6KTmPeC7fsmNjd3cHBVf4VlxUBN82H9sSxeTgOvhxcyfMKK3KcYKp4jEOOLEv0zjLcJNQivFzhNErYsnyo9ivyWc9vxrR5bCtPGx5plvw2/BkB8MizdrT0ApvcUy0YjV1y1j2aoJ65G3RAbWrDc1Ss16TZ5iSuTqiL/FPOjofJeQk82+A29psxKtGy9qdx/GX/wmWwLHFHfrNnCN5wK3GLC5Ik9mSaIi9aOhMqNB1LCVv2tBfV8GH1dCGtKbw+MR/x4jSQ2HKNC9yhB6Di7Sq+xz2P1VZeILFaIHZJ/knSnkoXY71PkfbLu6Ln6mI+/ZaocMuNU7gpO7sAoRS6XCxd6z+C5sHMZNJm0DOPfIrLlO20SNFwEgy8ipubnwCLsM2Jvld4rugdF2pGL4Tvpi9rtMONDofuhjRZhkzb9IQCOdTyds0sYqUS4h4rGRfWuiDIVCY0AMB1PRzVHeI4KVyFPRI==");
        }

        addField("countryCode", countryCode);
        addField("account", account);
        // Uses this.password rather than the parameter, so the encrypted form is what goes out for
        // PASSWORD.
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

        // Only status 1 is success. Other statuses reach onLoginFailed with the server message.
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
     * RSA_PASSWORD means the password is already in the encrypted form this class would produce.
     */
    public enum LoginPasswordType {
        PASSWORD, RSA_PASSWORD
    }

}
