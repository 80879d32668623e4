/*
 * onCreate builds the engine, attaches the scene, builds the game screen from the engine and its
 * purchase helper and gives it to the scene, and only then shows the engine's root layout and
 * starts the engine. The other callbacks pass lifecycle changes, focus loss, the back key and one
 * request code's result on to the engine.
 */
package selvevik.app.flyyyHero;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.game.GameScreen;
import jp.obdeTia.GameContext;

/**
 * The launcher. It builds the engine, the scene and the game screen, shows the game view and
 * passes the activity's lifecycle, the back key and share results on to the engine.
 */
public class MainActivity extends FragmentActivity {
    GameContext engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new GameContext(this);
        StageScene scene = new StageScene();
        engine.attach(scene);
        GameScreen screen = new GameScreen(engine, engine.purchaseUtil);
        scene.gameView = screen;
        setContentView(engine.rootLayout);
        engine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        engine.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume does nothing unless the engine's paused flag is set.
        if (engine.paused) {
            engine.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        engine.stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus is not forwarded; only a loss reaches the engine.
        if (!hasFocus) {
            engine.loseFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // true from onBack means the engine handled the key; false falls through to the default,
        // which finishes the activity.
        if (!engine.onBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code go only to super.
        if (requestCode == 777) {
            engine.onShareResult(resultCode);
        }
    }
}
