/*
 * Holds the raw resource ids of the four tone curves, so filter code reads them from one place.
 */
package lib.image;

/**
 * Raw tone-curve files (.acv) that the filters load.
 */
public final class CurveIds {
    public static final int skinCurve = R.raw.curve_skin;
    public static final int lomoCurve = R.raw.curve_lomo;
    public static final int japanStyleCurve = R.raw.curve_japan_style;
    public static final int oldCurve = R.raw.curve_old;
}
