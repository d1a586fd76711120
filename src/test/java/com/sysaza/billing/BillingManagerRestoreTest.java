/*
 * Calls BillingManager's private static handleQueryResult by reflection with an OK result holding
 * two owned subscriptions, one whose order id ConsumedOrderStore already lists. A callback
 * captures the restored SKU list. The test then checks that both purchases count as owned but the
 * server credits points only once.
 */
package com.sysaza.billing;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.sysaza.activity.feed.FeedFixture;
import com.sysaza.session.ConsumedOrderStore;
import com.sysaza.standin.StandInRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Background restores. Play answers nothing here, so the test hands owned
 * purchases to the restore step as Play's purchase query would.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerRestoreTest {

    @Rule public StandInRule server = new StandInRule();

    @Test
    public void ownedSubscriptionsAlreadyRecordedAreNotSentAgain() throws Exception {
        Map<?, ?> me = server.signIn("0912001001", "1");
        // GPA.old is marked as already recorded before the restore runs, so only GPA.new should
        // reach the server.
        ConsumedOrderStore.getInstance().setConsumedOrderIds(new ArrayList<>(Collections.singletonList("GPA.old")));
        AtomicReference<List<String>> owned = new AtomicReference<>();
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(subscription("GPA.old", "token-old"));
        purchases.add(subscription("GPA.new", "token-new"));

        // handleQueryResult is reached through ReflectionHelpers with each parameter's declared
        // type, so a change to its signature breaks this call at run time, not at compile time.
        ReflectionHelpers.callStaticMethod(BillingManager.class, "handleQueryResult",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(String.class, BillingClient.SkuType.SUBS),
                ClassParameter.from(BillingManager.RestoreCallback.class, new BillingManager.RestoreCallback() {
                    // Only success is captured; an error leaves owned null and the size check then
                    // throws a NullPointerException.
                    @Override public void onPurchasesRestored(List<String> skuList) { owned.set(skuList); }
                    @Override public void onRestoreError(int errorCode) { }
                }),
                ClassParameter.from(Purchase.PurchasesResult.class, new Purchase.PurchasesResult(
                        BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases)));

        // Both purchases are reported as owned, including the one already recorded.
        assertEquals(2, owned.get().size());
        // Points reach 400 once the new order is sent, and the 500 ms sleep then shows that no
        // second submission raises them further.
        StandInRule.await(() -> points(me) == 400);
        Thread.sleep(500);
        assertEquals(400, points(me));
    }

    private static Purchase subscription(String orderId, String token) throws Exception {
        // Purchase is built from its JSON form, with only the order id and token varying; the
        // signature argument is the literal text unsigned.
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.hni.peach\",\"productId\":\"vip_month\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\",\"autoRenewing\":true,"
                + "\"acknowledged\":true}", "unsigned");
    }

    private int points(Map<?, ?> me) {
        try {
            // FeedFixture.points throws checked exceptions, so they are wrapped to let this be
            // called inside the await lambda.
            return FeedFixture.points(server, me);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
