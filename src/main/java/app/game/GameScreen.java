/*
 * Runs one game screen. onUpdate is called once per frame. It moves the static gameState machine
 * forward (0 menu pages, 1 round running, 2 end sequence, 3 results, 4 the batroy stage) and then
 * draws the whole frame through the Renderer. The touch handlers only store positions and flags;
 * onUpdate reads them on the next frame and clears them once no finger is down. Progress such as
 * best scores, unlock codes, trial counts and prompt states is written by syncTimerData and read
 * back by readSaveFields in the same field order, so the two lists must change together. Purchases
 * go through PurchaseUtil: updateAdsAndFlags turns the purchased flags into currentMode, the heart
 * count and the ad-free state, and buildItemList builds the shop list from the same flags.
 */
package app.game;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.VideoView;

import jp.obdeTia.Actor;
import jp.obdeTia.AppConfig;
import jp.obdeTia.GameContext;
import jp.obdeTia.GlobalClass;
import jp.obdeTia.InputState;
import jp.obdeTia.Log;
import jp.obdeTia.MathUtil;
import jp.obdeTia.OptionSettings;
import jp.obdeTia.Renderer;
import jp.obdeTia.SceneHelper;
import jp.obdeTia.SoundManager;
import jp.obdeTia.TouchInput;
import jp.obdeTia.Utility;

import play_billing.purchase.PurchaseUtil;
import selvevik.app.flyyyHero.R;

// The GameScreen class: the nested Item type, the static tables and fields, the constructor,
// the routines for the batroy stage, the video and the button layout, the dialogs, the save
// data, the shop, the touch handlers and the drawing helpers.
/**
 * メインゲーム画面クラス。
 * タッチ入力・描画・音声再生を担う。
 * This holds the whole per-frame update and drawing for the menu pages, a round's end sequence,
 * results, continue and the shop. Much of the state is static and shared.
 */
public class GameScreen {

	/**
	 * A product slot that initMenu copies into PurchaseUtil. label becomes the product id, index
	 * becomes the saved value and enabled becomes the owned flag, matched by position in slots.
	 */
	public static class Item {
		public String label = "";
		public int value;
		public boolean enabled;

		/**
		 * Holds -1 until the constructor stores the caller's value. initMenu passes it on
		 * unchanged as purchaseUtil.savedValues for the same slot.
		 */
		int index = -1;

		public Item(String label, int index, int value) {
			this.label = label;
			this.index = index;
			this.value = value;
			// A new item starts enabled, so initMenu reports it to PurchaseUtil as offered unless
			// a caller clears enabled first.
			this.enabled = true;
		}

	}

	/**
	 * Product index of the last store purchase started from the shop. applyPurchase uses it to
	 * reselect that item, or the item after it for heart items 3 to 6.
	 */
	public int lastPurchasedItem;
	/**
	 * Set to true by restartRound when a round starts. Set to false by initMenu, and again on the
	 * end-sequence frame where frameCount equals bossHits.
	 */
	public static boolean pauseFlag;
	public static boolean bonusActive;
	/**
	 * Counts frames since the last state change. Most transitions reset it to 0, and onUpdate
	 * wraps it to 0 at 2,100,000,000 so the modulo-based blinking never sees an overflow.
	 */
	public static int frameCount;
	/**
	 * Current menu page, 0 to 2, one per mode. It picks score1, score2 or score3 and is saved with
	 * the timer data. stepForward and stepBack change it by one.
	 */
	public static int stageIndex;
	/**
	 * Horizontal scroll of the three-page strip in pixels. At rest it is stageIndex * viewWidth,
	 * for example 960 on page 2 with width 480. slideSpeed moves it between pages.
	 */
	public static int bestScore2;
	public static boolean blinkOn;
	public static boolean canBuyInTrial;
	public int itemCount;
	public static float buttonX;
	public static float buttonY;
	public static int currentFrame;
	/**
	 * onUpdate sets this to 23 on every end-sequence frame. Every timing in state 2 is measured
	 * from this frame: the explosion sound, the shards and the ring fades.
	 */
	public static int bossHits;
	public static boolean bombFlag;

	public static boolean debugMode = false;
	/**
	 * Screen state that every section of onUpdate tests: 0 menu, 1 round running, 2 end sequence,
	 * 3 results, 4 batroy stage. It is static, so all instances share one value.
	 */
	public static int gameState = 0;
	// set again once the touch is released, so one touch is handled only once
	public static boolean inputEnabled = true;
	/**
	 * Number of passes of the four mirrored background quarters that onUpdate draws each frame.
	 * Each pass blends the same page colours again.
	 */
	public static int particleCount = 1;

	/**
	 * Twelve horizontal offsets used as the renderer offset to shake a button. They apply only
	 * while frameTick % 90 is below 12, which gives a short shake every 90 frames.
	 */
	static final float[] wobbleAngles = { 2.8f, 3.0f, 1.5f, 0.0f, -2.8f, -3.0f, -1.5f, 0.0f, 2.8f, 3.0f, 1.5f, 0.0f };
	/**
	 * Five RGB tints. colorIndex picks one at random on each new results screen to tint the
	 * right-hand button after enough rounds.
	 */
	static final int[][] colorTable = { { 140, 255, 140 }, { 140, 140, 255 }, { 255, 255, 140 }, { 255, 140, 255 }, { 140, 255, 255 } };
	/**
	 * Source rectangles {x, y, w, h} for draw type 0, one row of frames per texture in sprites.
	 * Callers usually draw a frame at half of w and h, as drawSprite does.
	 */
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
	/**
	 * Source rectangles for draw type 1, which reads backSprites. Frame 8 - lastMode is the buy
	 * card, 28 the close button and 29 the restore button in the shop.
	 */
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

	/**
	 * Rectangles in the batroy banner texture held in bullets[0]. Entry 9 is the full picture, 7
	 * and 8 the language variants of the side art, 0 and 1 the store button and its glow, and 2
	 * the close button.
	 */
	public static int[][][] spriteRects2 = {

			{ { 0, 473, 846, 75 }, { 0, 977, 217, 26 }, { 218, 977, 38, 38 }, { 0, 849, 708, 48 }, { 0, 549, 774, 54 }, { 0, 938, 411, 38 },
					{ 0, 898, 475, 39 }, { 0, 726, 751, 122 },
					{ 0, 604, 764, 121 }, { 0, 0, 1022, 472 } },
	};
	/**
	 * Indexed by launchFrame - 22 during a continue. With marginX 0 or 44 the wipe ends exactly
	 * when this index reaches 17, the last entry: for width 480 the cloud leaves once 439 - 60k <
	 * -562, which is first true at k = 17.
	 */
	public static final int[] bounceOffsets = { -1, -3, -6, -10, -15, -21, -28, -36, -45, 45, 36, 28, 21, 15, 10, 6, 3, 1 };

	/**
	 * x and y scale pairs for the continue button squash. Entry launchFrame - 1 is used for
	 * launchFrame 1 to 12, after which the button grows from the centre instead.
	 */
	public static final float[][] continueScale = { { 1.4f, 1 }, { 0.9f, 1.8f }, { 0.8f, 1.65f }, { 1.5f, 0.8f }, { 1.45f, 0.85f }, { 0.8f, 1.2f },
			{ 0.85f, 1.15f }, { 1.1f, 0.9f }, { 1.05f, 0.95f }, { 0.9f, 1.05f }, { 0.5f, 0.52f },
			{ 0.3f, 0.3f }
	};
	/**
	 * One row per end-sequence shard. Column 0 is the rotation in degrees, column 1 the size in
	 * percent of half the shard frame width, columns 2 and 3 the start offset from the button and
	 * columns 4 and 5 the target offset. Columns 2 to 5 are halved before use.
	 */
	public static final int[][] shardLayout = { { 241, 116, 39, -57, -183, 66 }, { 121, 105, 39, -68, 158, 66 }, { 105, 84, 48, -20, 227, 27 },
			{ 169, 63, 17, 1, 43, 136 }, { 230, 105, -25, 11, -202, 159 }, { 323, 84, -14, -41, -126, -189 }, { 0, 137, 10, -57, 10, -355 }, { 295, 105, -52, -36, -261, -134 },
			{ 200, 126, -10, 48, -105, 308 }, { 134, 126, 42, 6, 242, 198 }, { 65, 158, 73, -45, 387, -193 }, { -92, 158, -62, -14, -409, -3 },
	};

	/**
	 * Camera shake steps after the explosion, halved with integer division. Step 0 {63, -43} moves
	 * the view by 31 and -21. The last {0, 0} entry holds once the steps run out.
	 */
	public static final int[][] launchOffsets = { { 63, -43 }, { 14, 12 }, { -7, -5 }, { 5, -14 }, { -2, -3 }, { -1, -1 }, { -1, 4 }, { -16, -3 },
			{ -15, -7 }, { 0, 0 } };

	/**
	 * Seven background bubbles. Columns: 0 alpha in percent of alphaMax, 1 and 2 the drawn x and
	 * y, 3 scale in percent, 4 a flip choice from 0 to 3.
	 */
	public static float[][] bubbles = new float[7][5];
	/**
	 * Scales the bubble alpha. 0 turns off both the bubble setup in restartRound and the bubble
	 * drawing in onUpdate.
	 */
	public static int alphaMax = 255;
	/**
	 * Fifteen height factors for the results gauge, indexed by gridY. They dip below 1 and
	 * overshoot to 1.035 before settling at 1, which gives a bounce as gridY climbs to 14.
	 */
	public static final float[] easeCurve = { 1, 0.954f, 0.924f, 0.894f, 0.865f,
			0.882f, 0.912f, 0.943f, 0.974f, 1.004f, 1.035f, 1.035f,
			1.021f, 1.007f, 1 };
	/**
	 * Red of the full-screen overlay drawn last in every frame. Together with bgGreen, bgBlue and
	 * bgAlpha it tints everything; bgAlpha 0 leaves the frame unchanged.
	 */
	public static int bgRed = 0;
	public static int bgGreen = 0;
	public static int bgBlue = 0;
	public static int bgAlpha = 0;
	/**
	 * Star thresholds: one row per stage, one column per star. A score at or above
	 * starScores[stage][star] lights that star on the menu and on the results screen.
	 */
	public static int[][] starScores = new int[3][5];
	/**
	 * Row 0 is the star alpha and row 1 the star scale, both indexed by cardOffsets[card][0] from
	 * 0 to 17. Alpha ramps to 1 over five steps while the scale settles back to 1.
	 */
	public static final float[][] progressCurves = { { 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
			{ 0, 7f, 4, 2, 0.8f, 1, 1.15f, 1.3f, 1.27f, 1.24f, 1.21f, 1.18f, 1.15f, 1.12f, 1.09f, 1.06f, 1.03f, 1 }

	};
	public static int itemTotal = 0;
	/**
	 * Despite the names, colorFlash, colorRed, colorWarn and colorGold hold the red, green, blue
	 * and alpha of the background for pages 0, 1 and 2. onUpdate blends them by scroll position.
	 */
	public static int[] colorFlash = { 255, 255, 0 };
	public static int[] colorRed = { 255, 0, 0 };
	public static int[] colorWarn = { 255, 0, 0 };
	public static int[] colorGold = { 255, 255, 38 };
	/**
	 * bottomRed, bottomGreen, bottomBlue and bottomAlpha hold per-page colour components in the
	 * same way, for the tinted background sprite passes. A value of 255 in bottomRed[2] also
	 * switches those passes to blend mode 5.
	 */
	public static int[] bottomRed = { 0, 0, 255 };
	public static int[] bottomGreen = { 0, 0, 255 };
	public static int[] bottomBlue = { 255, 0, 255 };
	public static int[] bottomAlpha = { 255, 255, 255 };

	/**
	 * Set to -1 when super hell mode is unlocked. It is saved with the timer data.
	 */
	public int kickDelay;
	/**
	 * Fade-in from black on the menu. initMenu sets it to 15 and onUpdate lowers it by 1 per
	 * frame; the cover alpha is flashTimer / 15 * 255, so it is clear after 15 frames.
	 */
	public float flashTimer;
	/**
	 * Highest unlocked mode, 0 to 2. It is rebuilt from purchases in updateAdsAndFlags and raised
	 * while a trial runs, and it decides which pages can be entered without an offer or an ad.
	 */
	public static int currentMode;
	/**
	 * 0 when the device language is Japanese, otherwise 1. Many sprite indexes add or subtract it
	 * to pick the language variant of a label.
	 */
	public static int lastMode;
	/**
	 * Running score totals for stages 0 to 2. Each round's currentScore is added at round end,
	 * capped at 2,140,000,000. gems1 + gems2 is tested against totalUnlockScore.
	 */
	public int gems1;
	public int gems2;
	public int gems3;
	public int bestScore;
	public int lastScore;
	/**
	 * Score of the round just finished. It is compared with starScores and the stored best, and
	 * added to the stage total.
	 */
	public int currentScore;
	public int counterP;
	public int counterO;
	/**
	 * x of the cloud wipe used for a continue. It is drawn only while below viewWidth; initMenu
	 * parks it at 568.
	 */
	public int cloudOffset;
	public int playCount1;
	/**
	 * Unlock code for hell mode: 10 means offer the trial, 11 offer shown, 20 score reached, 100
	 * or 101 delayed unlock, -1 done, 0 nothing pending. onUpdate acts on each value once and
	 * moves it on.
	 */
	public int coinCount;
	/**
	 * Background music level in percent, from 22 to 100. playDucked multiplies by it, so the music
	 * dips after a lost life.
	 */
	int bgmVolumePercent;
	public int gemMax;
	boolean lifeLost;
	/**
	 * Latest touch position. Set to -1 at the end of each frame with no finger down.
	 */
	public float touchX;
	public float touchY;
	/**
	 * Where the current touch began. onTouchRelease compares it with the last position to tell a
	 * tap from a drag.
	 */
	public float downX;
	public float downY;
	/**
	 * Start x and y of the touch, set only by initTouch.
	 */
	public float offsetX;
	public float offsetX2;
	/**
	 * true while a finger is down: set by initTouch, cleared by onTouchRelease and by a batroy
	 * store tap.
	 */
	public boolean isAirborne;
	/**
	 * Whether the selected shop item counts as sold out. checkSelectedOwned recomputes it each
	 * shop frame.
	 */
	public boolean selectedOwned;
	/**
	 * Adds one heart to rollCount at the start of each fresh round.
	 */
	public boolean extraRoll;
	public boolean forceRedraw;
	public int gemCount;
	/**
	 * Brightness of the shop captions, from 0 to 1. It is set to 0 when a swipe starts and rises
	 * by 0.1 per frame once the strip stops, so about ten frames.
	 */
	public float fadeAlpha;
	/**
	 * Counts round starts (restartRound and update both add to it). It is set to 0 when the ad
	 * button on the results bar is used. Values that divide by 3 make the results button shake and
	 * change colour.
	 */
	public int elapsed;
	/**
	 * Page-1 bonus state: 1 makes the view slide to page 1 once gridX is 0, 2 makes the page-1
	 * label blink, -1 means used. It is saved with the timer data.
	 */
	public int energyMax;
	/**
	 * Seconds played in the best stage-1 round, saved as pt2.
	 */
	public int fuel;
	/**
	 * Pixels added to bestScore2 per frame while a page slide runs. It is negative for a slide
	 * back and returns to 0 when slideFrames runs out.
	 */
	public float slideSpeed;
	/**
	 * Stored in the versionUpAlert preference. initMenu sets it to 1 after the first check of the
	 * normal-mode score, so that check runs once.
	 */
	public int fuelMax;
	int killcount;
	/**
	 * Lowered by one on each call to update, with 0 turned into -1. updateAdsAndFlags sets it to
	 * -2 when any heart is owned.
	 */
	public int laserCount;
	/**
	 * Count of stage-2 rounds, capped at 2,000,000,000 and backed up as pc3.
	 */
	public int bulletCount;
	/**
	 * Product indexes the shop shows, in order, with availableCount valid entries. buildItemList
	 * clears the first purchaseUtil.itemCount entries to -1, so the array must be at least that
	 * long.
	 */
	public int[] availableItems;
	/**
	 * gems1 + gems2 needed for super hell mode when the shop is off or ads are not available.
	 */
	public int totalUnlockScore;
	public int superHellUnlockScore;
	/**
	 * Frames in the current round. At a new best it is divided by engine.config.fps and stored as
	 * the seconds played for that stage.
	 */
	public int roundTicks;
	public int dropCount;
	/**
	 * Vertical shift of the shop items, 62 on the extended layout and 0 otherwise.
	 */
	public int itemOffsetY;
	/**
	 * One-shot flag: 1 becomes 3 once the shop is available and no dialog is open; 3 becomes -1
	 * and is saved.
	 */
	public int bonusFlag;
	/**
	 * Seconds played in the best stage-0 round, saved as pt1.
	 */
	public int enemyCount;
	/**
	 * Shop state: 0 shop not yet offered, 1 offered but closed, 2 waiting for prices, 3 showing, 4
	 * sliding between items, 5 set by showNetworkError. Values of 2 and above draw the shop over
	 * the menu.
	 */
	public int animFrame;
	/**
	 * x offset of the shop strip. At rest it is -selectedIndex * itemCount; during a swipe it
	 * moves by dragSpeed per frame.
	 */
	public int frameIndex;
	/**
	 * Number of rounds at which the follow prompt appears. initMenu sets 0 to 50, "later" adds 50,
	 * and the other choices set -1 to stop the prompt.
	 */
	public int animFrame2;
	/**
	 * For each product: column 0 is the kind (1 one sprite, 4 four sprites) and the next columns
	 * are rows of itemSprites. onUpdate reads rows 1 to 4 for kind 4.
	 */
	public int[][] itemKinds;
	/**
	 * Hearts owned, at most 5. rollCount is refilled from it each round, and heart items and
	 * bundles are offered only while 5 - baseRollCount leaves room.
	 */
	public int baseRollCount;
	/**
	 * Rows of {sheet, frame for lastMode 0, frame for lastMode 1, x offset, y offset} for drawing
	 * shop items from backSprites.
	 */
	public int[][] itemSprites;
	/**
	 * Hearts left in the current run. A continue uses one; at 0 the continue button is replaced by
	 * a plain label.
	 */
	public int rollCount;
	public Item[] slots;
	/**
	 * Screen shake offset for the end sequence. It is also used by the border fill so the black
	 * frame moves with the shake.
	 */
	public float cameraX;
	/**
	 * true from touch down until the frame after release. The menu, shop and results input blocks
	 * run only while it is set.
	 */
	public boolean isShooting;
	/**
	 * Shop slide speed in pixels per frame: 70 on the wide layout and 50 otherwise, for 300 and
	 * 220 pixel item spacing.
	 */
	public int dragSpeed;
	/**
	 * Shop slide direction: -1 moving to the next item, 1 to the previous one, 0 at rest.
	 */
	public int dragDirection;
	/**
	 * Set when onTouchRelease sees a short tap and cleared on the next frame.
	 */
	public boolean isTouching;
	/**
	 * Page-2 bonus state, with the same codes as energyMax: 1 slide pending, 2 blink, -1 used.
	 */
	public int flashTimer2;
	/**
	 * Frames since the continue button was tapped. It drives the squash, the heart burst and, from
	 * frame 22, the cloud wipe; it returns to 0 when no continue runs.
	 */
	public int launchFrame;
	/**
	 * bgScrollX and bgScrollY move the shop checkerboard diagonally by 1 px per frame and jump
	 * back after 120 px.
	 */
	float bgScrollY;
	/**
	 * Frames since the last page slide or state change. Its value mod 24 bobs the page arrows and
	 * its value mod 90 times the button shake.
	 */
	int frameTick;
	float bgScrollX;
	/**
	 * Random 0 to 2. A non-zero value replaces the right results button sprite with frame
	 * resultVariant + 39.
	 */
	int resultVariant;
	public int elapsed2;
	/**
	 * Count of stage-1 rounds, capped at 2,000,000,000 and backed up as pc2.
	 */
	public int playCount2;
	/**
	 * One-shot flag: the next stepForward or stepBack is three times slower over 21 frames, and
	 * the flag is then cleared.
	 */
	public boolean isReady;
	public int purchaseCode;
	/**
	 * Row of colorTable that tints the right results button.
	 */
	int colorIndex;
	/**
	 * 1 shows the shop-open notice on the next free menu frame and then becomes -1. It is saved
	 * with the timer data.
	 */
	public int extraTime;
	/**
	 * Cycles 0 to 4 through sound channels 1300 to 1304, which initMenu loads with the same star
	 * sound, so stars that light up close together use different channels. missEffectIndex does
	 * the same for 1305 to 1309.
	 */
	public int hitEffectIndex;
	boolean isPurchased;
	public int missEffectIndex;
	/**
	 * Trial rounds left for hell mode. Each round started on page 1 uses one; 0 becomes -1, which
	 * makes onUpdate show the expired notice and set -2. A purchase or unlock also sets -2.
	 * cooldown2 does the same for page 2.
	 */
	public int cooldown1;
	public int cooldown2;
	/**
	 * Not read or written by any method here.
	 */
	public int gridStep;
	/**
	 * Set in the constructor. The results bottom bar, the continue button and the ad layout all
	 * check it.
	 */
	public boolean allowSwipe;
	/**
	 * The video shown in the batroy stage, or null. Only Runnables run on the UI thread create or
	 * clear it; hasVideoView reads it from the frame loop.
	 */
	VideoView videoView;
	/**
	 * Copied from engine.options in the constructor. When true, updateAdsAndFlags returns at once
	 * and the menu keeps the single-button bar.
	 */
	private boolean adsLocked;
	private boolean adFree;
	/**
	 * true while a continue runs, from the tap on the continue button until the cloud wipe leaves
	 * the screen. It keeps the round's score, because restartRound skips its reset while it is
	 * set.
	 */
	public static boolean gameOver;
	/**
	 * When true the bottom bar restarts or resets directly; the page arrows, unlock checks, icons
	 * and ad layout are skipped.
	 */
	public boolean canRetry;
	/**
	 * Number of ad buttons placed by adManager.placeButtons, or 0. A value above 0 lifts the
	 * continue button by 20 px on the modern layout.
	 */
	int chargeLevel;
	/**
	 * true while stage scores 0, 1 and 2 are all 0; onUpdate recomputes it each frame. It hides
	 * the reward ad and the website arrow.
	 */
	public boolean isLoopOn = true;
	/**
	 * Moves the share dialog buttons down 10 px per unit. The score dialogs set it to 5.
	 */
	int dialogTimeout = 0;
	/**
	 * Display names of the three modes, set by language in initMenu and inserted into the dialog
	 * texts.
	 */
	public String[] itemNames = new String[3];
	boolean hasSaveData = true;
	/**
	 * Textures for draw type 0, indexed like spriteRects: 2 the rings, 5 the results parts, 6
	 * digits and shards, 9 the share dialog buttons.
	 */
	public Actor[] sprites = new Actor[11];
	/**
	 * Textures for draw type 1, read through menuRects. closeShop and openShop load them;
	 * bindSprites releases them.
	 */
	Actor[] backSprites = new Actor[1];
	/**
	 * Texture for the batroy stage, loaded in enterBatroyStage and released when that stage
	 * closes.
	 */
	Actor[] bullets = new Actor[1];
	/**
	 * Shop captions: 0 name, 1 price, 2 description lines, rebuilt on each shop frame.
	 */
	String[] captions = new String[3];
	public String[][] menuTexts = new String[10][3];
	/**
	 * Position in availableItems of the shown shop item. openShop sets it to 0 and swipes change
	 * it by one.
	 */
	public int selectedIndex = -1;
	/**
	 * Not read or written by any method here.
	 */
	public int gridCounter;
	public int bonusLevel;
	public boolean allowTap;
	/**
	 * Frames to wait before a pending page-bonus slide and before the delayed unlock notices;
	 * onUpdate counts it down to 0.
	 */
	public int gridX;
	/**
	 * Step index into easeCurve for the results gauge. finishRound sets it to 0; results frames
	 * add one until it reaches 14.
	 */
	public int gridY;
	/**
	 * Frames during which onUpdate keeps inputEnabled false. It starts at 5 and is set to 5 again
	 * when the batroy stage closes, so the closing tap does nothing on the menu.
	 */
	public int lastRank = 5;
	/**
	 * Guard for syncTimerData: set while a save runs. Another call waits up to 2000 ms for it to
	 * clear.
	 */
	public boolean isAdShown;
	boolean isBuyDone;
	boolean effectsOn;
	/**
	 * Count of results screens shown. layoutButtons places ad buttons only from the third, unless
	 * OptionSettings.unlocked is set.
	 */
	public int clearedCount;
	public int gridY2;
	/**
	 * Frames the current touch has been held. A shop swipe needs 2 or more, and onTouchRelease
	 * treats under 8 as a possible tap.
	 */
	public int holdFrames;
	public int bonusCount;
	public int dragCount;
	/**
	 * Best scores for stages 0, 1 and 2. They are saved, mirrored in preferences and compared with
	 * the saved file so a lower value never overwrites a higher one.
	 */
	public int score1;
	public int score2;
	public int score3;
	/**
	 * Id of the progress indicator from utility.beginProgress, or -1. The shop clears it with
	 * removeTask once prices arrive, on close or on an error.
	 */
	public int lastSlot;
	/**
	 * score1 needed to open the shop; playFrames of 100 or more also opens it.
	 */
	public int bestCombo;
	public int missEffectValue;
	/**
	 * Per-page flag set from isNewRecord at round end. It makes that page's share icon glow until
	 * it is tapped.
	 */
	public boolean[] itemOwned = new boolean[3];
	/**
	 * Cleared when a button acts and set again each frame with no finger down, so one touch starts
	 * at most one page action.
	 */
	public boolean busy = true;
	boolean soundReady = true;
	public int missEffectLevel;
	public int clearEffectIndex;
	/**
	 * Copied from input.values at menu start. Entry 1 at 0 or above allows the rank-card prompt.
	 */
	public int[] gridCounts = new int[3];
	/**
	 * 1 asks onUpdate to capture the score image on the next free menu frame, then it returns to
	 * 0.
	 */
	public int adPrompt;
	public int clearEffectValue;
	/**
	 * When true, placeScoreSlots moves the score slots this frame; restartRound clears it for the
	 * round.
	 */
	public boolean isSpawnOn = true;
	public int score;
	/**
	 * Frames during which the bottom bar ignores taps. resetStage sets it to 5 when an ad is
	 * loaded.
	 */
	public int cooldown;
	public boolean isMusicOn = true;
	boolean bgmEnabled = true;
	/**
	 * Three end-sequence rings. Column 0 is alpha, 1 and 2 the centre, 3 the size; ring 0 is the
	 * burst drawn at the button and rings 1 and 2 spread out.
	 */
	public float[][] jointAngles = new float[3][4];
	/**
	 * Twelve shards: alpha, x, y, target x, target y, size, frame offset (0 or 1 on top of frame
	 * 39), and velocities in columns 7 and 8.
	 */
	public float[][] keyframes = new float[12][9];
	public float cameraY;
	/**
	 * Slide-in offset for the results icons. It starts at 100 and halves each frame until it drops
	 * to 0.001 or below and is set to 0, which takes 17 frames.
	 */
	public float iconSlide;
	/**
	 * Count of valid entries at the front of availableItems.
	 */
	public int availableCount;
	public int difficulty;
	/**
	 * Column 0 is each result star's step through progressCurves; restartRound sets it to 0 and
	 * results frames add one.
	 */
	public float[][] cardOffsets = new float[5][3];
	/**
	 * Playback positions of channels 1000 onward, stored at round end and later passed to
	 * playDucked for each channel.
	 */
	int[] savedValues = new int[10];
	/**
	 * 0 while the share dialog's buttons are active in updateButtons; -1 hides them.
	 */
	int dialogStep = -1;
	float lastAngle = -1.0f;
	/**
	 * Share-to-unlock flow: 1 share offered, 2 shared and waiting, 3 unlock due on the next free
	 * menu frame, -1 done. syncSaveSlot may replace it with storage.syncSlot's result.
	 */
	int confirmStep = 0;
	/**
	 * Taps on share buttons 0 to 2 that updateButtons stores and onUpdate handles while the
	 * transition progress is below 100.
	 */
	boolean[] hitFlags = new boolean[3];
	boolean bossMode;
	/**
	 * Opacity of the black cover lifted from the batroy banner. It rises 5 per frame once no video
	 * is shown, so the banner is clear after 51 frames.
	 */
	int endTicks;
	/**
	 * When true, syncSaveSlot only closes its streams and skips storage.syncSlot.
	 */
	public boolean isShakeOn;
	boolean chooseOpen;
	boolean flashPending;
	/**
	 * Set by resetState so the batroy stage releases and reloads its texture on its next frame.
	 */
	boolean isNeedReload;
	/**
	 * Frames in the batroy stage. Frame 1 starts the video; the count also drives the button
	 * pulse.
	 */
	int hintTicks;
	/**
	 * Music volume ramp for the batroy stage: 2 per frame up to 100, so it takes 50 frames.
	 */
	int introTicks;
	/**
	 * Frames left in a page slide. onUpdate snaps the strip to the page when it is 0 and counts it
	 * down each frame.
	 */
	int slideFrames;
	boolean isFirstBgm = true;
	/**
	 * y of the store button in the batroy stage. It is set only while engine.promoEnabled,
	 * otherwise it keeps its last value, which is 0 at first.
	 */
	float targetY;

	GameContext engine;
	MathUtil storage;
	Renderer renderer;
	SoundManager sound;
	InputState input;
	Utility utility;
	public PurchaseUtil purchaseUtil;
	SceneHelper adManager;

	public GameScreen(GameContext engine, PurchaseUtil purchase) {
		// Logs a label chosen by language before anything else is set up.
		MathUtil.log(GameContext.isJapanese ? "\u304a\u77e5\u3089\u305b\u6a5f\u80fd" : GameContext.isKorean ? "\uc54c\ub9bc \uae30\ub2a5" : "Notification");
		this.engine = engine;
		// The subsystems are stored here so the rest of the class reads them directly. adFree and
		// adsLocked are copied once, and later changes to engine.options do not reach this screen.
		storage = engine.mathUtil;
		renderer = engine.renderer;
		sound = engine.soundManager;
		input = engine.inputState;
		utility = engine.utility;
		this.purchaseUtil = purchase;
		adManager = engine.sceneHelper;
		adFree = engine.options.adFree;
		adsLocked = engine.options.adsLocked;
		// No ad or consent step holds the bottom buttons or the reward ad at the page edge back here,
		// so they are live from the start.
		allowSwipe = true;
		allowTap = true;
	}

	/**
	 * Returns false unless gameState is 4; onUpdate then draws drawNewestBanner and skips its own
	 * work. It starts the video on the first frame, starts and fades in the music once no video is
	 * shown, and handles two tap zones.
	 */
	boolean updateBatroyStage() {
		if (gameState != 4) {
			return false;
		}
		if (engine.promoEnabled) {
			targetY = GameContext.viewBottom - 27.5f;
		}
		hintTicks++;

		System.out.println("VideoView "
				+ Build.VERSION.SDK_INT);
		// hintTicks is 1 on the first frame only, so the video is requested once. Below API 21 no
		// video plays and the music starts on the first frame.
		if (hintTicks == 1 && Build.VERSION.SDK_INT >= 21) {
			// The video fits between the 27 px top bar and the 46.5 px bottom bar. With viewHeight
			// 320, vH is 246.5 and the centre y is 150.25; the size is fixed at 432 by 243.
			float vH = GameContext.viewHeight - 27 - 46.5f;
			float videoY = vH / 2 + 27;
			int vW = 432;
			int vH2 = 243;
			playVideo(GameContext.viewWidth / 2.0f, videoY, vW, vH2);
		}
		if (isNeedReload) {
			isNeedReload = false;
			storage.release(bullets);
			storage.load(bullets);
		}

		// The music waits until stopVideo has cleared videoView, which happens on completion, on
		// error and on exit.
		if (!hasVideoView()) {

			if (isFirstBgm) {

				// Channel 1009 is loaded and started at volume 0 so the ramp below fades it in.
				sound.load("bgm_batroy_play2", 1009);
				sound.play(1009);
				sound.setVolume(0.0f, 1009);
				isFirstBgm = false;

			}
			if (introTicks < 100) {
				introTicks += 2;
			}
			// setVolume receives the 0 to 100 ramp value itself. The previous call passes 0.0f.
			sound.setVolume(introTicks, 1009);

		}
		// Re-armed whenever no finger is down, so the next touch acts once.
		if (!isAirborne) {
			inputEnabled = true;
		}
		if (isAirborne && inputEnabled) {

			// Cleared on the first frame of the touch, so holding the finger does not repeat the
			// action.
			inputEnabled = false;
			// A band 100 px tall centred on targetY opens the store page. isAirborne is cleared so
			// the rest of this touch is treated as released.
			if (touchY >= targetY - 50f && touchY <= targetY + 50f) {
				isAirborne = false;

				// Opens engine.storeUrl with a fixed package id appended.
				utility.openUrl(engine.storeUrl + "examplestudio.app.starVanisherBR");

				sound.play(1100);

			}
			// A 47 px square in the top-right corner closes the stage.
			if (touchX > GameContext.viewRight - 47f && touchY < GameContext.viewTop + 47f) {
				// Closing frees the banner texture and all storage, stops the video and channel
				// 1009, blocks input for 5 frames through lastRank, and sets flashPending so the
				// next frame ends with a black clear colour.
				storage.release(bullets);
				gameState = 0;
				storage.releaseAll();
				sound.play(1100);
				stopVideo();

				sound.stop(1009);
				lastRank = 5;
				flashPending = true;
			}

		}
		return true;

	}

	/**
	 * Saves the hero save data: the confirm step goes out through syncSaveSlot's writer.
	 */
	void saveMainHero() {

		// Only a writer is passed; syncSaveSlot closes both streams, so the null reader must be
		// allowed there.
		MathUtil.log("saveData_main_hero");
		syncSaveSlot(
				utility.openDataOutput("saveData_main_hero"),
				null);

	}

	/**
	 * Puts the screen into the state that updateBatroyStage acts on. The bullets are set up under the
	 * "batroy" key before they are loaded.
	 */
	void enterBatroyStage() {
		gameState = 4;

		// The textures are set up under "batroy" first and then loaded. onUpdate calls
		// updateBatroyStage before any other work from now on.
		storage.setup(bullets, MathUtil.countOf(bullets), "batroy");
		storage.load(bullets);

		// The banner is placed 150 px below viewBottom, outside the visible area, while this stage
		// shows.
		adManager.placeBanner(0, GameContext.screenWidth / 2.0f + GameContext.screenOffsetX - 160,
				GameContext.viewBottom + 150);

		// Touches go to this screen's own handlers only; the input object is turned off until
		// something turns it on again.
		input.setEnabled(false);
		System.out.println("PurchaseUtil scene_batroy");
	}

	public void resetStage() {
		// Returns to the menu from results. bindSprites swaps the menu textures back for the title
		// textures before the state changes.
		bindSprites();
		utility.setFlagEnabled(true);

		gameState = 0;
		frameTick = 0;

		frameCount = 0;
		// Snaps the strip to the current page, for example 480 on page 1 with width 480.
		bestScore2 = (int) (stageIndex * GameContext.viewWidth);

		bgAlpha = 0;

		// The play is followed by reset on the same channel.
		sound.play(1105);
		sound.reset(1105);

		// Full level before replaying the stored channels, so playDucked leaves their values
		// unscaled.
		bgmVolumePercent = 100;

		// Replays channels 1000 to 1000 + itemTotal - 1 with the values stored when the round
		// ended.
		int i1 = 0;
		while (i1 < itemTotal) {

			playDucked(savedValues[i1], i1 + 1000);
			i1++;
		}

		// With an ad loaded, cooldown keeps the bottom bar inert for 5 frames.
		adManager.prepare();
		if (adManager.isLoaded()) {
			cooldown = 5;
		}

		// New random right-button variant and tint for the next results screen.
		resultVariant = utility.randomInt(3);

		colorIndex = utility.randomInt(MathUtil.rowCount(colorTable));

		// Unless canRetry is set, the score slots are placed again, and a page that already has a
		// score asks for a score image through adPrompt.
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

		// adManager.showAd runs only when no ad is active and purchased[2] is false;
		// updateAdsAndFlags sets purchased[2] for every ad-removal product.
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
		// Reset first, so every early return below leaves no ad buttons counted.
		chargeLevel = 0;
		if (canRetry) {
			return;
		}
		// Buttons are placed only when ads are enabled and the device is online, and not before
		// the third results screen unless OptionSettings.unlocked is set.
		if (adManager.isEnabled() && utility.isOnline()) {
			if (clearedCount < 3 && !OptionSettings.unlocked) {
				return;
			}
			// Four 60 px boxes 105 px below viewTop. With viewLeft 0 and width 480: left ones at x
			// 5 and 80, right ones at 415 and 340.
			float[][] arrayReturn = { { GameContext.viewLeft + 5, GameContext.viewTop + 100 + 5, 60, 60 },
					{ GameContext.viewLeft + 5 + 15 + 60, GameContext.viewTop + 100 + 5, 60, 60 },

					{ GameContext.viewLeft + GameContext.viewWidth - 5 - 60, GameContext.viewTop + 100 + 5,
							60, 60 },
					{ GameContext.viewLeft + GameContext.viewWidth - 20 - 120, GameContext.viewTop + 100 + 5,
							60, 60 },
			};

			// On the tall layout all four boxes move down to viewTop + 265 + panelHeight / 2.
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

			// Normally all four slots are offered. With forceRedraw only the first two are, and
			// only when promoEnabled.
			if (!forceRedraw) {
				chargeLevel = adManager.placeButtons(arrayReturn, 4);
			} else {
				if (engine.promoEnabled) {
					chargeLevel = adManager.placeButtons(arrayReturn, 2);
				}
			}
		}
	}

	//==========================================================================

	public static int finished;
	/**
	 * Not read or written by any method here.
	 */
	public static float speedScale;
	/**
	 * score1 needed to unlock hell mode. onUpdate sets coinCount to 20 when it is reached and the
	 * value is above 0.
	 */
	public int hellUnlockScore;
	public int bonusScore;
	public int targetScore;
	/**
	 * Not read or written by any method here.
	 */
	public float scoreRate;
	public int stageLevel;
	public int difficulty2;
	public int cursorIndex;
	public int[][] grid;
	int subStep;
	int subTimer;
	public int gaugeState;
	public int gaugeHold;
	public int playFrames;
	/**
	 * menuOpen and helpOpen are not read or written by any method here.
	 */
	public boolean menuOpen;
	public boolean helpOpen;
	boolean initialized;
	public int slotCount;
	/**
	 * Set again each frame with no finger down. It is cleared when a touch opens an ad or a
	 * website, so one touch opens at most one, and the score dialogs need it set.
	 */
	public boolean canSpawn;
	/**
	 * Tweet prompt state: 0, 2 or 3 allow the prompt, 1 later, 10 tweet sent, -1 never, -2 heart
	 * already given. It is stored in a preference by syncTimerData.
	 */
	public int tweetPromptState;
	boolean pendingShare;
	boolean videoDone;

	void saveProgress(){

		// The three texture arrays go to storage.save under the keys "g" and "s" and a title key
		// that depends on the language.
		storage.save(sprites,MathUtil.size(sprites),"g");
		storage.save(backSprites,MathUtil.size(backSprites),"s");
		storage.save(storage.titleActors,MathUtil.size(storage.titleActors),GameContext.isJapanese?"title_j":"title_e");
	}

	//==========================================================================
	//ネットワークエラー
	//==========================================================================
	public void showNetworkError(){
		// animFrame 5 leaves the shop overlay up without the item list. The dialog is built on the
		// UI thread because this is called from the frame loop.
		animFrame=5;
		engine.activity.runOnUiThread(new Runnable(){@Override public void run(){
			String title="Network Error";
			String message="Network Error";
			if(GameContext.isJapanese){
				title="通信エラー";
				message="商品の読み込みに失敗しました";
			}
			// Not cancellable, so the OK handler is the only way out. It stops the strip, drops
			// the progress task and asks onUpdate to refresh the textures once storage reports it
			// is ready.
			new AlertDialog.Builder(engine.activity)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					frameIndex=0;
					dragDirection=0;
					utility.removeTask(lastSlot);
					lastSlot=-1;
					storage.refreshRequested=true;
				}
			})
			.create().show();
		}});
	}


	//==========================================================================
	
	//スコアを表示する
	void showFirstScoreDialog(){
		// Set before the checks so the hell offer counts as shown even when no dialog opens; the
		// save at the end stores 11.
		coinCount=11;

			// Acts only when no dialog is open and canSpawn is set.
			if(!utility.isDialogOpen()&&canSpawn){
				// If sharing is possible, dialogStep 0 activates the share buttons drawn by
				// updateButtons and confirmStep 1 marks a share as expected; the notice explains
				// the two routes.
				if(adManager.canShare()){
					dialogStep=0;
					confirmStep=1;
					
					String t;
					String m;
					String b;
					if(GameContext.isJapanese){
						t=MathUtil.concat(new Object[]{"【",itemNames[1],"】"});
						m=MathUtil.concat("ＳＮＳ投稿で即ゲット！\n(または",itemNames[0],"のスコア\n",hellUnlockScore,"pでゲット)\n\n");
						// Moves the share buttons 50 px down, below the notice text.
						dialogTimeout=5;
						b="とじる";
					}else if(GameContext.isKorean){
						t=MathUtil.concat(new Object[]{"【",itemNames[1],"】"});
						m=MathUtil.concat("SNS 이용하면 바로 GET\n(아니면\u3000",itemNames[0],"의 스코어\n",hellUnlockScore,"p로 GET)\n\n");
						b="닫기";
						MathUtil.prepareText("닫기");
						dialogTimeout=5;
					}else{
						t=MathUtil.concat(new Object[]{"[",itemNames[1],"]"});
						m=MathUtil.concat("Share with SNS and get it now!\n(Or by scoring ",hellUnlockScore,"pts in ",itemNames[0],".)\n\n");
						dialogTimeout=5;
						b="CLOSE";
					}
					// The close button does nothing more; the share buttons in updateButtons act
					// instead.
					utility.addNotice(new Utility.Notice(t,m,b,null,null){@Override public void onPositive(){}});
				}else{
					// Without sharing, a plain notice names the score needed.
					String t;
					String m;
					if(GameContext.isJapanese){	
						t=MathUtil.concat(new Object[]{"【",itemNames[1],"】"});
						m=MathUtil.concat(itemNames[0],"のスコア\n",hellUnlockScore,"pでゲット!!");

					}else if(GameContext.isKorean){
						t=MathUtil.concat(new Object[]{"【",itemNames[1],"】"});
						m=MathUtil.concat(itemNames[0],"의\u3000스코어\n",hellUnlockScore,"로 GET!!");
					}else{
						t=MathUtil.concat(new Object[]{"[",itemNames[1],"]"});
						m=MathUtil.concat("Get by scoring\n",hellUnlockScore,"pts in ",itemNames[0],"!!");
					}
					utility.createNotice(t,m);
				}
				sound.play(1100);
			}
			// Runs even when no dialog opened, so coinCount 11 is stored either way.
			syncTimerData();
	}
	
	
	void showSecondScoreDialog(){
		// Marks the super hell offer as shown; the last call stores it.
		dropCount=11;
		
		if(!utility.isDialogOpen()&&canSpawn){
			// The share route is offered only while difficulty2 is 0. After a share has counted,
			// difficulty2 is 1 and only the score routes are listed.
			if(difficulty2==0&&adManager.canShare()){
				dialogStep=0;
				confirmStep=1;
				String t;
				String m;
				String b;
				
				if(GameContext.isJapanese){
					t=MathUtil.concat(new Object[]{"【",itemNames[2],"】"});
					m=MathUtil.concat("ＳＮＳ投稿で即ゲット！\n(または",itemNames[1],"のスコア\n",superHellUnlockScore,"pでゲット)\n\n");
					dialogTimeout=5;
					b="とじる";
				}else if(GameContext.isKorean){
					t=MathUtil.concat(new Object[]{"【",itemNames[2],"】"});
					m=MathUtil.concat("SNS 이용하면 바로 GET\n(아니면\u3000",itemNames[1],"의 스코어\n",superHellUnlockScore,"p로 GET)\n\n");
					b="닫기";
					MathUtil.prepareText("닫기");
					dialogTimeout=5;
				}else{
					t=MathUtil.concat(new Object[]{"[",itemNames[2],"]"});
					m=MathUtil.concat("Share with SNS and get it now!\n(Or by scoring ",superHellUnlockScore,"pts in ",itemNames[1],".)\n\n");
					dialogTimeout=5;
					b="CLOSE";
				}
				
				utility.addNotice(new Utility.Notice(t,m,b,null,null){@Override public void onPositive(){}});
			}else{
				String t;
				String m;
				// Current stage 0 and 1 totals, shown next to the total-score route.
				int scores=gems1+gems2;
				if(GameContext.isJapanese){
					t=MathUtil.concat(new Object[]{"【",itemNames[2],"】ゲットのチャンス!!"});
					// The Japanese and Korean texts show totalUnlockScore in units of 10000 with
					// integer division, so 155000 shows as 15; the English text shows the full
					// number.
					m=MathUtil.concat(itemNames[1],"のスコア\n",superHellUnlockScore,"pでゲット!!\n\n※またはトータルスコア\n",
							totalUnlockScore/10000,"万でゲット\n(現在：",scores,"p)");


				}else if(GameContext.isKorean){
					t=MathUtil.concat(new Object[]{"【",itemNames[2],"】"});
					m=MathUtil.concat(itemNames[1],"의\u3000스코어\n",superHellUnlockScore,"로 GET!!\n\n※아니면 토탈 스코어\n",
							totalUnlockScore/10000,"만으로 GET\n(현재：",scores,"p)");
				}else{
					t=MathUtil.concat(new Object[]{"[",itemNames[2],"]"});
					m=MathUtil.concat("Get by scoring\n",superHellUnlockScore,"pts in ",itemNames[1],
							"!!\n\n※Or the total score of\n",totalUnlockScore,"pts to reveal.\n(Current:",scores,"pts)");

				}
				utility.createNotice(t,m);
			}
			sound.play(1100);
		}
		// Runs even when nothing was shown, so dropCount 11 is saved.
		syncTimerData();
	}
	
	//第二階層ランクカード

	void showRankCardDialog(){
		// 51 marks the rank-card offer as shown. placeScoreSlots shows its tweet message while
		// this value holds.
		dropCount=51;

		String m;
		String t;
		String b1;
		String b2;
		if(GameContext.isJapanese){
			t=MathUtil.concat(new Object[]{"【",itemNames[2],"】GETのチャンス!!"});
			b1="とじる";
			MathUtil.prepareText("とじる");
			// cardRanks[1] at 0 or above means a rank card for hell mode exists, so the second
			// button tweets it; otherwise the second button's label points to the ranking.
			if(input.cardRanks[1]>=0){
				m=MathUtil.concat(new Object[]{"【",itemNames[1],"】の\nランクカードツイートで即ゲット！"});
				b2="ツイートする";
				MathUtil.prepareText("ツイートする");
			}else{
				m=MathUtil.concat(new Object[]{"【",itemNames[1],
						"】の\nランクカードツイートで即ゲット！\n\n※カードはランキング上位50％でGET!"});
				b2="ランキングを見る";
				MathUtil.prepareText("ランキングを見る");
			}
		}else if(GameContext.isKorean){
			t=MathUtil.concat(new Object[]{"【",itemNames[2],"】"});
			b1="닫는다";
			MathUtil.prepareText("닫는다");
			if(input.cardRanks[1]>=0){
				m=MathUtil.concat(new Object[]{"【",itemNames[1],"】에서\n랭킹 카드 첨부해서 트윗하면\n곧바로 GET!!"});
				b2="트윗한다";
				MathUtil.prepareText("트윗한다");
			}else{
				m=MathUtil.concat(new Object[]{"【",itemNames[1],"】에서\n랭킹 카드 첨부해서 트윗하면\n곧바로 GET!!"});
				b2="랭킹";
				MathUtil.prepareText("랭킹");
			}
		}else{

			t=MathUtil.concat(new Object[]{"[",itemNames[2],"]"});
			b1="cancel";
			MathUtil.prepareText("cancel");
			if(input.cardRanks[1]>=0){
				m=MathUtil.concat(new Object[]{"Get by tweet with RANK CARD of [",itemNames[1],"]!"});
				b2="tweet";
				MathUtil.prepareText("tweet");
			}else{
				m=MathUtil.concat(new Object[]{"Get by tweet with RANK CARD of [",itemNames[1],"]!"});
				b2="ranking";
				MathUtil.prepareText("ranking");
			}
		}
		// onNegative receives the second button. Without authorization the tweet waits for
		// utility.authorize, and nothing is posted in this call.
		utility.addNotice(new Utility.Notice(t,m,b1,b2,null){@Override public void onNegative(){
			if(input.cardRanks[1]>=0){
				if(utility.isAuthorized()){
					input.postCard(1);
					syncTimerData();
				}else{
					utility.authorize();
				}
			}else{
				// With no card, the second button only sets isBuyDone.
				isBuyDone=true;
			}
		}});
		sound.play(1100);
		// 1 marks a prompt as shown; restartRound turns 1 and 10 into 2 at the next fresh round.
		tweetPromptState=1;
		syncTimerData();
	}
	

	
	//==========================================================================
	//ゲームの再開
	//==========================================================================

	public void restartRound(){
		// A pending unlock offer takes the place of the round start: any of the three dialog calls
		// returns without starting a round, and the next call checks again.
		if(stageIndex==1&&(currentMode==0)&&coinCount==11){
			showFirstScoreDialog();
		}else
			if(stageIndex==2&&currentMode==1&&dropCount==11){
				showSecondScoreDialog();
			}else
				if(stageIndex==2&&currentMode==1&&dropCount==51&&cooldown2<=0){
					showRankCardDialog();
				}else{
					// Starts a round: menu texture 0 goes in, title textures go out, and state 1
					// hands control to the round code.
					resetSprites();
					utility.setFlagEnabled(false);
						gameState = 1;//ゲーム開始
						frameCount = 0;
						utility.onStopHook();
						blinkOn = true;
						finished = 0;
						slideSpeed = 0.0f;
						iconSlide = 0.0f;
						// All five result stars are reset so the next results screen animates them
						// from the start.
						pauseFlag = true;
						for(int i=0; i<5; i++){
							cardOffsets[i][0]=0.0f;
						}
						// The block below runs for a fresh round only. During a continue, gameOver
						// is set, and currentScore, rollCount and the counters keep their values.
						if(!gameOver){
							sound.play(1103);
							roundTicks = 0;
							currentScore=0;
							forceRedraw = false;

							// Hearts refill to baseRollCount, plus one with extraRoll.
							rollCount=baseRollCount;
							if(extraRoll)rollCount++;
							// A round started on a trial page uses one trial round. When the count
							// reaches 0 it becomes -1 and the mode drops back unless the product
							// is owned.
							if(stageIndex == 1 && cooldown1 > 0){
								cooldown1--;
								if(cooldown1 == 0){
									cooldown1 = -1;
									if(!purchaseUtil.purchased[0])currentMode = 0;
								}
							}
							if(stageIndex == 2 && cooldown2 > 0){
								cooldown2--;
								if(cooldown2 == 0){
									cooldown2 = -1;
									if(!purchaseUtil.purchased[1])currentMode = 1;
								}
							}
							//カウンタの上限
							playFrames++;
							// The play counters stop at 2,000,000,000 so the int never wraps.
							if(playFrames > 2000000000)playFrames = 2000000000;
							if(stageIndex == 0){
								playCount1++;
								if(playCount1 > 2000000000)playCount1 = 2000000000;
							}
							if(stageIndex == 1){
								playCount2++;
								if(playCount2 > 2000000000)playCount2 = 2000000000;
							}
							if(stageIndex == 2){
								bulletCount++;
								if(bulletCount > 2000000000)bulletCount = 2000000000;
							}
							// Bubbles are placed again only when alphaMax is above 0.
							if(alphaMax > 0){
								for(int i=0; i < bubbles.length; i++){
									// Alpha percent steps with integer division: with 7 bubbles,
									// 100 / 7 is 14, giving 14, 28 up to 98.
									bubbles[i][0]=100/bubbles.length+100/bubbles.length*i;
									bubbles[i][2]=GameContext.baseX/2.0f-100.0f+(GameContext.rangeX/2.0f+100.0f)/bubbles.length*i;
									// Scale percent is 300 - 35 * i with 7 bubbles (250 / 7 is
									// 35), from 300 down to 90.
									bubbles[i][3]=300-250/bubbles.length*i;
									bubbles[i][4]=utility.randomInt(4);//要素強制毎回変更

									// Start position uses the bubble frame's half width times its
									// scale, plus two random terms.
									bubbles[i][1]=GameContext.baseY-spriteRects[6][48][2]/2*(bubbles[i][3]/100)+
										utility.randomFloat(GameContext.rangeY+spriteRects[6][48][2]/2*(bubbles[i][3]/100))+
										utility.randomFloat(spriteRects[6][48][2]/2*(bubbles[i][3]/100));
								}
							}
							// A prompt answered with "later" (1) or a tweet sent (10) becomes 2
							// again, so the prompt can come back.
							if(tweetPromptState==1||tweetPromptState==10)tweetPromptState=2;
						}

						// Renderer waits 20 frames and storage refreshes for both fresh rounds and
						// continues.
						renderer.waitFrames=20;
						storage.refresh();
						// A blinking page bonus (2) ends once a round starts: it becomes -1 and
						// stays off.
						if(energyMax==2)energyMax=-1;
						if(flashTimer2==2)flashTimer2=-1;
						gemMax=0;
						gaugeHold=0;
						gaugeState=0;
						isSpawnOn=false;
						// Counts the start, then saves, so the trial counts and codes changed
						// above are stored.
						elapsed++;
						syncTimerData();

				}
	}
	
	//==========================================================================
	//ラウンドの終了
	//==========================================================================
	// Runs once when the scene ends a round, before the end sequence or the results. The gauge
	// step counts up again from 0, and isNewRecord is set again only by a new best score.
	void finishRound(){
		gridY=0;
		isNewRecord=false;
	}

	void playVideo(final float xp,final float yp,final float wp,final float hp){
		// The outer check avoids posting when a view exists; the inner check covers several posts
		// queued before the first one runs.
		if(videoView!=null)return;
		engine.activity.runOnUiThread(new Runnable(){@Override public void run(){
			if(videoView!=null)return;
			// Built on the UI thread because views may be created only there.
			videoView=new VideoView(engine.activity);
			// The raw resource is chosen by language and addressed through the app's package name.
			if(GameContext.isJapanese)videoView.setVideoPath("android.resource://"+engine.activity.getPackageName()+"/"+R.raw.batroy_movie_jp);
			else videoView.setVideoPath("android.resource://"+engine.activity.getPackageName()+"/"+R.raw.batroy_movie_en);
			// Game coordinates are turned into screen pixels: left = (xp - wp / 2) * scale +
			// offsetX. For xp 240, wp 432, scale 2 and offset 0, the video's left edge is at 48
			// px.
			videoView.setX((xp-wp/2)*engine.screen.scale+engine.screen.offsetX);
			videoView.setY((yp-hp/2)*engine.screen.scale+engine.screen.offsetY);
			videoView.setLayoutParams(new ViewGroup.LayoutParams((int)(wp*engine.screen.scale),(int)(hp*engine.screen.scale)));
			// Returning false lets VideoView go on to its completion listener, so an error also
			// removes the view through stopVideo.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){public boolean onError(MediaPlayer mp,int what,int extra){
				System.out.println("VideoView error "+what+" "+extra);
				return false;
			}});
			
			// Playback starts only once the media is prepared.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){public void onPrepared(MediaPlayer mp){
				System.out.println("VideoView onPrepared ");
				mp.start();
			}});
			
			// Completion removes the view, which makes hasVideoView false and lets
			// updateBatroyStage start the music and lift the black cover.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){@Override public void onCompletion(MediaPlayer mp){
				System.out.println("VideoView onCompletion ");
				stopVideo();
			}});
			
			// The view goes into engine.rootLayout above the game surface.
			engine.rootLayout.addView(videoView);
		}});
	}
	
	
	/**
	 * Opens a fixed social page through utility.openUrl.
	 */
	public void openFacebook(){
		utility.openUrl("https://ja-jp.facebook.com/");
	}
	
	
	/**
	 * Set by closeShop; onUpdate clears it on the next frame and calls sendResults(1).
	 */
	public boolean resetPending;

	/**
	 * Not read or written by any method here.
	 */
	public int velocityX;


	private boolean waitFlag;
	private boolean skipFlag;
	public int[][] layoutTable;
	public int[][] stateTable;

	/**
	 * Submits the current stage's best score, sometimes backs up the counters, and shows an ad
	 * through adManager.show.
	 */
	void sendResults (int resultType) {
		// Set so placeScoreSlots places the slots on its next call.
		isSpawnOn = true;
		// The chained choices yield the current page's best: on page 1, first is 0 and second is
		// score2; on page 0, second keeps first, which is score1.
		int first = stageIndex == 0 ? score1 : 0;
		int second = stageIndex == 1 ? score2 : first;
		int stageScore = stageIndex == 2 ? score3 : second;
		input.submitScore(stageScore, stageIndex);
		// one time in four, back up the scores and counters
		if (utility.randomInt(4) == 0) {
			// Nine key/value pairs and a null end marker: the three best scores, the three play
			// counts and the three play times.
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
			values[7] = MathUtil.concat(Integer.valueOf(playCount1));
			MathUtil.check("pc2");
			values[8] = "pc2";
			values[9] = MathUtil.concat(Integer.valueOf(playCount2));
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
		// Debug aid that shows input.times and the three best scores in a notice.
		if (OptionSettings.showTimes) {
			utility.createNotice(MathUtil.concat(Long.valueOf(input.times[0]), ",", Long.valueOf(input.times[1]), ",", Long.valueOf(input.times[2])), MathUtil.concat(Integer.valueOf(score1), ",", Integer.valueOf(score2), ",", Integer
				.valueOf(score3)));
		}
		adManager.show(0, GameContext.viewHeight / 2.0F + GameContext.viewTop - 160.0F, 1000.0F);
	}

	void playDucked(int vol, int index) {
		// bgmVolumePercent acts as a percentage of the volume: vol 80 with bgmVolumePercent 50 plays at 40.
		sound.playVolume(vol * (bgmVolumePercent / 100.0f), index);
	}

	/**
	 * Each frame with isSpawnOn set, every slot is first parked at twice the centre, past the
	 * view, and then placed on its page if that page has a score.
	 */
	public void placeScoreSlots() {
		if (isSpawnOn) {
			// With stageIndex 2, pageWidth 480 and iconSlide 30, scroll is 930. Each slot then
			// sits index * pageWidth further right, so it lines up with its own page.
			float scroll = gameState == 0 ? bestScore2 : stageIndex * GameContext.pageWidth - iconSlide;
			// Up to engine.config.slotCount slots, one per page index.
			for (int index = 0; index < engine.config.slotCount; ++index) {
				input.place(index, GameContext.centerX * 2.0F, GameContext.centerY * 2.0F, 0.0F);
				// A slot is shown when its page has a score, only the current page on results, and
				// only once finished is non-zero.
				if ((index != 0 || score1 != 0) && (index != 1 || score2 != 0) && (index != 2 || score3 != 0) && (gameState != 3 || stageIndex == index)
						&& finished != 0) {
					int x = -110;
					int y = 59;
					// altLayout uses a different anchor, -122 and 266 instead of -110 and 59.
					if (engine.altLayout) {
						x = -122;
						y = 266;
					}
					input.place(index, x + GameContext.centerX - scroll + index * GameContext.pageWidth, y + GameContext.offsetY, 0.0F);
				}
			}
			// On pages 1 and 2, with a hell-mode slot and the rank-card offer shown (dropCount
			// 51), a tweet message replaces the cleared one; the text depends on presentMode and
			// language.
			if (stageIndex == 1 || stageIndex == 2) {
				if (input.slots[1] >= 0) {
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
						// Returns so the message is not cleared below.
						return;
					}
				}
			}
			// In every other case any message is cleared.
			input.setMessage(null);
		}
	}

	public void stepBack(int mode) {
		// Page input is turned off; the slide runs on its own for slideFrames frames.
		input.setActive(false);
		if (mode == 1) {
			sound.playSe(1100);
		}

		busy = false;
		slideFrames = 7;
		// Speed is negative so the page slides back one pageWidth over slideFrames frames. With
		// pageWidth 480 that is about -68.6 per frame for 7 frames; the isReady branch divides
		// speed by 3 and triples the frames to 21, so the distance stays 480.
		slideSpeed = -1.0F * GameContext.pageWidth / slideFrames;
		// stageIndex changes at once; only bestScore2 trails it during the slide.
		--stageIndex;
		frameTick = 0;
		if (isReady) {
			slideSpeed /= 3.0f;
			slideFrames *= 3;
			isReady = false;
		}
	}

	public void checkSelectedOwned() {
		// While storage is locked the previous value is kept.
		if (storage.isLocked()) {
			return;
		}
		selectedOwned = false;
		// With unlockAll, ownership is only the purchased flag of the selected product.
		if (engine.config.unlockAll) {
			if (purchaseUtil.purchased[availableItems[selectedIndex]]) {
				selectedOwned = true;
			}
			return;
		}

		// Product 0 is sold out once hell mode is unlocked for good (no trial left); product 1
		// once super hell mode is.
		if (availableItems[selectedIndex] == 0 && currentMode >= 1 && cooldown1 < 0) {
			selectedOwned = true;
		}

		if (availableItems[selectedIndex] == 1 && currentMode >= 2 && cooldown2 < 0) {
			selectedOwned = true;
		}

		// Heart items 3 to 7 are sold out once 5 hearts are owned.
		if (availableItems[selectedIndex] >= 3 && availableItems[selectedIndex] <= 7 && baseRollCount >= 5) {
			selectedOwned = true;
		}

		// Product 2 is sold out if any product that removes ads is owned: 2, 8, 9, 10 or 14.
		for (int item = 0; item < purchaseUtil.itemCount; ++item) {
			if (availableItems[selectedIndex] == 2 && (item == 2 || item == 8 || item == 9 || item == 10 || item == 14)) {
				if (purchaseUtil.purchased[item]) {
					selectedOwned = true;
				}
			}
		}

		// Products 8 and up are sold out when bought.
		if (availableItems[selectedIndex] >= 8 && purchaseUtil.purchased[availableItems[selectedIndex]]) {
			selectedOwned = true;
		}
	}

	public void closeShop() {
		// On the menu the title textures come back; elsewhere the menu textures are reloaded.
		if (gameState < 1) {
			bindSprites();
		}
		else {
			storage.loadSprites(backSprites);
		}

		// 1 means the shop is offered but closed.
		animFrame = 1;
		// Makes onUpdate call sendResults(1) on its next frame.
		resetPending = true;
		utility.removeTask(lastSlot);
		lastSlot = -1;
		frameTick = 0;
		frameCount = 0;

		if (adManager.visible) {
			adManager.setVisible(false);
		}

		sound.playSe(1100);
		storage.pending = false;
		// isSpawnOn asks placeScoreSlots to place the score slots again on the menu or with
		// forceRedraw.
		if (gameState < 1 || forceRedraw) {
			isSpawnOn = true;
		}
	}

	/**
	 * Offers or starts a round, then counts the start and saves.
	 */
	public void update() {
		restartRound();
		++elapsed;
		// Drops by one per call; 0 becomes -1.
		--laserCount;
		if (laserCount == 0) {
			laserCount = -1;
		}
		syncTimerData();
	}

	void showSettings () {
		sound.playSe(storage.selectSound);
		// A notice with no title or text is opened and then filled with action rows.
		this.utility.createNotice(null, null);
		String header = GameContext.isJapanese ? engine.config.headerJp : engine.config.headerEn;
		MathUtil.check(header);
		// Header text from the config, by language. Rows with only a space are spacers.
		this.utility.addNoticeAction(new Utility.Notice.NoticeAction(header) {
		});
		this.utility.addNoticeAction(new Utility.Notice.NoticeAction(" ") { // 空白
		});

		// The age row shows one of three labels for groups 0, 1 and 2 and above; tapping it resets
		// the retry state and turns off the age gate so the age can be asked again.
		int ageGroup = engine.ageGate.getAgeGroup();
		StringBuilder builder = new StringBuilder();
		String ageText = GameContext.isJapanese ? builder.append("\u3042\u306a\u305f\u306e\u5e74\u9f62\u306f").append(ageGroup == 0 ? "\u3014\u301c12\u6b73\u3015" : (ageGroup == 1 ? "\u301413\u301c17\u6b73\u3015" : "\u301418\u6b73\u4ee5\u4e0a\u3015")).append("\u3067\u3059").toString() : builder.append("Your age is").append(
			ageGroup == 0 ? "\u3014\u301c12\u3015" : (ageGroup == 1 ? "\u301413\u301c17\u3015" : "\u3014Over18\u3015")).toString();
		this.utility.addNoticeAction(new Utility.Notice.NoticeAction(ageText) {
			@Override
			public void fire() {
				GameScreen.this.utility.setRetryState();
				GameScreen.this.engine.ageGate.setActive(false);
			}
		});

		this.utility.addNoticeAction(new Utility.Notice.NoticeAction(" ") { // 空白
		});
		// The policy row opens a raw agreement file whose name ends in _jp or _en.
		String policyTitle = GameContext.isJapanese ? "\u3010\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc\u3011" : "[ Privacy Policy ]";

		MathUtil.check(policyTitle);
		this.utility.addNoticeAction(new Utility.Notice.NoticeAction(policyTitle) {
			@Override
			public void fire() {
				String title = GameContext.isJapanese ? "\u3010\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc\u3011" : "[ Privacy Policy ]";
				MathUtil.check(title);
				GameScreen.this.utility.showRawAgreement(title, MathUtil.concat("privacy_policy", GameContext.isJapanese ? "_jp" : "_en"), false);
			}
		});

		this.utility.addNoticeAction(new Utility.Notice.NoticeAction(" ") { // 空白
		});
		// Version row, padded with spaces, localized for Japanese.
		String versionText = MathUtil.concat("                              app version: ", engine.appVersion, "  ");
		String shownVersion = GameContext.isJapanese ? MathUtil.concat("                        \u30a2\u30d7\u30ea\u30d0\u30fc\u30b8\u30e7\u30f3: ", engine.appVersion, "  ") : versionText;

		this.utility.addNoticeAction(new Utility.Notice.NoticeAction(shownVersion) {
		});
	}

	/**
	 * Rebuilds availableItems from purchaseUtil. While storage is busy the old list stays in
	 * place.
	 */
	public void buildItemList() {
		int index;
		if (storage.isBusy()) {
			return;
		}

		availableCount = 0;

		// Clears one entry per product, so availableItems needs at least purchaseUtil.itemCount
		// entries.
		for (int slot = 0; slot < purchaseUtil.itemCount; ++slot) {
			availableItems[slot] = -1;
		}

		// With unlockAll every offered product is listed, and nothing else below runs.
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
			// Unlocked modes count as bought products, so the bundles below see them.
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

		// index starts at 0 here; the unlockAll branch has already returned.
		while (index < purchaseUtil.itemCount) {
			// skip items that the chosen difficulty rules out or that are not on offer
			if ((difficulty == 2 || (difficulty == 3 || !purchaseUtil.ownedFlags[0])) && (index == 0 || (index == 8 || (index == 10 || (index == 11 || index == 12)))) || ((difficulty == 1 || (difficulty == 3 || !purchaseUtil.ownedFlags[
				1])) && (index == 1 || (index == 8 || (index == 9 || (index == 11 || index == 13))))) || !purchaseUtil.ownedFlags[index]) {
				++index;
				continue;
			}

			// Bought products below 3 or from 7 on stay listed and show as sold out.
			if (purchaseUtil.purchased[index] && (index < 3 || index >= 7)) {
				availableItems[availableCount] = index;
				++availableCount;
			}
			else {
				// Product 0 is listed while not bought, and product 1 only once product 0 is
				// owned.
				if (index == 0) {
					availableItems[availableCount] = index;
					++availableCount;
				}

				if (index == 1 && purchaseUtil.purchased[0]) {
					availableItems[availableCount] = index;
					++availableCount;
				}

				if (index == 2) {
					availableItems[availableCount] = index;
					++availableCount;
				}

				// Heart items 3 to 7 take one entry: the first unbought one from 3 to 6, or 7.
				// index then jumps to 7 and the loop goes on at 8. Example: with 3 and 4 bought,
				// both are skipped and 5 is listed.
				if (index >= 3 && (index <= 7 && (!purchaseUtil.purchased[index] || index == 7))) {
					availableItems[availableCount] = index;
					++availableCount;
					// items 3 to 7 share one slot in the list
					index = 7;
				}
				else {
					// Other products outside 8 to 15 are skipped.
					if (index < 8 || index > 15) {
						++index;
						continue;
					}

					// Bundles 8 to 15 depend on how many of products 0 to 2 are bought and on free
					// heart room, 5 - baseRollCount.
					int purchasedCount = 0;
					for (int item = 0; item <= 2; ++item) {
						if (purchaseUtil.purchased[item]) {
							++purchasedCount;
						}
					}

					// Bundle 8 needs none of 0 to 2 bought and room for one heart; bundles 9 to 11
					// need exactly one bought, a specific one, and room for two.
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

					// Bundles 12 to 14 need their mode or ad product unbought and room for three
					// hearts; 13 also needs product 0.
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

					// Bundle 15 needs only room for four hearts.
					if (index == 15 && 5 - baseRollCount >= 4) {
						availableItems[availableCount] = index;
						++availableCount;
					}
				}
			}

			++index;
		}
	}

	/**
	 * Reads the timer data at startup. A broken file resets the counters to 0; a missing file with
	 * the save preference set calls onSelect(4).
	 */
	void loadTimerData() {
		Utility.ScoreInputStream reader = this.utility.openDataInput("timer");
		if (reader != null) {
			readSaveFields(reader);
			// Checked after reading, so a partly read file is first loaded and then overwritten
			// with zeros.
			if (reader.broken) {
				onSelect(0);
				resetAllCounters(0);
			}

			utility.closeReader(reader);
		}
		else if (utility.getPrefInt("data", "save") != -1) {
			// A missing file after a save was recorded in preferences only calls onSelect(4),
			// which is empty here.
			onSelect(4);
		}

		// A saved shop state of 2 or more is lowered to 1, so the shop starts closed.
		if (animFrame > 1) {
			animFrame = 1;
		}

		// These two values live in preferences, not in the timer file; syncTimerData writes them
		// back.
		tweetPromptState = this.utility.getPrefOrDefault("tweet", "heartPresentStat", 0);
		fuelMax = this.utility.getPrefOrDefault("data", "versionUpAlert", 0);
	}

	/**
	 * Saved with the timer data; both mode unlocks set it to -1.
	 */
	public int itemSlot;
	public boolean touchDown;
	public boolean touchMoved;
	public boolean touchUp;
	/**
	 * Vertical shift of the shop card and captions: 84 on the extended layout and 0 otherwise.
	 */
	public int scrollY;
	public int counterQ;
	public boolean adRequested;
	public boolean canShare;
	/**
	 * Per product: name, price and description shown when adFree replaces store data.
	 */
	public String[][] itemDescriptions;
	/**
	 * Set when a certain other package is installed; it stops the batroy stage from opening at
	 * menu start.
	 */
	public boolean isFrozen;


	/**
	 * Saves the progress without letting a lower saved copy win. If the file holds a higher score,
	 * the file is reloaded, the higher values are kept, and nothing is written in this call.
	 */
	public void syncTimerData() {
		long startTime = System.currentTimeMillis();
		// Waits while another call holds isAdShown. After 2000 ms it returns without saving.
		while(true) {
			if(!this.isAdShown) {
				break;
			}

			if(System.currentTimeMillis() - startTime > 2000L) {
				return;
			}
		}

		// Held until the end so a nested call from a dialog or callback waits here.
		this.isAdShown = true;
		Log.print(Integer.valueOf(this.score1), Integer.valueOf(this.score2), Integer.valueOf(this.score3));
		// Only the first three entries, the best scores, are read for the check.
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
			// Writing goes ahead when no stored score is higher, or when the file is broken
			// (onSelect(3) is then called, which is empty here).
			if(this.score1 >= saved1 && this.score2 >= saved2 && this.score3 >= saved3 || broken) {
				if(broken) {
					this.onSelect(3);
				}
			}
			else {
				// Example: current score1 500 and stored 700. The reload sets score1 to 700, and a
				// higher current score2 or score3 is put back after it.
				this.onSelect(1);
				// reload the saved data, keeping whichever values are higher
				int oldMode = this.currentMode;
				int oldScore1 = this.score1;
				int oldScore2 = this.score2;
				int oldScore3 = this.score3;
				// The reload reads every field, so counters and codes also return to their saved
				// values; only currentMode and the three scores keep the higher value.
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

				// Released before returning, so later calls can save.
				this.isAdShown = false;
				return;
			}
		}
		else if(this.utility.getPrefInt("data", "save") != -1) {
			// No file but a save recorded in preferences calls onSelect(5), which is empty here,
			// and the file is written below.
			this.onSelect(5);
		}

		// Write order must stay the same as readSaveFields: 35 entries, from score1 to bonusCount.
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
		this.utility.writeScoreEntry(this.playCount1, writer);
		this.utility.writeScoreEntry(this.playCount2, writer);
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
		// Records in preferences that a save file exists; loadTimerData and this method use it to
		// spot a missing file.
		this.utility.setPrefInt("data", "save", 1);

		// a stored score higher than the current one flags a mismatch
		int mismatch;
		// Preference copies keep the highest score seen. Example: s2tmp 900 while score2 is 800
		// sets mismatch to 1, which calls onSelect(6), empty here.
		int stored1 = this.utility.getPrefInt("data", "s1tmp");
		if(stored1 < this.score1) {
			this.utility.setPrefInt("data", "s1tmp", this.score1);
			mismatch = 0;
		}
		else {
			// Stage 0 sets the flag to 0 or 1; stages 1 and 2 can only raise it.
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
		this.utility.setPrefInt("tweet", "heartPresentStat", this.tweetPromptState);
		this.utility.setPrefInt("data", "versionUpAlert", this.fuelMax);
	}

	/**
	 * Draws the batroy stage when gameState is 4 and returns true; otherwise it draws nothing and
	 * returns false.
	 */
	boolean drawNewestBanner() {
		if(GameScreen.gameState != 4) {
			return false;
		}
		// 0 for Japanese and 1 otherwise; it picks rect 7 or 8 and 5 or 6 in spriteRects2.
		int englishOffset = !GameContext.isJapanese ? 1 : 0;
		this.renderer.setBackgroundColor(0f, 0f, 0f, 255f);
		this.renderer.setColor(255f, 255f, 255f, 255f);

		// The full picture, rect 9, drawn at half size, 511 by 236, centred 10 px above the
		// middle.
		this.drawPartAt(this.bullets[0], GameScreen.spriteRects2[0][9], GameContext.baseWidth * 0.5f, GameContext.baseHeight * 0.5f - 10f);
		// The right edge of the half-size art sits at viewRight - 24.5. For rect 8, 764 px wide,
		// the centre is at viewRight - 215.5.
		this.drawPartAt(this.bullets[0], GameScreen.spriteRects2[0][englishOffset + 7], GameContext.viewRight - 24.5f - GameScreen.spriteRects2[0][englishOffset + 7][2] * 0.5f / 2f, ((float)GameContext.baseHeight) * 0.5f + 80.5f);
		// The black cover fades only after the video is gone.
		if(!this.hasVideoView()) {
			if(this.endTicks < 255) {
				this.endTicks += 5;
			}
		}

		// The background alpha is set to 255 - endTicks.
		this.renderer.setBackgroundColor(0f, 0f, 0f, 255 - this.endTicks);
		this.renderer.setColor(3f, 27f, 50f, 255f);
		// Dark bars over the top 27 px and bottom 46.5 px, the space left free around the video.
		this.renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, 27f);
		this.renderer.fillRect(GameContext.viewLeft, GameContext.viewBottom - 46.5f, GameContext.viewWidth, 46.5f);
		this.renderer.setColor(255f, 255f, 255f, 255f);
		String title = GameContext.isJapanese ? "最新シンプルシリーズ" : "Newest Stickman Series";
		// Eight white copies around the centre, then one red copy on top, give an outlined title.
		this.drawText(title, GameContext.baseWidth * 0.5f - 1f, 0.5f, null, "2", 22, 1f);
		this.drawText(title, GameContext.baseWidth * 0.5f, 0.5f, null, "2", 22, 1f);
		this.drawText(title, GameContext.baseWidth * 0.5f + 1f, 0.5f, null, "2", 22, 1f);
		this.drawText(title, GameContext.baseWidth * 0.5f - 1f, 1.5f, null, "2", 22, 1f);
		this.drawText(title, GameContext.baseWidth * 0.5f + 1f, 1.5f, null, "2", 22, 1f);
		this.drawText(title, GameContext.baseWidth * 0.5f - 1f, 2.5f, null, "2", 22, 1f);
		this.drawText(title, GameContext.baseWidth * 0.5f, 2.5f, null, "2", 22, 1f);
		this.drawText(title, GameContext.baseWidth * 0.5f + 1f, 2.5f, null, "2", 22, 1f);
		this.renderer.setColor(255f, 0f, 0f, 255f);
		this.drawText(title, GameContext.baseWidth * 0.5f, 1.5f, null, "2", 22, 1f);
		this.renderer.setColor(255f, 255f, 255f, 255f);
		float percent = 100f;
		// Scale is in percent: a computeWave term of 0 gives 1 * 100 = 100.
		float scale = 1f + this.computeWave(90f, this.hintTicks) * 0.04f;
		Renderer store = this.renderer;
		float centerX = GameContext.baseWidth * 0.5f;
		float centerY = GameContext.viewBottom - 27.5f;
		scale *= percent;
		store.setScale(centerX, centerY, scale, scale);
		this.renderer.setBlendMode(1);
		// Additive glow at scale 4: drawPartScaled draws rect 1 at 434 by 52 behind the button.
		this.drawPartScaled(this.bullets[0], GameScreen.spriteRects2[0][1], GameContext.baseWidth * 0.5f, GameContext.viewBottom - 27.5f, 4f);
		this.renderer.setBlendMode(0);
		this.drawPartAt(this.bullets[0], GameScreen.spriteRects2[0][0], GameContext.baseWidth * 0.5f, GameContext.viewBottom - 27.5f);
		this.drawPartAt(this.bullets[0], GameScreen.spriteRects2[0][englishOffset + 5], GameContext.baseWidth * 0.5f, GameContext.viewBottom - 27.5f);

		// The close button pulses between 120% and 140%, with the same wave as the store button.
		scale = 0.3f + (1 + this.computeWave(90f, this.hintTicks) * 0.1f);
		store = this.renderer;
		centerX = GameContext.viewRight - 17f;
		centerY = GameContext.viewTop + 26f;
		scale *= 100f;
		store.setScale(centerX, centerY, scale, scale);
		this.drawPartAt(this.bullets[0], GameScreen.spriteRects2[0][2], GameContext.viewRight - 17f, GameContext.viewTop + 26f);

		// The scale is reset so later drawing is not scaled.
		this.renderer.setScale(0f, 0f, 100f, 100f);
		return true;
	}

	/**
	 * Sets up the menu on entry: loads saved progress and preferences, fixes the page colours,
	 * applies purchases, loads sounds and textures, and either opens the batroy stage or sets
	 * gameState 0.
	 */
	public void initMenu() {
		int menuSlide;

		// lastMode picks language variants of sprites for the rest of the session.
		if(GameContext.isJapanese) {
			GameScreen.lastMode = 0;
		} else {
			GameScreen.lastMode = 1;
		}

		// The wide layout slides over viewHeight - 160; the others stop 47 px higher.
		if(this.engine.wideLayout) {
			this.storage.setSlideRange(-70f, GameContext.viewHeight - 160f, 0f, GameContext.viewHeight - 160f);
		} else {
			this.storage.setSlideRange(-70f, GameContext.viewHeight - 160f - 47f, 0f, GameContext.viewHeight - 160f - 47f);
		}
		this.renderer.setFont(null, -3f);
		int slotIndex;
		// Product ids, saved values and offered flags come from slots, by position, before the
		// store is prepared.
		for(slotIndex = 0; slotIndex < this.purchaseUtil.itemCount; ++slotIndex) {
			this.purchaseUtil.productIds[slotIndex] = this.slots[slotIndex].label;
			this.purchaseUtil.savedValues[slotIndex] = this.slots[slotIndex].index;
			this.purchaseUtil.ownedFlags[slotIndex] = this.slots[slotIndex].enabled;
		}

		this.purchaseUtil.prepareStore();
		// The field and the setter both receive 20.
		this.renderer.frameRate = 20;
		this.renderer.setFrameRate(20);
		// The saved progress and prefs are read before restartRound saves them again.
		this.loadTimerData();
		this.restartRound();
		this.loadMainHero();

		// The 100 codes become 101, which onUpdate turns into the unlock notice and the unlock
		// once gridX is 0.
		if(this.coinCount == 100) {
			this.coinCount = 101;
		}

		if(this.dropCount == 100) {
			this.dropCount = 101;
		}

		// The first follow prompt comes after 50 started rounds.
		if(this.animFrame2 == 0) {
			this.animFrame2 = 50;
			this.syncTimerData();
		}

		// A saved page above the unlocked mode goes back to the highest unlocked page while no
		// super hell code is pending.
		if(GameScreen.stageIndex > this.currentMode && this.dropCount == 0) {
			GameScreen.stageIndex = this.currentMode;
		}

		// The strip starts at rest on the current page.
		GameScreen.bestScore2 = (int)(GameScreen.stageIndex * GameContext.viewWidth);
		int offset = 0;
		// Runs once, with offset 0, and resets the page colours to the values they are declared
		// with.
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

		// Shop spacing and speed: 300 px items at 70 px per frame on the wide layout, 220 at 50
		// otherwise; applyPurchase and the slide use both.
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
		// Random right-button variant and tint for the first results.
		this.resultVariant = this.utility.randomInt(3);
		this.colorIndex = this.utility.randomInt(MathUtil.rowCount(GameScreen.colorTable));
		this.itemNames[0] = GameContext.isJapanese ? "ノーマルモード" : "NORMAL MODE";
		this.itemNames[1] = GameContext.isJapanese ? "ジゴクモード" : "HELL MODE";
		this.itemNames[2] = GameContext.isJapanese ? "S.ジゴクモード" : "S.HELL MODE";
		this.storage.resetMenu();
		OptionSettings options = this.engine.options;
		// The full version starts with one heart; a rewarded tweet (-2) adds one more.
		if(options.fullVersion || options.unlockedAll) {
			this.baseRollCount = 1;
		}
		if(this.tweetPromptState == -2) {
			++this.baseRollCount;
		}
		// Without adFree, owned hearts are marked as bought heart items 3 onward, so the shop
		// counts them.
		if(!this.adFree) {
			for(int i = 0; i < this.baseRollCount; ++i) {
				this.purchaseUtil.purchased[i + 3] = true;
			}
		}

		// Recomputes the mode, the hearts and the ad state from the purchases just prepared.
		this.updateAdsAndFlags();
		// With hell mode open and a difficulty that allows it, a page-1 bonus slide is made
		// pending.
		if(this.currentMode >= 1 && this.energyMax == 0 && (this.difficulty == 0 || this.difficulty == 1)) {
			this.energyMax = 1;
		}

		if(this.currentMode == 2 && this.flashTimer2 == 0 && (this.difficulty == 0 || this.difficulty == 2)) {
			this.flashTimer2 = 1;
		}

		GameScreen.pauseFlag = false;
		GameScreen.gameOver = false;
		// Puts the cloud wipe past the view.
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
		// Outside the full version the shop is offered but closed, and no open notice is due.
		if(!options.fullVersion && !options.unlockedAll) {
			this.animFrame = 1;
			this.extraTime = -1;
			this.syncTimerData();
		}

		// On the first run in normal mode, a score1 already at bestCombo raises the trial offer;
		// fuelMax 1 is stored so this runs once.
		if(this.currentMode == 0 && this.fuelMax == 0) {
			if(this.score1 >= this.bestCombo) {
				this.coinCount = 10;
			}

			this.fuelMax = 1;
			this.utility.setPrefInt("data", "versionUpAlert", this.fuelMax);
		}

		// Counts menu starts; saved as the last timer entry.
		++this.bonusCount;
		// Channel ids used elsewhere: 1100 menu tap, 1101 explosion, 1102 death, 1103 start, 1104
		// continue, 1105 back to title, 1106 gauge bounce, 1107 card get.
		this.sound.load("hero_menu_ok", 1100);
		this.storage.setClickSound(1100);
		this.sound.load("hero_explose_chara", 1101);
		this.sound.load("hero_dead", 1102);
		this.sound.load("hero_start_stereo", 1103);
		this.sound.load("hero_continue_stereo", 1104);
		this.sound.load("hero_backto_title", 1105);
		this.sound.load("hero_grave_boyon", 1106);
		// The same star sounds are loaded on five channels each, 1300 to 1304 and 1305 to 1309,
		// for hitEffectIndex and missEffectIndex.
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
		// Saving runs before the textures are reloaded and their coordinates set.
		this.saveProgress();
		this.reloadSprites();
		this.storage.loadTextures(this.sprites);
		// Each sprite texture gets the same texture coordinates.
		for(index = 0; index < MathUtil.count(this.sprites); ++index) {
			this.renderer.setTexCoords(this.sprites[index], 0f, 1024f, 1024f, 1024f, 0f, 0f, 1024f, 1024f);
		}

		this.storage.prepareTextures(this.storage.menuTextures, MathUtil.count(this.storage.menuTextures), "t");
		// Menu textures from 1 are loaded now; 0 is loaded by resetSprites when a round starts.
		index = 1;
		while(index < MathUtil.count(this.storage.menuTextures)) {
			this.storage.loadTexture(this.storage.menuTextures, index);
			++index;
		}

		// Swaps to the title textures for the menu.
		this.bindSprites();

		Utility packageUtility = this.engine.utility;
		MathUtil.trace("selvevik.app.starVanisherBR");
		// The package check decides isFrozen, which blocks the batroy stage.
		if(packageUtility.findInstalledPackages("selvevik.app.starVanisherBR", true).size() > 0) {
			this.isFrozen = true;
		}
		// The batroy stage opens only with debugMode set and isFrozen clear; otherwise the menu
		// state is set.
		if(!this.isFrozen && GameScreen.debugMode) {
			this.enterBatroyStage();
		}
		else {
			GameScreen.gameState = 0x0;
		}
	}

	public void unlockHellMode() {
		// Values that mark hell mode as owned: mode 1, page-1 bonus pending, offer done (-1),
		// trial closed (-2).
		this.currentMode = 1;
		this.energyMax = 1;
		this.coinCount = -1;
		this.cooldown1 = -2;
		this.itemSlot = -1;
		// Unless unlockedAll, product 0 is marked bought and two temp score files are written, the
		// same as saveTempEntry(0).
		if(!this.engine.options.unlockedAll) {
			this.purchaseUtil.purchased[0] = true;
			this.utility.writeScore("tmp" + this.purchaseUtil.productIds[0], this.purchaseUtil.savedValues[0]);
			this.utility.writeScore("tmp" + this.purchaseUtil.productIds[0] + "tmp", 2);
		}

		// Saved before the sound and the notice.
		this.syncTimerData();
		this.sound.play(1107); // card_get

		String title = GameContext.isJapanese ? "【ジゴクモード】" : "[HELL MODE]";
		MathUtil.trace(title);
		String message = GameContext.isJapanese ? "出現しました！" : "available now!!";
		MathUtil.trace(message);

		this.utility.createNotice(title, message);
	}

	public void unlockSuperHellMode() {
		// Same steps as unlockHellMode for mode 2, product 1 and the page-2 values.
		Log.print("getSHell");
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

	void openShop() {
		// The shop opens only when utility.checkGooglePlay returns true; otherwise nothing
		// changes.
		if(this.utility.checkGooglePlay()) {
			// Menu textures are loaded and the strip, the selection and the caption fade are
			// reset.
			this.prepareSprites();
			this.frameTick = 0;
			GameScreen.frameCount = 0;
			this.frameIndex = 0;
			this.dragDirection = 0;
			this.selectedIndex = 0;
			this.fadeAlpha = 1f;
			// A task id with nothing pending is dropped, so a fresh progress indicator starts.
			if(this.lastSlot != -1 && this.utility.pendingCount() == 0) {
				this.lastSlot = -1;
			}

			if(this.lastSlot == -1) {
				this.lastSlot = this.utility.beginProgress();
			}

			// animFrame 2 makes onUpdate wait for the selected product's price.
			this.isSpawnOn = false;
			this.animFrame = 2;
			this.storage.touchEnabled = true;
			// The checkerboard starts 120 px above the top and scrolls diagonally.
			this.bgScrollX = GameContext.viewLeft;
			this.bgScrollY = GameContext.viewTop - 120f;
			this.adRequested = false;
			this.purchaseUtil.onResume();
			Log.print(Float.valueOf(GameContext.baseWidth), Float.valueOf(GameContext.baseHeight));
			// In landscape the ad manager is told to use landscape placement.
			if(GameContext.baseWidth > GameContext.baseHeight) {
				this.adManager.setLandscape(true);
			}

			this.utility.onPauseHook();
		}
	}

	boolean hasVideoView() {
		return this.videoView != null;
	}

	/**
	 * Loads the textures of sprites through storage.
	 */
	void reloadSprites() {
		this.storage.loadTextures(this.sprites);
	}

	/**
	 * Used when a round starts: title textures out, menu texture 0 in.
	 */
	void resetSprites() {
		this.storage.releaseTextures(this.storage.titleTextures);
		this.storage.loadTexture(this.storage.menuTextures, 0);
	}

	/**
	 * Used by openShop: title textures out, menu textures in when not loaded yet.
	 */
	void prepareSprites() {
		this.storage.releaseTextures(this.storage.titleTextures);
		if(this.backSprites[0] == null) {
			this.storage.loadTextures(this.backSprites);
		}
	}

	/**
	 * Used on the menu: menu textures out, title textures in when not loaded yet.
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
		// Only a reader is passed; syncSaveSlot closes both streams.
		this.syncSaveSlot(null, store.openDataInput("saveData_main_hero"));
	}

    /**
     * Cleared on frames with no menu touch; no method here sets it.
     */
    public static boolean swipeLocked;
    /**
     * Background frame index, cycling 0 to 14 with one step per frame.
     */
    public static int animTick;
    /**
     * score1 and score2 at which the hell and super hell trials are offered; 0 turns an offer off.
     */
    public int trialScore1;
    public int trialScore2;
    /**
     * x of the touch on the previous frame, copied at the end of onUpdate. Swipes compare the
     * current x with it, so a swipe needs more than 10 px of movement in one frame.
     */
    public float offsetY;
    /**
     * y of the touch on the previous frame. The menu arrows test it, so an arrow tap counts where
     * the finger was a frame earlier.
     */
    public float offsetY2;
    /**
     * true when the round that just ended set a new best; finishRound clears it.
     */
    public boolean isNewRecord;
    /**
     * Makes every page's share icon glow; set when a score image is captured and cleared when the
     * icon is tapped.
     */
    public boolean shareHighlight;
    /**
     * Set from the restore dialog; the next onUpdate calls purchaseUtil.restorePurchases once.
     */
    public boolean restoreRequested;
    boolean adRequestPending;
    Actor[] extraSprites;
    Actor[] shopSprites;
    /**
     * Set by a bottom-bar tap. The next onUpdate calls restartRound first, and that frame is drawn
     * black.
     */
    boolean restartPending;
    public boolean newRecordEffect;
    /**
     * Not read or written by any method here.
     */
    public int pendingPurchase;
    /**
     * Set again each frame with no finger down. The restore button clears it so the same touch
     * cannot also swipe the shop.
     */
    public boolean swipeReady;
    boolean shareFlag;


    /**
     * Runs once per frame. When updateBatroyStage reports true, only the newest banner is drawn and the
     * rest of the frame is skipped.
     */
    public void onUpdate() {
        // In the batroy stage only the banner is drawn; the menu and round code below do not run.
        if (updateBatroyStage()) {
            drawNewestBanner();
            return;
        }
        // refreshReady is cleared before reloading so one request reloads once.
        if (storage.refreshRequested && storage.refreshReady) {
            storage.refreshReady = false;
            renderer.reloadTextures();
            storage.refresh();
            storage.refreshRequested = false;
        }
        if (restoreRequested) {
            purchaseUtil.restorePurchases();
            restoreRequested = false;
        }
        // Store setup waits for the menu state.
        if (purchaseUtil.needsSetup && gameState == 0) {
            purchaseUtil.setup();
        }
        // A start requested by a bottom-bar tap runs here, before any other work of the frame.
        if (restartPending) {
            restartRound();
            restartPending = false;
        }
        // Set by closeShop.
        if (resetPending) {
            resetPending = false;
            sendResults(1);
        }
        if (adRequestPending) {
            adRequestPending = false;
            adManager.load(0, 50);
        }
        // Blocks input for the first frames after the screen opens or the batroy stage closes.
        if (lastRank > 0) {
            lastRank -= 1;
            inputEnabled = false;
        }
        frameCount++;
        if (frameCount >= 2100000000) {
            frameCount = 0;
        }
        frameTick++;
        // isLoopOn is true only while all three stage scores are 0.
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
        // On an auSmartPass build any bought product opens the shop once: animFrame 1, a blinking
        // shop button, and a save.
        if (engine.config.auSmartPass && animFrame == 0) {
            for (int index = 0; index < purchaseUtil.itemCount; index++) {
                if (purchaseUtil.purchased[index]) {
                    animFrame = 1;
                    adRequested = true;
                    syncTimerData();
                    break;
                }
            }
        }
        // Once the transition is clear and no dialog is open, the share buttons turn off.
        if (engine.transition.getAlpha() == 0.0F && !utility.isDialogOpen()) {
            dialogStep = -1;
        }
        // Share button taps stored by updateButtons are handled here while the transition progress
        // is below 100. Buttons 1 and 2 also set confirmStep 2, which resetState later turns into
        // an unlock.
        if (engine.transition.getProgress() < 100.0F) {
            if (hitFlags[0]) {
                dialogStep = -1;
                hitFlags[0] = false;
                if (utility.isOnline()) {
                    storage.selectBoard(stageIndex);
                    utility.shareTwitter();
                } else {
                    utility.showNetworkError();
                }
            }
            if (hitFlags[1]) {
                dialogStep = -1;
                hitFlags[1] = false;
                if (utility.isOnline()) {
                    storage.selectBoard(stageIndex);
                    openFacebook();
                    confirmStep = 2;
                    saveMainHero();
                } else {
                    utility.showNetworkError();
                }
            }
            if (hitFlags[2]) {
                dialogStep = -1;
                hitFlags[2] = false;
                if (utility.isOnline()) {
                    shareViaLine(null);
                    confirmStep = 2;
                    saveMainHero();
                } else {
                    utility.showNetworkError();
                }
            }
        }
        // Pending notifications are shown on the free menu when sign-in state is -1.
        if (!utility.isDialogOpen() && storage.getSignInState() == -1 && gameState == 0) {
            engine.notifier.showPending();
        }
        // The unlock and prompt flow below runs on the menu only, and not with canRetry.
        if (gameState == 0 && !canRetry) {
            // The shop-open notice is shown once, and not for difficulty 4 and above.
            if (!utility.isDialogOpen() && extraTime == 1) {
                if (difficulty < 4) {
                    if (GameContext.isJapanese) {
                        utility.createNotice("\u304a\u77e5\u3089\u305b",
                                "[\u30aa\u30df\u30bb]\u304c\u30aa\u30fc\u30d7\u30f3\u3057\u307e\u3057\u305f!!");
                    } else if (GameContext.isKorean) {
                        utility.createNotice("\uc54c\ub9bc", "[SHOP]\uc774 \uc624\ud508 \ud588\uc2b5\ub2c8\ub2e4!!");
                    } else {
                        utility.createNotice("information", "[SHOP] is Open!!");
                    }
                }
                extraTime = -1;
                adRequested = true;
                syncTimerData();
            }
            if (!utility.isDialogOpen()) {
                // Hell trial offer: the dialog sets coinCount 11, and the view slides slowly to
                // page 1.
                if (coinCount == 10) {
                    showFirstScoreDialog();
                    isReady = true;
                    stepForward(0);
                }
                // The score was reached: a notice, then unlockHellMode sets -1 so this runs once.
                if (coinCount == 20) {
                    String title;
                    String message;
                    if (GameContext.isJapanese) {
                        title = MathUtil.concat(new Object[]{"\u30b9\u30b3\u30a2", hellUnlockScore, "p\u9054\u6210!!"});
                        message = MathUtil.concat(new Object[]{"\u3010", itemNames[1],
                                "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f"});
                    } else if (GameContext.isKorean) {
                        title = MathUtil.concat(new Object[]{"\uc2a4\ucf54\uc5b4 ", hellUnlockScore, "\ub2ec\uc131!!"});
                        message = MathUtil.concat(new Object[]{"\u3010", itemNames[1],
                                "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4"});
                    } else {
                        title = MathUtil.concat(new Object[]{"Achieved", hellUnlockScore, "pts!!"});
                        message = MathUtil.concat(new Object[]{"[", itemNames[1], "] available now."});
                    }
                    utility.createNotice(title, message);
                    unlockHellMode();
                }
                // Super hell trial offer: the dialog sets 11, then a slow slide to the next page.
                if (dropCount == 10) {
                    showSecondScoreDialog();
                    isReady = true;
                    stepForward(0);
                }
                // 20 is the score route and 30 the total-score route; both end in
                // unlockSuperHellMode, which sets -1.
                if (dropCount == 20 || dropCount == 30) {
                    String title;
                    String message;
                    if (dropCount == 20) {
                        if (GameContext.isJapanese) {
                            title = MathUtil.concat(new Object[]{"\u30b9\u30b3\u30a2", superHellUnlockScore, "p\u9054\u6210!!"});
                            message = MathUtil.concat(new Object[]{"\u3010", itemNames[2],
                                    "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f"});
                        } else if (GameContext.isKorean) {
                            title = MathUtil.concat(new Object[]{"\uc2a4\ucf54\uc5b4 ", superHellUnlockScore, "\ub2ec\uc131!!"});
                            message = MathUtil.concat(new Object[]{"\u3010", itemNames[2],
                                    "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4"});
                        } else {
                            title = MathUtil.concat(new Object[]{"Achieved", superHellUnlockScore, "pts!!"});
                            message = MathUtil.concat(new Object[]{"[", itemNames[2], "] available now."});
                        }
                    } else {
                        title = "";
                        message = "";
                    }
                    if (dropCount == 30) {
                        if (GameContext.isJapanese) {
                            // The Japanese and Korean titles show totalUnlockScore in units of 10000,
                            // so 150000 shows as 15. The English title shows the full number.
                            title = MathUtil.concat(new Object[]{"\u30c8\u30fc\u30bf\u30eb\u30b9\u30b3\u30a2",
                                    totalUnlockScore / 10000, "\u4e07\u9054\u6210!!"});
                            message = MathUtil.concat(new Object[]{"\u3010", itemNames[2],
                                    "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f"});
                        } else if (GameContext.isKorean) {
                            title = MathUtil.concat(new Object[]{"\ud1a0\ud0c8 \uc2a4\ucf54\uc5b4 ", totalUnlockScore / 10000,
                                    "\ub2ec\uc131!!"});
                            message = MathUtil.concat(new Object[]{"\u3010", itemNames[2],
                                    "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4"});
                        } else {
                            title = MathUtil.concat(new Object[]{"Total score is achieved\n", totalUnlockScore, "pts!!"});
                            message = MathUtil.concat(new Object[]{"[", itemNames[2], "] available now."});
                        }
                    }
                    utility.createNotice(title, message);
                    unlockSuperHellMode();
                }
                // Rank-card offer: the dialog sets 51, then a slow slide forward.
                if (dropCount == 50) {
                    showRankCardDialog();
                    isReady = true;
                    stepForward(0);
                }
            }
            if (!utility.isDialogOpen()) {
                // Delayed unlocks wait until gridX is 0, so they do not come up in the middle of a
                // page slide.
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
                    utility.createNotice(title, message);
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
                    utility.createNotice(title, message);
                    unlockSuperHellMode();
                }
            }
            // The hell trial ended (-1): the notice is shown once and the value is set to -2. If
            // the offer never started (coinCount 0), the view slides from page 1 back to page 0.
            if (!utility.isDialogOpen() && cooldown1 == -1) {
                if (GameContext.isJapanese) {
                    utility.createNotice("\u304a\u77e5\u3089\u305b",
                            MathUtil.concat(new Object[]{"[", itemNames[1],
                                    "] \u304a\u8a66\u3057\n\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f"}));
                } else if (GameContext.isKorean) {
                    utility.createNotice("\uc54c\ub9bc",
                            MathUtil.concat(new Object[]{"[", itemNames[1],
                                    "] \uc2dc\ud5d8 \uae30\uac04\uc774 \uc885\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4"}));
                } else {
                    utility.createNotice("information", MathUtil.concat(new Object[]{"[", itemNames[1], "] trial is expired."}));
                }
                cooldown1 = -2;
                if (coinCount == 0) {
                    currentMode = 0;
                    stageIndex = 1;
                    stepBack(0);
                }
                syncTimerData();
            }
            // Same as the block above for super hell, sliding from page 2 back to page 1.
            if (!utility.isDialogOpen() && cooldown2 == -1) {
                if (GameContext.isJapanese) {
                    utility.createNotice("\u304a\u77e5\u3089\u305b",
                            MathUtil.concat(new Object[]{"[", itemNames[2],
                                    "] \u304a\u8a66\u3057\n\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f"}));
                } else if (GameContext.isKorean) {
                    utility.createNotice("\uc54c\ub9bc",
                            MathUtil.concat(new Object[]{"[", itemNames[2],
                                    "] \uc2dc\ud5d8 \uae30\uac04\uc774 \uc885\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4"}));
                } else {
                    utility.createNotice("information", MathUtil.concat(new Object[]{"[", itemNames[2], "] trial is expired."}));
                }
                cooldown2 = -2;
                if (dropCount == 0) {
                    currentMode = 1;
                    stageIndex = 2;
                    stepBack(0);
                }
                syncTimerData();
            }
            if (!utility.isDialogOpen()) {
                // Follow prompt once playFrames reaches animFrame2. Go and Never stop it with -1;
                // Later moves it 50 rounds on.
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
                    utility.addNotice(new Utility.Notice(title, message, btnOk, btnNever, btnLater) {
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
                                GameScreen.this.animFrame2 = -1;
                                GameScreen.this.syncTimerData();
                            } else {
                                GameScreen.this.utility.showNetworkError();
                            }
                        }

                        @Override
                        public void onNegative() {
                            GameScreen.this.animFrame2 = -1;
                            GameScreen.this.syncTimerData();
                        }

                        @Override
                        public void onNeutral() {
                            GameScreen.this.animFrame2 += 50;
                            GameScreen.this.syncTimerData();
                        }
                    });
                }
            }
            // bonusFlag moves 1 to 3 to -1 and is saved.
            if (!utility.isDialogOpen() && animFrame == 1 && bonusFlag == 1) {
                bonusFlag = 3;
            }
            if (bonusFlag == 3) {
                bonusFlag = -1;
                syncTimerData();
            }
            if (!engine.config.shopDisabled && !engine.config.auSmartPass) {
                if ((difficulty == 0 || difficulty == 2) && cooldown1 < 0) {
                    if ((currentMode == 1 || currentMode == 2 && cooldown2 > 0) && gridCounts[1] >= 0) {
                        // This shows the rank card again on every eligible frame unless dropCount
                        // is 11 or 51 or difficulty2 is not 1.
                        if (dropCount != 51 && dropCount != 11 && difficulty2 == 1) {
                            showRankCardDialog();
                            isReady = true;
                            stepForward(0);
                        }
                    }
                }
            }
            if (!engine.config.auSmartPass && !utility.isDialogOpen()) {
                // The tweet prompt comes on rounds that are a multiple of 20, only in states 0, 2
                // or 3 and below 5 hearts. With 5 hearts the state is set to -1 and the prompt is
                // gone for good.
                if (playFrames > 0 && playFrames % 20 == 0) {
                    if (tweetPromptState == 0 || tweetPromptState == 2 || tweetPromptState == 3) {
                        if (baseRollCount < 5) {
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
                            if (GameContext.isKorean) {
                                title = "\uc54c\ub9bc";
                                content = "\ud2b8\uc704\ud130\uc5d0\uc11c \uc774 \uac8c\uc784\uc744\n\ud2b8\uc717\ud558\uc9c0 \uc54a\uaca0\uc2b5\ub2c8\uae4c?\n\uc9c0\uae08\uc774\uba74\n\u300aCONTINUE HEART\u300b\n\ub97c \ud558\ub098 \uc99d\uc815";
                                yes = "\ud2b8\uc717\ud55c\ub2e4";
                                cancel = "\ub2eb\ub294\ub2e4";
                                never = "\uc55e\uc73c\ub85c \ud45c\uc2dc \uc548\ud568";
                            }
                            utility.addNotice(new Utility.Notice(title, content, yes, never, cancel) {
                                @Override
                                public void onPositive() {
                                    if (GameScreen.this.utility.isOnline()) {
                                        // The image shared is the current stage's, or else the
                                        // first stage that has one; with none, a plain share of
                                        // the current board is used.
                                        Actor[] images = GameScreen.this.input.shareImages;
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
                                            GameScreen.this.utility.shareTwitter();
                                        } else {
                                            GameScreen.this.input.shareImage(slot);
                                        }
                                        // 10 marks a tweet as sent; onShareResult gives a heart
                                        // for it.
                                        GameScreen.this.tweetPromptState = 10;
                                        GameScreen.this.syncTimerData();
                                    } else {
                                        GameScreen.this.utility.showNetworkError();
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
            // A score image is captured once when adPrompt asks for it; both branches make the
            // same call.
            if (!utility.isDialogOpen() && gameState == 0 && adPrompt == 1) {
                if (engine.config.auSmartPass) {
                    shareHighlight = input.captureScore(stageIndex, null, false);
                } else {
                    shareHighlight = input.captureScore(stageIndex, null, false);
                }
                adPrompt = 0;
            }
            if (!utility.isDialogOpen()) {
                boolean shareRequested = shareFlag;
            }
            // Finishes the share-to-unlock flow: the next locked mode is unlocked, the value is
            // set to -1, and the save slot is synced.
            if (!utility.isDialogOpen() && confirmStep == 3) {
                if (currentMode == 0) {
                    unlockHellMode();
                } else if (currentMode == 1) {
                    unlockSuperHellMode();
                }
                syncTimerData();
                confirmStep = -1;
                saveMainHero();
            }
        }
        // Page arrows and swipes on the menu while the shop is closed.
        if (gameState == 0 && animFrame < 2) {
            if (isShooting && !canRetry) {
                // busy stays false after a page action until the finger lifts, so one touch moves
                // one page.
                if (busy && !swipeLocked) {
                    int x = (int) touchX;
                    int y = (int) offsetY2;
                    if (inputEnabled) {
                        offsetY = x;
                    }
                    int direction;
                    if (inputEnabled && slideSpeed == 0.0F) {
                        // Arrow zones are 50 px wide at each edge and 50 px tall around
                        // screenHeight / 2 - 39. With screenHeight 320 that is y 96 to 146.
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
                    // Swipes count only above the button row, when slideSpeed is 0 (no scroll in
                    // progress), and when the move is more than 10 px. Moving left pages forward
                    // and moving right pages back.
                    if (y >= 0 && y < GameContext.screenHeight - 87.0F - 15.0F && slideSpeed == 0.0F) {
                        if (x - offsetY < -10.0F) {
                            direction = 1;
                        }
                        if (x - offsetY > 10.0F) {
                            direction = -1;
                        }
                    }
                    // Forward goes to the next page, except on page 2 or on the last unlocked page
                    // with no offer code and no running trial; there it plays a reward ad when one
                    // is ready.
                    if (direction == 1) {
                        if (stageIndex >= currentMode && (stageIndex != 0 || coinCount == 0 && cooldown1 <= 0)
                                && (stageIndex != 1 || dropCount == 0 && cooldown2 <= 0)) {
                            if (adManager.isRewardReady() && allowTap && !isLoopOn && canSpawn) {
                                // Opening the ad clears canSpawn and busy so the held touch cannot
                                // start it again.
                                if (utility.isOnline()) {
                                    adManager.showReward();
                                    canSpawn = false;
                                    busy = false;
                                } else {
                                    utility.showNetworkError();
                                }
                                sound.play(1100);
                            }
                        } else {
                            stepForward(1);
                        }
                    }
                    // Back goes to the previous page. On page 0 it opens the website instead, only
                    // when a score exists, and on auSmartPass builds only with canBuyInTrial.
                    if (direction == -1) {
                        if (stageIndex > 0) {
                            stepBack(1);
                        } else if (canSpawn && !isLoopOn && !utility.isDialogOpen()
                                && (!engine.config.auSmartPass || canBuyInTrial)) {
                            utility.openWebSite();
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
            // Counts down the delay before page-bonus slides and delayed unlocks.
            if (gridX > 0) {
                gridX -= 1;
            }
            // Once gridX counts down to 0, a pending page bonus pages the view forward
            // automatically. energyMax 1 applies before stage 1, and flashTimer2 1 applies
            // before stage 2.
            if (gridX == 0 && energyMax == 1 && stageIndex < 1 || gridX == 0 && flashTimer2 == 1 && stageIndex < 2) {
                isReady = true;
                stepForward(0);
                syncTimerData();
            }
            // slideSpeed is the scroll velocity added to bestScore2 each frame. When slideFrames
            // reaches 0 the strip snaps to stageIndex * viewWidth; for example, stage 2 with width
            // 480 gives 960.
            bestScore2 = (int) (bestScore2 + slideSpeed);
            if (slideFrames == 0) {
                bestScore2 = (int) (stageIndex * GameContext.viewWidth);
                slideSpeed = 0.0F;
                // When a slide ends on a page past 0 with a page-1 bonus pending, the bonus starts
                // blinking (2); the page-2 bonus does the same on page 2.
                if (gridX == 0 && stageIndex >= 1 && energyMax == 1) {
                    energyMax = 2;
                }
                if (gridX == 0 && stageIndex == 2 && flashTimer2 == 1) {
                    flashTimer2 = 2;
                }
            }
        }
        // During a round or the end sequence the banner sits 100 px lower.
        float shiftY = gameState == 1 || gameState == 2 ? 100.0F : 0.0F;
        adManager.placeBanner(0, GameContext.screenWidth / 2.0F + GameContext.marginX - 160.0F,
                GameContext.viewBottom - 50.0F + GameContext.marginY + shiftY);
        if (animFrame >= 2) {
            // Waits for the selected product's price or code. Once known, the progress task is
            // dropped and the list built; after 600 frames without one, or offline, an error is
            // shown.
            if (animFrame == 2) {
                if (!engine.config.auSmartPass) {
                    purchaseCode = purchaseUtil.itemMap.get(purchaseUtil.productIds[selectedIndex]).index;
                    String price = purchaseUtil.itemMap.get(purchaseUtil.productIds[selectedIndex]).label;
                    if (purchaseUtil.failed) {
                        purchaseUtil.failed = false;
                        showNetworkError();
                    } else if (utility.isOnline()) {
                        if (purchaseCode != -1 || price.length() != 0) {
                            utility.removeTask(lastSlot);
                            lastSlot = -1;
                            buildItemList();
                            animFrame = 3;
                        }
                        if (frameCount >= 600) {
                            showNetworkError();
                        }
                    } else {
                        showNetworkError();
                    }
                } else {
                    utility.removeTask(lastSlot);
                    lastSlot = -1;
                    buildItemList();
                    animFrame = 3;
                }
            }
            if (isShooting) {
                if (inputEnabled) {
                    int x = (int) touchX;
                    int y = (int) touchY;
                    // 40 px close box in the top-right corner.
                    if (x >= GameContext.viewRight - 40.0F && x <= GameContext.viewRight
                            && y >= GameContext.viewTop && y <= GameContext.viewTop + 40.0F) {
                        slideSpeed = 0.0F;
                        closeShop();
                    }
                    // Buy card zone: half of the card's half-width each side of centre and 50 px
                    // tall. With card 8 (259 by 160), x runs from centre - 64 to centre + 64 and y
                    // from 265 to 315, plus scrollY and marginY.
                    if (animFrame == 3 && dragDirection == 0 && !selectedOwned) {
                        int card = 8 - lastMode;
                        if (x >= GameContext.screenWidth / 2.0F - menuRects[0][card][2] / 2 / 2
                                && x <= GameContext.screenWidth / 2.0F + menuRects[0][card][2] / 2 / 2
                                && y >= menuRects[0][card][3] / 2 / 2 + 250 - 25 + scrollY + GameContext.marginY
                                && y <= menuRects[0][card][3] / 2 / 2 + 250 + 25 + scrollY + GameContext.marginY) {
                            // With engine.config.auSmartPass the item is granted free through
                            // purchased and saveTempEntry, and no store purchase is made.
                            if (engine.config.auSmartPass) {
                                String title = itemDescriptions[availableItems[selectedIndex]][0];
                                MathUtil.noteText("\u30b2\u30c3\u30c8\u3059\u308b\uff01");
                                MathUtil.noteText("\u30ad\u30e3\u30f3\u30bb\u30eb");
                                utility.addNotice(new Utility.Notice(title,
                                        "\nau\u30b9\u30de\u30fc\u30c8\u30d1\u30b9\u4f1a\u54e1\u306e\u65b9\u306e\u307f\u9650\u5b9a\uff01\n\uff11\uff10\uff10\u5186 \u21d2 \u3010\u7121\u6599\u3011\n\u3067\u304a\u3068\u3069\u3051\uff01\uff01\n",
                                        "\u30b2\u30c3\u30c8\u3059\u308b\uff01", "\u30ad\u30e3\u30f3\u30bb\u30eb", null) {
                                    @Override
                                    public void onPositive() {
                                        GameScreen.this.sound.play(1107);
                                        int item = GameScreen.this.availableItems[GameScreen.this.selectedIndex];
                                        GameScreen.this.purchaseUtil.purchased[item] = true;
                                        GameScreen.this.saveTempEntry(item);
                                    }
                                });
                            } else if (utility.isOnline()) {
                                // Starts the store purchase for the selected product;
                                // applyPurchase later reselects it from lastPurchasedItem.
                                purchaseUtil.startPurchaseById(purchaseUtil.itemMap.get(purchaseUtil.productIds[availableItems[selectedIndex]]).key);
                                lastPurchasedItem = availableItems[selectedIndex];
                            } else {
                                showNetworkError();
                            }
                            busy = false;
                            sound.play(1100);
                        }
                    }
                    if (!engine.config.auSmartPass) {
                        // Restore zone at the top left: half the restore sprite plus 15 px, 75 by
                        // 32 px for a 120 by 34 rect.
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
                                utility.addNotice(new Utility.Notice(title, message, "OK", "NO", null) {
                                    @Override
                                    public void onPositive() {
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
                // Swipes need the shop at rest, the touch held 2 frames or more, and more than 10
                // px of movement in one frame; moving left goes to the next item.
                if (animFrame == 3 && dragDirection == 0 && swipeReady && holdFrames >= 2 && busy) {
                    int x = (int) touchX;
                    int startX = (int) offsetY;
                    if (Math.abs(x - startX) > 10) {
                        if (x < startX && selectedIndex < availableCount - 1) {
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
                // The touch is spent once this frame's shop input has run.
                inputEnabled = false;
            }
            // frameIndex slides by dragSpeed each frame toward -selectedIndex * itemCount. With
            // itemCount 300, moving to item 2 stops at -600.
            frameIndex = frameIndex + dragSpeed * dragDirection;
            // The slide stops on reaching or passing the selected item's offset in its direction,
            // or if the strip reaches 0 or more, and then snaps to the exact offset.
            if ((dragDirection < 0 && Math.abs(frameIndex) >= Math.abs(selectedIndex * itemCount * dragDirection)
                    || dragDirection > 0 && Math.abs(frameIndex) <= Math.abs(selectedIndex * itemCount * dragDirection)
                    || frameIndex >= 0) && animFrame == 4) {
                frameIndex = -selectedIndex * itemCount;
                dragDirection = 0;
                // Offline without adFree the list is not shown again; showNetworkError sets
                // animFrame 5.
                if (!adFree && !utility.isOnline()) {
                    showNetworkError();
                } else {
                    animFrame = 3;
                }
            }
            if (dragDirection == 0 && fadeAlpha < 1.0F) {
                fadeAlpha += 0.1F;
            }
            // bgScrollX starts at viewLeft and drops by exactly 1 each frame, so it meets viewLeft
            // - 120 after 120 frames and both offsets jump back.
            bgScrollX -= 1.0F;
            bgScrollY += 1.0F;
            if (bgScrollX == GameContext.viewLeft - 120.0F) {
                bgScrollX = GameContext.viewLeft;
                bgScrollY = GameContext.viewTop - 120.0F;
            }
        }
        // Bottom bar and icon input runs only in the menu or results state. It needs more than 5
        // frames in, no continue running, slideFrames and cooldown at 0, and no dialog open.
        if ((gameState == 0 || gameState == 3) && animFrame < 2 && frameCount > 5 && isShooting && inputEnabled
                && !gameOver && slideFrames == 0 && cooldown == 0 && !utility.isDialogOpen()) {
            int x = (int) touchX;
            int y = (int) touchY;
            // Button row: from 102 px to 50 px above viewBottom.
            boolean inButtonRow = y >= GameContext.viewBottom - 87.0F - 15.0F && y <= GameContext.viewBottom - 50.0F;
            buttons:
            {
                // With canRetry the whole row starts a round on the menu or resets from results.
                if (canRetry) {
                    if (x >= GameContext.viewLeft && x <= GameContext.viewRight && inButtonRow && allowSwipe) {
                        inputEnabled = false;
                        if (gameState == 0) {
                            restartRound();
                            break buttons;
                        }
                        resetStage();
                        break buttons;
                    }
                    // Gauge tap zone: 50 px wide, from 50 px above buttonY to 10 px below. It
                    // restarts the flash when the gauge is full and holds it 15, 30, 45 or 60
                    // frames.
                    if (x >= buttonX - 25.0F && x <= buttonX + 25.0F && y >= buttonY - 50.0F && y <= buttonY + 10.0F) {
                        if (gridY == MathUtil.length(easeCurve) - 1) {
                            gaugeState = 4;
                        }
                        gaugeHold = (utility.randomInt(4) + 1) * 15;
                    }
                } else if (!storage.account.signedIn) {
                    // A single full-width button while the shop is not yet offered on the menu, or
                    // on adFree results.
                    if (animFrame == 0 && gameState == 0 || adFree && animFrame == 0 && gameState == 3) {
                        if (x >= GameContext.viewLeft && x <= GameContext.viewRight && inButtonRow && allowSwipe) {
                            if (gameState == 0) {
                                restartPending = true;
                            } else {
                                resetStage();
                            }
                            inputEnabled = false;
                        }
                    } else {
                        // Left half starts a round or resets; the right half shows the ad or
                        // website on results without adFree, and otherwise opens the shop.
                        if (x >= GameContext.viewLeft && x < GameContext.screenWidth / 2.0F && inButtonRow && allowSwipe) {
                            if (gameState == 0) {
                                restartPending = true;
                            } else {
                                resetStage();
                            }
                            inputEnabled = false;
                            break buttons;
                        }
                        if (x >= GameContext.screenWidth / 2.0F && x <= GameContext.viewRight && inButtonRow && allowSwipe) {
                            if (gameState == 3 && !adFree) {
                                if (!engine.rewardAd.isRewardReady()) {
                                    utility.openWebSite();
                                } else if (utility.isOnline()) {
                                    engine.rewardAd.showReward();
                                } else {
                                    utility.showNetworkError();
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
                            resetStage();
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
                                    utility.openWebSite();
                                }
                            } else {
                                utility.openWebSite();
                            }
                        } else {
                            utility.showNetworkError();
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
            // Icon taps run only with the strip and icons at rest and the shop closed.
            if (!canRetry && slideSpeed == 0.0F && iconSlide == 0.0F && animFrame < 2) {
                int top;
                // The icon row is at y 180 in landscape and 313 in portrait. On results without a
                // new record it moves off-screen, which also turns off its taps.
                if (GameContext.screenWidth > GameContext.screenHeight) {
                    top = 180;
                } else {
                    top = 313;
                }
                if (gameState == 3 && (currentScore == 0 || !isNewRecord)) {
                    top = (int) -GameContext.screenHeight;
                }
                for (int icon = 0; icon < 4; icon++) {
                    int board = stageIndex;
                    if (stageIndex == 1 && score2 == 0 || stageIndex == 2 && score3 == 0) {
                        board = 0;
                    }
                    // As drawn: on the modern layout icons 1-3 sit one slot right and icon 0 sits
                    // in the top-right corner, on the menu only.
                    int slot = engine.modernLayout && icon > 0 ? icon - 1 : icon;
                    int iconTop = !engine.modernLayout || icon > 0 ? top : gameState == 0 ? (int) (GameContext.viewTop + 2.0F - GameContext.marginY) : (int) -GameContext.screenHeight;
                    // Each zone is 10 px wider than the icon on each side; icons sit 53 px apart
                    // from viewRight - 29.
                    if (x >= GameContext.viewRight - 29.0F - slot * 53 - 10.0F
                            && x <= GameContext.viewRight - 29.0F - slot * 53 + spriteRects[0][27][2] / 2 + 10.0F
                            && y >= iconTop - 10 + GameContext.marginY
                            && y <= spriteRects[0][icon + 27][3] / 2 + iconTop + 10 + GameContext.marginY) {
                        if (utility.isOnline()) {
                            busy = false;
                            // Leaderboard, achievements and the line share need a stage-0 score;
                            // without one the tap only uses up busy.
                            if (icon >= 1 && score1 == 0) {
                                continue;
                            }
                            if (icon == 0) {
                                showSettings();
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
                            utility.showNetworkError();
                        }
                        inputEnabled = false;
                    }
                }
                // The share icon sits 53 px above the icon row and only on a page with a score;
                // the legacy layout shifts it 75 px up.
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
                        // Tapping it submits the page score and stops that page's glow.
                        sendResults(stageIndex);
                        shareHighlight = false;
                        itemOwned[stageIndex] = false;
                        sound.play(1100);
                    }
                }
            }
        }
        // Storage is updated only while the shop is closed.
        if (animFrame < 2) {
            storage.update();
        }
        if (gameState == 0 && !canRetry) {
            // Hell route: only while hell mode is not owned (mode 0, or a running trial). Example:
            // trialScore1 300, hellUnlockScore 1000, score1 450 gives 10; after the dialog it is
            // 11; 1000 gives 20.
            if (coinCount < 100 && (difficulty == 0 || difficulty == 1)
                    && (currentMode == 0 || currentMode == 1 && cooldown1 > 0) && coinCount != -1) {
                if (score1 >= hellUnlockScore && hellUnlockScore > 0) {
                    coinCount = 20;
                } else if ((score1 >= trialScore1 || gemMax >= 5 && !adFree) && trialScore1 > 0 && coinCount != 11) {
                    coinCount = 10;
                }
            }
            // Super hell route: after hell mode is owned and while super hell is not.
            if (dropCount < 100 && (difficulty == 0 || difficulty == 2) && cooldown1 < 0
                    && (currentMode == 1 || currentMode == 2 && cooldown2 > 0) && dropCount != -1) {
                // With difficulty2 0 and the shop available, only the stage-2 score thresholds
                // count.
                if (difficulty2 == 0 && !engine.config.shopDisabled && adManager.isAvailable()) {
                    if (score2 >= superHellUnlockScore && superHellUnlockScore > 0) {
                        dropCount = 20;
                    } else if (score2 >= trialScore2 && trialScore2 > 0 && dropCount != 11) {
                        dropCount = 10;
                    }
                } else if (gems1 + gems2 >= totalUnlockScore && totalUnlockScore > 0
                        && (engine.config.shopDisabled || !adManager.isAvailable())) {
                    // The combined total of stages 0 and 1 unlocks only when the shop is off or
                    // ads are unavailable. Example: totalUnlockScore 100000 with gems1 60000 and gems2
                    // 45000 gives 105000, which sets 30.
                    dropCount = 30;
                } else if (score2 >= superHellUnlockScore && superHellUnlockScore > 0
                        && (engine.config.shopDisabled || !adManager.isAvailable())) {
                    dropCount = 20;
                } else if (score2 >= trialScore2 && trialScore2 > 0) {
                    if (dropCount != 11 && dropCount != 51) {
                        if (!engine.config.shopDisabled && adManager.isAvailable()) {
                            dropCount = 50;
                        } else {
                            dropCount = 10;
                        }
                    }
                }
            }
            // The shop becomes available once score1 reaches bestCombo or 100 rounds are started.
            if (!engine.config.shopDisabled && !engine.config.auSmartPass && animFrame == 0 && difficulty < 4
                    && (score1 >= bestCombo || playFrames >= 100)) {
                extraTime = 1;
                animFrame = 1;
            }
        }
        if (gameState == 1) {
            // State 1 counts round frames until finished turns positive, which ends the round.
            roundTicks++;
            if (finished > 0) {
                frameTick = 0;
                frameCount = 0;
                finishRound();
                // finished 1 runs the end sequence (state 2) and saves the positions of channels
                // 1000+ so they can be resumed. Any other value goes straight to results.
                if (finished == 1) {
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
                // lastScore is overwritten with score1 only when it is already non-zero.
                if (lastScore != 0) {
                    lastScore = score1;
                }
                // The round's score is added to its stage total; totals stop at 2,140,000,000.
                if (stageIndex == 0) {
                    gems1 += currentScore;
                }
                if (stageIndex == 1) {
                    gems2 += currentScore;
                }
                if (stageIndex == 2) {
                    gems3 += currentScore;
                }
                if (gems1 > 2140000000) {
                    gems1 = 2140000000;
                }
                if (gems2 > 2140000000) {
                    gems2 = 2140000000;
                }
                if (gems3 > 2140000000) {
                    gems3 = 2140000000;
                }
                // A new best records the play time in whole seconds; 1800 ticks at 60 fps gives
                // 30. It is submitted as a null-ended key/value list.
                if (!canRetry) {
                    if (stageIndex == 0 && score1 < currentScore) {
                        score1 = currentScore;
                        enemyCount = roundTicks / engine.config.fps;
                        isNewRecord = true;
                        String[] entries = new String[5];
                        MathUtil.noteText("score1");
                        entries[0] = "score1";
                        entries[1] = MathUtil.concat(new Object[]{score1});
                        MathUtil.noteText("pt1");
                        entries[2] = "pt1";
                        entries[3] = MathUtil.concat(new Object[]{enemyCount});
                        entries[4] = null;
                        storage.submitScores(entries);
                    }
                    if (stageIndex == 1 && score2 < currentScore) {
                        score2 = currentScore;
                        fuel = roundTicks / engine.config.fps;
                        isNewRecord = true;
                        String[] entries = new String[5];
                        MathUtil.noteText("score2");
                        entries[0] = "score2";
                        entries[1] = MathUtil.concat(new Object[]{score2});
                        MathUtil.noteText("pt2");
                        entries[2] = "pt2";
                        entries[3] = MathUtil.concat(new Object[]{fuel});
                        entries[4] = null;
                        storage.submitScores(entries);
                    }
                    if (stageIndex == 2 && score3 < currentScore) {
                        score3 = currentScore;
                        gemCount = roundTicks / engine.config.fps;
                        isNewRecord = true;
                        String[] entries = new String[5];
                        MathUtil.noteText("score3");
                        entries[0] = "score3";
                        entries[1] = MathUtil.concat(new Object[]{score3});
                        MathUtil.noteText("pt3");
                        entries[2] = "pt3";
                        entries[3] = MathUtil.concat(new Object[]{gemCount});
                        entries[4] = null;
                        storage.submitScores(entries);
                    }
                }
                // Marks this page's share icon to glow when the round set a record.
                itemOwned[stageIndex] = isNewRecord;
                syncTimerData();
                // End sequence setup: three rings centred on the button, ring 2 starting clear,
                // and twelve shards moving from their start offsets toward their targets.
                if (finished == 1) {
                    for (int index = 0; index < MathUtil.length(jointAngles); index++) {
                        jointAngles[index][0] = 255.0F;
                        jointAngles[index][1] = buttonX;
                        jointAngles[index][2] = buttonY;
                    }
                    jointAngles[2][0] = 0.0F;
                    // Half the shard frame width: 26 / 2 = 13. Row 0's size is 116 / 100 * 13 =
                    // 15.08.
                    float shardSize = spriteRects[6][39][2] / 2;
                    for (int index = 0; index < MathUtil.length(keyframes); index++) {
                        keyframes[index][0] = 255.0F;
                        keyframes[index][1] = shardLayout[index][2] / 2 + buttonX;
                        keyframes[index][2] = shardLayout[index][3] / 2 + buttonY;
                        keyframes[index][3] = buttonX + shardLayout[index][4] / 2;
                        keyframes[index][4] = buttonY + shardLayout[index][5] / 2;
                        keyframes[index][5] = shardLayout[index][1] / 100.0F * shardSize;
                        // The first six shards use frame 39 and the rest frame 40.
                        if (index < 6) {
                            keyframes[index][6] = 0.0F;
                        } else {
                            keyframes[index][6] = 1.0F;
                        }
                    }
                    // The death sound stops again at once when no hearts are left.
                    sound.play(1102);
                    if (rollCount == 0) {
                        sound.stop(1102);
                    }
                }
            }
        }
        cameraY = 0.0F;
        cameraX = 0.0F;
        renderer.setOffset(0.0F, 0.0F);
        if (gameState == 2) {
            // Frames 10 to 20 blink; even frames hide.
            if (frameCount >= 10 && frameCount <= 20) {
                if (frameCount % 2 == 0) {
                    blinkOn = false;
                } else {
                    blinkOn = true;
                }
            }
            bossHits = 23;
            if (frameCount >= bossHits + 3) {
                // Ring 0 fades by 7.5 per frame from frame 26, so it is gone after 34 frames.
                jointAngles[0][0] -= 7.5F;
                if (jointAngles[0][0] < 0.0F) {
                    jointAngles[0][0] = 0.0F;
                }
            }
            float time = frameCount;
            if (frameCount == bossHits) {
                // Ring 1 shrinks over three frames, from 2.5 to 1.5 to 1 times the 509 px ring
                // frame.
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
            // From frame 51, rings 1 and 2 fade in over 20 frames and out over 50 while they grow.
            // At frame 61 their alphas are 63.5 and 127.5.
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
                jointAngles[1][3] = spriteRects[2][0][2] * ((time - bossHits - 28.0F) / 70.0F * 0.8F + 1.0F);
                jointAngles[2][3] = spriteRects[2][0][2] * ((time - bossHits - 28.0F) / 70.0F * 0.65F + 0.25F);
            }
            // Shards fade out over 90 frames. Until frame 85 each moves 8% of its total path per
            // frame; after that the speed decays by 1% per frame.
            if (frameCount >= bossHits) {
                for (int index = 0; index < keyframes.length; index++) {
                    keyframes[index][0] = (90.0F - (time - bossHits)) / 90.0F * 255.0F;
                    if (keyframes[index][0] < 0.0F) {
                        keyframes[index][0] = 0.0F;
                    }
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
            // Shake from launchOffsets, halved with integer division and held at the last entry,
            // which is 0.
            if (frameCount >= bossHits) {
                int step = frameCount - bossHits;
                if (step > launchOffsets.length - 1) {
                    step = launchOffsets.length - 1;
                }
                cameraX = launchOffsets[step][0] / 2;
                cameraY = launchOffsets[step][1] / 2;
            }
            renderer.setOffset(cameraX, cameraY);
            // The explosion sound; lifeLost starts the music ducking.
            if (frameCount == bossHits + 1) {
                sound.play(1101);
                lifeLost = true;
            }
            // A tap after the explosion skips to frame 123, which ends the sequence on this frame.
            if (isShooting && inputEnabled && frameCount >= bossHits + 1 && frameCount < 123) {
                frameCount = 123;
                inputEnabled = false;
            }
            // Results: the counters reset and the icons slide in from 100 px.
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
                // With a new record and no hearts left, a score image is captured for sharing.
                if (isNewRecord && rollCount == 0
                        && (stageIndex == 0 && score1 > 0 || stageIndex == 1 && score2 > 0 || stageIndex == 2 && score3 > 0)) {
                    shareHighlight = input.captureScore(stageIndex, null, true);
                }
            }
            if (frameCount == bossHits) {
                pauseFlag = false;
            }
        } else if (gameState == 3) {
            // The gauge grows over 14 frames with the bounce of easeCurve; sound 1106 plays on the
            // first step.
            if (finished == 1 && !gameOver) {
                if (gridY < easeCurve.length - 1) {
                    gridY++;
                    if (gridY == 1) {
                        sound.play(1106);
                    }
                }
                // The flash runs frames 4 to 9 one per frame, holds at 10 for gaugeHold frames,
                // then advances every other frame until it passes 12. After 45 frames it restarts
                // at random, 1 chance in 200 per frame.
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
                // Star card appears every 5 frames after frame 15. At step 5 its hit or miss sound
                // plays, based on starScores.
                for (int card = 0; card < 5; card++) {
                    if (frameCount - 15 > card * 5 && cardOffsets[card][0] < progressCurves[0].length - 1) {
                        cardOffsets[card][0] += 1.0F;
                        if (cardOffsets[card][0] == 5.0F) {
                            if (currentScore >= starScores[stageIndex][card]) {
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
            // Continue tap: only with hearts left, after the end sequence, and only while no
            // continue runs.
            if (allowSwipe && rollCount > 0 && !gameOver && finished == 1 && isShooting && inputEnabled) {
                int x = (int) touchX;
                int y = (int) touchY;
                int page = lastMode + 0;
                float lift;
                if (engine.modernLayout && chargeLevel > 0) {
                    lift = 20.0F;
                } else {
                    lift = 0.0F;
                }
                // Zone is the continue button drawn at half size, centred 30 px above screen
                // centre, lifted 20 px more when ad buttons are shown.
                if (x >= GameContext.screenWidth / 2.0F - spriteRects[5][page][2] / 2 / 2
                        && x <= GameContext.screenWidth / 2.0F + spriteRects[5][page][2] / 2 / 2
                        && y >= GameContext.screenHeight / 2.0F - spriteRects[5][page][3] / 2 / 2 - 30.0F - lift
                        && y <= GameContext.screenHeight / 2.0F + spriteRects[5][page][3] / 2 / 2 - 30.0F - lift) {
                    // Uses a heart and starts the continue; launchFrame is set to 0 here and
                    // becomes 1 before drawing.
                    gameOver = true;
                    rollCount--;
                    launchFrame = 0;
                    sound.play(1104);
                    lifeLost = false;
                    newRecordEffect = false;
                    adManager.setVisible(false);
                    chargeLevel = 0;
                }
            }
        }
        // Icon slide halves each frame: 100, 50, 25 and so on; after 17 halvings it is below 0.001
        // and set to 0.
        if (allowSwipe && iconSlide > 0.0F) {
            iconSlide = iconSlide / 2.0F;
            if (iconSlide <= 0.001F) {
                iconSlide = 0.0F;
            }
        }
        if (gameOver) {
            if (launchFrame >= 22) {
                // From launchFrame 22 the screen shakes and the cloud wipe moves left by marginX /
                // 4 + 60 px per frame.
                float shake = bounceOffsets[launchFrame - 22];
                renderer.setOffset(shake, 0.0F);
                int margin = (int) GameContext.marginX;
                // Any margin other than 0 is treated as 44.
                if (margin != 0 && margin != 44) {
                    margin = 44;
                }
                int width = margin * 2 + 480;
                cloudOffset = width - spriteRects[7][0][2] / 2 - (launchFrame - 22) * (margin / 4 + 60);
                if (cloudOffset + spriteRects[7][0][2] / 2 == 0) {
                    updateAdsAndFlags();
                    // The round goes on where it ended: gameOver keeps the score and the wave.
                    restartRound();
                    gameState = 1;
                    isNewRecord = false;
                }
                // The wipe ends once the cloud and its mirror are past the left edge.
                if (cloudOffset < -(spriteRects[7][0][2] / 2 * 2 + width)) {
                    gameOver = false;
                    cloudOffset = width;
                    renderer.setOffset(0.0F, 0.0F);
                }
            }
            launchFrame++;
        } else {
            launchFrame = 0;
        }
        // Outside the menu bubbles drift left, slower for higher indexes: bubble 0 moves 4.9 px
        // per frame and bubble 6 moves 0.1. A bubble that leaves is placed again past the right
        // edge.
        if (gameState != 0) {
            for (int index = 0; index < bubbles.length; index++) {
                bubbles[index][1] -= (bubbles.length - index) * 0.1F * (bubbles.length - index);
                if (bubbles[index][1] + spriteRects[6][48][2] / 2 * (bubbles[index][3] / 100.0F) < 0.0F) {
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
        // bgmVolumePercent eases down to 22 at 4 per frame while a life is lost, and back up to 100 at 2
        // per frame.
        if (lifeLost) {
            if (bgmVolumePercent > 22) {
                bgmVolumePercent -= 4;
            }
            if (bgmVolumePercent < 22) {
                bgmVolumePercent = 22;
            }
        } else {
            if (bgmVolumePercent < 100) {
                bgmVolumePercent += 2;
            }
            if (bgmVolumePercent > 100) {
                bgmVolumePercent = 100;
            }
        }
        // Music ducking applies in the end sequence, in results and during a continue.
        if (gameState == 2 || gameState == 3 || gameOver) {
            for (int index = 0; index < itemTotal; index++) {
                playDucked(savedValues[index], index + 1000);
            }
        }
        // On the first frame of results, ad buttons are laid out; on other states any shown ones
        // are hidden.
        if (frameCount == 1) {
            if (gameState == 3 && !canRetry && allowSwipe) {
                layoutButtons();
            } else if (chargeLevel != 0) {
                adManager.setVisible(false);
                chargeLevel = 0;
            }
        }
        input.setNewRecord(newRecordEffect);
        placeScoreSlots();
        if (slideFrames > 0) {
            slideFrames -= 1;
        }
        // From the first frame of a touch onwards its input is spent (dragCount is 1 after
        // initTouch), so each handler acts once per touch.
        if (dragCount >= 1) {
            inputEnabled = false;
        }
        // With no finger down, every per-touch flag is armed again and the positions are set to
        // -1.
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
        // Stores this frame's touch for next frame's swipe and arrow tests.
        offsetY = touchX;
        offsetY2 = touchY;
        renderer.setClearColor(127.0F, 127.0F, 127.0F, 255.0F);
        // The frame where a round starts is drawn plain black; the round code draws from the next
        // frame on.
        if (restartPending) {
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, GameContext.viewHeight);
            return;
        }
        // background color blended across the three stage pages
        float pageWidth = GameContext.viewWidth;
        // Worked weights with width 480: at scroll 240, page 0 gets 240, page 1 gets 720 - 480 =
        // 240 and page 2 gets 0, so the colour is half of each first two pages. At 960 only page 2
        // counts.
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
        // Past one page width, the page-1 weight is mirrored: weight = 2w - 2w + 2 * scroll -
        // scroll... equal to the scroll itself for scroll under w, so it rises to w at scroll w
        // and falls back to 0 at 2w.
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
        // Page 2's weight is what the scroll has passed beyond one page width, never below 0.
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
        renderer.setColor(r1 + r2 + r3, g1 + g2 + g3, b1 + b2 + b3, a1 + a2 + a3Clamped);
        renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, GameContext.viewHeight);
        // Background frame cycles through frames 0 to 14 of sheet 1.
        animTick++;
        if (animTick >= 15) {
            animTick = 0;
        }
        // Blend mode 5 applies while page 2's bottom red is 255, the value initMenu sets.
        if (bottomRed[2] == 255) {
            renderer.setBlendMode(5);
        }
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
            // Four quarters of the view with one frame, flipped 0, 1, 5 and 2, so the pattern is
            // mirrored about the centre.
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
        // alphaMax.
        if (gameState != 0 && alphaMax > 0) {
            for (int index = 0; index < bubbles.length; index++) {
                renderer.setColor(255.0F, 255.0F, 255.0F, (int) (alphaMax * bubbles[index][0] / 100.0F));
                // Flip codes: 0 none, 1, 2, and 3 which applies 1 then 2.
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
        // Debug build shows debugMode and isFrozen.
        if (AppConfig.debug) {
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fontSize = 20;
            renderer.drawString(MathUtil.concat(new Object[]{debugMode, " ", isFrozen}),
                    GameContext.screenWidth / 2.0F, GameContext.screenHeight / 2.0F);
        }
        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
        // Black strip under the button bar on the menu and on results without a continue.
        if (gameState == 0 || gameState == 3 && !gameOver) {
            renderer.fillRect(GameContext.viewLeft - 100.0F, GameContext.viewBottom - 50.0F - 10.0F, GameContext.viewWidth + 200.0F, 200.0F);
        }
        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        if (gameState == 0) {
            // Darkens the view while moving onto a locked page, up to alpha 178.5 at a full page.
            // Example: mode 0 and scroll 240 of 480 gives 89.25.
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
            // Scores and stars per page, offset by page * viewWidth - scroll. During the icon
            // slide only the current page shows.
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
                        drawShadowedNumber(score, GameContext.viewRight - 1.0F - bestScore2 + page * GameContext.viewWidth, scoreTop + 144.0F, 255, 0, 0, 255, "1");
                    }
                    if (engine.modernLayout) {
                        drawDigitsAligned(0, 0, 13, score, GameContext.viewRight - 2.0F - bestScore2 + page * GameContext.viewWidth,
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
                    // Stars step 17 px apart: the half-width 26 times 0.5 is 13, plus 4. They
                    // start at viewRight - 85 on each page.
                    for (int star = 0; star < 5; star++) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                        float starX = GameContext.viewRight - (spriteRects[5][14][2] / 2 * 0.5F + 4.0F) * 5.0F
                                + (spriteRects[5][14][2] / 2 * 0.5F + 4.0F) * star - bestScore2 + GameContext.viewWidth * page;
                        float starY = 161.0F + scoreTop + starShift;
                        drawSpriteScaled(0, 5, 14, starX, starY + GameContext.marginY,
                                spriteRects[5][14][2] / 2 * 0.5F, spriteRects[5][14][3] / 2 * 0.5F);
                        if (score >= starScores[page][star]) {
                            float filledX = GameContext.viewRight - (spriteRects[5][13][2] / 2 * 0.5F + 4.0F) * 5.0F
                                    + (spriteRects[5][13][2] / 2 * 0.5F + 4.0F) * star - bestScore2 + page * GameContext.viewWidth;
                            drawSpriteScaled(0, 5, 13, filledX, starY + GameContext.marginY,
                                    spriteRects[5][13][2] / 2 * 0.5F, spriteRects[5][13][3] / 2 * 0.5F);
                        }
                    }
                }
            }
            // Arrows bob 0 to 23 px with frameTick. The next arrow shows when an offer or a higher
            // mode waits, the back arrow on pages 1 and 2.
            if (animFrame < 2 && !canRetry && slideSpeed == 0.0F) {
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
                // Website arrow on page 0, once a score exists.
                if (stageIndex == 0 && !isLoopOn && (!engine.config.auSmartPass || canBuyInTrial)) {
                    renderer.setFlip(2);
                    drawSpriteScaled(0, 0, 30, frameTick % 24 + GameContext.viewLeft, arrowY,
                            spriteRects[0][29][2] / 2 * 1.0F, spriteRects[0][29][3] / 2 * 1.0F);
                }
                renderer.setFlip(0);
                // Reward ad arrow, with the icon from MathUtil.iconRects, where forward would play
                // an ad.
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
            // Black flash on the two frames before the explosion.
            if (frameCount >= bossHits - 2 && frameCount <= bossHits - 1) {
                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, GameContext.viewHeight);
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, (int) jointAngles[0][0]);
            renderer.setBlendMode(1);

            // Explosion frames 0 to 6 of sheets 3 and 4, each held over a frame range and offset
            // so they stay centred on the burst.
            int objectIndex = 0;
            int posX = 0;
            int posY = 0;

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
            // Drawn only while ring 0 is visible: an additive pass of sheet 3 at 2x size, then a
            // normal pass of sheet 4.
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
        // Each shard is a square from its top-left corner, rotated about its centre by its row
        // angle, and drawn from frame 39 or 40.
        if (gameState == 2 && frameCount >= bossHits) {
            for (int index = 0; index < keyframes.length; index++) {
                renderer.setColor(255.0F, 255.0F, 255.0F, (int) keyframes[index][0]);
                int frame = (int) (keyframes[index][6] + 39.0F);
                float[] shard = keyframes[index];
                float[] vertices = {shard[1], shard[2], shard[1], shard[2] + shard[5], shard[1] + shard[5],
                        shard[2] + shard[5], shard[1] + shard[5], shard[2]};
                rotate(vertices, shard[1] + shard[5] / 2.0F, shard[2] + shard[5] / 2.0F,
                        -shardLayout[index][0] * 3.1415927F / 180.0F);
                renderer.drawImageQuad(sprites[6], vertices, spriteRects[6][frame][0], spriteRects[6][frame][1],
                        spriteRects[6][frame][2], spriteRects[6][frame][3]);
            }
            // Rings are black on pages 0 and 1 and white on page 2; ring 2 is drawn flipped.
            for (int ring = 1; ring <= 2; ring++) {
                if (stageIndex < 2) {
                    renderer.setColor(0.0F, 0.0F, 0.0F, (int) jointAngles[ring][0]);
                } else {
                    renderer.setColor(255.0F, 255.0F, 255.0F, (int) jointAngles[ring][0]);
                }
                if (ring == 2) {
                    renderer.setFlip(5);
                }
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
            // A new record's score blinks red on 6 of every 8 frames.
            if (isNewRecord) {
                if (frameCount % 8 <= 5) {
                    drawShadowedNumber(currentScore, GameContext.viewRight - 1.0F, GameContext.viewTop + 1.0F, 255, 0, 0, 255, "1");
                    renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                    drawSprite(0, 0, 12, GameContext.viewRight - (MathUtil.digitCount(currentScore) + 1) * spriteRects[6][0][2] / 2 + 1.0F,
                            GameContext.viewTop + 1.0F + 3.0F);
                }
            } else {
                drawShadowedNumber(currentScore, GameContext.viewRight - 1.0F, GameContext.viewTop + 1.0F, 0, 0, 0, 255, "1");
            }
            if (finished == 1) {
                // Gauge flash frames alternate between alpha 191 and 25.
                if (gaugeState >= 4 && gaugeState <= 12) {
                    if (frameCount % 2 == 0) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 191.0F);
                    } else {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 25.0F);
                    }
                    drawSprite(0, 5, gaugeState, buttonX - spriteRects[5][2][2] / 2 / 2 - 7.0F, buttonY - spriteRects[5][2][3] / 2 / 2 - 12.0F);
                    renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                }
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                // Gauge height is 126 / 2 = 63 px, scaled by easeCurve with its bottom at buttonY
                // + 30. At step 1 it is 60.1 px.
                float gaugeHeight = spriteRects[5][2][3] / 2;
                drawSpriteScaled(0, 5, lastMode + 2, 8.0F + (buttonX - spriteRects[5][2][2] / 2 / 2),
                        buttonY + 30.0F - gaugeHeight * easeCurve[gridY], spriteRects[5][2][2] / 2,
                        spriteRects[5][2][3] / 2 * easeCurve[gridY]);
                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                renderer.fillRect(buttonX - spriteRects[5][2][2] / 2 / 2 + 8.0F + 13.0F, buttonY + 30.0F, 10.0F, 100.0F);
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            storage.drawResult();
            float lift;
            if (engine.modernLayout && chargeLevel > 0) {
                lift = 20.0F;
            } else {
                lift = 0.0F;
            }
            // Continue button: it pulses while waiting, squashing by up to 4 px; during a continue
            // it plays the squash table and then grows.
            if (rollCount > 0 && finished == 1 && allowSwipe || gameOver) {
                int page = lastMode + 0;
                if (!gameOver) {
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
                    // After frame 12 the size is (launchFrame - 12) * 6 / 15 of the half-size
                    // button: 0.4 at 13, 0.8 at 14, and larger after that.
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
            } else if (finished == 1 && allowSwipe) {
                // No hearts left: a plain label replaces the button.
                drawSprite(0, 5, 15, GameContext.screenWidth / 2.0F - spriteRects[5][15][2] / 2 / 2,
                        GameContext.screenHeight / 2.0F - 30.0F - lift);
            }
            // Hearts are 18 px apart. Empty slots are drawn for baseRollCount, with full ones over
            // them for rollCount.
            if (baseRollCount > 0) {
                for (int heart = 0; heart < baseRollCount; heart++) {
                    drawSprite(0, 6, 40, heart * 18 + (GameContext.viewLeft + 6.0F), 3.0F + GameContext.viewTop);
                }
                for (int heart = 0; heart < rollCount; heart++) {
                    drawSprite(0, 6, 39, heart * 18 + (GameContext.viewLeft + 6.0F), 3.0F + GameContext.viewTop);
                }
                // The heart just used bursts: alpha 255 - 13 per frame, gone after 20 frames,
                // growing launchFrame * 160 / 100 px (16 at frame 10).
                if (gameOver) {
                    int opacity = 255 - launchFrame * 13;
                    if (opacity < 0) {
                        opacity = 0;
                    }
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
                // Result stars spaced 45 px on modern layouts (50 on legacy), 10 px lower with a
                // new record; alpha and scale follow progressCurves.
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
                        float span = spacing * 2;
                        float offset = spacing * card;
                        renderer.drawImage(sprites[5],
                                GameContext.screenWidth / 2.0F - span + offset - spriteRects[5][14][2] / 2 / 2 * scale,
                                GameContext.viewTop + top - spriteRects[5][14][3] / 2 / 2 * scale,
                                spriteRects[5][14][2] / 2 * scale, spriteRects[5][14][3] / 2 * scale,
                                spriteRects[5][14][0], spriteRects[5][14][1], spriteRects[5][14][2], spriteRects[5][14][3]);
                        if (currentScore >= starScores[stageIndex][card]) {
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
        // Bottom bar, drawn once per page and scrolled with the strip.
        if ((gameState == 0 || gameState == 3 && allowSwipe) && !gameOver) {
            drawSpriteScaled(0, 0, 35, GameContext.viewLeft, GameContext.viewBottom - 50.0F - spriteRects[0][35][3] / 2,
                    GameContext.viewWidth, spriteRects[0][35][3] / 2);
            for (int page = 0; page < 3; page++) {
                float pageX = page;
                drawSprite(0, 0, 32, GameContext.viewWidth * pageX + (GameContext.viewLeft - bestScore2),
                        GameContext.viewBottom - 50.0F - spriteRects[0][32][3] / 2);
                // Divider between two buttons, shown whenever the two-button layout applies.
                if ((animFrame != 0 || !adFree && gameState == 3 || adsLocked && !isLoopOn
                        || adFree && animFrame != 0 && gameState == 0) && !canRetry) {
                    drawSprite(0, 0, 33, GameContext.viewWidth * pageX
                                    + (GameContext.screenWidth / 2.0F - spriteRects[0][33][2] / 2 / 2 - bestScore2),
                            GameContext.viewBottom - 50.0F - spriteRects[0][33][3] / 2);
                }
                drawSprite(0, 0, 34, GameContext.viewWidth * pageX + (GameContext.viewRight - spriteRects[0][34][2] / 2 - bestScore2),
                        GameContext.viewBottom - 50.0F - spriteRects[0][34][3] / 2);
                // With canRetry a single centre label: start on the menu, retry on results.
                if (canRetry) {
                    if (gameState == 0) {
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
                        // Left label: start on page 0, with per-page variants on pages 1 and 2,
                        // and retry on results.
                        int left = page == 1 ? lastMode * 3 + 4 : 9 - lastMode * 8;
                        if (page == 2) {
                            left = lastMode * 3 + 3;
                        }
                        if (gameState == 3) {
                            left = lastMode * 3 + 5;
                        }
                        // A pending page bonus blinks its label on 6 of every 8 frames.
                        if (page == 1 && energyMax == 2 || page == 2 && flashTimer2 == 2) {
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
                        // On results without adFree the right button is an ad button, with a
                        // random variant, shake and tint. Otherwise it is the shop button.
                        if (gameState == 3 && !adFree) {
                            int variant = lastMode * 9 + 2;
                            if (resultVariant != 0 && !adFree) {
                                variant = resultVariant + 39;
                            }
                            if (elapsed % 3 == 0 && elapsed > 0 && frameTick % 90 < MathUtil.length(wobbleAngles)) {
                                renderer.setOffset(wobbleAngles[frameTick % 90], 0.0F);
                            }
                            int red = 255;
                            int green = 255;
                            int blue = 255;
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
                        // The shop button blinks while adRequested is set; openShop clears it.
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
                    if (page == 1 && energyMax == 2 || page == 2 && flashTimer2 == 2) {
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
            // Trial label above the left button on a trial page, blinking while its page bonus is
            // pending.
            if (gameState == 0 && slideSpeed == 0.0F && (stageIndex == 1 && cooldown1 > 0 || stageIndex == 2 && cooldown2 > 0)) {
                if (stageIndex == 1 && energyMax == 2 || stageIndex == 2 && flashTimer2 == 2) {
                    if (frameCount % 8 <= 5) {
                        drawSprite(0, 0, 24 - lastMode, GameContext.screenWidth * 1.0F / 4.0F - GameContext.marginX / 2.0F
                                - spriteRects[0][24 - lastMode][2] / 2 / 2, GameContext.viewBottom - 105.0F);
                    }
                } else {
                    drawSprite(0, 0, 24 - lastMode, GameContext.screenWidth * 1.0F / 4.0F - GameContext.marginX / 2.0F
                            - spriteRects[0][24 - lastMode][2] / 2 / 2, GameContext.viewBottom - 105.0F);
                }
            }
            // Icons drawn with the same positions as the tap zones. The modern layout puts icon 0
            // in the top-right corner, on the menu only.
            if (!canRetry) {
                int base = GameContext.screenWidth > GameContext.screenHeight ? 180 : 313;
                int top = gameState == 3 && (currentScore == 0 || !isNewRecord) ? (int) -GameContext.screenHeight : base;
                float scroll = gameState == 0 ? bestScore2 : stageIndex * GameContext.viewWidth;
                for (int page = 0; page < 3; page++) {
                    if (!(iconSlide > 0.0F) || stageIndex == page) {
                        for (int icon = 0; icon < 4; icon++) {
                            if (icon < 1 || score1 != 0) {
                                if (icon == 0) {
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
                            // A glowing share icon pulses between 0.9 and 1.0 scale every 22.5
                            // frames, and its brightness between 40% and 100% every 120 frames.
                            if (!shareHighlight && !itemOwned[page]) {
                                glowing = false;
                            } else {
                                glowing = true;
                            }
                            float scale;
                            if (glowing) {
                                scale = 0.95F + MathUtil.sin(frameCount % 360 * 16 * 3.1415927F / 180.0F) * 0.05F;
                            } else {
                                scale = 1.0F;
                            }
                            float layoutShift = engine.legacyLayout ? -75.0F : 0.0F;
                            if (glowing) {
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
        // A black frame around the view, moved with the shake, so edge areas stay dark.
        renderer.setOffset(cameraX, cameraY);
        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
        renderer.fillRect(GameContext.viewLeft - 50.0F, GameContext.viewTop - 50.0F, GameContext.viewWidth + 200.0F, 50.0F);
        renderer.fillRect(GameContext.viewRight, GameContext.viewTop - 50.0F, 50.0F, GameContext.viewHeight + 200.0F);
        renderer.fillRect(GameContext.viewLeft - 50.0F, GameContext.viewBottom, GameContext.viewWidth + 200.0F, 50.0F);
        renderer.fillRect(GameContext.viewLeft - 50.0F, GameContext.viewTop - 50.0F, 50.0F, GameContext.viewHeight + 200.0F);
        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        renderer.setOffset(0.0F, 0.0F);
        // Menu fade-in cover from flashTimer.
        if (gameState == 0) {
            renderer.setColor(0.0F, 0.0F, 0.0F, (int) (flashTimer / 15.0F * 255.0F));
            renderer.fillRect(GameContext.viewLeft, GameContext.viewTop, GameContext.viewWidth, GameContext.viewHeight);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        }
        // Cloud wipe: columns of the cloud frame from top to bottom, a mirrored copy 568 px to the
        // right, and a 568 px black gap between them.
        if (cloudOffset < GameContext.viewWidth) {
            for (float rowY = GameContext.viewTop; rowY < GameContext.viewHeight; rowY += spriteRects[7][0][3] * 0.7F) {
                drawSpriteScaled(0, 7, 0, cloudOffset, rowY, spriteRects[7][0][2] / 2, spriteRects[7][0][3] * 0.7F);
                renderer.setFlip(2);
                int mirrorX = cloudOffset + 480 + 88;
                drawSpriteScaled(0, 7, 0, mirrorX + spriteRects[7][0][2] / 2, rowY, spriteRects[7][0][2] / 2, spriteRects[7][0][3] * 0.7F);
                renderer.setFlip(0);
            }
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fillRect(cloudOffset + spriteRects[7][0][2] / 2, GameContext.viewTop, 568.0F, GameContext.viewHeight);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        }
        // Shop overlay: a near-opaque black cover, then the list, the captions, the top tiles and
        // the buttons.
        if (animFrame >= 2) {
            if (adManager.visible && engine.legacyLayout) {
                adManager.setVisible(true);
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
                checkSelectedOwned();
                // Cells are counted per 30 px but drawn 60 px wide, so the board covers twice the
                // view: 16 columns for width 480 give 960 px, which leaves room for the 120 px
                // scroll.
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
                // Every listed item is drawn dimmed at x + frameIndex + itemCount * position. Kind
                // 4 draws four parts at 0.3 scale in a 2 by 2 grid, 55 px and 32 px from the
                // centre.
                for (int item = 0; item < availableCount; item++) {
                    int[] kind = itemKinds[availableItems[item]];
                    if (kind[0] == 1) {
                        int[] sprite = itemSprites[kind[1]];
                        int sheet = sprite[0];
                        int frame = sprite[lastMode + 1];
                        float x = GameContext.screenWidth / 2.0F + sprite[3];
                        float y = sprite[4] + 145 + lift;
                        drawSprite(1, sheet, frame, x + frameIndex + itemCount * item, y + itemOffsetY);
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
                                drawSpriteScaled(1, sheet, frame, x - 55.0F + frameIndex + itemCount * item, y - 32.0F + itemOffsetY,
                                        menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                            }
                            if (part == 2) {
                                drawSpriteScaled(1, sheet, frame, 55.0F + x + frameIndex + itemCount * item, y - 32.0F + itemOffsetY,
                                        menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                            }
                            if (part == 3) {
                                drawSpriteScaled(1, sheet, frame, x - 55.0F + frameIndex + itemCount * item, y + 32.0F + itemOffsetY,
                                        menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                            }
                            if (part == 4) {
                                drawSpriteScaled(1, sheet, frame, x + 55.0F + frameIndex + itemCount * item, y + 32.0F + itemOffsetY,
                                        menuRects[sheet][frame][2] * 0.3F, menuRects[sheet][frame][3] * 0.3F);
                            }
                        }
                    }
                }
                // At rest, an item that is not sold out is drawn again at full brightness.
                if (dragDirection == 0) {
                    if (!selectedOwned) {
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
                // The buy card pulses 6 px; a sold-out card is drawn grey and faint.
                if (dragDirection == 0) {
                    int card = 8 - lastMode;
                    if (!selectedOwned) {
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
                // Caption language: 0 Japanese, 1 Korean, 2 other; Korean overrides the other two.
                int language;
                if (GameContext.isJapanese) {
                    language = 0;
                } else {
                    language = 2;
                }
                if (GameContext.isKorean) {
                    language = 1;
                }
                // Captions come from the store data; heart items add the owned count out of 5.
                if (!adFree) {
                    captions[0] = purchaseUtil.itemMap.get(purchaseUtil.productIds[availableItems[selectedIndex]]).names[language];
                    captions[1] = purchaseUtil.itemMap.get(purchaseUtil.productIds[availableItems[selectedIndex]]).label;
                    MathUtil.noteText("");
                    captions[2] = "";
                    for (int line = 0; line < 3; line++) {
                        captions[2] = MathUtil.concat(new Object[]{captions[2],
                                purchaseUtil.itemMap.get(purchaseUtil.productIds[availableItems[selectedIndex]]).values[language][line], "\n"});
                    }
                    if (availableItems[selectedIndex] >= 3 && availableItems[selectedIndex] <= 7) {
                        captions[2] = MathUtil.concat(captions[2], "\uff08 ", baseRollCount, " / 5 \uff09");
                    }
                } else {
                    captions[0] = itemDescriptions[availableItems[selectedIndex]][0];
                    captions[1] = itemDescriptions[availableItems[selectedIndex]][1];
                    captions[2] = itemDescriptions[availableItems[selectedIndex]][2];
                }
                if (selectedOwned) {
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
                // Captions fade with fadeAlpha in blend mode 5.
                renderer.setBlendMode(5);
                renderer.setColor(fadeAlpha * 255.0F, fadeAlpha * 255.0F, fadeAlpha * 255.0F, fadeAlpha * 255.0F);
                if (engine.legacyLayout) {
                    // Legacy layout: name and price drawn twice 1 px apart, and description lines
                    // sized by count (22, 15 or 13).
                    for (int pass = 0; pass < 2; pass++) {
                        drawText(MathUtil.concat(new Object[]{captions[0], captions[1]}), pass + GameContext.screenWidth / 2.0F, 50.0F,
                                null, "2", 22, 1.0F);
                    }
                    String[] lines = new String[3];
                    String text = captions[2];
                    MathUtil.noteText("\n");
                    int lineCount = splitInto(lines, text, "\n", MathUtil.length((Object[]) lines));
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
                // Modern layout: separate name and price lines; on adFree builds a crossed-out
                // price with a free label that shakes.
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
                            if (!selectedOwned) {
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
                    int lineCount = splitInto(lines, text, "\n", MathUtil.length((Object[]) lines));
                    int fontSize;
                    // The modern layout uses size 13 for a description and 22 for the sold-out
                    // text.
                    if (engine.modernLayout) {
                        lift = -17.0F;
                        if (selectedOwned) {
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
                        drawText(MathUtil.concat("\uff08", baseRollCount, " / ", 5, "\uff09"), GameContext.screenWidth / 2.0F, 260.0F,
                                null, "2", 13, 1.0F);
                    }
                }
                renderer.setBlendMode(0);
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            if (animFrame == 3 || animFrame == 4) {
                int shift = GameContext.screenWidth > GameContext.screenHeight ? -7 : 0;
                // Top border tiles repeat across the view; in landscape they move up 7 px.
                for (float tileX = GameContext.viewLeft; tileX < GameContext.viewRight; tileX += menuRects[0][9][2] / 2) {
                    drawSprite(1, 0, 9, tileX, GameContext.viewTop + shift);
                }
            }
            // Restore and close buttons pulse 2 px over 24 frames.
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
        // The overlay from bgRed, bgGreen, bgBlue and bgAlpha is drawn last, over everything.
        renderer.setColor(bgRed, bgGreen, bgBlue, bgAlpha);
        renderer.fillRect(GameContext.viewLeft - 100.0F, GameContext.viewTop - 100.0F, GameContext.viewWidth + 200.0F, GameContext.viewHeight + 200.0F);
        // One frame of black clear colour after the batroy stage closes.
        if (flashPending) {
            renderer.setClearColor(0.0F, 0.0F, 0.0F, 255.0F);
            flashPending = false;
        }
        renderer.setColor(255.0F, 255.0F, 0.0F, 255.0F);
        renderer.setOffset(0.0F, 0.0F);
    }


    public int[][] primaryTable;
    public int[][] secondaryTable;
    public int capTouchY;
    public boolean stateFlag,optionFlag;
    boolean pendingFlag;


    /** タッチが離されたときの処理 */
    public void onTouchRelease(int pointerCount, int actionIndex){

        // The finger is up, and isShooting stays set until the end of the next frame.
        isAirborne = false;
        // A tap needs fewer than 10 move events, under 20 px in each direction from the start, and
        // under 8 frames held.
        if (!(dragCount < 10 && Math.abs(touchX - downX) < 20f && Math.abs(touchY - downY) < 20f
	                    && holdFrames < 8)) return;
        isTouching = true;
    }

    /** タップを消費し、同じタッチで他の処理が動かないようにする */
    public void resetTouch(){
        // Clears both flags so no handler acts on this touch again.
        isTouching = false;
        inputEnabled = false;
    }

    /** 状態フラグを更新し、確認段階が2なら次の段階へ進める */
    public void resetState(){
        // The 100 codes become 101 here, the same as in initMenu.
        frameCount = 0;
        if (coinCount == 100) coinCount = 101;
        if (dropCount == 100) dropCount = 101;
        // A share that was waiting (2) counts now: the unlock becomes due (3), difficulty2 1 stops
        // further share offers, and progress is saved.
        if (confirmStep == 2){
            confirmStep = 3;
            difficulty2 = 1;
            syncTimerData();
            saveMainHero();
        }
        // Makes the batroy stage reload its texture.
        isNeedReload = true;
    }

    /** 文字列を Utility に渡す */
    public void shareViaLine(String timeText){
        // Passes timeText to utility.shareLine unchanged, null included.
        utility.shareLine(timeText);
    }

    /** ビデオ再生を停止・UIから除去する */
    void stopVideo(){
        // Returns at once without a view; the actual stop is posted to the UI thread.
        if (videoView == null) return;
        engine.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again here, as in playVideo: another posted stop may have run first.
                    if (videoView == null) return;
                    videoView.pause();
                    engine.layout.removeView(videoView);
                    videoView =null;
                }
            }
		);
    }


    /** タッチ開始時の座標を記録する */
    public void initTouch(int x, int y) {
        // A new touch: the current position and start position are set together, and isAirborne
        // and isShooting arm the frame handlers.
        touchX = x;
        touchY = y;
        offsetX = x;
        offsetX2 = y;
        // The page arrows test offsetY2 on the touch's first frame, before it holds a frame's y.
        offsetY2 = y;
        downX = x;
        downY = y;
        isAirborne = true;
        isShooting = true;
        // Counts move events from 1; onTouchRelease treats 10 or more as a drag.
        dragCount = 1;
    }



    /** タッチ移動時の座標を記録する */
    public void setTouchPos(int x, int y){
        touchX = x; 
        touchY = y;
        // Each move event counts toward the drag limit in onTouchRelease.
        dragCount++;
    }


	    /**
	     * Draws a frame of storage's sheet spriteId. colorScale and colorMul go where drawImage
	     * takes the drawn width and height.
	     */
	    public void drawSpriteFrame(int spriteId , int frameId , float drawX , float drawY  , float colorScale , float colorMul ){
	        renderer.drawImage(
	            storage.spriteSheets[spriteId]   ,
	            drawX     ,  drawY     ,
	            colorScale ,
	            colorMul ,
	            storage.spriteRect(spriteId , frameId  , 0),
	            storage.spriteRect(spriteId , frameId  , 1) ,
	            storage.spriteRect(spriteId , frameId  , 2) ,
	            storage.spriteRect(spriteId , frameId  , 3)   
	        );
	    }
		
	    /**
	     * colorAlt and colorMul reach drawImage where drawPart passes width and height;
	     * drawSprite passes half the frame size there. Types other than 0–2 draw nothing.
	     */
	    public void drawSpriteScaled(int drawType , int sheetId , int frameId , float drawX , float drawY , float colorAlt ,float colorMul ){
	        
	    // Type 0 reads sprites and spriteRects.
	    if(drawType == 0){
				renderer.drawImage(
					sprites[sheetId]    ,
					drawX        ,  drawY         ,
					colorAlt      ,   colorMul     ,
					spriteRects[sheetId][frameId][0],
					spriteRects[sheetId][frameId][1],
					spriteRects[sheetId][frameId][2],
					spriteRects[sheetId][frameId][3]  
				);
	    }
	    // Type 1 reads backSprites and menuRects.
	    if(drawType == 1){
				renderer.drawImage(
					backSprites[sheetId]    ,
					drawX        ,  drawY         ,
					colorAlt      ,   colorMul     ,
					menuRects[sheetId][frameId][0],
					menuRects[sheetId][frameId][1],
					menuRects[sheetId][frameId][2],
					menuRects[sheetId][frameId][3]  
				);
	    }
	    
	    
	    // Type 2 reads storage's first extra sheet, with its rects from storage.extraRect.
	    if(drawType == 2){
		 renderer.drawImage(
		 storage.extraSheets[0]	 ,
		 drawX        ,  drawY         ,
		 colorAlt 	   ,   colorMul     ,
		 storage.extraRect(sheetId , frameId , 0),
 		 storage.extraRect(sheetId , frameId , 1),
			storage.extraRect(sheetId , frameId , 2),
			storage.extraRect(sheetId , frameId , 3)  
		);
	    		    }
	    
	    }

    /**
     * Draws a storage sheet frame at half its source size, top-left at the given point.
     */
    public void drawSprite(int spriteId , int frameId , float drawX , float drawY ){
        renderer.drawImage(
			storage.spriteSheets[spriteId]   ,
            drawX     ,  drawY     ,
            storage.spriteRect(spriteId , frameId  , 2) / 2 ,
            storage.spriteRect(spriteId , frameId  , 3) / 2 ,
			storage.spriteRect(spriteId , frameId  , 0),
            storage.spriteRect(spriteId , frameId  , 1) ,
            storage.spriteRect(spriteId , frameId  , 2) ,
            storage.spriteRect(spriteId , frameId  , 3)  
        );
    }

    /**
     * Draws at half the source size for each draw type; a type other than 0 to 2 draws nothing.
     */
    public void drawSprite(int drawType , int sheetId , int frameId , float drawX , float drawY ){

        if(drawType == 0){
            drawSpriteScaled(drawType , sheetId , frameId , drawX , drawY , spriteRects[sheetId][frameId][2] / 2 ,spriteRects[sheetId][frameId][3] / 2);
        }
        if(drawType == 1){
            drawSpriteScaled(drawType , sheetId , frameId , drawX , drawY , menuRects[sheetId][frameId][2] / 2 , menuRects[sheetId][frameId][3] / 2 );
        }
        if(drawType == 2){
            drawSpriteScaled(drawType , sheetId , frameId , drawX , drawY , storage.extraRect(sheetId , frameId , 2) / 2   ,   storage.extraRect(sheetId , frameId , 3) / 2 );
        }

    }

    float computeWave( float x , float y ){

        // Maps y to radians with one full turn for every x: x 90 and y 45 give π. Callers pass
        // hintTicks, so the wave repeats every 90 frames.
        float p = y*3.1415927F/(x/2f);
        return MathUtil.wave(p);
    }

    void saveTempEntry(int departmentIndex){
		
        // Writes two score files under "tmp" plus the product id: the saved value, then 2 under
        // the name with a further "tmp".
        utility.writeScore("tmp" + purchaseUtil.productIds[departmentIndex]  , purchaseUtil.savedValues[departmentIndex] );
        utility.writeScore("tmp" + purchaseUtil.productIds[departmentIndex] + "tmp" , 2 );
		
		
    }

    public void drawPartScaled(Actor sprite , int[] rect , float drawX , float drawY, float colorScale){
        // Draws at rect size * scale / 2 centred on the point. For an 846 by 75 rect at scale 1
        // that is 423 by 37.5, starting at x - 211.5.
        drawPart(sprite , rect , drawX - rect[2]*colorScale/4f  , drawY - rect[3]*colorScale/4f  , rect[2]*colorScale/2f , rect[3]*colorScale/2f);
    }

    /**
     * Draws the whole rect of sprite into the given box.
     */
    public void drawPart(Actor sprite , int[] rect , float drawX , float drawY ,  float width , float Height){
        renderer.drawImage(
            sprite ,
            drawX , drawY  , 
            width , Height ,
            rect[0] , rect[1] , 
            rect[2] , rect[3] 
        );
    }

    public void updateAdsAndFlags(){
        // Nothing is recomputed while either lock holds, and the previous currentMode and flags stay
        // in place.
        if(adsLocked) return;
        if(storage.isLocked()) return;
        // A share that counted (difficulty2 1) marks product 0 as bought.
        if(difficulty2 ==1){
            purchaseUtil.purchased[0] = true;
        }
        // currentMode is rebuilt from 0 on each call.
        currentMode = 0;

        // capTouchY tallies hearts: 1 each for products 3 to 8, 2 for 9 to 11, 3 for 12 to 14, 4
        // for 15, capped at 5. Example: 3, 4 and 9 give 4.
        capTouchY = 0;
        for (int i = 0; i < purchaseUtil.itemCount; i++){
            if(i ==0 || i == 8 || i == 10 || i == 11||i == 12||i == 1 ||i == 9 ||i== 13){
                // Products 0, 1 and 8 to 13 each unlock the purchased[0] tier. currentMode only rises
                // from 0 to 1 here, so a 2 already set by the next block on an earlier index is
                // kept.
                if( purchaseUtil.purchased[i] ){
                    purchaseUtil.purchased[0] = true;
                    if(currentMode == 0)currentMode = 1;
                    cooldown1 = -2;
                    itemSlot = -1;
                    if(coinCount != 101) coinCount = -1;
                }
            }
            // Products 1, 8, 9, 11 and 13 unlock super hell mode and close its offer (-1) unless a
            // delayed unlock (101) is pending.
            if(i ==1 || i == 8 || i == 9 || i == 11||i == 13){
                if( purchaseUtil.purchased[i] ){
                    purchaseUtil.purchased[1] = true;
                    currentMode = 2;
                    cooldown2 = -2;
                    kickDelay = -1;
                    if(dropCount != 101) dropCount = -1;
                }
            }
            // Any of 2, 8, 9, 10 or 14 bought turns ads off and writes "Ads" 1. Otherwise a stored
            // 1 is turned back to 0 and ads come back, with the banner in landscape when storage
            // allows ads.
            if(i ==2 || i == 8 || i == 9 || i == 10 ||i== 14){
                if( purchaseUtil.purchased[i] || purchaseUtil.purchased[2] || purchaseUtil.purchased[8] || purchaseUtil.purchased[9] || purchaseUtil.purchased[10] || purchaseUtil.purchased[14]){
                    purchaseUtil.purchased[2] = true;
                    utility.writeScore(  "Ads"  , 1 );
                    GlobalClass.setAdFree(true);
                }  else{
                    Number adsValue = utility.readNumberFile("Ads");
                    if(adsValue != null){
                        if(adsValue.intValue() == 1){
                            utility.writeScore(  "Ads"  , 0 );
                            GlobalClass.setAdFree(false);
                            if(storage.adsAllowed && GameContext.displayWidth > GameContext.displayHeight){
                                GlobalClass.showBanner(true);
                            }
                        }
                    }
                }
            }

            if(i >= 3 && i <= 8  && purchaseUtil.purchased[i]  ){
                capTouchY++;
            }

            if(i >= 9 && i <= 11  && purchaseUtil.purchased[i]  ){
                capTouchY += 2;
            }

            if(i >= 12 && i <= 14  && purchaseUtil.purchased[i]  ){
                capTouchY += 3;
            }
            if(i ==15 && purchaseUtil.purchased[i]  ){
                capTouchY += 4;
            }
            if(capTouchY >= 5){
                capTouchY = 5;
            }
            // Any heart owned sets laserCount to -2.
            if(capTouchY > 0 )laserCount = -2;
        }
        // The tally is the continue-heart count.
        baseRollCount = capTouchY;
        // Positive cooldowns override the purchase result. cooldown2 is checked last, so currentMode
        // 2 wins when both are positive.
        if(cooldown1 > 0) currentMode = 1;

        if(cooldown2 > 0) currentMode = 2;

        // Opening hell mode arms the page-1 bonus once.
        if(currentMode == 1 ){
            if(energyMax == 0 ){
                energyMax = 1;
            }
        }
        // Saves the modes, flags and codes just set.
        syncTimerData();
    }



	    /**
	     * drawPartScaled at scale 1: half size, centred.
	     */
	    public void drawPartAt(Actor sprite , int[] rect , float drawX , float drawY ){
	        drawPartScaled(sprite , rect , drawX , drawY ,1);
	    }

	    public float drawDigits(int drawType , int sheetId , int frameId , int value , float drawX , float drawY , String align , float colorAlt ){
	        // Digits are drawn from the last one leftwards, with frame frameId + digit, so digit
	        // frames must follow each other from frameId.
	        String _value = value+"";
	        int num = 0;
	        int width = 0;
	        for(int i = 0; i < _value.length(); i++){
	            // Align "0" starts at drawX, "1" ends at drawX, "2" centres on drawX. Example: 305
	            // with spacing 13 and align "1" puts 5 at -13, 0 at -26 and 3 at -39.
	            if(align.equals("0") ) num = (int) ((_value.length()-i-1)*colorAlt);
	            if(align.equals("1") ) num = (int) ((_value.length()-i-1)*colorAlt - _value.length()*colorAlt);
	            if(align.equals("2") ) num = (int) ((_value.length()-i-1)*colorAlt - _value.length()*colorAlt/2f);
	            if(drawType == 0){

		            drawSpriteScaled( drawType , sheetId , frameId +value%10 , drawX+num  , drawY  ,  spriteRects[sheetId][frameId][2]/2  , spriteRects[sheetId][frameId][3]/2 );
	        }
	            if(drawType == 1){
		            drawSpriteScaled( drawType , sheetId , frameId +value%10 , drawX+num  , drawY  ,  menuRects[sheetId][frameId][2]/2  , menuRects[sheetId][frameId][3]/2 );
	            }
	            if(drawType == 2){

			drawSpriteScaled( drawType , sheetId , frameId +value%10 , drawX+num  , drawY  ,  storage.extraRect(sheetId , frameId , 2)/2  , storage.extraRect(sheetId , frameId , 3)/2 );
	        }
	            // The next digit: the loop runs once per character of the decimal text.
	            value /= 10;
	        }
	        
            
			
			if(drawType == 0) width = spriteRects[sheetId][frameId][2]/2;
		    if(drawType == 1) width = menuRects[sheetId][frameId][2]/2;
	        if(drawType == 2) width = storage.extraRect(sheetId , frameId , 2)/2;
		    // Align "0" returns the right end; "1" returns the left edge of the last digit drawn;
		    // otherwise the return is the total width of the frames.
		    if(align.equals("0")) return drawX + _value.length()*colorAlt;
	        if(align.equals("1")) return drawX + num;
	        
			return width * _value.length();
	    }

    /**
     * Digit spacing is half the width of the first digit frame.
     */
    public float drawDigitsAligned(int drawType , int sheetId , int frameId , int value , float drawX , float drawY , String align ){

        // Only type 1 reads menuRects; every other type takes its spacing from spriteRects.
        int halfWidth;
        if(drawType == 1){
            halfWidth = menuRects[sheetId][frameId][2]/2;
        }else{
            halfWidth = spriteRects[sheetId][frameId][2]/2;
        }

        return drawDigits(  drawType , sheetId , frameId ,  value ,  drawX   ,  drawY  , align ,  halfWidth);
    }

	 float drawLabel(int value, float drawX, float drawY, String align, int red, int green,
                           int blue, int per, float widthOld) {
        // 白で下地の数字を描画
        renderer.setColor(255, 255, 255, per);
        // Draw mode 1 for the backing digits from frames 0 to 9 of sheet 6, then mode 0 for the
        // front digits from frames 12 to 21.
        renderer.setDrawMode(1);
        drawDigits(0, 6, 0, value, drawX, drawY, align, widthOld);
        // 指定色で文字本体を描画
        renderer.setDrawMode(0);
        renderer.setColor(red, green, blue, per);
        // １ピクセルずらして文字を描画
        return drawDigits(0, 6, 12, value, 1 + drawX, 1 + drawY, align, widthOld);
    }

    /**
     * Spacing is 42 / 2 = 21 px, half of sheet 6's first frame.
     */
    public float drawShadowedNumber(int value, float drawX, float drawY, int red, int green, int blue, int per, String alignment) {
        // シート6の先頭フレームの半分の幅
        int halfWidth = spriteRects[6][0][2] / 2;
        return drawLabel( value ,  drawX ,  drawY, alignment, red , green , blue ,  per,halfWidth);
    }

    float drawText(String text , float drawX , float drawY , String fontName ,  String alignment , int fontSize , float scaleFactor){
        // The font size is set even when text is null; drawX is then returned unchanged.
        renderer.fontSize = fontSize;
        if(text == null)return drawX;
        // Width is the measured text times scaleFactor; the texture is the one textIndex returns
        // for the text.
        float textWidth = renderer.measureText( text , fontName ) *  scaleFactor   ;
        int fontIndex = renderer.textIndex(text , fontName);
        float posX = drawX;
        // Align "2" centres on drawX and "1" ends at drawX.
        if(alignment.equals("2"))posX  -= (textWidth)/2f;
        if(alignment.equals("1"))posX  -= (textWidth );
        renderer.drawImage(
        renderer.textTextures[fontIndex],
        posX,      drawY,
        renderer.textTextures[fontIndex].getWidth() * scaleFactor,    renderer.textTextures[fontIndex].getHeight() * scaleFactor,
        0,0,
        renderer.textTextures[fontIndex].getWidth(),  renderer.textTextures[fontIndex].getHeight()
		);
        // Align "0" returns the right end, "1" the left end; "2" returns half the width rather
        // than a position.
        if(alignment.equals("0")) return   drawX + textWidth ;
        if(alignment.equals("2"))return    textWidth / 2f   + 0;
        if(alignment.equals("1"))return   drawX - textWidth ;
        return drawX;
    }

    /** 各種スコア・フラグを指定値で初期化する */
    void resetAllCounters(int i){
        // Sets the given value on the saved counters. enemyCount, fuel, gemCount, dropCount,
        // bonusLevel and bonusCount are not reset and keep their values.
        score1 = i;
        score2 = i;
        score3 = i;
        lastScore = i;
        currentMode = i;
        stageIndex = i;
        animFrame = i;
        extraTime = i;
        playFrames = i;
        playCount1 = i;
        playCount2 = i;
        bulletCount = i;
        energyMax = i;
        flashTimer2 = i;
        cooldown1 = i;
        itemSlot = i;
        cooldown2 = i;
        kickDelay = i;
        coinCount = i;
        laserCount = i;
        animFrame2 = i;
        counterO = i;
        counterP = i;
        counterQ = i;
        bonusFlag = i;
        difficulty2 = i;
        gems1 = i;
        gems2 = i;
        gems3 = i;
    }

    /** セーブスロットを同期し、ストリームを閉じる */
    void syncSaveSlot(Utility.ScoreOutputStream _obj , Utility.ScoreInputStream _obj_){
        // With isShakeOn set both streams are closed and nothing is synced.
        if(isShakeOn){
            utility.closeWriter(_obj);
            utility.closeReader(_obj_);
            return;
        }
        // storage.syncSlot receives confirmStep and the streams, and its result becomes the new
        // confirmStep.
        confirmStep = storage.syncSlot(confirmStep , _obj , _obj_);
        utility.closeWriter(_obj);
        utility.closeReader(_obj_);
        isShakeOn  = false;
    }

    /** セーブデータから各値を読み込む */
    void readSaveFields(Utility.ScoreInputStream _obj){
        // Reads in the order syncTimerData writes. A null read gives 0, so a shorter file leaves
        // its later fields at 0.
        Number score1Value = utility.readScore( _obj  );
        int defaultValue = 0;
        score1 = (score1Value == null)?defaultValue:score1Value.intValue();
        Number score2Value = utility.readScore( _obj  );
        score2 = (score2Value == null)?defaultValue:score2Value.intValue();
        Number score3Value = utility.readScore( _obj  );
        score3 = (score3Value == null)?defaultValue:score3Value.intValue();
        Number lastScoreValue = utility.readScore( _obj  );
        lastScore = (lastScoreValue == null)?defaultValue:lastScoreValue.intValue();
        Number gameModeValue = utility.readScore( _obj  );
        currentMode = (gameModeValue == null)?defaultValue:gameModeValue.intValue();
        Number stageIndexValue = utility.readScore( _obj  );
        stageIndex = (stageIndexValue == null)?defaultValue:stageIndexValue.intValue();
        Number animFrameValue = utility.readScore( _obj  );
        animFrame = (animFrameValue == null)?defaultValue:animFrameValue.intValue();
        Number extraTimeValue = utility.readScore( _obj  );
        extraTime = (extraTimeValue == null)?defaultValue:extraTimeValue.intValue();
        Number playFramesValue = utility.readScore( _obj  );
        playFrames = (playFramesValue == null)?defaultValue:playFramesValue.intValue();
        Number playCount1Value = utility.readScore( _obj  );
        playCount1 = (playCount1Value == null)?defaultValue:playCount1Value.intValue();
        Number playCount2Value = utility.readScore( _obj  );
        playCount2 = (playCount2Value == null)?defaultValue:playCount2Value.intValue();
        Number bulletCountValue = utility.readScore( _obj  );
        bulletCount = (bulletCountValue == null)?defaultValue:bulletCountValue.intValue();
        Number energyMaxValue = utility.readScore( _obj  );
        energyMax = (energyMaxValue == null)?defaultValue:energyMaxValue.intValue();
        Number flashTimer2Value = utility.readScore( _obj  );
        flashTimer2 = (flashTimer2Value == null)?defaultValue:flashTimer2Value.intValue();
        Number cooldown1Value = utility.readScore( _obj  );
        cooldown1 = (cooldown1Value == null)?defaultValue:cooldown1Value.intValue();
        Number itemSlotValue = utility.readScore( _obj  );
        itemSlot = (itemSlotValue == null)?defaultValue:itemSlotValue.intValue();
        Number cooldown2Value = utility.readScore( _obj  );
        cooldown2 = (cooldown2Value == null)?defaultValue:cooldown2Value.intValue();
        Number kickDelayValue = utility.readScore( _obj  );
        kickDelay = (kickDelayValue == null)?defaultValue:kickDelayValue.intValue();
        Number coinCountValue = utility.readScore( _obj  );
        coinCount = (coinCountValue == null)?defaultValue:coinCountValue.intValue();
        Number laserCountValue = utility.readScore( _obj  );
        laserCount = (laserCountValue == null)?defaultValue:laserCountValue.intValue();
        Number animFrame2Value = utility.readScore( _obj  );
        animFrame2 = (animFrame2Value == null)?defaultValue:animFrame2Value.intValue();
        Number counterOValue = utility.readScore( _obj  );
        counterO = (counterOValue == null)?defaultValue:counterOValue.intValue();
        Number counterPValue = utility.readScore( _obj  );
        counterP = (counterPValue == null)?defaultValue:counterPValue.intValue();
        Number counterQValue = utility.readScore( _obj  );
        counterQ = (counterQValue == null)?defaultValue:counterQValue.intValue();
        Number bonusFlagValue = utility.readScore( _obj  );
        bonusFlag = (bonusFlagValue == null)?defaultValue:bonusFlagValue.intValue();
        Number difficulty2Value = utility.readScore( _obj  );
        difficulty2 = (difficulty2Value == null)?defaultValue:difficulty2Value.intValue();
        Number enemyCountValue = utility.readScore( _obj  );
        enemyCount = (enemyCountValue == null)?defaultValue:enemyCountValue.intValue();
        Number fuelValue = utility.readScore( _obj  );
        fuel = (fuelValue == null)?defaultValue:fuelValue.intValue();
        Number gemCountValue = utility.readScore( _obj  );
        gemCount = (gemCountValue == null)?defaultValue:gemCountValue.intValue();
        Number gems1Value = utility.readScore( _obj  );
        gems1 = (gems1Value == null)?defaultValue:gems1Value.intValue();
        Number gems2Value = utility.readScore( _obj  );
        gems2 = (gems2Value == null)?defaultValue:gems2Value.intValue();
        Number gems3Value = utility.readScore( _obj  );
        gems3 = (gems3Value == null)?defaultValue:gems3Value.intValue();
        Number dropCountValue = utility.readScore( _obj  );
        dropCount = (dropCountValue == null)?defaultValue:dropCountValue.intValue();
        Number bonusLevelValue = utility.readScore( _obj  );
        bonusLevel = (bonusLevelValue == null)?defaultValue:bonusLevelValue.intValue();
        Number bonusCountValue = utility.readScore( _obj  );
        bonusCount = (bonusCountValue == null)?defaultValue:bonusCountValue.intValue();
    }

  public void stepForward(int stageType){
    // Page input stays off during the slide.
    input.setEnabled(false);
    if(stageType == 1)sound.play(1100);
    busy = false;
    slideFrames = 7;
    // With slideFrames at 7, slideSpeed is a seventh of baseSpeed. A pending isReady makes it a
    // twenty-first and slideFrames 21, and isReady is then consumed.
    slideSpeed = GameContext.baseSpeed / slideFrames;
	// stageIndex changes at once; bestScore2 follows it during the slide.
	++stageIndex;
	
	frameTick = 0;
	if(isReady){
		slideSpeed /= 3f;
		slideFrames*=3;
		isReady = false;
	}
}
	
  public void applyPurchase(String name  , int itemID){

    // Recomputes the modes, hearts and ad state from the new purchase before the list is rebuilt.
    updateAdsAndFlags();
    // energyMax and flashTimer2 are kept at least 1 once currentMode allows them, even when
    // updateAdsAndFlags returned early.
    if(currentMode >= 1 ){
        if(energyMax == 0 ){
            energyMax = 1;
        }
    }
    if(currentMode >= 2 ){
        if(flashTimer2 == 0)flashTimer2 = 1;
    }
    // The shop list is rebuilt before the item is reselected below.
    buildItemList();
    // For items 3 to 6, the entry after the purchased one is selected. frameIndex becomes
    // -index*itemCount, so index 2 with itemCount 5 gives -10. If nothing matches, frameIndex
    // keeps its old value and selectedIndex ends at purchaseUtil.itemCount-1. availableItems needs at least
    // purchaseUtil.itemCount entries.
    if(lastPurchasedItem >= 3 && lastPurchasedItem < 7){
        for (int i = 0; i < purchaseUtil.itemCount; i++){
            selectedIndex = i;
            if(availableItems[selectedIndex] == lastPurchasedItem + 1){
                frameIndex = -selectedIndex*itemCount;
				break;
            }
        }
    }else{
        for (int i = 0; i < purchaseUtil.itemCount; i++){
            selectedIndex = i;
            if(availableItems[selectedIndex] == lastPurchasedItem){
                frameIndex = -selectedIndex*itemCount;
				break;
            }
        }
    }
    // Card-get sound after the purchase is applied.
    sound.play(1107);
  }
  
      public void saveState(){
        // Six key/value pairs and a null end marker: play counts pc1 to pc3 and play times pt1 to
        // pt3.
        String[] values = new String[13];
        MathUtil.checkKey("pc1");
        values[0] = "pc1";
        values[1] = MathUtil.toText(new Object[]{ Integer.valueOf(playCount1) });
        MathUtil.checkKey("pc2");
        values[2] = "pc2";
        values[3] = MathUtil.toText(new Object[]{ Integer.valueOf(playCount2) });
        MathUtil.checkKey("pc3");
        values[4] = "pc3";
        values[5] = MathUtil.toText(new Object[]{ Integer.valueOf(bulletCount) });
        MathUtil.checkKey("pt1");
        values[6] = "pt1";
        values[7] = MathUtil.toText(new Object[]{ Integer.valueOf(enemyCount) });
        MathUtil.checkKey("pt2");
        values[8] = "pt2";
        values[9] = MathUtil.toText(new Object[]{ Integer.valueOf(fuel) });
        MathUtil.checkKey("pt3");
        values[10] = "pt3";
        values[11] = MathUtil.toText(new Object[]{ Integer.valueOf(gemCount) });
        values[12] = null;
        // storage.saveValues receives the whole list; the null entry ends it.
        storage.saveValues(values);
     }

    public static boolean sharedFlag;
    int lastProgress;
    int frame;
    float previousPress;


    public boolean onShareResult(String tag, int code) {

        // Clears the share text before the result is handled.
        input.setText(null);

        String noticeTitle = "트윗해 주셔서 감사드립니다!";
        String thanksTxt = "ツイートありがとう\nございます！";
        boolean handled;

        // A tweet sent from the tweet prompt gives a heart.
        if (tweetPromptState == 10) {
            String bodyTxt;
            String stageTitle;

            if (GameContext.isJapanese) {
                bodyTxt = "《コンティニューハート》\nを１つプレゼントいたしました！\n\nまた何かあれば\nつぶやいてみてくださいね！";
                stageTitle = "ツイートありがとう\nございます！";
            } else {
                bodyTxt = "<<continue heart>>\n present for you!\n\nMany thanks!";
                stageTitle = "Thank you for your tweet!";
            }

            if (GameContext.isKorean) {
                bodyTxt = "《CONTINUE HEART》\n를 하나 증정해 드리겠습니다!\n\n또 뭔가 있으면\n트윗해 주세요!";
                stageTitle = "트윗해 주셔서 감사드립니다!";
            }

            utility.createNotice(
                    stageTitle,
                    bodyTxt//
            );

            // Grants the first free heart slot, baseRollCount + 3, then advances the count, so each reward
            // opens the next slot. Setting tweetPromptState to -2 stops a repeat callback from granting again.
            purchaseUtil.purchased[baseRollCount + 3] = true;

            baseRollCount++;
            tweetPromptState = -2;
            syncTimerData();
            handled = true;
        } else {
            handled = false;
        }

        // A tweet with an image while the rank-card offer is shown (dropCount 51) on pages 1 or 2
        // unlocks super hell mode.
        if (tag != null && tag.equals("twitterImage")) {

            if ((stageIndex == 1 || stageIndex == 2) && input.values[1] >= 0 && dropCount == 51) {

                MathUtil.log("Thank you for your tweet!");
                String stageTitle = MathUtil.concat(new Object[]{"[", itemNames[2], "] available now!"});

                if (GameContext.isJapanese) {
                    MathUtil.log("ツイートありがとう\nございます！");
                    stageTitle = MathUtil.concat(new Object[]{//
                                    "【", itemNames[2], "】が\n解放されました！"//
                            }
                    );
                } else {
                    thanksTxt = "Thank you for your tweet!";
                }

                if (GameContext.isKorean) {
                    MathUtil.log("트윗해 주셔서 감사드립니다!");
                    stageTitle = MathUtil.concat(new Object[]{//
                                    "【", itemNames[2], "】가\n해제되었습니다!!"//
                            }
                    );
                } else {
                    // The notice title ends up Japanese for Japanese, Korean for Korean and
                    // English otherwise.
                    noticeTitle = thanksTxt;
                }

                utility.createNotice(
                        noticeTitle,
                        stageTitle
                );
                unlockSuperHellMode();
                handled = true;
            }

        }

        // A plain tweet while a share is expected (confirmStep 1) makes the unlock due, with the
        // same steps as resetState.
        if (tag != null && tag.equals("twitter") && confirmStep == 1) {
            confirmStep = 3;

            difficulty2 = 1;

            syncTimerData();
            saveMainHero();

            handled = true;
        }

        // true if any of the three cases applied; more than one can apply.
        return handled;
    }

    public void onResume() {

    }

    public void onPause() {
    }

    public void onSelect(int i) {

    }

    public boolean isBlocked(int type, boolean xStatus) {

        // Returns false for any type and status.
        return false;
    }


    int splitInto(String[] out, String sentence, String delimiter, int maxParts) {
        // String.split with limit 0 drops trailing empty parts, so "a\nb\n" gives 2. The delimiter
        // is a regular expression.
        String[] parts = sentence.split(delimiter, 0);
        int count = parts.length;
        // Parts beyond maxParts are not copied, so out needs maxParts slots.
        if (count > maxParts) count = maxParts;

        for (int i = 0; i < count; i++) {
            out[i] = parts[i];
        }

        return count;
    }

    /**
     * 4つの点(x,yの組)を(CL, CM)を中心にANGだけ回転させる
     */
    public static void rotate(float[] AXV, float CL, float CM, float ANG) {

        for (int a = 0; a < 4; a++) {
            // atan2 takes x first, so angles count from the +y axis, matching the sin for x and
            // cos for y below. A point 1 to the right of the centre, turned by π/2, ends 1 above
            // it.
            float angle = (float) Math.atan2(AXV[a * 2] - CL, AXV[a * 2 + 1] - CM) + ANG;
            float dis = MathUtil.sqrt((AXV[a * 2] - CL) * (AXV[a * 2] - CL) + (AXV[a * 2 + 1] - CM) * (AXV[a * 2 + 1] - CM));
            AXV[a * 2] = CL + dis * MathUtil.sin(angle);
            AXV[a * 2 + 1] = CM + dis * MathUtil.cos(angle);
        }
    }

    /**
     * Handles the share dialog buttons: it detects a new press, hit-tests the buttons when
     * dialogStep is 0 and draws them.
     */
    public void updateButtons(float BP) {

        // Read before touch.update, so the duration belongs to the press as it was before this
        // update.
        float holdTime = engine.touch.duration();
        engine.touch.update();

        renderer.layer = 16;

        // 押された瞬間だけ判定する
        boolean pressed = (previousPress == 0.0F && engine.touch.state.value != 0.0F);
        // Presses shorter than 100 duration units are ignored.
        if (holdTime < 100.0F) pressed = false;

        TouchInput touch = engine.touch;
        // Stored after the test, so the next call sees this frame's state.
        previousPress = touch.state.value;

        //今のマウス座標
        PointF pos = touch.position;
        float touchX = pos.x;
        float touchY = pos.y;

        if (dialogStep == 0) {

            // Two buttons, or three with engine.hasThirdButton.
            int lgt = (engine.hasThirdButton ? 3 : 2);//ボタン数
            // Buttons 46 px apart: half the 52 px frame plus 20.
            float w = spriteRects[9][0][2] / 2 + 20;//ボタンの間隔
            // C22 is the row's centre y: 135 plus dialogTimeout * 10, so 185 when the dialogs set
            // 5. centerVertically puts the row near mid-screen instead.
            float offset = dialogTimeout * 10;
            float C22 = 135.0F + offset;

            if (engine.centerVertically) C22 = GameContext.screenHeight / 2.0F - 25.0F + offset;

            int i;

            if (pressed) {
                for (i = 0; i < (lgt); i++) {

                    // Button centres: with two buttons on width 480 they are 217 and 263. Each hit
                    // zone is 23 px each side, and extends 20 px higher on top.
                    float cxx = GameContext.screenWidth / 2.0F - (lgt - 1) * w / 2.0F + i * w;
                    float dh = w / 2.0F;

                    if (touchX >= cxx - dh && touchX <= cxx + dh && touchY >= C22 - dh - 20.0F && touchY <= C22 + dh) {

                        if (i == 0) {
                            hitFlags[0] = true;
                            utility.setPriority(3);
                            break;//i
                        } else if (i == 1) {
                            hitFlags[1] = true;
                            utility.setPriority(3);
                            break;//i
                        } else if (i == 2 && engine.hasThirdButton) {
                            hitFlags[2] = true;
                            utility.setPriority(3);
                            break;//i
                        } else {

                            // A hit on a button index with no handler only plays the tap sound.
                            sound.playSound(1100);
                        }

                    }
                }

            }

            // The buttons are drawn every frame that dialogStep is 0, whether or not a press
            // happened.
            for (i = 0; i < (lgt); i++) {

                drawPartAt(sprites[9], spriteRects[9][i + 0],
                        GameContext.screenWidth / 2.0F - (lgt - 1) * w / 2.0F + i * w, C22);
            }

        }
    }

    // Declared but not used.
    public static float shiftX;
    public static boolean touchArmed = true;
    public float animSpeed;
    int bestScore3;
    public static int comboCount;
    static final int[][] pastelColors = {{140, 255, 140}, {140, 140, 255}, {255, 255, 140}, {255, 140, 255}, {140, 255, 255}};
    public int purchaseStep;
    public static int baseOffset;
    static final int[][] PASTEL_COLORS = { { 140, 255, 140 }, { 140, 140, 255 }, { 255, 255, 140 }, { 255, 140, 255 }, { 140, 255, 255 } };
    public static int bubbleAlpha;
    public static int overlayRed;
    public static int overlayGreen;
    public static int overlayBlue;
    public static int overlayAlpha;
    public static int[][] starThresholds;
    public int roundFrames;
    public int playTime1;
    public int playTime2;
    public int playTime3;
    public int unlockScore1;
    public int unlockScore2;
    public int unlockTotal2;
    public int gaugeEndBonus;
    public int unlockRule;
    public int itemSpacing;
    public boolean soldOut;
    public int heartCount;
    int bannerState;
    public int[] modeFlags;
    public int captureRequest;
    boolean clearPending;
    public int amount;
    GlobalClass globalClass;
    Actor[] altSprites;
    public int twitterState;
    public int shareStage;
    //スプライト矩形 {x,y,w,h}
    public static int[][][] titleSpriteRects = {{{0, 473, 846, 75}, {0, 977, 217, 26}, {218, 977, 38, 38}, {0, 849, 708, 48},
            {0, 549, 774, 54}, {0, 938, 411, 38}, {0, 898, 475, 39}, {0, 726, 751, 122}, {0, 604, 764, 121},
            {0, 0, 1022, 472}}};
    public static int[][][] bannerRects = {{{0, 473, 846, 75}, {0, 977, 217, 26}, {218, 977, 38, 38}, {0, 849, 708, 48},
            {0, 549, 774, 54}, {0, 938, 411, 38}, {0, 898, 475, 39}, {0, 726, 751, 122}, {0, 604, 764, 121},
            {0, 0, 1022, 472}}};

    /**
     * Same shape as Item, with amount in place of value; the constructor marks it enabled.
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

}
