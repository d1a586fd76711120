package com.sysaza.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The block list, opened from Settings. */
@RunWith(RobolectricTestRunner.class)
public class BlockUserListActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void freshApp() {
        // Clears app state between tests so no block list from an earlier test can show.
        FreshApp.reset();
    }

    @Test
    public void unblockingEmptiesTheList() throws Exception {
        // signIn makes this member the session the app uses. register only creates the other
        // member, whose memberId becomes the block target.
        Map<?, ?> me = server.signIn("0912000001", "1");
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        String token = (String) me.get("loginToken");
        // The block is made on the backend with the login token before any screen loads, so the
        // list has one row from the start.
        server.backend().post(token, "/file/updFileEvent.php", "event", "block", "targetId", (String) other.get("memberId"));
        ChatStandIn.loadInit();
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        drawer.findViewById(R.id.activityDrawer_settingsLinearLayout).performClick();
        // Each screen is built from the intent its predecessor recorded, following the path from
        // drawer to settings to block list.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(drawer).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.activitySettings_blockTextView).performClick();
        BlockUserListActivity activity = Robolectric.buildActivity(BlockUserListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.activityBlockUserList_customRecyclerView);
        // Waits until the first row is bound, because the adapter is set only after the list
        // loads.
        StandInRule.await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        TextView nickname = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapterBlockUserListItem_nicknameTextView);
        assertEquals("Member002", nickname.getText().toString());
        // Unblock asks first, and pressing the positive button sends the unblock.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapterBlockUserListItem_unblockTextView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Once the list is empty, the screen shows its message view in place of rows.
        StandInRule.await(() -> activity.findViewById(R.id.viewCustomMessageView_description1TextView) != null);
        TextView empty = activity.findViewById(R.id.viewCustomMessageView_description1TextView);
        assertEquals(activity.getString(R.string.peach_string00000138), empty.getText().toString());
        // The backend is queried directly to prove the unblock reached it and not just the screen.
        assertTrue(((List<?>) server.backend().post(token, "/file/blockList.php").get("data")).isEmpty());
    }

    @Test
    public void pullToRefreshShowsAMemberBlockedMeanwhile() throws Exception {
        Map<?, ?> me = server.signIn("0912000001", "1");
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        // The list opens empty here, and the block happens only after the empty message shows.
        BlockUserListActivity activity = Robolectric.buildActivity(BlockUserListActivity.class).setup().get();
        StandInRule.await(() -> activity.findViewById(R.id.viewCustomMessageView_description1TextView) != null);

        server.backend().post((String) me.get("loginToken"), "/file/updFileEvent.php", "event", "block",
                "targetId", (String) other.get("memberId"));
        // onRefresh is called directly, as a pull-to-refresh would, and reloads the list from the
        // backend.
        activity.onRefresh();
        RecyclerView list = activity.findViewById(R.id.activityBlockUserList_customRecyclerView);
        StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void pullToRefreshDropsAMemberUnblockedMeanwhile() throws Exception {
        String token = (String) server.signIn("0912000001", "1").get("loginToken");
        String other = (String) server.register("0912000002", "pa55word", "0").get("memberId");
        server.backend().post(token, "/file/updFileEvent.php", "event", "block", "targetId", other);
        BlockUserListActivity activity = Robolectric.buildActivity(BlockUserListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activityBlockUserList_customRecyclerView);
        StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // The unblock goes straight to the backend, bypassing the row's button.
        server.backend().post(token, "/file/updFileEvent.php", "event", "unblock", "targetId", other);
        activity.onRefresh();
        // After refresh the adapter is empty and the empty message is back.
        StandInRule.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(activity.getString(R.string.peach_string00000138),
                ((TextView) activity.findViewById(R.id.viewCustomMessageView_description1TextView)).getText().toString());
    }
}
