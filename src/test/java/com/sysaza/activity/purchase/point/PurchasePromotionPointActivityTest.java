package com.sysaza.activity.purchase.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hni.peach.R;
import com.sysaza.activity.feed.FeedFixture;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Discount points: items from iap.php discountPoints; "pass" leads to buying points. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePromotionPointActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        FeedFixture.init(server, server.signIn("0912000901", "1"));
    }

    @Test
    public void passAsksToConfirmThenOpensBuyingPoints() throws Exception {
        PurchasePromotionPointActivity activity = Robolectric.buildActivity(PurchasePromotionPointActivity.class).setup().get();
        // Loading is asynchronous, so the test polls until the message view exists instead of
        // reading it straight after setup.
        StandInRule.await(() -> activity.findViewById(R.id.viewCustomMessageView_description1TextView) != null);
        assertEquals(activity.getString(R.string.peach_string00000246),
                ((TextView) activity.findViewById(R.id.viewCustomMessageView_description1TextView)).getText().toString());

        // Back is sent straight to onKeyDown, and the screen answers with a confirm dialog instead
        // of finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        // The negative button declines leaving. Idling the main looper lets any posted work run
        // before isFinishing is checked.
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The pass link also asks first, and only its positive button starts the next screen.
        activity.findViewById(R.id.activityPurchasePromotionPoint_passTextView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the recorded intent, so it is read once and checked by
        // class name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchasePointActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
