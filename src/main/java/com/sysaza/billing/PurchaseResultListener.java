/*
 * Receives the server's verdict on a purchase sent by BillingManager.submitPurchase and then
 * finishes the purchase with Play: in-app purchases are consumed and subscriptions acknowledged.
 * The submitPurchase arguments are kept as package-visible fields so both retry listeners can
 * resubmit the identical purchase. Error dialogs appear only when both callback and context are
 * non-null. Restore submissions pass no callback, so their errors produce no dialog.
 */
package com.sysaza.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.hni.peach.R;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.ErrorHandler;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.purchase.GooglePlayCheckoutTask;

class PurchaseResultListener implements GooglePlayCheckoutTask.GooglePlayCheckoutCallback {

    final Context context;
    final String purchaseType;
    final BillingManager.PurchaseCallback callback;
    final Purchase purchase;

    PurchaseResultListener(Context context, String pt, BillingManager.PurchaseCallback callback, Purchase purchase) {
        this.context = context;
        this.purchaseType = pt;
        this.callback = callback;
        this.purchase = purchase;
    }

    @Override
    public void onRequestError(ErrorType errorType) {
        // The dialog is not cancelable, and its only button retries through
        // ErrorRetryClickListener.
        if (callback != null && context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.peach_string00000242);
            builder.setMessage(R.string.peach_string00000190);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.peach_string00000188
                    , new ErrorRetryClickListener(this));
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.onPurchaseFailed();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onPurchaseVerified(Purchase purchase) {
        // Unlike onPurchaseSuccess, verification also shows a toast and broadcasts the init task
        // before finishing the purchase.
        Toast.makeText(context, R.string.peach_string00000241, Toast.LENGTH_LONG).show();
        BroadcastSender.broadcastInitTask(context);

        // A purchase type other than INAPP or SUBS is neither consumed nor acknowledged.
        switch (purchaseType) {
            case BillingClient.SkuType.INAPP: //소비
                BillingManager.consumePurchase(context, callback, purchase.getPurchaseToken());
                break;
            case BillingClient.SkuType.SUBS: //구매 승인
                BillingManager.acknowledgePurchase(callback, purchase);
                break;
        }
    }


    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        switch (purchaseType) {
            case BillingClient.SkuType.INAPP: //소비
                BillingManager.consumePurchase(context, callback, purchase.getPurchaseToken());
                break;
            case BillingClient.SkuType.SUBS: //구매 승인
                BillingManager.acknowledgePurchase(callback, purchase);
                break;
        }
    }

    @Override
    public void onServerError(int errorCode, String reason) {
        if (callback != null && context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.peach_string00000242);
            // The message is the reason with the code appended directly. For example, reason
            // "Denied" and code 500 give "Denied500".
            builder.setMessage(reason + errorCode);
            builder.setNegativeButton(R.string.peach_string00000188
                    , new PurchaseRetryClickListener(this));
            // Unlike the request-error dialog, this one can be cancelled, and cancelling reports
            // onPurchaseFailed.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.onPurchaseFailed();
                }
            });
            builder.show();

            // ErrorHandler is also called, right after the retry dialog is shown.
            ErrorHandler.showErrorWithCode(context, errorCode, reason);
        }
    }


}
