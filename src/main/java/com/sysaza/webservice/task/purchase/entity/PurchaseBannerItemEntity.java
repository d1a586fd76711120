/*
 * Holds a picture URL, title and description that Gson reads from the "pic", "title" and
 * "description" keys, and it exposes no accessors.
 */
package com.sysaza.webservice.task.purchase.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseBannerItemEntity implements Serializable {
  @SerializedName("pic") private String iconUrl;
  @SerializedName("title") private String title;
  @SerializedName("description") private String description;
}
