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
 * Unlike LoginTask, the password is always encrypted here, so callers must pass it in plain text.
 */
public class ForgotPasswordTask extends FormPostRequest<ResponseEntity<LoginDataEntity>> {

    private ForgotPasswordCallback callback;
    private String encryptedPassword;

    public ForgotPasswordTask(ForgotPasswordCallback callback, String account, String password) {
        this.callback = callback;
        // The public key must match the one in LoginTask and RegisterTask.
        encryptedPassword = StringUtils.rsaEncrypt(password,
            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICYmPYMtBU1YXwnieJ9VWzukJIENCaxtbobo6/UYKkeluCZjBPcSdlGcl55ZqXKKIM1lrLoa4Yf0Q5tLcZSggqa1Ic/2e5swYfbxwycTuDfEApNgMD3Ttkuut/r+4ZSgv9KCOsRcq4KV8djEjQdI7XzIe/z+d01+L7vAGwAfr/BCDr4NAVpv3ucFr72dtWXKdnX6DESN7qVrDi8R4sto//0Me+334gMYoNT6KTmPeC7fsmNjd3cHBVf4VlxUBN82H9sSxeTgOvhxcyfMKK3KcYKp4jEOOLEv0zjLcJNQivFzhNErYsnyo9ivyWc9vxrR5bCtPGx5plvw2/BkB8MizdrT0ApvcUy0YjV1y1j2aoJ65G3RAbWrDc1Ss16TZ5iSuTqiL/FPOjofJeQk82+A29psxKtGy9qdx/GX/wmWwLHFHfrNnCN5wK3GLC5Ik9mSaIi9aOhMqNB1LCVv2tBfV8GH1dCGtKbw+MR/x4jSQ2HKNC9yhB6Di7Sq+xz2P1VZeILFaIHZJ/knSnkoXY71PkfbLu6Ln6mI+/ZaocMuNU7gpO7sAoRS6XCxd6z+C5sHMZNJm0DOPfIrLlO20SNFwEgy8ipubnwCLsM2Jvld4rugdF2pGL4Tvpi9rtMONDofuhjRZhkzb9IQCOdTyds0sYqUS4h4rGRfWuiDIVCY0AMB1PRzVHeI4KVyFPRI==");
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
            // The encrypted password, not the plain one, is handed back as resultPassword.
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
