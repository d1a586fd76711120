package lib.image;

/**
 * Aliases of generated R ids, so they track resource regeneration.
 */
public final class ViewIds {
    public static final int viewIdFirst = R.id.action_done;
    public static final int viewIdSecond = R.id.filter_list;
    public static final int viewIdThird = R.id.gesture_crop;
    public static final int viewIdFourth = R.id.paint_layout;
}
