/*
 * One tag as Gson reads it from JSON: its text, a list of color strings and an icon URL, each left
 * null when its key is absent; there are no setters.
 */
package com.sysaza.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagEntity {

    @SerializedName("text")
    private String text;

    @SerializedName("colors")
    private List<String> colors;

    @SerializedName("iconUrl")
    private String iconUrl;

    public List<String> getColors() {
        return colors;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getText() {
        return text;
    }
}
