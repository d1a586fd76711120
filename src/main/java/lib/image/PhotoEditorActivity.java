/*
 * Full-screen image editor: onCreate reads the intent's data URI, decodes a size-capped bitmap,
 * reads size and tool options from extras, then builds the views and animators. Toolbar clicks
 * reach onClick, which calls a mode method that selects one toolbar button, shows one bottom panel
 * and puts the CropView into crop, filter, paint, sticker or rotate state. The shared panelVisible
 * flag decides whether the combined slide animation starts forward or reverses, so each mode
 * method updates it after animating. The done button renders the crop with stickers and saves it,
 * and onSaved returns the saved URI and crop type as the result.
 */
package lib.image;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import lib.image.bitmap.BitmapCache;
import lib.image.bitmap.BitmapUtils;
import lib.image.bitmap.UriUtils;
import lib.image.crop.CropView;
import lib.image.processing.filter.FilterListAdapter;
import lib.image.processing.filter.FilterManager;
import lib.image.processing.paint.PaintManager;
import lib.image.processing.sticker.StickerAdapter;
import lib.image.processing.sticker.StickerEntry;

/**
 * Acts as its own listener for view clicks, filter item clicks, sticker clicks and save
 * completion, so every callback works on this activity's fields.
 */
public class PhotoEditorActivity extends AppCompatActivity
        implements View.OnClickListener,
        FilterListAdapter.OnFilterClickListener, BitmapUtils.SaveTask.SaveCallback, StickerAdapter.OnStickerClickListener {


    /**
     * Main editing view, found once in initViews; onItemClick and onStickerClick look it up again
     * by the same id.
     */
    private CropView cropView;
    /**
     * Decoded source image, at most getMaxBitmapSize on each side and rotated by EXIF when read
     * from a file; filters are always applied to this bitmap, not to the current crop.
     */
    private Bitmap bitmap;
    /**
     * Slides the filter list from 228dp below its place up to 0; built in initFilterList.
     */
    private ValueAnimator panelAnimator;
    /**
     * Lifts cropView from 0 to -48dp while a bottom panel is open; built in setupCropView.
     */
    private ValueAnimator cropAnimator;
    /**
     * Plays both slide animators together; built in setupAnimators, so it is null until onCreate
     * has finished view setup.
     */
    private AnimatorSet animatorSet;
    /**
     * True while a bottom panel is up: the forward slide only starts when this is false, and the
     * reverse slide only runs when it is true.
     */
    private boolean panelVisible;
    /**
     * Created on first use in showProgress and dismissed in onSaved.
     */
    private ProgressDialog progressDialog;
    /**
     * Running total in degrees; each rotate click subtracts 90 with no wrap, so four clicks give
     * -360.
     */
    private int rotation;
    /**
     * Set only when readIntentData could map the data URI to a file path.
     */
    private File photoFile;
    private boolean hasPhotoFile;
    /**
     * Bit mask of visible tools; the default 1 shows only crop, and onCreate replaces it with the
     * edittype extra.
     */
    private int editTypes = 0x01;
    /**
     * Output width passed to renderCroppedWithStickers; onCreate replaces this default with the
     * savadpi extra, which itself defaults to 1024.
     */
    private int saveSize = 480;
    /**
     * One of 1, 2, 4 or 8, mapped to a crop type in applyInitialState.
     */
    private int cropTypeIndex = 2;
    /**
     * Whether crop mode shows the crop bar and opens with the slide animation.
     */
    private boolean showCropBar = false;


    /**
     * Call order matters: cropView must be found before any setup uses it, and bitmap must already
     * be loaded because setupCropView and initFilterList read it; the two animators built here are
     * combined later by setupAnimators.
     */
    private void initViews() {
        cropView = (CropView) findViewById(IdResources.cropView);
        setupCropView();
        initActions();
        initFilterList();
        initStickerList();
        initCropTypeButtons();
        initFilterButton();
        initRotateButton();
        initStickerButton();
        initPaintControls();
    }

    /**
     * The initial selection always marks the crop tool and the square shape.
     */
    private void initCropTypeButtons() {
        ImageView cropButton = (ImageView) findViewById(IdResources.cropButton);
        cropButton.setOnClickListener(this);
        View btnSquare = findViewById(IdResources.cropSquareButton);
        btnSquare.setOnClickListener(this);
        findViewById(IdResources.cropHorizontalButton).setOnClickListener(this);
        findViewById(IdResources.cropVerticalButton).setOnClickListener(this);
        cropButton.setSelected(true);
        btnSquare.setSelected(true);
        findViewById(IdResources.cropHorizontalButton).setSelected(false);
        findViewById(IdResources.cropVerticalButton).setSelected(false);
    }

    private void initFilterButton() {
        View filterButton = findViewById(IdResources.filterButton);
        filterButton.setOnClickListener(this);
        filterButton.setSelected(false);
    }

    private void initFilterList() {
        final RecyclerView recyclerView = (RecyclerView) findViewById(IdResources.filterList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Thumbnails here are made from the full source bitmap; showFilterPanel replaces them with
        // thumbnails of the current crop each time it opens.
        FilterListAdapter adapter = new FilterListAdapter(FilterManager.getInstance().getFilterItemsWithThumbnails(this, bitmap), this);
        recyclerView.setAdapter(adapter);

        // Offsets are in dp scaled by density, e.g. density 2 gives a 456px start offset that
        // animates to 0, and reversing slides back down.
        float density = getResources().getDisplayMetrics().density;
        panelAnimator = ValueAnimator.ofFloat(228 * density, 0);
        panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                recyclerView.setTranslationY(value);
            }
        });

        // The list is shown when a run starts with panelVisible true and hidden when a run ends
        // with it false, so the flag's value at those moments decides visibility.
        panelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (panelVisible) {
                    findViewById(IdResources.filterList).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!panelVisible) {
                    findViewById(IdResources.filterList).setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void initPaintControls() {
        View paintButton = findViewById(IdResources.paintButton);
        paintButton.setOnClickListener(this);
        paintButton.setSelected(false);

        View brushButton = findViewById(IdResources.brushButton);
        brushButton.setOnClickListener(this);

        View eraserButton = findViewById(IdResources.eraserButton);
        eraserButton.setOnClickListener(this);
        brushButton.setSelected(false);
        eraserButton.setSelected(false);
        ((SeekBar) findViewById(IdResources.paintSizeSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is zero-based, so adding 1 gives the size shown in the label: progress
                // 0 gives 1 and TINY, 1 gives 2 and SMALL, 2 gives 3 and MEDIUM, 3 gives 4 and
                // LARGE, and any higher value falls to TINY.
                progress++;
                if (progress == 2) {
                    cropView.setPaintSize(PaintManager.PaintSize.SMALL);
                } else if (progress == 3) {
                    cropView.setPaintSize(PaintManager.PaintSize.MEDIUM);
                } else if (progress == 4) {
                    cropView.setPaintSize(PaintManager.PaintSize.LARGE);
                } else {
                    cropView.setPaintSize(PaintManager.PaintSize.TINY);
                }
                ((TextView) findViewById(IdResources.paintSizeText)).setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Crop is the starting tool, so gestures are enabled here along with the decoded image.
     */
    private void setupCropView() {
        cropView.setImageBitmap(bitmap);
        cropView.setGestureEnable(true);
        float density = getResources().getDisplayMetrics().density;
        // Moves cropView up while a panel is open, e.g. density 3 gives -144px at the end.
        cropAnimator = ValueAnimator.ofFloat(0, -48 * density);
        cropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                cropView.setTranslationY(value);
            }
        });
    }

    private void initRotateButton() {
        View rotateButton = findViewById(IdResources.rotateButton);
        rotateButton.setOnClickListener(this);
        rotateButton.setSelected(false);
    }

    private void initStickerButton() {
        final View stickerButton = findViewById(IdResources.stickerButton);
        stickerButton.setOnClickListener(this);
        stickerButton.setSelected(false);
    }

    /**
     * The adapter gets only this activity as listener, so sticker picks arrive in onStickerClick.
     */
    private void initStickerList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(IdResources.stickerList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        StickerAdapter adapter = new StickerAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initActions() {
        findViewById(IdResources.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                // The output, stickers included, is saveSize wide; its height follows the frame.
                Bitmap result = cropView.renderCroppedWithStickers(saveSize);
                // This activity is passed as the SaveCallback, so completion arrives in onSaved,
                // which dismisses the progress dialog opened just above.
                BitmapUtils.saveBitmap(PhotoEditorActivity.this, result,
                        "ExampleApp", System.currentTimeMillis() + ".jpg", PhotoEditorActivity.this, true);
            }
        });
        findViewById(IdResources.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the back button also asks for confirmation
                // instead of finishing at once.
                onBackPressed();
            }
        });
    }

    private void applyInitialState() {
        // editTypes is a bit mask of the enabled tools
        if ((editTypes & 1) == 1) {
            findViewById(IdResources.cropButton).setVisibility(View.VISIBLE);
        }
        if ((editTypes & 2) == 2) {
            findViewById(IdResources.filterButton).setVisibility(View.VISIBLE);
        }
        if ((editTypes & 4) == 4) {
            findViewById(IdResources.stickerButton).setVisibility(View.VISIBLE);
        }
        if ((editTypes & 8) == 8) {
            findViewById(IdResources.paintButton).setVisibility(View.VISIBLE);
        }
        if ((editTypes & 0x10) == 16) {
            findViewById(IdResources.rotateButton).setVisibility(View.VISIBLE);
        }
        // The crop index uses single bits too: 1 NONE, 2 SQUARE, 4 horizontal, 8 vertical; any
        // other value leaves CropView's own crop type unchanged.
        if (cropTypeIndex == 1) {
            cropView.setCropType(CropView.CropType.NONE);
        } else if (cropTypeIndex == 2) {
            cropView.setCropType(CropView.CropType.SQUARE);
        } else if (cropTypeIndex == 4) {
            cropView.setCropType(CropView.CropType.HORIZONTAL_RECTANGLE);
        } else if (cropTypeIndex == 8) {
            cropView.setCropType(CropView.CropType.VERTICAL_RECTANGLE);
        }

        if (showCropBar) {
            findViewById(IdResources.cropBar).setVisibility(View.VISIBLE);
        } else {
            findViewById(IdResources.cropBar).setVisibility(View.GONE);
        }
    }

    /**
     * Caps decoding at the GL maximum texture size but never above 1024, e.g. 4096 gives 1024 and
     * 512 gives 512; a zero result from the query also gives 1024.
     */
    private int getMaxBitmapSize() {
        int textureMaxSize = queryMaxTextureSize();
        if (textureMaxSize == 0) {
            return 1024;
        }
        // Never larger than 1024, even if the GPU allows more
        return Math.min(textureMaxSize, 1024);
    }

    /**
     * glGetIntegerv writes into an array, so a one-element array holds the single value.
     */
    private int queryMaxTextureSize() {
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    /**
     * Must run after setupCropView and initFilterList, since both animators must exist; the mode
     * methods reverse the two children separately rather than the set.
     */
    private void setupAnimators() {
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(cropAnimator, panelAnimator);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
    }

    /**
     * The brush draws in PaintStyle.BLUR; the brush and eraser buttons are kept mutually selected.
     */
    private void onBrushClick() {
        Log.d("editor", "onBrushImageViewClick");
        findViewById(IdResources.brushButton).setSelected(true);
        findViewById(IdResources.eraserButton).setSelected(false);
        cropView.setPaintStyle(PaintManager.PaintStyle.BLUR);
    }

    @Override
    public void onItemClick(View view, int position) {
        CropView cropView = (CropView) findViewById(IdResources.cropView);
        // Position 0 restores the unfiltered image; other positions apply that filter type to the
        // full source bitmap, using FilterManager's cache.
        if (position == 0) {
            cropView.resetImage();
        } else {
            FilterManager manager = FilterManager.getInstance();
            cropView.setFilterImageBitmap(
                    manager.getCachedFilteredBitmap(this, this.bitmap, manager.getFilterTypeAt(this, position)));
        }

    }

    /**
     * super is never called, so back always opens the exit dialog, and the activity finishes only
     * through its confirm button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; clicks from any other view do nothing.
        if (v.getId() == IdResources.cropButton) {
            showCropPanel();
        } else if (v.getId() == IdResources.filterButton) {
            showFilterPanel();
        } else if (v.getId() == IdResources.rotateButton) {
            rotateImage();
        } else if (v.getId() == IdResources.stickerButton) {
            showStickerPanel();
        } else if (v.getId() == IdResources.paintButton) {
            showPaintPanel();
        } else if (v.getId() == IdResources.brushButton) {
            onBrushClick();
        } else if (v.getId() == IdResources.eraserButton) {
            onEraserClick();
        } else if (v.getId() == IdResources.cropSquareButton) {
            findViewById(IdResources.cropSquareButton).setSelected(true);
            findViewById(IdResources.cropHorizontalButton).setSelected(false);
            findViewById(IdResources.cropVerticalButton).setSelected(false);
            cropView.setCropType(CropView.CropType.SQUARE);
        } else if (v.getId() == IdResources.cropHorizontalButton) {
            findViewById(IdResources.cropSquareButton).setSelected(false);
            findViewById(IdResources.cropHorizontalButton).setSelected(true);
            findViewById(IdResources.cropVerticalButton).setSelected(false);
            cropView.setCropType(CropView.CropType.HORIZONTAL_RECTANGLE);
        } else if (v.getId() == IdResources.cropVerticalButton) {
            findViewById(IdResources.cropSquareButton).setSelected(false);
            findViewById(IdResources.cropHorizontalButton).setSelected(false);
            findViewById(IdResources.cropVerticalButton).setSelected(true);
            cropView.setCropType(CropView.CropType.VERTICAL_RECTANGLE);
        }
    }

    private void onEraserClick() {
        Log.d("editor", "onEraserImageViewClick");
        findViewById(IdResources.eraserButton).setSelected(true);
        findViewById(IdResources.brushButton).setSelected(false);
        cropView.setPaintStyle(PaintManager.PaintStyle.ERASER);
    }

    /**
     * Hides the other panels, then lets showCropBar decide between opening the crop bar with the
     * slide-in and closing any open panel with the slide-out.
     */
    private void showCropPanel() {

        findViewById(IdResources.cropButton).setSelected(true);
        findViewById(IdResources.filterButton).setSelected(false);
        findViewById(IdResources.stickerButton).setSelected(false);
        findViewById(IdResources.paintButton).setSelected(false);
        findViewById(IdResources.filterList).setVisibility(View.GONE);
        findViewById(IdResources.stickerList).setVisibility(View.GONE);
        findViewById(IdResources.paintPanel).setVisibility(View.GONE);

        if (showCropBar) {
            findViewById(IdResources.cropBar).setVisibility(View.VISIBLE);
            if (!panelVisible) {
                animatorSet.start();
            }
            panelVisible = true;
        } else {
            findViewById(IdResources.cropBar).setVisibility(View.GONE);
            if (panelVisible) {
                // Both children are reversed here rather than the set, and panelVisible is cleared
                // only after the reverses start.
                cropAnimator.reverse();
                panelAnimator.reverse();
            }
            panelVisible = false;
        }

        cropView.setLineVisible(true);
        cropView.setDarkFilterEnable(true);
        cropView.setGestureEnable(true);
        cropView.setCropMode();
        cropView.setCropType(cropView.getCropType());
    }

    private void showFilterPanel() {
        // Thumbnails come from the current crop, so filter previews match the area that will be
        // saved.
        Bitmap bitmap = cropView.getCroppedBitmapWithFallback(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(IdResources.filterList);
        ((FilterListAdapter) recyclerView.getAdapter()).setItems(
                FilterManager.getInstance().getFilterItemsWithThumbnails(this, bitmap));
        findViewById(IdResources.cropButton).setSelected(false);

        findViewById(IdResources.stickerButton).setSelected(false);
        findViewById(IdResources.filterButton).setSelected(true);
        findViewById(IdResources.paintButton).setSelected(false);
        findViewById(IdResources.filterList).setVisibility(View.VISIBLE);
        findViewById(IdResources.stickerList).setVisibility(View.GONE);
        findViewById(IdResources.paintPanel).setVisibility(View.GONE);
        findViewById(IdResources.cropBar).setVisibility(View.GONE);

        cropView.setLineVisible(true);
        cropView.setDarkFilterEnable(true);
        cropView.setGestureEnable(false);
        cropView.setNoneMode();

        // Slides in only from the hidden state; when another panel is already up, only the visible
        // panel changes and nothing animates.
        if (!panelVisible) {
            animatorSet.start();
        }
        panelVisible = true;
    }

    private void showPaintPanel() {
        findViewById(IdResources.cropButton).setSelected(false);
        findViewById(IdResources.filterButton).setSelected(false);
        findViewById(IdResources.stickerButton).setSelected(false);
        findViewById(IdResources.paintButton).setSelected(true);
        findViewById(IdResources.filterList).setVisibility(View.GONE);
        findViewById(IdResources.stickerList).setVisibility(View.GONE);
        findViewById(IdResources.paintPanel).setVisibility(View.VISIBLE);
        findViewById(IdResources.cropBar).setVisibility(View.GONE);

        cropView.setLineVisible(true);
        cropView.setDarkFilterEnable(true);
        cropView.setGestureEnable(false);
        cropView.setPaintMode();
        ((SeekBar) findViewById(IdResources.paintSizeSeekBar)).setProgress(0);

        if (!panelVisible) {
            animatorSet.start();
        }
        panelVisible = true;
        // The paint tool always opens with the brush selected and BLUR style.
        onBrushClick();
    }

    /**
     * Closes any open panel, disables gestures, and passes the running rotation total to the view,
     * so successive clicks send -90, -180, -270 and so on.
     */
    private void rotateImage() {
        findViewById(IdResources.cropButton).setSelected(false);
        findViewById(IdResources.filterButton).setSelected(false);
        findViewById(IdResources.stickerButton).setSelected(false);
        findViewById(IdResources.paintButton).setSelected(false);
        findViewById(IdResources.filterList).setVisibility(View.GONE);
        findViewById(IdResources.stickerList).setVisibility(View.GONE);
        findViewById(IdResources.paintPanel).setVisibility(View.GONE);

        cropView.setLineVisible(true);
        cropView.setDarkFilterEnable(true);
        cropView.setGestureEnable(false);
        cropView.setNoneMode();

        if (panelVisible) {
            cropAnimator.reverse();
            panelAnimator.reverse();
        }

        rotation -= 90;
        cropView.setImageRotate(rotation);
        panelVisible = false;
    }

    private void showStickerPanel() {
        findViewById(IdResources.cropButton).setSelected(false);
        findViewById(IdResources.filterButton).setSelected(false);
        findViewById(IdResources.stickerButton).setSelected(true);
        findViewById(IdResources.paintButton).setSelected(false);
        findViewById(IdResources.filterList).setVisibility(View.GONE);
        findViewById(IdResources.stickerList).setVisibility(View.VISIBLE);
        findViewById(IdResources.paintPanel).setVisibility(View.GONE);
        findViewById(IdResources.cropBar).setVisibility(View.GONE);


        cropView.setLineVisible(true);
        cropView.setDarkFilterEnable(true);
        cropView.setGestureEnable(false);
        cropView.setStickerMode();

        if (!panelVisible) {
            animatorSet.start();
        }
        panelVisible = true;
    }

    /**
     * finish() does not stop onCreate, so each isFinishing check returns early before a failed
     * load can reach setContentView and view setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentData();
        if (isFinishing()) {
            return;
        }

        loadBitmap();
        if (isFinishing()) {
            return;
        }
        // Extras are read after loading; their defaults are 1024 output width, crop-only tools,
        // square crop and no crop bar.
        saveSize = getIntent().getIntExtra("savadpi", 1024);
        editTypes = getIntent().getIntExtra("edittype", 1);
        cropTypeIndex = getIntent().getIntExtra("cropType", 2);
        showCropBar = getIntent().getBooleanExtra("showCropBar", false);

        // The layout must be set before initViews, as every setup step looks up views by id.
        setContentView(LayoutIds.activityPhotoEditor);
        initViews();
        applyInitialState();
        setupAnimators();

        // With the crop bar on, the editor opens in the panel-visible state; animatorSet exists
        // here because setupAnimators has just run.
        if (showCropBar) {
            if (!panelVisible) {
                animatorSet.start();
            }
            panelVisible = true;
        }
    }

    private void readIntentData() {
        // A missing intent or data URI ends the activity, and onCreate then stops on its
        // isFinishing check.
        if (getIntent() == null || getIntent().getData() == null) {
            finishWithError();
            return;
        }

        String photoPath = UriUtils.getPathFromUri(this, getIntent().getData());
        // A null path means the URI did not map to a file, so loadBitmap decodes the URI itself
        // instead.
        if (photoPath == null) {

            hasPhotoFile = false;
        } else {
            hasPhotoFile = true;
            photoFile = new File(photoPath);
        }
    }

    private void loadBitmap() {
        // Reached only after readIntentData. Without a file, the data URI is decoded directly.
        int maxBitmapSize = getMaxBitmapSize();
        if (hasPhotoFile) {
            // EXIF rotation is read only in the file case; a bitmap decoded straight from the URI
            // is used as decoded.
            int rotate = BitmapUtils.readExifRotation(photoFile);

            // The same bound is passed for width and height, so with the default cap both sides
            // are limited by 1024.
            Bitmap origin = BitmapUtils.loadSampledBitmap(this, Uri.fromFile(photoFile), maxBitmapSize, maxBitmapSize);
            if (origin != null) {
                bitmap = BitmapUtils.rotate(origin, rotate);
            } else {
                finishWithError();
                return;
            }
        } else {
            bitmap = BitmapUtils.loadSampledBitmap(this, getIntent().getData(), maxBitmapSize, maxBitmapSize);
            if (bitmap == null) {
                finishWithError();
                return;
            }
        }
    }

    /**
     * The dialog's context is wrapped with the style from StyleIds, and the dialog can also be
     * dismissed by touch outside or back.
     */
    private void showExitDialog() {
        ContextThemeWrapper context = new ContextThemeWrapper(PhotoEditorActivity.this, StyleIds.styleIdFirst);
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(StringIds2.exitDialogMessage)
                .setTitle(StringIds2.exitDialogTitle)
                .setPositiveButton(getString(StringIds2.exitDialogConfirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes without setResult, so the caller gets a cancelled result.
                        PhotoEditorActivity.this.finish();
                    }
                })
                .setNegativeButton(StringIds2.exitDialogCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onSaved(Uri resultUri) {
        // Assumes showProgress has created the dialog, which the done button does before starting
        // the save.
        progressDialog.dismiss();
        Intent intent = new Intent();
        intent.setData(resultUri);
        // Returns the saved URI with RESULT_OK and the crop type that was in use, under the
        // cropType key.
        intent.putExtra("cropType", cropView.getCropType());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Callers must return after this, because finish() does not end the current method.
     */
    private void finishWithError() {
        Toast.makeText(PhotoEditorActivity.this, StringIds2.imageLoadFailed,
                Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are singletons reached through getInstance, so their release and clearing affect
        // every other user of them.
        FilterManager.getInstance().release();
        BitmapCache.getInstance().clear();
    }

    /**
     * The dialog is built once and reused on later saves; it cannot be cancelled, so it stays up
     * until onSaved.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(StringIds2.savingMessage));
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    /**
     * Called through the listener given to StickerAdapter in initStickerList.
     */
    @Override
    public void onStickerClick(StickerEntry sticker) {
        // Only the sticker's drawable id is taken from the selection here.
        CropView cropView = (CropView) findViewById(IdResources.cropView);
        cropView.addSticker(sticker.getResId());
    }
}
