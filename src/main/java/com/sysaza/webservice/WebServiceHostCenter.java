/*
 * Chooses service base addresses from the host type stored in AppPreferences and appends paths to
 * them. Each call reads the preference again, so a changed setting applies to the next URL built.
 */
package com.sysaza.webservice;

import com.sysaza.session.AppPreferences;
import com.sysaza.util.StringUtils;

/**
 * This class stores the host URLs of the web services.
 * And it provides methods to build the full URL.
 */
public class WebServiceHostCenter {

    public enum HostType {
        DEVELOP("Develop"),
        TEST("Test"),
        PRODUCTION("Production");

        private String hostTypeString;

        HostType(String hostTypeString) {
            this.hostTypeString = hostTypeString;
        }

        /**
         * Matches the display string ignoring case, so "production" gives PRODUCTION; no match
         * gives null.
         */
        public static HostType getHostType(String type) {
            for (HostType h : values()) {
                if (StringUtils.isEqualIgnoreCase(h.getHostTypeString(), type)) {
                    return h;
                }
            }
            return null;
        }

        public String getHostTypeString() {
            return hostTypeString;
        }

    }

    public static String getNodeUrl(){
        HostType hostType = AppPreferences.getInstance().getHostType();
        // Develop and any other value fall to the development host, while test and production
        // share one node host.
        switch(hostType){
            case DEVELOP:
            default:
                return "https://devnode.service.example";
            case PRODUCTION:
            case TEST:
                return "https://node.service.example";
        }
    }

    public static String buildNodeUrl(String url) {
        return getNodeUrl() + url;
    }

    public static String getPrivacyPolicyUrl(){
        return getApiUrl() + "/rules/privacy_policy.php";
    }

    public static String getApiUrl(){
        HostType hostType = AppPreferences.getInstance().getHostType();
        switch(hostType){
            case DEVELOP:
            default:
                return "https://apidev.service.example";
            case PRODUCTION:
                return "https://api.service.example";
            case TEST:
                return "https://api0.service.example";
        }
    }

    /**
     * Appends the path with no separator, so the path should begin with a slash: /user/info yields
     * the API base followed by /user/info.
     */
    public static String buildApiUrl(String url) {
        return getApiUrl() + url;
    }

    public static String getTermsOfServiceUrl(){
        return getApiUrl() + "/rules/terms_of_service.php";
    }
}
