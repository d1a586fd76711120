/*
 * Turns millisecond timestamps and durations into display text. The relative formatters subtract
 * the timestamp from the current clock and pick a localized resource string by minute, hour and
 * day thresholds, replacing its ## placeholder with the count. formatDate formats with Locale.US
 * in the default time zone. The duration helpers split elapsed milliseconds into zero-padded hour,
 * minute and second fields.
 */
package com.sysaza.util;

import android.content.Context;

import com.hni.peach.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
	public static String formatLastOnline(Context context, long timeStampMillSecs) {
		String result = "";
		// A timestamp in the future gives a negative diff, which falls into the first branch.
		long diff = System.currentTimeMillis() - timeStampMillSecs;
		int temp;

		if (diff < 60000) {
            result = context.getString(R.string.peach_string00000257) + " " + context.getString(R.string.peach_string00000219);

		} else if (diff < 3600000) {
			// Whole minutes, truncated: 150000 ms gives 2.
			temp = (int) (diff / 60000);

			result = context.getString(R.string.peach_string00000257) + " " + context.getString(R.string.peach_string00000222).replace("##", String.valueOf(temp));
		}
		else if (diff < 86400000) {
			temp = (int) (diff / 3600000);

            result = context.getString(R.string.peach_string00000257) + " " + context.getString(R.string.peach_string00000220).replace("##", String.valueOf(temp));
		} else {
			// From 24 hours on, one fixed string is used with no count.
			result = context.getString(R.string.peach_string00000439);
		}

		return (result);
	}

	/**
	 * Convert time to specific format
	 */
    public static String formatDate(String formatString, long timeStampMillSecs) {
        SimpleDateFormat timeFormat = new SimpleDateFormat(formatString, Locale.US);

        return (timeFormat.format(new Date(timeStampMillSecs)));
	}

	public static String format(String formatString, long timeStampMillSecs) {
		return formatDate(formatString, timeStampMillSecs);
	}

	public static int daysSince(long timeStampMillSecs) {
		// Truncates toward zero, so a time 36 hours ago gives 1, and a future time less than a day
		// ahead gives 0.
		return (int) ((System.currentTimeMillis() - timeStampMillSecs) / 86400000);
	}

	public static String formatTimeAgoShort(Context context, long timeStampMillSecs) {
		String result = "";
		long diff = System.currentTimeMillis() - timeStampMillSecs;
		int temp;

		if (diff < 60000) {
			result = context.getString(R.string.peach_string00000219);
		} else if (diff < 3600000) {
			temp = (int) (diff / 60000);
			result = context.getString(R.string.peach_string00000222).replace("##", String.valueOf(temp));
		} else if (diff < 86400000) {
			temp = (int) (diff / 3600000);
			result = context.getString(R.string.peach_string00000220).replace("##", String.valueOf(temp));
		} else {
			// Whole days, truncated: 90 hours gives 3.
			temp = (int) (diff / 86400000);

			// Beyond 31 whole days the calendar date is shown instead. Exactly 31 days still uses
			// the count string.
			if (temp > 31) {
                result = formatDate("yyyy/MM/dd", timeStampMillSecs);
			} else {
				result = context.getString(R.string.peach_string00000221).replace("##", String.valueOf(temp));
			}
		}

		return (result);
	}

	public static String formatDuration(long elapsedTime) {
		// Works in whole seconds. 3725000 ms gives 3725 s, which splits into 1 hour, 2 minutes and
		// 5 seconds and prints as 01:02:05.
		elapsedTime = elapsedTime / 1000;
		long hours = elapsedTime / 3600;
		String hour = "";
		// Padding adds at most one zero, so 100 or more hours prints with three or more digits.
		if (hours < 10) {
			hour = "0" + String.valueOf(hours);
		} else {
			hour = String.valueOf(hours);
		}

		elapsedTime = elapsedTime - (hours * 3600);
		long minutes = elapsedTime / 60;
		String minute = "";
		if (minutes < 10) {
			minute = "0" + String.valueOf(minutes);
		} else {
			minute = String.valueOf(minutes);
		}

		elapsedTime = elapsedTime - (minutes * 60);
		String second = "";
		if (elapsedTime < 10) {
			second = "0" + String.valueOf(elapsedTime);
		} else {
			second = String.valueOf(elapsedTime);
		}

		return (hour + ":" + minute + ":" + second);
	}

	public static String formatCountDown(long elapsedTime) {
		return formatDuration(elapsedTime);
	}

	public static String formatHours(long elapsedTime) {
		elapsedTime = elapsedTime / 1000;
		long hours = elapsedTime / 3600;
		String hour = "";
		if (hours < 10) {
			hour = "0" + String.valueOf(hours);
		} else {
			hour = String.valueOf(hours);
		}

		return (hour);
	}

	/**
	 * Repeats the split done by formatDuration and returns only the minute field, 00 to 59.
	 */
	public static String formatMinutes(long elapsedTime) {
		elapsedTime = elapsedTime / 1000;
		long hours = elapsedTime / 3600;
		elapsedTime = elapsedTime - (hours * 3600);
		long minutes = elapsedTime / 60;
		String minute = "";
		if (minutes < 10) {
			minute = "0" + String.valueOf(minutes);
		} else {
			minute = String.valueOf(minutes);
		}

		return (minute);
	}

	/**
	 * Repeats the same split and returns only the seconds field, 00 to 59.
	 */
	public static String formatSeconds(long elapsedTime) {
		elapsedTime = elapsedTime / 1000;
		long hours = elapsedTime / 3600;
		elapsedTime = elapsedTime - (hours * 3600);
		long minutes = elapsedTime / 60;
		elapsedTime = elapsedTime - (minutes * 60);
		String second = "";
		if (elapsedTime < 10) {
			second = "0" + String.valueOf(elapsedTime);
		} else {
			second = String.valueOf(elapsedTime);
		}

		return (second);
	}
}
