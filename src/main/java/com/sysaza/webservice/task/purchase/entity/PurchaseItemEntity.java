/*
 * Describes one purchasable product as parsed by Gson from the item list reply, with only some
 * fields exposed through getters. The Play billing SkuDetails is not part of the JSON mapping and
 * is attached afterwards with setSkuDetails.
 */
package com.sysaza.webservice.task.purchase.entity;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseItemEntity implements Serializable {

  @SerializedName("currency") private String currency;
  /**
   * The JSON "subscription" value is read as an int, so a non-numeric value fails parsing.
   */
  @SerializedName("subscription") private int autoRenewingType;
  @SerializedName("points") private String points;
  @SerializedName("productName") private String productName;
  @SerializedName("productCode") private String productCode;
  @SerializedName("productType") private String productType;
  @SerializedName("extra") private String extra;
  @SerializedName("amount") private String amount;
  @SerializedName("amountUSD") private String amountUSD;
  @SerializedName("title") private String title;
  @SerializedName("url") private String webUrl;
  @SerializedName("titleColor") private String titleColor;

  /**
   * Stays null until setSkuDetails is called, so getSkuDetails returns null for an item that was
   * parsed but never matched.
   */
  private SkuDetails skuDetails;

  public void setSkuDetails(SkuDetails skuDetails) {
    this.skuDetails = skuDetails;
  }

  public int getAutoRenewingType() {
    return autoRenewingType;
  }

  public String getProductCode() {
    return productCode;
  }

  public String getProductName() {
    return productName;
  }

  public String getProductType() {
    return productType;
  }

  public SkuDetails getSkuDetails() {
    return skuDetails;
  }

  public String getTitle() {
    return title;
  }

  public String getWebUrl() {
    return webUrl;
  }

  public String getTitleColor() {
    return titleColor;
  }
}
