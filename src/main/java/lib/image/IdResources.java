/*
 * Gathers the R.id values that the photo editor, the crop screen and their list item adapters look
 * up, as static ints in one class. Each field is assigned straight from R.id, so a view id that
 * disappears from the resources stops this class from compiling instead of failing at lookup.
 */
package lib.image;

/**
 * View and menu ids looked up by the editor screens and their list adapters. The crop view and
 * the rotate button have the same ids in both editor layouts.
 */
public final class IdResources {
    public static final int cropView = R.id.gesture_crop;
    public static final int rotateButton = R.id.imageEditor_rotateButton;
    /**
     * The photo editor's crop controls: the mode button, the square, horizontal and vertical
     * choices, and the bar they sit in.
     */
    public static final int cropButton = R.id.activityPhotoEditor_cropButton;
    public static final int cropSquareButton = R.id.activityPhotoEditor_cropSquareButton;
    public static final int cropHorizontalButton = R.id.activityPhotoEditor_cropHorizontalButton;
    public static final int cropVerticalButton = R.id.activityPhotoEditor_cropVerticalButton;
    public static final int cropBar = R.id.activityPhotoEditor_cropBar;
    public static final int filterButton = R.id.activityPhotoEditor_filterButton;
    public static final int filterList = R.id.filter_list;
    public static final int stickerButton = R.id.activityPhotoEditor_stickerButton;
    public static final int stickerList = R.id.activityPhotoEditor_stickerList;
    public static final int paintButton = R.id.activityPhotoEditor_paintButton;
    /**
     * Paint tools of the photo editor: the panel, the brush and eraser toggles, and the size seek
     * bar with its text.
     */
    public static final int paintPanel = R.id.paint_layout;
    public static final int brushButton = R.id.activityPhotoEditor_brushButton;
    public static final int eraserButton = R.id.activityPhotoEditor_eraserButton;
    public static final int paintSizeSeekBar = R.id.activityPhotoEditor_paintSizeSeekBar;
    public static final int paintSizeText = R.id.activityPhotoEditor_paintSizeText;
    /**
     * The done id has no screen prefix like its neighbours; the toolbar and the save item belong
     * to the crop screen and its menu.
     */
    public static final int doneButton = R.id.action_done;
    public static final int backButton = R.id.activityPhotoEditor_backButton;
    public static final int toolbar = R.id.activityCrop_toolbar;
    public static final int saveItem = R.id.cropMenu_saveItem;
    /**
     * Looked up inside each filter list item view rather than in the activity's own layout.
     */
    public static final int button = R.id.adapterFilterItem_button;
    public static final int label = R.id.adapterFilterItem_label;
    public static final int thumbnail = R.id.adapterFilterItem_thumbnail;
    /**
     * The sticker list item's image and the area that takes its tap.
     */
    public static final int stickerImage = R.id.adapterStickerItem_stickerImage;
    public static final int stickerClickArea = R.id.adapterStickerItem_clickArea;
}
