package jp.obdeTia;

/**
 * Stand-in for the ad service (banner, interstitial, reward ads and ad buttons). No ad network is
 * reached and nothing is shown: it records the requested state, and no ad ever finishes loading.
 */
public class SceneHelper {
    public boolean visible = false;
    public boolean landscape = false;
    public float bannerX;
    public float bannerY;
    public boolean active = false;

    public void placeBanner(int slot, float x, float y) {
        bannerX = x;
        bannerY = y;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void prepare() {
    }

    public void load(int slot, int count) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isRewardReady() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean isActive() {
        return active;
    }

    public void showAd() {
        active = true;
    }

    public void show(int slot, float y, float duration) {
        active = true;
    }

    public void showReward() {
    }

    /**
     * Places up to count ad buttons; none is placed, so 0 comes back.
     */
    public int placeButtons(float[][] rects, int count) {
        return 0;
    }

    /**
     * Sharing goes through the system share sheet, not the ad service, so it is always offered.
     */
    public boolean canShare() {
        return true;
    }
}
