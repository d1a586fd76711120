/*
 * Shows a paged list of fan profiles with pull-to-refresh, scroll-triggered loading of later
 * pages, and footers for loading and failure. Results from FansListRequest come back through its
 * callbacks. These update the shared fansList, pageToken, hasMore and loadFailed, then call
 * refreshAdapter to redraw the rows and footers. pageToken carries the cursor from one response
 * into the next request, and refresh and retry reset it to an empty string to start again from the
 * first page. Broadcast listeners are registered in onCreate and removed in onDestroy; they reload
 * the whole list or drop a blocked member's row.
 */
package com.sysaza.activity.fans;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.fans.adapter.MyFansListAdapter;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.ui.recyclerview.CustomRecyclerView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.ui.recyclerview.item.ErrorFooterItem;
import com.sysaza.ui.recyclerview.item.LoadingFooterItem;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.api.request.FansListRequest;
import com.sysaza.webservice.task.chat.ClearBadgeTask;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.util.ArrayList;
import java.util.List;

public class MyFansListActivity extends SessionBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, CustomRecyclerView.ScrollListener, ErrorFooterItem.LoadMoreListener, MyFansListAdapter.OnFanItemClickListener, FansListRequest.FansListCallback, BroadcastReceiverHelper.RefreshAllDataListener, BroadcastReceiverHelper.BlockUserListener {

    /**
     * Footer for a failed later page, made visible only while loadFailed is set; its load-more
     * action comes back to this activity as loadNextPage.
     */
    private ErrorFooterItem statusItem;
    private LoadingFooterItem loadMoreItem;
    private ItemTypeAdapter adapter;

    /**
     * MyFansListAdapter is given this same list instance, so the list is only cleared and
     * refilled, never reassigned. Every change must be followed by notifyDataSetChanged.
     */
    private List< SimpleProfileEntity > fansList = new ArrayList<>();

    /**
     * Starts null for the very first request and is reset to "" by onRefresh and onRetry. A
     * response token that is empty or "-1" means no further pages.
     */
    private String pageToken;
    /**
     * loadFailed and hasMore together decide which footer shows and whether scrolling may request
     * another page.
     */
    private boolean loadFailed = false;
    private boolean hasMore = true;

    // Adapter ---------------------------------------------------------------------------------------------------------------------------------------

    private void refreshAdapter() {

        CustomRecyclerView customRecyclerView = findViewById(R.id.activityMyFansList_customRecyclerView);

        // The adapter is built lazily by the first callback that calls refreshAdapter, because
        // onCreate never calls it. Until then adapter is null, which is why other methods check it
        // before notifying.
        if ( adapter == null ) {
            List< ItemTypeAdapter.ItemType > itemTypeList = new ArrayList<>();
            itemTypeList.add(new MyFansListAdapter(this, fansList));
            itemTypeList.add(statusItem = new ErrorFooterItem(this));
            itemTypeList.add(loadMoreItem = new LoadingFooterItem());
            customRecyclerView.setAdapter(adapter = new ItemTypeAdapter(this, itemTypeList));
        }

        // Scroll paging is armed only when hasMore && !loadFailed. For example, hasMore=true with
        // loadFailed=true leaves it off and shows the error footer instead of the loading footer.
        customRecyclerView.setCustomRecyclerViewScrollListener(hasMore && !loadFailed ? this : null);

        loadMoreItem.setVisible(hasMore && !loadFailed);
        statusItem.setVisible(loadFailed);

        // A full notify is used because rows and both footer visibilities may have changed
        // together.
        adapter.notifyDataSetChanged();
    }

    // Initialization --------------------------------------------------------------------------------------------------------------------------------

    private void initViews() {
        initToolbar();
        initSwipeRefresh();
        initLayoutManager();
    }

    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        CustomRecyclerView customRecyclerView = findViewById(R.id.activityMyFansList_customRecyclerView);
        customRecyclerView.setLayoutManager(layoutManager);
    }

    private void initSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.activityMyFansList_swipeRefreshLayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white_0);
        swipeRefreshLayout.setColorSchemeResources(R.color.peach_1);
        // The spinner's start offset is negative (-40dp) so it starts hidden above the top and
        // stops 10dp below it.
        swipeRefreshLayout.setProgressViewOffset(false, -DisplayUtils.dpToPx(this, 40), DisplayUtils.dpToPx(this, 10));
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.activityMyFansList_toolbar);
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.black_1));
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.toolbar));
        setSupportActionBar(toolbar);
    }

    // Helpers ---------------------------------------------------------------------------------------------------------------------------------------

    private void stopRefreshing() {
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.activityMyFansList_swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void requestClearBadge() {
        ClearBadgeTask task = new ClearBadgeTask(ClearBadgeTask.ClearBadgeType.LIKE_ME);
        sendRequest(task);
    }

    private void requestFansPage() {
        FansListRequest request = new FansListRequest(this, pageToken);
        sendRequest(request);
    }

    private void showEmptyView() {
        // Shows nothing while rows remain, so callers may call this after any removal.
        if ( !fansList.isEmpty() ) return;
        int messageRes = R.string.peach_string00000201;
        showCustomMessageView(null, R.drawable.icon_empty_sad,  messageRes, -1, null);
    }

    // Request callbacks --------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onRequestError(ErrorType errorType, boolean isFirstPage) {
        // The pull-to-refresh spinner and the full-screen loading view are cleared on both
        // branches, whichever one started the request.
        stopRefreshing();
        hideLoading();

        // A failed first page replaces the screen with a network error. A failed later page keeps
        // the loaded rows and shows the retry footer.
        if ( isFirstPage ) showNetworkError(errorType, false);

        else {
            loadFailed = true;
            refreshAdapter();
        }
    }

    @Override
    public void onServerError(int errorCode, String errorMessage, boolean isFirstPage) {
        stopRefreshing();
        hideLoading();

        if ( isFirstPage ) {
            showMessage(errorMessage);
            showDialogMessage(errorCode, errorMessage);
        }

        else {
            // A server error on a later page ends paging for this list, which hides the loading
            // footer and detaches the scroll listener on the refresh below.
            hasMore = false;
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG ).show();
            refreshAdapter();
        }
    }

    @Override
    public void onFansAppended(List< SimpleProfileEntity > newFansList, String pageToken) {
        this.pageToken = pageToken;
        // For example, a token "abc" gives hasMore=true, while "-1" or "" gives false and stops
        // further page requests.
        this.hasMore = !StringUtils.isEmpty(pageToken) && !pageToken.equals("-1");
        this.loadFailed = false;

        // New rows are appended after existing ones, so this callback relies on pageToken having
        // been reset by refresh or retry before a fresh first page.
        fansList.addAll(newFansList);

        stopRefreshing();
        showContent();

        refreshAdapter();
    }

    @Override
    public void onFansReplaced(List< SimpleProfileEntity > fansList, String pageToken) {
        // Clearing and refilling, rather than assigning, keeps the adapter bound to the same list.
        this.fansList.clear();
        this.fansList.addAll(fansList);
        this.pageToken = pageToken;
        this.hasMore = !StringUtils.isEmpty(pageToken) && !pageToken.equals("-1");
        this.loadFailed = false;

        stopRefreshing();
        showContent();

        refreshAdapter();
    }

    @Override
    public void onEmpty(String token) {
        // An empty pageToken marks this as the answer to a first-page request, so stale rows from
        // before a refresh are dropped.
        if ( StringUtils.isEmpty(pageToken) ) {
            fansList.clear();
            if ( adapter != null ) adapter.notifyDataSetChanged();
        }
        pageToken = token;
        hasMore = !StringUtils.isEmpty(token) && !token.equals("-1");

        // An empty page that still carries a further token immediately requests the next page, so
        // runs of empty pages are skipped without user action.
        if ( hasMore ) requestFansPage();

        else {
            // Nothing more will arrive, so every loading, message and error view is hidden before
            // the footers are updated and the empty view is considered.
            stopRefreshing();
            hideLoading();
            hideMessage();
            hideNetworkError();
            refreshAdapter();
            showEmptyView();
        }
    }

    // Public methods ---------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void finish() {
        super.finish();
        // The exit animation mirrors the enter animation set in onCreate.
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }

    @Override
    public void onBlockUser(Intent data) {
        if ( fansList.isEmpty() ) return;

        // The member id comes from the broadcast Intent and is compared case-insensitively with
        // each fan's id.
        String memberId = data.getStringExtra("OUTPUT_STRING_MEMBER_ID");

        for ( SimpleProfileEntity fan : fansList ) {
            if ( !StringUtils.isEqualIgnoreCase(memberId, fan.getMemberId() ) ) continue;
            // The loop must break right after removing: continuing a for-each over an ArrayList
            // after removal would throw ConcurrentModificationException. Only the first matching
            // fan is removed.
            fansList.remove(fan);
            if ( adapter != null ) adapter.notifyDataSetChanged();
            if ( fansList.isEmpty() ) showEmptyView();
            break;
        }
    }

    // Life cycle ---------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.toolbar);
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
        // The layout must be set before bindContentView and initViews, because both look up views
        // by id.
        setContentView(R.layout.activity_my_fans_list);
        bindContentView(R.id.activityMyFansList_customRecyclerView);
        BroadcastReceiverHelper.registerListener(this);
        initViews();
        showLoading();
        // The badge-clear request is sent before the first page request. pageToken is still null
        // at this point.
        requestClearBadge();
        requestFansPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregisters the listener added in onCreate so broadcasts stop reaching a destroyed
        // activity.
        BroadcastReceiverHelper.unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        if ( item.getItemId() == android.R.id.home ) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Listeners --------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        // Paging state is reset and earlier requests are cancelled before the new first-page
        // request, so its response replaces rather than appends.
        loadFailed = false;
        hasMore = true;
        pageToken = "";
        cancelRequests();
        requestFansPage();
    }

    @Override
    public void onScrollUpdate(CustomRecyclerView customRecyclerView, boolean isLastItemVisible) {
        if ( hasMore && isLastItemVisible ) {
            // The listener is detached before requesting so further scroll events cannot send
            // duplicate requests. refreshAdapter re-arms it once the response arrives.
            customRecyclerView.setCustomRecyclerViewScrollListener(null);
            requestFansPage();
        }
    }

    @Override
    public void loadNextPage() {
        loadFailed = false;
        // refreshAdapter swaps the error footer for the loading footer, but it also re-arms scroll
        // paging. The next line detaches the listener again so only this request is in flight.
        refreshAdapter();
        ((CustomRecyclerView) findViewById(R.id.activityMyFansList_customRecyclerView)).setCustomRecyclerViewScrollListener(null);
        requestFansPage();
    }

    @Override
    public void onRefreshAllData() {
        // A broadcast reload goes through the same path as a retry from the error view.
        onRetry();
    }

    @Override
    protected void onRetry() {
        // Unlike onRefresh, this shows the full-screen loading view and does not cancel earlier
        // requests or clear loadFailed.
        hasMore = true;
        pageToken = "";
        showLoading();
        requestFansPage();
    }

    @Override
    public void onFanItemClick(View view, int position) {
        // This ignores rapid repeat taps and positions outside fansList, such as those of footer
        // items or of rows removed since binding.
        if ( isDoubleClick() || position < 0 || position >= fansList.size() ) return;

        SimpleProfileEntity simpleProfileEntity = fansList.get(position);

        UserProfileInputDataEntity entity = new UserProfileInputDataEntity();
        entity.setMemberId(simpleProfileEntity.getMemberId());
        entity.setNickname(simpleProfileEntity.getNickname());
        // The profile screen is told to draw the photo as a circle and to animate the first photo
        // back on return, matching the shared-element transition opened below.
        entity.setCirclePhoto(true);
        entity.setFirstPhotoAnimationBack(true);
        entity.setPhotoUrl(simpleProfileEntity.getPic());
        entity.setPhotoPosition(simpleProfileEntity.getPhotoPosition());

        IntentNavigator.openUserProfileWithTransition(this, view, entity);
    }
}
