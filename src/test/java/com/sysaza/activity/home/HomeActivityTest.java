package com.sysaza.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.viewpager2.widget.ViewPager2;

import com.hni.peach.R;
import com.sysaza.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Test
    public void homeLoadsInitAndShowsTheTwoTabs() throws Exception {
        server.signIn("0912000101", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager2 pager = home.findViewById(R.id.activityHome_viewPager);
        StandInRule.await(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getItemCount());
    }
}
