/*
 * Receives app-wide broadcasts and fans each one out to in-process listeners chosen by interface
 * type. Objects register through register or registerListener into one static list shared by every
 * receiver instance. onReceive maps the intent action to a dispatch method, which walks that list
 * and calls every listener implementing the matching sub-interface of ReceiverListener. One object
 * may implement several sub-interfaces and then receives each of those events. Listeners have to
 * unregister when finished, because the static list holds them for the life of the process.
 */
package com.sysaza.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sysaza.util.FcmTokenStore;
import com.sysaza.webservice.task.heart.entity.HeartBeatDataEntity;
import com.sysaza.webservice.task.heart.entity.PPL;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BroadcastReceiverHelper extends BroadcastReceiver {


    /**
     * Marker type with no methods: the dispatch methods choose whom to call by testing which
     * sub-interface a listener implements, so a listener that implements only this type never
     * receives anything.
     */
    public interface ReceiverListener {

    }
    public interface InitTaskListener extends ReceiverListener {
        public void onInitTaskFinished();
    }

    public interface LoginSuccessListener extends ReceiverListener {
        public void onLoginSuccess();
    }

    public interface LogoutListener extends ReceiverListener{
        public void onLogout();
    }

    public interface HostChangeListener extends ReceiverListener{
        public void onHostChange();
    }

    public interface NeedUpdateAppListener extends ReceiverListener{
        public void onNeedUpdateApp();
    }

    public interface NetworkChangeListener extends ReceiverListener{
        public void onNetworkStateChanged();
    }

    /**
     * Callbacks that take an Intent receive the broadcast intent unchanged, so the listener reads
     * whatever extras the sender put on it.
     */
    public interface CountryAndCityListener extends ReceiverListener{
        public void onCitySelected(Intent intent);
    }

    public interface RefreshChatListListener extends ReceiverListener{
        public void onRefreshChatList(Intent intent);
    }

    public interface HomeToPageListener extends ReceiverListener{
        public void onHomeToPage(Intent intent);
    }

    public interface RefreshAllDataListener extends ReceiverListener{
        public void onRefreshAllData();
    }

    /**
     * The only callback whose payload is unpacked before the call: the entity and the map come
     * from intent extras, and either is null if its extra is missing.
     */
    public interface HeartBeatListener extends ReceiverListener{
        public void onHeartBeat(HeartBeatDataEntity entity, HashMap<String, PPL> map);
    }

    public interface RegisterSuccessListener extends ReceiverListener {
        public void onRegisterSuccess(Intent intent);
    }

    public interface LikeDislikeSuccessListener extends ReceiverListener{
        public void onLikeDislikeSuccess(Intent intent);
    }

    /**
     * onWaitTimeReceived fires for ACTION_LIKE_DISLIKE_SHOW_EMPTY; there is no separate wait-time
     * action.
     */
    public interface LikeDislikeShowEmptyListener extends ReceiverListener{
        public void onWaitTimeReceived(Intent intent);
    }

    public interface FeedUnlockListener extends ReceiverListener{
        public void onFeedUnlock(Intent intent);
    }

    public interface DeleteFeedListener extends ReceiverListener{
        public void onFeedDeleted(Intent intent);
    }

    public interface BlockUserListener extends ReceiverListener{
        public void onBlockUser(Intent intent);
    }

    public interface RatingFeedListener extends ReceiverListener{
        public void onRatingFeed(Intent intent);
    }

    public interface ReportSuccessListener extends ReceiverListener{
        public void onReportSuccess(Intent intent);
    }

    public interface SelectedCustomizeMsgListener extends ReceiverListener{
        public void onCustomizeMsgSelected(Intent intent);
    }

    public interface ForgetPasswordListener extends ReceiverListener {
        public void onForgetPasswordSuccess();
    }

    public interface ProfilePhotoPositionListener extends ReceiverListener{
        public void onProfileInputUpdated(Intent intent);
    }

    public interface EditProfileListener extends ReceiverListener{
        public void onEditProfileSuccess();
    }

    public interface PinListener extends ReceiverListener{
        public void onPin(Intent intent);
    }

    /**
     * CopyOnWriteArrayList lets listeners register or unregister, even from inside a callback,
     * while a dispatch loop is iterating. Each loop sees the snapshot taken when it started, so a
     * listener added during a dispatch is first called on the next event.
     */
    private static final List<ReceiverListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The listener is added only if the list does not already contain an equal one, so registering
     * the same object twice still gives one callback per event. The isEmpty branch merely skips
     * the contains check on an empty list; both branches end in the same add.
     */
    public static void registerListener(ReceiverListener listener) {
        if (!listeners.isEmpty()) {
            if (!listeners.contains(listener)) {
            	listeners.add(listener);
            }
        }else{
        	listeners.add(listener);
        }
    }

    /**
     * Removal uses equals; removing a listener that was never registered, or removing from an
     * empty list, changes nothing.
     */
    public static void unregisterListener(ReceiverListener listener){
        if(!listeners.isEmpty()){
            listeners.remove(listener);
        }
    }

    /**
     * register and unregister are plain aliases for registerListener and unregisterListener and
     * behave identically.
     */
    public static void register(ReceiverListener listener) {
        registerListener(listener);
    }

    public static void unregister(ReceiverListener listener) {
        unregisterListener(listener);
    }

    /**
     * Actions are matched against exact string literals, so senders have to use these same
     * strings. An intent with no action, or with an action not listed, is dropped without any
     * notice.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "ACTION_REFRESH_ALL_DATA":
                dispatchRefreshAllData();
                break;
            // This is the one action that reaches no listener; it only stores the token.
            case "ACTION_FCM_TOKEN_REFRESH":
                dispatchFcmTokenRefresh(intent);
                break;
            case "ACTION_GET_COUNTRY_AND_CITY_SUCCESS":
                dispatchCountryAndCity(intent);
                break;
            case "ACTION_LOGIN_SUCCESS":
                dispatchLoginSuccess();
                break;
            case "ACTION_INIT_TASK":
                dispatchInitTask();
                break;
            case "ACTION_REFRESH_CHAT_LIST":
                dispatchRefreshChatList(intent);
                break;
            case "ACTION_HOME_TO_PAGE":
                dispatchHomeToPage(intent);
                break;
            case "ACTION_HOST_CHANGE":
                dispatchHostChange();
                break;
            case "ACTION_HEART_BEAT":
                dispatchHeartBeat(intent);
                break;
            case "ACTION_LOGOUT_SUCCESS":
                dispatchLogoutSuccess();
                break;
            case "ACTION_REGISTER_SUCCESS":
                dispatchRegisterSuccess(intent);
                break;
            case "ACTION_LIKE_DISLIKE_SUCCESS":
                dispatchLikeDislikeSuccess(intent);
                break;
            case "ACTION_LIKE_DISLIKE_SHOW_EMPTY":
                dispatchLikeDislikeShowEmpty(intent);
                break;
            case "ACTION_FEED_UNLOCK":
                dispatchFeedUnlock(intent);
                break;
            case "ACTION_DELETE_FEED":
                dispatchDeleteFeed(intent);
                break;
            case "ACTION_BLOCK_USER_SUCCESS":
                dispatchBlockUserSuccess(intent);
                break;
            case "ACTION_RATING_FEED":
                dispatchRatingFeed(intent);
                break;
            case "ACTION_REPORT_SUCCESS":
                dispatchReportSuccess(intent);
                break;
            case "ACTION_SELECTED_CUSTOMIZE_MSG":
                dispatchSelectedCustomizeMsg(intent);
                break;
            case "ACTION_NEED_UPDATE_APP":
                dispatchNeedUpdateApp();
                break;
            case "ACTION_FORGET_PASSWORD_SUCCESS":
                dispatchForgetPasswordSuccess();
                break;
            case "ACTION_USER_PROFILE_CHANGE_PHOTO_POSITION":
                dispatchProfilePhotoPosition(intent);
                break;
            case "ACTION_EDIT_PROFILE_SUCCESS":
                dispatchEditProfileSuccess();
                break;
            case "ACTION_NETWORK_CHANGE":
                dispatchNetworkChange();
                break;
            case "ACTION_PIN":
                dispatchPin(intent);
                break;
        }
    }


    /**
     * Every dispatch method has this shape: iterate the current snapshot of the shared list and
     * call the callback on each listener of the matching type, in registration order. Adding an
     * event therefore takes a new sub-interface, a new case in onReceive and a new method of this
     * form.
     */
    private void dispatchRefreshAllData() {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof RefreshAllDataListener) {
                ((RefreshAllDataListener) listener).onRefreshAllData();
            }
        }
    }

    private void dispatchFcmTokenRefresh(Intent intent) {
        if(intent == null){
            return;
        }
        // A missing extra yields null, which is passed to FcmTokenStore.updateToken as is.
        String token = intent.getStringExtra("OUTPUT_STRING_FCM_TOKEN");
        FcmTokenStore.updateToken(token);
    }

    /**
     * Listeners receive the whole intent and read the selected country and city from its extras
     * themselves.
     */
    private void dispatchCountryAndCity(Intent intent) {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof CountryAndCityListener) {
                ((CountryAndCityListener) listener).onCitySelected(intent);
            }
        }
    }

    private void dispatchLoginSuccess() {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof LoginSuccessListener) {
                ((LoginSuccessListener) listener).onLoginSuccess();
            }
        }
    }

    private void dispatchLogoutSuccess() {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof LogoutListener) {
                ((LogoutListener) listener).onLogout();
            }
        }
    }

    private void dispatchInitTask() {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof InitTaskListener) {
                ((InitTaskListener) listener).onInitTaskFinished();
            }
        }
    }

    private void dispatchHostChange() {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof HostChangeListener) {
                ((HostChangeListener) listener).onHostChange();
            }
        }
    }

    private void dispatchReportSuccess(Intent intent) {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof ReportSuccessListener) {
                ((ReportSuccessListener) listener).onReportSuccess(intent);
            }
        }
    }

    private void dispatchRatingFeed(Intent intent) {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof RatingFeedListener) {
                ((RatingFeedListener) listener).onRatingFeed(intent);
            }
        }
    }

    private void dispatchBlockUserSuccess(Intent intent) {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof BlockUserListener) {
                ((BlockUserListener) listener).onBlockUser(intent);
            }
        }
    }

    /**
     * No payload is carried; listeners have to query the current network state themselves.
     */
    private void dispatchNetworkChange() {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof NetworkChangeListener) {
                ((NetworkChangeListener) listener).onNetworkStateChanged();
            }
        }
    }

    private void dispatchNeedUpdateApp() {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof NeedUpdateAppListener) {
                ((NeedUpdateAppListener) listener).onNeedUpdateApp();
            }
        }
    }

    private void dispatchHomeToPage(Intent intent) {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof HomeToPageListener) {
                ((HomeToPageListener) listener).onHomeToPage(intent);
            }
        }
    }

    private void dispatchRefreshChatList(Intent intent) {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof RefreshChatListListener) {
                ((RefreshChatListListener) listener).onRefreshChatList(intent);
            }
        }
    }

    /**
     * The extras are read inside the loop, so they are deserialized once per HeartBeatListener;
     * with no such listener registered, the intent is never unpacked.
     */
    private void dispatchHeartBeat(Intent intent) {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof HeartBeatListener) {
                HeartBeatDataEntity entity = (HeartBeatDataEntity) intent.getSerializableExtra("OUTPUT_HEART_BEAT_DATA_ENTITY");
                // The unchecked cast depends on the sender having stored a HashMap under
                // OUTPUT_PPL; any other Serializable stored there throws ClassCastException here.
                HashMap<String, PPL> ppl = (HashMap<String, PPL>) intent.getSerializableExtra("OUTPUT_PPL");
                ((HeartBeatListener) listener).onHeartBeat(entity, ppl);
            }
        }
    }

    private void dispatchRegisterSuccess(Intent intent){
        for (ReceiverListener listener : listeners) {
            if (listener instanceof RegisterSuccessListener) {
                ((RegisterSuccessListener) listener).onRegisterSuccess(intent);
            }
        }
    }

    private void dispatchLikeDislikeSuccess(Intent intent){
        for (ReceiverListener listener : listeners) {
            if (listener instanceof LikeDislikeSuccessListener) {
                ((LikeDislikeSuccessListener) listener).onLikeDislikeSuccess(intent);
            }
        }
    }

    /**
     * The wait time is not read here; the listener takes it from the intent extras.
     */
    private void dispatchLikeDislikeShowEmpty(Intent intent){
        for (ReceiverListener listener : listeners) {
            if (listener instanceof LikeDislikeShowEmptyListener) {
                ((LikeDislikeShowEmptyListener) listener).onWaitTimeReceived(intent);
            }
        }
    }

    private void dispatchFeedUnlock(Intent intent){
        for (ReceiverListener listener : listeners) {
            if (listener instanceof FeedUnlockListener) {
                ((FeedUnlockListener) listener).onFeedUnlock(intent);
            }
        }
    }

    private void dispatchDeleteFeed(Intent intent){
        for (ReceiverListener listener : listeners) {
            if (listener instanceof DeleteFeedListener) {
                ((DeleteFeedListener) listener).onFeedDeleted(intent);
            }
        }
    }

    private void dispatchSelectedCustomizeMsg(Intent intent){
        for (ReceiverListener listener : listeners) {
            if (listener instanceof SelectedCustomizeMsgListener) {
                ((SelectedCustomizeMsgListener) listener).onCustomizeMsgSelected(intent);
            }
        }
    }

    private void dispatchForgetPasswordSuccess() {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof ForgetPasswordListener) {
                ((ForgetPasswordListener) listener).onForgetPasswordSuccess();
            }
        }
    }

    private void dispatchProfilePhotoPosition(Intent intent){
        for (ReceiverListener listener : listeners) {
            if (listener instanceof ProfilePhotoPositionListener) {
                ((ProfilePhotoPositionListener) listener).onProfileInputUpdated(intent);
            }
        }
    }

    private void dispatchEditProfileSuccess(){
        for (ReceiverListener listener : listeners) {
            if (listener instanceof EditProfileListener) {
                ((EditProfileListener) listener).onEditProfileSuccess();
            }
        }
    }

    /**
     * Like the other intent-carrying events, the pin data stays in the intent for the listener to
     * read.
     */
    private void dispatchPin(Intent intent) {
        for (ReceiverListener listener : listeners) {
            if (listener instanceof PinListener) {
                ((PinListener) listener).onPin(intent);
            }
        }
    }

}
