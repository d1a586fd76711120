/*
 * Exercises the chat tab of Home against the server rule. setUp signs in one account and registers
 * a second. open starts Home, selects tab 1 and waits until the ChatListFragment's RecyclerView
 * exists. Tests send messages through ChatStandIn and then check row contents, taps that start
 * ChatRoomActivity or BoomMessageActivity, heartbeat updates, the filter menu, pin order and
 * pull-to-refresh. Rows are found by adapter position, so rowWith and the tests scroll and idle
 * the main looper before reading a view holder. started drains the activities Home launched.
 */
package com.sysaza.chat.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.hni.peach.R;
import com.sysaza.activity.chat.ChatStandIn;
import com.sysaza.activity.chat.room.ChatRoomActivity;
import com.sysaza.activity.home.HomeActivity;
import com.sysaza.activity.home.HomeActivityTest;
import com.sysaza.activity.like.BoomMessageActivity;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.session.AppPreferences;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.task.chat.ChatListTask;
import com.sysaza.webservice.task.feed.AddFeedTask;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The chat tab (Home's page 1) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    @Rule public StandInRule server = new StandInRule();

    /**
     * The signed-in account, whose chat list is shown.
     */
    private Map<?, ?> me;
    /**
     * A registered account that sends to me; it is never signed in on the device.
     */
    private Map<?, ?> her;
    /**
     * Set by open and read by chatList and started.
     */
    private HomeActivity host;

    @Before
    public void setUp() throws Exception {
        me = server.signIn("0912000201", "1");
        her = server.register("0912000202", "pa55word", "0");
    }

    /** Home, once its init has built the tabs, on its chat tab. */
    private RecyclerView open() throws InterruptedException {
        // The chat fragment's view exists only after tab 1 is selected, so open polls until
        // chatList finds it.
        host = HomeActivityTest.openHome();
        ((TabLayout) host.findViewById(R.id.activityHome_tabLayout)).getTabAt(1).select();
        StandInRule.await(() -> chatList() != null);
        return chatList();
    }

    private RecyclerView chatList() {
        // The fragment manager is scanned on each call, and null comes back until a
        // ChatListFragment with a created view is attached, which is what open waits on.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatListFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.fragmentChatList_recyclerView);
            }
        }
        return null;
    }

    @Test
    public void aRoomShowsItsLastMessageAndOpensTheRoom() throws Exception {
        // She sends before the list opens, so the first load already holds her room.
        ChatStandIn.send(server, her, me, 1, "hello");
        RecyclerView list = open();
        StandInRule.await(() -> rowWith(list, "hello") != null);

        View row = rowWith(list, "hello");
        // Her room shows her nickname as the server reports it, the unread mark for her message
        // and the online mark.
        assertEquals("Member202", ((TextView) row.findViewById(R.id.adapterChatListItem_nicknameTextView)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.adapterChatListItem_unreadImageView).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.adapterChatListItem_onlineImageView).getVisibility());
        // Tapping the row must start ChatRoomActivity with her member id as the target.
        row.performClick();
        Intent next = started(ChatRoomActivity.class);
        assertEquals(her.get("memberId"), next.getStringExtra("INPUT_STRING_TARGET_ID"));
    }

    @Test
    public void herNewFeedIconOpensTheRoomOnHerAlbum() throws Exception {
        ChatStandIn.send(server, her, me, 1, "hello");
        // Her public feed post makes her row show the new-feed icon, and tapping that icon opens
        // the room with the album flag set.
        ChatStandIn.postFeed(her, AddFeedTask.OpenType.PUBLIC, null, "new");
        RecyclerView list = open();
        StandInRule.await(() -> rowWith(list, "hello") != null);
        View icon = rowWith(list, "hello").findViewById(R.id.adapterChatListItem_newFeedImageView);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Intent next = started(ChatRoomActivity.class);
        assertEquals(true, next.getBooleanExtra("INPUT_BOOLEAN_GO_ALBUM", false));
    }

    @Test
    public void theHeartbeatsMessagesUpdateTheRows() throws Exception {
        ChatStandIn.send(server, her, me, 1, "hello");
        RecyclerView list = open();
        StandInRule.await(() -> rowWith(list, "hello") != null);
        // The heartbeat timestamp becomes non-empty once a heartbeat has run, so the next message
        // must arrive through a later heartbeat and not through the first load.
        StandInRule.await(() -> !AppPreferences.getInstance().getLastHeartbeatTs().isEmpty());

        ChatStandIn.send(server, her, me, 1, "are you there?");
        // Six seconds of main-looper time let the next heartbeat run; afterwards her row shows the
        // newer message and no row shows hello, so the row is updated in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StandInRule.await(() -> rowWith(list, "are you there?") != null);
        assertNull(rowWith(list, "hello"));
    }

    @Test
    public void theFilterKeepsItsChoiceAndReloads() throws Exception {
        Map<?, ?> other = server.register("0912000203", "pa55word", "0");
        ChatStandIn.send(server, her, me, 1, "hello");
        // Here me sends to other, so other's room holds no message unread by me, and the Unread
        // filter later hides it while her room stays.
        ChatStandIn.send(server, me, other, 1, "hi there");
        RecyclerView list = open();
        StandInRule.await(() -> rowWith(list, "hi there") != null && rowWith(list, "hello") != null);

        // Position 0 is the filter header, and scrolling and idling bind it before its label is
        // read.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView filter = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapterChatListItemFilter_filterTextView);
        assertEquals(host.getString(R.string.peach_string00000483), filter.getText().toString());
        filter.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the menu item whose id is the Unread
        // ordinal, since the menu item ids are FilterType ordinals.
        shadowOf(popup).getOnMenuItemClickListener()
                .onMenuItemClick(popup.getMenu().findItem(ChatListTask.FilterType.Unread.ordinal()));

        // The choice is stored in AppPreferences, and the header label then changes from one
        // resource string to the other.
        assertEquals(ChatListTask.FilterType.Unread, AppPreferences.getInstance().getFilterType());
        StandInRule.await(() -> rowWith(list, "hi there") == null && rowWith(list, "hello") != null);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapterChatListItemFilter_filterTextView);
        assertEquals(host.getString(R.string.peach_string00000478), label.getText().toString());
    }

    @Test
    public void aPinBroadcastReloadsWithThePinnedRoomOnTop() throws Exception {
        Map<?, ?> other = server.register("0912000203", "pa55word", "0");
        ChatStandIn.send(server, her, me, 1, "hello");
        ChatStandIn.send(server, other, me, 1, "hi there");
        RecyclerView list = open();
        // Position 0 is the filter header and position 1 the greeting row, as the empty list's
        // count of 2 below shows, so position 2 holds the first room; other's later message puts
        // that room there.
        StandInRule.await(() -> list.getChildAdapterPosition(rowWith(list, "hi there")) == 2);

        // The pin is set on the server first, and the broadcast only tells the list to reload,
        // after which her room moves to position 2 and shows the pin mark.
        server.backend().post((String) me.get("loginToken"), "/chat/addFavorite/", "targetId", (String) her.get("memberId"));
        BroadcastSender.sendPinChanged(host, (String) her.get("memberId"), 1);
        StandInRule.await(() -> list.getChildAdapterPosition(rowWith(list, "hello")) == 2);
        assertEquals(View.VISIBLE, rowWith(list, "hello").findViewById(R.id.adapterChatListItem_pinImageView).getVisibility());
    }

    @Test
    public void pullingDownReloadsAndTheGreetingRowOpensTheGreetingSheet() throws Exception {
        RecyclerView list = open();
        // Even with no rooms the adapter holds two items, the filter header and the greeting row.
        StandInRule.await(() -> list.getAdapter().getItemCount() == 2);
        ChatStandIn.send(server, her, me, 1, "hello");
        SwipeRefreshLayout swipe = host.findViewById(R.id.fragmentChatList_swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        StandInRule.await(() -> rowWith(list, "hello") != null);

        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the greeting row, and its send button starts BoomMessageActivity.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapterChatListItemBombMsg_sendButton).performClick();
        assertNotNull(started(BoomMessageActivity.class));
    }

    /** The last screen Home started of the given class (Home starts its own notices too). */
    private Intent started(Class<?> screen) {
        // Every queued intent is consumed, so a later call sees only screens started after this
        // one, and intents without a component are skipped.
        Intent found = null;
        for (Intent next = shadowOf(host).getNextStartedActivity(); next != null; next = shadowOf(host).getNextStartedActivity()) {
            if (screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                // Later matches overwrite earlier ones, so the last matching intent is returned,
                // or null if none matched.
                found = next;
            }
        }
        return found;
    }

    /** The bound row showing the text as its last message, scrolled to. */
    private static View rowWith(RecyclerView list, String text) {
        // Each position is scrolled to and the looper idled so its holder is bound; unbound
        // holders and rows without a content view, such as the header, are skipped, and null is
        // returned when no row matches, which the await conditions rely on.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView content = holder == null ? null : holder.itemView.findViewById(R.id.adapterChatListItem_contentTextView);
            if (content != null && text.contentEquals(content.getText())) {
                return holder.itemView;
            }
        }
        return null;
    }
}
