/*
 * Maps the editors' texts to R.string ids: the exit dialog's title, message and buttons, the
 * load-failure and saving messages, the crop title and the filter labels.
 */
package lib.image;

/**
 * Texts of the editor screens and the filter labels.
 */
public final class StringIds2 {
    /**
     * The four parts of the dialog shown when leaving the photo editor.
     */
    public static final int exitDialogTitle = R.string.photo_editor_exit_title;
    public static final int exitDialogMessage = R.string.photo_editor_exit_message;
    public static final int exitDialogConfirm = R.string.photo_editor_exit_confirm;
    public static final int exitDialogCancel = R.string.photo_editor_exit_cancel;
    public static final int imageLoadFailed = R.string.photo_editor_image_load_failed;
    public static final int savingMessage = R.string.photo_editor_saving;
    public static final int cropTitle = R.string.crop_activity_title;
    /**
     * One label per filter, with names matching the four curves in CurveIds; noneLabel names the
     * choice without a curve.
     */
    public static final int noneLabel = R.string.filter_none;
    public static final int skinLabel = R.string.filter_skin;
    public static final int lomoLabel = R.string.filter_lomo;
    public static final int japanStyleLabel = R.string.filter_japan_style;
    public static final int oldLabel = R.string.filter_old;
}
