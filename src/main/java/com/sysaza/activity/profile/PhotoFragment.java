/*
 * Shows one photo in a square image view and reports taps back to the hosting Context. Its URL,
 * position and two click flags are read from the fragment arguments in onCreate, and the views are
 * built once in onCreateView. Taps on the photo, or on the left and right touch zones, go to
 * PhotoFragmentListener with the stored position. The image load callbacks drive the top shadow:
 * it fades in when the load succeeds and fades out when it fails.
 */
package com.sysaza.activity.profile;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hni.peach.R;
import com.sysaza.activity.base.CustomMessageFragment;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.util.StringUtils;

public class PhotoFragment extends CustomMessageFragment implements View.OnClickListener, FrescoImageView.FrescoImageListener {

    /**
     * Both click flags are read with getBoolean, which returns false when the key is absent, so
     * taps are off unless a caller turns them on.
     */
    public static String INPUT_CAN_CLICK_CHANGE_PHOTO_VIEW = "INPUT_BOOLEAN_CAN_CLICK_CHANGE_PHOTO_VIEW";
    public static String INPUT_CAN_CLICK_PHOTO_VIEW = "INPUT_BOOLEAN_CAN_CLICK_PHOTO_VIEW";
    /**
     * This is a URL value, not a key. bindPhotoView compares photoUrl to it ignoring case, and on
     * a match shows a plain resource instead of loading a URL.
     */
    public static String DEFAULT_PHOTO = "DEFAULT_PHOTO";

    public static String INPUT_PHOTO_URL = "INPUT_STRING_PHOTO_URL";
    /**
     * The position is sent back unchanged in every listener callback, so the host knows which page
     * fired.
     */
    public static String INPUT_POSITION = "INPUT_INT_POSITION";

    private boolean canClickChangePhoto;
    private boolean canClickPhoto;
    private PhotoFragmentListener listener;
    private String photoUrl;
    private int photoPosition;

    /**
     * Any value other than VISIBLE fades the shadow from 1 to 0, and VISIBLE fades it from 0 to 1,
     * over 300 ms. It returns early while no content view exists.
     */
    private void animateTopShadow(int visibility) {
        if (getContentView() == null)
            return;
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                getContentView().findViewById(R.id.fragmentPhoto_topShadowImageView),
                "alpha",
                visibility == View.VISIBLE ? 0 : 1,
                visibility == View.VISIBLE ? 1 : 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(alphaAnimator);
        animatorSet.start();
    }

    /**
     * With click changes disabled, no listener is registered, so onClick is never reached from
     * this zone.
     */
    private void bindLeftTouchView() {
        View touchView = getContentView().findViewById(R.id.fragmentPhoto_leftTouchView);
        touchView.setOnClickListener(canClickChangePhoto
                ? this
                : null);
    }

    private void bindRightTouchView() {
        View touchView = getContentView().findViewById(R.id.fragmentPhoto_rightTouchView);
        touchView.setOnClickListener(canClickChangePhoto
                ? this
                : null);
    }

    /**
     * The URL must already have been read by readArguments, which onCreate runs before
     * onCreateView calls this.
     */
    private void bindPhotoView() {
        FrescoImageView photoFrescoImageView = (FrescoImageView) getContentView().findViewById(R.id.fragmentPhoto_photoFrescoImageView);
        photoFrescoImageView.setLegacyVisibilityHandlingEnabled(true);
        photoFrescoImageView.setOnClickListener(canClickPhoto
                ? this
                : null);

        photoFrescoImageView.setMeasureToSquare(true);

        photoFrescoImageView.setPlaceholderImage(getResources().getDrawable(R.color.transparent));
        // An empty URL, or one equal to DEFAULT_PHOTO in any letter case such as "default_photo",
        // skips the URL load.
        if (StringUtils.isEmpty(photoUrl) || StringUtils.isEqualIgnoreCase(photoUrl, DEFAULT_PHOTO)) {
            photoFrescoImageView.setImageResId(getResources().getColor(R.color.white_0));
        } else {
            // The load listener is set only on the URL branch, so the top shadow animates only for
            // URL loads.
            photoFrescoImageView.setListener(this);
            photoFrescoImageView.setImageUrl(photoUrl);
        }
        // Nothing is fetched until loadImage runs, after the source and listener are configured.
        photoFrescoImageView.loadImage();
    }

    /**
     * With no argument bundle, the defaults stay: a null URL (which shows the plain resource),
     * position 0 and both click flags false.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null)
            return;

        photoUrl = arguments.getString(INPUT_PHOTO_URL);
        photoPosition = arguments.getInt(INPUT_POSITION);
        canClickPhoto = arguments.getBoolean(INPUT_CAN_CLICK_PHOTO_VIEW);
        canClickChangePhoto = arguments.getBoolean(INPUT_CAN_CLICK_CHANGE_PHOTO_VIEW);
    }

    private void setupViews() {
        if (getContentView() == null)
            return;
        bindPhotoView();
        bindLeftTouchView();
        bindRightTouchView();
    }

    @Override
    public void onLoadFailed() {
        animateTopShadow(View.GONE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement PhotoFragmentListener leaves listener null, and
            // onClick then ignores every tap.
            listener = context instanceof PhotoFragmentListener ? (PhotoFragmentListener) context : null;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PhotoFragmentListener");
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null)
            return;
        // At position 3, a left tap sends (3, -1) and a right tap sends (3, 1). Working out the
        // target page is left to the listener.
        switch (v.getId()) {
            case R.id.fragmentPhoto_photoFrescoImageView:
                listener.onPhotoTapped(photoPosition, photoUrl);
                break;
            case R.id.fragmentPhoto_leftTouchView:
                listener.onPhotoNavigate(photoPosition, -1);
                break;
            case R.id.fragmentPhoto_rightTouchView:
                listener.onPhotoNavigate(photoPosition, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here because onCreateView and the binders depend on the fields they
        // fill.
        readArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached content view is reused, so setupViews and the argument-driven binding run
        // only on the first inflation.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_photo, container, false));
            setupViews();
        }
        return getContentView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so that later taps cannot reach a host that is no longer
        // attached.
        listener = null;
    }

    @Override
    public void onLoadSucceeded() {
        animateTopShadow(View.VISIBLE);
    }

    /**
     * The fragment's host activity implements this to receive photo taps and left/right navigation
     * requests.
     */
    public interface PhotoFragmentListener {

        void onPhotoNavigate(int position, int photoDirection);

        void onPhotoTapped(int position, String photoUrl);
    }
}
