/*
 * Runs the shop as a player reaches it from the title menu: opening, browsing, buying, restoring
 * and the error paths. The billing client's test purchases decide what the store answers. Every
 * store or server answer is then seen through the engine's notices, the purchased flags, the
 * "tmpIDNN" files, GameScreen.currentMode and GlobalClass.adFree. Some answers come on another
 * thread, so waitFor steps frames until a condition holds. answer() computes where the engine
 * draws a notice's buttons. Connectivity is switched through the Robolectric shadow, and the
 * network info saved before each test is what setOnline(true) puts back.
 */
package selvevik.app.flyyyHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import app.game.GameScreen;
import jp.obdeTia.GlobalClass;
import jp.obdeTia.Utility;
import play_billing.purchase.PurchaseUtil;

/** The shop as a player reaches it from the menu, with the billing stand-in as the store. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * The active network info from before the test. setOnline(true) puts this exact object back,
     * since a null one means offline.
     */
    private NetworkInfo network;

    @Before
    public void newUser() {
        BillingClient.clearTestPurchases();
        GlobalClass.setAdFree(false);
        // Read after the purchases are cleared and ad removal is turned off, so every test starts
        // as a new user who is online.
        network = connectivity().getActiveNetworkInfo();
    }

    /** Starts the game and opens the shop from the menu's SHOP button; the prices are then shown. */
    static GameRun openShop() {
        GameRun run = new GameRun();
        // The title menu needs about 60 frames before its SHOP button at (360, 244) answers. The
        // five frames after the tap let the shop show its prices.
        run.frames(60);
        run.tap(360, 244);
        run.frames(5);
        return run;
    }

    static String[] captions(GameRun run) throws ReflectiveOperationException {
        // The captions field is private. Index 0 is the item name, 1 its price, and 2 its text or
        // "SOLD OUT".
        Field field = GameScreen.class.getDeclaredField("captions");
        field.setAccessible(true);
        return (String[]) field.get(run.screen);
    }

    static Utility.Notice notice(GameRun run) {
        return run.engine.utility.holder.current == null ? null : run.engine.utility.holder.current.value;
    }

    /** Taps button i of the notice shown, where the engine draws it (title lines 30 px, message lines 24 px). */
    static void answer(GameRun run, int button) {
        Utility.Notice notice = notice(run);
        // The button count comes from which labels are set: a third label means three buttons, a
        // second means two, otherwise one.
        int buttons = notice.buttonLabels[2] != null ? 3 : notice.buttonLabels[1] != null ? 2 : 1;
        // Height is 20, plus 30 per title line, plus 24 per message line. For example, no title
        // and the four-line "already owned" message give 20 + 96 = 116.
        float height = 20 + (notice.title == null ? 0 : notice.title.split("\n", -1).length * 30)
                + notice.message.split("\n", -1).length * 24;
        float width = 400f / buttons;
        // The buttons sit 35 below the larger of 30 + height and 220. For 116 that is max(146,
        // 220) + 35 = 255. With one button, button 0 is at x 40 + 200 = 240; with three it is at
        // about 107.
        run.tap(40 + width * button + width / 2, Math.max(30 + height, 220) + 35);
    }

    /** Lets frames run until the store's or the server's answer from another thread has arrived. */
    static void waitFor(GameRun run, BooleanSupplier done) throws InterruptedException {
        // Gives up after 200 rounds of 10 ms, about two seconds, without failing. The assertion
        // that follows then reports the problem. Each round also runs a frame, so that answers
        // handed to the game loop are handled.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            run.frames(1);
        }
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    void setOnline(boolean online) {
        // Null active network info is how the tests model being offline.
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    static void tapBuy(GameRun run) {
        // Taps the shop's buy button and runs five frames for the flow to start.
        run.tap(240, 290);
        run.frames(5);
    }

    @Test
    public void opensFromTheMenuWithPricesBrowsesAndCloses() throws Exception {
        GameRun run = openShop();
        // animFrame 3 is the value the shop screen reaches once it opens with prices, and no
        // progress is left pending.
        assertEquals(3, run.screen.animFrame);
        assertEquals(0, run.engine.utility.pendingCount());
        assertEquals(7, run.screen.availableCount);
        String[] captions = captions(run);
        assertEquals("《HELL MODE》", captions[0]);
        assertEquals("¥100", captions[1]);
        assertEquals("Sudden climax!!\nendless stage that pull no punches!!\nVery cool Mode!\n", captions[2]);

        // Dragging from right to left moves to the next item; ten frames let the move finish.
        run.drag(300, 160, 100, 160);
        run.frames(10);
        assertEquals(1, run.screen.selectedIndex);
        assertEquals("《ADs REMOVE》", captions(run)[0]);

        run.tap(460, 20);
        // The close icon at (460, 20) takes animFrame back to 1.
        assertEquals(1, run.screen.animFrame);
    }

    @Test
    @Config(qualifiers = "ja")
    public void showsTheItemsInThePlayersLanguage() throws Exception {
        GameRun run = openShop();
        assertEquals("《ジゴク!!モード》", captions(run)[0]);
        assertTrue(captions(run)[2].startsWith("勘と経験で切り抜けろ！\n"));
    }

    @Test
    public void purchaseWithoutPaymentIsRefused() throws Exception {
        GameRun run = openShop();
        // With no test purchase set, the store does not pay. Nothing is granted, no "tmpID01" file
        // is written and no notice appears.
        tapBuy(run);
        assertFalse(run.screen.purchaseUtil.purchased[0]);
        assertNull(run.engine.utility.readNumberFile("tmpID01"));
        assertEquals(0, GameScreen.currentMode);
        assertNull(notice(run));
    }

    @Test
    public void paidPurchaseUnlocksHellAndShowsSoldOut() throws Exception {
        BillingClient.setTestPurchase("id01");
        GameRun run = openShop();
        tapBuy(run);
        assertEquals("Thank you!", notice(run).title);
        assertEquals("《HELL MODE》\n Purchase has been completed", notice(run).message);
        assertTrue(run.screen.purchaseUtil.purchased[0]);
        // The "tmpID01" file is written only for a paid purchase, next to the purchased flag.
        assertNotNull(run.engine.utility.readNumberFile("tmpID01"));
        assertEquals(1, GameScreen.currentMode);
        answer(run, 0);
        assertNull(notice(run));
        // Closing the thank-you notice shows the item as sold out in its text caption.
        assertEquals("SOLD OUT", captions(run)[2]);
    }

    @Test
    public void packGrantsItsParts() throws Exception {
        // the pack of HELL, S.HELL, no ads and one continue heart, the 4th item on offer
        BillingClient.setTestPurchase("id09");
        GameRun run = openShop();
        int hearts = run.screen.baseRollCount;
        // Three drags move from index 0 to index 3, where availableItems holds item 8.
        for (int i = 0; i < 3; i++) {
            run.drag(300, 160, 100, 160);
            run.frames(10);
        }
        assertEquals(8, run.screen.availableItems[run.screen.selectedIndex]);
        tapBuy(run);
        boolean[] purchased = run.screen.purchaseUtil.purchased;
        // Buying the pack sets its own flag (8) and those of HELL (0), S.HELL (1) and ad removal
        // (2). The mode goes straight to 2 and one heart is added.
        assertTrue(purchased[8] && purchased[0] && purchased[1] && purchased[2]);
        assertEquals(2, GameScreen.currentMode);
        assertTrue(GlobalClass.adFree);
        assertEquals(hearts + 1, run.screen.baseRollCount);
    }

    @Test
    public void restoreGrantsWhatWasBought() throws Exception {
        BillingClient.setTestPurchase("id03");
        GameRun run = openShop();
        // The restore icon at (30, 15) asks first; the restore only starts after the confirm
        // button is answered.
        run.tap(30, 15);
        assertEquals("RESTORE", notice(run).title);
        assertEquals("Do you want to RESTORE?", notice(run).message);
        answer(run, 0);
        // The restore answer comes on another thread, so the test waits until the closing notice
        // is shown.
        waitFor(run, () -> notice(run) != null);
        assertEquals("Restore is complete.", notice(run).message);
        assertTrue(run.screen.purchaseUtil.purchased[2]);
        assertNotNull(run.engine.utility.readNumberFile("tmpID03"));
        assertTrue(GlobalClass.adFree);
        // A pending count of 0 shows the restore's progress was closed as well.
        assertEquals(0, run.engine.utility.pendingCount());
    }

    @Test
    public void alreadyOwnedItemIsRestoredFree() throws Exception {
        // An owned purchase makes the store refuse a new purchase. The game then offers a free
        // restore in a notice with no title.
        BillingClient.setTestPurchaseOwned("id01");
        GameRun run = openShop();
        tapBuy(run);
        assertNull(notice(run).title);
        assertEquals("《HELL MODE》\n\nThis item already owned.\nRestore for FREE.", notice(run).message);
        answer(run, 0);
        // The free restore completes on another thread, so the test waits for the flag.
        waitFor(run, () -> run.screen.purchaseUtil.purchased[0]);
        assertTrue(run.screen.purchaseUtil.purchased[0]);
        assertEquals(1, GameScreen.currentMode);
        assertNull(notice(run));
        assertEquals(0, run.engine.utility.pendingCount());
    }

    @Test
    public void failedSingleItemRestoreClosesItsProgress() throws Exception {
        BillingClient.setTestPurchaseOwned("id01");
        GameRun run = openShop();
        tapBuy(run);
        // Going offline before the confirm makes the single-item restore fail. Its progress must
        // still end, leaving nothing pending and nothing granted.
        setOnline(false);
        answer(run, 0);
        waitFor(run, () -> run.engine.utility.pendingCount() == 0);
        assertEquals(0, run.engine.utility.pendingCount());
        assertFalse(run.screen.purchaseUtil.purchased[0]);
    }

    static void assertNetworkError(GameRun run) {
        // animFrame 5 together with an AlertDialog titled "Network Error" is how the shop reports
        // it cannot load. Pressing OK must leave no progress pending.
        assertEquals(5, run.screen.animFrame);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Error", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.frames(1);
        assertEquals(0, run.engine.utility.pendingCount());
    }

    @Test
    public void shopShowsTheNetworkErrorOfflineOrWithoutPrices() {
        GameRun run = new GameRun();
        run.frames(60);
        // Offline before the SHOP tap: the shop shows the error at once.
        setOnline(false);
        run.tap(360, 244);
        run.frames(5);
        assertNetworkError(run);

        // the store could not be reached at the start, so no prices came
        run = new GameRun();
        run.frames(60);
        // Offline is set only after 60 frames, yet a new run without network already marks the
        // price query as failed. Coming back online later does not bring prices, so the shop still
        // shows the error.
        assertTrue(run.screen.purchaseUtil.failed);
        setOnline(true);
        run.tap(360, 244);
        run.frames(5);
        assertNetworkError(run);
    }

    @Test
    public void failedPurchaseShowsItsErrorCode() {
        GameRun run = openShop();
        // the network drops while the store's purchase screen is up
        setOnline(false);
        // Starts the purchase by index 1 directly while offline; the store's failure is shown with
        // its error code 2 under the item's name.
        run.screen.purchaseUtil.startPurchase(1);
        run.frames(2);
        assertEquals("《HELL MODE》", notice(run).title);
        assertEquals("sorry...\nAn error has occurred.\n\nerror code:2", notice(run).message);
        assertFalse(run.screen.purchaseUtil.purchased[0]);
    }

    @Test
    public void purchaseThatDoesNotParseShowsError103() throws Exception {
        GameRun run = openShop();
        tapBuy(run);
        // the store's answer to that flow, with a purchase whose JSON is broken
        Constructor<Purchase> purchase = Purchase.class.getDeclaredConstructor(String.class, String.class);
        purchase.setAccessible(true);
        Purchase broken = purchase.newInstance("{}", "");
        Field json = Purchase.class.getDeclaredField("originalJson");
        json.setAccessible(true);
        json.set(broken, "{\"productId\":");
        Constructor<BillingResult> result = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        result.setAccessible(true);
        // Response code 0 is the billing library's OK. This is the store reporting success with a
        // purchase the game cannot read, which shows error -103 and grants nothing.
        run.screen.purchaseUtil.onPurchasesUpdated(result.newInstance(0, ""), Collections.singletonList(broken));
        assertEquals("《HELL MODE》", notice(run).title);
        assertEquals("sorry.Purchase fail error.\nPlease try push [RESTORE] button\n\nerrorCode:-103", notice(run).message);
        run.frames(2);
        assertFalse(run.screen.purchaseUtil.purchased[0]);
    }

    @Test
    public void serverCheckFailsWithoutTheServer() throws Exception {
        BillingClient.setTestPurchase("id01");
        GameRun run = openShop();
        // a dummy key turns the server check on; nothing listens at the server address
        run.engine.appConfig.secretKey = "test-only-dummy";
        tapBuy(run);
        waitFor(run, () -> notice(run) != null);
        assertEquals("《HELL MODE》", notice(run).title);
        assertEquals("sorry.Purchase fail error.\nserver is down\nWait for a while\nPlease try push [RESTORE] button"
                + "\n\nerrorCode:-5", notice(run).message);
        assertFalse(run.screen.purchaseUtil.purchased[0]);
    }
}
