/*
 * Reply body of a profile edit, holding one profileComplete integer that Gson fills; it has no
 * accessor.
 */
package com.sysaza.webservice.task.profile.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EditProfileEntity implements Serializable {

    @SerializedName("profileComplete")
    private int profileComplete;
}
