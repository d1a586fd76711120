/*
 * Two fixed integer constants, exposed as public static final fields.
 */
package lib.image;

public final class ColorIds {
    public static final int colorFirst = 2131099885;
    public static final int colorSecond = 2131099909;
}
