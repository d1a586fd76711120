/*
 * Shows a slide-up sheet that sells point items by loading a catalog from the server and then
 * getting its prices from Google Play Billing through BillingManager. The work runs as a chain of
 * callbacks on this instance. onCreate sends PurchaseItemListTask, and onPurchaseItemListLoaded
 * stores the lists and initializes billing. onPurchasesRestored records the owned SKUs and queries
 * details for unowned in-app and subscription SKUs, and onSkuDetailsLoaded waits for both queries
 * before it matches details to items and fills the list. A tap either starts the purchase flow or
 * opens a web page; a returned purchase is tracked with Adjust, submitted through BillingManager,
 * and closes the sheet once it is acknowledged or consumed. The fields record how far the chain
 * has got, so onRetry can resume from the step that failed.
 */
package com.sysaza.activity.purchase.point;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.sysaza.activity.purchase.point.adapter.PromotionAdapter;
import com.sysaza.activity.purchase.point.adapter.PurchasePointAdapter;
import com.sysaza.billing.BillingManager;
import com.sysaza.binding.PurchasePointBinding;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.init.entity.InitEntity;
import com.sysaza.webservice.task.purchase.PurchaseItemListTask;
import com.sysaza.webservice.task.purchase.entity.PurchaseItemEntity;
import com.sysaza.webservice.task.purchase.entity.PurchaseItemListDataEntity;
import com.sysaza.webservice.task.purchase.entity.PurchasePromotionItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Every task and BillingManager call is given this instance, so each interface implemented here
 * handles one stage of the purchase chain, and all of them read and write the fields below.
 */
@SuppressWarnings("rawtypes")
public class PurchasePointActivity extends SessionBaseActivity implements View.OnClickListener,
        PurchaseItemListTask.PurchaseItemListCallback,
        BillingManager.RestoreCallback,
        BillingManager.PurchaseUpdateListener,
        BillingManager.SkuDetailsCallback,
        BillingManager.PurchaseCallback,
        PromotionAdapter.PromotionClickListener,
        PurchasePointAdapter.ItemClickListener {

    private PurchasePointBinding binding;
    /**
     * Promotion entries from the server list; PromotionAdapter receives this list itself, and
     * onPromotionItemClick indexes it by position.
     */
    private List<PurchasePromotionItemEntity> promotionItems;
    /**
     * Purchasable items. PurchasePointAdapter receives this same list object, so entries that
     * matchSkuDetails removes also disappear as rows, and click positions index the filtered list.
     */
    private List<PurchaseItemEntity> items;

    /**
     * Details from the last in-app and subscription queries; each stays null until its query
     * returns.
     */
    private List<SkuDetails> inAppDetails;
    private List<SkuDetails> subsDetails;

    private ItemTypeAdapter adapter;

    /**
     * SKUs the user already owns, set by onPurchasesRestored and reused by onRetry to rebuild the
     * query lists.
     */
    private List<String> ownedSkus;
    /**
     * True once onPurchasesRestored has run; onRetry uses it to tell a failed billing setup apart
     * from a failed detail query.
     */
    private boolean itemsLoaded;
    /**
     * Each pending flag is true while its detail query is outstanding, and content is shown only
     * when both flags are false.
     */
    private boolean inAppPending;
    private boolean subsPending;
    /**
     * The item from the last tap; trackPurchaseRevenue reads its price when the purchase result
     * comes back.
     */
    private PurchaseItemEntity selectedItem;

    private void setCloseClickListener() {
        binding.closeImageView.setOnClickListener(this);
    }

    private void setupListeners() {
        setMainViewClickListener();
        setCloseClickListener();
    }

    /**
     * Shows the free-points link only when the init data has a URL, and turns the marked part of a
     * string resource into a clickable span that opens that URL in a web view.
     */
    private void setupLinkText() {
        InitEntity ie = SessionPrefs.getInstance().getInitEntity();
        if (StringUtils.isEmpty(ie.getFreePointsUrl())) {
            binding.linkTextView.setVisibility(View.GONE);
            return;
        }

        binding.linkTextView.setVisibility(View.VISIBLE);

        String message = getString(R.string.peach_string00000251);

        // The link part of the text is enclosed in "##" markers
        int start = message.indexOf("##");
        // The first marker is removed before the second is looked up, so end is an index into the
        // final text. Example: "Get ##free points## now" gives start 4, then "Get free points##
        // now" gives end 15, and the span covers "free points" in "Get free points now". If a
        // marker is missing, indexOf returns -1 and the text is shown without a link.
        message = message.replaceFirst("##", "");
        int end = message.indexOf("##");
        message = message.replaceFirst("##", "");

        SpannableString spannableString = new SpannableString(message);
        if (start >= 0 && end >= 0 && start < end) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    IntentNavigator.openWebView(PurchasePointActivity.this,
                            getString(R.string.peach_string00000338),
                            ie.getFreePointsUrl(), false, true, false);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.blue_1));
                }
            };
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is what lets the span receive taps, and the transparent highlight
        // stops a colored background from showing when the link is pressed.
        binding.linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        binding.linkTextView.setHighlightColor(Color.TRANSPARENT);
        binding.linkTextView.setText(spannableString);
    }

    private void setMainViewClickListener() {
        binding.contentFrame.setOnClickListener(this);
    }

    /**
     * Builds the two-section list once, with promotions above items, and only refreshes it on
     * later calls; each adapter is given the field list itself.
     */
    private void setupRecyclerView() {
        RecyclerView rv = binding.pointRecyclerView;
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(false);
        if (adapter == null) {
            List<ItemTypeAdapter.ItemType> list = new ArrayList<>();
            list.add(new PromotionAdapter(this, promotionItems));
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
        // Matching ignores case, and if several details share a SKU the last one wins. Example:
        // items A, B and C with details for "a" and "c" keep A and C with their details attached
        // and drop B, which then gets no row and cannot be bought.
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
        // Removal waits until after the loop, because removing from items while iterating over it
        // would throw ConcurrentModificationException.
        items.removeAll(removes);
    }

    /**
     * Returns the product codes of one SKU type that the user does not own. autoRenewingType 1
     * counts as "subs" and 0 as "inapp", while other values or other type strings yield nothing.
     * Example: items A(0), B(1) and C(0) with owned ["a"] give [C] for "inapp" and [B] for "subs".
     * A null item list gives an empty result, but ownedSkus must be non-null.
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
     * Requests the POINTS catalog; the answer arrives in onPurchaseItemListLoaded or
     * onRequestError.
     */
    @SuppressWarnings("unchecked")
    private void loadPointItems() {
        PurchaseItemListTask task = new PurchaseItemListTask(this, PurchaseItemListTask.PurchaseType.POINTS);
        PurchasePointActivity.this.sendRequest(task);
    }

    /**
     * Sends revenue to Adjust only for a purchase whose first SKU matches the tapped item and
     * whose product type is "p". The price is converted from micros, so 1,200,000,000 micros
     * becomes 1200.0 in the currency code Play reports.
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
     * The button calls onRetry, which resumes the chain at the step that failed.
     */
    private void showRetryDialog(int messageResId) {
        View.OnClickListener onButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchasePointActivity.this.onRetry();
            }
        };
        showCustomMessageView(null, 0, messageResId,
                R.string.peach_string00000188, onButtonClick);
    }

    /**
     * Slides the content panel in or out over 200 ms. Showing starts 420 dp below the panel's
     * place and moves up to 0; hiding starts at 0 and moves down by the panel's measured height.
     * Only the hide path finishes the activity, after it hides the keyboard, so each close in this
     * class waits for the slide-out.
     */
    private void animateContentVisibility(final boolean isShow) {
        final View contentView = findViewById(R.id.activityPurchasePoint_contentView);
        final float initYValue = DisplayUtils.dpToPx(this, 420) * (isShow ? 1 : 0);
        final float quitYValue = isShow ? 0 : contentView.getMeasuredHeight();

        contentView.setTranslationY(initYValue);
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY",
                initYValue, quitYValue);
        animator.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    contentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    PurchasePointActivity.this.hideKeyboard();
                    contentView.setVisibility(View.GONE);
                    PurchasePointActivity.this.finish();
                }
            }
        });
        animatorSet.setDuration(200);
        animatorSet.playTogether(animator);
        animatorSet.start();
    }

    /**
     * Maps a billing response code to UI. A timeout or an unavailable service shows the network
     * error, and -2 shows a message with "#" and the code appended. -1, BILLING_UNAVAILABLE,
     * DEVELOPER_ERROR and ERROR show the retry view, and any other code shows nothing.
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
        // Both ids close the sheet through the slide-out animation instead of finishing at once.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.activityPurchasePoint_closeImageView:
            case R.id.activityPurchasePoint_mainView: {
                animateContentVisibility(false);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);

        binding = PurchasePointBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        bindContentView(R.id.activityPurchasePoint_contentContainer);

        setupListeners();

        // Loading stays on screen until onSkuDetailsLoaded calls showContent or an error view
        // replaces it.
        showLoading();
        loadPointItems();

        // Set with delay for Animation
        new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                PurchasePointActivity.this.animateContentVisibility(true);
            }
        }, 250);
    }

    @Override
    protected void onDestroy() {
        BillingManager.disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the sheet through the slide-out. Other keys return false
        // without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animateContentVisibility(false);
            return true;
        }

        return false;
    }

    @Override
    public void onItemClick(int position) {
        // Ignores double taps and positions outside the list. The rows come from this same list,
        // so a valid position names the row that was tapped.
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
        promotionItems = purchaseItemListDataEntity.getPurchasePromotionItemEntityList();
        items = purchaseItemListDataEntity.getPurchaseItemEntityList();
        // Billing starts only after the catalog arrives, because onPurchasesRestored builds its
        // queries from items.
        BillingManager.initialize(this, this, this);
    }

    /**
     * Handles purchase-flow errors: a user cancel shows a short toast, and any other code shows a
     * dialog whose text ends with "#" and the code.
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
    public void onPromotionItemClick(int position) {
        if (isDoubleClick() || position < 0 || promotionItems == null || position >= promotionItems.size())
            return;

        PurchasePromotionItemEntity item = promotionItems.get(position);
        IntentNavigator.openWebView(this, item.getTitle(), item.getUrl(),
                false, true, false);
    }

    @Override
    protected void onRetry() {
        if (isDoubleClick())
            return;

        showLoading();
        if (items == null)
            loadPointItems();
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
        // Revenue is tracked first, while selectedItem still names the tapped item. Each purchase
        // is then submitted with its type taken from isAutoRenewing, and the progress dialog stays
        // up until a consume or acknowledge callback.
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
        // The two queries may answer in either order; each answer clears only its own flag, and
        // the list is built only when neither query is outstanding.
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

            setupLinkText();
        }
    }

    @Override
    public void onSkuDetailsError(int errorCode) {
        handleErrorCode(errorCode);
    }

    @Override
    public void onPurchasesRestored(List<String> ownedSkuList) {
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
     * An acknowledged or consumed purchase closes the sheet through the slide-out, while the
     * failure callbacks only dismiss the progress dialog and leave the sheet open.
     */
    @Override
    public void onAcknowledged() {
        dismissProgressDialog();
        animateContentVisibility(false);
    }

    @Override
    public void onConsumeFailed() {
        dismissProgressDialog();
    }

    @Override
    public void onConsumed() {
        dismissProgressDialog();
        animateContentVisibility(false);
    }

    @Override
    public void onServerError(int errorCode, String message) {
        showDialogMessage(errorCode, message);
        showMessage(message);
    }
}
