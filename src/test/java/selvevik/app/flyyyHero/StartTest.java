package selvevik.app.flyyyHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.GameScreen;
import jp.obdeTia.GameContext;

/**
 * The start: runs the launcher activity, plays the script of touches in start.script (game units of the
 * 480 x 800 area: "wait FRAMES", "tap X Y", "drag X1 Y1 X2 Y2", "shot NAME"), writes the game view's frame
 * as NAME.png into screenshot.dir and prints a line of game state.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    MainActivity activity;

    @Test
    public void startsIntoTheTitleMenu() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String command : System.getProperty("start.script", "wait 60; shot start").split(";")) {
            String[] word = command.trim().split("\\s+");
            switch (word[0]) {
                case "wait":
                    frames(Integer.parseInt(word[1]));
                    break;
                case "tap":
                    touch(MotionEvent.ACTION_DOWN, word[1], word[2]);
                    frames(2);
                    touch(MotionEvent.ACTION_UP, word[1], word[2]);
                    frames(2);
                    break;
                case "drag":
                    touch(MotionEvent.ACTION_DOWN, word[1], word[2]);
                    frames(2);
                    touch(MotionEvent.ACTION_MOVE, word[3], word[4]);
                    frames(2);
                    touch(MotionEvent.ACTION_UP, word[3], word[4]);
                    frames(2);
                    break;
                case "shot":
                    shot(word[1]);
                    break;
                default:
                    throw new IllegalArgumentException(command);
            }
        }
        GameScreen screen = ((StageScene) activity.engine.mathUtil).gameView;
        System.out.println("state: gameState=" + GameScreen.gameState + " page=" + GameScreen.stageIndex
                + " score=" + screen.currentScore + " best=" + screen.score1 + "/" + screen.score2 + "/" + screen.score3);
        if (!System.getProperties().containsKey("start.script")) {
            assertEquals(0, GameScreen.gameState);
            assertTrue(activity.engine.renderer.frame.getPixel(240, 400) != 0);
        }
    }

    void frames(int count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(count * 1000L / activity.engine.renderer.frameRate));
    }

    void touch(int action, String x, String y) {
        GameContext.Screen screen = activity.engine.screen;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, screen.offsetX + Float.parseFloat(x) * screen.scale,
                screen.offsetY + Float.parseFloat(y) * screen.scale, 0);
        activity.engine.view.dispatchTouchEvent(event);
        event.recycle();
    }

    void shot(String name) throws Exception {
        File file = new File(System.getProperty("screenshot.dir", "target"), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            activity.engine.renderer.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
