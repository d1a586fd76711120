/*
 * Gson fills both strings from the key and value fields of an answer; either stays null when its
 * field is absent.
 */
package com.sysaza.webservice.task.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One key and its display text, e.g. a report type.
 */
public class KeyValueEntity implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
