/*
 * Logs a member in with credentials that are either read from SessionPrefs or passed in, by
 * queuing a LoginTask on RequestManager. performLogin wraps the caller's callback. On success it
 * stores the login timestamp, tokens, member id and credentials before forwarding. On failure or
 * error it calls SessionPrefs logout first, so callers of performLogin see the session already
 * updated.
 */
package com.sysaza.helper;

import android.content.Context;

import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.task.login.LoginTask;
import com.sysaza.webservice.task.login.entity.LoginDataEntity;

public class LoginHelper {

    /**
     * 登入會員
     *
     * @param context           Context
     * @param callback          LoginCallback
     * @param loginPasswordType 登入密碼類型
     */
    public static void loginWithSavedCredentials(Context context,
                                                 LoginTask.LoginCallback callback, LoginTask.LoginPasswordType loginPasswordType) {
        String countryCode = SessionPrefs.getInstance().getCountryCode();
        String phone = SessionPrefs.getInstance().getPhone();
        String rsaPassword = SessionPrefs.getInstance().getRsaPassword();

        // Country code, phone and RSA password must all be non-empty. If any one is missing, no
        // request is sent and the callback hears a failure at once.
        boolean isCanLoginByAuthToken =
                    !StringUtils.isEmpty(countryCode) && !StringUtils.isEmpty(phone) && !StringUtils.isEmpty(rsaPassword);

        if (isCanLoginByAuthToken) {
            performLogin(callback, loginPasswordType, countryCode, phone, rsaPassword);
        } else {
            // This early failure never reaches performLogin, so SessionPrefs logout is not called
            // here, unlike a failed request. The caller gets code 0 and an empty message.
            callback.onLoginFailed(0, "");
        }
    }

    public static void performLogin(LoginTask.LoginCallback callback,
                                    LoginTask.LoginPasswordType loginPasswordType,
                                    String countryCode, String phone, String rsaPassword) {
        final LoginTask.LoginCallback loginCallback = new LoginTask.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginDataEntity loginDataEntity, String rsaPassword) {
                // 記錄上次登入的時間戳
                SessionPrefs.getInstance().setLastLoginTimeStamp(System.currentTimeMillis());

                // 紀錄 ApiToken & LoginToken & MemberId
                SessionPrefs.getInstance().setApiToken(loginDataEntity.getToken());
                SessionPrefs.getInstance().setLoginToken(loginDataEntity.getLoginToken());
                SessionPrefs.getInstance().setMemberId(loginDataEntity.getMemberId());
                // countryCode and phone come from performLogin's arguments, which the anonymous
                // class captures.
                SessionPrefs.getInstance().setCountryCode(countryCode);
                SessionPrefs.getInstance().setPhone(phone);
                // This rsaPassword is the callback parameter, which shadows the method argument,
                // so the stored value is whatever LoginTask reports back.
                SessionPrefs.getInstance().setRsaPassword(rsaPassword);

                // Forwarded only after all prefs are written, so the caller can read the new token
                // at once.
                callback.onLoginSuccess(loginDataEntity, rsaPassword);
            }

            @Override
            public void onLoginFailed(int errorCode, String message) {
                // Any rejected login ends the session before the caller hears of it.
                SessionPrefs.getInstance().logout();
                callback.onLoginFailed(errorCode, message);
            }

            @Override
            public void onLoginError(ErrorType errorType) {
                SessionPrefs.getInstance().logout();
                callback.onLoginError(errorType);
            }
        };
        LoginTask task = new LoginTask(
                loginCallback, loginPasswordType, countryCode, phone, rsaPassword);
        // The request runs asynchronously, so this method returns before any callback fires.
        RequestManager.getInstance().enqueue(task, "Login Task");
    }
}
