package lib.image;

/**
 * Gives other names to generated resource ids: four R.id view ids and two R.drawable ids, as
 * static constants.
 */
public final class ViewIds {
    public static final int viewIdFirst = R.id.action_done;
    public static final int viewIdSecond = R.id.filter_list;
    public static final int viewIdThird = R.id.gesture_crop;
    public static final int viewIdFourth = R.id.paint_layout;
    public static final int svg_cross_red_round = R.drawable.svg_cross_red_round;
    public static final int rotateIcon = R.drawable.ic_sticker_rotate;
}
