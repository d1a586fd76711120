/*
 * Gathers the layout ids the editors inflate: the photo editor and crop screens, and the filter
 * and sticker list rows.
 */
package lib.image;

/**
 * Layouts of the editor screens and their list items.
 */
public final class LayoutIds {
    public static final int activityPhotoEditor = R.layout.activity_photo_editor;
    public static final int cropActivity = R.layout.activity_crop;
    public static final int filterItem = R.layout.adapter_filter_item;
    public static final int stickerItem = R.layout.adapter_sticker_item;
}
