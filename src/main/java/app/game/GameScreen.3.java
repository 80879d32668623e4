package app.game;
import android.widget.VideoView;

import jp.obdeTia.Utility;
import jp.obdeTia.MathUtil;
import jp.obdeTia.InputState;
import jp.obdeTia.GameContext;
import jp.obdeTia.SaveStore;
import jp.obdeTia.OptionSettings;
import jp.obdeTia.SoundManager;
import jp.obdeTia.Actor;
import jp.obdeTia.SceneHelper;

import play_billing.purchase.PurchaseUtil;

public class GameScreen {
	public static boolean resetPending;
	public static int frameCount;
	public static int stageIndex;
	public static int baseOffset;

	static final int[][] PASTEL_COLORS = { { 140, 255, 140 }, { 140, 140, 255 }, { 255, 255, 140 }, { 255, 140, 255 }, { 140, 255, 255 } };

	public static int[][][] spriteRects2 = { {
			{ 0, 473, 846, 75 },
			{ 0, 977, 217, 26 },
			{ 218, 977, 38, 38 },
			{ 0, 849, 708, 48 },
			{ 0, 549, 774, 54 },
			{ 0, 938, 411, 38 },
			{ 0, 898, 475, 39 },
			{ 0, 726, 751, 122 },
			{ 0, 604, 764, 121 },
			{ 0, 0, 1022, 472 },
	  		} };

	public static int gameState = 0;

	SoundManager sound;
	SceneHelper adManager;
	Utility utility;

	GameContext engine;
	InputState input;

	public PurchaseUtil purchaseUtil;

	public int availableCount, flashTimer2, lastSlot, holdFrames, dropCount, baseRollCount, heartPresentStat, fuelMax;
	int frameTick, bossTimer, killTimer, extraTime;
	public int fuel,
			gemCount,
			enemyCount,
			bulletCount,
			missCount;
	public int score1, score2;
	public int score3;
	public int laserCount, currentMode, cooldown1, cooldown2, difficulty2, lives, dragCount, velocityX, bestScore3, animFrame2;
	int elapsed;
	public int heroLane;
	public int difficulty;
	public float cursorBase;

	public float offsetX2, downX;
	public boolean finished;
	boolean busy;
	public boolean forceRedraw;

	public boolean isInvincible;
	boolean isReady;
	private boolean waitFlag;
	private boolean skipFlag;
	public int animFrame, selectedIndex;
	public int availableItems[];
	public boolean isSpawnOn;
	public int[][] layoutTable;
	public int[][] stateTable;

	public float animSpeed;

	VideoView videoView;

	Actor[] backSprites;

	MathUtil storage;
	public String itemNames[];
	SaveStore renderer;

	public static class Item {
		public String label = "";
		int index = -1;
		public int value;
		public boolean enabled;

		public Item (String label, int index, int value) {
			this.label = label;
			this.index = index;
			this.value = value;
			enabled = true;
		}
	}

	void sendResults (int resultType) {
		// Set so drawHints places the slots on its next call.
		isSpawnOn = true;
		// Picks the score of the current stage. A stageIndex outside 0 to 2 submits 0.
		int first = stageIndex == 0 ? score1 : 0;
		int second = stageIndex == 1 ? score2 : first;
		int stageScore = stageIndex == 2 ? score3 : second;
		input.submitScore(stageScore, stageIndex);
		// one time in four, back up the scores and counters
		if (utility.randomInt(4) == 0) {
			// Nine key/value pairs fill slots 0 to 17. Slot 18 stays null after the last pair.
			String[] values = new String[19];
			MathUtil.check("score1");
			values[0] = "score1";
			values[1] = MathUtil.concat(Integer.valueOf(score1));
			MathUtil.check("score2");
			values[2] = "score2";
			values[3] = MathUtil.concat(Integer.valueOf(score2));
			MathUtil.check("score3");
			values[4] = "score3";
			values[5] = MathUtil.concat(Integer.valueOf(score3));
			MathUtil.check("pc1");
			values[6] = "pc1";
			values[7] = MathUtil.concat(Integer.valueOf(missCount));
			MathUtil.check("pc2");
			values[8] = "pc2";
			values[9] = MathUtil.concat(Integer.valueOf(heroLane));
			MathUtil.check("pc3");
			values[10] = "pc3";
			values[11] = MathUtil.concat(Integer.valueOf(bulletCount));
			MathUtil.check("pt1");
			values[12] = "pt1";
			values[13] = MathUtil.concat(Integer.valueOf(enemyCount));
			MathUtil.check("pt2");
			values[14] = "pt2";
			values[15] = MathUtil.concat(Integer.valueOf(fuel));
			MathUtil.check("pt3");
			values[16] = "pt3";
			values[17] = MathUtil.concat(Integer.valueOf(gemCount));
			values[18] = null;
			storage.backup(values);
		}
		if (OptionSettings.showTimes) {
			utility.createNotice(MathUtil.concat(Long.valueOf(input.times[0]), ",", Long.valueOf(input.times[1]), ",", Long.valueOf(input.times[2])), MathUtil.concat(Integer.valueOf(score1), ",", Integer.valueOf(score2), ",", Integer
				.valueOf(score3)));
		}
		// The ad is placed 160 above the vertical middle of the view.
		adManager.show(0, GameContext.viewHeight / 2.0F + GameContext.viewTop - 160.0F, 1000.0F);
	}

	void drawScaled(int vol, int index) {
		// killTimer acts as a percentage of the volume: vol 80 with killTimer 50 plays at 40.
		sound.playVolume(vol * (killTimer / 100.0f), index);
	}

	public void drawHints() {
		if (isSpawnOn) {
			// With stageIndex 2, pageWidth 480 and cursorBase 30, scroll is 930. Each slot then
			// sits index * pageWidth further right, so it lines up with its own page.
			float scroll = gameState == 0 ? baseOffset : stageIndex * GameContext.pageWidth - cursorBase;
			for (int index = 0; index < engine.config.slotCount; ++index) {
				// Every slot is first parked at twice the centre. Only slots that pass the test
				// below are moved back on screen, so hidden slots stay parked.
				input.place(index, GameContext.centerX * 2.0F, GameContext.centerY * 2.0F, 0.0F);
				// Slots 0 to 2 show only once their score is non-zero. In gameState 3 only the
				// current stage's slot shows, and nothing shows until finished is set.
				if ((index != 0 || score1 != 0) && (index != 1 || score2 != 0) && (index != 2 || score3 != 0) && (gameState != 3 || stageIndex == index)
						&& finished) {
					int x = -110;
					int y = 59;
					if (engine.altLayout) {
						x = -122;
						y = 266;
					}
					input.place(index, x + GameContext.centerX - scroll + index * GameContext.pageWidth, y + GameContext.offsetY, 0.0F);
				}
			}
			if (stageIndex == 1 || stageIndex == 2) {
				if (input.slots[1] >= 0) {
					// The message is set only on stage 1 or 2, with slot 1 assigned and dropCount
					// exactly 51. The return keeps it; every other path clears it below.
					if (dropCount == 51) {
						if (engine.presentMode) {
							if (GameContext.isKorean) {
								MathUtil.check("\u300aTwitter\u300b\uc5d0\uc11c \ud2b8\uc717\ud558\uba74\u3001\uc9c0\uae08\uc740 \u300aS\u30b8\u30b4\u30af\u300b\uc120\ubb3c\uff01");
								input.setMessage("\u300aTwitter\u300b\uc5d0\uc11c \ud2b8\uc717\ud558\uba74\u3001\uc9c0\uae08\uc740 \u300aS\u30b8\u30b4\u30af\u300b\uc120\ubb3c\uff01");
							}
							else if (GameContext.isJapanese) {
								MathUtil.check("\u300aTwitter\u300b\u304b\u3089\u3064\u3076\u3084\u304f\u3068\u3001\u4eca\u306a\u3089\u300aS\u30b8\u30b4\u30af\u300b\u30d7\u30ec\u30bc\u30f3\u30c8\uff01");
								input.setMessage("\u300aTwitter\u300b\u304b\u3089\u3064\u3076\u3084\u304f\u3068\u3001\u4eca\u306a\u3089\u300aS\u30b8\u30b4\u30af\u300b\u30d7\u30ec\u30bc\u30f3\u30c8\uff01");
							}
							else {
								MathUtil.check("Let's get <S.HELL> by Twitter!!");
								input.setMessage("Let's get <S.HELL> by Twitter!!");
							}
						}
						else if (GameContext.isKorean) {
							MathUtil.check("\u300aTwitter\u300b\uc5d0\uc11c \ud2b8\uc717\ud558\uba74\u3001\uc9c0\uae08\uc740 \u300aS\u30b8\u30b4\u30af\u300bGET\uff01");
							input.setMessage("\u300aTwitter\u300b\uc5d0\uc11c \ud2b8\uc717\ud558\uba74\u3001\uc9c0\uae08\uc740 \u300aS\u30b8\u30b4\u30af\u300bGET\uff01");
						}
						else if (GameContext.isJapanese) {
							MathUtil.check("\u300aTwitter\u300b\u3067\u3064\u3076\u3084\u3044\u3066\u300aS\u30b8\u30b4\u30af\u300bGET\uff01");
							input.setMessage("\u300aTwitter\u300b\u3067\u3064\u3076\u3084\u3044\u3066\u300aS\u30b8\u30b4\u30af\u300bGET\uff01");
						}
						else {
							MathUtil.check("Let's get <S.HELL> by Twitter!!");
							input.setMessage("Let's get <S.HELL> by Twitter!!");
						}
						return;
					}
				}
			}
			input.setMessage((String)null);
		}
	}

	public void stepBack(int mode) {
		input.setActive(false);
		if (mode == 1) {
			sound.playSe(1100);
		}

		busy = false;
		bossTimer = 7;
		// Speed is negative so the page slides back one pageWidth over bossTimer frames. With
		// pageWidth 480 that is about -68.6 per frame for 7 frames; the isReady branch divides
		// speed by 3 and triples the frames to 21, so the distance stays 480.
		animSpeed = -1.0F * GameContext.pageWidth / bossTimer;
		--stageIndex;
		frameTick = 0;
		if (isReady) {
			animSpeed /= 3.0f;
			bossTimer *= 3;
			isReady = false;
		}
	}

	public void updateWarnings() {
		if (storage.isLocked()) {
			return;
		}
		isInvincible = false;
		if (engine.config.unlockAll) {
			// With unlockAll, only the purchased flag of the selected item decides, and the rules
			// below are skipped.
			if (purchaseUtil.purchased[availableItems[selectedIndex]]) {
				isInvincible = true;
			}
			return;
		}

		// Item 0 counts only once currentMode reaches 1 and cooldown1 has gone negative. Item 1
		// needs mode 2 and cooldown2.
		if (availableItems[selectedIndex] == 0 && currentMode >= 1 && cooldown1 < 0) {
			isInvincible = true;
		}

		if (availableItems[selectedIndex] == 1 && currentMode >= 2 && cooldown2 < 0) {
			isInvincible = true;
		}

		if (availableItems[selectedIndex] >= 3 && availableItems[selectedIndex] <= 7 && baseRollCount >= 5) {
			isInvincible = true;
		}

		for (int item = 0; item < purchaseUtil.itemCount; ++item) {
			// When item 2 is selected, owning any of items 2, 8, 9, 10 or 14 is enough.
			if (availableItems[selectedIndex] == 2 && (item == 2 || item == 8 || item == 9 || item == 10 || item == 14)) {
				if (purchaseUtil.purchased[item]) {
					isInvincible = true;
				}
			}
		}

		if (availableItems[selectedIndex] >= 8 && purchaseUtil.purchased[availableItems[selectedIndex]]) {
			isInvincible = true;
		}
	}

	public void reset() {
		// Before the first state, sprites are bound fresh; afterwards the saved back sprites are
		// reloaded.
		if (gameState < 1) {
			bindSprites();
		}
		else {
			storage.loadSprites(backSprites);
		}

		animFrame = 1;
		resetPending = true;
		utility.removeTask(lastSlot);
		// -1 marks that no task slot is held.
		lastSlot = -1;
		frameTick = 0;
		frameCount = 0;

		if (adManager.visible) {
			adManager.setVisible(false);
		}

		sound.playSe(1100);
		storage.pending = false;
		if (gameState < 1 || forceRedraw) {
			isSpawnOn = true;
		}
	}

	public void update() {
		restartRound();
		++elapsed;
		--laserCount;
		// A count reaching zero is pushed on to -1, so laserCount never holds 0 after update. From
		// 1 it goes straight to -1, and it keeps falling below that.
		if (laserCount == 0) {
			laserCount = -1;
		}
		syncTimerData();
	}

	void showSettings () {
		sound.playSe(storage.selectSound);
		this.utility.createNotice(null, null);
		String header = GameContext.isJapanese ? engine.config.headerJp : engine.config.headerEn;
		MathUtil.check(header);
		this.utility.addNotice(new Utility.Notice.Line(header) {
		});
		this.utility.addNotice(new Utility.Notice.Line(" ") { // 空白
		});

		int ageGroup = engine.ageGate.getAgeGroup();
		StringBuilder builder = new StringBuilder();
		// Any age group other than 0 or 1 falls into the third text.
		String ageText = GameContext.isJapanese ? builder.append("\u3042\u306a\u305f\u306e\u5e74\u9f62\u306f").append(ageGroup == 0 ? "\u3014\u301c12\u6b73\u3015" : (ageGroup == 1 ? "\u301413\u301c17\u6b73\u3015" : "\u301418\u6b73\u4ee5\u4e0a\u3015")).append("\u3067\u3059").toString() : builder.append("Your age is").append(
			ageGroup == 0 ? "\u3014\u301c12\u3015" : (ageGroup == 1 ? "\u301413\u301c17\u3015" : "\u3014Over18\u3015")).toString();
		this.utility.addNotice(new Utility.Notice.Line(ageText) {
			@Override
			public void fire() {
				GameScreen.this.utility.setRetryState();
				GameScreen.this.engine.ageGate.setActive(false);
			}
		});

		this.utility.addNotice(new Utility.Notice.Line(" ") { // 空白
		});
		String policyTitle = GameContext.isJapanese ? "\u3010\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc\u3011" : "[ Privacy Policy ]";

		MathUtil.check(policyTitle);
		this.utility.addNotice(new Utility.Notice.Line(policyTitle) {
			@Override
			public void fire() {
				String title = GameContext.isJapanese ? "\u3010\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc\u3011" : "[ Privacy Policy ]";
				MathUtil.check(title);
				// Resource name is privacy_policy_jp or privacy_policy_en.
				GameScreen.this.utility.showRawAgreement(title, MathUtil.concat("privacy_policy", GameContext.isJapanese ? "_jp" : "_en"), false);
			}
		});

		this.utility.addNotice(new Utility.Notice.Line(" ") { // 空白
		});
		String versionText = MathUtil.concat("                              app version: ", engine.appVersion, "  ");
		String shownVersion = GameContext.isJapanese ? MathUtil.concat("                        \u30a2\u30d7\u30ea\u30d0\u30fc\u30b8\u30e7\u30f3: ", engine.appVersion, "  ") : versionText;

		this.utility.addNotice(new Utility.Notice.Line(shownVersion) {
		});
	}

	public void buildItemList() {
		int index;
		if (storage.isBusy()) {
			return;
		}

		availableCount = 0;

		for (int slot = 0; slot < purchaseUtil.itemCount; ++slot) {
			// Every entry up to itemCount is cleared to -1, so availableItems must hold at least
			// itemCount entries.
			availableItems[slot] = -1;
		}

		if (engine.config.unlockAll) {
			for (index = 0; index < purchaseUtil.itemCount; ++index) {
				if (purchaseUtil.ownedFlags[index]) {
					availableItems[availableCount] = index;
					++availableCount;
				}
			}
			return;
		}
		else {
			// Reaching the mode with the cooldown expired marks items 0 and 1 as purchased here.
			// difficulty2 == 1 also grants item 0.
			if ((currentMode >= 1 && cooldown1 < 0) || difficulty2 == 1) {
				index = 0;
				purchaseUtil.purchased[index] = true;
			}
			if ((currentMode >= 2 && cooldown2 < 0)) {
				index = 1;
				purchaseUtil.purchased[index] = true;
			}

			index = 0;
		}

		while (index < purchaseUtil.itemCount) {
			// skip items that the chosen difficulty rules out or that are not on offer
			if ((difficulty == 2 || (difficulty == 3 || !purchaseUtil.ownedFlags[0])) && (index == 0 || (index == 8 || (index == 10 || (index == 11 || index == 12)))) || ((difficulty == 1 || (difficulty == 3 || !purchaseUtil.ownedFlags[
				1])) && (index == 1 || (index == 8 || (index == 9 || (index == 11 || index == 13))))) || !purchaseUtil.ownedFlags[index]) {
				// Difficulty 2 or 3, or item 0 not owned, drops items 0, 8, 10, 11 and 12.
				// Difficulty 1 or 3, or item 1 not owned, drops 1, 8, 9, 11 and 13. Any unowned
				// item is dropped as well.
				++index;
				continue;
			}

			if (purchaseUtil.purchased[index] && (index < 3 || index >= 7)) {
				availableItems[availableCount] = index;
				++availableCount;
			}
			else {
				if (index == 0) {
					availableItems[availableCount] = index;
					++availableCount;
				}

				// Item 1 is offered only after item 0 has been purchased.
				if (index == 1 && purchaseUtil.purchased[0]) {
					availableItems[availableCount] = index;
					++availableCount;
				}

				if (index == 2) {
					availableItems[availableCount] = index;
					++availableCount;
				}

				// Jumping to 7 lets the loop's ++index continue at 8, so at most one entry from 3
				// to 7 is listed: the first unpurchased one, or 7 itself.
				if (index >= 3 && (index <= 7 && (!purchaseUtil.purchased[index] || index == 7))) {
					availableItems[availableCount] = index;
					++availableCount;
					// items 3 to 7 share one slot in the list
					index = 7;
				}
				else {
					if (index < 8 || index > 15) {
						++index;
						continue;
					}

					// Counts how many of items 0 to 2 are purchased. Items 9 to 11 each need
					// exactly one, and it must be the matching item.
					int purchasedCount = 0;
					for (int item = 0; item <= 2; ++item) {
						if (purchaseUtil.purchased[item]) {
							++purchasedCount;
						}
					}

					// 5 - baseRollCount is the number of rolls left. Items 8 to 11 need 1 or 2
					// left, 12 to 14 need 3, and 15 needs 4. With baseRollCount 3, only 8 to 11
					// can appear.
					if (index == 8 && (purchasedCount == 0 && 5 - baseRollCount >= 1)) {
						availableItems[availableCount] = index;
						++availableCount;
					}

					if (index == 9 && (purchasedCount == 1 && (purchaseUtil.purchased[0] && 5 - baseRollCount >= 2))) {
						availableItems[availableCount] = index;
						++availableCount;
					}

					if (index == 10 && (purchasedCount == 1 && (purchaseUtil.purchased[1] && 5 - baseRollCount >= 2))) {
						availableItems[availableCount] = index;
						++availableCount;
					}

					if (index == 11 && (purchasedCount == 1 && (purchaseUtil.purchased[2] && 5 - baseRollCount >= 2))) {
						availableItems[availableCount] = index;
						++availableCount;
					}

					if (index == 12 && (!purchaseUtil.purchased[0] && 5 - baseRollCount >= 3)) {
						availableItems[availableCount] = index;
						++availableCount;
					}

					if (index == 13 && (!purchaseUtil.purchased[1] && (purchaseUtil.purchased[0] && 5 - baseRollCount >= 3))) {
						availableItems[availableCount] = index;
						++availableCount;
					}

					if (index == 14 && (!purchaseUtil.purchased[2] && 5 - baseRollCount >= 3)) {
						availableItems[availableCount] = index;
						++availableCount;
					}

					if (index == 15 && 5 - baseRollCount >= 4) {
						availableItems[availableCount] = index;
						++availableCount;
					}
				}
			}

			++index;
		}
	}

	void loadSave2() {
		Utility.ScoreInputStream reader = this.utility.openDataInput("timer");
		if (reader != null) {
			readSaveFields(reader);
			// A damaged save resets the selection and all counters. The reader is closed in either
			// case.
			if (reader.broken) {
				onSelect(0);
				resetAllCounters(0);
			}

			utility.closeReader(reader);
		}
		else if (utility.getPrefInt("data", "save") != -1) {
			onSelect(4);
		}

		// Whatever the save held, animFrame is capped at 1.
		if (animFrame > 1) {
			animFrame = 1;
		}

		heartPresentStat = this.utility.getPrefOrDefault("tweet", "heartPresentStat", 0);
		fuelMax = this.utility.getPrefOrDefault("data", "versionUpAlert", 0);
	}
}
