package selvevik.app.flyyyHero;

import app.game.GameScreen;
import jp.obdeTia.GameContext;
import jp.obdeTia.MathUtil;

/**
 * Holds the per-stage state and builds the random layout of hills, buildings and the enemy wave.
 */
public class StageScene extends MathUtil {

	// -------- Asset rectangles (sprite atlas coordinates) --------
	static final int[][][] spriteRects = {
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

	static final int[][][] backdropRects = {
		{ { 1, 371, 597, 290 }, { 599, 523, 326, 138 }, { 1, 662, 1022, 198 }, { 1, 861, 1022, 162 },
			{ 1, 1, 971, 250 }, { 1, 252, 231, 63 } },
		{ { 1, 371, 597, 290 }, { 599, 523, 326, 138 }, { 1, 662, 1022, 198 }, { 1, 861, 1022, 162 },
			{ 1, 1, 970, 242 }, { 1, 252, 231, 63 } } };

	static final int[][] tileDurations = {
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 30, 30, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31 },
		{ 30, 30, 31, 31, 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 31 },
		{ 30, 30, 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 30, 31 } };

	float cameraX;
	int comboCount;
	int bonusScore;
	float heroAngle;
	int coinCount;
	float heroScale;
	int damageTimer;
	float heroVelY;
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
	int enemyCount;
	int jumpCount;
	float knockback;
	int waveMisses;
	int killCount;
	int waveHits;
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
	float cursorX;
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
	int lifeCount;
	int levelTimer;
	int menuIndex;
	int missionIndex;
	float needleAngle;
	int obstacleTimer;
	float overlayAlpha;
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
	int stageNumber;
	int warningTimer;
	int exitTimer;
	int stageType;
	int expPoints;
	int spawnDelay;
	int replayCount;
	int zoneIndex;
	int marginLeft = 50;
	int marginTop = 0;
	GameScreen screen = null;
	int starCount = 8;
	int speedLevel = 2;
	int[] scoreDigits = new int[10];
	int[] rankScores = new int[10];
	int[] rankStages = new int[10];
	int[] dropHeights = { 0, 20, 40, 60, 80, 100, 120, 140, 40, 110, 80, 105, 94, 100 };
	float[][] bounds = new float[2][6];
	int[] swingOffsets = { -1, -3, -6, -10, -15, -21, -28, -36, -45, 45, 36, 28, 21, 15, 10, 6, 3, 1, 1 };
	int fadeAlpha = 255;
	int fadeRed = 0;
	int fadeGreen = 0;
	int fadeBlue = 0;
	int fadeStep = 24;
	int titleAlpha = 255;
	int iconWidth = 96;
	int iconHeight = 96;
	int iconOffset = 0;
	int iconGap = 16;
	int spawnMinX = 80;
	int spawnStep = 8;

	float[] cloudXs = new float[480];
	float[] cloudYs = new float[480];
	float[] cloudScaleXs = new float[480];
	float[] cloudScaleYs = new float[480];
	float[][] trailPts = {
		{ 80.0F, 110.0F }, { 90.0F, 105.0F }, { 100.0F, 100.0F }, { 103.0F, 98.0F }, { 100.0F, 100.0F } };
	float[][] itemSizes = {
		{ 80.0F, 120.0F }, { 200.0F, 71.0F }, { 210.0F, 62.0F }, { 100.0F, 100.0F },
		{ 60.0F, 125.0F }, { 56.0F, 127.0F }, { 100.0F, 100.0F }, { 136.0F, 83.0F },
		{ 144.0F, 76.0F }, { 100.0F, 100.0F }, { 83.0F, 110.0F }, { 78.0F, 112.0F },
		{ 100.0F, 100.0F } };
	float[][] debugPts = new float[2][4];
	float horizonY = 524.0F;

	float[][] rageFrames = {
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

	float[][] debris = new float[45][7];
	int debrisLimit = 20;
	int[] enemyTimers = new int[9];
	int[] enemyAlphas = new int[9];
	// Per enemy: [0] active, [1] x, [2] y, [3] radius, [4] angle, [5] swing, [6] kind
	float[][] enemies = new float[9][10];
	float[][][] enemyParts = new float[9][8][6];
	float[][][] enemyPartMotion = new float[9][8][9];
	int[][] tintColors = {
		{ 255, 216, 216 }, { 216, 255, 216 }, { 216, 216, 255 }, { 255, 255, 216 }, { 255, 216, 255 },
		{ 216, 255, 255 }, { 255, 216, 999 }, { 216, 255, 999 }, { 255, 999, 216 }, { 216, 999, 255 },
		{ 999, 255, 216 }, { 999, 216, 255 } };
	float[][][] enemyTrails = new float[9][2][6];
	float[] pulseScales = { 1.0F, 0.9F, 0.8F, 0.7F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.1F, 1.2F, 1.15F, 1.1F, 1.05F, 1.0F };
	// Per hill: [0] x, [1] y, [2] phase
	float[][] hillPoints = new float[7][3];
	// Per building: [0] shade, [1] x, [2] y, [3] scale in percent
	float[][] buildings = new float[6][4];
	int[][] paletteColors = {
		{ 128, 0, 255 }, { 255, 255, 255 }, { 255, 255, 255 }, { 255, 255, 0 }, { 0, 255, 255 }, { 219, 128, 255 },
		{ 0, 255, 0 }, { 255, 0, 0 }, { 0, 0, 255 }, { 255, 0, 255 }, { 192, 255, 0 } };
	float[] pointerXs = new float[2];
	float[] pointerYs = new float[2];
	float[] waveOffsets = new float[6];
	int[] pointerIds = new int[2];
	float[] fadeSteps = { 0.1F, 0.2F, 0.35F, 0.6F, 0.9F };
	int stageCursor = 0;
	int stagesPerCycle = 6;
	int[][] stageThresholds = { { 6, 12, 18, 23, 28, 29, 30 }, { 8, 16, 23, 28, 33, 37, 40 } };
	int[][] teamColors = { { 0, 128, 255 }, { 0, 192, 0 }, { 255, 128, 0 }, { 255, 0, 212 } };
	int selectedColor = 0;
	float[][] sparks = new float[10][5];
	boolean isBossStage = false;
	int quietStages = 1;
	boolean isReplay = false;
	int[][] formations = {
		{ 40, 0, 0, 0, 0, 0, 0, 0, 0 }, { 20, 53, 0, 0, 0, 0, 0, 0, 0 }, { 37, 15, 59, 0, 0, 0, 0, 0, 0 },
		{ 26, 60, 9, 43, 0, 0, 0, 0, 0 }, { 40, 13, 53, 0, 26, 0, 0, 0, 0 }, { 33, 62, 5, 48, 19, -9, 0, 0 },
		{ 40, 13, 53, 0, 26, -13, 66, 0, 0 }, { 26, 53, 0, 40, 13, -13, 66, 79, 0 },
		{ 40, 13, 53, 0, 26, -13, 66, -26, 79 } };
	float formationTimer = 0.0F;

	void initHills() {
		hillPoints[0][0] = GameContext.startX;
		hillPoints[0][1] = 270 - Rnd.below(20);
		hillPoints[0][2] = 0.0F;
		// Starts at 1 because each hill is derived from the one before it; hill 0 is seeded at
		// GameContext.startX.
		for (int n = 1; n < MathUtil.count(hillPoints); n++) {
			int prev = n - 1;
			hillPoints[n][0] = hillPoints[prev][0] + 100.0F + Rnd.below(100);
			hillPoints[n][1] = 270 - Rnd.below(20);
			// Phase carries the horizontal distance travelled, modulo 20. The sum is cut to int
			// before the modulo, so fractions are dropped. Example: a gap of 150 from a phase of 0
			// gives 10, then a gap of 130 gives (130 + 10) % 20 = 0.
			hillPoints[n][2] = (int) (hillPoints[n][0] - hillPoints[prev][0] + hillPoints[prev][2]) % 20;
		}
	}

	void initBuildings() {
		// Order matters: each later check overrides the earlier ones, and any quietStages above 0
		// forces an empty skyline whatever was rolled.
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
		// Building 0 is always rolled, even when buildingCount is 0 or 1. Rows at or past
		// buildingCount keep whatever values they already held.
		buildings[0][0] = Rnd.below(56) + 200;
		buildings[0][3] = Rnd.below(101) + 50;
		if (Rnd.below(50) == 0) {
			buildings[0][3] = 200.0F;
		}
		buildings[0][1] = Rnd.below(200) - 50;
		// Scale 50 puts the building at screenHeight - 100. Each extra percent of scale raises it
		// by one pixel, so scale 150 gives screenHeight - 200.
		buildings[0][2] = GameContext.screenHeight - 100.0F - (buildings[0][3] - 50.0F);
		for (int n = 1; n < buildingCount; n++) {
			buildings[n][0] = Rnd.below(56) + 200;
			buildings[n][3] = Rnd.below(101) + 50;
			int prev = n - 1;
			// Place each building right of the previous one, spaced by its scaled half width
			buildings[n][1] = buildings[prev][1] + spriteRects[0][37][2] / 2 * (buildings[prev][3] / 100.0F) + Rnd.below(200);
			buildings[n][2] = GameContext.screenHeight - 100.0F - (buildings[n][3] - 50.0F);
		}
	}

	void initEnemyWave() {
		waveHits = 0;
		waveMisses = 0;
		for (int n = 0; n < MathUtil.count(enemies); n++) {
			// Clearing every slot first means an early break in the placement loop leaves the
			// unused slots inactive.
			enemies[n][9] = 0.0F;
			enemies[n][0] = 0.0F;
			waveOffsets[0] = 0.0F;
			for (int part = 0; part < MathUtil.count(enemyParts[0]); part++) {
				enemyPartMotion[n][part][0] = 0.0F;
				enemyParts[n][part][0] = 0.0F;
			}
			for (int k = 0; k < MathUtil.count(enemies); k++) {
				enemyAlphas[k] = 255;
			}
		}
		int spacing = Rnd.below(21) + 25;
		Rnd.upTo((320.0F - debugPts[1][2]) / 2.0F);

		// These rules are applied in order, and the last match wins. In game mode 0, stages 1 to 6
		// get no enemies, and multiples of 6 up to 30 get none either. Stages 7 to 11 get
		// stageNumber - 6, so 1 to 5 enemies. Stages 28 to 30 get the full table, which overrides
		// the zero for stage 30. Every other mode always gets the full table.
		enemyCount = Rnd.below(MathUtil.count(enemies) - 3) + 3;
		if (GameScreen.gameMode == 0 && stageNumber <= stagesPerCycle) {
			enemyCount = 0;
		}
		if (GameScreen.gameMode == 0 && stageNumber % stagesPerCycle == 0 && stageNumber <= stagesPerCycle * 5) {
			enemyCount = 0;
		}
		if (stageNumber >= stagesPerCycle + 1 && stageNumber <= stagesPerCycle + 5) {
			enemyCount = stageNumber - stagesPerCycle;
		}
		if (GameScreen.gameMode == 0) {
			if (stageNumber >= 28 && stageNumber <= 30) {
				enemyCount = MathUtil.count(enemies);
			}
		} else {
			enemyCount = MathUtil.count(enemies);
		}

		// Enemy 0 is set active without any condition. The loop below only fills slots 1 to
		// enemyCount - 1.
		enemies[0][0] = 1.0F;
		// Space left for the row's starting x. Example: width 480, 5 enemies and spacing 30 give
		// 240 - 80 - 150 = 10. The clamp keeps the bound passed to Rnd.below at 1 or more.
		spawnRange = (int) (GameContext.screenWidth / 2.0F - spawnMinX - enemyCount * spacing);
		if (spawnRange < 1) {
			spawnRange = 1;
		}
		enemies[0][1] = spawnMinX + Rnd.below(spawnRange);
		enemies[0][2] = Rnd.upTo(GameContext.screenHeight / 3.0F) + 30;
		enemies[0][3] = 30.0F;
		enemies[0][4] = 3.14F;
		// Swing amplitude: a draw of 0 gives 0.9, and a draw of 50 gives 2.4.
		enemies[0][5] = (Rnd.below(51) + 30) * 0.03F;
		enemies[0][6] = Rnd.below(6);
		for (int n = 1; n < enemyCount; n++) {
			// Stop once the row would pass the right edge of the play area
			if (stageType != 11 && stageType != 18) {
				// Stage types 11 and 18 measure against the first bounds row of debugPts; all
				// others use the second. After a break, enemyCount is not reduced, so the swing
				// loop below also visits the unfilled slots.
				if (debugPts[1][0] + debugPts[1][1] < enemies[0][1] + n * spacing) {
					break;
				}
			} else {
				if (debugPts[0][0] + debugPts[0][1] < enemies[0][1] + n * spacing) {
					break;
				}
			}
			enemies[n][0] = 1.0F;
			// Enemies sit in a row at a fixed spacing from enemy 0, so only enemy 0's x is random.
			enemies[n][1] = enemies[0][1] + n * spacing;
			enemies[n][2] = Rnd.upTo(GameContext.screenHeight / 3.0F) + 30;
			enemies[n][3] = enemies[0][3];
			enemies[n][4] = enemies[0][4];
			enemies[n][5] = (Rnd.below(51) + 30) * 0.03F;
			enemies[n][6] = Rnd.below(6);
		}
		// Keep each enemy's swing from starting above the top edge
		for (int n = 0; n < enemyCount; n++) {
			if (enemies[n][2] - enemies[n][5] * MathUtil.wave(0.0F) < 0.0F) {
				enemies[n][2] += enemies[n][5] * MathUtil.wave(0.0F);
			}
		}
	}
}
