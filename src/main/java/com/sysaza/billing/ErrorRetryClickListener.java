/*
 * Dialog button handler for PurchaseResultListener's request-error dialog; it resubmits the same
 * purchase with the original context, type and callback.
 */
package com.sysaza.billing;

import android.content.DialogInterface;

class ErrorRetryClickListener implements DialogInterface.OnClickListener {

    final PurchaseResultListener owner;

    ErrorRetryClickListener(PurchaseResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BillingManager.submitPurchase(owner.context, owner.purchaseType, owner.callback, owner.purchase);
    }


}
