/*
 * One entry of a profile's privatePic list: a feed id and a picture string from JSON. Only the
 * picture can be read or replaced.
 */
package com.sysaza.webservice.task.profile.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrivatePicEntity implements Serializable{

    @SerializedName("feedId")
    private String feedId;
    @SerializedName("pic")
    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
