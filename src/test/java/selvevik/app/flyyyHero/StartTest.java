/*
 * Runs the launcher activity and plays a script of commands taken from the "start.script" system
 * property. Without the property it runs "wait 60; shot start". After the script it prints a line
 * of game state. Only for the default script does it assert that the title page is shown and that
 * the middle of the frame is drawn.
 */
package selvevik.app.flyyyHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.GameScreen;

/**
 * The start: runs the launcher activity, plays the script of touches in start.script (game units of the
 * 480 x 320 area: "wait FRAMES", "tap X Y", "drag X1 Y1 X2 Y2", "shot NAME"), writes the game view's frame
 * as NAME.png into screenshot.dir and prints a line of game state.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsIntoTheTitleMenu() throws Exception {
        GameRun run = new GameRun();
        // Commands are separated by ";", and each is trimmed and split on whitespace. An empty
        // command, such as one between two semicolons, falls to the default case and throws.
        for (String command : System.getProperty("start.script", "wait 60; shot start").split(";")) {
            String[] word = command.trim().split("\\s+");
            float[] at = new float[word.length - 1];
            // Every word after the command is read as a number, except for "shot", whose word is a
            // file name. For example, "tap 360 244" gives at = {360, 244}.
            for (int i = 1; i < word.length && !word[0].equals("shot"); i++) {
                at[i - 1] = Float.parseFloat(word[i]);
            }
            switch (word[0]) {
                case "wait":
                    // A frame count like "60.5" is read as a float and truncated to 60.
                    run.frames((int) at[0]);
                    break;
                case "tap":
                    run.tap(at[0], at[1]);
                    break;
                case "drag":
                    run.drag(at[0], at[1], at[2], at[3]);
                    break;
                case "shot":
                    System.out.println("screenshot: " + run.shot(word[1]));
                    break;
                default:
                    throw new IllegalArgumentException(command);
            }
        }
        System.out.println("state: gameState=" + GameScreen.gameState + " page=" + GameScreen.stageIndex
                + " score=" + run.screen.currentScore + " best=" + run.screen.score1 + "/" + run.screen.score2
                + "/" + run.screen.score3);
        // A custom script may end anywhere, so the checks run only for the default one. A non-zero
        // pixel at (240, 160), the middle of the 480 x 320 frame, shows something was drawn there.
        if (!System.getProperties().containsKey("start.script")) {
            assertEquals(0, GameScreen.gameState);
            assertTrue(run.engine.renderer.frame.getPixel(240, 160) != 0);
        }
    }
}
