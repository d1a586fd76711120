package com.sysaza.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hni.peach.R;
import com.sysaza.activity.chat.ChatStandIn;
import com.sysaza.activity.chat.room.ChatRoomActivity;
import com.sysaza.activity.fans.MyFansListActivity;
import com.sysaza.activity.feed.FeedDetailActivity;
import com.sysaza.activity.other.WebViewActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.chat.list.ChatListFragment;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.file.UploadPicTask;
import com.sysaza.webservice.task.feed.AddFeedTask;
import com.sysaza.webservice.task.feed.entity.SimpleFeedEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The member profile against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Rule public StandInRule server = new StandInRule();
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    /** Opens the profile as IntentNavigator.openUserProfile does and waits until it has loaded. */
    private UserProfileActivity open(String memberId) throws Exception {
        // Any activity serves as the launcher; only the intent it starts is used.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserProfileInputDataEntity input = new UserProfileInputDataEntity();
        input.setMemberId(memberId);
        IntentNavigator.openUserProfile(from, input);
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // Lets work the screen posts with a delay run before polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView idView = activity.findViewById(R.id.viewUserProfile_userMemberIdTextView);
        // endsWith rather than equals, because the view may put text ahead of the id; the wait
        // ends once the requested member's id is shown.
        StandInRule.await(() -> idView.getText().toString().endsWith(memberId));
        return activity;
    }

    /** Signs in as another member, who adds two photos and a public feed through the app's tasks. */
    private Map<?, ?> memberWithPhotosAndAFeed() throws Exception {
        // This member is signed in here so the uploads and the feed belong to them; callers sign
        // their own member in afterwards.
        Map<?, ?> other = server.signIn("0912000002", "0");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        File file = folder.newFile("photo.jpg");
        Files.write(file.toPath(), jpeg);
        // Counts successes from both callbacks; failures and errors are ignored, so any failed
        // request leaves the count below 3 and the await condition is never met.
        AtomicInteger done = new AtomicInteger();
        UploadPicTask.Callback pics = new UploadPicTask.Callback() {
            @Override public void onUploadPicError(ErrorType errorType) { }
            @Override public void onUploadPicSuccess(List<String> result) { done.incrementAndGet(); }
            @Override public void onUploadPicFailure(int status, String message) { }
        };
        // Two uploads of the same file give the profile two photos, which the pager test expects
        // as two pages.
        RequestManager.getInstance().enqueue(new UploadPicTask(file, pics), "pic");
        RequestManager.getInstance().enqueue(new UploadPicTask(file, pics), "pic");
        // A public feed built from the same bytes supplies the entry that the profile's feed strip
        // shows.
        RequestManager.getInstance().enqueue(new AddFeedTask(AddFeedTask.OpenType.PUBLIC, jpeg, null, "feed.jpg", null,
                "0", "Sunset", null, null, new AddFeedTask.AddFeedCallback() {
                    @Override public void onSuccess(SimpleFeedEntity feed) { done.incrementAndGet(); }
                    @Override public void onFailure(int resultId, String resultMsg) { }
                    @Override public void onError(ErrorType errorType) { }
                }), "feed");
        // Three successes, two photos and one feed, mark the data as ready.
        StandInRule.await(() -> done.get() == 3);
        return other;
    }

    @Test
    public void likingAnotherMemberFromTheProfile() throws Exception {
        // The other member only needs to exist; the viewer is the member signed in next.
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        Map<?, ?> me = server.signIn("0912000001", "1");
        UserProfileActivity activity = open((String) other.get("memberId"));

        TextView action = activity.findViewById(R.id.activityUserProfile_actionTextView);
        // Before the like, the action button shows this label, and afterwards it shows the liked
        // one; the unlike test checks the same pair in reverse.
        assertEquals(activity.getString(R.string.peach_string00000180), action.getText().toString());
        action.performClick();

        StandInRule.await(() -> activity.getString(R.string.peach_string00000077).equals(action.getText().toString()));
        // The like is confirmed on the server: the other member's fans list has the viewer as its
        // first entry.
        Map<String, Object> fans = server.backend().post((String) other.get("loginToken"), "/file/pool.php", "event", "fansList");
        assertEquals(me.get("memberId"), ((Map<?, ?>) ((List<?>) fans.get("data")).get(0)).get("memberId"));
    }

    @Test
    public void blockedMemberLeavesTheRoomsAndTheProfileCloses() throws Exception {
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        Map<?, ?> me = server.signIn("0912000001", "1");
        ChatStandIn.loadInit();
        // A message from the other member to the viewer creates a room, so the chat list has one
        // to lose.
        ChatStandIn.send(server, other, me, 1, "hello");
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The chat list fragment is hosted in a bare activity so its room count can be watched
        // while the profile blocks the member.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatListFragment()).commitNow();
        RecyclerView rooms = home.findViewById(R.id.fragmentChatList_recyclerView);
        StandInRule.await(() -> rooms.getAdapter() != null && rooms.findViewHolderForAdapterPosition(0) != null);
        // Recorded so the final check can expect exactly one room fewer.
        int withRoom = rooms.getAdapter().getItemCount();
        UserProfileActivity activity = open((String) other.get("memberId"));

        // Passing the menu id straight to onOptionsItemSelected avoids inflating the options menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuUserProfile_blockUserItem));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog sends the block; the profile then shows a toast and finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        StandInRule.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.peach_string00000209), ShadowToast.getTextOfLatestToast());
        Map<String, Object> blocked = server.backend().post((String) me.get("loginToken"), "/file/blockList.php");
        assertEquals(1, ((List<?>) blocked.get("data")).size());
        // The chat list that is already open drops the blocked member's room without being
        // rebuilt.
        StandInRule.await(() -> rooms.getAdapter().getItemCount() == withRoom - 1);
    }

    @Test
    public void chatAndCopyTheMemberId() throws Exception {
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        server.signIn("0912000001", "1");
        String id = (String) other.get("memberId");
        UserProfileActivity activity = open(id);

        activity.findViewById(R.id.activityUserProfile_bottomCallChatImageView).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The bottom chat icon starts ChatRoomActivity; only the target class is checked.
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());

        // Tapping the member id copies it to the clipboard as the text of the first clip item.
        activity.findViewById(R.id.viewUserProfile_userMemberIdTextView).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ownProfileOffersEditAndTheFansList() throws Exception {
        Map<?, ?> me = server.signIn("0912000001", "0");
        UserProfileActivity activity = open((String) me.get("memberId"));

        // On one's own profile the bottom bar is hidden, and the action button opens
        // EditProfileActivity instead of liking.
        assertEquals(View.GONE, activity.findViewById(R.id.activityUserProfile_bottomLinearLayout).getVisibility());
        activity.findViewById(R.id.activityUserProfile_actionTextView).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The fans count opens MyFansListActivity; each getNextStartedActivity call takes the next
        // intent in the order the intents were started.
        activity.findViewById(R.id.viewUserProfile_fansCountLinearLayout).performClick();
        assertEquals(MyFansListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photosPageAndTheFeedStripOpensTheFeed() throws Exception {
        Map<?, ?> other = memberWithPhotosAndAFeed();
        server.signIn("0912000001", "1");
        UserProfileActivity activity = open((String) other.get("memberId"));

        ViewPager pager = activity.findViewById(R.id.activityUserProfile_pictureViewPager);
        // Two uploaded photos give two pager pages, and the right touch area moves from page 0 to
        // page 1.
        assertEquals(2, pager.getAdapter().getCount());
        activity.findViewById(R.id.fragmentPhoto_rightTouchView).performClick();
        assertEquals(1, pager.getCurrentItem());

        RecyclerView feeds = activity.findViewById(R.id.viewUserProfile_feedCustomRecyclerView);
        assertEquals(View.VISIBLE, feeds.getVisibility());
        // Idling lets the feed strip lay out its first item before that item's photo is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        feeds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapterProfileFeedListItem_photoFrescoImageView).performClick();
        assertEquals(FeedDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensTheSubscriptionPageAndUnlikes() throws Exception {
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        Map<?, ?> me = server.signIn("0912000001", "1");
        server.backend().post((String) me.get("loginToken"), "/file/updFileEvent.php", "event", "like",
                "targetId", (String) other.get("memberId"), "likeMsg", "");
        UserProfileActivity activity = open((String) other.get("memberId"));

        // The subscription item opens WebViewActivity on the subscription rules page, whose URL
        // travels in the INPUT_STRING_WEB_URL extra.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuUserProfile_subscriptionStatusItem));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("INPUT_STRING_WEB_URL").endsWith("/rules/subscription.php"));

        TextView action = activity.findViewById(R.id.activityUserProfile_actionTextView);
        assertEquals(activity.getString(R.string.peach_string00000077), action.getText().toString());
        // On a liked member the same menu item unlikes: the label returns to the un-liked one and
        // the fans list empties.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuUserProfile_likeDislikeItem));
        StandInRule.await(() -> activity.getString(R.string.peach_string00000180).equals(action.getText().toString()));
        Map<String, Object> fans = server.backend().post((String) other.get("loginToken"), "/file/pool.php", "event", "fansList");
        assertTrue(((List<?>) fans.get("data")).isEmpty());
    }

    @Test
    public void unknownMemberShowsTheServersMessage() throws Exception {
        server.signIn("0912000001", "1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserProfileInputDataEntity input = new UserProfileInputDataEntity();
        input.setMemberId("999999");
        IntentNavigator.openUserProfile(from, input);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The server's message appears both as a toast and in the screen's message view.
        StandInRule.await(() -> "No such member".equals(ShadowToast.getTextOfLatestToast()));
        TextView message = activity.findViewById(R.id.viewMessage_messageTextView);
        assertEquals("No such member", message.getText().toString());
    }
}
