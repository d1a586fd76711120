/*
 * Holds one tag label with its apiType string and a selection flag. It has no @SerializedName keys
 * and takes its values in the constructor; only the selection flag can change afterwards, through
 * setSelect.
 */
package com.sysaza.webservice.task.like.entity;

import java.io.Serializable;

public class FeaturedUserTagEntity implements Serializable {

    private String tag;
    private String apiType;
    private boolean isSelect;

    public FeaturedUserTagEntity(String tag, String apiType, boolean isSelect) {
        this.tag = tag;
        this.apiType = apiType;
        this.isSelect = isSelect;
    }

    public String getApiType() {
        return apiType;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
