/*
 * Fixed settings of the build, kept as plain field values with no loading step. The static fields
 * are shared by every engine in the process. The instance fields are read through
 * GameContext.appConfig: for example, slotCount sizes InputState.slotPositions and configPage
 * names the page that GameContext.start requests.
 */
package jp.obdeTia;

/**
 * Fixed configuration of this build. The game's server is reached only at serverUrl, which
 * points at this machine; with no server there, every request ends in onFailure.
 */
public class AppConfig {
    /**
     * Static, so one value holds for every engine in the process.
     */
    public static boolean debug = false;

    /** Key for signing purchase checks; "" turns the server check off. There is no real key. */
    public String secretKey = "";
    public String appName = "flyyyHero";
    /** The same for every engine in the process, so it can be set before the app starts. */
    public static String serverUrl = "http://127.0.0.1:8080/";
    /** Server page that answers the settings handed to MathUtil.applyConfig. */
    public String configPage = "config.php";

    /** Frames per second that play times are counted in. */
    public int fps = 30;
    /** Number of input slots (one per mode page). */
    public int slotCount = 3;
    public boolean unlockAll = false;
    public boolean auSmartPass = false;
    public boolean shopDisabled = false;
    public String headerJp = "設定";
    public String headerEn = "Settings";
}
