/*
 * Runs in-app purchases for the game on the Play Billing Library and a game server. prepareStore
 * or setup calls initStore, which builds a BillingClient on the UI thread, connects, fetches
 * product details, sets connected and loads the owned purchases. startPurchase launches the
 * billing flow; onPurchasesUpdated hands each completed purchase to verifyPurchase, which asks the
 * server for an HMAC-signed verdict and passes it to onPurchaseChecked to unlock, consume and
 * notify. restoreItems replays the purchase history the same way. Store ids use lowercase "id"
 * (items, skuDetailsMap, purchaseHistory), while productIds and itemMap use "ID", so the code
 * converts between the two forms.
 */
package play_billing.purchase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdeTia.GameContext;
import jp.obdeTia.Log;
import jp.obdeTia.MathUtil;
import jp.obdeTia.TaskQueue;
import jp.obdeTia.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseUtil implements PurchasesUpdatedListener {

    // ////////////////////////////////////////////////////////////////////////////////////////////
    //
    // public
    //
    // ////////////////////////////////////////////////////////////////////////////////////////////

    public static class _PurchaseData {
        /**
         * Starts at -1; prepareStore copies count into it for every configured product.
         */
        public int index = -1;
        public String label = "";
        /**
         * Three name slots, each with three values in the matching row of values.
         */
        public String[] names = new String[3];
        public String[][] values = new String[3][3];
        public String key;
        public int count;

        /**
         * The first group of arguments goes into slot 2, not slot 0. For example, new
         * _PurchaseData(k, 1, "a", "b", "c", "d", "e", ...) stores names[2]="a" and
         * values[2]={"b","c","d"}, then names[0]="e".
         */
        public _PurchaseData(String key, int count,
                             String name2, String value20, String value21, String value22,
                             String name0, String value00, String value01, String value02,
                             String name1, String value10, String value11, String value12) {
            this.key = key;

            names[0] = name0;
            values[0][0] = value00;
            values[0][1] = value01;
            values[0][2] = value02;

            names[1] = name1;
            values[1][0] = value10;
            values[1][1] = value11;
            values[1][2] = value12;

            names[2] = name2;
            values[2][0] = value20;
            values[2][1] = value21;
            values[2][2] = value22;

            this.count = count;
        }
    }

    /**
     * Parallel to productIds and indexed the same way; the value at j is what gets written to the
     * "tmp"+productIds[j] record when item j is unlocked.
     */
    public int[] savedValues;
    /**
     * Allocated by prepareStore with itemCount entries; set to true by a verified purchase, a
     * restore, or an existing "tmp" record at startup.
     */
    public boolean[] purchased;
    public boolean[] ownedFlags;

    public int itemCount;
    /**
     * Product ids in the "ID" spelling, each of which must be a key of itemMap; prepareStore
     * lowercases them to "id" before using them as store ids.
     */
    public String[] productIds;

    public boolean restoring = false;

    /**
     * Keyed by the "ID" spelling; querySkuDetails writes the store's price string into each
     * entry's label.
     */
    public HashMap<String, _PurchaseData> itemMap = new HashMap<>();
    // ////////////////////////////////////////////////////////////////////////////////////////////
    //
    // pack
    //
    // ////////////////////////////////////////////////////////////////////////////////////////////

    public boolean paused = false;

    /**
     * Becomes true only after a successful, non-empty product-detail query; startPurchase,
     * restoreItems, consumeItem and queryPurchaseHistory do nothing while it is false.
     */
    public boolean connected = false;

    /**
     * Set when the billing service disconnects; GameScreen then calls setup() from the menu.
     */
    public boolean needsSetup = false;

    /**
     * Set when the item query answers with an error; GameScreen shows its network error and clears it.
     */
    public boolean failed = false;

    /**
     * Created by initStore and replaced each time initStore or setup runs.
     */
    BillingClient billingClient;
    GameContext context;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    //
    // private
    //
    // ////////////////////////////////////////////////////////////////////////////////////////////
    private ItemData[] items;

    /**
     * Copied from initStore: showResult enables the thank-you notice, and showErrorDialog chooses
     * between the two error notice texts.
     */
    private boolean showResult = true;
    private boolean showErrorDialog = true;
    /**
     * The shared progress task held during a restore or purchase check; -1 when none is held.
     */
    private int taskId = -1;

    public PurchaseUtil() {
    }

    public PurchaseUtil(GameContext context_) {
        context = context_;
    }

    /**
     * True while the game utility reports more than zero pending entries; the restore path uses
     * this to reuse one progress task and to decide whether to announce completion.
     */
    final boolean hasPendingItems() {
        return (context.utility.pendingCount() > 0);
    }

    private void acquireTaskId() {
        // A new progress task is begun only if none is held or nothing is pending, so overlapping
        // restores share one task id.
        if (taskId == -1 || !hasPendingItems()) {
            taskId = context.utility.beginProgress();
        }
    }

    /**
     * Also used when no task is held; in that case it passes -1 to removeTask.
     */
    final void releaseTaskId() {
        context.utility.removeTask(taskId);
        taskId = -1;
    }


    /**
     * A purchase as parsed from store JSON by parsePurchase; instances live in purchaseHistory and
     * move through verifyPurchase and onPurchaseChecked.
     */
    class PurchaseData {
        String productId = null;
        String packageName;
        long purchaseTime;
        int purchaseState;
        String token;

        private PurchaseData() {
        }

        String hashedToken() {
            // HMAC-SHA256 of the purchase token under the app secret key; it is sent as the
            // request ID and is part of the signed challenge.
            return context.utility.hmacSha256(token, context.appConfig.secretKey);
        }
    }

    /**
     * One entry per store id passed to initStore; querySkuDetails fills in price, currency and
     * text from the store listing.
     */
    class ItemData {

        String productId = null;
        // original json representation of item data
        String skuJson;

        String price = null;
        long priceMicros;
        String currency = null;
        String title;
        String description = null;

        boolean consumable = false;

        /**
         * Per-item progress task used while a consumable is being re-verified; clearPendingItem
         * removes it and resets it to -1.
         */
        int taskId = -1;

        private ItemData() {
        }
    }

    /**
     * 購入チェック
     */
    private void verifyPurchase(final PurchaseData purchaseData_, final boolean consume_) {
        // Every early exit below still goes through onPurchaseChecked, which releases the shared
        // task id and shows the result.
        Log.print("billing", "purchaseCheck", consume_);

        // A null purchase (from parse failure) is reported as -103; onPurchaseChecked then
        // attributes it to pendingItemNo.
        if (purchaseData_ == null) {
            {
                onPurchaseChecked(purchaseData_, -103, "CLEINT not Available P");
                return;
            }
        }

        // An empty secret key skips the server check completely and reports success (code 0).
        if (context.appConfig.secretKey.equals("")) {
            onPurchaseChecked(purchaseData_, 0, null);
            return;
        }


        // Unknown product ids are rejected with -102 before any request is built, so findItem is
        // non-null in the request parameters below.
        if (findItem(purchaseData_.productId) == null) {
            {
                onPurchaseChecked(purchaseData_, -102, "CLEINT not Available item " + purchaseData_.productId);
                return;
            }
        }
        // A purchase for a different package is rejected with -2.
        if (!context.packageName.equals(purchaseData_.packageName)) {
            {
                onPurchaseChecked(purchaseData_, -2, "CLEINT packageName validate");
                return;
            }
        }


        // A fresh random nonce goes into both the request and the expected signature, so a server
        // reply only matches this request.
        final String Nonce = "" + context.utility.randomInt(10000000);

        MathUtil.Request request = new MathUtil.Request("purchaseLogSetV2.php") {

            @Override
            public void onFailure() {
                // consume_ is true only when the caller began a per-item progress task
                // (re-verification from startPurchase or a restore), so only then is it closed
                // here.
                if (consume_) {
                    clearPendingItem(purchaseData_);
                }

                onPurchaseChecked(purchaseData_, -5, "CLEINT server down");
                context.mathUtil.logEvent("purchaseServerFail", purchaseData_.productId, context.uuid);
            }

            @Override
            public void onSuccess() {
                Log.print("billing", "SUCCESS", response.body);
                try {
                    if (consume_) clearPendingItem(purchaseData_);

                    // The response body is read with separator "~": position 1 holds the result
                    // code and position 0 holds the server signature.
                    final int errorCode = response.parseCode("~", 1);
                    final String signature = response.parseSignature("~", 0);

                    // Rebuilds the HMAC the server should have produced over uuid, package,
                    // product, hashed token, nonce and code; a reply is trusted only if the two
                    // match.
                    final String challenge = context.utility.hmacSha256(context.uuid + purchaseData_.packageName + purchaseData_.productId + purchaseData_.hashedToken() + Nonce + errorCode, context.appConfig.secretKey);
                    {
                        if (challenge == null) {
                            onPurchaseChecked(purchaseData_, -101, "CLEINT Exception2");
                        } else if (signature.equals("0")) {
                            if (errorCode == -1) {
                                onPurchaseChecked(purchaseData_, -1, null);
                            } else {
                                onPurchaseChecked(purchaseData_, -101, "CLIENT equals 0" + "  errorCode:" + errorCode);
                            }
                        } else if (!challenge.equals(signature)) {
                            onPurchaseChecked(purchaseData_, -101, "CLEINT validate2");
                        } else {
                            // Only a matching signature lets the server's own code through; 0
                            // unlocks the item in onPurchaseChecked.
                            onPurchaseChecked(purchaseData_, errorCode, null);
                        }
                    }
                } catch (Exception e) {
                    onPurchaseChecked(purchaseData_, -100, "CLEINT Exception");
                }
            }

        };
        // The request is enqueued first, then its parameters are added and send() is called last.
        context.mathUtil.enqueue(request);
        request
                .put("ID", purchaseData_.hashedToken())
                .put("UUID", context.uuid)
                .put("os", "a")
                .put("itemNo", parseItemNo(purchaseData_.productId))
                .put("itemID", purchaseData_.productId)
                .put("packageName", purchaseData_.packageName)
                .put("appName",context.appConfig.appName)
                .put("isConsumable", (findItem(purchaseData_.productId).consumable) ? "true" : "false")
                .put("purchaseToken", purchaseData_.token)
                .put("nonce", Nonce)
                .put("local", context.activity.getResources().getConfiguration().locale.getLanguage())
                .put("currency", findItem(purchaseData_.productId).currency)
                .put("price", findItem(purchaseData_.productId).priceMicros)
                .send();
    }

    /**
     * 購入情報チェック完了
     */
    private void onPurchaseChecked(PurchaseData purchaseData_, int errorCode_, String error_) {
        Log.print("billing", "purchaseCheckResult", errorCode_, error_);
        // Builds a placeholder for the item being bought and calls this method again, so the error
        // path always has a product id to report.
        if (purchaseData_ == null) {
            // a purchase that did not parse is reported for the item being bought
            PurchaseData unparsed = new PurchaseData();
            unparsed.productId = makeItemId(pendingItemNo);
            onPurchaseChecked(unparsed, errorCode_, error_);
            return;
        }
        // Released before any branch, so every outcome ends the shared progress task.
        releaseTaskId();
        String itemTitle = getItemTitle(parseItemNo(purchaseData_.productId));
        String errorMessage = "";
        if (errorCode_ == 0) {
            // The unlock is posted to taskQueue instead of changing game state inside the billing
            // or network callback.
            context.taskQueue.post(new TaskQueue.Task() {
                @Override
                public void execute() {
                    context.mathUtil.setItemStatus(parseItemNo(purchaseData_.productId), 0);


                    // Store id "id05" becomes "ID05" for the lookup; j then indexes productIds,
                    // savedValues and purchased together.
                    if (itemMap.containsKey(purchaseData_.productId.replace("id", "ID"))) {

                        int j = 0;
                        for (; j < productIds.length; j++) {
                            if (productIds[j].equals(purchaseData_.productId.replace("id", "ID"))) {
                                break;
                            }
                        }
                        // This "tmp" record is what prepareStore reads back with readNumberFile to
                        // set purchased[j] again on the next start.
                        context.utility.writeScore("tmp" + productIds[j], savedValues[j]);

                        purchased[j] = true;
                        context.mathUtil.recordItem(productIds[j], j);


                        return;
                    }

                }
            });
            
            /**
             * 購入ログ保存
             */
            if (!context.appConfig.secretKey.equals("")) {
                MathUtil.Request logRequest = new MathUtil.Request("purchaseLogSetV2.php") {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {

                    }
                };
                context.mathUtil.enqueue(logRequest);
                logRequest
                        .put("ID", purchaseData_.hashedToken())
                        .put("isConfirm", "0")
                        .send();
            }

            // //////////////////////////////////////////////////////
            //
            // 購入完了
            //
            // //////////////////////////////////////////////////////
            if (findItem(purchaseData_.productId).consumable) {
                consumeItem(parseItemNo(purchaseData_.productId));
            }

            if (showResult) {

                if (itemTitle != null) {
                    // Puts a parenthesised part of the title on its own line in the notice.
                    itemTitle = itemTitle.replace("(", "\n(");
                }
                if (GameContext.isJapanese) {
                    context.utility.createNotice("ありがとうございます!", itemTitle + "の\n購入手続きが完了しました。");
                } else
                    context.utility.createNotice("Thank you!", itemTitle + "\n Purchase has been completed");
            }
            context.mathUtil.logEvent("purchase", purchaseData_.productId, context.uuid);

        }
        else {

            // Only failures that carry a message text are logged to the server; codes passed
            // through from the server arrive with a null message and are not logged.
            if (error_ != null) {
                MathUtil.Request logRequest = new MathUtil.Request("purchaseLogSetV2.php") {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {

                    }
                };
                context.mathUtil.enqueue(logRequest);
                logRequest
                        .put("ID", purchaseData_.hashedToken())
                        .put("os", "a")
                        .put("itemNo", parseItemNo(purchaseData_.productId))
                        .put("error", error_)
                        .put("local", context.activity.getResources().getConfiguration().locale.getLanguage())
                        .send();
            }

            // Code -5 selects a "server down" line; whether a message text is present chooses
            // between the store wording and the plain server wording.
            if (errorCode_ == -5 && error_ == null) {
                if (GameContext.isJapanese) {
                    errorMessage = "\nGooglePlayのサーバーがダウンしています。\nしばらく時間をおき";
                } else {
                    errorMessage = "\nGoogle-Play-Server is down\nWait for a while";
                }
            }
            if (errorCode_ == -5 && error_ != null) {
                if (GameContext.isJapanese) {
                    errorMessage = "\nサーバーがダウンしています。\nしばらく時間をおき";
                } else {
                    errorMessage = "\nserver is down\nWait for a while";
                }
            }

            if (showErrorDialog) {
                if (GameContext.isJapanese) {
                    context.utility.createNotice(itemTitle, "申し訳ございません。\n購入処理中にエラーが発生しました。" + errorMessage + "\n【リストア】ボタンから\n購入情報の復元をお試しください。" + "\n\nエラーコード:" + errorCode_);
                } else {
                    context.utility.createNotice(itemTitle, "sorry.Purchase fail error." + errorMessage + "\nPlease try push [RESTORE] button" + "\n\nerrorCode:" + errorCode_);
                }
            } else {

                // The second notice style shows the first 8 characters of the hashed token, or
                // "---" when hashing returned null, so the user can quote it.
                String ID = purchaseData_.hashedToken();
                if (ID == null) ID = "---";
                else ID = ID.substring(0, 8);

                if (GameContext.isJapanese) {
                    context.utility.createNotice(itemTitle, "申し訳ございません。\n購入処理中にエラーが発生しました。" + errorMessage + "\nもう一度購入ボタンを押していただくと\n購入情報が復元される場合がございます。" + "\n\nエラーコード：" + errorCode_ + "\nＩＤ：" + ID);
                } else {
                    context.utility.createNotice(itemTitle, "sorry.Purchase fail error." + errorMessage + "\nPlease try one more push purchase button" + "\nmay be able to restore the purchase information" + "\n\nerrorCode:" + errorCode_ + "\nID:" + ID);
                }
            }
            // For codes -3 and -4, consumable purchases are consumed even though the check failed.
            if (((errorCode_ == -4) || (errorCode_ == -3)) && findItem(purchaseData_.productId).consumable) {
                consumeItem(parseItemNo(purchaseData_.productId));
            }
            context.mathUtil.logEvent("purchaseError", context.uuid, purchaseData_.productId + ":" + errorCode_ + ":"+error_);
        }
    }

    private String makeItemId(int itemNo) {
        // Pads single digits: 7 gives "id07" and 12 gives "id12".
        return ((itemNo < 10) ? "id0" : "id") + itemNo;
    }

    private ItemData findItemByNo(int itemNo) {
        return findItem(makeItemId(itemNo));
    }

    public String getItemTitle(int itemNo) {
        // Null when no item has that number, for example when the product list lacks it.
        return findItemByNo(itemNo) != null ? findItemByNo(itemNo).title : null;
    }

    /**
     * Linear scan over items, which must already be set by initStore; matching is exact, so an
     * "ID" spelling never matches.
     */
    private ItemData findItem(String id_) {
        for (ItemData i : items) {
            if (id_.equals(i.productId)) {
                return i;
            }
        }
        return null;

    }

    private int parseItemNo(String id_) {
        // Removes only the lowercase "id", so "id12" yields "12" for MathUtil.parseInt, while
        // "ID12" passes through unchanged.
        return MathUtil.parseInt(id_.replace("id",""));
    }

    /**
     * 購入履歴をキャッシュします。
     */
    ArrayList<PurchaseData> purchaseHistory = new ArrayList<PurchaseData>();

    /**
     * Adds the parsed purchase to purchaseHistory as a side effect, which every caller depends on.
     * The token is read from "token", with "purchaseToken" as the fallback. Returns null on
     * malformed JSON.
     */
    private PurchaseData parsePurchase(String json_, String signature_) {
        try {
            PurchaseData p = new PurchaseData();
            JSONObject obj = new JSONObject(json_) ;
            p.productId = obj.optString("productId");
            p.packageName = obj.optString("packageName");
            p.purchaseTime = obj.optLong("purchaseTime");
            p.token = obj.optString("token", obj.optString("purchaseToken"));
            p.purchaseState = obj.optInt("purchaseState");
            purchaseHistory.add(p);
            Log.print("billing", "addPurchaseHistory", p.productId,p.packageName,p.purchaseTime,p.purchaseState);
            return p;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void restorePurchases() {
        restoreItems(-1);
    }

    /**
     * 実行中の購入待ちアイテムを閉じます。
     */
    private void clearPendingItem(PurchaseData purchase_) {
        // The product must be a known item; findItem returning null here would throw.
        context.utility.removeTask(findItem(purchase_.productId).taskId);
        findItem(purchase_.productId).taskId = -1;
    }

    /**
     * The item of the most recent startPurchase call; onPurchasesUpdated and the null-purchase
     * path in onPurchaseChecked attribute their results to it.
     */
    private int pendingItemNo = 0;

    /**
     * 指定アイテムを購入します。
     * 購入処理結果はonPurchasesUpdatedで受け取ります。
     */
    public void startPurchase(int itemNo) {
        Log.print("billing", "startPurchase itemNo:", itemNo);
        if (!connected) {
            return;
        }

        {
            // A consumable purchase that is still in history has not been consumed. Rather than
            // charging again, the user is offered a free re-verification, and the new purchase is
            // not launched.
            for (PurchaseData purchase_ : purchaseHistory) {
                ItemData item = findItem(purchase_.productId);
                if (item == null) continue;
                if ((parseItemNo(purchase_.productId) == itemNo) && item.consumable) {
                    {
                        clearPendingItem(purchase_);

                        Log.print("billing", "未確定の購入があったので", purchase_.productId);

                        {
                            MathUtil.buttonText("OK");
                            context.utility.addNotice(new Utility.Notice(getItemTitle(itemNo), GameContext.isJapanese ? "未確定の購入があったので\nリストアの処理をします（無料）" : "There is ITEM that do not have gift.\nRestore for FREE.", "OK", null, null) {
                                @Override
                                public void onPositive() {

                                    // The per-item progress task begun here is closed by
                                    // clearPendingItem in verifyPurchase's callbacks, because
                                    // consume_ is true.
                                    item.taskId = context.utility.beginProgress();
                                    verifyPurchase(purchase_, true);
                                }
                            });
                        }
                        return;
                    }
                }

            }
        }



        {
            // Set before the flow starts, because the purchase callback only reports a response
            // code and must map it back to this item.
            pendingItemNo = itemNo;


            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(skuDetailsMap.get(makeItemId(itemNo)));
            builder.setObfuscatedAccountId(context.uuid);
            BillingFlowParams params = builder.build();

            {
                BillingResult result = billingClient.launchBillingFlow(context.activity, params);
                Log.print("billing", "startPurchase responseCode:", result.getResponseCode());
            }
        }

    }



    /**
     * Clears purchaseHistory and re-parses every history record into it; purchaseUtil must be
     * assigned before a response arrives.
     */
    static class PurchaseHistoryListener implements PurchaseHistoryResponseListener {

        PurchaseUtil purchaseUtil;

        @Override
        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

            purchaseUtil.purchaseHistory.clear();

            if (list == null) {

                return;
            }

            Log.print("billing", "getAllPurchaseHistory OK   res.getPurchasesList().size():", list.size());
            for (PurchaseHistoryRecord x : list) {
                purchaseUtil.parsePurchase(x.getOriginalJson(), x.getSignature());
            }
        }
    }

    /**
     * Needs itemCount, productIds and an itemMap entry for every id before it is called. It
     * rebuilds the purchased flags from the "tmp" records, sets each index from its count, and
     * starts the store with both notice flags on.
     */
    public void prepareStore() {

        purchased = new boolean[itemCount];


        for (int i = 0; i < itemCount; i++) {
            Log.print(
                    "billing",
                    "productName[i]",
                    i,
                    productIds[i],
                    "  priceHardCording:" + itemMap.get(productIds[i]).count
            );
            if (context.utility.readNumberFile("tmp" + productIds[i]) != null) {
                purchased[i] = true;
            }
            // Copies the hard-coded count into index for every configured product.
            itemMap.get(productIds[i]).index = itemMap.get(productIds[i]).count;
        }
        String[] skuIdList = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            skuIdList[i] = productIds[i].replace("ID", "id");
        }
        initStore(
                context,
                skuIdList,
                true,
                true);
    }

    /**
     * Connects to the billing service again after a disconnect, with the same items. The purchase
     * flags are kept.
     */
    public void setup() {
        // Cleared first so the reconnect is only triggered once per disconnect; the previous
        // notice settings are passed through unchanged.
        needsSetup = false;
        String[] skuIdList = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            skuIdList[i] = productIds[i].replace("ID", "id");
        }
        initStore(context, skuIdList, showResult, showErrorDialog);
    }

    /**
     * ストアを初期化します。
     */
    public void initStore(GameContext context_,
                          final String[] ss,
                          boolean showResult_,
                          boolean showErrorDialog_) {
        Log.print("billing", "start");

        // Replaces any earlier context and notice flags; a later setup() reuses these values.
        context = context_;
        showResult = showResult_;
        showErrorDialog = showErrorDialog_;

        // 購入アイテムリスト生成
        {
            // Rebuilds items from the given ids, which drops any fetched prices until
            // querySkuDetails fills them in again.
            items = new ItemData[ss.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = new ItemData();
                items[i].productId = ss[i];
                Log.print("billing", "init store アイテムリストセット productId:"+ items[i].productId);

            }

        }
        /**
         * Billingクライアントを生成
         */
        context.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingClient.Builder builder = BillingClient.newBuilder(context.activity);

                // The billing library requires pending-purchase support to be enabled before
                // build().
                builder.enablePendingPurchases();

                // Routes completed purchase flows to onPurchasesUpdated on this instance.
                builder.setListener(PurchaseUtil.this);

                billingClient = builder.build();
                // Random tag that pairs this client's connection log lines with their callbacks.
                final int i = context.utility.randomInt(100000);
                Log.print("PurchaseUtil test", i);
                billingClient.startConnection(new BillingClientStateListener() {


                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        Log.print("PurchaseUtil onBillingSetupFinished",i);

                        // Called whatever the setup result was; connected only becomes true if the
                        // detail query then succeeds.
                        querySkuDetails(ss);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.print("PurchaseUtil onBillingServiceDisconnected",i);

                        // Blocks further purchases until setup() reconnects, and flags that a
                        // reconnect is needed.
                        connected = false;
                        needsSetup = true;
                    }
                });
            }
        });
    }


    public void startPurchaseById(String productId) {

        // Expects the lowercase "id" form, because parseItemNo only removes "id".
        startPurchase(parseItemNo(productId));
    }

    /**
     * Consumes only the first history entry that matches the item, using its token, then returns.
     */
    private void consumeItem(final int itemNo_) {
        Log.print("billing", "consume消費処理 itemNo:", itemNo_);
        if (!connected) {
            return;
        }
        for (final PurchaseData p_ : purchaseHistory) {
            if (makeItemId(itemNo_).equals(p_.productId)) {
                {


                    ConsumeResponseListener ls = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            if (billingResult == null) return;
                            // The entry is removed for any non-null result, whatever the response
                            // code.
                            purchaseHistory.remove(p_);
                            Log.print("billing", " onConsumeResponse", billingResult.getResponseCode());
                        }
                    };
                    ConsumeParams.Builder builder = ConsumeParams.newBuilder();

                    builder.setPurchaseToken(p_.token);
                    ConsumeParams consumeParams = builder.build();
                    billingClient.consumeAsync(consumeParams, ls);
                    return;
                }
            }
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // A null result is reported as -777 against the item being bought.
        if (billingResult == null) {
            Log.print("billing", "onPurchasesUpdated: null BillingResult");
            handleError(getItemTitle(pendingItemNo), -777, pendingItemNo);
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.print("billing", "onPurchasesUpdated:", responseCode, debugMessage);

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // An OK result with no purchase list is ignored, and the shared task id is kept.
            if (purchases == null) {
                Log.print("billing", "     >>>> purchases null");
                return;
            }
            for (Purchase purchase : purchases) {
                // 1 = PURCHASED
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                // Only PURCHASED entries are checked, with consume_ false because no per-item
                // progress was begun; a parse failure arrives as null and is reported as -103.
                verifyPurchase(parsePurchase(purchase.getOriginalJson(), purchase.getSignature()),false);
            }
        } else {
            // Any non-OK code, user cancellation included, goes to handleError, which releases the
            // shared task id.
            handleError(getItemTitle(pendingItemNo), responseCode, pendingItemNo);
        }

    }

    /**
     * Cancellation shows nothing. An already-owned item offers a free restore of just that item.
     * Any other code shows a generic notice with the code. The shared task id is always released
     * at the end.
     */
    private void handleError(String itemTitle, int result, final int itemNo) {

        // 1: ユーザーによるキャンセル
        if (result != BillingClient.BillingResponseCode.USER_CANCELED) {
            if (result == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {//既に購入済みのアイテムでした — You already own this item.
                Log.print("billing", "billingServiceError itemNo:" + itemNo, " result:" + result);
                if (itemTitle != null) {
                    itemTitle = itemTitle.replace("(", "\n(") + "\n\n";
                }


                MathUtil.buttonText("OK");
                context.utility.addNotice(new Utility.Notice(null, itemTitle + (GameContext.isJapanese ? "こちらの商品はすでに購入済みです\n購入の処理をします（無料）" : "This item already owned.\nRestore for FREE."), "OK", null, null) {
                    @Override
                    public void onPositive() {

                        restoreItems(itemNo);
                    }
                });

            } else {
                if (GameContext.isJapanese) {
                    context.utility.createNotice(itemTitle, "申し訳ございません\n不明なエラーが発生しました\n\nエラーコード:" + result);
                } else {
                    context.utility.createNotice(itemTitle, "sorry...\nAn error has occurred.\n\nerror code:" + result);
                }
            }
        }
        releaseTaskId();
    }

    /**
     * -1 restores every known item; an item number restores only that item. The history query runs
     * from a new thread, and the shared task id is held until the response has been handled.
     */
    public void restoreItems(final int onlyItemNo_) {
        Log.print("billing", "reStore onlyItemNo:", onlyItemNo_);
        if (!connected) {
            return;
        }

        acquireTaskId();

        new Thread(new Runnable() {
            @Override
            public void run() {

                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {

                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
                        // On OK, purchaseHistory is rebuilt from the full history before any item
                        // is processed.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            purchaseHistory.clear();

                            if(records!=null) {

                                Log.print("billing", "getAllPurchaseHistory OK   res.getPurchasesList().size():", records.size());

                                for (PurchaseHistoryRecord x : records) {
                                    parsePurchase(x.getOriginalJson(), x.getSignature());
                                }
                            }
                            else {
                                Log.print("billing", "getAllPurchaseHistory OK   res.getPurchasesList().size():", records );

                            }

                            //過去の購入データの再処理
                            for (PurchaseData p : purchaseHistory) {

                                // History entries for products not in items are skipped.
                                ItemData item;
                                item = findItem(p.productId);
                                if (item == null) {
                                    continue;
                                }

                                Log.print(
                                        "billing",
                                        "BILLING_RESPONSE_RESULT_OK productId:" + p.productId,
                                        "itemNo:" + parseItemNo(p.productId),
                                        " onlyItemNo:" + onlyItemNo_,
                                        " isConsumable:" + item.consumable
                                );

                                // With an item number given, every other product is skipped; -1
                                // keeps all of them.
                                if (
                                        (onlyItemNo_ >= 0) && (parseItemNo(p.productId) != onlyItemNo_)
                                ) {
                                    continue;
                                }

                                if (item.consumable) {
                                    {
                                        // Closes any earlier progress task for the item before
                                        // starting the one that verifyPurchase(consume_ true)
                                        // closes later.
                                        clearPendingItem(p);
                                        item.taskId = context.utility.beginProgress();
                                        verifyPurchase(p, true);
                                    }
                                } else {
                                    context.taskQueue.post(new TaskQueue.Task() {
                                        @Override
                                        public void execute() {

                                            // Restored items get status 1, while items bought in
                                            // this session get status 0 in onPurchaseChecked.
                                            context.mathUtil.setItemStatus(parseItemNo(item.productId), 1);

                                            Log.print("billing", "reStore purchaseEnd productId:" + item.productId, parseItemNo(item.productId),
                                                    purchased != null ? purchased.length : -1);

                                            if (itemMap.containsKey(item.productId.replace("id", "ID"))) {

                                                int j = 0;
                                                for (; j < productIds.length; j++) {
                                                    if (productIds[j].equals(item.productId.replace("id", "ID"))) {
                                                        break;
                                                    }
                                                }

                                                context.utility.writeScore("tmp" + productIds[j], savedValues[j]);

                                                purchased[j] = true;
                                                // Unlike a fresh purchase, which passes
                                                // productIds[j] and j, the restore records with null
                                                // and -1.
                                                context.mathUtil.recordItem(null, -1);

                                                return;
                                            }


                                        }
                                    });
                                }

                            }


                            // Released right after the items are dispatched, while consumable
                            // checks may still be running; those checks are tracked by their own
                            // per-item tasks.
                            releaseTaskId();
                            // The completion notice appears only for a full restore and only when
                            // nothing is still pending.
                            if (!hasPendingItems()) {
                                if (onlyItemNo_ == -1) {
                                    if (GameContext.isJapanese) {
                                        context.utility.createNotice(null, "リストアが完了しました");
                                    } else {
                                        context.utility.createNotice(null, "Restore is complete.");
                                    }
                                }
                            }

                        }
                        // A full restore reports the failure through handleError, which also
                        // releases the task. A single-item restore only releases the task.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {

                            if (onlyItemNo_ == -1) {
                                handleError("RESTORE", billingResult.getResponseCode(), -1);
                            }
                            if (onlyItemNo_ >= 0) {
                                releaseTaskId();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Filled from each successful detail response; startPurchase looks up its flow parameters
     * here.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private ArrayList<String> skuJsonList = new ArrayList<>();

    /**
     * Asks the store for details of the given store ids. On success it copies each listing into
     * the matching ItemData and itemMap label, then marks the client connected and loads the owned
     * purchases.
     */
    private void querySkuDetails(final String[] productIds_) {
        ArrayList<String> skuList = new ArrayList<>();

        // 入れる productIds_に含まれるIDだけ登録
        Collections.addAll(skuList, productIds_);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        Log.print("getAllItem", connected, billingClient, params.build());

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult == null) {
                    Log.print("billing", "onSkuDetailsResponse: billingResult null");
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();

                Log.print("billing", "onSkuDetailsResponse: responseCode=", responseCode, debugMessage, "size:", skuDetailsList != null ? skuDetailsList.size() : "null");
                // An OK response with an empty or null list leaves both connected and failed
                // unchanged.
                if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                    {
                        for (SkuDetails skud : skuDetailsList) {

                            skuJsonList.add(skud.getOriginalJson());
                            skuDetailsMap.put( skud.getSku(), skud);

                            Log.print("billing", "item", skud.getSku(), skud.getOriginalJson());

                            try {
                                JSONObject obj = new JSONObject( skud.getOriginalJson());
                                ItemData item = findItem(obj.optString("productId"));
                                // Listings for ids not in items are ignored.
                                if (item == null) continue;

                                item.skuJson =  skud.getOriginalJson();

                                item.price = obj.optString("price");

                                item.priceMicros = obj.optLong("price_amount_micros");

                                item.currency = obj.optString("price_currency_code");

                                item.title = obj.optString("title");

                                item.description = obj.optString("description");


                                if (itemMap.containsKey(item.productId.replace("id", "ID"))) {

                                    // The label becomes the store's formatted price string for
                                    // display.
                                    itemMap.get(item.productId.replace("id", "ID")).label = item.price;
                                }


                                Log.print("billing",
                                        "productId:" + item.productId,
                                        " description:" + item.description,
                                        "price:" + item.price
                                );


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Set only after every listing has been copied, so a purchase can never
                        // start before prices and SkuDetails exist.
                        connected = true;


                        Log.print("billing", "onServiceConnected OK");
                        queryPurchaseHistory();
                    }
                } else if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.print("billing", "onServiceConnected NG", responseCode);
                    failed = true;
                }
            }
        });
    }

    /**
     * 購入済み情報一覧を取得します。
     */
    public int queryPurchaseHistory() {

        Log.print("billing", "getAllPurchaseHistory");
        // Returns -999 while not connected and -9999 if the store returns no result; otherwise it
        // returns the store response code.
        if (!connected) {
            return -999;
        }

        Purchase.PurchasesResult res;
        /**
         * NULLが返るケースあり （検索結果）
         */
        res = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if (res == null) return -9999;

        if (res.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The cache is replaced only on OK, so after an error the previous history stays in
            // place.
            purchaseHistory.clear();

            Log.print("billing", "getAllPurchaseHistory OK   res.getPurchasesList().size():", res.getPurchasesList().size());

            for (Purchase x : res.getPurchasesList()) {
                // 1 = PURCHASED
                if (x.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                parsePurchase(x.getOriginalJson(), x.getSignature());
            }
        }

        return res.getResponseCode();
    }

    public void onStart() {
    }

    public void onResume() {
    }
}
