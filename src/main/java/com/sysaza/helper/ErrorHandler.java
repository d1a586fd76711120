/*
 * Turns error results from web requests into user feedback and session actions. showError and
 * showErrorWithCode toast the server message, then act on the numeric code. Depending on the code,
 * they log out and leave the app, leave without logging out, try a silent re-login or route to a
 * purchase screen. getErrorMessage maps transport-level ErrorType values to a localized message.
 * showLoginExpired guards with a static flag so that several failing requests arriving together
 * start only one re-login.
 */
package com.sysaza.helper;

import android.content.Context;
import android.widget.Toast;

import com.hni.peach.R;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.HeartBeatManager;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.login.LoginTask;
import com.sysaza.webservice.task.login.entity.LoginDataEntity;

public class ErrorHandler {

    private static boolean loginInProgress = false;

    /**
     * Only code -99 triggers an action here; any other code just shows the toast, and only if the
     * message is non-empty.
     */
    public static void showError(Context context, int code, String msg) {
        if(context == null){
            return;
        }
        if(!StringUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
        switch (code){
            case -99:
                navigateAfterLogout(context);
                break;
        }
    }

    public static void showErrorWithCode(Context context, int code, String msg) {
        if(context == null){
            return;
        }
        if(!StringUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

        // Codes not listed only produce the toast. -604 to -607 clear the session before exiting,
        // -101 and -103 exit with the session kept, and -104 and -105 attempt a re-login with the
        // stored credentials.
        switch (code){
            case -607:
            case -606:
            case -605:
            case -604:
                logoutAndExit(context);
                break;
            case -101:
            case -103:
                exitApp(context);
                break;
            case -105:
            case -104:
                showLoginExpired(context);
                break;
            case -99:
                navigateAfterLogout(context);
                break;
        }
    }

    public static String getErrorMessage(Context context, ErrorType errorType){
        // The initial value is always overwritten. JSON_ERROR and WEB_SERVER_ERROR share one
        // message, told apart by a "(J)" or "(S)" suffix, and every other type gets a second
        // message. A null errorType throws NullPointerException at the switch.
        String errorMessage = "";
        switch (errorType){
            case JSON_ERROR:
                errorMessage = context.getString(R.string.peach_string00000189) + "(J)";
                break;
            case WEB_SERVER_ERROR:
                errorMessage = context.getString(R.string.peach_string00000189) + "(S)";
                break;
            default:
                errorMessage = context.getString(R.string.peach_string00000190);
                break;
        }
        return errorMessage;
    }

    private static void logoutAndExit(Context context) {
        // Cleanup has to come before exitApp, because exitApp ends the process and nothing after
        // it would run.
        HeartBeatManager.getInstance().stopHeartBeat();
        SessionPrefs.getInstance().logout();
        exitApp(context);
    }

    private static void exitApp(Context context) {
        // The home flag is reset and the start screen requested before System.exit(0) ends the
        // process; code placed after this call never runs.
        AppPreferences.getInstance().setHomeActive(false);
        IntentNavigator.openAppStart(context, null, false);
        System.exit(0);
    }

    public static void showLoginExpired(final Context context) {
        // While a re-login started here is pending, further calls return at once. Each of the
        // three callbacks clears the flag, so the next expiry after a result can start a new
        // attempt.
        if (loginInProgress) {
            return;
        }

        loginInProgress = true;
        LoginHelper.loginWithSavedCredentials(context, new LoginTask.LoginCallback() {

            @Override
            public void onLoginSuccess(LoginDataEntity data, String msg) {
                BroadcastSender.broadcastLoginSuccess(context);
                loginInProgress = false;
            }

            @Override
            public void onLoginError(ErrorType errorType) {
                IntentNavigator.openLogin(context, null);
                loginInProgress = false;
            }

            @Override
            public void onLoginFailed(int failed, String failedMsg) {
                IntentNavigator.openLogin(context, null);
                loginInProgress = false;
            }

        }, LoginTask.LoginPasswordType.RSA_PASSWORD);
    }

    private static void navigateAfterLogout(Context context) {
        // A purchased-stamp status of 1 is cleared to 0 before the success screen opens, so that
        // screen is shown once; any other value opens the point purchase screen.
        boolean isSuccessPurchasedStamp = SessionPrefs.getInstance().getInitEntity().getPurchasedStampStatus() == 1;
        if(isSuccessPurchasedStamp){
            SessionPrefs.getInstance().getInitEntity().setPurchasedStampStatus(0);
            IntentNavigator.openStampPurchaseSuccess(context);
        }else{
            IntentNavigator.openPurchasePoint(context);
        }
    }

}
