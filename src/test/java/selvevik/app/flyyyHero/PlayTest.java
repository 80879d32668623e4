/*
 * Plays from the title through rounds, the end sequence and results by setting GameScreen statics
 * and StageScene fields directly, then stepping frames and touches through GameRun and asserting
 * the state the game leaves. newProcess clears the statics before building each GameRun, because a
 * fresh activity would otherwise start from a previous test's state. The round helpers build on
 * one another: startRound waits for aiming, fire drags and waits for the flight to end, and
 * fireOnto computes an aim point whose arc lands on a chosen platform. notice and closeNotices
 * reuse ShopTest's helpers to read and answer the game's dialogs.
 */
package selvevik.app.flyyyHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.GameScreen;
import jp.obdeTia.GameContext;
import jp.obdeTia.GlobalClass;
import jp.obdeTia.Utility;

/**
 * Playing the game from the title as the launcher joins it: pages, a round (aim, fire, land, lose lives), the end
 * sequence, results, continue, the modes' waves, the back button, pause and the game's notices.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /** The start button (left half of the bottom row) and the page arrows, in the 480 x 320 area. */
    static final float START_X = 120f, START_Y = 244f, ARROW_Y = 121f;

    GameRun run;
    StageScene scene;

    @Before
    public void newProcess() {
        // These must be reset before the activity is created, so startup sees a title on NORMAL
        // with no round, wave end or fade left over.
        GameScreen.gameState = 0;
        GameScreen.stageIndex = 0;
        GameScreen.currentMode = 0;
        GameScreen.finished = 0;
        GameScreen.gameOver = false;
        GameScreen.frameCount = 0;
        GameScreen.bgAlpha = 0;
        GameScreen.inputEnabled = true;
        GlobalClass.adFree = false;
        run = new GameRun();
        scene = run.scene;
        // Thirty frames let the title settle before any test acts on it.
        run.frames(30);
    }

    Utility.Notice notice() {
        return ShopTest.notice(run);
    }

    /** Answers each notice shown with its first button. */
    void closeNotices() {
        // Answering one notice may open the next, so this repeats until notice() returns null.
        while (notice() != null) {
            ShopTest.answer(run, 0);
        }
    }

    void until(String what, int frames, java.util.function.BooleanSupplier done) {
        // Steps one frame at a time, at most frames times, and stops as soon as done holds. The
        // closing assert turns a timeout into a failure carrying the text what.
        for (int i = 0; i < frames && !done.getAsBoolean(); i++) {
            run.frames(1);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Shows the given page as the page strip does and presses the start button. */
    void startRound(int page) {
        // stageIndex and bestScore2 are set together as the page strip leaves them. bestScore2 is
        // page * viewWidth, so page 1 gives one viewWidth, the value the arrow test reads after
        // one step right.
        GameScreen.stageIndex = page;
        GameScreen.bestScore2 = (int) (page * GameContext.viewWidth);
        run.frames(10);
        run.tap(START_X, START_Y);
        // Aiming means gameState 1 with frameIndex 10. The tap on start gets up to 120 frames to
        // reach it.
        until("aiming", 120, () -> GameScreen.gameState == 1 && scene.frameIndex == 10);
    }

    /** Drags to the aim point (the top of the arc is 75 above the finger) and lets go. */
    void fire(float x, float y) {
        // The down and the move are at the same point, so the aim is the finger position itself.
        // The flight counts as over at frameIndex 30 (landed, as the first round test asserts), at
        // 40 (fell, as the ground test asserts), or once finished is set.
        run.touch(MotionEvent.ACTION_DOWN, x, y);
        run.frames(2);
        run.touch(MotionEvent.ACTION_MOVE, x, y);
        run.frames(2);
        run.touch(MotionEvent.ACTION_UP, x, y);
        until("flight ends", 150, () -> scene.frameIndex == 30 || scene.frameIndex == 40 || GameScreen.finished > 0);
    }

    /** Fires an arc from the cannon whose falling side meets the middle of platform i's top. */
    void fireOnto(int i) {
        // playerBounds rows hold {x, width, height}, so top is the platform's top y and middle its
        // centre x. The peak sits 60 above the top, but never above y 2. Take a parabola that
        // starts at baseY at x 0 and peaks at peak: its falling side reaches top at the peak's x
        // times (1 + sqrt((top - peak) / (baseY - peak))). Dividing middle by that factor gives
        // the peak's x. For example, with top - peak = 60 and baseY - peak = 240, the factor is
        // 1.5, so a middle of 300 gives a reach of 200.
        float top = GameContext.screenBottom - scene.playerBounds[i][2];
        float middle = scene.playerBounds[i][0] + scene.playerBounds[i][1] / 2;
        float peak = Math.max(2f, top - 60f);
        float reach = middle / (1f + (float) Math.sqrt((top - peak) / (scene.baseY - peak)));
        // The arc's x is measured from a launch at x 0, so extraHeight is added to turn the peak's
        // x into a finger x.
        fire(reach + scene.extraHeight, peak + 75f);
    }

    /** A low shot that comes down on the ground in front of the platforms. */
    void fireIntoGround() {
        // The peak is only 10 above baseY at x 60, so the arc stays low and falls short of the
        // platforms.
        fire(60f + scene.extraHeight, scene.baseY - 10f + 75f);
    }

    @Test
    public void titlePagesTurnBySwipeAndArrowsAndALockedPageSaysHowToUnlockIt() {
        assertEquals("a new player's title stays on NORMAL", 0, GameScreen.stageIndex);
        assertEquals(0, run.screen.coinCount);
        run.drag(100f, 100f, 300f, 100f);
        run.frames(30);
        assertEquals("a swipe to the right shows the NORMAL page", 0, GameScreen.stageIndex);
        assertEquals(0, GameScreen.bestScore2);
        // Eleven is the coinCount that reaching the HELL trial score sets, as the unlock test
        // shows. With it the right arrow offers the HELL page.
        run.screen.coinCount = 11;
        run.tap(470f, ARROW_Y);
        run.frames(30);
        assertEquals("the right arrow opens the HELL page once it is offered", 1, GameScreen.stageIndex);
        assertEquals((int) GameContext.viewWidth, GameScreen.bestScore2);
        run.tap(470f, ARROW_Y);
        run.frames(30);
        assertEquals("S.HELL is not offered yet: the strip stops at HELL", 1, GameScreen.stageIndex);

        run.tap(START_X, START_Y);
        run.frames(5);
        assertEquals("HELL is locked: no round starts", 0, GameScreen.gameState);
        assertTrue("its dialog tells how HELL is unlocked", run.engine.utility.isDialogOpen());
        // The expected text is built from the screen's own hellUnlockScore and itemNames, so the
        // test follows their values.
        assertTrue(notice().message.contains("Or by scoring " + run.screen.hellUnlockScore + "pts in " + run.screen.itemNames[0]));
        // (240, 255) is the dialog's single CLOSE button. In the two-button rank-card dialog
        // further down, (355, 255) is the second button.
        run.tap(240f, 255f);
        run.frames(5);
        assertFalse("CLOSE answers the dialog", run.engine.utility.isDialogOpen());
        run.tap(10f, ARROW_Y);
        run.frames(30);
        assertEquals("the left arrow goes back to NORMAL", 0, GameScreen.stageIndex);
    }

    @Test
    public void aLockedSHellPageOffersItsScoreDialogOrTheRankCardAndTheirButtonsAnswer() {
        GameScreen.currentMode = 1;
        // Mode 1 with dropCount 11 offers the S.HELL page. Page 2 is then shown directly the way
        // startRound shows a page.
        run.screen.dropCount = 11;
        GameScreen.stageIndex = 2;
        GameScreen.bestScore2 = (int) (2 * GameContext.viewWidth);
        run.frames(10);
        run.tap(START_X, START_Y);
        run.frames(5);
        assertEquals(0, GameScreen.gameState);
        assertTrue("how S.HELL is unlocked", run.engine.utility.isDialogOpen());
        assertTrue(notice().message.contains("Or by scoring " + run.screen.superHellUnlockScore + "pts in " + run.screen.itemNames[1]));
        run.tap(240f, 255f);
        run.frames(5);
        assertFalse(run.engine.utility.isDialogOpen());

        // HELL was got through a share: on the HELL page, reaching the S.HELL trial score in HELL offers the rank
        // card by itself and shows the S.HELL page.
        GameScreen.stageIndex = 1;
        GameScreen.bestScore2 = (int) GameContext.viewWidth;
        // With these fields set and score2 at trialScore2, five frames are enough for the game to
        // raise dropCount to 51 and open the rank-card notice.
        run.screen.cooldown1 = -2;
        run.screen.difficulty2 = 1;
        run.screen.dropCount = 0;
        run.screen.score2 = run.screen.trialScore2;
        run.frames(5);
        assertEquals(51, run.screen.dropCount);
        assertTrue(notice().message.startsWith("Get by tweet with RANK CARD"));
        closeNotices();
        run.frames(30);
        assertEquals(2, GameScreen.stageIndex);
        run.tap(START_X, START_Y);
        run.frames(5);
        assertTrue("the rank-card offer", run.engine.utility.isDialogOpen());
        // tweetPromptState 1 marks that starting the S.HELL page showed the offer. Answering it
        // leaves the game on the title (gameState 0).
        assertEquals(1, run.screen.tweetPromptState);
        run.tap(355f, 255f);
        run.frames(5);
        assertFalse("its second button answers it", run.engine.utility.isDialogOpen());
        assertEquals(0, GameScreen.gameState);
    }

    @Test
    public void scoresUnlockHellThenSHellWithoutAShareOrAPurchase() {
        // Scores are written directly, and five frames are enough for the title to react to each
        // new value.
        run.screen.score1 = run.screen.trialScore1;
        run.frames(5);
        assertEquals("the HELL trial score offers a trial", 11, run.screen.coinCount);
        closeNotices();
        assertEquals(0, GameScreen.currentMode);
        run.screen.score1 = run.screen.hellUnlockScore;
        run.frames(5);
        assertEquals("Achieved" + run.screen.hellUnlockScore + "pts!!", notice().title);
        closeNotices();
        assertEquals(1, GameScreen.currentMode);
        until("the title slides to HELL", 60, () -> GameScreen.stageIndex == 1);

        // With the ad service the NORMAL and HELL total does not unlock S.HELL; with ads removed it does.
        run.screen.gems1 = run.screen.totalUnlockScore;
        // Mode stays 1 while adFree is false. Turning adFree on with the same total is what
        // unlocks mode 2.
        run.frames(5);
        assertEquals(1, GameScreen.currentMode);
        GlobalClass.adFree = true;
        run.frames(5);
        assertEquals("Total score is achieved\n" + run.screen.totalUnlockScore + "pts!!", notice().title);
        closeNotices();
        assertEquals(2, GameScreen.currentMode);
    }

    @Test
    public void aRoundDropsTheHeroIntoTheCannonAndALandingScores() throws Exception {
        startRound(0);
        assertFalse("the hero is inside the cannon", GameScreen.blinkOn);
        assertEquals(1, scene.enemyCount);
        assertEquals("NORMAL's first waves have no targets", 0f, scene.effectSprites2[0][0], 0f);
        assertEquals(2, scene.livesLeft);
        // The shots only write PNGs for inspection and affect no assertion.
        run.shot("play-aim");
        fireOnto(0);
        assertEquals("landed on the first platform", 30, scene.frameIndex);
        run.frames(10);
        run.shot("play-landed");
        until("next wave", 200, () -> scene.enemyCount == 2 && scene.frameIndex == 10);
        // Wave 1: base (0 / 3 + 0) * 10 + 30, platform 0 multiplies by 1, combo 1 with full lives adds 20.
        assertEquals(50, run.screen.currentScore);
        assertEquals(1, scene.comboCount);
    }

    @Test
    public void aPlatformsMultiplierTheComboAndPickupsAddToTheLandingScore() {
        startRound(0);
        // comboCount 2 becomes 3 on landing. Platform 1 is placed at x 300, 80 wide and 150 high,
        // so its middle is 340. Platform 0 is cut to 60 high.
        scene.comboCount = 2;
        scene.dashCounter = 1;
        scene.hitFrames = 3;
        scene.playerBounds[1][0] = 300f;
        scene.playerBounds[1][1] = 80f;
        scene.playerBounds[1][2] = 150f;
        scene.playerBounds[0][2] = 60f;
        // A still target where the arc tops out.
        scene.bulletCount = 1;
        // Index 0 is the target's state: 1 while it is live, 2 or more once collected, as the
        // assertion below checks. Indexes 1 and 2 are its x and y, filled in next.
        scene.effectSprites2[0] = new float[] {1f, 0f, 0f, 30f, 0f, 0f, 0f, 0f, 0f, 0f};
        float top = GameContext.screenBottom - 150f;
        // This repeats fireOnto(1)'s numbers. The peak is top - 60, so top - peak = 60 and baseY -
        // peak = baseY - top + 60, with middle 340. The target therefore sits exactly at the arc's
        // peak.
        float reach = 340f / (1f + (float) Math.sqrt(60f / (scene.baseY - top + 60f)));
        scene.effectSprites2[0][1] = reach;
        scene.effectSprites2[0][2] = top - 60f;
        fireOnto(1);
        assertEquals(3, scene.multiplier);
        assertTrue("the target is collected", scene.effectSprites2[0][0] >= 2f);
        until("tallied", 200, () -> scene.enemyCount == 2);
        // base (0 + 1) * 10 + 30 = 40, times 3 on the second platform, combo 3 * 20, the first pickup 40 / 10.
        assertEquals(40 * 3 + 60 + 4, run.screen.currentScore);
    }

    @Test
    public void windCarriesTheHeroAlongItsDirection() {
        startRound(0);
        // windDirection 1 pushes along positive x. The drag at a single point fires, and five
        // frames later the hero is in flight (frameIndex 20) with playerX equal to flightDistance
        // plus the drift.
        scene.countdownValue = 4f;
        scene.windDirection = 1;
        run.drag(150f, 150f, 150f, 150f);
        run.frames(5);
        assertEquals(20, scene.frameIndex);
        assertTrue("4 * .25 a frame, adding up", scene.windDriftX > 4f);
        assertEquals(scene.flightDistance + scene.windDriftX, scene.playerX, 0.01f);
    }

    @Test
    public void groundCostsALifeAndRepeatsTheWaveUntilTheEndSequenceAndResults() throws Exception {
        startRound(0);
        fireOnto(0);
        until("wave 2", 200, () -> scene.enemyCount == 2 && scene.frameIndex == 10);
        fireIntoGround();
        // frameIndex 40 is the fall state. Lives go from 2 to 1 and the combo resets to 0.
        assertEquals("the first fall costs a life", 40, scene.frameIndex);
        assertEquals(1, scene.livesLeft);
        assertEquals(0, scene.comboCount);
        until("the same wave again", 200, () -> scene.frameIndex == 10);
        assertEquals(2, scene.enemyCount);
        fireIntoGround();
        // With one life left, the second fall ends the round and the end sequence (gameState 2)
        // begins within five frames.
        until("end sequence", 5, () -> GameScreen.gameState == 2);
        run.frames(15);
        run.shot("play-end");
        run.tap(240f, 160f);
        // The first tap lands about 15 to 19 frames into the sequence, before frame 24, so it is
        // ignored. After 10 more frames the second tap comes at about 29 and skips to results.
        assertEquals("a tap before frame 24 does not skip", 2, GameScreen.gameState);
        run.frames(10);
        run.tap(240f, 160f);
        until("results", 5, () -> GameScreen.gameState == 3);
        run.frames(60);
        run.shot("play-results");
        assertEquals(50, run.screen.currentScore);
        assertEquals("a new best", 50, run.screen.score1);
        // easeCurve.length - 1 is the curve's last index, where a full gauge stops.
        assertEquals("the gauge is full", GameScreen.easeCurve.length - 1, run.screen.gridY);

        run.tap(START_X, START_Y);
        run.frames(30);
        // On results the start button's position is the OK button, and score1 keeps the 50 from
        // the round.
        assertEquals("OK goes back to the title", 0, GameScreen.gameState);
        run.shot("play-title-best");
        assertEquals(50, run.screen.score1);
    }

    @Test
    public void theSceneColourCycleStaysInRangeAndTheResultsGuideCyclesAboveGrey() {
        // The scene's colour cycle is checked every frame for 120 frames, and no component may go
        // below 0.
        for (int i = 0; i < 120; i++) {
            run.frames(1);
            assertTrue("red, yellow, magenta, cyan, green, purple", Math.min(scene.cycleR, Math.min(scene.cycleG, scene.cycleB)) >= 0);
        }
        AdsTest.toResults(run);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int i = 0; i < 30; i++) {
            run.frames(1);
            assertTrue("the guide never falls below grey", Math.min(scene.bgCycleR, Math.min(scene.bgCycleG, scene.bgCycleB)) >= 96);
            // Each colour is packed as r << 16 | g << 8 | b, so the set counts how many distinct
            // guide colours the 30 frames show.
            colours.add(scene.bgCycleR << 16 | scene.bgCycleG << 8 | scene.bgCycleB);
        }
        assertTrue("and changes colour", colours.size() > 10);
    }

    @Test
    public void resultsStarCardsFollowTheModesThresholds() {
        startRound(0);
        // Setting the score and finished 2 skips play and sends the round straight to results. The
        // 120 frames let every star card be judged.
        run.screen.currentScore = 1500;
        GameScreen.finished = 2;
        until("results", 5, () -> GameScreen.gameState == 3);
        run.frames(120);
        // NORMAL: 500, 1500, 3000, 5000, 15000; 1500 reaches the first two cards.
        assertEquals(2, run.screen.hitEffectIndex);
        assertEquals(3, run.screen.missEffectIndex);

        run.tap(START_X, START_Y);
        run.frames(30);
        // Notices left from the first results are answered before the mode is switched and the
        // HELL round starts.
        closeNotices();
        GameScreen.currentMode = 1;
        startRound(1);
        run.screen.currentScore = 1500;
        GameScreen.finished = 2;
        // No until wait here; the 120 frames cover both the switch to results and the cards.
        run.frames(120);
        // HELL: 1000, 3000, 5000, 10000, 30000; 1500 reaches one card. The sounds cycle through five of each.
        assertEquals(3, run.screen.hitEffectIndex);
        // The indices carry over from the first round and step by one per card, modulo 5. Hit goes
        // from 2 to 3 for the one card reached, and miss goes from 3 to (3 + 4) % 5 = 2 for the
        // four missed.
        assertEquals((3 + 4) % 5, run.screen.missEffectIndex);
    }

    @Test
    public void aContinueHeartResumesTheRoundWhereItEnded() throws Exception {
        startRound(0);
        fireOnto(0);
        until("wave 2", 200, () -> scene.enemyCount == 2 && scene.frameIndex == 10);
        // With one life left, a single ground shot ends the round.
        scene.livesLeft = 1;
        fireIntoGround();
        run.frames(30);
        run.tap(240f, 160f);
        until("results", 5, () -> GameScreen.gameState == 3);
        run.frames(30);
        // rollCount 1 is the one continue on offer. The tap 30 above the screen's middle spends it
        // and brings it to 0.
        assertEquals(1, run.screen.rollCount);
        run.tap(240f, GameContext.screenHeight / 2f - 30f);
        run.frames(20);
        run.shot("play-continue");
        assertEquals(0, run.screen.rollCount);
        until("the round goes on", 100, () -> GameScreen.gameState == 1 && scene.frameIndex == 10);
        assertEquals("same wave", 2, scene.enemyCount);
        assertEquals("full lives", 2, scene.livesLeft);
        assertEquals("the score is kept", 50, run.screen.currentScore);
        assertEquals(0, GameScreen.finished);
        until("wipe gone", 40, () -> !GameScreen.gameOver);
    }

    @Test
    public void normalModesThirtiethWaveCountsCollectedTargetsIntoABonus() {
        startRound(0);
        // enemyCount is the wave number. With it at 30, the next landing is NORMAL's thirtieth
        // wave. Two collected targets give bonusFlag 1 and a bossWave of 30 + 2 = 32, after which
        // wave 31 follows.
        scene.enemyCount = 30;
        scene.collectedCount = 2;
        fireOnto(0);
        assertEquals(1, scene.bonusFlag);
        until("bonus counted", 300, () -> scene.bonusFlag == 0);
        assertEquals("each target extends the run by a wave", 32, scene.bossWave);
        until("wave 31", 300, () -> scene.enemyCount == 31);
    }

    @Test
    public void normalModesThirtiethWaveWithNothingCollectedEndsTheGame() throws Exception {
        startRound(0);
        scene.enemyCount = 30;
        fireOnto(0);
        // With nothing collected, bonusFlag is 2 and the round goes to results with finished 2
        // instead of carrying on.
        assertEquals(2, scene.bonusFlag);
        until("ending", 200, () -> GameScreen.gameState == 3);
        assertEquals(2, GameScreen.finished);
        run.frames(20);
        run.shot("play-ending");
    }

    @Test
    public void hellAndSuperHellRoundsUseTheirOwnPatterns() {
        run.screen.unlockHellMode();
        run.screen.unlockSuperHellMode();
        // Unlocking each mode may open a dialog. The loop answers at most five of them at the
        // CLOSE position.
        for (int i = 0; i < 5 && run.engine.utility.isDialogOpen(); i++) {
            run.tap(240f, 255f);
            run.frames(5);
        }
        run.frames(60);
        startRound(1);
        // HELL picks pattern 8 or 18, and S.HELL picks 9. difficulty2 follows the page, 1 then 2.
        // The tap at (5, 5) leaves the round, the same back control the last test uses.
        assertTrue(scene.attackPattern == 8 || scene.attackPattern == 18);
        assertEquals(1, scene.difficulty2);
        run.tap(5f, 5f);
        run.frames(10);
        startRound(2);
        assertEquals(9, scene.attackPattern);
        assertEquals(2, scene.difficulty2);
    }

    @Test
    public void aTapTurnsTheDemoIntoARealGame() {
        startRound(0);
        // difficulty 1 runs the demo. A tap switches it to 2, the game then hands over at 0, and
        // the player aims at frameIndex 10.
        scene.difficulty = 1;
        run.frames(20);
        run.tap(240f, 160f);
        assertEquals(2, scene.difficulty);
        until("player's turn", 100, () -> scene.difficulty == 0);
        until("the player aims", 100, () -> scene.frameIndex == 10);
    }

    @Test
    public void pauseAndResumeReachTheSceneAndTheBackButtonReturnsToTheTitle() {
        startRound(0);
        // The finger stays down without release, so the aim stays active (guardState 1) when
        // controller.pause() takes the activity through onPause.
        run.touch(MotionEvent.ACTION_DOWN, 150f, 150f);
        run.frames(3);
        assertEquals("aiming", 1, scene.guardState);
        run.controller.pause();
        assertEquals("pausing drops the aim", 0, scene.guardState);
        // frameCount is sampled so the test can show it does not move during 10 frames of looper
        // time while paused, then moves again after resume.
        int frame = GameScreen.frameCount;
        run.frames(10);
        assertEquals("no frames while paused", frame, GameScreen.frameCount);
        run.controller.resume();
        run.frames(10);
        assertTrue(GameScreen.frameCount > frame);

        // The held finger is released first. The tap at (5, 5) then leaves the round for the title
        // on the NORMAL page.
        run.touch(MotionEvent.ACTION_UP, 150f, 150f);
        run.frames(5);
        run.tap(5f, 5f);
        run.frames(10);
        assertEquals("back on the title", 0, GameScreen.gameState);
        assertEquals(0, GameScreen.stageIndex);
        assertTrue("the title art is loaded again", scene.titleTextures[0] != null);
    }
}
