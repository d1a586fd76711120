/*
 * Serializable record of one API call: app name, method, URL, posted text, response text, status
 * code and timestamp. OkHttpWorker fills it in, and ApiDebugBroadcaster converts it to JSON. It
 * has no getters; Gson reads the private fields directly, so the field names become the JSON keys.
 */
package com.sysaza.webservice.debug;

import java.io.Serializable;

public class APIDebugDataEntity implements Serializable {
    private String appName;
    private String httpMethod;
    private String urlString;
    private String postString;
    private String jsonString;
    private int responseCode;
    private long time;
    private boolean isUnfoldedList;

    public APIDebugDataEntity(String appName) {
        this.appName = appName;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setPostString(String postString) {
        this.postString = postString;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }
}
