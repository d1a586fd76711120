/*
 * Nested stickers object inside PayPointEntity, with two integer amounts under the keys c1 and d1,
 * set only by Gson.
 */
package com.sysaza.webservice.task.point.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StickersPayPointEntity implements Serializable {

    @SerializedName("c1")
    private int c1;
    @SerializedName("d1")
    private int d1;
}
