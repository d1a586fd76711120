/*
 * Shows a paged grid of one target's album items fetched by FeedListTask, with pull-to-refresh,
 * infinite scroll and an optional bottom sheet that opens a share link. Every request goes through
 * loadFeedPage with the current nextCursor. The onFeedsPrepended and onFeedsAppended callbacks
 * merge results into feedList, which the FeedGridAdapter reads directly, so every change ends in
 * notifyAdapterChanged. A null nextCursor marks a fresh load that clears the list first. Listeners
 * registered in onCreate and removed in onDestroy patch single entries when a feed is unlocked or
 * rated elsewhere.
 */
package com.sysaza.activity.chat.album;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.chat.album.grid.FeedGridAdapter;
import com.sysaza.binding.ChatAlbumActivityBinding;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.SessionPrefs;
import com.sysaza.ui.recyclerview.CustomRecyclerView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.ui.recyclerview.item.LoadingFooterItem;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.feed.FeedListTask;
import com.sysaza.webservice.task.feed.entity.FeedListResponseEntity;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import kotlin.collections.CollectionsKt;

public class ChatAlbumActivity extends SessionBaseActivity
        implements FeedListTask.FeedListCallback, BroadcastReceiverHelper.FeedUnlockListener,
        BroadcastReceiverHelper.RatingFeedListener {
    private ItemTypeAdapter adapter;
    private ChatAlbumActivityBinding binding;
    private BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;

    /**
     * Shared by reference with FeedGridAdapter, so it is only changed in place (clear, addAll,
     * set) and never reassigned.
     */
    private List<ProfileFeedEntity> feedList = new ArrayList<>();
    /**
     * Footer row. Its spinner is turned on while more pages can follow, and turned off when
     * onFeedsAppended delivers the last page.
     */
    private LoadingFooterItem loadMoreAdapter = new LoadingFooterItem();

    private FeedListTask.From from;
    private String fromType;

    /**
     * Sets the preload threshold in onFeedsPrepended, which keeps fetching until feedList holds 3
     * * columnCount items. init recomputes it from the screen size.
     */
    private int columnCount = 6;
    private int totalCount = 0;
    /**
     * Paging cursor passed to FeedListTask. Null means start from the first page, and both page
     * callbacks treat null as a signal to clear feedList first.
     */
    private String nextCursor = null;
    /**
     * Millisecond timestamp taken from the first page's getLastPostTs and shown as a date in the
     * subtitle.
     */
    private long timestamp;

    private String shareUrl;
    /**
     * Handed to IntentNavigator.openFeedDetailCached together with feedList when a photo is
     * opened.
     */
    private FeedListResponseEntity latestResponse;

    private boolean isPrivatePicOwner;

    private String targetId, nickname;

    /**
     * Applies an unlock broadcast only when it targets this album. It copies the push status onto
     * the entry with the same feed id; feeds not in the list are ignored. The broadcast must carry
     * INPUT_STRING_TARGET_ID, because the value is dereferenced without a null check.
     */
    @Override
    public void onFeedUnlock(Intent intent) {
        ProfileFeedEntity feedEntity = (ProfileFeedEntity) intent.getSerializableExtra("FEED_ENTITY");
        String targetId = intent.getStringExtra("INPUT_STRING_TARGET_ID");
        if (targetId.equals(this.targetId)) {
            ProfileFeedEntity currentFeedEntity = CollectionsKt.firstOrNull(feedList,
                    (f) -> f.getFeedId().equals(feedEntity.getFeedId()));

            if (currentFeedEntity != null) {
                currentFeedEntity.setPushStatus(feedEntity.getPushStatus());
                notifyAdapterChanged();
            }
        }
    }

    /**
     * The fade transition runs on every exit, matching the one set on entry in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    /**
     * Replaces the entry with the same feed id by the broadcast copy, without checking the target
     * id. indexOfFirst returns -1 when there is no match, so unknown feeds are ignored.
     */
    @Override
    public void onRatingFeed(Intent intent) {
        ProfileFeedEntity feedEntity = (ProfileFeedEntity) intent.getSerializableExtra("FEED_ENTITY");
        int index = CollectionsKt.indexOfFirst(feedList, f -> f.getFeedId().equals(feedEntity.getFeedId()));
        if (index >= 0) {
            feedList.set(index, feedEntity);
            notifyAdapterChanged();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots of this screen and blanks it in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);

        binding = ChatAlbumActivityBinding.inflate(getLayoutInflater());

        BroadcastReceiverHelper.registerListener(this);

        setStatusBarColorRes(R.color.toolbar);
        setContentView(binding.getRoot());
        bindContentView(R.id.activityChatAlbum_swipeRefreshLayout);

        // init must run first: initViews gives from to the grid adapter and uses nickname, and
        // loadFeedPage needs from and targetId.
        init();

        initViews();

        showLoading();
        loadFeedPage();
    }

    @Override
    protected void onDestroy() {
        BroadcastReceiverHelper.unregisterListener(this);
        super.onDestroy();
    }

    /**
     * Called when the album has no items, so pull-to-refresh is switched off. The private-album
     * placeholder appears only for a viewer whose gender StringUtils.isMale accepts, on a private
     * album whose getSubStatus is zero or below. Every other case gets the generic empty layout.
     */
    @Override
    public void onEmpty(FeedListResponseEntity response) {
        totalCount = response.getSubStatus();
        shareUrl = response.getSubUrl();

        latestResponse = response;

        hideLoading();
        binding.swipeRefreshLayout.setRefreshing(false);
        binding.swipeRefreshLayout.setEnabled(false);

        if (StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender())
                && isPrivatePicOwner && response.getSubStatus() <= 0) {
            binding.privatePicEmptyLayout.setVisibility(View.VISIBLE);
            binding.picEmptyLayout.setVisibility(View.GONE);
        } else {
            binding.privatePicEmptyLayout.setVisibility(View.GONE);
            binding.picEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();

        refreshFeed();
    }

    /**
     * The second argument tells showNetworkError whether feedList already holds items.
     */
    @Override
    public void onFeedListError(ErrorType error) {
        hideLoading();
        binding.swipeRefreshLayout.setRefreshing(false);
        showNetworkError(error, !feedList.isEmpty());
    }

    /**
     * Last-page path. It adds the items and resets nextCursor to null, so a later load starts over
     * and clears the list. It also hides the footer spinner and does not re-arm the scroll
     * listener, so scrolling stops fetching.
     */
    @Override
    public void onFeedsAppended(List<ProfileFeedEntity> feeds, FeedListResponseEntity response) {
        if (nextCursor == null) {
            feedList.clear();
            timestamp = response.getLastPostTs();
        }

        feedList.addAll(feeds);
        totalCount = response.getSubStatus();
        nextCursor = null;
        shareUrl = response.getSubUrl();
        latestResponse = response;

        handleFeedResult(response);

        // The lock mask covers the grid for a private album whose getSubStatus is zero or below.
        if (isPrivatePicOwner && response.getSubStatus() <= 0) {
            binding.lockMaskImageView.setVisibility(View.VISIBLE);
        } else {
            binding.lockMaskImageView.setVisibility(View.GONE);
        }

        loadMoreAdapter.setShowLoading(false);
        binding.swipeRefreshLayout.setRefreshing(false);
        binding.subTitleTextView.setText(buildDateText(response.getUnlockCnt()));
        notifyAdapterChanged();
        showContent();
    }

    @Override
    public void onFeedListFailure(int errorCode, String errorMessage) {
        hideLoading();
        binding.swipeRefreshLayout.setRefreshing(false);
        showDialogMessage(errorCode, errorMessage);
    }

    /**
     * Intermediate-page path. It stores getLastTs as the cursor for the next request. While the
     * list is short it requests again at once; once full, it shows the grid, turns on the footer
     * spinner and arms the scroll listener.
     */
    @Override
    public void onFeedsPrepended(List<ProfileFeedEntity> feeds, FeedListResponseEntity response) {
        if (nextCursor == null) {
            feedList.clear();
            timestamp = response.getLastPostTs();
        }

        feedList.addAll(feeds);
        nextCursor = response.getLastTs();
        totalCount = response.getSubStatus();
        shareUrl = response.getSubUrl();

        latestResponse = response;

        handleFeedResult(response);

        // Keep loading until the grid holds enough rows to fill the screen
        if (feedList.size() < (3 * columnCount)) {
            // For example, with columnCount 4 the threshold is 12. Pages of 5 items then take
            // three requests (5, 10, then 15 items) before the grid appears.
            loadFeedPage();
        } else {
            loadMoreAdapter.setShowLoading(true);
            notifyAdapterChanged();
            showContent();
            binding.swipeRefreshLayout.setRefreshing(false);
            binding.subTitleTextView.setText(buildDateText(response.getUnlockCnt()));
            binding.recyclerView.setCustomRecyclerViewScrollListener(this::onScrolledToEnd);
        }
    }

    /**
     * The listener removes itself before loading, so repeated scroll events cannot send duplicate
     * requests. onFeedsPrepended sets it again when the next page arrives.
     */
    private void onScrolledToEnd(CustomRecyclerView customRecyclerView, boolean shouldPrefetchData) {
        if (shouldPrefetchData) {
            customRecyclerView.setCustomRecyclerViewScrollListener(null);
            loadFeedPage();
        }
    }

    /**
     * Fills the #1# marker with the unlock count and #2# with timestamp as yyyy/MM/dd. The plain
     * values work because digits and slashes have no special meaning in a replaceFirst
     * replacement.
     */
    @NonNull
    private String buildDateText(int unlockCount) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        Date date = new Date(timestamp);
        String dateStr = sdf.format(date);
        return getString(R.string.peach_string00000262)
                .replaceFirst("#1#", String.valueOf(unlockCount))
                .replaceFirst("#2#", dateStr);
    }

    /**
     * The bottom sheet is offered only for albums opened from CHAT whose response has getSubEnable
     * equal to 1. In that case it expands 250 ms after posting; otherwise it is hidden.
     */
    private void handleFeedResult(FeedListResponseEntity response) {
        if (from == FeedListTask.From.CHAT &&
                response.getSubEnable() == 1) {
            showFeedInfo(response);
            binding.bottomSheetContainer.bottomSheetFastUnlockAll.postDelayed(this::expandBottomSheet, 250);
        } else {
            collapseBottomSheet();
        }
    }

    private void showFeedInfo(FeedListResponseEntity response) {
        String name = response.getNickname();
        // The nickname is quoted because replaceFirst treats $ and backslash in the replacement
        // specially. String.replace on the next line takes the rating text literally.
        String title = getString(R.string.peach_string00000284).replaceFirst("##", Matcher.quoteReplacement(name));
        binding.bottomSheetContainer.viewBottomSheetFastUnlockAllBottomUnlockAllFeedTitleTextView.setText(title);
        String content = getString(R.string.peach_string00000378).replace("##", response.getRatingRate());
        binding.bottomSheetContainer.viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView.setText(content);
        binding.bottomSheetContainer.viewBottomSheetFastUnlockAllBottomUnlockAllFeedPhotoImageView.setVisibility(View.GONE);
    }

    /**
     * Clearing the cursor makes the next page callback empty feedList before adding, so a refresh
     * replaces the list instead of extending it.
     */
    private void refreshFeed() {
        binding.swipeRefreshLayout.setRefreshing(true);
        nextCursor = null;
        loadFeedPage();
    }

    private void loadFeedPage() {
        sendRequest(new FeedListTask(from, targetId, nextCursor, this));
    }

    private void expandBottomSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * The sheet must be made hideable before STATE_HIDDEN is set, because the expanded state turns
     * hideable off.
     */
    private void collapseBottomSheet() {
        if (bottomSheetBehavior != null) {
            if (!bottomSheetBehavior.isHideable()) {
                bottomSheetBehavior.setHideable(true);
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Does nothing when no share URL has arrived. Otherwise it appends the login token directly to
     * the URL and opens it with ACTION_VIEW.
     */
    private void openShareLink() {
        String url = this.shareUrl;
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url + SessionPrefs.getInstance().getLoginToken());
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(uri);
        startActivity(i);
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts hidden and hideable. The callback turns hideable off once the sheet expands and back
     * on after it hides.
     */
    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetContainer.bottomSheetLayout);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Once expanded the sheet cannot be swiped away; after hiding it may be hidden again
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        if (bottomSheetBehavior.isHideable()) {
                            bottomSheetBehavior.setHideable(false);
                        }
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        if (!bottomSheetBehavior.isHideable()) {
                            bottomSheetBehavior.setHideable(true);
                        }
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        binding.bottomSheetContainer.bottomSheetLayout.setVisibility(View.VISIBLE);
        binding.bottomSheetContainer.bottomSheetLayout.setOnClickListener(this::onBottomSheetClick);
    }

    /**
     * from stays null when the from extra matches no FeedListTask.From value. columnCount is the
     * longer screen side divided by a third of itself, plus one. For a 1920-pixel side, baseHeight
     * is 640, ratio is 3 and columnCount is 4.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            targetId = intent.getStringExtra("targetId");
            nickname = intent.getStringExtra("nickname");
            fromType = intent.getStringExtra("from");
            for (FeedListTask.From value : FeedListTask.From.values()) {
                if (value.getValue().equals(fromType)) {
                    from = value;
                    break;
                }
            }
            intent.getStringExtra("pic");
            isPrivatePicOwner = intent.getBooleanExtra("isPrivatePicOwner", false);
            intent.getStringExtra("msgReplyRate");
        }

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int baseHeight = Math.max(size.x, size.y) / 3;
        int ratio = Math.max(size.x, size.y) / baseHeight;
        columnCount = ratio + 1;
    }

    private void initViews() {
        binding.titleTextView.setText(getString(R.string.peach_string00000051).replace("##", nickname == null ? "" : nickname));
        binding.subTitleTextView.setVisibility(View.GONE);

        binding.toolbar.setNavigationOnClickListener(this::onBackClick);

        binding.privatePicEmptyLayout.setVisibility(View.GONE);
        binding.picEmptyLayout.setVisibility(View.GONE);
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        binding.swipeRefreshLayout.setOnRefreshListener(this::refreshFeed);
        binding.chatTextView.setOnClickListener(this::onCloseClick);
        // The grid always has 3 spans; columnCount only decides how many items are preloaded.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        binding.recyclerView.setLayoutManager(manager);

        // FeedGridAdapter receives totalCount as an int while it is still 0, so later changes to
        // the field do not reach it. The grid section comes before the loading footer.
        List adapterList = new ArrayList<>();
        adapterList.add(new FeedGridAdapter(feedList, from, totalCount, 3,
                this::onAlbumAction));
        adapterList.add(loadMoreAdapter);
        adapter = new ItemTypeAdapter(this, adapterList);
        binding.recyclerView.setAdapter(adapter);

        initBottomSheet();
    }

    private void onBottomSheetClick(View v) {
        openShareLink();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Returns null in every case. Only ACTION_CLICK_PHOTO is handled; a null or other action is
     * ignored.
     */
    private Void onAlbumAction(ProfileFeedEntity feedEntity, String action) {
        if (action == null) {
            return null;
        }

        switch (action) {
            case "ACTION_CLICK_PHOTO":
                openPhotoPreview(feedEntity);
                break;
        }
        return null;
    }

    /**
     * Opens the cached detail viewer only for items whose getStatus is 1, and only for albums
     * opened from CHAT or FILE. The item's list position tells the viewer where to start.
     */
    private void openPhotoPreview(ProfileFeedEntity feedEntity) {
        if (feedEntity.getStatus() != 1) {
            return;
        }
        switch (from) {
            case CHAT:
            case FILE:
                IntentNavigator.openFeedDetailCached(this, latestResponse, feedList,
                        feedList.indexOf(feedEntity), targetId, from,
                        0, true);
                return;
        }
    }
}
