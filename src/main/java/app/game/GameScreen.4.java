package app.game;
import android.widget.VideoView;

import jp.obdeTia.Actor;
import jp.obdeTia.GameContext;
import jp.obdeTia.InputState;
import jp.obdeTia.Log;
import jp.obdeTia.MathUtil;
import jp.obdeTia.OptionSettings;
import jp.obdeTia.SaveStore;
import jp.obdeTia.SceneHelper;
import jp.obdeTia.SoundManager;
import jp.obdeTia.Utility;

import play_billing.purchase.PurchaseUtil;

public class GameScreen {
	public static int frameCount;
	public static int bestScore2;
	public static boolean pauseFlag;
	public static int lastMode;
	public static int[][][] spriteRects2 = {
			{ { 0, 473, 846, 75 }, { 0, 977, 217, 26 }, { 218, 977, 38, 38 }, { 0, 849, 708, 48 },
					{ 0, 549, 774, 54 }, { 0, 938, 411, 38 }, { 0, 898, 475, 39 }, { 0, 726, 751, 122 },
					{ 0, 604, 764, 121 }, { 0, 0, 1022, 472 } }, };
	public static boolean debugMode = false;
	public static int stageIndex;
	public static boolean gameOver;
	public static int gameState = 0x0;
	public static int[] colorFlash;
	public static int[] colorRed;
	public static int[] colorWarn;
	public static int[] colorGold;
	public static int[] bottomRed;
	public static int[] bottomGreen;
	public static int[] bottomBlue;
	public static int[] bottomAlpha;
	static final int[][] colorTable = { { 140, 255, 140 }, { 140, 140, 255 }, { 255, 255, 140 }, { 255, 140, 255 },
			{ 140, 255, 255 } };
	public int heroLane;
	public float flashTimer;
	public int bulletCount;
	public int enemyCount;
	public int fuel;
	public int fuelMax;
	public int gemCount;
	public int itemSlot;
	public int kickDelay;
	public float touchX;
	public float offsetX;
	public float downX;
	public int lastScore;
	public float downY;
	public boolean touchDown;
	public boolean touchMoved;
	public boolean touchUp;
	public int extraTime;
	public int currentMode;
	public int animFrame;
	public int bonusFlag;
	int bossTimer;
	public int selectedIndex;
	public int coinCount;
	public int dropCount;
	public int energyMax;
	public int frameIndex;
	public int flashTimer2;
	public int dragSpeed;
	public int dragDirection;
	public int difficulty2;
	public int itemCount;
	public int animFrame2;
	public int[][] itemSprites;
	public int itemOffsetY;
	public int scrollY;
	public Item[] slots;
	public float fadeAlpha;
	public int counterO;
	public int counterP;
	public int counterQ;
	float bgScrollX;
	int frameTick;
	float bgScrollY;
	int bestScore3;
	public boolean adRequested;
	int colorIndex;
	public int baseRollCount;
	boolean isReady;
	public int playFrames;
	public int cloudOffset;
	public int missCount;
	VideoView videoView;
	public boolean canShare;
	public boolean canRetry;
	int chargeLevel;
	public boolean finished;
	private boolean adFree;
	int elapsed;
	public String[] itemNames;
	boolean hasSaveData;
	public Actor[] sprites;
	Actor[] backSprites;
	Actor[] bullets;
	public String[][] itemDescriptions;
	public int lastSlot;
	public int difficulty;
	public int bestCombo;
	private boolean adsLocked;
	public boolean canSpawn;
	public int dragCount;
	public int holdFrames;
	public int lastRank;
	public int cooldown1;
	public int cooldown2;
	public int laserCount;
	public int score1;
	public int score2;
	public int score3;
	public int gems1;
	public int gems2;
	public int gems3;
	public boolean isFrozen;
	public int gridY;
	public int[] gridCounts;
	public int bonusLevel;
	public boolean isSpawnOn;
	public int bonusCount;
	public boolean isAdShown;
	int hintTicks;
	int endTicks;
	GameContext engine;
	MathUtil storage;
	SaveStore renderer;
	SoundManager sound;
	InputState input;
	Utility utility;
	public PurchaseUtil purchaseUtil;
	SceneHelper adManager;

	public static class Item {
		public String label = "";
		/**
		 * -1 until set by the constructor.
		 */
		int index = -1;
		public int value;
		public boolean enabled;

		public Item(String label, int index, int value) {
			this.label = label;
			this.index = index;
			this.value = value;
			this.enabled = true;
		}
	}

	/**
	 * Saves progress to "timer" unless the saved scores are higher. isAdShown serves as a busy
	 * flag: it is set for the duration and cleared on every path that gets past the wait.
	 */
	public void syncTimerData() {
		long startTime = System.currentTimeMillis();
		// Spins for up to 2 seconds until another call clears the flag. On timeout it returns with
		// nothing read or written and leaves the flag as it was.
		while(true) {
			if(!this.isAdShown) {
				break;
			}

			if(System.currentTimeMillis() - startTime > 2000L) {
				return;
			}
		}

		this.isAdShown = true;
		Log.print(Integer.valueOf(this.score1), Integer.valueOf(this.score2), Integer.valueOf(this.score3));
		// Only the first three entries are read here, so the write below must keep score1, score2
		// and score3 first and in that order.
		Utility.ScoreInputStream reader = this.utility.openDataInput("timer");
		if(reader != null) {
			Number number1 = this.utility.readScore(reader);
			int saved1 = number1 == null ? 0 : number1.intValue();
			Number number2 = this.utility.readScore(reader);
			int saved2 = number2 == null ? 0 : number2.intValue();
			Number number3 = this.utility.readScore(reader);
			int saved3 = number3 == null ? 0 : number3.intValue();
			boolean broken = reader.broken;
			this.utility.closeReader(reader);
			Log.print(Integer.valueOf(saved1), Integer.valueOf(saved2), Integer.valueOf(saved3));
			// A broken stream counts as passing, so its contents are overwritten below after
			// onSelect(3).
			if(this.score1 >= saved1 && this.score2 >= saved2 && this.score3 >= saved3 || broken) {
				if(broken) {
					this.onSelect(3);
				}
			}
			else {
				// Some saved score is higher, so nothing is written. Each of the mode and the
				// three scores ends up as the larger of the in-memory and saved value.
				this.onSelect(1);
				// reload the saved data, keeping whichever values are higher
				int oldMode = this.currentMode;
				int oldScore1 = this.score1;
				int oldScore2 = this.score2;
				int oldScore3 = this.score3;
				Utility.ScoreInputStream reloadReader = this.utility.openDataInput("timer");
				this.readSaveFields(reloadReader);
				this.utility.closeReader(reloadReader);
				if(oldMode > this.currentMode) {
					this.currentMode = oldMode;
				}

				if(oldScore1 > this.score1) {
					this.score1 = oldScore1;
				}

				if(oldScore2 > this.score2) {
					this.score2 = oldScore2;
				}

				if(oldScore3 > this.score3) {
					this.score3 = oldScore3;
				}

				this.isAdShown = false;
				return;
			}
		}
		else if(this.utility.getPrefInt("data", "save") != -1) {
			this.onSelect(5);
		}

		// Writes 35 entries. The order is the file layout, so it has to match whatever reads
		// "timer" back.
		Utility.ScoreOutputStream writer = this.utility.openDataOutput("timer");
		this.utility.writeScoreEntry(this.score1, writer);
		this.utility.writeScoreEntry(this.score2, writer);
		this.utility.writeScoreEntry(this.score3, writer);
		this.utility.writeScoreEntry(this.lastScore, writer);
		this.utility.writeScoreEntry(this.currentMode, writer);
		this.utility.writeScoreEntry(GameScreen.stageIndex, writer);
		this.utility.writeScoreEntry(this.animFrame, writer);
		this.utility.writeScoreEntry(this.extraTime, writer);
		this.utility.writeScoreEntry(this.playFrames, writer);
		this.utility.writeScoreEntry(this.missCount, writer);
		this.utility.writeScoreEntry(this.heroLane, writer);
		this.utility.writeScoreEntry(this.bulletCount, writer);
		this.utility.writeScoreEntry(this.energyMax, writer);
		this.utility.writeScoreEntry(this.flashTimer2, writer);
		this.utility.writeScoreEntry(this.cooldown1, writer);
		this.utility.writeScoreEntry(this.itemSlot, writer);
		this.utility.writeScoreEntry(this.cooldown2, writer);
		this.utility.writeScoreEntry(this.kickDelay, writer);
		this.utility.writeScoreEntry(this.coinCount, writer);
		this.utility.writeScoreEntry(this.laserCount, writer);
		this.utility.writeScoreEntry(this.animFrame2, writer);
		this.utility.writeScoreEntry(this.counterO, writer);
		this.utility.writeScoreEntry(this.counterP, writer);
		this.utility.writeScoreEntry(this.counterQ, writer);
		this.utility.writeScoreEntry(this.bonusFlag, writer);
		this.utility.writeScoreEntry(this.difficulty2, writer);
		this.utility.writeScoreEntry(this.enemyCount, writer);
		this.utility.writeScoreEntry(this.fuel, writer);
		this.utility.writeScoreEntry(this.gemCount, writer);
		this.utility.writeScoreEntry(this.gems1, writer);
		this.utility.writeScoreEntry(this.gems2, writer);
		this.utility.writeScoreEntry(this.gems3, writer);
		this.utility.writeScoreEntry(this.dropCount, writer);
		this.utility.writeScoreEntry(this.bonusLevel, writer);
		this.utility.writeScoreEntry(this.bonusCount, writer);

		this.utility.closeWriter(writer);
		// Marks that a save exists; the no-file branch above checks this pref.
		this.utility.setPrefInt("data", "save", 1);

		// a stored score higher than the current one flags a mismatch
		int mismatch;
		int stored1 = this.utility.getPrefInt("data", "s1tmp");
		if(stored1 < this.score1) {
			this.utility.setPrefInt("data", "s1tmp", this.score1);
			mismatch = 0;
		}
		else {
			mismatch = stored1 > this.score1 ? 1 : 0;
		}

		int stored2 = this.utility.getPrefInt("data", "s2tmp");
		if(stored2 < this.score2) {
			this.utility.setPrefInt("data", "s2tmp", this.score2);
		}
		else if(stored2 > this.score2) {
			mismatch = 1;
		}

		int stored3 = this.utility.getPrefInt("data", "s3tmp");
		if(stored3 < this.score3) {
			this.utility.setPrefInt("data", "s3tmp", this.score3);
		}
		else if(stored3 > this.score3) {
			mismatch = 1;
		}

		if(mismatch != 0) {
			this.onSelect(6);
		}

		this.isAdShown = false;
		// These prefs are rewritten on every completed save, including the early-return path's
		// skip of them.
		this.utility.setPrefInt("tweet", "heartPresentStat", this.gridY);
		this.utility.setPrefInt("data", "versionUpAlert", this.fuelMax);
	}

	/**
	 * Draws only in gameState 4 and reports whether it drew. englishOffset picks the next sprite
	 * row for the English art, e.g. rect 8 instead of 7.
	 */
	boolean drawNewestBanner() {
		if(GameScreen.gameState != 4) {
			return false;
		}
		int englishOffset = !GameContext.isJapanese ? 1 : 0;
		this.renderer.setBackgroundColor(0f, 0f, 0f, 255f);
		this.renderer.setColor(255f, 255f, 255f, 255f);

		this.drawPartAt(this.bullets[0], GameScreen.spriteRects2[0][9], GameContext.baseWidth * 0.5f, GameContext.baseHeight * 0.5f - 10f);
		// The rect's third value is used as a width. For rect 7 (751 wide), 751 * 0.5 / 2 = 187.75
		// is taken off the right-edge position.
		this.drawPartAt(this.bullets[0], GameScreen.spriteRects2[0][englishOffset + 7], ((float)GameContext.viewRight) - 24.5f - GameScreen.spriteRects2[0][englishOffset + 7][2] * 0.5f / 2f, ((float)GameContext.baseHeight) * 0.5f + 80.5f);
		if(!this.hasVideoView()) {
			// Once no video view is present, the black overlay fades by 5 per frame: 255 / 5 = 51
			// frames from opaque to clear.
			if(this.endTicks < 255) {
				this.endTicks += 5;
			}
		}

		this.renderer.setBackgroundColor(0f, 0f, 0f, 255 - this.endTicks);
		this.renderer.setColor(3f, 27f, 50f, 255f);
		this.renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, 27f);
		this.renderer.fillRect(GameContext.viewLeft, ((float)GameContext.viewBottom) - 46.5f, GameContext.viewWidth, 46.5f);
		this.renderer.setColor(255f, 255f, 255f, 255f);
		String title = GameContext.isJapanese ? "最新シンプルシリーズ" : "Newest Stickman Series";
		// Eight copies offset by one pixel around (center, 1.5) form an outline. The red copy
		// drawn last at the centre sits on top.
		this.drawText(title, ((float)GameContext.baseWidth) * 0.5f - 1f, 0.5f, null, "2", 22, 1f);
		this.drawText(title, ((float)GameContext.baseWidth) * 0.5f, 0.5f, null, "2", 22, 1f);
		this.drawText(title, ((float)GameContext.baseWidth) * 0.5f + 1f, 0.5f, null, "2", 22, 1f);
		this.drawText(title, ((float)GameContext.baseWidth) * 0.5f - 1f, 1.5f, null, "2", 22, 1f);
		this.drawText(title, ((float)GameContext.baseWidth) * 0.5f + 1f, 1.5f, null, "2", 22, 1f);
		this.drawText(title, ((float)GameContext.baseWidth) * 0.5f - 1f, 2.5f, null, "2", 22, 1f);
		this.drawText(title, ((float)GameContext.baseWidth) * 0.5f, 2.5f, null, "2", 22, 1f);
		this.drawText(title, ((float)GameContext.baseWidth) * 0.5f + 1f, 2.5f, null, "2", 22, 1f);
		this.renderer.setColor(255f, 0f, 0f, 255f);
		this.drawText(title, ((float)GameContext.baseWidth) * 0.5f, 1.5f, null, "2", 22, 1f);
		this.renderer.setColor(255f, 255f, 255f, 255f);
		float percent = 100f;
		// Scale is in percent: a computeAngle term of 0 gives 1 * 100 = 100.
		float scale = 1f + this.computeAngle(90f, this.hintTicks) * 0.04f;
		SaveStore store = this.renderer;
		float centerX = ((float)GameContext.baseWidth) * 0.5f;
		float centerY = ((float)GameContext.viewBottom) - 27.5f;
		scale *= percent;
		store.setScale(centerX, centerY, scale, scale);
		this.renderer.setBlendMode(1);
		// Blend mode 1 applies only to this glow sprite and must be reset to 0 before the next
		// draw.
		this.drawPartScaled(this.bullets[0], GameScreen.spriteRects2[0][1], ((float)GameContext.baseWidth) * 0.5f, ((float)GameContext.viewBottom) - 27.5f, 4f);
		this.renderer.setBlendMode(0);
		this.drawPartAt(this.bullets[0], GameScreen.spriteRects2[0][0], ((float)GameContext.baseWidth) * 0.5f, ((float)GameContext.viewBottom) - 27.5f);
		this.drawPartAt(this.bullets[0], GameScreen.spriteRects2[0][englishOffset + 5], ((float)GameContext.baseWidth) * 0.5f, ((float)GameContext.viewBottom) - 27.5f);

		// Here a zero term gives (0.3 + 1) * 100 = 130 percent.
		scale = 0.3f + (float)(1 + this.computeAngle(90f, this.hintTicks) * 0.1f);
		store = this.renderer;
		centerX = ((float)GameContext.viewRight) - 17f;
		centerY = ((float)GameContext.viewTop) + 26f;
		scale *= 100f;
		store.setScale(centerX, centerY, scale, scale);
		this.drawPartAt(this.bullets[0], GameScreen.spriteRects2[0][2], ((float)GameContext.viewRight) - 17f, ((float)GameContext.viewTop) + 26f);

		// Resets to 100 percent so drawing after this method is not left scaled.
		this.renderer.setScale(0f, 0f, 100f, 100f);
		return true;
	}

	/**
	 * Builds the menu state. It may call syncTimerData twice, so every field it persists must be
	 * set before each call.
	 */
	public void initMenu() {
		int menuSlide;

		if(GameContext.isJapanese) {
			GameScreen.lastMode = 0;
		} else {
			GameScreen.lastMode = 1;
		}

		if(this.engine.wideLayout) {
			// The narrow layout lifts the slide range by a further 47.
			this.storage.setSlideRange(-70f, ((float)GameContext.viewHeight) - 160f, 0f, ((float)GameContext.viewHeight) - 160f);
		} else {
			this.storage.setSlideRange(-70f, ((float)GameContext.viewHeight) - 160f - 47f, 0f, ((float)GameContext.viewHeight) - 160f - 47f);
		}
		this.renderer.setFont(null, -3f);
		int slotIndex;
		// Bounded by purchaseUtil.itemCount, so slots must hold at least that many entries. The
		// arrays are filled before prepareStore reads them.
		for(slotIndex = 0; slotIndex < this.purchaseUtil.itemCount; ++slotIndex) {
			this.purchaseUtil.productIds[slotIndex] = this.slots[slotIndex].label;
			this.purchaseUtil.savedValues[slotIndex] = this.slots[slotIndex].index;
			this.purchaseUtil.ownedFlags[slotIndex] = this.slots[slotIndex].enabled;
		}

		this.purchaseUtil.prepareStore();
		this.renderer.frameRate = 20;
		this.renderer.setFrameRate(20);
		this.restartRound();
		this.loadMainHero();

		if(this.coinCount == 100) {
			this.coinCount = 101;
		}

		if(this.dropCount == 100) {
			this.dropCount = 101;
		}

		// A zero animFrame2 triggers one save. It is set to 50 first, so later calls skip this.
		if(this.animFrame2 == 0) {
			this.animFrame2 = 50;
			this.syncTimerData();
		}

		// Clamps the stage to the unlocked mode only while dropCount is 0.
		if(GameScreen.stageIndex > this.currentMode && this.dropCount == 0) {
			GameScreen.stageIndex = this.currentMode;
		}

		GameScreen.bestScore2 = (int)(((float)GameScreen.stageIndex) * GameContext.viewWidth);
		int offset = 0;
		// Runs once, for offset 0, since offset then becomes 3. Every colour array must already
		// exist with at least three entries.
		while(offset < 1) {
			GameScreen.colorFlash[offset] = 255;
			GameScreen.colorRed[offset] = 255;
			GameScreen.colorWarn[offset] = 255;
			GameScreen.colorGold[offset] = 255;
			GameScreen.colorFlash[offset + 1] = 255;
			GameScreen.colorRed[offset + 1] = 0;
			GameScreen.colorWarn[offset + 1] = 0;
			GameScreen.colorGold[offset + 1] = 255;
			GameScreen.colorFlash[offset + 2] = 0;
			GameScreen.colorRed[offset + 2] = 0;
			GameScreen.colorWarn[offset + 2] = 0;
			GameScreen.colorGold[offset + 2] = 38;
			GameScreen.bottomRed[offset] = 0;
			GameScreen.bottomGreen[offset] = 0;
			GameScreen.bottomBlue[offset] = 255;
			GameScreen.bottomAlpha[offset] = 255;
			GameScreen.bottomRed[offset + 1] = 0;
			GameScreen.bottomGreen[offset + 1] = 0;
			GameScreen.bottomBlue[offset + 1] = 0;
			GameScreen.bottomAlpha[offset + 1] = 255;
			GameScreen.bottomRed[offset + 2] = 255;
			GameScreen.bottomGreen[offset + 2] = 255;
			GameScreen.bottomBlue[offset + 2] = 255;
			GameScreen.bottomAlpha[offset + 2] = 255;
			offset += 3;
		}

		if(this.engine.wideLayout) {
			this.itemCount = 300;
			menuSlide = 70;
		}
		else {
			this.itemCount = 220;
			menuSlide = 50;
		}

		this.dragSpeed = menuSlide;
		this.frameTick = 0;
		GameScreen.frameCount = 0;
		this.flashTimer = 15f;
		this.bestScore3 = this.utility.randomInt(3);
		this.colorIndex = this.utility.randomInt(MathUtil.rowCount(GameScreen.colorTable));
		this.itemNames[0] = GameContext.isJapanese ? "ノーマルモード" : "NORMAL MODE";
		this.itemNames[1] = GameContext.isJapanese ? "ジゴクモード" : "HELL MODE";
		this.itemNames[2] = GameContext.isJapanese ? "S.ジゴクモード" : "S.HELL MODE";
		this.storage.resetMenu();
		OptionSettings options = this.engine.options;
		// Otherwise baseRollCount keeps its previous value. gridY of -2 adds one more.
		if(options.fullVersion || options.unlockedAll) {
			this.baseRollCount = 1;
		}
		if(this.gridY == -2) {
			++this.baseRollCount;
		}
		if(!this.adFree) {
			// Marks purchased[3] up to purchased[2 + baseRollCount], so the array needs that many
			// slots.
			for(int i = 0; i < this.baseRollCount; ++i) {
				this.purchaseUtil.purchased[i + 3] = true;
			}
		}

		this.refreshPurchases();
		// Sets the flag for a saved mode that is unlocked but still has a zero flag, limited to
		// the listed difficulties.
		if(this.currentMode >= 1 && this.energyMax == 0 && (this.difficulty == 0 || this.difficulty == 1)) {
			this.energyMax = 1;
		}

		if(this.currentMode == 2 && this.flashTimer2 == 0 && (this.difficulty == 0 || this.difficulty == 2)) {
			this.flashTimer2 = 1;
		}

		GameScreen.pauseFlag = false;
		GameScreen.gameOver = false;
		this.cloudOffset = 568;
		if(this.engine.extendedLayout) {
			this.itemOffsetY = 62;
			this.scrollY = 84;
		}
		else {
			this.scrollY = 0;
			this.itemOffsetY = 0;
		}

		int index = 0;
		while(index < 3) {
			this.gridCounts[index] = this.input.values[index];
			++index;
		}

		options = this.engine.options;
		if(!options.fullVersion && !options.unlockedAll) {
			this.animFrame = 1;
			this.extraTime = -1;
			this.syncTimerData();
		}

		// Runs once: fuelMax becomes 1 and is stored at once under "versionUpAlert", the same pref
		// syncTimerData writes.
		if(this.currentMode == 0 && this.fuelMax == 0) {
			if(this.score1 >= this.bestCombo) {
				this.coinCount = 10;
			}

			this.fuelMax = 1;
			this.utility.setPrefInt("data", "versionUpAlert", this.fuelMax);
		}

		++this.bonusCount;
		this.sound.load("hero_menu_ok", 1100);
		this.storage.setClickSound(1100);
		this.sound.load("hero_explose_chara", 1101);
		this.sound.load("hero_dead", 1102);
		this.sound.load("hero_start_stereo", 1103);
		this.sound.load("hero_continue_stereo", 1104);
		this.sound.load("hero_backto_title", 1105);
		this.sound.load("hero_grave_boyon", 1106);
		// Ids 1300 to 1304 share one file and 1305 to 1309 another; each id is a separate slot.
		this.sound.load("hero_review_star1_stereo", 1300);
		this.sound.load("hero_review_star1_stereo", 1301);
		this.sound.load("hero_review_star1_stereo", 1302);
		this.sound.load("hero_review_star1_stereo", 1303);
		this.sound.load("hero_review_star1_stereo", 1304);
		this.sound.load("hero_review_star2_stereo", 1305);
		this.sound.load("hero_review_star2_stereo", 1306);
		this.sound.load("hero_review_star2_stereo", 1307);
		this.sound.load("hero_review_star2_stereo", 1308);
		this.sound.load("hero_review_star2_stereo", 1309);

		this.input.loadSound("hero_card_get", 1107);
		this.saveProgress();
		this.reloadSprites();
		this.storage.loadTextures(this.sprites);
		// Every sprite gets the same full 1024 x 1024 texture mapping.
		for(index = 0; index < MathUtil.count(this.sprites); ++index) {
			this.renderer.setTexCoords(this.sprites[index], 0f, 1024f, 1024f, 1024f, 0f, 0f, 1024f, 1024f);
		}

		this.storage.prepareTextures(this.storage.menuTextures, MathUtil.count(this.storage.menuTextures), "t");
		index = 1;
		// Starts at 1 because menu texture 0 is handled by resetSprites and bindSprites.
		while(index < MathUtil.count(this.storage.menuTextures)) {
			this.storage.loadTexture(this.storage.menuTextures, index);
			++index;
		}

		this.bindSprites();

		Utility packageUtility = this.engine.utility;
		MathUtil.trace("selvevik.app.starVanisherBR");
		// If the named package is installed, isFrozen blocks entering the debug stage below.
		if(packageUtility.findPackages("selvevik.app.starVanisherBR", true).size() > 0) {
			this.isFrozen = true;
		}
		if(!this.isFrozen && GameScreen.debugMode) {
			this.enterBatroyStage();
		}
		else {
			GameScreen.gameState = 0x0;
		}
	}

	public void unlockHellMode() {
		// These fields are set before syncTimerData so the save includes them.
		this.currentMode = 1;
		this.energyMax = 1;
		this.coinCount = -1;
		this.cooldown1 = -2;
		this.itemSlot = -1;
		// Purchase flags and the "tmp" scores are written only when not everything is already
		// unlocked.
		if(!this.engine.options.unlockedAll) {
			this.purchaseUtil.purchased[0] = true;
			this.utility.writeScore("tmp" + this.purchaseUtil.productIds[0], this.purchaseUtil.savedValues[0]);
			this.utility.writeScore("tmp" + this.purchaseUtil.productIds[0] + "tmp", 2);
		}

		this.syncTimerData();
		this.sound.play(1107); // card_get

		String title = GameContext.isJapanese ? "【ジゴクモード】" : "[HELL MODE]";
		MathUtil.trace(title);
		String message = GameContext.isJapanese ? "出現しました！" : "available now!!";
		MathUtil.trace(message);

		this.utility.createNotice(title, message);
	}

	public void unlockSuperHellMode() {
		Log.print("getSHell");
		// Same sequence as unlockHellMode, for mode 2 and purchase slot 1.
		this.currentMode = 2;
		this.flashTimer2 = 1;
		this.dropCount = -1;
		this.cooldown2 = -2;
		this.kickDelay = -1;
		if(!this.engine.options.unlockedAll) {
			this.purchaseUtil.purchased[1] = true;
			this.utility.writeScore("tmp" + this.purchaseUtil.productIds[1], this.purchaseUtil.savedValues[1]);
			this.utility.writeScore("tmp" + this.purchaseUtil.productIds[1] + "tmp", 2);
		}

		this.syncTimerData();
		this.sound.play(1107); // card_get

		String title = GameContext.isJapanese ? "【S.ジゴクモード】" : "[S.HELL MODE]";
		MathUtil.trace(title);
		String message = GameContext.isJapanese ? "出現しました！" : "available now!!";
		MathUtil.trace(message);

		this.utility.createNotice(title, message);
	}

	/**
	 * Does nothing unless checkGooglePlay returns true.
	 */
	void resumeGame() {
		if(this.utility.checkGooglePlay()) {
			this.prepareSprites();
			this.frameTick = 0;
			GameScreen.frameCount = 0;
			this.frameIndex = 0;
			this.dragDirection = 0;
			this.selectedIndex = 0;
			this.fadeAlpha = 1f;
			// A slot with no pending work is dropped, so a new one is begun below.
			if(this.lastSlot != -1 && this.utility.pendingCount() == 0) {
				this.lastSlot = -1;
			}

			if(this.lastSlot == -1) {
				this.lastSlot = this.utility.beginProgress();
			}

			this.isSpawnOn = false;
			this.animFrame = 2;
			this.storage.touchEnabled = true;
			this.bgScrollX = GameContext.viewLeft;
			this.bgScrollY = ((float)GameContext.viewTop) - 120f;
			this.adRequested = false;
			this.purchaseUtil.onResume();
			Log.print(Float.valueOf(GameContext.baseWidth), Float.valueOf(GameContext.baseHeight));
			// Landscape mode is set only for a base width greater than the base height. Nothing
			// here turns it off.
			if(GameContext.baseWidth > GameContext.baseHeight) {
				this.adManager.setLandscape(true);
			}

			this.utility.onPauseHook();
		}
	}

	boolean hasVideoView() {
		return this.videoView != null;
	}

	void reloadSprites() {
		this.storage.loadTextures(this.sprites);
	}

	void resetSprites() {
		this.storage.releaseTextures(this.storage.titleTextures);
		this.storage.loadTexture(this.storage.menuTextures, 0);
	}

	/**
	 * Loads the back sprites only when slot 0 is empty, so repeat calls do not reload them.
	 */
	void prepareSprites() {
		this.storage.releaseTextures(this.storage.titleTextures);
		if(this.backSprites[0] == null) {
			this.storage.loadTextures(this.backSprites);
		}
	}

	/**
	 * Swaps the back sprites and menu texture 0 for the title textures. Those are loaded only if
	 * slot 0 is empty.
	 */
	public void bindSprites() {
		this.storage.releaseTextures(this.backSprites);
		this.storage.releaseTexture(this.storage.menuTextures, 0);
		if(this.storage.titleTextures[0] == null) {
			this.storage.loadTextures(this.storage.titleTextures);
		}
	}

	void loadMainHero() {
		Utility store = this.utility;
		MathUtil.trace("saveData_main_hero");
		this.readSaveInto(null, store.openDataInput("saveData_main_hero"));
	}
}
