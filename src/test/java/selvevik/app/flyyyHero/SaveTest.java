/*
 * Runs the game under Robolectric to check what survives a restart: the best score of a round,
 * unlocked modes, hearts, ad removal and a mode unlocked by sharing. It also checks the score
 * records that Utility writes and reads back. Each test builds a GameRun and steps it with frames
 * and taps. restart() ends the activity, resets the static fields and starts a new run on the same
 * app data. Only what was written to files or prefs can then reach the new run, because the
 * statics would otherwise carry values over inside the same JVM.
 */
package selvevik.app.flyyyHero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.billingclient.api.BillingClient;

import app.game.GameScreen;
import jp.obdeTia.GlobalClass;
import jp.obdeTia.Utility;

/**
 * Saved progress: the "timer" save, the purchase and "Ads" files and the prefs carry the best scores,
 * unlocked modes, hearts and the ad removal from one start of the app to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * Runs before every test, so each one starts with no paid test purchase pending in the billing
     * client and with the game's statics at their first-launch values.
     */
    @Before
    public void freshProcess() {
        BillingClient.clearTestPurchases();
        clearStatics();
    }

    /** What a new process starts with: the statics the game keeps outside its files. */
    private static void clearStatics() {
        // These fields are static and outlive a GameRun within the JVM. Resetting them is what
        // makes a restart behave like a new process.
        GameScreen.gameState = 0;
        GameScreen.stageIndex = 0;
        GameScreen.currentMode = 0;
        GameScreen.finished = 0;
        GlobalClass.adFree = false;
    }

    /** The player leaves the app; it is started again on the same app data. */
    private static GameRun restart(GameRun run) {
        // Drives the activity through pause, stop and destroy in that order, as the platform does
        // when the app is left, before any state is reset.
        run.controller.pause().stop().destroy();
        // Without this, a value left in memory would pass the asserts after a restart even if it
        // had never been saved.
        clearStatics();
        GameRun next = new GameRun();
        // Gives the new run ten frames to read its saves before the caller asserts on them.
        next.frames(10);
        return next;
    }

    /** The test user pays for the product in the store's own purchase flow. */
    private static void buy(GameRun run, String sku) {
        // The purchase must be marked as paid before the flow starts, because it is the store's
        // answer to this flow that grants the item.
        BillingClient.setTestPurchase(sku);
        run.screen.purchaseUtil.startPurchaseById(sku);
        run.frames(10);
        // Cleared after the flow so that a later purchase in the same test is not paid by
        // accident.
        BillingClient.clearTestPurchases();
    }

    @Test
    public void bestScoreModeHeartsAndAdRemovalSurviveARestart() {
        GameRun run = new GameRun();
        run.frames(10);
        // A round on the NORMAL page, ended the way the scene ends it: the hero lands with the score.
        GameScreen.stageIndex = 0;
        // Starts a round on page 0, the NORMAL page; the score is set after two frames so that the
        // round start does not overwrite it.
        run.screen.restartRound();
        run.frames(2);
        run.screen.currentScore = 234;
        // Setting finished to 2 ends the round the way the scene does; five frames later gameState
        // must read 3.
        GameScreen.finished = 2;
        run.frames(5);
        assertEquals(3, GameScreen.gameState);

        run = restart(run);
        // The title page, on the NORMAL page, shows the best score.
        assertEquals(0, GameScreen.gameState);
        assertEquals(0, GameScreen.stageIndex);
        assertEquals(234, run.screen.score1);

        run.screen.unlockHellMode();
        // The expected heart count is taken before buying: one of the two purchases below adds
        // exactly one heart.
        int hearts = run.screen.baseRollCount + 1;
        buy(run, "id05");
        buy(run, "id03");
        assertEquals(hearts, run.screen.baseRollCount);

        run = restart(run);
        assertEquals(234, run.screen.score1);
        assertEquals(1, GameScreen.currentMode);
        // purchased[0] comes from unlockHellMode, purchased[4] from id05 and purchased[2] from
        // id03. Across these tests a product "idNN" maps to index NN - 1.
        assertTrue(run.screen.purchaseUtil.purchased[0]);
        assertTrue(run.screen.purchaseUtil.purchased[4]);
        assertEquals(hearts, run.screen.baseRollCount);
        assertTrue(run.screen.purchaseUtil.purchased[2]);
        assertTrue(GlobalClass.adFree);
        // The ad removal is kept both in GlobalClass.adFree and as the value 1 in the "Ads" number
        // file; both must be back after the restart.
        assertEquals(1, run.engine.utility.readNumberFile("Ads").intValue());
    }

    @Test
    public void aShareLeftForTheSnsAppUnlocksSuperHellAfterARestart() {
        GameRun run = new GameRun();
        run.frames(10);
        run.screen.unlockHellMode();
        // The S.HELL offer on its page; its middle button shares on Facebook, and the player is
        // gone from the app before coming back to it.
        GameScreen.stageIndex = 2;
        // dropCount 11 and canSpawn on page 2 let the next round start show the S.HELL share
        // offer.
        run.screen.dropCount = 11;
        run.screen.canSpawn = true;
        // Taps at (240, 255), the single button of a one-button notice, until every dialog left
        // over from the start is closed; otherwise the offer would not open on top.
        while (run.engine.utility.isDialogOpen()) {
            run.tap(240, 255);
        }
        run.screen.restartRound();
        run.frames(5);
        run.tap(240, 185);
        // The share itself only sets the current mode to 1. The S.HELL mode (2) must come back
        // from what was saved when the player left.
        assertEquals(1, GameScreen.currentMode);

        run = restart(run);
        run.frames(10);
        assertEquals(2, GameScreen.currentMode);
    }

    @Test
    public void scoreRecordsRoundTripAndADamagedRecordReadsAsBroken() throws Exception {
        // Values sent through writeScore are read back whole by readNumberFile, including ones
        // split into two records and values near the int limits.
        Utility utility = new GameRun().engine.utility;
        // Values of 10,000,000 and more (either sign) take two records, the upper block first.
        int[] values = {0, -7, 999999, 2140000000, -12345678, Integer.MIN_VALUE + 1};
        for (int value : values) {
            utility.writeScore("probe", value);
            assertEquals(value, utility.readNumberFile("probe").intValue());
        }
        // Writes all six values into one stream, one entry after another, to check that entries of
        // one and of two records read back in order without mixing.
        Utility.ScoreOutputStream out = utility.openDataOutput("probe");
        for (int value : values) {
            utility.writeScoreEntry(value, out);
        }
        utility.closeWriter(out);
        Utility.ScoreInputStream in = utility.openDataInput("probe");
        int[] read = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            read[i] = utility.readScore(in).intValue();
        }
        // Past the last entry, readScore returns null and leaves broken false; that is how a clean
        // end of file differs from a damaged one.
        assertNull(utility.readScore(in));
        assertFalse(in.broken);
        utility.closeReader(in);
        assertArrayEquals(values, read);

        // One bit of the record's last value flipped: the checksum no longer holds.
        utility.writeScore("probe", 1234);
        in = utility.openDataInput("probe");
        // 1234 fits in a single record of 28 bytes. Flipping the low bit of byte 27, its last
        // byte, makes readScore return null with broken set.
        byte[] bytes = new byte[28];
        in.readFully(bytes);
        utility.closeReader(in);
        bytes[27] ^= 1;
        out = utility.openDataOutput("probe");
        out.write(bytes);
        utility.closeWriter(out);
        in = utility.openDataInput("probe");
        assertNull(utility.readScore(in));
        assertTrue(in.broken);
        utility.closeReader(in);
    }

    @Test
    public void timerSaveReloadsThroughGameScreenAndADamagedSaveIsRewritten() throws Exception {
        GameRun run = new GameRun();
        run.frames(5);
        GameScreen screen = run.screen;
        Utility utility = run.engine.utility;
        screen.score1 = 1500;
        screen.score2 = 20;
        screen.cooldown1 = -2;
        screen.gems1 = 2140000000;
        screen.bonusCount = 7;
        screen.syncTimerData();

        // A lower score in memory: the save holds more, so every field is read back from it.
        screen.score1 = 3;
        screen.score2 = 0;
        screen.cooldown1 = 0;
        screen.gems1 = 0;
        screen.bonusCount = 0;
        screen.syncTimerData();
        assertEquals(1500, screen.score1);
        assertEquals(20, screen.score2);
        assertEquals(-2, screen.cooldown1);
        assertEquals(2140000000, screen.gems1);
        assertEquals(7, screen.bonusCount);

        // The first record damaged: the save counts as broken and is written anew from memory, even
        // with a lower score than the one it holds.
        Utility.ScoreInputStream in = utility.openDataInput("timer");
        // Room for 36 records of 28 bytes. read() returns how many bytes the save really holds,
        // and exactly that many are written back.
        byte[] bytes = new byte[35 * 28 + 28];
        int length = in.read(bytes);
        utility.closeReader(in);
        // Damages the first record only. syncTimerData must then treat the whole save as broken.
        bytes[27] ^= 1;
        Utility.ScoreOutputStream out = utility.openDataOutput("timer");
        out.write(bytes, 0, length);
        utility.closeWriter(out);
        screen.score1 = 900;
        screen.score2 = 5;
        screen.syncTimerData();
        // Even though 900 is below the saved 1500, the damaged save makes memory win: score2 stays
        // 5, and the file afterwards holds 900 and 5 with a valid checksum.
        assertEquals(5, screen.score2);
        in = utility.openDataInput("timer");
        assertEquals(900, utility.readScore(in).intValue());
        assertEquals(5, utility.readScore(in).intValue());
        assertFalse(in.broken);
        utility.closeReader(in);
    }
}
