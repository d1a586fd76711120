/*
 * Robolectric tests that open FeedDetailActivity against the backend held by StandInRule and check
 * both the screen and the backend's state. Each test first posts feeds through FeedFixture or
 * direct backend calls. It then opens the detail through open(), which routes through
 * IntentNavigator from a throwaway host activity just as the profile screen does. Then it clicks
 * or flings views and polls with StandInRule.await for work done off the main thread. setUp must
 * sign in "me" and store my init data in the session before any activity starts, because the
 * activity and every call made with my token rely on that member.
 */
package com.sysaza.activity.feed;

import static com.sysaza.activity.feed.FeedFixture.feed;
import static com.sysaza.activity.feed.FeedFixture.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.google.android.exoplayer2.ui.PlayerView;
import com.hni.peach.R;
import com.sysaza.activity.chat.album.ChatAlbumActivity;
import com.sysaza.activity.chat.room.ChatRoomActivity;
import com.sysaza.activity.purchase.point.PurchasePointActivity;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.task.feed.FeedListTask;
import com.sysaza.webservice.task.feed.entity.FeedListResponseEntity;
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Feed detail opened as the profile's feed strip opens it. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

    @Rule public StandInRule server = new StandInRule();

    /**
     * Member maps as the backend returns them; FeedFixture.token and FeedFixture.id read their
     * login token and member id. "me" is the viewer, and "her" owns the feeds in most tests.
     */
    private Map<?, ?> me;
    private Map<?, ?> her;

    @Before
    public void setUp() throws Exception {
        me = server.signIn("0912000401", "1");
        her = server.register("0912000402", "pa55word", "0");
        FeedFixture.init(server, me);
    }

    @Test
    public void lockedFeedIsUnlockedWithPointsTakenByTheStandIn() throws Exception {
        feed(server, her, "private", "feedContents", "For subscribers");
        FeedDetailActivity activity = open(her, 0, 0);
        // FLAG_SECURE is tested as one bit of the window flags, since other flags may be set
        // alongside it.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activityFeedDetail_lockedMaskView).getVisibility());
        TextView unlock = activity.findViewById(R.id.activityFeedDetail_unlockFeedPointTextView);
        // The label is the resource string with "##" replaced by the price, here 30 for a feed
        // posted without payPoints.
        assertEquals(activity.getString(R.string.peach_string00000278).replace("##", "30"), unlock.getText().toString());

        unlock.performClick();
        // The unlock request completes asynchronously, so the test waits for the mask to disappear
        // instead of asserting right after the click.
        StandInRule.await(() -> activity.findViewById(R.id.activityFeedDetail_lockedMaskView).getVisibility() == View.GONE);
        assertEquals(View.GONE, unlock.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activityFeedDetail_rightActionLayout).getVisibility());
        // 70 left after a 30-point unlock means the viewer started with 100.
        assertEquals(70, FeedFixture.points(server, me));
    }

    @Test
    public void tooFewPointsGetTheServersMessageAndOpenBuyingPoints() throws Exception {
        // Spends my points up front by unlocking a 100-point feed straight on the backend, so the
        // next unlock through the screen fails.
        server.backend().post(FeedFixture.token(me), "/file/setPoints.php", "event", "unlockFeed",
                "feedId", feed(server, her, "private", "payPoints", "100"));
        // This later feed is the newest, so it is index 0 on the first page and is what open(her,
        // 0, 0) shows.
        feed(server, her, "private");
        FeedDetailActivity activity = open(her, 0, 0);
        activity.findViewById(R.id.activityFeedDetail_unlockFeedPointTextView).performClick();

        // The failed unlock navigates asynchronously, so the test waits until a started activity
        // is queued.
        StandInRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PurchasePointActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The toast shows the server's message text unchanged.
        assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activityFeedDetail_lockedMaskView).getVisibility());
    }

    @Test
    public void flingMovesBetweenFeedsAndLoadsTheNextPageNearTheEnd() throws Exception {
        // 22 feeds, more than the 20 that the first page holds (see the size check below), so
        // paging is exercised.
        for (int i = 1; i <= 22; i++) {
            feed(server, her, "public", "feedContents", "feed " + i);
        }
        FeedDetailActivity activity = open(her, 0, 0);
        // The same list object the activity grows as pages arrive, read by reflection so that the
        // await below can watch its size.
        List<?> items = ReflectionHelpers.getField(activity, "feedItems");
        TextView comment = activity.findViewById(R.id.activityFeedDetail_commentTextView);
        // Index 0 is the newest feed, "feed 22".
        assertEquals("feed 22", comment.getText().toString());
        // A left fling moves to the next, older feed; a right fling moves back.
        fling(activity, -1);
        assertEquals("feed 21", comment.getText().toString());
        assertEquals(20, items.size());
        fling(activity, 1);
        assertEquals("feed 22", comment.getText().toString());

        // 18 more left flings go from index 1 to index 19, the last item of the first page; being
        // near the end makes the activity fetch the next page, which brings the list to 22.
        for (int i = 0; i < 18; i++) {
            fling(activity, -1);
        }
        StandInRule.await(() -> items.size() == 22);
        // Five flings from index 19 try to pass index 21; landing on "feed 1" (index 21) shows the
        // last feed neither wraps around nor moves past the end.
        for (int i = 0; i < 5; i++) {
            fling(activity, -1);
        }
        assertEquals("feed 1", comment.getText().toString());
    }

    @Test
    public void clipPlaysAndMutes() throws Exception {
        // Both a picture and a 16-byte "video" part are posted, so the detail shows the player
        // view.
        Map<String, byte[]> files = new java.util.HashMap<>();
        files.put("pic", FeedFixture.JPEG);
        files.put("video", new byte[16]);
        server.backend().post(FeedFixture.token(her), "/feed/feedAdd.php", files, "event", "public");
        FeedDetailActivity activity = open(her, 0, 0);
        PlayerView player = activity.findViewById(R.id.activityFeedDetail_playerView);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player starts at volume 0.7, and the mute button sets it to exactly 0.
        assertEquals(0.7f, ((SimpleExoPlayer) player.getPlayer()).getVolume(), 0);

        activity.findViewById(R.id.activityFeedDetail_soundMuteImageView).performClick();
        assertEquals(0f, ((SimpleExoPlayer) player.getPlayer()).getVolume(), 0);
    }

    @Test
    public void unlockedFeedIsRatedAndReportedInTheRoom() throws Exception {
        // Unlocked straight on the backend with my token, so the detail opens with the rating
        // actions available.
        String feedId = feed(server, her, "private");
        server.backend().post(FeedFixture.token(me), "/file/setPoints.php", "event", "unlockFeed", "feedId", feedId);
        FeedDetailActivity activity = open(her, 0, 0);

        activity.findViewById(R.id.activityFeedDetail_likeImageView).performClick();
        // Counts are read back as the owner sees them; await re-polls ratings() until the like is
        // recorded.
        StandInRule.await(() -> ratings(feedId).get("likeCnt").equals(1));
        activity.findViewById(R.id.activityFeedDetail_dislikeImageView).performClick();
        StandInRule.await(() -> ratings(feedId).get("dislikeCnt").equals(1));
        // Disliking after liking moves the vote: the like count falls back to 0, not 2.
        assertEquals(0, ratings(feedId).get("likeCnt"));

        // The feedback button opens a chat room with the owner, carrying the feed entity so the
        // room knows which feed is meant.
        activity.findViewById(R.id.activityFeedDetail_feedbackImageView).performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(id(her), room.getStringExtra("INPUT_STRING_TARGET_ID"));
        assertEquals(feedId, ((ProfileFeedEntity) room.getSerializableExtra("INPUT_PROFILE_FEED_ENTITY")).getFeedId());
    }

    @Test
    public void unlockSheetLinksToTheSubscriptionPageOrFromARoomToTheAlbum() throws Exception {
        feed(server, her, "private");
        FeedDetailActivity activity = open(her, 0, 0);
        // Advances the main looper 300 ms so the unlock bottom sheet, shown after a delay, exists
        // before its button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.viewBottomSheetFastUnlockAll_bottomUnlockAllFeedLayout).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // With sheet type 0, the button opens a web page whose URL ends in the subscription path
        // directly followed by the login token.
        assertTrue(page.getDataString().endsWith("/rules/subscription.php" + SessionPrefs.getInstance().getLoginToken()));

        // The same locked feed opened with sheet type 1, as from a room, sends the button to the
        // owner's chat album instead.
        activity = open(her, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.viewBottomSheetFastUnlockAll_bottomUnlockAllFeedLayout).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(id(her), album.getStringExtra("targetId"));
    }

    @Test
    public void ownPublicFeedIsDeletedAfterConfirming() throws Exception {
        feed(server, me, "public");
        FeedDetailActivity activity = open(me, 0, 0);
        // The feedback button is hidden on one's own feed.
        assertEquals(View.GONE, activity.findViewById(R.id.activityFeedDetail_feedbackImageView).getVisibility());
        activity.findViewById(R.id.activityFeedDetail_deleteImageView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The activity finishes only once the backend has confirmed the delete.
        StandInRule.await(activity::isFinishing);
        // My file list coming back empty shows that the feed is gone on the backend, not only from
        // the screen.
        assertEquals(Collections.emptyList(), server.backend().post(FeedFixture.token(me), "/feed/feedList.php",
                "event", "file", "targetId", id(me)).get("data"));
    }

    /**
     * Opens the detail at index over the owner's first page of feeds, as the profile does with the
     * page it loaded (a room passes bottom sheet type 1).
     */
    private FeedDetailActivity open(Map<?, ?> owner, int index, int sheetType) throws Exception {
        Gson gson = new Gson();
        FeedListResponseEntity page = gson.fromJson(gson.toJson(server.backend().post(FeedFixture.token(me),
                "/feed/feedList.php", "event", "file", "targetId", id(owner))), FeedListResponseEntity.class);
        // A bare host activity exists only to capture the intent the navigator starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The raw List cast matches the navigator's parameter type for the page's items.
        IntentNavigator.openFeedDetail(host, page, (List) page.getData(), index, id(owner), FeedListTask.From.FILE, sheetType);
        // Building the detail from the captured intent gives it exactly the extras the navigator
        // packs.
        return Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** A horizontal fling over the feed; direction -1 to the left (next feed), 1 to the right. */
    private static void fling(FeedDetailActivity activity, int direction) {
        // Touches go to the view that takes the swipe gestures.
        View touch = activity.findViewById(R.id.activityFeedDetail_touchView);
        long t = SystemClock.uptimeMillis();
        // A left fling starts at x 600 and a right fling at x 100. Left example: 450, 300 and 150
        // at 10-ms steps, then UP at x 100 at 40 ms.
        float x = direction < 0 ? 600 : 100;
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 500, 0));
        // Several MOVE events give the gesture detector a velocity to measure; UP is 500 px from
        // DOWN within 40 ms, a fast horizontal swipe.
        for (int i = 1; i <= 3; i++) {
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + direction * 150 * i, 500, 0));
        }
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + direction * 500, 500, 0));
        // Runs whatever the fling posted to the main looper before the caller asserts on the text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The feed's like and dislike counts as the stand-in shows them to its owner. */
    @SuppressWarnings("unchecked")
    private Map<?, ?> ratings(String feedId) {
        // Checked exceptions are wrapped so ratings() can be called inside await lambdas. It asks
        // for the single feed with her token, the owner's view, and takes the first item.
        try {
            return ((List<Map<?, ?>>) server.backend().post(FeedFixture.token(her), "/feed/feedList.php",
                    "event", "oneFeed", "targetId", id(her), "feedId", feedId).get("data")).get(0);
        } catch (Exception e) {
            // Any backend failure surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
