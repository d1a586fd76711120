/*
 * Two fixed integer constants, exposed as public static final fields.
 */
package lib.image;

public final class StringIds {
    public static final int stringIdFirst = 2131623939;
    public static final int stringIdSecond = 2131623945;
}
