// Stand-in for Google Play Billing's BillingClient: a store with its own product table that answers as for an unpaid user; only a test's own call to setTestPurchase makes a product bought. Without a network it answers SERVICE_UNAVAILABLE.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    // the store's product table: product id, title, description, price in yen
    private static final String[][] PRODUCTS = {
            {"id01", "《HELL MODE》", "Sudden climax!! endless stage that pull no punches!!", "100"},
            {"id02", "《S.HELL MODE》", "if You can activate the brain cells,you survive!", "100"},
            {"id03", "《ADs REMOVE》", "Won't show ads. It clears screen.", "100"},
            {"id04", "《CONTINUE HEART》", "You can continue one more time.", "100"},
            {"id05", "《CONTINUE HEART》", "You can continue one more time.", "100"},
            {"id06", "《CONTINUE HEART》", "You can continue one more time.", "100"},
            {"id07", "《CONTINUE HEART》", "You can continue one more time.", "100"},
            {"id08", "《CONTINUE HEART》", "You can continue one more time.", "100"},
            {"id09", "《PREMIUM PACKAGE》", "《HELL MODE》《S.HELL MODE》《ADs REMOVE》《CONTINUE HEART》", "200"},
            {"id10", "《PREMIUM PACKAGE》", "《S.HELL MODE》《ADs REMOVE》《CONTINUE HEART》《CONTINUE HEART》", "200"},
            {"id11", "《PREMIUM PACKAGE》", "《HELL MODE》《ADs REMOVE》《CONTINUE HEART》《CONTINUE HEART》", "200"},
            {"id12", "《PREMIUM PACKAGE》", "《HELL MODE》《S.HELL MODE》《CONTINUE HEART》《CONTINUE HEART》", "200"},
            {"id13", "《PREMIUM PACKAGE》", "《HELL MODE》《CONTINUE HEART》《CONTINUE HEART》《CONTINUE HEART》", "200"},
            {"id14", "《PREMIUM PACKAGE》", "《S.HELL MODE》《CONTINUE HEART》《CONTINUE HEART》《CONTINUE HEART》", "200"},
            {"id15", "《PREMIUM PACKAGE》", "《ADs REMOVE》《CONTINUE HEART》《CONTINUE HEART》《CONTINUE HEART》", "200"},
            {"id16", "《PREMIUM PACKAGE》", "《CONTINUE HEART》《CONTINUE HEART》《CONTINUE HEART》《CONTINUE HEART》", "200"},
    };

    // products the test user has paid for: product id -> {purchase token, purchase time}
    private static final Map<String, String[]> testPurchases = new LinkedHashMap<>();
    // paid products whose purchase the store has delivered: a new flow for one answers ITEM_ALREADY_OWNED
    private static final Set<String> delivered = new HashSet<>();

    /**
     * Test only: the test user pays for this product. Its flow then completes with the purchase, and the
     * purchase and history queries return it until it is consumed.
     */
    public static synchronized void setTestPurchase(String sku) {
        testPurchases.put(sku, new String[] {UUID.randomUUID().toString(), "" + System.currentTimeMillis()});
    }

    /**
     * Test only: the test user bought this product before (e.g. on an earlier install); a purchase flow for it
     * then answers ITEM_ALREADY_OWNED.
     */
    public static synchronized void setTestPurchaseOwned(String sku) {
        setTestPurchase(sku);
        delivered.add(sku);
    }

    /**
     * Test only: forget every purchase set by setTestPurchase.
     */
    public static synchronized void clearTestPurchases() {
        testPurchases.clear();
        delivered.clear();
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        // this store never leaves a purchase pending
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Accepts a missing listener, and a builder on which enablePendingPurchases was never
         * called, where the Play library's build throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // This stub always reports OK and never calls onBillingServiceDisconnected, where the Play
        // library binds to the Play Store app and can report a setup error or a lost connection.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!online()) {
                    detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Network is down."), null);
                    return;
                }
                List<SkuDetails> list = new ArrayList<>();
                // Details come from the fixed PRODUCTS table, not from Google Play, so titles and
                // prices never change.
                for (String[] product : PRODUCTS) {
                    if (!SkuType.INAPP.equals(params.skuType) || !params.skusList.contains(product[0])) continue;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("productId", product[0]);
                        json.put("type", SkuType.INAPP);
                        json.put("price", "¥" + product[3]);
                        json.put("price_amount_micros", Long.parseLong(product[3]) * 1000000L);
                        json.put("price_currency_code", "JPY");
                        json.put("title", product[1]);
                        json.put("description", product[2]);
                        list.add(new SkuDetails(json.toString()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
            }
        });
    }

    /**
     * The activity is ignored and no purchase screen appears, where the Play library opens Google
     * Play's purchase dialog over it.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            final BillingResult result = new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be provided.");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(result, null);
                }
            });
            return result;
        }
        final String sku = params.skuDetails.getSku();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> paid = purchases(sku);
                if (!online()) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Network is down."), null);
                } else if (paid.isEmpty()) {
                    // the user leaves the purchase screen without paying
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
                } else if (!deliver(sku)) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), paid);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), SkuType.INAPP.equals(skuType) ? purchases(null) : new ArrayList<Purchase>());
    }

    public void queryPurchaseHistoryAsync(final String skuType, final PurchaseHistoryResponseListener historyListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!online()) {
                    historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Network is down."), null);
                    return;
                }
                List<PurchaseHistoryRecord> records = new ArrayList<>();
                if (SkuType.INAPP.equals(skuType)) {
                    // Only purchases not yet consumed are listed, because consumeAsync removes
                    // them. Play's history still returns each product's latest purchase after it
                    // is consumed.
                    for (Purchase purchase : purchases(null)) {
                        records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
                    }
                }
                historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean owned = false;
                synchronized (BillingClient.class) {
                    for (Map.Entry<String, String[]> entry : testPurchases.entrySet()) {
                        if (entry.getValue()[0].equals(params.purchaseToken)) {
                            testPurchases.remove(entry.getKey());
                            delivered.remove(entry.getKey());
                            owned = true;
                            break;
                        }
                    }
                }
                consumeListener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), params.purchaseToken);
            }
        });
    }

    // marks the purchase of sku delivered; false when it already was
    private static synchronized boolean deliver(String sku) {
        return delivered.add(sku);
    }

    // whether the device has a connected network, which the store needs
    private boolean online() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // the paid purchases, of one product or (sku null) of all
    private List<Purchase> purchases(String sku) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, String[]> entry : testPurchases.entrySet()) {
                if (sku != null && !sku.equals(entry.getKey())) continue;
                try {
                    JSONObject json = new JSONObject();
                    json.put("packageName", context.getPackageName());
                    json.put("productId", entry.getKey());
                    json.put("purchaseTime", Long.parseLong(entry.getValue()[1]));
                    json.put("purchaseState", 0);
                    json.put("purchaseToken", entry.getValue()[0]);
                    // this store does not sign its answers
                    list.add(new Purchase(json.toString(), ""));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return list;
    }
}
