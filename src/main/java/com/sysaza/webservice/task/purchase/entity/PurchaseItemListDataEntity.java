/*
 * Wraps the two lists in an item list reply: products under "iapPoints" and promotion buttons
 * under "promotionBtn".
 */
package com.sysaza.webservice.task.purchase.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PurchaseItemListDataEntity implements Serializable {

  /**
   * Gson leaves a list null when its key is missing, so callers may get null rather than an empty
   * list.
   */
  @SerializedName("iapPoints") private List<PurchaseItemEntity> purchaseItemEntityList;
  @SerializedName("promotionBtn")
  private List<PurchasePromotionItemEntity> purchasePromotionItemEntityList;

  public List<PurchaseItemEntity> getPurchaseItemEntityList() {
    return purchaseItemEntityList;
  }

  public List<PurchasePromotionItemEntity> getPurchasePromotionItemEntityList() {
    return purchasePromotionItemEntityList;
  }
}
