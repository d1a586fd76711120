/*
 * Shows one member's profile page. The launching intent carries a JSON input entity, which decides
 * whether the page is the signed-in member's own, and a shared-element photo transition runs;
 * after a short delay the profile is requested from the server. The success callback stores the
 * profile, photo URLs and feed entries in fields and fills the page sections in one pass through
 * populateViews. From then on, toolbar colors, the bottom call bar and menu items follow the app
 * bar offset, the scroll position and the like state. Broadcast listeners, registered in onCreate
 * and unregistered in onDestroy, react to likes, blocks, reports, edits and feed changes by
 * updating fields, reloading or finishing. A call passes through a permission check, an optional
 * tip or purchase dialog, and then a call task whose callback opens the call screen.
 */
package com.sysaza.activity.profile;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.transition.TransitionSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.base.BaseFragment;
import com.sysaza.activity.base.BaseFragmentPagerAdapter;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.call.CallActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.activity.profile.feed.ProfileFeedAdapter;
import com.sysaza.binding.ActivityUserProfileBinding;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.ProfileStore;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.DeviceInfo;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.helper.BlockUserHelper;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.helper.LikeDislikeHelper;
import com.sysaza.helper.ReportHelper;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.MirrorInterpolator;
import com.sysaza.ui.PageStateProgressView;
import com.sysaza.ui.recyclerview.CustomRecyclerView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.ui.viewpager.CustomViewPager;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.call.CallTask;
import com.sysaza.webservice.file.UserProfileTask;
import com.sysaza.webservice.task.call.entity.CallEntity;
import com.sysaza.webservice.task.feed.FeedListTask;
import com.sysaza.webservice.task.feed.entity.FeedListResponseEntity;
import com.sysaza.webservice.task.init.entity.InitEntity;
import com.sysaza.webservice.task.like.LikeDislikeTask;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;
import com.sysaza.webservice.task.profile.entity.UserProfileDataEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public class UserProfileActivity extends SessionBaseActivity implements View.OnClickListener,
        AppBarLayout.OnOffsetChangedListener,
        ViewPager.OnPageChangeListener,
        BroadcastReceiverHelper.RefreshAllDataListener,
        BroadcastReceiverHelper.ReportSuccessListener,
        BroadcastReceiverHelper.BlockUserListener,
        BroadcastReceiverHelper.LikeDislikeSuccessListener,
        BroadcastReceiverHelper.EditProfileListener,
        UserProfileTask.Callback,
        PhotoFragment.PhotoFragmentListener,
        ProfileFeedAdapter.FeedItemListener,
        BroadcastReceiverHelper.DeleteFeedListener,
        NestedScrollView.OnScrollChangeListener,
        BroadcastReceiverHelper.RatingFeedListener,
        BroadcastReceiverHelper.FeedUnlockListener,
        CallTask.CallCallback {

    /**
     * Video calls need both permissions; onVideoCallClicked checks and requests them together
     * under request code 31.
     */
    private static final String[] callPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Audio calls need only the microphone; onAudioCallClicked requests it under request code 30.
     */
    private static final String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    private ActivityUserProfileBinding binding;

    /**
     * Parsed from the intent in parseInputData, and the activity finishes if it is missing. Later
     * steps change it in place: the nickname, the photo position and the changed-position flag.
     * onBackPressed sends it back out in a broadcast.
     */
    private UserProfileInputDataEntity inputData;
    /**
     * Stays null until the first onSuccess. Menu preparation, setupToolbar, updateFollowButton and
     * onScrollDelta check for null, while the populate helpers expect it to be set.
     */
    private UserProfileDataEntity profileData;
    /**
     * Created the first time the feed strip is visible. It wraps the feedEntities list itself, so
     * later clear and addAll calls show up after notifyDataSetChanged.
     */
    private ItemTypeAdapter feedAdapter;

    /**
     * Seeded with the intent's photo in parseInputData so the cover and transition can draw before
     * the server answers; updatePhotos replaces it with the server list.
     */
    private final List<String> photoUrls = new ArrayList<>();
    /**
     * The same list instance is handed to ProfileFeedAdapter, so it is only ever cleared and
     * refilled, never reassigned.
     */
    private final List<ProfileFeedEntity> feedEntities = new ArrayList<>();

    /**
     * Each animator is built on first use and then reused; every start runs from its fixed start
     * value to its end value.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * The bottom call bar; it stays null until setupBottomBar runs, which happens after the
     * profile has loaded.
     */
    private View bottomBar;

    /**
     * Previous scroll position, kept so onScrollChange can turn absolute positions into deltas.
     */
    private int lastScrollY;
    /**
     * Remembers which call type asked for permissions: onRequestPermissionsResult maps 31 to
     * startCall(2) and 30 to startCall(1).
     */
    private int pendingPermissionRequestCode;
    /**
     * Previous app bar offset, kept so onOffsetChanged can compute a delta in the same way as
     * lastScrollY.
     */
    private int lastVerticalOffset;

    private boolean isSelf;
    /**
     * True only when another member's page was opened fresh with a photo URL. When false, loading
     * shows a spinner and back finishes at once without the photo return steps; likes, edits and
     * reloads set it to false.
     */
    private boolean needsRefresh = true;
    /**
     * Cursor returned with the feed; an empty value or "-1" is treated as having no further page.
     */
    private String feedCursor;



    /**
     * Example: online 1, videoCall 1, voiceCall 0 and calling 0 give the online text, an active
     * and clickable video icon, and a grey phone icon with no listener.
     */
    private void setupBottomBar() {

        bottomBar = binding.bottomLinearLayout;
        // Starts 110 dp below its resting place, the same distance the show and hide animators
        // use, so showBottomBar in onSuccess slides it up.
        bottomBar.setTranslationY(DisplayUtils.dpToPx(this,110));

        //如果是自己就隐藏底部聊天栏
        bottomBar.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        // On the member's own page there are no call or chat buttons, and onScrollDelta ignores a
        // bar that is GONE.
        if (isSelf) return;

        Integer voiceApproveStatus = profileData.getVoiceCall();
        boolean isVoiceConnected = voiceApproveStatus == 1;

        Integer videoApproveStatus = profileData.getVideoCall();
        boolean isVideoConnected = videoApproveStatus == 1;

        Integer callingStatus = profileData.getCalling();
        boolean isCalling = callingStatus == 1;

        Integer onlineStatus = profileData.getOnline();
        boolean isOnline = onlineStatus == 1;

        // 准备变量定义
        String textStatus;
        int statusIcon;
        int videoCallIcon;
        int voiceCallIcon;

        // The calling state is checked before the online state, so a member in a call shows the
        // busy text and grey icons even while online.
        if (isCalling) {
            // 使用中 (忙线)
            textStatus = getString(R.string.peach_string00000441);
            statusIcon = R.drawable.icon_chat_occupied;

            // 按钮状态：全灰
            videoCallIcon = R.drawable.icon_chat_c_ircle_video_off;
            voiceCallIcon = R.drawable.icon_chat_c_ircle_phone_off;

        } else if (isOnline) {
            // 在线
            textStatus = getString(R.string.peach_string00000351);
            statusIcon = R.drawable.icon_chat_online;

            // 按钮状态：根据权限开启 (换图)
            videoCallIcon = isVideoConnected ? R.drawable.icon_chat_c_ircle_video : R.drawable.icon_chat_c_ircle_video_off;
            voiceCallIcon = isVoiceConnected ? R.drawable.icon_chat_c_ircle_phone : R.drawable.icon_chat_c_ircle_phone_off;

        } else {
            // 离线
            textStatus = getString(R.string.peach_string00000439);
            statusIcon = R.drawable.icon_chat_offline;

            // 按钮状态：离线时也是全灰
            videoCallIcon = R.drawable.icon_chat_c_ircle_video_off;
            voiceCallIcon = R.drawable.icon_chat_c_ircle_phone_off;
        }


        binding.onlineStatusTextView.setText(textStatus);
        binding.onlineStatusTextView.setCompoundDrawablesWithIntrinsicBounds(statusIcon, 0, 0, 0);

        // 2. 设置视频按钮
        binding.bottomCallVideoImageView.setImageResource(videoCallIcon);
        // 按钮可以点击的条件：必须在线 AND 对方允许视频
        boolean canClickVideo = isOnline && isVideoConnected;

        // Passing null clears a listener left by an earlier pass, since populateViews runs again
        // on every reload.
        binding.bottomCallVideoImageView.setOnClickListener(canClickVideo ? this::onVideoCallClicked : null);
        // 3. 设置语音按钮
        binding.bottomCallVoiceImageView.setImageResource(voiceCallIcon);
        // 按钮可以点击的条件：必须在线 AND 对方允许语音
        boolean canClickVoice = isOnline && isVoiceConnected;

        binding.bottomCallVoiceImageView.setOnClickListener(canClickVoice ? this::onAudioCallClicked : null);

        // 4. 消息按钮 (永远可点)
        binding.bottomCallChatImageView.setOnClickListener(this::onSendMessageClicked);
    }

    protected void setStatusBarColorRes(@ColorRes int color) {
        getWindow().setStatusBarColor(getResources().getColor(color));
    }

    /**
     * Replaces all system UI visibility flags with only the light-status-bar flag or with none, so
     * other flags set on the decor view are cleared.
     */
    private void setLightStatusBar(boolean isLightStatusBar){
        if(isLightStatusBar){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

    }

    /**
     * Before the profile loads, the title comes from the intent's nickname; onSuccess copies the
     * server nickname into inputData before populateViews calls this again.
     */
    private void setupToolbar() {
        Toolbar toolbar = binding.toolbar;
        // 使用暱称作为标题
        if (inputData != null &&
                !StringUtils.isEmpty(inputData.getNickname())) {
            toolbar.setTitle(inputData.getNickname());
        }

        ImageView realIconImageView = binding.realIconImageView;

        // The verification badge stays hidden until a loaded profile reports realVerify 1.
        realIconImageView.setVisibility(profileData != null && profileData.getRealVerify() == 1 ? View.VISIBLE : View.GONE);
        setSupportActionBar(toolbar);

    }

    /**
     * The tag holds the URL last loaded, so selecting a page that shows the same URL does not
     * reload it; before the first load the tag is null and String.valueOf gives "null".
     */
    private void updateCoverPhoto(int position) {
        FrescoImageView imageView = binding.transitionPhotoFrescoImageView;
        imageView.setVisibility(photoUrls.isEmpty() ? View.GONE : View.VISIBLE);
        // Gives the cover the transition name that pairs it as the shared element for the enter
        // and return transitions set in setupTransitions.
        imageView.setTransitionName("TRANSITION_ANIMATION_PHOTO");

        // An empty list or an out-of-range position leaves the current image as it is.
        if (!photoUrls.isEmpty() && position < photoUrls.size() && !StringUtils.isEqualIgnoreCase(photoUrls.get(position), String.valueOf(imageView.getTag()))) {
            String url = photoUrls.get(position);
            imageView.setTag(url);
            imageView.setImageUrl(url);
            imageView.loadImage();
        }
    }

    /**
     * The age is put in place of "##" in the template and joined to the city name with a middle
     * dot; with age 25 and city Lyon the result is the filled template, then "・Lyon".
     */
    private void setupBasicInfo() {

        String summary = String.format("%s・%s",
                getString(R.string.peach_string00000389).replace("##", String.valueOf(profileData.getAge())),
                profileData.getCityName()
        );
        binding.viewUserProfileInclude.userDataTextView.setText(summary);


    }
    private void setupUserId() {


        binding.viewUserProfileInclude.userMemberIdTextView.setOnClickListener(this);
        // The ID shown and copied comes from inputData, not profileData, so it is available before
        // the profile loads; tapping it reaches copyMemberId through onClick.
        String idText = String.format("%s%s" , getString(R.string.peach_string00000076) , inputData.getMemberId());
        binding.viewUserProfileInclude.userMemberIdTextView.setText(idText);

    }

    /**
     * The voice and video rows share one visibility rule: with voice 0 and video 12 minutes, both
     * rows are visible and the voice row shows "0".
     */
    private void setupVideoMinutes() {
        // 显示视频通话分钟数
        binding.viewUserProfileInclude.videoLinearLayout.setVisibility(
                profileData.getCallVoiceMin() > 0 ||
                        profileData.getCallVideoMin() > 0 ? View.VISIBLE : View.GONE
        );
        binding.viewUserProfileInclude.videoMinTextView.setText(
                String.valueOf(profileData.getCallVideoMin())
        );
    }

    private void setupVoiceMinutes() {
        // 显示语音通话分钟数
        binding.viewUserProfileInclude.voiceLinearLayout.setVisibility(
                profileData.getCallVoiceMin() > 0 ||
                        profileData.getCallVideoMin() > 0 ? View.VISIBLE : View.GONE
        );
        binding.viewUserProfileInclude.voiceMinuteTextView.setText(
                String.valueOf(profileData.getCallVoiceMin())
        );
    }

    /**
     * A non-empty server list replaces photoUrls. Otherwise, on the member's own page, the
     * session's own picture is appended without clearing, so a photo seeded from the intent stays
     * first; on another member's page the list is left unchanged.
     */
    private void updatePhotos(UserProfileDataEntity profileData) {
        List<String> pictures = profileData.getPicList();
        if (pictures != null && !pictures.isEmpty()) {
            photoUrls.clear();
            photoUrls.addAll(pictures);
        } else if (isSelf) {
            photoUrls.add(SessionPrefs.getInstance().getInitEntity().getPic());
        }
    }

    /**
     * Returns the URL at the pager position kept in inputData, or an empty string when that
     * position is negative or past the end; onBackPressed then falls back to the first photo.
     */
    private String currentPhotoUrl() {
        int photoPosition = inputData.getPhotoPosition();
        if (photoPosition >= 0 && photoUrls != null && !photoUrls.isEmpty() && photoPosition < photoUrls.size()) {
            return photoUrls.get(photoPosition);
        }
        return "";
    }

    /**
     * Slides the bar from 0 to 110 dp over 250 ms after a 50 ms delay. If the content is already
     * scrolled to the bottom when the slide ends, the bar comes straight back.
     */
    private void hideBottomBar(){
        if (hideAnimator == null) {
            int distance = DisplayUtils.dpToPx(this, 110);


            ObjectAnimator anim2 = ObjectAnimator.ofFloat(
                    bottomBar, "translationY",
                    0, distance
            );
            anim2.setDuration(250).setStartDelay(50);

            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(anim2);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isScrolledToBottom()) showBottomBar();
                }
            });
        }
        hideAnimator.start();
    }

    /**
     * Used only while going back: moves the scroll content from its current offset to 300 dp down
     * over 200 ms, the reverse of slideInContent.
     */
    private void slideOutContent() {
        View contentView = binding.nestedScrollView;
        ObjectAnimator slideInContent = ObjectAnimator.ofFloat(
                contentView, "translationY",
                contentView.getTranslationY(), DisplayUtils.dpToPx(this,300)
        );

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(slideInContent);
        animatorSet.start();

    }
    /**
     * Returns false, and onCreate then finishes, when there is no intent, no JSON extra, or Gson
     * yields null. Example: a fresh launch for another member with a photo URL sets needsRefresh
     * true; the same launch after a configuration change, with saved state present, leaves it
     * false.
     */
    private boolean parseInputData(Bundle savedInstanceState) {
        if (getIntent() == null) return false;
        String jsonData = getIntent().getStringExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY");
        if (StringUtils.isEmpty(jsonData)) return false;
        inputData = new Gson().fromJson(jsonData, UserProfileInputDataEntity.class);
        if (inputData == null) return false;

        // Member IDs are compared ignoring case, the same way every broadcast handler below
        // matches IDs.
        isSelf = StringUtils.isEqualIgnoreCase(SessionPrefs.getInstance().getMemberId(), inputData.getMemberId());
        String photoUrl = inputData.getPhotoUrl();

        needsRefresh = false;
        if (!StringUtils.isEmpty(photoUrl)) {
            photoUrls.add(photoUrl);
            needsRefresh = savedInstanceState == null && !isSelf;
        }

        return true;
    }

    /**
     * Counts as the bottom when the scroll offset plus the visible height reaches the content
     * height minus 50 dp. Example at density 3: content 2000 px, visible 900 px, scrollY 950 gives
     * 1850 ≥ 2000 − 150, so true.
     */
    private boolean isScrolledToBottom() {
        FrameLayout v = binding.nestedScrollView;
        View contentView = v.getChildAt(0);
        if (contentView != null) {
            Rect r = new Rect();
            contentView.getLocalVisibleRect(r);
            int diff = contentView.getHeight();
            return v.getScrollY() + r.height() >= diff - DisplayUtils.dpToPx(this,50);
        }
        return false;
    }

    private void onVideoCallClicked(View view) {

        // Taps too close together are dropped before any permission work.
        if (isDoubleClick()) return;
        boolean allGranted = true;
        for (String permission : callPermissions) {
            // The &= keeps the result false once any permission is missing.
            allGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }

        if (!allGranted) {
            pendingPermissionRequestCode = 31;
            // 请求权限
            ActivityCompat.requestPermissions(this, callPermissions, pendingPermissionRequestCode);
            return;
        }

        // Type 2 is used for video throughout: showCallTipDialog reads the video price for it, and
        // request code 31 maps back to it.
        startCall(2);
    }

    private void onAudioCallClicked(View view) {

        if (isDoubleClick()) return;
        boolean allGranted = true;
        for (String permission : audioPermissions) {
            allGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }

        if (!allGranted) {
            pendingPermissionRequestCode = 30;
            // 请求权限
            ActivityCompat.requestPermissions(this, audioPermissions, pendingPermissionRequestCode);
            return;
        }

        startCall(1);
    }

    private void onSendMessageClicked(View view) {
        // Only reachable after setupBottomBar has set the listener, which happens after
        // profileData is loaded.
        IntentNavigator.openChatRoom(this, profileData.getMemberId());
    }

    /**
     * Records that the tip for this call type should not show again, so the next startCall of that
     * type skips the dialog, and then places the call.
     */
    private void onCallTipConfirmed(AlertDialog dialog, int type, View view) {

        dialog.cancel();

        AppPreferences.getInstance().setShowCallTip(false, type);

        requestCall(type);
    }


    private void onGetVipClicked(View view) {
        IntentNavigator.openPurchasePoint(this);
    }

    /**
     * 操作按钮的点击事件
     */
    private void onLikeClicked() {
        // On the member's own page the action button opens profile editing. Elsewhere it sends
        // only LIKE, because updateFollowButton removes the listener once the member is liked;
        // unliking goes through the menu.
        if (isSelf) {
            // 自己点击的时候就去编辑资料
            IntentNavigator.openEditProfile(this);
            return;
        }

        LikeDislikeHelper.likeOrDislike(this,
                LikeDislikeHelper.LikeDislikeFromWherePageType.PROFILE_PAGE,
                LikeDislikeTask.LikeDislikeActionType.LIKE,
                profileData.getMemberId(), "");
    }

    /**
     * Shared by the app bar offset and the nested scroll; a positive delta means the content moved
     * up. Nothing happens before the profile loads or on the member's own page, where the bar is
     * GONE.
     */
    private void onScrollDelta(int delta) {
        if (profileData == null || bottomBar.getVisibility() == View.GONE)
            return;

        boolean isScrolledToBottom = isScrolledToBottom();
        // At the bottom of the content the bar is always brought back, whatever the direction of
        // the delta.
        if (isScrolledToBottom) {
            if (bottomBar.getTranslationY() > 0) showBottomBar();
            return;
        }

        if (showAnimator != null && showAnimator.isRunning()) return;
        if (hideAnimator != null && hideAnimator.isRunning()) return;
        // Small movements are ignored: at density 3, 4 dp is 12 px, so |delta| of 3 (squared 9) is
        // skipped and 4 (squared 16) counts.
        if (delta * delta <= DisplayUtils.dpToPx(this,4)) return;
        // Hiding starts only from the fully shown bar and showing only from an offset bar, so
        // repeated deltas in one direction do not restart an animator.
        if (delta > 0 && bottomBar.getTranslationY() == 0)
            hideBottomBar();
        else if (delta < 0 && bottomBar.getTranslationY() > 0)
            showBottomBar();
    }

    private void copyMemberId() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the ID with an empty clip label, then confirms with a long toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("", inputData.getMemberId()));
        Toast.makeText(UserProfileActivity.this, R.string.peach_string00000154 , Toast.LENGTH_LONG).show();
    }

    /**
     * Without a session init entity nothing happens. Male members whose tip flag for this type is
     * still set see a dialog first: paid members get the cost tip, others get the purchase prompt
     * and no call is placed. Everyone else calls at once.
     */
    private void startCall(int type) {
        InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();
        if (initEntity == null) return;

        if (StringUtils.isMale(initEntity.getGender()) && AppPreferences.getInstance().isShowCallTip(type)) {
            if (SessionPrefs.getInstance().getInitEntity().getPaid() == 1) {
                showCallTipDialog(type);
            } else {
                showVipTipDialog();
            }
        } else {
            requestCall(type);
        }
    }

    /**
     * Ignores broadcasts without an entity or for another member. Otherwise the first feed with
     * the same ID is replaced in place; the adapter is refreshed even when no ID matched.
     */
    private void updateFeedFromIntent(Intent data) {
        ProfileFeedEntity feedEntity = (ProfileFeedEntity) data.getSerializableExtra("FEED_ENTITY");
        String targetId = data.getStringExtra("INPUT_STRING_TARGET_ID");
        if (feedEntity == null || !StringUtils.isEqualIgnoreCase(targetId, inputData.getMemberId()))
            return;

        for (ProfileFeedEntity entity : feedEntities) {
            if (StringUtils.isEqualIgnoreCase(entity.getFeedId(), feedEntity.getFeedId())) {
                int index = feedEntities.indexOf(entity);
                feedEntities.set(index, feedEntity);
                break;
            }
        }
        if (feedAdapter != null)
            feedAdapter.notifyDataSetChanged();
    }


    private void requestCall(int type) {

        // Uses the loaded profile's ID; the answer arrives at onCalled or onCallError.
        String memberId = profileData.getMemberId();

        sendRequest(new CallTask(type, memberId, this));
    }

    private void loadProfile() {
        // The answer is handled by onSuccess, onProfileFailure or onProfileError, which this
        // activity implements as the task callback.
        sendRequest(new UserProfileTask(this, inputData.getMemberId()));
    }



    /**
     * Attached in onResume and detached in onPause, so offset changes drive the toolbar and bottom
     * bar only while the page is in the foreground.
     */
    private void setOffsetListener(boolean attach) {
        if (attach) {
            binding.appBarLayout.addOnOffsetChangedListener(this);
        } else {
            binding.appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    private void setupTransitions() {

        // 部分设备改用软件渲染
        if(DeviceInfo.isLegacyDevice()) {
            getRootView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //设定转场动画
        overridePendingTransition(R.anim.activity_alpha_in_duration_300,R.anim.activity_alpha_out_duration_300);

        int duration = 200;

        // Both the enter and return transitions use the Drawee transition set with center crop at
        // both ends and 200 ms, so the Fresco image scales during the shared-element move.
        TransitionSet shareElementEnterTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP);

        shareElementEnterTransition.setDuration(duration);
        getWindow().setSharedElementEnterTransition(shareElementEnterTransition);

        TransitionSet shareElementReturnTransition = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP);
        shareElementReturnTransition.setDuration(duration);
        getWindow().setSharedElementReturnTransition(shareElementReturnTransition);

        // Brings the scroll content back to zero offset after the transition has started.
        slideInContent();
    }

    /**
     * Always slides from 110 dp to 0 over 200 ms, even from a partly moved bar. If a hide left the
     * bar offset while the content sits at the bottom, the end listener starts it again.
     */
    private void showBottomBar() {
        if (showAnimator == null) {
            int duration = 200;
            int distance = DisplayUtils.dpToPx(this, 110);

            ObjectAnimator anim1 = ObjectAnimator.ofFloat(
                    bottomBar, "translationY",
                    distance, 0
            );
            anim1.setDuration(duration);

            showAnimator = new AnimatorSet();
            showAnimator.playTogether(anim1);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isScrolledToBottom() && bottomBar != null && bottomBar.getTranslationY() > 0)
                        showBottomBar();
                }
            });
        }
        showAnimator.start();
    }

    /**
     * Picks the voice or video price by type and puts it in place of "##" in the template,
     * spanning its length. Example: for a template like "Costs ## points" and price 30, mark is 6
     * and endMark 8, so "30" is colored and set to 20 sp.
     */
    private void showCallTipDialog(int type) {
        String callPoint = "";

        switch (type) {
            case 1:
                callPoint = String.valueOf(profileData.getPayPointEntity().getCallVoice());
                break;
            case 2:
                callPoint = String.valueOf(profileData.getPayPointEntity().getCallVideo());
                break;
        }

        String string = getString(R.string.peach_string00000487);
        int length = callPoint.length();
        int mark = string.indexOf("##");
        int endMark = mark + length;

        string = string.replace("##", callPoint);
        SpannableString spannableString = new SpannableString(string);

        //填充颜色的位置和颜色
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.peach_1)), mark, endMark, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(20, true), mark, endMark, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The views are looked up after show() because the dialog inflates its custom layout while
        // it is being shown.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_call_tip)
                .show();


        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the dialog layout draw its own shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView subtitleTextView = window.findViewById(R.id.dialogCallTip_subtitleTextView);
            subtitleTextView.setText(spannableString);
            View callTextView = window.findViewById(R.id.dialogCallTip_callTextView);
            callTextView.setOnClickListener(view -> onCallTipConfirmed(dialog, type, view));
        }

    }



    /**
     * Moves the pager and the cover together by 50 px over 150 ms, shaped by the mirror
     * interpolator; true moves toward −50 px and false toward +50 px.
     */
    private void animatePhotoSlide(boolean previous) {
        int distance = 50;

        ObjectAnimator pagerX = ObjectAnimator.ofFloat(
                binding.pictureViewPager, "translationX",
                0, previous ? -distance : distance
        );

        ObjectAnimator cover = ObjectAnimator.ofFloat(
                binding.transitionPhotoFrescoImageView, "translationX",
                0, previous ? -distance : distance
        );

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.playTogether(pagerX, cover);
        animatorSet.setInterpolator(new MirrorInterpolator());
        animatorSet.start();
    }

    /**
     * Fades in the content view that bindContentView registered in onCreate; if none is bound,
     * nothing happens.
     */
    private void fadeInOverlay() {
        View view = getContentView();
        if (view == null) return;
        ObjectAnimator viewFadeIn = ObjectAnimator.ofFloat(
                view, "alpha",
                0, 1
        );
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(viewFadeIn);
        animatorSet.start();


    }
    /**
     * The about title and text are hidden together when the brief is empty.
     */
    private void setupBio() {
        String brief = profileData.getBrief();

        //如果对方没有写关于我的信息就隐藏关于我
        binding.viewUserProfileInclude.aboutTitleTextView.setVisibility(StringUtils.isEmpty(brief) ?
                View.GONE : View.VISIBLE);

        binding.viewUserProfileInclude.aboutTextView.setVisibility(StringUtils.isEmpty(brief) ?
                View.GONE : View.VISIBLE);

        binding.viewUserProfileInclude.aboutTextView.setText(profileData.getBrief());
    }

    /**
     * Moves the scroll content from its current offset back to 0 over 200 ms, after a 100 ms
     * delay.
     */
    private void slideInContent() {
        View contentView = binding.nestedScrollView;
        ObjectAnimator slideInContent = ObjectAnimator.ofFloat(
                contentView, "translationY",
                contentView.getTranslationY(), 0
        );

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(100);
        animatorSet.setDuration(200);
        animatorSet.playTogether(slideInContent);
        animatorSet.start();

    }


    /**
     * The listener is set again on every call and removed only in the liked state, so a later
     * dislike broadcast makes the button clickable again. On the member's own page the button is
     * an edit button.
     */
    private void updateFollowButton() {
        TextView actionTextView = binding.actionTextView;
        actionTextView.setOnClickListener(this);

        //四个变量代表 操作按钮的背景 图片 文字 颜色
        int background;
        int icon;
        int text;
        int color;

        if (isSelf) {
            background = R.drawable.button_peach_1_transparent_black_round16;
            icon = R.drawable.icon_me_edit;
            text = R.string.peach_string00000061;
            color = R.color.white_0;

        } else if (profileData != null && profileData.getIsLike() == 1) {
            // 标记为已关注
            actionTextView.setOnClickListener(null);    // 關注後需要移除監聽器

            background = R.drawable.bg_white_0_round16;
            icon = 0;
            text = R.string.peach_string00000077;
            color = R.color.black_2;

        } else {
            // 标记为未关注
            background = R.drawable.button_white_0_transparent_black_round16;
            icon = R.drawable.icon_list_like;
            text = R.string.peach_string00000180;
            color = R.color.peach_1;

        }
        actionTextView.setBackgroundResource(background);
        actionTextView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        actionTextView.setText(text);
        actionTextView.setTextColor(getResources().getColor(color));

    }

    private void showVipTipDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_vip_tip)
                .show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View getVipTextView = window.findViewById(R.id.dialogVipTip_getVipTextView);
            getVipTextView.setOnClickListener(this::onGetVipClicked);
        }
    }

    /**
     * The action button shows only while the first photo is selected.
     */
    private void updateFollowButtonVisibility(int position) {
        int visibility = position == 0 ? View.VISIBLE : View.GONE;
        binding.actionTextView.setVisibility(visibility);
    }

    /**
     * Makes the collapsing area as tall as the screen so the photo pager fills it. The bar
     * expands, with animation, only when there are photos; with none it collapses without
     * animation.
     */
    private void setupCollapsingToolbar() {
        CollapsingToolbarLayout collapsingToolbarLayout = binding.collapsingToolbarLayout;
        collapsingToolbarLayout.setTitleEnabled(false);

        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        layoutParams.height = DisplayUtils.getScreenHeight(this);
        boolean hasExpandImage = !photoUrls.isEmpty();
        binding.appBarLayout.setExpanded(hasExpandImage, hasExpandImage);
    }

    private void setupZodiac() {
        binding.viewUserProfileInclude.constellationTextView.setText(profileData.getZodiac());
    }
    /**
     * Called from onSuccess, so it runs on the first load and again on every reload; it sets up
     * the toolbar first and the bottom bar last.
     */
    private void populateViews() {



        setupCollapsingToolbar();
        setupToolbar();

        // 填充头像墙
        setupPhotoPager();


        // 填充关注文本和图案
        updateFollowButton();

        // 朋友圈快捷菜单栏
        setupFeedRecyclerView();

        // 填充粉丝数
        setupFansCount();

        // 填充动态数
        setupFeedCount();

        // 填充语音通话分钟数
        setupVoiceMinutes();

        // 填充视频通话分钟数
        setupVideoMinutes();

        // 填充星座
        setupZodiac();

        // 填充关于我
        setupBio();



        // 填充基础资料
        setupBasicInfo();



        // 填充用戶 ID
        setupUserId();

        // 填充底部欄的聯絡方式
        setupBottomBar();
    }



    private void setupFansCount() {
        // 显示粉丝数
        View fansCountLinearLayout = binding.viewUserProfileInclude.fansCountLinearLayout;
        // Fan and feed counts appear only on the member's own page; taps go through onClick.
        fansCountLinearLayout.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        fansCountLinearLayout.setOnClickListener(this);
        binding.viewUserProfileInclude.fansCountTextView.setText(String.valueOf(profileData.getFansCnt()));
    }

    private void setupFeedCount() {


        View feedCountLinearLayout = binding.viewUserProfileInclude.feedCountLinearLayout;
        feedCountLinearLayout.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        feedCountLinearLayout.setOnClickListener(this);
        // 显示发了多少条动态
        binding.viewUserProfileInclude.feedCountTextView.setText(String.valueOf(profileData.getFeedCnt()));
    }

    /**
     * The feed strip shows only on another member's page that has feed entries. The adapter is
     * attached once and later calls only notify it, while the layout manager is set again on each
     * pass.
     */
    private void setupFeedRecyclerView() {
        boolean visible = !isSelf && feedEntities != null && !feedEntities.isEmpty();
        CustomRecyclerView feedRecyclerView = binding.viewUserProfileInclude.feedCustomRecyclerView;
        feedRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        feedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        feedRecyclerView.setNestedScrollingEnabled(false);


        if (visible) {
            if (feedAdapter == null) {
                List<ItemTypeAdapter.ItemType> items = new ArrayList<>();
                items.add(new ProfileFeedAdapter(this, feedEntities));
                feedAdapter = new ItemTypeAdapter(this, items);
                feedRecyclerView.setAdapter(feedAdapter);
            }

            feedAdapter.notifyDataSetChanged();
        }


    }

    private void setupScrollListener() {
        binding.nestedScrollView.setOnScrollChangeListener(this);
    }

    /**
     * Sets up only what the intent data allows before the profile arrives: the scroll listener,
     * the collapsing area, the toolbar title and the first cover photo.
     */
    private void initViews() {
        setupScrollListener();
        setupCollapsingToolbar();
        setupToolbar();
        updateCoverPhoto(0);
    }

    private void setPhotoPageIndex(int position) {

        //这个page State Progress View就是个从左往右的进度条
        binding.pageStateProgressView.setCurrentPageIndex(position);
    }
    /**
     * The progress bar shows only with two or more photos, and INVISIBLE keeps its space. Each
     * photo becomes a fragment holding its URL and index.
     */
    private void setupPhotoPager() {
        binding.pageStateProgressView.setVisibility(photoUrls.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        binding.pageStateProgressView.setPageCount(photoUrls.size());
        List<BaseFragment> fragments = new ArrayList<>();

        for (int i = 0; i < photoUrls.size(); i++) {
            PhotoFragment photoFragment = new PhotoFragment();
            Bundle bundle = new Bundle();
            bundle.putString(PhotoFragment.INPUT_PHOTO_URL , photoUrls.get(i));
            bundle.putInt(PhotoFragment.INPUT_POSITION , i);
            bundle.putBoolean(PhotoFragment.INPUT_CAN_CLICK_CHANGE_PHOTO_VIEW , true);
            photoFragment.setArguments(bundle);

            fragments.add(photoFragment);
        }

        CustomViewPager pictureViewPager = binding.pictureViewPager;
        pictureViewPager.addOnPageChangeListener(this);
        // Keeps every page alive: 3 photos give a limit of 2. With one photo the value 0 is below
        // what ViewPager accepts, and ViewPager raises it to its default.
        pictureViewPager.setOffscreenPageLimit(fragments.size() - 1);
        pictureViewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // Restores the position kept in inputData, which onPageSelected updates as the user
        // swipes.
        pictureViewPager.setCurrentItem(inputData.getPhotoPosition());
    }

    @Override
    public void onEditProfileSuccess() {
        onRefreshAllData();
    }

    @Override
    public void onCallError(@NonNull ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    /**
     * On another member's page, the last feed entry is flagged when more pages exist, so tapping
     * it opens the full album. The list is then refilled in place, the photos and nickname
     * updated, and the menu rebuilt so onPrepareOptionsMenu sees profileData before the views are
     * filled.
     */
    @Override
    public void onSuccess(UserProfileDataEntity userProfileDataEntity, List<ProfileFeedEntity> feedEntities, String feedCursor) {
        profileData = userProfileDataEntity;
        this.feedCursor = feedCursor;

        if (isSelf) {
            ProfileStore.getInstance().setProfile(userProfileDataEntity);
        }else {
            //判断是否还有下一页
            boolean isLastPage = StringUtils.isEmpty(feedCursor) || feedCursor.equals("-1");
            if(feedEntities != null && !feedEntities.isEmpty() && !isLastPage) {
                //如果有下一页就把最后一项标记为true
                feedEntities.get(feedEntities.size() - 1).setFeedListHasNextPage(true);
            }
        }

        this.feedEntities.clear();
        if (feedEntities != null){
            this.feedEntities.addAll(feedEntities);
        }

        if(userProfileDataEntity != null){
            updatePhotos(userProfileDataEntity);
            inputData.setNickname(userProfileDataEntity.getNickname());
        }

        invalidateOptionsMenu();
        populateViews();
        showContent();
        fadeInOverlay();
        showBottomBar();
    }

    @Override
    public void onServerError(int httpStatus, String error) {
        dismissProgressDialog();
        showDialogMessage(httpStatus, error);
    }

    @Override
    protected void onRetry() {
        // Shows the spinner only when no photo was passed in for another member's page; in that
        // case the cover photo is already on screen.
        if (!needsRefresh) {
            showLoading();
        }

        loadProfile();
    }

    @Override
    public void onProfileFailure(int failureCode, String error) {
        hideLoading();
        showDialogMessage(failureCode,error);
        showMessage(error);

    }

    @Override
    public void onProfileError(@NonNull ErrorType errorType) {
        hideLoading();
        showNetworkError(errorType , false);

    }

    /**
     * Moves from index by position. Example: with 3 photos, index 2 and position 1 give 3, which
     * is out of range, so the app bar turns white and the bounce plays. With one photo nothing
     * happens.
     */
    @Override
    public void onPhotoNavigate(int index, int position) {
        if (photoUrls == null || photoUrls.isEmpty())
            return;


        if (photoUrls.size() > 1) {
            int newIndex = index + position;

            // 超出范围时只播放回弹动画
            if (newIndex < 0 || newIndex >= photoUrls.size()) {
                binding.appBarLayout.setBackgroundColor(
                        getResources().getColor(R.color.white_0));

                animatePhotoSlide(position > 0);
                return;
            }

            // 切换期间禁止触摸滑动
            CustomViewPager pictureViewPager = binding.pictureViewPager;
            // Touch stays disabled until onPageScrollStateChanged reports the pager is idle.
            pictureViewPager.setCanTouch(false);
            pictureViewPager.setCurrentItem(newIndex);
        }
    }

    @Override
    public void onPhotoTapped(int index, String photoUrl) {
        //点击头像监听者
    }

    @Override
    public void onFeedUnlock(Intent data) {
        updateFeedFromIntent(data);
    }

    @Override
    public void onLikeDislikeSuccess(Intent data) {
        // 標記時確認用戶 ID是否爲該頁用戶 ID，否則略過結果
        String id = data.getStringExtra("OUTPUT_STRING_MEMBER_ID");
        if (!StringUtils.isEqualIgnoreCase(id, inputData.getMemberId())) return;

        boolean isLike = data.getBooleanExtra("OUTPUT_BOOLEAN_IS_LIKE", false);

        // Liked is stored as 1 and not liked as −1, matching the == 1 checks elsewhere.
        if (profileData != null)
            profileData.setIsLike(isLike ? 1 : -1);

        // After a like change, back finishes directly instead of running the photo return steps.
        needsRefresh = false;

        invalidateOptionsMenu();
        updateFollowButton();
    }

    @Override
    public void finish() {
        // Sets the fade animations after super.finish() so they apply to this exit as well.
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in_duration_300,R.anim.activity_alpha_out_duration_300);
    }

    @Override
    public void onBlockUser(Intent data) {
        String id = data.getStringExtra("OUTPUT_STRING_MEMBER_ID");
        if (!StringUtils.isEqualIgnoreCase(id, inputData.getMemberId())) {

            return;
        }

        // A blocked member's profile closes, as it does after a report.
        finish();
    }

    @Override
    public void onRatingFeed(Intent data) {
        updateFeedFromIntent(data);
    }

    @Override
    public void onFeedDeleted(Intent data) {
        onRefreshAllData();
    }

    @Override
    public void onReportSuccess(Intent data) {
        // 僅針對該用戶的檢舉結果進行關閉頁面
        String reportID = data.getStringExtra("OUTPUT_STRING_MEMBER_ID");
        if (StringUtils.isEqualIgnoreCase(reportID, inputData.getMemberId()))
            finish();
    }

    @Override
    public void onItemClick(int position) {

        // Drops rapid taps and positions outside the list.
        if (isDoubleClick() || position < 0 || feedEntities == null || position >= feedEntities.size())
            return;

        // The entry flagged in onSuccess opens the album. Any other entry opens the feed detail at
        // that index with the whole list, the cursor and profile fields, and the first photo or an
        // empty string.
        if (feedEntities.get(position).isFeedListHasNextPage()) {
            IntentNavigator.openChatAlbum(this, FeedListTask.From.FILE.getValue(), profileData.getMemberId(), profileData.getNickname(), currentPhotoUrl(),true);
        } else {
            FeedListResponseEntity entity = new FeedListResponseEntity();
            entity.setNickname(profileData.getNickname());
            entity.setLastPostTs(profileData.getLastLoginTs());
            entity.setLastTs(feedCursor);
            entity.setRatingRate(profileData.getRatingRate());
            entity.setSubUrl(profileData.getSubUrl());
            entity.setSubEnable(profileData.getSubEnable());

            String firstPhotoUrl = CollectionsKt.firstOrNull(photoUrls);
            entity.setSPic(firstPhotoUrl == null ? "" : firstPhotoUrl);

            IntentNavigator.openFeedDetail(this, entity, feedEntities, position, profileData.getMemberId(), FeedListTask.From.FILE, 0);
        }


    }

    @Override
    public void onBackPressed() {

        // A page opened without a photo, or one changed by a like or reload, closes at once
        // without the photo return steps.
        if  (!needsRefresh) {
            finish();
            return;
        }

        final CustomViewPager pictureViewPager = binding.pictureViewPager;

        // When the caller asked to return on the first photo, the pager jumps to it and back is
        // retried after 100 ms, once the page change has settled.
        if (inputData.isFirstPhotoAnimationBack() && pictureViewPager.getCurrentItem() != 0) {
            pictureViewPager.setCurrentItem(0);
            pictureViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 100);
            return;
        }

        // Hiding the pager leaves the transition image as the shared element; the double-tap guard
        // runs only after this step.
        pictureViewPager.setVisibility(View.GONE);

        if (isDoubleClick()) return;

        binding.appBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        String photoUrl = currentPhotoUrl();
        if (StringUtils.isEmpty(photoUrl) && !photoUrls.isEmpty()) {
            photoUrl = photoUrls.get(0);
        }

        // The returning image takes the caller's corner radius or circle shape and the current
        // photo, so it matches the thumbnail it returns to.
        if (profileData != null) {

            FrescoImageView imageView = binding.transitionPhotoFrescoImageView;
            if (inputData.getPhotoRadiusSize() != 0) {
                imageView.setCornerRadius(inputData.getPhotoRadiusSize());
            }

            if (inputData.isCirclePhoto()) {
                imageView.setRoundAsCircle(true);
            }

            imageView.setImageUrl(photoUrl);
            imageView.loadImage();
        }


        // Tells listeners the final photo and position when the position changed or when the page
        // does not return to the first photo.
        if(inputData.isChangePhotoPosition() || !inputData.isFirstPhotoAnimationBack()) {
            if(!StringUtils.isEmpty(photoUrl)) {
                inputData.setPhotoUrl(photoUrl);
            }
            BroadcastSender.broadcastUserProfileChangePhotoPosition(this , inputData);

        }


        // Hides the bar and slides the content down while super.onBackPressed runs the return
        // transition.
        hideBottomBar();
        slideOutContent();
        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Only the views that registered this activity as listener reach here: fans, feed count,
        // the action button and the member ID.
        switch (v.getId()) {


            case R.id.viewUserProfile_fansCountLinearLayout:
                IntentNavigator.openMyFansList(this);
                break;
            case R.id.viewUserProfile_feedCountLinearLayout:
                IntentNavigator.openChatAlbum(this, FeedListTask.From.FILE.getValue(), profileData.getMemberId(), profileData.getNickname(), currentPhotoUrl(), true);
                break;
            case R.id.activityUserProfile_actionTextView:
                onLikeClicked();
                break;
            case R.id.viewUserProfile_userMemberIdTextView:
                copyMemberId();
                break;
            case R.id.viewSendMessage_sendMessageLinearLayout:
                IntentNavigator.openChatRoom(this, profileData.getMemberId());
                break;

        }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The input is parsed before inflating, so a missing or bad intent finishes without
        // building the layout.
        if (!parseInputData(savedInstanceState)) {
            finish();
            return;
        }
        //加载布局
        binding = ActivityUserProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindContentView(R.id.viewUserProfile_contentContainer);
        //注册广播监听
        BroadcastReceiverHelper.registerListener(this);

        // 设置共享元素转场状态
        setupTransitions();

        //初始化视图
        initViews();

        //等动画结束再加载数据
        new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!needsRefresh) {
                    showLoading();
                }
                //加载个人资料
                loadProfile();
            }
        },200);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The member's own page shows no overflow menu.
        if (isSelf) return true;

        getMenuInflater().inflate(R.menu.menu_user_profile , menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastReceiverHelper.unregisterListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offsets are 0 when expanded and grow negative while collapsing, so collapsing gives a
        // positive delta and hides the bar, just as scrolling down does.
        int delta = lastVerticalOffset - verticalOffset;
        lastVerticalOffset = verticalOffset;
        onScrollDelta(delta);


        float offset = getResources().getDimension(R.dimen.toolbar_height_size);
        // Positive once less than one toolbar height of the app bar remains. Example: range 2000
        // and toolbar 168 px; offset −1900 gives 68, the dark style, and −1800 gives −32, the
        // light-on-photo style.
        float alpha = Math.abs(verticalOffset) - (appBarLayout.getTotalScrollRange() - offset);

        //定义要设定的图标及颜色
        int backNavId;
        int morNavId;
        int textColorId;
        int statusColor;

        //如果top bar收起后 或者 图片是空的
        //显示出来并且设定为黑色样式
        if (alpha > 0 || photoUrls.isEmpty()) {
            backNavId = R.drawable.icon_back_black;
            morNavId = R.drawable.icon_nav_more;
            textColorId = R.color.black_1;

            statusColor = R.color.white_0;
            setStatusBarColorRes(statusColor);

            setLightStatusBar(true);
        } else {
            //展开时以白色样式显示在图片上
            backNavId = R.drawable.icon_back_white;
            morNavId = R.drawable.icon_nav_more_gray;
            textColorId = R.color.white_0;

            statusColor = R.color.transparent;
            setStatusBarColorRes(statusColor);
            setLightStatusBar(false);


        }

        //设定当前的样式
        Drawable overflowIcon = getDrawable(morNavId);
        Toolbar toolbar = binding.toolbar;
        toolbar.setNavigationIcon(backNavId);
        toolbar.setOverflowIcon(overflowIcon);
        toolbar.setTitleTextColor(getResources().getColor(textColorId));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The like item sends DISLIKE when the member is already liked, otherwise LIKE; every
        // branch still falls through to super.
        switch (item.getItemId()) {
            case R.id.menuUserProfile_subscriptionStatusItem:
                IntentNavigator.openWebView(this, getString(R.string.peach_string00000167),
                        profileData.getSubUrl(), false, false, false);
                break;
            case R.id.menuUserProfile_likeDislikeItem:
                LikeDislikeHelper.likeOrDislike(this,
                        LikeDislikeHelper.LikeDislikeFromWherePageType.PROFILE_PAGE,
                        profileData.getIsLike() == 1 ?
                                LikeDislikeTask.LikeDislikeActionType.DISLIKE :
                                LikeDislikeTask.LikeDislikeActionType.LIKE, profileData.getMemberId(), "");
                break;
            case R.id.menuUserProfile_blockUserItem:
                BlockUserHelper.showBlockConfirmDialog(this,  profileData.getMemberId(), profileData.getNickname());
                break;
            case R.id.menuUserProfile_reportItem:
                ReportHelper.reportUser(this, profileData.getMemberId(), profileData.getNickname());
                break;
            case android.R.id.home://左上方的返回按钮
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // 當滑動狀態爲空閒時，恢復照片觸碰能力
        if(state == ViewPager.SCROLL_STATE_IDLE) {
            binding.pictureViewPager.setCanTouch(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Flags a changed position so onBackPressed broadcasts it, then stores the new position
        // and updates the cover, action button and progress bar.
        if (position != inputData.getPhotoPosition())
            inputData.setChangePhotoPosition(true);
        inputData.setPhotoPosition(position);
        updateCoverPhoto(position);
        updateFollowButtonVisibility(position);
        setPhotoPageIndex(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setOffsetListener(false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items stay hidden until the profile loads; the subscription item also needs a non-empty
        // URL, and the like title follows the current like state.
        if (isSelf) return true;

        MenuItem subscriptionItem = menu.findItem(R.id.menuUserProfile_subscriptionStatusItem);
        subscriptionItem.setVisible(profileData != null);

        MenuItem likeDislikeItem = menu.findItem(R.id.menuUserProfile_likeDislikeItem);
        likeDislikeItem.setVisible(profileData != null);
        if (profileData != null) {
            subscriptionItem.setVisible(!StringUtils.isEmpty(profileData.getSubUrl()));
            likeDislikeItem.setTitle(getString(profileData.getIsLike() == 1 ? R.string.peach_string00000099 : R.string.peach_string00000180));
        }

        MenuItem blockUserItem = menu.findItem(R.id.menuUserProfile_blockUserItem);
        blockUserItem.setVisible(profileData != null);

        MenuItem reportUserItem = menu.findItem(R.id.menuUserProfile_reportItem);
        reportUserItem.setVisible(profileData != null);

        return true;
    }

    // 录音和拍照权限的请求结果

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only on the code saved when the request was made and only when every result is
        // granted; an empty permissions array, as after a cancelled request, does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == pendingPermissionRequestCode && permissions.length > 0 && ArraysKt.all(grantResults, integer -> integer == PackageManager.PERMISSION_GRANTED)) {
            int type = -1;
            switch (pendingPermissionRequestCode) {
                case 31:
                    type = 2;
                    break;
                case 30:
                    type = 1;
                    break;
            }
            if (type > -1) {
                startCall(type);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setOffsetListener(true);
    }

    @Override
    public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The sign is flipped so scrolling down gives a positive delta, matching the app bar
        // offset in onScrollDelta.
        int delta = lastScrollY - scrollY;
        lastScrollY = scrollY;
        onScrollDelta(-delta);
    }

    @Override
    public void onRefreshAllData() {
        // Clearing the flag makes onRetry show the spinner and makes back finish directly.
        needsRefresh = false;
        onRetry();
    }

    @Override
    public void onCalled(CallEntity callEntity) {
        dismissProgressDialog();

        // Passes the first picture or an empty string, and opens the call screen in the caller
        // role.
        IntentNavigator.openCall(this, profileData.getMemberId(),
                profileData.getPicList() == null ? "" : profileData.getPicList().stream()
                        .findFirst()
                        .orElse(""),
                profileData.getNickname(), callEntity, CallActivity.CallRole.CALLER);
    }
}
