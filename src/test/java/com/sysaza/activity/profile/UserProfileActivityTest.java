package com.sysaza.activity.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hni.peach.R;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Test
    public void opensAnotherMembersProfile() throws Exception {
        Map<?, ?> other = server.register("0912000002", "pa55word", "0");
        server.signIn("0912000001", "1");
        UserProfileInputDataEntity input = new UserProfileInputDataEntity();
        input.setMemberId((String) other.get("memberId"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class);
        intent.putExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY", new com.google.gson.Gson().toJson(input));
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView action = activity.findViewById(R.id.activityUserProfile_actionTextView);
        StandInRule.await(() -> activity.getString(R.string.peach_string00000180).contentEquals(action.getText()));
        action.performClick();
        StandInRule.await(() -> activity.getString(R.string.peach_string00000077).contentEquals(action.getText()));
    }
}
