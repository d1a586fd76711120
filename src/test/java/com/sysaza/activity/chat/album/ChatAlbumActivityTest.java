/*
 * Drives ChatAlbumActivity the way the chat room's menu opens it. Each test signs one member in,
 * registers a second member whose photos fill the album, and builds a plain host activity.
 * IntentNavigator starts the album from that host, and the album is then built from the captured
 * intent. Feeds are posted through ChatStandIn before the album opens, so paging, refresh and the
 * empty states follow what the album fetches. Loading is asynchronous, so checks poll with
 * StandInRule.await. The last test drives ZoomAlbumsActivity the same way through openZoomAlbums.
 */
package com.sysaza.activity.chat.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hni.peach.R;
import com.sysaza.activity.chat.ChatStandIn;
import com.sysaza.activity.feed.FeedDetailActivity;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.task.feed.AddFeedTask;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Her album as the chat room's menu opens it, and the zoomed photos of a chat photo. */
@RunWith(RobolectricTestRunner.class)
public class ChatAlbumActivityTest {

    /**
     * Backs every request the album makes, and gives setUp the sign-in and registration it needs.
     */
    @Rule public StandInRule server = new StandInRule();

    /**
     * The registered member's data; its "memberId" entry is the album's target.
     */
    private Map<?, ?> her;
    /**
     * Set by each open call, so after a second open in one test it refers to the newer activity.
     */
    private ChatAlbumActivity album;

    @Before
    public void setUp() throws Exception {
        // The AppPreferences singleton is reached through getInstance and can carry state from one
        // test into the next, so its cached preferences field is reset before anything signs in.
        ReflectionHelpers.setField(AppPreferences.getInstance(), "preferences", null);
        // The signed-in member is the one viewing; the member registered next is the one whose
        // album is opened.
        server.signIn("0912000301", "1");
        her = server.register("0912000302", "pa55word", "0");
        ChatStandIn.loadInit();
    }

    private RecyclerView open(boolean privatePicOwner) {
        return open("Member302", privatePicOwner);
    }

    /**
     * The intent comes from IntentNavigator rather than being built by hand, so the album gets
     * exactly the extras the real caller writes. getNextStartedActivity takes that intent off the
     * host's shadow.
     */
    private RecyclerView open(String nickname, boolean privatePicOwner) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openChatAlbum(host, "chat", (String) her.get("memberId"),
                nickname, "", privatePicOwner);
        Intent intent = shadowOf(host).getNextStartedActivity();
        album = Robolectric.buildActivity(ChatAlbumActivity.class, intent).setup().get();
        return album.findViewById(R.id.activityChatAlbum_recyclerView);
    }

    /** Grid cells, the paging footer left out. */
    private static int cells(RecyclerView grid) {
        // Counts only attached children that hold the photo view, so the paging footer is skipped.
        // For example, two photos plus a footer give three children and a count of 2.
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            count += grid.getChildAt(i).findViewById(R.id.adapterFeedGridItem_photoImageView) != null ? 1 : 0;
        }
        return count;
    }

    @Test
    public void herPhotosShowAndOpenTheFeedDetailAndTheSheetOpensHerSubscriptionPage() throws Exception {
        ChatStandIn.postFeed(her, AddFeedTask.OpenType.PUBLIC, null, "one");
        ChatStandIn.postFeed(her, AddFeedTask.OpenType.PUBLIC, null, "two");
        RecyclerView grid = open(false);
        StandInRule.await(() -> cells(grid) == 2);
        // The window must carry the FLAG_SECURE bit; any non-zero result of the mask passes.
        assertNotEquals(0, album.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // The title is the string resource with "##" replaced by the nickname. replaceAll is safe
        // here only because this nickname has no regex replacement characters.
        assertEquals(album.getString(R.string.peach_string00000051).replaceAll("##", "Member302"),
                ((TextView) album.findViewById(R.id.activityChatAlbum_titleTextView)).getText().toString());

        // Tapping the first cell must start FeedDetailActivity directly, with no dialog in
        // between.
        grid.getChildAt(0).findViewById(R.id.adapterFeedGridItem_photoImageView).performClick();
        Intent detail = shadowOf(album).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Gives the bottom sheet 250 ms of main-looper time to settle before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        View sheet = album.findViewById(R.id.viewBottomSheetFastUnlockAll_bottomUnlockAllFeedLayout);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        sheet.performClick();
        Intent page = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The subscription page's address has the login token appended directly, with no separator
        // or parameter name.
        assertEquals("https://api.service.example/rules/subscription.php" + SessionPrefs.getInstance().getLoginToken(),
                page.getDataString());
    }

    @Test
    public void aNicknameWithADollarSignShowsAsTyped() {
        // A '$' in a replaceAll replacement is read as a group reference; "Cash$1" would ask for a
        // group 1 that "##" doesn't have. The expected text therefore uses the literal replace,
        // and the title must show the nickname exactly as typed.
        open("Cash$1", false);
        assertEquals(album.getString(R.string.peach_string00000051).replace("##", "Cash$1"),
                ((TextView) album.findViewById(R.id.activityChatAlbum_titleTextView)).getText().toString());
    }

    @Test
    public void pagesFollowOnScrollAndAPullReloads() throws Exception {
        // 25 feeds are one full page of 20 plus a second page of 5.
        for (int i = 0; i < 25; i++) {
            ChatStandIn.postFeed(her, AddFeedTask.OpenType.PUBLIC, null, "feed " + i);
        }
        RecyclerView grid = open(false);
        // A first page of 20 with the loading footer under it.
        StandInRule.await(() -> grid.getAdapter().getItemCount() == 21);
        // Each poll scrolls to the last row to trigger the next page and idles 50 ms. A count of
        // 25 means all 20 + 5 items are loaded and the footer is gone.
        StandInRule.await(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return grid.getAdapter().getItemCount() == 25;
        });

        // A 26th feed is added so a reload would see more than one page exists.
        ChatStandIn.postFeed(her, AddFeedTask.OpenType.PUBLIC, null, "newest");
        // a pull starts at the top of the grid
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = album.findViewById(R.id.activityChatAlbum_swipeRefreshLayout);
        // Calls the layout's refresh listener directly, as a pull gesture would, reading it
        // through the private "mListener" field.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // After the reload the grid holds 20 items plus the footer again, not 26, so a refresh
        // restarts paging instead of appending.
        StandInRule.await(() -> !swipe.isRefreshing() && grid.getAdapter().getItemCount() == 21);
    }

    @Test
    public void anEmptyAlbumShowsItsEmptyStateAndAPrivateOwnersItsLock() throws Exception {
        // With no feeds and a non-private owner, the general empty layout must show.
        open(false);
        StandInRule.await(() -> album.findViewById(R.id.activityChatAlbum_picEmptyLayout).getVisibility() == View.VISIBLE);
        // Reopening as a private owner replaces album. Only the private empty layout shows, and
        // the general one stays gone.
        open(true);
        StandInRule.await(() -> album.findViewById(R.id.activityChatAlbum_privatePicEmptyLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, album.findViewById(R.id.activityChatAlbum_picEmptyLayout).getVisibility());

        // A private feed does show as a cell, but with the lock mask over it.
        ChatStandIn.postFeed(her, AddFeedTask.OpenType.PRIVATE, null, "locked");
        RecyclerView grid = open(true);
        StandInRule.await(() -> cells(grid) == 1);
        assertEquals(View.VISIBLE, album.findViewById(R.id.activityChatAlbum_lockMaskImageView).getVisibility());
    }

    @Test
    public void zoomedPhotosCountTheirPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens at index 1 of two photos, so the counter reads index + 1 over the count: "2/2".
        IntentNavigator.openZoomAlbums(host, new String[]{"https://api.service.example/files/a.jpg",
                "https://api.service.example/files/b.jpg"}, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ZoomAlbumsActivity zoom = Robolectric.buildActivity(ZoomAlbumsActivity.class, intent).setup().get();
        TextView page = zoom.findViewById(R.id.activityZoomAlbums_pageTextView);
        assertEquals("2/2", page.getText().toString());
        ((androidx.viewpager.widget.ViewPager) zoom.findViewById(R.id.activityZoomAlbums_viewPager)).setCurrentItem(0);
        assertEquals("1/2", page.getText().toString());
    }
}
