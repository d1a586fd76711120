/*
 * Tests LikeFragment's swipe cards against StandInRule. Each test registers members, signs in,
 * loads init through LikeTests and may seed LikeStore's like message and its timestamp. It then
 * calls showCards, which hosts the fragment and keeps its activity so started intents can be read.
 * Likes and dislikes come from the buttons or from a synthetic drag of the top card, each followed
 * by settle(). Results are checked in the backend's follows, rooms and pool, in the fragment's
 * views and in the intents the host started.
 */
package com.sysaza.activity.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.profile.UserProfileActivity;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.session.LikeStore;
import com.sysaza.standin.StandInRule;
import com.sysaza.ui.viewpager.CustomViewPager;
import com.sysaza.util.TimeFormatter;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.file.UploadPicTask;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Swipe cards (Home's first tab) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LikeFragmentTest {

    @Rule public StandInRule server = new StandInRule();
    /**
     * Holds the files uploaded as photos; JUnit deletes them after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The fragment's activity, kept by showCards; next() reads started intents from it.
     */
    private FragmentActivity host;
    private LikeFragment fragment;

    @Test
    public void likeAndDislikeReachTheStandInThenTheEmptyDeckCountsDownAndOpensFeaturedUsers() throws Exception {
        server.register("0912000102", "pa55word", "0");
        // The pool shows the newest member on top.
        String top = id(server.register("0912000101", "pa55word", "0"));
        String me = token(server.signIn("0912000100", "1"));
        LikeTests.loadInit();
        LikeStore.getInstance().setLikeMessage("Hello from the cards");
        // A timestamp of now makes the saved message count as today's, so a like sends it instead
        // of opening the message sheet, unlike the second test.
        LikeStore.getInstance().setTodayAutoLikeTimeStamp(System.currentTimeMillis());
        RecyclerView cards = showCards(2);

        click(R.id.fragmentLike_likeImageView);
        StandInRule.await(() -> LikeTests.follows(server, me).equals(List.of(top)));
        // The like reached the backend as a follow of the top card, and its room holds the saved
        // message.
        assertEquals("Hello from the cards", LikeTests.room(server, me, top).get(0).get("msg"));

        Thread.sleep(600);
        // Dragging 200 px to the left dislikes the second card: the follows stay the same and the
        // pool becomes empty.
        drag(topCard(cards), -200);
        StandInRule.await(() -> LikeTests.follows(server, me).equals(List.of(top))
                && LikeTests.ids(LikeTests.post(server, me, "/file/pool.php", "event", "pool")).isEmpty());

        assertTrue(view(R.id.fragmentLike_waitTimeLinearLayout).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Six hours by default, three seconds of it gone.
        assertEquals("05", text(R.id.fragmentLike_hourTextView));
        // Within the same three seconds the empty deck also started FeaturedUserActivity.
        assertEquals(FeaturedUserActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void maleLikeWithoutAMessageSavedTodayOpensTheMessageSheetInstead() throws Exception {
        String her = id(server.register("0912000111", "pa55word", "0"));
        server.register("0912000112", "pa55word", "0");
        String me = token(server.signIn("0912000110", "1"));
        LikeTests.loadInit();
        RecyclerView cards = showCards(2);

        click(R.id.fragmentLike_likeImageView);
        // No message is saved, so the like opens LikeMessageActivity with the card's profile as
        // JSON instead of following.
        Intent sheet = next();
        assertEquals(LikeMessageActivity.class.getName(), sheet.getComponent().getClassName());
        assertNotNull(new Gson().fromJson(sheet.getStringExtra("STRING_JSON_SIMPLE_PROFILE_ENTITY"), SimpleProfileEntity.class).getMemberId());

        // A message saved two days ago is not today's: the sheet opens again.
        LikeStore.getInstance().setLikeMessage("Old message");
        // 86_400_000 ms is one day, so the timestamp lies 172,800,000 ms in the past.
        LikeStore.getInstance().setTodayAutoLikeTimeStamp(System.currentTimeMillis() - 2 * 86_400_000L);
        Thread.sleep(600);
        // Dragging 200 px to the right likes the remaining card, her own, which was registered
        // first. The sheet must carry her id, and no follow reached the backend.
        drag(topCard(cards), 200);
        sheet = next();
        assertEquals(her, new Gson().fromJson(sheet.getStringExtra("STRING_JSON_SIMPLE_PROFILE_ENTITY"), SimpleProfileEntity.class).getMemberId());
        assertTrue(LikeTests.follows(server, me).isEmpty());
    }

    @Test
    public void femaleLikeIsSentWithoutAMessageAndHerEmptyDeckHasNoCountdown() throws Exception {
        String him = id(server.register("0912000121", "pa55word", "1"));
        String me = token(server.signIn("0912000120", "0"));
        LikeTests.loadInit();
        // A message is saved, yet the room stays empty after the like below, so none was sent for
        // this account.
        LikeStore.getInstance().setLikeMessage("Not for women");
        showCards(1);

        click(R.id.fragmentLike_likeImageView);
        StandInRule.await(() -> LikeTests.follows(server, me).equals(List.of(him)));
        assertTrue(LikeTests.room(server, me, him).isEmpty());
        assertTrue(view(R.id.fragmentLike_emptyLinearLayout).isShown());
        assertEquals(View.GONE, view(R.id.fragmentLike_waitTimeLinearLayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Drains every started intent; none of them may be FeaturedUserActivity.
        for (Intent started = next(); started != null; started = next()) {
            assertNotEquals(FeaturedUserActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aLikeOverTheDailyLimitShowsTheStandInsWaitTime() throws Exception {
        Map<?, ?> me = server.signIn("0912000130", "1");
        // Registers 52 members and likes the first 50 by posting straight to the backend; the two
        // not liked fill the two-card deck.
        for (int i = 0; i < 52; i++) {
            String her = id(server.register(String.format("09120002%02d", i), "pa55word", "0"));
            if (i < 50) {
                server.backend().post(token(me), "/file/updFileEvent.php", "event", "like", "targetId", her);
            }
        }
        LikeTests.loadInit();
        LikeStore.getInstance().setLikeMessage("One more");
        LikeStore.getInstance().setTodayAutoLikeTimeStamp(System.currentTimeMillis());
        showCards(2);

        click(R.id.fragmentLike_likeImageView);
        StandInRule.await(() -> view(R.id.fragmentLike_waitTimeLinearLayout).isShown() && !text(R.id.fragmentLike_hourTextView).isEmpty());
        // Start of tomorrow in the system zone, in epoch ms; at 21:30, for example, 2.5 hours
        // remain, and formatHours of that gap must match the hour text.
        long midnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(TimeFormatter.formatHours(midnight - System.currentTimeMillis()), text(R.id.fragmentLike_hourTextView));
        // While the wait panel shows, the card list is hidden.
        assertEquals(View.GONE, view(R.id.fragmentLike_customRecyclerView).getVisibility());
    }

    @Test
    public void photoSidesPageThePhotosAndTappingTheCardOpensTheProfile() throws Exception {
        // She signs in first so the two uploads are stored under her account before the viewer
        // signs in.
        String her = id(server.signIn("0912000141", "0"));
        upload();
        upload();
        server.signIn("0912000140", "1");
        LikeTests.loadInit();
        RecyclerView cards = showCards(1);
        View card = topCard(cards);
        CustomViewPager photos = card.findViewById(R.id.viewLikeCardPhoto_photoViewPager);
        assertEquals(View.VISIBLE, photos.getVisibility());

        card.findViewById(R.id.viewLikeCardPhoto_rightClickView).performClick();
        // With two photos the last index is 1, so a second right tap stays at 1 and two left taps
        // return to 0.
        assertEquals(1, photos.getCurrentItem());
        card.findViewById(R.id.viewLikeCardPhoto_rightClickView).performClick();
        assertEquals(1, photos.getCurrentItem());
        card.findViewById(R.id.viewLikeCardPhoto_leftClickView).performClick();
        card.findViewById(R.id.viewLikeCardPhoto_leftClickView).performClick();
        assertEquals(0, photos.getCurrentItem());

        card.findViewById(R.id.viewLikeCardPhoto_rightClickView).performClick();
        // After paging to photo 1, tapping the info area opens the profile with photoPosition 1.
        card.findViewById(R.id.viewLikeCardInfo_mainRelativeLayout).performClick();
        Intent profile = next();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        UserProfileInputDataEntity input = new Gson().fromJson(
                profile.getStringExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY"), UserProfileInputDataEntity.class);
        assertEquals(her, input.getMemberId());
        assertEquals(1, input.getPhotoPosition());
    }

    private RecyclerView showCards(int count) throws InterruptedException {
        fragment = LikeTests.showCards(count);
        host = fragment.requireActivity();
        return (RecyclerView) view(R.id.fragmentLike_customRecyclerView);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    private void click(int id) throws InterruptedException {
        view(id).performClick();
        settle();
    }

    /** The card the swipe helper has bound for touch: the only enabled one. */
    private static View topCard(RecyclerView cards) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i).isEnabled()) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no top card");
    }

    private void drag(View card, float dx) throws InterruptedException {
        // Sends four events 50 ms apart that all share down time t: down at (100,100), a move
        // halfway, a move to dx and an up at dx. A negative dx drags left and a positive one drags
        // right.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        settle();
    }

    /** Lets the swipe animation end and the stand-in's answer arrive. */
    private void settle() throws InterruptedException {
        // Idling advances the looper's clock for the animation. The real sleep gives the response
        // time to arrive off the main thread, and the final idle runs the callbacks it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Writes a four-byte file and uploads it with UploadPicTask. Every callback stores its result
     * in done, the test waits until one fires, and only a success list passes; any other value
     * becomes the failure message.
     */
    private void upload() throws Exception {
        File pic = folder.newFile();
        Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        AtomicReference<Object> done = new AtomicReference<>();
        RequestManager.getInstance().enqueue(new UploadPicTask(pic, new UploadPicTask.Callback() {
            @Override public void onUploadPicError(ErrorType errorType) { done.set(errorType); }
            @Override public void onUploadPicSuccess(List<String> result) { done.set(result); }
            @Override public void onUploadPicFailure(int status, String message) { done.set(message); }
        }), "pic");
        StandInRule.await(() -> done.get() != null);
        assertTrue(String.valueOf(done.get()), done.get() instanceof List);
    }

    private static String id(Map<?, ?> member) {
        return (String) member.get("memberId");
    }

    private static String token(Map<?, ?> member) {
        return (String) member.get("loginToken");
    }
}
