/*
 * Sends a Google Play purchase to the server as a form POST and reports the outcome to a callback.
 * The constructor copies the purchase's original JSON and signature into form fields. The base
 * request class posts them to the checkout URL, then calls either onError or onSuccess. The
 * purchase is kept so that every success-side callback receives the same object the task was built
 * with.
 */
package com.sysaza.webservice.task.purchase;

import com.android.billingclient.api.Purchase;
import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class GooglePlayCheckoutTask extends FormPostRequest<ResponseEntity<Void>> {

  /**
   * Receives every outcome; a null callback fails only when the reply arrives.
   */
  private GooglePlayCheckoutCallback callback;
  private Purchase purchase;

  public GooglePlayCheckoutTask(GooglePlayCheckoutCallback callback, Purchase purchase) {
    this.callback = callback;
    this.purchase = purchase;

    // The purchase is read here, so a null purchase fails in the constructor rather than when the
    // request runs.
    addField("gD", purchase.getOriginalJson());
    addField("gS", purchase.getSignature());
    setIgnoreCache(false);
  }

  @Override public String getUrl() {
    return WebServiceHostCenter.buildApiUrl("/pay/gpCheckout.php");
  }

  @Override public Type getResponseType() {
    return new TypeToken<ResponseEntity<Void>>() {}.getType();
  }

  @Override public void onError(ErrorType errorType) {
    callback.onRequestError(errorType);
  }

  @Override public void onSuccess(ResponseEntity<Void> entity) {

    // Codes 0 and 1 are both treated as outcomes for the purchase and reported through separate
    // callbacks; any other code, such as 2, goes to onServerError with the server's description.
    switch (entity.getReturnCode()) {
      case 0: {
        callback.onPurchaseSuccess(purchase);
        break;
      }
      case 1: {
        callback.onPurchaseVerified(purchase);
        break;
      }
      default: {
        callback.onServerError(entity.getReturnCode(), entity.getSysDesc());
        break;
      }
    }
  }

  public interface GooglePlayCheckoutCallback {
    void onRequestError(ErrorType errorType);

    void onServerError(int code, String msg);

    void onPurchaseSuccess(Purchase purchase);

    void onPurchaseVerified(Purchase purchase);
  }
}
