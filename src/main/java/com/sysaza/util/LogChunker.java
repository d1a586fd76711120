/*
 * Splits a long string into 2000-character pieces for Log.e. For 4500 characters it logs tag0 and
 * tag1 with full pieces, then the last 500 under the plain tag, stopping after 100 numbered
 * pieces.
 */
package com.sysaza.util;

import android.util.Log;

public class LogChunker {
	public static void logLong(String tag, String longstr) {
		int len = longstr.length();
		int startindex = 0;
		int endindex = 2000;
		int num = 0;
		do
		{
			if (len > endindex)
			{
				Log.e(tag + num, longstr.substring(startindex, endindex));
				startindex += 2000;
				endindex += 2000;
				num++;
			}
			else
			{
				Log.e(tag, longstr.substring(startindex, len));
				break;
			}
		}while (num < 100);
	}
}
