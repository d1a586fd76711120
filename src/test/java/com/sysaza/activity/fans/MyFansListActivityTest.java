/*
 * Tests the fans list, reached by clicking the drawer's fans row after init is loaded. A fan is a
 * newly registered member who posts a like event at the signed-in member, so each test registers
 * its fans before opening the list. The tests cover the first row's nickname and profile intent,
 * that opening the list zeroes the interestMine badge reported by /chat/listen/, the empty message
 * and pull to refresh, and paging in which 21 fans first show as 20 rows plus a loading footer.
 */
package com.sysaza.activity.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.activity.chat.ChatStandIn;
import com.sysaza.activity.home.DrawerActivity;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The fans list, opened as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyFansListActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    /**
     * Each test sets this by signing in before calling fan, because fan posts with me's memberId.
     */
    private Map<?, ?> me;

    private MyFansListActivity open() throws Exception {
        ChatStandIn.loadInit();
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        drawer.findViewById(R.id.activityDrawer_fansLinearLayout).performClick();
        // Built from the intent the drawer click started, so the list gets exactly the extras the
        // drawer sends.
        return Robolectric.buildActivity(MyFansListActivity.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
    }

    /** Registers a member who likes the signed-in one. */
    private Map<?, ?> fan(String number) throws Exception {
        // Each fan is a new registration with its own loginToken; the like is posted as the fan,
        // with an empty likeMsg.
        Map<?, ?> fan = server.register(number, "pa55word", "1");
        server.backend().post((String) fan.get("loginToken"), "/file/updFileEvent.php",
                "event", "like", "targetId", (String) me.get("memberId"), "likeMsg", "");
        return fan;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.activityMyFansList_customRecyclerView);
    }

    @Test
    public void fanOpensTheirProfileAndTheLikeBadgeIsCleared() throws Exception {
        me = server.signIn("0912000001", "0");
        Map<?, ?> fan = fan("0912000002");
        MyFansListActivity activity = open();

        RecyclerView list = list(activity);
        StandInRule.await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        TextView nickname = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapterMyFansListItem_nicknameTextView);
        assertEquals("Member002", nickname.getText().toString());
        // Asked after the list has loaded, so a zero here shows that opening the list cleared the
        // count the fan's like raised.
        Map<?, ?> listen = server.backend().post((String) me.get("loginToken"), "/chat/listen/");
        assertEquals(0, ((Map<?, ?>) ((Map<?, ?>) listen.get("data")).get("badge")).get("interestMine"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The profile intent carries the member as JSON; finding the fan's memberId in it ties the
        // tapped row to that fan.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY").contains((String) fan.get("memberId")));
    }

    @Test
    public void emptyListThenPullToRefreshShowsANewFan() throws Exception {
        me = server.signIn("0912000001", "0");
        MyFansListActivity activity = open();
        // The empty-state view is looked up on every poll, since it only exists once the activity
        // has added it.
        StandInRule.await(() -> activity.findViewById(R.id.viewCustomMessageView_description1TextView) != null);
        TextView empty = activity.findViewById(R.id.viewCustomMessageView_description1TextView);
        assertEquals(activity.getString(R.string.peach_string00000201), empty.getText().toString());

        fan("0912000002");
        // Called directly, as a pull on the swipe layout would, so the list reloads from the first
        // page and picks up the new fan.
        activity.onRefresh();
        RecyclerView list = list(activity);
        StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void nextPageIsAddedAndRefreshStartsOver() throws Exception {
        me = server.signIn("0912000001", "0");
        // 21 fans, one more than the 20 the first page holds, numbered 0912000100 to 0912000120 by
        // the two-digit format.
        for (int i = 0; i < 21; i++) {
            fan(String.format("09120001%02d", i));
        }
        MyFansListActivity activity = open();
        RecyclerView list = list(activity);
        // 20 fans and the loading footer.
        StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);

        // Binding position 20, the footer, loads the next page; the count stays 21 because the
        // footer gives way to the 21st fan, which the wait confirms by finding a nickname view at
        // that position.
        list.scrollToPosition(20);
        StandInRule.await(() -> list.getAdapter().getItemCount() == 21
                && list.findViewHolderForAdapterPosition(20) != null
                && list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.adapterMyFansListItem_nicknameTextView) != null);

        // Refresh starts over from the first page, so the list returns to 20 fans and the footer
        // rather than growing.
        activity.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        StandInRule.await(() -> list.getAdapter().getItemCount() == 21);
    }
}
