/*
 * Dialog button handler for PurchaseResultListener's server-error dialog; it resubmits the owner's
 * purchase unchanged through BillingManager.submitPurchase.
 */
package com.sysaza.billing;

import android.content.DialogInterface;

class PurchaseRetryClickListener implements DialogInterface.OnClickListener {

    final PurchaseResultListener owner;

    PurchaseRetryClickListener(PurchaseResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BillingManager.submitPurchase(owner.context, owner.purchaseType, owner.callback, owner.purchase);
    }
}
