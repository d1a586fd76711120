/*
 * Turns an https link into in-app navigation. handleHttpsLink rejects anything that is not an
 * https Uri and then branches on the actionType query parameter. Without actionType, the link is
 * opened as a web page according to openType. With it, handleActionType parses the number and
 * routes to a chat room, the fans list or a user profile; a value of 5 falls back to the openType
 * handling. The return value only tells the caller whether the link carried close=1, whether or
 * not any navigation happened.
 */
package com.sysaza.helper;

import android.app.Activity;
import android.net.Uri;

import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.util.StringUtils;

public class DeepLinkHelper {

    public static boolean handleHttpsLink(Activity activity, Uri uri) {
        if (uri == null) {
            return false;
        }

        if (!"https".equals(uri.getScheme())) {
            return false;
        }

        String actionType = uri.getQueryParameter("actionType");

        if (StringUtils.isEmpty(actionType)) {
            handleOpenType(activity, uri);
        }else{
            handleActionType(activity, uri, actionType);
        }

        return StringUtils.isEqualIgnoreCase(uri.getQueryParameter("close"), "1");
    }

    /**
     * ChatRoom : actionType=2&memberId=222
     * FansList : actionType=3
     * UserProfile : actionType=3&memberId=222
     */
    private  static void handleActionType(Activity activity,Uri uri,String actionType){
        String memberId = uri.getQueryParameter("memberId");
        int actionType_int;
        try {
            // A non-numeric actionType such as "abc" ends handling silently; numbers other than 2,
            // 3 and 5 fall through the switch with no navigation.
            actionType_int = Integer.parseInt(actionType);
        } catch (NumberFormatException e) {
            return;
        }
        switch (actionType_int) {
            case 2:
                // memberId is passed on as read, even when null or empty.
                IntentNavigator.openChatRoom(activity, memberId);
                break;
            case 3:
                // Type 3 doubles as two routes: no memberId opens the user's own fans list, and a
                // memberId opens that member's profile.
                if(StringUtils.isEmpty(memberId)){
                    IntentNavigator.openMyFansList(activity);
                }else{
                    UserProfileInputDataEntity entity = new UserProfileInputDataEntity();
                    entity.setMemberId(memberId);
                    IntentNavigator.openUserProfile(activity, entity);
                }
                break;
            case 5:
                handleOpenType(activity,uri);
                break;
        }
    }

    /**
     * WebView , Browser
     */
    private static void handleOpenType(Activity activity,Uri uri){
        // openType must be exactly "out" or "in" (case-sensitive); any other value, or none, opens
        // nothing. The URL opened is the whole link, query parameters included.
        String openType = uri.getQueryParameter("openType");
        if(!StringUtils.isEmpty(openType)){
            String url = uri.toString();
            switch (openType) {
                case "out":
                    IntentNavigator.openUrlInBrowser(activity, url);
                    break;
                case "in":
                    IntentNavigator.openWebView(activity, "", url, true, true, false);
                    break;
            }
        }
    }


}
