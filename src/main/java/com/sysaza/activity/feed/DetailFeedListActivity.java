/*
 * Shows one member's feeds in a two-column grid and pages through them with a cursor. onCreate
 * reads the member id and nickname from the intent, builds the toolbar and grid, and sends the
 * first UnlockFeedTask. Its callbacks update nextCursor, hasMore, loadFailed and the shared
 * feedList, then call refreshList to bring the footers and scroll listener in line with that
 * state. Further pages load when the user scrolls to the bottom or taps the error footer. A retry
 * or a refresh-all broadcast starts over from an empty list, and a rating broadcast copies new
 * counts into the matching feed in place.
 */
package com.sysaza.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.feed.video.DetailVideoAdapter;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.ui.recyclerview.CustomGridLayoutManager;
import com.sysaza.ui.recyclerview.CustomRecyclerView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.ui.recyclerview.item.ErrorFooterItem;
import com.sysaza.ui.recyclerview.item.LoadingFooterItem;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.feed.FeedListTask;
import com.sysaza.webservice.task.feed.UnlockFeedTask;
import com.sysaza.webservice.task.feed.entity.FeedListResponseEntity;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class DetailFeedListActivity extends SessionBaseActivity implements
        CustomRecyclerView.ScrollListener,
        ErrorFooterItem.LoadMoreListener,
        DetailVideoAdapter.DetailClickListener,
        UnlockFeedTask.UnlockFeedCallback,
        BroadcastReceiverHelper.RefreshAllDataListener,
        BroadcastReceiverHelper.RatingFeedListener {

    /**
     * The adapter that drives the main content
     */
    private ItemTypeAdapter recyclerAdapter;

    /**
     * The footer item which shows an error with the option for a user to reload the content
     */
    private ErrorFooterItem statusAdapter;

    /**
     * The load more status footer item
     */
    private LoadingFooterItem loadMoreAdapter;

    /**
     * The member id of the content
     */
    private String memberId;

    private String nickname;

    /**
     * The next cursor to get more feeds
     */
    private String nextCursor;

    /**
     * Final and only ever cleared or appended to, because DetailVideoAdapter holds this same list
     * and openFeedDetail also receives it.
     */
    private final List<ProfileFeedEntity> feedList = new ArrayList<>();

    /**
     * The latest response, passed along when a feed is opened.
     */
    private FeedListResponseEntity feedListResponse;

    /**
     * true if an error has occurred in the last load more
     * false otherwise
     */
    private boolean loadFailed = false;
    /**
     * Starts true so the first request and scroll paging are allowed; it is then set from the
     * cursor after each response, and set false after a non-content failure.
     */
    private boolean hasMore = true;

    /**
     * Reset the content in the RecyclerView to the current status
     */
    private void refreshList() {
        CustomRecyclerView recyclerView = (CustomRecyclerView) findViewById(R.id.activityDetailFeedList_customRecyclerView);

        // The adapter is built on the first call only, and statusAdapter and loadMoreAdapter are
        // assigned here, so they stay null until then. Item types are added in order: feeds, error
        // footer, loading footer.
        if (recyclerAdapter == null) {
            List<ItemTypeAdapter.ItemType> adapters = new ArrayList<>();
            adapters.add(new DetailVideoAdapter(this, feedList));
            adapters.add(statusAdapter = new ErrorFooterItem(this));
            adapters.add(loadMoreAdapter = new LoadingFooterItem());

            recyclerView.setAdapter(recyclerAdapter = new ItemTypeAdapter(this, adapters));
        }

        // Paging is armed only while more pages exist and the last load did not fail. With hasMore
        // true and loadFailed false, the listener is attached and the loading footer shows; with
        // loadFailed true, the listener is detached, the loading footer hides and the error footer
        // shows.
        recyclerView.setCustomRecyclerViewScrollListener(hasMore && !loadFailed ? this : null);
        loadMoreAdapter.setShowLoading(hasMore && !loadFailed);
        statusAdapter.setShowError(loadFailed);
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Init all the views in the activity
     */
    private void initViews() {
        initToolbar();
        initLayoutManager();
    }

    private void initLayoutManager() {
        CustomRecyclerView recyclerView = (CustomRecyclerView) findViewById(R.id.activityDetailFeedList_customRecyclerView);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(this, 2));
    }

    /**
     * Init the Toolbar view
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.activityDetailFeedList_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black_1));
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar));
        // Every "##" is replaced with the nickname. A missing STRING_NICKNAME extra gives an empty
        // nickname.
        toolbar.setTitle(getString(R.string.peach_string00000051).replace("##", nickname == null ? "" : nickname));

        setSupportActionBar(toolbar);
    }

    private boolean readIntentExtras() {
        memberId = getIntent().getStringExtra("STRING_MEMBER_ID");
        nickname = getIntent().getStringExtra("STRING_NICKNAME");
        // A missing or empty member id makes onCreate close the activity; the nickname is
        // optional.
        return !StringUtils.isEmpty(memberId);
    }

    /**
     * Request more feeds from the server
     */
    private void requestFeedList() {
        // nextCursor is null on the first request and an empty string after onRetry; results
        // arrive through the UnlockFeedCallback methods below.
        UnlockFeedTask memberTask = new UnlockFeedTask(this, memberId, nextCursor);
        sendRequest(memberTask);
    }

    @Override
    public void onError(ErrorType reason, boolean isRetryCase) {
        hideLoading();
        // Retryable errors show the full-screen network error; other errors mark the load as
        // failed so the error footer offers a reload.
        if (isRetryCase) {
            showNetworkError(reason, false);
        } else {
            loadFailed = true;
            refreshList();
        }
    }

    @Override
    protected void onRetry() {
        hasMore = true;
        // Resets paging to the start and notifies the adapter at once so the emptied list is
        // shown; the null check covers a retry that happens before the first refreshList.
        nextCursor = "";
        feedList.clear();
        if (recyclerAdapter != null) recyclerAdapter.notifyDataSetChanged();
        showLoading();
        requestFeedList();
    }

    @Override
    public void onNoFeeds(FeedListResponseEntity response, String nextCursor) {
        this.feedListResponse = response;
        this.nextCursor = nextCursor;
        // A cursor counts as usable unless it is null, empty or "-1"; "abc" keeps hasMore true,
        // while "-1" makes it false.
        hasMore = !StringUtils.isEmpty(nextCursor) && !nextCursor.equals("-1");
        if (hasMore) {
            // An empty page with a usable cursor immediately requests the next page, so empty
            // pages are skipped until feeds arrive or the end is reached.
            requestFeedList();
        } else {
            hideLoading();
            hideMessage();
            hideNetworkError();
            refreshList();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a member id there is nothing to load, so the activity closes before any view or
        // listener is set up.
        if (!readIntentExtras()) {
            finish();
            return;
        }

        setStatusBarColorRes(R.color.toolbar);
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
        setContentView(R.layout.activity_detail_feed_list);
        bindContentView(R.id.activityDetailFeedList_customRecyclerView);
        // Registered here and unregistered in onDestroy; memberId is already non-empty at this
        // point, which onRatingFeed relies on.
        BroadcastReceiverHelper.registerListener(this);

        initViews();
        showLoading();
        requestFeedList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.meun_detail_video, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastReceiverHelper.unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menuDetailVideo_chatRoomItem:
                IntentNavigator.openChatRoom(this, memberId);
                break;

            default:
                break;
        }

        // The home item finishes the activity but still reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefreshAllData() {
        onRetry();
    }

    @Override
    public void onItemClick(int clickedPosition) {
        // Double clicks are ignored, and positions outside feedList are dropped before the detail
        // screen opens at the clicked index.
        if (!isDoubleClick()) {
            if (clickedPosition >= 0 && clickedPosition < feedList.size())
                IntentNavigator.openFeedDetail(this, feedListResponse, feedList, clickedPosition, memberId, FeedListTask.From.CHAT, 0);
        }
    }

    @Override
    public void onRatingFeed(Intent updateIntent) {
        ProfileFeedEntity updateFeedEntity = (ProfileFeedEntity) updateIntent.getSerializableExtra("FEED_ENTITY");
        // A missing entity yields an empty id; the null check below stops such an intent from
        // changing anything.
        String updateFeedId = (updateFeedEntity != null) ? updateFeedEntity.getFeedId() : "";
        String updateTargetId = updateIntent.getStringExtra("INPUT_STRING_TARGET_ID");
        // Only broadcasts for this member apply; the first feed with the same id gets the new like
        // count, push status and message count.
        if (memberId.equals(updateTargetId)) {
            ProfileFeedEntity targetFeedEntity = CollectionsKt.firstOrNull(feedList, entity -> entity.getFeedId().equals(updateFeedId));
            if (targetFeedEntity != null && updateFeedEntity != null) {
                targetFeedEntity.setLikeCnt(updateFeedEntity.getLikeCnt());
                targetFeedEntity.setPushStatus(updateFeedEntity.getPushStatus());
                targetFeedEntity.setMsgCnt(updateFeedEntity.getMsgCnt());
            }
        }
    }

    @Override
    public void onScrollUpdate(CustomRecyclerView parent, boolean isScrollToBottom) {
        if (hasMore && isScrollToBottom) {
            // The listener is detached before the request so further scrolling cannot send
            // duplicate requests; refreshList attaches it again after the response.
            parent.setCustomRecyclerViewScrollListener(null);
            requestFeedList();
        }
    }

    @Override
    public void loadNextPage() {
        // Called from the error footer: clearing the flag and refreshing hides the error and shows
        // the loading footer, and the listener is then detached for the same reason as in
        // onScrollUpdate.
        loadFailed = false;
        refreshList();
        ((CustomRecyclerView) findViewById(R.id.activityDetailFeedList_customRecyclerView)).setCustomRecyclerViewScrollListener(null);
        requestFeedList();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation mirrors the one set in onCreate.
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }

    @Override
    public void onFeedsLoaded(FeedListResponseEntity response, List<ProfileFeedEntity> feeds, String nextCursor) {
        this.feedListResponse = response;
        this.nextCursor = nextCursor;
        hasMore = !StringUtils.isEmpty(nextCursor) && !nextCursor.equals("-1");
        loadFailed = false;
        // Appends this page to the feeds already shown.
        feedList.addAll(feeds);
        showContent();
        refreshList();
    }

    @Override
    public void onFeedsLoadedWithFlag(FeedListResponseEntity response, List<ProfileFeedEntity> feeds, String nextCursor, int flag, String navigateTo) {
        this.feedListResponse = response;
        // Replaces the whole list instead of appending to it.
        this.feedList.clear();
        feedList.addAll(feeds);
        this.nextCursor = nextCursor;
        hasMore = !StringUtils.isEmpty(nextCursor) && !nextCursor.equals("-1");
        loadFailed = false;
        showContent();
        refreshList();
    }

    @Override
    public void onFailure(int errorCode, String message, boolean showContent) {
        hideLoading();
        // With showContent true, the content stays and the message is shown; otherwise paging
        // stops and the message appears as a toast.
        if (showContent) {
            showMessage(message);
            showDialogMessage(errorCode, message);
        } else {
            hasMore = false;
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            refreshList();
        }
    }
}
