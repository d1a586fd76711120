/*
 * Shows a full-screen list of discounted point items, using the same catalog-then-billing chain as
 * the point purchase sheet. It sends PurchaseItemListTask with DISCOUNT_POINTS, then initializes
 * BillingManager, restores owned SKUs, runs detail queries per SKU type and matches the results
 * before the list appears. Tapping an item starts the Play purchase flow or opens its web page. A
 * returned purchase is tracked with Adjust and submitted, and the screen finishes once the
 * purchase is acknowledged or consumed. Leaving goes through a confirmation dialog that hands over
 * to PurchasePointActivity.
 */
package com.sysaza.activity.purchase.point;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.purchase.point.adapter.PurchasePointAdapter;
import com.sysaza.billing.BillingManager;
import com.sysaza.binding.PurchasePromotionPointBinding;
import com.sysaza.util.StringUtils;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.purchase.PurchaseItemListTask;
import com.sysaza.webservice.task.purchase.entity.PurchaseItemEntity;
import com.sysaza.webservice.task.purchase.entity.PurchaseItemListDataEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class PurchasePromotionPointActivity extends SessionBaseActivity implements View.OnClickListener,
        PurchaseItemListTask.PurchaseItemListCallback,
        BillingManager.RestoreCallback,
        BillingManager.PurchaseUpdateListener,
        BillingManager.SkuDetailsCallback,
        BillingManager.PurchaseCallback,
        PurchasePointAdapter.ItemClickListener {

    private PurchasePromotionPointBinding binding;
    /**
     * Discounted items. PurchasePointAdapter receives this same list object, so entries that
     * matchSkuDetails drops disappear from the rows, and click positions index the filtered list.
     */
    private List<PurchaseItemEntity> items;

    /**
     * Detail results for each SKU type; each stays null until that query answers.
     */
    private List<SkuDetails> inAppDetails;
    private List<SkuDetails> subsDetails;

    private ItemTypeAdapter adapter;

    private List<String> ownedSkus;
    /**
     * Set once onPurchasesRestored runs; together with items, it tells onRetry which step to
     * repeat.
     */
    private boolean itemsLoaded;
    /**
     * True while that type's detail query is outstanding; the list is built only when both flags
     * are false.
     */
    private boolean inAppPending;
    private boolean subsPending;
    private PurchaseItemEntity selectedItem;
    /**
     * When set, onDestroy skips BillingManager.disconnect, because the point purchase screen
     * opened by the leave dialog uses the same static BillingManager.
     */
    private boolean exitConfirmed;

    private void setPassClickListener() {
        binding.passTextView.setOnClickListener(this);
    }

    /**
     * Creates the layout manager and the single-section adapter only on the first call; later
     * calls just refresh the rows from the shared list.
     */
    private void setupRecyclerView() {
        RecyclerView rv = binding.pointRecyclerView;

        if (adapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(this));
            List<ItemTypeAdapter.ItemType> list = new ArrayList<>();
            list.add(new PurchasePointAdapter(this, items));
            adapter = new ItemTypeAdapter(this, list);
            rv.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    // Attaches the loaded SKU details to the items and drops items without details
    private void matchSkuDetails() {
        List<PurchaseItemEntity> removes = new ArrayList<>();
        List<SkuDetails> details = new ArrayList<>();
        if (inAppDetails != null) {
            details.addAll(inAppDetails);
        }
        if (subsDetails != null) {
            details.addAll(subsDetails);
        }
        // Matching ignores case, and a later detail with the same SKU replaces an earlier one.
        // Example: items A, B and C with details for "a" and "c" keep A and C and drop B, so items
        // without a price never become rows.
        for (PurchaseItemEntity item : items) {
            boolean hasItem = false;
            for (SkuDetails detail : details) {
                if (StringUtils.isEqualIgnoreCase(item.getProductCode(), detail.getSku())) {
                    item.setSkuDetails(detail);
                    hasItem = true;
                }
            }
            if (!hasItem)
                removes.add(item);
        }
        // Removing after the loop avoids a ConcurrentModificationException on items.
        items.removeAll(removes);
    }

    /**
     * Selects the product codes of one type, with autoRenewingType 1 for "subs" and 0 for "inapp",
     * then removes owned codes, ignoring case. Example: A(0), B(1) and C(0) with owned ["A"] give
     * [C] for "inapp" and [B] for "subs". A null item list gives an empty list, but ownedSkus must
     * be non-null.
     */
    private List<String> getUnownedSkus(String skuType, List<PurchaseItemEntity> items,
                                        List<String> ownedSkus) {
        List<String> items2 = new ArrayList<>();
        if (items != null) {
            for (PurchaseItemEntity item : items) {
                switch (skuType) {
                    case "subs": {
                        if (item.getAutoRenewingType() == 1)
                            items2.add(item.getProductCode());
                        break;
                    }
                    case "inapp": {
                        if (item.getAutoRenewingType() == 0)
                            items2.add(item.getProductCode());
                        break;
                    }
                }
            }
        }
        List<String> removes = new ArrayList<>();
        for (String s1 : ownedSkus) {
            for (String s2 : items2) {
                if (StringUtils.isEqualIgnoreCase(s1, s2))
                    removes.add(s2);
            }
        }
        items2.removeAll(removes);
        return items2;
    }

    /**
     * Asks for the DISCOUNT_POINTS catalog; the results come back in onPurchaseItemListLoaded or
     * onRequestError.
     */
    @SuppressWarnings("unchecked")
    private void loadDiscountItems() {
        PurchaseItemListTask task = new PurchaseItemListTask(this, PurchaseItemListTask.PurchaseType.DISCOUNT_POINTS);
        PurchasePromotionPointActivity.this.sendRequest(task);
    }

    /**
     * Sends an Adjust revenue event when a returned purchase's first SKU matches the tapped item
     * and the product type is "p". Price micros are divided by one million, so 990,000,000 becomes
     * 990.0.
     */
    private void trackPurchaseRevenue(List<Purchase> purchases) {
        if (purchases != null && selectedItem != null) {
            SkuDetails selectedDetails = selectedItem.getSkuDetails();
            for (Purchase obj : purchases) {
                if (StringUtils.isEqualIgnoreCase(obj.getSkus().get(0), selectedDetails.getSku())) {
                    double value = selectedDetails.getPriceAmountMicros() / 1000000.0d;
                    String type = selectedItem.getProductType();
                    if (StringUtils.isEqualIgnoreCase(type, "p")) {
                        AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN");
                        event.setRevenue(value, selectedDetails.getPriceCurrencyCode());
                        event.setOrderId(selectedDetails.getSku());
                        Adjust.trackEvent(event);
                    }
                }
            }
        }
    }

    /**
     * The positive button sets exitConfirmed before opening the point purchase screen and
     * finishing, so onDestroy sees the flag; the negative button only dismisses the dialog.
     */
    private void showLeaveDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.peach_string00000381)
                .setNegativeButton(R.string.peach_string00000044, null)
                .setPositiveButton(R.string.peach_string00000057, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitConfirmed = true;
                        IntentNavigator.openPurchasePoint(PurchasePromotionPointActivity.this);
                        PurchasePromotionPointActivity.this.finish();
                    }
                })
                .show();
    }

    @SuppressWarnings("SameParameterValue")
    private void showMessageDialog(String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setNegativeButton(R.string.peach_string00000057, null);
        builder.show();
    }

    /**
     * The retry button calls onRetry, which restarts the chain at the step that failed.
     */
    private void showRetryDialog(int messageResId) {
        View.OnClickListener onButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchasePromotionPointActivity.this.onRetry();
            }
        };
        showCustomMessageView(null, 0, messageResId,
                R.string.peach_string00000188, onButtonClick);
    }

    /**
     * A timeout or an unavailable service shows the network error, and -2 shows a message ending
     * in "#" and the code. -1, BILLING_UNAVAILABLE, DEVELOPER_ERROR and ERROR show the retry view,
     * and other codes show nothing.
     */
    private void handleErrorCode(int code) {
        int resId = BillingManager.getErrorStringRes(code);
        switch (code) {
            case BillingResponseCode.SERVICE_TIMEOUT:
            case BillingResponseCode.SERVICE_UNAVAILABLE: {
                showNetworkError(ErrorType.WEB_CLIENT_ERROR, false);
                break;
            }
            case -2: {
                String message = getString(resId) + "#" + code;
                showMessage(message);
                break;
            }
            case -1: {
                showRetryDialog(resId);
                break;
            }
            case BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingResponseCode.DEVELOPER_ERROR:
            case BillingResponseCode.ERROR: {
                showRetryDialog(resId);
                break;
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.activityPurchasePromotionPoint_passTextView) {
            showLeaveDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColorRes(R.color.white_1);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);

        binding = PurchasePromotionPointBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        bindContentView(R.id.activityPurchasePromotionPoint_pointCustomRecyclerView);

        setPassClickListener();

        // Loading stays on screen until onSkuDetailsLoaded shows content or an error view replaces
        // it.
        showLoading();
        loadDiscountItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!exitConfirmed)
            BillingManager.disconnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the screen directly; it asks through the leave dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog();
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(int position) {
        // Double taps and out-of-range positions are ignored.
        if (isDoubleClick() || position < 0 || items == null || position >= items.size())
            return;

        selectedItem = items.get(position);

        // An item with a web URL opens that page instead of starting the Play purchase flow.
        if (StringUtils.isEmpty(selectedItem.getWebUrl())) {
            BillingManager.launchPurchaseFlow(this, selectedItem.getSkuDetails());
        } else {
            IntentNavigator.openWebView(this,
                    selectedItem.getProductName(),
                    selectedItem.getWebUrl(),
                    false, true, false);
        }
    }

    @Override
    public void onPurchaseItemListLoaded(PurchaseItemListDataEntity purchaseItemListDataEntity) {
        items = purchaseItemListDataEntity.getPurchaseItemEntityList();
        // Billing starts only once items exist, because onPurchasesRestored builds its SKU queries
        // from them.
        BillingManager.initialize(this, this, this);
    }

    /**
     * A user cancel gives a toast; any other purchase error gives a dismissible dialog with the
     * text, "#" and the code.
     */
    @Override
    public void onError(int errorCode) {
        int resId = BillingManager.getErrorStringRes(errorCode);
        if (errorCode == BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        } else {
            String message = getString(resId) + "#" + errorCode;
            showMessageDialog("", message, true);
        }
    }

    @Override
    protected void onRetry() {
        if (isDoubleClick())
            return;

        showLoading();
        if (items == null)
            loadDiscountItems();
        else if (!itemsLoaded)
            BillingManager.initialize(this, this, this);
        else {
            if (inAppPending) {
                BillingManager.querySkuDetails(this, "inapp",
                        getUnownedSkus("inapp", items, ownedSkus));
            }
            if (subsPending) {
                BillingManager.querySkuDetails(this, "subs",
                        getUnownedSkus("subs", items, ownedSkus));
            }
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Tracking runs first, while selectedItem still names the tapped item. Each purchase is
        // then submitted as "subs" or "inapp" according to isAutoRenewing, and a progress dialog
        // stays up until a consume or acknowledge callback.
        trackPurchaseRevenue(purchases);
        showProgressDialog("",
                getString(R.string.peach_string00000187));
        for (Purchase purchase : purchases) {
            String skuType = purchase.isAutoRenewing() ? "subs" : "inapp";
            BillingManager.submitPurchase(this, skuType, this, purchase);
        }
    }

    @Override
    public void onSkuDetailsLoaded(String skuType, List<SkuDetails> skuDetailsList) {
        // Either query may answer first; the list is built only after both pending flags are
        // clear.
        switch (skuType) {
            case "inapp": {
                inAppPending = false;
                inAppDetails = skuDetailsList;
                break;
            }
            case "subs": {
                subsPending = false;
                subsDetails = skuDetailsList;
                break;
            }
        }
        if (!inAppPending && !subsPending) {
            // matchSkuDetails before showing content
            matchSkuDetails();
            showContent();
            setupRecyclerView();
        }
    }

    @Override
    public void onSkuDetailsError(int errorCode) {
        handleErrorCode(errorCode);
    }

    @Override
    public void onPurchasesRestored(List<String> ownedSkuList) {
        // Queries details only for types that have unowned items, and marks each one pending so
        // onSkuDetailsLoaded waits for it.
        this.ownedSkus = ownedSkuList;
        itemsLoaded = true;

        List<String> skuList = getUnownedSkus("inapp", items, ownedSkuList);
        if (!skuList.isEmpty()) {
            inAppPending = true;
            BillingManager.querySkuDetails(this, "inapp", skuList);
        }

        skuList = getUnownedSkus("subs", items, ownedSkuList);
        if (!skuList.isEmpty()) {
            subsPending = true;
            BillingManager.querySkuDetails(this, "subs", skuList);
        }
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    @Override
    public void onRestoreError(int errorCode) {
        handleErrorCode(errorCode);
    }

    @Override
    public void onRequestError(ErrorType errorType) {
        showNetworkError(errorType, false);
    }

    @Override
    public void onPurchaseFailed() {
        dismissProgressDialog();
    }

    /**
     * Success closes the screen directly, while the failure callbacks only dismiss the progress
     * dialog and leave the screen open.
     */
    @Override
    public void onAcknowledged() {
        dismissProgressDialog();
        finish();
    }

    @Override
    public void onConsumeFailed() {
        dismissProgressDialog();
    }

    @Override
    public void onConsumed() {
        dismissProgressDialog();
        finish();
    }

    @Override
    public void onServerError(int errorCode, String message) {
        showMessage(message);
    }
}
