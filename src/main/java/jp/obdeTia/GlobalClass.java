package jp.obdeTia;

/**
 * Stand-in for the ad-free switch shared with the ad service: it shows no ads, it only records
 * the state that is set. Its state is global, so the methods are static.
 */
public class GlobalClass {
    public static boolean adFree = false;
    public static boolean bannerShown = false;

    public static void setAdFree(boolean adFree) {
        GlobalClass.adFree = adFree;
    }

    public static void showBanner(boolean shown) {
        bannerShown = shown;
    }
}
