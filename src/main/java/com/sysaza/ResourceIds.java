/*
 * Holds a single raw resource id in a public static array.
 */
package com.sysaza;

public final class ResourceIds {
    public static final int[] ids = new int[]{2130969025};
}
