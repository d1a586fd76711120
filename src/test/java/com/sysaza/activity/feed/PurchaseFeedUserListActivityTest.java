/*
 * Robolectric tests of PurchaseFeedUserListActivity against the backend. Purchases are made
 * straight on the backend with unlockFeed calls before the list opens; then rows are checked and
 * clicked. A bought chat feed, "limit" aimed at me, opens the room at its album, and any other
 * feed opens the member's feed list.
 */
package com.sysaza.activity.feed;

import static com.sysaza.activity.feed.FeedFixture.feed;
import static com.sysaza.activity.feed.FeedFixture.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.chat.room.ChatRoomActivity;
import com.sysaza.standin.StandInRule;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Members whose feeds the signed-in member bought, from feedPurchased.php purchased. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFeedUserListActivityTest {

    @Rule public StandInRule server = new StandInRule();

    private Map<?, ?> me;

    @Before
    public void setUp() throws Exception {
        // Signs in and stores init data in the session before any activity reads it.
        me = server.signIn("0912000601", "1");
        FeedFixture.init(server, me);
    }

    @Test
    public void rowsOpenTheRoomsAlbumForChatFeedsAndTheMembersFeedsOtherwise() throws Exception {
        // Two sellers, so the list holds one row of each kind.
        Map<?, ?> her = server.register("0912000602", "pa55word", "0");
        Map<?, ?> other = server.register("0912000603", "pa55word", "0");
        // The other member's feed is bought first and hers last; hers appears as row 0 below.
        unlock(feed(server, other, "private"));
        // A "limit" feed with targetId set to me is a feed sent to me in a chat.
        unlock(feed(server, her, "limit", "targetId", id(me)));
        PurchaseFeedUserListActivity activity = Robolectric.buildActivity(PurchaseFeedUserListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activityPurchaseFeedUserList_customRecyclerView);
        // Rows are bound after the list request returns, so the test waits for at least two
        // children.
        StandInRule.await(() -> list.getChildCount() >= 2);
        assertEquals("Member602", ((TextView) list.getChildAt(0)
                .findViewById(R.id.adapterPurchaseVideoListItem_nicknameTextView)).getText().toString());

        list.getChildAt(0).performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(id(her), room.getStringExtra("INPUT_STRING_TARGET_ID"));
        // The room is asked to go straight to the album.
        assertTrue(room.getBooleanExtra("INPUT_BOOLEAN_GO_ALBUM", false));

        Thread.sleep(600); // a second tap within 500 ms (wall clock) counts as a double tap
        list.getChildAt(1).performClick();
        Intent feeds = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailFeedListActivity.class.getName(), feeds.getComponent().getClassName());
        // The feed list gets both the member id and nickname as extras.
        assertEquals(id(other), feeds.getStringExtra("STRING_MEMBER_ID"));
        assertEquals("Member603", feeds.getStringExtra("STRING_NICKNAME"));
    }

    @Test
    public void nothingBoughtShowsTheEmptyMessage() throws Exception {
        PurchaseFeedUserListActivity activity = Robolectric.buildActivity(PurchaseFeedUserListActivity.class).setup().get();
        // The message view appears only once the empty answer has been handled, so findViewById
        // returns null until then.
        StandInRule.await(() -> activity.findViewById(R.id.viewCustomMessageView_description1TextView) != null);
        TextView message = activity.findViewById(R.id.viewCustomMessageView_description1TextView);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.peach_string00000084), message.getText().toString());
    }

    /**
     * Buys the feed with my points on the backend, without going through any screen.
     */
    private void unlock(String feedId) throws Exception {
        server.backend().post(FeedFixture.token(me), "/file/setPoints.php", "event", "unlockFeed", "feedId", feedId);
    }
}
