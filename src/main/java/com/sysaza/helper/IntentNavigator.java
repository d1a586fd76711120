/*
 * Builds and fires the Intents that move the user between the app's screens and a few system and
 * browser targets. Each method packs its arguments into extras under string keys that the opened
 * Activity must read back under the same names. Complex objects travel as Serializable extras or
 * as Gson JSON strings, and the feed detail path can instead hand its list over through the
 * ProfileFeedCache singleton. The home, launch-logo and login entry points forward a
 * push-notification payload and an https deep link from the caller's current Intent through two
 * private copy helpers, while app start forwards only the notification payload. Methods taking a
 * requestCode use startActivityForResult, so the result returns to the given Activity or Fragment.
 */
package com.sysaza.helper;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.sysaza.activity.auth.mobile.AuthMobileActivity;
import com.sysaza.activity.base.AppStartActivity;
import com.sysaza.activity.base.DebugModeActivity;
import com.sysaza.activity.call.CallActivity;
import com.sysaza.activity.camera.CameraCaptureActivity;
import com.sysaza.activity.chat.album.ChatAlbumActivity;
import com.sysaza.activity.chat.album.ZoomAlbumsActivity;
import com.sysaza.activity.chat.room.ChatRoomActivity;
import com.sysaza.activity.customize.CustomizeMsgSettingActivity;
import com.sysaza.activity.customize.EditCustomizeMsgActivity;
import com.sysaza.activity.dialog.CountryAndCityDialogActivity;
import com.sysaza.activity.dialog.entity.SelectCountryAndCityDataEntity;
import com.sysaza.activity.fans.MyFansListActivity;
import com.sysaza.activity.fans.MyFollowListActivity;
import com.sysaza.activity.feed.DetailFeedListActivity;
import com.sysaza.activity.feed.FeedCameraCaptureActivity;
import com.sysaza.activity.feed.FeedDetailActivity;
import com.sysaza.activity.feed.PurchaseFeedUserListActivity;
import com.sysaza.activity.feed.SendFeedPreviewActivity;
import com.sysaza.activity.home.DrawerActivity;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.activity.income.MyIncomeActivity;
import com.sysaza.activity.like.BoomMessageActivity;
import com.sysaza.activity.like.FeaturedUserActivity;
import com.sysaza.activity.like.LikeMessageActivity;
import com.sysaza.activity.like.PrivateUserBoomMessageActivity;
import com.sysaza.activity.login.ForgetPasswordActivity;
import com.sysaza.activity.login.LandingPageActivity;
import com.sysaza.activity.login.LaunchLogoActivity;
import com.sysaza.activity.login.LoginActivity;
import com.sysaza.activity.other.WebViewActivity;
import com.sysaza.activity.profile.EditProfileActivity;
import com.sysaza.activity.profile.PhotoPromptActivity;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.activity.purchase.point.PurchasePointActivity;
import com.sysaza.activity.purchase.point.PurchasePromotionPointActivity;
import com.sysaza.activity.register.RegisterActivity;
import com.sysaza.activity.register.RegisterPicActivity;
import com.sysaza.activity.register.WelcomeFemaleActivity;
import com.sysaza.activity.register.WelcomeMaleActivity;
import com.sysaza.activity.register.entity.RegisterDataEntity;
import com.sysaza.activity.setting.BlockUserListActivity;
import com.sysaza.activity.setting.ContactUsActivity;
import com.sysaza.activity.setting.ReportMessageActivity;
import com.sysaza.activity.setting.SettingsActivity;
import com.sysaza.activity.setting.entity.ReportInputDataEntity;
import com.sysaza.receiver.fcm.entity.FirebaseMessageDataEntity;
import com.sysaza.session.ProfileFeedCache;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.task.call.entity.CallEntity;
import com.sysaza.webservice.task.customize.entity.CustomizeMsgEntity;
import com.sysaza.webservice.task.feed.FeedListTask;
import com.sysaza.webservice.task.feed.entity.FeedListResponseEntity;
import com.sysaza.webservice.task.heart.entity.EventCallEntity;
import com.sysaza.webservice.task.init.entity.InitEntity;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class IntentNavigator {

    /*
     * 自拍
     *
     * @param activity
     * @param sendMode 傳送模式
     */
    public static void openFeedCamera(Activity activity, int sendMode) {
        Intent intent = new Intent(activity, FeedCameraCaptureActivity.class);
        // The send mode goes under INPUT_INT_SEND_MODE, the same key used by the fragment variant
        // and by openFeedCameraForSendMode.
        intent.putExtra("INPUT_INT_SEND_MODE", sendMode);
        activity.startActivity(intent);
    }

    /*
     * 自拍
     *
     * @param fragment
     * @param sendMode 傳送模式
     * @param requestCode fragment裡startActivityForResult要用到
     */
    public static void openFeedCameraForResult(Fragment fragment, int sendMode, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), FeedCameraCaptureActivity.class);
        intent.putExtra("INPUT_INT_SEND_MODE", sendMode);
        // Starting through the fragment rather than its activity routes the result to the
        // fragment's own onActivityResult under requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    /*
     * 動態詳細資料
     *
     * @param context
     * @param feedListResponseEntity
     * @param feedList
     * @param currentIndex
     * @param targetId
     * @param fromType 從哪裡進到FeedDetailActivity
     * @param bottomSheetType
     */
    public static void openFeedDetail(Context context,
                                      FeedListResponseEntity feedListResponseEntity,
                                      List<ProfileFeedEntity> feedList,
                                      int currentIndex,
                                      String targetId,
                                      FeedListTask.From fromType,
                                      int bottomSheetType) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("INPUT_FEED_LIST_RESPONSE_ENTITY", feedListResponseEntity);
        // Clearing the cache first drops any list left by an earlier chat-album entry, so only the
        // INPUT_FEED_LIST extra carries a list on this path.
        ProfileFeedCache.getInstance().setFeedList(null);
        // The cast requires the concrete list to implement Serializable (an ArrayList does); any
        // other list type throws ClassCastException here.
        intent.putExtra("INPUT_FEED_LIST", (Serializable) feedList);
        intent.putExtra("INPUT_STRING_FROM_TYPE", fromType);
        intent.putExtra("INPUT_INT_CURRENT_INDEX", currentIndex);
        intent.putExtra("INPUT_STRING_TARGET_ID", targetId);
        intent.putExtra("INPUT_INT_BOTTOM_SHEET_TYPE", bottomSheetType);
        context.startActivity(intent);
    }

    /**
     * 動態詳細資料
     * 和【openFeedDetail】差別在於，從聊天相簿進入時feedList會傳cache，而不是用intent來傳
     *
     * @param isFromChatAlbum 是否從聊天相簿進入
     */
    public static void openFeedDetailCached(Context context,
                                            FeedListResponseEntity feedListResponseEntity,
                                            List<ProfileFeedEntity> feedList,
                                            int currentIndex,
                                            String targetId,
                                            FeedListTask.From fromType,
                                            int bottomSheetType,
                                            boolean isFromChatAlbum) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("INPUT_FEED_LIST_RESPONSE_ENTITY", feedListResponseEntity);

        // The flag picks where the list travels, and the same flag is stored at the end under
        // INPUT_BOOLEAN_IS_FROM_CHAT_ALBUM so the detail screen knows where to look for it.
        if (isFromChatAlbum) {
            // On this path no INPUT_FEED_LIST extra is written; the list exists only in the
            // singleton cache.
            ProfileFeedCache.getInstance().setFeedList(feedList);
        } else {
            intent.putExtra("INPUT_FEED_LIST", (Serializable) feedList);
            // Clearing the cache here means a list from an earlier chat-album entry does not
            // linger beside the one sent in the extras.
            ProfileFeedCache.getInstance().setFeedList(null);
        }

        intent.putExtra("INPUT_STRING_FROM_TYPE", fromType);
        intent.putExtra("INPUT_INT_CURRENT_INDEX", currentIndex);
        intent.putExtra("INPUT_STRING_TARGET_ID", targetId);
        intent.putExtra("INPUT_INT_BOTTOM_SHEET_TYPE", bottomSheetType);
        intent.putExtra("INPUT_BOOLEAN_IS_FROM_CHAT_ALBUM", isFromChatAlbum);
        context.startActivity(intent);
    }

    public static void openForgetPassword(Context context) {
        context.startActivity(new Intent(context, ForgetPasswordActivity.class));
    }

    public static void openHome(Context context, Intent currentIntent, boolean newTask) {
        Intent intent = new Intent(context, HomeActivity.class);

        // Order matters when the source carries both: each helper calls setAction, so the deep
        // link copy wins and the action ends as ACTION_DEEP_LINK while the copied notification
        // extras stay.
        copyNotificationData(intent, currentIntent);
        copyDeepLinkData(intent, currentIntent);

        if (newTask) {
            // FLAG_ACTIVITY_NEW_TASK is required when the given context is not an Activity, so
            // callers outside an activity should pass true.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openLandingPage(Context context) {
        context.startActivity(new Intent(context, LandingPageActivity.class));
    }

    public static void openLaunchLogo(Context context, Intent currentIntent) {
        Intent intent = new Intent(context, LaunchLogoActivity.class);

        copyNotificationData(intent, currentIntent);
        copyDeepLinkData(intent, currentIntent);

        context.startActivity(intent);
    }

    public static void openLikeMessage(Context context, SimpleProfileEntity simpleProfileEntity) {
        Intent intent = new Intent(context, LikeMessageActivity.class);
        // The profile is sent as a Gson JSON string that LikeMessageActivity must parse back into
        // SimpleProfileEntity; a null entity becomes the JSON text null.
        intent.putExtra("STRING_JSON_SIMPLE_PROFILE_ENTITY", new Gson().toJson(simpleProfileEntity));
        context.startActivity(intent);
    }

    public static void openLogin(Context context, Intent currentIntent) {
        Intent intent = new Intent(context, LoginActivity.class);

        copyNotificationData(intent, currentIntent);
        copyDeepLinkData(intent, currentIntent);

        context.startActivity(intent);
    }

    public static void openMyFansList(Context context) {
        context.startActivity(new Intent(context, MyFansListActivity.class));
    }

    public static void openMyFollowList(Context context) {
        context.startActivity(new Intent(context, MyFollowListActivity.class));
    }

    public static void openPayPage(Context context) {
        // Opens the same MyIncomeActivity as openFemaleNotice, but without the
        // BOOLEAN_IS_SHOW_PROMPT extra.
        context.startActivity(new Intent(context, MyIncomeActivity.class));
    }

    /**
     * The income panel with its prompt, for a woman who has no pay yet.
     */
    public static void openFemaleNotice(Context context) {
        Intent intent = new Intent(context, MyIncomeActivity.class);
        // openPrivateUserBoomMessage uses the same key name on a different activity, so each
        // receiver reads it independently.
        intent.putExtra("BOOLEAN_IS_SHOW_PROMPT", true);
        context.startActivity(intent);
    }

    public static void openProfileCompletion(Context context) {
        context.startActivity(new Intent(context, PhotoPromptActivity.class));
    }

    public static void openPrivateUserBoomMessage(Context context, boolean isShowWelcomeMessage) {
        Intent intent = new Intent(context, PrivateUserBoomMessageActivity.class);
        intent.putExtra("BOOLEAN_IS_SHOW_PROMPT", isShowWelcomeMessage);
        context.startActivity(intent);
    }

    public static void openPurchaseFeedUserList(Context context) {
        context.startActivity(new Intent(context, PurchaseFeedUserListActivity.class));
    }

    public static void openPurchasePoint(Context context) {
        context.startActivity(new Intent(context, PurchasePointActivity.class));
    }

    public static void openStampPurchaseSuccess(Context context) {
        context.startActivity(new Intent(context, PurchasePromotionPointActivity.class));
    }

    public static void openLineOfficialAccount(Activity activity, int requestCode) {
        // ACTION_VIEW on an https address lets the system choose the handling app or a browser;
        // the outcome comes back to the activity under requestCode.
        Intent openLineAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://line.example/official-account"));
        activity.startActivityForResult(openLineAppIntent, requestCode);
    }

    public static void openRegister(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    public static void openRegisterPic(Context context, RegisterDataEntity registerDataEntity) {
        Intent intent = new Intent(context, RegisterPicActivity.class);
        // RegisterPicActivity has to read the JSON back under this exact key name.
        intent.putExtra("OUTPUT_STRING_JSON_REGISTER_DATA_ENTITY", new Gson().toJson(registerDataEntity));
        context.startActivity(intent);
    }

    public static void openReportMessage(Context context, ReportInputDataEntity reportInputDataEntity) {
        Intent intent = new Intent(context, ReportMessageActivity.class);
        intent.putExtra("STRING_JSON_REPORT_INPUT_DATA_ENTITY", new Gson().toJson(reportInputDataEntity));
        context.startActivity(intent);
    }

    public static void openSendFeedPreviewWithUri(Activity activity, Uri uri, int mediaMode, int sendFeedMode, int requestCode) {
        Intent intent = new Intent(activity, SendFeedPreviewActivity.class);
        // The media arrives here as the Intent data, while the File variant sends it as an extra,
        // so SendFeedPreviewActivity has to check both places.
        intent.setData(uri);
        intent.putExtra("INPUT_INT_MEDIA_MODE", mediaMode);
        intent.putExtra("INPUT_INT_SEND_MODE", sendFeedMode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSendFeedPreviewWithFile(Activity activity, File file, int mediaMode, int sendFeedMode, int requestCode) {
        Intent intent = new Intent(activity, SendFeedPreviewActivity.class);
        // File is Serializable, so this stores the file object itself under the key rather than an
        // int or a path string.
        intent.putExtra("INPUT_INT_MEDIA_PATH", file);
        intent.putExtra("INPUT_INT_MEDIA_MODE", mediaMode);
        intent.putExtra("INPUT_INT_SEND_MODE", sendFeedMode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 開啟 APP 通知設定頁面
     */
    public static void openAppNotificationSettings(Context context) {
        Intent intent = new Intent();
        // This action string is the system Settings screen for one app's notification channels.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        // Both the older app_package and app_uid pair and the platform EXTRA_APP_PACKAGE key are
        // filled, so the Settings screen finds the package whichever of them it reads.
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    private static void copyDeepLinkData(Intent target, Intent source) {
        // A null source, such as a caller with no current Intent, leaves the target untouched.
        if (source == null) {
            return;
        }

        Uri uri = source.getData();
        // Only an https scheme, compared through StringUtils.isEqualIgnoreCase, counts as a deep
        // link; a missing URI or any other scheme is ignored.
        String scheme = source.getScheme();
        if (uri != null && StringUtils.isEqualIgnoreCase("https", scheme)) {
            // The custom action lets the opened screen tell a link launch from a normal one; it
            // overwrites any action set before.
            target.setAction("ACTION_DEEP_LINK");
            target.setData(uri);
        }
    }

    public static void openUserProfile(Context context, UserProfileInputDataEntity userProfileInputDataEntity) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY", new Gson().toJson(userProfileInputDataEntity));
        context.startActivity(intent);
    }

    private static void copyNotificationData(Intent target, Intent source) {
        if (source == null) {
            return;
        }

        // The presence of this entity is the only test for a notification launch; the cast expects
        // FirebaseMessageDataEntity under that key.
        FirebaseMessageDataEntity firebaseMessageDataEntity = (FirebaseMessageDataEntity) source.getSerializableExtra("INPUT_SERIALIZABLE_MESSAGE_DATA_ENTITY");
        if (firebaseMessageDataEntity != null) {
            target.setAction("ACTION_NOTIFICATION");
            // putExtras copies every extra of the source, not only the message entity, overwriting
            // any target extras with the same names.
            target.putExtras(source);
        }
    }

    /**
     * 跳到會員詳細資訊
     * 動畫：transitionAnimationPhoto 是指還有一個 View 跟著做動畫
     *
     * @param transitionAnimationPhoto 動畫跳轉的對象
     */
    public static void openUserProfileWithTransition(Activity activity, View transitionAnimationPhoto, UserProfileInputDataEntity userProfileInputDataEntity) {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY", new Gson().toJson(userProfileInputDataEntity));
        // The name TRANSITION_ANIMATION_PHOTO must match the transitionName of the photo view in
        // UserProfileActivity, or the shared element animation has nothing to pair with.
        Bundle bundleOptions = ActivityOptions.makeSceneTransitionAnimation(
                activity,
                Pair.create(transitionAnimationPhoto, "TRANSITION_ANIMATION_PHOTO")
        ).toBundle();
        activity.startActivity(intent, bundleOptions);
    }

    public static void openUrlInBrowser(Context context, String url) {
        // guessUrl fills in a missing scheme, for example giving a bare host name an http prefix,
        // before parsing.
        Uri uri = Uri.parse(URLUtil.guessUrl(url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The flag lets this be called from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWebView(Context context,
                                   String title,
                                   String webUrl,
                                   boolean isCanBack,
                                   boolean isBackNeedRefreshInit,
                                   boolean newTask) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("INPUT_STRING_TITLE", title);
        intent.putExtra("INPUT_STRING_WEB_URL", webUrl);
        // Both booleans only steer WebViewActivity's back handling; this method just passes them
        // through unchanged.
        intent.putExtra("INPUT_BOOLEAN_IS_CAN_BACK", isCanBack);
        intent.putExtra("INPUT_BOOLEAN_IS_BACK_NEED_REFRESH_INIT", isBackNeedRefreshInit);

        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openAppStart(Context context, Intent source, boolean newTask) {
        Intent intent = new Intent(context, AppStartActivity.class);

        // Unlike openHome, this forwards only the notification payload and drops any deep link in
        // the source.
        copyNotificationData(intent, source);

        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * 註冊歡迎頁面(女生)
     */
    public static void openWelcomeFemale(Context context) {
        context.startActivity(new Intent(context, WelcomeFemaleActivity.class));
    }

    public static void openAuthMobile(Context context, String actionType) {
        Intent intent = new Intent(context, AuthMobileActivity.class);
        intent.putExtra("INPUT_STRING_AUTH_MOBILE_ACTION_TYPE", actionType);
        context.startActivity(intent);
    }

    /**
     * 註冊歡迎頁面(男生)
     */
    public static void openWelcomeMale(Context context) {
        context.startActivity(new Intent(context, WelcomeMaleActivity.class));
    }

    /**
     * 黑名單列表
     */
    public static void openBlockUserList(Context context) {
        context.startActivity(new Intent(context, BlockUserListActivity.class));
    }

    /**
     * 放大相簿
     *
     * @param photos
     * @param startIndex
     */
    public static void openZoomAlbums(Context context, String[] photos, int startIndex) {
        Intent intent = new Intent(context, ZoomAlbumsActivity.class);
        // These plain lowercase keys must match what ZoomAlbumsActivity reads; startIndex selects
        // the first photo shown.
        intent.putExtra("photos", photos);
        intent.putExtra("startIndex", startIndex);
        context.startActivity(intent);
    }

    /**
     * 邀請聊
     */
    public static void openBoomMessage(Context context) {
        context.startActivity(new Intent(context, BoomMessageActivity.class));
    }

    public static void openCall(Context context,
                                String targetId,
                                String spic,
                                String nickname,
                                CallEntity callEntity,
                                CallActivity.CallRole callRole) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("STRING_TARGET_ID", targetId);
        intent.putExtra("STRING_SPIC", spic);
        intent.putExtra("STRING_NICKNAME", nickname);
        intent.putExtra("CALL_ENTITY", callEntity);
        // The role is stored as its int value, so CallActivity has to map it back; callRole must
        // be non-null for getValue.
        intent.putExtra("INT_CALL_ROLE", callRole.getValue());
        // The flag is always added, so a call screen can be opened from a service or receiver
        // context as well as from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    public static void openCallFromEvent(Context context,
                                         EventCallEntity eventCallEntity,
                                         CallActivity.CallRole callRole) {
        Intent intent = new Intent(context, CallActivity.class);
        // getUserInfo() must not be null, or this throws NullPointerException before anything
        // starts.
        intent.putExtra("STRING_TARGET_ID", eventCallEntity.getUserInfo().getUserNO());
        intent.putExtra("STRING_SPIC", eventCallEntity.getUserInfo().getPic());
        intent.putExtra("STRING_NICKNAME", eventCallEntity.getUserInfo().getNickname());
        // The event entity goes under the same CALL_ENTITY key that openCall uses for a
        // CallEntity, so CallActivity reads both through one key.
        intent.putExtra("CALL_ENTITY", eventCallEntity);
        intent.putExtra("INT_CALL_ROLE", callRole.getValue());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCameraCapture(Activity context, int requestCode) {
        Intent intent = new Intent(context, CameraCaptureActivity.class);
        // The captured result returns to this activity's onActivityResult under requestCode.
        context.startActivityForResult(intent, requestCode);

    }

    /**
     * 聊天時查看所有照片
     *
     * @param from
     * @param nickname
     * @param pic
     * @param isPrivatePicOwner
     */
    public static void openChatAlbum(Context context, String from, String targetId, String nickname, String pic, boolean isPrivatePicOwner) {
        Intent intent = new Intent(context, ChatAlbumActivity.class);
        // ChatAlbumActivity reads these lowercase key names as they are written here.
        intent.putExtra("targetId", targetId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("from", from);
        intent.putExtra("pic", pic);
        intent.putExtra("isPrivatePicOwner", isPrivatePicOwner);
        context.startActivity(intent);
    }

    /**
     * 聊天室
     */
    public static void openChatRoomFromActivity(Activity activity, String targetId, ProfileFeedEntity profileFeedEntity) {
        Intent intent = new Intent(activity, ChatRoomActivity.class);
        intent.putExtra("INPUT_STRING_TARGET_ID", targetId);
        // The feed entity is passed as an object extra next to the target id, unlike openChatRoom,
        // which sends no entity.
        intent.putExtra("INPUT_PROFILE_FEED_ENTITY", profileFeedEntity);
        activity.startActivity(intent);
    }


    public static void openChatRoom(Context context, String targetId) {
        // Delegates with isAlbum false, so the room opens without jumping to its album.
        openChatRoomWithAlbum(context, targetId, false);
    }

    public static void openChatRoomWithAlbum(Context context, String targetId, boolean isAlbum) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("INPUT_STRING_TARGET_ID", targetId);
        // When true, ChatRoomActivity gets INPUT_BOOLEAN_GO_ALBUM set so it can go straight to the
        // album.
        intent.putExtra("INPUT_BOOLEAN_GO_ALBUM", isAlbum);
        context.startActivity(intent);
    }

    public static void openChatRoomFromFragment(Fragment fragment, String targetId) {
        // Same as openChatRoom but started through the fragment, with the album flag false.
        openChatRoomFromFragmentWithAlbum(fragment, targetId, false);
    }

    public static void openChatRoomFromFragmentWithAlbum(Fragment fragment, String targetId, boolean isAlbum) {
        Intent intent = new Intent(fragment.getContext(), ChatRoomActivity.class);
        intent.putExtra("INPUT_STRING_TARGET_ID", targetId);
        intent.putExtra("INPUT_BOOLEAN_GO_ALBUM", isAlbum);
        fragment.startActivity(intent);
    }

    /**
     * 問題回覆
     */
    public static void openContactUs(Context context) {
        context.startActivity(new Intent(context, ContactUsActivity.class));
    }

    public static void openContactMail(Context context) {
        // Delegates to openContactUs, so both names open the same ContactUsActivity.
        openContactUs(context);
    }

    public static void openCountryAndCityDialog(Context context, SelectCountryAndCityDataEntity selectCountryAndCityDataEntity) {
        Intent intent = new Intent(context, CountryAndCityDialogActivity.class);
        // CountryAndCityDialogActivity must parse this JSON back into
        // SelectCountryAndCityDataEntity.
        intent.putExtra("STRING_JSON_SELECT_COUNTRY_AND_CITY_DATA_ENTITY", new Gson().toJson(selectCountryAndCityDataEntity));
        context.startActivity(intent);
    }

    /**
     * 罐頭訊息設定頁面
     */
    public static void openCustomizeMsgSetting(Context context, int type) {
        Intent intent = new Intent(context, CustomizeMsgSettingActivity.class);
        // The type argument is stored under INPUT_INT_MODE and passed to the settings screen
        // unchanged.
        intent.putExtra("INPUT_INT_MODE", type);
        context.startActivity(intent);
    }

    /**
     * 開發者模式
     *
     * @param activity
     */
    public static void openDebugMode(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DebugModeActivity.class);
        // The debug screen's result comes back to this activity under requestCode.
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 看會員的動態
     *
     * @param context
     * @param memberId
     */
    public static void openDetailFeedList(Context context, String memberId, String nickname) {
        Intent intent = new Intent(context, DetailFeedListActivity.class);
        // The member id and nickname are passed as plain strings under these keys.
        intent.putExtra("STRING_MEMBER_ID", memberId);
        intent.putExtra("STRING_NICKNAME", nickname);
        context.startActivity(intent);
    }

    /***
     *  DrawerActivity
     * @param context
     */
    public static void openMyProfile(Context context) {
        context.startActivity(new Intent(context, DrawerActivity.class));
    }

    /**
     * 編輯罐頭訊息
     *
     * @param customizeMsgEntity
     */
    public static void openEditCustomizeMsg(Activity activity, CustomizeMsgEntity customizeMsgEntity, int requestCode) {
        Intent intent = new Intent(activity, EditCustomizeMsgActivity.class);
        // A null entity leaves the extra out, so the editor starts without
        // INPUT_CUSTOMIZE_MSG_ENTITY; only an existing message is passed in.
        if (customizeMsgEntity != null) {
            intent.putExtra("INPUT_CUSTOMIZE_MSG_ENTITY", customizeMsgEntity);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openCustomizeMsg(Activity activity, CustomizeMsgEntity customizeMsgEntity, int requestCode) {
        // Delegates to openEditCustomizeMsg with the same arguments.
        openEditCustomizeMsg(activity, customizeMsgEntity, requestCode);
    }

    public static void openEditProfile(Context context) {
        context.startActivity(new Intent(context, EditProfileActivity.class));
    }

    /**
     * 精選用戶頁面
     */
    public static void openFeaturedUser(Context context) {
        context.startActivity(new Intent(context, FeaturedUserActivity.class));
    }

    public static void openMaleMenuPage(Context context) {
        // Delegates to openFeaturedUser, so both names open FeaturedUserActivity.
        openFeaturedUser(context);
    }

    /**
     * 自拍
     */
    public static void openFeedCameraForSendMode(Activity activity) {
        Intent intent = new Intent(activity, FeedCameraCaptureActivity.class);
        InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();
        // 依初始設定決定傳送模式，沒有初始設定時為 0
        int sendMode = (initEntity == null || initEntity.getPrivateData() != 1 ? 0 : 1);
        intent.putExtra("INPUT_INT_SEND_MODE", sendMode);
        activity.startActivity(intent);
    }

    public static void openSendFeed(Activity activity) {
        // Delegates to openFeedCameraForSendMode, so the send mode comes from the stored init
        // settings.
        openFeedCameraForSendMode(activity);
    }
}
