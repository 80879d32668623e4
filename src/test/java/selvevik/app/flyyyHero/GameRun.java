/*
 * Builds MainActivity under Robolectric, exposes its engine, StageScene and GameScreen, and plays
 * the game by advancing the main looper and injecting touches given in the game's own coordinates.
 * The constructor installs the Play packages first, then sets up the activity and waits until the
 * scene has its iconTexture, so the other methods can assume a ready scene. frames converts a
 * frame count into looper time. touch maps game coordinates onto the view, and tap and drag chain
 * touches with two frames between steps. shot saves the renderer's current frame for inspection.
 */
package selvevik.app.flyyyHero;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gms.common.GoogleApiAvailability;

import app.game.GameScreen;
import jp.obdeTia.GameContext;

/** The launcher run under Robolectric as the player drives it: frames pass, touches go through the game view. */
public class GameRun {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final GameContext engine;
    public final StageScene scene;
    public final GameScreen screen;

    public GameRun() {
        installPlayServices();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        engine = activity.engine;
        // engine.mathUtil is expected to hold the StageScene. Any other type there fails this cast
        // with ClassCastException.
        scene = (StageScene) engine.mathUtil;
        screen = scene.gameView;
        // The scene is set up once the game's server has answered (or failed to), on the main looper.
        for (int i = 0; i < 2000 && scene.iconTexture == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked, so the constructor needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Gives the device Google Play services and the Play Store, as a phone with the store has them: signed with
     * the first certificate play-services-basement 17.6.0 accepts (GoogleApiAvailability then answers SUCCESS).
     */
    static void installPlayServices() {
        try {
            // Reads the static array zza of class zzl through the field helper, then calls zzc on
            // its first element to get certificate bytes for the Signature. A missing class, field
            // or method ends in IllegalStateException.
            Object[] known = (Object[]) field(Class.forName("com.google.android.gms.common.zzl"), "zza").get(null);
            Method certificate = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzc");
            certificate.setAccessible(true);
            Signature signature = new Signature((byte[]) certificate.invoke(known[0]));
            // Both packages get the same signature and the library's own
            // GOOGLE_PLAY_SERVICES_VERSION_CODE, so the version that GoogleApiAvailability
            // requires is exactly met.
            for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                info.signatures = new Signature[] {signature};
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                info.applicationInfo.enabled = true;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * getDeclaredField finds private fields but only those declared on owner itself, not on its
     * superclasses. setAccessible lets the static get(null) above read the field.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Lets the given number of frames run. */
    public void frames(int count) {
        // Frames become milliseconds through integer arithmetic. For example, at a frameRate of
        // 60, 30 frames idle 500 ms and 1 frame idles 16 ms (truncated). A frameRate of 0 would
        // throw ArithmeticException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(count * 1000L / engine.renderer.frameRate));
    }

    public void touch(int action, float x, float y) {
        GameContext.Screen view = engine.screen;
        long now = SystemClock.uptimeMillis();
        // Game coordinates are scaled, then offset into view pixels. For example, scale 2 with
        // offsetX 40 turns x 100 into 240. Down time and event time are both now, and metaState is
        // 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.offsetX + x * view.scale, view.offsetY + y * view.scale, 0);
        // The event is dispatched synchronously and recycled right after, so the game's handler
        // has to read what it needs during dispatch.
        engine.view.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        // Two frames after the down and two after the up, so the game sees each half of the tap on
        // a separate frame.
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        // The move jumps straight to the end point with no positions in between, so the game sees
        // one large step.
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(2);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        frames(2);
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    /** Writes the game view's frame as NAME.png into screenshot.dir. */
    public File shot(String name) throws IOException {
        // The directory comes from the system property screenshot.dir, defaulting to "target"
        // relative to the working directory. The directory must already exist, or FileOutputStream
        // throws.
        File file = new File(System.getProperty("screenshot.dir", "target"), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            engine.renderer.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
