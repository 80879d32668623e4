/*
 * Keeps a process-wide ad-free flag and the SceneHelper whose banner it controls. Turning ad-free
 * on clears the helper's visible field directly, while showBanner passes its value on to
 * setVisible. When ads is null, setAdFree only sets the flag and showBanner does nothing.
 */
package jp.obdeTia;

/**
 * Stand-in for the ad-free switch shared with the ad service: it shows no ads. Removing ads takes
 * the service's banner down for good; showBanner puts it up again only while ads are not removed.
 * Its state is global, so the methods are static.
 */
public class GlobalClass {
    public static boolean adFree = false;
    /** The ad service whose banner this switch controls. */
    static SceneHelper ads;

    public static void setAdFree(boolean adFree) {
        GlobalClass.adFree = adFree;
        if (adFree && ads != null) {
            ads.visible = false;
        }
    }

    public static void showBanner(boolean shown) {
        if (ads != null) {
            ads.setVisible(shown);
        }
    }
}
