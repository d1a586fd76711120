/*
 * Shows a slide-up panel with a horizontal row of category tags above a two-column grid of
 * featured users for the selected tag. Tags are built once in onCreate with the first one
 * selected, and every load asks the list task for the selected tag's API type. A tag tap moves the
 * selection, redraws the tag row and reloads. Each non-empty result replaces the profile list and
 * rebuilds the grid; an empty one shows an empty state. Tapping a user opens their profile with a
 * transition from the tapped cell.
 */
package com.sysaza.activity.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.like.adapter.FeaturedUserAdapter;
import com.sysaza.activity.like.adapter.FeaturedUserTagAdapter;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.binding.ActivityFeaturedUserBinding;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.DisplayUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.like.FeaturedUserListTask;
import com.sysaza.webservice.task.like.FeaturedUserListTask.FeaturedUserListener;
import com.sysaza.webservice.task.like.entity.FeaturedUserTagEntity;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, list-result, tag-tap and grid-item listeners, so every one of them calls
 * back into this activity.
 */
public class FeaturedUserActivity extends SessionBaseActivity implements View.OnClickListener, FeaturedUserListener, FeaturedUserTagAdapter.TagListener, FeaturedUserAdapter.FeaturedUserListener {
    private ActivityFeaturedUserBinding binding;
    /**
     * Replaced on every load result and null until the first one, which onItemClick checks before
     * indexing.
     */
    private List<SimpleProfileEntity> profiles;
    /**
     * Final, and the same list object is given to the tag adapter, so selection changes made here
     * are drawn after notifyDataSetChanged.
     */
    private final List<FeaturedUserTagEntity> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        binding = ActivityFeaturedUserBinding.inflate(this.getLayoutInflater());
        setContentView(binding.getRoot());
        this.bindContentView(R.id.activityFeaturedUser_userCustomRecyclerView);
        // Sets up the tag row before initTags runs; the adapter receives the same list object that
        // initTags then fills.
        this.bindViews();
        // 初始化标签
        this.initTags();

        showLoading();

        // The first load uses the tag that initTags selected.
        this.loadUsers(this.getSelectedTagType());

        // The slide-in starts 250 ms after creation, on the current thread's looper.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                slidePanel(true);
            }
        }, 250);
    }

    private void bindViews() {
        bindMainView();
        bindBackButton();
        setupTagList();
    }

    /**
     * 绑定背景总容器
     */
    private void bindMainView() {
        binding.container.setOnClickListener(this);
    }

    /**
     * 绑定【返回】按钮
     */
    private void bindBackButton() {
        binding.closeImageView.setOnClickListener(this);
    }

    /**
     * 绑定类型横向列表
     */
    private void setupTagList() {
        RecyclerView view = binding.tagRecyclerView;
        // Horizontal, non-reversed list whose multi-type adapter wraps a single tag item type.
        view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<ItemTypeAdapter.ItemType> adapters = new ArrayList<>();
        adapters.add(new FeaturedUserTagAdapter(this, tags));
        view.setAdapter(new ItemTypeAdapter(this, adapters));
    }

    /**
     * 绑定列表
     */
    private void setupUserGrid() {
        RecyclerView view = binding.userRecyclerView;
        // A new two-column adapter is built on every call, wrapping the current profiles list.
        view.setLayoutManager(new GridLayoutManager(this, 2));
        List<ItemTypeAdapter.ItemType> adapters = new ArrayList<>();
        adapters.add(new FeaturedUserAdapter(this, profiles));
        view.setAdapter(new ItemTypeAdapter(this, adapters));
    }

    /**
     * 获取选中的 tag 类型名
     *
     * @return 类型名
     */
    private String getSelectedTagType() {
        // Returns the first selected tag's API type, or the hot type if no tag is selected.
        for (FeaturedUserTagEntity entity : tags) {
            if (entity.isSelect()) {
                return entity.getApiType();
            }
        }
        return FeaturedUserListTask.FeaturedUserTagType.HOT.getFeaturedUserTagType();
    }

    /**
     * 初始化标签
     */
    private void initTags() {
        // Five tags in fixed order with hot selected by default; onTagClick indexes this list by
        // position.
        FeaturedUserTagEntity entity = new FeaturedUserTagEntity(getString(R.string.peach_string00000518),
                FeaturedUserListTask.FeaturedUserTagType.HOT.getFeaturedUserTagType(), true);
        tags.add(entity);
        FeaturedUserTagEntity nearBy = new FeaturedUserTagEntity(getString(R.string.peach_string00000519),
                FeaturedUserListTask.FeaturedUserTagType.NEARBY.getFeaturedUserTagType(), false);
        tags.add(nearBy);
        FeaturedUserTagEntity callOnly = new FeaturedUserTagEntity(getString(R.string.peach_string00000520),
                FeaturedUserListTask.FeaturedUserTagType.CALL.getFeaturedUserTagType(), false);
        tags.add(callOnly);
        FeaturedUserTagEntity message = new FeaturedUserTagEntity(getString(R.string.peach_string00000442),
                FeaturedUserListTask.FeaturedUserTagType.MESSAGE.getFeaturedUserTagType(), false);
        tags.add(message);
        FeaturedUserTagEntity newJoined = new FeaturedUserTagEntity(getString(R.string.peach_string00000392),
                FeaturedUserListTask.FeaturedUserTagType.NEW.getFeaturedUserTagType(), false);
        tags.add(newJoined);
    }

    /**
     * 加载用户列表
     *
     * @param type 类型
     */
    private void loadUsers(String type) {
        // Results arrive in onUsersLoaded or the error callbacks.
        FeaturedUserListTask task = new FeaturedUserListTask(this, type);
        sendRequest(task);
    }

    @Override
    protected void onRetry() {
        // A retry reloads the currently selected tag, not the default one.
        showLoading();
        this.loadUsers(this.getSelectedTagType());
    }

    /**
     * 显示关于用户列表为空时候的提示
     */
    private void showEmptyState() {
        // Replaces the content with the empty icon and message.
        showCustomMessageView(null, R.drawable.icon_empty_sad, R.string.peach_string00000084, -1, null);
    }

    /**
     * Shows/Hides the side panel
     *
     * @param animateForward forward or backward
     */
    private void slidePanel(boolean animateForward) {
        // Opening starts 800 dp below the resting place and settles at 0; closing runs from 0 to
        // the measured height and finishes the activity when done.
        final View panel = binding.contentView;
        float startX = DisplayUtils.dpToPx(this, 800);
        float endX = 0;
        // 收起时从当前位置滑到面板高度处
        if (!animateForward) {
            endX = panel.getMeasuredHeight();
        }
        if (!animateForward) {
            startX = 0;
        }

        panel.setTranslationY(startX);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(panel, "translationY",
                startX, endX);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animateForward)
                    panel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!animateForward) {
                    hideKeyboard();
                    panel.setVisibility(View.GONE);
                    finish();
                }
            }
        });
        animationSet.setDuration(200);
        animationSet.playTogether(objectAnimator);
        animationSet.start();
    }

    @Override
    public void onUsersLoaded(List<SimpleProfileEntity> entities) {
        // Stored first so onItemClick reads the list passed to the new adapter. An empty result
        // shows the empty state and leaves the grid's adapter as it was.
        this.profiles = entities;
        showContent();
        if (entities.isEmpty()) {
            this.showEmptyState();
        } else {
            this.setupUserGrid();
        }
    }

    @Override
    public void onTagClick(int position) {
        if (this.isDoubleClick()) {
            return;
        }

        // Out-of-range positions are ignored.
        if (tags.isEmpty() || position >= tags.size()) {
            return;
        }

        // A tap on the tag that is already selected returns below, so it sends no duplicate load.
        FeaturedUserTagEntity entity = tags.get(position);
        // 已经选中，不再处理
        if (entity.isSelect()) {
            return;
        }

        // Clears every tag first so that exactly one stays selected; tapping position 1 leaves
        // only the nearby tag selected.
        for (FeaturedUserTagEntity tag : tags) {
            tag.setSelect(false);
        }
        entity.setSelect(true);

        // Redraws the whole tag row to show the new selection.
        binding.tagRecyclerView.getAdapter().notifyDataSetChanged();

        showLoading();
        // Loads with the tapped tag's type directly, which is also what getSelectedTagType now
        // returns.
        this.loadUsers(entity.getApiType());
    }

    @Override
    public void onItemClick(View view, int position) {
        if (this.isDoubleClick()) {
            return;
        }

        // Ignores taps before any data has loaded, and positions beyond the current list.
        if (profiles == null || profiles.isEmpty()) {
            return;
        }

        if (position >= profiles.size()) {
            return;
        }

        SimpleProfileEntity entity = profiles.get(position);

        UserProfileInputDataEntity dataEntity = new UserProfileInputDataEntity();
        dataEntity.setNickname(entity.getNickname());
        dataEntity.setMemberId(entity.getMemberId());
        // The profile opens with a 16 dp photo corner radius, on the first photo, with the tapped
        // view driving the transition.
        dataEntity.setPhotoRadiusSize(DisplayUtils.dpToPx(this, 16));
        dataEntity.setFirstPhotoAnimationBack(true);
        dataEntity.setPhotoUrl(entity.getPic());
        dataEntity.setPhotoPosition(0);
        IntentNavigator.openUserProfileWithTransition(this, view, dataEntity);
    }

    @Override
    public void onNetworkError(ErrorType errorType) {
        this.showNetworkError(errorType, false);
    }

    @Override
    public void onServerError(int errorCode, String message) {
        showMessage(message);
        this.showDialogMessage(errorCode, message);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The root container and the close button both slide the panel out; the finish happens
            // when the animation ends.
            case R.id.activityFeaturedUser_mainView:
            case R.id.activityFeaturedUser_closeImageView:
                slidePanel(false);
                break;
        }
    }

    /**
     * Handle the back button press.
     *
     * @param keyCode the key code.
     * @param event   the key event.
     * @return if the event key is handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, by starting the slide-out; other keys are reported
        // unhandled.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        slidePanel(false);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Same fade pair as on entry.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }
}
