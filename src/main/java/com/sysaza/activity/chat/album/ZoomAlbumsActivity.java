/*
 * Full-screen, swipeable viewer for the photo URLs passed in the photos extra, opening at
 * startIndex. A ViewPager backed by PhotoPagerAdapter creates one zoomable PhotoView per page and
 * has Glide load its URL. Page changes update currentIndex and the position counter. Translucent
 * bar colors and layout flags are applied in onCreate and applied again whenever the window
 * regains focus.
 */
package com.sysaza.activity.chat.album;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.binding.ActivityZoomAlbumsBinding;

import java.util.Locale;

public class ZoomAlbumsActivity extends SessionBaseActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Zero-based page shown one-based, so index 0 of 5 photos reads 1/5.
     */
    private int currentIndex;
    /**
     * Must be non-null before setupPager runs, because both the counter and the adapter read its
     * length.
     */
    private String[] photoUrls;

    private ActivityZoomAlbumsBinding binding;

    /**
     * The counter is drawn before the adapter is attached, and setCurrentItem comes last so the
     * pager opens on startIndex.
     */
    private void setupPager() {
        updateCounter();
        binding.activityZoomAlbumsViewPager.setAdapter(new PhotoPagerAdapter());
        binding.activityZoomAlbumsViewPager.setOnPageChangeListener(this);
        binding.activityZoomAlbumsViewPager.setCurrentItem(currentIndex);
    }

    private void init() {
        currentIndex = getIntent().getIntExtra("startIndex", 0);
        photoUrls = getIntent().getStringArrayExtra("photos");
    }

    private void updateCounter() {
        binding.activityZoomAlbumsPageTextView.setText(String.format(
                Locale.US, "%d/%d", currentIndex + 1, photoUrls.length));
    }

    private void setupWindowStyle() {
        int statusBarColor = Color.parseColor("#33000000");
        int backColor = Color.parseColor("#33000000");

        Window window = getWindow();
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(backColor);
        // The layout flags let content draw behind the translucent status and navigation bars,
        // while leaving both bars visible.
        int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiVisibility);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        setStatusBarColorRes(R.color.black_0);

        binding = ActivityZoomAlbumsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupWindowStyle();

        init();

        setupPager();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int idx, float arg1, int arg2) {
    }

    /**
     * Keeps the counter in step with swipes; the other two pager callbacks are not needed.
     */
    @Override
    public void onPageSelected(int idx) {
        currentIndex = idx;
        updateCounter();
    }

    /**
     * Reapplies the bar colors and layout flags each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setupWindowStyle();
        }
    }

    /**
     * Each page's key object is its PhotoView itself, so isViewFromObject is a plain identity
     * check and destroyItem removes that same view.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is created for every page that is instantiated, so zoom state is not
            // kept once a page is destroyed.
            ImageView imageView = new PhotoView(container.getContext());
            imageView.setBackgroundColor(Color.BLACK);
            Glide.with(container.getContext()).load(photoUrls[position]).into(imageView);
            container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
