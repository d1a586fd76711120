/*
 * Shows the profiles this user follows as a paged list, and can switch to a paged keyword search
 * over the same list. When searchKeyword is empty, requests go to FollowListRequest and results
 * return through the onFollows* callbacks. Otherwise they go to SearchFollowRequest, whose results
 * return through the onResults* callbacks and onEmpty. Both paths share followList, pageToken,
 * hasMore and loadFailed, and both redraw through refreshAdapter, so only one mode's data is shown
 * at a time. A search starts from the keyboard's search action, and clearing the field brings back
 * the full list. Broadcasts can reload everything or remove a member's row.
 */
package com.sysaza.activity.fans;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.fans.adapter.MyFollowListAdapter;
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
import com.sysaza.webservice.api.request.FollowListRequest;
import com.sysaza.webservice.api.request.SearchFollowRequest;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.util.ArrayList;
import java.util.List;

public class MyFollowListActivity extends SessionBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, TextView.OnEditorActionListener, View.OnClickListener, CustomRecyclerView.ScrollListener, ErrorFooterItem.LoadMoreListener, FollowListRequest.FollowListCallback, MyFollowListAdapter.OnFollowItemClickListener, SearchFollowRequest.SearchFollowCallback, BroadcastReceiverHelper.RefreshAllDataListener, BroadcastReceiverHelper.LikeDislikeSuccessListener, BroadcastReceiverHelper.BlockUserListener {

    /**
     * This list instance is shared with MyFollowListAdapter and holds either follow-list or search
     * results. It is cleared and refilled, never reassigned, and each change is followed by
     * notifyDataSetChanged.
     */
    private List< SimpleProfileEntity > followList = new ArrayList<>();

    private ErrorFooterItem statusItem;
    private LoadingFooterItem loadMoreItem;
    private ItemTypeAdapter adapter;

    /**
     * This is the keyword of the active search; empty means the plain follow list. It is set only
     * by the keyboard search action and reset to "" when the field is emptied.
     */
    private String searchKeyword;
    /**
     * This is the cursor sent with the next request of whichever mode is active. It starts null,
     * and onRefresh and onRetry reset it to "". A response token of "" or "-1" ends paging.
     */
    private String pageToken;
    /**
     * loadFailed and hasMore are read by refreshAdapter to pick the visible footer and to arm
     * scroll paging.
     */
    private boolean loadFailed = false;
    private boolean hasMore = true;

    // Adapter ---------------------------------------------------------------------------------------------------------------------------------------

    private void refreshAdapter() {

        CustomRecyclerView customRecyclerView = findViewById(R.id.activityMyFollowList_customRecyclerView);

        // The adapter is created once, on the first callback that redraws. Before that, adapter is
        // null, so other paths check it before notifying.
        if ( adapter == null ) {
            List< ItemTypeAdapter.ItemType > itemTypeList = new ArrayList<>();
            itemTypeList.add(new MyFollowListAdapter(this, followList));
            itemTypeList.add(statusItem = new ErrorFooterItem(this));
            itemTypeList.add(loadMoreItem = new LoadingFooterItem());
            customRecyclerView.setAdapter(adapter = new ItemTypeAdapter(this, itemTypeList));
        }

        // Scroll paging is armed only while more pages exist and the last page did not fail. For
        // example, hasMore=false hides the loading footer and leaves no scroll listener.
        customRecyclerView.setCustomRecyclerViewScrollListener(hasMore && !loadFailed ? this : null);

        loadMoreItem.setVisible(hasMore && !loadFailed);
        statusItem.setVisible(loadFailed);

        // Footer visibility and rows may change together, so the whole adapter is notified.
        adapter.notifyDataSetChanged();
    }

    // Initialization --------------------------------------------------------------------------------------------------------------------------------

    private void initViews() {
        initToolbar();
        initSearchViews();
        initSwipeRefresh();
        initLayoutManager();
    }

    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        CustomRecyclerView customRecyclerView = findViewById(R.id.activityMyFollowList_customRecyclerView);
        customRecyclerView.setLayoutManager(layoutManager);
    }

    private void initSearchViews() {
        EditText searchEditText = findViewById(R.id.activityMyFollowList_searchEditText);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        View cancelImageView = findViewById(R.id.activityMyFollowList_searchCancelImageView);
        cancelImageView.setOnClickListener(this);
        // The cancel icon starts hidden and is shown by onTextChanged once the field has text.
        cancelImageView.setVisibility(View.INVISIBLE);
    }

    private void initSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.activityMyFollowList_swipeRefreshLayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white_0);
        swipeRefreshLayout.setColorSchemeResources(R.color.peach_1);
        // Both offsets are positive here (40dp to 80dp), so the spinner starts and rests lower
        // than the top of the layout.
        swipeRefreshLayout.setProgressViewOffset(false, DisplayUtils.dpToPx(this, 40), DisplayUtils.dpToPx(this, 80));
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.activityMyFollowList_toolbar);
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.black_1));
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.toolbar));
        setSupportActionBar(toolbar);
    }

    // Helpers ---------------------------------------------------------------------------------------------------------------------------------------

    private void stopRefreshing() {
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.activityMyFollowList_swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void clearSearch() {
        EditText searchEditText = findViewById(R.id.activityMyFollowList_searchEditText);
        // There is nothing to clear when the field is already empty.
        if ( StringUtils.isEmpty(searchEditText.getText().toString()) ) return;
        // Clearing the Editable notifies the TextWatcher added in initSearchViews, so
        // onTextChanged may already have reset searchKeyword and reloaded. The check below reloads
        // only if the keyword is still set, so the list is not reloaded twice.
        searchEditText.getText().clear();

        if ( !StringUtils.isEmpty(searchKeyword) ) {
            searchKeyword = "";
            showLoading();
            // onRefresh resets paging and, with searchKeyword now empty, requests the plain follow
            // list.
            onRefresh();
        }
    }

    private void requestFollowList() {
        FollowListRequest request = new FollowListRequest(this, pageToken);
        sendRequest(request);
    }

    private void requestSearchFollowList() {
        SearchFollowRequest request = new SearchFollowRequest(this, searchKeyword, pageToken);
        sendRequest(request);
    }

    private void showEmptyView() {
        // The empty view is only for a list with no rows left; otherwise this does nothing.
        if ( !followList.isEmpty() ) return;
        int messageRes = R.string.peach_string00000110;
        showCustomMessageView(null, R.drawable.icon_empty_sad, messageRes, -1, null);
    }

    // Request callbacks --------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onFollowsRequestError(ErrorType errorType, boolean isFirstPage) {
        // In both modes, a failed first page shows a network error over the screen, while a failed
        // later page keeps the rows and shows the retry footer.
        stopRefreshing();
        hideLoading();

        if ( isFirstPage ) showNetworkError(errorType, false);

        else {
            loadFailed = true;
            refreshAdapter();
        }
    }

    @Override
    public void onResultsRequestError(ErrorType errorType, boolean isFirstPage) {
        stopRefreshing();
        hideLoading();

        // This has the same handling as the follow-list error, for a failed search request.
        if ( isFirstPage ) showNetworkError(errorType, false);

        else {
            loadFailed = true;
            refreshAdapter();
        }
    }

    @Override
    public void onFollowsServerError(int errorCode, String errorMessage, boolean isFirstPage) {
        stopRefreshing();
        hideLoading();

        if ( isFirstPage ) {
            showMessage(errorMessage);
            showDialogMessage(errorCode, errorMessage);
        }

        else {
            // A server error on a later page stops paging, so refreshAdapter hides the loading
            // footer and detaches scroll paging.
            hasMore = false;
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG ).show();
            refreshAdapter();
        }
    }

    @Override
    public void onResultsServerError(int errorCode, String errorMessage, boolean isFirstPage) {
        stopRefreshing();
        hideLoading();

        if ( isFirstPage ) {
            showMessage(errorMessage);
            showDialogMessage(errorCode, errorMessage);
        }

        else {
            // Search pages end the same way on a server error after the first page.
            hasMore = false;
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG ).show();
            refreshAdapter();
        }
    }

    @Override
    public void onFollowsAppended(List< SimpleProfileEntity > follows, String pageToken) {
        this.pageToken = pageToken;
        // For example, pageToken "abc" keeps paging on, while "-1" or "" turns it off.
        this.hasMore = !StringUtils.isEmpty(pageToken) && !pageToken.equals("-1");
        this.loadFailed = false;

        // Rows are appended, which is correct only after refresh or retry has reset pageToken for
        // a new first page.
        followList.addAll(follows);

        stopRefreshing();
        showContent();

        refreshAdapter();
    }

    @Override
    public void onFollowsReplaced(List< SimpleProfileEntity > follows, String pageToken) {
        // The contents are replaced in place so the adapter keeps the same list reference.
        this.followList.clear();
        this.followList.addAll(follows);
        this.pageToken = pageToken;
        this.hasMore = !StringUtils.isEmpty(pageToken) && !pageToken.equals("-1");
        this.loadFailed = false;

        stopRefreshing();
        showContent();

        refreshAdapter();
    }

    @Override
    public void onFollowsEmpty(String token) {
        // An empty pageToken means this answers a first-page request, so rows from an earlier load
        // are dropped before continuing.
        if ( StringUtils.isEmpty(pageToken) ) {
            followList.clear();
            if ( adapter != null ) adapter.notifyDataSetChanged();
        }
        pageToken = token;
        hasMore = !StringUtils.isEmpty(token) && !token.equals("-1");

        // An empty page that still has a next token fetches that page at once, so empty pages are
        // skipped.
        if ( hasMore ) requestFollowList();

        else {
            // No more pages will come, so all loading and error views are cleared before the
            // footers update and the empty view is checked.
            stopRefreshing();
            hideLoading();
            hideMessage();
            hideNetworkError();
            refreshAdapter();
            showEmptyView();
        }
    }

    @Override
    public void onResultsAppended(List< SimpleProfileEntity > follows, String pageToken) {
        // Search pages use the same token rules as follow-list pages.
        this.pageToken = pageToken;
        this.hasMore = !StringUtils.isEmpty(pageToken) && !pageToken.equals("-1");
        this.loadFailed = false;

        followList.addAll(follows);

        stopRefreshing();
        showContent();

        refreshAdapter();
    }

    @Override
    public void onResultsReplaced(List< SimpleProfileEntity > follows, String pageToken) {
        // New search results replace the follow-list rows in the same shared list.
        this.followList.clear();
        this.followList.addAll(follows);
        this.pageToken = pageToken;
        this.hasMore = !StringUtils.isEmpty(pageToken) && !pageToken.equals("-1");
        this.loadFailed = false;

        stopRefreshing();
        showContent();

        refreshAdapter();
    }

    @Override
    public void onEmpty(String token) {
        // This is the search counterpart of onFollowsEmpty. It continues with
        // requestSearchFollowList, so an empty search page with a further token keeps searching.
        if ( StringUtils.isEmpty(pageToken) ) {
            followList.clear();
            if ( adapter != null ) adapter.notifyDataSetChanged();
        }
        pageToken = token;
        hasMore = !StringUtils.isEmpty(token) && !token.equals("-1");

        if ( hasMore ) requestSearchFollowList();

        else {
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
        // The exit animation is the reverse of the enter animation set in onCreate.
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }

    @Override
    public void onLikeDislikeSuccess(Intent data) {
        boolean isLike = data.getBooleanExtra("OUTPUT_BOOLEAN_IS_LIKE", false);

        // A like reloads everything from the first page. Any other outcome removes the matching
        // member locally without a request.
        if ( isLike ) onRefreshAllData();

        else {
            if ( followList.isEmpty() ) return;

            String memberId = data.getStringExtra("OUTPUT_STRING_MEMBER_ID");

            for ( SimpleProfileEntity fan : followList ) {
                if ( !StringUtils.isEqualIgnoreCase(memberId, fan.getMemberId() ) ) continue;
                // Only the first case-insensitive id match is removed. The break right after it is
                // required, because continuing the for-each after a removal would throw
                // ConcurrentModificationException.
                followList.remove(fan);
                if ( adapter != null ) adapter.notifyDataSetChanged();
                if ( followList.isEmpty() ) showEmptyView();
                break;
            }
        }
    }

    @Override
    public void onBlockUser(Intent data) {
        if ( followList.isEmpty() ) return;

        String memberId = data.getStringExtra("OUTPUT_STRING_MEMBER_ID");

        // A block removes the member's row locally in the same way as an unlike.
        for ( SimpleProfileEntity fan : followList ) {
            if ( !StringUtils.isEqualIgnoreCase(memberId, fan.getMemberId() ) ) continue;
            followList.remove(fan);
            if ( adapter != null ) adapter.notifyDataSetChanged();
            if ( followList.isEmpty() ) showEmptyView();
            break;
        }
    }

    // Life cycle ---------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.toolbar);
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
        // The layout is set before bindContentView and initViews, which look up views by id.
        setContentView(R.layout.activity_my_follow_list);
        bindContentView(R.id.activityMyFollowList_customRecyclerView);

        BroadcastReceiverHelper.registerListener(this);

        initViews();
        showLoading();
        // The first load always uses the plain follow list, because searchKeyword is still null
        // here.
        requestFollowList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This balances the registration in onCreate so no broadcast reaches a destroyed activity.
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
        // The paging state is reset and earlier requests are cancelled before the first page of
        // the current mode is requested. This path is shared by pull-to-refresh, a new search and
        // clearing a search.
        loadFailed = false;
        hasMore = true;
        pageToken = "";
        cancelRequests();
        if ( StringUtils.isEmpty(searchKeyword) ) requestFollowList();
        else requestSearchFollowList();
    }

    @Override
    public void onScrollUpdate(CustomRecyclerView customRecyclerView, boolean isLastItemVisible) {
        if ( hasMore && isLastItemVisible ) {
            // The listener is detached first so repeated scroll events send only one request;
            // refreshAdapter re-arms it after the response.
            customRecyclerView.setCustomRecyclerViewScrollListener(null);
            if ( StringUtils.isEmpty(searchKeyword) ) requestFollowList();
            else requestSearchFollowList();
        }
    }

    @Override
    public void loadNextPage() {
        loadFailed = false;
        // refreshAdapter brings back the loading footer but also re-attaches the scroll listener.
        // It is detached again before the request so the footer retry and scrolling cannot both
        // fire.
        refreshAdapter();
        ((CustomRecyclerView) findViewById(R.id.activityMyFollowList_customRecyclerView)).setCustomRecyclerViewScrollListener(null);
        if ( StringUtils.isEmpty(searchKeyword) ) requestFollowList();
        else requestSearchFollowList();
    }

    @Override
    public void onRefreshAllData() {
        // A broadcast reload takes the same path as retry, keeping the current search mode.
        onRetry();
    }

    @Override
    protected void onRetry() {
        // Unlike onRefresh, retry shows the full-screen loading view, does not cancel requests and
        // leaves loadFailed as it is.
        hasMore = true;
        pageToken = "";
        showLoading();
        if ( StringUtils.isEmpty(searchKeyword) ) requestFollowList();
        else requestSearchFollowList();
    }

    @Override
    public void onFollowItemClick(View view, int position) {
        // Rapid repeat taps and positions outside followList, such as footer positions or rows
        // removed since binding, are ignored.
        if ( isDoubleClick() || position < 0 || position >= followList.size() ) return;

        SimpleProfileEntity simpleProfileEntity = followList.get(position);

        UserProfileInputDataEntity entity = new UserProfileInputDataEntity();
        entity.setMemberId(simpleProfileEntity.getMemberId());
        entity.setNickname(simpleProfileEntity.getNickname());
        // The profile screen gets the circle-photo and return-animation flags for the
        // shared-element transition started below.
        entity.setCirclePhoto(true);
        entity.setFirstPhotoAnimationBack(true);
        entity.setPhotoUrl(simpleProfileEntity.getPic());
        entity.setPhotoPosition(simpleProfileEntity.getPhotoPosition());

        IntentNavigator.openUserProfileWithTransition(this, view, entity);
    }

    @Override
    public boolean onEditorAction(TextView inputTextView, int actionId, KeyEvent event) {
        if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
            // The keyword is stored even when empty. In that case the field shows an error and no
            // request is sent.
            searchKeyword = inputTextView.getText().toString();
            if ( StringUtils.isEmpty(searchKeyword) ) {
                EditText searchEditText = findViewById(R.id.activityMyFollowList_searchEditText);
                searchEditText.setError(getString(R.string.peach_string00000106));
            }
            else {
                hideKeyboard();
                showLoading();
                // onRefresh picks the search request because searchKeyword is now non-empty, and
                // it resets paging so results replace the follow list.
                onRefresh();
            }
            // Returning true consumes the search action. Other editor actions fall through to the
            // default handling.
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing alone never starts a search. It only toggles the cancel icon and, once the field
        // is emptied during an active search, restores the follow list.
        boolean isEmpty = StringUtils.isEmpty(s.toString());
        View cancelImageView = findViewById(R.id.activityMyFollowList_searchCancelImageView);
        cancelImageView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        // Resetting only when a keyword was active avoids reloading when the field is emptied
        // while the plain list is already shown.
        if ( isEmpty && !StringUtils.isEmpty(searchKeyword) ) {
            searchKeyword = "";
            showLoading();
            onRefresh();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.activityMyFollowList_searchCancelImageView ) {
            clearSearch();
        }
    }

    @Override
    public void onSendMessageClick(int position) {
        // The same guards as the item click apply before opening a chat with that member's id.
        if ( isDoubleClick() || position < 0 || position >= followList.size() ) return;

        SimpleProfileEntity simpleProfileEntity = followList.get(position);

        IntentNavigator.openChatRoom(this, simpleProfileEntity.getMemberId());
    }
}
