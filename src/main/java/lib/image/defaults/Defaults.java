/*
 * Shares one zero-length int array so callers need not allocate empty arrays.
 */
package lib.image.defaults;

public class Defaults {
	public static int[] emptyInts = new int[0];
}
