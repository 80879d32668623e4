/*
 * Records score and share data per mode page: best scores, rank cards, slot positions, a message
 * and an enabled flag. bestScores only ever rises. captureScore stores a bitmap made from the
 * renderer's current frame in shareImages, which shareImage later hands to Utility.shareToSns with
 * the engine's shareText, so capture must come before share for the same index. Several setters
 * simply forward to one another.
 */
package jp.obdeTia;

import android.graphics.Bitmap;

/**
 * Stand-in for the social and leaderboard service the game reports to (scores, rank cards, share
 * slots and their message). It contacts no service and shows nothing: it records what is sent.
 * Score images for sharing are real: they are copies of the rendered frame.
 */
public class InputState {
    final GameContext app;

    /** Rank card per mode page; -1 means none. */
    public int[] values = {-1, -1, -1};
    /**
     * slots and cardRanks are the same array as values, so a write through any of the three
     * changes all of them.
     */
    public int[] slots = values;
    public int[] cardRanks = values;
    public long[] times = new long[3];
    public int[] bestScores = new int[3];
    public float[][] slotPositions;
    public String message;
    public boolean enabled = true;
    public boolean newRecord;
    public int postedCard = -1;
    public Actor[] shareImages = new Actor[3];

    public InputState(GameContext app) {
        this.app = app;
        // One row of x, y and z per slot. appConfig must be set before this constructor runs.
        slotPositions = new float[app.appConfig.slotCount][3];
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        setEnabled(active);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setText(String text) {
        setMessage(text);
    }

    /**
     * index must be below appConfig.slotCount.
     */
    public void place(int index, float x, float y, float z) {
        slotPositions[index][0] = x;
        slotPositions[index][1] = y;
        slotPositions[index][2] = z;
    }

    public void submitScore(int score, int board) {
        // The check is strictly greater, so an equal score keeps the stored one. board must be 0,
        // 1 or 2.
        if (score > bestScores[board]) {
            bestScores[board] = score;
        }
    }

    public void postCard(int board) {
        postedCard = board;
    }

    public void loadSound(String name, int id) {
        SoundManager.loadSound(name, id);
    }

    public void setNewRecord(boolean newRecord) {
        this.newRecord = newRecord;
    }

    /**
     * Copies the current frame as the share image of a stage.
     */
    public boolean captureScore(int stage, String caption, boolean newRecord) {
        // stage indexes shareImages, so it must be 0, 1 or 2. The method always returns true.
        shareImages[stage] = new Actor(Bitmap.createBitmap(app.renderer.frame));
        return true;
    }

    public void shareImage(int slot) {
        // slot must have been captured first, because its actor's bitmap is passed on under the
        // tag "twitter".
        app.utility.shareToSns("twitter", app.shareText, null, null, shareImages[slot].bitmap, 1);
    }
}
