/*
 * Holds the game's settings as plain fields: four static switches shared by every caller without
 * an instance, plus per-instance values such as the score-file version, the score-file keys,
 * identifying strings and the ad and unlock flags, which other classes read.
 */
package jp.obdeTia;

/**
 * Build and feature settings of the game. The statics are debug switches, all off.
 */
public class OptionSettings {
    /**
     * Being static, these switches are shared by every OptionSettings instance, and changing one
     * affects every reader at once.
     */
    public static boolean unlocked = false;
    public static boolean specialMode = false;
    public static boolean showTimes = false;
    public static boolean scoreBoost = false;

    /** 0 or above marks the score files as versioned. */
    public int version = 1;
    public boolean useKPrefix = false;
    public boolean appPass = false;
    public boolean spMode = false;
    public String analyticsId = "UA-00000000-0";
    public String gameName = "flyyyHero";
    public boolean noAnalytics = false;

    /**
     * Encoded strings read by Utility.decodeStrings. None is given in this build; they stay empty.
     */
    public String encodedPart1 = "";
    public String encodedPart2 = "";
    public String encodedPart3 = "";
    public String encodedExtra = "";
    public String decodedExtra = "";

    /**
     * Keys of the score file format (digit shift 0..10 and XOR mask 0..536870911). -1 and -1
     * would turn score files off.
     */
    public int keyA = 7;
    public int keyB = 314159265;

    /**
     * The ad and unlock flags all start false, and nothing in this class ever changes them.
     */
    public boolean adFree = false;
    public boolean adsLocked = false;
    public boolean unlockedAll = false;
    public boolean fullVersion = false;
}
