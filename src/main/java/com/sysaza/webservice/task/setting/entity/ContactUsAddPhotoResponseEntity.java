/*
 * Adds a photo URL, read by Gson from the "contactPic" key, to the raw ResponseEntity type.
 */
package com.sysaza.webservice.task.setting.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.ResponseEntity;

public class ContactUsAddPhotoResponseEntity extends ResponseEntity {
  @SerializedName("contactPic") private String photoUrl;

  public String getPhotoUrl() {
    return photoUrl;
  }
}
