package app.game;

import android.widget.VideoView;

import jp.obdeTia.Actor;
import jp.obdeTia.AdManager;
import jp.obdeTia.AppConfig;
import jp.obdeTia.GameContext;
import jp.obdeTia.InputState;
import jp.obdeTia.Log;
import jp.obdeTia.MathUtil;
import jp.obdeTia.SaveStore;
import jp.obdeTia.SoundManager;
import jp.obdeTia.Utility;

import play_billing.purchase.PurchaseUtil;

/**
 * This holds the whole per-frame update and drawing for the menu pages, a round's end sequence,
 * results, continue and the shop. Much of the state is static and shared.
 */
public class GameScreen {
    public static int bossHits;
    public static boolean canBuyInTrial;
    public static boolean swipeLocked;
    /**
     * frameCount is a global frame counter, reset on state changes and wrapped before it can
     * overflow.
     */
    public static int frameCount;
    public static int stageIndex;
    /**
     * bestScore2 is the horizontal scroll of the page strip in pixels. Page n is fully shown at n
     * * viewWidth.
     */
    public static int bestScore2;
    public static boolean pauseFlag;
    public static boolean blinkOn;
    public static int comboCount;
    public static float buttonX;
    public static float buttonY;
    public static int animTick;
    public static int lastMode;
    public static boolean gameOver;
    /**
     * wobbleAngles has 12 entries. A wobble therefore lasts the first 12 frames of each 90-frame
     * cycle.
     */
    static final float[] wobbleAngles = {2.8F, 3.0F, 1.5F, 0.0F, -2.8F, -3.0F, -1.5F, 0.0F, 2.8F, 3.0F, 1.5F, 0.0F};
    /**
     * These are the RGB tints for the result button. One row is picked at random on each entry to
     * results.
     */
    static final int[][] colorTable = {{140, 255, 140}, {140, 140, 255}, {255, 255, 140}, {255, 140, 255}, {140, 255, 255}};
    public static int[][][] bannerRects = {{{0, 473, 846, 75}, {0, 977, 217, 26}, {218, 977, 38, 38}, {0, 849, 708, 48},
            {0, 549, 774, 54}, {0, 938, 411, 38}, {0, 898, 475, 39}, {0, 726, 751, 122}, {0, 604, 764, 121},
            {0, 0, 1022, 472}}};
    public static boolean debugMode = false;
    public static int gameState = 0;
    public static boolean inputEnabled = true;
    public static int particleCount = 1;
    /**
     * These are the per-frame horizontal shake offsets of the continue transition. There are 18
     * entries, read from launchFrame 22.
     */
    public static final int[] bounceOffsets = {-1, -3, -6, -10, -15, -21, -28, -36, -45, 45, 36, 28, 21, 15, 10, 6, 3, 1};
    /**
     * These are the camera shake steps of the end sequence, halved when used. The last row, {0,
     * 0}, holds once the steps run out.
     */
    public static final int[][] launchOffsets = {{63, -43}, {14, 12}, {-7, -5}, {5, -14}, {-2, -3}, {-1, -1}, {-1, 4},
            {-16, -3}, {-15, -7}, {0, 0}};
    public static float[][] bubbles;
    public static int bubbleAlpha;
    public static final float[] easeCurve;
    public static int overlayRed;
    public static int overlayGreen;
    public static int overlayBlue;
    public static int overlayAlpha;
    public static int[][] starThresholds;
    public static final float[][] progressCurves;
    public static int itemTotal;
    public static int[] colorFlash;
    public static int[] colorRed;
    public static int[] colorWarn;
    public static int[] colorGold;
    public static int[] bottomRed;
    public static int[] bottomGreen;
    public static int[] bottomBlue;
    public static int[] bottomAlpha;
    public float flashTimer;
    public int roundFrames;
    public int playTime1;
    public int playTime2;
    public int playTime3;
    public int gridY;
    public int unlockScore1;
    public int trialScore1;
    public int unlockScore2;
    public int trialScore2;
    int killTimer;
    public int unlockTotal2;
    boolean lifeLost;
    public float touchX;
    public float touchY;
    public float offsetY;
    public float offsetY2;
    public float downX;
    public float downY;
    public boolean isAirborne;
    public boolean isShooting;
    public boolean isTouching;
    public boolean isNewRecord;
    public int lastScore;
    public float iconSlide;
    public int adPrompt;
    public int currentMode;
    public int animFrame;
    public float cursorBase;
    public int bonusFlag;
    int bossTimer;
    public int selectedIndex;
    public int coinCount;
    public int[] availableItems;
    public int dropCount;
    public int itemCount;
    public int gaugeEndBonus;
    public int frameIndex;
    public int difficulty2;
    public int dragSpeed;
    public int dragDirection;
    public int unlockRule;
    public int itemSpacing;
    public int animFrame2;
    public int[][] itemSprites;
    public int itemOffsetY;
    public int[][] itemKinds;
    public int scrollY;
    public float fadeAlpha;
    public boolean soldOut;
    public int lastPurchasedItem;
    public boolean shareHighlight;
    float bgScrollX;
    int frameTick;
    float bgScrollY;
    int resultVariant;
    public int purchaseCode;
    public int gaugeState;
    public boolean adRequested;
    public int gaugeHold;
    int colorIndex;
    public int rollCount;
    public int heartCount;
    boolean finished;
    public int launchFrame;
    public int playFrames;
    public int cloudOffset;
    public int gemMax;
    VideoView videoView;
    private boolean adsLocked;
    private boolean adFree;
    public boolean restoreRequested;
    public boolean canRetry;
    int bannerState;
    public boolean allowSwipe;
    int elapsed;
    public String[] itemNames;
    boolean adRequestPending;
    public Actor[] sprites;
    Actor[] extraSprites;
    Actor[] shopSprites;
    String[] captions;
    public String[][] itemDescriptions;
    public int lastSlot;
    public int difficulty;
    public int bestCombo;
    public boolean canSpawn;
    public int dragCount;
    public int holdFrames;
    public int lastRank;
    public boolean isFrozen;
    boolean restartPending;
    boolean resetPending;
    public int clearedCount;
    public int cooldown1;
    public int cooldown2;
    public int currentScore;
    public int score1;
    public int score2;
    public int score3;
    public int gems1;
    public int gems2;
    public int gems3;
    public boolean[] itemOwned;
    public boolean isLoopOn;
    boolean allowTap;
    public int gridX;
    public int tweetPromptState;
    public int[] modeFlags;
    public int captureRequest;
    public boolean newRecordEffect;
    public int pendingPurchase;
    public int cooldown;
    public boolean swipeReady;
    boolean busy;
    public float[][] jointAngles;
    public float[][] keyframes;
    public float cameraX;
    public float cameraY;
    public int hitEffectIndex;
    public int missEffectIndex;
    public float[][] cardOffsets;
    int[] savedValues;
    int dialogStep;
    boolean[] hitFlags;
    boolean shareFlag;
    int confirmStep;
    boolean clearPending;
    GameContext engine;
    MathUtil storage;
    SaveStore renderer;
    SoundManager sound;
    InputState input;
    Utility utility;
    public PurchaseUtil purchaseUtil;
    AdManager adManager;

    /**
     * An entry holds a label, an index and an amount. It is enabled from construction. index is -1
     * until the constructor sets it.
     */
    public static class Entry {
        public String label = "";
        int index = -1;
        public int amount;
        public boolean enabled;

        public Entry(String label, int index, int amount) {
            this.label = label;
            this.index = index;
            this.amount = amount;
            enabled = true;
        }
    }

    /**
     * Runs once per frame. When updateGame reports true, only the newest banner is drawn and the
     * rest of the frame is skipped.
     */
    public void onUpdate() {
        if (updateGame()) {
            drawNewestBanner();
            return;
        }
        // refreshReady is cleared before the reload so the refresh runs once per ready signal. The
        // textures are reloaded before storage.refresh.
        if (storage.refreshRequested && storage.refreshReady) {
            storage.refreshReady = false;
            renderer.reloadTextures();
            storage.refresh();
            storage.refreshRequested = false;
        }
        // A restore confirmed in the shop dialog is deferred to here. Because of that, it runs at
        // the start of the next frame rather than inside the dialog callback.
        if (restoreRequested) {
            purchaseUtil.restore();
            restoreRequested = false;
        }
        // setup is called on every menu frame while needsSetup stays true.
        if (purchaseUtil.needsSetup && gameState == 0) {
            purchaseUtil.setup();
        }
        if (restartPending) {
            restartRound();
            restartPending = false;
        }
        if (resetPending) {
            resetPending = false;
            sendResults(1);
        }
        if (adRequestPending) {
            adRequestPending = false;
            adManager.load(0, 50);
        }
        // While lastRank counts down, input stays disabled for that many frames.
        if (lastRank > 0) {
            lastRank -= 1;
            inputEnabled = false;
        }
        // frameCount wraps to 0 at 2,100,000,000, below Integer.MAX_VALUE (2,147,483,647), so the
        // increment never overflows. The wrap briefly re-triggers the checks on small frameCount
        // values.
        frameCount++;
        if (frameCount >= 2100000000) {
            frameCount = 0;
        }
        frameTick++;
        // isLoopOn holds only while no stage has a best score. Ad and more-apps arrows are hidden
        // then.
        if (score1 == 0 && score2 == 0 && score3 == 0) {
            isLoopOn = true;
        } else {
            isLoopOn = false;
        }
        if (flashTimer > 0.0F) {
            flashTimer -= 1.0F;
        }
        if (cooldown > 0) {
            cooldown -= 1;
        }
        // With engine.config.auSmartPass, owning any item marks the shop as seen and requested.
        // This runs only while animFrame is 0, so it takes effect once.
        if (engine.config.auSmartPass && animFrame == 0) {
            for (int index = 0; index < purchaseUtil.itemCount; index++) {
                if (purchaseUtil.owned[index]) {
                    animFrame = 1;
                    adRequested = true;
                    syncTimerData();
                    break;
                }
            }
        }
        // dialogStep returns to -1 once the transition alpha is 0 and no dialog is open.
        if (engine.transition.getAlpha() == 0.0F && !utility.isDialogOpen()) {
            dialogStep = -1;
        }
        // The share, Facebook and logout flags are one-shot. Each is cleared before it is acted on
        // so a failed attempt does not repeat. They are only handled while the transition is below
        // 100.
        if (engine.transition.getProgress() < 100.0F) {
            if (hitFlags[0]) {
                dialogStep = -1;
                hitFlags[0] = false;
                if (utility.isOnline()) {
                    storage.selectBoard(stageIndex);
                    utility.shareText();
                } else {
                    utility.showOfflineError();
                }
            }
            if (hitFlags[1]) {
                dialogStep = -1;
                hitFlags[1] = false;
                if (utility.isOnline()) {
                    storage.selectBoard(stageIndex);
                    openFacebook();
                    confirmStep = 2;
                    loadSave();
                } else {
                    utility.showOfflineError();
                }
            }
            if (hitFlags[2]) {
                dialogStep = -1;
                hitFlags[2] = false;
                if (utility.isOnline()) {
                    logMessage(null);
                    confirmStep = 2;
                    loadSave();
                } else {
                    utility.showOfflineError();
                }
            }
        }
        // Pending notifications are shown only on the menu, when signed-in state is -1 and no
        // dialog is open.
        if (!utility.isDialogOpen() && storage.getSignInState() == -1 && gameState == 0) {
            engine.notifier.showPending();
        }
        if (gameState == 0 && !canRetry) {
            // adPrompt 1 is set when the shop first becomes available. The shop-open notice is
            // shown only when difficulty is below 4, but the prompt is consumed either way.
            if (!utility.isDialogOpen() && adPrompt == 1) {
                if (difficulty < 4) {
                    if (GameContext.isJapanese) {
                        utility.showMessage("\u304a\u77e5\u3089\u305b",
                                "[\u30aa\u30df\u30bb]\u304c\u30aa\u30fc\u30d7\u30f3\u3057\u307e\u3057\u305f!!");
                    } else if (GameContext.isKorean) {
                        utility.showMessage("\uc54c\ub9bc", "[SHOP]\uc774 \uc624\ud508 \ud588\uc2b5\ub2c8\ub2e4!!");
                    } else {
                        utility.showMessage("information", "[SHOP] is Open!!");
                    }
                }
                adPrompt = -1;
                adRequested = true;
                syncTimerData();
            }
            if (!utility.isDialogOpen()) {
                // This runs on every frame while coinCount is 10 and no dialog is open. The unlock
                // check at the end of the menu update sets coinCount back to 10 while score1 still
                // meets trialScore1 and coinCount is not 11.
                if (coinCount == 10) {
                    showFirstScoreDialog();
                    finished = true;
                    beginStage(0);
                }
                if (coinCount == 20) {
                    String title;
                    String message;
                    if (GameContext.isJapanese) {
                        title = MathUtil.concat(new Object[]{"\u30b9\u30b3\u30a2", unlockScore1, "p\u9054\u6210!!"});
                        message = MathUtil.concat(new Object[]{"\u3010", itemNames[1],
                                "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f"});
                    } else if (GameContext.isKorean) {
                        title = MathUtil.concat(new Object[]{"\uc2a4\ucf54\uc5b4 ", unlockScore1, "\ub2ec\uc131!!"});
                        message = MathUtil.concat(new Object[]{"\u3010", itemNames[1],
                                "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4"});
                    } else {
                        title = MathUtil.concat(new Object[]{"Achieved", unlockScore1, "pts!!"});
                        message = MathUtil.concat(new Object[]{"[", itemNames[1], "] available now."});
                    }
                    utility.showMessage(title, message);
                    unlockHellMode();
                }
                if (dropCount == 10) {
                    showSecondScoreDialog();
                    finished = true;
                    beginStage(0);
                }
                // 20 and 30 share one message block. The score-based text is built first and is
                // replaced by the total-based text when dropCount is 30.
                if (dropCount == 20 || dropCount == 30) {
                    String title;
                    String message;
                    if (dropCount == 20) {
                        if (GameContext.isJapanese) {
                            title = MathUtil.concat(new Object[]{"\u30b9\u30b3\u30a2", unlockScore2, "p\u9054\u6210!!"});
                            message = MathUtil.concat(new Object[]{"\u3010", itemNames[2],
                                    "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f"});
                        } else if (GameContext.isKorean) {
                            title = MathUtil.concat(new Object[]{"\uc2a4\ucf54\uc5b4 ", unlockScore2, "\ub2ec\uc131!!"});
                            message = MathUtil.concat(new Object[]{"\u3010", itemNames[2],
                                    "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4"});
                        } else {
                            title = MathUtil.concat(new Object[]{"Achieved", unlockScore2, "pts!!"});
                            message = MathUtil.concat(new Object[]{"[", itemNames[2], "] available now."});
                        }
                    } else {
                        title = "";
                        message = "";
                    }
                    if (dropCount == 30) {
                        if (GameContext.isJapanese) {
                            // The Japanese and Korean titles show unlockTotal2 in units of 10000,
                            // so 150000 shows as 15. The English title shows the full number.
                            title = MathUtil.concat(new Object[]{"\u30c8\u30fc\u30bf\u30eb\u30b9\u30b3\u30a2",
                                    unlockTotal2 / 10000, "\u4e07\u9054\u6210!!"});
                            message = MathUtil.concat(new Object[]{"\u3010", itemNames[2],
                                    "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f"});
                        } else if (GameContext.isKorean) {
                            title = MathUtil.concat(new Object[]{"\ud1a0\ud0c8 \uc2a4\ucf54\uc5b4 ", unlockTotal2 / 10000,
                                    "\ub2ec\uc131!!"});
                            message = MathUtil.concat(new Object[]{"\u3010", itemNames[2],
                                    "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4"});
                        } else {
                            title = MathUtil.concat(new Object[]{"Total score is achieved\n", unlockTotal2, "pts!!"});
                            message = MathUtil.concat(new Object[]{"[", itemNames[2], "] available now."});
                        }
                    }
                    utility.showMessage(title, message);
                    unlockSuperHellMode();
                }
                if (dropCount == 50) {
                    showRankCardDialog();
                    finished = true;
                    beginStage(0);
                }
            }
            if (!utility.isDialogOpen()) {
                // coinCount and dropCount set to 101 show a short "now available" notice instead
                // of the score text. They are only handled once the gridX countdown has reached 0.
                if (gridX == 0 && coinCount == 101) {
                    String title;
                    String message;
                    if (GameContext.isJapanese) {
                        title = MathUtil.concat(new Object[]{"\u3010", itemNames[1], "\u3011"});
                        message = "\u51fa\u73fe\u3057\u307e\u3057\u305f\uff01";
                        MathUtil.noteText("\u51fa\u73fe\u3057\u307e\u3057\u305f\uff01");
                    } else if (GameContext.isKorean) {
                        title = MathUtil.concat(new Object[]{"\u3010", itemNames[1], "\u3011"});
                        message = "\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4";
                        MathUtil.noteText("\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
                    } else {
                        title = MathUtil.concat(new Object[]{"[", itemNames[1], "]"});
                        message = "available now.";
                        MathUtil.noteText("available now.");
                    }
                    utility.showMessage(title, message);
                    unlockHellMode();
                }
                if (gridX == 0 && dropCount == 101) {
                    String title;
                    String message;
                    if (GameContext.isJapanese) {
                        title = MathUtil.concat(new Object[]{"\u3010", itemNames[2], "\u3011"});
                        message = "\u51fa\u73fe\u3057\u307e\u3057\u305f\uff01";
                        MathUtil.noteText("\u51fa\u73fe\u3057\u307e\u3057\u305f\uff01");
                    } else if (GameContext.isKorean) {
                        title = MathUtil.concat(new Object[]{"\u3010", itemNames[2], "\u3011"});
                        message = "\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4";
                        MathUtil.noteText("\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
                    } else {
                        title = MathUtil.concat(new Object[]{"[", itemNames[2], "]"});
                        message = "available now.";
                        MathUtil.noteText("available now.");
                    }
                    utility.showMessage(title, message);
                    unlockSuperHellMode();
                }
            }
            // cooldown1 == -1 means the stage-1 trial has just ended. It moves to -2 so the notice
            // appears only once. If stage 1 was never unlocked (coinCount 0), the menu is sent
            // back to mode 0 and stage 0.
            if (!utility.isDialogOpen() && cooldown1 == -1) {
                if (GameContext.isJapanese) {
                    utility.showMessage("\u304a\u77e5\u3089\u305b",
                            MathUtil.concat(new Object[]{"[", itemNames[1],
                                    "] \u304a\u8a66\u3057\n\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f"}));
                } else if (GameContext.isKorean) {
                    utility.showMessage("\uc54c\ub9bc",
                            MathUtil.concat(new Object[]{"[", itemNames[1],
                                    "] \uc2dc\ud5d8 \uae30\uac04\uc774 \uc885\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4"}));
                } else {
                    utility.showMessage("information", MathUtil.concat(new Object[]{"[", itemNames[1], "] trial is expired."}));
                }
                cooldown1 = -2;
                if (coinCount == 0) {
                    currentMode = 0;
                    stageIndex = 0;
                    stepBack(0);
                }
                syncTimerData();
            }
            // This is the same expiry handling for the stage-2 trial, using cooldown2 and
            // dropCount. It falls back to mode 1 and stage 1.
            if (!utility.isDialogOpen() && cooldown2 == -1) {
                if (GameContext.isJapanese) {
                    utility.showMessage("\u304a\u77e5\u3089\u305b",
                            MathUtil.concat(new Object[]{"[", itemNames[2],
                                    "] \u304a\u8a66\u3057\n\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f"}));
                } else if (GameContext.isKorean) {
                    utility.showMessage("\uc54c\ub9bc",
                            MathUtil.concat(new Object[]{"[", itemNames[2],
                                    "] \uc2dc\ud5d8 \uae30\uac04\uc774 \uc885\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4"}));
                } else {
                    utility.showMessage("information", MathUtil.concat(new Object[]{"[", itemNames[2], "] trial is expired."}));
                }
                cooldown2 = -2;
                if (dropCount == 0) {
                    currentMode = 1;
                    stageIndex = 1;
                    stepBack(0);
                }
                syncTimerData();
            }
            if (!utility.isDialogOpen()) {
                // The promo prompt comes back whenever playFrames reaches animFrame2. A value of 0
                // or less turns it off.
                if (playFrames >= animFrame2 && animFrame2 > 0) {
                    String title;
                    String message;
                    String btnOk;
                    String btnLater;
                    String btnNever;
                    if (GameContext.isJapanese) {
                        title = "\uff5e\u65b0\u4f5c\u304a\u77e5\u3089\u305b\u30c4\u30a4\u30fc\u30c8\uff5e";
                        MathUtil.noteText("\uff5e\u65b0\u4f5c\u304a\u77e5\u3089\u305b\u30c4\u30a4\u30fc\u30c8\uff5e");
                        message = "\u65b0\u4f5c\u30a2\u30d7\u30ea\u304c\u51fa\u305f\u3068\u304d\u306e\u307f\n\u30b7\u30f3\u30d7\u30eb\u306b\u304a\u77e5\u3089\u305b\uff01";
                        MathUtil.noteText("\u65b0\u4f5c\u30a2\u30d7\u30ea\u304c\u51fa\u305f\u3068\u304d\u306e\u307f\n\u30b7\u30f3\u30d7\u30eb\u306b\u304a\u77e5\u3089\u305b\uff01");
                        btnOk = "\u77e5\u3089\u305b\u308b";
                        MathUtil.noteText("\u77e5\u3089\u305b\u308b");
                        btnLater = "\u307e\u305f\u3042\u3068\u3067";
                        MathUtil.noteText("\u307e\u305f\u3042\u3068\u3067");
                        btnNever = "\u4eca\u5f8c\u306f\u8868\u793a\u3057\u306a\u3044";
                        MathUtil.noteText("\u4eca\u5f8c\u306f\u8868\u793a\u3057\u306a\u3044");
                    } else if (GameContext.isKorean) {
                        title = "~\uc2e0\uc791 \uacf5\uc9c0\uc0ac\ud56d \ud2b8\uc717~";
                        MathUtil.noteText("~\uc2e0\uc791 \uacf5\uc9c0\uc0ac\ud56d \ud2b8\uc717~");
                        message = "\uc2e0\uc791 \uc5b4\ud50c\uc774 \ub098\uc62c\ub54c\ub9cc \uc2ec\ud50c\ud558\uac8c \uacf5\uc9c0!";
                        MathUtil.noteText("\uc2e0\uc791 \uc5b4\ud50c\uc774 \ub098\uc62c\ub54c\ub9cc \uc2ec\ud50c\ud558\uac8c \uacf5\uc9c0!");
                        btnOk = "\uc54c\ub9bc";
                        MathUtil.noteText("\uc54c\ub9bc");
                        btnLater = "\ub098\uc911\uc5d0 \uc54c\ub9bc";
                        MathUtil.noteText("\ub098\uc911\uc5d0 \uc54c\ub9bc");
                        btnNever = "\uc55e\uc73c\ub85c \ud45c\uc2dc \uc548\ud568";
                        MathUtil.noteText("\uc55e\uc73c\ub85c \ud45c\uc2dc \uc548\ud568");
                    } else {
                        title = "SAMPLE STUDIO Twitter";
                        MathUtil.noteText("SAMPLE STUDIO Twitter");
                        message = "Get information about the new app!";
                        MathUtil.noteText("Get information about the new app!");
                        btnOk = "Go Twitter";
                        MathUtil.noteText("Go Twitter");
                        btnLater = "Tell me, later";
                        MathUtil.noteText("Tell me, later");
                        btnNever = "Never show again";
                        MathUtil.noteText("Never show again");
                    }
                    // The buttons are passed as positive, negative, then neutral, matching the
                    // onPositive, onNegative and onNeutral callbacks below.
                    utility.showDialog(new Utility.Notice(title, message, btnOk, btnNever, btnLater) {
                        @Override
                        public void onPositive() {
                            if (GameScreen.this.utility.isOnline()) {
                                if (GameContext.isJapanese) {
                                    GameScreen.this.utility.openUrl("https://twitter.com/SAMPLE_STUDIO_J");
                                } else if (GameContext.isKorean) {
                                    GameScreen.this.utility.openUrl("https://twitter.com/SAMPLE_STUDIO_K");
                                } else {
                                    GameScreen.this.utility.openUrl("https://twitter.com/SAMPLE_STUDIO_E");
                                }
                                // The prompt is disabled only when the link was actually opened.
                                // When offline it stays armed.
                                GameScreen.this.animFrame2 = -1;
                                GameScreen.this.syncTimerData();
                            } else {
                                GameScreen.this.utility.showOfflineError();
                            }
                        }

                        @Override
                        public void onNegative() {
                            GameScreen.this.animFrame2 = -1;
                            GameScreen.this.syncTimerData();
                        }

                        @Override
                        public void onNeutral() {
                            // Later pushes the threshold 50 further out, so the prompt returns
                            // after another 50 of playFrames.
                            GameScreen.this.animFrame2 += 50;
                            GameScreen.this.syncTimerData();
                        }
                    });
                }
            }
            // bonusFlag goes from 1 to 3 to -1 within the same frame, so syncTimerData runs once.
            if (!utility.isDialogOpen() && animFrame == 1 && bonusFlag == 1) {
                bonusFlag = 3;
            }
            if (bonusFlag == 3) {
                bonusFlag = -1;
                syncTimerData();
            }
            if (!engine.config.shopDisabled && !engine.config.auSmartPass) {
                if ((difficulty == 0 || difficulty == 2) && cooldown1 < 0) {
                    if ((currentMode == 1 || currentMode == 2 && cooldown2 > 0) && modeFlags[1] >= 0) {
                        // This shows the rank card again on every eligible frame unless dropCount
                        // is 11 or 51 or unlockRule is not 1.
                        if (dropCount != 51 && dropCount != 11 && unlockRule == 1) {
                            showRankCardDialog();
                            finished = true;
                            beginStage(0);
                        }
                    }
                }
            }
            if (!engine.config.auSmartPass && !utility.isDialogOpen()) {
                // The share prompt is checked every 20 of playFrames, and only in states 0, 2 and
                // 3. State 1 (later or offline), state 10 (shared) and -1 (never) are excluded.
                if (playFrames > 0 && playFrames % 20 == 0) {
                    if (tweetPromptState == 0 || tweetPromptState == 2 || tweetPromptState == 3) {
                        // With 5 or more hearts there is nothing to give, so the prompt is turned
                        // off permanently.
                        if (heartCount < 5) {
                            String title;
                            String content;
                            String yes;
                            String cancel;
                            String never;
                            if (GameContext.isJapanese) {
                                title = "\u304a\u77e5\u3089\u305b";
                                content = "Twitter\u3067\u3053\u306e\u30b2\u30fc\u30e0\u3092\n\u30c4\u30a4\u30fc\u30c8\u3057\u3066\u307f\u307e\u305b\u3093\u304b\uff1f\n\u4eca\u306a\u3089\n\u300a\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u30cf\u30fc\u30c8\u300b\n\u3092\uff11\u3064\u30d7\u30ec\u30bc\u30f3\u30c8\uff01";
                                yes = "\u30c4\u30a4\u30fc\u30c8\u3059\u308b";
                                cancel = "\u3068\u3058\u308b";
                                never = "\u4eca\u5f8c\u306f\u8868\u793a\u3057\u306a\u3044";
                            } else {
                                title = "infomation";
                                content = "Let's tweet this app!\nYou will get\n<<CONTINUE HEART>>\nby tweeting now!";
                                yes = "tweet";
                                cancel = "cancel";
                                never = "no more show";
                            }
                            // The Korean check comes after the Japanese/other choice and overrides
                            // the fallback English text.
                            if (GameContext.isKorean) {
                                title = "\uc54c\ub9bc";
                                content = "\ud2b8\uc704\ud130\uc5d0\uc11c \uc774 \uac8c\uc784\uc744\n\ud2b8\uc717\ud558\uc9c0 \uc54a\uaca0\uc2b5\ub2c8\uae4c?\n\uc9c0\uae08\uc774\uba74\n\u300aCONTINUE HEART\u300b\n\ub97c \ud558\ub098 \uc99d\uc815";
                                yes = "\ud2b8\uc717\ud55c\ub2e4";
                                cancel = "\ub2eb\ub294\ub2e4";
                                never = "\uc55e\uc73c\ub85c \ud45c\uc2dc \uc548\ud568";
                            }
                            utility.showDialog(new Utility.Notice(title, content, yes, never, cancel) {
                                @Override
                                public void onPositive() {
                                    if (GameScreen.this.utility.isOnline()) {
                                        Actor[] images = GameScreen.this.input.shareImages;
                                        // The image for the current stage is preferred, then the
                                        // first of stages 0-2 that has one. 3 means there is no
                                        // image, in which case plain text is shared.
                                        int slot = GameScreen.stageIndex;
                                        if (images[slot] == null) {
                                            slot = 3;
                                        }
                                        if (slot == 3) {
                                            // first stage that has an image to share
                                            for (slot = 0; slot < 3 && GameScreen.this.input.shareImages[slot] == null; slot++) {
                                            }
                                        }
                                        if (slot == 3) {
                                            GameScreen.this.storage.selectBoard(GameScreen.stageIndex);
                                            GameScreen.this.utility.shareText();
                                        } else {
                                            GameScreen.this.input.shareImage(slot);
                                        }
                                        GameScreen.this.tweetPromptState = 10;
                                        GameScreen.this.syncTimerData();
                                    } else {
                                        GameScreen.this.utility.showOfflineError();
                                        // Offline counts as later (state 1) rather than never.
                                        GameScreen.this.tweetPromptState = 1;
                                        GameScreen.this.syncTimerData();
                                    }
                                }

                                @Override
                                public void onNegative() {
                                    GameScreen.this.tweetPromptState = -1;
                                    GameScreen.this.syncTimerData();
                                }

                                @Override
                                public void onNeutral() {
                                    GameScreen.this.tweetPromptState = 1;
                                    GameScreen.this.syncTimerData();
                                }
                            });
                        } else {
                            tweetPromptState = -1;
                            syncTimerData();
                        }
                    }
                }
            }
            if (!utility.isDialogOpen() && gameState == 0 && captureRequest == 1) {
                if (engine.config.auSmartPass) {
                    shareHighlight = input.captureScore(stageIndex, null, false);
                } else {
                    shareHighlight = input.captureScore(stageIndex, null, false);
                }
                captureRequest = 0;
            }
            if (!utility.isDialogOpen()) {
                boolean shareRequested = shareFlag;
            }
            if (!utility.isDialogOpen() && confirmStep == 3) {
                if (currentMode == 0) {
                    unlockHellMode();
                } else if (currentMode == 1) {
                    unlockSuperHellMode();
                }
                syncTimerData();
                confirmStep = -1;
                loadSave();
            }
        }
        // Menu paging input works only while the shop is closed (animFrame below 2).
        if (gameState == 0 && animFrame < 2) {
            if (isShooting && !canRetry) {
                // busy and swipeLocked stop one touch from paging more than once.
                if (busy && !swipeLocked) {
                    int x = (int) touchX;
                    int y = (int) offsetY2;
                    // While input is enabled the swipe anchor is reset to the current x. The swipe
                    // test below then sees no movement, so swipes only register after input has
                    // been disabled. By then offsetY is the previous frame's x.
                    if (inputEnabled) {
                        offsetY = x;
                    }
                    int direction;
                    if (inputEnabled && cursorBase == 0.0F) {
                        // The edge arrows are 50 px wide and 50 px tall, centred 39 px above
                        // mid-height. With screenHeight 800 that is y 336-386.
                        if (x >= GameContext.viewRight - 50.0F && x <= GameContext.viewRight
                                && y >= GameContext.screenHeight / 2.0F - 39.0F - 25.0F
                                && y <= GameContext.screenHeight / 2.0F - 39.0F + 25.0F) {
                            direction = 1;
                        } else {
                            direction = 0;
                        }
                        if (x >= GameContext.viewLeft && x <= GameContext.viewLeft + 50.0F
                                && y >= GameContext.screenHeight / 2.0F - 39.0F - 25.0F
                                && y <= GameContext.screenHeight / 2.0F - 39.0F + 25.0F) {
                            direction = -1;
                        }
                    } else {
                        direction = 0;
                    }
                    // Swipes count only above the button row, when cursorBase is 0 (no scroll in
                    // progress), and when the move is more than 10 px. Moving left pages forward
                    // and moving right pages back.
                    if (y >= 0 && y < GameContext.screenHeight - 87.0F - 15.0F && cursorBase == 0.0F) {
                        if (x - offsetY < -10.0F) {
                            direction = 1;
                        }
                        if (x - offsetY > 10.0F) {
                            direction = -1;
                        }
                    }
                    if (direction == 1) {
                        // Paging forward stops at the last open page. Stage 0 is open onward only
                        // when coinCount is nonzero or a stage-1 trial is running (cooldown1 > 0);
                        // stage 1 uses dropCount and cooldown2 the same way. At a closed edge a
                        // ready reward ad is shown instead.
                        if (stageIndex >= currentMode && (stageIndex != 0 || coinCount == 0 && cooldown1 <= 0)
                                && (stageIndex != 1 || dropCount == 0 && cooldown2 <= 0)) {
                            if (adManager.isRewardReady() && allowTap && !isLoopOn && canSpawn) {
                                if (utility.isOnline()) {
                                    adManager.showReward();
                                    // canSpawn and busy are cleared so this touch cannot show the
                                    // ad again. Both are restored when the touch ends.
                                    canSpawn = false;
                                    busy = false;
                                } else {
                                    utility.showOfflineError();
                                }
                                sound.play(1100);
                            }
                        } else {
                            beginStage(1);
                        }
                    }
                    if (direction == -1) {
                        if (stageIndex > 0) {
                            stepBack(1);
                        } else if (canSpawn && !isLoopOn && !utility.isDialogOpen()
                                && (!engine.config.auSmartPass || canBuyInTrial)) {
                            utility.showMoreApps();
                            if (utility.isOnline()) {
                                canSpawn = false;
                            }
                            sound.play(1100);
                        }
                    }
                    utility.isDialogOpen();
                }
            } else {
                swipeLocked = false;
            }
            if (gridX > 0) {
                gridX -= 1;
            }
            // Once gridX counts down to 0, a pending page bonus pages the view forward
            // automatically. gaugeEndBonus 1 applies before stage 1, and difficulty2 1 applies
            // before stage 2.
            if (gridX == 0 && gaugeEndBonus == 1 && stageIndex < 1 || gridX == 0 && difficulty2 == 1 && stageIndex < 2) {
                finished = true;
                beginStage(0);
                syncTimerData();
            }
            // cursorBase is the scroll velocity added to bestScore2 each frame. When bossTimer
            // reaches 0 the strip snaps to stageIndex * viewWidth; for example, stage 2 with width
            // 480 gives 960.
            bestScore2 = (int) (bestScore2 + cursorBase);
            if (bossTimer == 0) {
                bestScore2 = (int) (stageIndex * GameContext.viewWidth);
                cursorBase = 0.0F;
                // A bonus in state 2 is what makes that page's button blink in the bottom bar.
                if (gridX == 0 && stageIndex >= 1 && gaugeEndBonus == 1) {
                    gaugeEndBonus = 2;
                }
                if (gridX == 0 && stageIndex == 2 && difficulty2 == 1) {
                    difficulty2 = 2;
                }
            }
        }
        // The banner drops 100 px while a round or its end sequence is running.
        float shiftY = gameState == 1 || gameState == 2 ? 100.0F : 0.0F;
        // x = screenWidth / 2 + marginX - 160. With screenWidth 480 and marginX 0 that is 80.
        adManager.setBannerPosition(0, GameContext.screenWidth / 2.0F + GameContext.marginX - 160.0F,
                GameContext.viewBottom - 50.0F + GameContext.marginY + shiftY);
        // Shop states: 2 waits for price data, 3 is idle, and 4 slides between items.
        if (animFrame >= 2) {
            if (animFrame == 2) {
                if (!engine.config.auSmartPass) {
                    purchaseCode = purchaseUtil.items.get(purchaseUtil.skus[selectedIndex]).priceValue;
                    String price = purchaseUtil.items.get(purchaseUtil.skus[selectedIndex]).priceText;
                    if (purchaseUtil.failed) {
                        purchaseUtil.failed = false;
                        showNetworkError();
                    } else if (utility.isOnline()) {
                        // Price data counts as loaded once either the price value or the price
                        // text is present. The item list is then built and the shop becomes
                        // interactive.
                        if (purchaseCode != -1 || price.length() != 0) {
                            utility.consume(lastSlot);
                            lastSlot = -1;
                            buildItemList();
                            animFrame = 3;
                        }
                        // The check uses the global frameCount. While it is 600 or more, this path
                        // shows the network error.
                        if (frameCount >= 600) {
                            showNetworkError();
                        }
                    } else {
                        showNetworkError();
                    }
                } else {
                    // With engine.config.auSmartPass no store query is made, so the shop opens at
                    // once.
                    utility.consume(lastSlot);
                    lastSlot = -1;
                    buildItemList();
                    animFrame = 3;
                }
            }
            if (isShooting) {
                if (inputEnabled) {
                    int x = (int) touchX;
                    int y = (int) touchY;
                    // The close button is a 40 x 40 box in the top-right corner of the view.
                    if (x >= GameContext.viewRight - 40.0F && x <= GameContext.viewRight
                            && y >= GameContext.viewTop && y <= GameContext.viewTop + 40.0F) {
                        cursorBase = 0.0F;
                        closeShop();
                    }
                    if (animFrame == 3 && dragDirection == 0 && !soldOut) {
                        // lastMode 0 selects card sprite 8 and lastMode 1 selects 7.
                        int card = 8 - lastMode;
                        // The hit box is as wide as the card drawn at half scale. It is a 50-px
                        // band centred on the card, whose top is 250 + scrollY.
                        if (x >= GameContext.screenWidth / 2.0F - menuRects[0][card][2] / 2 / 2
                                && x <= GameContext.screenWidth / 2.0F + menuRects[0][card][2] / 2 / 2
                                && y >= menuRects[0][card][3] / 2 / 2 + 250 - 25 + scrollY + GameContext.marginY
                                && y <= menuRects[0][card][3] / 2 / 2 + 250 + 25 + scrollY + GameContext.marginY) {
                            // With engine.config.auSmartPass the item is granted free through
                            // freeOwned and saveTempEntry, and no store purchase is made.
                            if (engine.config.auSmartPass) {
                                String title = itemDescriptions[availableItems[selectedIndex]][0];
                                MathUtil.noteText("\u30b2\u30c3\u30c8\u3059\u308b\uff01");
                                MathUtil.noteText("\u30ad\u30e3\u30f3\u30bb\u30eb");
                                utility.showDialog(new Utility.Notice(title,
                                        "\nau\u30b9\u30de\u30fc\u30c8\u30d1\u30b9\u4f1a\u54e1\u306e\u65b9\u306e\u307f\u9650\u5b9a\uff01\n\uff11\uff10\uff10\u5186 \u21d2 \u3010\u7121\u6599\u3011\n\u3067\u304a\u3068\u3069\u3051\uff01\uff01\n",
                                        "\u30b2\u30c3\u30c8\u3059\u308b\uff01", "\u30ad\u30e3\u30f3\u30bb\u30eb", null) {
                                    @Override
                                    public void onPositive() {
                                        GameScreen.this.sound.play(1107);
                                        int item = GameScreen.this.availableItems[GameScreen.this.selectedIndex];
                                        GameScreen.this.purchaseUtil.freeOwned[item] = true;
                                        GameScreen.this.saveTempEntry(item);
                                    }
                                });
                            } else if (utility.isOnline()) {
                                purchaseUtil.purchase(purchaseUtil.items.get(purchaseUtil.skus[availableItems[selectedIndex]]).productId);
                                lastPurchasedItem = availableItems[selectedIndex];
                            } else {
                                showNetworkError();
                            }
                            // busy is cleared so the same touch cannot start a second purchase.
                            busy = false;
                            sound.play(1100);
                        }
                    }
                    if (!engine.config.auSmartPass) {
                        // The restore button is in the top-left: the half-size sprite plus 15 px
                        // of slop.
                        if (x >= GameContext.viewLeft && x < GameContext.viewLeft + menuRects[0][29][2] / 2 + 15.0F
                                && y >= GameContext.viewTop && y < GameContext.viewTop + menuRects[0][29][3] / 2 + 15.0F) {
                            if (utility.isOnline()) {
                                String title;
                                String message;
                                if (GameContext.isJapanese) {
                                    title = "\u30ea\u30b9\u30c8\u30a2";
                                    MathUtil.noteText("\u30ea\u30b9\u30c8\u30a2");
                                    message = "\u8cfc\u5165\u60c5\u5831\u3092\u5fa9\u5143\u3057\u307e\u3059\u304b\uff1f";
                                    MathUtil.noteText("\u8cfc\u5165\u60c5\u5831\u3092\u5fa9\u5143\u3057\u307e\u3059\u304b\uff1f");
                                } else if (GameContext.isKorean) {
                                    title = "\ub9ac\uc2a4\ud1a0\uc5b4";
                                    MathUtil.noteText("\ub9ac\uc2a4\ud1a0\uc5b4");
                                    message = "\uad6c\uc785 \uc815\ubcf4\ub97c \ubcf5\uc6d0\ud569\ub2c8\uae4c?";
                                    MathUtil.noteText("\uad6c\uc785 \uc815\ubcf4\ub97c \ubcf5\uc6d0\ud569\ub2c8\uae4c?");
                                } else {
                                    title = "RESTORE";
                                    MathUtil.noteText("RESTORE");
                                    message = "Do you want to RESTORE?";
                                    MathUtil.noteText("Do you want to RESTORE?");
                                }
                                MathUtil.noteText("OK");
                                MathUtil.noteText("NO");
                                utility.showDialog(new Utility.Notice(title, message, "OK", "NO", null) {
                                    @Override
                                    public void onPositive() {
                                        // The connection is checked again because it can drop
                                        // while the dialog is open.
                                        if (GameScreen.this.utility.isOnline()) {
                                            GameScreen.this.restoreRequested = true;
                                        } else {
                                            GameScreen.this.showNetworkError();
                                        }
                                    }
                                });
                            } else {
                                showNetworkError();
                            }
                            sound.play(1100);
                            swipeReady = false;
                        }
                    }
                }
                // A shop swipe needs the touch held at least 2 frames and more than 10 px of
                // movement since the previous frame. It is accepted only while no slide is
                // running.
                if (animFrame == 3 && dragDirection == 0 && swipeReady && holdFrames >= 2 && busy) {
                    int x = (int) touchX;
                    int startX = (int) offsetY;
                    if (Math.abs(x - startX) > 10) {
                        // selectedIndex stays within 0..itemCount - 1. A swipe at either end is
                        // ignored.
                        if (x < startX && selectedIndex < itemCount - 1) {
                            dragDirection = -1;
                            fadeAlpha = 0.0F;
                            int previousItem = availableItems[selectedIndex];
                            selectedIndex = selectedIndex + 1;
                            animFrame = 4;
                            frameTick = 0;
                            sound.play(1100);
                        }
                        if (x > startX && selectedIndex > 0) {
                            dragDirection = 1;
                            fadeAlpha = 0.0F;
                            int previousItem = availableItems[selectedIndex];
                            selectedIndex = selectedIndex - 1;
                            animFrame = 4;
                            frameTick = 0;
                            sound.play(1100);
                        }
                    }
                }
                inputEnabled = false;
            }
            // frameIndex slides by dragSpeed each frame toward -selectedIndex * itemSpacing. With
            // itemSpacing 300, moving to item 2 stops at -600.
            frameIndex = frameIndex + dragSpeed * dragDirection;
            // frameIndex >= 0 also ends a slide back to the first item, whose target is 0.
            if ((dragDirection < 0 && Math.abs(frameIndex) >= Math.abs(selectedIndex * itemSpacing * dragDirection)
                    || dragDirection > 0 && Math.abs(frameIndex) <= Math.abs(selectedIndex * itemSpacing * dragDirection)
                    || frameIndex >= 0) && animFrame == 4) {
                frameIndex = -selectedIndex * itemSpacing;
                dragDirection = 0;
                // When offline on a build that is not adFree, the error is shown and animFrame
                // stays at 4.
                if (!adFree && !utility.isOnline()) {
                    showNetworkError();
                } else {
                    animFrame = 3;
                }
            }
            // Item text fades in by 0.1 per frame, taking about 10 frames once the slide has
            // stopped.
            if (dragDirection == 0 && fadeAlpha < 1.0F) {
                fadeAlpha += 0.1F;
            }
            // The checkerboard drifts one pixel per frame diagonally. It resets after 120 px,
            // which is two 60-px tiles, so the pattern lines up. The equality test relies on
            // bgScrollX starting at viewLeft.
            bgScrollX -= 1.0F;
            bgScrollY += 1.0F;
            if (bgScrollX == GameContext.viewLeft - 120.0F) {
                bgScrollX = GameContext.viewLeft;
                bgScrollY = GameContext.viewTop - 120.0F;
            }
        }
        // Bottom bar and icon input runs only in the menu or results state. It needs more than 5
        // frames in, no continue running, bossTimer and cooldown at 0, and no dialog open.
        if ((gameState == 0 || gameState == 3) && animFrame < 2 && frameCount > 5 && isShooting && inputEnabled
                && !gameOver && bossTimer == 0 && cooldown == 0 && !utility.isDialogOpen()) {
            int x = (int) touchX;
            int y = (int) touchY;
            // The button row spans viewBottom - 102 to viewBottom - 50. With viewBottom 800 that
            // is y 698-750.
            boolean inButtonRow = y >= GameContext.viewBottom - 87.0F - 15.0F && y <= GameContext.viewBottom - 50.0F;
            // Breaking out of the labelled block means one tap triggers at most one button.
            buttons:
            {
                // In retry mode the whole row is a single restart/resume button.
                if (canRetry) {
                    if (x >= GameContext.viewLeft && x <= GameContext.viewRight && inButtonRow && allowSwipe) {
                        inputEnabled = false;
                        if (gameState == 0) {
                            restartRound();
                            break buttons;
                        }
                        resumeGame();
                        break buttons;
                    }
                    // Tapping the gauge starts its flash once the gauge is full (gridY at the last
                    // easeCurve index). gaugeHold becomes a random 15, 30, 45 or 60 frames.
                    if (x >= buttonX - 25.0F && x <= buttonX + 25.0F && y >= buttonY - 50.0F && y <= buttonY + 10.0F) {
                        if (gridY == MathUtil.length(easeCurve) - 1) {
                            gaugeState = 4;
                        }
                        gaugeHold = (utility.randomInt(4) + 1) * 15;
                    }
                } else if (!storage.account.signedIn) {
                    // One full-width button is used on the menu before the shop has been shown, or
                    // on an adFree result screen. Otherwise the row splits into a left and a right
                    // half.
                    if (animFrame == 0 && gameState == 0 || adFree && animFrame == 0 && gameState == 3) {
                        if (x >= GameContext.viewLeft && x <= GameContext.viewRight && inButtonRow && allowSwipe) {
                            if (gameState == 0) {
                                // The restart is deferred to the next frame; see the black frame
                                // drawn when restartPending is set.
                                restartPending = true;
                            } else {
                                resumeGame();
                            }
                            inputEnabled = false;
                        }
                    } else {
                        if (x >= GameContext.viewLeft && x < GameContext.screenWidth / 2.0F && inButtonRow && allowSwipe) {
                            if (gameState == 0) {
                                restartPending = true;
                            } else {
                                resumeGame();
                            }
                            inputEnabled = false;
                            break buttons;
                        }
                        // The right half shows a reward ad (or more apps) on a result screen that
                        // is not adFree, and opens the shop otherwise.
                        if (x >= GameContext.screenWidth / 2.0F && x <= GameContext.viewRight && inButtonRow && allowSwipe) {
                            if (gameState == 3 && !adFree) {
                                if (!engine.rewardAd.isRewardReady()) {
                                    utility.showMoreApps();
                                } else if (utility.isOnline()) {
                                    engine.rewardAd.showReward();
                                } else {
                                    utility.showOfflineError();
                                }
                                elapsed = 0;
                            } else {
                                openShop();
                            }
                            inputEnabled = false;
                            sound.play(1100);
                            break buttons;
                        }
                        if (x >= buttonX - 25.0F && x <= buttonX + 25.0F && y >= buttonY - 50.0F && y <= buttonY + 10.0F) {
                            if (gridY == easeCurve.length - 1) {
                                gaugeState = 4;
                            }
                            gaugeHold = (utility.randomInt(4) + 1) * 15;
                        }
                    }
                } else if (score1 == 0 && gameState == 0) {
                    if (x >= GameContext.viewLeft && x <= GameContext.viewRight && inButtonRow && allowSwipe) {
                        restartPending = true;
                        inputEnabled = false;
                    }
                } else {
                    if (x >= GameContext.viewLeft && x < GameContext.screenWidth / 2.0F && inButtonRow && allowSwipe) {
                        if (gameState == 0) {
                            if (!utility.isDialogOpen()) {
                                restartPending = true;
                            }
                        } else {
                            resumeGame();
                        }
                        inputEnabled = false;
                        break buttons;
                    }
                    if (x >= GameContext.screenWidth / 2.0F && x <= GameContext.viewRight && inButtonRow && allowSwipe) {
                        if (utility.isOnline()) {
                            if (engine.rewardAd.isRewardReady()) {
                                if (!engine.config.auSmartPass) {
                                    engine.rewardAd.showReward();
                                } else {
                                    utility.showMoreApps();
                                }
                            } else {
                                utility.showMoreApps();
                            }
                        } else {
                            utility.showOfflineError();
                        }
                        elapsed = 0;
                        inputEnabled = false;
                        sound.play(1100);
                        break buttons;
                    }
                    if (x >= buttonX - 25.0F && x <= buttonX + 25.0F && y >= buttonY - 50.0F && y <= buttonY + 10.0F) {
                        if (gridY == MathUtil.length(easeCurve) - 1) {
                            gaugeState = 4;
                        }
                        gaugeHold = (utility.randomInt(4) + 1) * 15;
                    }
                }
            }
            // The top icons are live only with no scroll and no slide-in running, and not in retry
            // mode.
            if (!canRetry && cursorBase == 0.0F && iconSlide == 0.0F && animFrame < 2) {
                int top;
                // Icon row top: 180 in landscape, 313 in portrait.
                if (GameContext.screenWidth > GameContext.screenHeight) {
                    top = 180;
                } else {
                    top = 313;
                }
                // On results without a nonzero new record the row is moved off-screen, which
                // disables the taps as well.
                if (gameState == 3 && (currentScore == 0 || !isNewRecord)) {
                    top = (int) -GameContext.screenHeight;
                }
                // Icon i sits at viewRight - 29 - 53 * i with 10 px of slop. With viewRight 480,
                // icon 1's left edge is 388.
                for (int icon = 0; icon < 4; icon++) {
                    int board = stageIndex;
                    // The leaderboard and achievements fall back to board 0 when the current stage
                    // has no score.
                    if (stageIndex == 1 && score2 == 0 || stageIndex == 2 && score3 == 0) {
                        board = 0;
                    }
                    if (x >= GameContext.viewRight - 29.0F - icon * 53 - 10.0F
                            && x <= GameContext.viewRight - 29.0F - icon * 53 + spriteRects[0][27][2] / 2 + 10.0F
                            && y >= top - 10 + GameContext.marginY
                            && y <= spriteRects[0][icon + 27][3] / 2 + top + 10 + GameContext.marginY) {
                        if (utility.isOnline()) {
                            busy = false;
                            // Before any stage-0 score, only the share icon (0) works.
                            if (icon >= 1 && score1 == 0) {
                                continue;
                            }
                            if (icon == 0) {
                                onShareIconTapped();
                                break;
                            }
                            if (icon == 1) {
                                storage.selectBoard(board);
                                storage.showLeaderboard();
                                sound.play(1100);
                                break;
                            }
                            if (icon == 2) {
                                storage.selectBoard(board);
                                storage.showAchievements();
                                sound.play(1100);
                                break;
                            }
                            if (icon == 3 && storage.lineEnabled) {
                                MathUtil.noteText("");
                                storage.shareToLine("");
                                sound.play(1100);
                                Log.event("line");
                            }
                        } else {
                            utility.showOfflineError();
                        }
                        inputEnabled = false;
                    }
                }
                // The result icon exists only for a stage that has a score. It sits 53 px above
                // the icon row, and 75 px higher on the legacy layout.
                boolean hasScore = !(stageIndex == 0 && score1 == 0 || stageIndex == 1 && score2 == 0
                        || stageIndex == 2 && score3 == 0);
                float layoutShift;
                if (engine.legacyLayout) {
                    layoutShift = -75.0F;
                } else {
                    layoutShift = 0.0F;
                }
                if (hasScore && x >= GameContext.viewRight - 67.0F - 10.0F
                        && x <= GameContext.viewRight - 67.0F + spriteRects[0][25][2] / 2 + 10.0F) {
                    top -= 53;
                    if (y >= top - 10 + GameContext.marginY + layoutShift
                            && y <= top + spriteRects[0][25][3] / 2 + 10 + GameContext.marginY + layoutShift) {
                        sendResults(stageIndex);
                        shareHighlight = false;
                        itemOwned[stageIndex] = false;
                        sound.play(1100);
                    }
                }
            }
        }
        if (animFrame < 2) {
            storage.update();
        }
        if (gameState == 0 && !canRetry) {
            // Stage-1 unlock progress lives in coinCount: 20 means unlocked by score, 10 means
            // trial offered. Values of 100 or more and -1 freeze it, and 11 blocks a repeat trial
            // offer. In mode 1 it is only checked while cooldown1 > 0.
            if (coinCount < 100 && (difficulty == 0 || difficulty == 1)
                    && (currentMode == 0 || currentMode == 1 && cooldown1 > 0) && coinCount != -1) {
                if (score1 >= unlockScore1 && unlockScore1 > 0) {
                    coinCount = 20;
                } else if ((score1 >= trialScore1 || gemMax >= 5 && !adFree) && trialScore1 > 0 && coinCount != 11) {
                    coinCount = 10;
                }
            }
            // Stage-2 progress lives in dropCount and is only checked once cooldown1 has gone
            // negative. 10 and 50 are the two trial offers, 20 is unlock by score, 30 is unlock by
            // combined total, and 11 and 51 block repeat offers.
            if (dropCount < 100 && (difficulty == 0 || difficulty == 2) && cooldown1 < 0
                    && (currentMode == 1 || currentMode == 2 && cooldown2 > 0) && dropCount != -1) {
                // With unlockRule 0 and the shop available, only the stage-2 score thresholds
                // count.
                if (unlockRule == 0 && !engine.config.shopDisabled && adManager.isAvailable()) {
                    if (score2 >= unlockScore2 && unlockScore2 > 0) {
                        dropCount = 20;
                    } else if (score2 >= trialScore2 && trialScore2 > 0 && dropCount != 11) {
                        dropCount = 10;
                    }
                } else if (gems1 + gems2 >= unlockTotal2 && unlockTotal2 > 0
                        && (engine.config.shopDisabled || !adManager.isAvailable())) {
                    // The combined total of stages 0 and 1 unlocks only when the shop is off or
                    // ads are unavailable. Example: unlockTotal2 100000 with gems1 60000 and gems2
                    // 45000 gives 105000, which sets 30.
                    dropCount = 30;
                } else if (score2 >= unlockScore2 && unlockScore2 > 0
                        && (engine.config.shopDisabled || !adManager.isAvailable())) {
                    dropCount = 20;
                } else if (score2 >= trialScore2 && trialScore2 > 0) {
                    // The trial kind depends on the shop: 50 leads to the rank card dialog when
                    // the shop and ads are available, and 10 leads to the plain trial dialog
                    // otherwise.
                    if (dropCount != 11 && dropCount != 51) {
                        if (!engine.config.shopDisabled && adManager.isAvailable()) {
                            dropCount = 50;
                        } else {
                            dropCount = 10;
                        }
                    }
                }
            }
            if (!engine.config.shopDisabled && !engine.config.auSmartPass && animFrame == 0 && difficulty < 4
                    && (score1 >= bestCombo || playFrames >= 100)) {
                adPrompt = 1;
                animFrame = 1;
            }
        }
        if (gameState == 1) {
            // State 1 counts round frames until comboCount turns positive, which ends the round.
            roundFrames++;
            if (comboCount > 0) {
                frameTick = 0;
                frameCount = 0;
                finishRound();
                // comboCount 1 runs the end sequence (state 2) and saves the positions of channels
                // 1000+ so they can be resumed. Any other value goes straight to results.
                if (comboCount == 1) {
                    gameState = 2;
                    for (int index = 0; index < itemTotal; index++) {
                        savedValues[index] = (int) sound.getPosition(index + 1000);
                    }
                } else {
                    gameState = 3;
                    clearedCount++;
                    resultVariant = utility.randomInt(3);
                    colorIndex = utility.randomInt(MathUtil.length(colorTable));
                    if (isNewRecord) {
                        newRecordEffect = true;
                    }
                }
                if (lastScore != 0) {
                    lastScore = score1;
                }
                if (stageIndex == 0) {
                    gems1 += currentScore;
                }
                if (stageIndex == 1) {
                    gems2 += currentScore;
                }
                if (stageIndex == 2) {
                    gems3 += currentScore;
                }
                // Totals are capped at 2,140,000,000, which leaves 7,483,647 below
                // Integer.MAX_VALUE for the next addition.
                if (gems1 > 2140000000) {
                    gems1 = 2140000000;
                }
                if (gems2 > 2140000000) {
                    gems2 = 2140000000;
                }
                if (gems3 > 2140000000) {
                    gems3 = 2140000000;
                }
                // Retry rounds never set a best score or submit one.
                if (!canRetry) {
                    if (stageIndex == 0 && score1 < currentScore) {
                        score1 = currentScore;
                        // Play time is in whole seconds: 1800 frames at 30 fps gives 60.
                        playTime1 = roundFrames / engine.config.fps;
                        isNewRecord = true;
                        // Entries are name/value pairs, ended by a null.
                        String[] entries = new String[5];
                        MathUtil.noteText("score1");
                        entries[0] = "score1";
                        entries[1] = MathUtil.concat(new Object[]{score1});
                        MathUtil.noteText("pt1");
                        entries[2] = "pt1";
                        entries[3] = MathUtil.concat(new Object[]{playTime1});
                        entries[4] = null;
                        storage.submitScores(entries);
                    }
                    if (stageIndex == 1 && score2 < currentScore) {
                        score2 = currentScore;
                        playTime2 = roundFrames / engine.config.fps;
                        isNewRecord = true;
                        String[] entries = new String[5];
                        MathUtil.noteText("score2");
                        entries[0] = "score2";
                        entries[1] = MathUtil.concat(new Object[]{score2});
                        MathUtil.noteText("pt2");
                        entries[2] = "pt2";
                        entries[3] = MathUtil.concat(new Object[]{playTime2});
                        entries[4] = null;
                        storage.submitScores(entries);
                    }
                    if (stageIndex == 2 && score3 < currentScore) {
                        score3 = currentScore;
                        playTime3 = roundFrames / engine.config.fps;
                        isNewRecord = true;
                        String[] entries = new String[5];
                        MathUtil.noteText("score3");
                        entries[0] = "score3";
                        entries[1] = MathUtil.concat(new Object[]{score3});
                        MathUtil.noteText("pt3");
                        entries[2] = "pt3";
                        entries[3] = MathUtil.concat(new Object[]{playTime3});
                        entries[4] = null;
                        storage.submitScores(entries);
                    }
                }
                // This flag makes the stage's result icon glow until it is tapped.
                itemOwned[stageIndex] = isNewRecord;
                syncTimerData();
                // The sequence state is laid out here. jointAngles rows are alpha, x, y, size; row
                // 2 starts hidden.
                if (comboCount == 1) {
                    for (int index = 0; index < MathUtil.length(jointAngles); index++) {
                        jointAngles[index][0] = 255.0F;
                        jointAngles[index][1] = buttonX;
                        jointAngles[index][2] = buttonY;
                    }
                    jointAngles[2][0] = 0.0F;
                    float shardSize = spriteRects[6][39][2] / 2;
                    // keyframes rows are alpha, x, y, target x, target y, size, frame offset, and
                    // velocity x/y.
                    for (int index = 0; index < MathUtil.length(keyframes); index++) {
                        keyframes[index][0] = 255.0F;
                        keyframes[index][1] = shardLayout[index][2] / 2 + buttonX;
                        keyframes[index][2] = shardLayout[index][3] / 2 + buttonY;
                        keyframes[index][3] = buttonX + shardLayout[index][4] / 2;
                        keyframes[index][4] = buttonY + shardLayout[index][5] / 2;
                        keyframes[index][5] = shardLayout[index][1] / 100 * shardSize;
                        // The first six shards use frame 39 and the rest use frame 40.
                        if (index < 6) {
                            keyframes[index][6] = 0.0F;
                        } else {
                            keyframes[index][6] = 1.0F;
                        }
                    }
                    sound.play(1102);
                    if (rollCount == 0) {
                        sound.stop(1102);
                    }
                }
            }
        }
        // The camera offset is reset every frame. Only state 2 sets it again.
        cameraY = 0.0F;
        cameraX = 0.0F;
        renderer.setOffset(0.0F, 0.0F);
        // State 2 is a fixed timeline counted in frameCount, with bossHits pinned to 23 each
        // frame. Frames 10-20 toggle blinkOn on odd frames. Frame 23 starts the shards and the
        // camera shake, and frame 24 plays the hit sound. Frames 51-121 fade the two rings in and
        // out. Frame 123 or a tap moves on to the result state.
        if (gameState == 2) {
            if (frameCount >= 10 && frameCount <= 20) {
                if (frameCount % 2 == 0) {
                    blinkOn = false;
                } else {
                    blinkOn = true;
                }
            }
            bossHits = 23;
            // From frame 26 the main flash fades 7.5 alpha per frame, so 255 reaches 0 after 34
            // frames.
            if (frameCount >= bossHits + 3) {
                jointAngles[0][0] -= 7.5F;
                if (jointAngles[0][0] < 0.0F) {
                    jointAngles[0][0] = 0.0F;
                }
            }
            float time = frameCount;
            // Over frames 23-25 ring 1 shrinks from 2.5x to 1.5x to 1x of the sprite width. It is
            // then hidden at frame 26 until the fade-in.
            if (frameCount == bossHits) {
                jointAngles[1][3] = spriteRects[2][0][2] * 2.5F;
            }
            if (frameCount == bossHits + 1) {
                jointAngles[1][3] = spriteRects[2][0][2] * 1.5F;
            }
            if (frameCount == bossHits + 2) {
                jointAngles[1][3] = spriteRects[2][0][2];
            }
            if (frameCount == bossHits + 3) {
                jointAngles[1][0] = 0.0F;
            }
            // Rings fade in over frames 51-71: ring 1 up to 127 alpha, ring 2 up to 255. They then
            // fade out over 50 frames and reach 0 at frame 121; the clamps below keep later frames
            // at 0.
            if (frameCount >= bossHits + 28) {
                if (frameCount <= bossHits + 48) {
                    jointAngles[1][0] = (time - bossHits - 28.0F) / 20.0F * 127.0F;
                    jointAngles[2][0] = (time - bossHits - 28.0F) / 20.0F * 255.0F;
                } else {
                    jointAngles[1][0] = (50.0F - (time - bossHits - 48.0F)) / 50.0F * 127.0F;
                    jointAngles[2][0] = (50.0F - (time - bossHits - 48.0F)) / 50.0F * 255.0F;
                }
                if (jointAngles[1][0] < 0.0F) {
                    jointAngles[1][0] = 0.0F;
                }
                if (jointAngles[2][0] < 0.0F) {
                    jointAngles[2][0] = 0.0F;
                }
                // Ring sizes grow linearly from frame 51. Ring 1 starts at 1x and gains 0.8x every
                // 70 frames. Ring 2 starts at 0.25x and gains 0.65x every 70 frames.
                jointAngles[1][3] = spriteRects[2][0][2] * ((time - bossHits - 28.0F) / 70.0F * 0.8F + 1.0F);
                jointAngles[2][3] = spriteRects[2][0][2] * ((time - bossHits - 28.0F) / 70.0F * 0.65F + 0.25F);
            }
            // Shard alpha falls from 255 at frame 23 to 0 at frame 113, which is 90 frames.
            if (frameCount >= bossHits) {
                for (int index = 0; index < keyframes.length; index++) {
                    keyframes[index][0] = (90.0F - (time - bossHits)) / 90.0F * 255.0F;
                    if (keyframes[index][0] < 0.0F) {
                        keyframes[index][0] = 0.0F;
                    }
                    // Before frame 85 each shard moves 8% of its remaining distance to its target
                    // every frame, because [1],[2] are updated as it goes. From frame 85 the last
                    // velocity is kept and decays by 1% per frame.
                    if (frameCount < 85) {
                        keyframes[index][7] = (keyframes[index][3] - keyframes[index][1]) * 0.08F;
                        keyframes[index][8] = (keyframes[index][4] - keyframes[index][2]) * 0.08F;
                    } else {
                        keyframes[index][7] *= 0.99F;
                        keyframes[index][8] *= 0.99F;
                    }
                    keyframes[index][1] += keyframes[index][7];
                    keyframes[index][2] += keyframes[index][8];
                }
            }
            cameraY = 0.0F;
            cameraX = 0.0F;
            // The camera shake steps through launchOffsets one row per frame from frame 23. It
            // holds on the last row, {0, 0}, after 9 steps.
            if (frameCount >= bossHits) {
                int step = frameCount - bossHits;
                if (step > launchOffsets.length - 1) {
                    step = launchOffsets.length - 1;
                }
                // launchOffsets is int, so the halving truncates toward zero: the first row {63,
                // -43} shifts the view by (31, -21).
                cameraX = launchOffsets[step][0] / 2;
                cameraY = launchOffsets[step][1] / 2;
            }
            renderer.setOffset(cameraX, cameraY);
            if (frameCount == bossHits + 1) {
                sound.play(1101);
                lifeLost = true;
            }
            // A tap from frame 24 onward skips the rest of the timeline by jumping straight to
            // frame 123. inputEnabled is cleared so the same touch does nothing else.
            if (isShooting && inputEnabled && frameCount >= bossHits + 1 && frameCount < 123) {
                frameCount = 123;
                inputEnabled = false;
            }
            // Entering results resets frameCount to 0, so the result-state checks on frameCount ==
            // 1 run on the next frame. iconSlide 100 makes the icons slide in from the right.
            if (frameCount >= 123) {
                gameState = 3;
                clearedCount++;
                frameTick = 0;
                frameCount = 0;
                iconSlide = 100.0F;
                resultVariant = utility.randomInt(3);
                colorIndex = utility.randomInt(MathUtil.length(colorTable));
                if (isNewRecord) {
                    newRecordEffect = true;
                }
                // A share capture is taken only for a new record on a stage with a nonzero best,
                // and only when no continues remain.
                if (isNewRecord && rollCount == 0
                        && (stageIndex == 0 && score1 > 0 || stageIndex == 1 && score2 > 0 || stageIndex == 2 && score3 > 0)) {
                    shareHighlight = input.captureScore(stageIndex, null, true);
                }
            }
            if (frameCount == bossHits) {
                pauseFlag = false;
            }
        } else if (gameState == 3) {
            // The result gauge grows one easeCurve step per frame. A sound plays on step 1.
            if (comboCount == 1 && !gameOver) {
                if (gridY < easeCurve.length - 1) {
                    gridY++;
                    if (gridY == 1) {
                        sound.play(1106);
                    }
                }
                // gaugeState steps through 4..12, one per frame. At 10 it holds for gaugeHold
                // frames, then advances every other frame. 13 ends the flash.
                if (gaugeState >= 4 && gaugeState <= 12) {
                    if (gaugeState == 10) {
                        if (gaugeHold > 0) {
                            gaugeHold -= 1;
                        } else if (frameCount % 2 == 1) {
                            gaugeState += 1;
                        }
                    } else {
                        gaugeState += 1;
                    }
                } else if (frameCount > 45 && utility.randomInt(200) == 0) {
                    if (gridY == MathUtil.length(easeCurve) - 1) {
                        gaugeState = 4;
                    }
                    gaugeHold = (utility.randomInt(4) + 1) * 15;
                }
            }
            if (!gameOver) {
                // Card i starts when frameCount - 15 exceeds 5 * i, so card 0 starts at frame 16
                // and card 4 at frame 36. It advances one progressCurves step per frame.
                for (int card = 0; card < 5; card++) {
                    if (frameCount - 15 > card * 5 && cardOffsets[card][0] < progressCurves[0].length - 1) {
                        cardOffsets[card][0] += 1.0F;
                        // The step is a whole number, so the equality holds. On step 5 a hit or
                        // miss sound plays, cycling through 5 variants each (1300-1304 and
                        // 1305-1309).
                        if (cardOffsets[card][0] == 5.0F) {
                            if (currentScore >= starThresholds[stageIndex][card]) {
                                sound.play(hitEffectIndex + 1300);
                                hitEffectIndex++;
                                if (hitEffectIndex == 5) {
                                    hitEffectIndex = 0;
                                }
                            } else {
                                sound.play(missEffectIndex + 1305);
                                missEffectIndex++;
                                if (missEffectIndex == 5) {
                                    missEffectIndex = 0;
                                }
                            }
                        }
                    }
                }
            }
            // Tapping the continue sprite uses one roll and starts the continue transition.
            if (allowSwipe && rollCount > 0 && !gameOver && comboCount == 1 && isShooting && inputEnabled) {
                int x = (int) touchX;
                int y = (int) touchY;
                int page = lastMode + 0;
                float lift;
                if (engine.modernLayout && bannerState > 0) {
                    lift = 20.0F;
                } else {
                    lift = 0.0F;
                }
                // The hit box matches the half-scale sprite, centred 30 px above mid-screen and 20
                // px higher on the modern layout with a banner.
                if (x >= GameContext.screenWidth / 2.0F - spriteRects[5][page][2] / 2 / 2
                        && x <= GameContext.screenWidth / 2.0F + spriteRects[5][page][2] / 2 / 2
                        && y >= GameContext.screenHeight / 2.0F - spriteRects[5][page][3] / 2 / 2 - 30.0F - lift
                        && y <= GameContext.screenHeight / 2.0F + spriteRects[5][page][3] / 2 / 2 - 30.0F - lift) {
                    gameOver = true;
                    rollCount--;
                    launchFrame = 0;
                    sound.play(1104);
                    lifeLost = false;
                    newRecordEffect = false;
                    adManager.hideBanner();
                    bannerState = 0;
                }
            }
        }
        // iconSlide halves each frame: 100 drops below 0.001 after 17 frames and is then snapped
        // to 0.
        if (allowSwipe && iconSlide > 0.0F) {
            iconSlide = iconSlide / 2.0F;
            if (iconSlide <= 0.001F) {
                iconSlide = 0.0F;
            }
        }
        // The continue transition is driven by launchFrame, which counts up from 0 while gameOver
        // is set. From frame 22 the view shakes through bounceOffsets, and the cloud wipe moves
        // left.
        if (gameOver) {
            if (launchFrame >= 22) {
                // bounceOffsets has 18 entries, so this index is in range only while launchFrame
                // is at most 39. The wipe exit below must end gameOver by then.
                float shake = bounceOffsets[launchFrame - 22];
                renderer.setOffset(shake, 0.0F);
                // marginX is forced to either 0 or 44. The wipe width is then 480 or 568, which
                // matches the 480 + 88 and 568 used when drawing the wipe.
                int margin = (int) GameContext.marginX;
                if (margin != 0 && margin != 44) {
                    margin = 44;
                }
                int width = margin * 2 + 480;
                // The wipe moves left by margin / 4 + 60 pixels per frame: 71 with margin 44, 60
                // with margin 0.
                cloudOffset = width - spriteRects[7][0][2] / 2 - (launchFrame - 22) * (margin / 4 + 60);
                // The replay restarts exactly when the cloud's right edge lands on 0. Because this
                // is an equality test, the width and step must divide so that the position hits 0
                // exactly.
                if (cloudOffset + spriteRects[7][0][2] / 2 == 0) {
                    updateAdsAndFlags();
                    gameState = 1;
                    isNewRecord = false;
                }
                // gameOver ends once the wipe has passed fully off the left side. cloudOffset is
                // then parked at width, which stops the wipe from being drawn.
                if (cloudOffset < -(spriteRects[7][0][2] / 2 * 2 + width)) {
                    gameOver = false;
                    cloudOffset = width;
                    renderer.setOffset(0.0F, 0.0F);
                }
            }
            // This increment happens before the drawing code further down, so launchFrame is
            // already at least 1 when it is used as a row index there.
            launchFrame++;
        } else {
            launchFrame = 0;
        }
        if (gameState != 0) {
            for (int index = 0; index < bubbles.length; index++) {
                // Bubble i moves left by (n - i)^2 * 0.1 pixels per frame. With 5 bubbles, bubble
                // 0 moves 2.5 px and bubble 4 moves 0.1 px per frame.
                bubbles[index][1] -= (bubbles.length - index) * 0.1F * (bubbles.length - index);
                // A bubble respawns once its scaled width has fully left the screen edge.
                if (bubbles[index][1] + spriteRects[6][48][2] / 2 * (bubbles[index][3] / 100.0F) < 0.0F) {
                    // Alpha percent, y, scale percent and flip are fixed per slot. With 5 bubbles
                    // the integer divisions give alpha 20, 40, 60, 80, 100 and scale 300, 250,
                    // 200, 150, 100. Only x gets random jitter.
                    bubbles[index][0] = 100 / bubbles.length + 100 / bubbles.length * index;
                    bubbles[index][2] = GameContext.screenHeight / 2.0F - 100.0F
                            + (GameContext.viewHeight / 2.0F + 100.0F) / bubbles.length * index;
                    bubbles[index][3] = 300 - 250 / bubbles.length * index;
                    bubbles[index][4] = utility.randomInt(4);
                    bubbles[index][1] = GameContext.viewLeft + GameContext.viewWidth
                            + utility.randomFloat(spriteRects[6][48][2] / 2 * (bubbles[index][3] / 100.0F));
                }
            }
        }
        // killTimer eases down to 22 at 4 per frame while a life is lost, and back up to 100 at 2
        // per frame.
        if (lifeLost) {
            if (killTimer > 22) {
                killTimer -= 4;
            }
            if (killTimer < 22) {
                killTimer = 22;
            }
        } else {
            if (killTimer < 100) {
                killTimer += 2;
            }
            if (killTimer > 100) {
                killTimer = 100;
            }
        }
        if (gameState == 2 || gameState == 3 || gameOver) {
            for (int index = 0; index < itemTotal; index++) {
                resumeSound(savedValues[index], index + 1000);
            }
        }
        // Results start with frameCount 0, so this shows the reward dialog on their first
        // following frame. Otherwise it hides any banner.
        if (frameCount == 1) {
            if (gameState == 3 && !canRetry && allowSwipe) {
                showRewardDialog();
            } else if (bannerState != 0) {
                adManager.hideBanner();
                bannerState = 0;
            }
        }
        input.setNewRecord(newRecordEffect);
        updateStage();
        if (bossTimer > 0) {
            bossTimer -= 1;
        }
        // Once a drag has counted, the rest of this touch is ignored.
        if (dragCount >= 1) {
            inputEnabled = false;
        }
        // Once the finger is lifted, every per-touch latch is reset: busy, canSpawn, swipeReady
        // and inputEnabled. Handlers clear one of these to make sure a single touch triggers an
        // action only once. -1 marks that there is no touch position.
        if (!isAirborne) {
            isShooting = false;
            inputEnabled = true;
            swipeReady = true;
            busy = true;
            canSpawn = true;
            offsetY2 = -1.0F;
            offsetY = -1.0F;
            touchY = -1.0F;
            touchX = -1.0F;
            dragCount = 0;
        }
        if (isAirborne) {
            holdFrames++;
        } else {
            holdFrames = 0;
        }
        if (isTouching) {
            isTouching = false;
        }
        // offsetY and offsetY2 keep this frame's touch for the next frame. That is why swipe tests
        // compare against them as a one-frame movement.
        offsetY = touchX;
        offsetY2 = touchY;
        renderer.setClearColor(127.0F, 127.0F, 127.0F, 255.0F);
        // A pending restart draws a black screen and skips the rest of this frame's drawing. The
        // restart itself runs at the top of the next onUpdate.
        if (restartPending) {
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, GameContext.viewHeight);
            return;
        }
        // background color blended across the three stage pages
        float pageWidth = GameContext.viewWidth;
        // The background colour blends the three page colours by how far the page strip has
        // scrolled. bestScore2 holds that scroll in pixels. While bestScore2 is between 0 and 2 *
        // viewWidth, the three weights always add up to viewWidth. Example with viewWidth 480 and
        // bestScore2 240: page 0 weighs 240, page 1 weighs 240 and page 2 weighs 0, giving half of
        // each of the first two colours. A negative weight is not clamped here; the per-channel
        // clamp to 0 below zeroes that page's share.
        int firstWeight = (int) (pageWidth - bestScore2);
        if (firstWeight > pageWidth) {
            firstWeight = (int) pageWidth;
        }
        float r1 = colorFlash[0] * firstWeight / GameContext.viewWidth;
        if (r1 > 255.0F) {
            r1 = 255.0F;
        }
        if (r1 < 0.0F) {
            r1 = 0.0F;
        }
        float g1 = colorRed[0] * firstWeight / GameContext.viewWidth;
        if (g1 > 255.0F) {
            g1 = 255.0F;
        }
        if (g1 < 0.0F) {
            g1 = 0.0F;
        }
        float b1 = colorWarn[0] * firstWeight / GameContext.viewWidth;
        if (b1 > 255.0F) {
            b1 = 255.0F;
        }
        if (b1 < 0.0F) {
            b1 = 0.0F;
        }
        float a1 = colorGold[0] * firstWeight / GameContext.viewWidth;
        if (a1 > 255.0F) {
            a1 = 255.0F;
        }
        if (a1 < 0.0F) {
            a1 = 0.0F;
        }
        float pageWidth2 = GameContext.viewWidth;
        // Page 1's weight is a triangle that peaks after one full page. Below viewWidth the
        // correction turns 2W - s into s; from there on it stays 2W - s. With W 480: s 240 gives
        // 240, s 480 gives 480, s 720 gives 240.
        int secondWeight = (int) (pageWidth2 * 2.0F - bestScore2);
        float secondWeightF = secondWeight;
        if (secondWeightF > pageWidth2) {
            secondWeight = (int) (secondWeightF - (pageWidth2 * 2.0F - bestScore2 * 2));
        }
        float r2 = colorFlash[1] * secondWeight / GameContext.viewWidth;
        if (r2 > 255.0F) {
            r2 = 255.0F;
        }
        if (r2 < 0.0F) {
            r2 = 0.0F;
        }
        float g2 = colorRed[1] * secondWeight / GameContext.viewWidth;
        if (g2 > 255.0F) {
            g2 = 255.0F;
        }
        if (g2 < 0.0F) {
            g2 = 0.0F;
        }
        float b2 = colorWarn[1] * secondWeight / GameContext.viewWidth;
        if (b2 > 255.0F) {
            b2 = 255.0F;
        }
        if (b2 < 0.0F) {
            b2 = 0.0F;
        }
        float a2 = colorGold[1] * secondWeight / GameContext.viewWidth;
        if (a2 > 255.0F) {
            a2 = 255.0F;
        }
        if (a2 < 0.0F) {
            a2 = 0.0F;
        }
        // Page 2 only contributes once the strip has scrolled past the start of page 1. For
        // example, s 720 with W 480 gives a weight of 240.
        int thirdWeight = (int) (bestScore2 - GameContext.viewWidth);
        if (thirdWeight < 0) {
            thirdWeight = 0;
        }
        float r3 = colorFlash[2] * thirdWeight / GameContext.viewWidth;
        if (r3 > 255.0F) {
            r3 = 255.0F;
        }
        if (r3 < 0.0F) {
            r3 = 0.0F;
        }
        float g3 = colorRed[2] * thirdWeight / GameContext.viewWidth;
        if (g3 > 255.0F) {
            g3 = 255.0F;
        }
        if (g3 < 0.0F) {
            g3 = 0.0F;
        }
        float b3 = colorWarn[2] * thirdWeight / GameContext.viewWidth;
        if (b3 > 255.0F) {
            b3 = 255.0F;
        }
        if (b3 < 0.0F) {
            b3 = 0.0F;
        }
        float a3 = thirdWeight * colorGold[2] / GameContext.viewWidth;
        if (a3 > 255.0F) {
            a3 = 255.0F;
        }
        float a3Clamped = a3 < 0.0F ? 0.0F : a3;
        // The weights sum to viewWidth, so each summed channel stays within the range of the page
        // colours. Each term is also clamped to 0..255 on its own.
        renderer.setColor(r1 + r2 + r3, g1 + g2 + g3, b1 + b2 + b3, a1 + a2 + a3Clamped);
        renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, GameContext.viewHeight);
        // animTick cycles through 0..14 and picks the frame drawn into the quadrants.
        animTick++;
        if (animTick >= 15) {
            animTick = 0;
        }
        if (bottomRed[2] == 255) {
            renderer.setBlendMode(5);
        }
        // This repeats the same scroll-weighted blend with the bottom* colour arrays. It then
        // draws one frame of sheet 1 into the four screen quadrants, each with a different setFlip
        // value. particleCount sets how many times the whole set is layered.
        for (int pass = 0; pass < particleCount; pass++) {
            float width1 = GameContext.viewWidth;
            int weight1 = (int) (width1 - bestScore2);
            if (weight1 > width1) {
                weight1 = (int) width1;
            }
            float red1 = bottomRed[0] * weight1 / GameContext.viewWidth;
            if (red1 > 255.0F) {
                red1 = 255.0F;
            }
            if (red1 < 0.0F) {
                red1 = 0.0F;
            }
            float green1 = bottomGreen[0] * weight1 / GameContext.viewWidth;
            if (green1 > 255.0F) {
                green1 = 255.0F;
            }
            if (green1 < 0.0F) {
                green1 = 0.0F;
            }
            float blue1 = bottomBlue[0] * weight1 / GameContext.viewWidth;
            if (blue1 > 255.0F) {
                blue1 = 255.0F;
            }
            if (blue1 < 0.0F) {
                blue1 = 0.0F;
            }
            float alpha1 = bottomAlpha[0] * weight1 / GameContext.viewWidth;
            if (alpha1 > 255.0F) {
                alpha1 = 255.0F;
            }
            if (alpha1 < 0.0F) {
                alpha1 = 0.0F;
            }
            float width2 = GameContext.viewWidth;
            int weight2 = (int) (width2 * 2.0F - bestScore2);
            float weight2F = weight2;
            if (weight2F > width2) {
                weight2 = (int) (weight2F - (width2 * 2.0F - bestScore2 * 2));
            }
            float red2 = bottomRed[1] * weight2 / GameContext.viewWidth;
            if (red2 > 255.0F) {
                red2 = 255.0F;
            }
            if (red2 < 0.0F) {
                red2 = 0.0F;
            }
            float green2 = bottomGreen[1] * weight2 / GameContext.viewWidth;
            if (green2 > 255.0F) {
                green2 = 255.0F;
            }
            if (green2 < 0.0F) {
                green2 = 0.0F;
            }
            float blue2 = bottomBlue[1] * weight2 / GameContext.viewWidth;
            if (blue2 > 255.0F) {
                blue2 = 255.0F;
            }
            if (blue2 < 0.0F) {
                blue2 = 0.0F;
            }
            float alpha2 = bottomAlpha[1] * weight2 / GameContext.viewWidth;
            if (alpha2 > 255.0F) {
                alpha2 = 255.0F;
            }
            if (alpha2 < 0.0F) {
                alpha2 = 0.0F;
            }
            int weight3 = (int) (bestScore2 - GameContext.viewWidth);
            if (weight3 < 0) {
                weight3 = 0;
            }
            float red3 = bottomRed[2] * weight3 / GameContext.viewWidth;
            if (red3 > 255.0F) {
                red3 = 255.0F;
            }
            if (red3 < 0.0F) {
                red3 = 0.0F;
            }
            float green3 = bottomGreen[2] * weight3 / GameContext.viewWidth;
            if (green3 > 255.0F) {
                green3 = 255.0F;
            }
            if (green3 < 0.0F) {
                green3 = 0.0F;
            }
            float blue3 = bottomBlue[2] * weight3 / GameContext.viewWidth;
            if (blue3 > 255.0F) {
                blue3 = 255.0F;
            }
            if (blue3 < 0.0F) {
                blue3 = 0.0F;
            }
            float alpha3 = weight3 * bottomAlpha[2] / GameContext.viewWidth;
            if (alpha3 > 255.0F) {
                alpha3 = 255.0F;
            }
            if (alpha3 < 0.0F) {
                alpha3 = 0.0F;
            }
            renderer.setColor(red1 + red2 + red3, green1 + green2 + green3, blue1 + blue2 + blue3, alpha1 + alpha2 + alpha3);
            // Sprite (sheet 1, frame animTick) is drawn half-size into each quadrant.
            drawSpriteScaled(0, 1, animTick, GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth / 2.0F, GameContext.viewHeight / 2.0F);
            renderer.setFlip(1);
            drawSpriteScaled(0, 1, animTick, GameContext.viewLeft, GameContext.screenHeight / 2.0F, GameContext.viewWidth / 2.0F, GameContext.viewHeight / 2.0F);
            renderer.setFlip(5);
            drawSpriteScaled(0, 1, animTick, GameContext.screenWidth / 2.0F, GameContext.screenHeight / 2.0F, GameContext.viewWidth / 2.0F, GameContext.viewHeight / 2.0F);
            renderer.setFlip(2);
            drawSpriteScaled(0, 1, animTick, GameContext.screenWidth / 2.0F, GameContext.viewTop, GameContext.viewWidth / 2.0F, GameContext.viewHeight / 2.0F);
            renderer.setFlip(0);
        }
        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        renderer.setBlendMode(0);
        // Bubbles are drawn only outside the menu. Each bubble's alpha is its percent of
        // bubbleAlpha.
        if (gameState != 0 && bubbleAlpha > 0) {
            for (int index = 0; index < bubbles.length; index++) {
                renderer.setColor(255.0F, 255.0F, 255.0F, (int) (bubbleAlpha * bubbles[index][0] / 100.0F));
                if (bubbles[index][4] == 0.0F) {
                    renderer.setFlip(0);
                }
                if (bubbles[index][4] == 1.0F) {
                    renderer.setFlip(1);
                }
                if (bubbles[index][4] == 2.0F) {
                    renderer.setFlip(2);
                }
                if (bubbles[index][4] == 3.0F) {
                    renderer.setFlip(1);
                    renderer.setFlip(2);
                }
                drawSpriteScaled(0, 6, 48, bubbles[index][1], bubbles[index][2],
                        spriteRects[6][48][2] / 2 * (bubbles[index][3] / 100.0F),
                        spriteRects[6][48][3] / 2 * (bubbles[index][3] / 100.0F));
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            renderer.setFlip(0);
        }
        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        storage.draw();
        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        if (AppConfig.debug) {
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fontSize = 20;
            renderer.drawString(MathUtil.concat(new Object[]{debugMode, " ", isFrozen}),
                    GameContext.screenWidth / 2.0F, GameContext.screenHeight / 2.0F);
        }
        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
        // A black bar sits under the button row in the menu and on results.
        if (gameState == 0 || gameState == 3 && !gameOver) {
            renderer.fillRect(GameContext.viewLeft - 100.0F, GameContext.viewBottom - 50.0F - 10.0F, GameContext.viewWidth + 200.0F, 200.0F);
        }
        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        if (gameState == 0) {
            // The view darkens while scrolling into a page that is not open. The alpha is the
            // scrolled fraction times 178.5, so a half page gives 89.25 and a full page gives 70%
            // of 255.
            if (currentMode == 0 && bestScore2 > 0 && cooldown1 <= 0
                    || currentMode == 1 && bestScore2 > GameContext.viewWidth && cooldown2 <= 0) {
                float scrolled;
                float width;
                if (currentMode == 0 && bestScore2 > 0) {
                    scrolled = bestScore2;
                    width = GameContext.viewWidth;
                } else {
                    width = GameContext.viewWidth;
                    scrolled = bestScore2 - width;
                }
                float ratio = scrolled / width;
                renderer.setColor(0.0F, 0.0F, 0.0F, ratio * 178.5F);
                renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, GameContext.viewHeight);
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            }
            float scoreTop;
            if (engine.legacyLayout) {
                scoreTop = -143.0F;
            } else {
                scoreTop = 80.0F;
            }
            // Scores, labels and stars are drawn for each page, offset by page * viewWidth -
            // bestScore2, so they scroll with the strip. While icons slide in, only the current
            // page is drawn.
            for (int page = 0; page < 3; page++) {
                if ((page != 0 || score1 != 0) && (page != 1 || score2 != 0) && (page != 2 || score3 != 0)
                        && (!(iconSlide > 0.0F) || stageIndex == page)) {
                    int score = page == 0 ? score1 : 0;
                    if (page == 1) {
                        score = score2;
                    }
                    if (page == 2) {
                        score = score3;
                    }
                    if (engine.legacyLayout) {
                        drawNumber(score, GameContext.viewRight - 1.0F - bestScore2 + page * GameContext.viewWidth, scoreTop + 144.0F, 255, 0, 0, 255, "1");
                    }
                    if (engine.modernLayout) {
                        drawDigits(0, 0, 13, score, GameContext.viewRight - 2.0F - bestScore2 + page * GameContext.viewWidth,
                                GameContext.marginY + 144.0F + scoreTop, "1");
                    }
                    renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                    int digits = MathUtil.digitCount(score);
                    if (engine.legacyLayout) {
                        float labelX = GameContext.viewRight - (digits + 1) * spriteRects[6][0][2] / 2 + 1.0F - bestScore2;
                        drawSprite(0, 0, 12, page * GameContext.viewWidth + labelX, GameContext.marginY + 147.0F + scoreTop);
                    }
                    if (engine.modernLayout) {
                        digits++;
                        float labelX = GameContext.viewRight - digits * spriteRects[0][13][2] / 2 - 5.0F - bestScore2;
                        drawSprite(0, 0, 12, page * GameContext.viewWidth + labelX, GameContext.marginY + 144.0F + scoreTop);
                    }
                    float starShift = engine.legacyLayout ? 1.0F : 0.0F;
                    for (int star = 0; star < 5; star++) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                        // There are five half-scale stars, right-aligned, with a step of half the
                        // sprite width plus 4 px.
                        float starX = GameContext.viewRight - (spriteRects[5][14][2] / 2 * 0.5F + 4.0F) * 5.0F
                                + (spriteRects[5][14][2] / 2 * 0.5F + 4.0F) * star - bestScore2 + GameContext.viewWidth * page;
                        float starY = 161.0F + scoreTop + starShift;
                        drawSpriteScaled(0, 5, 14, starX, starY + GameContext.marginY,
                                spriteRects[5][14][2] / 2 * 0.5F, spriteRects[5][14][3] / 2 * 0.5F);
                        if (score > starThresholds[stageIndex][star]) {
                            float filledX = GameContext.viewRight - (spriteRects[5][13][2] / 2 * 0.5F + 4.0F) * 5.0F
                                    + (spriteRects[5][13][2] / 2 * 0.5F + 4.0F) * star - bestScore2 + page * GameContext.viewWidth;
                            drawSpriteScaled(0, 5, 13, filledX, starY + GameContext.marginY,
                                    spriteRects[5][13][2] / 2 * 0.5F, spriteRects[5][13][3] / 2 * 0.5F);
                        }
                    }
                }
            }
            // The paging arrows bob 0-23 px using frameTick % 24.
            if (animFrame < 2 && !canRetry && cursorBase == 0.0F) {
                boolean showNext = stageIndex == 0 && (coinCount != 0 || currentMode >= 1)
                        || stageIndex == 1 && (dropCount != 0 || currentMode >= 2);
                boolean showPrev = stageIndex == 1 || stageIndex == 2;
                float arrowY = GameContext.screenHeight / 2.0F - 39.0F - 17.0F - spriteRects[0][29][3] / 2 * 0.0F;
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                if (showNext) {
                    drawSpriteScaled(0, 0, 29, GameContext.viewRight - frameTick % 24 - spriteRects[0][29][2] / 2 * 1.0F, arrowY,
                            spriteRects[0][29][2] / 2 * 1.0F, spriteRects[0][29][3] / 2 * 1.0F);
                }
                renderer.setFlip(2);
                if (showPrev) {
                    drawSpriteScaled(0, 0, 29, frameTick % 24 + GameContext.viewLeft, arrowY,
                            spriteRects[0][29][2] / 2 * 1.0F, spriteRects[0][29][3] / 2 * 1.0F);
                }
                if (stageIndex == 0 && !isLoopOn && (!engine.config.auSmartPass || canBuyInTrial)) {
                    renderer.setFlip(2);
                    drawSpriteScaled(0, 0, 30, frameTick % 24 + GameContext.viewLeft, arrowY,
                            spriteRects[0][29][2] / 2 * 1.0F, spriteRects[0][29][3] / 2 * 1.0F);
                }
                renderer.setFlip(0);
                // The reward badge appears only on a page where forward paging is closed, matching
                // the ad path of the forward-paging input.
                if (adManager.isRewardReady() && allowTap && !isLoopOn && (stageIndex == 0 && currentMode == 0 && coinCount == 0
                        || stageIndex == 1 && currentMode < 2 && dropCount == 0 || stageIndex == 2)) {
                    drawSpriteScaled(0, 0, 30, GameContext.viewRight - frameTick % 24 - spriteRects[0][29][2] / 2 * 1.0F, arrowY,
                            spriteRects[0][29][2] / 2 * 1.0F, spriteRects[0][29][3] / 2 * 1.0F);
                    int[][] icons = MathUtil.iconRects;
                    renderer.drawImage(storage.iconTexture,
                            GameContext.viewRight - frameTick % 24 - icons[8][2] / 2 - spriteRects[0][29][2] / 2 * 1.0F + 2.0F,
                            GameContext.screenHeight / 2.0F - 39.0F + 1.0F, icons[8][2] / 2, icons[8][3] / 2,
                            icons[8][0], icons[8][1], icons[8][2], icons[8][3]);
                }
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            }
        }
        if (gameState == 2) {
            // Frames 21 and 22 flash the view black just before the impact.
            if (frameCount >= bossHits - 2 && frameCount <= bossHits - 1) {
                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, GameContext.viewHeight);
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, (int) jointAngles[0][0]);
            renderer.setBlendMode(1);

            int objectIndex = 0;
            int posX = 0;
            int posY = 0;

            // The impact sprite steps through frames 0-6 over fixed frame windows, each with its
            // own offset from the hit point. It is drawn at double size with blend mode 1, then
            // normally from sheet 4.
            if (frameCount >= bossHits && frameCount <= bossHits + 2) {
                objectIndex = 0;
                posX = 108;
                posY = 188;
            }
            if (frameCount >= bossHits + 3 && frameCount <= bossHits + 5) {
                objectIndex = 1;
                posX = 125;
                posY = 218;
            }
            if (frameCount >= bossHits + 6 && frameCount <= bossHits + 9) {
                objectIndex = 2;
                posX = 124;
                posY = 233;
            }
            if (frameCount >= bossHits + 10 && frameCount <= bossHits + 14) {
                objectIndex = 3;
                posX = 146;
                posY = 247;
            }
            if (frameCount >= bossHits + 15 && frameCount <= bossHits + 20) {
                objectIndex = 4;
                posX = 157;
                posY = 251;
            }
            if (frameCount >= bossHits + 21 && frameCount <= bossHits + 27) {
                objectIndex = 5;
                posX = 161;
                posY = 253;
            }
            if (frameCount >= bossHits + 28 && frameCount <= bossHits + 35) {
                objectIndex = 6;
                posX = 164;
                posY = 257;
            }
            if (frameCount >= bossHits && jointAngles[0][0] > 0.0F) {
                drawSpriteScaled(0, 3, objectIndex, jointAngles[0][1] - posX, jointAngles[0][2] - posY,
                        spriteRects[3][objectIndex][2] * 2, spriteRects[3][objectIndex][3] * 2);
            }
            renderer.setBlendMode(0);

            objectIndex = 0;
            posX = 0;
            posY = 0;

            if (frameCount >= bossHits && frameCount <= bossHits + 2) {
                objectIndex = 0;
                posX = 108;
                posY = 188;
            }
            if (frameCount >= bossHits + 3 && frameCount <= bossHits + 5) {
                objectIndex = 1;
                posX = 125;
                posY = 218;
            }
            if (frameCount >= bossHits + 6 && frameCount <= bossHits + 9) {
                objectIndex = 2;
                posX = 124;
                posY = 233;
            }
            if (frameCount >= bossHits + 10 && frameCount <= bossHits + 14) {
                objectIndex = 3;
                posX = 146;
                posY = 247;
            }
            if (frameCount >= bossHits + 15 && frameCount <= bossHits + 20) {
                objectIndex = 4;
                posX = 157;
                posY = 251;
            }
            if (frameCount >= bossHits + 21 && frameCount <= bossHits + 27) {
                objectIndex = 5;
                posX = 161;
                posY = 253;
            }
            if (frameCount >= bossHits + 28 && frameCount <= bossHits + 35) {
                objectIndex = 6;
                posX = 164;
                posY = 257;
            }
            if (frameCount >= bossHits && jointAngles[0][0] > 0.0F) {
                drawSpriteScaled(0, 4, objectIndex, jointAngles[0][1] - posX, jointAngles[0][2] - posY,
                        spriteRects[4][objectIndex][2], spriteRects[4][objectIndex][3]);
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        }
        if (gameState == 2 && frameCount >= bossHits) {
            for (int index = 0; index < keyframes.length; index++) {
                renderer.setColor(255.0F, 255.0F, 255.0F, (int) keyframes[index][0]);
                // Shards use frame 39 or 40, chosen by the offset set up at round end.
                int frame = (int) (keyframes[index][6] + 39.0F);
                float[] shard = keyframes[index];
                // The vertices form a square of side shard[5], rotated about its centre by the
                // layout angle converted from degrees to radians.
                float[] vertices = {shard[1], shard[2], shard[1], shard[2] + shard[5], shard[1] + shard[5],
                        shard[2] + shard[5], shard[1] + shard[5], shard[2]};
                rotatePoints(vertices, shard[1] + shard[5] / 2.0F, shard[2] + shard[5] / 2.0F,
                        -shardLayout[index][0] * 3.1415927F / 180.0F);
                renderer.drawImageQuad(sprites[6], vertices, spriteRects[6][frame][0], spriteRects[6][frame][1],
                        spriteRects[6][frame][2], spriteRects[6][frame][3]);
            }
            for (int ring = 1; ring <= 2; ring++) {
                // The rings are black on stages 0-1 and white on stage 2.
                if (stageIndex < 2) {
                    renderer.setColor(0.0F, 0.0F, 0.0F, (int) jointAngles[ring][0]);
                } else {
                    renderer.setColor(255.0F, 255.0F, 255.0F, (int) jointAngles[ring][0]);
                }
                if (ring == 2) {
                    renderer.setFlip(5);
                }
                // The rings are centred on their point, 3 px up.
                renderer.drawImage(sprites[2], jointAngles[ring][1] - jointAngles[ring][3] / 2.0F,
                        jointAngles[ring][2] - jointAngles[ring][3] / 2.0F - 3.0F, jointAngles[ring][3], jointAngles[ring][3],
                        spriteRects[2][0][0], spriteRects[2][0][1], spriteRects[2][0][2], spriteRects[2][0][3]);
            }
            renderer.setBlendMode(0);
            renderer.setFlip(0);
        }
        if (gameState == 3) {
            if (!gameOver) {
                renderer.setOffset(0.0F, 0.0F);
            }
            if (isNewRecord) {
                // A new record blinks, visible 6 of every 8 frames.
                if (frameCount % 8 <= 5) {
                    drawNumber(currentScore, GameContext.viewRight - 1.0F, GameContext.viewTop + 1.0F, 255, 0, 0, 255, "1");
                    renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                    drawSprite(0, 0, 12, GameContext.viewRight - (MathUtil.digitCount(currentScore) + 1) * spriteRects[6][0][2] / 2 + 1.0F,
                            GameContext.viewTop + 1.0F + 3.0F);
                }
            } else {
                drawNumber(currentScore, GameContext.viewRight - 1.0F, GameContext.viewTop + 1.0F, 0, 0, 0, 255, "1");
            }
            if (comboCount == 1) {
                if (gaugeState >= 4 && gaugeState <= 12) {
                    // The gauge flash alternates between alpha 191 and 25 every frame.
                    if (frameCount % 2 == 0) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 191.0F);
                    } else {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 25.0F);
                    }
                    drawSprite(0, 5, gaugeState, buttonX - spriteRects[5][2][2] / 2 / 2 - 7.0F, buttonY - spriteRects[5][2][3] / 2 / 2 - 12.0F);
                    renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                }
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                float gaugeHeight = spriteRects[5][2][3] / 2;
                // The gauge bar is anchored at buttonY + 30 and grows upward by easeCurve[gridY]
                // of its height.
                drawSpriteScaled(0, 5, lastMode + 2, 8.0F + (buttonX - spriteRects[5][2][2] / 2 / 2),
                        buttonY + 30.0F - gaugeHeight * easeCurve[gridY], spriteRects[5][2][2] / 2,
                        spriteRects[5][2][3] / 2 * easeCurve[gridY]);
                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                renderer.fillRect(buttonX - spriteRects[5][2][2] / 2 / 2 + 8.0F + 13.0F, buttonY + 30.0F, 10.0F, 100.0F);
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            storage.drawResult();
            float lift;
            if (engine.modernLayout && bannerState > 0) {
                lift = 20.0F;
            } else {
                lift = 0.0F;
            }
            if (rollCount > 0 && comboCount == 1 && allowSwipe || gameOver) {
                int page = lastMode + 0;
                if (!gameOver) {
                    // The continue sprite pulses over an 80-frame period. The bob lags the pulse
                    // by 20 frames.
                    float pulse = MathUtil.sin(frameCount % 80 * 6.2831855F / 80 - 3.1415927F);
                    float bob = MathUtil.sin((frameCount - 20) % 80 * 6.2831855F / 80 - 3.1415927F);
                    float squash = pulse * 4;
                    renderer.drawImage(sprites[5],
                            GameContext.screenWidth / 2.0F - spriteRects[5][page][2] / 2 / 2 + pulse / 2.0F * 4,
                            GameContext.screenHeight / 2.0F - spriteRects[5][page][3] / 2 / 2 - 30.0F - lift - bob * 5,
                            spriteRects[5][page][2] / 2 - squash, spriteRects[5][page][3] / 2 + squash,
                            spriteRects[5][page][0], spriteRects[5][page][1], spriteRects[5][page][2], spriteRects[5][page][3]);
                } else {
                    float scaleX;
                    float scaleY;
                    int steps;
                    int progress;
                    // The first 12 frames scale by continueScale rows 0-11. After that the size is
                    // progress / 15, so launchFrame 13 gives 0.4, 14 gives 0.8 and 15 gives 1.2.
                    if (launchFrame <= 12) {
                        scaleX = continueScale[launchFrame - 1][0];
                        scaleY = continueScale[launchFrame - 1][1];
                        steps = 1;
                        progress = 1;
                    } else {
                        progress = (launchFrame - 12) * 6;
                        steps = 15;
                        scaleY = 1.0F;
                        scaleX = 1.0F;
                    }
                    drawSpriteScaled(0, 5, page,
                            GameContext.screenWidth / 2.0F - spriteRects[5][page][2] / 2 * scaleX / steps * progress / 2.0F,
                            GameContext.screenHeight / 2.0F - spriteRects[5][page][3] / 2 * scaleY / steps * progress / 2.0F - 30.0F - lift,
                            spriteRects[5][page][2] / 2 * scaleX / steps * progress,
                            spriteRects[5][page][3] / 2 * scaleY / steps * progress);
                }
            } else if (comboCount == 1 && allowSwipe) {
                drawSprite(0, 5, 15, GameContext.screenWidth / 2.0F - spriteRects[5][15][2] / 2 / 2,
                        GameContext.screenHeight / 2.0F - 30.0F - lift);
            }
            // Hearts are 18 px apart. Empty slots are drawn for heartCount, with full ones over
            // them for rollCount.
            if (heartCount > 0) {
                for (int heart = 0; heart < heartCount; heart++) {
                    drawSprite(0, 6, 40, heart * 18 + (GameContext.viewLeft + 6.0F), 3.0F + GameContext.viewTop);
                }
                for (int heart = 0; heart < rollCount; heart++) {
                    drawSprite(0, 6, 39, heart * 18 + (GameContext.viewLeft + 6.0F), 3.0F + GameContext.viewTop);
                }
                if (gameOver) {
                    // The used heart fades 13 alpha per frame and is gone at frame 20.
                    int opacity = 255 - launchFrame * 13;
                    if (opacity < 0) {
                        opacity = 0;
                    }
                    // This is integer arithmetic: launchFrame 10 grows the heart by 16 px.
                    float growth = launchFrame * 160 / 100;
                    renderer.setColor(255.0F, 255.0F, 255.0F, opacity);
                    float heartX = GameContext.viewLeft + 6.0F + rollCount * 18;
                    float half = growth / 2.0F;
                    drawSpriteScaled(0, 6, 39, heartX - half, GameContext.viewTop + 3.0F - half,
                            spriteRects[6][39][2] / 2 + growth, spriteRects[6][39][3] / 2 + growth);
                }
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            if (!gameOver) {
                for (int card = 0; card < 5; card++) {
                    if (cardOffsets[card][0] > 0.0F) {
                        int step = (int) cardOffsets[card][0];
                        float alpha = progressCurves[0][step];
                        float scale = progressCurves[1][step];
                        renderer.setColor(255.0F, 255.0F, 255.0F, (int) (alpha * 255.0F));
                        int spacing;
                        int top;
                        if (engine.legacyLayout) {
                            spacing = 50;
                            top = 50;
                        } else {
                            spacing = 45;
                            top = 115;
                            if (isNewRecord) {
                                top = 125;
                            }
                        }
                        // Five cards are centred on the screen. With spacing 45 the offsets are
                        // -90, -45, 0, 45 and 90.
                        float span = spacing * 2;
                        float offset = spacing * card;
                        renderer.drawImage(sprites[5],
                                GameContext.screenWidth / 2.0F - span + offset - spriteRects[5][14][2] / 2 / 2 * scale,
                                GameContext.viewTop + top - spriteRects[5][14][3] / 2 / 2 * scale,
                                spriteRects[5][14][2] / 2 * scale, spriteRects[5][14][3] / 2 * scale,
                                spriteRects[5][14][0], spriteRects[5][14][1], spriteRects[5][14][2], spriteRects[5][14][3]);
                        if (currentScore >= starThresholds[stageIndex][card]) {
                            renderer.drawImage(sprites[5],
                                    GameContext.screenWidth / 2.0F - span + offset - spriteRects[5][13][2] / 2 / 2 * scale,
                                    GameContext.viewTop + top - spriteRects[5][13][3] / 2 / 2 * scale,
                                    spriteRects[5][13][2] / 2 * scale, spriteRects[5][13][3] / 2 * scale,
                                    spriteRects[5][13][0], spriteRects[5][13][1], spriteRects[5][13][2], spriteRects[5][13][3]);
                        }
                    }
                }
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        }
        if ((gameState == 0 || gameState == 3 && allowSwipe) && !gameOver) {
            drawSpriteScaled(0, 0, 35, GameContext.viewLeft, GameContext.viewBottom - 50.0F - spriteRects[0][35][3] / 2,
                    GameContext.viewWidth, spriteRects[0][35][3] / 2);
            // The bottom bar is drawn for each page, shifted by page * viewWidth - bestScore2.
            for (int page = 0; page < 3; page++) {
                float pageX = page;
                drawSprite(0, 0, 32, GameContext.viewWidth * pageX + (GameContext.viewLeft - bestScore2),
                        GameContext.viewBottom - 50.0F - spriteRects[0][32][3] / 2);
                if ((animFrame != 0 || !adFree && gameState == 3 || adsLocked && !isLoopOn
                        || adFree && animFrame != 0 && gameState == 0) && !canRetry) {
                    drawSprite(0, 0, 33, GameContext.viewWidth * pageX
                                    + (GameContext.screenWidth / 2.0F - spriteRects[0][33][2] / 2 / 2 - bestScore2),
                            GameContext.viewBottom - 50.0F - spriteRects[0][33][3] / 2);
                }
                drawSprite(0, 0, 34, GameContext.viewWidth * pageX + (GameContext.viewRight - spriteRects[0][34][2] / 2 - bestScore2),
                        GameContext.viewBottom - 50.0F - spriteRects[0][34][3] / 2);
                if (canRetry) {
                    if (gameState == 0) {
                        // lastMode 0 gives sprite 9 and lastMode 1 gives sprite 1.
                        drawSprite(0, 0, 9 - lastMode * 8, GameContext.screenWidth / 2.0F - spriteRects[0][9 - lastMode * 8][2] / 2 / 2,
                                GameContext.viewBottom - 87.0F);
                    }
                    if (gameState == 3) {
                        drawSprite(0, 0, lastMode * 3 + 5, GameContext.screenWidth / 2.0F - spriteRects[0][lastMode * 3 + 5][2] / 2 / 2,
                                GameContext.viewBottom - 87.0F);
                    }
                } else if (!adsLocked) {
                    if (animFrame == 0 && gameState == 0 || adFree && animFrame == 0 && gameState == 3) {
                        int label = 9 - lastMode * 8;
                        int sprite;
                        if (gameState == 3) {
                            sprite = lastMode * 3 + 5;
                        } else {
                            sprite = label;
                        }
                        drawSprite(0, 0, sprite, GameContext.screenWidth / 2.0F - spriteRects[0][sprite][2] / 2 / 2 - bestScore2
                                + pageX * GameContext.viewWidth, GameContext.viewBottom - 87.0F);
                    } else {
                        // The left button sprite depends on the page and lastMode. Results always
                        // use lastMode * 3 + 5.
                        int left = page == 1 ? lastMode * 3 + 4 : 9 - lastMode * 8;
                        if (page == 2) {
                            left = lastMode * 3 + 3;
                        }
                        if (gameState == 3) {
                            left = lastMode * 3 + 5;
                        }
                        // A page whose bonus is at state 2 blinks its left button.
                        if (page == 1 && gaugeEndBonus == 2 || page == 2 && difficulty2 == 2) {
                            if (frameCount % 8 <= 5) {
                                drawSprite(0, 0, left, GameContext.screenWidth * 0.25F - GameContext.marginX / 2.0F
                                        - spriteRects[0][left][2] / 2 / 2 - bestScore2 + GameContext.viewWidth * pageX,
                                        GameContext.viewBottom - 87.0F);
                            }
                        } else {
                            drawSprite(0, 0, left, GameContext.screenWidth * 0.25F - GameContext.marginX / 2.0F
                                    - spriteRects[0][left][2] / 2 / 2 - bestScore2 + GameContext.viewWidth * pageX,
                                    GameContext.viewBottom - 87.0F);
                        }
                        int right;
                        if (gameState == 3 && !adFree) {
                            // The right button is normally lastMode * 9 + 2 (2 or 11). A random
                            // resultVariant of 1 or 2 picks 40 or 41 instead.
                            int variant = lastMode * 9 + 2;
                            if (resultVariant != 0 && !adFree) {
                                variant = resultVariant + 39;
                            }
                            // When elapsed is a positive multiple of 3, the first 12 frames of
                            // each 90-frame cycle wobble through wobbleAngles.
                            if (elapsed % 3 == 0 && elapsed > 0 && frameTick % 90 < MathUtil.length(wobbleAngles)) {
                                renderer.setOffset(wobbleAngles[frameTick % 90], 0.0F);
                            }
                            int red = 255;
                            int green = 255;
                            int blue = 255;
                            // Once elapsed is over 3, the tint is the colorTable row picked at
                            // random on entering results.
                            if (elapsed % 3 == 0 && elapsed > 3) {
                                red = colorTable[colorIndex][0];
                                green = colorTable[colorIndex][1];
                                blue = colorTable[colorIndex][2];
                            }
                            renderer.setColor(red, green, blue, 255.0F);
                            right = variant;
                        } else {
                            right = 10 - lastMode * 10;
                        }
                        // While adRequested is set, the shop button (10 or 0) blinks.
                        if (!adRequested || frameCount % 8 <= 5 || right != 10 - lastMode * 10) {
                            drawSprite(0, 0, right, GameContext.screenWidth * 0.75F + GameContext.marginX / 2.0F
                                    - spriteRects[0][right][2] / 2 / 2 - bestScore2 + pageX * GameContext.viewWidth,
                                    GameContext.viewBottom - 87.0F);
                        }
                        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                        renderer.setOffset(0.0F, 0.0F);
                    }
                } else if (score1 == 0 && gameState == 0) {
                    int label = 9 - lastMode * 8;
                    drawSprite(0, 0, label, GameContext.screenWidth / 2.0F - spriteRects[0][label][2] / 2 / 2 - bestScore2,
                            GameContext.viewBottom - 87.0F);
                } else {
                    int left = page == 1 ? lastMode * 3 + 4 : 9 - lastMode * 8;
                    if (page == 2) {
                        left = lastMode * 3 + 3;
                    }
                    if (gameState == 3) {
                        left = lastMode * 3 + 5;
                    }
                    if (page == 1 && gaugeEndBonus == 2 || page == 2 && difficulty2 == 2) {
                        if (frameCount % 8 <= 5) {
                            drawSprite(0, 0, left, GameContext.screenWidth * 0.25F - GameContext.marginX / 2.0F
                                    - spriteRects[0][left][2] / 2 / 2 - bestScore2 + GameContext.viewWidth * pageX,
                                    GameContext.viewBottom - 87.0F);
                        }
                    } else {
                        drawSprite(0, 0, left, GameContext.screenWidth * 0.25F - GameContext.marginX / 2.0F
                                - spriteRects[0][left][2] / 2 / 2 - bestScore2 + GameContext.viewWidth * pageX,
                                GameContext.viewBottom - 87.0F);
                    }
                    int variant = lastMode * 9 + 2;
                    int right;
                    if (resultVariant != 0 && !engine.config.auSmartPass) {
                        right = resultVariant + 39;
                    } else {
                        right = variant;
                    }
                    if (elapsed % 3 == 0 && elapsed > 0 && frameTick % 90 < MathUtil.length(wobbleAngles) && !adFree) {
                        renderer.setOffset(wobbleAngles[frameTick % 90], 0.0F);
                    }
                    int red = 255;
                    int green = 255;
                    int blue = 255;
                    if (elapsed % 3 == 0 && elapsed > 3 && !engine.config.auSmartPass) {
                        red = colorTable[colorIndex][0];
                        green = colorTable[colorIndex][1];
                        blue = colorTable[colorIndex][2];
                    }
                    renderer.setColor(red, green, blue, 255.0F);
                    drawSprite(0, 0, right, GameContext.screenWidth * 0.75F + GameContext.marginX / 2.0F
                            - spriteRects[0][right][2] / 2 / 2 - bestScore2 + pageX * GameContext.viewWidth,
                            GameContext.viewBottom - 87.0F);
                    renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                    renderer.setOffset(0.0F, 0.0F);
                }
            }
            // The trial label appears above the left button of pages 1 and 2 while their trial is
            // running.
            if (gameState == 0 && cursorBase == 0.0F && (stageIndex == 1 && cooldown1 > 0 || stageIndex == 2 && cooldown2 > 0)) {
                if (stageIndex == 1 && gaugeEndBonus == 2 || stageIndex == 2 && difficulty2 == 2) {
                    if (frameCount % 8 <= 5) {
                        drawSprite(0, 0, 24 - lastMode, GameContext.screenWidth * 1.0F / 4.0F - GameContext.marginX / 2.0F
                                - spriteRects[0][24 - lastMode][2] / 2 / 2, GameContext.viewBottom - 105.0F);
                    }
                } else {
                    drawSprite(0, 0, 24 - lastMode, GameContext.screenWidth * 1.0F / 4.0F - GameContext.marginX / 2.0F
                            - spriteRects[0][24 - lastMode][2] / 2 / 2, GameContext.viewBottom - 105.0F);
                }
            }
            if (!canRetry) {
                int base = GameContext.screenWidth > GameContext.screenHeight ? 180 : 313;
                int top = gameState == 3 && (currentScore == 0 || !isNewRecord) ? (int) -GameContext.screenHeight : base;
                // The icons follow the scroll in the menu and stay on the current page elsewhere.
                float scroll = gameState == 0 ? bestScore2 : stageIndex * GameContext.viewWidth;
                for (int page = 0; page < 3; page++) {
                    if (!(iconSlide > 0.0F) || stageIndex == page) {
                        for (int icon = 0; icon < 4; icon++) {
                            if (icon < 1 || score1 != 0) {
                                if (icon == 0) {
                                    // On the modern layout the share icon sits in the top-right
                                    // corner and only on the menu. The other icons move one slot
                                    // right to fill its place.
                                    if (engine.modernLayout && gameState != 0) {
                                        continue;
                                    }
                                    if (engine.modernLayout) {
                                        drawSprite(0, 10, 0, GameContext.viewRight - 29.0F + iconSlide + 0.0F, GameContext.viewTop + 2.0F);
                                    } else {
                                        drawSprite(0, 10, 0, GameContext.viewRight - 29.0F - icon * 53 + iconSlide + 0.0F, top + GameContext.marginY);
                                    }
                                }
                                int slot;
                                if (engine.modernLayout) {
                                    slot = icon - 1;
                                } else {
                                    slot = icon;
                                }
                                if (icon == 1) {
                                    drawSprite(0, 0, 27, GameContext.viewRight - 29.0F - slot * 53 + iconSlide + 0.0F, top + GameContext.marginY);
                                }
                                if (icon == 2) {
                                    drawSprite(0, 0, 28, GameContext.viewRight - 29.0F - slot * 53 + iconSlide + 0.0F, top + GameContext.marginY);
                                }
                                if (icon == 3 && storage.lineEnabled) {
                                    drawSprite(0, 8, 3, GameContext.viewRight - 29.0F - slot * 53 + iconSlide + 0.0F, top + GameContext.marginY);
                                }
                            }
                        }
                        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                        if ((page != 0 || score1 != 0) && (page != 1 || score2 != 0) && (page != 2 || score3 != 0)) {
                            boolean glowing;
                            // The result icon glows while a share capture exists or the stage has
                            // a fresh record.
                            if (!shareHighlight && !itemOwned[page]) {
                                glowing = false;
                            } else {
                                glowing = true;
                            }
                            float scale;
                            if (glowing) {
                                // The scale pulses 0.95 plus or minus 0.05 at 16 degrees per
                                // frame, a period of 22.5 frames.
                                scale = 0.95F + MathUtil.sin(frameCount % 360 * 16 * 3.1415927F / 180.0F) * 0.05F;
                            } else {
                                scale = 1.0F;
                            }
                            float layoutShift = engine.legacyLayout ? -75.0F : 0.0F;
                            if (glowing) {
                                // The brightness pulses 0.7 plus or minus 0.3 at 3 degrees per
                                // frame, a period of 120 frames, so the shade runs from 102 to
                                // 255.
                                float level = MathUtil.sin(frameCount % 360 * 3 * 3.1415927F / 180.0F) * 0.3F + 0.70000005F;
                                float shade = level * 255.0F;
                                renderer.setColor(shade, shade, shade, 255.0F);
                            }
                            int sprite = lastMode + 25;
                            float iconX = GameContext.viewRight - 67.0F + iconSlide - scroll + page * GameContext.viewWidth;
                            float iconY = top - 53 + GameContext.marginY;
                            drawSpriteScaled(0, 0, sprite,
                                    iconX + spriteRects[0][25][2] / 2 / 2 - spriteRects[0][25][2] / 2 / 2 * scale,
                                    layoutShift + (iconY + spriteRects[0][25][3] / 2 / 2 - spriteRects[0][25][3] / 2 / 2 * scale),
                                    spriteRects[0][25][2] / 2 * scale, spriteRects[0][25][3] / 2 * scale);
                            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                        }
                    }
                }
            }
        }
        // 50-px black borders are drawn with the camera shake applied, so shaking never shows
        // anything past the view edges.
        renderer.setOffset(cameraX, cameraY);
        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
        renderer.fillRect(GameContext.viewLeft - 50.0F, GameContext.viewTop - 50.0F, GameContext.viewWidth + 200.0F, 50.0F);
        renderer.fillRect(GameContext.viewRight, GameContext.viewTop - 50.0F, 50.0F, GameContext.viewHeight + 200.0F);
        renderer.fillRect(GameContext.viewLeft - 50.0F, GameContext.viewBottom, GameContext.viewWidth + 200.0F, 50.0F);
        renderer.fillRect(GameContext.viewLeft - 50.0F, GameContext.viewTop - 50.0F, 50.0F, GameContext.viewHeight + 200.0F);
        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        renderer.setOffset(0.0F, 0.0F);
        if (gameState == 0) {
            // flashTimer 15 gives full black, fading out by 1 per frame.
            renderer.setColor(0.0F, 0.0F, 0.0F, (int) (flashTimer / 15.0F * 255.0F));
            renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, GameContext.viewHeight);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        }
        // The wipe is drawn only while it overlaps the view. Rows step by 0.7 of the sprite
        // height.
        if (cloudOffset < GameContext.viewWidth) {
            for (float rowY = GameContext.viewTop; rowY < GameContext.viewHeight; rowY += spriteRects[7][0][3] * 0.7F) {
                drawSpriteScaled(0, 7, 0, cloudOffset, rowY, spriteRects[7][0][2] / 2, spriteRects[7][0][3] * 0.7F);
                renderer.setFlip(2);
                // A mirrored edge sits 568 px to the right, and the gap between the two edges is
                // filled black.
                int mirrorX = cloudOffset + 480 + 88;
                drawSpriteScaled(0, 7, 0, mirrorX + spriteRects[7][0][2] / 2, rowY, spriteRects[7][0][2] / 2, spriteRects[7][0][3] * 0.7F);
                renderer.setFlip(0);
            }
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fillRect(cloudOffset + spriteRects[7][0][2] / 2, GameContext.viewTop, 568.0F, GameContext.viewHeight);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        }
        if (animFrame >= 2) {
            if (adManager.isBannerShown() && engine.legacyLayout) {
                adManager.setBannerVisible(true);
            }
            float lift;
            if (adFree) {
                lift = 10.0F;
            } else {
                lift = 0.0F;
            }
            renderer.setColor(0.0F, 0.0F, 0.0F, 242.0F);
            renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, GameContext.viewHeight);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            if (animFrame == 3 || animFrame == 4) {
                prepareShop();
                // The counts use 30 px but the tiles are 60 px. The grid therefore spans twice the
                // view in each direction, which covers the 120-px drift.
                int columns = (int) (GameContext.viewWidth / 30.0F);
                int rows = (int) (GameContext.viewHeight / 30.0F);
                for (int column = 0; column < columns; column++) {
                    for (int row = 0; row < rows; row++) {
                        int parity = column % 2;
                        if (parity == 0 && row % 2 == 1 || parity == 1 && row % 2 == 0) {
                            renderer.setColor(86.0F, 27.0F, 23.0F, 255.0F);
                        } else {
                            renderer.setColor(73.0F, 23.0F, 19.0F, 255.0F);
                        }
                        renderer.fillRect(bgScrollX + column * 60, bgScrollY + row * 60, 60.0F, 60.0F);
                    }
                }
                renderer.setColor(85.0F, 85.0F, 85.0F, 209.09999F);
                for (int item = 0; item < itemCount; item++) {
                    int[] kind = itemKinds[availableItems[item]];
                    // Kind 1 is a single sprite. Kind 4 is four parts laid out 2 x 2 at 30% scale,
                    // offset by 55 px horizontally and 32 px vertically.
                    if (kind[0] == 1) {
                        int[] sprite = itemSprites[kind[1]];
                        int sheet = sprite[0];
                        int frame = sprite[lastMode + 1];
                        float x = GameContext.screenWidth / 2.0F + sprite[3];
                        float y = sprite[4] + 145 + lift;
                        drawSprite(1, sheet, frame, x + frameIndex + itemSpacing * item, y + itemOffsetY);
                    } else if (kind[0] == 4) {
                        for (int part = 1; part <= 4; part++) {
                            int[] sprite = itemSprites[kind[part]];
                            int sheet = sprite[0];
                            int frame = sprite[lastMode + 1];
                            double centerX = GameContext.screenWidth / 2.0F;
                            double partX = sprite[3] * 2;
                            float x = (float) (centerX + partX * 0.3);
                            double partY = sprite[4] * 2;
                            float y = (float) (partY * 0.3 + 145.0);
                            if (part == 1) {
                                drawSpriteScaled(1, sheet, frame, x - 55.0F + frameIndex + itemSpacing * item, y - 32.0F + itemOffsetY,
                                        menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                            }
                            if (part == 2) {
                                drawSpriteScaled(1, sheet, frame, 55.0F + x + frameIndex + itemSpacing * item, y - 32.0F + itemOffsetY,
                                        menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                            }
                            if (part == 3) {
                                drawSpriteScaled(1, sheet, frame, x - 55.0F + frameIndex + itemSpacing * item, y + 32.0F + itemOffsetY,
                                        menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                            }
                            if (part == 4) {
                                drawSpriteScaled(1, sheet, frame, x + 55.0F + frameIndex + itemSpacing * item, y + 32.0F + itemOffsetY,
                                        menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                            }
                        }
                    }
                }
                // The selected item is redrawn at full alpha once sliding stops.
                if (dragDirection == 0) {
                    if (!soldOut) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                        int[] kind = itemKinds[availableItems[selectedIndex]];
                        if (kind[0] == 1) {
                            int[] sprite = itemSprites[kind[1]];
                            drawSprite(1, sprite[0], sprite[lastMode + 1], GameContext.screenWidth / 2.0F + sprite[3],
                                    sprite[4] + 145 + lift + itemOffsetY);
                        } else if (kind[0] == 4) {
                            for (int part = 1; part <= 4; part++) {
                                int[] sprite = itemSprites[kind[part]];
                                int sheet = sprite[0];
                                int frame = sprite[lastMode + 1];
                                double centerX = GameContext.screenWidth / 2.0F;
                                double partX = sprite[3] * 2;
                                float x = (float) (centerX + partX * 0.3);
                                double partY = sprite[4] * 2;
                                double liftD = lift;
                                float y = (float) (partY * 0.3 + 145.0 + liftD);
                                if (part == 1) {
                                    drawSpriteScaled(1, sheet, frame, x - 55.0F, y - 32.0F + itemOffsetY,
                                            menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                                }
                                if (part == 2) {
                                    drawSpriteScaled(1, sheet, frame, x + 55.0F, y - 32.0F + itemOffsetY,
                                            menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                                }
                                if (part == 3) {
                                    drawSpriteScaled(1, sheet, frame, x - 55.0F, 32.0F + y + itemOffsetY,
                                            menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                                }
                                if (part == 4) {
                                    drawSpriteScaled(1, sheet, frame, x + 55.0F, y + 32.0F + itemOffsetY,
                                            menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                                }
                            }
                        }
                    }
                    renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                }
                if (dragDirection == 0) {
                    int card = 8 - lastMode;
                    if (!soldOut) {
                        // The buy card pulses up to 6 px over 24 frames. It is shifted by half the
                        // growth so it stays centred.
                        float pulse = MathUtil.sin(frameCount % 24 * 6.2831855F / 24.0F - 3.1415927F) * 6.0F;
                        float cardX = GameContext.screenWidth / 2.0F - menuRects[0][card][2] / 2 / 2;
                        float half = pulse / 2.0F;
                        float cardY = 250.0F - half + scrollY;
                        drawSpriteScaled(1, 0, card, cardX - half, GameContext.marginY + cardY,
                                menuRects[0][card][2] / 2 + pulse, menuRects[0][card][3] / 2 + pulse);
                    } else {
                        renderer.setColor(130.0F, 130.0F, 130.0F, 76.5F);
                        drawSprite(1, 0, card, GameContext.screenWidth / 2.0F - menuRects[0][card][2] / 2 / 2,
                                scrollY + 250 + GameContext.marginY);
                        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                    }
                }
                // Language index: 0 for Japanese, 1 for Korean, 2 otherwise. The Korean check
                // comes last and overrides.
                int language;
                if (GameContext.isJapanese) {
                    language = 0;
                } else {
                    language = 2;
                }
                if (GameContext.isKorean) {
                    language = 1;
                }
                // Store titles, prices and three description lines are used unless the build is
                // adFree. Items 3-7 also show the heart count out of 5.
                if (!adFree) {
                    captions[0] = purchaseUtil.items.get(purchaseUtil.skus[availableItems[selectedIndex]]).titles[language];
                    captions[1] = purchaseUtil.items.get(purchaseUtil.skus[availableItems[selectedIndex]]).priceText;
                    MathUtil.noteText("");
                    captions[2] = "";
                    for (int line = 0; line < 3; line++) {
                        captions[2] = MathUtil.concat(new Object[]{captions[2],
                                purchaseUtil.items.get(purchaseUtil.skus[availableItems[selectedIndex]]).descriptions[language][line], "\n"});
                    }
                    if (availableItems[selectedIndex] >= 3 && availableItems[selectedIndex] <= 7) {
                        captions[2] = MathUtil.concat(captions[2], "\uff08 ", heartCount, " / 5 \uff09");
                    }
                } else {
                    captions[0] = itemDescriptions[availableItems[selectedIndex]][0];
                    captions[1] = itemDescriptions[availableItems[selectedIndex]][1];
                    captions[2] = itemDescriptions[availableItems[selectedIndex]][2];
                }
                if (soldOut) {
                    String label;
                    if (GameContext.isJapanese) {
                        label = "\u58f2\u308a\u5207\u308c";
                    } else if (GameContext.isKorean) {
                        label = "\ub9e4\uc9c4";
                    } else {
                        label = "SOLD OUT";
                    }
                    MathUtil.noteText(label);
                    captions[2] = label;
                }
                renderer.setBlendMode(5);
                renderer.setColor(fadeAlpha * 255.0F, fadeAlpha * 255.0F, fadeAlpha * 255.0F, fadeAlpha * 255.0F);
                if (engine.legacyLayout) {
                    // Text is drawn twice, 1 px apart horizontally, which thickens the glyphs.
                    for (int pass = 0; pass < 2; pass++) {
                        drawText(MathUtil.concat(new Object[]{captions[0], captions[1]}), pass + GameContext.screenWidth / 2.0F, 50.0F,
                                null, "2", 22, 1.0F);
                    }
                    String[] lines = new String[3];
                    String text = captions[2];
                    MathUtil.noteText("\n");
                    // Up to 3 lines are drawn. On the legacy layout 1, 2 and 3 lines use sizes 22,
                    // 15 and 13, lifted 0, 8 and 17 px.
                    int lineCount = splitText(lines, text, "\n", MathUtil.length((Object[]) lines));
                    int fontSize;
                    if (lineCount == 1) {
                        fontSize = 22;
                        lift = 0.0F;
                    } else {
                        fontSize = 0;
                    }
                    if (lineCount == 2) {
                        fontSize = 15;
                        lift = -8.0F;
                    }
                    if (lineCount == 3) {
                        lift = -17.0F;
                        fontSize = 13;
                    }
                    if (itemKinds[availableItems[selectedIndex]][0] == 4) {
                        lift += 4.0F;
                    }
                    for (int line = 0; line < lineCount; line++) {
                        drawText(lines[line], GameContext.screenWidth / 2.0F, line * 20 + 220 + lift + lastMode * 4, null, "2", fontSize, 1.0F);
                    }
                }
                if (engine.modernLayout) {
                    for (int pass = 0; pass < 2; pass++) {
                        if (adFree) {
                            lift = -10.0F;
                        } else {
                            lift = 0.0F;
                        }
                        String title = captions[0];
                        float passX = pass;
                        drawText(title, GameContext.screenWidth / 2.0F + passX, lift + 45.0F, null, "2", 22, 1.0F);
                        drawText(captions[1], GameContext.screenWidth / 2.0F + passX, lift + 90.0F, null, "2", 22, 1.0F);
                        if (adFree) {
                            renderer.fillRect(GameContext.screenWidth / 2.0F - 35.0F, 89.0F, 70.0F, 1.0F);
                            renderer.fillRect(GameContext.screenWidth / 2.0F - 35.0F, 95.0F, 70.0F, 1.0F);
                            MathUtil.noteText("\u2193");
                            drawText("\u2193", GameContext.screenWidth / 2.0F + passX, 100.0F, null, "2", 22, 1.0F);
                            renderer.setColor(fadeAlpha * 255.0F, 0.0F, 0.0F, fadeAlpha * 255.0F);
                            if (!soldOut) {
                                if ((frameTick + 60) % 90 < MathUtil.length(wobbleAngles)) {
                                    renderer.setOffset(wobbleAngles[(frameTick + 60) % 90], 0.0F);
                                }
                                MathUtil.noteText("au\u30b9\u30de\u30fc\u30c8\u30d1\u30b9\u9650\u5b9a\u7121\u6599\uff01");
                                drawText("au\u30b9\u30de\u30fc\u30c8\u30d1\u30b9\u9650\u5b9a\u7121\u6599\uff01",
                                        GameContext.screenWidth / 2.0F + passX, 127.0F, null, "2", 22, 1.0F);
                            } else {
                                MathUtil.noteText("\u7121\u6599\u5165\u624b\u6e08\u307f");
                                drawText("\u7121\u6599\u5165\u624b\u6e08\u307f", GameContext.screenWidth / 2.0F + passX, 127.0F,
                                        null, "2", 22, 1.0F);
                            }
                            renderer.setColor(fadeAlpha * 255.0F, fadeAlpha * 255.0F, fadeAlpha * 255.0F, fadeAlpha * 255.0F);
                            renderer.setOffset(0.0F, 0.0F);
                        }
                    }
                    String[] lines = new String[3];
                    String text = captions[2];
                    MathUtil.noteText("\n");
                    int lineCount = splitText(lines, text, "\n", MathUtil.length((Object[]) lines));
                    int fontSize;
                    if (engine.modernLayout) {
                        lift = -17.0F;
                        if (soldOut) {
                            fontSize = 22;
                            lift = 0.0F;
                        } else {
                            fontSize = 13;
                        }
                    } else {
                        if (lineCount == 1) {
                            fontSize = 22;
                            lift = 0.0F;
                        } else {
                            fontSize = 0;
                        }
                        if (lineCount == 2) {
                            fontSize = 15;
                            lift = -8.0F;
                        }
                        if (lineCount == 3) {
                            lift = -17.0F;
                            fontSize = 18;
                        }
                    }
                    if (itemKinds[availableItems[selectedIndex]][0] == 4) {
                        lift += 4.0F;
                    }
                    if (adFree) {
                        lift += 10.0F;
                    }
                    for (int line = 0; line < lineCount; line++) {
                        drawText(lines[line], GameContext.screenWidth / 2.0F, line * 20 + 300 + lift + lastMode * 4, null, "2", fontSize, 1.0F);
                    }
                    if (availableItems[selectedIndex] >= 3 && availableItems[selectedIndex] <= 7) {
                        drawText(MathUtil.concat("\uff08", heartCount, " / ", 5, "\uff09"), GameContext.screenWidth / 2.0F, 260.0F,
                                null, "2", 13, 1.0F);
                    }
                }
                renderer.setBlendMode(0);
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            if (animFrame == 3 || animFrame == 4) {
                // The header strip sits 7 px higher in landscape.
                int shift = GameContext.screenWidth > GameContext.screenHeight ? -7 : 0;
                for (float tileX = GameContext.viewLeft; tileX < GameContext.viewRight; tileX += (float) (menuRects[0][9][2] / 2)) {
                    drawSprite(1, 0, 9, tileX, GameContext.viewTop + shift);
                }
            }
            if (animFrame == 3 || animFrame == 4) {
                float pulse = MathUtil.sin(frameCount % 24 * 6.2831855F / 24.0F - 3.1415927F) * 2.0F;
                float half = pulse / 2.0F;
                drawSpriteScaled(1, 0, 29, GameContext.viewLeft - half, GameContext.viewTop - half,
                        menuRects[0][29][2] / 2 + pulse, menuRects[0][29][3] / 2 + pulse);
            }
            if (animFrame >= 2) {
                float pulse = MathUtil.sin(frameCount % 24 * 6.2831855F / 24.0F - 3.1415927F) * 2.0F;
                float closeX = GameContext.viewRight - 10.0F - menuRects[0][28][2] / 2;
                float half = pulse / 2.0F;
                drawSpriteScaled(1, 0, 28, closeX - half, GameContext.viewTop + 10.0F - half,
                        menuRects[0][28][2] / 2 + pulse, menuRects[0][28][3] / 2 + pulse);
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        }
        // The overlay colour covers everything, extended 100 px past the view on each side.
        renderer.setColor(overlayRed, overlayGreen, overlayBlue, overlayAlpha);
        renderer.fillRect(GameContext.viewLeft - 100.0F, GameContext.viewTop - 100.0F, GameContext.viewWidth + 200.0F, GameContext.viewHeight + 200.0F);
        // The black clear colour is applied once per request.
        if (clearPending) {
            renderer.setClearColor(0.0F, 0.0F, 0.0F, 255.0F);
            clearPending = false;
        }
        renderer.setColor(255.0F, 255.0F, 0.0F, 255.0F);
        renderer.setOffset(0.0F, 0.0F);
    }
}
