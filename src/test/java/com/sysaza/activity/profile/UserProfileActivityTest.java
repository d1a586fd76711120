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

import com.hni.peach.R;
import com.sysaza.activity.chat.room.ChatRoomActivity;
import com.sysaza.activity.fans.MyFansListActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The member profile (issue 18, job 1) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Rule public StandInRule server = new StandInRule();

    /** Opens the profile as IntentNavigator.openUserProfile does and waits until it has loaded. */
    private UserProfileActivity open(String memberId) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserProfileInputDataEntity input = new UserProfileInputDataEntity();
        input.setMemberId(memberId);
        IntentNavigator.openUserProfile(from, input);
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView idView = activity.findViewById(R.id.viewUserProfile_userMemberIdTextView);
        StandInRule.await(() -> idView.getText().toString().endsWith(memberId));
        return activity;
    }

    @Test
    public void likingAnotherMemberFromTheProfile() throws Exception {
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        Map<?, ?> me = server.signIn("0912000001", "1");
        UserProfileActivity activity = open((String) other.get("memberId"));

        TextView action = activity.findViewById(R.id.activityUserProfile_actionTextView);
        assertEquals(activity.getString(R.string.peach_string00000180), action.getText().toString());
        action.performClick();

        StandInRule.await(() -> activity.getString(R.string.peach_string00000077).equals(action.getText().toString()));
        Map<String, Object> fans = server.backend().post((String) other.get("loginToken"), "/file/pool.php", "event", "fansList");
        assertEquals(me.get("memberId"), ((Map<?, ?>) ((List<?>) fans.get("data")).get(0)).get("memberId"));
    }

    @Test
    public void blockingFromTheMenuClosesTheProfile() throws Exception {
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        Map<?, ?> me = server.signIn("0912000001", "1");
        UserProfileActivity activity = open((String) other.get("memberId"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuUserProfile_blockUserItem));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        StandInRule.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.peach_string00000209), ShadowToast.getTextOfLatestToast());
        Map<String, Object> blocked = server.backend().post((String) me.get("loginToken"), "/file/blockList.php");
        assertEquals(1, ((List<?>) blocked.get("data")).size());
    }

    @Test
    public void chatAndCopyTheMemberId() throws Exception {
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        server.signIn("0912000001", "1");
        String id = (String) other.get("memberId");
        UserProfileActivity activity = open(id);

        activity.findViewById(R.id.activityUserProfile_bottomCallChatImageView).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());

        activity.findViewById(R.id.viewUserProfile_userMemberIdTextView).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ownProfileOffersEditAndTheFansList() throws Exception {
        Map<?, ?> me = server.signIn("0912000001", "0");
        UserProfileActivity activity = open((String) me.get("memberId"));

        assertEquals(View.GONE, activity.findViewById(R.id.activityUserProfile_bottomLinearLayout).getVisibility());
        activity.findViewById(R.id.activityUserProfile_actionTextView).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.viewUserProfile_fansCountLinearLayout).performClick();
        assertEquals(MyFansListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
