/*
 * Shows a paged list of purchase-feed entries loaded by PurchasedFeedListTask, and opens a chat
 * room or a member's feed when one is tapped. onCreate shows the loading view and asks for the
 * first page. The task answers through onFeedsLoaded, onMoreFeedsLoaded, onNoFeeds, onFailure or
 * onError, and these set the shared cursor, hasMore and loadFailed fields before calling
 * updateList. updateList turns those flags into footer visibility and decides whether the scroll
 * listener stays attached, so reaching the bottom requests a page only while more may exist and no
 * page load has failed. A refresh-all broadcast restarts from the first page through onRetry.
 */
package com.sysaza.activity.feed;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.feed.video.PurchaseVideoAdapter;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.ui.recyclerview.CustomRecyclerView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.ui.recyclerview.item.ErrorFooterItem;
import com.sysaza.ui.recyclerview.item.LoadingFooterItem;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.feed.PurchasedFeedListTask;
import com.sysaza.webservice.task.feed.entity.PurchaseFeedUserItemEntity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseFeedUserListActivity extends SessionBaseActivity implements CustomRecyclerView.ScrollListener, ErrorFooterItem.LoadMoreListener, PurchaseVideoAdapter.PurchaseClickListener, PurchasedFeedListTask.PurchasedFeedCallback, BroadcastReceiverHelper.RefreshAllDataListener {
    private final List<PurchaseFeedUserItemEntity> users = new ArrayList<>();
    private ItemTypeAdapter adapter;
    /**
     * Set when a page after the first fails with a network error; it shows the error footer and
     * keeps the scroll listener off until loadNextPage clears it.
     */
    private boolean loadFailed = false;
    private LoadingFooterItem loadingFooter;
    private ErrorFooterItem errorFooter;
    /**
     * Cursor sent with the next request; onRetry resets it to an empty string to ask for the first
     * page, and each response replaces it.
     */
    private String nextCursor;
    /**
     * Turns false when a response carries an empty cursor or "-1", or after a paging failure in
     * onFailure; it gates both the loading footer and the scroll listener.
     */
    private boolean hasMore = true;

    @Override
    public void onRefreshAllData() {
        onRetry();
    }

    /**
     * Builds the adapter only on the first call, with the user rows followed by the error and
     * loading footers, so the footer fields stay null until then. Later calls only re-apply the
     * flags: with hasMore true and loadFailed false, the loading footer shows and the scroll
     * listener is reattached; otherwise the listener is removed so scrolling sends no more
     * requests.
     */
    private void updateList() {
        CustomRecyclerView customRecyclerView = findViewById(R.id.activityPurchaseFeedUserList_customRecyclerView);

        if (adapter == null) {
            List<ItemTypeAdapter.ItemType> itemList = new ArrayList<>();
            itemList.add(new PurchaseVideoAdapter(this, users));
            itemList.add(errorFooter = new ErrorFooterItem(this));
            itemList.add(loadingFooter = new LoadingFooterItem());
            customRecyclerView.setAdapter(adapter = new ItemTypeAdapter(this, itemList));
        }

        customRecyclerView.setCustomRecyclerViewScrollListener(hasMore && !loadFailed ? this : null);
        loadingFooter.setVisible(hasMore && !loadFailed);
        errorFooter.setVisible(loadFailed);

        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        initToolbar();
        initLayoutManager();
    }

    private void initLayoutManager() {
        CustomRecyclerView customRecyclerView = findViewById(R.id.activityPurchaseFeedUserList_customRecyclerView);
        customRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.activityPurchaseFeedUserList_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black_1));
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar));
        setSupportActionBar(toolbar);
    }

    private void requestUsers() {
        sendRequest(new PurchasedFeedListTask(this, nextCursor));
    }

    private void showEmptyState() {
        if (users.isEmpty()) {
            showCustomMessageView(null, R.drawable.icon_empty_sad, R.string.peach_string00000084, -1, null);
        }
    }

    /**
     * Restarts from the first page; clearing the list and notifying the adapter keeps stale rows
     * from showing behind the loading view.
     */
    @Override
    protected void onRetry() {
        hasMore = true;
        nextCursor = "";
        users.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        showLoading();
        requestUsers();
    }

    @Override
    public void onMoreFeedsLoaded(List<PurchaseFeedUserItemEntity> entity, String cursor) {
        nextCursor = cursor;
        // An empty cursor or "-1" means there is no further page: cursor "abc" keeps paging on,
        // while "-1" stops it and hides the loading footer.
        hasMore = !StringUtils.isEmpty(cursor) && !cursor.equals("-1");
        loadFailed = false;
        users.addAll(entity);
        showContent();
        updateList();
    }

    @Override
    public void onFeedsLoaded(List<PurchaseFeedUserItemEntity> entity, String cursor) {
        // First-page response, so it replaces the list instead of appending, and a retry or
        // refresh does not duplicate rows.
        users.clear();
        users.addAll(entity);
        nextCursor = cursor;
        hasMore = !StringUtils.isEmpty(cursor) && !cursor.equals("-1");
        loadFailed = false;
        showContent();
        updateList();
    }

    @Override
    public void onScrollUpdate(CustomRecyclerView recyclerView, boolean isBottom) {
        if (this.hasMore && isBottom) {
            // Detaching the listener before the request keeps further scroll events at the bottom
            // from sending the same page again; updateList reattaches it when the response
            // arrives.
            recyclerView.setCustomRecyclerViewScrollListener(null);
            requestUsers();
        }
    }

    @Override
    public void onFailure(int code, String message, boolean isRefresh) {
        hideLoading();

        // A failed first page shows the message views; a failed later page only shows a toast and
        // sets hasMore false, which hides the loading footer and stops paging until onRetry.
        if (isRefresh) {
            showMessage(message);
            showDialogMessage(code, message);
        } else {
            hasMore = false;
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            updateList();
        }
    }

    @Override
    public void loadNextPage() {
        loadFailed = false;
        updateList();
        ((CustomRecyclerView) findViewById(R.id.activityPurchaseFeedUserList_customRecyclerView)).setCustomRecyclerViewScrollListener(null);
        requestUsers();
    }

    @Override
    public void onNoFeeds(String url) {
        nextCursor = url;

        // A page with no entries but a usable cursor is skipped by requesting the next one at
        // once; only when the cursor ends paging does the empty state appear, and only if no users
        // were loaded before.
        hasMore = !StringUtils.isEmpty(url) && !url.equals("-1");

        if (hasMore) {
            requestUsers();
        } else {
            hideLoading();
            hideMessage();
            hideNetworkError();

            updateList();
            showEmptyState();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Exit animation paired with the enter animation set in onCreate.
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }

    @Override
    public void onError(ErrorType errorType, boolean isRefresh) {
        hideLoading();

        if (isRefresh) {
            showNetworkError(errorType, false);
        } else {
            // The error footer appears here, and its retry goes to loadNextPage.
            loadFailed = true;
            updateList();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Ignores rapid repeat taps and positions outside the loaded users.
        if (isDoubleClick() || position < 0 || position >= users.size()) return;

        PurchaseFeedUserItemEntity item = users.get(position);

        // Type 1 entries open the member's chat room with the album flag set; every other type
        // opens that member's feed list.
        if (item.getType() == 1) {
            IntentNavigator.openChatRoomWithAlbum(this, item.getMemberId(), true);
        } else {
            IntentNavigator.openDetailFeedList(this, item.getMemberId(), item.getNickname());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.toolbar);
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
        setContentView(R.layout.activity_purchase_feed_user_list);
        bindContentView(R.id.activityPurchaseFeedUserList_customRecyclerView);
        // Paired with the unregister in onDestroy, so onRefreshAllData can be called while the
        // activity exists.
        BroadcastReceiverHelper.registerListener(this);
        initViews();
        showLoading();
        requestUsers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastReceiverHelper.unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
