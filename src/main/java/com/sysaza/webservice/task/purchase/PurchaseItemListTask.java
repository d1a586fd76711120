/*
 * Asks the server for the purchasable items of one category and passes the parsed list data to a
 * callback. The category's string is sent as the "event" form field, and the base request posts it
 * to the in-app purchase URL. The reply is parsed into PurchaseItemListDataEntity through the
 * TypeToken in getResponseType. Transport failures go to onRequestError, and server replies go
 * through onSuccess.
 */
package com.sysaza.webservice.task.purchase;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.purchase.entity.PurchaseItemListDataEntity;

import java.lang.reflect.Type;

public class PurchaseItemListTask
    extends FormPostRequest<ResponseEntity<PurchaseItemListDataEntity>> {

  private final PurchaseItemListCallback callback;

  public PurchaseItemListTask(PurchaseItemListCallback callback, PurchaseType type) {
    this.callback = callback;

    // A null type fails here; otherwise, for example, POINTS sends event=points.
    addField("event", type.getType());
    setIgnoreCache(false);
  }

  @Override
  public String getUrl() {
    return WebServiceHostCenter.buildApiUrl("/pay/iap.php");
  }

  @Override public Type getResponseType() {
    return new TypeToken<ResponseEntity<PurchaseItemListDataEntity>>() {}.getType();
  }

  @Override
  public void onError(ErrorType errorType) {
    callback.onRequestError(errorType);
  }

  @Override
  public void onSuccess(ResponseEntity<PurchaseItemListDataEntity> entity) {

    // Only return code 1 counts as success here, so a reply with code 0 is reported through
    // onServerError, unlike in the checkout task.
    if (entity.getReturnCode() != 1) {
      callback.onServerError(entity.getReturnCode(), entity.getSysDesc());
      return;
    }

    PurchaseItemListDataEntity data = entity.getData();

    callback.onPurchaseItemListLoaded(data);
  }

  public interface PurchaseItemListCallback {

    void onRequestError(ErrorType errorType);

    void onServerError(int code, String msg);

    void onPurchaseItemListLoaded(PurchaseItemListDataEntity data);
  }

  public enum PurchaseType {
    /**
     * Each constant carries the exact string the server receives in the event field.
     */
    VIP("vip"), POINTS("points"), DISCOUNT_POINTS("discountPoints");

    private String type;

    PurchaseType(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }
  }
}
