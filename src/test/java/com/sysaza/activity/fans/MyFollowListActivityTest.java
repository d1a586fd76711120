/*
 * Tests the list of members the signed-in member likes, opened from the drawer's follow entry
 * after init is loaded. follow registers a new member and posts a like at it as me, returning its
 * memberId, so each test builds the list on the server before opening the screen. The search field
 * is driven through the IME search action: a keyword narrows the rows, an unmatched one empties
 * the list with a message, an empty one sets an error on the field, and the cancel icon brings
 * back the full list. Row taps lead to the profile screen and the send-message button leads to the
 * chat room.
 */
package com.sysaza.activity.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.chat.room.ChatRoomActivity;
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

/** The list of members one likes, opened as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyFollowListActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    private Map<?, ?> me;

    private MyFollowListActivity open() throws Exception {
        ChatStandIn.loadInit();
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        drawer.findViewById(R.id.activityDrawer_followTextView).performClick();
        return Robolectric.buildActivity(MyFollowListActivity.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
    }

    /**
     * The like goes from me to the new member, so me must be signed in before this is called.
     */
    private String follow(String number) throws Exception {
        String id = (String) server.register(number, "pa55word", "0").get("memberId");
        server.backend().post((String) me.get("loginToken"), "/file/updFileEvent.php",
                "event", "like", "targetId", id, "likeMsg", "");
        return id;
    }

    private static String nickname(RecyclerView list, int position) {
        // Assumes a bound holder at that position; callers wait for one first, since a missing
        // holder would throw NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.adapterMyFollowListItem_nicknameTextView)).getText().toString();
    }

    @Test
    public void searchThenMessageAMember() throws Exception {
        me = server.signIn("0912000001", "1");
        follow("0912000002");
        String wanted = follow("0912000003");
        MyFollowListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.activityMyFollowList_customRecyclerView);
        // Both members must show before searching, so the result is a narrowing of the full list.
        StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        EditText search = activity.findViewById(R.id.activityMyFollowList_searchEditText);
        // The search runs on the IME search action, sent directly below once the text is set.
        search.setText("003");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for row 0 to be rebound with Member003, not only for the count, so a stale row
        // from the full list can't pass.
        StandInRule.await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && "Member003".equals(nickname(list, 0)));

        // The send-message button, not the row, opens the room, carrying the member's id as
        // INPUT_STRING_TARGET_ID.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapterMyFollowListItem_sendMessageTextView).performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(wanted, room.getStringExtra("INPUT_STRING_TARGET_ID"));
    }

    @Test
    public void aSearchWithNoMatchEmptiesTheListAndSaysSo() throws Exception {
        me = server.signIn("0912000001", "1");
        follow("0912000002");
        MyFollowListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.activityMyFollowList_customRecyclerView);
        StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        EditText search = activity.findViewById(R.id.activityMyFollowList_searchEditText);
        search.setText("999");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unmatched keyword leaves zero rows, and the empty-state view then shows the no-result
        // text.
        StandInRule.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(activity.getString(R.string.peach_string00000110),
                ((TextView) activity.findViewById(R.id.viewCustomMessageView_description1TextView)).getText().toString());
    }

    @Test
    public void emptyKeywordIsRefusedAndClearingTheSearchListsAllAgain() throws Exception {
        me = server.signIn("0912000001", "1");
        String first = follow("0912000002");
        follow("0912000003");
        MyFollowListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.activityMyFollowList_customRecyclerView);
        StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        EditText search = activity.findViewById(R.id.activityMyFollowList_searchEditText);
        // Searching with nothing typed is checked at once with no wait, so the refusal and field
        // error happen on the action itself.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.peach_string00000106), search.getError().toString());

        search.setText("002");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInRule.await(() -> list.getAdapter().getItemCount() == 1);
        // Cancel brings back both rows; waiting for position 1 to be bound lets the test click it.
        activity.findViewById(R.id.activityMyFollowList_searchCancelImageView).performClick();
        StandInRule.await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        // The test expects the first member followed at position 1, after the one liked later.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY").contains(first));
    }
}
