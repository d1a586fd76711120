/*
 * Shows the blocked users as a paged list with pull-to-refresh and unblocks one after a
 * confirmation dialog. GetBlockListTask fetches a page for the current cursor, and its callbacks
 * replaceList, appendList, onEmpty and the list error handlers update the shared profiles, cursor,
 * hasNext and retry fields. They then call initAdapter, which sets footer visibility and the
 * scroll listener from those flags. Reaching the bottom or tapping the error footer asks for the
 * next page, and a refresh resets the cursor and starts again. When UnblockUserTask reports
 * success, the matching entry is removed from the local list.
 */
package com.sysaza.activity.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.setting.adapter.BlockedUserAdapter;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.ui.recyclerview.CustomRecyclerView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.ui.recyclerview.item.ErrorFooterItem;
import com.sysaza.ui.recyclerview.item.LoadingFooterItem;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.block.GetBlockListTask;
import com.sysaza.webservice.block.UnblockUserTask;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.util.ArrayList;
import java.util.List;

public class BlockUserListActivity extends SessionBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, CustomRecyclerView.ScrollListener,
        ErrorFooterItem.LoadMoreListener, BlockedUserAdapter.OnUnblockListener,
        GetBlockListTask.BlockListCallback, UnblockUserTask.UnblockCallback
{

    /**
     * Built once in initAdapter. The adapter is a blocked-user section followed by an error footer
     * and then a loading footer.
     */
    private ItemTypeAdapter adapter;
    /**
     * Passed to BlockedUserAdapter when the adapter is built, so changes here show after a notify
     * call.
     */
    private List<SimpleProfileEntity> profiles;
    /**
     * Token for the next page taken from the last response. It starts null, and onRefresh and
     * onRetry set it to "" to ask for the first page.
     */
    private String cursor;
    private ErrorFooterItem errorFooterItem;
    private LoadingFooterItem loadingFooterItem;
    /**
     * False once the server returns an empty cursor or "-1". For example, "abc" keeps paging and
     * "-1" stops it.
     */
    private boolean hasNext;
    /**
     * True after a non-retriable list error. It swaps the loading footer for the error footer
     * until loadNextPage clears it.
     */
    private boolean retry;

    public BlockUserListActivity()
    {
        this.profiles = new ArrayList<>();
        this.retry = false;
        // Starting true lets the loading footer show for the first request.
        this.hasNext = true;
    }

    private void initAdapter()
    {
        CustomRecyclerView recyclerView = findViewById(R.id.activityBlockUserList_customRecyclerView);
        // Items and adapter are created only on the first call; later calls only refresh the flags
        // and the data.
        if (adapter == null) {
            List<ItemTypeAdapter.ItemType> items = new ArrayList<>();
            items.add(new BlockedUserAdapter(this, profiles));
            errorFooterItem = new ErrorFooterItem(this);
            items.add(errorFooterItem);
            loadingFooterItem = new LoadingFooterItem();
            items.add(loadingFooterItem);
            adapter = new ItemTypeAdapter(this, items);
            recyclerView.setAdapter(adapter);
        }
        // The loading footer and the scroll listener are on only while more pages exist and no
        // error is pending. Example: retry=true hides the loading footer, shows the error footer
        // and detaches the listener, so scrolling requests nothing.
        recyclerView.setCustomRecyclerViewScrollListener(hasNext && !retry ? this : null);
        loadingFooterItem.setVisible(hasNext && !retry);
        errorFooterItem.setVisible(retry);
        adapter.notifyDataSetChanged();
    }

    private void initViews()
    {
        initToolbar();
        initSwipeRefresh();
        initLayoutManager();
    }

    private void initLayoutManager()
    {
        RecyclerView recyclerView = findViewById(R.id.activityBlockUserList_customRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initSwipeRefresh()
    {
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.activityBlockUserList_swipeRefreshLayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white_0);
        swipeRefreshLayout.setColorSchemeResources(R.color.peach_1);
        swipeRefreshLayout.setProgressViewOffset(false, -DisplayUtils.dpToPx(this, 40), DisplayUtils.dpToPx(this, 10));
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initToolbar()
    {
        Toolbar toolbar = findViewById(R.id.activityBlockUserList_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black_1));
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar));
        setSupportActionBar(toolbar);
    }

    private void stopRefreshing()
    {
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.activityBlockUserList_swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void requestBlockList()
    {
        // The current cursor selects the page, and the response goes to one of the list callbacks.
        sendRequest(new GetBlockListTask(this, cursor));
    }

    private void unblockUser(String memberId)
    {
        sendRequest(new UnblockUserTask(this, memberId));
    }

    /**
     * The negative button has no listener, so it only closes the dialog.
     */
    private void confirmUnblock(String memberId)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.peach_string00000199))
                .setNegativeButton(R.string.peach_string00000044, null)
                .setPositiveButton(R.string.peach_string00000057, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The progress dialog stays until onUnblocked or an unblock error handler
                        // dismisses it.
                        showProgressDialog(null, getString(R.string.peach_string00000187));
                        unblockUser(memberId);
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    protected void onRetry()
    {
        // Reset to the first page; retry itself is not cleared here.
        hasNext = true;
        cursor = "";
        showLoading();
        requestBlockList();
    }

    private void showEmptyView()
    {
        // Shows the empty message only when no profile is left.
        if (!profiles.isEmpty()) {
            return;
        }
        showCustomMessageView(null, R.drawable.icon_empty_sad, R.string.peach_string00000138, -1, null);
    }

    // -- UNBLOCK  -----------------------------------------------------------------------------------------------------
    @Override
    public void onUnblocked(String memberId)
    {
        dismissProgressDialog();
        for (SimpleProfileEntity profile : profiles) {
            // Member ids are compared without regard to case.
            if (!StringUtils.isEqualIgnoreCase(profile.getMemberId(), memberId)) {
                continue;
            }
            // Removing during a for-each is allowed only because the loop breaks right after.
            // Another iteration would throw ConcurrentModificationException. Only the first match
            // is removed.
            profiles.remove(profile);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (profiles.isEmpty()) {
                showEmptyView();
            }
            break;
        }
    }

    @Override
    public void onUnblock(int position)
    {
        // Ignores a second tap arriving quickly after the first.
        if (isDoubleClick()) {
            return;
        }
        // Guards against stale adapter positions outside the current list.
        if (position < 0 || position >= profiles.size()) {
            return;
        }
        SimpleProfileEntity profile = profiles.get(position);
        confirmUnblock(profile.getMemberId());
    }

    @Override
    public void onError(ErrorType errorType)
    {
        // Closes the progress dialog opened by confirmUnblock before showing the error.
        dismissProgressDialog();

        showNetworkError(errorType, true);
    }

    @Override
    public void onServerError(int errorCode, String errorMessage)
    {
        dismissProgressDialog();
        showDialogMessage(errorCode, errorMessage);
    }

    // -- LIST  ------------------------------------------------------------------------------------------------
    @Override
    public void replaceList(List<SimpleProfileEntity> profiles, String nextCursor)
    {
        // The list is refilled in place because BlockedUserAdapter holds this same list object.
        this.profiles.clear();
        this.profiles.addAll(profiles);
        this.cursor = nextCursor;
        // A null, empty or "-1" cursor ends paging.
        this.hasNext = !StringUtils.isEmpty(nextCursor) && !nextCursor.equals("-1");
        this.retry = false;
        stopRefreshing();
        showContent();
        initAdapter();
    }

    @Override
    public void onEmpty(String nextCursor)
    {
        // An empty first page replaces whatever was listed before.
        if (StringUtils.isEmpty(this.cursor)) {
            this.profiles.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        this.cursor = nextCursor;
        // Same end rule as replaceList. The new cursor is stored before the chained request so
        // that request asks for the following page.
        this.hasNext = !StringUtils.isEmpty(nextCursor) && !nextCursor.equals("-1");
        if (hasNext) {
            // Keep loading
            requestBlockList();
        }
        else {
            stopRefreshing();
            hideLoading();
            hideMessage();
            hideNetworkError();
            initAdapter();
            showEmptyView();
        }
    }

    @Override
    public void appendList(List<SimpleProfileEntity> profiles, String nextCursor)
    {
        this.cursor = nextCursor;
        this.hasNext = !StringUtils.isEmpty(nextCursor) && !nextCursor.equals("-1");
        this.retry = false;
        // Pages are appended in arrival order, with no check for duplicates.
        this.profiles.addAll(profiles);
        stopRefreshing();
        showContent();
        initAdapter();
    }

    @Override
    public void onListError(ErrorType errorType, boolean retriable)
    {
        stopRefreshing();
        hideLoading();

        // A retriable error uses the full-screen network error; otherwise the inline retry footer
        // is shown.
        if (retriable) {
            showNetworkError(errorType, false);
        }
        else {
            retry = true;
            initAdapter();
        }
    }

    @Override
    public void onServerError(int errorCode, String errorMessage, boolean retriable)
    {
        stopRefreshing();
        hideLoading();
        if (retriable) {
            showMessage(errorMessage);
            showDialogMessage(errorCode, errorMessage);
        }
        else {
            // Stops paging, so initAdapter hides the loading footer and detaches the scroll
            // listener.
            hasNext = false;
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            initAdapter();
        }
    }

    // -- LOAD MORE  ---------------------------------------------------------------------------------------
    @Override
    public void onScrollUpdate(CustomRecyclerView recyclerView, boolean scrolledToBottom)
    {
        if (hasNext && scrolledToBottom) {
            // Detached before requesting so repeated bottom events cannot send duplicate page
            // requests. initAdapter attaches it again after the response.
            recyclerView.setCustomRecyclerViewScrollListener(null);
            requestBlockList();
        }
    }

    @Override
    public void loadNextPage()
    {
        // Clearing retry first makes initAdapter show the loading footer instead of the error
        // footer.
        retry = false;
        initAdapter();
        ((CustomRecyclerView) findViewById(R.id.activityBlockUserList_customRecyclerView)).setCustomRecyclerViewScrollListener(null);
        requestBlockList();
    }

    // -- UI HANDLER -----------------------------------------------------------------------------------------------------
    @Override
    public void onRefresh()
    {
        retry = false;
        hasNext = true;
        cursor = "";
        // Pending requests are dropped so a page from the old cursor does not land after the new
        // first page.
        cancelRequests();
        requestBlockList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish()
    {
        super.finish();
        // This exit animation pairs with the enter animation set in onCreate.
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.toolbar);
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
        // The layout must be set before views are bound and looked up.
        setContentView(R.layout.activity_block_user_list);
        bindContentView(R.id.activityBlockUserList_customRecyclerView);
        initViews();
        showLoading();
        // The first request goes out with the initial null cursor.
        requestBlockList();
    }
}
