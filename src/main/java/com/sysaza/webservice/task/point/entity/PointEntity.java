/*
 * Carries the points count from a consume-points reply; Gson sets it by reflection and no getter
 * is defined.
 */
package com.sysaza.webservice.task.point.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PointEntity implements Serializable{

    @SerializedName("points")
    private int points;
}
