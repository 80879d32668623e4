/*
 * Drives the game through GameRun and reads the SceneHelper's fields (visible, bannerX/bannerY,
 * interstitials, rewards, buttons) to see when the banner, interstitials and reward ads appear.
 * GlobalClass.adFree, BillingClient's test purchases and GameScreen.gameState are static, so clean
 * resets them around every test. The clean runs both before and after each test, so a test that
 * fails midway still leaves them cleared. toResults is shared with PlayTest as the quick way onto
 * the results screen.
 */
package selvevik.app.flyyyHero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.billingclient.api.BillingClient;

import app.game.GameScreen;
import jp.obdeTia.GlobalClass;
import jp.obdeTia.SceneHelper;

/** Ads as the game runs them through the ad service: the banner, interstitials, reward ads and ad buttons. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    @After
    public void clean() {
        GlobalClass.adFree = false;
        BillingClient.clearTestPurchases();
        GameScreen.gameState = 0;
    }

    /** The results of a round after three clears, as the round's end leaves them. */
    static void toResults(GameRun run) {
        // With gameState 3 and frameCount 0 the screen starts its results sequence at once. The 20
        // frames let it run before callers tap or read the ad buttons.
        run.screen.clearedCount = 3;
        GameScreen.gameState = 3;
        GameScreen.frameCount = 0;
        run.frames(20);
    }

    @Test
    public void bannerIsPlacedOnTheTitleAndHiddenWhenTheShopCloses() {
        GameRun run = new GameRun();
        SceneHelper ads = run.engine.sceneHelper;
        run.frames(30);
        assertTrue(ads.visible);
        assertEquals(80f, ads.bannerX, 0f);
        assertEquals(270f, ads.bannerY, 0f);

        // The tap in the right half of the bottom row opens the shop. The loop polls in steps of 5
        // frames, at most 10 times, until animFrame is 3. The tap at (460, 20) then closes the
        // shop, which leaves animFrame at 1 and hides the banner.
        run.tap(360, 244);
        for (int i = 0; i < 10 && run.screen.animFrame != 3; i++) {
            run.frames(5);
        }
        run.tap(460, 20);
        run.frames(5);
        assertEquals(1, run.screen.animFrame);
        assertFalse(ads.visible);
    }

    @Test
    public void returningToTheTitleShowsAnInterstitial() {
        GameRun run = new GameRun();
        SceneHelper ads = run.engine.sceneHelper;
        run.frames(30);
        toResults(run);
        // On results the left bottom button (PlayTest's START_X/START_Y) goes back to the title,
        // and that return counts one interstitial.
        run.tap(120, 244);
        run.frames(5);
        assertEquals(0, GameScreen.gameState);
        assertEquals(1, ads.interstitials);
    }

    @Test
    public void adRemovalTakesTheBannerDownForGoodAndStopsInterstitials() {
        // The purchase is registered before the activity is built, so the billing client already
        // holds it when startPurchase(3) runs.
        BillingClient.setTestPurchase("id03");
        GameRun run = new GameRun();
        SceneHelper ads = run.engine.sceneHelper;
        run.frames(30);
        assertTrue(ads.visible);
        run.screen.purchaseUtil.startPurchase(3);
        run.frames(30);
        assertTrue(GlobalClass.adFree);
        // The removal is saved as 1 in the "Ads" number file, separate from the static flag that
        // is reset by hand further down.
        assertEquals(1, run.engine.utility.readNumberFile("Ads").intValue());
        assertFalse(ads.visible);
        // the thank-you notice
        run.tap(240, 255);
        toResults(run);
        run.tap(120, 244);
        run.frames(5);
        assertEquals(0, GameScreen.gameState);
        assertEquals(0, ads.interstitials);

        // the next start: the saved purchase removes ads again before anything shows
        GlobalClass.adFree = false;
        // A second GameRun builds a fresh activity in the same test. adFree was cleared just
        // above, so only the startup code can set it back to true.
        GameRun again = new GameRun();
        again.frames(10);
        assertTrue(GlobalClass.adFree);
        assertFalse(again.engine.sceneHelper.visible);
    }

    @Test
    public void rewardAdsAtTheClosedPageEdgeAndOnResultsAndAdButtons() {
        GameRun run = new GameRun();
        SceneHelper ads = run.engine.sceneHelper;
        run.frames(30);
        // no score yet: the edge offers nothing
        run.drag(400, 160, 100, 160);
        run.frames(10);
        assertEquals(0, ads.rewards);

        run.screen.score1 = 100;
        run.frames(5);
        run.drag(400, 160, 100, 160);
        run.frames(10);
        assertEquals("HELL is not open yet: the page stays", 0, GameScreen.stageIndex);
        assertEquals(1, ads.rewards);

        toResults(run);
        // The results screen places four 60 by 60 ad buttons at y 105, two on the left and two on
        // the right. The tap at (360, 244) then shows a second reward ad while staying on results
        // (gameState 3).
        assertArrayEquals(new float[][] {{5, 105, 60, 60}, {80, 105, 60, 60}, {415, 105, 60, 60}, {340, 105, 60, 60}},
                ads.buttons);
        run.tap(360, 244);
        run.frames(5);
        assertEquals(2, ads.rewards);
        assertEquals(3, GameScreen.gameState);
    }
}
