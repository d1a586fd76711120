/*
 * Checks how Home reacts to losing the network and to a server it cannot reach, using Robolectric
 * and the StandInRule backend. Every test starts after FreshApp.reset() and ends with
 * HomeActivityTest.drain(). The first test clears the active network in the ConnectivityManager
 * shadow and delivers onLost to each registered callback. The second takes the server offline
 * before Home is built, then brings it back and presses the overlay's retry button.
 */
package com.sysaza.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.hni.peach.R;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Offline notice and the retry overlay, on Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeOfflineTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so app state left by an earlier test cannot change this test's
        // result.
        FreshApp.reset();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, whether the test passed or failed.
        HomeActivityTest.drain();
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose text equals the
     * given string, or null if none does. contentEquals compares the CharSequence content, so
     * styled text still matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void losingTheNetworkShowsTheOfflineNotice() throws Exception {
        server.signIn("0912000901", "1");
        HomeActivity home = HomeActivityTest.openHome();
        String notice = home.getString(R.string.peach_string00000102);
        // The notice must be absent before the network drops, or the final assertion would prove
        // nothing.
        assertNull(findText(home.getWindow().getDecorView(), notice));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network notifies no one by itself, so the loop below hands onLost to
        // every callback the app registered.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
        // Advances the main looper one second so the UI work posted by the callbacks runs before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotNull(findText(home.getWindow().getDecorView(), notice));
    }

    @Test
    public void anUnreachableServerShowsTheRetryOverlayWhoseRetryLoadsHome() throws Exception {
        server.signIn("0912000902", "1");
        // The server is offline before Home is created, so Home's first request fails and the
        // overlay appears.
        server.setOnline(false);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandInRule.await(() -> home.isNetworkErrorShowing());
        TextView error = home.findViewById(R.id.viewNetworkError_errorTextView);
        assertEquals(home.getString(R.string.peach_string00000190), error.getText().toString());

        // The server is back: retry sends the init again and Home shows its tabs.
        server.setOnline(true);
        server.signIn("0912000902", "1");
        home.findViewById(R.id.viewNetworkError_retryButton).performClick();
        ViewPager2 pager = home.findViewById(R.id.activityHome_viewPager);
        // A set adapter on the pager shows that Home finished loading and built its tabs.
        StandInRule.await(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, home.findViewById(R.id.viewNetworkError_container).getVisibility());
    }
}
