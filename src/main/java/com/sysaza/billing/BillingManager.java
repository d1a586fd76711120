/*
 * Keeps one static BillingClient and two listeners that every method shares. initialize must run
 * first, because the methods that use the client return silently while it is null. initialize
 * builds the client, connects it, then reads owned in-app and subscription purchases and sends
 * each through submitPurchase to the server checkout task. When the server answers,
 * PurchaseResultListener calls back here to consume in-app items or acknowledge subscriptions.
 * Acknowledged order ids are stored so later restores skip resubmitting them. Purchases started by
 * launchPurchaseFlow come back through the client's listener to updateListener.
 */
package com.sysaza.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.hni.peach.R;
import com.sysaza.session.ConsumedOrderStore;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.task.purchase.GooglePlayCheckoutTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 빌링 결제 관리자.
 *
 * 역할:
 *  - Google Play Billing Client 초기화 및 연결
 *  - 상품 상세 정보 조회 (querySkuDetails)
 *  - 결제 실행 (launchPurchaseFlow)
 *  - 미처리 결제 복구 (queryAllPurchases)
 *  - 서버 영수증 제출 (submitPurchase)
 *  - 일회성 상품 소비 처리 (consumePurchase)
 *  - 구독 상품 승인 처리 (acknowledgePurchase)
 *  - 중복 처리 방지: ConsumedOrderStore 로 이미 처리된 주문 필터링
 *
 * 구독 지원 여부는 isSubscriptionSupported() 로 확인한다.
 */
public class BillingManager {

    // ============================================================
    // 정적 필드
    // ============================================================

    private static BillingClient billingClient = null;
    /**
     * Read when the client's purchase callback fires, not when the client is built, so a later
     * initialize call redirects updates from the existing client.
     */
    private static PurchaseUpdateListener updateListener;
    /**
     * Told of restored subscription SKUs, or of connection and query errors, during the restore
     * that initialize starts.
     */
    private static RestoreCallback restoreListener;


    // ============================================================
    // 외부 리스너 인터페이스
    // ============================================================

    /** 결제 성공 / 오류 콜백. */
    public interface PurchaseUpdateListener {
        /**
         * Gets the possibly null purchase list for OK results and the raw response code for
         * anything else.
         */
        void onPurchasesUpdated(List<Purchase> purchases);
        void onError(int responseCode);
    }

    /** 구매 승인 및 소비 관련 콜백. */
    public interface PurchaseCallback {
        /** 구매 승인 완료 후 호출된다. */
        void onAcknowledged();
        void onConsumed();
        void onPurchaseFailed();
        void onConsumeFailed();
    }

    /** 상품 상세 정보 조회 콜백. */
    public interface SkuDetailsCallback {
        void onSkuDetailsLoaded(String skuType, List<SkuDetails> skuDetailsList);
        void onSkuDetailsError(int responseCode);
    }

    /**
     * Receives the SKUs of all owned subscriptions, including already processed ones, or a
     * response code when connecting or querying fails.
     */
    public interface RestoreCallback {
        void onPurchasesRestored(List<String> skuList);
        void onRestoreError(int errorCode);
    }


    // ============================================================
    // 서버 검증
    // ============================================================

    /**
     * 서버에 결제 영수증을 제출한다.
     *
     * @param context      Context
     * @param purchaseType 구매 타입 (inapp/subs)
     * @param callback     결과 콜백
     * @param purchase     Google Play 로부터 받은 purchase 객체
     */
    public static void submitPurchase(final Context context,
                                      final String purchaseType,
                                      final PurchaseCallback callback,
                                      final Purchase purchase) {
        // The listener keeps all four arguments so a retry dialog can resubmit the same purchase.
        GooglePlayCheckoutTask task = new GooglePlayCheckoutTask(new PurchaseResultListener(context, purchaseType, callback, purchase), purchase);
        // The tag lets disconnect cancel checkouts still waiting in the queue.
        RequestManager.getInstance().enqueue(task, "PURCHASES_SUCCESS_TASK");
    }


    // ============================================================
    // 구매 승인
    // ============================================================

    static void acknowledgePurchase(final PurchaseCallback callback, final Purchase purchase) {
        // A null client means initialize never ran or disconnect cleared it. Nothing is reported
        // to the callback.
        if (billingClient == null) {
            return;
        }

        // Pending purchases, which enablePendingPurchases allows, are reported as failed here
        // instead of being acknowledged.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            if (callback != null) {
                callback.onPurchaseFailed();
            }
            return;
        }

        // An already-acknowledged purchase skips the Play call but is still recorded and reported
        // as acknowledged.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Recording the order id lets removeProcessedPurchases drop this
                        // subscription from later restores.
                        recordPurchasedOrder(purchase);
                        if (callback != null) {
                            callback.onAcknowledged();
                        }
                    } else  if (callback != null) {
                            callback.onPurchaseFailed();
                    }
                }
            });
        } else {
            recordPurchasedOrder(purchase);
            if (callback != null) {
                callback.onAcknowledged();
            }
        }
    }

    /**
     * Runs asynchronously. The callback gets skuType back, so one callback can serve both in-app
     * and subscription queries. With a null client it returns without calling the callback.
     */
    public static void querySkuDetails(final SkuDetailsCallback callback, final String skuType, final List<String> skuList) {
        if (billingClient == null) {
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            @SuppressLint("SwitchIntDef")
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (callback != null) {
                        callback.onSkuDetailsLoaded(skuType, skuDetailsList);
                    }
                } else  if (callback != null) {
                    callback.onSkuDetailsError(responseCode);
                }
            }
        });
    }


    // ============================================================
    // 처리된 주문 필터링
    //
    // 로컬에 저장된 orderId 와 일치하는 구매를 목록에서 제거한다.
    // ============================================================

    private static void removeProcessedPurchases(List<Purchase> purchaseList) {
        // Changes the caller's list in place; handleQueryResult relies on this to avoid
        // resubmitting processed orders.
        if (purchaseList == null) {
            return;
        }
        // Matches are gathered first and removed after the loops, so the list is not changed while
        // it is iterated. An empty store removes nothing.
        List<Purchase> list = new ArrayList<>();
        List<String> saveOrderIds = ConsumedOrderStore.getInstance().getConsumedOrderIds();
        for (String orderId : saveOrderIds) {
            for (Purchase purchase : purchaseList) {
                if (StringUtils.isEqualIgnoreCase(orderId, purchase.getOrderId())) {
                    list.add(purchase);
                }
            }
        }
        purchaseList.removeAll(list); //remove
    }

    /**
     * Flattens every purchase's SKU list into one list. A null list yields an empty one, and
     * repeated SKUs are kept.
     */
    private static List<String> getSkusFromPurchases(List<Purchase> purchaseList) {
        List<String> skuList = new ArrayList<>();
        if (purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                skuList.addAll(purchase.getSkus());
            }
        }
        return skuList;
    }


    // ============================================================
    // 에러 메세지
    // ============================================================

    public static int getErrorStringRes(int responseCode) {
        // Maps a Play response code to a message resource, with related codes sharing one message.
        // For example, USER_CANCELED gives peach_string00000044, and any unlisted code falls
        // through to peach_string00000184.
        int res;
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                res = R.string.peach_string00000190;
                break;

            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                res = R.string.peach_string00000244;
                break;

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                res = R.string.peach_string00000246;
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                res = R.string.peach_string00000044;
                break;

            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                res = R.string.peach_string00000243;
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                res = R.string.peach_string00000245;
                break;

            default:
                res = R.string.peach_string00000184;
        }
        return res;
    }


    // ============================================================
    // 구독 지원여부 확인
    // ============================================================

    private static boolean isSubscriptionSupported() {
        // Reports no support when there is no client, so launchPurchaseFlow then drops
        // subscription purchases.
        if (billingClient == null) {
            return false;
        }
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }


    // ============================================================
    // 구매 복원 준비
    //
    // Google Play 서버와 BillingClient 를 연결한 후 미처리 구매를 복원한다.
    // ============================================================

    private static void connectAndQueryPurchases(final Activity activity) {
        // A client that exists but is not connected starts a connection and restores only after
        // setup succeeds. A ready client restores at once. A null client reaches
        // queryAllPurchases, which returns without doing anything.
        if (billingClient != null && !billingClient.isReady()) {

            // ------------------------------------------------------------------
            // [STEP 1] Google Play 서버와 비동기 연결을 시작한다.
            //
            // BillingClientStateListener 가 콜백으로 연결 결과를 통보한다.
            // 성공(OK) 시 즉시 queryAllPurchases() 를 호출해 복원을 진행하고,
            // 실패 시에는 restoreListener 로 오류 코드와 함께 알린다.
            // ------------------------------------------------------------------
            billingClient.startConnection(new BillingClientStateListener() {

                // --------------------------------------------------------------------------
                // [STEP 1-1] 연결이 끊기면 호출된다.
                // -1(SERVICE_DISCONNECTED) 을 오류 코드로 전달한다.
                // --------------------------------------------------------------------------
                @Override
                public void onBillingServiceDisconnected() {
                    if (restoreListener != null) {
                        restoreListener.onRestoreError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
                    }
                }

                // --------------------------------------------------------------------------
                // [STEP 1-2] 연결 시도 결과 콜백
                // - OK : 연결 성공 -> queryAllPurchases() 로 구매 복원 시작
                // - 기타 : 연결 실패 -> restoreListener 에 오류 코드 전달
                // --------------------------------------------------------------------------
                @Override
                @SuppressLint("SwitchIntDef")
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // restoreListener is read when setup finishes, so the one set by the
                        // latest initialize call is used.
                        queryAllPurchases(activity, restoreListener);
                    } else if (restoreListener != null) {
                        restoreListener.onRestoreError(responseCode);
                    }
                }

            });
        } else {
            queryAllPurchases(activity, restoreListener);
        }
    }

    // ============================================================
    // 빌링클라이언트 초기화
    // ============================================================

    private static void initBillingClient(final Activity activity) {
        // Built only once; later calls keep the existing client and its listener.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        @SuppressLint("SwitchIntDef")
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchaseList) {
                            int responseCode = billingResult.getResponseCode();
                            // Only OK reaches onPurchasesUpdated; USER_CANCELED and every other
                            // code go to onError.
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                if (updateListener != null) {
                                    updateListener.onPurchasesUpdated(purchaseList);
                                }
                            } else if (updateListener != null) {
                                updateListener.onError(responseCode);
                            }
                        }
                    })
                    .enablePendingPurchases() //결재 대기중
                    .build();
        }
    }

    // ============================================================
    // 결제내역 받기 Market 내용 call back
    // ============================================================

    private static void handleQueryResult(Context context,
                                          String skuType,
                                          RestoreCallback callback,
                                          Purchase.PurchasesResult purchasesResult) {
        // A null result is ignored without notifying the callback.
        if (purchasesResult == null) {
            return;
        }
        int code = purchasesResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchaseList = purchasesResult.getPurchasesList();
            // Only subscriptions are reported to the callback and filtered against stored order
            // ids. In-app purchases are all resubmitted unfiltered.
            switch (skuType) {
                case BillingClient.SkuType.SUBS:
                    if (callback != null) {
                        callback.onPurchasesRestored(getSkusFromPurchases(purchaseList));
                    }
                    // Filtering runs after the callback, so the restored SKUs include processed
                    // orders while only unprocessed ones are resubmitted below.
                    removeProcessedPurchases(purchaseList);
                    break;
            }
            //복원 수행
            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    // Passing a null callback means server errors during a restore show no retry
                    // dialog in PurchaseResultListener.
                    submitPurchase(context, skuType, null, purchase);
                }
            }
        } else if (callback != null) {
            callback.onRestoreError(code);
        }
    }


    // ============================================================
    // 구매 내역 조회
    // ============================================================

    @SuppressLint("SwitchIntDef")
    private static void queryAllPurchases(final Context context, final RestoreCallback callback) {
        if (billingClient == null) {
            return;
        }
        //일회성 상품
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // The in-app pass gets no callback, so the restore callback fires once, for subscriptions.
        // queryPurchases returns its result synchronously, so both passes run on the calling
        // thread.
        handleQueryResult(context, BillingClient.SkuType.INAPP, null, purchasesResult);

        //구독 상품
        purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        handleQueryResult(context, BillingClient.SkuType.SUBS, callback, purchasesResult);
    }


    /**
     * Consuming the token lets the in-app item be bought again. Errors are toasted only when a
     * callback is given.
     */
    static void consumePurchase(final Context context, final PurchaseCallback callback, String purchaseToken) {
        if (billingClient == null) {
            return;
        }

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            @SuppressLint("SwitchIntDef")
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    if (callback != null) {
                        int errorString = getErrorStringRes(responseCode);
                        // The toast text is the mapped message, then "#", then the numeric code.
                        // For example, an ITEM_NOT_OWNED failure shows the text of
                        // peach_string00000243 followed by "#" and that code.
                        Toast.makeText(context, context.getString(errorString) + "#" + responseCode, Toast.LENGTH_SHORT).show();
                        callback.onConsumeFailed();
                    }
                } else  if (callback != null) {
                    callback.onConsumed();
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }


    // ============================================================
    // 초기화 / 종료
    // ============================================================

    private static void recordPurchasedOrder(Purchase purchase) {
        // Reads the stored id list, appends, and writes it back. An order id already present is
        // appended again.
        List<String> saveOrderIds = ConsumedOrderStore.getInstance().getConsumedOrderIds();
        saveOrderIds.add(purchase.getOrderId());
        ConsumedOrderStore.getInstance().setConsumedOrderIds(saveOrderIds);
    }

    public static void disconnect() {
        // Cancels checkout tasks still queued under the submitPurchase tag before the client is
        // closed.
        RequestManager.getInstance().cancelByTag("PURCHASES_SUCCESS_TASK");
        // Only a ready client is ended and cleared. One that is still connecting stays in place,
        // and the next initialize reuses it.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }


    public static void initialize(final Activity activity,
                                  PurchaseUpdateListener updateListener,
                                  RestoreCallback restoreListener) {
        // Listeners are replaced on every call, even when the client already exists.
        BillingManager.updateListener = updateListener;
        BillingManager.restoreListener = restoreListener;

        // BillingClient 생성
        initBillingClient(activity);

        // 구매 복원 준비
        connectAndQueryPurchases(activity);
    }

    /**
     * A subscription is launched only when the device supports subscriptions; otherwise the call
     * returns with no report. The purchase result arrives later through updateListener.
     */
    public static void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        if (billingClient == null) {
            return;
        }

        String skuType = skuDetails.getType();
        switch (skuType) {
            case BillingClient.SkuType.SUBS:
                if (!isSubscriptionSupported()) {
                    return;
                }
                break;
        }

        // The account id passed to Play is the session member id.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(SessionPrefs.getInstance().getMemberId())
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

}
