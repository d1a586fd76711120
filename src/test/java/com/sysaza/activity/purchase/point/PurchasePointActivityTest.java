package com.sysaza.activity.purchase.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.hni.peach.R;
import com.sysaza.activity.feed.FeedFixture;
import com.sysaza.activity.other.WebViewActivity;
import com.sysaza.standin.StandInRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying points. The real billing client finds no Play Store here; a purchase
 * enters only as each test hands it to the screen's purchase listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasePointActivityTest {

    @Rule public StandInRule server = new StandInRule();

    /**
     * The signed-in member, used by FeedFixture.points to read the balance.
     */
    private Map<?, ?> me;

    @Before
    public void setUp() throws Exception {
        me = server.signIn("0912000801", "1");
        FeedFixture.init(server, me);
    }

    @Test
    public void withoutAPlayStoreTheBillingErrorAndRetryShowAndNothingIsBought() throws Exception {
        PurchasePointActivity activity = open();
        TextView message = activity.findViewById(R.id.viewCustomMessageView_description1TextView);
        // The description shows the billing error text, and the action button carries the retry
        // label.
        assertEquals(activity.getString(R.string.peach_string00000246), message.getText().toString());
        View retry = activity.findViewById(R.id.viewCustomMessageView_settingButton);
        assertEquals(activity.getString(R.string.peach_string00000188), ((TextView) retry).getText().toString());

        // Retrying shows the same message again and leaves the balance at 100.
        retry.performClick();
        StandInRule.await(() -> activity.findViewById(R.id.viewCustomMessageView_description1TextView).isShown());
        assertEquals(100, FeedFixture.points(server, me));
    }

    @Test
    public void aFingerOnTheCloseIconLeavesWhileTheErrorShows() throws Exception {
        PurchasePointActivity activity = open();
        View close = activity.findViewById(R.id.activityPurchasePoint_closeImageView);
        // The touch point is the icon's centre in window coordinates, so the platform's touch
        // dispatch, not a direct click call, decides which view receives it.
        int[] at = new int[2];
        close.getLocationInWindow(at);
        float x = at[0] + close.getWidth() / 2f, y = at[1] + close.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a tap; the test checks that the
        // close icon still takes it while the error is shown.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPurchaseHandedToTheListenerIsCreditedOnceByTheStandIn() throws Exception {
        PurchasePointActivity activity = open();
        activity.onPurchasesUpdated(purchases("points_500", "token-1"));
        StandInRule.await(() -> ShadowToast.showedToast(activity.getString(R.string.peach_string00000241)));
        assertEquals(600, FeedFixture.points(server, me));
        // Consuming it then needs the Play connection there isn't.
        StandInRule.await(() -> ShadowToast.showedToast(activity.getString(R.string.peach_string00000246) + "#-1"));

        // Clearing toasts makes the next await wait for a toast from the second delivery only.
        ShadowToast.reset();
        // Delivering the same token again must not credit twice: a toast appears but not the
        // success text, and the balance stays at 600.
        activity.onPurchasesUpdated(purchases("points_500", "token-1"));
        StandInRule.await(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.peach_string00000241)));
        assertEquals(600, FeedFixture.points(server, me));
    }

    @Test
    public void aPurchaseTheServerRefusesOffersToSendItAgain() throws Exception {
        PurchasePointActivity activity = open();
        activity.onPurchasesUpdated(purchases("points_unknown", "token-2"));
        StandInRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unknown product points_unknown-1", message(dialog));
        assertEquals("Unknown product points_unknown", ShadowToast.getTextOfLatestToast());
        // The negative button declines the resend; the await below ends once that dialog is no
        // longer the latest, and the balance is unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandInRule.await(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(100, FeedFixture.points(server, me));
    }

    @Test
    public void listedItemsOpenPromoPagesAndWithoutAPlayStoreBuyNothing() throws Exception {
        PurchasePointActivity activity = open();
        List<SkuDetails> details = new ArrayList<>();
        // The JSON uses the billing library's field names. This single product yields two rows: a
        // promotion row at position 0 and the product row at position 1.
        details.add(new SkuDetails("{\"productId\":\"points_100\",\"type\":\"inapp\",\"price\":\"NT$90\","
                + "\"price_amount_micros\":90000000,\"price_currency_code\":\"TWD\",\"title\":\"100 points\"}"));
        activity.onSkuDetailsLoaded("inapp", details);
        RecyclerView list = activity.findViewById(R.id.activityPurchasePoint_pointCustomRecyclerView);
        StandInRule.await(() -> list.getChildCount() == 2);

        // The promotion row opens the free points page, and the link in the free-point text opens
        // the same page.
        list.getChildAt(0).findViewById(R.id.adapterPurchasePromotionItem_itemLinearLayout).performClick();
        assertPage(activity, "/rules/free_points.php");
        // The free-points row links the part of its string between "##" marks to the same page.
        TextView link = activity.findViewById(R.id.activityPurchasePoint_freePointTextView);
        assertEquals(View.VISIBLE, link.getVisibility());
        Spanned text = (Spanned) link.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The clickable span covers exactly the string's text with its ## markers removed.
        assertEquals(activity.getString(R.string.peach_string00000251).replace("##", ""),
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(link);
        assertPage(activity, "/rules/free_points.php");

        Thread.sleep(600); // a second tap within 500 ms (wall clock) counts as a double tap
        // Buying needs the Play connection, so the click ends in a dialog showing the billing
        // error text plus "#-1", and no points change.
        list.getChildAt(1).findViewById(R.id.adapterPurchasePointItem_purchaseTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.peach_string00000246) + "#-1", message(dialog));
        assertEquals(100, FeedFixture.points(server, me));
    }

    private static PurchasePointActivity open() throws Exception {
        PurchasePointActivity activity = Robolectric.buildActivity(PurchasePointActivity.class).setup().get();
        // Returns once the custom message view is in the layout, since every test reads it or
        // relies on it.
        StandInRule.await(() -> activity.findViewById(R.id.viewCustomMessageView_description1TextView) != null);
        return activity;
    }

    /** A Play purchase of the product as the billing library reports it (unverifiable signature). */
    private static List<Purchase> purchases(String product, String token) throws Exception {
        List<Purchase> list = new ArrayList<>();
        // The token serves as both the order id suffix and the purchase token, so reusing a token
        // repeats the same purchase; the signature is a fixed string.
        list.add(new Purchase("{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.hni.peach\",\"productId\":\""
                + product + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"acknowledged\":false}", "unsigned"));
        return list;
    }

    private static String message(AlertDialog dialog) {
        // Reads the dialog's body through the platform's message view id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void assertPage(PurchasePointActivity activity, String path) {
        // Takes the next started intent, so calls must follow the order in which the screen
        // started its pages.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("INPUT_STRING_WEB_URL").endsWith(path));
    }
}
