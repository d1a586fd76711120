/*
 * Holds the text, colours and link of one promotion button, read by Gson from the reply's
 * "promotionBtn" list.
 */
package com.sysaza.webservice.task.purchase.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchasePromotionItemEntity implements Serializable {
  @SerializedName("title") private String title;
  @SerializedName("btnTitle") private String btnTitle;
  @SerializedName("url") private String url;
  @SerializedName("btnText") private String btnText;
  @SerializedName("btnTitleColor") private String btnTitleColor;
  @SerializedName("titleColor") private String titleColor;
  /**
   * The JSON key is all lower case, "backgroundcolor", so that spelling must be kept to parse it.
   */
  @SerializedName("backgroundcolor") private String[] backgroundColorList;

  /**
   * Returns the stored array itself, so a caller that changes its elements changes this entity.
   */
  public String[] getBackgroundColorList() {
    return backgroundColorList;
  }

  public String getBtnText() {
    return btnText;
  }

  public String getBtnTitle() {
    return btnTitle;
  }

  public String getBtnTitleColor() {
    return btnTitleColor;
  }

  public String getTitle() {
    return title;
  }

  public String getTitleColor() {
    return titleColor;
  }

  public String getUrl() {
    return url;
  }
}
