/*
 * Shows a swipeable stack of profile cards that are loaded page by page from a pool request, and
 * lets the user like or dislike each card by swiping or by tapping two buttons. Pool responses
 * arrive in onPoolLoaded or onEmpty, get normalized photo lists, and are appended to the shared
 * profiles list the adapter renders. The card layout manager reports swipes, cards passing off the
 * stack, and when the stack runs low or out. Broadcast listeners registered in onCreateView and
 * removed in onDestroyView drop blocked or already-rated members, sync photo positions and trigger
 * reloads. When no profiles and no page token remain, an empty state appears, and for male users
 * it also shows a countdown to the next automatic retry.
 */
package com.sysaza.activity.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.base.CustomMessageFragment;
import com.sysaza.activity.like.adapter.LikeCardAdapter;
import com.sysaza.activity.profile.entity.UserProfileInputDataEntity;
import com.sysaza.binding.FragmentLikeBinding;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.helper.LikeDislikeHelper;
import com.sysaza.session.LikeStore;
import com.sysaza.session.SessionPrefs;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.MirrorInterpolator;
import com.sysaza.ui.swipecard.SwipeCardItemTouchHelper;
import com.sysaza.ui.swipecard.SwipeCardLayoutManager;
import com.sysaza.ui.viewpager.CustomViewPager;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.util.TimeFormatter;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.like.LikeDislikeTask;
import com.sysaza.webservice.task.like.PoolTask;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;
import com.sysaza.webservice.task.profile.entity.PrivatePicEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LikeFragment extends CustomMessageFragment
        implements View.OnClickListener, SwipeCardLayoutManager.OnCardStackListener,
        BroadcastReceiverHelper.RefreshAllDataListener,
        BroadcastReceiverHelper.BlockUserListener,
        BroadcastReceiverHelper.ProfilePhotoPositionListener,
        BroadcastReceiverHelper.LikeDislikeSuccessListener,
        BroadcastReceiverHelper.LikeDislikeShowEmptyListener,
        PoolTask.PoolListener,
        LikeCardAdapter.CardListener {

    /**
     * Set in onCreateView when the content view is first built and nulled in onDestroyView, so
     * animator callbacks check it before touching views.
     */
    private FragmentLikeBinding binding;

    /**
     * Created lazily by getCardLayoutManager or createCardLayoutManager, then reused for the life
     * of the fragment.
     */
    private SwipeCardLayoutManager swipeCardLayoutManager;
    /**
     * Stays null until the first pool response reaches setupRecyclerView, so every notify call is
     * guarded by a null check.
     */
    private LikeCardAdapter adapter;
    /**
     * The adapter is given this list, so every add, remove or clear here must be paired with an
     * adapter notify or refreshCards. Index 0 is the top card; onPositionPassed removes it.
     */
    private final List<SimpleProfileEntity> profiles = new ArrayList<>();

    /**
     * Cursor sent with the next PoolTask; an empty value means no further pages. onRetry resets it
     * to "".
     */
    private String pageToken;
    /**
     * Recomputed from pageToken after each response; it gates onLoadMore and decides between
     * reloading and the empty state in onNoMoreCards.
     */
    private boolean hasMore = true;
    /**
     * Non-null only while a countdown is running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Time of the last requestProfiles call, which onRetry uses to throttle reloads.
     */
    private long lastRequestTime;

    private void initViews() {
        createCardLayoutManager();
        bindClickListeners();
    }

    private void setupRecyclerView() {
        // The adapter is built once; later pool loads only append to profiles and notify it.
        if (getActivity() == null || adapter != null) {
            return;
        }
        RecyclerView recyclerView = binding.customRecyclerView;
        recyclerView.setLayoutManager(getCardLayoutManager());
        // The adapter gets the layout manager's touch listener so dragging a card feeds the swipe
        // handling, plus the same profiles list this fragment mutates.
        adapter = new LikeCardAdapter(getActivity(), this, getCardLayoutManager().getTouchListener(), profiles);
        recyclerView.setAdapter(adapter);
    }

    private void bindClickListeners() {
        binding.dislikeImageView.setOnClickListener(this);
        binding.likeImageView.setOnClickListener(this);
    }

    private void createCardLayoutManager() {
        if (swipeCardLayoutManager != null) {
            return;
        }
        swipeCardLayoutManager = new SwipeCardLayoutManager(getActivity(), this);
    }

    /**
     * Builds each entity's photo list in place: gallery URLs are inserted at the front in their
     * original order, or the single main pic is inserted at index 0 when there are none, ahead of
     * any private pics already present. Example: picUrlList [a, b] with existing private [p]
     * becomes [a, b, p].
     */
    private void attachPhotoLists(List<SimpleProfileEntity> entities) {
        if (entities.isEmpty()) {
            return;
        }

        for (SimpleProfileEntity entity : entities) {
            List<PrivatePicEntity> privatePicEntities = entity.getPrivatePicEntityList();
            // A missing list is replaced so the inserts below can run; the result is stored back
            // on the entity at the end of the loop.
            if (privatePicEntities == null) {
                privatePicEntities = new ArrayList<>();
            }

            if (entity.getPicUrlList() == null || entity.getPicUrlList().isEmpty()) {
                PrivatePicEntity privatePicEntity = new PrivatePicEntity();
                privatePicEntity.setPic(entity.getPic());
                privatePicEntities.add(0, privatePicEntity);
            } else {
                for (int i = 0; i < entity.getPicUrlList().size(); i++) {
                    String photoUrl = entity.getPicUrlList().get(i);
                    PrivatePicEntity privatePicEntity = new PrivatePicEntity();
                    privatePicEntity.setPic(photoUrl);
                    // Inserting at i keeps URL order while pushing earlier private entries behind
                    // them.
                    privatePicEntities.add(i, privatePicEntity);
                }
            }

            entity.setPrivatePicEntityList(privatePicEntities);
        }
    }

    private SwipeCardLayoutManager getCardLayoutManager() {
        if (swipeCardLayoutManager == null) {
            createCardLayoutManager();
        }
        return swipeCardLayoutManager;
    }

    /**
     * Shrinks both buttons together from the dislike button's current scale to zero over 500 ms
     * with overshoot, then hides their container when the animation ends.
     */
    private void animateButtonsHide() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final View dislikeView = binding.dislikeImageView;
        final View likeView = binding.likeImageView;

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(dislikeView.getScaleX(), 0.0F);
        scaleAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            dislikeView.setScaleX(value);
            dislikeView.setScaleY(value);
            likeView.setScaleX(value);
            likeView.setScaleY(value);
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view may have been destroyed while the animation was running, which leaves
                // binding null.
                if (binding != null) {
                    binding.likeDislikeRelativeLayout.setVisibility(View.GONE);
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(scaleAnimator);
        animatorSet.setInterpolator(new OvershootInterpolator(1.2F));
        animatorSet.start();
    }

    /**
     * Resets the layout manager before a full data refresh so the stack starts again from the top
     * of the current list. It does nothing until the adapter exists.
     */
    private void refreshCards() {
        if (adapter == null) {
            return;
        }

        getCardLayoutManager().reset();
        adapter.notifyDataSetChanged();
    }

    /**
     * A male user's like opens the like-message screen instead of being sent when there is no
     * stored like message, or when TimeFormatter.daysSince gives a different value for the stored
     * auto-like timestamp than for now. Every other case is sent at once through the helper. The
     * stored message is attached only to male likes; everything else sends "". Example: a female
     * user's like is sent directly with "".
     */
    private void handleLikeDislike(SimpleProfileEntity entity) {
        boolean isMale = StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender());
        boolean shouldOpenMessage = isMale &&
                entity.getLikeDislikeActionType() == LikeDislikeTask.LikeDislikeActionType.LIKE &&
                (StringUtils.isEmpty(LikeStore.getInstance().getLikeMessage()) ||
                        TimeFormatter.daysSince(LikeStore.getInstance().getTodayAutoLikeTimeStamp()) != TimeFormatter.daysSince(System.currentTimeMillis()));

        if (shouldOpenMessage) {
            IntentNavigator.openLikeMessage(getContext(), entity);
            return;
        }

        LikeDislikeHelper.likeOrDislike(
                getContext(),
                LikeDislikeHelper.LikeDislikeFromWherePageType.LIKE_PAGE,
                entity.getLikeDislikeActionType(),
                entity.getMemberId(),
                isMale && entity.getLikeDislikeActionType() == LikeDislikeTask.LikeDislikeActionType.LIKE ?
                        LikeStore.getInstance().getLikeMessage() : ""
        );
    }

    /**
     * The time is recorded before sending so onRetry's five-second throttle counts from this
     * request; the current pageToken selects the page.
     */
    private void requestProfiles() {
        lastRequestTime = System.currentTimeMillis();
        sendRequest(new PoolTask(this, pageToken));
    }

    /**
     * Gives the card a short rotationY nudge of two degrees, negative when isLeft, over 150 ms. It
     * is feedback when the user taps past the first or last photo.
     */
    private void animateFlip(View view, boolean isLeft) {
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0F, isLeft ? -2 : 2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.playTogether(rotationAnimator);
        animatorSet.setInterpolator(new MirrorInterpolator());
        animatorSet.start();
    }

    private void startCountdown(String outputStringWaitTime) {
        // Only one countdown runs at a time. onDestroyView and onFinish null the field so a later
        // empty state can start a new one.
        if (countDownTimer != null) {
            return;
        }

        // A supplied wait time is read as a millisecond timestamp and turned into the remaining
        // duration. Example: a value equal to now plus 90000 gives a 90-second countdown that
        // ticks once per second.
        long waitTimeMillis;
        if (StringUtils.isEmpty(outputStringWaitTime)) {
            waitTimeMillis = 21600000L; // 未提供等待時間時預設六小時
        } else {
            waitTimeMillis = Long.parseLong(outputStringWaitTime) - System.currentTimeMillis();
        }

        countDownTimer = new CountDownTimer(waitTimeMillis, 1000) {
            @Override
            public void onTick(long nowLeftMillis) {
                binding.hourTextView.setText(TimeFormatter.formatHours(nowLeftMillis));
                binding.minuteTextView.setText(TimeFormatter.formatMinutes(nowLeftMillis));
                binding.secondTextView.setText(TimeFormatter.formatSeconds(nowLeftMillis));
            }

            @Override
            public void onFinish() {
                // The field is cleared before onRetry so a later empty state can start a fresh
                // countdown. onRetry still returns early if a request was sent within the last
                // five seconds.
                countDownTimer = null;
                onRetry();
            }
        };
        countDownTimer.start();
    }

    /**
     * Replaces the card list and loading view with the empty layout and registers it as the custom
     * message view. Gender selects the animation resource and whether the wait-time row and
     * countdown appear. Nothing happens once the activity is gone or finishing.
     */
    private void showEmptyState(String outputStringWaitTime) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        hideContentView();
        hideLoading();
        animateButtonsHide(); // 隱藏喜歡與不喜歡按鈕，直到觸發事件動畫顯現
        boolean isMale = StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender());
        binding.emptyLinearLayout.setVisibility(View.VISIBLE);
        setCustomMessageView(binding.emptyLinearLayout);
        binding.waitTimeLinearLayout.setVisibility(isMale ? View.VISIBLE : View.GONE);
        binding.emptyLottieAnimationView.setAnimation(isMale ? R.raw.card_empty : R.raw.card_empty_f);
        binding.emptyLottieAnimationView.playAnimation();

        if (isMale) {
            startCountdown(outputStringWaitTime);

            // For male users the featured-user screen opens three seconds later, unless the
            // activity has gone away by then.
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    IntentNavigator.openFeaturedUser(getActivity());
                }
            }, 3000);
        }
    }

    /**
     * Starts both buttons at zero scale and grows them to full size together with overshoot. The
     * container only becomes visible when the animation really starts, after the 200 ms start
     * delay, so the buttons never appear at full size first.
     */
    private void animateButtonsShow() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final View dislikeView = binding.dislikeImageView;
        dislikeView.setScaleX(0.0F);
        dislikeView.setScaleY(0.0F);

        final View likeView = binding.likeImageView;
        likeView.setScaleX(0.0F);
        likeView.setScaleY(0.0F);

        final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        scaleAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            dislikeView.setScaleX(value);
            dislikeView.setScaleY(value);
            likeView.setScaleX(value);
            likeView.setScaleY(value);
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (binding != null) {
                    binding.likeDislikeRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setStartDelay(200);
        animatorSet.playTogether(scaleAnimator);
        animatorSet.setInterpolator(new OvershootInterpolator(1.2F));
        animatorSet.start();
    }

    /**
     * Opens the profile screen with a shared-element transition from the card image and passes
     * along the card's current photo and position. With more than one photo the pager is hidden so
     * the image view is what the transition shows; onProfileInputUpdated shows the pager again. A
     * stored position past the list end falls back to the first photo. Example: 3 photos with
     * position 5 uses index 0.
     */
    private void openProfilePhoto(View view, SimpleProfileEntity entity) {
        List<PrivatePicEntity> privatePicEntityList = entity.getPrivatePicEntityList();
        if (privatePicEntityList == null || getActivity() == null) {
            return;
        }

        if (privatePicEntityList.size() > 1) {
            CustomViewPager photoViewPager = view.findViewById(R.id.viewLikeCardPhoto_photoViewPager);
            photoViewPager.setVisibility(View.GONE);
        }

        int photoPosition = entity.getPhotoPosition();
        String frescoImageViewPhotoUrl = privatePicEntityList.get(0).getPic();
        if (photoPosition < privatePicEntityList.size()) {
            frescoImageViewPhotoUrl = privatePicEntityList.get(photoPosition).getPic();
        }

        UserProfileInputDataEntity userProfileInputDataEntity = new UserProfileInputDataEntity();
        userProfileInputDataEntity.setLikeDislikeFromWherePageType(LikeDislikeHelper.LikeDislikeFromWherePageType.LIKE_PAGE);
        userProfileInputDataEntity.setNickname(entity.getNickname());
        userProfileInputDataEntity.setMemberId(entity.getMemberId());
        userProfileInputDataEntity.setPhotoRadiusSize(DisplayUtils.dpToPx(getActivity(), 12));
        userProfileInputDataEntity.setPhotoUrl(frescoImageViewPhotoUrl);
        userProfileInputDataEntity.setPhotoPosition(photoPosition);
        View cardImageView = view.findViewById(R.id.viewLikeCardPhoto_photoFrescoImageView);
        IntentNavigator.openUserProfileWithTransition(getActivity(), cardImageView, userProfileInputDataEntity);
    }

    /**
     * Called as the top card leaves the stack; removing the head keeps index 0 as the top card. An
     * empty list is ignored.
     */
    @Override
    public void onPositionPassed(int position) {
        if (profiles.isEmpty()) {
            return;
        }

        profiles.remove(0);
        if (adapter != null) {
            adapter.notifyItemRemoved(0);
        }
    }

    /**
     * Tapping the button selects a card through the layout manager, which then reports
     * onSwipedLeft like a real swipe. A rapid second tap is dropped.
     */
    public void swipeLeft() {
        if (isDoubleClick()) {
            return;
        }

        getCardLayoutManager().trySelect(SwipeCardItemTouchHelper.SwipeType.SELECT_LEFT);
    }

    public void swipeRight() {
        if (isDoubleClick()) {
            return;
        }

        getCardLayoutManager().trySelect(SwipeCardItemTouchHelper.SwipeType.SELECT_RIGHT);
    }

    /**
     * A dialog is always shown, but the inline message appears only when no cards remain. Clearing
     * the loading-more flag lets the layout manager request a page again.
     */
    @Override
    public void onServerError(int errorCode, String errorMsg) {
        showDialogMessage(errorCode, errorMsg);

        if (getCardLayoutManager().getRemainingCount() <= 0) {
            showMessage(errorMsg);
        }

        getCardLayoutManager().setLoadingMore(false);
    }

    @Override
    public void onRefreshAllData() {
        onRetry();
    }

    @Override
    public void onPhotoRightClick(View view, CustomViewPager photoViewPager) {
        if (photoViewPager == null || photoViewPager.getVisibility() == View.GONE || photoViewPager.getAdapter() == null) {
            return;
        }

        int currentItem = photoViewPager.getCurrentItem();
        int newItem = currentItem == photoViewPager.getAdapter().getCount() - 1 ? currentItem : currentItem + 1;
        if (newItem == currentItem) {
            animateFlip(view, false);
        } else {
            photoViewPager.setCurrentItem(newItem, false);
        }

        int index = getCardLayoutManager().getCurrentIndex();
        if (index < profiles.size()) {
            profiles.get(index).setPhotoPosition(newItem);
        }
    }

    /**
     * First load of the pool; pageToken has not been set yet at this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showLoading();
        requestProfiles();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Both buttons take the same path as a swipe, so the layout manager's swipe callbacks
        // handle the actual like or dislike.
        switch (view.getId()) {
            case R.id.fragmentLike_likeImageView:
                swipeRight();
                break;
            case R.id.fragmentLike_dislikeImageView:
                swipeLeft();
                break;
        }
    }

    /**
     * The binding and views are created only while the base class holds no content view; otherwise
     * the existing view is returned. The listener is registered on each call and removed in
     * onDestroyView.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getContentView() == null) {
            binding = FragmentLikeBinding.inflate(inflater, container, false);
            setContentView(binding.getRoot());
            setContentViewId(R.id.fragmentLike_customRecyclerView);
            initViews();
        }

        BroadcastReceiverHelper.registerListener(this);
        return getContentView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        BroadcastReceiverHelper.unregisterListener(this);
        binding = null;

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Out-of-range positions are ignored; otherwise the profile is marked LIKE and handled by
     * handleLikeDislike.
     */
    @Override
    public void onSwipedRight(int position) {
        if (position >= profiles.size()) {
            return;
        }

        SimpleProfileEntity entity = profiles.get(position);
        entity.setLikeDislikeActionType(LikeDislikeTask.LikeDislikeActionType.LIKE);
        handleLikeDislike(entity);
    }

    /**
     * Swipe progress and top swipes need no handling on this page.
     */
    @Override
    public void onSwiping(int position, View view, float x, float y) {

    }

    @Override
    public void onSwipedTop(int position) {

    }

    /**
     * Same as onSwipedRight but marks the profile DISLIKE.
     */
    @Override
    public void onSwipedLeft(int position) {
        if (position >= profiles.size()) {
            return;
        }

        SimpleProfileEntity entity = profiles.get(position);
        entity.setLikeDislikeActionType(LikeDislikeTask.LikeDislikeActionType.DISLIKE);
        handleLikeDislike(entity);
    }

    /**
     * Handles a pool response with no profiles. A non-empty token means later pages exist, so the
     * next page is requested at once. Otherwise the empty state appears with the default wait
     * time, but only if no cards are left.
     */
    @Override
    public void onEmpty(boolean isSuccess, String pageToken) {
        this.pageToken = pageToken;
        hasMore = !StringUtils.isEmpty(pageToken);
        getCardLayoutManager().setLoadingMore(false);

        if (hasMore) {
            requestProfiles();
            return;
        }

        if (getCardLayoutManager().getRemainingCount() <= 0) {
            showEmptyState("");
        }
    }

    /**
     * Actions that came from this page are skipped because those cards already leave the list
     * through onPositionPassed. For actions from other pages, the matching member's card is
     * removed.
     */
    @Override
    public void onLikeDislikeSuccess(Intent intent) {
        String outputStringFromWherePageType = intent.getStringExtra("OUTPUT_STRING_FROM_WHERE_PAGE");
        if (profiles.isEmpty()) {
            return;
        }

        if (StringUtils.isEmpty(outputStringFromWherePageType) || !outputStringFromWherePageType.equalsIgnoreCase(LikeDislikeHelper.LikeDislikeFromWherePageType.LIKE_PAGE.getLikeDislikeFromWherePageTypeString())) {
            String outputStringMemberId = intent.getStringExtra("OUTPUT_STRING_MEMBER_ID");
            for (SimpleProfileEntity entity : profiles) {
                if (!StringUtils.isEqualIgnoreCase(outputStringMemberId, entity.getMemberId())) {
                    continue;
                }

                // The loop breaks right after the removal, so the for-each iterator never advances
                // over the changed list and throws no ConcurrentModificationException.
                int removeIndex = profiles.indexOf(entity);
                profiles.remove(removeIndex);
                if (adapter != null) {
                    adapter.notifyItemRemoved(removeIndex);
                }

                // The stack is reloaded when no cards are left, or when one is left while the
                // current index is past it.
                if (profiles.isEmpty() || (profiles.size() == 1 && getCardLayoutManager().getCurrentIndex() != 0)) {
                    onRetry();
                }
                break;
            }
        }
    }

    /**
     * Network errors replace the content only when no cards remain, and the loading-more flag is
     * cleared so paging can resume.
     */
    @Override
    public void onNetworkError(ErrorType errorType) {
        if (getCardLayoutManager().getRemainingCount() <= 0) {
            showNetworkError(errorType, false);
        }

        getCardLayoutManager().setLoadingMore(false);
    }

    /**
     * Does nothing within 5000 ms of the last request. For example, a retry 4 s after a request is
     * ignored and one at 6 s goes ahead. Otherwise it clears the list and paging state, resets the
     * stack, and loads the first page under the loading view.
     */
    @Override
    protected void onRetry() {
        if (System.currentTimeMillis() - lastRequestTime < 5_000) {
            return;
        }

        profiles.clear();
        hasMore = true;
        pageToken = "";
        refreshCards();
        showLoading();
        requestProfiles();
    }

    /**
     * Applies the photo position sent back from the profile screen to the current card, but only
     * when the JSON is present, a current card view exists, and the member ids match.
     */
    @Override
    public void onProfileInputUpdated(Intent intent) {
        String userProfileInputDataEntityJsonString = intent.getStringExtra("STRING_JSON_USER_PROFILE_INPUT_DATA_ENTITY");
        if (StringUtils.isEmpty(userProfileInputDataEntityJsonString) || profiles.isEmpty()) {
            return;
        }

        if (getCardLayoutManager().getCurrentView() == null || getCardLayoutManager().getCurrentIndex() >= profiles.size()) {
            return;
        }

        SimpleProfileEntity simpleProfileEntity = profiles.get(getCardLayoutManager().getCurrentIndex());
        UserProfileInputDataEntity userProfileInputDataEntity = new Gson().fromJson(userProfileInputDataEntityJsonString, UserProfileInputDataEntity.class);
        if (userProfileInputDataEntity == null || !StringUtils.isEqualIgnoreCase(userProfileInputDataEntity.getMemberId(), simpleProfileEntity.getMemberId())) {
            return;
        }

        // Single-photo cards never had their pager hidden by openProfilePhoto, so they need no
        // restore.
        if (simpleProfileEntity.getPrivatePicEntityList().size() <= 1) {
            return;
        }

        simpleProfileEntity.setPhotoPosition(userProfileInputDataEntity.getPhotoPosition());

        View cardView = getCardLayoutManager().getCurrentView();
        FrescoImageView cardImageView = cardView.findViewById(R.id.viewLikeCardPhoto_photoFrescoImageView);
        cardImageView.setImageUrl(userProfileInputDataEntity.getPhotoUrl());
        cardImageView.loadImage();

        final CustomViewPager photoViewPager = cardView.findViewById(R.id.viewLikeCardPhoto_photoViewPager);
        if (simpleProfileEntity.getPrivatePicEntityList() != null && simpleProfileEntity.getPrivatePicEntityList().size() > 1 && photoViewPager != null) {
            // The image view shows the chosen photo at once, and the pager, already moved to the
            // same item without animation, reappears 200 ms later.
            photoViewPager.postDelayed(() -> photoViewPager.setVisibility(View.VISIBLE), 200);
            photoViewPager.setCurrentItem(userProfileInputDataEntity.getPhotoPosition(), false);
        }
    }

    @Override
    public void onPhotoLeftClick(View view, CustomViewPager photoViewPager) {
        if (photoViewPager == null || photoViewPager.getVisibility() == View.GONE) {
            return;
        }

        int currentItem = photoViewPager.getCurrentItem();
        int newItem = currentItem > 0 ? currentItem - 1 : currentItem;
        if (newItem == currentItem) {
            animateFlip(view, true);
        } else {
            photoViewPager.setCurrentItem(newItem, false);
        }

        int index = getCardLayoutManager().getCurrentIndex();
        if (index < profiles.size()) {
            profiles.get(index).setPhotoPosition(newItem);
        }
    }

    /**
     * A wait time from a broadcast drives the empty state; an empty value is ignored. If a
     * countdown is already running, startCountdown keeps its original time.
     */
    @Override
    public void onWaitTimeReceived(Intent intent) {
        String outputStringWaitTime = intent.getStringExtra("OUTPUT_STRING_WAIT_TIME");
        if (StringUtils.isEmpty(outputStringWaitTime)) {
            return;
        }

        showEmptyState(outputStringWaitTime);
    }

    /**
     * Double taps and stale positions are ignored before the profile screen opens for the tapped
     * card.
     */
    @Override
    public void onCardClick(View view, int position) {
        if (isDoubleClick() || position < 0 || position >= profiles.size()) {
            return;
        }

        openProfilePhoto(view, profiles.get(position));
    }

    /**
     * isEmpty is captured before addAll. For the first batch the buttons animate in and the stack
     * is fully refreshed; later batches are range-inserted. Example: 5 existing and 10 new gives
     * notifyItemRangeInserted(5, 10).
     */
    @Override
    public void onPoolLoaded(List<SimpleProfileEntity> entities, String pageToken) {
        attachPhotoLists(entities);
        boolean isEmpty = profiles.isEmpty();
        profiles.addAll(entities);
        this.pageToken = pageToken;
        hasMore = !StringUtils.isEmpty(pageToken);

        showContentView();
        setupRecyclerView();
        getCardLayoutManager().setLoadingMore(false);

        if (isEmpty) {
            animateButtonsShow();
            refreshCards();
        } else if (adapter != null) {
            adapter.notifyItemRangeInserted(profiles.size() - entities.size(), entities.size());
        }
    }

    /**
     * The layout manager asks for more cards as the stack runs low; this is ignored when no
     * further pages exist or the activity is gone.
     */
    @Override
    public void onLoadMore() {
        if (getActivity() == null || getActivity().isFinishing() || !hasMore) {
            return;
        }
        requestProfiles();
    }

    /**
     * When the stack is exhausted, the list is cleared. If pages remain, the next one is requested
     * after one second unless a load is already in progress; otherwise the empty state is shown.
     * refreshCards then resets the layout manager over the cleared list.
     */
    @Override
    public void onNoMoreCards() {
        profiles.clear();
        if (hasMore) {
            showLoading();
            if (!getCardLayoutManager().isLoadingMore()) {
                new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(this::requestProfiles, 1_000);
            }
        } else {
            showEmptyState("");
        }

        refreshCards();
    }

    /**
     * Removes a blocked member's card by id and reloads under the same conditions as
     * onLikeDislikeSuccess.
     */
    @Override
    public void onBlockUser(Intent intent) {
        if (profiles.isEmpty()) {
            return;
        }

        String outputStringMemberId = intent.getStringExtra("OUTPUT_STRING_MEMBER_ID");
        for (SimpleProfileEntity entity : profiles) {
            if (!StringUtils.isEqualIgnoreCase(outputStringMemberId, entity.getMemberId())) {
                continue;
            }

            int removeIndex = profiles.indexOf(entity);
            profiles.remove(removeIndex);
            if (adapter != null) {
                adapter.notifyItemRemoved(removeIndex);
            }

            if (profiles.isEmpty() || (profiles.size() == 1 && getCardLayoutManager().getCurrentIndex() != 0)) {
                onRetry();
            }
            break;
        }
    }

}
