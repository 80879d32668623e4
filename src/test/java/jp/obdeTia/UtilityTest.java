/*
 * Runs the launcher under Robolectric through GameRun and checks Utility by what the engine and
 * the Robolectric shadows record. Every test starts with both language flags off, runs sixty
 * frames and answers each open notice with its first button, so no startup notice is left in the
 * way. Notices are answered by tapping the rectangles the engine laid out on the last frame, so a
 * frame has to run between showing a notice and tapping it. The main looper is idled before any
 * Android dialog is read.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PointF;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.graphics.RectF;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import selvevik.app.flyyyHero.GameRun;

/** Utility's notices, progress dialog, web links, agreement dialog and helpers, on the running launcher. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    GameRun run;
    Utility utility;

    @Before
    public void start() {
        // Static, so they are set here before each run instead of being left by another test.
        GameContext.isJapanese = false;
        GameContext.isKorean = false;
        run = new GameRun();
        utility = run.engine.utility;
        run.frames(60);
        // Keeps tapping the first button until no dialog remains, however many are queued.
        while (utility.isDialogOpen()) {
            tapButton(0);
        }
    }

    Utility.Notice notice() {
        // null when the holder has no current entry, otherwise the notice it wraps.
        return utility.holder.current == null ? null : utility.holder.current.value;
    }

    /** Taps button i of the notice as drawn on the last frame. */
    void tapButton(int i) {
        // One frame first, so buttonRects hold this notice's layout and not an older one.
        run.frames(1);
        RectF button = run.engine.buttonRects[i];
        run.tap(button.centerX(), button.centerY());
    }

    @Test
    public void noticesQueueAndAnswerTheirButtons() {
        // A one-element array, so the anonymous notice can record that its negative button ran.
        final int[] answer = {-1};
        Utility.Notice first = utility.createNotice("first", "one");
        Utility.Notice second = utility.addNotice(new Utility.Notice("second", "two", "yes", "no", null) {
            @Override
            public void onNegative() {
                answer[0] = 1;
            }
        });
        // A notice waiting behind the current one reports dismissed true; once the first is
        // answered with button 0, the second becomes current.
        assertFalse(first.dismissed);
        assertTrue(second.dismissed);
        tapButton(0);
        assertSame(second, notice());
        // Button 1 runs onNegative, recorded as 1, and the queue is then empty.
        tapButton(1);
        assertEquals(1, answer[0]);
        assertNull(notice());

        // An action line fires; setRetryState then closes its notice on the next frame.
        utility.createNotice("third", null);
        utility.addNoticeAction(new Utility.Notice.NoticeAction("again") {
            @Override
            public void fire() {
                super.fire();
                utility.setRetryState();
            }
        });
        // One frame lays out lineRects, so the first action line has a rectangle to tap.
        run.frames(1);
        RectF line = run.engine.lineRects.get(0);
        run.tap(line.centerX(), line.centerY());
        assertNull(notice());
        utility.createNotice("fourth", null);
        // After setPriority(3), one frame later there is no current notice.
        utility.setPriority(3);
        run.frames(1);
        assertNull(notice());

        // The progress dialog stays up until the last task is removed.
        int a = utility.beginProgress();
        int b = utility.beginProgress();
        // Idling lets the progress dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Two handles, a and b: removing a leaves b open, so the dialog stays; removing b closes
        // it.
        utility.removeTask(a);
        assertTrue(progress.isShowing());
        utility.removeTask(b);
        assertFalse(progress.isShowing());
    }

    @Test
    public void openUrlOpensWhatAnAppTakesOrSaysWhyNot() throws Exception {
        ShadowActivity activity = shadowOf(run.activity);
        // With no activity able to open the address, nothing starts and a notice reports it.
        utility.openUrl("https://example.org/");
        run.frames(1);
        assertEquals("cannot conect web site", notice().title);
        tapButton(0);
        // An address of another scheme with nothing to handle it gets a notice with its own title.
        utility.openUrl("line://msg/text/?hi");
        run.frames(1);
        assertEquals("LINEを開けませんでした", notice().title);
        tapButton(0);

        // Registers a component with a VIEW filter for https in the default category, so https
        // addresses now resolve to it.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(run.activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(run.activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        utility.openWebSite();
        run.frames(1);
        // openWebSite opens a fixed page, read back from the intent the activity started.
        assertEquals("https://yumenokoubou.example/ae.html", activity.getNextStartedActivity().getDataString());

        // spMode asks first; only "yes" opens the page.
        utility.settings.spMode = true;
        utility.openUrl("https://example.org/");
        run.frames(1);
        // Nothing starts until the question is answered.
        assertNull(activity.getNextStartedActivity());
        assertEquals("外部サイトへアクセスしますか？", notice().title);
        // Button 0 is the yes answer, and only then is the page started.
        tapButton(0);
        assertEquals("https://example.org/", activity.getNextStartedActivity().getDataString());
        utility.settings.spMode = false;
    }

    @Test
    public void aCancelableAgreementIsSkippedOnceAgreed() {
        utility.showRawAgreement("Terms", "privacy_policy_en", true);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Disagree", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Disagreeing stores -1 under alertAgreement for this resource name, and the next call
        // shows the dialog again.
        assertEquals(-1, utility.getPrefInt("alertAgreement", "privacy_policy_en"));

        utility.showRawAgreement("Terms", "privacy_policy_en", true);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing stores 1 for the same name.
        assertEquals(1, utility.getPrefInt("alertAgreement", "privacy_policy_en"));

        utility.showRawAgreement("Terms", "privacy_policy_en", true);
        shadowOf(Looper.getMainLooper()).idle();
        // Once agreed, a cancelable agreement shows nothing new: the latest dialog is still the
        // one from before.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // A missing resource shows nothing.
        utility.showRawAgreement("Terms", "no_such_text", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void filesPackagesAndNetworkHelpers() {
        utility.writeStringFile("/name.dat", "Hero 1");
        assertEquals("Hero 1", utility.readStringFile("/name.dat"));
        // Writing null makes a later read return null, the same as a file that was never written.
        utility.writeStringFile("/name.dat", null);
        assertNull(utility.readStringFile("/name.dat"));
        assertNull(utility.readStringFile("/missing.dat"));
        String unzipTo = run.activity.getFilesDir() + "/unzip/";
        // A zip resource that does not exist gives an empty list, yet the target directory is
        // still created.
        assertTrue(utility.unzipResource("no_such_zip", "raw", unzipTo).isEmpty());
        assertTrue(new File(unzipTo).isDirectory());

        // Installs a package whose name contains the searched fragment: the search with false
        // finds it, the one with true finds nothing.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.starapp";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(run.activity.getPackageManager()).installPackage(app);
        assertEquals(Arrays.asList("com.example.starapp"), utility.findInstalledPackages("starapp", false));
        assertTrue(utility.findInstalledPackages("starapp", true).isEmpty());

        // True while com.google.android.gms is installed; deleting that package turns the check
        // false.
        assertTrue(utility.checkGooglePlay());
        shadowOf(run.activity.getPackageManager()).deletePackage("com.google.android.gms");
        assertFalse(utility.checkGooglePlay());

        assertTrue(utility.checkNetwork(true));
        ConnectivityManager network = (ConnectivityManager) run.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, checkNetwork(true) returns false and raises a notice with the
        // message below.
        shadowOf(network).setActiveNetworkInfo(null);
        assertFalse(utility.checkNetwork(true));
        assertEquals("Could not connect to the Network", notice().message);
    }

    @Test
    public void hashesRandomNumbersAndRotation() {
        // A fixed message and key give this lowercase hex digest; an empty key gives null.
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                utility.hmacSha256("what do ya want for nothing?", "Jefe"));
        assertNull(utility.hmacSha256("text", ""));
        for (int i = 0; i < 50; i++) {
            // randomInt(-5) stays within -4 to 0 over fifty draws.
            int below = utility.randomInt(-5);
            assertTrue(below > -5 && below <= 0);
        }
        assertEquals(0, utility.randomIntFromFloat(0.9f));
        int[] order = new int[6];
        // The array starts as all zeros, so sorting to 0 through 5 shows that shuffle writes a
        // permutation of 0 to 5 into the six slots.
        utility.shuffle(order, 6);
        Arrays.sort(order);
        assertTrue(Arrays.equals(new int[] {0, 1, 2, 3, 4, 5}, order));
        PointF point = new PointF();
        point.x = 1f;
        // Rotating (1, 0) by a quarter turn about the origin gives (0, 1), within 1e-5.
        utility.rotatePoint(point, 0f, 0f, (float) (Math.PI / 2));
        assertEquals(0f, point.x, 1e-5f);
        assertEquals(1f, point.y, 1e-5f);
    }
}
