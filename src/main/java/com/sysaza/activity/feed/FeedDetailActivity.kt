/*
 * Shows a member's feed items one at a time, with looping video or image preview, lock overlays,
 * unlock-by-points, like and dislike, delete and a bottom sheet that promotes unlocking. onCreate
 * reads the intent in init, then either fetches one feed by id, loads the first page, or shows the
 * list it was handed. Every navigation changes currentIndex, and refreshViews then rebinds all
 * views from feedItems[currentIndex] and feedListResponse. The task callbacks update the shared
 * state: feedItems, currentIndex, feedListResponse, nextCursor and loadingMore. setupBottomSheet
 * must run before showUnlockSheetIfNeeded or hideUnlockSheet, because both use the lateinit
 * bottomSheetBehavior.
 */
package com.sysaza.activity.feed

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.media.MediaCodec
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hni.peach.R
import com.sysaza.activity.base.SessionBaseActivity
import com.sysaza.binding.ActivityFeedDetailBinding
import com.sysaza.helper.BroadcastSender
import com.sysaza.helper.ErrorHandler
import com.sysaza.helper.IntentNavigator
import com.sysaza.session.ProfileFeedCache
import com.sysaza.session.SessionPrefs
import com.sysaza.util.ViewUtils
import com.sysaza.webservice.ErrorType
import com.sysaza.webservice.task.feed.DeleteFeedTask
import com.sysaza.webservice.task.feed.FeedListTask
import com.sysaza.webservice.task.feed.OneFeedTask
import com.sysaza.webservice.task.feed.RatingFeedTask
import com.sysaza.webservice.task.feed.RatingFeedTask.RatingType
import com.sysaza.webservice.task.feed.entity.FeedListResponseEntity
import com.sysaza.webservice.task.point.ConsumePointTask
import com.sysaza.webservice.task.point.entity.PointEntity
import com.sysaza.webservice.task.profile.entity.ProfileFeedEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

class FeedDetailActivity : SessionBaseActivity(), FeedListTask.FeedListCallback,
    RatingFeedTask.RatingFeedCallback, ConsumePointTask.ConsumeEventListener,
    OneFeedTask.OneFeedCallback, DeleteFeedTask.DeleteFeedCallback {
    private lateinit var binding: ActivityFeedDetailBinding
    /**
     * Set only after points are consumed, so that the next OneFeedTask success sends the unlock
     * broadcast once and then clears the flag.
     */
    private var pendingShare = false

    // region Bottom Sheet
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    /**
     * Read from the intent. Only BOTTOM_SHEET_TYPE_FOR_UNLOCK_FEED picks the share-to-chat sheet;
     * any other value, including the default 0, picks the web-link sheet with a rating subtitle.
     */
    private var bottomSheetType = 0
    private val BOTTOM_SHEET_TYPE_FOR_UNLOCK_FEED = 1
    // endregion

    // region Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // Set before the content view so the layout extends under the translucent status and
        // navigation bars.
        setTransparentBars()

        binding = ActivityFeedDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindContentView(binding.mainView.id)

        // Must run first: it fills targetId, feedId and feedItems, and it creates exoPlayer and
        // the gesture detector that later steps and onDestroy rely on.
        init()
        // Every request here is keyed by the target member, so without one the screen closes at
        // once.
        if (targetId.isNullOrEmpty()) {
            finish()
            return
        }

        // A feed id takes priority over any passed list. Its onSuccess later calls refreshViews,
        // setupBottomSheet and the sheet check, so they are skipped here.
        if (!feedId.isNullOrEmpty()) {
            showLoading()
            unlockFeed(feedId!!)
            return
        }

        // The sheet is set up before loadNextPage so that a page callback's
        // showUnlockSheetIfNeeded finds bottomSheetBehavior initialized. refreshViews returns
        // early while the list is still empty.
        if (feedItems.isEmpty()) {
            showLoading()
            refreshViews()
            setupBottomSheet()
            loadNextPage()
        } else {
            refreshViews()
            setupBottomSheet()
            showUnlockSheetIfNeeded()
            showContent()
        }
    }

    override fun onDestroy() {
        // Dropping pending countdown messages stops ticks from writing to views after the activity
        // is gone. The player is released because init creates one per activity.
        countdownHandler.removeCallbacksAndMessages(null)
        exoPlayer.stop()
        exoPlayer.release()
        super.onDestroy()
    }

    override fun onResume() {
        // Resumes the playback that onStop paused. For a non-video item the player holds no media
        // after bindVideo, so nothing plays.
        exoPlayer.playWhenReady = true
        super.onResume()
    }

    override fun onStop() {
        exoPlayer.pause()
        super.onStop()
    }
    // endregion

    // region Init
    private lateinit var gestureDetectorCompat: GestureDetectorCompat
    private var targetId: String? = ""
    private var feedId: String? = null
    private var ownFeed = false
    /**
     * The index into feedItems that every bind method reads. It stays -1 only until init applies
     * the extra, which defaults to 0.
     */
    private var currentIndex = -1
    private val feedItems = ArrayList<ProfileFeedEntity>()
    private var fromType = FeedListTask.From.FILE
    private var feedListResponse: FeedListResponseEntity? = null
    private var likeAnimator: ObjectAnimator? = null
    /**
     * When opened from a chat album, the list comes from ProfileFeedCache; otherwise it comes from
     * the serialized intent extra. The passed response seeds the header data and the paging
     * cursor.
     */
    private fun init() {
        val intent = intent

        targetId = intent.getStringExtra("INPUT_STRING_TARGET_ID")
        val isFromChatAlbum =
            intent.getBooleanExtra("INPUT_BOOLEAN_IS_FROM_CHAT_ALBUM", false)
        feedListResponse =
            intent.getSerializableExtra("INPUT_FEED_LIST_RESPONSE_ENTITY") as FeedListResponseEntity?
        feedId = intent.getStringExtra("INPUT_STRING_FEED_ID")
        // Seeding the cursor from the passed response makes paging continue after the items that
        // were handed in. A null cursor means no further pages.
        nextCursor = feedListResponse?.lastTs

        // ownFeed hides the header and rating, shows delete instead of like and dislike, and
        // bypasses every lock check below.
        ownFeed = targetId == SessionPrefs.getInstance().getMemberId()
        // ArrayList(...) copies the cached list, so paging additions to feedItems leave the cache
        // untouched.
        val feedList =
            if (isFromChatAlbum) ArrayList(ProfileFeedCache.getInstance().getFeedList())
            else intent.getSerializableExtra("INPUT_FEED_LIST") as ArrayList<ProfileFeedEntity>

        feedItems.clear()
        feedItems.addAll(feedList)
        fromType = intent.getSerializableExtra("INPUT_STRING_FROM_TYPE") as FeedListTask.From
        currentIndex = intent.getIntExtra("INPUT_INT_CURRENT_INDEX", 0)
        bottomSheetType = intent.getIntExtra("INPUT_INT_BOTTOM_SHEET_TYPE", 0)

        // One player is reused for every item. The scaling mode fills the view and crops any
        // overflow instead of letterboxing.
        exoPlayer = SimpleExoPlayer.Builder(this).apply {
            setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        }.build()

        gestureDetectorCompat = GestureDetectorCompat(this, FlingListener())
    }
    // endregion

    // region Handel Data Click
    private var nextCursor: String? = null
    private fun goToNext() {
        // Clamped at the last index: with 5 items, index 4 stays 4. The views are still rebound
        // and the preload check still runs.
        currentIndex =
            if (currentIndex >= feedItems.size - 1) feedItems.size - 1 else currentIndex + 1
        refreshViews();
        showUnlockSheetIfNeeded()
        loadMoreIfNeeded()
    }

    private fun goToPrevious() {
        // Clamped at 0, so a fling right on the first item only rebinds the same item.
        currentIndex = if (currentIndex <= 0) 0 else currentIndex - 1
        refreshViews()
        showUnlockSheetIfNeeded()
    }

    /**
     * Keeps the preload from issuing duplicate requests. Every feed-list callback resets it.
     */
    private var loadingMore = false

    private fun loadMoreIfNeeded() {
        // Preloads when within three items of the end. With 10 items and a cursor set, reaching
        // index 7 (7 >= 10 - 3) sends one request.
        if (!loadingMore && nextCursor != null && currentIndex >= feedItems.size - 3) {
            loadingMore = true
            loadNextPage()
        }
    }
    // endregion

    // region Handle View Click
    @SuppressLint("ClickableViewAccessibility")
    private fun bindTouchListener() {
        // Every touch goes to the gesture detector, and its result is returned so the view
        // consumes the gesture it recognized.
        binding.touchView.setOnTouchListener { _, event ->
            gestureDetectorCompat.onTouchEvent(
                event
            )
        }
    }

    private fun bindHeader() {
        val feedItem = feedItems[currentIndex]

        // Photo
        val isPhoto = feedItem.privateFeed == 1
        val photoImageView = binding.photoImageView
        // Header avatar, nickname and rating come from the list response, not from the item. With
        // no response loaded they keep their previous content.
        feedListResponse?.let {
            Glide.with(this).load(it.sPic).transition(DrawableTransitionOptions.withCrossFade(100))
                .circleCrop()
                .into(photoImageView)
        }
        // invisible rather than gone, so the header keeps its layout space on the member's own
        // feed.
        if (ownFeed) ViewUtils.invisible(photoImageView) else ViewUtils.visible(photoImageView)

        // Nickname
        val nicknameTextView = binding.nicknameTextView
        feedListResponse?.let { nicknameTextView.text = it.nickname }
        if (ownFeed) ViewUtils.invisible(nicknameTextView) else ViewUtils.visible(nicknameTextView)

        // Rating rate
        val ratingTextView = binding.ratingTextView
        feedListResponse?.let {
            val ratingRate = it.ratingRate
            var displayText = ""
            // The rating is shown only for items with privateFeed 1 and a non-empty rate. The "##"
            // placeholder in the string resource is replaced with the rate.
            if (isPhoto && !ratingRate.isNullOrEmpty()) {
                ViewUtils.visible(ratingTextView)
                displayText =
                    ViewUtils.getString(R.string.peach_string00000378).replace("##", ratingRate, false)
            } else {
                ViewUtils.gone(ratingTextView)
            }
            ratingTextView.text = displayText
        }

        // This visibility overrides the one chosen above: for another member's feed the rating
        // view ends up visible even when its text is empty.
        if (ownFeed) ViewUtils.invisible(ratingTextView) else ViewUtils.visible(ratingTextView)
    }

    private fun bindMuteButton() {
        val feedItem = feedItems[currentIndex]
        // Only feedType 2 items are played by bindVideo, so only they get a mute toggle.
        val isVideo = feedItem.feedType == 2
        val soundMuteImageView = binding.soundMuteImageView
        if (isVideo) ViewUtils.visible(soundMuteImageView) else ViewUtils.gone(soundMuteImageView)
        soundMuteImageView.setImageResource(if (muted) R.drawable.ic_music_off_36 else R.drawable.ic_music_on_36)
        soundMuteImageView.setOnClickListener { toggleMute() }
    }

    private fun bindReportButton() {
        val feedItem = feedItems[currentIndex]
        val feedbackImageView = binding.feedbackImageView
        if (ownFeed) ViewUtils.gone(feedbackImageView) else ViewUtils.visible(feedbackImageView)
        // Opens the chat room with the target member and the current item, capturing that item
        // when the views are bound.
        feedbackImageView.setOnClickListener { IntentNavigator.openChatRoomFromActivity(this, targetId, feedItem) }
    }

    private fun bindLikeButton() {
        val feedItem = feedItems[currentIndex]
        val isVideo = feedItem.privateFeed == 1
        val likeImageView = binding.likeImageView
        // Shown only on another member's item whose privateFeed is 1.
        if (isVideo && !ownFeed) ViewUtils.visible(likeImageView) else ViewUtils.gone(likeImageView)
        likeImageView.setImageResource(if (feedItem.pushStatus == 1) R.drawable.ic_like_orange_40 else R.drawable.ic_like_white_40)
        // pushStatus 1 means this like is already recorded. A null listener disables the click, so
        // the same rating is never sent twice.
        likeImageView.setOnClickListener(
            if (feedItem.pushStatus == 1) null else View.OnClickListener {
                submitRating(
                    feedItem.feedId, RatingType.LIKE
                )
            })
        // An unrated item gets a short wiggle after a one-second delay. The animator is built once
        // for the shared view and restarted only when it is not already running.
        if (feedItem.pushStatus == 0) {
            if (likeAnimator == null) {
                likeAnimator =
                    ObjectAnimator.ofFloat(likeImageView, "rotation", 0f, -30f, 0f, 30f, 0f)
                        .apply {
                            duration = 500
                            setStartDelay(1000)
                        }
            }
            if (likeAnimator?.isRunning == false) likeAnimator?.start()
        }
    }

    private fun bindDislikeButton() {
        val feedItem = feedItems[currentIndex]
        val isPhoto = feedItem.privateFeed == 1
        val dislikeImageView = binding.dislikeImageView
        // Uses the same visibility rule as the like button. pushStatus -1 marks a recorded dislike
        // and disables the click.
        if (isPhoto && !ownFeed) ViewUtils.visible(dislikeImageView) else ViewUtils.gone(dislikeImageView)
        dislikeImageView.setImageResource(if (feedItem.pushStatus == -1) R.drawable.ic_dislike_orange_40 else R.drawable.ic_dislike_white_40)
        dislikeImageView.setOnClickListener(
            if (feedItem.pushStatus == -1) null else View.OnClickListener {
                submitRating(
                    feedItem.feedId, RatingType.DISLIKE
                )
            })
    }

    private fun bindDeleteButton() {
        val feedItem = feedItems[currentIndex]
        val isVideo = feedItem.privateFeed == 0
        val deleteImageView = binding.deleteImageView
        // Delete is offered only on the member's own items whose privateFeed is 0.
        if (ownFeed && isVideo) ViewUtils.visible(deleteImageView) else ViewUtils.gone(deleteImageView)
        deleteImageView.setOnClickListener { showDeleteDialog() }
    }

    private fun toggleMute() {
        muted = !muted
        binding.soundMuteImageView.setImageResource(if (muted) R.drawable.ic_music_off_36 else R.drawable.ic_music_on_36)
        // The muted flag persists across items because bindVideo reapplies it whenever it loads a
        // new video.
        exoPlayer.volume = if (muted) 0f else normalVolume
    }

    private fun shareToChat() {
        val feedItem = feedItems[currentIndex]
        val fromChat = FeedListTask.From.CHAT.value
        // Passes the CHAT source value, the target's header data and whether the current item has
        // privateFeed 1 to the chat album screen.
        IntentNavigator.openChatAlbum(
            this,
            fromChat,
            targetId,
            feedListResponse?.nickname,
            feedListResponse?.sPic,
            feedItem.privateFeed == 1
        )
    }

    private fun openWebLink() {
        // A missing or empty subUrl opens nothing. Otherwise the login token is appended to the
        // URL before it is opened in an external viewer.
        val url = feedListResponse?.subUrl ?: ""
        if (url.isEmpty()) return
        val uri = Uri.parse(url + SessionPrefs.getInstance().getLoginToken())
        val intent = Intent(Intent.ACTION_VIEW).setData(uri)
        startActivity(intent)
    }
    // endregion

    // region Video Player
    private lateinit var exoPlayer: SimpleExoPlayer
    private var muted = false
    /**
     * The volume used when not muted, on ExoPlayer's 0 to 1 scale.
     */
    private val normalVolume = 0.7f
    private fun bindVideo() {
        val feedItem = feedItems[currentIndex]
        val isVideo = feedItem.feedType == 2
        binding.playerView.let {
            if (isVideo) ViewUtils.visible(it) else ViewUtils.gone(it)
            // The player is attached once and reused. Any playback is stopped before the next item
            // is bound.
            if (it.player == null) it.player = exoPlayer
            if (exoPlayer.isPlaying) exoPlayer.stop()
            if (isVideo) {
                // The media list is replaced with the single item, and REPEAT_MODE_ONE loops it
                // until the user navigates away.
                exoPlayer.clearMediaItems()
                exoPlayer.addMediaItem(MediaItem.fromUri(feedItem.video))
                exoPlayer.prepare()
                exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
                exoPlayer.playWhenReady = true
                exoPlayer.volume = if (muted) 0f else normalVolume
            }
        }
    }
    // endregion

    // region Status Views
    private fun bindTitle() {
        val feedItem = feedItems[currentIndex]
        binding.commentTextView.text = feedItem.feedContents
    }

    private fun bindImage() {
        val feedItem = feedItems[currentIndex]
        // feedType 1 and 3 both show the still picture, scaled with fitCenter so it is never
        // cropped.
        val isPhoto = feedItem.feedType == 1
        val isAlbum = feedItem.feedType == 3
        val previewImageView = binding.previewImageView

        if (!isPhoto && !isAlbum) ViewUtils.gone(previewImageView)
        else {
            ViewUtils.visible(previewImageView)
            Glide.with(previewImageView)
                .load(feedItem.pic)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .fitCenter()
                .into(binding.previewImageView)
        }
    }

    private fun bindContent() {
        val feedItem = feedItems[currentIndex]
        val isPhoto = feedItem.privateFeed == 1
        val isVideo = feedItem.privateFeed == 2
        val isSub = feedListResponse?.subStatus == 1
        val isUnlockStatus = feedItem.unlockFeed == 1
        val rightActionLayout = binding.rightActionLayout

        // Hides the actions on another member's item while it is locked: privateFeed 2 not yet
        // unlocked, or privateFeed 1 with neither a subscription nor an unlock. The child buttons
        // are still rebound either way.
        if (!ownFeed && ((isVideo && !isUnlockStatus) || (isPhoto && !isSub && !isUnlockStatus)))
            ViewUtils.gone(rightActionLayout)
        else ViewUtils.visible(rightActionLayout)
        bindMuteButton()
        bindLikeButton()
        bindDislikeButton()
        bindReportButton()
        bindDeleteButton()
    }

    private fun bindPageButtons() {
        val nextIconTouchLayout = binding.nextIconTouchLayout
        // With 3 items at index 0, next is shown and previous is hidden. A single-item list shows
        // neither button.
        if (currentIndex != feedItems.size - 1 && feedItems.size > 1) ViewUtils.visible(
            nextIconTouchLayout
        ) else ViewUtils.gone(nextIconTouchLayout)
        nextIconTouchLayout.setOnClickListener(View.OnClickListener { goToNext() })

        val previousIconTouchLayout = binding.previousIconTouchLayout
        if (currentIndex != 0 && feedItems.size > 1) ViewUtils.visible(previousIconTouchLayout) else ViewUtils.gone(
            previousIconTouchLayout
        )
        previousIconTouchLayout.setOnClickListener(View.OnClickListener { goToPrevious() })
    }
    // endregion

    // region Bottom Sheet
    private fun setupBottomSheet() {
        // Starts hidden and hideable. The sheet's click runs shareToChat for the unlock-feed type
        // and openWebLink for any other type.
        val bottomSheet =
            binding.activityFeedDetailBottomSheetContainer.bottomSheetLayout
        bottomSheetBehavior = BottomSheetBehavior.from<ConstraintLayout>(bottomSheet)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(
                bottomSheet: View, newState: Int
            ) {
                // Keep the sheet from being swiped away while expanded; allow hiding again once hidden
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // Skips the write when the flag already matches, avoiding a redundant
                        // change.
                        if (!bottomSheetBehavior.isHideable) return
                        bottomSheetBehavior.isHideable = false
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        if (bottomSheetBehavior.isHideable) return
                        bottomSheetBehavior.isHideable = true
                    }
                }
            }

            override fun onSlide(
                bottomSheet: View, slideOffset: Float
            ) {
            }
        })
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        ViewUtils.visible(binding.activityFeedDetailBottomSheetContainer.bottomSheetLayout)
        binding.activityFeedDetailBottomSheetContainer.bottomSheetLayout.setOnClickListener {
            if (bottomSheetType == BOTTOM_SHEET_TYPE_FOR_UNLOCK_FEED) {
                shareToChat()
            } else {
                openWebLink()
            }
        }
    }

    private fun bindUnlockSheet(response: FeedListResponseEntity) {
        val container = binding.activityFeedDetailBottomSheetContainer
        var subtitleText = ""
        // The unlock-feed type shows only the title with the nickname. The other type also shows a
        // subtitle that carries the rating rate.
        val topText = if (bottomSheetType == BOTTOM_SHEET_TYPE_FOR_UNLOCK_FEED) {
            ViewUtils.gone(container.viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView)
            getString(R.string.peach_string00000450).replaceFirst("##", response.nickname ?: "")
        } else {
            ViewUtils.visible(container.viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView)
            subtitleText = getString(R.string.peach_string00000378).replace("##", response.ratingRate, false)
            getString(R.string.peach_string00000284).replaceFirst("##", response.nickname ?: "")
        }
        container.viewBottomSheetFastUnlockAllBottomUnlockAllFeedTitleTextView.text = topText
        container.viewBottomSheetFastUnlockAllBottomUnlockAllFeedSubtitleTextView.text = subtitleText

        // Photo
        Glide.with(this)
            .load(response.sPic)
            .circleCrop()
            .into(container.viewBottomSheetFastUnlockAllBottomUnlockAllFeedPhotoImageView)
    }

    /**
     * Decides whether the promotional sheet appears for the current item. The member's own feed
     * never shows it.
     */
    private fun showUnlockSheetIfNeeded() {
        val feedItem = feedItems[currentIndex]
        val isPrivate = feedItem.privateFeed == 1
        val subEnable = feedListResponse?.subEnable == 1

        if (SessionPrefs.getInstance().getMemberId() == targetId) {
            hideUnlockSheet()
            return
        }

        val isUnlockFeedSheet = bottomSheetType == BOTTOM_SHEET_TYPE_FOR_UNLOCK_FEED

        // For the unlock-feed type, showListBtn equal to 1 shows the sheet without any further
        // checks.
        if (isUnlockFeedSheet && feedListResponse?.showListBtn == 1) {
            /* NO-OP */
        } else {
            // Otherwise the sheet needs a loaded response, subEnable equal to 1 and an item with
            // privateFeed 1.
            if (feedListResponse == null || !subEnable || !isPrivate) {
                hideUnlockSheet()
                return
            }
            val subIncome = feedItems.getOrNull(currentIndex)

            // Only an unlockFeed of exactly 0 keeps the sheet. A null item or any other value
            // hides it.
            if (subIncome?.unlockFeed != 0) {
                hideUnlockSheet()
                return
            }
        }

        // A non-null response is guaranteed on both paths: the first branch needs showListBtn to
        // equal 1, which a null response cannot give.
        bindUnlockSheet(feedListResponse!!)
        // The expansion is posted through the sheet view and runs 250 ms later on the main thread,
        // after the current binding pass has finished.
        binding.activityFeedDetailBottomSheetContainer.bottomSheetLayout.postDelayed(
            Runnable { this.expandUnlockSheet() }, 250
        )
    }

    private fun hideUnlockSheet() {
        // The expanded-state callback turns hiding off, so hiding is turned back on first;
        // otherwise the behavior would refuse the hidden state.
        if (!bottomSheetBehavior.isHideable) {
            bottomSheetBehavior.isHideable = true
        }
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun expandUnlockSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // endregion

    // region Helper Methods
    private fun setTransparentBars() {
        window.statusBarColor = Color.parseColor("#33000000")
        window.navigationBarColor = Color.parseColor("#33000000")
        // These flags let the content draw behind the status and navigation bars while the layout
        // stays stable.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }
    // endregion

    // region UI Main Views
    private fun updateLockOverlay() {
        val feedItem = feedItems[currentIndex]
        val isPrivate = feedItem.privateFeed == 1
        val isPublic = feedItem.privateFeed == 2
        val isSub = feedListResponse?.subStatus == 1
        val isUnlockStatus = feedItem.unlockFeed == 1

        // Uses the same locked rule as bindContent and bindUnlockPrompt, so the mask, the hidden
        // actions and the unlock prompt always agree.
        val isLocked = !ownFeed && (
                (isPublic && !isUnlockStatus)
                        || (isPrivate && !isSub && !isUnlockStatus))
        if (isLocked) {
            ViewUtils.visible(binding.lockedMaskView)
        } else {
            ViewUtils.gone(binding.lockedMaskView)
        }
    }

    private fun bindUnlockPrompt() {
        // Cancels the previous item's countdown first, so its ticks cannot overwrite this item's
        // text.
        countdownHandler.removeCallbacksAndMessages(null)
        val feedItem = feedItems[currentIndex]
        val isPrivate = feedItem.privateFeed == 1
        val isPublic = feedItem.privateFeed == 2
        val isSub = feedListResponse?.subStatus == 1
        val isUnlockStatus = feedItem.unlockFeed == 1

        if (!ownFeed
            && (isPublic && !isUnlockStatus
                    || (isPrivate && !isSub && !isUnlockStatus))
        ) {
            // An unlockPoints value of "0" gets its own string. Any other value is inserted into
            // the "##" placeholder.
            val scoreText = if (feedItem.unlockPoints == "0") {
                getString(R.string.peach_string00000525)
            } else {
                getString(R.string.peach_string00000278).replace(
                    "##", feedItem.unlockPoints, false
                )
            }

            // A locked item with privateFeed 1 shows only the points button and returns early, so
            // the hiding step at the end is skipped.
            if (!isPublic) {
                ViewUtils.gone(binding.activityFeedDetailFeedUnlockLayout)
                ViewUtils.visible(binding.activityFeedDetailUnlockFeedPointTextView)
                binding.activityFeedDetailUnlockFeedPointTextView.text = scoreText
                binding.activityFeedDetailUnlockFeedPointTextView.setOnClickListener { v: View? -> unlockWithPoints() }
                return
            }

            // A story whose expiry lies ahead of the wall clock gets a live countdown. Otherwise
            // the prompt switches to the expired text with a close action.
            if (feedItem.feedStoryExpireTs - System.currentTimeMillis() > 0) {
                ViewUtils.visible(binding.activityFeedDetailFeedUnlockTipTitleTextView)
                binding.feedUnlockTitleTextView.text = ""
                binding.feedUnlockTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                binding.feedUnlockTextView.text = scoreText
                binding.feedUnlockTextView.setOnClickListener { v: View? -> unlockWithPoints() }
                countdownHandler.targetTime = feedItem.feedStoryExpireTs
                countdownHandler.sendEmptyMessage(countdownHandler.checkWhat)
            } else {
                ViewUtils.invisible(binding.activityFeedDetailFeedUnlockTipTitleTextView)
                binding.feedUnlockTitleTextView.setText(R.string.peach_string00000523)
                binding.feedUnlockTitleTextView.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_hint_wh_20, 0, 0
                )
                binding.feedUnlockTextView.setText(R.string.peach_string00000315)
                binding.feedUnlockTextView.setOnClickListener { v: View? -> this@FeedDetailActivity.finish() }
                // Silences the video without changing muted, so the next bindVideo or toggleMute
                // restores the normal volume.
                exoPlayer.volume = 0f
            }

            ViewUtils.visible(binding.activityFeedDetailFeedUnlockLayout)
        } else {
            ViewUtils.gone(binding.activityFeedDetailFeedUnlockLayout)
        }

        // Reached for unlocked items and for items with privateFeed 2, so the points button is
        // visible only in the early-return branch above.
        ViewUtils.gone(binding.activityFeedDetailUnlockFeedPointTextView)
    }

    /**
     * Does nothing until the list has items. Otherwise it rebinds every part of the screen from
     * the current index and reattaches the touch listener.
     */
    private fun refreshViews() {
        if (feedItems.isEmpty()) return
        bindVideo()
        bindImage()
        updateLockOverlay()
        bindUnlockPrompt()
        bindTitle()
        bindHeader()
        bindContent()
        bindPageButtons()
        bindTouchListener()
    }
    // endregion

    // region Countdown
    private val countdownHandler = CountdownHandler()

    /**
     * checkWhat measures the remaining time from the wall clock and anchors it to uptime. Each
     * tickWhat then subtracts 1000 ms and schedules the next tick at the anchor plus 1000, so
     * handling delays do not accumulate into drift.
     */
    private inner class CountdownHandler  constructor() : Handler(Looper.getMainLooper()) {
        val checkWhat = 0
        private val tickWhat = 1
        private val expiredWhat = 2
        var targetTime: Long = 0
        private var remainingMillis: Long = 0
        private var lastUptime: Long = 0
        private val date = Date()
        private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

        init {
            // The remaining milliseconds are formatted as a time since the epoch, so UTC keeps the
            // local offset out. For example, 3,661,000 ms prints as 01:01:01.
            timeFormat.timeZone = TimeZone.getTimeZone("GMT+00:00")
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                checkWhat -> {
                    remainingMillis = targetTime - System.currentTimeMillis()
                    lastUptime = SystemClock.uptimeMillis()
                    // A target already passed goes straight to the expired state.
                    if (remainingMillis >= 0) sendEmptyMessage(tickWhat)
                    else sendEmptyMessage(expiredWhat)
                }
                tickWhat -> {
                    if (remainingMillis >= 0) {
                        date.time = remainingMillis
                        val formatted: String = timeFormat.format(date)
                        val temp = ViewUtils.getString(R.string.peach_string00000313)
                        binding.feedUnlockTitleTextView.text = temp.replace("##", formatted, false)
                        remainingMillis -= 1000
                        lastUptime += 1000
                        // sendEmptyMessageAtTime takes an uptime value, which is why lastUptime is
                        // advanced rather than the current time being reread.
                        sendEmptyMessageAtTime(tickWhat, lastUptime)
                    } else {
                        sendEmptyMessage(expiredWhat)
                    }
                }
                expiredWhat -> {
                    // The expired state replaces the countdown and turns the unlock button into a
                    // close action.
                    binding.feedUnlockTitleTextView.setText(R.string.peach_string00000314)
                    binding.feedUnlockTextView.setText(R.string.peach_string00000315)
                    binding.feedUnlockTextView.setOnClickListener { v: View? -> this@FeedDetailActivity.finish() }
                }
            }
        }
    }
    // endregion

    // region Unlock Payload
    private fun unlockWithPoints() {
        // Blocks the screen with a progress dialog while the points request runs. The dialog is
        // dismissed by whichever callback arrives.
        showCancelableProgressDialog(
            null, getString(R.string.peach_string00000079), false
        )

        consumePoints()
    }
    // endregion

    // region Executor
    private fun consumePoints() {
        // Charges points for the item at the current index, with the target member as the owner.
        sendRequest(ConsumePointTask(this, targetId, feedItems[currentIndex].feedId))
    }

    override fun onPointsConsumed(entity: PointEntity?, feedId: String) {
        // After the points are consumed, the item is fetched again, and pendingShare makes that
        // success broadcast the unlock.
        pendingShare = true
        unlockFeed(feedId)
    }

    /**
     * The delete callback broadcasts the deleted id it receives and closes the screen.
     */
    override fun onSuccess(s: String?) {
        dismissProgressDialog()
        BroadcastSender.broadcastDeleteFeed(this, s)
        finish()
    }

    override fun onDeleteFailure(code: Int, msg: String?) {
        dismissProgressDialog()
        showDialogMessage(code, msg)
    }

    override fun onDeleteError(error: ErrorType?) {
        dismissProgressDialog()
        showNetworkError(error, true) // Show UI
    }

    private fun loadNextPage() {
        // The first request has a null cursor. Later ones pass the lastTs of the previous page.
        sendRequest(FeedListTask(fromType, targetId, nextCursor, this))
    }

    override fun onFeedsPrepended(
        data: List<ProfileFeedEntity>,
        response: FeedListResponseEntity
    ) {
        feedListResponse = response
        // Counts as the first page only when nothing is loaded and the response has no lastTs.
        // Only then is the sheet checked here, because later pages do not change the current item.
        val firstPage = feedItems.isEmpty() && response.lastTs == null
        feedItems.addAll(data)
        if (firstPage && feedItems.isNotEmpty()) showUnlockSheetIfNeeded()
        // Keeps the returned cursor, so paging continues until a response ends it.
        nextCursor = response.lastTs
        loadingMore = false
    }

    override fun onEmpty(response: FeedListResponseEntity) {
        hideLoading()
        loadingMore = false
        // An empty list response closes the screen, even when earlier items are loaded.
        finish()
    }

    override fun onFeedListFailure(errCode: Int, errMsg: String?) {
        hideLoading()
        showDialogMessage(errCode, errMsg) // Show UI
        loadingMore = false
    }

    override fun onFeedListError(error: ErrorType?) {
        hideLoading()
        showNetworkError(error, false) // Show UI
        loadingMore = false
    }

    override fun onFeedsAppended(
        data: List<ProfileFeedEntity>,
        response: FeedListResponseEntity
    ) {
        feedListResponse = response
        // The items are still added at the end. Clearing the cursor afterward ends paging, so
        // loadMoreIfNeeded sends no more requests.
        val firstPage = feedItems.isEmpty() && nextCursor == null
        feedItems.addAll(data)
        if (firstPage && feedItems.isNotEmpty()) showUnlockSheetIfNeeded()
        nextCursor = null
        loadingMore = false
    }

    private fun submitRating(feedId: String?, type: RatingType) {
        sendRequest(RatingFeedTask(type, targetId, feedId, this))
    }

    override fun onSuccess(type: RatingType) {
        // Updates whichever item is current when the response arrives.
        val feedItem = feedItems[currentIndex]
        when (type) {
            // The status guards stop the counts from moving twice. Example: likeCnt 3 and
            // dislikeCnt 0 become 4 and 0, because the negative dislike count is clamped to zero.
            RatingType.LIKE -> if (feedItem.pushStatus != 1) {
                feedItem.pushStatus = 1
                feedItem.likeCnt = feedItem.likeCnt + 1
                feedItem.dislikeCnt = feedItem.dislikeCnt - 1
                if (feedItem.dislikeCnt < 0) feedItem.dislikeCnt = 0
            }
            RatingType.DISLIKE -> if (feedItem.pushStatus != -1) {
                feedItem.pushStatus = -1
                feedItem.likeCnt = feedItem.likeCnt - 1
                feedItem.dislikeCnt = feedItem.dislikeCnt + 1
                if (feedItem.likeCnt < 0) feedItem.likeCnt = 0
            }
            else -> {}
        }
        // Rebinding swaps the icons and disables the click for the status just recorded. The
        // broadcast then passes the updated item on.
        bindLikeButton()
        bindDislikeButton()
        BroadcastSender.broadcastRatingFeed(this, feedItem, targetId)
    }

    override fun onRatingFailure(errCode: Int, errMsg: String?) {
        dismissProgressDialog()
        showDialogMessage(errCode, errMsg) // Show UI
    }

    /**
     * The no-argument empty callback dismisses the progress dialog and closes the screen.
     */
    override fun onEmpty() {
        dismissProgressDialog()
        finish()
    }

    override fun onRatingError(error: ErrorType?) {
        dismissProgressDialog()
        showNetworkError(error, true) // Show UI
    }

    private fun unlockFeed(feedId: String) {
        // Fetches one feed both for the initial feed id and to refresh an item after an unlock.
        sendRequest(OneFeedTask(targetId, feedId, this))
    }

    override fun onSuccess(response: FeedListResponseEntity, data: List<ProfileFeedEntity>) {
        dismissProgressDialog()
        feedListResponse = response
        // Precondition: data holds at least one item. It becomes the only item of an empty list,
        // or replaces the item at the current index.
        if (feedItems.isEmpty()) {
            feedItems.add(data[0])
        } else {
            feedItems[currentIndex] = data[0]
        }
        val feedItem = feedItems[currentIndex]
        // A fetched item may lack its owner fields, so they fall back to the target member and the
        // response's avatar.
        feedItem.memberId = if (feedItem.memberId == null) targetId else feedItem.memberId
        feedItem.memberPic =
            if (feedItem.memberPic == null) feedListResponse?.sPic else feedItem.memberPic

        if (pendingShare) {
            pendingShare = false
            BroadcastSender.broadcastFeedUnlock(this, data[0], targetId)
        }

        // Rebuilds the whole screen because both the item and the response have just changed.
        refreshViews()
        setupBottomSheet()
        showUnlockSheetIfNeeded()

        showContent()
    }

    override fun onRequestFailed(error: ErrorType?) {
        dismissProgressDialog()
        showNetworkError(error, true) // Show UI
    }

    override fun onOneFeedServerError(code: Int, message: String?) {
        dismissProgressDialog()
        ErrorHandler.showError(this, code, message)
    }

    override fun onConsumeRejected(code: Int, message: String?) {
        dismissProgressDialog()
        showDialogMessage(code, message)
    }

    override fun onOneFeedError(error: ErrorType?) {
        dismissProgressDialog()
        showNetworkError(error, true) // Show UI
    }

    private fun deleteFeed() {
        // The feed id is read before the request. The success callback broadcasts the id the
        // server returns and closes the screen.
        val feedId = feedItems[currentIndex].feedId
        sendRequest(DeleteFeedTask(feedId, this))
    }

    private fun showDeleteDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.peach_string00000223)
            .setPositiveButton(R.string.peach_string00000218) { dialog, which ->
                showProgressDialog(null, getString(R.string.peach_string00000109))
                // The progress dialog is shown before the request and dismissed by the delete
                // callbacks. The negative button leaves the dialog with no effect.
                deleteFeed()
            }
            .setNegativeButton(R.string.peach_string00000044) { dialog, which -> }
            .show()
    }
    // endregion

    // region Fling between feeds
    private inner class FlingListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Both thresholds are raw values: pixels for the distance and pixels per second for the
         * velocity.
         */
        private val minDistance = 100
        private val minVelocity = 100

        override fun onDown(e: MotionEvent): Boolean {
            // Returning true from onDown is required for the detector to track the gesture and
            // later report a fling.
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            val dx = e2.x - e1!!.x
            val dy = e2.y - e1.y
            // Only clearly horizontal swipes count. Example: dx -150, dy 40, velocityX -800 is a
            // left swipe and moves to the next item, while a right swipe moves back.
            if (abs(dx) > abs(dy) && abs(dx) > minDistance && abs(velocityX) > minVelocity) {
                if (dx > 0) goToPrevious() else goToNext()
                return true
            }
            return false
        }
    }
    // endregion
}
