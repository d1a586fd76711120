/*
 * SimpleDraweeView with deferred, chainable configuration: setters only store values, and nothing
 * reaches the view until loadImage rebuilds the drawee hierarchy from them and starts the load.
 * The source may be a String URL, a Uri or a drawable resource id. URLs and Uris go through a new
 * Fresco pipeline controller that reports to this view as its ControllerListener, and the view
 * passes final success or failure on to an optional FrescoImageListener. An XML attribute or
 * setMeasureToSquare makes onMeasure force an equal width and height.
 */
package com.sysaza.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.hni.peach.R;
import com.sysaza.ResourceIds;

public class FrescoImageView extends SimpleDraweeView implements ControllerListener<ImageInfo> {

    /**
     * Made once in the constructor and reused on every rebuild, so settings given to it, such as a
     * pressed overlay, stay on later builds.
     */
    private GenericDraweeHierarchyBuilder hierarchyBuilder;

    /**
     * Holds a String, Uri or Integer, or null. loadImage picks its path by this runtime type and
     * returns at once while it is null.
     */
    private Object imageSource;
    private Drawable backgroundDrawable;
    private Drawable failureDrawable;
    private Drawable pressedOverlay;
    private Drawable placeholderDrawable;
    private Drawable retryDrawable;

    /**
     * A single instance is mutated by getRoundingParams on each rebuild, so values from earlier
     * builds carry over into later ones.
     */
    private RoundingParams roundingParams = new RoundingParams();

    private ScalingUtils.ScaleType scaleType;

    private boolean measureToSquare;

    private FrescoImageListener listener;

    /** Fresco properties*/
    private boolean roundAsCircle;
    private float cornerRadius;
    private float topRightRadius;
    private float topLeftRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    private int fadeDuration;
    private boolean tapToRetryEnabled;

    /**
     * Reports only the final outcome of URL and Uri loads; resource-id images bypass the
     * controller and so trigger neither callback.
     */
    public interface FrescoImageListener {
        void onLoadSucceeded();

        void onLoadFailed();
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());

        readAttributes(context, attrs);
    }

    /**
     * The square flag is index 0 of ResourceIds.ids, and the TypedArray is recycled in finally
     * even if reading fails. The white placeholder and failure drawables are stored whatever the
     * attributes and reach the view on the next rebuild.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, ResourceIds.ids, 0, 0);

            try {
                measureToSquare = typedArray.getBoolean(0, false);
            } finally {
                typedArray.recycle();
            }
        }

        setPlaceholderImage(getResources().getDrawable(R.color.white_0));
        setFailureImage(getResources().getDrawable(R.color.white_0));
        setFadeDurationMs(10);
    }

    public FrescoImageView setBackgroundImageResId(@DrawableRes int backgroundImageResId) {
        this.backgroundDrawable = getResources().getDrawable(backgroundImageResId);
        return this;
    }

    public FrescoImageView setFadeDurationMs(float fadeDurationMs) {
        // The value is not applied.
        return this;
    }

    /**
     * Fade duration and pressed overlay go on the builder before build(). Placeholder, failure,
     * retry, scale type, rounding and background are set on the built hierarchy, each only when
     * given, so unset ones keep Fresco's defaults.
     */
    private GenericDraweeHierarchy getGenericDraweeHierarchy() {
        hierarchyBuilder.setFadeDuration(fadeDuration);

        if (pressedOverlay != null) {
            hierarchyBuilder.setPressedStateOverlay(pressedOverlay);
        }

        GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();

        if (placeholderDrawable != null) {
            hierarchy.setPlaceholderImage(placeholderDrawable);
        }
        if (failureDrawable != null) {
            hierarchy.setFailureImage(failureDrawable);
        }
        if (retryDrawable != null) {
            hierarchy.setRetryImage(retryDrawable);
        }

        if (scaleType != null) {
            hierarchy.setActualImageScaleType(scaleType);
        }

        // Rounding is attached only when some radius is non-zero or a circle is wanted; with all
        // radii 0 and no circle the hierarchy gets no rounding params.
        if (cornerRadius != 0 || topRightRadius != 0 || topLeftRadius != 0
                || bottomRightRadius != 0 || bottomLeftRadius != 0 || roundAsCircle) {
            hierarchy.setRoundingParams(getRoundingParams());
        }

        if (backgroundDrawable != null) {
            hierarchy.setBackgroundImage(backgroundDrawable);
        }

        return hierarchy;
    }

    /**
     * setCornersRadius sets all four corners, then any non-zero per-corner radius overwrites all
     * four. For example, cornerRadius 8 with topLeftRadius 4 ends as 4, 0, 0, 0 in top-left,
     * top-right, bottom-right, bottom-left order.
     */
    private RoundingParams getRoundingParams() {
        if (cornerRadius != 0) {
            roundingParams.setCornersRadius(cornerRadius);
        }
        if (topRightRadius != 0 || topLeftRadius != 0 || bottomRightRadius != 0 || bottomLeftRadius != 0) {
            roundingParams.setCornersRadii(
                    topLeftRadius,
                    topRightRadius,
                    bottomRightRadius,
                    bottomLeftRadius
            );
        }
        if (roundAsCircle) {
            roundingParams.setRoundAsCircle(true);
        }

        return roundingParams;
    }

    public FrescoImageView setFailureImage(Drawable failureDrawable) {
        this.failureDrawable = failureDrawable;
        return this;
    }

    public FrescoImageView setListener(FrescoImageListener listener) {
        this.listener = listener;
        return this;
    }

    public FrescoImageView setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public FrescoImageView setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public FrescoImageView setCircle(boolean roundAsCircle) {
        return setRoundAsCircle(roundAsCircle);
    }

    public FrescoImageView setMeasureToSquare(boolean measureToSquare) {
        this.measureToSquare = measureToSquare;
        return this;
    }

    public FrescoImageView setPlaceholderImage(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        return this;
    }

    public FrescoImageView setPressedOverlayResId(@DrawableRes int pressedOverlayResId) {
        this.pressedOverlay = getResources().getDrawable(pressedOverlayResId);
        return this;
    }

    public FrescoImageView setOverlayResource(@DrawableRes int pressedOverlayResId) {
        return setPressedOverlayResId(pressedOverlayResId);
    }

    public FrescoImageView setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * Stored boxed as an Integer, which sends loadImage down the setActualImageResource path
     * instead of through a controller.
     */
    public FrescoImageView setImageResId(@DrawableRes int imageResId) {
        this.imageSource = imageResId;
        return this;
    }

    public void load() {
        loadImage();
    }

    public void loadImage() {
        if (imageSource == null) {
            return;
        }

        updateHierarchy();

        PipelineDraweeControllerBuilder builder = Fresco.getDraweeControllerBuilderSupplier().get();
        builder.setControllerListener(this);

        if (imageSource instanceof String) {
            builder.setUri((String) imageSource);
        } else if (imageSource instanceof Uri) {
            builder.setUri((Uri) imageSource);
        } else if (imageSource instanceof Integer) {
            // Resource images are set directly and return early, so the listener and the
            // tap-to-retry setting are not used for them.
            setActualImageResource((Integer) imageSource);
            return;
        }

        // Passing the current controller lets Fresco reuse it where it can.
        builder.setTapToRetryEnabled(tapToRetryEnabled).setOldController(getController());

        setController(builder.build());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measureToSquare) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int newSpec;

        // Sizes are read without their modes. If both are 0, the view measures normally and clamps
        // to the smaller measured side. If one is 0, the other is used, so 0 and 200 gives 200 by
        // 200. Otherwise the smaller is used, so 300 by 200 gives 200 by 200.
        if (width == 0 && height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int minWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(minWidth, minWidth);
            return;
        } else if (width == 0 || height == 0) {
            newSpec = MeasureSpec.makeMeasureSpec(Math.max(width, height), MeasureSpec.EXACTLY);
        } else {
            newSpec = MeasureSpec.makeMeasureSpec(Math.min(width, height), MeasureSpec.EXACTLY);
        }

        super.onMeasure(newSpec, newSpec);
    }

    public FrescoImageView setImageUri(Uri imageUri) {
        this.imageSource = imageUri;
        return this;
    }

    public FrescoImageView setImageUrl(String imageUrl) {
        this.imageSource = imageUrl;
        return this;
    }

    public FrescoImageView setImageUri(String imageUrl) {
        return setImageUrl(imageUrl);
    }

    /**
     * Replaces the whole hierarchy with a fresh build, so changed settings can be applied without
     * loading a new image.
     */
    public void updateHierarchy() {
        setHierarchy(getGenericDraweeHierarchy());
    }

    /**
     * Called by the controller built in loadImage once the final image is shown; intermediate
     * images and the other callbacks below are ignored.
     */
    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

        if (listener != null) {
            listener.onLoadSucceeded();
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {

        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    @Override
    public void onRelease(String id) {

    }

    @Override
    public void onSubmit(String id, Object callerContext) {

    }
}
