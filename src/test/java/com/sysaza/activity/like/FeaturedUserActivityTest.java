/*
 * Tests FeaturedUserActivity's user list and its tag strip against StandInRule. Each test
 * registers members, may change them through direct backend posts, signs in, loads init and then
 * calls open(), which waits for the user list's adapter. tag(position) clicks one tag and waits
 * until the list's adapter is replaced or the empty-message view exists. shownNicknames reads the
 * nickname of each bound row in order, so assertions see the list as displayed.
 */
package com.sysaza.activity.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Featured users, which the swipe cards open for a man once his deck is empty. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedUserActivityTest {

    @Rule public StandInRule server = new StandInRule();

    private FeaturedUserActivity activity;

    @Test
    public void eachTagLoadsItsOwnPicksAndAUserOpensTheProfile() throws Exception {
        Map<?, ?> popular = server.register("0912000181", "pa55word", "0");
        Map<?, ?> fan = server.register("0912000182", "pa55word", "1");
        // Before sign-in, the second registered member posts a like for the first one.
        server.backend().post((String) fan.get("loginToken"), "/file/updFileEvent.php", "event", "like", "targetId", (String) popular.get("memberId"));
        Map<?, ?> newest = server.register("0912000183", "pa55word", "0");
        server.signIn("0912000180", "1");
        LikeTests.loadInit();
        open();

        // The first tag lists Member181 before Member183, while tag 4 lists them the other way
        // round, so each tag's list comes from its own load.
        assertEquals(List.of("Member181", "Member183"), shownNicknames());
        tag(4);
        assertEquals(List.of("Member183", "Member181"), shownNicknames());

        Thread.sleep(600);
        // After tag 4 the first row is the newest member, so the profile intent must carry that
        // member's id in its JSON extra.
        users().getChildAt(0).findViewById(R.id.adapterFeaturedUserItem_photoFrescoImageView).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(newest.get("memberId"), new Gson().fromJson(profile.getStringExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY"),
                UserProfileInputDataEntity.class).getMemberId());
    }

    @Test
    public void aTagWithNobodyShowsTheEmptyMessageAndCloseSlidesThePanelAway() throws Exception {
        Map<?, ?> her = server.register("0912000191", "pa55word", "0");
        // Her voice and video calls are both set to 0; she still appears on the first tag, but tag
        // 2 lists nobody.
        server.backend().post((String) her.get("loginToken"), "/file/updFileEvent.php", "event", "setCall", "voiceCall", "0", "videoCall", "0");
        server.signIn("0912000190", "1");
        LikeTests.loadInit();
        open();
        assertEquals(List.of("Member191"), shownNicknames());

        tag(2);
        TextView empty = activity.findViewById(R.id.viewCustomMessageView_description1TextView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.peach_string00000084), empty.getText().toString());

        activity.findViewById(R.id.activityFeaturedUser_closeImageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Close finishes the activity after a 300 ms idle of the main looper.
        assertTrue(activity.isFinishing());
    }

    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(FeaturedUserActivity.class).setup().get();
        // A set adapter shows that the first load is done; the idle after it lets the rows bind.
        StandInRule.await(() -> users().getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void tag(int position) throws InterruptedException {
        Thread.sleep(600);
        // The adapter is captured before the click so the wait can detect a new one. The second
        // condition covers a tag with no users, where the empty message appears instead.
        RecyclerView.Adapter<?> before = users().getAdapter();
        RecyclerView tags = activity.findViewById(R.id.activityFeaturedUser_tagCustomRecyclerView);
        tags.getChildAt(position).findViewById(R.id.adapterFeaturedUserTag_tagTextView).performClick();
        StandInRule.await(() -> users().getAdapter() != before
                || activity.findViewById(R.id.viewCustomMessageView_description1TextView) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private RecyclerView users() {
        return activity.findViewById(R.id.activityFeaturedUser_userCustomRecyclerView);
    }

    /**
     * Reads only the child views that are bound now, in screen order.
     */
    private List<String> shownNicknames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < users().getChildCount(); i++) {
            names.add(((TextView) users().getChildAt(i).findViewById(R.id.adapterFeaturedUserItem_nicknameTextView)).getText().toString());
        }
        return names;
    }
}
