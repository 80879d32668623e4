/*
 * Holds the game view's touch state: set stores the raw down flag and the position, and update
 * copies the flag into state.value.
 */
package jp.obdeTia;

import android.graphics.PointF;
import android.os.SystemClock;

/**
 * The touch state of the game view, in game units. GameContext writes it from the view's
 * events; update() takes the latest raw state once per call.
 */
public class TouchInput {
    /** Touch handling runs once per frame. */
    public static int eventCount = 1;

    public static class State {
        /** 1 while a finger is down, else 0. */
        public float value;
    }

    public final State state = new State();
    public final PointF position = new PointF();
    boolean down;
    long changedAt = SystemClock.uptimeMillis();

    void set(boolean down, float x, float y) {
        this.down = down;
        position.x = x;
        position.y = y;
    }

    /**
     * Milliseconds the current state has lasted.
     */
    public float duration() {
        return SystemClock.uptimeMillis() - changedAt;
    }

    public void update() {
        float value = down ? 1f : 0f;
        // changedAt moves only when the value flips, so duration counts from the update that saw
        // the change: flipped at uptime 1000, duration() at 1250 gives 250, and later updates with
        // the same flag keep that stamp.
        if (value != state.value) {
            state.value = value;
            changedAt = SystemClock.uptimeMillis();
        }
    }
}
