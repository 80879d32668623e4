/*
 * Runs one stage of a cannon-launch game. Each wave places two platforms, a row of swinging
 * targets, hills, buildings and optional wind; the player drags to aim, and the hero flies along a
 * stored parabola, hits targets and must land on a platform to score. setupNextWave builds each
 * wave and calls initEnemyWave after the platforms exist, because the target row is bounded by
 * them; resetStage starts or resumes a run through it. update advances the try through the phase
 * held in frameIndex (0 enter the cannon, 10 aim, 20 flight, 30 landed, 40 fell) together with the
 * timers and fades. draw renders from those same fields, also ageing a few animations of its own,
 * so both lean on the GameScreen statics stageIndex, gameState and frameCount. Touch, lifecycle,
 * purchase and share calls are handed to the GameScreen held in gameView, which init fills with
 * the item and purchase tables.
 */
package selvevik.app.flyyyHero;

import java.util.HashMap;
import app.game.GameScreen;
import jp.obdeTia.Actor;
import jp.obdeTia.GameContext;
import jp.obdeTia.MathUtil;
import jp.obdeTia.OptionSettings;
import jp.obdeTia.SoundManager;
import jp.obdeTia.TouchInput;
import play_billing.purchase.PurchaseUtil;

/**
 * Holds the per-stage state and builds the random layout of hills, buildings and the enemy wave.
 *
 * Sets up the stage's item, purchase and actor tables, then initialises the menu.
 *
 * Stage setup and reset for this game; initAssets runs once for assets, resetStage runs at each
 * stage start or retry.
 *
 * Draws the stage every frame. The inherited scratch fields are reused by almost every step:
 * sheet, frame, workInt, workFloat, shiftX, shiftY, spanX, spanY and shift. Each step must set the
 * ones it reads before using them. A step that reads one without setting it gets whatever the
 * previous step left there.
 *
 * Scene that forwards frame, touch, drawing and event calls to its GameScreen.
 */
public class StageScene extends MathUtil {

	// -------- Asset rectangles (sprite atlas coordinates) --------
	static final int[][][] spriteTable = {
		{ { 1, 1, 90, 95 }, { 92, 1, 90, 95 }, { 183, 1, 90, 95 }, { 274, 1, 90, 95 },
			{ 365, 1, 90, 95 }, { 1, 97, 90, 95 }, { 92, 97, 90, 95 }, { 183, 97, 90, 95 },
			{ 274, 97, 90, 95 }, { 365, 97, 90, 95 }, { 1, 193, 90, 95 }, { 92, 193, 90, 95 },
			{ 183, 193, 90, 95 }, { 274, 193, 90, 95 }, { 365, 193, 90, 95 },
			{ 1, 289, 90, 95 }, { 92, 289, 90, 95 }, { 183, 289, 90, 95 }, { 274, 289, 90, 95 },
			{ 365, 289, 90, 95 }, { 1, 385, 90, 95 }, { 92, 385, 90, 95 }, { 183, 385, 90, 95 },
			{ 274, 385, 90, 95 }, { 365, 385, 90, 95 }, { 1, 481, 165, 190 },
			{ 456, 1, 83, 84 }, { 456, 86, 83, 84 }, { 540, 1, 100, 59 }, { 540, 61, 100, 59 },
			{ 641, 1, 56, 56 }, { 641, 58, 56, 56 }, { 167, 481, 85, 85 }, { 204, 567, 48, 42 },
			{ 167, 567, 12, 12 }, { 253, 481, 152, 152 }, { 1, 672, 121, 84 },
			{ 456, 171, 225, 529 }, { 723, 1, 300, 500 }, { 723, 502, 300, 8 },
			{ 865, 564, 110, 110 }, { 865, 675, 110, 110 }, { 976, 573, 47, 450 },
			{ 1, 786, 174, 155 }, { 176, 786, 174, 155 }, { 351, 786, 174, 155 }, { 526, 786, 174, 155 }, { 701, 786, 174, 155 },
			{ 1, 942, 900, 81 }, { 167, 580, 36, 28 } } };

	/**
	 * Two variants of six atlas rectangles {x, y, width, height}, chosen by titleVariant; draw
	 * stretches rows 2 and 3 by 1.115 as the title backdrop strips, and getSubImageRect returns
	 * the same numbers.
	 */
	static final int[][][] titleTable = {
		{ { 1, 371, 597, 290 }, { 599, 523, 326, 138 }, { 1, 662, 1022, 198 }, { 1, 861, 1022, 162 },
			{ 1, 1, 971, 250 }, { 1, 252, 231, 63 } },
		{ { 1, 371, 597, 290 }, { 599, 523, 326, 138 }, { 1, 662, 1022, 198 }, { 1, 861, 1022, 162 },
			{ 1, 1, 970, 242 }, { 1, 252, 231, 63 } } };

	/**
	 * draw reads each entry as a spriteTable frame number (30 or 31) for the hero's landed pose,
	 * one per frameTick; the row is picked by livesLeft, with row 3 used for a full-lives type-5
	 * combo and row 1 for the retry pose.
	 */
	static final int[][] tileDurations = {
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 30, 30, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31 },
		{ 30, 30, 31, 31, 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 31 },
		{ 30, 30, 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 30, 31 } };

	float cameraX;
	/**
	 * Combo of first-try landings: update adds one per landing made with livesLeft 2 outside demo
	 * play, caps it at 5, copies it to characterType and clears it whenever the hero falls.
	 */
	int comboCount;
	int bonusScore;
	float heroAngle;
	int coinCount;
	float heroScale;
	int damageTimer;
	float heroVelY;
	/**
	 * Set by setupNextWave only for a ladder wave, one whose number matches the next ladderTable
	 * entry; later steps of the same call test it to choose the background, wind and platform
	 * motion.
	 */
	boolean isPaused;
	float heroVelX;
	float flashAlpha;
	int fadeTimer;
	int gaugeLevel;
	int gaugeTimer;
	int goalCount;
	float heroX;
	int highScore;
	float heroY;
	int itemCount;
	float jumpPower;
	int bulletCount;
	int jumpCount;
	float knockback;
	int waveMisses;
	int killCount;
	/**
	 * Number of pickup payouts already made in the landed phase; it indexes enemyKinds and
	 * itemIds, so it runs from 0 up to killCount.
	 */
	int pickupsPaid;
	boolean isMuted;
	boolean needsRedraw;
	int nextStageTimer;
	int overTimer;
	int orbCount;
	int optionCursor;
	int powerLevel;
	int powerTimer;
	float quakeAmount;
	int questIndex;
	float rotation;
	int rankIndex;
	float tiltAngle;
	int[] upgradeLevels;
	int extraLives;
	boolean isCleared;
	float groundY;
	float zoom;
	float shakeX;
	int animFrame;
	float shakeY;
	int alarmTimer;
	float bgScrollX;
	float bgScrollY;
	int bombCount;
	float cloudScroll;
	int chainCount;
	float distance;
	float cursorY;
	int dashTimer;
	float energy;
	float energyMax;
	int effectTimer;
	float fuel;
	int frameCount;
	float gravity;
	int invincibleTimer;
	int buildingCount;
	int jumpTimer;
	int kickTimer;
	/**
	 * Index of the next ladderTable entry to match; resetStage sets it to 0, each ladder wave
	 * raises it by one, and at 7 (the row length) no further wave matches. Normal waves also use
	 * it for their background row.
	 */
	int lifeCount;
	int levelTimer;
	int menuIndex;
	int missionIndex;
	float needleAngle;
	int obstacleTimer;
	int phase;
	float pitch;
	int queueLength;
	float quakeDecay;
	int resultTimer;
	int retryCount;
	float speed;
	int titleTimer;
	int touchCount;
	int unlockedCount;
	boolean isTouching;
	float velocity;
	int volume;
	int waitTimer;
	/**
	 * Wave number: resetStage sets 0 and its setupNextWave call raises it to 1; each later wave
	 * adds one while eventMode is 0. Most difficulty rules key on it.
	 */
	int enemyCount;
	int warningTimer;
	int exitTimer;
	/**
	 * Row of itemTable for the current wave, chosen in setupNextWave; patterns 11 and 18 place the
	 * far platform absolutely and change which platform bounds the target row.
	 */
	int attackPattern;
	int expPoints;
	int spawnDelay;
	int replayCount;
	int zoneIndex;
	/**
	 * Smallest aim distance from the cannon: aiming clamps progressValue to at least this, and
	 * both fireRate and the barrel-angle look-back divide by 480 minus it.
	 */
	int slotIndex = 50;
	/**
	 * Extra trajectory points stored past the aim point; the aim loop and the ghost-trail copy
	 * index up to progressValue plus this, so the sum must stay below the 480 entries of the curve
	 * arrays.
	 */
	int stageHeight = 0;
	GameScreen gameView = null;
	int starCount = 8;
	int speedLevel = 2;
	int[] scoreDigits = new int[10];
	int[] rankScores = new int[10];
	int[] rankStages = new int[10];
	/**
	 * Percent heights for the textured ground strip on the last try: update steps barOffsetPercent
	 * through them one per frame after frame 31, overshooting to 140, which plays sound 6, before
	 * settling at 100.
	 */
	int[] heightTable = { 0, 20, 40, 60, 80, 100, 120, 140, 40, 110, 80, 105, 94, 100 };
	float[][] effectSprites = new float[2][6];
	/**
	 * Per-frame x shake fed into ballSpeed while the curtain starts moving after a result or a
	 * demo tap; it swings left to -45, jumps to 45 and eases back to 1, which it then holds.
	 */
	int[] comboBonus = { -1, -3, -6, -10, -15, -21, -28, -36, -45, 45, 36, 28, 21, 15, 10, 6, 3, 1, 1 };
	int fadeAlpha = 255;
	/**
	 * Current rainbow colour, stepped by update every frame; draw uses it for a five-stripe
	 * platform, a multiplier of 5, pickup values and a type-5 combo badge.
	 */
	int cycleR = 255;
	int cycleG = 0;
	int cycleB = 0;
	int cycleStep = 24;
	int titleAlpha = 255;
	int iconWidth = 96;
	int iconHeight = 96;
	int iconOffset = 0;
	int iconGap = 16;
	/**
	 * Leftmost x of the target row; initEnemyWave adds a random amount below spawnRange to it.
	 */
	int spawnMinX = 80;
	int spawnStep = 8;

	/**
	 * Trajectory of the current aim, filled in the aim phase: index 0 is the aim point and the
	 * index grows back toward the cannon, with x here and y in bottomTicks; flight reads y from
	 * bottomTicks.
	 */
	float[] xCoords = new float[480];
	float[] bottomTicks = new float[480];
	/**
	 * Copy of the first try's trajectory, taken at launch while gameOver is false; after a fall
	 * draw shows it as a grey ghost trail.
	 */
	float[] savedXCoords = new float[480];
	float[] savedYCoords = new float[480];
	/**
	 * Percent x and y scales for the first five flight frames, a stretch that settles at 100.
	 */
	float[][] launchScales = {
		{ 80.0F, 110.0F }, { 90.0F, 105.0F }, { 100.0F, 100.0F }, { 103.0F, 98.0F }, { 100.0F, 100.0F } };
	/**
	 * Percent x and y scales applied to the cannon barrel while the hero drops in, one row per
	 * frame from frame 10; the 100/100 rows separate the squash pulses.
	 */
	float[][] cloudPositions = {
		{ 80.0F, 120.0F }, { 200.0F, 71.0F }, { 210.0F, 62.0F }, { 100.0F, 100.0F },
		{ 60.0F, 125.0F }, { 56.0F, 127.0F }, { 100.0F, 100.0F }, { 136.0F, 83.0F },
		{ 144.0F, 76.0F }, { 100.0F, 100.0F }, { 83.0F, 110.0F }, { 78.0F, 112.0F },
		{ 100.0F, 100.0F } };
	/**
	 * Two platforms, 0 near and 1 far: [0] left x, [1] width, [2] height of the top above the
	 * screen bottom with bottomMargin included, [3] a random offset.
	 */
	float[][] playerBounds = new float[2][4];
	float horizonY = 524.0F;

	/**
	 * One row per attackPattern. Columns 0-5 and 6-11 are min/max pairs for platforms 0 and 1: x
	 * (a gap after platform 0 for platform 1), width and height. Column 12 is the wind chance in
	 * percent, 13-14 the wind strength range and 15 a bit mask of allowed wind directions, bits 1,
	 * 2, 4 and 8 for directions 0 to 3.
	 */
	float[][] itemTable = {
		{ 230, 300, 80, 80, 70, 120, 0, 0, 25, 35, 20, 40, 0, 1, 1, 1 },
		{ 200, 300, 60, 70, 70, 120, 10, 30, 25, 35, 25, 45, 0, 1, 1, 1 },
		{ 230, 320, 70, 80, 70, 120, 0, 0, 25, 35, 20, 40, 100, 3, 3, 3 },
		{ 200, 330, 60, 80, 70, 120, 20, 45, 25, 35, 25, 45, 0, 1, 1, 1 },
		{ 230, 340, 70, 80, 70, 120, 0, 5, 25, 35, 25, 45, 90, 1, 3, 12 },
		{ 200, 300, 55, 60, 140, 170, 5, 30, 20, 35, 20, 35, 20, 1, 3, 6 },
		{ 200, 260, 60, 80, 50, 150, 10, 50, 20, 35, 20, 60, 70, 4, 6, 15 },
		{ 180, 280, 50, 80, 50, 200, 0, 150, 20, 35, 15, 150, 30, 1, 9, 15 },
		{ 200, 320, 20, 40, 50, 200, 20, 150, 10, 20, 15, 150, 20, 1, 15, 15 },
		{ 200, 320, 0, 0, 0, 0, 20, 150, 1, 2, 65, 300, 20, 1, 15, 15 },
		{ 200, 250, 50, 80, 160, 200, 80, 100, 20, 26, -100, -90, 30, 1, 9, 15 },
		{ 350, 400, 50, 70, 70, 100, 160, 160, 5, 6, 210, 220, 90, 1, 3, 15 },
		{ 240, 400, 0, 0, 0, 0, 0, 0, 25, 25, 120, 180, 0, 1, 3, 15 },
		{ 310, 350, 0, 0, 0, 0, 200, 240, 60, 70, 80, 120, 100, 10, 10, 3 },
		{ 310, 350, 0, 0, 0, 0, 200, 240, 8, 8, 90, 120, 100, 3, 4, 15 },
		{ 380, 400, 0, 0, 0, 0, 0, 0, 55, 65, 90, 130, 100, 0, 0, 7 },
		{ 250, 260, 0, 0, 0, 0, 200, 240, 50, 60, 90, 130, 100, 10, 10, 7 },
		{ 300, 300, 80, 80, 110, 110, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1 },
		{ 350, 400, 20, 40, 70, 100, 160, 160, 1, 2, 210, 220, 90, 1, 15, 15 },
		{ 180, 280, 50, 80, 50, 200, 0, 150, 8, 9, 15, 150, 30, 1, 9, 15 },
		{ 180, 280, 50, 80, 50, 200, 0, 150, 8, 9, 15, 150, 30, 1, 9, 15 } };

	/**
	 * Up to 45 wind streaks: [0] frames left, [1] x, [2] y, [3] width, [4] height, [5] full
	 * lifetime, [6] extra speed; update moves and respawns them and draw fades their ends.
	 */
	float[][] debris = new float[45][7];
	/**
	 * Frames over which a streak fades in and out; it also scales how far off screen streaks may
	 * drift before they respawn.
	 */
	int gaugeMax = 20;
	/**
	 * effectSprites2 indices of the targets hit in this flight, in hit order; the landed phase
	 * uses them to pull each target to the hero and to remove it at its payout.
	 */
	int[] enemyKinds = new int[9];
	int[] enemyAlpha = new int[9];
	// Per enemy: [0] active, [1] x, [2] y, [3] radius, [4] angle, [5] swing, [6] kind
	float[][] effectSprites2 = new float[9][10];
	/**
	 * Per hit slot, eight fragments: [0] life, [1]-[2] start, [3]-[4] a point 60 px out at 45°
	 * steps, [5] an angle.
	 */
	float[][][] enemyFrames = new float[9][8][6];
	/**
	 * Per hit slot, eight pieces with start and end points on rings of 80 and 100 px, [5] an angle
	 * and [6]-[8] an RGB colour from colorTable.
	 */
	float[][][] enemyFrameAlpha = new float[9][8][9];
	/**
	 * RGB choices for hit pieces and pickup bursts, taken by a random row.
	 */
	int[][] colorTable = {
		{ 255, 216, 216 }, { 216, 255, 216 }, { 216, 216, 255 }, { 255, 255, 216 }, { 255, 216, 255 },
		{ 216, 255, 255 }, { 255, 216, 999 }, { 216, 255, 999 }, { 255, 999, 216 }, { 216, 999, 255 },
		{ 999, 255, 216 }, { 999, 216, 255 } };
	/**
	 * Per pickup payout, two mirrored particles: [0] frames left (26 at start), [1]-[2] position,
	 * [3]-[4] target, [5] spin; draw moves and ages them.
	 */
	float[][][] bulletFrames = new float[9][2][6];
	/**
	 * Vertical scale per frame for the combo badge pop; draw steps spinIndex through it and holds
	 * the final 1.0.
	 */
	float[] spinAngle = { 1.0F, 0.9F, 0.8F, 0.7F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.1F, 1.2F, 1.15F, 1.1F, 1.05F, 1.0F };
	// Per hill: [0] x, [1] y, [2] phase
	float[][] groundPoints = new float[7][3];
	// Per building: [0] shade, [1] x, [2] y, [3] scale in percent
	float[][] buildings = new float[6][4];
	int[][] colorTable2 = {
		{ 128, 0, 255 }, { 255, 255, 255 }, { 255, 255, 255 }, { 255, 255, 0 }, { 0, 255, 255 }, { 219, 128, 255 },
		{ 0, 255, 0 }, { 255, 0, 0 }, { 0, 0, 255 }, { 255, 0, 255 }, { 192, 255, 0 } };
	float[] scorePosition = new float[2];
	/**
	 * y of the two platform gears, set 60 px above the screen bottom for every wave.
	 */
	float[] enemyY = new float[2];
	/**
	 * One pickup burst: [0] active flag, [1]-[2] position, [3]-[5] RGB.
	 */
	float[] bossPhase = new float[6];
	/**
	 * [0] flips between 0 and 1 on each hit and each tally step, so sounds 10 and 11 alternate.
	 */
	int[] lastHits = new int[2];
	/**
	 * Fraction of the way from a hit target's start to the hero at each step; after five steps the
	 * target stays 0.9 of the way along and so follows the hero.
	 */
	float[] curveTable = { 0.1F, 0.2F, 0.35F, 0.6F, 0.9F };
	int stageCursor = 0;
	int stagesPerCycle = 6;
	/**
	 * Wave numbers of the ladder waves in game mode 0, one row per bossPhase2; lifeCount walks
	 * along the row.
	 */
	int[][] ladderTable = { { 6, 12, 18, 23, 28, 29, 30 }, { 8, 16, 23, 28, 33, 37, 40 } };
	/**
	 * Badge and combo colours for characterType 1 to 4, read at characterType - 1; type 5 uses the
	 * rainbow instead.
	 */
	int[][] bannerColors = { { 0, 128, 255 }, { 0, 192, 0 }, { 255, 128, 0 }, { 255, 0, 212 } };
	int selectedColor = 0;
	/**
	 * Ten trail rings: [0] alpha, [1]-[2] position, [3] age, [4] angle; update spawns and fades
	 * them and draw shrinks them with age.
	 */
	float[][] bulletPool = new float[10][5];
	boolean isBossStage = false;
	/**
	 * While above zero, initBuildings places no buildings.
	 */
	int quietStages = 1;
	boolean isReplay = false;
	/**
	 * Row killCount - 1 lists a launch angle in degrees for each pickup particle pair; ringBuffer
	 * shuffles which entry each payout takes. Row 0 has one angle, row 8 nine.
	 */
	int[][] formations = {
		{ 40, 0, 0, 0, 0, 0, 0, 0, 0 }, { 20, 53, 0, 0, 0, 0, 0, 0, 0 }, { 37, 15, 59, 0, 0, 0, 0, 0, 0 },
		{ 26, 60, 9, 43, 0, 0, 0, 0, 0 }, { 40, 13, 53, 0, 26, 0, 0, 0, 0 }, { 33, 62, 5, 48, 19, -9, 0, 0 },
		{ 40, 13, 53, 0, 26, -13, 66, 0, 0 }, { 26, 53, 0, 40, 13, -13, 66, 79, 0 },
		{ 40, 13, 53, 0, 26, -13, 66, -26, 79 } };
	float formationTimer = 0.0F;

	/**
	 * Lays seven ground points left to right from GameContext.startX, each 100 + randomInt(100)
	 * past the last, at height 270 - randomInt(20); draw joins neighbours into filled, textured
	 * segments and the flight phase tests the hero against them.
	 */
	void initHills() {
		groundPoints[0][0] = GameContext.startX;
		groundPoints[0][1] = 270 - utility.randomInt(20);
		groundPoints[0][2] = 0.0F;
		for (int n = 1; n < MathUtil.count(groundPoints); n++) {
			int prev = n - 1;
			groundPoints[n][0] = groundPoints[prev][0] + 100.0F + utility.randomInt(100);
			groundPoints[n][1] = 270 - utility.randomInt(20);
			// Carries a texture phase so the strip runs on across points: the previous phase plus
			// this span, modulo 20. Spans of 150 then 130 give phases 0, 10 and 0, and draw
			// doubles the phase as its texture x offset.
			groundPoints[n][2] = (int) (groundPoints[n][0] - groundPoints[prev][0] + groundPoints[prev][2]) % 20;
		}
	}

	/**
	 * Rolls the number of skyline buildings for the wave and places them left to right, each with
	 * its own alpha and scale; draw tints them by difficulty2.
	 */
	void initBuildings() {
		buildingCount = Rnd.below(5) + 2;
		if (Rnd.below(12) == 0) {
			buildingCount = 1;
		}
		if (Rnd.below(17) == 0) {
			buildingCount = 0;
		}
		if (quietStages > 0) {
			buildingCount = 0;
		}
		// Row 0 is filled even when buildingCount is 0; draw only reads rows below buildingCount.
		// [0] serves draw as the alpha, [3] is the scale in percent, and a 0 from Rnd.below(50)
		// makes it 200.
		buildings[0][0] = Rnd.below(56) + 200;
		buildings[0][3] = Rnd.below(101) + 50;
		if (Rnd.below(50) == 0) {
			buildings[0][3] = 200.0F;
		}
		buildings[0][1] = Rnd.below(200) - 50;
		// Bigger buildings sit higher so their bases line up: scale 50 gives y = screenHeight -
		// 100 and scale 150 gives screenHeight - 200.
		buildings[0][2] = GameContext.screenHeight - 100.0F - (buildings[0][3] - 50.0F);
		for (int n = 1; n < buildingCount; n++) {
			buildings[n][0] = Rnd.below(56) + 200;
			buildings[n][3] = Rnd.below(101) + 50;
			int prev = n - 1;
			// Place each building right of the previous one, spaced by its scaled half width
			buildings[n][1] = buildings[prev][1] + spriteTable[0][37][2] / 2 * (buildings[prev][3] / 100.0F) + utility.randomInt(200);
			buildings[n][2] = GameContext.screenHeight - 100.0F - (buildings[n][3] - 50.0F);
		}
	}

	/**
	 * Clears every target, fragment and alpha, picks how many targets the wave has, then places
	 * live targets in a row at a random gap, each at a random height in the top third with its own
	 * swing. Reads playerBounds and attackPattern, so setupNextWave calls it after the platforms
	 * are placed.
	 */
	void initEnemyWave() {
		pickupsPaid = 0;
		waveMisses = 0;
		for (int n = 0; n < MathUtil.count(effectSprites2); n++) {
			effectSprites2[n][9] = 0.0F;
			effectSprites2[n][0] = 0.0F;
			bossPhase[0] = 0.0F;
			for (int part = 0; part < MathUtil.count(enemyFrames[0]); part++) {
				enemyFrameAlpha[n][part][0] = 0.0F;
				enemyFrames[n][part][0] = 0.0F;
			}
			for (int k = 0; k < MathUtil.count(effectSprites2); k++) {
				enemyAlpha[k] = 255;
			}
		}
		// Horizontal gap between neighbouring targets, 25 + Rnd.below(21).
		int spacing = Rnd.below(21) + 25;
		utility.randomFloat((320.0F - playerBounds[1][2]) / 2.0F);

		// These rules are applied in order, and the last match wins. In game mode 0, stages 1 to 6
		// get no enemies, and multiples of 6 up to 30 get none either. Stages 7 to 11 get
		// enemyCount - 6, so 1 to 5 enemies. Stages 28 to 30 get the full table, which overrides
		// the zero for stage 30. Every other mode always gets the full table.
		bulletCount = utility.randomInt(MathUtil.count(effectSprites2) - 3) + 3;
		if (GameScreen.stageIndex == 0 && enemyCount <= stagesPerCycle) {
			bulletCount = 0;
		}
		if (GameScreen.stageIndex == 0 && enemyCount % stagesPerCycle == 0 && enemyCount <= stagesPerCycle * 5) {
			bulletCount = 0;
		}
		if (enemyCount >= stagesPerCycle + 1 && enemyCount <= stagesPerCycle + 5) {
			bulletCount = enemyCount - stagesPerCycle;
		}
		if (GameScreen.stageIndex == 0) {
			if (enemyCount >= 28 && enemyCount <= 30) {
				bulletCount = MathUtil.count(effectSprites2);
			}
		} else {
			bulletCount = MathUtil.count(effectSprites2);
		}

		// Enemy 0 is set active when the wave has enemies. The loop below only fills slots 1 to
		// bulletCount - 1.
		if (bulletCount > 0)
			effectSprites2[0][0] = 1.0F;
		// Space left for the row's starting x. Example: width 480, 5 enemies and spacing 30 give
		// 240 - 80 - 150 = 10. The clamp keeps the bound passed to utility.randomInt at 1 or more.
		spawnRange = (int) (GameContext.screenWidth / 2.0F - spawnMinX - bulletCount * spacing);
		if (spawnRange < 1) {
			spawnRange = 1;
		}
		effectSprites2[0][1] = spawnMinX + utility.randomInt(spawnRange);
		effectSprites2[0][2] = utility.randomFloat(GameContext.screenHeight / 3.0F) + 30;
		effectSprites2[0][3] = 30.0F;
		effectSprites2[0][4] = 3.14F;
		// Swing size (randomInt(51) + 30) × 0.03: a roll of 20 gives 1.5, the most y that one
		// frame's cosine step in update can add.
		effectSprites2[0][5] = (utility.randomInt(51) + 30) * 0.03F;
		effectSprites2[0][6] = utility.randomInt(6);
		for (int n = 1; n < bulletCount; n++) {
			// Stop once the row would pass the right edge of the play area
			if (attackPattern != 11 && attackPattern != 18) {
				// Stage types 11 and 18 measure against the first bounds row of playerBounds; all
				// others use the second. After a break, bulletCount is not reduced, so the swing
				// loop below also visits the unfilled slots.
				if (playerBounds[1][0] + playerBounds[1][1] < effectSprites2[0][1] + n * spacing) {
					break;
				}
			} else {
				if (playerBounds[0][0] + playerBounds[0][1] < effectSprites2[0][1] + n * spacing) {
					break;
				}
			}
			effectSprites2[n][0] = 1.0F;
			effectSprites2[n][1] = effectSprites2[0][1] + n * spacing;
			effectSprites2[n][2] = utility.randomFloat(GameContext.screenHeight / 3.0F) + 30;
			effectSprites2[n][3] = effectSprites2[0][3];
			effectSprites2[n][4] = effectSprites2[0][4];
			effectSprites2[n][5] = (utility.randomInt(51) + 30) * 0.03F;
			// Starting swing phase; update adds 0.05 per frame, so one full bob takes about 126
			// frames.
			effectSprites2[n][6] = utility.randomInt(6);
		}
		// Keep each enemy's swing from starting above the top edge
		for (int n = 0; n < bulletCount; n++) {
			if (effectSprites2[n][2] - effectSprites2[n][5] * MathUtil.wave(0.0F) < 0.0F) {
				effectSprites2[n][2] += effectSprites2[n][5] * MathUtil.wave(0.0F);
			}
		}
	}

    float barOffsetPercent;
    int bossWave;
    float countdownValue;
    int cutsceneIndex;
    float windDriftX;
    float windDriftY;
    int flashTimer;
    int guardState;
    int windDirection;
    float progressValue;
    int hitFlashTimer;
    float dropY;
    float ballSpeed;
    int alphaLevel;
    boolean highlightSelected;
    boolean gameOver;
    int dropTimer;
    int lastPattern2;
    int phaseIndex;
    float fadeFactor;
    float linesSpaceX;
    float linesSpaceY;
    float playerX;
    float angle;
    float scaleX;
    float degree;
    float scaleY;
    int stepCount;
    int frameIndex;
    int livesLeft;
    int selPattern;
    int lineCount;
    int difficulty2;
    float rateValue;
    int hudAlpha;
    int overlayAlpha;
    float horizontalSpeed;
    int hitFrames;
    boolean onPlatform;
    float angle2;
    int lastPattern;
    int bottomMargin = 50;
    int startLives = 2;
    int[] itemIds = new int[10];
    int tickCount;
    float[] values;
    float[] offsets;
    int[][] gridTable;
    int bossPhase2;
    int maxHits;
    int eventMode;
    boolean bossSpawned;

    /**
     * Builds the next wave: bumps the wave number, decides whether it is a ladder wave, picks
     * attackPattern, the score tier and background, lays out both platforms from itemTable, rolls
     * wind, the far platform's stripe count and platform motion, then resets effects and lays out
     * targets, hills and buildings. resetStage calls it, and update calls it mid-curtain between
     * waves; it ends by resuming gameView.
     */
    void setupNextWave() {
        // difficulty2 holds the stage index only here. It is reset below and then reused as the
        // score tier.
        difficulty2 = GameScreen.stageIndex;

        // linesSpaceX narrows the room for platforms: the clamp below keeps x + width +
        // linesSpaceX at 470 or less.
        linesSpaceX = 0;
        linesSpaceY = 240 - bottomMargin;

        // In game mode 0 linesSpaceX may grow only from wave 5, on a coin flip; other modes add
        // randomInt(36) every wave.
        if (difficulty2 == 0) {
            if (enemyCount >= 5 && utility.randomInt(2) == 0) {
                linesSpaceX += utility.randomInt(36);
            }

            if ((enemyCount >= 10 && enemyCount < 15 && linesSpaceX == 0)
                    || enemyCount >= 15) {
                if (utility.randomInt(2) == 0) {
                    linesSpaceY += 50 - utility.randomInt(141);
                }
            }
        } else {
            linesSpaceX += utility.randomInt(36);
            linesSpaceY += 50 - utility.randomInt(121);
        }

        // Any eventMode other than 0 replays the same wave number.
        if (eventMode == 0) {
            enemyCount++;
        }

        isPaused = false;

        // 特別ウェーブかどうかを判定する
        if (GameScreen.stageIndex == 0 && lifeCount < ladderTable[0].length) {

            // Example with bossPhase2 0: at wave 6 lifeCount 0 matches, becomes 1 and gives
            // pattern 12; waves 12, 18, 23, 28, 29 and 30 then give patterns 13, 12, 13, 15, 14
            // and 16.
            if (enemyCount == ladderTable[bossPhase2][lifeCount]) {

                isPaused = true;

                lifeCount++;

                attackPattern = 12;

                if (lifeCount == 2 || lifeCount == 4) attackPattern = 13;
                if (lifeCount == 5) attackPattern = 15;
                if (lifeCount == 6) attackPattern = 14;
                if (lifeCount == 7) attackPattern = 16;

            }
        }

        // 特別ウェーブでなければ通常のパターンを選ぶ
        if (!isPaused) {
            // Normal waves: mode 0 past maxHits × 5 (wave 31 with maxHits 6) stays on pattern 9;
            // mode 1 is mostly 8, sometimes 18 from wave 3, and 9 at wave 100 and at random after;
            // mode 2 is always 9. Otherwise the wave number walks patterns 0 to 7, with a random
            // 10 or 11 that never comes twice in a row.
            if (GameScreen.stageIndex == 0 && enemyCount >= maxHits*5+1) {
                attackPattern = 9;
            } else if (GameScreen.stageIndex == 1) {
                attackPattern = 8;
                if (enemyCount >= 3 && utility.randomInt(12) == 0) attackPattern = 18;
                if (enemyCount == 100) attackPattern = 9;
                if (enemyCount > 100 && utility.randomInt(10) == 0) attackPattern = 9;
            } else if (GameScreen.stageIndex == 2) {
                attackPattern = 9;
            } else if (enemyCount >= 9 && utility.randomInt(10) == 0 && lastPattern != 10) {
                attackPattern = 10;
            } else if (enemyCount >= 10 && utility.randomInt(10) == 0 && lastPattern != 11) {
                attackPattern = 11;
            } else if (enemyCount < 5) {
                attackPattern = 0;
            } else if (enemyCount < 7) {
                attackPattern = 1;
            } else if (enemyCount < 9) {
                attackPattern = 2;
            } else if (enemyCount < 12) {
                attackPattern = 3;
            } else if (enemyCount < 15) {
                attackPattern = 4;
            } else if (enemyCount < 17) {
                attackPattern = 5;
            } else if (enemyCount < 20) {
                attackPattern = 6;
            } else if (enemyCount == 27) {
                attackPattern = 19;
            } else {
                attackPattern = 7;
            }
        }

        // Applied after the ladder check, so wave 24 of mode 0 is always pattern 19.
        if (GameScreen.stageIndex == 0 && enemyCount == 24) {
            attackPattern = 19;
        }

        if (eventMode == 1) attackPattern = 17;

        // Remembered so that patterns 10 and 11 are not picked twice running.
        lastPattern = attackPattern;

        // From here difficulty2 is the score tier: 1 for patterns 8 and 18, 2 for pattern 9 or
        // mode 2, for ladder waves 1 up to wave maxHits × 5 and 2 beyond, and 0 otherwise. draw
        // colours several layers by it.
        difficulty2 = 0;

        if (attackPattern == 8 || attackPattern == 18) {
            selPattern = 0;
            difficulty2 = 1;
        } else if (attackPattern == 9 || GameScreen.stageIndex == 2) {
            selPattern = 1;
            difficulty2 = 2;
        } else {
            if (!isPaused) {
                // selPattern picks the colorTable2 row for the background tint; lifeCount + 3
                // reaches at most 10, the last row, and the first two waves take row 2, which draw
                // adds faintly.
                selPattern = lifeCount + 3;

                if (enemyCount <= 2) selPattern = 2;
            } else {
                if (enemyCount <= maxHits*5) {
                    selPattern = 0;
                    difficulty2 = 1;
                } else {
                    selPattern = 1;
                    difficulty2 = 2;
                }

                if (GameScreen.stageIndex == 0) {
                    if (enemyCount >= 28 && enemyCount <= 30) selPattern = 3;
                }

            }
        }

        // Tier × scoreRate goes to GameScreen.bestScore2; tier 0 gives 0.
        GameScreen.bestScore2 = (int)(difficulty2 * GameContext.scoreRate);

        // 標的配置
        for (int i = 0; i < 2; i++) {
            // Platform 0's x comes from columns 0-1; for platform 1 the value from columns 6-7 is
            // a gap added to platform 0's right edge.
            playerBounds[i][0] = itemTable[attackPattern][i * 6 + 0]
                    + utility.randomIntFromFloat(itemTable[attackPattern][i * 6 + 1]
                    - itemTable[attackPattern][i * 6 + 0] + 1);

            if (i == 1) playerBounds[i][0] += playerBounds[i - 1][0] + playerBounds[i - 1][1];

            playerBounds[i][1] = itemTable[attackPattern][i * 6 + 2]
                    + utility.randomIntFromFloat(itemTable[attackPattern][i * 6 + 3]
                    - itemTable[attackPattern][i * 6 + 2] + 1);

            // In mode 0 past wave 20 widths shrink: speedScale is 1 - (wave - 20) / 100 with a
            // floor of 0.5, so wave 30 keeps 90% and wave 70 or later keeps 50%. Pattern 11
            // shrinks only platform 0.
            if (GameScreen.stageIndex == 0 && (attackPattern != 11 || i == 0)) {
                speedScale = 1 - (enemyCount - 20) / 100f;

                if (speedScale < 0.5f) speedScale = 0.5f;

                if (enemyCount > 20) playerBounds[i][1] *= speedScale;
            }

            // Pulls the platform left so its right edge plus linesSpaceX stays at 470. Example: x
            // 300, width 200 and linesSpaceX 0 reach 500, so x becomes 270.
            if (playerBounds[i][0] + playerBounds[i][1] + linesSpaceX > 470) {
                playerBounds[i][0] -= playerBounds[i][0] + playerBounds[i][1]
                        + linesSpaceX - 470;
            }

            // Heights include bottomMargin; platform 1's roll is added on top of platform 0's
            // height, so it always starts higher.
            playerBounds[i][2] = itemTable[attackPattern][i * 6 + 4]
                    + utility.randomIntFromFloat(itemTable[attackPattern][i * 6 + 5]
                    - itemTable[attackPattern][i * 6 + 4]+1)+bottomMargin;

            if (i == 1) {
                playerBounds[i][2] += playerBounds[i - 1][2]-bottomMargin;

                if (GameScreen.stageIndex == 0 && enemyCount >= 20 && attackPattern != 10) {

                    // 間隔が狭いときは高さを詰める
                    if ((playerBounds[1][0]-(playerBounds[0][0] + playerBounds[0][1])) < 100) {
                        // A gap under 100 px lowers the far platform by half the gap: a 60 px gap
                        // lowers it 30 px.
                        playerBounds[i][2] -= (playerBounds[1][0] - (playerBounds[0][0] + playerBounds[0][1])) / 2;
                    }

                }
            }

            // No top higher than bottomMargin + 230, which is 280 px above the bottom with the
            // default margin.
            if (playerBounds[i][2] > bottomMargin+230) {
                playerBounds[i][2] -= playerBounds[i][2] - (bottomMargin+230);
            }

            playerBounds[i][3] = utility.randomIntFromFloat(
                    Math.abs(spriteTable[0][38][2] / 2 - playerBounds[i][1])+1);

            enemyY[i] = GameContext.screenHeight-60;
        }

        // These patterns re-roll platform 1 from columns 6-11 as an absolute x, width and height,
        // independent of platform 0.
        if (attackPattern == 11 || attackPattern == 18) {
            playerBounds[1][0] = itemTable[attackPattern][6] + utility.randomIntFromFloat(
                    itemTable[attackPattern][7] - itemTable[attackPattern][6] + 1);

            playerBounds[1][1] = itemTable[attackPattern][8] + utility.randomIntFromFloat(
                    itemTable[attackPattern][9] - itemTable[attackPattern][8] + 1);

            playerBounds[1][2] = itemTable[attackPattern][10] + utility.randomIntFromFloat(
                    itemTable[attackPattern][11] - itemTable[attackPattern][10] + 1) + bottomMargin;
        }

        // The first two waves of mode 0 set the far platform's height to 0.
        if (GameScreen.stageIndex == 0 && enemyCount < 3) playerBounds[1][2] = 0;

        // Reduces to difficulty2 != 0 or wave 100 and up; both widths are rolled again from the
        // table, replacing the shrunk ones.
        if (difficulty2 != 0 || difficulty2 == 0 && enemyCount >= 100) {
            for (int i = 0; i < 2; i++) {
                playerBounds[i][1] = itemTable[attackPattern][i * 6 + 2]
                        + utility.randomIntFromFloat(itemTable[attackPattern][i * 6 + 3]
                        - itemTable[attackPattern][i * 6 + 2] + 1);
            }
        }

        countdownValue = 0;

        // pickCount is scratch; here it holds the wind chance in percent. Pattern 9 adds 2 per
        // wave past 40 in mode 0 and 2 per wave in mode 2, capped at 50, and is forced to 100 on
        // wave 40 or the bossWave. Example: mode 2 wave 10 gives 20 + 20 = 40.
        pickCount = (int) itemTable[attackPattern][12];
        if (attackPattern ==  9) {

            if (GameScreen.stageIndex == 0 && enemyCount > 40) pickCount = pickCount + 2 * (enemyCount - 40);
            if (GameScreen.stageIndex == 2) pickCount = pickCount + enemyCount * 2;
            if (pickCount > 50) pickCount = 50;

            if (GameScreen.stageIndex == 0 && (enemyCount == 40 || enemyCount == bossWave)) {
                pickCount = 100;
            }
        }

        // Wind also comes without a roll on fixed waves or after a run of calm ones; hitFlashTimer
        // counts calm waves, so mode 0 waves 20-27 force wind after two calm waves, mode 1 after
        // five, and mode 2 on wave 7 or after five.
        if (pickCount > utility.randomInt(101) ||
                difficulty2 == 0 && enemyCount == 20

                || GameScreen.stageIndex == 0 && enemyCount >= 20//
                && enemyCount <= 27 && hitFlashTimer == 2

                || GameScreen.stageIndex == 1 && hitFlashTimer == 5//
                ||GameScreen.stageIndex == 2 && (enemyCount == 7 || hitFlashTimer == 5)) {

            // Strength from columns 13-14; wave 40 and a bossWave past 30 override it.
            countdownValue = itemTable[attackPattern][13] + utility.randomIntFromFloat(
                    itemTable[attackPattern][14] - itemTable[attackPattern][13] + 1);

            if(GameScreen.stageIndex == 0 && enemyCount == 40) countdownValue = 10+utility.randomInt(4);

            if(GameScreen.stageIndex == 0 && enemyCount > 30 && enemyCount == bossWave) countdownValue = 13+utility.randomInt(3);

            // 使えるタイプをビットフラグから読み出す
            pickCount = (int) itemTable[attackPattern][15];

            bitOne = 0;
            bitTwo = 0;
            bitFour = 0;
            bitEight = 0;

            // Column 15 is split into flags from the highest bit down: 12 sets bitEight and
            // bitFour, allowing directions 3 and 2; 6 allows 2 and 1.
            if (pickCount >= 8) {
                bitEight = 1;

                pickCount -= 8;
            }

            if (pickCount >= 4) {
                bitFour = 1;

                pickCount -= 4;
            }

            if (pickCount >= 2) {
                bitTwo = 1;

                pickCount -= 2;
            }

            if (pickCount >= 1) {
                bitOne = 1;

                pickCount -= 1;
            }

            // フラグの立っているタイプが出るまで抽選する
            do {
                // Re-rolls until an allowed direction comes up, so column 15 needs a bit set; on a
                // bossWave past 30 only directions 0 to 2 are drawn, so one of bits 1, 2 or 4 must
                // be set for that row.
                windDirection = utility.randomInt(4);

                if(GameScreen.stageIndex == 0 && enemyCount > 30 && enemyCount == bossWave) windDirection = utility.randomInt(3);
            } while ((windDirection == 0 && bitOne != 1) || (windDirection == 1 && bitTwo != 1)//
                    || (windDirection == 2 && bitFour != 1) || (windDirection == 3 && bitEight != 1));
        }

        // On ladder waves steps 1 and 6 get no wind and step 4 always blows in direction 2; wave
        // 27 always gets strength 6 + randomInt(3) in direction randomInt(3).
        if (GameScreen.stageIndex == 0) {

            if (isPaused) {
                if (lifeCount == 1 || lifeCount == 6) countdownValue = 0;

                if (lifeCount == 4) windDirection = 2;
            }

            if (enemyCount == 27) {
                countdownValue = 6+utility.randomInt(3);
                windDirection = utility.randomInt(3);
            }
        }

        // Early waves of modes 1 and 2 stay calm.
        if (GameScreen.stageIndex == 1 && enemyCount == 5 || GameScreen.stageIndex == 2 && enemyCount <= 6) countdownValue = 0;

        // Direction 3 is capped at strength 4.
        if (windDirection == 3 && countdownValue > 4) countdownValue = 4;

        // Counts consecutive calm waves for the forced-wind checks above; any wind resets it.
        if (countdownValue == 0) {
            hitFlashTimer++;
        } else {
            hitFlashTimer = 0;
        }

        // hitFrames is the far platform's multiplier and stripe count. With maxHits 6, waves 1-5
        // give 2, wave 6 gives 3, waves 7-11 roll 3 or 2, wave 12 gives 4, waves 13-17 roll 4, 3
        // or 2, and multiples of 6 from 18 give 5.
        if (GameScreen.stageIndex == 0 && enemyCount <= maxHits*5) {
            if (enemyCount < maxHits) {
                hitFrames = 2;
            } else if (enemyCount == maxHits) {
                hitFrames = 3;
            } else if (enemyCount < maxHits * 2) {
                // The chance of 3 rises with the wave: 26% at wave 7 and 34% at wave 11.
                pickCount = 34 + 2 * (enemyCount - 11);
                if (utility.randomInt(100) < pickCount) {
                    hitFrames = 3;
                } else {
                    hitFrames = 2;
                }
            } else if (enemyCount == maxHits*2) {
                hitFrames = 4;
            } else if (enemyCount < maxHits*3) {
                // The chance of 4 is 6% at wave 13, rising to 14% at wave 17.
                pickCount = 22 + 2 * (enemyCount - 21);
                if (utility.randomInt(100) < pickCount) {
                    hitFrames = 4;
                } else {
                    if (utility.randomInt(100) < 80) {
                        hitFrames = 3;
                    } else {
                        hitFrames = 2;
                    }
                }
            } else if (enemyCount % maxHits == 0) {
                hitFrames = 5;
            } else {
                // 10 + 2 × (wave - 31) is 0 at wave 26 and negative before, so waves 19-25 that
                // are not multiples of 6 never roll 5; wave 28 gives 4%, and the cap of 25 is
                // reached only past wave 38.
                pickCount = 10 + 2 * (enemyCount - 31);
                if (pickCount > 25) pickCount = 25;
                if (utility.randomInt(100) < pickCount) {
                    hitFrames = 5;
                } else {
                    if (utility.randomInt(100) < 70) {
                        hitFrames = 4;
                    } else {
                        hitFrames = 3;
                    }
                }
            }
        } else if (GameScreen.stageIndex == 1 && enemyCount <= 100) {
            // Each roll is reached only when the one before fails, so 5 comes first at 25%, then
            // 4, 3 and 2; every tenth wave is forced to 5.
            if (utility.randomInt(100) < 25) {
                hitFrames = 5;
            } else if (utility.randomInt(100) < 70) {
                hitFrames = 4;
            } else if (utility.randomInt(100) < 80) {
                hitFrames = 3;
            } else {
                hitFrames = 2;
            }

            if (enemyCount % 10 == 0) hitFrames = 5;
        } else {
            hitFrames = 5;
        }

        // horizontalSpeed moves both platforms each frame in update, which reverses it every 106
        // frames; 0 keeps them still.
        windDriftX = 0;
        horizontalSpeed = 0;

        if (GameScreen.stageIndex == 0) {
            // Ladder step 3 drifts slowly left, pattern 15 runs right at 1.8 and step 7 runs left
            // at 4.5 px per frame.
            if (isPaused) {
                if (lifeCount == 3) {
                    horizontalSpeed = -(utility.randomInt(2) + 3) / 10f;
                }

                if (attackPattern == 15) horizontalSpeed = 1.8f;

                if (lifeCount == 7) horizontalSpeed = -4.5f;
            }
        }

        if (GameScreen.stageIndex == 1) {
            // Mode 1: at wave 5, or on a randomInt(7) of 0 after it, the platforms drift left at
            // 0.3 or 0.4; a third of those add 1.0 to 2.5, so they start moving right.
            if (utility.randomInt(7) == 0 && enemyCount >= 5 || enemyCount == 5) {
                horizontalSpeed = -(utility.randomInt(2) + 3) / 10f;
            }

            if (horizontalSpeed != 0 && utility.randomInt(3) == 0) {
                horizontalSpeed += (utility.randomInt(16) + 10) / 10f;
            }
        }

        if (GameScreen.stageIndex == 2) {
            if (enemyCount > 10 && utility.randomInt(13) == 0) {
                horizontalSpeed = -(utility.randomInt(2) + 3) / 10f;
            }

            if (enemyCount > 5 && utility.randomInt(13) == 0 || enemyCount == 5) {
                // k from 1 to 4 sets the speed to -0.6k and multiplies the far platform's width by
                // 5k; k 2 gives -1.2 px per frame and ten times the width.
                pickCount = utility.randomInt(4) + 1;
                horizontalSpeed = (float) (-pickCount * 0.6);

                playerBounds[1][1] *= pickCount * 5;
            }
        }

        // Dark waves: draw paints a black backdrop, skips the mirrored background tile and
        // replaces the countdown digits with a pulsing sprite.
        bossSpawned = false;

        if (GameScreen.stageIndex == 0 && enemyCount > 30 && enemyCount == bossWave) bossSpawned = true;
        if (GameScreen.stageIndex == 2 && (enemyCount == 7 || countdownValue > 0 && utility.randomInt(7) == 0 && enemyCount > 7)) bossSpawned = true;

        cutsceneIndex = 0;
        barOffsetPercent = 0;

        // Clears the muzzle and landing puffs and the trail rings so nothing carries into the new
        // wave.
        for (int i = 0; i < arrayLength(effectSprites); i++) {
            effectSprites[i][0] = 0;
        }

        for (int i = 0; i < arrayLength(bulletPool); i++) {
            bulletPool[i][0] = 0;
        }

        alphaLevel = 0;
        phaseIndex = lastPattern2;
        itemIds[0] = 0;
        fadeFactor = 1f;

        // The target row reads the platform bounds computed above; hills and buildings do not
        // depend on them.
        initEnemyWave();
        initHills();
        initBuildings();

        flashTimer = 0;

        // Sound 7 announces moving platforms.
        if (horizontalSpeed != 0) SoundManager.play(7);

        gameView.onResume();
    }

    /**
     * Drops hit targets (state 2 and up) and their fragments, restores every target alpha and the
     * HUD and overlay alphas, and zeroes killCount. Called every frame of the cannon-entry phase
     * and when a tap skips a retry straight to aiming.
     */
    void clearTrails() {
        killCount = 0;

        for (int i = 0; i < arrayLength(effectSprites2); i++) {
            if (effectSprites2[i][0] >= 2) {
                effectSprites2[i][0] = 0;
                effectSprites2[i][9] = 0;
            }
        }

        for (int i = 0; i < arrayLength(effectSprites2); i++) {
            for (int j = 0; j < arrayLength(enemyFrames[0]); j++) {
                enemyFrames[i][j][0] = 0;
            }
        }

        for (int i = 0; i < arrayLength(effectSprites2); i++) {
            enemyAlpha[i] = 255;
        }

        overlayAlpha = 255;
        hudAlpha = 255;
        bossPhase[0] = 0;
    }

    /**
     * Puts the hero back at the cannon for a new wave: x 8, barrel at 1.3 rad, no drift, no aim,
     * normal scale, startLives tries and no ghost trail; dropTimer 255 is the ghost trail's
     * starting alpha.
     */
    void resetHero() {
        playerX = 8f;
        degree = randomRange(1.0f, 0.0f);
        GameScreen.blinkOn = true;

        windDriftX = 0;
        windDriftY = 0;
        ballSpeed = 0;
        angle = 1.3f;

        guardState = 0;
        progressValue = 0;
        dropY = 0;

        scaleX = 1.0f;
        scaleY = 1.0f;
        onPlatform = false;
        angle2 = 0;

        livesLeft = startLives;
        highlightSelected = false;
        gameOver = false;
        dropTimer = 255;

    }

    // 数字を1桁ずつ影付きで描画し、幅または位置を返す
    float drawNumber(
            int number, float x, float y, String arranged,
            float distance, int r2, int g2, int b2, int a2) {

        // Draws number twice, white glyph frames 0-9 at x and then colour glyph frames 12-21
        // shifted by distance right and down, each glyph half its atlas size times distance.
        // number should be zero or more, since a minus sign would count toward keta.
        int tmp = 0;
        String xx2 = "" + number;

        int keta = xx2.length();

        int rCol = 255;
        int gCol = 255;
        int bCol = 255;
        int aCol = 255;
        int tY = 0;

        int dX = 0;

        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                renderer.setDrawMode(1);
                rCol = 255;
                gCol = 255;
                bCol = 255;
                aCol = a2;
                tY = 0;
            }

            if (i == 1) {
                renderer.setDrawMode(0);
                rCol = r2;
                gCol = g2;
                bCol = b2;
                aCol = a2;
                tY = 12;
            }

            renderer.setColor(rCol, gCol, bCol, aCol);

            for (int j = 0; j < keta; j++) {
                if (j == 0) {
                    tmp = number;
                } else {
                    tmp /= 10;
                }

                // Digits are drawn ones first. Example with glyph width 40, distance 1 and 3
                // digits: "0" puts ones at x + 40, tens at x + 20, hundreds at x; "1" subtracts 60
                // so the number spans x - 60 to x; "2" subtracts 30 so it spans x - 30 to x + 30.
                if (textEquals(arranged, "0")) dX = (int)(((keta - j - 1) * GameScreen.spriteRects[6][0][2] / 2) * distance);
                if (textEquals(arranged, "1")) dX = (int)((keta - j - 1) * GameScreen.spriteRects[6][0][2] / 2 * distance - GameScreen.spriteRects[6][0][2] * keta / 2 * distance);
                if (textEquals(arranged, "2")) dX = (int)((keta - j - 1) * GameScreen.spriteRects[6][0][2] / 2 * distance - GameScreen.spriteRects[6][0][2] * keta / 2 / 2 * distance);

                drawLayerSpriteScaled(0, 6, tY + tmp % 10, //
                        x + dX + i * distance, y + i * distance, //
                        GameScreen.spriteRects[6][tY + tmp % 10][2] / 2 * distance, //
                        GameScreen.spriteRects[6][tY + tmp % 10][3] / 2 * distance);
            }
        }

        // "0" and "2" return the full and the half width at distance 1; "1" returns a position
        // built from the last digit's offset.
        if (textEquals(arranged, "0")) {
            return keta * GameScreen.spriteRects[6][0][2] / 2;
        } else if (textEquals(arranged, "1")) {
            return x + keta * dX;
        } else {
            return keta * GameScreen.spriteRects[6][0][2] / 2 / 2;
        }
    }

    /**
     * Hands purchase records to gameView.
     */
    @Override
    public void recordItem(String str, int i) {
        gameView.applyPurchase(str, i);
    }

    @Override
    public void onTouch(int i, int x, int y) {
        // Touches are dropped while inputLocked is set.
        if (inputLocked) {
            return;
        }
        gameView.setTouchPos(x, y);
    }

    /**
     * Returns one field (0 x, 1 y, 2 width, 3 height) of a spriteTable rectangle.
     */
    @Override
    public int getImageRect(int select, int rowindex, int index) {
        return spriteTable[select][rowindex][index];
    }

    @Override
    public int getSubImageRect(int p, int rowindex, int index) {
        return titleTable[p][rowindex][index];
    }

    /**
     * Skips the reset when no gameView is attached.
     */
    @Override
    public void release() {
        if (gameView != null) {
            gameView.resetState();
        }
    }

	/**
	 * Fills gameView's item, slot and purchase tables, sets the unlock thresholds, creates
	 * one-slot actor arrays and builds the menu last.
	 */
	@Override
	public void init() {
		super.init();

		// アイテム情報データ.
		gameView.itemSprites = new int[][] {
				{ 0, 0, 1, -86, -54, },
				{ 0, 5, 6, -107, -54, },
				{ 0, 2, 3, -84, -54, },
				{ 0, 4, 4, -84, -54, }, };
		// アイテムタイプデータ.
		gameView.itemKinds = new int[][] {
				{ 1, 0, },
				{ 1, 1, },
				{ 1, 2, },
				{ 1, 3, },
				{ 1, 3, },
				{ 1, 3, },
				{ 1, 3, },
				{ 1, 3, },
				{ 4, 0, 1, 2, 3, },
				{ 4, 1, 2, 3, 3, },
				{ 4, 0, 2, 3, 3, },
				{ 4, 0, 1, 3, 3, },
				{ 4, 0, 3, 3, 3, },
				{ 4, 1, 3, 3, 3, },
				{ 4, 2, 3, 3, 3, },
				{ 4, 3, 3, 3, 3, },
		};
		// Sixteen slots; slot i's label keys itemMap and its value goes into the purchase record
		// built from row i of ss.
		gameView.slots = new GameScreen.Item[] {
				new GameScreen.Item("ID01",45423,100),
				new GameScreen.Item("ID02",714134,100),
				new GameScreen.Item("ID03",414334,100),
				new GameScreen.Item("ID04",614143,100),
				new GameScreen.Item("ID05",45432,100),
				new GameScreen.Item("ID06",5414514,100),
				new GameScreen.Item("ID07",1451,100),
				new GameScreen.Item("ID08",45141,100),
				new GameScreen.Item("ID09",173451,200),
				new GameScreen.Item("ID10",41461,200),
				new GameScreen.Item("ID11",123423,200),
				new GameScreen.Item("ID12",713457,200),
				new GameScreen.Item("ID13",34562,200),
				new GameScreen.Item("ID14",8245,200),
				new GameScreen.Item("ID15",90217,200),
				new GameScreen.Item("ID16",7481910,200),
		};
		// One row per slot in slot order: an id, then an English title and three lines, a Japanese
		// title and three lines, and a Korean title and three lines, 13 strings in all.
		final String[][] ss = {
				{"id01","《HELL MODE》","Sudden climax!!",
					"endless stage that pull no punches!!",
					"Very cool Mode!",
					"《ジゴク!!モード》","勘と経験で切り抜けろ！","いきなりクライマックス!?(;`((工)´)ﾉ",
					"容赦なきエンドレスモード！","《HELL MODE》","느닷없이 최절정! (;`((工)´)ﾉ","직감과 경험으로 진행!",
					"용서없는 무한 모드!"},
				{"id02","《S.HELL MODE》","NOOOooooOOOOoOOoo!!",
					"if You can activate the brain cells,you survive!",
					"Extremely hard game !!",
					"《S.ジゴク!!モード》","1cmに全てをかける！？","脳細胞をフル稼働させ直感で生き残れ！",
					"１発でも決められれば神!?ヽ(ﾟ(Д))ﾟ;)ﾉ！","《S.HELL MODE》",
					"\uc73c\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544",
					"1cm에 올인! ?",
					"1 발로도 결정되면 신ヽ(`(Д))´;)ﾉ이건 무리게—임!!"},
				{"id03","《ADs REMOVE》","Won't show ads.",
					"It clears screen.","",
					"《広告かいじょ！》","画面すっきり！","ゲーム中のバナー広告などが",
					"表示されなくなるよ！","《광고 해제!》","화면이 깔끔!","광고가 표시되지 않아요!",""},
				{"id04","《CONTINUE HEART》","You can continue ",
					"one more time.","",
					"《禁断のコンティニュー》","コンティニューできる上限回数が",
					"1回増えるよ！","使ってもなくならないよ！","《금단의 이어하기》","이어하기가 가능한 상한 횟수가 ",
					"한번 늘어요!",""},
				{"id05","《CONTINUE HEART》","You can continue ",
					"one more time.","",
					"《禁断のコンティニュー》","コンティニューできる上限回数が",
					"1回増えるよ！","使ってもなくならないよ！","《금단의 이어하기》","이어하기가 가능한 상한 횟수가 ",
					"한번 늘어요!",""},
				{"id06","《CONTINUE HEART》","You can continue ",
					"one more time.","",
					"《禁断のコンティニュー》","コンティニューできる上限回数が",
					"1回増えるよ！","使ってもなくならないよ！","《금단의 이어하기》","이어하기가 가능한 상한 횟수가 ",
					"한번 늘어요!",""},
				{"id07","《CONTINUE HEART》","You can continue ",
					"one more time.","",
					"《禁断のコンティニュー》","コンティニューできる上限回数が",
					"1回増えるよ！","使ってもなくならないよ！","《금단의 이어하기》","이어하기가 가능한 상한 횟수가 ",
					"한번 늘어요!",""},
				{"id08","《CONTINUE HEART》","You can continue ",
					"one more time.","",
					"《禁断のコンティニュー》","コンティニューできる上限回数が",
					"1回増えるよ！","使ってもなくならないよ！","《금단의 이어하기》","이어하기가 가능한 상한 횟수가 ",
					"한번 늘어요!",""},
				{"id09","《PREMIUM PACKAGE》","《HELL MODE》《S.HELL MODE》",
					"《ADs REMOVE》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《ジゴク!!モード》《S.ジゴク!!モード》",
					"《広告かいじょ！》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《HELL MODE》《S.HELL MODE》","《광고 해제!》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id10","《PREMIUM PACKAGE》","《S.HELL MODE》《ADs REMOVE》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《S.ジゴク!!モード》《広告かいじょ！》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《S.HELL MODE》《광고 해제!》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id11","《PREMIUM PACKAGE》","《HELL MODE》《ADs REMOVE》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《ジゴク!!モード》《広告かいじょ！》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《HELL MODE》《광고 해제!》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id12","《PREMIUM PACKAGE》","《HELL MODE》《S.HELL MODE》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《ジゴク!!モード》《S.ジゴク!!モード》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《HELL MODE》《S.HELL MODE》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id13","《PREMIUM PACKAGE》","《HELL MODE》《CONTINUE HEART》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《ジゴク!!モード》《禁断のコンティニュー》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《HELL MODE》《금단의 이어하기》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id14","《PREMIUM PACKAGE》","《S.HELL MODE》《CONTINUE HEART》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《S.ジゴク!!モード》《禁断のコンティニュー》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《S.HELL MODE》《금단의 이어하기》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id15","《PREMIUM PACKAGE》","《ADs REMOVE》《CONTINUE HEART》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《広告かいじょ！》《禁断のコンティニュー》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《광고 해제!》《금단의 이어하기》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id16","《PREMIUM PACKAGE》","《CONTINUE HEART》《CONTINUE HEART》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《禁断のコンティニュー》《禁断のコンティニュー》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《금단의 이어하기》《금단의 이어하기》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
		};
		// 静的情報１を格納したMapのIDと値の設定
		for(int i = 0; i < gameView.purchaseUtil.itemCount; i++) {
			// Runs purchaseUtil.itemCount times, so that count must not exceed the 16 rows of ss
			// and slots.
			PurchaseUtil._PurchaseData dat = new PurchaseUtil._PurchaseData(
					ss[i][ 0],gameView.slots[i].value,
					ss[i][ 1],ss[i][ 2],ss[i][ 3],ss[i][ 4],
					ss[i][ 5],ss[i][ 6],ss[i][ 7],ss[i][ 8],
					ss[i][ 9],ss[i][10],ss[i][11],ss[i][12]);
			gameView.purchaseUtil.itemMap.put(gameView.slots[i].label,dat);
		}

		// 読み込み済み課金アイテム数.
		gameView.availableItems = new int[gameView.purchaseUtil.itemCount];
		// Unlock thresholds: the NORMAL score that unlocks HELL and offers its trial, the HELL score
		// that unlocks S.HELL and offers its trial, the NORMAL and HELL total that unlocks S.HELL,
		// and the NORMAL best that opens the shop and brings the version-up HELL trial.
		gameView.hellUnlockScore = 1000;
		gameView.trialScore1 = 500;
		gameView.superHellUnlockScore = 1000;
		gameView.trialScore2 = 500;
		gameView.totalUnlockScore = 100000;
		gameView.bestCombo = 300;
		// ユーティリティアクター.
		mainActors = new Actor[1];
		subActors = new Actor[1];

		// メニュー初期化.
		gameView.initMenu();
	}

    int effectCounter;
    int scoreStep;
    int curvePointCount;
    int demoX;
    int dashCounter;
    int demoY;
    int demoAngle;
    float auraAlpha;
    int demoTimer;
    boolean demoRestarting;
    int stageState;
    int hitCount;
    int bonusCount;
    int characterType;
    int bgmVolume;
    float[] positionBuffer;
    float trapX;
    float[][] effectData;
    int difficulty;

    /**
     * Runs once to fill the star score tables, load sounds by id, grant the free continue item and
     * set the cannon height; play and volume calls elsewhere use these ids.
     */
    @Override
    public void initAssets() {
        // Score thresholds per table row
        int[][] scoreTable = GameScreen.starScores;
        // Writes into the shared static GameScreen.starScores, which needs at least 3 rows of 5
        // entries; each row rises left to right.
        scoreTable[0][0] = 500;
        scoreTable[0][1] = 1500;
        scoreTable[0][2] = 3000;
        scoreTable[0][3] = 5000;
        scoreTable[0][4] = 15000;
        scoreTable[1][0] = 1000;
        scoreTable[1][1] = 3000;
        scoreTable[1][2] = 5000;
        scoreTable[1][3] = 10000;
        scoreTable[1][4] = 30000;
        scoreTable[2][0] = 500;
        scoreTable[2][1] = 1000;
        scoreTable[2][2] = 2000;
        scoreTable[2][3] = 3000;
        scoreTable[2][4] = 10000;
        GameScreen.itemTotal = 3;
        // Ids as the rest of the class plays them: 1 landing, 2 firing, 3 the aim loop, 4 the
        // hero's jump-off, 5 entering the cannon, 6 the ground strip peak, 7 moving platforms,
        // 10/11 alternating hits, 20 score ticks, 30-34 combo voices, 35 the ending, 1001/1002 the
        // wind loops.
        SoundManager.loadSound("landing", 1);
        SoundManager.loadSound("bazooka", 2);
        SoundManager.loadLoopSound("chikichiki", 3);
        SoundManager.loadSound("jump", 4);
        SoundManager.loadSound("supon", 5);
        SoundManager.loadSound("toge_toujou", 6);
        SoundManager.loadSound("uiiiin", 7);
        SoundManager.loadLoopSound("wind", 1001);
        SoundManager.loadLoopSound("wind2", 1002);
        SoundManager.loadSound("bonus3", 10);
        SoundManager.loadSound("bonus3", 11);
        SoundManager.loadSound("bonus1_1", 20);
        SoundManager.loadSound("bonus1_1", 21);
        SoundManager.loadSound("hero_voice001", 30);
        SoundManager.loadSound("hero_voice003", 31);
        SoundManager.loadSound("hero_voice004", 32);
        SoundManager.loadSound("hero_voice005", 33);
        SoundManager.loadSound("hero_voice006", 34);
        SoundManager.loadSound("whiteout", 35);
        GameScreen view = this.gameView;
        // Marks slot 3 as owned before the flags are recounted.
        view.purchaseUtil.purchased[3] = true;
        view.baseRollCount = 1;
        // The hearts are counted again with the free one, so saved heart purchases add to it.
        view.updateAdsAndFlags();
        // White background with no overlay alpha at start.
        GameScreen.bgBlue = 255;
        GameScreen.bgGreen = 255;
        GameScreen.bgRed = 255;
        GameScreen.alphaMax = 0;
        // The cannon's top: the hero drops 20 px a frame from 0 and enters it on frame 10, when
        // the squash table (cloudPositions) starts.
        this.baseY = 200f;
        // specialMode starts the view in mode 1.
        if (OptionSettings.specialMode) {
            view.currentMode = 1;
        }
    }

    /**
     * Resets volumes and demo state and sets maxHits from bossPhase2, then either starts a fresh
     * run with music or, when GameScreen.gameOver is set, re-arms the current wave's targets; both
     * paths reset the hero, move the curtain off screen and start the wind loops.
     */
    @Override
    public void resetStage() {
        this.bonusCount = 0;
        this.hitCount = 0;
        this.bgmVolume = 100;
        this.hitFlashTimer = 0;
        this.characterType = 0;
        this.demoRestarting = false;
        this.auraAlpha = 0.0f;
        // Demo state in difficulty survives only in mode 0.
        if (GameScreen.stageIndex != 0) {
            this.difficulty = 0;
        }
        // Demo play puts its finger at (240, 160) with a full 360° circle ahead.
        if (this.difficulty == 1) {
            this.demoX = 240;
            this.demoY = 160;
            this.demoAngle = 360;
            this.demoTimer = 0;
            this.frameCount = 0;
        }
        // maxHits × 5 is the last wave with fixed stripe rules and the normal counter label: 30
        // for row 0, 40 for row 1.
        if (this.bossPhase2 == 0) {
            this.maxHits = 6;
        } else {
            this.maxHits = 8;
        }
        // A fresh run: setupNextWave raises wave 0 to 1, and bossWave 30 is the first goal drawn
        // beside the counter.
        if (!GameScreen.gameOver) {
            this.enemyCount = 0;
            this.lifeCount = 0;
            this.dashCounter = 0;
            this.bossWave = 30;
            setupNextWave();
            // Pick the background music for the stage
            if (GameScreen.stageIndex == 0 && this.enemyCount <= 30) {
                SoundManager.loadLoopSound("bgm_008", 1000);
            } else {
                SoundManager.loadLoopSound("bgm_010", 1000);
            }
            SoundManager.play(1000);
        } else {
            // The resume path keeps the wave layout and only re-arms its first bulletCount
            // targets.
            this.curvePointCount = 0;
            this.killCount = 0;
            this.dashCounter = this.phaseIndex;
            // effectSprites2 needs at least bulletCount rows, each with 10 or more entries.
            for (int i = 0; i < this.bulletCount; i++) {
                float[][] rows = this.effectSprites2;
                rows[i][0] = 1.0f;
                rows[i][9] = 0.0f;
            }
            this.cutsceneIndex = 0;
            this.barOffsetPercent = 0;
            if (this.horizontalSpeed != 0.0f) {
                SoundManager.play(7);
            }
        }
        resetHero();
        this.frameIndex = 0;
        // The curtain waits off the left edge, where a finished slide leaves it.
        this.slideX = -(GameContext.screenWidth + GameContext.marginX + GameScreen.spriteRects[7][0][2] / 2 * 2);
        this.trapX = GameContext.baseX;
        renderer.setOffset(0.0f, 0.0f);
        // The wind loops always play; update sets their volumes from hitCount and bonusCount.
        SoundManager.play(1001);
        SoundManager.play(1002);
    }

	int multiplier;
	float cameraY;
	float countdownOffsetY;
	int blinkCount;
	int bonusFlag;
	int totalScore;
	float bounceFactor;
	int flashY;
	int collectedCount;
	int demoMode;
	float rotationAngle;
	boolean clearMode;
	float extraHeight;
	float baseY;
	int popupX;
	float playerY;
	int popupY;
	int alphaValue;
	int spinIndex;
	int shakeOffset;
	int frameTick;
	int messageX;
	float fallSpeed;
	float offsetY;
	float moveSpeed;
	int messageOffset;
	float soundPitch;
	int spawnTime;
	int resultDuration;
	int waitFrames;
	int holdFrames;
	int bossTime;
	int groundScroll;
	int maxCount = 50;
	int titleVariant = 0;
	int[] itemOffsets = new int[10];
	int bgCycleR = 255;
	int bgCycleG = 96;
	int bgCycleB = 96;
	float[][] trailTable;
	float[][] sparkTable;
	float slideX;
	float[] waveTable;
	int pendingCount;
	float baseAngle;

	// ─── 描画 ──────────────────────────────────────────────────────

	/**
	 * 画面を描画する
	 */
	@Override
	public void draw() {
		// Layers in order: title, background and buildings, wind streaks, live targets, platforms,
		// stripes, hit targets, trajectories, hero, rings, particles, badge, cannon, puffs, HUD,
		// curtain, then ground, score text and the end prompt on top.
		renderer.setColor(255f, 255f, 255f, 255f);

		// タイトル画面
		if (GameScreen.gameState == 0 && !titleHidden) {
			// Both backdrop strips are drawn at 1.115 × half their atlas width; the right one is
			// placed so its right edge meets screenRight.
			renderer.drawTexture(titleTextures[0], GameContext.screenLeft, GameContext.screenTop, titleTable[titleVariant][2][2]/2*1.115f, titleTable[titleVariant][2][3]/2, titleTable[titleVariant][2][0], titleTable[titleVariant][2][1], titleTable[titleVariant][2][2], titleTable[titleVariant][2][3]);
			renderer.drawTexture(titleTextures[0], GameContext.screenRight-titleTable[titleVariant][3][2]/2*1.115f, 163f, titleTable[titleVariant][3][2]/2*1.115f, titleTable[titleVariant][3][3]/2, titleTable[titleVariant][3][0], titleTable[titleVariant][3][1], titleTable[titleVariant][3][2], titleTable[titleVariant][3][3]);

			gameView.drawSprite(2, titleVariant, 1, GameContext.screenRight-titleTable[titleVariant][1][2]/2, 175f);
			gameView.drawSprite(2, titleVariant, 0, -14f, 99f);

			gameView.drawSprite(2, titleVariant, 4, GameContext.screenLeft, 0f);
			drawLayerSprite(2, 0, 5, GameContext.screenLeft, 0f);
		}

		// 背景
		if (GameScreen.gameState != 0) {

			// Dark waves paint the whole view black first.
			if(bossSpawned) {
				renderer.setColor(0f,0f,0f,255f);
				renderer.fillRect(GameContext.screenLeft, GameContext.screenTop, GameContext.screenRight + GameContext.marginX, GameContext.screenBottom + GameContext.marginY);
				renderer.setColor(255f,255f,255f,255f);
			}

			// Counts 0 to 99 and wraps; the pulses below turn it into a 0.2 → 1.0 → 0.2 brightness
			// over 100 frames, so 25 and 75 both give 0.6.
			baseAngle += 1f;
			if(baseAngle==100f) baseAngle=0f;

			// In harder tiers or modes each bubble's alpha gets 150 added, capped at 255.
			if(difficulty2>0 || GameScreen.stageIndex>0) {
				if(GameScreen.stageIndex==1 || difficulty2==1) workInt = 150;
				if(GameScreen.stageIndex==2 || difficulty2==2) workInt = 150;
				for(int i=0; i<sizeOf(GameScreen.bubbles); i++) {
					workFloat = GameScreen.bubbles[i][0] + workInt;
					if(workFloat>255f) workFloat = 255f;
					renderer.setColor(255f,255f,255f, (int)workFloat);
					// bubbles[i][4] picks the mirroring, 0 to 3.
					if(GameScreen.bubbles[i][4]==0f) renderer.setFlip(0);
					if(GameScreen.bubbles[i][4]==1f) renderer.setFlip(1);
					if(GameScreen.bubbles[i][4]==2f) renderer.setFlip(2);
					if(GameScreen.bubbles[i][4]==3f) renderer.setFlip(5);
					drawLayerSpriteScaled(0, 6,48,GameScreen.bubbles[i][1],GameScreen.bubbles[i][2], GameScreen.spriteRects[6][48][2]/2*(GameScreen.bubbles[i][3]/100f),GameScreen.spriteRects[6][48][3]/2*(GameScreen.bubbles[i][3]/100f));
				}
				renderer.setColor(255f,255f,255f,255f);
				renderer.setFlip(0);
			}

			// 雲
			for(int i=0; i<buildingCount; i++) {
				// Buildings use buildings[i][0] as alpha and a tint by tier: pale grey with blend
				// mode 5 in tier 0, dark red in tier 1, near black in tier 2.
				if(difficulty2==0) { renderer.setColor(205f,205f,205f, (int)buildings[i][0]); renderer.setBlend(5); }
				if(difficulty2==1) renderer.setColor(160f,0f,0f, (int)buildings[i][0]);
				if(difficulty2==2) renderer.setColor(5f,5f,5f, (int)buildings[i][0]);
				drawSpriteScaled(0, 37, buildings[i][1], buildings[i][2], spriteTable[0][37][2]/2*(buildings[i][3]/100f), spriteTable[0][37][3]/2*(buildings[i][3]/100f));
				renderer.setBlend(0);
			}

			// 画面を四分割して反転描画する
			if(!bossSpawned) {
				// The background tile is drawn into four quadrants, each mirrored differently, so
				// the quarters meet symmetrically. With difficulty2 0 and selPattern 2 it is
				// added faintly at alpha 12; otherwise it is drawn at 127.
				sheet = 1; frame = 15;
				if(selPattern==2 && difficulty2==0) {
					renderer.setBlend(1);
					renderer.setColor(colorTable2[selPattern][0], colorTable2[selPattern][1], colorTable2[selPattern][2], 12f);	// 色設定
				}
				else {
					renderer.setColor(colorTable2[selPattern][0], colorTable2[selPattern][1], colorTable2[selPattern][2], 127f);	// 色設定
				}
				drawLayerSpriteScaled(0, sheet, frame, GameContext.screenLeft, GameContext.screenTop, GameContext.viewWidth / 2f, GameContext.viewHeight / 2f);
				renderer.setFlip(1);
				drawLayerSpriteScaled(0, sheet, frame, GameContext.screenLeft, GameContext.screenHeight / 2f, GameContext.viewWidth / 2f, GameContext.viewHeight / 2f);
				renderer.setFlip(5);
				drawLayerSpriteScaled(0, sheet, frame, GameContext.screenWidth / 2f, GameContext.screenHeight / 2f, GameContext.viewWidth / 2f, GameContext.viewHeight / 2f);
				renderer.setFlip(2);
				drawLayerSpriteScaled(0, sheet, frame, GameContext.screenWidth / 2f, GameContext.screenTop, GameContext.viewWidth / 2f, GameContext.viewHeight / 2f);
				renderer.setFlip(0);
			}

			// A ground haze band 100 px wider than the view, with blend mode 5 only in tier 0.
			renderer.setBlend(0); if(difficulty2==0) renderer.setBlend(5);
			renderer.setColor(255f,255f,255f,255f);
			drawLayerSpriteScaled(0, 1, 16, GameContext.screenLeft-50f,210f,GameContext.viewWidth+100f,GameScreen.spriteRects[1][16][3]/2);
			renderer.setBlend(0);
		}

		// Play layer, drawn only while GameScreen.pauseFlag is set.
		if(GameScreen.pauseFlag) {

			// 帯（両端でフェード）
			if(countdownValue!=0f) { for(int i=0; i<sizeOf(debris); i++) {
				// Streak alpha ramps over the first and last gaugeMax frames of its life. With
				// gaugeMax 20 and lifetime 100: 95 frames left gives 5/20 × 153 ≈ 38, 50 left
				// gives 153 and 10 left gives 76, each times fadeFactor.
				workInt = gaugeMax;
				if(debris[i][0]<workInt) workInt = (int)debris[i][0];
				if(debris[i][0]>debris[i][5]-gaugeMax) workInt = (int)(debris[i][5]-debris[i][0]);
				renderer.setColor(0f,0f,0f, (int)((float)workInt/gaugeMax*153.0*fadeFactor));
				if(bossSpawned) renderer.setColor(255f,255f,255f, (int)((float)workInt/gaugeMax*153.0*fadeFactor));
				renderer.fillRect(debris[i][1], debris[i][2], debris[i][3], debris[i][4]);
			}}

			// エフェクト（状態 1）
			for(int i=0; i<bulletCount; i++) {	if(effectSprites2[i][0]==0f || effectSprites2[i][0]>=2f) continue;
				// Live targets turn 0.02 rad per frame in draw itself, wrapped to stay near ±3.14.
				if(effectSprites2[i][0]==1f) {
					renderer.setColor(255f,255f,255f, enemyAlpha[i]);
					soundPitch = 1.0f;
					effectSprites2[i][4] -= 0.02f;
					if(effectSprites2[i][4]<-3.14f) effectSprites2[i][4] += 6.24f;
				}
				if(effectSprites2[i][0]>=2f) {
					if(GameScreen.stageIndex==0 && difficulty2==0) {
						renderer.setColor(255f,255f,255f, enemyAlpha[i]);
						renderer.setBlend(1);
					}
					else {
						renderer.setColor(255f,255f,255f, (int)(enemyAlpha[i]*0.75f));
					}
					if(effectSprites2[i][0]==2f) soundPitch = 1.8f;
					else if(effectSprites2[i][0]==3f) soundPitch = 2.4f;
					else if(effectSprites2[i][0]==4f) soundPitch = 2.0f;
					else if(effectSprites2[i][0]==5f) soundPitch = 1.6f;
					else soundPitch = 1.2f;
					effectSprites2[i][0] += 1f;
					effectSprites2[i][4] += 2f;
					if(effectSprites2[i][4]>3.14f) effectSprites2[i][4] -= 6.24f;
				}
				// Cycles the 24 spinning target frames; the half size is width × soundPitch ×
				// radius / 200, so width 90 and radius 30 give a 27 px square.
				sheet = 0; frame = (GameScreen.frameCount%24);
				workFloat = spriteTable[sheet][frame][2]*soundPitch*effectSprites2[i][3]/100f/2f;
				float[] quad = {
						effectSprites2[i][1]-workFloat+ballSpeed+extraHeight, effectSprites2[i][2]-workFloat,
						effectSprites2[i][1]-workFloat+ballSpeed+extraHeight, effectSprites2[i][2]+workFloat,
						effectSprites2[i][1]+workFloat+ballSpeed+extraHeight, effectSprites2[i][2]+workFloat,
						effectSprites2[i][1]+workFloat+ballSpeed+extraHeight, effectSprites2[i][2]-workFloat};
				GameScreen.rotate(quad, effectSprites2[i][1]+ballSpeed+extraHeight, effectSprites2[i][2], effectSprites2[i][4]);
				renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
				renderer.setBlend(0);
				if(effectSprites2[i][0]>=2f) {
					if(GameScreen.stageIndex==0 && difficulty2==0) renderer.setColor(255f,255f,255f, (int)(enemyAlpha[i]*0.5f));
					else {
						renderer.setBlend(1);
						renderer.setColor(255f,255f,255f, (int)(enemyAlpha[i]*0.8f));
					}
					sheet = 0; frame = 25;
					workFloat = spriteTable[sheet][frame][2]*soundPitch*effectSprites2[i][3]/100f/2f;
					float[] glowQuad = {
							effectSprites2[i][1]-workFloat+ballSpeed+extraHeight, effectSprites2[i][2]-workFloat,
							effectSprites2[i][1]-workFloat+ballSpeed+extraHeight, effectSprites2[i][2]+workFloat,
							effectSprites2[i][1]+workFloat+ballSpeed+extraHeight, effectSprites2[i][2]+workFloat,
							effectSprites2[i][1]+workFloat+ballSpeed+extraHeight, effectSprites2[i][2]-workFloat};
					GameScreen.rotate(glowQuad, effectSprites2[i][1]+ballSpeed+extraHeight, effectSprites2[i][2], effectSprites2[i][4]);
					renderer.drawTextureQuad(textures[sheet], glowQuad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
					renderer.setBlend(0);
				}
			}

			renderer.setColor(255f,255f,255f,255f);

			// カウントダウン
			if(countdownValue!=0f) {
				// Drift speed of the countdown sprite by strength band: 1-3 gives 0.3, 4-6 gives
				// 0.6, 7-9 gives 0.9, anything else 2 px per frame.
				if(countdownValue>=1f && countdownValue<=3f) workFloat = 0.3f;
				else if(countdownValue>=4f && countdownValue<=6f) workFloat = 0.6f;
				else if(countdownValue>=7f && countdownValue<=9f) workFloat = 0.9f;
				else workFloat = 2f;

				// windDirection picks the drift direction. Types 0 and 1 move cameraY within −10..0;
				// types 2 and 3 move countdownOffsetY within 0..10. Each wraps to the opposite
				// end, and the other offset is held at 0 so only one axis moves.
				if(windDirection==0) {
					cameraY -= workFloat;
					countdownOffsetY = 0f;
					if(cameraY<-10f) cameraY = 0f;
				}
				else if(windDirection==1) {
					cameraY += workFloat;
					countdownOffsetY = 0f;
					if(cameraY>0f) cameraY = -10f;
				}
				else if(windDirection==2) {
					cameraY = 0f;
					countdownOffsetY -= workFloat;
					if(countdownOffsetY<0f) countdownOffsetY = 10f;
				}
				else {
					cameraY = 0f;
					countdownOffsetY += workFloat;
					if(countdownOffsetY>10f) countdownOffsetY = 0f;
				}
				// workInt first counts the strength's digits (1 on dark waves), then becomes the x
				// that centres sprite 26, sprite 22 and that many digits.
				if(!bossSpawned) workInt = ("" + (int)countdownValue).length();
				else workInt = 1;
				workInt = (int)(GameContext.screenWidth/2f - (spriteTable[0][26][2]/2+GameScreen.spriteRects[6][22][2]/2+GameScreen.spriteRects[6][12][2]/2*workInt)/2);
				renderer.setColor(255f,255f,255f,(int)(fadeFactor*153.0));
				// The flip mirrors the countdown graphic to match the drift direction; windDirection
				// 1 draws it unflipped.
				if(windDirection==0) renderer.setFlip(2);
				else if(windDirection==2) renderer.setFlip(6);
				else if(windDirection==3) renderer.setFlip(4);
				// Frame 26 for strength up to 6 and 27 above it, drawn at a quarter of atlas size.
				sheet = 0; frame = (countdownValue<=6f ? 26 : 27);
				renderer.drawTexture(textures[sheet], workInt+cameraY, countdownOffsetY+25f, spriteTable[sheet][frame][2]/4, spriteTable[sheet][frame][3]/4, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);

				renderer.setFlip(0);

				// Normal waves show the strength digits in black; dark waves show a white pulsing
				// sprite 49 instead of the number.
				if(!bossSpawned) {
					renderer.setColor(0f, 0f, 0f,(int)(fadeFactor*153.0));
					drawLayerSprite(0, 6,43,GameContext.screenWidth/2f-GameScreen.spriteRects[6][43][2]/2/2+cameraY, countdownOffsetY+18f);
					drawLayerSprite(0, 6,22,workInt+GameScreen.spriteRects[6][43][2]/2+cameraY, countdownOffsetY+27f);
					gameView.drawDigitsAligned(0, 6,12, (int)Math.abs(countdownValue),workInt+spriteTable[0][26][2]/2+GameScreen.spriteRects[6][22][2]/2+cameraY,countdownOffsetY+28f,"0");
				}
				else {
					renderer.setColor(255f, 255f,255f,(int)(fadeFactor*153.0));
					drawLayerSprite(0, 6,43,GameContext.screenWidth/2f-GameScreen.spriteRects[6][43][2]/2/2+cameraY, countdownOffsetY+18f);
					drawLayerSprite(0, 6,22,workInt+GameScreen.spriteRects[6][43][2]/2+cameraY, countdownOffsetY+27f);

					// 100 フレーム周期で明滅させる
					if(baseAngle<50f) workFloat = baseAngle/50f*0.8f+0.2f;
					else workFloat = (50f-(baseAngle-50f))*0.8f/50f+0.2f;
					renderer.setColor(255f,255f,255f,(int)(workFloat*153.0));
					drawSprite(0, 49,workInt+spriteTable[0][26][2]/2+GameScreen.spriteRects[6][0][2]/2+cameraY,countdownOffsetY+29f);
				}

				renderer.setColor(255f,255f,255f,255f);
			}

			// Platforms are drawn black (near black on dark waves) with the top at 320 - height
			// and the width from the width field.
			renderer.setColor(0f, 0f, 0f, 255f);
			if(bossSpawned) renderer.setColor(10f, 10f, 10f, 255f);
			for(int i=0; i<2; i++) {
				sheet = 0; frame = 38;
				gameView.drawSpriteFrame(sheet, frame, playerBounds[i][0]+ballSpeed+extraHeight, 320f-playerBounds[i][2],playerBounds[i][1], spriteTable[sheet][frame][3]/2);
			}
			if(horizontalSpeed!=0f) {
				// Moving platforms get two gears of frame 41, scaled 0.65 and 0.45 and shrunk
				// further for widths under 3, turned by offsetY.
				sheet = 0; frame = 41;
				for(int i=0; i<2; i++) {
					if(i==0) { workFloat = 0.65f; shiftX = 3; }
					if(i==1) { workFloat = 0.45f; shiftX = (int)(playerBounds[i][1]-3f); }
					if((3f-playerBounds[i][1])>0f) workFloat -= ((3f-playerBounds[i][1])/10f);
					// When platform 0's height equals the default floor of 50, its gear moves over
					// to platform 1's x.
					if(i==0) { if(playerBounds[i][2]-50f==0f) shiftX += (playerBounds[1][0]-playerBounds[0][0]); }
					float[] quad = {
							playerBounds[i][0]-spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+extraHeight+shiftX, enemyY[i]-spriteTable[sheet][frame][3]/2/2*workFloat,
							playerBounds[i][0]-spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+extraHeight+shiftX, enemyY[i]+spriteTable[sheet][frame][3]/2/2*workFloat,
							playerBounds[i][0]+spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+extraHeight+shiftX, enemyY[i]+spriteTable[sheet][frame][3]/2/2*workFloat,
							playerBounds[i][0]+spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+extraHeight+shiftX, enemyY[i]-spriteTable[sheet][frame][3]/2/2*workFloat};
					GameScreen.rotate(quad, playerBounds[i][0]+ballSpeed+extraHeight+shiftX, enemyY[i], offsetY);
					renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
				}
			}

			// ライン（本数で色が変わる）
			renderer.setColor(255f,255f,255f,255f);
			// Line colour follows hitFrames: 2 is red, 3 blue, 4 yellow, 5 the accent colour,
			// and anything else white.
			if(hitFrames==2) renderer.setColor(255f,0f,0f,255f);
			if(hitFrames==3) renderer.setColor(0f,0f,255f,255f);
			if(hitFrames==4) renderer.setColor(255f,255f,0f,255f);
			if(hitFrames==5) renderer.setColor(cycleR,cycleG,cycleB,255f);
			// hitFrames stripes, 6 px apart, across the far platform; the source window is centred
			// in frame 39 and as wide as the platform.
			for(int i=0; i<hitFrames; i++) {
				sheet = 0; frame = 39;
				renderer.drawTexture(textures[sheet], playerBounds[1][0]+ballSpeed+extraHeight, GameContext.screenHeight-playerBounds[1][2]+i*3*2+5f, playerBounds[1][1], 3f,
						spriteTable[sheet][frame][0]+spriteTable[sheet][frame][2]/2-playerBounds[1][1]/2f, spriteTable[sheet][frame][1], playerBounds[1][1], 6f);
			}

			// エフェクト（状態 2 以上）
			for(int i=0; i<bulletCount; i++) {	if(effectSprites2[i][0]==0f || effectSprites2[i][0]<2f) continue;
				if(effectSprites2[i][0]==1f) {
					renderer.setColor(255f,255f,255f, enemyAlpha[i]);
					soundPitch = 1.0f;
					effectSprites2[i][4] -= 0.02f;
					if(effectSprites2[i][4]<-3.14f) effectSprites2[i][4] += 6.24f;
				}
				if(effectSprites2[i][0]>=2f) {
					if(GameScreen.stageIndex==0 && difficulty2==0) {
						renderer.setColor(255f,255f,255f, enemyAlpha[i]);
						renderer.setBlend(1);
					}
					else {
						renderer.setColor(255f,255f,255f, enemyAlpha[i]*0.75f);
					}
					if(effectSprites2[i][0]==2f) soundPitch = 1.8f;
					else if(effectSprites2[i][0]==3f) soundPitch = 2.4f;
					else if(effectSprites2[i][0]==4f) soundPitch = 2.0f;
					else if(effectSprites2[i][0]==5f) soundPitch = 1.6f;
					else soundPitch = 1.2f;
					effectSprites2[i][0] += 1f;
					effectSprites2[i][4] += 2f;
					if(effectSprites2[i][4]>3.14f) effectSprites2[i][4] -= 6.24f;
				}
				sheet = 0; frame = (GameScreen.frameCount%24);
				workFloat = spriteTable[sheet][frame][2]*soundPitch*effectSprites2[i][3]/100f/2f;
				float[] quad = {
						effectSprites2[i][1]-workFloat+ballSpeed+extraHeight, effectSprites2[i][2]-workFloat,
						effectSprites2[i][1]-workFloat+ballSpeed+extraHeight, effectSprites2[i][2]+workFloat,
						effectSprites2[i][1]+workFloat+ballSpeed+extraHeight, effectSprites2[i][2]+workFloat,
						effectSprites2[i][1]+workFloat+ballSpeed+extraHeight, effectSprites2[i][2]-workFloat};
				GameScreen.rotate(quad, effectSprites2[i][1]+ballSpeed+extraHeight, effectSprites2[i][2], effectSprites2[i][4]);
				renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
				renderer.setBlend(0);
				if(effectSprites2[i][0]>=2f) {
					if(GameScreen.stageIndex==0 && difficulty2==0) renderer.setColor(255f,255f,255f, enemyAlpha[i]*0.5f);
					else {
						renderer.setBlend(1);
						renderer.setColor(255f,255f,255f, enemyAlpha[i]*0.8f);
					}
					sheet = 0; frame = 25;
					workFloat = spriteTable[sheet][frame][2]*soundPitch*effectSprites2[i][3]/100f/2f;
					float[] glowQuad = {
							effectSprites2[i][1]-workFloat+ballSpeed+extraHeight, effectSprites2[i][2]-workFloat,
							effectSprites2[i][1]-workFloat+ballSpeed+extraHeight, effectSprites2[i][2]+workFloat,
							effectSprites2[i][1]+workFloat+ballSpeed+extraHeight, effectSprites2[i][2]+workFloat,
							effectSprites2[i][1]+workFloat+ballSpeed+extraHeight, effectSprites2[i][2]-workFloat};
					GameScreen.rotate(glowQuad, effectSprites2[i][1]+ballSpeed+extraHeight, effectSprites2[i][2], effectSprites2[i][4]);
					renderer.drawTextureQuad(textures[sheet], glowQuad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
					renderer.setBlend(0);
				}
			}

			// Hint on wave 3 of mode 0 before the launch: sprite 33 and a red 2 beside the far
			// platform, shown 6 of every 8 frames.
			if(GameScreen.stageIndex==0 && enemyCount==3 && frameIndex<20 && (GameScreen.frameCount%8)>=2) {
				renderer.setColor(255f, 255f,255f,255f);
				drawSprite(0, 33, playerBounds[1][0]+playerBounds[1][1]+5f, GameContext.screenHeight-playerBounds[1][2]-spriteTable[0][33][3]/2/2);
				drawLayerSprite(0, 6,11,playerBounds[1][0]+playerBounds[1][1]+3f+GameScreen.spriteRects[6][43][2]/2, GameContext.screenHeight-playerBounds[1][2]-GameScreen.spriteRects[6][11][3]/2/2);
				renderer.setColor(255f,0f, 0f,255f);
				drawLayerSprite(0, 6,23,playerBounds[1][0]+playerBounds[1][1]+3f+GameScreen.spriteRects[6][43][2]/2+1f, GameContext.screenHeight-playerBounds[1][2]-GameScreen.spriteRects[6][11][3]/2/2+1f);
				gameView.drawShadowedNumber(2, playerBounds[1][0]+playerBounds[1][1]+3f+GameScreen.spriteRects[6][43][2]/2+GameScreen.spriteRects[6][11][2]/2, GameContext.screenHeight-playerBounds[1][2]-GameScreen.spriteRects[6][0][3]/2/2, 255,0,0,255, "0");
			}

			if(gameOver) {
				// Ghost trail alpha dropTimer falls from 255 to 180 while aiming.
				renderer.setColor(210f, 210f, 210f, dropTimer*fadeFactor);
				workFloat = bounceFactor/10f;
				for(int i=1; i<=10; i++) {
					// Ten dots spaced bounceFactor/10 apart. Each y comes from savedYCoords at the
					// rounded distance from the far end, so savedYCoords needs more than
					// 0.9*bounceFactor entries. The tenth dot reads index 0, the same index the
					// formula gives.
					if(i<10) drawSpriteScaled(0, 34, i*workFloat+ballSpeed+extraHeight-spriteTable[0][34][2]/2/2, savedYCoords[Math.round(workFloat*(10-i))]-spriteTable[0][34][3]/2/2, spriteTable[0][34][2]/2, spriteTable[0][34][3]/2);
					else drawSpriteScaled(0, 34, workFloat*i+ballSpeed+extraHeight-spriteTable[0][34][2]/2/2, savedYCoords[0]-spriteTable[0][34][3]/2/2, spriteTable[0][34][2]/2, spriteTable[0][34][3]/2);
				}
			}
			if(guardState==1) {
				// Aims on the last try draw red in tier 0 and yellow otherwise.
				renderer.setColor(210f, 210f, 210f, fadeFactor*255f);
				if(highlightSelected) {
					if(difficulty2==0) renderer.setColor(255f, 0f, 0f, fadeFactor*255f);
					else renderer.setColor(255f, 255f, 0f, fadeFactor*255f);
				}
				workFloat = progressValue/10f;
				for(int i=1; i<=10; i++) {
					workInt = 0;
					// In the aim phase each dot swells 5 px once every 30 frames, one dot per
					// frame in turn.
					if(frameIndex==10 && (GameScreen.frameCount%30)==i) workInt = 5;
					if(i<10) drawSpriteScaled(0, 34, i*workFloat+ballSpeed+extraHeight-spriteTable[0][34][2]/2/2-workInt/2, bottomTicks[Math.round(workFloat*(10-i))]-spriteTable[0][34][3]/2/2-workInt/2, spriteTable[0][34][2]/2+workInt, spriteTable[0][34][3]/2+workInt);
					else drawSpriteScaled(0, 34, workFloat*i+ballSpeed+extraHeight-spriteTable[0][34][2]/2/2-workInt/2, bottomTicks[0]-spriteTable[0][34][3]/2/2-workInt/2, spriteTable[0][34][2]/2+workInt, spriteTable[0][34][3]/2+workInt);
				}

				// Sprite 35 marks the aim point.
				if(frameIndex==10) {
					sheet = 0; frame = 35;
					drawSprite(sheet, frame, progressValue-spriteTable[sheet][frame][2]/2/2+ballSpeed+extraHeight, dropY-spriteTable[sheet][frame][3]/2/2);
				}
			}

			// キャラクター
			renderer.setColor(255f,255f,255f,255f);
			if(GameScreen.blinkOn) {

				sheet = 0; shiftX = 0; shiftY = 0;
				// Frame 28 while dropping in, flying and in game state 2, where the hero is a
				// black silhouette.
				if(frameIndex==0 || frameIndex==20 || GameScreen.gameState==2) {
					frame = 28;
					if(frameIndex==20) shiftX = -7;
					shiftY = 1;
					if(GameScreen.gameState==2) { renderer.setColor(0f,0f,0f,255f); }
				}
				else if(frameIndex==30) {
					// Plays the tileDurations row until 4 frames before resultDuration, switching to
					// frame 30 for the last 3 of those frames, then shows frame 29. frameTick is
					// held at the last index of row 0, so every row used here must be at least
					// that long.
					if(GameScreen.frameCount<resultDuration-4) {
						if(frameTick>sizeOf(tileDurations[0])-1) frameTick = sizeOf(tileDurations[0])-1;
						frame = tileDurations[livesLeft][frameTick];
						if(livesLeft==2 && characterType==5) frame = tileDurations[3][frameTick];
						shiftX = 2; shiftY = -11;
						if((resultDuration-4-GameScreen.frameCount)<3) frame = 30;
					}
					else {
						frame = 29;
						shiftX = 0; shiftY = -3;
					}
				}
				else if(frameIndex==40) {
					// Retry pose: row 1 frames up to bossTime, frame 30 in the last three, then
					// frame 29.
					if(GameScreen.frameCount<=bossTime) {
						if(frameTick>2) frameTick = 2;
						frame = tileDurations[1][frameTick];
						shiftX = 2; shiftY = -11;
						if((bossTime-GameScreen.frameCount)<3) frame = 30;
					}
					else {
						frame = 29;
						shiftX = 0; shiftY = 3;
					}
				}

				// When livesLeft is 2 the animation loops back to tick 6: from 14 for characterType
				// below 5, and from 10 for type 5. The cap at 9999 keeps the counter from growing
				// without bound.
				frameTick++;
				if(livesLeft==2) {
					if(characterType<5 && frameTick==14) frameTick = 6;
					if(characterType==5 && frameTick==10) frameTick = 6;
				}
				if(frameTick>9999) frameTick = 9999;

				// Quad centred on (playerX, playerY) plus the pose shifts, rotated by degree.
				float[] quad = {
						playerX-spriteTable[sheet][frame][2]/2/2+shiftX+ballSpeed+extraHeight, playerY-spriteTable[sheet][frame][3]/2/2+shiftY,
						playerX-spriteTable[sheet][frame][2]/2/2+shiftX+ballSpeed+extraHeight, spriteTable[sheet][frame][3]/2/2+playerY+shiftY,
						spriteTable[sheet][frame][2]/2/2+playerX+shiftX+ballSpeed+extraHeight, spriteTable[sheet][frame][3]/2/2+playerY+shiftY,
						spriteTable[sheet][frame][2]/2/2+playerX+shiftX+ballSpeed+extraHeight, playerY-spriteTable[sheet][frame][3]/2/2+shiftY};
				GameScreen.rotate(quad, playerX+ballSpeed+extraHeight, playerY, degree);
				renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
			}

			// リング
			renderer.setBlend(1);
			sheet = 0; frame = 32;
			for(int i=0; i<sizeOf(bulletPool); i++) { if(bulletPool[i][0]==0f) continue;
				// Ring scale shrinks as bulletPool[i][3] grows: 10 gives 0.24 − 0.15 = 0.09.
				float ringScale = (float)(0.24-bulletPool[i][3]/100f*1.5f);
				// Ring alpha is bulletPool[i][0]; the additive blend is set once above the loop.
				renderer.setColor(255f, 255f, 255f, bulletPool[i][0]);
				spanX = spriteTable[sheet][frame][2]*ringScale-GameScreen.frameCount*0.1f;
				spanY = spriteTable[sheet][frame][3]*ringScale-GameScreen.frameCount*0.1f;
				float[] quad = {
						bulletPool[i][1]-spanX+ballSpeed+extraHeight, bulletPool[i][2]-spanY,
						bulletPool[i][1]-spanX+ballSpeed+extraHeight, bulletPool[i][2]+spanY,
						bulletPool[i][1]+spanX+ballSpeed+extraHeight, bulletPool[i][2]+spanY,
						bulletPool[i][1]+spanX+ballSpeed+extraHeight, bulletPool[i][2]-spanY};
				GameScreen.rotate(quad, bulletPool[i][1]+ballSpeed+extraHeight, bulletPool[i][2], bulletPool[i][4]);
				renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
			}
			renderer.setBlend(0);

			// 目標位置へ寄っていく粒
			renderer.setColor(255f,255f,255f,255f);
			sheet = 0; frame = (GameScreen.frameCount%24);
			for(int i=0; i<sizeOf(bulletFrames); i++) {
				for(int i2=0; i2<sizeOf(bulletFrames[0]); i2++) { if(bulletFrames[i][i2][0]<=0f) continue;
					// Particles have a fixed half size of 0.08 × the frame width.
					workFloat = spriteTable[sheet][frame][2]*0.08f;
					float[] quad = {
							bulletFrames[i][i2][1]-workFloat+ballSpeed+extraHeight, bulletFrames[i][i2][2]-workFloat,
							bulletFrames[i][i2][1]-workFloat+ballSpeed+extraHeight, bulletFrames[i][i2][2]+workFloat,
							bulletFrames[i][i2][1]+workFloat+ballSpeed+extraHeight, bulletFrames[i][i2][2]+workFloat,
							bulletFrames[i][i2][1]+workFloat+ballSpeed+extraHeight, bulletFrames[i][i2][2]-workFloat};
					GameScreen.rotate(quad, bulletFrames[i][i2][1]+ballSpeed+extraHeight, bulletFrames[i][i2][2], bulletFrames[i][i2][5]);
					renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);

					// Particle state ages here in draw: life falls by one per drawn frame and the
					// particle moves 30% of the remaining way to its target, so a 50 px gap
					// becomes 35, then 24.5.
					bulletFrames[i][i2][0]--;
					bulletFrames[i][i2][1] += (bulletFrames[i][i2][3]-bulletFrames[i][i2][1])*0.3f;
					bulletFrames[i][i2][2] += (bulletFrames[i][i2][4]-bulletFrames[i][i2][2])*0.3f;
					// In its last 10 frames a particle spins faster as its life runs out.
					if(bulletFrames[i][i2][0]<10f) bulletFrames[i][i2][5] += -(10f-bulletFrames[i][i2][0])/10f;
				}
			}

			// コンボ時のバッジ
			if(frameIndex==30 && comboCount>0 && difficulty==0) {
				// Combo badge after a first-try landing in normal play; characterType 1-4 reads
				// bannerColors at characterType - 1.
				int badgeRed, badgeGreen, badgeBlue;
				if(characterType==5) { badgeRed = cycleR; badgeGreen = cycleG; badgeBlue = cycleB; }
				else { badgeRed = bannerColors[characterType-1][0]; badgeGreen = bannerColors[characterType-1][1]; badgeBlue = bannerColors[characterType-1][2]; }
				// For the first 20 landed frames the badge stays above the hero at full alpha;
				// afterwards it fades 10 per frame, and type 5 also rises and sways.
				if(frameIndex==30 && GameScreen.frameCount<20) {
					popupX = (int)(playerX+extraHeight+10f); popupY = (int)(playerY-30f); alphaValue = 255; shakeOffset = 0;
				}
				else {
					alphaValue -= 10; if(alphaValue<0) alphaValue = 0;
					shakeOffset += 10;
					if(characterType==5) {
						popupY--;
						popupX = (int)(popupX + cos(shakeOffset*3.1415927f/180f)*3f);
					}
				}
				for(int i=0; i<2; i++) {
					sheet = 6; frame = 50-i;
					if(i==0) { renderer.setColor(255f, 255f, 255f, alphaValue); renderer.setBlend(1); }
					if(i==1) { renderer.setColor(badgeRed, badgeGreen, badgeBlue, alphaValue); renderer.setBlend(0); }
					drawLayerSpriteScaled(0, sheet, frame, popupX, popupY-GameScreen.spriteRects[sheet][frame][3]/2*spinAngle[spinIndex], GameScreen.spriteRects[sheet][frame][2]/2, spinAngle[spinIndex]*(GameScreen.spriteRects[sheet][frame][3]/2));
					// spinIndex advances once per pass, twice per frame, so the pop reaches its
					// last entry after 7 frames; it resets whenever no badge shows.
					if(spinIndex<sizeOf(spinAngle)-1) spinIndex++;
				}
			}
			else spinIndex = 0;

			renderer.setColor(255f,255f,255f,255f); renderer.setColor(0f,0f,0f,255f);
			if(bossSpawned) renderer.setColor(10f, 10f,10f,255f);
			sheet = 0; frame = 42;
			// Cannon base, frame 42, centred on extraHeight at baseY.
			drawSprite(sheet, frame, extraHeight-spriteTable[sheet][frame][2]/2/2+ballSpeed, baseY);
			sheet = 0; frame = 40;
			// Two wheels of frame 40 at 0.6 and 0.4 scale, turning in opposite directions by
			// fallSpeed.
			for(int i=0; i<2; i++) {
				if(i==0) { workFloat = 0.6f; shiftX = -11; shiftY = 32; shift = -1; }
				if(i==1) { workFloat = 0.4f; shiftX = 15; shiftY = 22; shift = 1; }
				float[] quad = {
						extraHeight-spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+shiftX, baseY-spriteTable[sheet][frame][3]/2/2*workFloat+shiftY,
						extraHeight-spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+shiftX, spriteTable[sheet][frame][3]/2/2*workFloat+baseY+shiftY,
						spriteTable[sheet][frame][2]/2/2*workFloat+extraHeight+ballSpeed+shiftX, spriteTable[sheet][frame][3]/2/2*workFloat+baseY+shiftY,
						spriteTable[sheet][frame][2]/2/2*workFloat+extraHeight+ballSpeed+shiftX, baseY-spriteTable[sheet][frame][3]/2/2*workFloat+shiftY};
				GameScreen.rotate(quad, extraHeight+ballSpeed+shiftX, baseY+shiftY, fallSpeed*shift);
				renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
			}

			sheet = 0; frame = 36;
			workFloat = 0f;
			workInt = 12;
			// Barrel, frame 36, squashed by scaleX and scaleY and rotated by angle about
			// extraHeight at baseY; ballSpeed shifts it along the barrel's own direction.
			float[] armQuad = {
					extraHeight-spriteTable[sheet][frame][2]/2/2*scaleX+ballSpeed*cos(angle)+workInt, baseY-(spriteTable[sheet][frame][3]/2/2+workFloat)*scaleY+ballSpeed*sin(angle),
					extraHeight-spriteTable[sheet][frame][2]/2/2*scaleX+ballSpeed*cos(angle)+workInt, baseY+(spriteTable[sheet][frame][3]/2/2+workFloat)*scaleY+ballSpeed*sin(angle),
					extraHeight+spriteTable[sheet][frame][2]/2/2*scaleX+ballSpeed*cos(angle)+workInt, baseY+(spriteTable[sheet][frame][3]/2/2+workFloat)*scaleY+ballSpeed*sin(angle),
					extraHeight+spriteTable[sheet][frame][2]/2/2*scaleX+ballSpeed*cos(angle)+workInt, baseY-(spriteTable[sheet][frame][3]/2/2+workFloat)*scaleY+ballSpeed*sin(angle)};
			GameScreen.rotate(armQuad, extraHeight-12f+workInt, baseY, angle);
			renderer.drawTextureQuad(textures[sheet], armQuad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);

			renderer.setColor(255f,255f,255f,255f);
			sheet = 0;
			// Puffs: [0] alpha, [1]-[2] position, [3] frame, [4]-[5] x and y scale in percent;
			// slot 0 is the muzzle puff, slot 1 the landing dust and slot 2 is mirrored.
			for(int i=0; i<sizeOf(effectSprites); i++) {
				renderer.setColor(255f,255f,255f,effectSprites[i][0]);
				if(i==2) renderer.setFlip(5);
				frame = (int)effectSprites[i][3];
				drawSpriteScaled(sheet, frame, effectSprites[i][1]-spriteTable[sheet][frame][2]/2*(effectSprites[i][4]/100f)/2f, effectSprites[i][2]-spriteTable[sheet][frame][3]/2/2, spriteTable[sheet][frame][2]/2*(effectSprites[i][4]/100f), spriteTable[sheet][frame][3]/2*(effectSprites[i][5]/100f));
			}
			renderer.setFlip(0);

			// カウンター表示
			if(difficulty==0) {
				// Wave counter in black in tier 0 and yellow in harder tiers.
				renderer.setColor(0f,0f,0f,255f);
				if(difficulty2>0) renderer.setColor(255f,255f,0f,255f);
				// Frame 42 labels the counter up to the last fixed wave (maxHits × 5 in mode 0, 99
				// in mode 1), frame 41 beyond.
				if((GameScreen.stageIndex==0 && enemyCount<=maxHits*5) || (GameScreen.stageIndex==1 && enemyCount<=99)) { sheet = 6; frame = 42; }
				else { sheet = 6; frame = 41; }
				// 上限超過中は点滅させる
				boolean ISmashaja = false;
				if((GameScreen.stageIndex==0 && enemyCount>maxHits*5) && (blinkCount>40 || (blinkCount%8)>=5)) ISmashaja = true;
				if(!ISmashaja) {
					drawLayerSprite(0, sheet,frame,GameContext.screenLeft+2f,4f);
					gameView.drawDigitsAligned(0, 6,12, enemyCount, GameContext.screenLeft+GameScreen.spriteRects[sheet][frame][2]/2+2f+2f, 2f, "0");
				}
				renderer.setColor(255f,255f,255f,255f);
				if(GameScreen.gameState==1 || GameScreen.gameState==2) drawLayerSprite(0, 6,46, GameContext.screenLeft, 20f);
				gameView.drawShadowedNumber(gameView.currentScore, GameContext.screenRight-1f,GameContext.screenTop+1f, 0,0,0,255,"1");
			}
			else if((GameScreen.frameCount%8)<=5) {
				renderer.setColor(255f,255f,255f,255f);
				drawLayerSprite(0, 6,47, 1f-GameContext.marginX, 1f);
			}

			if((GameScreen.stageIndex==0 && difficulty==0) || clearMode) {
				if(GameScreen.stageIndex==0) {
					boolean ISmashaja = false;
					if(GameScreen.stageIndex==0 && enemyCount>maxHits*5) {
						if(blinkCount>40 || ((blinkCount%8)>=5)) ISmashaja = true;
					}
					if(!ISmashaja) {
						if(difficulty2==0) renderer.setColor(0f,0f,0f,255f);
						else renderer.setColor(255f,255f,0f,255f);
						// The separator and target count sit after the enemyCount digits, offset by
						// digitIndex(enemyCount) digit widths.
						workInt = digitIndex(enemyCount);
						frame = 42;
						if(enemyCount>maxHits*5) frame = 41;
						drawLayerSprite(0, 6,24, GameScreen.spriteRects[6][12][2]/2*workInt+(GameContext.screenLeft+GameScreen.spriteRects[6][frame][2]/2+2f+2f), 4f);
						gameView.drawDigitsAligned(0, 6,25, bossWave, GameContext.screenLeft+GameScreen.spriteRects[6][frame][2]/2+2f+2f+GameScreen.spriteRects[6][12][2]/2*workInt+GameScreen.spriteRects[6][12][2]/2, 3f, "0");
					}
				}

				// With bonusFlag 1, this blinks only during frames resultDuration+26 to resultDuration+45,
				// hidden 3 of every 8 frames.
				boolean statusBlink = bonusFlag==1 && GameScreen.frameCount>resultDuration+25 && GameScreen.frameCount<=resultDuration+45 && ((GameScreen.frameCount+2)%8)>=5;

				if(!statusBlink && enemyCount<=30) {
					renderer.setColor(255f,255f,255f,auraAlpha*0.8f);
					sheet = 0; frame = (GameScreen.frameCount%24);
					// Counter icon: a spinning target at 0.15 scale, placed left of the collected
					// count and shifted by its digit width.
					workFloat = spriteTable[sheet][frame][2]*0.15f;
					shiftX = (digitIndex(collectedCount)+1)*GameScreen.spriteRects[6][25][2]/2/2; shiftY = 26;
					float[] starQuad = {
							64f+GameContext.screenLeft-shiftX-workFloat, shiftY+workFloat/2f-workFloat,
							64f+GameContext.screenLeft-shiftX-workFloat, shiftY+workFloat/2f+workFloat,
							64f+GameContext.screenLeft-shiftX+workFloat, shiftY+workFloat/2f+workFloat,
							GameContext.screenLeft+64f-shiftX+workFloat, shiftY+workFloat/2f-workFloat};
					// Spins 0.04 rad per frame, four times as fast in clearMode, kept within
					// ±3.14.
					if(!clearMode) rotationAngle -= 0.04f;
					else rotationAngle -= 0.16f;
					if(rotationAngle<-3.14) rotationAngle += 6.28f;
					if(rotationAngle>3.14) rotationAngle -= 6.28f;
					GameScreen.rotate(starQuad, GameContext.screenLeft+64f-shiftX, shiftY+workFloat/2f, rotationAngle);
					renderer.drawTextureQuad(textures[sheet], starQuad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);

					if(clearMode) {
						renderer.setBlend(1);
						for(int i = 0; i < sizeOf(effectSprites2); i++) {
							if(GameScreen.stageIndex==0 && difficulty2==0) renderer.setColor(255f,255f,255f,enemyAlpha[i]*0.5f);
							else renderer.setColor(255f,255f,255f,enemyAlpha[i]*0.8f);
						}
						sheet = 0; frame = 25;
						spanX = spriteTable[sheet][frame][2]/2*0.3f;
						spanY = spriteTable[sheet][frame][3]/2*0.3f;
						shiftY = 32;
						float[] glowQuad = {
								64f+GameContext.screenLeft-shiftX-spanX, shiftY-spanY,
								64f+GameContext.screenLeft-shiftX-spanX, shiftY+spanY,
								64f+GameContext.screenLeft-shiftX+spanX, shiftY+spanY,
								64f+GameContext.screenLeft-shiftX+spanX, shiftY-spanY};
						GameScreen.rotate(glowQuad, GameContext.screenLeft+64f-shiftX, shiftY, rotationAngle);

						if(!clearMode || (GameScreen.frameCount%13)==0) {
							renderer.drawTextureQuad(textures[sheet], glowQuad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
						}
						renderer.setBlend(0);
					}

					if(!clearMode) {
						if(difficulty2==0) renderer.setColor(0f,0f,0f,auraAlpha*0.8f);
						else renderer.setColor(255f,255f,0f,(float)(auraAlpha*0.8));
						drawLayerSpriteScaled(0, 6,23,GameContext.screenLeft+64f-shiftX+GameScreen.spriteRects[6][25][2]/2-2f, shiftY+1, 0.4f*GameScreen.spriteRects[6][23][2], GameScreen.spriteRects[6][23][3]*0.4f);
						gameView.drawDigitsAligned(0, 6,25, collectedCount, GameContext.screenLeft+64f-shiftX+GameScreen.spriteRects[6][25][2]/2*2+2f, shiftY, "0");
					}
					else {
						if(baseAngle<50f) workFloat = baseAngle/50f*0.8f+0.2f;
						else workFloat = (50f-(baseAngle-50f))*0.8f/50f+0.2f;
						if(difficulty2==0) renderer.setColor(0f,0f,0f,auraAlpha*0.8f*workFloat);
						else renderer.setColor(255f,255f,0f,(float)(auraAlpha*0.8*workFloat));
						drawSprite(0, 49, GameContext.screenLeft+68f,29f);
					}
				}
			}

			// 右端のカーテン
			renderer.setColor(255f,255f,255f,255f);
			// Curtain: frame 0 of sheet 7 tiled down the view at 0.7 height per step, with a
			// mirrored copy one view width to the right and black between; slideX moves it all.
			workFloat = 0f;
			while(workFloat<GameContext.viewHeight) {
				sheet = 7; frame = 0;
				drawLayerSpriteScaled(0, sheet, frame, slideX, workFloat, GameScreen.spriteRects[sheet][frame][2]/2, 0.7f*GameScreen.spriteRects[sheet][frame][3]);
				renderer.setFlip(2);
				drawLayerSpriteScaled(0, sheet, frame, GameContext.viewWidth+(slideX+GameScreen.spriteRects[sheet][frame][2]/2), workFloat, GameScreen.spriteRects[sheet][frame][2]/2, 0.7f*GameScreen.spriteRects[sheet][frame][3]);
				renderer.setFlip(0);
				workFloat += GameScreen.spriteRects[sheet][frame][3]*0.7f;
			}
			renderer.setColor(0f, 0f, 0f, 255f);
			renderer.fillRect(slideX+GameScreen.spriteRects[sheet][frame][2]/2, 0f, GameContext.viewWidth, 320f);
			renderer.setColor(255f,255f,255f,255f);

			if(difficulty==1) {
				// Demo finger, sprite 44 or 45 by demoMode, at (demoX, demoY).
				drawLayerSprite(0, 6,demoMode+44,demoX-18,demoY-17);
			}
		}

		// 地面
		int state = GameScreen.gameState;
		if(state!=0) {
			// The ground texture scrolls one px per frame in play, wrapping past 480 and sampled
			// modulo 240.
			if(state==1) groundScroll++;
			if(groundScroll>480) groundScroll = 0;
			sheet = 1; frame = 17;
			// Strip height follows barOffsetPercent: 100 gives half the height of frame 17, 140
			// overshoots it.
			workFloat = GameScreen.spriteRects[sheet][frame][3]/2*barOffsetPercent/100f;
			for(int i=0; i<sizeOf(groundPoints)-1; i++) {
				renderer.setColor(0f,0f,0f,255f);
				// Each segment between neighbouring hill points gets a black fill reaching 100 px
				// below the ground line and a textured strip above it.
				float[] fill = {
						groundPoints[i][0]+ballSpeed, groundPoints[i][1]-1f,
						groundPoints[i][0]+ballSpeed, groundPoints[i][1]+100f,
						groundPoints[i+1][0]+ballSpeed, groundPoints[i+1][1]+100f,
						groundPoints[i+1][0]+ballSpeed, groundPoints[i+1][1]-1f};
				renderer.fillPolygon(fill, 4);
				float[] strip = {
						groundPoints[i][0]+ballSpeed, groundPoints[i][1]-workFloat,
						groundPoints[i][0]+ballSpeed, groundPoints[i][1],
						groundPoints[i+1][0]+ballSpeed, groundPoints[i+1][1],
						groundPoints[i+1][0]+ballSpeed, groundPoints[i+1][1]-workFloat};
				// The source x starts at twice the point's phase and spans twice the segment
				// width, so the texture continues across segment joins.
				renderer.drawTextureQuad(gameView.sprites[sheet], strip, GameScreen.spriteRects[sheet][frame][0]+groundPoints[i][2]*2f+groundScroll%240, GameScreen.spriteRects[sheet][frame][1], (groundPoints[i+1][0]-groundPoints[i][0])*2f, GameScreen.spriteRects[sheet][frame][3]);
			}
		}

		// スコア・倍率・コンボ
		if(GameScreen.pauseFlag) {
			// The score HUD shows only in frameIndex 30 with difficulty 0, while slideX plus
			// half the width of frame 27 is above 0.
			if(frameIndex==30 && slideX+spriteTable[0][27][2]/2>0f && difficulty==0) {
				// Score lines sit below the glyph height; sheet is reused here as the extra width
				// a multiplier of 2 or more takes.
				shift = GameScreen.spriteRects[6][0][3]/2+5;
				if(multiplier>=2) sheet = GameScreen.spriteRects[6][12][2]/2*2-2;
				else sheet = 0;
				drawNumber(messageX, GameContext.screenRight-4f+messageOffset-sheet, shift+12, "1", 0.8f, 0, 0, 0, hudAlpha);
				frame = digitIndex(messageX)+1;
				renderer.setBlend(1);
				renderer.setColor(255f,255f,255f,hudAlpha);
				drawLayerSpriteScaled(0, 6,10, GameContext.screenRight-4f-2f-frame*GameScreen.spriteRects[6][0][2]/2*0.8f+messageOffset-sheet, shift+12, GameScreen.spriteRects[6][10][2]/2*0.8f, GameScreen.spriteRects[6][10][3]/2*0.8f);
				renderer.setBlend(0);
				renderer.setColor(0f,0f,0f,hudAlpha);
				drawLayerSpriteScaled(0, 6,22, GameContext.screenRight-4f-2f-frame*GameScreen.spriteRects[6][0][2]/2*0.8f+messageOffset-sheet+1f, shift+13, GameScreen.spriteRects[6][22][2]/2*0.8f, GameScreen.spriteRects[6][22][3]/2*0.8f);

				// 倍率ごとの色と点滅周期
				int multRed = 0, multGreen = 0, multBlue = 0;
				// Multiplier colours and blink periods: 2 red every 8 frames, 3 blue every 7, 4
				// yellow every 6, 5 rainbow every 5, hidden for 2 frames of each period.
				if(multiplier==2) { workInt = 8; multRed = 255; }
				if(multiplier==3) { workInt = 7; multRed = 0; multBlue = 255; }
				if(multiplier==4) { workInt = 6; multRed = 255; multGreen = 255; multBlue = 0; }
				if(multiplier==5) { workInt = 5; multRed = cycleR; multGreen = cycleG; multBlue = cycleB; }
				if(multiplier>=2 && GameScreen.frameCount%workInt>=2) {
					drawNumber(multiplier, messageOffset+(GameContext.screenRight-4f), shift+12, "1", 0.8f, multRed, multGreen, multBlue, hudAlpha);
					renderer.setBlend(1);
					renderer.setColor(255f,255f,255f,hudAlpha);
					drawLayerSpriteScaled(0, 6,11, GameContext.screenRight-4f+messageOffset-GameScreen.spriteRects[6][0][2]/2*2*0.8f, shift+12, GameScreen.spriteRects[6][11][2]/2*0.8f, GameScreen.spriteRects[6][11][3]/2*0.8f);
					renderer.setBlend(0);
					renderer.setColor(multRed, multGreen, multBlue, hudAlpha);
					drawLayerSpriteScaled(0, 6,23, GameContext.screenRight-4f+messageOffset-GameScreen.spriteRects[6][0][2]/2*2*0.8f+1f, shift+13, GameScreen.spriteRects[6][23][2]/2*0.8f, GameScreen.spriteRects[6][23][3]/2*0.8f);
				}
				renderer.setColor(255f,255f,255f,255f);
				// Pickup value rows start 37 px down, 60 with a combo line, and step 18 px.
				shiftX = comboCount>0 ? 60 : 37;
				for(int i=0; i<pickupsPaid; i++) {
					workInt = digitIndex(itemIds[i]);
					int rowY = i*18;
					drawNumber(itemIds[i], itemOffsets[i]+(GameContext.screenRight-3f-workInt*GameScreen.spriteRects[6][0][2]/2*0.8f), shiftX+rowY+shift, "0", 0.8f, cycleR, cycleG, cycleB, hudAlpha);
					renderer.setBlend(1);
					renderer.setColor(255f,255f,255f,hudAlpha);
					drawLayerSpriteScaled(0, 6,10, itemOffsets[i]+(GameContext.screenRight-3f-workInt*GameScreen.spriteRects[6][0][2]/2*0.8f-GameScreen.spriteRects[6][0][2]/2*0.8f), shiftX+rowY+shift, GameScreen.spriteRects[6][10][2]/2*0.8f, GameScreen.spriteRects[6][10][3]/2*0.8f);
					renderer.setBlend(0);
					renderer.setColor(cycleR, cycleG, cycleB, hudAlpha);
					drawLayerSpriteScaled(0, 6,22, GameContext.screenRight-3f-workInt*GameScreen.spriteRects[6][0][2]/2*0.8f-GameScreen.spriteRects[6][0][2]/2*0.8f+itemOffsets[i]+1f, shiftX+rowY+1+shift, GameScreen.spriteRects[6][22][2]/2*0.8f, GameScreen.spriteRects[6][22][3]/2*0.8f);
				}
				renderer.setColor(255f,255f,255f,255f);
				// Combo bonus line in the combo's colour with its label beside it.
				if(comboCount>0) {
					int rankRed, rankGreen, rankBlue;
					if(characterType==5) { rankRed = cycleR; rankGreen = cycleG; rankBlue = cycleB; }
					else { rankRed = bannerColors[characterType-1][0]; rankGreen = bannerColors[characterType-1][1]; rankBlue = bannerColors[characterType-1][2]; }
					drawNumber(comboCount, spawnTime+(GameContext.screenRight-4f), GameScreen.spriteRects[6][0][3]/2+2+18+shift, "1", 0.75f, rankRed, rankGreen, rankBlue, hudAlpha);
					workInt = digitIndex(comboCount)+1;
					renderer.setBlend(1);
					renderer.setColor(255f,255f,255f,hudAlpha);
					drawLayerSpriteScaled(0, 6,10, spawnTime+(GameContext.screenRight-4f-2f-workInt*GameScreen.spriteRects[6][0][2]/2*0.75f), GameScreen.spriteRects[6][0][3]/2+15+5+shift, GameScreen.spriteRects[6][10][2]/2*0.75f, GameScreen.spriteRects[6][10][3]/2*0.75f);
					renderer.setBlend(0);
					renderer.setColor(rankRed, rankGreen, rankBlue, hudAlpha);
					drawLayerSpriteScaled(0, 6,22, 1f+(GameContext.screenRight-4f-2f-workInt*GameScreen.spriteRects[6][0][2]/2*0.75f+spawnTime), GameScreen.spriteRects[6][0][3]/2+16+5+shift, GameScreen.spriteRects[6][22][2]/2*0.75f, GameScreen.spriteRects[6][22][3]/2*0.75f);
					renderer.setBlend(1);
					renderer.setColor(255f,255f,255f,hudAlpha);
					drawLayerSprite(0, 6,38, spawnTime+(GameContext.screenRight-4f-2f-workInt*GameScreen.spriteRects[6][0][2]/2*0.75f-GameScreen.spriteRects[6][38][2]/2), GameScreen.spriteRects[6][10][3]/2+2+12+shift);
					renderer.setBlend(0);
					renderer.setColor(rankRed, rankGreen, rankBlue, hudAlpha);
					drawLayerSprite(0, 6,37, spawnTime+(GameContext.screenRight-4f-2f-workInt*GameScreen.spriteRects[6][0][2]/2*0.75f-GameScreen.spriteRects[6][37][2]/2), GameScreen.spriteRects[6][10][3]/2+2+12+shift);
				}
				renderer.setColor(255f,255f,255f,255f);
				// The total box fades in with alphaLevel at flashY.
				renderer.setColor(255f,255f,255f,alphaLevel);
				drawLayerSprite(0, 6,36, GameContext.screenRight-GameScreen.spriteRects[6][36][2]/2-6f, flashY);
				renderer.setColor(48f,48f,48f,alphaLevel);
				drawLayerSprite(0, 6,35, GameContext.screenRight-GameScreen.spriteRects[6][36][2]/2-6f, flashY);
				int bonusWidth = digitIndex(totalScore)*GameScreen.spriteRects[6][0][2]/2;
				drawNumber(totalScore, GameContext.screenRight-6f, flashY+GameScreen.spriteRects[6][36][3]/2+2, "1", 0.69f, 48, 48, 48, alphaLevel);
			}
			renderer.setColor(255f,255f,255f,255f);
		}

		// 終了画面の案内表示（伸縮させる）
		if(GameScreen.gameState==3 && hitMarkers==2) {
			// End prompt breathing: width and height change in opposite directions by 4 × spanX, a
			// 30-frame sine, tinted with the background rainbow.
			sheet = 0; frame = 48;
			workInt = 30; shiftX = 4; shiftY = 2;
			spanX = sin(GameScreen.frameCount%workInt*6.2831855f/workInt-3.1415927f);
			spanY = sin((GameScreen.frameCount-workInt/4)%workInt*6.2831855f/workInt-3.1415927f);
			renderer.setColor(bgCycleR, bgCycleG, bgCycleB, 255f);
			renderer.drawTexture(textures[sheet], GameContext.screenWidth/2f-spriteTable[sheet][frame][2]/2/2+spanX/2f*shiftX, GameContext.screenHeight/2f-spriteTable[sheet][frame][3]/2/2-20f-shiftY*spanX,
					spriteTable[sheet][frame][2]/2-shiftX*spanX, spriteTable[sheet][frame][3]/2+spanX*shiftX, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
		}
		renderer.setColor(255f,255f,255f,255f);
		renderer.setColor(255f,255f,0f,255f);
	}

	int startupTimer;
	/**
	 * Shuffled indices into the formations row, one per hit.
	 */
	int[] ringBuffer;
	/**
	 * Frames left before the aim loop sound stops.
	 */
	int aimSoundHold;
	/**
	 * For one flight frame, every live target counts as hit.
	 */
	boolean invincible;
	/**
	 * Aim point at the previous frame, compared to detect aim movement for the sound.
	 */
	float lastAimX;
	float lastAimY;
	/**
	 * Frames the current drag has lasted; more than 2 fire on release.
	 */
	int dragFrames;
	int auxCounter;
	/**
	 * Flight speed in px per frame along the curve.
	 */
	float fireRate;
	/**
	 * c in y = dropY + c × i² for the current trajectory.
	 */
	float curvature;
	/**
	 * Hero x at the previous flight frame; glowAlpha holds the previous y.
	 */
	float lightLevel;
	int auxState;
	float glowAlpha;
	int switchAngle;
	int auxIndex;
	/**
	 * 2 shows the end-screen prompt in game state 3.
	 */
	int hitMarkers;
	/**
	 * Distance flown along the curve, kept as an int.
	 */
	int flightDistance;
	int clearStep;
	int comboX;
	/**
	 * Frames since the platforms last reversed.
	 */
	float lineOffset;
	int quakeTimer;
	float auxValue;
	int messageOffsetStart;
	int spawnTimeStart;
	/**
	 * Hero hit size: added to a target's radius for hits, taken as ±half for landing tests, and
	 * used as the gap when pinned to a platform's side.
	 */
	int maxHealth = 8;
	int[] itemOffsetStart = new int[10];
	/**
	 * Leg of the rainbow cycle, 0 to 5.
	 */
	int cycleState;
	int bgCycleState;
	int bgCycleStep = 16;
	float[] auxValues;
	int[][] auxTable;
	float[] auxPoints;
	/**
	 * Slot of the last spawned trail ring, cycling through bulletPool.
	 */
	int bulletCounter;
	boolean isDS;

	/**
	 * Per frame: steps both colour cycles, gear and wheel angles, wind volumes and fades; in game
	 * state 1 it runs the current phase, the puffs and wind streaks; then the demo finger and demo
	 * takeover, and the back button.
	 */
	@Override
	public void update() {

		// colour cycling
		if (cycleState == 0) {
			// The rainbow goes red, yellow, magenta, cyan, green, purple and back to red; with
			// cycleStep 24 most channels move 12 per frame, so a leg takes about 11 to 22 frames.
			cycleG += cycleStep / 2;
			if (cycleG >= 255) {
				cycleG = 255;
				cycleState = 1;
			}
		} else if (cycleState == 1) {
			cycleB += cycleStep / 2;
			cycleG -= cycleStep / 2;
			if (cycleB >= 255) {
				cycleB = 255;
				cycleG = 0;
				cycleState = 2;
			}
		} else if (cycleState == 2) {
			cycleG += cycleStep / 2;
			cycleR -= cycleStep / 2;
			if (cycleG >= 255) {
				cycleG = 255;
				cycleR = 0;
				cycleState = 3;
			}
		} else if (cycleState == 3) {
			cycleB -= cycleStep;
			if (cycleB <= 0) {
				cycleB = 0;
				cycleState = 4;
			}
		} else if (cycleState == 4) {
			cycleG -= cycleStep / 2;
			cycleR += cycleStep / 3;
			cycleB += cycleStep;
			if (cycleR >= 128)
				cycleR = 128;
			if (cycleB >= 128)
				cycleB = 128;
			if (cycleG <= 0) {
				cycleG = 0;
				cycleState = 5;
			}
		} else if (cycleState == 5) {
			cycleR += cycleStep / 3;
			cycleB -= cycleStep / 3;
			if (cycleB <= 0)
				cycleB = 0;
			if (cycleR >= 255) {
				cycleR = 255;
				cycleState = 0;
			}
		}

		if (GameScreen.gameState == 3) {
			// A paler cycle for the end screen, floored at 96 instead of 0, advanced only in game
			// state 3.
			if (bgCycleState == 0) {
				bgCycleG += bgCycleStep / 2;
				if (bgCycleG >= 255) {
					bgCycleG = 255;
					bgCycleState = 1;
				}
			} else if (bgCycleState == 1) {
				bgCycleB += bgCycleStep / 2;
				bgCycleG -= bgCycleStep / 2;
				if (bgCycleB >= 255) {
					bgCycleB = 255;
					bgCycleG = 96;
					bgCycleState = 2;
				}
			} else if (bgCycleState == 2) {
				bgCycleG += bgCycleStep / 2;
				bgCycleR -= bgCycleStep / 2;
				if (bgCycleG >= 255) {
					bgCycleG = 255;
					bgCycleR = 96;
					bgCycleState = 3;
				}
			} else if (bgCycleState == 3) {
				bgCycleB -= bgCycleStep;
				if (bgCycleB <= 96) {
					bgCycleB = 96;
					bgCycleState = 4;
				}
			} else if (bgCycleState == 4) {
				bgCycleG -= bgCycleStep / 2;
				bgCycleR += bgCycleStep / 3;
				bgCycleB += bgCycleStep;
				if (bgCycleR >= 128)
					bgCycleR = 128;
				if (bgCycleB >= 128)
					bgCycleB = 128;
				if (bgCycleG <= 96) {
					bgCycleG = 96;
					bgCycleState = 5;
				}
			} else if (bgCycleState == 5) {
				bgCycleR += bgCycleStep / 3;
				bgCycleB -= bgCycleStep / 3;
				if (bgCycleB <= 96)
					bgCycleB = 96;
				if (bgCycleR >= 255) {
					bgCycleR = 255;
					bgCycleState = 0;
				}
			}
		}

		// Gear spin rate: horizontalSpeed / 10, capped at ±0.3 rad per frame.
		tiltStep = horizontalSpeed / 10.0f;
		if (tiltStep > 0.3f)
			tiltStep = 0.3f;
		if (tiltStep < -0.3f)
			tiltStep = -0.3f;

		offsetY -= tiltStep;

		if (offsetY > 3.14f) {
			offsetY -= 6.28f;
		}
		if (offsetY < -3.14f) {
			offsetY += 6.28f;
		}

		fallSpeed += 0.05f;
		if (fallSpeed > 3.14f)
			fallSpeed -= 6.28f;

		// After wave 31 in mode 0 the music climbs back to full at 1 per frame.
		if (GameScreen.stageIndex == 0 && enemyCount >= 31) {
			if (bgmVolume < 100) {
				bgmVolume++;
			}
			if (bgmVolume > 100) {
				bgmVolume = 100;
			}
		}
		// Wind loop volumes: at strength 1-6 bonusCount (loop 1002) climbs 1 per frame, at 7 or
		// more hitCount (loop 1001) does, and the other drains; while landed both drain 4 per
		// frame. Both are kept in 0..100.
		if (frameIndex == 30) {
			if (hitCount > 0)
				hitCount -= 4;

			if (bonusCount > 0)
				bonusCount -= 4;
		} else {
			if (countdownValue > 0 && countdownValue < 7f) {
				if (bonusCount < 100)
					bonusCount++;

				if (hitCount > 0)
					hitCount -= 2;

			} else {
				if (bonusCount > 0)
					bonusCount -= 2;

			}

			if (countdownValue >= 7f) {
				if (hitCount < 100)
					hitCount++;

				if (bonusCount > 0)
					bonusCount -= 2;

			} else {
				if (hitCount > 0)
					hitCount -= 2;

			}
		}
		if (hitCount > 100)
			hitCount = 100;

		if (hitCount < 0)
			hitCount = 0;

		if (bonusCount > 100)
			bonusCount = 100;

		if (bonusCount < 0)
			bonusCount = 0;

		// Volumes are not pushed in states 2 and 3 or after game over.
		if (GameScreen.gameState != 2 && GameScreen.gameState != 3 && !GameScreen.gameOver) {
			SoundManager.setVolume(bgmVolume, 1000);
			SoundManager.setVolume(hitCount, 1001);
			SoundManager.setVolume(bonusCount, 1002);
		}
		if (GameScreen.gameState != 1) {
			// Overlay alpha fades 20 per frame outside play.
			if (GameScreen.bgAlpha > 0)
				GameScreen.bgAlpha -= 20;

			if (GameScreen.bgAlpha < 0)
				GameScreen.bgAlpha = 0;
		}

		// Counter glow fades 6 per frame; invincible holds it at full.
		if (auraAlpha > 0)
			auraAlpha -= 6;

		if (auraAlpha < 0)
			auraAlpha = 0;

		if (invincible)
			auraAlpha = 255;

		if (GameScreen.gameState == 1) {
			if (onPlatform) {
				// A landed hero rides along with the platforms.
				playerX += horizontalSpeed;
			}

			for (int i = 0; i < 2; i++) {
				playerBounds[i][0] += horizontalSpeed;
			}

			// Platforms reverse after 106 frames, or after 19 when mode 0's dashCounter is 7.
			lineOffset += 1;

			tempLimit = 105;

			if (GameScreen.stageIndex == 0 && dashCounter == 7)
				tempLimit = 18;
			if (lineOffset > tempLimit) {
				lineOffset = 0;
				horizontalSpeed *= (-1);
			}

			for (int i = 0; i < bulletCount; i++) {
				if (effectSprites2[i][0] == 1) {
					// Live targets bob: y gains amplitude × cos(phase) each frame.
					effectSprites2[i][2] += effectSprites2[i][5]
							* cos(effectSprites2[i][6]);
					effectSprites2[i][6] += 0.05;
				}
			}

			// Rings fade 23 alpha per frame and age by one.
			for (int i = 0; i < len(bulletPool); i++) {
				if (bulletPool[i][0] > 0)
					bulletPool[i][0] -= 23;

				if (bulletPool[i][0] < 0)
					bulletPool[i][0] = 0;

				bulletPool[i][3] += 1;
			}

			// On the first try, every 4th flight frame spawns a ring at the hero with alpha 255 -
			// 2 × frameCount (175 at frame 40, 0 from frame 128) in the next of 10 slots.
			if (frameIndex == 20 && livesLeft == 2) {

				if (GameScreen.frameCount % 4 == 0) {
					bulletCounter++;
					if (bulletCounter == len(bulletPool))
						bulletCounter = 0;

					bulletPool[bulletCounter][0] = 255 - GameScreen.frameCount * 2;
					if (bulletPool[bulletCounter][0] < 0)
						bulletPool[bulletCounter][0] = 0;

					bulletPool[bulletCounter][1] = playerX;
					bulletPool[bulletCounter][2] = playerY;
					bulletPool[bulletCounter][3] = 0;

					bulletPool[bulletCounter][4] = GameUtil.randomInt(628) / 100f;
				}
			}

			// On the last try the ground strip rises through heightTable from frame 32.
			if (livesLeft == 1) {

				if (GameScreen.frameCount > 31) {
					if (cutsceneIndex < len(heightTable) - 1)
						cutsceneIndex++;
					barOffsetPercent = heightTable[cutsceneIndex];

					if (barOffsetPercent == 140)
						SoundManager.play(6);
				}
			}

			// The hero drops in 20 px per frame from the top and hides once below baseY - 20, with
			// sound 5.
			if (frameIndex == 0) {

				if (GameScreen.blinkOn) {

					playerY = GameScreen.frameCount * 20;

					if (playerY > baseY - 20 && GameScreen.blinkOn) {

						GameScreen.blinkOn = false;
						SoundManager.play(5);
					}
				}

				tempLimit = 10;
				if (GameScreen.frameCount >= tempLimit
						&& GameScreen.frameCount < tempLimit + len(cloudPositions)) {
					scaleX = cloudPositions[GameScreen.frameCount - tempLimit][0] / 100f;
					scaleY = cloudPositions[GameScreen.frameCount - tempLimit][1] / 100f;
				}

				// From frame 16 the barrel lowers 0.3 rad per frame: 1.3, 1.0, 0.7, then 0.5
				// through the clamp.
				if (GameScreen.frameCount > tempLimit + 5) {
					if (angle > 0.5f)
						angle -= 0.3f;

					if (angle < 0.5f)
						angle = 0.5f;

				}

				// The clamp stores exactly 0.5f, so this equality holds on the frame the barrel
				// arrives and aiming starts.
				if (angle == .5) {
					frameIndex = 10;
					guardState = 0;
				}
				clearTrails();
			}

			// aiming
			if (frameIndex == 10) {

				// The last try draws the aim highlighted.
				if (livesLeft == 1 && !highlightSelected)
					highlightSelected = true;

				if (dropTimer > 180)
					dropTimer -= 2;

				// Runs once per queued touch event; with none, the aim state stays as it was this
				// frame.
				for (int i = 0; i < TouchInput.eventCount; i++) {

					// While pressing, or while the demo finger is down, the aim point follows the
					// touch 75 px above it, x measured from the cannon at extraHeight.
					if ((gameView.isShooting && difficulty == 0)
							|| demoMode == 1) {

						if (demoMode == 1) {
							progressValue = demoX - extraHeight;
							dropY = demoY - 75;
						} else {
							progressValue = gameView.touchX - extraHeight;
							dropY = gameView.touchY - 75.0f;
						}

						// Aim limits: x from slotIndex to 450, y from 2 to baseY - 10.
						if (progressValue < slotIndex)
							progressValue = slotIndex;

						if (progressValue > 450.0f)
							progressValue = 450.0f;

						if (dropY < 2)
							dropY = 2;

						if (dropY > baseY - 10)
							dropY = baseY - 10;

						// The first frame of a drag seeds lastAim so the aim sound starts only
						// once the aim moves.
						if (guardState == 0) {
							lastAimX = progressValue;
							lastAimY = dropY;
						}

						guardState = 1;
						dragFrames++;

					} else if (guardState == 1) {

						// Releasing after more than 2 drag frames fires; a shorter tap cancels the
						// aim.
						if (dragFrames > 2) {

							// Speed grows with progressValue + dropY. With slotIndex 50 and baseY
							// 200 the divisor is 430 + 190 = 620: aim (450, 190) gives 640 × 22 /
							// 620 × 0.9 ≈ 20.4 and aim (50, 2) about 1.66 px per frame.
							fireRate = (float) ((progressValue + dropY) * 22.0f
									/ ((480 - slotIndex) + baseY - 10.0f) * 0.9);

							flightDistance = 0;

							GameScreen.blinkOn = true;

							lightLevel = 0.0f;
							// lightLevel and glowAlpha hold the previous frame's x and y; the
							// flight starts from x 0 at the cannon's y.
							glowAlpha = baseY;

							frameIndex = 20;
							GameScreen.frameCount = 0;

							// Muzzle puff at alpha 125 at the barrel tip, 50 px along angle.
							effectSprites[0][0] = 125;
							effectSprites[0][1] = cos(angle) * 50;
							effectSprites[0][2] = baseY - sin(angle) * 50;

							effectSprites[0][4] = 100;
							effectSprites[0][5] = 100;

							// Only the first try's trajectory is saved for the ghost trail.
							if (!gameOver) {
								bounceFactor = progressValue;
								for (int i4 = 0; i4 <= bounceFactor + stageHeight; i4++) {
									savedXCoords[i4] = xCoords[i4];
									savedYCoords[i4] = bottomTicks[i4];
								}
							}
							SoundManager.play(2);
							SoundManager.stop(3);
						} else {
							guardState = 0;
							aimSoundHold = 0;
							SoundManager.stop(3);
						}

						dragFrames = 0;
					}
				}

				if (guardState == 1) {

					// Parabola with its vertex at the aim point that passes through baseY at the
					// cannon: c = (baseY - dropY) / progressValue². Aim (200, 100) with baseY 200
					// gives c = 0.0025, so 100 points back y is 125 and at the cannon 200.
					curvature = (baseY - dropY) / -progressValue / -progressValue;

					// trajectory points
					int i1 = 0;
					for (; i1 <= stageHeight + progressValue; i1++) {

						// Index i runs back from the aim point: x is aim x minus i, shifted by
						// extraHeight.
						xCoords[i1] = progressValue - i1 + extraHeight;
						bottomTicks[i1] = dropY + curvature * i1 * i1;

					}

					// One past the last filled index; flight indexes bottomTicks from it.
					curvePointCount = i1;
					// The look-back for the launch slope grows with aim distance. With slotIndex
					// 30 and progressValue 450 it is 450 * 50 / 450 + 31 = 81. curvePointCount must
					// exceed this for both indices to stay at or above zero.
					tempLimit = (int) (progressValue * 50.0f / (480 - slotIndex) + 31.0f);

					float z1 = xCoords[i1 - (tempLimit + 1)] - xCoords[i1 - tempLimit];
					float z2 = bottomTicks[i1 - (tempLimit + 1)] - bottomTicks[i1 - tempLimit];

					// Barrel angle from the curve's direction near the launch end, turned by
					// atan2(-1, 0) and lifted by up to 0.06 rad for aims high above the cannon.
					angle = atan2(z1, z2);

					angle = (float) (angle + (atan2(-1.0f, 0.0f)
							+ (baseY - 10.0f - dropY) * .06 / (baseY - 10.0f)));

					workX = (int) (progressValue - slotIndex);
					workY = (int) (baseY - dropY - 10.0f);

					// The aim loop sound plays while the aim moves and stops 2 frames after it
					// rests.
					if (lastAimX != progressValue || lastAimY != dropY) {
						if (aimSoundHold == 0) {
							SoundManager.play(3);

						}

						aimSoundHold = 2;

					}

					if (aimSoundHold > 0)
						aimSoundHold--;

					if (aimSoundHold == 0)
						SoundManager.stop(3);

					lastAimX = progressValue;
					lastAimY = dropY;

				}
			}

			// flight
			if (frameIndex == 20) {

				// The cast drops the fraction each frame, so after the first frame the hero
				// advances floor(fireRate) px per frame; the first frame adds roughly three times
				// fireRate, 4 for 1.66.
				flightDistance = (int) (flightDistance + fireRate);
				if (GameScreen.frameCount == 0)
					flightDistance = (int) (flightDistance + fireRate * 2.0f);

				// Drift grows by 0.25 × strength each frame: strength 4 moves the hero 1 px more
				// per frame, 30 px after 30 frames.
				if (windDirection == 0)
					windDriftX = (float) (windDriftX - countdownValue * .25);

				if (windDirection == 1)
					windDriftX = (float) (windDriftX + countdownValue * .25);

				if (windDirection == 2)
					windDriftY = (float) (windDriftY - countdownValue * .25);

				if (windDirection == 3)
					windDriftY = (float) (windDriftY + countdownValue * .25);

				playerX = flightDistance + windDriftX;

				// Up to the aim point, y is read backwards from the stored curve: the index is
				// floor(progressValue) + 1 - flightDistance, so travel starts at the launch end and
				// reaches the vertex at index 1. Past that point the same parabola is mirrored, so
				// the path falls as it rose.
				if (flightDistance <= progressValue)
					playerY = bottomTicks[curvePointCount - flightDistance
							- stageHeight]
							+ windDriftY;
				else
					playerY = curvature
							* (flightDistance - progressValue)
							* (flightDistance - progressValue)
							+ dropY + windDriftY;

				// A pinned hero keeps the wall x.
				if (angle2 != 0)
					playerX = angle2;

				// The hero spins 0.7 rad per frame in flight.
				degree = (float) (degree - .7);
				if (GameScreen.frameCount >= 0
						&& GameScreen.frameCount < 0 + len(launchScales)) {
					scaleX = launchScales[GameScreen.frameCount + 0][0] / 100f;
					scaleY = launchScales[GameScreen.frameCount - 0][1] / 100f;
				}

				for (int i = 0; i < bulletCount; i++) {
					if (effectSprites2[i][0] == 1) {

						deltaX = effectSprites2[i][1] - playerX;
						deltaY = effectSprites2[i][2] - playerY;
						tiltStep = sqrt(deltaX * deltaX + deltaY * deltaY);

						// Hit distance is maxHealth plus half the target's scaled width: 8 + 90 ×
						// 30 / 200 = 21.5 px for width 90 and radius 30.
						if (tiltStep < maxHealth
								+ spriteTable[0][0][2]
										* effectSprites2[i][3]
										/ 100.0f / 2.0f
								|| invincible) {

							// State 2 starts the hit burst; the hit order goes to enemyKinds.
							effectSprites2[i][0] = 2;

							enemyKinds[killCount] = i;

							effectSprites2[i][7] = effectSprites2[i][1];
							effectSprites2[i][8] = effectSprites2[i][2];
							// Eight fragments head from the target to points 60 px out at 45°
							// steps.
							for (int i3 = 0; i3 < len(enemyFrames[0]); i3++) {

								enemyFrames[killCount][i3][1] = effectSprites2[i][1];
								enemyFrames[killCount][i3][2] = effectSprites2[i][2];

								enemyFrames[killCount][i3][3] = effectSprites2[i][1]
										+ cos(i3 * 6.28f
												/ len(enemyFrames[0])) * 60;
								enemyFrames[killCount][i3][4] = effectSprites2[i][2]
										+ sin(i3 * 6.28f
												/ len(enemyFrames[0])) * 60;

								enemyFrames[killCount][i3][5] = (i3 + 2) * -.785f;

							}

							// Eight pieces placed on rings of 80 and 100 px, each with a random
							// colour.
							for (int i3 = 0; i3 < len(enemyFrameAlpha[0]); i3++) {

								enemyFrameAlpha[killCount][i3][1] = effectSprites2[i][1]
										+ cos(i3 * 6.28f
												/ len(enemyFrameAlpha[0])) * 80;
								enemyFrameAlpha[killCount][i3][2] = effectSprites2[i][2]
										+ sin(i3 * 6.28f
												/ len(enemyFrameAlpha[0])) * 80;

								enemyFrameAlpha[killCount][i3][3] = effectSprites2[i][1]
										+ cos(i3 * 6.28f
												/ len(enemyFrameAlpha[0])) * 100;
								enemyFrameAlpha[killCount][i3][4] = effectSprites2[i][2]
										+ sin(i3 * 6.28f
												/ len(enemyFrameAlpha[0])) * 100;

								enemyFrameAlpha[killCount][i3][5] = (i3 + 2) * -.785f;
								tempLimit = GameUtil.randomInt(len(colorTable));
								enemyFrameAlpha[killCount][i3][6] = colorTable[tempLimit][0];
								enemyFrameAlpha[killCount][i3][7] = colorTable[tempLimit][1];
								enemyFrameAlpha[killCount][i3][8] = colorTable[tempLimit][2];

								// 999 marks a random light channel
								if (enemyFrameAlpha[killCount][i3][6] == 999)
									enemyFrameAlpha[killCount][i3][6] = GameUtil.randomInt(40) + 216;

								if (enemyFrameAlpha[killCount][i3][7] == 999)
									enemyFrameAlpha[killCount][i3][7] = GameUtil.randomInt(40) + 216;

								if (enemyFrameAlpha[killCount][i3][8] == 999)
									enemyFrameAlpha[killCount][i3][8] = GameUtil.randomInt(40) + 216;

							}

							// killCount indexes the nine hit slots, matching the at most nine
							// targets of a wave.
							killCount++;
							collectedCount++;

							if (auraAlpha != 255)
								auraAlpha = 255;

							if (lastHits[0] != 0) {

								lastHits[0] = 0;

							} else

								lastHits[0] = 1;

							SoundManager.play(lastHits[0] + 10);

						}
					}
				}
				// invincible lasts a single flight frame.
				invincible = false;

				// platform landing
				for (int i = 1; i >= 0; i--) {

					// Landing tests run only while falling: the previous y above the top and the
					// current y at or below it with x inside the platform by half of maxHealth, or
					// the path cutting down across its right corner.
					if (glowAlpha < playerY) {
						if (playerX + maxHealth / 2 >= playerBounds[i][0]
								&& playerX - maxHealth / 2 <= playerBounds[i][0] + playerBounds[i][1]
								&& playerY >= GameContext.screenBottom - playerBounds[i][2]
								&& glowAlpha <= GameContext.screenBottom - playerBounds[i][2])
							onPlatform = true;

						if (lightLevel - maxHealth / 2 < playerBounds[i][0]
								+ playerBounds[i][1]
								&& glowAlpha < GameContext.screenBottom - playerBounds[i][2]
								&& playerX + maxHealth / 2 >= playerBounds[i][0]
										+ playerBounds[i][1]
								&& playerY > GameContext.screenBottom - playerBounds[i][2])
							onPlatform = true;
					}

					if (onPlatform) {
						// Moves x back to where the path crossed the top, a fraction (top - prevY)
						// / (y - prevY) of the frame's step. Prev y 100, y 120 and top 110 give
						// 0.5, so x lands halfway between the two frames' x.
						deltaX = playerX - lightLevel;
						deltaY = playerY - glowAlpha;
						targetDelta = playerY - (GameContext.screenBottom - playerBounds[i][2]);
						playerX = lightLevel + deltaX
								* ((deltaY - targetDelta) / deltaY);

						if (playerX < playerBounds[i][0])

							playerX = playerBounds[i][0];

						if (playerX > playerBounds[i][0] + playerBounds[i][1])

							playerX = playerBounds[i][0] + playerBounds[i][1];

						// Rests 1 px above the top, upright, with a landing puff below.
						playerY = GameContext.screenBottom - playerBounds[i][2] - 1.0f;

						degree = 0;
						angle2 = 0;
						effectSprites[1][0] = 191.25f;

						effectSprites[1][1] = playerX + extraHeight;
						effectSprites[1][2] = playerY + 15;

						effectSprites[1][4] = 70;
						effectSprites[1][5] = 50;

						// The near platform scores ×1, the far one ×hitFrames.
						if (i == 0)
							multiplier = 1;
						else
							multiplier = hitFrames;

						// Wave 7 with dashCounter 0 gives 2 × 10 + 30 = 50 base points; pickups
						// then pay 5, 10, 15 and so on.
						messageX = ((enemyCount - 1) / 3 + dashCounter) * 10 + 30;
						for (int i4 = 0; i4 < killCount; i4++)
							itemIds[i4] = messageX / 10 * (i4 + 1);

						if (livesLeft == 2 && difficulty == 0)
							comboCount++;
						if (comboCount > 5)
							comboCount = 5;
						characterType = comboCount;
						comboX = comboCount * 20;

						scorePosition[0] = playerX;
						scorePosition[1] = playerY + 10.0f;

						// Example: base 50 on a ×3 platform with combo 2 and two pickups gives 150
						// + 40 + 5 + 10 = 205.
						totalScore = messageX * multiplier + comboX;
						for (int i4 = 0; i4 < killCount; i4++)
							totalScore += itemIds[i4];

						// slide-in widths of the score texts
						tempLimit = ("" + messageX).length();
						// Text widths become the starting slide offsets, halved each frame in the
						// landed phase.
						messageOffset = tempLimit * GameScreen.spriteRects[6][0][2] / 2
								+ GameScreen.spriteRects[6][10][2] / 2;
						if (multiplier >= 2)
							messageOffset += GameScreen.spriteRects[6][12][2] / 2 * 2 + 2;
						messageOffsetStart = messageOffset;

						tempLimit = ("" + messageX / 10).length();
						for (int i4 = 0; i4 < len(effectSprites2); i4++) {
							itemOffsets[i4] = (int) (tempLimit * GameScreen.spriteRects[6][0][2] / 2 * 0.8f
									+ GameScreen.spriteRects[6][10][2] / 2 * 0.8f);
							itemOffsetStart[i4] = itemOffsets[i4];
						}

						tempLimit = ("" + comboX).length();
						spawnTime = (int) (tempLimit * GameScreen.spriteRects[6][0][2] / 2 * 0.75f
								+ GameScreen.spriteRects[6][10][2] / 2 * 0.75f + 2.0f
								+ GameScreen.spriteRects[6][38][2] / 2);
						spawnTimeStart = spawnTime;

						frameIndex = 30;
						GameScreen.frameCount = 0;
						switchAngle = 0;
						// The curtain waits at the right edge until the result ends.
						slideX = GameContext.screenRight;

						// With no hits the payout check in the landed phase never passes, so
						// formations[killCount - 1] is not read.
						ringBuffer = new int[killCount];
						utility.shuffle(ringBuffer, killCount);

						SoundManager.play(1);
						if (livesLeft == 2 && difficulty == 0)
							SoundManager.play(comboCount + 30 - 1);

						// Example: 3 hits give 48 landed frames.
						resultDuration = killCount * 4 + 36;

						// bonusFlag 1 starts the wave-30 tally when targets were collected; 2 ends
						// the run, on wave 30 with none collected or on a bossWave past 30.
						bonusFlag = 0;
						if (GameScreen.stageIndex == 0) {
							if (enemyCount == 30) {
								if (collectedCount > 0)
									bonusFlag = 1;
								else
									bonusFlag = 2;
							}
							if (enemyCount > 30 && enemyCount == bossWave)
								bonusFlag = 2;
						}

						// A landing on platform 1 skips the test for platform 0.
						break;

					}

					// Dropping below a platform's top while overlapping it pins the hero maxHealth
					// px left of the platform, back at the previous y.
					if (angle2 == 0) {
						if (playerY > GameContext.screenBottom - playerBounds[i][2]) {
							if ((playerX + maxHealth >= playerBounds[i][0]
									&& playerX < playerBounds[i][0] + playerBounds[i][1])
									|| (playerX >= playerBounds[i][0]
											&& lightLevel < playerBounds[i][0] + playerBounds[i][1])) {

								angle2 = playerBounds[i][0] - maxHealth;

								playerY = glowAlpha;
							}
						}
					}

				}

				if (angle2 != 0) {

					// While pinned, each frame re-pins against whichever platform the hero
					// overlaps, platform 1 last.
					for (int i2 = 0; i2 < 2; i2++) {
						if ((playerX + maxHealth >= playerBounds[i2][0] && playerX < playerBounds[i2][0]
								+ playerBounds[i2][1])
								|| (playerX >= playerBounds[i2][0] && lightLevel < playerBounds[i2][0]
										+ playerBounds[i2][1]))

							angle2 = playerBounds[i2][0] - maxHealth;

					}

					playerX = angle2;
				}

				// Ground: finds the hill segment under x and interpolates its height. Points (100,
				// 260) and (200, 270) give 265 at x 150, and a hero at or below that is set 2 px
				// above it.
				boolean hitGround = false;
				for (int i2 = 0; i2 < len(groundPoints) - 1; i2++) {
					if (playerX >= groundPoints[i2][0]
							&& playerX < groundPoints[i2 + 1][0]) {

						if (playerY >= groundPoints[i2][1]
								+ (groundPoints[i2 + 1][1] - groundPoints[i2][1])
								* (playerX - groundPoints[i2][0])
								/ (groundPoints[i2 + 1][0] - groundPoints[i2][0])) {

							playerY = groundPoints[i2][1]
									+ (groundPoints[i2 + 1][1] - groundPoints[i2][1])
									* (playerX - groundPoints[i2][0])
									/ (groundPoints[i2 + 1][0] - groundPoints[i2][0]) - 2.0f;

							hitGround = true;
						}
						break;
					}
				}

				// Falling past the bottom margin or touching ground uses up one of livesLeft. While some
				// remain the run goes to the retry phase; at zero it finishes with 1.
				if (playerY > GameContext.screenBottom - bottomMargin || hitGround) {
					livesLeft--;
					comboCount = 0;
					// With a try left the retry phase follows; with none the run ends and
					// GameScreen.buttonX is set to the hero's x.
					if (livesLeft > 0) {
						frameIndex = 40;
						GameScreen.frameCount = 0;
						degree = 0;
						switchAngle = 0;
						SoundManager.play(1);
					} else {
						GameScreen.finished = 1;
						GameScreen.frameCount = 0;
						auraAlpha = 0;
						GameScreen.buttonX = playerX;
						GameScreen.buttonY = GameContext.screenBottom - 90.0f;
					}
				}

				// Kept as the previous position for the next frame's crossing tests.
				lightLevel = playerX;
				glowAlpha = playerY;
			}

			// landed: score display
			if (frameIndex == 30) {
				// From resultDuration - 4 the hero jumps up 25 px per frame, nose up.
				if (GameScreen.frameCount >= resultDuration - 4) {
					playerY -= 25;
					degree = atan2(1.0f, 0.0f);

					if (GameScreen.frameCount == resultDuration - 4)
						SoundManager.play(4);

					if (quakeTimer > 0)
						quakeTimer -= 40;

					if (quakeTimer < 0)
						quakeTimer = 0;

				} else if (playerY > 0) {
					// alphaLevel ramps 50 per frame once a finished slide has set it to 10.
					if (alphaLevel > 0 && alphaLevel < 255)
						alphaLevel += 50;

					if (alphaLevel > 255)
						alphaLevel = 255;
				}

				// Two frames after the result the score text fades 40 per frame.
				if (GameScreen.frameCount >= resultDuration + 2) {

					if (hudAlpha > 0) {
						hudAlpha -= 40;

						alphaLevel -= 40;
					}
					if (hudAlpha < 0) {
						hudAlpha = 0;
						alphaLevel = 0;
					}
				}

				if (difficulty == 0) {
					if (messageOffset > 0) {
						// The score is added once, on the first slide frame; the offset then
						// halves: 100, 50, 25, 12, 6, 3, 1, 0.
						if (messageOffset == messageOffsetStart) {

							gameView.currentScore += (messageX
									* multiplier);

							SoundManager.play(20);

							// scoreBoost adds 4000 per landing.
							if (OptionSettings.scoreBoost)
								gameView.currentScore += 4000;

						}

						messageOffset /= 2;

						// With no combo and no pickups the total box appears under the base line
						// at y 59.
						if (messageOffset == 0 && comboX == 0
								&& itemIds[0] == 0) {
							alphaLevel = 10;
							flashY = 59;
						}

					}

					// The combo bonus is added from frame 3, after the base score.
					if (comboX > 0 && spawnTime > 0
							&& GameScreen.frameCount > 2) {
						if (spawnTime == spawnTimeStart) {

							gameView.currentScore += (comboX);
							SoundManager.play(20);
						}

						spawnTime /= 2;

						if (spawnTime == 0 && itemIds[0] == 0) {
							alphaLevel = 10;
							flashY = GameScreen.spriteRects[6][0][3] / 2 + 59 + 10;
						}

					}
				}

				if (playerY > 0) {
					// Pays one pickup every 3 frames, at frameCount 8, 11, 14 and so on, so
					// tempLimit runs 0 .. killCount - 1 in step with pickupsPaid. With 3 pickups the
					// payouts fall on frames 8, 11 and 14.
					if ((GameScreen.frameCount - 5) % 3 == 0
							&& GameScreen.frameCount - 5 > 0
							&& (GameScreen.frameCount - 5) / 3 <= killCount
							&& GameScreen.frameCount - 5 >= 3)
					{
						// A pickup burst above the hero, clamped to the top edge.
						bossPhase[0] = 1;
						bossPhase[1] = playerX;
						bossPhase[2] = playerY - 40;
						if (bossPhase[2] < 0)
							bossPhase[2] = 0;

						tempLimit = GameUtil.randomInt(len(colorTable));
						bossPhase[3] = colorTable[tempLimit][0];
						bossPhase[4] = colorTable[tempLimit][1];
						bossPhase[5] = colorTable[tempLimit][2];

						if (bossPhase[3] == 999)
							bossPhase[3] = GameUtil.randomInt(40) + 216;

						if (bossPhase[4] == 999)
							bossPhase[4] = GameUtil.randomInt(40) + 216;

						if (bossPhase[5] == 999)
							bossPhase[5] = GameUtil.randomInt(40) + 216;

						tempLimit = (GameScreen.frameCount - 5) / 3 - 1;
						// formations gives the degrees for each slot, taken in the order
						// ringBuffer was shuffled into. The two bullets are mirrored horizontally
						// at the same height.
						tiltStep = formations[killCount - 1][ringBuffer[tempLimit]]
								* 3.1415927f / 180.0f;

						for (int i2 = 0; i2 < 2; i2++) {

							bulletFrames[tempLimit][i2][0] = 26.0f;
							bulletFrames[tempLimit][i2][1] = playerX;
							bulletFrames[tempLimit][i2][2] = playerY;
							if (i2 == 0)
								bulletFrames[tempLimit][i2][3] = playerX
										+ cos(tiltStep) * 50;
							else
								bulletFrames[tempLimit][i2][3] = playerX
										- cos(tiltStep) * 50;

							if (i2 == 0)
								bulletFrames[tempLimit][i2][4] = playerY
										- sin(tiltStep) * 50;
							else
								bulletFrames[tempLimit][i2][4] = bulletFrames[tempLimit][0][4];

							bulletFrames[tempLimit][i2][5] = 0;
						}

						// The paid target is removed and its points added, in hit order.
						effectSprites2[enemyKinds[pickupsPaid]][0] = 0;

						gameView.currentScore += itemIds[pickupsPaid];

						pickupsPaid++;
						SoundManager.play(20);
					}

					// Each pickup line slides in by halving; once the newest reaches 0 the total
					// box is placed below it.
					for (int i = 0; i < pickupsPaid; i++) {
						if (itemOffsets[i] > 0) {
							itemOffsets[i] /= 2;

							if (itemOffsets[pickupsPaid - 1] == 0) {
								alphaLevel = 10;
								tempLimit = comboX > 0 ? 90 : 67;
								flashY = tempLimit + (i + 1) * 18;
							}

						}

					}
				}

				// collected targets fly to the player
				for (int i = 0; i < killCount; i++) {
					// Hit target i starts moving at frame 3(i + 1), then steps toward the hero
					// along curveTable once per frame.
					if (GameScreen.frameCount / 3 > i) {
						tempLimit = (int) effectSprites2[enemyKinds[i]][9];

						if (tempLimit > curveTable.length - 1)
							tempLimit = curveTable.length - 1;

						effectSprites2[enemyKinds[i]][1] = effectSprites2[enemyKinds[i]][7]
								+ (playerX - effectSprites2[enemyKinds[i]][7])
								* curveTable[tempLimit];
						effectSprites2[enemyKinds[i]][2] = effectSprites2[enemyKinds[i]][8]
								+ (playerY - effectSprites2[enemyKinds[i]][8])
								* curveTable[tempLimit];
						effectSprites2[enemyKinds[i]][9] += 1;
					}
				}

				// Live targets left unhit dim to alpha 120 until the result ends.
				for (int i = 0; i < len(effectSprites2); i++) {
					if (effectSprites2[i][0] == 1
							&& GameScreen.frameCount < resultDuration) {

						if (enemyAlpha[i] > 0)
							enemyAlpha[i] = 120;

					}
				}
				// bonusFlag 0: demo play restarts after 20 frames; otherwise the view shakes
				// through comboBonus and the curtain slides in, screenWidth / 8 per frame, with
				// the next wave set up while it covers the screen.
				if (bonusFlag == 0) {

					if (GameScreen.frameCount >= resultDuration) {

						if (difficulty == 1) {

							if (GameScreen.frameCount >= resultDuration + 20) {
								frameIndex = 0;
								GameScreen.frameCount = 0;
								resetHero();
							}
						} else {

							int tbIndex = GameScreen.frameCount - resultDuration;

							if (tbIndex < 0)
								tbIndex = 0;

							if (tbIndex < comboBonus.length)
								ballSpeed = comboBonus[tbIndex];
							else
								ballSpeed = comboBonus[comboBonus.length - 1];

							slideX = GameContext.screenRight
									- GameScreen.spriteRects[7][0][2] / 2
									- (GameScreen.frameCount - resultDuration)
											* GameContext.screenWidth / 8.0f;

							// setupNextWave runs on the frame where slideX + half the curtain
							// width + marginX is exactly 0; the curtain then keeps sliding off to
							// the left.
							if (slideX + GameScreen.spriteRects[7][0][2] / 2
									+ GameContext.marginX == 0) {

								setupNextWave();

								resetHero();

								// Wave 31 switches the music.
								if (GameScreen.stageIndex == 0
										&& enemyCount == 31) {
									SoundManager.load("bgm_010", 1000);

									SoundManager.play(1000);
								}
							}

							// Once the curtain is fully off to the left, the next try starts in
							// phase 0.
							if (slideX < -(GameContext.screenWidth + GameContext.marginX
									+ GameScreen.spriteRects[7][0][2] / 2 * 2)) {
								frameIndex = 0;
								GameScreen.frameCount = 0;
								ballSpeed = 0;
							}
						}
					}
				}
				if (bonusFlag == 1) {

					if (GameScreen.frameCount >= resultDuration) {

						// The platforms slow by 6% per frame and snap to 0 below 0.001 while the
						// wind visuals fade out.
						horizontalSpeed *= .94f;

						if (horizontalSpeed > 0 && horizontalSpeed < .001)
							horizontalSpeed = 0;
						else if (horizontalSpeed < 0 && horizontalSpeed > -.001)
							horizontalSpeed = 0;

						if (fadeFactor > 0)
							fadeFactor -= .03f;

						if (fadeFactor < 0)
							fadeFactor = 0;

					}

					if (GameScreen.frameCount >= resultDuration + 25)
						auraAlpha = 255;

					// From resultDuration + 65 one collected target moves into bossWave every 3
					// frames, so 5 make bossWave 35; when none remain the normal transition
					// follows with frameCount restarted.
					if (GameScreen.frameCount >= resultDuration + 65) {
						if (GameScreen.frameCount % 3 == 0)
						{
							if (collectedCount > 0) {
								collectedCount--;

								bossWave++;

								if (lastHits[0] != 0) {

									lastHits[0] = 0;

								} else
									lastHits[0] = 1;
								SoundManager.play(lastHits[0]
										+ 10);

							} else {
								bonusFlag = 0;
								GameScreen.frameCount = 0;
							}
						}
					}

					// Music fades 1 per frame during the tally.
					if (bgmVolume > 0)
						bgmVolume--;
					if (bgmVolume < 0)
						bgmVolume = 0;
				}

				// Ending: the overlay whitens 4 per frame, about 64 frames from 0, then the run is
				// marked finished with 2, the end prompt shown and the final bossWave sent through
				// utility.sendAnalytics.
				if (bonusFlag == 2 && GameScreen.frameCount >= resultDuration + 40) {

					if (GameScreen.bgAlpha < 255)

						GameScreen.bgAlpha += 4;
					else {

						GameScreen.finished = 2;

						isDS = false;

						GameScreen.alphaMax = 0;

						GameScreen.bestScore2 = 0;

						clearStep = 0;

						hitMarkers = 2;

						SoundManager.fadeOut(35);

						SoundManager.play(1107);

						GameScreen.pauseFlag = false;

						utility.sendAnalytics(new String[] {"cong",
								"" + bossWave});

					}
					if (GameScreen.bgAlpha > 255)
						GameScreen.bgAlpha = 255;

					if (GameScreen.frameCount == resultDuration + 40)
						SoundManager.play(35);

				}
			}

			// fell: retry
			if (frameIndex == 40) {
				// Hit pieces fade 25 per frame from frame 21.
				if (GameScreen.frameCount > 20)
					for (int i = 0; i < len(effectSprites2); i++) {
						if (effectSprites2[i][0] >= 2) {
							if (enemyAlpha[i] > 0)
								enemyAlpha[i] -= 25;
							if (enemyAlpha[i] < 0)
								enemyAlpha[i] = 0;
						}
					}

				bossTime = 27;

				// From frame 28 the hero jumps up, with sound 4 on that frame.
				if (GameScreen.frameCount > bossTime) {
					playerY -= 25;
					degree = atan2(1.0f, 0.0f);

					if (GameScreen.frameCount - 1 == bossTime)
						SoundManager.play(4);

				}

				// From frame 62 the barrel rises 0.15 rad per frame back to 1.3.
				if (GameScreen.frameCount > bossTime + 34) {
					if (angle < 1.3)
						angle += 0.15f;

					if (angle > 1.3)
						angle = 1.3f;
				}

				// At frame 67 the try restarts in phase 0 with gameOver set, so the ghost trail
				// shows.
				if (GameScreen.frameCount == bossTime + 40) {
					frameIndex = 0;
					GameScreen.frameCount = 0;
					playerX = 8;
					degree = atan2(1.0f, 0.0f);
					windDriftX = 0;
					windDriftY = 0;

					ballSpeed = 0;
					spawnTime = 0;
					messageOffset = 0;
					angle = 1.3f;
					guardState = 0;
					progressValue = 0;
					dropY = 0;

					scaleX = 1;
					scaleY = 1;
					angle2 = 0;
					gameOver = true;

				}

				// A tap during the fall skips straight to aiming with the hero hidden, input
				// disabled and the ground strip at full height.
				if (gameView.isShooting && GameScreen.inputEnabled) {
					frameIndex = 10;
					GameScreen.frameCount = 0;
					playerX = 8;
					degree = atan2(1.0f, 0.0f);
					windDriftX = 0;
					windDriftY = 0;
					ballSpeed = 0;
					spawnTime = 0;
					messageOffset = 0;
					dropY = 0;
					progressValue = 0;
					guardState = 0;
					angle2 = 0;
					gameOver = true;
					scaleY = 1;
					scaleX = 1;
					GameScreen.blinkOn = false;
					GameScreen.inputEnabled = false;
					barOffsetPercent = 100;
					cutsceneIndex = len(heightTable) - 1;
					clearTrails();
				}

			}

			// Puffs play frames 43 to 47 by frameCount (43 for frames 0-1, 44 to 4, 45 to 8, 46 to
			// 13), then fade from 125 in integer steps: frame 17 gives 63 and frame 20 gives 0.
			// They follow the current phase's clock.
			for (int i = 0; i < len(effectSprites); i++) {
				if (effectSprites[i][0] != 0) {

					if (GameScreen.frameCount < 2)
						effectSprites[i][3] = 43;

					else if (GameScreen.frameCount < 5)
						effectSprites[i][3] = 44;

					else if (GameScreen.frameCount < 9)
						effectSprites[i][3] = 45;

					else if (GameScreen.frameCount < 14)
						effectSprites[i][3] = 46;

					else {
						effectSprites[i][3] = 47;

						effectSprites[i][0] = 125
								- (GameScreen.frameCount - 14) * 125 / 6;
						if (effectSprites[i][0] < 0)
							effectSprites[i][0] = 0;
					}
				}
			}

			// wind debris
			if (countdownValue != 0)
				for (int i = 0; i < len(debris); i++) {
					// Streaks age by one per frame and respawn when dead or more than strength ×
					// gaugeMax × 1.2 px off screen, 96 for strength 4.
					debris[i][0]--;

					tempLimit = (int) (countdownValue * gaugeMax * 1.2f);

					if (debris[i][0] <= 0 || debris[i][1] < -tempLimit
							|| debris[i][1] > GameContext.viewWidth + tempLimit
									+ GameContext.marginX
							|| debris[i][2] < -tempLimit
							|| debris[i][2] > GameContext.screenBottom
									- bottomMargin + tempLimit) {
						// Respawns with a lifetime of 90 + randomInt(31), anywhere on screen,
						// pushed upwind by up to that margin.
						debris[i][5] = GameUtil.randomInt(31) + 90;
						debris[i][0] = debris[i][5];
						debris[i][1] = -GameContext.marginX
								+ GameUtil.randomFloat(GameContext.screenWidth);
						if (windDirection == 0)
							debris[i][1] += GameUtil.randomInt(tempLimit);

						if (windDirection == 1)
							debris[i][1] -= GameUtil.randomInt(tempLimit);

						debris[i][2] = GameUtil.randomFloat(GameContext.screenHeight
								- bottomMargin);

						if (windDirection == 2)
							debris[i][2] += GameUtil.randomInt(tempLimit);

						if (windDirection == 3)
							debris[i][2] -= GameUtil.randomInt(tempLimit);

						debris[i][3] = GameUtil.randomInt(2) + 1;
						debris[i][4] = GameUtil.randomInt(2) + 1;
						// Extra speed randomFloat(strength × 20) / 100.
						debris[i][6] = GameUtil.randomFloat(countdownValue * 100
								* .2f) / 100;
					}
					// Streaks move along windDirection at 0.9 × strength plus their extra speed,
					// 3.6 px per frame or more at strength 4.
					if (windDirection == 0)
						debris[i][1] -= countdownValue
								- .1f * countdownValue
								+ debris[i][6];
					if (windDirection == 1)
						debris[i][1] += countdownValue
								- .1f * countdownValue
								+ debris[i][6];
					if (windDirection == 2)
						debris[i][2] -= countdownValue
								- .1f * countdownValue
								+ debris[i][6];
					if (windDirection == 3)
						debris[i][2] += countdownValue
								- .1f * countdownValue
								+ debris[i][6];
				}

		}

		// demo play
		if (GameScreen.gameState == 1 && difficulty > 0) {
			// Demo finger: pressed at frame 30, circling from frame 60 at 5° per frame around
			// (240, 160), 60 px across and 30 px up, and released at frame 155, which fires the
			// aim.
			if (frameIndex < 20) {
				if (GameScreen.frameCount == 30)
					demoMode = 1;

				if (GameScreen.frameCount >= 60) {
					if (demoAngle > 0)
						demoAngle -= 5;
				}

				if (GameScreen.frameCount == 155) {
					demoMode = 0;
					demoAngle = 360;
				}

				demoX = (int) (240.0f - cos(demoAngle * 3.1415927f / 180.0f) * 60.0f);
				demoY = (int) (sin(demoAngle * 3.1415927f / 180.0f) * 30.0f + 160.0f);
			}

			if (demoTimer < 99999999)
				demoTimer++;

			// A tap after 15 demo frames starts a real run: wave 1, difficulty 2 and the curtain
			// slide.
			if (demoTimer > 15 && gameView.isShooting && !demoRestarting) {
				GameScreen.frameCount = 0;
				demoTimer = 0;
				resultDuration = 0;
				demoRestarting = true;
				enemyCount = 1;
				difficulty = 2;
				SoundManager.stop(3);
				SoundManager.play(1105);
			}

			// The same shake and curtain as between waves, driven by demoTimer; setupNextWave runs
			// mid-slide and play returns to difficulty 0 once the curtain is off screen.
			if (demoRestarting) {
				if (demoTimer < comboBonus.length)
					ballSpeed = comboBonus[demoTimer];
				else
					ballSpeed = comboBonus[comboBonus.length - 1];

				slideX = GameContext.screenRight - GameScreen.spriteRects[7][0][2] / 2
						- demoTimer * GameContext.screenWidth / 8.0f;

				if (slideX + GameScreen.spriteRects[7][0][2] / 2 + GameContext.marginX == 0) {
					setupNextWave();
					resetHero();
					frameIndex = 10;
					guardState = 0;
					demoMode = 0;
				}

				if (slideX < -(GameContext.screenWidth + GameContext.marginX
						+ GameScreen.spriteRects[7][0][2] / 2 * 2)) {
					frameIndex = 0;
					GameScreen.frameCount = 0;
					ballSpeed = 0;
					difficulty = 0;
					demoRestarting = false;
				}
			}
		}

		// Counts to 40 and stops.
		if (startupTimer < 40)
			startupTimer++;

		// back button
		if ((GameScreen.gameState == 1 || GameScreen.gameState == 2) && difficulty == 0) {
			// Back button: a touch inside the top-left icon returns to the title, resets and saves
			// the stage, clears the pickup particles and shows an ad through owner.sceneHelper.
			if (gameView.isTouching) {
				if (gameView.touchX <= GameContext.screenLeft + GameScreen.spriteRects[6][46][2] / 2
						&& gameView.touchY <= GameScreen.spriteRects[6][46][3] / 2 + 20) {
					gameView.resetTouch();
					GameScreen.gameState = 0;
					GameScreen.pauseFlag = false;
					GameScreen.frameCount = 0;
					// bestScore2 becomes stageIndex × screenWidth here.
					GameScreen.bestScore2 = (int) (GameScreen.stageIndex * GameContext.screenWidth);
					auraAlpha = 0;
					gameView.resetPending = true;
					gameView.resetStage();
					gameView.saveState();
					GameScreen.bgAlpha = 0;
					for (int i3 = 0; i3 < 9; i3++) {
						for (int i4 = 0; i4 < 2; i4++) {
							bulletFrames[i3][i4][0] = 0;
						}
					}
					SoundManager.play(1105);
					SoundManager.fadeOut(1105);
					owner.sceneHelper.showAd();
				}
			}
		}
	}

	/**
	 * Pauses the view and drops any aim in progress.
	 */
	@Override
	public void saveState() {
		if (gameView != null)
			gameView.onPause();
		guardState = 0;
	}
	
	@Override
	public void resumeState() {
		if (gameView != null)
			gameView.onResume();
	}
	
	@Override
	public void loseFocus() {
	}
	
	/**
	 * Frame ticks go to gameView.onUpdate.
	 */
	@Override
	public void onFrame() {
		gameView.onUpdate();
	}
	
	/**
	 * Releases are ignored while an overlay is active; presses then go to the base class.
	 */
	@Override
	public void touchUp(int i, int x, int y) {
		if (overlayActive)
			return;

		gameView.onTouchRelease(x, y);
	}
	
	@Override
	public void touchDown(int i, int x, int y) {
		if (overlayActive) {
			super.touchDown(i, x, y);
			return;
		}
		gameView.initTouch(x, y);
	}
	
	/**
	 * Forwards to gameView.drawSpriteFrame with sheet n, frame f and size sx by sy; the layer
	 * variants below take an extra sheet argument t.
	 */
	public void drawSpriteScaled(int n, int f, float x, float y, float sx, float sy) {
		gameView.drawSpriteFrame(n, f, x, y, sx, sy);
	}

	public void drawSprite(int n, int f, float x, float y) {
		gameView.drawSprite(n, f, x, y);
	}
	
	public void drawLayerSpriteScaled(int n, int t, int f, float x, float y, float sx, float sy) {
		gameView.drawSpriteScaled(n, t, f, x, y, sx, sy);

	}
	public void drawLayerSprite(int n, int t, int f, float x, float y) {
		gameView.drawSprite(n, t, f, x, y);

	}
	
	/**
	 * Posts the score of the given mode (0: normal, 1: hell, 2: super hell) in the current language.
	 */
	@Override
	public void shareScore(int mode) {
		// Picks one of three languages and posts a fixed message holding score1, score2 or score3
		// for modes 0 to 2; any other mode posts nothing.
		if (GameContext.isJapanese) {
			if (mode == 0) {
				sns.post("\u98db\u3079\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[\uff8a\uff72\uff7d\uff7a\uff71 " + gameView.score1
						+ "\u70b9]\n\n\u5927\u7832\u3067\u3076\u3063\u98db\u3079\uff01\n\u7121\u6599\u30b2\u30fc\u30e0\uff01iPhone/Android");
			}
			if (mode == 1) {
				sns.post("\u98db\u3079\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[\u30b8\u30b4\u30af " + gameView.score2
						+ "\u70b9]\n\n\u5730\u7344\u597d\u304d\u96c6\u307e\u308c\uff5e^o^\uff0f\n\u7121\u6599\u30b2\u30fc\u30e0\uff01iPhone/Android");
			}
			if (mode == 2) {
				sns.post("\u98db\u3079\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[S.\u30b8\u30b4\u30af " + gameView.score3
						+ "\u70b9]\n\n\u98db\u3073\u30b2\u30fc\u30de\u30fc\u3078\u306e\u6311\u6226\u72b6!\n\u7121\u6599\u30b2\u30fc\u30e0\uff01iPhone/Android");
			}
		} else if (GameContext.isKorean) {
			if (mode == 0) {
				sns.post("Flyyy!Hero\n[Hi-Score " + gameView.score1
						+ "\uc810]\n\n\ub300\ud3ec\ub85c \ud798\ucc28\uac8c \ub0a0\uc544!\n\n\ubb34\ub8cc \uac8c\uc784! iPhone/Android");
			}
			if (mode == 1) {
				sns.post("Flyyy!Hero\n[HELL MODE " + gameView.score2
						+ "\uc810]\n\n\uac8c\uc784 \uace0\uc218\ub4e4 \ubaa8\uc5ec\ub77c\uff5e^o^\uff0f\n\n\ubb34\ub8cc \uac8c\uc784! iPhone/Android");
			}
			if (mode == 2) {
				sns.post("Flyyy!Hero\n[S.HELL MODE " + gameView.score3
						+ "\uc810]\n\n\ub0a0\uc544\uc624\ub974\ub294 \uac8c\uc784\uc744 \uc990\uae30\ub294 \uace0\uc218\ub4e4\uc5d0\uac8c \ub3c4\uc804\uc7a5!!\n\n\ubb34\ub8cc \uac8c\uc784! iPhone/Android");
			}
		} else {
			if (mode == 0) {
				sns.post("Flyyy!Hero\n[HiScore " + gameView.score1 + "p]\n\nFlying and landing!!\nFree Game!iPhone/Android");
			}
			if (mode == 1) {
				sns.post("Flyyy!Hero\n[HELL " + gameView.score2 + "p]\n\nGet together, HELL lovers!!\nFree Game!iPhone/Android");
			}
			if (mode == 2) {
				sns.post("Flyyy!Hero\n[S.HELL " + gameView.score3 + "p]\n\nThe challenge to Gamers!!\nFree Game!iPhone/Android");
			}
		}
	}
	
	/**
	 * Reads server-side settings; unparsable values are ignored.
	 */
	@Override
	public void applyConfig(HashMap<String, String> m) {
		
		String s;
		// Only this key is read; a value of 1 turns debugMode on and any other number turns it
		// off.
		if ((s = m.get("isUseBatroyIntroduction")) != null) {
			try {
				GameScreen.debugMode = MathUtil.toInt(s) == 1;
			} catch (NumberFormatException e) {
				// ignored
			}
		}
		
		System.out.println("PurchaseUtil onBillingSetupFinished returnServerOtherValue fly " + GameScreen.debugMode + " " + m);
		
	}
	
	/**
	 * Share results go to gameView, whose answer is returned.
	 */
	@Override
	public boolean onEvent(String type, int x) {
		return gameView.onShareResult(type, x);
	}
	
	@Override
	public boolean isBlocked(int x, boolean isImg) {
		return gameView.isBlocked(x, isImg);
	}
	
	@Override
	public void onToggle(int i, boolean b) {
	}

	@Override
	public void updateButtons(float d) {
		if (gameView != null)
			gameView.updateButtons(d);
	}

	// Declared but not used.
	int waveHits;
	int stageNumber;
	int stageType;
	int marginLeft = 50;
	int marginTop = 0;
	int[] dropHeights = { 0, 20, 40, 60, 80, 100, 120, 140, 40, 110, 80, 105, 94, 100 };
	int[] swingOffsets = { -1, -3, -6, -10, -15, -21, -28, -36, -45, 45, 36, 28, 21, 15, 10, 6, 3, 1, 1 };
	int fadeRed = 0;
	int fadeGreen = 0;
	int fadeBlue = 0;
	int fadeStep = 24;
	float[] cloudXs = new float[480];
	float[] cloudYs = new float[480];
	float[] cloudScaleXs = new float[480];
	float[] cloudScaleYs = new float[480];
	float[][] debugPts = new float[2][4];
	int debrisLimit = 20;
	int[] enemyTimers = new int[9];
	int[] enemyAlphas = new int[9];
	float[][][] enemyParts = new float[9][8][6];
	float[][][] enemyPartMotion = new float[9][8][9];
	float[][][] enemyTrails = new float[9][2][6];
	float[] pulseScales = { 1.0F, 0.9F, 0.8F, 0.7F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.1F, 1.2F, 1.15F, 1.1F, 1.05F, 1.0F };
	float[][] hillPoints = new float[7][3];
	float[] pointerXs = new float[2];
	float[] pointerYs = new float[2];
	float[] waveOffsets = new float[6];
	int[] pointerIds = new int[2];
	float[] fadeSteps = { 0.1F, 0.2F, 0.35F, 0.6F, 0.9F };
	int[][] stageThresholds = { { 6, 12, 18, 23, 28, 29, 30 }, { 8, 16, 23, 28, 33, 37, 40 } };
	int[][] teamColors = { { 0, 128, 255 }, { 0, 192, 0 }, { 255, 128, 0 }, { 255, 0, 212 } };
	float[][] sparks = new float[10][5];
	float driftValue;
	int alphaLevel2;
	float angleRate;
	float bodyAngle;
	int messageAlpha;
	float stateTimer;
	int iconX;
	int iconY;
	int limitX;
	int bonusTimer;
	boolean fastMode;
	float coins2;
	float[][] rowData;
	float groundScale;
	int targetCount;
	int gaugeMode;
	int flashMode;
	int bonusValue;
	float guideLength;
	int bonusY;
	int bonusAlpha;
	int popupCount;
	boolean gaugeAlert;
	boolean guideVisible;
	int offsetX;
	int guideAlpha;
	int clearCount;
	int iconFrame;
	float bossY;
	int cloudCount;
	int frameCounter2;
	float wheelAngle;
	float tireAngle;
	float wheelFlag;
	int scoreShiftX;
	int patternLevel;
	int comboShiftX;
	int tally;
	int[] popupValues = new int[10];
	int[] popupShiftX = new int[10];
	float[][] overlaySprites;
	int accentRed;
	int accentGreen;
	int accentBlue;
	int promptRed;
	int promptGreen;
	int promptBlue;
	float[] gaugeCurve;
	float[] guideCurve;
	float curtainX;
	float[][] blockLayer;
	float[][] rings;
	int frameCounter;
	int platformMultiplier;
}
