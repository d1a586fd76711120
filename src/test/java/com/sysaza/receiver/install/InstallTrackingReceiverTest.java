package com.sysaza.receiver.install;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The install referrer. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingReceiverTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
    }

    @Test
    public void thePlayStoresReferrerIsReportedAsADownload() throws Exception {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        referrer.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The referrer is URL-encoded twice over: %2520 decodes to %20 and then to a space, so the
        // event carries "spring sale". The expected JSON lists utm_campaign first, which is not
        // the referrer's order.
        referrer.putExtra("referrer", "utm_source%3Dads%26utm_campaign%3Dspring%2520sale");
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);

        StandInRule.await(() -> !server.backend().appEvents.isEmpty());
        Map<String, Object> event = server.backend().appEvents.get(0);
        assertEquals("download", event.get("event"));
        assertEquals("{\"utm_campaign\":\"spring sale\",\"utm_source\":\"ads\"}", event.get("downloadFrom"));
    }

    @Test
    public void otherBroadcastsAndAnEmptyReferrerSendNothing() throws Exception {
        new InstallTrackingReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.android.vending.OTHER").putExtra("referrer", "a%3D1"));
        new InstallTrackingReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.android.vending.INSTALL_REFERRER"));
        // No event is expected, so there is nothing to wait for; a fixed pause and a looper run
        // give any stray request time to land before the count is checked.
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, server.backend().appEvents.size());
    }
}
