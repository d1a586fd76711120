/*
 * One integer style id, used as the exit dialog's theme.
 */
package lib.image;

public final class StyleIds {
    public static final int styleIdFirst = 2131951618;
}
