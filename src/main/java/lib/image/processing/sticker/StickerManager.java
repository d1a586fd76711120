/*
 * Lazily created singleton holding five sticker id groups, all built empty by init, along with
 * bitmap lists. reset clears whichever bitmap lists exist and drops the instance, so the next
 * getInstance call builds a fresh one. StickerType lists the sticker categories, each with a
 * display name string.
 */
package lib.image.processing.sticker;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public final class StickerManager
{

    private static StickerManager instance;
    private List<List<Integer>> idGroups;
    private List<List<Bitmap>> bitmapGroups;
    private List<Bitmap> bitmaps;

    private void clearBitmaps()
    {
        if (bitmaps != null)
        {
            bitmaps.clear();
        }
    }

    private void clearBitmapGroups()
    {
        if (bitmapGroups != null)
        {
            bitmapGroups.clear();
        }
    }

    private List<Integer> createFirstIdGroup()
    {
        return new ArrayList<>();
    }

    private List<Integer> createFourthIdGroup()
    {
        return new ArrayList<>();
    }

    private List<Integer> createSecondIdGroup()
    {
        return new ArrayList<>();
    }

    private List<Integer> createFifthIdGroup()
    {
        return new ArrayList<>();
    }

    private List<Integer> createThirdIdGroup()
    {
        return new ArrayList<>();
    }

    private void init()
    {
        initIdGroups();
        initEmptyList();
    }

    private void initEmptyList()
    {
        new ArrayList<Bitmap>();
    }

    /**
     * Groups are added in a fixed order, so a group's list index, 0 to 4, identifies it.
     */
    private void initIdGroups()
    {
        idGroups = new ArrayList<>();

        idGroups.add(createFirstIdGroup());

        idGroups.add(createSecondIdGroup());

        idGroups.add(createThirdIdGroup());

        idGroups.add(createFourthIdGroup());

        idGroups.add(createFifthIdGroup());
    }

    /**
     * Creates the instance on first use. After reset, the next call creates a new instance with
     * fresh empty id groups.
     */
    public static StickerManager getInstance()
    {
        if (instance == null)
            instance = new StickerManager();
        return instance;
    }

    /**
     * Clearing happens before the instance is dropped, so code still holding the old reference
     * sees that object with its lists emptied.
     */
    public void reset()
    {
        clearBitmapGroups();
        clearBitmaps();
        instance = null;
    }

    private StickerManager()
    {
        init();
    }

    public static enum StickerType
    {
        NORMAL("一般"), ACCESSORY("飾品"), GLASSES("鏡框"), NOSE("鼻子"), BEARD("鬍子"), MOUTH("嘴巴");

        private String stickerCategoryName;

        private StickerType(String stickerCategoryName)
        {
            this.stickerCategoryName = stickerCategoryName;
        }

        public String getStickerCategoryName()
        {
            return stickerCategoryName;
        }
    }
}
