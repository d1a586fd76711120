package com.sysaza.webservice;

import com.sysaza.session.SessionPrefs;
import com.sysaza.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains the source codes that builds the headers.
 * The headers include VERSION, PHONEIMEI, USER-AGENT, LOGINTOKEN, LOCALE, TIMEZONE and PACKAGENAME.
 */
public class RequestHeaders {

    /**
     * Get headers which contains common information of a device.
     *
     * @return common headers
     */
    public static Map<String, String> getCommonHeaders() {
        // A new map is built on each call, and values are read at that moment, including the
        // current login token.
        Map<String, String> headers = new HashMap<>();
        headers.put("VERSION", DeviceInfo.getAppVersion());
        headers.put("PHONEIMEI", DeviceInfo.getDeviceId());
        headers.put("LOGINTOKEN", SessionPrefs.getInstance().getLoginToken());
        headers.put("USER-AGENT", DeviceInfo.getUserAgent());
        headers.put("LOCALE", DeviceInfo.getLocale());
        headers.put("TIMEZONE", DeviceInfo.getTimeZoneOffset());
        // This is a fixed value, not read from the device.
        headers.put("PACKAGENAME", "SampleApp");
        return headers;
    }

    /**
     * @return common headers (without USER-AGENT and PACKAGENAME)
     */
    public static Map<String, String> getLoginHeaders() {
        // Same as the common headers minus USER-AGENT and PACKAGENAME, so keep the shared keys in
        // step with getCommonHeaders.
        Map<String, String> headers = new HashMap<>();
        headers.put("VERSION", DeviceInfo.getAppVersion());
        headers.put("PHONEIMEI", DeviceInfo.getDeviceId());
        headers.put("LOGINTOKEN", SessionPrefs.getInstance().getLoginToken());
        headers.put("LOCALE", DeviceInfo.getLocale());
        headers.put("TIMEZONE", DeviceInfo.getTimeZoneOffset());
        return headers;
    }
}
