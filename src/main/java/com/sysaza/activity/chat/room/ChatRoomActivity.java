/*
 * Runs a one-to-one chat screen for the member whose id arrives in the launch intent. It loads
 * message history in pages, merges live updates from heartbeat broadcasts, and lets the user send
 * text, stickers, photos, recorded audio, feed replies and subscription messages, or place voice
 * and video calls. Most outgoing messages are inserted into the shared messages list as SENDING,
 * the list is re-sorted newest first, and a network task is sent whose callbacks later flip that
 * same entity to FAILED or refresh it. pplMap, filled from every room response and heartbeat,
 * feeds the title, menu, hints, dialogs and block check. A nested Handler drives both the
 * 30-second recording countdown and playback progress in 250 ms steps.
 */
package com.sysaza.activity.chat.room;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.call.CallActivity;
import com.sysaza.activity.chat.room.adapter.ChatRoomAdapter;
import com.sysaza.activity.chat.room.adapter.CustomizeMsgAdapter;
import com.sysaza.activity.chat.room.adapter.StickerAdapter;
import com.sysaza.activity.chat.room.adapter.StickerGroupAdapter;
import com.sysaza.activity.feed.SendFeedCheckDialog;
import com.sysaza.activity.feed.SendFeedFragment;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.binding.ActivityChatRoomBinding;
import com.sysaza.helper.BlockUserHelper;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.helper.PhotoPicker;
import com.sysaza.helper.ReportHelper;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.ui.recyclerview.CustomRecyclerView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.ui.recyclerview.item.LoadingFooterItem;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.util.TimeFormatter;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.call.CallTask;
import com.sysaza.webservice.customize.CustomizeListRequest;
import com.sysaza.webservice.file.UserProfileTask;
import com.sysaza.webservice.task.call.entity.CallEntity;
import com.sysaza.webservice.task.chat.AddChatAudioTask;
import com.sysaza.webservice.task.chat.AddFavoriteTask;
import com.sysaza.webservice.task.chat.ChatMessageTask;
import com.sysaza.webservice.task.chat.ChatRoomTask;
import com.sysaza.webservice.task.chat.ClearUnreadTask;
import com.sysaza.webservice.task.chat.DelFavoriteTask;
import com.sysaza.webservice.task.chat.StickerListTask;
import com.sysaza.webservice.task.chat.entity.AddChatAudioResponseEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;
import com.sysaza.webservice.task.chat.entity.ChatRoomResponseEntity;
import com.sysaza.webservice.task.chat.entity.ChatStickerEntity;
import com.sysaza.webservice.task.chat.entity.StickerEntity;
import com.sysaza.webservice.task.customize.entity.CustomizeMsgEntity;
import com.sysaza.webservice.task.feed.FeedListTask;
import com.sysaza.webservice.task.feed.FeedSubscriptionTask;
import com.sysaza.webservice.task.feed.OneFeedTask;
import com.sysaza.webservice.task.feed.ReplyPicAuthTask;
import com.sysaza.webservice.task.feed.entity.FeedListResponseEntity;
import com.sysaza.webservice.task.feed.entity.FeedSubscriptionStatusResponseEntity;
import com.sysaza.webservice.task.heart.entity.EventEntity;
import com.sysaza.webservice.task.heart.entity.HeartBeatDataEntity;
import com.sysaza.webservice.task.heart.entity.PPL;
import com.sysaza.webservice.task.init.entity.InitEntity;
import com.sysaza.webservice.task.point.entity.PayPointEntity;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;
import com.sysaza.webservice.task.profile.entity.UserProfileDataEntity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室 Activity。
 * 支援文字 / 圖片 / 錄音 / 貼圖訊息收發、加入 / 取消收藏、封鎖、舉報聊天室對象、語音/視訊撥打通話。
 */
public class ChatRoomActivity extends SessionBaseActivity implements BroadcastReceiverHelper.HeartBeatListener,
        ChatRoomTask.Listener, FeedSubscriptionTask.FeedSubscriptionCallback, CustomRecyclerView.ScrollListener,
        ChatMessageTask.SendCallback, BroadcastReceiverHelper.BlockUserListener, ReplyPicAuthTask.ReplyPicAuthCallback,
        StickerListTask.Listener, CustomizeListRequest.CustomizeListCallback, DelFavoriteTask.Listener,
        AddFavoriteTask.Listener, AddChatAudioTask.Listener, CallTask.CallCallback,
        UserProfileTask.Callback2 {

    /* 最大錄音時長，單位：毫秒 */
    private static final int MAX_RECORD_MS = 30_000;
    /**
     * Single permission needed for a voice call; onVoiceCallClick stores it in pendingPermissions
     * and asks with request code 30 when it is not yet granted.
     */
    private static final String[] AUDIO_PERMISSIONS = { Manifest.permission.RECORD_AUDIO };
    /* 視訊撥打所需權限 */
    private static final String[] VIDEO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Inflated in onCreate only when a target id is present; every setup method and task callback
     * dereferences it, so they all assume onCreate has already reached setContentView.
     */
    private ActivityChatRoomBinding binding;
    /* 目標使用者識別碼 */
    String targetId;
    /* 是否進入後立即開相簿 */
    private boolean openAlbumOnLoad;
    /* 收藏狀態，1 表示已收藏，0 表示未收藏 */
    private int chatRoomState;
    /* 分頁游標，作為下一頁載入參考 */
    private String prevCursor = null;
    /* 由使用者識別碼索引各使用者之 PPL */
    private Map<String, PPL> pplMap = new HashMap<>();
    /* 訊息列表資料來源，排序為新訊息置頂 */
    private ArrayList<ChatRoomItemEntity> messages = new ArrayList<>();
    /**
     * Created in setupRecyclerView over messages and pplMap; several paths null-check it before
     * notifying, while others such as playAudioMessage and onAudioProgress call it directly.
     */
    private ChatRoomAdapter chatAdapter;
    /**
     * Last sticker picked in the grid; a tap on the preview image sends this one, and
     * onStickerSelected assigns it before the preview is made visible.
     */
    private StickerEntity selectedSticker;
    /**
     * Callback handed to ChatRoomAdapter; the adapter reports an item plus an action string, and
     * onChatItemAction dispatches on that string.
     */
    private Function2<ChatRoomItemEntity, String, Void> onMessageAction = (entity, action) -> onChatItemAction(entity, action);
    /* 貼圖列表之來源清單 */
    private final List<StickerEntity> stickerItems = new ArrayList<>();
    /**
     * One timer instance shared by recording and playback; bindTextView and bindPlayback
     * reconfigure its target, format and limit, so starting one use replaces the other's settings.
     */
    private final RecordTimerHandler timer = new RecordTimerHandler();
    /**
     * Callbacks for the sticker tabs and the sticker grid; both route through switches that ignore
     * null or unknown action strings.
     */
    private final Function2<String, ChatStickerEntity, Void> onStickerGroupClick = (action, entity) -> onStickerGroupEvent(action, entity);
    private final Function2<String, StickerEntity, Void> onStickerClick = (action, entity) -> onStickerEvent(action, entity);
    /* 長按錄音按鍵開始錄音 */
    private final View.OnLongClickListener onRecordLongClickListener = view -> onRecordLongClick(view);
    /* 放開錄音按鍵後停止錄音 */
    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener onRecordTouchListener = (v, e) -> onRecordTouch(v, e);

    /**
     * 常用語按鍵，僅 privateType 為 2 時顯示。
     */
    private void setupCustomizeMsgButton() {
        // The saved-phrase button appears only when the init entity's privateType is 2; otherwise
        // it is hidden and gets no listener, matching setupCustomizeSheet, which builds the sheet
        // under the same test.
        if (isVipFeatureEnabled()) {
            binding.addCustomizeMsgImageView.setVisibility(View.VISIBLE);
            binding.addCustomizeMsgImageView.setOnClickListener(v -> onCustomizeButtonClick(v));
        } else {
            binding.addCustomizeMsgImageView.setVisibility(View.GONE);
        }
    }

    private void onFeedSubscriptionStatusUpdated(FeedSubscriptionStatusResponseEntity entity, View view) {
        // Tapping the subscribe view while the status is 0 sends a type 11 message carrying the
        // subscription status serialised to JSON.
        sendFeedSubscriptionMessage(entity);
    }

    /**
     * 依分頁游標，發送取得聊天訊息之任務。
     */
    private void loadChatRoomPrev() {
        // prevCursor is null on the first call, and each response callback uses that null to
        // decide whether to clear messages before appending; onChatRoomPageLoaded stores the next
        // cursor, while onChatRoomLoaded resets it to null.
        sendRequest(new ChatRoomTask(targetId, prevCursor, this));
    }

    /**
     * 整理常用語底部面板。
     */
    private void setupCustomizeSheet() {
        if (isVipFeatureEnabled()) {
            // The sheet starts hidden, can't be dragged and skips the collapsed state, so it only
            // toggles between hidden and expanded; with fitToContents off, the expanded sheet
            // stops 64 dp below the top of its parent.
            customizeSheetBehavior = BottomSheetBehavior.from(binding.bottomCustomizeMsgLayout);
            customizeSheetBehavior.setHideable(true);
            customizeSheetBehavior.setDraggable(false);
            customizeSheetBehavior.setSkipCollapsed(true);
            customizeSheetBehavior.setFitToContents(false);
            customizeSheetBehavior.setExpandedOffset(DisplayUtils.dpToPx(this, 64));
            customizeSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_EXPANDED:
                            // Setting a click listener makes the backdrop clickable, so once
                            // expanded a tap outside hides the sheet; when hidden,
                            // setClickable(false) lets touches pass through again. The call and
                            // feed sheets repeat the same pattern.
                            binding.bottomCustomizeMsgMainLayout.setOnClickListener(v -> hideCustomizeSheet());
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            binding.bottomCustomizeMsgMainLayout.setClickable(false);
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
            customizeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            binding.bottomCustomizeMsgLayout.setVisibility(View.VISIBLE);
            binding.bottomCustomizeMsgCloseImageView.setOnClickListener(v -> onCustomizeCloseClick(v));
            binding.customizeMsgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The adapter receives the same customizeMsgs instance, so onListLoaded and
            // addCustomizeMsg only mutate that list and notify; replacing the list object would
            // leave the adapter showing the old one. The value 8 is passed through to
            // CustomizeMsgAdapter as is.
            binding.customizeMsgRecyclerView.setAdapter(new CustomizeMsgAdapter(customizeMsgs,
                    8,
                    (action, entity) -> onCustomizeAction(action, entity)));
        } else {
            binding.bottomCustomizeMsgLayout.setVisibility(View.GONE);
        }
    }

    private void onCustomizeButtonClick(View view) {
        // The keyboard is hidden and focus cleared first, and the sheet is expanded 300 ms later
        // through the button's message queue, after both of those calls have been issued.
        hideKeyboard();
        clearEditFocus();
        view.postDelayed(() -> expandCustomizeSheet(), 300L);
    }

    private void onCustomizeCloseClick(View view) {
        hideCustomizeSheet();
    }

    private Void onCustomizeAction(String action, CustomizeMsgEntity entity) {
        // ACTION_SET_CUSTOMIZE_MSG opens the phrase editor with request code 99, whose result
        // onActivityResult adds to the list; ACTION_USE_CUSTOMIZE_MSG copies the phrase into the
        // input box and closes the sheet without sending anything.
        switch (action) {
            case "ACTION_SET_CUSTOMIZE_MSG":
                IntentNavigator.openCustomizeMsg(this, null, 99);
                break;
            case "ACTION_USE_CUSTOMIZE_MSG":
                binding.msgEditText.setText(entity.getMsg());
                hideCustomizeSheet();
                break;
            default:
                break;
        }
        return null;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * 發送取得貼圖列表之任務。
     */
    private void loadStickers() {
        // Results arrive in onStickerListLoaded; showStickerMode calls this only while
        // stickerGroups is still null.
        sendRequest(new StickerListTask(this));
    }

    /**
     * 整理底部通話面板。
     */
    private void setupCallSheet() {
        // Runs from onUserProfileLoaded rather than setupViews, because every flag below reads
        // userProfile, which is only set by that callback.
        if (canShowCallSheet()) {
            callSheetBehavior = BottomSheetBehavior.from(binding.bottomCallLayout);
            callSheetBehavior.setHideable(true);
            callSheetBehavior.setDraggable(false);
            callSheetBehavior.setSkipCollapsed(true);
            callSheetBehavior.setFitToContents(true);
            callSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_EXPANDED:
                            binding.bottomCallMainLayout.setOnClickListener(v -> hideCallSheet());
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            binding.bottomCallMainLayout.setClickable(false);
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
            callSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            binding.bottomCallLayout.setVisibility(View.VISIBLE);
            // Each flag is true only when the profile field equals 1. Icons and labels start in
            // their off state and are only switched to the active ones in the online branch.
            boolean enableVoice = userProfile.getVoiceCall() == 1;
            boolean enableVideo = userProfile.getVideoCall() == 1;
            boolean busy = userProfile.getCalling() == 1;
            boolean online = userProfile.getOnline() == 1;
            int videoIcon = R.drawable.icon_chat_c_ircle_video_off;
            int voiceIcon = R.drawable.icon_chat_c_ircle_phone_off;
            int videoLabelRes = R.string.peach_string00000440;
            int voiceLabelRes = R.string.peach_string00000440;
            String statusText;
            int statusIcon;
            String videoText;
            String voiceText;
            // Busy is checked before online, so a target that is calling and online at once shows
            // the busy status. Example: calling 0, online 1, videoCall 1, voiceCall 0 gives the
            // online status, the active video icon and label, and the off voice icon and label.
            if (busy) {
                statusText = getString(R.string.peach_string00000441);
                statusIcon = R.drawable.icon_chat_occupied;
                videoText = getString(R.string.peach_string00000440);
                voiceText = getString(R.string.peach_string00000440);
            } else if (online) {
                statusText = getString(R.string.peach_string00000351);
                statusIcon = R.drawable.icon_chat_online;
                if (enableVideo) {
                    videoIcon = R.drawable.icon_chat_c_ircle_video;
                }
                if (enableVoice) {
                    voiceIcon = R.drawable.icon_chat_c_ircle_phone;
                }
                videoText = getString(enableVideo
                        ? R.string.peach_string00000425
                        : videoLabelRes);
                voiceText = getString(enableVoice
                        ? R.string.peach_string00000426
                        : voiceLabelRes);
            } else {
                statusText = getString(R.string.peach_string00000439);
                statusIcon = R.drawable.icon_chat_offline;
                videoText = getString(R.string.peach_string00000440);
                voiceText = getString(R.string.peach_string00000440);
            }
            binding.bottomCallStatusTextView.setText(statusText);
            binding.bottomCallStatusTextView.setCompoundDrawablesWithIntrinsicBounds(statusIcon, 0, 0, 0);
            binding.bottomCallVideoImageView.setImageResource(videoIcon);
            // A listener is attached only when the target is online and that call type is enabled;
            // passing null removes any listener left from an earlier profile load.
            binding.bottomCallVideoImageView.setOnClickListener((online && enableVideo)
                    ? v -> onVideoCallClick(v)
                    : null);
            binding.bottomCallVoiceImageView.setImageResource(voiceIcon);
            binding.bottomCallVoiceImageView.setOnClickListener((online && enableVoice)
                    ? v -> onVoiceCallClick(v)
                    : null);
            binding.bottomCallVideoTextView.setText(videoText);
            binding.bottomCallVoiceTextView.setText(voiceText);
        } else {
            binding.bottomCallLayout.setVisibility(View.GONE);
        }
    }

    private void onVideoCallClick(View view) {
        // isFastClick debounces repeated taps. Every entry of VIDEO_PERMISSIONS must be granted;
        // if any is missing, the request uses code 31, which onRequestPermissionsResult maps back
        // to call type 2 once all results are granted.
        if (!isFastClick()) {
            String[] permissions = VIDEO_PERMISSIONS;
            pendingPermissions = permissions;
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                pendingRequestCode = 31;
                ActivityCompat.requestPermissions(this, pendingPermissions, 31);
            } else {
                startCall(2);
            }
        }
    }

    private void onVoiceCallClick(View view) {
        // Same flow as the video button with only RECORD_AUDIO: a missing grant triggers request
        // code 30, which onRequestPermissionsResult maps to call type 1.
        if (!isFastClick()) {
            String[] permissions = AUDIO_PERMISSIONS;
            pendingPermissions = permissions;
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                pendingRequestCode = 30;
                ActivityCompat.requestPermissions(this, pendingPermissions, 30);
            } else {
                startCall(1);
            }
        }
    }

    private void onSubscribeBannerClick(FeedSubscriptionStatusResponseEntity entity, View view) {
        // subscribeBannerShown is true from the start of the fade-in until the fade-out ends, so
        // taps during that window do not restart the banner animation.
        if (!subscribeBannerShown) {
            showSubscribeBanner(entity);
        }
    }

    private void clearUnread() {
        // Passes null as the listener, so the result is not observed; it runs at creation and
        // again on every pause.
        sendRequest(new ClearUnreadTask(targetId, null));
    }

    /**
     * 整理底部貼文傳送面板，委派給 SendFeedFragment 處理實際 UI。
     */
    private void setupFeedSheet() {
        // Built only when privateType is 2, the same condition under which handlePhotoClick opens
        // this sheet instead of the plain photo picker.
        if (isVipFeatureEnabled()) {
            feedSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetLayout);
            feedSheetBehavior.setHideable(true);
            feedSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_EXPANDED:
                            binding.bottomSheetMainLayout.setOnClickListener(v -> hideFeedSheet());
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            binding.bottomSheetMainLayout.setClickable(false);
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
            feedSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            binding.bottomSheetLayout.setVisibility(View.VISIBLE);
            binding.bottomSheetCloseImageView.setOnClickListener(v -> onFeedCloseClick(v));
            // The fragment is looked up in the layout; if it is not found, the send button and
            // price chips are still set up, but each fragment call behind them is skipped by a
            // null check.
            SendFeedFragment fragment = (SendFeedFragment) getSupportFragmentManager().findFragmentById(R.id.activityChatRoom_bottomSheetSendFeedFragment);
            if (fragment != null) {
                fragment.setMode(SendFeedFragment.Mode.Chat);
                fragment.setTopic(targetId);
                fragment.setListener(new SendFeedFragment.OnMediaListener() {
                    @Override
                    public void onMediaPicked() {
                        // Picking media reveals the price chips; clearing media hides the sheet
                        // and resets the chips, point note and send button, and puts the fragment
                        // back in chat mode so the next open starts fresh.
                        binding.bottomSheetPriceChipGroup.setVisibility(View.VISIBLE);
                        fragment.setHintText(R.string.peach_string00000321);
                    }

                    @Override
                    public void onMediaCleared() {
                        hideFeedSheet();
                        binding.bottomSheetPointLayout.setVisibility(View.GONE);
                        binding.bottomSheetPriceChipGroup.setVisibility(View.GONE);
                        binding.bottomSheetPriceChipGroup.clearCheck();
                        binding.bottomSheetSendTextView.setVisibility(View.GONE);
                        fragment.setMode(SendFeedFragment.Mode.Chat);
                    }
                });
            }
            binding.bottomSheetSendTextView.setVisibility(View.GONE);
            binding.bottomSheetSendTextView.setOnClickListener(v -> {
                if (fragment != null) {
                    fragment.submit();
                }
            });
            binding.bottomSheetPriceChipGroup.setVisibility(View.GONE);
            // One chip per entry in the init entity's pay point list, added to the group in list
            // order.
            List<Chip> chips = buildPriceChips();
            for (Chip chip : chips) {
                ChipGroup.LayoutParams params =
                        new ChipGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                binding.bottomSheetPriceChipGroup.addView(chip, chips.indexOf(chip), params);
                // Every chip installs the same checked-change handler on the group, which receives
                // the group and the id of the checked chip.
                binding.bottomSheetPriceChipGroup.setOnCheckedChangeListener((group, checkedId) -> onPriceChipChecked(fragment, group, checkedId));
            }
        } else {
            binding.bottomSheetLayout.setVisibility(View.GONE);
        }
    }

    private void onFeedCloseClick(View view) {
        hideFeedSheet();
    }

    /**
     * 選取價格後更新點數說明，並交由 SendFeedFragment 設定價格。
     */
    private void onPriceChipChecked(SendFeedFragment fragment, ChipGroup group, int checkedId) {
        // After clearCheck, for example from onMediaCleared, checkedId is View.NO_ID; findViewById
        // then returns null and nothing is changed.
        Chip chip = group.findViewById(checkedId);
        if (chip != null) {
            String price = chip.getText().toString();
            // buildPriceChips shows a label resource in place of "0", so that label is mapped back
            // to "0" before its position is looked up in the pay point list.
            if (price.equals(getString(R.string.peach_string00000311))) {
                price = "0";
            }
            // The position picks the point note: 0 hides the note row, 1 to 3 choose one of three
            // texts, and any other value, including -1 when not found, shows the row with its
            // previous text because pointText stays empty. Example: list ["0","100","300"] and
            // chip "300" gives index 2 and the second text.
            int index = SessionPrefs.getInstance().getInitEntity().getPayPointsList().indexOf(price);
            binding.bottomSheetPointLayout.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
            String pointText;
            switch (index) {
                case 1:
                    pointText = getString(R.string.peach_string00000502);
                    break;
                case 2:
                    pointText = getString(R.string.peach_string00000503);
                    break;
                case 3:
                    pointText = getString(R.string.peach_string00000504);
                    break;
                default:
                    pointText = "";
                    break;
            }
            if (StringUtils.isNotEmpty(pointText)) {
                binding.bottomSheetPointTextView.setText(pointText);
            }
            if (fragment != null) {
                // With no media picked yet, choosing a price opens the media picker and keeps the
                // send button hidden; the price is stored on the fragment in both cases.
                if (fragment.hasMedia()) {
                    binding.bottomSheetSendTextView.setVisibility(View.VISIBLE);
                } else {
                    binding.bottomSheetSendTextView.setVisibility(View.GONE);
                    fragment.openMediaPicker();
                }
                fragment.setPrice(price);
            }
        }
    }

    private void onCloseSharedFeed(View view) {
        // With sharedFeed cleared, the next send from the input box becomes a plain text message
        // instead of a type 7 feed reply.
        sharedFeed = null;
        binding.feedResponseLayout.setVisibility(View.GONE);
    }

    /**
     * 發送取得訂閱狀態之任務。
     */
    private void loadFeedSubscription() {
        // Requested only when the target is not the fixed special account and the user's own
        // privateData is 1; the result drives the share layout in onFeedSubscriptionStatus.
        sendRequest(new FeedSubscriptionTask(targetId, this));
    }

    private void setupViews() {
        // Order matters: setupRecyclerView creates chatAdapter before any load callback can notify
        // it, setupPhotoButton creates mediaPicker, which handlePhotoClick and onActivityResult
        // later use, and refreshSharedFeed runs last to show the feed read from the intent in
        // init. The call sheet is not built here but after the profile loads.
        setupToolbar();
        setupRecyclerView();
        setupStickerPreview();
        setupPhotoButton();
        setupStickerButton();
        setupRecordClick();
        setupRecordButton();
        setupInputBox();
        setupCustomizeMsgButton();
        setupSendButton();
        setupFeedSheet();
        setupCustomizeSheet();
        refreshSharedFeed();
    }

    /**
     * 發送取得常用語列表之任務。
     */
    private void loadCustomizeList() {
        // Results land in onListLoaded, which refills the customizeMsgs list shared with the
        // phrase adapter.
        sendRequest(new CustomizeListRequest(this));
    }

    /**
     * 有分享貼文時，將分享列（含封面圖、文字、關閉鈕）顯示於訊息列表上方。
     */
    private void refreshSharedFeed() {
        // Called during setup and after a feed reply is sent; with sharedFeed null the bar is
        // hidden and no listeners or image loads happen. The back text inside the bar runs the
        // same handling as the system back key.
        binding.feedResponseLayout.setVisibility(sharedFeed == null ? View.GONE : View.VISIBLE);
        if (sharedFeed != null) {
            binding.feedBackTextView.setOnClickListener(v -> onBackClicked(v));
            binding.feedCloseImageView.setOnClickListener(v -> onCloseSharedFeed(v));
            Glide.with(this).load(sharedFeed.getPic())
                    .transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(this, 10))).into(binding.feedPhotoImageView);
            refreshSharedNoteText();
        }
    }

    private void onPickPhotoClick(View view) {
        handlePhotoClick();
    }

    private void handlePhotoClick() {
        // privateType 2 routes the photo button to the feed sheet, where media and a price are
        // chosen through SendFeedFragment; any other value opens PhotoPicker, whose result reaches
        // onPhotoPicked and then sendImageMessage.
        if (SessionPrefs.getInstance().getInitEntity().getPrivateType() == 2) {
            hideKeyboard();
            resetInputViews();
            resetInputIcons();
            clearEditFocus();
            binding.pickPhotoImageView.postDelayed(() -> expandFeedSheet(), 300L);
        } else {
            mediaPicker.showPicker();
        }
    }

    /**
     * 發送加入收藏任務。
     */
    private void addFavorite() {
        // On success, onAddFavoriteSuccess sets chatRoomState to 1, rebuilds the menu and
        // broadcasts the new pin value.
        sendRequest(new AddFavoriteTask(targetId, this));
    }

    /**
     * 分享貼文標題內附對方暱稱。
     */
    private void refreshSharedNoteText() {
        // The subtitle view is looked up from the root view instead of the binding. With no PPL
        // for the target the nickname part is an empty string, so only the resource text is shown.
        String noteText = getString(R.string.peach_string00000375) + getTargetDisplayName();
        ((TextView) binding.getRoot().findViewById(R.id.activityChatRoom_feedSubTitleTextView)).setText(noteText);
    }

    private void onCallTipCallClick(AlertDialog dialog, int callType, View view) {
        // The tip is switched off for this call type before the call is requested, so the next
        // startCall for that type goes straight to requestCall.
        dialog.cancel();
        AppPreferences.getInstance().setShowCallTip(false, callType);
        requestCall(callType);
    }

    /**
     * 發送錄音訊息之任務。
     */
    private void resendAudioMessage(ChatRoomItemEntity entity) {
        // Duration is kept in milliseconds but sent in whole seconds, truncated: 12 345 ms is sent
        // as 12. The audio URL must already have been set by prepareAudioRetry.
        sendRequest(ChatMessageTask.newAudio(entity.getOtherUId(), entity.getAudioUrl(),
                entity.getAudioDurationMs() / 1000L, entity, this));
    }

    /**
     * 僅女性使用者可見照片傳送按鍵。
     */
    private void setupPhotoButton() {
        // Visibility depends only on the gender check, but the picker, its listener and the click
        // handler are set up for every user.
        binding.pickPhotoImageView.setVisibility(StringUtils.isFemale(
                SessionPrefs.getInstance().getInitEntity().getGender()) ? View.VISIBLE : View.GONE);
        mediaPicker = new PhotoPicker(this);
        mediaPicker.setListener(photoPickListener);
        binding.pickPhotoImageView.setOnClickListener(v -> onPickPhotoClick(v));
    }

    private void onRecordClick(View view) {
        // Without RECORD_AUDIO it only asks, with request code 90; pendingRequestCode is not set
        // to 90, so onRequestPermissionsResult ignores the answer and the user taps again to open
        // the panel.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            /* 尚未取得錄音權限，僅請求 */
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, 90);
            return;
        }
        // The record icon's selected flag marks the recording panel as open; a second tap closes
        // it through resetInputIcons, which clears that flag.
        if (view.isSelected()) {
            resetInputIcons();
        } else {
            hideKeyboard();
            resetInputViews();
            clearEditFocus();
            showRecordState();
        }
    }

    private void showRecordState() {
        // Greys the sticker and photo icons and marks the record icon selected; onRecordClick and
        // onBackPressed read that selected flag to know the panel is open.
        binding.recordAudioLayout.setVisibility(View.VISIBLE);
        binding.stickerImageView.setImageResource(R.drawable.icon_chatroom_sticker_grey);
        binding.pickPhotoImageView.setImageResource(R.drawable.icon_chatroom_camera_grey);
        binding.recordAudioImageView.setImageResource(R.drawable.icon_chatroom_record);
        binding.recordAudioImageView.setSelected(true);
    }

    /**
     * 發送已存在訊息實體之任務。
     */
    private void resendMessage(ChatRoomItemEntity entity) {
        // Used for feed replies, which are built locally and sent through ChatMessageTask.resend
        // instead of a typed factory such as newText.
        sendRequest(ChatMessageTask.resend(entity, this));
    }

    /**
     * 長按開始錄音、放開時停止錄音。
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupRecordButton() {
        // Restores the idle recording panel, including the long-click listener that
        // onRecordLongClick removes; resetRecordState calls this after every recording. The time
        // label starts at the 30 s countdown value.
        binding.recordAudioRecordButton.setImageResource(R.drawable.icon_upload_record);
        binding.recordAudioRecordButton.setOnLongClickListener(onRecordLongClickListener);
        binding.recordAudioRecordButton.setOnTouchListener(onRecordTouchListener);
        binding.recordAudioActionTextView.setText(R.string.peach_string00000415);
        binding.recordAudioTimeTextView.setText("30s");
        binding.audioStateAnimationView.cancelAnimation();
        binding.audioStateAnimationView.setVisibility(View.GONE);
    }

    private boolean onRecordLongClick(View view) {
        if (!isRecording) {
            // The long-click listener is removed so a further long press can't start a second
            // recording while this one runs.
            binding.recordAudioRecordButton.setOnLongClickListener(null);
            SimpleExoPlayer player = exoPlayer;
            // Any clip being played or loaded is stopped first, its row reset to IDLE with zero
            // progress and its label set to the full clip length, because the shared timer is
            // about to be rebound to the recording countdown.
            if (player != null && (player.isLoading() || exoPlayer.isPlaying())) {
                if (playingEntity != null) {
                    playingEntity.setAudioCurrentDuration(timer.formatTime(exoPlayer.getDuration()));
                    exoPlayer.stop(true);
                    playingEntity.setPlayStatus(ChatRoomItemEntity.AudioPlayStatus.IDLE);
                    playingEntity.setAudioCurrentDurationMs(0L);
                    chatAdapter.notifyItemChanged(messages.indexOf(playingEntity));
                    timer.stopTimer();
                }
            }
            startRecording();
        }
        // Returning true consumes the long press so no ordinary click follows it.
        return true;
    }

    private boolean onRecordTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Releasing or cancelling the touch ends recording only while one is running; the event is
        // still passed to the view's own handling so long-press detection keeps working.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isRecording) {
            stopRecordingAndSend();
        }
        return view.onTouchEvent(event);
    }

    /**
     * 發送貼圖請求之任務。
     */
    private void sendStickerRequest(String stickerId, ChatRoomItemEntity entity) {
        sendRequest(ChatMessageTask.newSticker(targetId, stickerId, entity, this));
    }

    private void setupRecordClick() {
        binding.recordAudioImageView.setOnClickListener(v -> onRecordClick(v));
    }

    private void onInputFocusChanged(View view, boolean hasFocus) {
        // Gaining focus closes the sticker and recording panels; losing focus hides the keyboard.
        if (hasFocus) {
            resetInputViews();
            resetInputIcons();
        } else {
            hideKeyboard();
        }
    }

    /**
     * 已同意分享貼文規則。
     */
    private Void onFeedRulesAccepted() {
        // Storing acceptance lets onSharedFeedClick skip the rules dialog from then on; the Void
        // return lets this method serve as the dialog's callback lambda.
        AppPreferences.getInstance().setShareFeedRulesChecked(true);
        IntentNavigator.openFeedCameraForSendMode(this);
        return null;
    }

    private void resendEntity(ChatRoomItemEntity entity) {
        sendRequest(ChatMessageTask.resend(entity, this));
    }

    /**
     * 訊息列表以 reverseLayout 呈現，新訊息位於底部。
     */
    private void setupRecyclerView() {
        // With reverse layout, index 0 is drawn at the bottom, so the newest-first messages list
        // shows the latest message at the bottom and scrollToPosition(0) jumps to it. Item
        // animations are turned off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(false);
        layoutManager.setReverseLayout(true);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setItemAnimator(null);
        // The adapter holds the same pplMap and messages instances; the code here mutates them in
        // place and then notifies, and never reassigns them.
        chatAdapter = new ChatRoomAdapter(pplMap, messages, onMessageAction);
        binding.recyclerView.setAdapter(chatAdapter);
    }

    /**
     * 發送文字訊息之任務。
     */
    private void sendTextRequest(String text, ChatRoomItemEntity entity) {
        sendRequest(ChatMessageTask.newText(targetId, text, entity, this));
    }

    /**
     * 文字域焦點與點擊時收起貼圖/錄音面板，
     * 文字內容則切換發送按鍵為啟用/未啟用兩種圖示。
     */
    private void setupInputBox() {
        // The right padding grows to 40 dp under the same privateType 2 condition that shows the
        // saved-phrase button; otherwise both sides use 12 dp.
        int leftPaddingPx = DisplayUtils.dpToPx(this, 12);
        if (isVipFeatureEnabled()) {
            int rightPaddingPx = DisplayUtils.dpToPx(this, 40);
            binding.msgEditText.setPadding(leftPaddingPx, 0, rightPaddingPx, 0);
        } else {
            binding.msgEditText.setPadding(leftPaddingPx, 0, leftPaddingPx, 0);
        }
        binding.msgEditText.setOnFocusChangeListener((view, hasFocus) -> onInputFocusChanged(view, hasFocus));
        binding.msgEditText.setOnClickListener(v -> onInputClick(v));
        binding.msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon here only reflects whether the box has text; a pending recording
                // sets the active icon separately in stopRecordingAndSend.
                int iconRes = s.length() > 0
                        ? R.drawable.icon_chatroom_send_active
                        : R.drawable.icon_chatroom_send_inactive;
                binding.sendMsgImageView.setImageResource(iconRes);
            }
        });
    }

    private void onInputClick(View view) {
        // A tap also closes the panels and toggles the keyboard while the field already has focus,
        // a case in which the focus listener does not fire.
        resetInputViews();
        resetInputIcons();
        toggleKeyboard();
    }

    /**
     * 已同意分享貼文規則者直接開啟拍照頁，未同意者需開啟規則對話框。
     */
    private void onSharedFeedClick(View view) {
        if (AppPreferences.getInstance().isShareFeedRulesChecked()) {
            IntentNavigator.openFeedCameraForSendMode(this);
        } else {
            SendFeedCheckDialog.show(this, () -> onFeedRulesAccepted());
        }
    }

    /**
     * 發送取消收藏任務。
     */
    private void removeFavorite() {
        sendRequest(new DelFavoriteTask(targetId, this));
    }

    private void setupSendButton() {
        binding.sendMsgImageView.setOnClickListener(view -> onSendOrAlbumClick(view));
    }

    /**
     * 發送取得目標使用者資料之任務。
     */
    private void loadUserProfile() {
        // The result arrives in onUserProfileLoaded, which builds the call sheet from it.
        sendRequest(new UserProfileTask(this, targetId));
    }

    private void setupStickerTabs() {
        // Horizontal tab strip backed by the shared stickerGroups list; selectStickerGroup changes
        // the selected flags in that list and then notifies this adapter.
        binding.stickerGroupRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.stickerGroupRecyclerView.setHasFixedSize(true);
        ArrayList<ItemTypeAdapter.ItemType> itemTypes = new ArrayList<>();
        itemTypes.add(new StickerGroupAdapter(stickerGroups, onStickerGroupClick));
        binding.stickerGroupRecyclerView.setAdapter(new ItemTypeAdapter(this, itemTypes));
    }

    /**
     * 有錄音檔時傳送錄音，否則傳送文字（或分享貼文回覆）。
     */
    private void onSendOrAlbumClick(View view) {
        // A non-null audioFile means a finished recording is waiting, and it takes priority over
        // any typed text, which stays in the box.
        if (audioFile != null) {
            try {
                int durationMs = 0;
                // Duration comes from the file's metadata in milliseconds; a missing or unparsable
                // value leaves 0.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(audioFile.getPath());
                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                if (durationStr != null) {
                    try {
                        durationMs = Integer.parseInt(durationStr);
                    } catch (Exception ignored) {
                    }
                }
                // The whole recording is read and Base64-encoded in memory, and the string is also
                // kept on the entity so a retry can upload it again.
                okio.BufferedSource audio = Okio.buffer(Okio.source(audioFile));
                String audioData = audio.readByteString().base64();
                audio.close();
                ChatRoomItemEntity entity = new ChatRoomItemEntity();
                entity.setOtherUId(targetId);
                entity.setType(4);
                entity.setStatus(ChatRoomItemEntity.SendStatus.SENDING);
                entity.setSelf(1);
                entity.setTs(System.currentTimeMillis());
                entity.setAudioDurationMs(durationMs);
                // Current duration starts equal to the total so the row shows the full clip length
                // before playback.
                entity.setAudioCurrentDurationMs(durationMs);
                entity.setBase64AudioData(audioData);
                // Messages are kept newest first; the new item goes to index 0, and the sort that
                // follows also recomputes the date headers.
                if (messages.size() > 0) {
                    messages.add(0, entity);
                } else {
                    messages.add(entity);
                }
                sortMessagesByDate();
                notifyAdapterChanged();
                binding.recyclerView.scrollToPosition(0);
                // Sending takes two steps: AddChatAudioTask uploads the Base64 data, then
                // onChatAudioAdded passes the returned URL to prepareAudioRetry, which sends the
                // chat message.
                sendAudioMessage(audioData, durationMs, entity);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String text = binding.msgEditText.getText().toString();
            if (!text.isEmpty()) {
                // With a shared feed attached, the typed text becomes the reply part of a type 7
                // message instead of a plain text message.
                if (sharedFeed == null) {
                    sendTextMessage(text);
                } else {
                    sendFeedReplyMessage(text, sharedFeed);
                }
                // The box is cleared right after queuing; the text lives on in the SENDING entity
                // for any later retry.
                binding.msgEditText.setText("");
            }
        }
    }

    private void onVipOpenClick(View view) {
        openPurchasePoint();
    }

    /**
     * 重置錄音狀態，並移除錄音檔。
     */
    private void resetRecordState() {
        // audioFile is set to null only after an existing file was deleted successfully; otherwise
        // the reference is kept.
        if (audioFile != null && audioFile.exists()) {
            if (audioFile.delete()) {
                audioFile = null;
            }
        }
        setupRecordButton();
        binding.audioStateLayout.setVisibility(View.GONE);
        binding.sendMsgImageView.setImageResource(R.drawable.icon_chatroom_send_inactive);
    }

    private void updatePayPointBadge() {
        // Shows this target's sticker price from its PPL entry, replacing the first ## in the
        // resource text; 0 or less hides the badge, and a missing PPL or price entity leaves the
        // badge as it was.
        if (pplMap.containsKey(targetId)) {
            PPL ppl = pplMap.get(targetId);
            if (ppl.getPayPointEntity() != null) {
                int points = ppl.getPayPointEntity().getChatStickers();
                if (points > 0) {
                    binding.stickerPointTextView.setText(getString(R.string.peach_string00000273).replaceFirst("##", String.valueOf(points)));
                    binding.stickerPointTextView.setVisibility(View.VISIBLE);
                } else {
                    binding.stickerPointTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void resendItem(ChatRoomItemEntity entity) {
        sendRequest(ChatMessageTask.resend(entity, this));
    }

    /**
     * 點貼圖格顯示放大預覽，再點預覽傳送。
     */
    private void setupStickerPreview() {
        // The touch layer around the preview closes the whole sticker panel;
        // setOnClickListener(null) still marks the preview layout clickable, so taps on it are
        // consumed instead of reaching that layer.
        binding.stickerPreviewTouchLayout.setOnClickListener(v -> onInputAreaClick(v));
        binding.stickerPreviewLayout.setOnClickListener(null);
        binding.stickerPreviewImageView.setOnClickListener(v -> onStickerPreviewSend(v));
        binding.stickerPreviewCloseImageView.setOnClickListener(v -> onStickerPreviewClose(v));
    }

    private void onInputAreaClick(View view) {
        resetInputViews();
    }

    /**
     * 錄音檔已上傳後，重送錄音訊息。
     */
    private void prepareAudioRetry(String audioUrl, int durationMs, ChatRoomItemEntity entity) {
        // Called both after a fresh upload and when retrying an item that already has a URL; it
        // updates the same entity in place instead of inserting a new one.
        entity.setOtherUId(targetId);
        entity.setType(4);
        entity.setStatus(ChatRoomItemEntity.SendStatus.SENDING);
        entity.setSelf(1);
        entity.setAudioUrl(audioUrl);
        entity.setAudioDurationMs(durationMs);
        entity.setAudioCurrentDurationMs(durationMs);
        if (chatAdapter != null) {
            chatAdapter.notifyItemChanged(messages.indexOf(entity));
        }
        binding.recyclerView.scrollToPosition(0);
        resendAudioMessage(entity);
    }

    /**
     * 使用 GridLayoutManager (3 欄) 呈現貼圖清單。
     */
    private void setupStickerGrid() {
        // Three-column grid over stickerItems, the list that selectStickerGroup refills when the
        // tab changes.
        binding.stickerRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ArrayList<ItemTypeAdapter.ItemType> itemTypes = new ArrayList<>();
        itemTypes.add(new StickerAdapter(stickerItems, onStickerClick));
        binding.stickerRecyclerView.setAdapter(new ItemTypeAdapter(this, itemTypes));
    }

    /**
     * 錄音達最長時限時停止錄音。
     */
    private void onRecorderInfo(MediaRecorder mr, int what, int extra) {
        // MAX_RECORD_MS is set as the recorder's maximum duration, so after 30 s this fires and
        // the clip is kept exactly as on a normal release.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecordingAndSend();
        }
    }

    private void sendFeedReplyMessage(String text, ProfileFeedEntity feedEntity) {
        // The message body is a JSON object with feedId, feedImage, feedMsg and replyMsg;
        // onSendSuccess sees type 7 and detaches the shared feed.
        ChatRoomItemEntity entity = new ChatRoomItemEntity();
        entity.setOtherUId(targetId);
        entity.setType(7);
        entity.setStatus(ChatRoomItemEntity.SendStatus.SENDING);
        entity.setSelf(1);
        entity.setTs(System.currentTimeMillis());
        JsonObject feedJson = new JsonObject();
        feedJson.addProperty("feedId", feedEntity.getFeedId());
        feedJson.addProperty("feedImage", feedEntity.getPic());
        feedJson.addProperty("feedMsg", feedEntity.getFeedContents());
        feedJson.addProperty("replyMsg", text);
        entity.setMsg(feedJson.toString());
        if (messages.size() > 0) {
            messages.add(0, entity);
        } else {
            messages.add(entity);
        }
        sortMessagesByDate();
        notifyAdapterChanged();
        binding.recyclerView.scrollToPosition(0);
        resendMessage(entity);
    }

    private void setupStickerButton() {
        binding.stickerImageView.setOnClickListener(v -> onStickerButtonClick(v));
    }

    private void onStickerPreviewSend(View view) {
        onStickerSelected(selectedSticker);
    }

    /**
     * 預覽顯示中再次選取即傳送貼圖（首次傳送先顯示付費對話框），否則顯示預覽。
     */
    private void onStickerSelected(StickerEntity sticker) {
        // The first tap shows an enlarged preview; the next tap, on the preview or on any grid
        // item while the preview is visible, sends. The first send recorded in this activity's
        // preferences only shows the price dialog and clears the flag, so the user has to tap
        // again to send.
        selectedSticker = sticker;
        if (binding.stickerPreviewLayout.getVisibility() == View.VISIBLE) {
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences.getBoolean("firstSendSticker", true)) {
                preferences.edit().putBoolean("firstSendSticker", false).apply();
                showPayPointDialog();
            } else {
                binding.stickerPreviewLayout.setVisibility(View.GONE);
                sendStickerMessage(sticker);
            }
        } else {
            Glide.with(this).asBitmap().load(sticker.getUri()).transform(new CenterInside()).into(binding.stickerPreviewImageView);
            binding.stickerPreviewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 傳送所選圖片，寬高由圖檔解析。
     */
    private void sendImageMessage(String photoPath) {
        // inJustDecodeBounds reads only the image size without allocating pixels; width and height
        // go into both the JSON body and the entity's photo size fields.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(photoPath).getAbsolutePath(), bounds);
        int height = bounds.outHeight;
        int width = bounds.outWidth;
        JSONObject composition = new JSONObject();
        try {
            composition.put("width", width);
            composition.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChatRoomItemEntity entity = new ChatRoomItemEntity();
        entity.setType(3);
        entity.setSelf(1);
        entity.setTs(System.currentTimeMillis());
        entity.setMsg(composition.toString());
        entity.setPhotoUrl(photoPath);
        entity.setOtherUId(targetId);
        entity.setPhotoWidth(width);
        entity.setPhotoHeight(height);
        entity.setStatus(ChatRoomItemEntity.SendStatus.SENDING);
        // Unlike the other senders, this path does not re-sort; the new entity sits at index 0
        // until the next sort.
        if (messages.size() > 0) {
            messages.add(0, entity);
        } else {
            messages.add(entity);
        }
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        binding.recyclerView.scrollToPosition(0);
        // Glide loads the file as raw bytes and hands them to ImageUploadTarget together with the
        // path and the SENDING entity.
        Glide.with(this).as(byte[].class).load(photoPath).into(new ImageUploadTarget(this, photoPath, entity));
    }

    /**
     * Toolbar 整理返回鍵、標題、子標題以及選單。
     */
    private void setupToolbar() {
        // Navigation goes up to HomeActivity instead of the previous screen; the title and menu
        // are filled now and again each time PPL data arrives.
        binding.toolbar.setNavigationOnClickListener(v -> onBackNavigate(v));
        updateMenuItems();
        updateTitleArea();
        binding.toolbar.setOnMenuItemClickListener(item -> onMenuItemClick(item));
    }

    /**
     * 發送貼圖訊息。
     */
    private void sendStickerMessage(StickerEntity sticker) {
        // Stickers without an id are ignored. The entity stores the sticker URI for display, while
        // only the id is sent.
        if (!StringUtils.isEmpty(sticker.getStickerId())) {
            ChatRoomItemEntity entity = new ChatRoomItemEntity();
            entity.setStatus(ChatRoomItemEntity.SendStatus.SENDING);
            entity.setType(2);
            entity.setSelf(1);
            entity.setTs(System.currentTimeMillis());
            entity.setStickerUrl(sticker.getUri());
            entity.setOtherUId(targetId);

            if (messages.size() > 0) {
                messages.add(0, entity);
            } else {
                messages.add(entity);
            }
            sortMessagesByDate();
            notifyAdapterChanged();
            binding.recyclerView.scrollToPosition(0);
            sendStickerRequest(sticker.getStickerId(), entity);
        }
    }

    private boolean canShowCallSheet() {
        return true;
    }

    private void onStickerPreviewClose(View view) {
        binding.stickerPreviewLayout.setVisibility(View.GONE);
    }

    private void sendFeedSubscriptionMessage(FeedSubscriptionStatusResponseEntity entity) {
        // Type 11 message whose body is the subscription status serialised by Gson, sent through
        // the generic resend path.
        ChatRoomItemEntity entity1 = new ChatRoomItemEntity();
        entity1.setStatus(ChatRoomItemEntity.SendStatus.SENDING);
        entity1.setSelf(1);
        entity1.setTs(System.currentTimeMillis());
        entity1.setOtherUId(targetId);
        entity1.setType(11);
        entity1.setMsg(new Gson().toJson(entity));
        if (messages.size() > 0) {
            messages.add(0, entity1);
        } else {
            messages.add(entity1);
        }
        sortMessagesByDate();
        notifyAdapterChanged();
        binding.recyclerView.scrollToPosition(0);
        resendEntity(entity1);
    }

    /**
     * 停止錄音並捨棄錄音檔。
     */
    private void stopRecording() {
        // Used when leaving or pausing, so the recording is discarded rather than kept.
        // MediaRecorder.stop throws when no valid audio was captured, and the recorder is reset in
        // that case.
        isRecording = false;
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
            }
        } catch (Exception ex) {
            mediaRecorder.reset();
        }
        // resetDisplay clears pending ticks and shows the starting value; resetRecordState then
        // deletes the file and restores the idle panel.
        timer.resetDisplay();
        binding.recordAudioFreezeView.setVisibility(View.GONE);
        resetRecordState();
    }

    private void onRecordDeleteClick(View view) {
        resetRecordState();
    }

    /**
     * 發送文字訊息。
     */
    private void sendTextMessage(String text) {
        // Empty text is ignored; the entity keeps the text so onChatItemMenuClick can resend it.
        if (!text.isEmpty()) {
            ChatRoomItemEntity entity = new ChatRoomItemEntity();
            entity.setStatus(ChatRoomItemEntity.SendStatus.SENDING);
            entity.setType(1);
            entity.setSelf(1);
            entity.setTs(System.currentTimeMillis());
            entity.setMsg(text);
            entity.setOtherUId(targetId);

            if (messages.size() > 0) {
                messages.add(0, entity);
            } else {
                messages.add(entity);
            }
            sortMessagesByDate();
            notifyAdapterChanged();
            binding.recyclerView.scrollToPosition(0);
            sendTextRequest(text, entity);
        }
    }

    /**
     * 清除錄音與圖片暫存檔。
     */
    private void clearCacheFiles() {
        // Deletes every cached recording and picked image or video in the cache directory by
        // filename prefix, not only the ones made in this session.
        clearAudioCache();
        clearImageCache();
    }

    private void onStickerButtonClick(View view) {
        // The sticker icon's selected flag tracks whether the sticker panel is open; a second tap
        // closes it.
        if (view.isSelected()) {
            resetInputViews();
        } else {
            hideKeyboard();
            clearEditFocus();
            resetInputIcons();
            showStickerMode();
        }
    }

    private void showStickerMode() {
        binding.recordAudioImageView.setImageResource(R.drawable.icon_chatroom_record_grey);
        binding.pickPhotoImageView.setImageResource(R.drawable.icon_chatroom_camera_grey);
        binding.stickerImageView.setImageResource(R.drawable.icon_chatroom_sticker);
        binding.stickerLayout.setVisibility(View.VISIBLE);
        binding.stickerImageView.setSelected(true);
        binding.stickerPreviewLayout.setVisibility(View.GONE);
        binding.stickerPreviewTouchLayout.setVisibility(View.VISIBLE);
        // stickerGroups stays null until a non-empty list arrives, so the list is requested on
        // each open until then.
        if (stickerGroups == null) {
            loadStickers();
        }
    }

    private void expandCallSheet() {
        if (callSheetBehavior != null) {
            callSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 清除圖片與影片暫存檔。
     */
    private void clearImageCache() {
        File cacheDir = getCacheDir();
        // Matches files starting with IMG_ or VID_ in the cache root; results of delete are
        // ignored.
        File[] files = cacheDir.listFiles((dir, name) -> name.startsWith("IMG_") ||
                name.startsWith("VID_"));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void onAcceptPrivatePhotoClick(ChatRoomItemEntity entity) {
        requestReplyPicAuth(entity);
    }

    private void expandCustomizeSheet() {
        if (customizeSheetBehavior != null) {
            customizeSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void clearAudioCache() {
        File cacheDir = getCacheDir();
        // taudio_ is the prefix startRecording gives every recording file.
        File[] files = cacheDir.listFiles((dir, name) -> name.startsWith("taudio_"));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void onBackNavigate(View view) {
        // navigateUpTo brings HomeActivity forward and finishes this screen.
        Intent upIntent = new Intent(this, HomeActivity.class);
        NavUtils.navigateUpTo(this, upIntent);
    }

    private void onAcceptPrivateLinkClick(ChatRoomItemEntity entity) {
        Uri uri = Uri.parse(entity.getLinkUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        startActivity(intent);
    }

    private void expandFeedSheet() {
        if (feedSheetBehavior != null) {
            feedSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void clearEditFocus() {
        binding.msgEditText.clearFocus();
    }

    private void openAlbum() {
        // Requires PPL data for the target, so before the first load it does nothing. The last
        // argument tells the album whether the target's privateData is 1.
        PPL ppl = pplMap.get(targetId);
        if (ppl != null) {
            IntentNavigator.openChatAlbum(this, FeedListTask.From.CHAT.getValue(), targetId, ppl.getNickname(),
                    ppl.getPic(), ppl.getPrivateData() == 1);
        }
    }

    /**
     * 撥打前顯示提示對話框，依類型顯示通話計價。
     */
    private void showCallTipDialog(int type) {
        String price;
        switch (type) {
            // Type 1 reads the voice price and type 2 the video price from the loaded profile; any
            // other type yields an empty price.
            case 1:
                price = String.valueOf(userProfile.getPayPointEntity().getCallVoice());
                break;
            case 2:
                price = String.valueOf(userProfile.getPayPointEntity().getCallVideo());
                break;
            default:
                price = "";
                break;
        }
        String template = getString(R.string.peach_string00000487);
        // The spans cover the price where ## stood: with ## at offset 8 and price "120", offsets 8
        // up to 11 of the replaced text get the accent colour and 20 dp size.
        int startIndex = template.indexOf("##");
        int endIndex = startIndex + price.length();
        String message = template.replace("##", price);
        SpannableString spannable = new SpannableString(message);
        spannable.setSpan(new ForegroundColorSpan(getColor(R.color.peach_1)), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(20, true), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The dialog is shown first, then its views are found through the window and the call
        // button is wired to onCallTipCallClick.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_call_tip).show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView subtitleTextView = window.findViewById(R.id.dialogCallTip_subtitleTextView);
            subtitleTextView.setText(spannable);
            window.findViewById(R.id.dialogCallTip_callTextView).setOnClickListener(v -> onCallTipCallClick(dialog, type, v));
        }
    }

    private void resetInputIcons() {
        // Closes the recording panel and restores all three icons; it leaves the sticker panel
        // alone, which resetInputViews handles.
        binding.recordAudioLayout.setVisibility(View.GONE);
        binding.stickerImageView.setImageResource(R.drawable.icon_chatroom_sticker);
        binding.pickPhotoImageView.setImageResource(R.drawable.icon_chatroom_camera);
        binding.recordAudioImageView.setImageResource(R.drawable.icon_chatroom_record);
        binding.recordAudioImageView.setSelected(false);
    }

    private boolean onMenuItemClick(MenuItem item) {
        // Each known item returns true to consume the click; any other id returns false.
        switch (item.getItemId()) {
            case R.id.menuChatRoom_actionAlbumItem:
                openAlbum();
                return true;
            case R.id.menuChatRoom_actionBlockItem:
                showBlockDialog();
                return true;
            case R.id.menuChatRoom_actionCallItem:
                openCallSheet();
                return true;
            case R.id.menuChatRoom_actionPinItem:
                onPinClick();
                return true;
            case R.id.menuChatRoom_actionProfileItem:
                openProfileFromMenu();
                return true;
            case R.id.menuChatRoom_actionReportItem:
                openReport();
                return true;
            default:
                return false;
        }
    }

    private void onPinClick() {
        // chatRoomState mirrors the favorite flag from the server: 1 removes the pin, any other
        // value adds it.
        if (chatRoomState == 1) {
            removeFavorite();
        } else {
            addFavorite();
        }
    }

    private void openProfileFromMenu() {
        openProfile();
    }

    private void openReport() {
        String targetName = getTargetDisplayName();
        ReportHelper.openReport(this, targetId, targetName);
    }

    /**
     * 播放聊天內的錄音：IDLE 開始播放，PLAYING 暫停，PAUSE 繼續播放。
     */
    private void playAudioMessage(ChatRoomItemEntity item) {
        // The player is created lazily and released in onStop, so this rebuilds it after the
        // activity was stopped. Its end listener resets the playing item to IDLE and stops the
        // timer.
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(this).setWakeMode(C.WAKE_MODE_LOCAL).build();
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_ENDED) {
                        timer.stopTimer();
                        playingEntity.setPlayStatus(ChatRoomItemEntity.AudioPlayStatus.IDLE);
                        chatAdapter.notifyItemChanged(messages.indexOf(playingEntity));
                    }
                }
            });
        }
        // Starting a different clip stops the previous one and resets its row, so only one item
        // plays at a time.
        if (playingEntity != null && playingEntity != item) {
            playingEntity.setAudioCurrentDuration(timer.formatTime(exoPlayer.getDuration()));
            exoPlayer.stop(true);
            playingEntity.setPlayStatus(ChatRoomItemEntity.AudioPlayStatus.IDLE);
            playingEntity.setAudioCurrentDurationMs(0L);
        }
        // State machine: IDLE loads the URL and starts the timer in playback mode, PLAYING pauses
        // and stops ticks, PAUSE resumes ticks from the kept elapsed time.
        switch (item.getPlayStatus()) {
            case IDLE:
                exoPlayer.setMediaItem(MediaItem.fromUri(item.getAudioUrl()));
                exoPlayer.prepare();
                exoPlayer.play();
                timer.resetDisplay();
                timer.bindPlayback(() -> onAudioProgress(item));
                timer.startTimer();
                item.setPlayStatus(ChatRoomItemEntity.AudioPlayStatus.PLAYING);
                break;
            case PLAYING:
                exoPlayer.pause();
                timer.stopTimer();
                item.setPlayStatus(ChatRoomItemEntity.AudioPlayStatus.PAUSE);
                break;
            case PAUSE:
                exoPlayer.play();
                timer.resumeTicking();
                item.setPlayStatus(ChatRoomItemEntity.AudioPlayStatus.PLAYING);
                break;
            default:
                break;
        }
        // Both rows are refreshed before playingEntity moves to the new item.
        chatAdapter.notifyItemChanged(messages.indexOf(playingEntity));
        chatAdapter.notifyItemChanged(messages.indexOf(item));
        playingEntity = item;
    }

    private Void onAudioProgress(ChatRoomItemEntity entity) {
        // Called on every timer tick while playing; it copies the total and current position from
        // the player into the entity and formats the position as mm:ss.
        SimpleExoPlayer player = exoPlayer;
        if (player != null) {
            entity.setAudioDurationMs(player.getDuration());
            entity.setAudioCurrentDurationMs(exoPlayer.getCurrentPosition());
            entity.setAudioCurrentDuration(timer.formatTime(exoPlayer.getCurrentPosition()));
        }
        chatAdapter.notifyItemChanged(messages.indexOf(entity));
        return null;
    }

    private boolean isSpecialAccount() {
        // Compares the target with one fixed id; that account gets no toolbar menu, no profile
        // link, no input bar, no subtitle, no price tip and no feed subscription.
        return "100001".equals(targetId);
    }

    private void showChatContent() {
        updateMenuItems();
        binding.mutedTipTextView.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.bottomView.setVisibility(isSpecialAccount() ? View.GONE : View.VISIBLE);
    }

    private void resetInputViews() {
        // Closes the sticker panel and its preview and restores all icons; unlike resetInputIcons
        // it leaves the recording panel as it is.
        binding.recordAudioImageView.setImageResource(R.drawable.icon_chatroom_record);
        binding.pickPhotoImageView.setImageResource(R.drawable.icon_chatroom_camera);
        binding.stickerImageView.setImageResource(R.drawable.icon_chatroom_sticker);
        binding.stickerLayout.setVisibility(View.GONE);
        binding.stickerPreviewTouchLayout.setVisibility(View.GONE);
        binding.stickerPreviewLayout.setVisibility(View.GONE);
        binding.stickerImageView.setSelected(false);
    }

    private void showBlockDialog() {
        String targetName = getTargetDisplayName();
        BlockUserHelper.showBlockConfirmDialog(this, targetId, targetName);
    }

    private void showBlockedState() {
        // Used when the target's PPL has blocked set to 1: the list and input bar are hidden, and
        // the rebuilt menu stays empty in this state.
        updateMenuItems();
        binding.mutedTipTextView.setVisibility(View.VISIBLE);
        binding.pointTipTextView.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.GONE);
        binding.bottomView.setVisibility(View.GONE);
    }

    /**
     * 依可選價格建立價格 Chip。
     */
    private List<Chip> buildPriceChips() {
        List<Chip> chips = new ArrayList<>();
        // Label "0" is shown as a resource text that onPriceChipChecked maps back to "0"; each
        // chip gets a generated id so the ChipGroup can track the checked one.
        for (String label : SessionPrefs.getInstance().getInitEntity().getPayPointsList()) {
            Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.view_chatroom_price_chip, null);
            chip.setId(ViewCompat.generateViewId());
            if ("0".equals(label)) {
                chip.setText(R.string.peach_string00000311);
            } else {
                chip.setText(label);
            }
            chips.add(chip);
        }
        return chips;
    }

    private void onCallItemLongClick(ChatRoomItemEntity entity) {
        openCallSheet();
    }

    private void showPayPointDialog() {
        // Both buttons share a listener that does nothing, so either one just dismisses the
        // dialog; the text shows this target's sticker price.
        if (pplMap.containsKey(targetId)) {
            PPL ppl = pplMap.get(targetId);
            if (ppl != null) {
                PayPointEntity payPointEntity = ppl.getPayPointEntity();
                if (payPointEntity != null) {
                    int points = payPointEntity.getChatStickers();
                    String message = getString(R.string.peach_string00000276).replaceFirst("##", String.valueOf(points));
                    DialogInterface.OnClickListener listener = (dialog, which) -> {
                    };
                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton(R.string.peach_string00000057, listener)
                            .setNegativeButton(R.string.peach_string00000044, listener)
                            .show();
                }
            }
        }
    }

    /**
     * 取得對方暱稱，無資料時回傳空字串。
     */
    private String getTargetDisplayName() {
        PPL ppl = pplMap.get(targetId);
        return ppl != null ? ppl.getNickname() : "";
    }

    private void openCallSheet() {
        // Closes the keyboard, both input panels and the other two sheets before expanding the
        // call sheet 300 ms later.
        hideKeyboard();
        clearEditFocus();
        resetInputIcons();
        resetInputViews();
        hideCustomizeSheet();
        hideFeedSheet();
        binding.bottomCallLayout.postDelayed(() -> expandCallSheet(), 300);
    }

    /**
     * 淡入顯示訂閱提示，7.5 秒後淡出。
     */
    private void showSubscribeBanner(FeedSubscriptionStatusResponseEntity entity) {
        // Status -2 selects the text that names the target; -1, the only other status that reaches
        // here, uses the generic text.
        boolean isSubscribed = entity.getSubStatus() == -2;
        String text;
        if (isSubscribed) {
            if (getTargetDisplayName() != null) {
                text = getString(R.string.peach_string00000282).replace("##", getTargetDisplayName());
            } else {
                text = "";
            }
        } else {
            text = getString(R.string.peach_string00000168);
        }
        View.OnClickListener listener = view -> onSharedFeedClick(view);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Drawable drawable = Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.icon_forward_white));
        // The forward icon replaces the last character of the text through an ImageSpan.
        builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView bannerView = binding.privateTipTextView;
        bannerView.setText(builder);
        bannerView.setOnClickListener(listener);
        bannerView.setAlpha(0);
        bannerView.setVisibility(View.VISIBLE);
        // Timeline: 500 ms fade-in, a 7.5 s wait after it ends, then a 1 s fade-out that hides the
        // view.
        bannerView.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                subscribeBannerShown = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isDestroyed() || !isFinishing()) {
                    new Handler().postDelayed(() -> fadeOut(), 7500);
                }
            }

            private void fadeOut() {
                binding.privateTipTextView.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!isDestroyed() || !isFinishing()) {
                            subscribeBannerShown = false;
                            binding.privateTipTextView.setVisibility(View.GONE);
                        }
                    }
                }).start();
            }
        }).start();
    }

    private void hideCallSheet() {
        if (callSheetBehavior != null) {
            callSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void addCustomizeMsg(CustomizeMsgEntity customizeMsgEntity) {
        // Appends the phrase returned by the editor to the shared list; the adapter exists only
        // when privateType is 2.
        customizeMsgs.add(customizeMsgEntity);
        if (binding.customizeMsgRecyclerView.getAdapter() != null) {
            binding.customizeMsgRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void showVipTipDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_vip_tip).show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.findViewById(R.id.dialogVipTip_getVipTextView).setOnClickListener(v -> onVipOpenClick(v));
        }
    }

    private void hideCustomizeSheet() {
        if (customizeSheetBehavior != null) {
            customizeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private Void onStickerGroupEvent(String event, ChatStickerEntity entity) {
        if (event == null) {
            return null;
        }
        switch (event) {
            case "ACTION_CLICK_STICKER_GROUP_ITEM":
                selectStickerGroup(entity);
                break;
        }
        return null;
    }

    /**
     * 切換所選貼圖分組，並刷新分組與貼圖清單。
     */
    private void selectStickerGroup(ChatStickerEntity entity) {
        // Selection is by identity: exactly the clicked group object becomes selected and all
        // others are cleared. Unlike onStickerListLoaded, this choice is not written to
        // preferences.
        CollectionsKt.forEachIndexed(stickerGroups, (index, group) -> {
            group.setSelected(group == entity);
            return null;
        });
        if (binding.stickerGroupRecyclerView.getAdapter() != null) {
            binding.stickerGroupRecyclerView.getAdapter().notifyDataSetChanged();
        }
        stickerItems.clear();
        stickerItems.addAll(entity.getImgUrlList());
        if (binding.stickerRecyclerView.getAdapter() != null) {
            binding.stickerRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void showErrorOptions(ChatRoomItemEntity entity) {
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.peach_string00000217), getString(R.string.peach_string00000218)}, (dialog, which) -> onChatItemMenuClick(entity, dialog, which))
                .show();
    }

    /**
     * 失敗訊息選單：0 重送，1 刪除。
     */
    private void onChatItemMenuClick(ChatRoomItemEntity entity, DialogInterface dialog, int which) {
        if (which == 0) {
            // Retry marks the item SENDING and picks a path: audio with a URL sends the chat
            // message directly, audio without one uploads the stored Base64 again, and any other
            // type goes through ChatMessageTask.resend.
            entity.setStatus(ChatRoomItemEntity.SendStatus.SENDING);
            notifyAdapterChanged();
            if (entity.getType() == 4) {
                if (entity.getAudioUrl() != null) {
                    prepareAudioRetry(entity.getAudioUrl(), (int) entity.getAudioDurationMs(), entity);
                } else {
                    sendAudioMessage(entity.getBase64AudioData(), (int) entity.getAudioDurationMs(), entity);
                }
            } else {
                resendItem(entity);
            }
        } else if (which == 1) {
            // Delete removes the item locally only, then re-sorts so the date flag moves to the
            // new oldest item of that day.
            messages.remove(entity);
            sortMessagesByDate();
            notifyAdapterChanged();
        }
    }

    /**
     * 依時間由新到舊排序，並於每日最後一則訊息顯示日期。
     */
    private synchronized void sortMessagesByDate() {
        // Sorts newest first, then groups by calendar day; groupBy keeps list order, so each
        // group's last element is that day's oldest message, which the reversed layout shows at
        // the top of the day. Example: 21:00 and 09:00 on one day and 23:00 the day before give
        // the flag to 09:00 and to 23:00.
        messages.sort((m1, m2) -> Long.compare(m2.getTs(), m1.getTs()));
        Map<String, List<ChatRoomItemEntity>> map = CollectionsKt.groupBy(messages, (entity) -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
            return sdf.format(new Date(entity.getTs()));
        });
        for (List<ChatRoomItemEntity> list : map.values()) {
            if (!list.isEmpty()) {
                // The first item of the day already flagged is cleared before the oldest one is
                // flagged.
                ChatRoomItemEntity firstTs = CollectionsKt.firstOrNull(list, ChatRoomItemEntity::isShowDate);
                if (firstTs != null) {
                    firstTs.setShowDate(false);
                }
                ChatRoomItemEntity lastTs = list.get(list.size() - 1);
                lastTs.setShowDate(true);
            }
        }
    }

    private void hideFeedSheet() {
        if (feedSheetBehavior != null) {
            feedSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void openPurchasePoint() {
        IntentNavigator.openPurchasePoint(this);
    }

    /**
     * 開始錄音，以 AAC 編碼輸出至快取目錄，最長 30 秒。
     */
    private void startRecording() {
        // isRecording is set first so onRecordTouch and onPause see a recording in progress; the
        // catch block reverts it if prepare or start fails.
        isRecording = true;
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        // MediaRecorder returns to its initial state after stop or reset, so source, format,
        // encoder, limit and output file are applied again on every recording.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setMaxDuration(MAX_RECORD_MS);
        // File name is taudio_ plus the current millis with an .aac suffix in the cache directory;
        // clearAudioCache removes files by that prefix.
        audioFile = new File(getCacheDir(), String.format(Locale.US, "taudio_%d.aac", System.currentTimeMillis()));
        mediaRecorder.setOutputFile(audioFile);
        mediaRecorder.setOnInfoListener((mr, what, extra) -> onRecorderInfo(mr, what, extra));
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The freeze view consumes every touch, and the empty click listener makes the state
            // layout consume taps too, so views underneath get no input while recording.
            binding.recordAudioFreezeView.setVisibility(View.VISIBLE);
            binding.recordAudioFreezeView.setOnTouchListener((v, event) -> true);
            binding.audioStateLayout.setVisibility(View.VISIBLE);
            binding.audioStateLayout.setOnClickListener(v -> {
            });
            binding.audioStateTextView.setText(R.string.peach_string00000419);
            binding.audioStateAnimationView.setVisibility(View.VISIBLE);
            binding.audioStateAnimationView.playAnimation();
            binding.audioStateDeleteImageView.setVisibility(View.GONE);
            // The timer is rebound to the countdown label: seconds format, counting down from 30
            // 000 ms.
            timer.resetDisplay();
            timer.bindTextView(binding.recordAudioTimeTextView);
            timer.startTimer();
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.reset();
            isRecording = false;
            resetRecordState();
            audioFile = null;
        }
    }

    private boolean isVipFeatureEnabled() {
        return SessionPrefs.getInstance().getInitEntity().getPrivateType() == 2;
    }

    private Void onStickerEvent(String event, StickerEntity entity) {
        if (event == null) {
            return null;
        }
        switch (event) {
            case "ACTION_CLICK_STICKER_ITEM":
                onStickerSelected(entity);
                break;
        }
        return null;
    }

    private void openFeedFromLimited(ChatRoomItemEntity item) {
        // For limited and new feed items, the feed owner is this user when the message is
        // self-sent and the target otherwise; that id's PPL supplies the name and small picture
        // for the detail screen, and without it nothing happens.
        String memberId = item.getSelf() == 1
                ? SessionPrefs.getInstance().getMemberId() : targetId;
        PPL ppl = pplMap.get(memberId);
        if (ppl != null) {
            String sPic = ppl.getSPic();
            String nickname = ppl.getNickname();
            sendRequest(new OneFeedTask(memberId, item.getFeedId(), new OneFeedTask.OneFeedCallback() {
                @Override
                public void onOneFeedServerError(int errorCode, String errorMessage) {
                    showDialogMessage(errorCode, errorMessage);
                }

                @Override
                public void onEmpty() {
                }

                @Override
                public void onSuccess(FeedListResponseEntity feedEntity, List<ProfileFeedEntity> profileFeedEntities) {
                    feedEntity.setNickname(nickname);
                    feedEntity.setSPic(sPic);
                    // The list-button flag comes from the server response here, while openNewFeed
                    // and openReplyFeedPhoto always pass 1.
                    IntentNavigator.openFeedDetail(ChatRoomActivity.this, feedEntity, profileFeedEntities, 0,
                            memberId, FeedListTask.From.CHAT, feedEntity.getShowListBtn());
                }

                @Override
                public void onOneFeedError(ErrorType errorType) {
                    showNetworkError(errorType, true);
                }
            }));
        }
    }

    private void openProfile() {
        if (isSpecialAccount()) {
            return;
        }
        UserProfileInputDataEntity entity = new UserProfileInputDataEntity();
        entity.setMemberId(targetId);
        PPL ppl = pplMap.get(targetId);
        if (ppl != null) {
            entity.setNickname(ppl.getNickname());
            entity.setPhotoUrl(ppl.getPic());
        }
        IntentNavigator.openUserProfile(this, entity);
    }

    /**
     * 是否被目標封鎖。
     */
    private boolean isBlockedByTarget() {
        PPL ppl = pplMap.get(targetId);
        return ppl != null && ppl.getBlocked() == 1;
    }

    private void openNewFeed(ChatRoomItemEntity item) {
        String memberId = item.getSelf() == 1
                ? SessionPrefs.getInstance().getMemberId() : targetId;
        PPL ppl = pplMap.get(memberId);
        if (ppl != null) {
            String sPic = ppl.getSPic();
            String nickname = ppl.getNickname();
            sendRequest(new OneFeedTask(memberId, item.getFeedId(), new OneFeedTask.OneFeedCallback() {
                @Override
                public void onOneFeedServerError(int errorCode, String errorMessage) {
                    showDialogMessage(errorCode, errorMessage);
                }

                @Override
                public void onEmpty() {
                }

                @Override
                public void onSuccess(FeedListResponseEntity feedEntity, List<ProfileFeedEntity> profileFeedEntities) {
                    feedEntity.setNickname(nickname);
                    feedEntity.setSPic(sPic);
                    IntentNavigator.openFeedDetail(ChatRoomActivity.this, feedEntity, profileFeedEntities, 0,
                            memberId, FeedListTask.From.CHAT, 1);
                }

                @Override
                public void onOneFeedError(ErrorType errorType) {
                    showNetworkError(errorType, true);
                }
            }));
        }
    }

    private void openReplyFeedPhoto(ChatRoomItemEntity item) {
        // Ownership is reversed compared with openNewFeed: for a self-sent item the target's id is
        // used, otherwise this user's own id.
        String memberId = item.getSelf() == 1
                ? targetId : SessionPrefs.getInstance().getMemberId();
        PPL ppl = pplMap.get(memberId);
        if (ppl != null) {
            String sPic = ppl.getSPic();
            String nickname = ppl.getNickname();
            sendRequest(new OneFeedTask(memberId, item.getFeedId(), new OneFeedTask.OneFeedCallback() {
                @Override
                public void onOneFeedServerError(int errorCode, String errorMessage) {
                    showDialogMessage(errorCode, errorMessage);
                }

                @Override
                public void onEmpty() {
                }

                @Override
                public void onSuccess(FeedListResponseEntity feedEntity, List<ProfileFeedEntity> profileFeedEntities) {
                    feedEntity.setNickname(nickname);
                    feedEntity.setSPic(sPic);
                    IntentNavigator.openFeedDetail(ChatRoomActivity.this, feedEntity, profileFeedEntities, 0,
                            memberId, FeedListTask.From.CHAT, 1);
                }

                @Override
                public void onOneFeedError(ErrorType errorType) {
                    showNetworkError(errorType, true);
                }
            }));
        }
    }

    private void openUnlockedFeed(ChatRoomItemEntity item) {
        // Same reversed ownership as openReplyFeedPhoto, but the list-button flag comes from the
        // response.
        String memberId = item.getSelf() == 1
                ? targetId : SessionPrefs.getInstance().getMemberId();
        PPL ppl = pplMap.get(memberId);
        if (ppl != null) {
            String sPic = ppl.getSPic();
            String nickname = ppl.getNickname();
            sendRequest(new OneFeedTask(memberId, item.getFeedId(), new OneFeedTask.OneFeedCallback() {
                @Override
                public void onOneFeedServerError(int errorCode, String errorMessage) {
                    showDialogMessage(errorCode, errorMessage);
                }

                @Override
                public void onEmpty() {
                }

                @Override
                public void onSuccess(FeedListResponseEntity feedEntity, List<ProfileFeedEntity> profileFeedEntities) {
                    feedEntity.setNickname(nickname);
                    feedEntity.setSPic(sPic);
                    IntentNavigator.openFeedDetail(ChatRoomActivity.this, feedEntity, profileFeedEntities, 0,
                            memberId, FeedListTask.From.CHAT, feedEntity.getShowListBtn());
                }

                @Override
                public void onOneFeedError(ErrorType errorType) {
                    showNetworkError(errorType, true);
                }
            }));
        }
    }

    private void openZoomAlbum(String photoUrl) {
        IntentNavigator.openZoomAlbums(this, new String[]{photoUrl}, 0);
    }

    private boolean isFeedFeatureEnabled() {
        // Reads the user's own privateData from the init entity; 1 shows the share layout and, in
        // onCreate, enables subscription and phrase loading.
        return SessionPrefs.getInstance().getInitEntity().getPrivateData() == 1;
    }

    private void onPhotoPicked(Uri photoUri) {
        // Only the URI's path part is passed on, and sendImageMessage decodes it as a file path.
        sendImageMessage(photoUri.getPath());
    }

    private void openContentPhoto(ChatRoomItemEntity item) {
        openZoomAlbum(item.getPhotoUrl());
    }

    private void onTargetProfilePhotoClick() {
        openProfile();
    }

    private void onTextLinkClick(ChatRoomItemEntity entity) {
        Uri uri = Uri.parse(entity.getLinkUrl());
        startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
    }

    private Void onChatItemAction(ChatRoomItemEntity entity, String action) {
        // Null or unknown action strings are ignored; matching is exact and case-sensitive, as
        // switch on String is.
        if (action == null) {
            return null;
        }
        switch (action) {
            case "ACTION_CLICK_CONTENT_PHOTO":
                openContentPhoto(entity);
                break;
            case "ACTION_CLICK_REPLY_FEED_PHOTO":
                openReplyFeedPhoto(entity);
                break;
            case "ACTION_CLICK_TARGET_PROFILE_PHOTO":
                onTargetProfilePhotoClick();
                break;
            case "ACTION_CLICK_OPEN_NEW_FEED":
                openNewFeed(entity);
                break;
            case "ACTION_CLICK_ACCEPT_PRIVATE_PHOTO_BUTTON":
                onAcceptPrivatePhotoClick(entity);
                break;
            case "ACTION_CLICK_LIMITED_FEED_PHOTO":
                openFeedFromLimited(entity);
                break;
            case "ACTION_CLICK_ERROR_VIEW":
                showErrorOptions(entity);
                break;
            case "ACTION_CLICK_ACCEPT_PRIVATE_PHOTO_LINK":
                onAcceptPrivateLinkClick(entity);
                break;
            case "ACTION_LONG_CLICK_CALL_ITEM":
                onCallItemLongClick(entity);
                break;
            case "ACTION_CLICK_TEXT_LINK":
                onTextLinkClick(entity);
                break;
            case "ACTION_CLICK_UNLOCKED_FEED_PHOTO":
                openUnlockedFeed(entity);
                break;
            case "ACTION_CLICK_AUDIO_PLAY_BUTTON":
                playAudioMessage(entity);
                break;
            default:
                break;
        }
        return null;
    }

    private Boolean isChatEvent(EventEntity entity) {
        String id = targetId;
        return "chat".equalsIgnoreCase(entity.getTask()) && id != null && id.equalsIgnoreCase(entity.getOtherUId());
    }

    private Boolean isPointsEvent(EventEntity entity) {
        String id = targetId;
        return "targetPointsCnt".equalsIgnoreCase(entity.getTask()) && id != null
                && id.equalsIgnoreCase(entity.getOtherUId());
    }

    /**
     * 停止錄音，錄音未滿 1 秒則捨棄，否則進入待傳送狀態。
     */
    private void stopRecordingAndSend() {
        // Nothing is sent here: the file is kept and the panel switches to its ready state, after
        // which the send button uploads it.
        isRecording = false;
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
            }
        } catch (Exception ex) {
            mediaRecorder.reset();
        }
        timer.stopTimer();
        binding.recordAudioFreezeView.setVisibility(View.GONE);
        // Each tick adds 250 after displaying, so elapsed runs one step ahead of the shown time. A
        // release at about 0.6 s leaves elapsed at 750 and the clip is discarded; from the tick at
        // 750 ms on it reads 1000 and the clip is kept.
        if (timer.getElapsed() < 1000L) {
            resetRecordState();
        } else {
            binding.recordAudioActionTextView.setText(R.string.peach_string00000418);
            binding.recordAudioRecordButton.setImageResource(R.drawable.icon_upload_recording);
            updateRecordHint();
            binding.audioStateAnimationView.cancelAnimation();
            binding.audioStateAnimationView.setVisibility(View.GONE);
            binding.audioStateDeleteImageView.setVisibility(View.VISIBLE);
            binding.audioStateDeleteImageView.setOnClickListener(v -> onRecordDeleteClick(v));
            binding.sendMsgImageView.setImageResource(R.drawable.icon_chatroom_send_active);
        }
    }

    private void updateRecordHint() {
        // Male users see a hint with this target's per-message price put in place of ##; other
        // users, or a missing PPL or price entity, keep the default hint.
        String hint = getString(R.string.peach_string00000417);
        if (StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender()) && pplMap.containsKey(targetId)) {
            PPL ppl = pplMap.get(targetId);
            if (ppl != null) {
                PayPointEntity payPointEntity = ppl.getPayPointEntity();
                if (payPointEntity != null) {
                    int points = payPointEntity.getChatMsg();
                    hint = getString(R.string.peach_string00000420).replace("##", String.valueOf(points));
                }
            }
        }
        binding.audioStateTextView.setText(hint);
    }

    private void updateInputHint() {
        // Same rule as updateRecordHint, applied to the input box hint.
        String hint = getString(R.string.peach_string00000049);
        if (StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender()) && pplMap.containsKey(targetId)) {
            PPL ppl = pplMap.get(targetId);
            if (ppl != null) {
                PayPointEntity payPointEntity = ppl.getPayPointEntity();
                if (payPointEntity != null) {
                    int points = payPointEntity.getChatMsg();
                    hint = getString(R.string.peach_string00000260).replace("##", String.valueOf(points));
                }
            }
        }
        binding.msgEditText.setHint(hint);
    }

    /**
     * 標題顯示對方暱稱與認證 / 鑽石圖示，子標題顯示上線時間。
     */
    private void updateTitleArea() {
        // Returns early until the target's PPL is known; callers run it again after each merge
        // into pplMap.
        PPL ppl = pplMap.get(targetId);
        if (ppl == null) {
            return;
        }
        String nickname = ppl.getNickname();
        boolean real = ppl.getRealVerify() == 1;
        boolean vip = targetVip == 1;
        SpannableStringBuilder title = new SpannableStringBuilder(nickname);
        String fallbackNote = " ";
        // Each badge is a space carrying an ImageSpan, so the verified badge and then the
        // subscribed badge follow the nickname.
        if (real) {
            title.append(" ", new ImageSpan(this, R.drawable.icon_real_s), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (vip) {
            title.append(" ", new ImageSpan(this, R.drawable.icon_diamond_s), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binding.toolbar.setTitle(title);
        String gender = SessionPrefs.getInstance().getInitEntity().getGender();
        SessionPrefs.getInstance().getInitEntity().getPrivateData();
        // No subtitle for the special account or when the last-login time is 0.
        String subtitle = !isSpecialAccount() && ppl.getLastLoginTs() > 0L
                ? TimeFormatter.formatLastOnline(this, ppl.getLastLoginTs()) : null;
        binding.toolbar.setSubtitle(subtitle);
        int privateType = SessionPrefs.getInstance().getInitEntity().getPrivateType();
        if (!isSpecialAccount() && StringUtils.isFemale(gender) && privateType > 0) {
            // The first ## takes priceCount and the next remaining ## takes sharedNote, or a
            // single space when it is null. Example: a template A##B## with priceCount 30 and
            // sharedNote "5" becomes A30B5.
            String pointText = StringsKt.replaceFirst(getString(R.string.peach_string00000277), "##",
                    String.valueOf(priceCount), true);
            String note = sharedNote;
            pointText = StringsKt.replaceFirst(pointText, "##", note != null ? note : fallbackNote, true);
            binding.pointTipTextView.setText(pointText);
            binding.pointTipTextView.setVisibility(View.VISIBLE);
        } else {
            binding.pointTipTextView.setVisibility(View.GONE);
        }
        updateMenuItems();
    }

    private void updateMenuItems() {
        // The menu is cleared and rebuilt on each call, so its icons follow the current pplMap and
        // chatRoomState; nothing is inflated before any PPL data exists or while the target has
        // blocked this user.
        binding.toolbar.getMenu().clear();
        if (isSpecialAccount()) {
            return;
        }
        if (!pplMap.isEmpty() && !isBlockedByTarget()) {
            binding.toolbar.inflateMenu(R.menu.menu_chat_room);
            if (pplMap.containsKey(targetId)) {
                PPL ppl = pplMap.get(targetId);
                MenuItem albumItem = binding.toolbar.getMenu().findItem(R.id.menuChatRoom_actionAlbumItem);
                if (albumItem != null) {
                    InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();
                    // The album item gets the picture-list icon only when both this user and the
                    // target have privateData 1.
                    albumItem.setIcon(ppl != null && initEntity.getPrivateData() == 1 && ppl.getPrivateData() == 1
                            ? R.drawable.icon_chatroom_pic_list
                            : R.drawable.icon_chatroom_album);
                }
                MenuItem pinItem = binding.toolbar.getMenu().findItem(R.id.menuChatRoom_actionPinItem);
                if (pinItem != null) {
                    pinItem.setIcon(chatRoomState == 1 ? R.drawable.icon_pin_sel : R.drawable.icon_pin_nor);
                }
            }
        }
    }

    private void notifyAdapterChanged() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 撥打前檢查是否需顯示通話提示或 VIP 提示。
     */
    private void startCall(int callType) {
        // Male users who still have the tip on for this call type see a dialog first: VIP users
        // get the price tip, which can go on to the call, while non-VIP users get a VIP prompt and
        // no call. Everyone else calls at once; nothing happens without an init entity.
        InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();
        if (initEntity != null) {
            if (StringUtils.isMale(initEntity.getGender()) && AppPreferences.getInstance().isShowCallTip(callType)) {
                if (SessionPrefs.getInstance().getInitEntity().getVIP() == 1) {
                    showCallTipDialog(callType);
                } else {
                    showVipTipDialog();
                }
            } else {
                requestCall(callType);
            }
        }
    }

    private void requestCall(int callType) {
        sendRequest(new CallTask(callType, targetId, this));
    }

    private void requestReplyPicAuth(ChatRoomItemEntity entity) {
        sendRequest(new ReplyPicAuthTask(targetId, entity.getFeedId(), this));
    }

    private void sendAudioMessage(String audioData, int durationMs, ChatRoomItemEntity entity) {
        sendRequest(new AddChatAudioTask(audioData, durationMs, entity, this));
    }

    private void releaseSendFeedListener() {
        // Drops the listener set in setupFeedSheet, whose anonymous class refers back to this
        // activity and its binding.
        SendFeedFragment fragment = (SendFeedFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activityChatRoom_bottomSheetSendFeedFragment);
        if (fragment != null) {
            fragment.setListener(null);
        }
    }

    private void init() {
        // Reads the three launch extras; a missing target id makes onCreate finish the activity
        // without inflating anything.
        Intent intent = getIntent();
        if (intent != null) {
            targetId = intent.getStringExtra("INPUT_STRING_TARGET_ID");
            openAlbumOnLoad = intent.getBooleanExtra("INPUT_BOOLEAN_GO_ALBUM", false);
            sharedFeed = (ProfileFeedEntity) intent.getSerializableExtra("INPUT_PROFILE_FEED_ENTITY");
        }
    }

    @Override
    public void onStickerListFailCode(int errorCode) {
        showErrorCode(errorCode, "");
    }

    @Override
    public void onHeartBeat(HeartBeatDataEntity entity, HashMap<String, PPL> map) {
        // PPL data from the broadcast is merged first so the title, hints and block check below
        // already use it.
        pplMap.putAll(map);
        // Only events whose task is "chat" or "targetPointsCnt" and whose member id equals targetId,
        // ignoring case, apply to this room.
        List<EventEntity> chatEvents = CollectionsKt.filter(entity.getEventList(), event -> isChatEvent(event));
        List<EventEntity> pointsEvents = CollectionsKt.filter(entity.getEventList(), event -> isPointsEvent(event));
        if (!chatEvents.isEmpty()) {
            for (EventEntity event : chatEvents) {
                // Events are matched to existing messages by uid ignoring case: a known uid
                // updates that entity in place, an unknown one appends a new entity, and the later
                // sort moves appended items to their timestamp position.
                ChatRoomItemEntity existing = CollectionsKt.firstOrNull(messages, item -> {
                    String msgId = item.getUId();
                    return msgId != null && msgId.equalsIgnoreCase(event.getDetailUId());
                });
                if (existing == null) {
                    messages.add(event.toChatRoomItemEntity());
                    continue;
                }
                event.fillChatRoomItemEntity(existing);
            }
            // Title, hint, order and scroll are refreshed only when at least one chat event
            // applied to this room.
            updateTitleArea();
            updateInputHint();
            sortMessagesByDate();
            notifyAdapterChanged();
            binding.recyclerView.scrollToPosition(0);
        }
        if (!pointsEvents.isEmpty()) {
            for (EventEntity event : pointsEvents) {
                // Each points event overwrites priceCount and sharedNote, so the last one in the
                // list wins.
                priceCount = event.getPoint();
                sharedNote = event.getShowPoints();
                updateTitleArea();
            }
        }
        // The block state is checked on every heartbeat, switching between the blocked view and
        // the content view.
        if (isBlockedByTarget()) {
            showBlockedState();
        } else {
            showChatContent();
        }
    }

    @Override
    public void onFeedSubscriptionError(ErrorType type) {
        showNetworkError(type, true);
    }

    @Override
    public void onCallError(ErrorType type) {
        dismissProgressDialog();
        showNetworkError(type, true);
    }

    @Override
    public void onUserProfileLoaded(UserProfileDataEntity entity, List<ProfileFeedEntity> list, String s) {
        userProfile = entity;
        // Each profile load rebuilds the call sheet's status, icons and listeners from the new
        // data.
        setupCallSheet();
    }

    @Override
    public void onUserProfileFail(int errorCode, String message) {
        showDialogMessage(errorCode, message);
    }

    @Override
    public void onChatRoomEmpty(HashMap<String, PPL> map, ChatRoomResponseEntity entity) {
        // An empty result on the first load clears any old messages, while a result after a cursor
        // keeps the pages already loaded; the footer is then told there are no more pages.
        if (prevCursor == null) {
            messages.clear();
        }
        // Header fields are copied before pplMap is merged and the block check runs, the same
        // order as in the other load callbacks.
        priceCount = entity.getTargetPointsCnt();
        sharedNote = entity.getShowPoints();
        targetVip = entity.getSubscribe();
        chatRoomState = entity.getFavorite();
        pplMap.putAll(map);
        if (isBlockedByTarget()) {
            showBlockedState();
        } else {
            showChatContent();
            pollingBroadcast.setHasMore(false);
            if (pplMap.containsKey(targetId)) {
                updateTitleArea();
                refreshSharedNoteText();
            }
            updateInputHint();
            notifyAdapterChanged();
            // openAlbumOnLoad is consumed once, after PPL data exists, so openAlbum can find the
            // target.
            if (openAlbumOnLoad) {
                openAlbumOnLoad = false;
                openAlbum();
            }
        }
    }

    @Override
    public void onServerError(int errorCode, String message) {
        dismissProgressDialog();
        showDialogMessage(errorCode, message);
    }

    @Override
    public void onStickerListLoaded(List<ChatStickerEntity> list) {
        // A null or empty list changes nothing, leaving stickerGroups as it was.
        if (list != null && !list.isEmpty()) {
            if (stickerGroups == null) {
                stickerGroups = new ArrayList<>();
            }
            stickerGroups.clear();
            stickerGroups.addAll(list);
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            String selectedGroupId = preferences.getString("selectedGroupId", "");
            // The last chosen group is restored by id from this activity's preferences; if it is
            // gone, the first group is used and its id saved.
            int foundIndex = CollectionsKt.indexOfFirst(stickerGroups, group -> group.getSId().equals(selectedGroupId));
            int index = foundIndex >= 0 ? foundIndex : 0;
            ChatStickerEntity group = stickerGroups.get(index);
            group.setSelected(true);
            preferences.edit().putString("selectedGroupId", group.getSId()).apply();
            stickerItems.clear();
            stickerItems.addAll(group.getImgUrlList());
            setupStickerTabs();
            setupStickerGrid();
            updatePayPointBadge();
        }
    }

    @Override
    public void onChatRoomError(ErrorType type) {
        hideLoadingView();
        showNetworkError(type, !messages.isEmpty());
    }

    @Override
    public void onListLoaded(List<CustomizeMsgEntity> list) {
        // Refills the list instance that the phrase adapter holds.
        customizeMsgs.clear();
        customizeMsgs.addAll(list);
        if (binding.customizeMsgRecyclerView.getAdapter() != null) {
            binding.customizeMsgRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSendFail(int errorCode, String message, ChatRoomItemEntity entity) {
        showErrorCode(errorCode, message);
        entity.setStatus(ChatRoomItemEntity.SendStatus.FAILED);
        if (chatAdapter != null) {
            chatAdapter.notifyItemChanged(messages.indexOf(entity));
        }
    }

    @Override
    public void onReplyPicAuthError(ErrorType type, ChatRoomItemEntity entity) {
        notifyAdapterChanged();
        showNetworkError(type, true);
    }

    @Override
    public void onChatAudioAdded(AddChatAudioResponseEntity entity, int durationMs, ChatRoomItemEntity item) {
        // The upload finished: the server URL is attached to the same entity and the chat message
        // is sent next.
        prepareAudioRetry(entity.getUrl(), durationMs, item);
    }

    @Override
    public void onFeedSubscriptionFail(int errorCode, String message) {
        showDialogMessage(errorCode, message);
    }

    @Override
    public void onAddFavoriteFail(int errorCode, String message) {
        showDialogMessage(errorCode, message);
    }

    @Override
    public void onReplyPicAuthSuccess() {
    }

    @Override
    public void onStickerListError(ErrorType type) {
        showNetworkError(type, true);
    }

    @Override
    public void onAddFavoriteSuccess() {
        // Local state, the pin icon and the pin broadcast are updated only after the server
        // confirms the change.
        chatRoomState = 1;
        updateMenuItems();
        BroadcastSender.sendPinChanged(this, targetId, 1);
    }

    @Override
    public void onListRequestError(ErrorType type) {
        showNetworkError(type, true);
    }

    @Override
    public void onDelFavoriteError(ErrorType type) {
        showNetworkError(type, true);
    }

    @Override
    public void onChatRoomNetworkError(ErrorType type) {
        hideLoadingView();
        showNetworkError(type, false);
    }

    @Override
    public void onSendError(ErrorType type, ChatRoomItemEntity entity) {
        showNetworkError(type, true);
        entity.setStatus(ChatRoomItemEntity.SendStatus.FAILED);
        if (chatAdapter != null) {
            chatAdapter.notifyItemChanged(messages.indexOf(entity));
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in_duration_300,
                R.anim.activity_alpha_out_duration_300);
    }

    @Override
    public void onChatRoomFail(int errorCode, String message) {
        hideLoadingView();
        showDialogMessage(errorCode, message);
    }

    @Override
    public void onDelFavoriteFail(int errorCode, String message) {
        showDialogMessage(errorCode, message);
    }

    @Override
    public void onDelFavoriteSuccess() {
        chatRoomState = 0;
        updateMenuItems();
        BroadcastSender.sendPinChanged(this, targetId, 0);
    }

    @Override
    public void onChatRoomLoaded(List<ChatRoomItemEntity> list, HashMap<String, PPL> map, ChatRoomResponseEntity entity) {
        // prevCursor goes back to null here, so a later loadChatRoomPrev requests without a cursor
        // and its response clears the list first. Unlike onChatRoomPageLoaded, no scroll listener
        // is attached.
        if (prevCursor == null) {
            messages.clear();
        }
        messages.addAll(list);
        prevCursor = null;
        priceCount = entity.getTargetPointsCnt();
        sharedNote = entity.getShowPoints();
        targetVip = entity.getSubscribe();
        chatRoomState = entity.getFavorite();
        pplMap.putAll(map);
        if (isBlockedByTarget()) {
            showBlockedState();
        } else {
            showChatContent();
            pollingBroadcast.setHasMore(false);
            if (pplMap.containsKey(targetId)) {
                updateTitleArea();
                refreshSharedNoteText();
            }
            updateInputHint();
            sortMessagesByDate();
            notifyAdapterChanged();
            showContentView();
            if (openAlbumOnLoad) {
                openAlbumOnLoad = false;
                openAlbum();
            }
        }
    }

    @Override
    public void onBlockUser(Intent intent) {
        // Leaves the room only when the blocked member is this target; broadcasts about other
        // members are ignored.
        String memberId = intent.getStringExtra("OUTPUT_STRING_MEMBER_ID");
        if (memberId != null && memberId.equals(targetId)) {
            finish();
        }
    }

    @Override
    public void onSendSuccess(ChatRoomItemEntity entity) {
        notifyAdapterChanged();
        int type = entity.getType();
        if (type != 4) {
            if (type == 7) {
                sharedFeed = null;
                refreshSharedFeed();
            }
        } else {
            resetRecordState();
        }
    }

    @Override
    public void onReplyPicAuthFail(int errorCode, ChatRoomItemEntity entity) {
        notifyAdapterChanged();
        showErrorCode(errorCode, "");
    }

    @Override
    public void onChatRoomFailCode(int errorCode) {
        hideLoadingView();
        showErrorCode(errorCode, "");
    }

    @Override
    public void onAddFavoriteError(ErrorType type) {
        showNetworkError(type, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is the saved-phrase editor; every result, including this one, is then also
        // passed to the photo picker.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            addCustomizeMsg((CustomizeMsgEntity) data.getSerializableExtra("OUTPUT_CUSTOMIZE_MSG_ENTITY"));
        }
        PhotoPicker picker = mediaPicker;
        if (picker != null) {
            picker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time in this order: feed sheet, phrase sheet, call sheet,
        // recording panel with any recording discarded, sticker panel, and only then the screen.
        if (feedSheetBehavior != null && feedSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideFeedSheet();
        } else if (customizeSheetBehavior != null && customizeSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideCustomizeSheet();
        } else if (callSheetBehavior != null && callSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideCallSheet();
        } else if (binding.recordAudioImageView.isSelected()) {
            stopRecording();
            resetInputIcons();
        } else if (binding.stickerImageView.isSelected()) {
            resetInputViews();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening fade transition; finish applies the matching pair on exit.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300,
                R.anim.activity_alpha_out_duration_300);
        init();
        String id = targetId;
        // Without a target id nothing is inflated and the activity finishes at once.
        if (id != null && !id.isEmpty()) {
            binding = ActivityChatRoomBinding.inflate(getLayoutInflater());
            setStatusBarColor(R.color.toolbar);
            setContentView(binding.getRoot());
            setupLoadingView(R.id.activityChatRoom_recyclerView);
            setupViews();
            // Registers for heartbeat and block broadcasts, undone in onDestroy; the unread reset,
            // the first history page and the profile are then requested.
            BroadcastReceiverHelper.register(this);
            clearUnread();
            loadChatRoomPrev();
            loadUserProfile();
            if (!isSpecialAccount() && isFeedFeatureEnabled()) {
                loadFeedSubscription();
                loadCustomizeList();
            }
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timer ticks and references are dropped, cached media files deleted and the
        // fragment listener cleared.
        RecordTimerHandler handler = timer;
        if (handler != null) {
            handler.release();
        }
        clearCacheFiles();
        releaseSendFeedListener();
        BroadcastReceiverHelper.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A recording in progress is discarded, playback stopped, and the current chat target
        // cleared in AppPreferences until onResume sets it again.
        if (isRecording) {
            stopRecording();
        }
        if (exoPlayer != null) {
            timer.stopTimer();
            exoPlayer.stop();
        }
        AppPreferences.getInstance().setChattingTargetId("");
        clearUnread();
        hideKeyboard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on the code of the last call request and only when every result is granted; 30
        // maps to a voice call, 31 to video, and any other code is ignored.
        if (requestCode == pendingRequestCode && permissions.length > 0
                && ArraysKt.all(grantResults, result -> result == PackageManager.PERMISSION_GRANTED)) {
            int callType;
            if (pendingRequestCode == 30) {
                callType = 1;
            } else if (pendingRequestCode == 31) {
                callType = 2;
            } else {
                return;
            }
            startCall(callType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPreferences.getInstance().setChattingTargetId(targetId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The recorder and player are released and set to null; startRecording and
        // playAudioMessage create new ones on demand.
        MediaRecorder recorder = mediaRecorder;
        if (recorder != null) {
            recorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        SimpleExoPlayer player = exoPlayer;
        if (player != null) {
            // A playing clip's row is reset to IDLE with its full length shown, since the player
            // holding its position is about to be released.
            if (playingEntity != null) {
                playingEntity.setAudioCurrentDuration(timer.formatTime(player.getDuration()));
                playingEntity.setAudioCurrentDurationMs(0L);
                playingEntity.setPlayStatus(ChatRoomItemEntity.AudioPlayStatus.IDLE);
                if (chatAdapter != null) {
                    chatAdapter.notifyItemChanged(messages.indexOf(playingEntity));
                }
            }
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public void onChatRoomPageLoaded(List<ChatRoomItemEntity> list, String cursor, HashMap<String, PPL> map, ChatRoomResponseEntity entity) {
        // Pages are appended in arrival order and the returned cursor is kept for the next
        // request.
        if (prevCursor == null) {
            messages.clear();
        }
        messages.addAll(list);
        prevCursor = cursor;
        priceCount = entity.getTargetPointsCnt();
        sharedNote = entity.getShowPoints();
        targetVip = entity.getSubscribe();
        chatRoomState = entity.getFavorite();
        pplMap.putAll(map);
        if (isBlockedByTarget()) {
            showBlockedState();
        } else {
            showChatContent();
            // With fewer than 10 messages in total, the next page is fetched at once and the UI
            // refresh waits for that response; from 10 on, content is shown and the scroll
            // listener attached. Example: a first page of 4 triggers another load, and after a
            // second page of 8, 12 messages are shown.
            if (messages.size() < 10) {
                loadChatRoomPrev();
            } else {
                pollingBroadcast.setHasMore(true);
                if (pplMap.containsKey(targetId)) {
                    updateTitleArea();
                    refreshSharedNoteText();
                }
                updateInputHint();
                sortMessagesByDate();
                notifyAdapterChanged();
                showContentView();
                binding.recyclerView.setCustomRecyclerViewScrollListener(this);
                if (openAlbumOnLoad) {
                    openAlbumOnLoad = false;
                    openAlbum();
                }
            }
        }
    }

    @Override
    public void onListServerError(int errorCode, String message) {
        showErrorCode(errorCode, "");
    }

    @Override
    public void onCalled(CallEntity entity) {
        dismissProgressDialog();
        if (pplMap.containsKey(targetId)) {
            PPL ppl = pplMap.get(targetId);
            if (ppl != null) {
                IntentNavigator.openCall(this, targetId, ppl.getSPic(), ppl.getNickname(), entity, CallActivity.CallRole.CALLER);
            }
        }
    }

    @Override
    public void onScrollUpdate(CustomRecyclerView view, boolean reachedEnd) {
        // The listener is removed before loading so repeated scroll events don't request the same
        // page twice; onChatRoomPageLoaded attaches it again.
        if (reachedEnd) {
            view.setCustomRecyclerViewScrollListener(null);
            loadChatRoomPrev();
        }
    }

    @Override
    public void onUserProfileError(ErrorType type) {
        showNetworkError(type, true);
    }

    @Override
    public void onFeedSubscriptionStatus(FeedSubscriptionStatusResponseEntity entity) {
        // Status -2 and -1 show the banner and a subscribe view with one background, 0 shows it
        // with another background and sends a subscription message on tap, 1 hides the subscribe
        // view; any other status leaves the views as they were.
        if (isFeedFeatureEnabled()) {
            binding.shareLayout.setVisibility(View.VISIBLE);
            int status = entity.getSubStatus();
            if (status == -2 || status == -1) {
                if (!subscribeBannerShown) {
                    showSubscribeBanner(entity);
                }
                binding.shareLayoutTextView.setText(R.string.peach_string00000047);
                binding.shareLayoutImageView.setImageResource(R.drawable.icon_chatroom_share);
                binding.shareLayoutSubscribeView.setVisibility(View.VISIBLE);
                binding.shareLayoutSubscribeView.setBackgroundResource(R.drawable.bg_black_2_round16);
                binding.shareLayoutSubscribeView.setOnClickListener(v -> onSubscribeBannerClick(entity, v));
            } else if (status == 0) {
                binding.shareLayoutTextView.setText(R.string.peach_string00000047);
                binding.shareLayoutImageView.setImageResource(R.drawable.icon_chatroom_share);
                binding.shareLayoutSubscribeView.setVisibility(View.VISIBLE);
                binding.shareLayoutSubscribeView.setBackgroundResource(R.drawable.bg_peach_1_round16);
                binding.shareLayoutSubscribeView.setOnClickListener(v -> onFeedSubscriptionStatusUpdated(entity, v));
            } else if (status == 1) {
                binding.shareLayoutTextView.setText(R.string.peach_string00000164);
                binding.shareLayoutImageView.setImageResource(R.drawable.icon_diamond);
                binding.shareLayoutSubscribeView.setVisibility(View.GONE);
            }
        } else {
            binding.shareLayout.setVisibility(View.GONE);
        }
    }

    /* 訂閱提示是否正在顯示 */
    private boolean subscribeBannerShown;
    /**
     * Target point count from the latest room response or points event; it fills the first ## of
     * the price tip.
     */
    private int priceCount;
    /**
     * Null until the first non-empty sticker list arrives; showStickerMode uses the null to decide
     * whether to request the list.
     */
    private List<ChatStickerEntity> stickerGroups;
    /**
     * Created in setupPhotoButton; onActivityResult forwards every result to it.
     */
    private PhotoPicker mediaPicker;
    /**
     * Shared with CustomizeMsgAdapter, so it is only ever mutated in place.
     */
    private ArrayList<CustomizeMsgEntity> customizeMsgs = new ArrayList<>();
    /**
     * Text from the response's show-points field; it fills the second ## of the price tip.
     */
    private String sharedNote = "";
    /**
     * Told whether more pages remain: true after a page response with at least 10 messages, false
     * after a full or empty room response.
     */
    private LoadingFooterItem pollingBroadcast = new LoadingFooterItem();

    /**
     * Set by the call buttons and passed to requestPermissions.
     */
    private String[] pendingPermissions;

    /**
     * Request code of the last call permission request; onRequestPermissionsResult compares
     * against it to pick the call type.
     */
    private int pendingRequestCode;

    /**
     * Subscribe flag from the room response; 1 adds the diamond badge to the title.
     */
    private int targetVip;
    /**
     * Created lazily in startRecording and released and nulled in onStop.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Non-null while a recording is pending; the send button then uploads it instead of sending
     * text.
     */
    private File audioFile;
    /**
     * True between a successful start and any stop path; touch release and onPause read it.
     */
    private boolean isRecording;
    /**
     * Created lazily in playAudioMessage and released in onStop.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Item the player last handled, so a new play request, a recording start or onStop can reset
     * that row.
     */
    private ChatRoomItemEntity playingEntity;
    /**
     * Read from the launch intent; non-null turns text sends into feed replies, and it is cleared
     * by the close button or a successful reply.
     */
    private ProfileFeedEntity sharedFeed;

    /**
     * Forwards the picked photo URI to onPhotoPicked.
     */
    private PhotoPicker.PhotoPickListener photoPickListener = uri -> onPhotoPicked(uri);
    /**
     * Set on profile load; the call sheet and the call tip price read it.
     */
    private UserProfileDataEntity userProfile;
    /**
     * Each sheet behavior stays null when its sheet was not set up; the hide, expand and back
     * handlers check for null.
     */
    private BottomSheetBehavior<ConstraintLayout> feedSheetBehavior;
    private BottomSheetBehavior<ConstraintLayout> customizeSheetBehavior;
    private BottomSheetBehavior<ConstraintLayout> callSheetBehavior;

    /**
     * 錄音倒數與語音播放進度之計時器，每 250 毫秒更新一次。
     */
    private static class RecordTimerHandler extends Handler {
        /**
         * Uptime when a run starts; each tick is scheduled at startTime plus elapsed, so handler
         * delays don't add up over a run.
         */
        private long startTime;
        /**
         * Advanced by 250 after each tick's display, so it is one step ahead of the value shown.
         */
        private long elapsed;
        /**
         * Label for the recording countdown; null in playback mode, where onTick is used instead.
         */
        private TextView textView;
        /* 0：秒數格式，1：分:秒格式 */
        private int format;
        /**
         * When true, formatTime shows 30 000 minus the given value.
         */
        private boolean countDown;
        /**
         * Playback callback run on each display; null in recording mode.
         */
        private Function0<Void> onTick;
        /**
         * Ticks stop once elapsed reaches it: 30 000 ms for recording, 3 600 000 ms for playback.
         */
        private long maxDuration;

        public RecordTimerHandler() {
            // Bound to the main looper so handleMessage and the callbacks it runs can touch views.
            super(Looper.getMainLooper());
        }

        private void removeAllMessages() {
            // Clears every message code the handler uses, so each public call starts from an empty
            // queue.
            removeMessages(0);
            removeMessages(1);
            removeMessages(2);
            removeMessages(10);
        }

        private void display(String text) {
            // Writes to the label when bound and then runs the playback callback when set.
            TextView view = textView;
            if (view != null) {
                view.setText(text);
            }
            Function0<Void> callback = onTick;
            if (callback != null) {
                callback.invoke();
            }
        }

        long getElapsed() {
            return elapsed;
        }

        void release() {
            // Drops pending ticks and both references so no further view updates happen after the
            // screen is gone.
            removeAllMessages();
            textView = null;
            onTick = null;
        }

        String formatTime(long ms) {
            // Examples: a countdown at 12 500 ms shows 17s, since 30 000 minus 12 500 is 17 500
            // and seconds are truncated; playback at 75 000 ms shows 01:15. Any format other than
            // 0 or 1 yields an empty string.
            if (countDown) {
                ms = 30000L - ms;
            }
            switch (format) {
                case 0:
                    return ms / 1000L + "s";
                case 1:
                    return String.format(Locale.US, "%02d:%02d", ms / 60000L, ms % 60000L / 1000L);
                default:
                    return "";
            }
        }

        void resetDisplay() {
            removeAllMessages();
            // Shows the zero value for the current mode without scheduling any ticks.
            sendEmptyMessage(0);
        }

        void resumeTicking() {
            // Continues with the kept startTime and elapsed instead of starting a new run at zero.
            removeAllMessages();
            sendEmptyMessage(10);
        }

        void bindTextView(TextView view) {
            // Switches to recording mode: label target, seconds format, countdown, 30 s limit.
            textView = view;
            onTick = null;
            format = 0;
            countDown = true;
            maxDuration = 30000L;
        }

        void bindPlayback(Function0<Void> callback) {
            // Switches to playback mode: callback target, mm:ss format, counting up, one-hour
            // limit.
            onTick = callback;
            textView = null;
            format = 1;
            countDown = false;
            maxDuration = 3600000L;
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            // Codes: 0 resets elapsed and shows zero, 1 starts a run at the current uptime, 2
            // redraws the current value without scheduling, 10 draws and schedules the next tick
            // or, at the limit, a final 2.
            switch (message.what) {
                case 0:
                    elapsed = 0L;
                    display(formatTime(0L));
                    break;
                case 1:
                    startTime = SystemClock.uptimeMillis();
                    elapsed = 0L;
                    display(formatTime(0L));
                    elapsed += 250L;
                    sendMessageAtTime(obtainMessage(10), startTime + elapsed);
                    break;
                case 2:
                    display(formatTime(elapsed));
                    break;
                case 10:
                    display(formatTime(elapsed));
                    elapsed += 250L;
                    long next = startTime + elapsed;
                    // Recording example: the tick that raises elapsed to 30 000 schedules message
                    // 2 instead of 10, so the countdown ends showing 0s.
                    if (elapsed >= maxDuration) {
                        sendEmptyMessageAtTime(2, next);
                    } else {
                        sendEmptyMessageAtTime(10, next);
                    }
                    break;
                default:
                    break;
            }
        }

        void startTimer() {
            // Starts a fresh run through message 1 after clearing the queue.
            removeAllMessages();
            sendEmptyMessage(1);
        }

        void stopTimer() {
            // Leaves elapsed unchanged and shows it once more; getElapsed then reports that value.
            removeAllMessages();
            sendEmptyMessage(2);
        }
    }
}
