/*
 * Plays the launcher with taps through the sharing paths. It covers the share dialog buttons, the
 * results that come back from a share chooser, the settings notice, the leaderboard icons and the
 * menu links. Outside apps exist only when install() registers an activity and intent filter with
 * Robolectric's package manager, so each test controls whether an intent resolves to an app or
 * falls back to a web page. Assertions read the notice currently shown through notice() and the
 * intents the activity started through its ShadowActivity. The @Before method resets language
 * flags and page statics and runs 60 frames so the title menu is up before any tap.
 */
package selvevik.app.flyyyHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.game.GameScreen;
import jp.obdeTia.GameContext;
import jp.obdeTia.Utility;

/**
 * Sharing, share results, the settings notice and the leaderboard icons, played on the launcher with taps. Outside
 * apps are the Robolectric device's: a test installs the ones it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The activity's shadow records every intent the game starts, and it can deliver results back
     * to the activity.
     */
    GameRun run;
    GameScreen screen;
    ShadowActivity activity;

    @Before
    public void start() {
        GameContext.isJapanese = false;
        GameContext.isKorean = false;
        GameScreen.gameState = 0;
        GameScreen.stageIndex = 0;
        GameScreen.currentMode = 0;
        run = new GameRun();
        screen = run.screen;
        activity = shadowOf(run.activity);
        // Sixty frames bring the title menu up before any tap.
        run.frames(60);
    }

    /** Installs an app whose activity takes the action for the scheme or type. */
    static void install(String app, String action, String scheme, String type) throws Exception {
        // The component name is the package plus ".Main", so a test can assert on the package of
        // an intent that was resolved to it.
        ComponentName name = new ComponentName(app, app + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Either a data scheme for view links or a MIME type for send intents, never both. The
        // CATEGORY_DEFAULT category is required for implicit intents to match.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        } else {
            filter.addDataType(type);
        }
        // The activity must be registered before an intent filter can be attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    Utility.Notice notice() {
        // A null holder.current means no notice is on screen; this returns null then instead of
        // failing.
        return run.engine.utility.holder.current == null ? null : run.engine.utility.holder.current.value;
    }

    /** The HELL offer: on the HELL page in NORMAL mode the round start shows the share dialog. */
    void openShareDialog() {
        GameScreen.stageIndex = 1;
        GameScreen.currentMode = 0;
        // coinCount 11 and canSpawn on the HELL page in NORMAL mode are what make the next round
        // start show the HELL share offer.
        screen.coinCount = 11;
        screen.canSpawn = true;
        screen.restartRound();
        run.frames(5);
        assertTrue(notice().message.startsWith("Share with SNS"));
    }

    @Test
    public void shareDialogButtonsReachTheirShareOrWebAddress() throws Exception {
        install("com.example.browser", Intent.ACTION_VIEW, "https", null);
        install("com.example.chat", Intent.ACTION_VIEW, "line", null);
        openShareDialog();
        run.shot("share-dialog");
        // Twitter with no Twitter app installed: the tweet page with the HELL score text.
        run.tap(179, 185);
        Intent intent = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The tweet link carries the game title and the HELL score of 0 points, URL-encoded.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("https://twitter.com/intent/tweet?text=Flyyy%21Hero%0A%5BHELL+0p%5D"));
        // Opening the link also closes the share dialog.
        assertNull(notice());

        openShareDialog();
        run.tap(240, 185);
        // The middle button goes to a fixed web page, because no app for it is installed.
        assertEquals("https://ja-jp.facebook.com/", activity.getNextStartedActivity().getDataString());

        openShareDialog();
        run.tap(301, 185);
        // The right button starts a custom-scheme link, which only resolves because the chat app
        // registered for that scheme.
        assertTrue(activity.getNextStartedActivity().getDataString().startsWith("line://msg/text/?"));

        // Offline, a button tells so and opens nothing.
        openShareDialog();
        ConnectivityManager network = (ConnectivityManager) run.activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, whatever app is installed.
        shadowOf(network).setActiveNetworkInfo(null);
        run.tap(179, 185);
        assertNull(activity.getNextStartedActivity());
        assertEquals("Could not connect to the Network", notice().message);
    }

    @Test
    public void aConfirmedShareUnlocksItsModeAndATweetForTheOfferGivesAHeart() throws Exception {
        // Two apps take plain-text sends, yet only the one whose package the game targets may be
        // offered.
        install("com.twitter.android", Intent.ACTION_SEND, null, "text/plain");
        install("com.example.notes", Intent.ACTION_SEND, null, "text/plain");
        openShareDialog();
        run.tap(179, 185);
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        // The result comes back under request code 777. The confirmed result below is what unlocks
        // the mode, not the tap.
        assertEquals(777, chooser.requestCode);
        Intent target = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", target.getComponent().getPackageName());
        // The text shared is the engine's shareText, the same text the leaderboard test checks.
        assertEquals(run.engine.shareText, target.getStringExtra(Intent.EXTRA_TEXT));
        // Only the matching app is offered.
        assertEquals(0, chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        activity.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        run.frames(5);
        assertEquals(1, GameScreen.currentMode);
        assertEquals(1, screen.difficulty2);

        // The "tweet this app" offer after 20 plays: its tweet button shares the page's captured score image,
        // and the result gives a heart.
        while (notice() != null) {
            // Closes each open notice by its single centered button until none is left, so the
            // tweet offer can appear.
            run.tap(240, 255);
        }
        GameScreen.stageIndex = 0;
        screen.adPrompt = 1;
        run.frames(2);
        // With adPrompt set, playFrames reaching 20 and tweetPromptState 0, the "tweet this app"
        // offer shows within a few frames.
        screen.playFrames = 20;
        screen.tweetPromptState = 0;
        screen.baseRollCount = 0;
        run.frames(5);
        assertEquals("infomation", notice().title);
        // (107, 255) is the left button of a three-button notice: with four message lines or fewer
        // the buttons sit at y 255, and each is 400 / 3 wide from x 40.
        run.tap(107, 255);
        chooser = activity.getNextStartedActivityForResult();
        // The tweet button moves tweetPromptState to 10, and the share is an image instead of
        // text.
        assertEquals(10, screen.tweetPromptState);
        target = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", target.getType());
        activity.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        run.frames(2);
        assertTrue(screen.purchaseUtil.purchased[3]);
        assertEquals(1, screen.baseRollCount);
        screen.updateAdsAndFlags();
        // A second updateAdsAndFlags must not add another heart: the heart from the tweet is
        // granted once.
        assertEquals(1, screen.baseRollCount);
        assertEquals("Thank you for your tweet!", notice().title);
    }

    @Test
    public void settingsIconShowsANoticeWhoseLinesAnswer() {
        run.tap(460, 20);
        Utility.Notice settings = notice();
        // The settings notice's first button is labelled with full-width characters.
        assertEquals("ＯＫ", settings.buttonLabels[0]);
        // [ Privacy Policy ]: the raw text in a scrolling dialog.
        run.tap(240, 200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[ Privacy Policy ]", shadowOf(dialog).getTitle().toString());
        // The policy text is shown as a TextView inside a ScrollView, so a long text can scroll.
        TextView text = (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Privacy Policy (placeholder)\n\nThis app keeps"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The age line closes the notice and stops the age check.
        run.tap(240, 128);
        run.frames(2);
        assertNull(notice());
        assertFalse(run.engine.ageGate.active);
    }

    @Test
    public void leaderboardIconsPickTheBoardAndTheResultIconSubmitsTheScore() {
        // On page 2 the board follows the page, so the score used is score3 (50) and not score1
        // (120).
        GameScreen.stageIndex = 2;
        screen.score1 = 120;
        screen.score3 = 50;
        GameContext.isJapanese = true;
        run.frames(2);
        // The leaderboard icon at (460, 197) picks board 2, for the page shown.
        run.tap(460, 197);
        assertEquals(2, run.scene.board);
        // The board's score text, in the player's language.
        assertTrue(run.engine.shareText.startsWith("飛べぇぇ！ヒーロー\n[S.ジゴク 50点]"));
        run.tap(440, 142);
        // The result icon submits the board's score into bestScores at the board's index.
        assertEquals(50, run.engine.inputState.bestScores[2]);
    }

    @Test
    public void menuLinksOpenTheStudioPages() throws Exception {
        install("com.example.browser", Intent.ACTION_VIEW, "https", null);
        // With a score, paging back from the first page leads to the studio's web site.
        GameScreen.stageIndex = 0;
        screen.score1 = 100;
        run.frames(2);
        // Dragging right on page 0 pages back from the first page. It opens the studio site only
        // when a best score exists.
        run.drag(100, 160, 300, 160);
        assertEquals("https://yumenokoubou.example/ae.html", activity.getNextStartedActivity().getDataString());
        // The studio's Twitter offer, once the plays reach its mark.
        screen.animFrame2 = 5;
        screen.playFrames = 5;
        run.frames(5);
        assertEquals("SAMPLE STUDIO Twitter", notice().title);
        run.tap(107, 255);
        assertEquals("https://twitter.com/SAMPLE_STUDIO_E", activity.getNextStartedActivity().getDataString());
        // After its link is opened, the offer leaves animFrame2 at -1.
        assertEquals(-1, screen.animFrame2);
    }
}
