/*
 * Builds the list views once, keeps them across view recreation, and registers for broadcasts each
 * time it hands out a view, unregistering in onDestroyView. refresh cancels pending requests,
 * clears the cursor and asks for the first page. onChatListLoaded replaces the rows when the
 * cursor was null and appends them otherwise, then attaches a scroll listener only while the
 * server returns a further cursor. Pages and heartbeats both write into the rooms list and pplMap
 * that ChatListAdapter was given.
 */
package com.sysaza.chat.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hni.peach.R;
import com.sysaza.activity.base.BaseFragment;
import com.sysaza.activity.chat.list.adapter.ChatListAdapter;
import com.sysaza.activity.chat.list.adapter.ChatListItemBombMsgViewType;
import com.sysaza.activity.chat.list.adapter.ChatListItemFilterViewType;
import com.sysaza.binding.FragmentChatListBinding;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.ErrorHandler;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.ui.recyclerview.CustomRecyclerView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.chat.ChatListTask;
import com.sysaza.webservice.task.chat.entity.ChatListItemEntity;
import com.sysaza.webservice.task.heart.entity.EventEntity;
import com.sysaza.webservice.task.heart.entity.HeartBeatDataEntity;
import com.sysaza.webservice.task.heart.entity.PPL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Home tab of conversations: the filter row, the voice-greeting row and one row per room, paged
 * by the server's lts. Pulling down and the refresh, pin and block broadcasts reload the first
 * page; the chat events of each heartbeat update the rows in place.
 */
public class ChatListFragment extends BaseFragment implements ChatListTask.Listener,
        BroadcastReceiverHelper.HeartBeatListener, BroadcastReceiverHelper.RefreshChatListListener,
        BroadcastReceiverHelper.PinListener, BroadcastReceiverHelper.BlockUserListener {

    /**
     * Set only on the first onCreateView; later calls reuse the saved content view.
     */
    private FragmentChatListBinding binding;
    private ItemTypeAdapter adapter;
    /**
     * This instance is shared with ChatListAdapter, so it is only cleared and added to, never
     * replaced.
     */
    private final List<ChatListItemEntity> rooms = new ArrayList<>();
    /**
     * Merged from each page and each heartbeat with putAll. Nothing in this class removes entries,
     * so a refresh keeps the earlier ones.
     */
    private final HashMap<String, PPL> pplMap = new HashMap<>();
    /* Cursor of the next page: null asks for the first page, empty means there is no more. */
    private String lts;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment's view is recreated, the saved content view is returned as it is, with
        // no new loading or refresh.
        if (getContentView() == null) {
            binding = FragmentChatListBinding.inflate(inflater, container, false);
            setContentView(binding.getRoot());
            setContentViewId(R.id.fragmentChatList_swipeRefreshLayout);
            initViews();
            showLoading();
            refresh();
        }

        // Runs on every onCreateView and is undone in onDestroyView, so the listeners exist only
        // while a view is attached.
        BroadcastReceiverHelper.registerListener(this);
        return getContentView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastReceiverHelper.unregisterListener(this);
    }

    private void initViews() {
        List<ItemTypeAdapter.ItemType> itemTypes = new ArrayList<>();
        itemTypes.add(new ChatListItemFilterViewType(this::onFilterAction));
        itemTypes.add(new ChatListItemBombMsgViewType(this::onBombMsgAction));
        itemTypes.add(new ChatListAdapter(rooms, pplMap, this::onRoomAction));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter = new ItemTypeAdapter(getContext(), itemTypes));
        // Pulling down goes straight to refresh, leaving the swipe spinner as the only progress
        // shown.
        binding.swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    private void refresh() {
        // A page still on its way is dropped, so that two first pages never both land in the list.
        cancelRequests();
        lts = null;
        loadPage();
    }

    private void loadPage() {
        // A null cursor is sent as an empty string, which fetches the first page.
        sendRequest(new ChatListTask(AppPreferences.getInstance().getFilterType(), lts == null ? "" : lts, this));
    }

    private void onListScrolled(CustomRecyclerView view, boolean nearEnd) {
        if (nearEnd) {
            // Detached until the page arrives, so one scroll sends one request.
            view.setCustomRecyclerViewScrollListener(null);
            loadPage();
        }
    }

    @Override
    protected void onRetry() {
        showLoading();
        refresh();
    }

    @Override
    public void onChatListLoaded(List<ChatListItemEntity> list, String lts, HashMap<String, PPL> map) {
        // Only refresh sets the cursor to null, so the first page clears the rows and later pages
        // append. For example, refresh sets null, page one returns "a1" and replaces the rows, a
        // scroll sends "a1", and page two is appended.
        if (this.lts == null) {
            rooms.clear();
        }
        this.lts = lts;
        if (list != null) {
            rooms.addAll(list);
        }
        if (map != null) {
            pplMap.putAll(map);
        }
        binding.swipeRefreshLayout.setRefreshing(false);
        showContentView();
        binding.recyclerView.setCustomRecyclerViewScrollListener(
                StringUtils.isEmpty(lts) ? null : (view, nearEnd) -> onListScrolled(view, nearEnd));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChatListFail(int errorCode, String message) {
        // The rows and the cursor stay as they were; only the refreshing state is cleared.
        binding.swipeRefreshLayout.setRefreshing(false);
        showContentView();
        ErrorHandler.showError(getContext(), errorCode, message);
    }

    @Override
    public void onChatListError(ErrorType errorType) {
        binding.swipeRefreshLayout.setRefreshing(false);
        showNetworkError(errorType, !rooms.isEmpty());
    }

    @Override
    public void onHeartBeat(HeartBeatDataEntity entity, HashMap<String, PPL> map) {
        if (map != null) {
            pplMap.putAll(map);
        }
        if (entity != null && entity.getEventList() != null) {
            for (EventEntity event : entity.getEventList()) {
                // Events for any other task are skipped.
                if (!"chat".equals(event.getTask())) {
                    continue;
                }
                // A room already listed takes the event's last message; a new one goes on top.
                ChatListItemEntity room = CollectionsKt.firstOrNull(rooms,
                        r -> StringUtils.isEqualIgnoreCase(r.getOtherUId(), event.getOtherUId()));
                // Rooms are matched by the other user's ID ignoring case, so "AB" and "ab" count
                // as the same room.
                if (room == null) {
                    rooms.add(0, event.toChatListItemEntity());
                } else {
                    // An existing room is filled in place and keeps its position; it is not moved
                    // to the top.
                    event.fillChatListItemEntity(room);
                }
            }
        }
        // A heartbeat can arrive before the views are built; its data is still merged into the
        // lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshChatList(Intent intent) {
        refresh();
    }

    @Override
    public void onPin(Intent intent) {
        refresh();
    }

    @Override
    public void onBlockUser(Intent intent) {
        refresh();
    }

    private Unit onFilterAction(String action, View anchor) {
        // The same labels as the filter row; the saved choice reloads the list from the top.
        PopupMenu popupMenu = new PopupMenu(requireContext(), anchor);
        Menu menu = popupMenu.getMenu();
        // Each item's ID is the enum ordinal, which the click listener turns back with values(),
        // so Unread's ordinal maps back to Unread.
        menu.add(Menu.NONE, ChatListTask.FilterType.All.ordinal(), 0, R.string.peach_string00000483);
        menu.add(Menu.NONE, ChatListTask.FilterType.Unread.ordinal(), 1, R.string.peach_string00000478);
        // The Points label depends on privateType: any value above 0 picks one string, and 0 or
        // below picks the other.
        menu.add(Menu.NONE, ChatListTask.FilterType.Points.ordinal(), 2,
                SessionPrefs.getInstance().getInitEntity().getPrivateType() > 0
                        ? R.string.peach_string00000482 : R.string.peach_string00000505);
        popupMenu.setOnMenuItemClickListener(item -> {
            // The choice is saved before the reload, so loadPage reads the new filter.
            AppPreferences.getInstance().setFilterType(ChatListTask.FilterType.values()[item.getItemId()]);
            showLoading();
            refresh();
            return true;
        });
        popupMenu.show();
        return Unit.INSTANCE;
    }

    private Unit onBombMsgAction(String action) {
        // The row and its send button both open the greeting sheet: a private user's with the
        // voice greeting, anyone else's the text one.
        if (SessionPrefs.getInstance().getInitEntity().getPrivateType() == 2) {
            IntentNavigator.openPrivateUserBoomMessage(getContext(), false);
        } else {
            IntentNavigator.openBoomMessage(getContext());
        }
        return Unit.INSTANCE;
    }

    private Void onRoomAction(ChatListItemEntity item, String action) {
        // A second tap in quick succession is ignored, so a room is not opened twice.
        if (isDoubleClick()) {
            return null;
        }
        // Actions other than the three below are ignored.
        switch (action) {
            case "ACTION_CLICK_ITEM_VIEW":
                IntentNavigator.openChatRoomFromFragment(this, item.getOtherUId());
                break;
            case "ACTION_CLICK_NEW_FEED_IMAGE_VIEW":
            case "ACTION_CLICK_NEW_PRIVATE_FEED_IMAGE_VIEW":
                // Both feed-image actions open the same room with the album flag set.
                IntentNavigator.openChatRoomFromFragmentWithAlbum(this, item.getOtherUId(), true);
                break;
            default:
                break;
        }
        return null;
    }
}
