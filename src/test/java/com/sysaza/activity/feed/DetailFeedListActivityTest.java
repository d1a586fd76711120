/*
 * Tests the grid of one member's feeds that the signed-in member has unlocked. setUp signs me in,
 * registers her and initialises FeedFixture; each test then has her post private feeds through
 * FeedFixture.feed and unlocks some as me through setPoints.php unlockFeed before opening the
 * screen with her id and nickname. The checks cover newest-first order, that locked feeds are left
 * out, the detail intent for a tapped cell, the menu's chat room intent, paging past 20 feeds, and
 * that the screen closes without a member id.
 */
package com.sysaza.activity.feed;

import static com.sysaza.activity.feed.FeedFixture.feed;
import static com.sysaza.activity.feed.FeedFixture.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.chat.room.ChatRoomActivity;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.task.feed.FeedListTask;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A member's feeds unlocked by the signed-in member, from feedPurchased.php unlock. */
@RunWith(RobolectricTestRunner.class)
public class DetailFeedListActivityTest {

    @Rule public StandInRule server = new StandInRule();

    private Map<?, ?> me;
    private Map<?, ?> her;

    @Before
    public void setUp() throws Exception {
        me = server.signIn("0912000501", "1");
        her = server.register("0912000502", "pa55word", "0");
        FeedFixture.init(server, me);
    }

    @Test
    public void gridShowsUnlockedFeedsWhichOpenTheDetailAndTheMenuOpensTheRoom() throws Exception {
        // Three feeds of which only the first and third are unlocked, so the grid must show two.
        unlock(feed(server, her, "private", "feedContents", "first"));
        feed(server, her, "private", "feedContents", "still locked");
        unlock(feed(server, her, "private", "feedContents", "second"));
        DetailFeedListActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.activityDetailFeedList_customRecyclerView);
        StandInRule.await(() -> grid.getChildCount() >= 2);
        // Child 0 holds the feed posted and unlocked last, so the grid lists newest first.
        assertEquals("second", ((TextView) grid.getChildAt(0)
                .findViewById(R.id.adapterDetailVideoListItem_contentTextView)).getText().toString());
        // Reading feedList by reflection shows the locked feed was left out, not merely off
        // screen.
        assertEquals(2, ReflectionHelpers.<List<?>>getField(activity, "feedList").size());

        // The photo of child 1 opens the detail at index 1 of the same list, marked as coming from
        // CHAT.
        grid.getChildAt(1).findViewById(R.id.adapterDetailVideoListItem_photoFrescoImageView).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("INPUT_INT_CURRENT_INDEX", -1));
        assertEquals(FeedListTask.From.CHAT, detail.getSerializableExtra("INPUT_STRING_FROM_TYPE"));

        shadowOf(activity).clickMenuItem(R.id.menuDetailVideo_chatRoomItem);
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(id(her), room.getStringExtra("INPUT_STRING_TARGET_ID"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 21; i++) {
            // 21 feeds with payPoints 0, each unlocked as me: one more than the 20 the first page
            // carries.
            unlock(feed(server, her, "private", "payPoints", "0"));
        }
        DetailFeedListActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.activityDetailFeedList_customRecyclerView);
        List<?> feeds = ReflectionHelpers.getField(activity, "feedList");
        StandInRule.await(() -> feeds.size() >= 20);
        // Binding position 19, the last of the first page, makes the screen fetch the next page,
        // which brings the remaining feed to make 21.
        grid.scrollToPosition(19);
        StandInRule.await(() -> feeds.size() == 21);
    }

    @Test
    public void aMissingMemberClosesTheScreen() {
        // A nickname but no STRING_MEMBER_ID: the screen finishes during setup.
        DetailFeedListActivity activity = Robolectric.buildActivity(DetailFeedListActivity.class,
                new Intent().putExtra("STRING_NICKNAME", "Member502")).setup().get();
        assertTrue(activity.isFinishing());
    }

    private DetailFeedListActivity open() {
        return Robolectric.buildActivity(DetailFeedListActivity.class, new Intent()
                .putExtra("STRING_MEMBER_ID", id(her)).putExtra("STRING_NICKNAME", "Member502")).setup().get();
    }

    private void unlock(String feedId) throws Exception {
        // Posted with me's token, so the unlock is recorded for me against her feed.
        server.backend().post(FeedFixture.token(me), "/file/setPoints.php", "event", "unlockFeed", "feedId", feedId);
    }
}
