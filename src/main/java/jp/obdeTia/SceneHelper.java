/*
 * Keeps the ad state the game reads without reaching any ad network: the banner position and
 * visibility, an interstitial loaded flag, counts of interstitials and reward ads shown, and the
 * last ad button rects. Building an instance registers it as GlobalClass.ads. Banner visibility
 * and the enabled and available checks all follow GlobalClass.adFree, so the banner can be visible
 * only while adFree is false.
 */
package jp.obdeTia;

import java.util.Arrays;

/**
 * Stand-in for the ad service (banner, interstitial, reward ads and ad buttons). No ad network is
 * reached and nothing is shown. As with the ad network stand-ins, an ad that is asked for loads at
 * once; the service keeps the state the game reads and counts the ads it was asked to show. Its
 * banner is up from the start and stays down once ads are removed (GlobalClass.setAdFree).
 */
public class SceneHelper {
    public boolean visible;
    public boolean landscape = false;
    public float bannerX;
    public float bannerY;
    boolean loaded;
    /** Interstitials and reward ads shown so far. */
    public int interstitials;
    public int rewards;
    /** The ad buttons last placed: x, y, width and height each. */
    public float[][] buttons = new float[0][];

    public SceneHelper() {
        // Because registration happens here, GlobalClass.ads refers to the most recently built
        // instance.
        GlobalClass.ads = this;
        visible = !GlobalClass.adFree;
    }

    public void placeBanner(int slot, float x, float y) {
        bannerX = x;
        bannerY = y;
    }

    public void setVisible(boolean visible) {
        // A request to show is ANDed with adFree, so while adFree is true no call here can make
        // the banner visible.
        this.visible = visible && !GlobalClass.adFree;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** Loads an interstitial. */
    public void prepare() {
        loaded = true;
    }

    public void load(int slot, int count) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A reward ad loads at once, and again after each one shown. */
    public boolean isRewardReady() {
        return true;
    }

    /** The ad buttons are offered while ads are not removed. */
    public boolean isEnabled() {
        return !GlobalClass.adFree;
    }

    /** The ad service is available while ads are not removed, as the ad buttons are. */
    public boolean isAvailable() {
        return !GlobalClass.adFree;
    }

    /** Whether an ad is on screen: nothing is shown, so none is. */
    public boolean isActive() {
        return false;
    }

    /** Shows the loaded interstitial, if there is one. */
    public void showAd() {
        // A show counts only after prepare. Clearing the flag means a second showAd without
        // another prepare counts nothing.
        if (loaded) {
            loaded = false;
            interstitials++;
        }
    }

    public void show(int slot, float y, float duration) {
    }

    public void showReward() {
        rewards++;
    }

    /**
     * Places the first count ad buttons at the given rects. Nothing is drawn, so they take no
     * room and 0 comes back.
     */
    public int placeButtons(float[][] rects, int count) {
        // Arrays.copyOf keeps the first count rows. A count above rects.length pads the copy with
        // null rows, and a negative count throws. The row arrays themselves are shared with the
        // caller.
        buttons = Arrays.copyOf(rects, count);
        return 0;
    }

    /**
     * Sharing goes through the system share sheet, not the ad service, so it is always offered.
     */
    public boolean canShare() {
        return true;
    }
}
