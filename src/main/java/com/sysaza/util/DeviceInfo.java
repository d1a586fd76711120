/*
 * Static helpers that describe the device and the app: a device identifier, locale and time-zone
 * strings, a user-agent string, and foreground and screen checks. getDeviceId is the one stateful
 * path. It reads a cached id from AppPreferences, and only when that is empty does it ask
 * getWifiMacAddress, then saves the result back so later calls return the same value.
 * getWifiMacAddress uses WifiManager before Android M and getNetworkMacAddress from M on. The
 * other methods read platform state on each call and keep nothing.
 */
package com.sysaza.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

import com.sysaza.session.AppPreferences;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfo {
	public static String getDeviceId() {
		 String deviceId = AppPreferences.getInstance().getImei();
		 if (StringUtils.isEmpty(deviceId)) {
			 String macAddress = getWifiMacAddress();

			 // A missing address, or the fixed fallback that getNetworkMacAddress returns, is
			 // replaced by a random UUID. Because the id is saved at once, later calls see the
			 // same UUID.
			 if (StringUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equalsIgnoreCase(macAddress)) {
				 UUID uuid = UUID.randomUUID();
				 macAddress = uuid.toString();
			 }

			 deviceId = macAddress;

			 AppPreferences.getInstance().setImei(deviceId);
		 }

		 return (deviceId);
	}

	private static String getWifiMacAddress()
	{
		String wifiMacAddress = "";

		// Before M, the address comes from the connected Wi-Fi info, and only when a context is
		// set. From M on, or when the context is missing, the interface scan is used instead.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) &&
				(AppPreferences.getInstance().getContext() != null) &&
				(AppPreferences.getInstance().getContext().getApplicationContext() != null)) {
			WifiManager wifiManager = (WifiManager) AppPreferences.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					wifiMacAddress = wifiInfo.getMacAddress();
				}
			}
		}
		else {
			wifiMacAddress = getNetworkMacAddress();
		}

		return wifiMacAddress;
	}

	private static String getNetworkMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

			for (NetworkInterface ni : interfaces) {
				// Only the interface named wlan0 is read. If none exists, the loop ends and the
				// fixed fallback is returned.
				if (!ni.getName().equalsIgnoreCase("wlan0") ) continue;
				byte[] macBytes = ni.getHardwareAddress();
				if (macBytes == null) {
					return "02:00:00:00:00:00";
				}

				StringBuilder macAddressBuilder = new StringBuilder();
				for (byte macByte : macBytes) {
					// Masking with 0xFF turns the signed byte into 0..255. toHexString adds no
					// leading zero, so bytes 0x0A and 0xFF give a:ff rather than 0a:ff.
					int tempInt = (macByte & 0xFF);
					macAddressBuilder.append(Integer.toHexString(tempInt)).append(":");
				}

				int lengthInt = macAddressBuilder.length();
				// Drops the trailing colon. A zero-length hardware address leaves the builder
				// empty and yields an empty string, which getDeviceId then replaces with a UUID.
				if (lengthInt > 0) {
					macAddressBuilder.deleteCharAt(lengthInt - 1);
				}

				return macAddressBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "02:00:00:00:00:00";
	}

	public static String getLocale() 
	{ 
		Locale locale = Locale.getDefault();
	    String localString = locale.getLanguage() + "_" + locale.getCountry();

		// in_ID is rewritten to id_ID before the English check runs.
		if (localString.equalsIgnoreCase("in_ID")) {
			localString = "id_ID";
		}

		// contains matches anywhere in the language_country string, so en_GB and en_IN both become
		// en_US.
		if (localString.contains("en")) {
			localString = "en_US";
		}

		return (localString);
	}

	public static String getAppVersion()
	{
		String result = "1.5.2";

		return (result);
	}

	public static String getTimeZoneOffset() {
		if (TimeZone.getDefault() == null) {
			return ("");
		}

		// Raw offset in seconds, without daylight saving. UTC+8 gives 28800 and UTC-5 gives
		// -18000.
		return (String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));
	}

	public static String getUserAgent() {
		// Slash-separated name:value pairs for the app version, OS release, normalized locale,
		// device model and build id.
		String userAgent = "Peach:" + getAppVersion() + "/" +
						   "Android:" + Build.VERSION.RELEASE + "/" +
						   "Locale:" + getLocale() + "/" +
						   "BuildModel:" + Build.MODEL + "/" +
						   "BuildID:" + Build.ID;

		return (userAgent);
	}

	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo appInfo : appProcesses) {
			// A match needs both the package's own process name and foreground importance. A null
			// process list returns false.
			if (appInfo.processName.equalsIgnoreCase(context.getPackageName()) && appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return powerManager.isInteractive();
	}

    /**
     * Whether the device model contains "SM-T" or equals one of the listed models.
     */
    public static boolean isLegacyDevice()
    {
        String deviceModel = Build.MODEL;

        // contains is case-sensitive, while the listed models are compared ignoring case.
        return deviceModel.contains("SM-T")
                || StringUtils.isEqualIgnoreCase(deviceModel, "SM-J415DS")
                || StringUtils.isEqualIgnoreCase(deviceModel, "SM-J415F")
                || StringUtils.isEqualIgnoreCase(deviceModel, "SM-J415FN")
                || StringUtils.isEqualIgnoreCase(deviceModel, "SM-J415G")
                || StringUtils.isEqualIgnoreCase(deviceModel, "SM-J415GN")
                || StringUtils.isEqualIgnoreCase(deviceModel, "SM-J610DS")
                || StringUtils.isEqualIgnoreCase(deviceModel, "SM-J610F")
                || StringUtils.isEqualIgnoreCase(deviceModel, "SM-J610FN")
                || StringUtils.isEqualIgnoreCase(deviceModel, "SM-J610G")
                || StringUtils.isEqualIgnoreCase(deviceModel, "SM-J610GN")
                || StringUtils.isEqualIgnoreCase(deviceModel, "LM-X220");
    }

}
