package app.game;

import android.os.Build;
import android.widget.VideoView;

import jp.obdeTia.Actor;
import jp.obdeTia.GameContext;
import jp.obdeTia.InputState;
import jp.obdeTia.MathUtil;
import jp.obdeTia.OptionSettings;
import jp.obdeTia.Renderer;
import jp.obdeTia.SceneHelper;
import jp.obdeTia.SoundManager;
import jp.obdeTia.Utility;

import play_billing.purchase.PurchaseUtil;

// One part of the GameScreen class: the nested Item type, the static tables and fields,
// the constructor, and the routines for the batroy stage, the video and the button layout.
// Members used here that are declared in other parts:
//   void playVideo(float, float, float, float)
//   void drawScaled(int, int)
//   boolean hasVideoView()
//   void bindSprites()
//   void stopVideo()
//   void syncSaveSlot(..., ...)
public class GameScreen {

	public static class Item {
		public String label = "";
		public int value;
		public boolean enabled;

		int index = -1;

		/**
		 * A new item always starts enabled, and the given index replaces the default of -1.
		 */
		public Item(String label, int index, int value) {
			this.label = label;
			this.index = index;
			this.value = value;
			this.enabled = true;
		}

	}

	public static int lastPurchasedItem;
	public static boolean pauseFlag;
	public static boolean bonusActive;
	public static int frameCount;
	public static int stageIndex;
	public static int bestScore2;
	public static boolean blinkOn;
	public static boolean canBuyInTrial;
	public static int itemCount;
	public static float shiftX;
	public static float shiftY;
	public static int currentFrame;
	public static int bossHits;
	public static boolean bombFlag;

	public static boolean debugMode = false;
	public static int gameState = 0;
	// set again once the touch is released, so one touch is handled only once
	public static boolean touchArmed = true;
	public static int particleCount = 1;

	/**
	 * 12 angles, one 4-step pattern repeated three times.
	 */
	static final float[] wobbleAngles = { 2.8f, 3.0f, 1.5f, 0.0f, -2.8f, -3.0f, -1.5f, 0.0f, 2.8f, 3.0f, 1.5f, 0.0f };
	static final int[][] colorTable = { { 140, 255, 140 }, { 140, 140, 255 }, { 255, 255, 140 }, { 255, 140, 255 }, { 140, 255, 255 } };
	public static int[][][] spriteRects = { { { 1, 1, 198, 54 }, { 200, 1, 265, 54 }, { 167, 221, 258, 54 }, { 205, 56, 275, 54 }, { 273, 56, 207, 54 },
			{ 1, 111, 208, 54 }, { 210, 111, 296, 54 }, { 278, 111, 228, 54 }, { 1, 166, 213, 54 },
			{ 215, 166, 215, 54 }, { 1, 221, 165, 54 }, { 257, 335, 252, 54 }, { 1, 276, 39, 28 }, { 41, 276, 33, 28 }, { 75, 276, 33, 28 },
			{ 109, 276, 33, 28 }, { 143, 276, 33, 28 }, { 177, 276, 33, 28 }, { 211, 276, 33, 28 }, { 245, 276, 33, 28 }, { 279, 276, 33, 28 },
			{ 313, 276, 33, 28 }, { 347, 276, 33, 28 }, { 1, 368, 136, 37 }, { 138, 368, 118, 37 }, { 1, 406, 128, 52 }, { 130, 406, 128, 52 },
			{ 259, 406, 52, 52 }, { 312, 406, 52, 52 }, { 365, 390, 42, 68 }, { 408, 390, 42, 68 }, { 451, 390, 42, 68 }, { 1, 459, 5, 52 }, { 7, 459, 8, 52 },
			{ 16, 459, 5, 52 }, { 22, 459, 480, 52 }, { 435, 166, 76, 39 }, { 443, 206, 68, 27 }, { 469, 234, 42, 27 }, { 396, 297, 115, 37 },
			{ 1, 305, 255, 54 }, { 1, 56, 156, 54 }, { 0, 0, 0, 0 } },
			{ { 1, 1, 239, 239 }, { 242, 1, 239, 239 }, { 483, 1, 239, 239 }, { 724, 1, 239, 239 }, { 1, 242, 239, 239 }, { 242, 242, 239, 239 },
					{ 483, 242, 239, 239 }, { 724, 242, 239, 239 }, { 1, 483, 239, 239 }, { 242, 483, 239, 239 }, { 483, 483, 239, 239 },
					{ 724, 483, 239, 239 },
					{ 1, 724, 239, 239 }, { 242, 724, 239, 239 }, { 483, 724, 239, 239 }, { 724, 724, 239, 239 }, { 965, 1, 10, 320 }, { 1, 998, 960, 25 } },
			{ { 1, 1, 509, 509 } },
			{ { 1, 1, 121, 125 }, { 123, 1, 146, 144 }, { 270, 1, 170, 151 }, { 1, 146, 197, 161 }, { 199, 153, 204, 167 }, { 1, 321, 206, 170 },
					{ 208, 321, 210, 174 } },
			{ { 1, 1, 242, 250 }, { 244, 1, 292, 288 }, { 537, 1, 340, 302 }, { 1, 290, 394, 322 }, { 396, 304, 408, 334 }, { 1, 639, 412, 340 },
					{ 414, 639, 420, 348 } },
			{ { 1, 1, 292, 181 }, { 1, 183, 292, 181 }, { 320, 1, 110, 126 }, { 320, 128, 110, 126 }, { 431, 1, 80, 78 }, { 431, 80, 80, 78 },
					{ 431, 159, 80, 78 },
					{ 431, 238, 80, 78 }, { 431, 317, 80, 78 }, { 431, 396, 80, 78 }, { 350, 255, 80, 78 }, { 350, 334, 80, 78 }, { 350, 413, 80, 78 },
					{ 296, 255, 53, 51 },
					{ 296, 307, 53, 51 }, { 1, 365, 240, 21 }, { 1, 387, 200, 43 } },
			{ { 1, 1, 42, 34 },
					{ 44, 1, 42, 34 }, { 87, 1, 42, 34 }, { 130, 1, 42, 34 }, { 173, 1, 42, 34 }, { 216, 1, 42, 34 }, { 259, 1, 42, 34 }, { 302, 1, 42, 34 },
					{ 345, 1, 42, 34 }, { 388, 1, 42, 34 }, { 431, 1, 42, 34 }, { 336, 97, 42, 34 }, { 1, 36, 38, 30 }, { 40, 36, 38, 30 },
					{ 79, 36, 38, 30 }, { 118, 36, 38, 30 }, { 157, 36, 38, 30 }, { 196, 36, 38, 30 }, { 235, 36, 38, 30 },
					{ 274, 36, 38, 30 },
					{ 313, 36, 38, 30 }, { 352, 36, 38, 30 }, { 391, 36, 38, 30 }, { 430, 36, 38, 30 }, { 1, 67, 29, 26 }, { 31, 67, 29, 26 },
					{ 61, 67, 29, 26 },
					{ 91, 67, 29, 26 }, { 121, 67, 29, 26 }, { 151, 67, 29, 26 }, { 181, 67, 29, 26 }, { 211, 67, 29, 26 }, { 241, 67, 29, 26 },
					{ 271, 67, 29, 26 }, { 301, 67, 29, 26 }, { 1, 94, 82, 18 }, { 1, 113, 82, 18 }, { 84, 94, 125, 37 }, { 210, 94, 125, 37 },
					{ 485, 1, 26, 27 },
					{ 485, 29, 26, 27 }, { 331, 67, 126, 16 }, { 370, 67, 87, 16 }, { 336, 84, 63, 12 }, { 1, 356, 72, 101 }, { 74, 356, 72, 101 },
					{ 147, 367, 52, 52 },
					{ 147, 420, 134, 37 }, { 1, 458, 510, 53 }, { 420, 84, 45, 46 }, { 466, 67, 45, 46 }, },
			{ { 1, 1, 82, 510 } },
			{ { 1, 1, 52, 52 }, { 54, 1, 52, 52 }, { 1, 54, 52, 52 }, { 54, 54, 52, 52 }, },
			{ { 0, 166, 82, 82 }, { 0, 83, 82, 82 }, { 0, 0, 82, 82 }, },
			{ { 0, 0, 52, 52 }, } };
	public static int[][][] menuRects = {
			{ { 1, 1, 344, 216 }, { 1, 218, 344, 216 }, { 346, 1, 336, 216 }, { 346, 218, 336, 216 }, { 683, 1, 336, 216 },
					{ 1, 590, 428, 216 }, { 1, 807, 428, 216 },
					{ 707, 218, 316, 163 }, { 764, 382, 259, 160 }, { 603, 435, 160, 93 }, { 1, 435, 403, 39 }, { 1, 475, 284, 40 }, { 1, 516, 37, 31 },
					{ 39, 516, 50, 31 },
					{ 90, 516, 48, 31 }, { 139, 516, 55, 32 }, { 195, 516, 32, 32 },
					{ 228, 516, 32, 32 }, { 1, 550, 39, 39 }, { 41, 550, 39, 39 }, { 81, 550, 39, 39 }, { 121, 550, 39, 39 }, { 161, 550, 39, 39 },
					{ 201, 550, 39, 39 },
					{ 241, 550, 39, 39 }, { 281, 550, 39, 39 }, { 321, 550, 39, 39 }, { 361, 550, 39, 39 }, { 286, 475, 39, 39 }, { 326, 475, 120, 34 },
			}, };

	public static int[][][] spriteRects2 = {

			{ { 0, 473, 846, 75 }, { 0, 977, 217, 26 }, { 218, 977, 38, 38 }, { 0, 849, 708, 48 }, { 0, 549, 774, 54 }, { 0, 938, 411, 38 },
					{ 0, 898, 475, 39 }, { 0, 726, 751, 122 },
					{ 0, 604, 764, 121 }, { 0, 0, 1022, 472 } },
	};
	/**
	 * 18 offsets; the magnitudes rise to 45 and fall back, and the sign flips at the midpoint.
	 */
	public static final int[] bounceOffsets = { -1, -3, -6, -10, -15, -21, -28, -36, -45, 45, 36, 28, 21, 15, 10, 6, 3, 1 };

	public static final float[][] scaleFactors = { { 1.4f, 1 }, { 0.9f, 1.8f }, { 0.8f, 1.65f }, { 1.5f, 0.8f }, { 1.45f, 0.85f }, { 0.8f, 1.2f },
			{ 0.85f, 1.15f }, { 1.1f, 0.9f }, { 1.05f, 0.95f }, { 0.9f, 1.05f }, { 0.5f, 0.52f },
			{ 0.3f, 0.3f }
	};
	public static final int[][] enemyPaths = { { 241, 116, 39, -57, -183, 66 }, { 121, 105, 39, -68, 158, 66 }, { 105, 84, 48, -20, 227, 27 },
			{ 169, 63, 17, 1, 43, 136 }, { 230, 105, -25, 11, -202, 159 }, { 323, 84, -14, -41, -126, -189 }, { 0, 137, 10, -57, 10, -355 }, { 295, 105, -52, -36, -261, -134 },
			{ 200, 126, -10, 48, -105, 308 }, { 134, 126, 42, 6, 242, 198 }, { 65, 158, 73, -45, 387, -193 }, { -92, 158, -62, -14, -409, -3 },
	};

	public static final int[][] launchOffsets = { { 63, -43 }, { 14, 12 }, { -7, -5 }, { 5, -14 }, { -2, -3 }, { -1, -1 }, { -1, 4 }, { -16, -3 },
			{ -15, -7 }, { 0, 0 } };

	public static float[][] bubbles = new float[7][5];
	public static int alphaMax = 255;
	/**
	 * 15 steps that dip below 1, overshoot above it, and settle back to 1.
	 */
	public static final float[] easeCurve = { 1, 0.954f, 0.924f, 0.894f, 0.865f,
			0.882f, 0.912f, 0.943f, 0.974f, 1.004f, 1.035f, 1.035f,
			1.021f, 1.007f, 1 };
	public static int bgRed = 0;
	public static int bgGreen = 0;
	public static int bgBlue = 0;
	public static int bgAlpha = 0;
	public static int[][] hitBoxes = new int[3][5];
	public static final float[][] progressCurves = { { 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
			{ 0, 7f, 4, 2, 0.8f, 1, 1.15f, 1.3f, 1.27f, 1.24f, 1.21f, 1.18f, 1.15f, 1.12f, 1.09f, 1.06f, 1.03f, 1 }

	};
	public static int itemTotal = 0;
	public static int[] colorFlash = { 255, 255, 0 };
	public static int[] colorRed = { 255, 0, 0 };
	public static int[] colorWarn = { 255, 0, 0 };
	public static int[] colorGold = { 255, 255, 38 };
	public static int[] bottomRed = { 0, 0, 255 };
	public static int[] bottomGreen = { 0, 0, 255 };
	public static int[] bottomBlue = { 255, 0, 255 };
	public static int[] bottomAlpha = { 255, 255, 255 };

	public int kickDelay;
	public float flashTimer;
	public int currentMode;
	public int lastMode;
	public int gems1;
	public int gems2;
	public int gems3;
	public int bestScore;
	public int lastScore;
	public int currentScore;
	public int counterP;
	public int counterO;
	public int cloudOffset;
	public int missCount;
	public int coinCount;
	int killTimer;
	public int gemMax;
	boolean lifeLost;
	public float touchX;
	public float touchY;
	public float downX;
	public float downY;
	public float offsetX;
	public float offsetX2;
	public boolean isAirborne;
	public boolean isInvincible;
	public boolean extraRoll;
	public boolean forceRedraw;
	public int gemCount;
	public float fadeAlpha;
	public int elapsed;
	public int energyMax;
	public int fuel;
	public float animSpeed;
	public int fuelMax;
	int killcount;
	public int laserCount;
	public int bulletCount;
	public int[] availableItems;
	public int lives;
	public int jumpCount;
	public int dropRate;
	public int dropCount;
	public int itemOffsetY;
	public int bonusFlag;
	public int enemyCount;
	public int animFrame;
	public int frameIndex;
	public int animFrame2;
	public int[][] itemKinds;
	public int baseRollCount;
	public int[][] itemSprites;
	public int rollCount;
	public Item[] slots;
	public float cameraX;
	public boolean isShooting;
	public int dragSpeed;
	public int dragDirection;
	public boolean isTouching;
	public int flashTimer2;
	public int launchFrame;
	float bgScrollY;
	int frameTick;
	float bgScrollX;
	int bestScore3;
	public int elapsed2;
	public int heroLane;
	public boolean isReady;
	public int purchaseCode;
	int colorIndex;
	public int extraTime;
	public int hitEffectIndex;
	boolean isPurchased;
	public int missEffectIndex;
	public int cooldown1;
	public int cooldown2;
	public int gridStep;
	public boolean allowSwipe;
	VideoView videoView;
	private boolean adsLocked;
	private boolean adFree;
	public boolean gameOver;
	public boolean canRetry;
	int chargeLevel;
	public boolean isLoopOn = true;
	int dialogTimeout = 0;
	public String[] itemNames = new String[3];
	boolean hasSaveData = true;
	public Actor[] sprites = new Actor[11];
	Actor[] backSprites = new Actor[1];
	Actor[] bullets = new Actor[1];
	String[] captions = new String[3];
	public String[][] menuTexts = new String[10][3];
	public int selectedIndex = -1;
	public int gridCounter;
	public int bonusLevel;
	public boolean allowTap;
	public int gridX;
	public int gridY;
	public int lastRank = 5;
	public boolean isAdShown;
	boolean isBuyDone;
	boolean effectsOn;
	public int clearedCount;
	public int gridY2;
	public int holdFrames;
	public int bonusCount;
	public int dragCount;
	public int score1;
	public int score2;
	public int score3;
	public int lastSlot;
	public int bestCombo;
	public int missEffectValue;
	public boolean[] itemOwned = new boolean[3];
	public boolean busy = true;
	boolean soundReady = true;
	public int missEffectLevel;
	public int clearEffectIndex;
	public int[] gridCounts = new int[3];
	public int adPrompt;
	public int clearEffectValue;
	public boolean isSpawnOn = true;
	public int score;
	public int cooldown;
	public boolean isMusicOn = true;
	boolean bgmEnabled = true;
	public float[][] jointAngles = new float[3][4];
	public float[][] keyframes = new float[12][9];
	public float cameraY;
	public float cursorBase;
	public int availableCount;
	public int difficulty;
	public float[][] cardOffsets = new float[5][3];
	int[] savedValues = new int[10];
	int dialogStep = -1;
	float lastAngle = -1.0f;
	int confirmStep = 0;
	boolean[] hitFlags = new boolean[3];
	boolean bossMode;
	int endTicks;
	public boolean isShakeOn;
	boolean chooseOpen;
	boolean flashPending;
	boolean isNeedReload;
	int hintTicks;
	int introTicks;
	int bossTimer;
	boolean isFirstBgm = true;
	float targetY;

	GameContext engine;
	MathUtil storage;
	Renderer renderer;
	SoundManager sound;
	InputState input;
	Utility utility;
	public PurchaseUtil purchaseUtil;
	SceneHelper adManager;

	/**
	 * Caches the engine's subsystems. adFree and adsLocked are copied as booleans here, so later
	 * option changes are not seen by this instance.
	 */
	public GameScreen(GameContext engine, PurchaseUtil purchase) {
		MathUtil.log(GameContext.isJapanese ? "\u304a\u77e5\u3089\u305b\u6a5f\u80fd" : GameContext.isKorean ? "\uc54c\ub9bc \uae30\ub2a5" : "Notification");
		this.engine = engine;
		storage = engine.mathUtil;
		renderer = engine.renderer;
		sound = engine.soundManager;
		input = engine.inputState;
		utility = engine.utility;
		this.purchaseUtil = purchase;
		adManager = engine.sceneHelper;
		adFree = engine.options.adFree;
		adsLocked = engine.options.adsLocked;
	}

	/**
	 * Runs only while gameState is 4, the value enterBatroyStage sets. It returns false otherwise
	 * so the caller can try other states, and true on every frame handled here.
	 */
	boolean updateGame() {
		if (gameState != 4) {
			return false;
		}
		if (engine.promoEnabled) {
			targetY = GameContext.viewBottom - 27.5f;
		}
		hintTicks++;

		System.out.println("VideoView "
				+ Build.VERSION.SDK_INT);
		// hintTicks is incremented just above, so this fires only on the frame where it first
		// reaches 1. The video is only started on API level 21 and up.
		if (hintTicks == 1 && Build.VERSION.SDK_INT >= 21) {
			// The video is centred in the area between a 27-unit top band and a 46.5-unit bottom
			// band. For example, a viewHeight of 480 gives vH = 406.5 and videoY = 230.25.
			float vH = GameContext.viewHeight - 27 - 46.5f;
			float videoY = vH / 2 + 27;
			// 432 by 243 is 16:9, since both are 27 times 16 and 27 times 9.
			int vW = (int) (432);
			int vH2 = 243;
			playVideo(GameContext.viewWidth / 2.0f, videoY, vW, vH2);
		}
		// The flag is cleared before the reload, so a reload requested once runs on one frame
		// only.
		if (isNeedReload) {
			isNeedReload = false;
			storage.release(bullets);
			storage.load(bullets);
		}

		// Music is held back while a video view exists. It then starts once, at volume 0, and is
		// faded in below.
		if (!hasVideoView()) {

			if (isFirstBgm) {

				sound.load("bgm_batroy_play2", 1009);
				sound.play(1009);
				sound.setVolume(0.0f, 1009);
				isFirstBgm = false;

			}
			// Steps of 2 from 0 land exactly on 100, so the fade-in takes 50 frames and then
			// holds.
			if (introTicks < 100) {
				introTicks += 2;
			}
			sound.setVolume(introTicks, 1009);

		}
		// Re-arming happens only while isAirborne is false, so each stretch of isAirborne being
		// true is handled on a single frame.
		if (!isAirborne) {
			touchArmed = true;
		}
		if (isAirborne && touchArmed) {

			touchArmed = false;
			// Hit band of 50 units above and below targetY. targetY is set only when promoEnabled
			// is true; otherwise it keeps its earlier value, which is 0 after construction.
			if (touchY >= targetY - 50f && touchY <= targetY + 50f) {
				isAirborne = false;

				utility.openUrl(engine.storeUrl + "examplestudio.app.starVanisherBR");

				sound.play(1100);

			}
			// The top-right 47-unit corner leaves the stage. It returns to state 0, releases
			// resources, stops the video and stops music 1009, which was loaded above.
			if (touchX > GameContext.viewRight - 47f && touchY < GameContext.viewTop + 47f) {
				storage.release(bullets);
				gameState = 0;
				storage.releaseAll();
				sound.play(1100);
				stopVideo();

				sound.stop(1009);
				// Restores the value lastRank has at construction.
				lastRank = 5;
				flashPending = true;
			}

		}
		return true;

	}

	/**
	 * Loads the hero save data.
	 */
	void loadSave() {

		MathUtil.log("saveData_main_hero");
		syncSaveSlot(
				utility.loadData("saveData_main_hero"),
				null);

	}

	/**
	 * Puts the screen into the state that updateGame acts on. The bullets are set up under the
	 * "batroy" key before they are loaded.
	 */
	void enterBatroyStage() {
		gameState = 4;

		storage.setup(bullets, MathUtil.countOf(bullets), "batroy");
		storage.load(bullets);

		// The banner's x is 160 left of the screen centre, including screenOffsetX. Its y is 150
		// past viewBottom.
		adManager.placeBanner(0, GameContext.screenWidth / 2.0f + GameContext.screenOffsetX - 160,
				GameContext.viewBottom + 150);

		input.setEnabled(false);
		System.out.println("PurchaseUtil scene_batroy");
	}

	void resetStage() {
		bindSprites();
		utility.setFlagEnabled(true);

		gameState = 0;
		frameTick = 0;

		frameCount = 0;
		// Example: stageIndex 2 with a viewWidth of 480 gives 960.
		bestScore2 = (int) (stageIndex * GameContext.viewWidth);

		bgAlpha = 0;

		sound.play(1105);
		sound.reset(1105);

		killTimer = 100;

		// Redraws the first itemTotal saved values with ids starting at 1000. itemTotal must not
		// exceed the 10 entries of savedValues.
		int i1 = 0;
		while (i1 < itemTotal) {

			drawScaled(savedValues[i1], i1 + 1000);
			i1++;
		}

		adManager.prepare();
		// The cooldown is set only when an ad has already loaded; otherwise it keeps its previous
		// value.
		if (adManager.isLoaded()) {
			cooldown = 5;
		}

		bestScore3 = utility.randomInt(3);

		colorIndex = utility.randomInt(MathUtil.rowCount(colorTable));

		// The prompt is raised only outside retry, and only for stages 0 to 2 when that stage's
		// own score is above 0. Other stages leave adPrompt unchanged.
		if (!canRetry) {
			isSpawnOn = true;
			if (stageIndex == 0 && score1 > 0) {
				adPrompt = 1;
			}
			else if (stageIndex == 1 && score2 > 0) {
				adPrompt = 1;
			}
			else if (stageIndex == 2 && score3 > 0) {
				adPrompt = 1;
			}
		}

		// An ad is shown only if none is active and purchased[2] is false.
		if (!adManager.isActive()) {
			if (!purchaseUtil.purchased[2]) {
				adManager.showAd();
			}
		}
		engine.refresh();

	}

	/**
	 * Places the ad buttons and stores which one was chosen.
	 */
	void layoutButtons() {
		// Reset first so that every early return below leaves chargeLevel at 0.
		chargeLevel = 0;
		if (canRetry) {
			return;
		}
		if (adManager.isEnabled() && utility.isNetworkConnected()) {
			// Buttons need at least 3 clears unless OptionSettings.unlocked is set.
			if (clearedCount < 3 && !OptionSettings.unlocked) {
				return;
			}
			// Each row holds x, y, width and height. There are two 60-unit buttons on the left and
			// two on the right, each 5 from its edge with a 15 gap. With viewLeft 0 and viewWidth
			// 480, the x values are 5, 80, 415 and 340.
			float[][] arrayReturn = { { GameContext.viewLeft + 5, GameContext.viewTop + 100 + 5, 60, 60 },
					{ GameContext.viewLeft + 5 + 15 + 60, GameContext.viewTop + 100 + 5, 60, 60 },

					{ GameContext.viewLeft + GameContext.viewWidth - 5 - 60, GameContext.viewTop + 100 + 5,
							60, 60 },
					{ GameContext.viewLeft + GameContext.viewWidth - 20 - 120, GameContext.viewTop + 100 + 5,
							60, 60 },
			};

			// A tall layout moves all four buttons down to a y of 260 plus half the panel height
			// plus 5 below viewTop.
			if (engine.tallLayout) {
				arrayReturn[0][1] = GameContext.viewTop + 260
						+ GameContext.panelHeight
						/ 2.0f + 5;
				arrayReturn[1][1] = GameContext.viewTop + 260
						+ GameContext.panelHeight
						/ 2.0f + 5;

				arrayReturn[2][1] = GameContext.viewTop + 260
						+ GameContext.panelHeight
						/ 2.0f + 5;
				arrayReturn[3][1] = GameContext.viewTop + 260
						+ GameContext.panelHeight
						/ 2.0f + 5;

			}

			// In normal mode all four are placed. With forceRedraw, only the first two (the left
			// pair) are placed, and only when promoEnabled is true; otherwise chargeLevel stays 0.
			if (!forceRedraw) {
				chargeLevel = adManager.placeButtons(arrayReturn, 4);
			} else {
				if (engine.promoEnabled) {
					chargeLevel = adManager.placeButtons(arrayReturn, 2);
				}
			}
		}
	}

}
