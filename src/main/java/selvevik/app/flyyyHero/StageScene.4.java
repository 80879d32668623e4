package selvevik.app.flyyyHero;

import app.game.GameScreen;
import jp.obdeTia.GameContext;
import jp.obdeTia.MathUtil;
import jp.obdeTia.OptionSettings;

/**
 * Stage setup and reset for this game; initAssets runs once for assets, resetStage runs at each
 * stage start or retry.
 */
public class StageScene extends MathUtil {
    float stateTimer;
    int bossWave;
    int cutsceneIndex;
    int lifeCount;
    int effectTimer;
    int hitFlashTimer;
    int effectCounter;
    int bulletCount;
    int killCount;
    int scoreStep;
    int fuelLevel;
    int iconX;
    int dashCounter;
    int iconY;
    int phaseIndex;
    int limitX;
    float auraAlpha;
    int frameCount;
    int bonusTimer;
    boolean fastMode;
    int frameIndex;
    int stageState;
    float coins2;
    int hitCount;
    int enemyCount;
    int bonusCount;
    int characterType;
    int cursorX;
    GameScreen gameView = null;
    float[] positionBuffer;
    float trapX;
    float[][] rowData;
    int bossPhase2;
    int maxHits;
    float[][] effectData;
    int difficulty;

    @Override
    public void initAssets() {
        // Score thresholds per table row
        int[][] scoreTable = GameScreen.hitBoxes;
        // Writes into the shared static GameScreen.hitBoxes, which needs at least 3 rows of 5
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
        // gameView starts null, so it must be assigned before initAssets or the next line throws.
        GameScreen view = this.gameView;
        view.purchaseUtil.flags[3] = true;
        view.baseRollCount = 1;
        GameScreen.bgBlue = 255;
        GameScreen.bgGreen = 255;
        GameScreen.bgRed = 255;
        GameScreen.alphaMax = 0;
        if (OptionSettings.specialMode) {
            view.currentMode = 1;
        }
    }

    @Override
    public void resetStage() {
        this.bonusCount = 0;
        this.hitCount = 0;
        this.cursorX = 100;
        this.hitFlashTimer = 0;
        this.characterType = 0;
        this.fastMode = false;
        this.auraAlpha = 0.0f;
        // Any stage other than 0 forces difficulty to 0, so the block below can only run on stage
        // 0.
        if (GameScreen.stageIndex != 0) {
            this.difficulty = 0;
        }
        if (this.difficulty == 1) {
            this.iconX = 240;
            this.iconY = 160;
            this.limitX = 360;
            this.bonusTimer = 0;
            this.frameCount = 0;
        }
        if (!GameScreen.gameOver) {
            this.enemyCount = 0;
            this.lifeCount = 0;
            this.dashCounter = 0;
            this.bossWave = 30;
            // Must run before the music choice, which reads the enemyCount this call may change.
            updateFrame();
            // Pick the background music for the stage
            if (GameScreen.stageIndex == 0 && this.enemyCount <= 30) {
                // Both tracks load into id 1000, so the later load replaces the earlier and
                // play(1000) starts whichever was chosen.
                SoundManager.loadLoopSound("bgm_008", 1000);
            } else {
                SoundManager.loadLoopSound("bgm_010", 1000);
            }
            SoundManager.play(1000);
        } else {
            // Retry after game over keeps the current music and restores dashCounter from
            // phaseIndex.
            this.fuelLevel = 0;
            this.killCount = 0;
            this.dashCounter = this.phaseIndex;
            // rowData needs at least bulletCount rows, each with 10 or more entries.
            for (int i = 0; i < this.bulletCount; i++) {
                float[][] rows = this.rowData;
                rows[i][0] = 1.0f;
                rows[i][9] = 0.0f;
            }
            this.cutsceneIndex = 0;
            this.stateTimer = 0;
            if (this.coins2 != 0.0f) {
                SoundManager.play(7);
            }
        }
        resetObjects();
        this.frameIndex = 0;
        this.trapX = GameContext.baseX;
        Camera.moveTo(0.0f, 0.0f);
        // The wind loops start in both branches.
        SoundManager.play(1001);
        SoundManager.play(1002);
        if (this.bossPhase2 == 0) {
            this.maxHits = 6;
        } else {
            this.maxHits = 8;
        }
    }
}
