/*
 * Shows three intro fragments in a ViewPager with a page indicator that follows the selected page,
 * and closes itself when the skip button is tapped. initViewPager fills the shared page list
 * before refreshPageIndicator reads its size, and onPageSelected keeps currentPageIndex and the
 * indicator in step.
 */
package com.sysaza.activity.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hni.peach.R;
import com.sysaza.activity.base.BaseActivity;
import com.sysaza.activity.base.BaseFragment;
import com.sysaza.activity.base.BaseFragmentPagerAdapter;
import com.sysaza.ui.PageStateProgressView;
import com.sysaza.ui.viewpager.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class LandingPageActivity extends BaseActivity
    implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * List of the intro fragments; its size drives both the indicator's page count and the
     * offscreen page limit.
     */
    private final List<BaseFragment> pages = new ArrayList<>();
    /**
     * Zero-based index of the selected page, 0 until the first onPageSelected.
     */
    private int currentPageIndex;

    private void initViews() {
        initViewPager();
        initSkipButton();
        // Must follow initViewPager, because the page count comes from the filled list.
        refreshPageIndicator();
    }

    private void refreshPageIndicator() {
        PageStateProgressView pageStateProgressView = findViewById(R.id.activityLandingPage_pageStateProgressView);

        pageStateProgressView.setPageCount(pages.size());
        pageStateProgressView.setCurrentPageIndex(currentPageIndex);
    }

    private void initSkipButton() {
        findViewById(R.id.activityLandingPage_skipTextView).setOnClickListener(this);
    }

    private void initViewPager() {
        CustomViewPager viewPager = findViewById(R.id.activityLandingPage_viewPager);

        // Clearing first keeps the list at three pages if the pager is set up again.
        pages.clear();
        pages.add(new LandingPageFragment1());
        pages.add(new LandingPageFragment2());
        pages.add(new LandingPageFragment3());

        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), pages);

        viewPager.setAdapter(adapter);
        // With three pages the limit is 2, so every page stays attached while swiping instead of
        // being recreated.
        viewPager.setOffscreenPageLimit(pages.size() - 1);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void finish() {
        super.finish();

        // Uses the same alpha animations as the entry transition in onCreate.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.activityLandingPage_skipTextView:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        setContentView(R.layout.activity_landing_page);

        initViews();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.currentPageIndex = position;

        refreshPageIndicator();
    }
}
