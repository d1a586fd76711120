/*
 * Holds one sticker's drawable id, name, category and list position, all set once by the
 * constructor; only the drawable id is read back, by both getResId and getAlpha.
 */
package lib.image.processing.sticker;

/**
 * One entry of the sticker list: drawable id, name, category and list index. It is the item a
 * sticker tap hands to the listener.
 */
public class StickerEntry
{
    private int resId;
    private String name;
    private StickerManager.StickerType type;
    private int index;

    /**
     * Stores the arguments as given, with no null or range checks.
     */
    public StickerEntry(int resId, String name, StickerManager.StickerType type, int index)
    {
        this.resId = resId;
        this.name = name;
        this.type = type;
        this.index = index;
    }

    public int getResId()
    {
        return resId;
    }

    /**
     * The drawable id of the sticker, which the editor adds to the image.
     */
    public int getAlpha()
    {
        return resId;
    }
}
