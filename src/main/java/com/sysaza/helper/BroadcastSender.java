/*
 * Broadcasts app events as explicit Intents addressed to BroadcastReceiverHelper. Each public
 * method builds a fresh Intent, sets a plain action string, attaches any payload as extras and
 * hands it to Context.sendBroadcast, which returns before the receiver runs. The receiver must
 * match these action strings exactly. Several methods share extra keys, and a few are aliases that
 * send another method's action, so the receiver cannot tell those callers apart. Payloads travel
 * either as Serializable or Parcelable extras or, for two entities, as Gson JSON strings that the
 * receiver must parse back.
 */
package com.sysaza.helper;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sysaza.activity.dialog.entity.SelectCountryAndCityDataEntity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.webservice.task.heart.entity.HeartBeatDataEntity;
import com.sysaza.webservice.task.heart.entity.PPL;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.util.HashMap;

/**
 * Holds no state and every method is static, so any Context can send any of these events without
 * an instance.
 */
public class BroadcastSender {

    /**
     * 登入成功廣播
     *
     * @param context Activity
     */
    public static void broadcastLoginSuccess(Context context) {
        // Naming the receiver class makes the Intent explicit, so the system delivers it to that
        // one component rather than to every receiver filtering on the action.
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_LOGIN_SUCCESS");
        // No extras are attached, so the action alone carries the event.
        context.sendBroadcast(intent);
    }

    /**
     * 更換主機成功廣播
     *
     * @param context Activity
     */
    public static void broadcastHostChange(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_HOST_CHANGE");
        context.sendBroadcast(intent);
    }

    /**
     * 登出成功廣播
     *
     * @param context Activity
     */
    public static void broadcastLogoutSuccess(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_LOGOUT_SUCCESS");
        context.sendBroadcast(intent);
    }

    /**
     * 回報(檢舉)成功廣播
     *
     * @param context Activity
     */
    public static void broadcastReportSuccess(Context context, String memberId) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_REPORT_SUCCESS");
        // The receiver reads the member id under this key. The block and like/dislike broadcasts
        // reuse the same key, so handling must branch on the action first.
        intent.putExtra("OUTPUT_STRING_MEMBER_ID", memberId);
        context.sendBroadcast(intent);
    }

    /**
     * 封鎖會員成功廣播
     *
     * @param context Activity
     */
    public static void broadcastBlockUserSuccess(Context context, String memberId) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_BLOCK_USER_SUCCESS");
        intent.putExtra("OUTPUT_STRING_MEMBER_ID", memberId);
        context.sendBroadcast(intent);
    }

    /**
     * 設定一般訊息廣播
     *
     * @param context Activity
     */
    public static void broadcastCustomizeMsgSelected(Context context, String customizeMsg) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_SELECTED_CUSTOMIZE_MSG");
        intent.putExtra("OUTPUT_STRING_CUSTOMIZE_MSG", customizeMsg);
        // The message text is stored as given, and a null string becomes a null extra rather than
        // being skipped.
        context.sendBroadcast(intent);
    }

    /**
     * 聊天室刷新
     *
     * @param context Activity
     */
    public static void broadcastRefreshChatList(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_REFRESH_CHAT_LIST");
        context.sendBroadcast(intent);
    }

    /**
     * Alias for broadcastRefreshChatList, so the receiver gets exactly the same Intent and cannot
     * tell the two callers apart.
     */
    public static void sendChatInitFinished(Context context) {
        broadcastRefreshChatList(context);
    }

    /**
     * 個人檔案刪除動態
     *
     * @param context Activity
     */
    public static void broadcastDeleteFeed(Context context, String feedId) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_DELETE_FEED");
        intent.putExtra("OUTPUT_STRING_FEED_ID", feedId);
        context.sendBroadcast(intent);
    }

    /**
     * 個人檔案編輯資料成功
     *
     * @param context Activity
     */
    public static void broadcastEditProfileSuccess(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_EDIT_PROFILE_SUCCESS");
        context.sendBroadcast(intent);
    }

    /**
     * 通知心跳廣播
     *
     * @param context Activity
     * @param entity  心跳資料
     */
    public static void broadcastHeartBeat(Context context, HeartBeatDataEntity entity,
                                          HashMap<String, PPL> pplDict) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_HEART_BEAT");
        // The entity and the map are marshalled with the Intent. HashMap goes through Java
        // serialization, so every PPL value must be serializable or the send fails when the Intent
        // is parcelled.
        intent.putExtra("OUTPUT_HEART_BEAT_DATA_ENTITY", entity);
        intent.putExtra("OUTPUT_PPL", pplDict);
        context.sendBroadcast(intent);
    }

    /**
     * 初始化工作
     *
     * @param context Activity
     */
    public static void broadcastInitTask(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_INIT_TASK");
        context.sendBroadcast(intent);
    }

    /**
     * 刷新所有資料
     *
     * @param context Activity
     */
    public static void broadcastRefreshAllData(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_REFRESH_ALL_DATA");
        context.sendBroadcast(intent);
    }

    /**
     * Both feed events reuse ACTION_REFRESH_ALL_DATA, so the receiver refreshes everything instead
     * of learning which event happened.
     */
    public static void sendFeedAdded(Context context) {
        broadcastRefreshAllData(context);
    }

    public static void sendFeedCoolDownFinished(Context context) {
        broadcastRefreshAllData(context);
    }

    /**
     * 覆寫密碼成功廣播
     *
     * @param context Activity
     */
    public static void broadcastForgetPasswordSuccess(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_FORGET_PASSWORD_SUCCESS");
        context.sendBroadcast(intent);
    }

    /**
     * 喜歡/不喜歡顯示空白廣播
     *
     * @param context Activity
     * @param waitTime 等待時間
     */
    public static void broadcastLikeDislikeShowEmpty(Context context, String waitTime) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_LIKE_DISLIKE_SHOW_EMPTY");
        // The wait time is passed as a string, not a number, so the receiver must parse or display
        // it itself.
        intent.putExtra("OUTPUT_STRING_WAIT_TIME", waitTime);
        context.sendBroadcast(intent);
    }

    /**
     * 喜歡/不喜歡成功廣播
     *
     * @param context Activity
     * @param isLike 是否喜歡
     */
    public static void broadcastLikeDislikeSuccess(Context context, String fromWherePage, String memberId, boolean isLike) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_LIKE_DISLIKE_SUCCESS");
        // Three extras go out: the origin page label, the member id under the shared member id
        // key, and the like flag.
        intent.putExtra("OUTPUT_STRING_FROM_WHERE_PAGE", fromWherePage);
        intent.putExtra("OUTPUT_STRING_MEMBER_ID", memberId);
        intent.putExtra("OUTPUT_BOOLEAN_IS_LIKE", isLike);
        context.sendBroadcast(intent);
    }

    /**
     * 警示更新 App 廣播
     *
     * @param context Activity
     */
    public static void broadcastNeedUpdateApp(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_NEED_UPDATE_APP");
        context.sendBroadcast(intent);
    }

    /**
     * 註冊成功廣播
     *
     * @param context Activity
     */
    public static void broadcastRegisterSuccess(Context context, boolean isMale) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_REGISTER_SUCCESS");
        intent.putExtra("OUTPUT_BOOLEAN_REGISTER_IS_MALE", isMale);
        context.sendBroadcast(intent);
    }

    /**
     * 個人檔案調換照片位置廣播
     *
     * @param context Activity
     */
    public static void broadcastUserProfileChangePhotoPosition(Context context,
                                                               UserProfileInputDataEntity entity) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_USER_PROFILE_CHANGE_PHOTO_POSITION");
        // A new Gson is created on each call. The entity is sent as a JSON string, so it need not
        // be Serializable, but the receiver must deserialize it with a matching class.
        Gson gson = new Gson();
        intent.putExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY",
                gson.toJson(entity));
        context.sendBroadcast(intent);
    }

    /**
     * 網路狀態改變廣播
     *
     * @param context Activity
     */
    public static void broadcastNetworkChange(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_NETWORK_CHANGE");
        context.sendBroadcast(intent);
    }

    /**
     * 選國家城市成功廣播
     *
     * @param context Activity
     */
    public static void broadcastCountryAndCitySuccess(Context context,
                                                      SelectCountryAndCityDataEntity entity) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_GET_COUNTRY_AND_CITY_SUCCESS");
        Gson gson = new Gson();
        // Uses the same JSON-string approach as the photo-position broadcast, under its own key.
        intent.putExtra("STRING_JSON_SELECT_COUNTRY_AND_CITY_DATA_ENTITY",
                gson.toJson(entity));
        context.sendBroadcast(intent);
    }

    /**
     * 個人檔案點星或取消點星成功廣播
     *
     * @param context activity
     * @param entity  被點星/取消點星的貼文資料
     */
    public static void broadcastRatingFeed(Context context,
                                           ProfileFeedEntity entity,
                                           String memberId) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_RATING_FEED");
        // The rating and unlock broadcasts share both keys, FEED_ENTITY and
        // INPUT_STRING_TARGET_ID, so only the action separates them.
        intent.putExtra("FEED_ENTITY", entity);
        intent.putExtra("INPUT_STRING_TARGET_ID", memberId);
        context.sendBroadcast(intent);
    }

    /**
     * 個人檔案付費貼文解鎖成功廣播
     *
     * @param context activity
     * @param entity  被解鎖的貼文資料
     */
    public static void broadcastFeedUnlock(Context context,
                                           ProfileFeedEntity entity,
                                           String memberId) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_FEED_UNLOCK");
        intent.putExtra("FEED_ENTITY", entity);
        intent.putExtra("INPUT_STRING_TARGET_ID", memberId);
        context.sendBroadcast(intent);
    }

    /**
     * 設定置頂會員
     *
     * @param context activity
     */
    public static void sendPinChanged(Context context, String memberId,
                                    int status) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_PIN");
        // The pin status travels as an int under INT_PIN. This class gives its values no meaning,
        // so the receiver defines them.
        intent.putExtra("INT_PIN", status);
        intent.putExtra("INPUT_STRING_TARGET_ID", memberId);
        context.sendBroadcast(intent);
    }
}
