/*
 * Sends a form POST to /user/setMobile.php for both steps of mobile verification, requesting a
 * code and checking it, and reports the outcome through AuthMobileCallback. The constructor fixes
 * every field before the request runs. The event enum decides which fields are added and is passed
 * back to the callback together with the activity's action type, so one callback can tell the two
 * steps apart. Replies are parsed into ResponseEntity<MobileCodeEntity> and then split on the
 * return code.
 */
package com.sysaza.webservice.task.login;

import com.google.gson.reflect.TypeToken;
import com.sysaza.activity.auth.mobile.AuthMobileActivity;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.login.entity.MobileCodeEntity;

import java.lang.reflect.Type;

public class AuthMobileTask extends FormPostRequest<ResponseEntity<MobileCodeEntity>> {

    private AuthMobileCallback callback;
    /**
     * Kept so onSuccess can hand the same step back to the caller.
     */
    private AuthMobileEventActionType eventActionType;
    private AuthMobileActivity.AuthMobileActionType actionType;

    public AuthMobileTask(AuthMobileCallback callback, AuthMobileEventActionType eventActionType,
                          AuthMobileActivity.AuthMobileActionType actionType, String countryCodeOrCode, String mobileNumber) {

        this.callback = callback;
        this.eventActionType = eventActionType;
        this.actionType = actionType;

        // The event value is sendCode for GET_CODE and chkCode for SEND_CODE, taken from the
        // enum's string.
        addField("event", eventActionType.getAuthMobileEventActionTypeString());
        addField("from", actionType.getAuthMobileActionTypeString());

        // The fourth argument is the country code when requesting a code and the received code when checking it
        switch (eventActionType) {

            case GET_CODE:
                addField("countryCode", countryCodeOrCode);
                addField("number", mobileNumber);
                break;

            // The check step uses different keys: the number goes as mobile and the fourth
            // argument as code, and no country code is sent.
            case SEND_CODE:
                addField("mobile", mobileNumber);
                addField("code", countryCodeOrCode);
                break;
        }

        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/user/setMobile.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<MobileCodeEntity>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onError(type);
    }

    @Override
    public void onSuccess(ResponseEntity<MobileCodeEntity> entity) {

        // Only status 1 is success. Any other status goes to onFailure as errorId with
        // the server message. Transport errors arrive only through onError.
        if (entity.getReturnCode() == 1) {
            callback.onSuccess(entity.getData(), eventActionType, actionType);
        } else {
            callback.onFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface AuthMobileCallback {

        void onSuccess(MobileCodeEntity entity, AuthMobileEventActionType eventActionType, AuthMobileActivity.AuthMobileActionType actionType);

        void onError(ErrorType errorType);

        void onFailure(int errorId, String msg);
    }

    public enum AuthMobileEventActionType {

        GET_CODE("sendCode"),
        SEND_CODE("chkCode");

        private String authMobileEventActionType;

        AuthMobileEventActionType(String authMobileEventActionType) {
            this.authMobileEventActionType = authMobileEventActionType;
        }

        /**
         * Compares input with each enum string, ignoring case, so chkCode or CHKCODE both give
         * SEND_CODE. It returns null when no string matches, so callers must check the result
         * before switching on it.
         */
        public static AuthMobileEventActionType getAuthMobileEventActionType(String input) {

            for (AuthMobileEventActionType type : AuthMobileEventActionType.values()) {
                if (StringUtils.isEqualIgnoreCase(type.getAuthMobileEventActionTypeString(), input)) {
                    return type;
                }
            }

            return null;
        }

        public String getAuthMobileEventActionTypeString() {
            return authMobileEventActionType;
        }
    }
}
