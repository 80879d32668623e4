package selvevik.app.flyyyHero;

import app.game.GameScreen;
import jp.obdeTia.GameContext;
import jp.obdeTia.MathUtil;

public class StageScene extends MathUtil {
    float barOffsetPercent;
    int bossWave;
    float countdownValue;
    int cutsceneIndex;
    float angle;
    int lifeCount;
    float boostLevel;
    boolean isPaused;
    int flashTimer;
    int guardState;
    int attackType;
    float progressValue;
    int hitFlashTimer;
    float dropY;
    float driftValue;
    int killCount;
    int alphaLevel;
    boolean highlightSelected;
    boolean gameOver;
    int alphaLevel2;
    int lastPattern2;
    int phaseIndex;
    float fadeFactor;
    float linesSpaceX;
    float linesSpaceY;
    float ballSpeed;
    float angleRate;
    float scaleX;
    float bodyAngle;
    float scaleY;
    int stepCount;
    int frameIndex;
    int jitter;
    int selPattern;
    int lineCount;
    int difficulty;
    float rateValue;
    int messageAlpha;
    float horizontalSpeed;
    int overlayAlpha;
    float airDrag;
    int hitFrames;
    boolean invincible;
    float angle2;
    int enemyCount;
    int attackPattern;
    int lastPattern;
    int bottomMargin = 50;
    GameScreen gameView = null;
    int startLives = 2;
    int[] itemIds = new int[10];
    float[][] effectSprites;
    int tickCount;
    float[] values;
    float[][] playerBounds;
    float[][] itemTable;
    int[] enemyAlpha;
    float[][] effectSprites2;
    float[][][] enemyFrames;
    float[] offsets;
    int[][] gridTable;
    float[] enemyY;
    float[] bossPhase;
    int bossPhase2;
    int maxHits;
    int[][] ladderTable;
    float[][] bulletPool;
    int eventMode;
    boolean bossSpawned;

    void updateFrame() {
        // difficulty holds the stage index only here. It is reset at 170 and then reused as the
        // score tier.
        difficulty = GameScreen.stageIndex;

        linesSpaceX = 0;
        linesSpaceY = 240 - bottomMargin;

        if (difficulty == 0) {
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

        // The wave counter advances only in event mode 0, so an event wave does not move the
        // schedule.
        if (eventMode == 0) {
            enemyCount++;
        }

        isPaused = false;

        // 特別ウェーブかどうかを判定する
        if (GameScreen.stageIndex == 0 && lifeCount < ladderTable[0].length) {

            if (enemyCount == ladderTable[bossPhase2][lifeCount]) {

                isPaused = true;

                lifeCount++;

                attackPattern = 12;

                // After the increment, special waves 1 and 3 use pattern 12, waves 2 and 4 use 13,
                // 5 uses 15, 6 uses 14 and 7 uses 16.
                if (lifeCount == 2 || lifeCount == 4) attackPattern = 13;
                if (lifeCount == 5) attackPattern = 15;
                if (lifeCount == 6) attackPattern = 14;
                if (lifeCount == 7) attackPattern = 16;

            }
        }

        // 特別ウェーブでなければ通常のパターンを選ぶ
        if (!isPaused) {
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

        // Runs after the special-wave choice, so wave 24 on stage 0 always gets pattern 19.
        if (GameScreen.stageIndex == 0 && enemyCount == 24) {
            attackPattern = 19;
        }

        if (eventMode == 1) attackPattern = 17;

        // Recorded after every override. Patterns 10 and 11 check this, so neither repeats on
        // back-to-back waves.
        lastPattern = attackPattern;

        difficulty = 0;

        if (attackPattern == 8 || attackPattern == 18) {
            selPattern = 0;
            difficulty = 1;
        } else if (attackPattern == 9 || GameScreen.stageIndex == 2) {
            selPattern = 1;
            difficulty = 2;
        } else {
            if (!isPaused) {
                selPattern = lifeCount + 3;

                if (enemyCount <= 2) selPattern = 2;
            } else {
                if (enemyCount <= maxHits*5) {
                    selPattern = 0;
                    difficulty = 1;
                } else {
                    selPattern = 1;
                    difficulty = 2;
                }

                if (GameScreen.stageIndex == 0) {
                    if (enemyCount >= 28 && enemyCount <= 30) selPattern = 3;
                }

            }
        }

        // Tier 0 yields 0, tier 1 yields scoreRate and tier 2 yields twice scoreRate.
        GameScreen.bestScore2 = (int)(difficulty * GameContext.scoreRate);

        // 標的配置
        for (int i = 0; i < 2; i++) {
            // Each target uses six columns of its pattern row: 0–1 give the x range, 2–3 the width
            // range and 4–5 the height range. Each value is the minimum plus a random draw over
            // (max − min + 1).
            playerBounds[i][0] = itemTable[attackPattern][i * 6 + 0]
                    + utility.randomIntFromFloat(itemTable[attackPattern][i * 6 + 1]
                    - itemTable[attackPattern][i * 6 + 0] + 1);

            // The second target's x is measured from the first target's right edge (x + width), so
            // the two never start in the same place.
            if (i == 1) playerBounds[i][0] += playerBounds[i - 1][0] + playerBounds[i - 1][1];

            playerBounds[i][1] = itemTable[attackPattern][i * 6 + 2]
                    + utility.randomIntFromFloat(itemTable[attackPattern][i * 6 + 3]
                    - itemTable[attackPattern][i * 6 + 2] + 1);


            if (GameScreen.stageIndex == 0 && (attackPattern != 11 || i == 0)) {
                speedScale = 1 - (enemyCount - 20) / 100;

                if (speedScale < 0.5f) speedScale = 0.5f;

                if (enemyCount > 20) playerBounds[i][1] *= speedScale;
            }

            // Keeps x + width + linesSpaceX within 470. For example, x 400, width 60 and
            // linesSpaceX 20 give 480, so x becomes 390.
            if (playerBounds[i][0] + playerBounds[i][1] + linesSpaceX > 470) {
                playerBounds[i][0] -= playerBounds[i][0] + playerBounds[i][1]
                        + linesSpaceX - 470;
            }

            playerBounds[i][2] = itemTable[attackPattern][i * 6 + 4]
                    + utility.randomIntFromFloat(itemTable[attackPattern][i * 6 + 5]
                    - itemTable[attackPattern][i * 6 + 4]+1)+bottomMargin;

            if (i == 1) {
                // Both heights already include bottomMargin, so one copy is removed and the margin
                // is counted only once.
                playerBounds[i][2] += playerBounds[i - 1][2]-bottomMargin;

                if (GameScreen.stageIndex == 0 && enemyCount >= 20 && attackPattern != 10) {

                    // 間隔が狭いときは高さを詰める
                    if ((playerBounds[1][0]-(playerBounds[0][0] + playerBounds[0][1])) < 100) {
                        // Narrows the stack by half the gap. For example, a gap of 60 lowers the
                        // second target by 30.
                        playerBounds[i][2] -= (playerBounds[1][0] - (playerBounds[0][0] + playerBounds[0][1])) / 2;
                    }

                }
            }

            // Caps the height at bottomMargin + 230, which is 280 with the default margin of 50.
            if (playerBounds[i][2] > bottomMargin+230) {
                playerBounds[i][2] -= playerBounds[i][2] - (bottomMargin+230);
            }

            playerBounds[i][3] = utility.randomIntFromFloat(
                    Math.abs(imageRects[0][38][2] / 2 - playerBounds[i][1])+1);

            enemyY[i] = GameContext.screenHeight-60;
        }

        // For patterns 11 and 18 the second target is taken from columns 6–11 as absolute values.
        // This replaces the offsets from the first target and the clamps above.
        if (attackPattern == 11 || attackPattern == 18) {
            playerBounds[1][0] = itemTable[attackPattern][6] + utility.randomIntFromFloat(
                    itemTable[attackPattern][7] - itemTable[attackPattern][6] + 1);

            playerBounds[1][1] = itemTable[attackPattern][8] + utility.randomIntFromFloat(
                    itemTable[attackPattern][9] - itemTable[attackPattern][8] + 1);

            playerBounds[1][2] = itemTable[attackPattern][10] + utility.randomIntFromFloat(
                    itemTable[attackPattern][11] - itemTable[attackPattern][10] + 1) + bottomMargin;
        }

        if (GameScreen.stageIndex == 0 && enemyCount < 3) playerBounds[1][2] = 0;

        // Redraws the widths from columns 2–3 alone. This discards the stage-0 scaling and the
        // pattern 11/18 width.
        if (difficulty != 0 || difficulty == 0 && enemyCount >= 100) {
            for (int i = 0; i < 2; i++) {
                playerBounds[i][1] = itemTable[attackPattern][i * 6 + 2]
                        + utility.randomIntFromFloat(itemTable[attackPattern][i * 6 + 3]
                        - itemTable[attackPattern][i * 6 + 2] + 1);
            }
        }

        countdownValue = 0;

        // Column 12 is the countdown chance on the same scale as the 0–100 draw below.
        pickCount = (int) itemTable[attackPattern][12];
        if (attackPattern ==  9) {

            if (GameScreen.stageIndex == 0 && enemyCount > 40) pickCount = pickCount + 2 * (enemyCount - 40);
            if (GameScreen.stageIndex == 2) pickCount = pickCount + enemyCount * 2;
            // For example, stage 2 at wave 20 adds 40 and is then capped at 50.
            if (pickCount > 50) pickCount = 50;

            if (GameScreen.stageIndex == 0 && (enemyCount == 40 || enemyCount == bossWave)) {
                // Raises the chance to 100 so the countdown almost always appears on wave 40 and
                // on the boss wave.
                pickCount = 100;
            }
        }

        if (pickCount > utility.randomInt(101) ||
                difficulty == 0 && enemyCount == 20

                || GameScreen.stageIndex == 0 && enemyCount >= 20//
                && enemyCount <= 27 && hitFlashTimer == 2

                || GameScreen.stageIndex == 1 && hitFlashTimer == 5//
                ||GameScreen.stageIndex == 2 && (enemyCount == 7 || hitFlashTimer == 5)) {

            // Columns 13–14 give the countdown range for the pattern.
            countdownValue = itemTable[attackPattern][13] + utility.randomIntFromFloat(
                    itemTable[attackPattern][14] - itemTable[attackPattern][13] + 1);

            if(GameScreen.stageIndex == 0 && enemyCount == 40) countdownValue = 10+utility.randomInt(4);

            if(GameScreen.stageIndex == 0 && enemyCount > 30 && enemyCount == bossWave) countdownValue = 13+utility.randomInt(3);

            // 使えるタイプをビットフラグから読み出す
            pickCount = (int) itemTable[attackPattern][15];

            // Column 15 of the pattern row is a bit mask of allowed attack types: 8 enables type
            // 3, 4 enables type 2, 2 enables type 1 and 1 enables type 0. For example, 13 = 8+4+1
            // allows types 3, 2 and 0.
            bitOne = 0;
            bitTwo = 0;
            bitFour = 0;
            bitEight = 0;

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
                attackType = utility.randomInt(4);

                if(GameScreen.stageIndex == 0 && enemyCount > 30 && enemyCount == bossWave) attackType = utility.randomInt(3);
            } while ((attackType == 0 && bitOne != 1) || (attackType == 1 && bitTwo != 1)//
                    || (attackType == 2 && bitFour != 1) || (attackType == 3 && bitEight != 1));
        }

        if (GameScreen.stageIndex == 0) {

            if (isPaused) {
                // Special waves 1 and 6 never carry a countdown, and wave 4 always uses type 2.
                if (lifeCount == 1 || lifeCount == 6) countdownValue = 0;

                if (lifeCount == 4) attackType = 2;
            }

            if (enemyCount == 27) {
                countdownValue = 6+utility.randomInt(3);
                attackType = utility.randomInt(3);
            }
        }

        if (GameScreen.stageIndex == 1 && enemyCount == 5 || GameScreen.stageIndex == 2 && enemyCount <= 6) countdownValue = 0;

        // Type 3 never gets a countdown above 4.
        if (attackType == 3 && countdownValue > 4) countdownValue = 4;

        if (countdownValue == 0) {
            hitFlashTimer++;
        } else {
            hitFlashTimer = 0;
        }

        if (GameScreen.stageIndex == 0 && enemyCount <= maxHits*5) {
            if (enemyCount < maxHits) {
                hitFrames = 2;
            } else if (enemyCount == maxHits) {
                hitFrames = 3;
            } else if (enemyCount < maxHits * 2) {
                // For example, wave 15 gives 34 + 8 = 42 percent for three hit frames.
                pickCount = 34 + 2 * (enemyCount - 11);
                if (utility.randomInt(100) < pickCount) {
                    hitFrames = 3;
                } else {
                    hitFrames = 2;
                }
            } else if (enemyCount == maxHits*2) {
                hitFrames = 4;
            } else if (enemyCount < maxHits*3) {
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
                // For example, wave 35 gives 18 percent, and the value stops rising at 25 percent.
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
            // The draws are chained, so the shares are 25 percent for five, 52.5 for four, 18 for
            // three and 4.5 for two.
            if (utility.randomInt(100) < 25) {
                hitFrames = 5;
            } else if (utility.randomInt(100) < 70) {
                hitFrames = 4;
            } else if (utility.randomInt(100) < 80) {
                hitFrames = 3;
            } else {
                hitFrames = 2;
            }

            // Every tenth wave on stage 1 gets five hit frames.
            if (enemyCount % 10 == 0) hitFrames = 5;
        } else {
            hitFrames = 5;
        }

        horizontalSpeed = 0;
        airDrag = 0;

        if (GameScreen.stageIndex == 0) {
            if (isPaused) {
                if (lifeCount == 3) {
                    // Gives −0.3 or −0.4 for draws 0 and 1.
                    airDrag = -(utility.randomInt(2) + 3) / 10f;
                }

                if (attackPattern == 15) airDrag = 1.8f;

                if (lifeCount == 7) airDrag = -4.5f;
            }
        }

        if (GameScreen.stageIndex == 1) {
            if (utility.randomInt(7) == 0 && enemyCount >= 5 || enemyCount == 5) {
                airDrag = -(utility.randomInt(2) + 3) / 10f;
            }

            if (airDrag != 0 && utility.randomInt(3) == 0) {
                airDrag += (utility.randomInt(16) + 10) / 10;
            }
        }

        if (GameScreen.stageIndex == 2) {
            if (enemyCount > 10 && utility.randomInt(13) == 0) {
                airDrag = -(utility.randomInt(2) + 3) / 10f;
            }

            if (enemyCount > 5 && utility.randomInt(13) == 0 || enemyCount == 5) {
                pickCount = utility.randomInt(4) + 1;
                // For example, a draw of 3 sets drag to −1.8 and multiplies the second target's
                // width by 15.
                airDrag = (float) (-pickCount * 0.6);

                playerBounds[1][1] *= pickCount * 5;
            }
        }

        bossSpawned = false;

        if (GameScreen.stageIndex == 0 && enemyCount > 30 && enemyCount == bossWave) bossSpawned = true;
        if (GameScreen.stageIndex == 2 && (enemyCount == 7 || countdownValue > 0 && utility.randomInt(7) == 0 && enemyCount > 7)) bossSpawned = true;

        cutsceneIndex = 0;
        barOffsetPercent = 0;

        // Only column 0 of each slot is cleared. The other columns keep their old values until a
        // slot is reused.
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

        spawnEnemies();
        initCloudLayer();
        initBlockLayer();

        flashTimer = 0;

        // Plays the cue only on waves with nonzero drag.
        if (airDrag != 0) SoundManager.play(7);

        gameView.onResume();
    }

    void clearTrails() {
        killCount = 0;

        for (int i = 0; i < arrayLength(effectSprites2); i++) {
            // Only entries whose state is 2 or higher are reset, and states 0 and 1 are kept.
            if (effectSprites2[i][0] >= 2) {
                effectSprites2[i][0] = 0;
                effectSprites2[i][9] = 0;
            }
        }

        for (int i = 0; i < arrayLength(effectSprites2); i++) {
            // enemyFrames and enemyAlpha are indexed by the length of effectSprites2, so each
            // needs at least that many rows.
            for (int j = 0; j < arrayLength(enemyFrames[0]); j++) {
                enemyFrames[i][j][0] = 0;
            }
        }

        for (int i = 0; i < arrayLength(effectSprites2); i++) {
            enemyAlpha[i] = 255;
        }

        overlayAlpha = 255;
        messageAlpha = 255;
        bossPhase[0] = 0;
    }

    void resetFields() {
        ballSpeed = 8f;
        bodyAngle = randomRange(1.0f, 0.0f);
        GameScreen.blinkOn = true;

        angle = 0;
        boostLevel = 0;
        driftValue = 0;
        angleRate = 1.3f;

        guardState = 0;
        progressValue = 0;
        dropY = 0;

        scaleX = 1.0f;
        scaleY = 1.0f;
        invincible = false;
        angle2 = 0;

        // Starts from startLives, which is 2.
        jitter = startLives;
        highlightSelected = false;
        gameOver = false;
        alphaLevel2 = 255;

    }

    // 数字を1桁ずつ影付きで描画し、幅または位置を返す
    float drawNumber(
            int number, float x, float y, String arranged,
            float distance, int r2, int g2, int b2, int a2) {

        int tmp = 0;
        String xx2 = "" + number;

        int keta = xx2.length();

        int rCol = 255;
        int gCol = 255;
        int bCol = 255;
        int aCol = 255;
        int tY = 0;

        int dX = 0;

        // Pass 0 draws white glyphs 0–9 in mode 1. Pass 1 draws tinted glyphs 12–21 in mode 0,
        // shifted down and right by distance.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                Camera.setMode(1);
                rCol = 255;
                gCol = 255;
                bCol = 255;
                aCol = a2;
                tY = 0;
            }

            if (i == 1) {
                Camera.setMode(0);
                rCol = r2;
                gCol = g2;
                bCol = b2;
                aCol = a2;
                tY = 12;
            }

            Camera.setColor(rCol, gCol, bCol, aCol);

            // The digits come out least significant first, and keta − j − 1 places each one from
            // the right end.
            for (int j = 0; j < keta; j++) {
                if (j == 0) {
                    tmp = number;
                } else {
                    tmp /= 10;
                }

                // For example, with three digits, a glyph width of 20 and distance 1: mode "0"
                // places digits at 20, 10 and 0. Mode "2" shifts them left by 15 to 5, −5 and −15,
                // and mode "1" shifts them by the full width.
                if (textEquals(arranged, "0")) dX = (int)(((keta - j - 1) * GameScreen.spriteRects[6][0][2] / 2) * distance);
                if (textEquals(arranged, "1")) dX = (int)((keta - j - 1) * GameScreen.spriteRects[6][0][2] / 2 * distance - GameScreen.spriteRects[6][0][2] * keta / 2 * distance);
                if (textEquals(arranged, "2")) dX = (int)((keta - j - 1) * GameScreen.spriteRects[6][0][2] / 2 * distance - GameScreen.spriteRects[6][0][2] * keta / 2 / 2 * distance);

                drawRectTinted(0, 6, tY + tmp % 10, //
                        x + dX + i * distance, y + i * distance, //
                        GameScreen.spriteRects[6][tY + tmp % 10][2] / 2 * distance, //
                        GameScreen.spriteRects[6][tY + tmp % 10][3] / 2 * distance);
            }
        }

        if (textEquals(arranged, "0")) {
            // Mode "0" returns the drawn width, for example 30 in the case above.
            return keta * GameScreen.spriteRects[6][0][2] / 2;
        } else if (textEquals(arranged, "1")) {
            return x + keta * dX;
        } else {
            return keta * GameScreen.spriteRects[6][0][2] / 2 / 2;
        }
    }

    @Override
    public void onEvent(String str, int i) {
        gameView.applyStageState(str, i);
    }

    @Override
    public void onTouch(int i, int x, int y) {
        // Touches are dropped while input is locked.
        if (inputLocked) {
            return;
        }
        gameView.setTouchPos(x, y);
    }

    @Override
    public int getImageRect(int select, int rowindex, int index) {
        return imageRects[select][rowindex][index];
    }

    @Override
    public int getSubImageRect(int p, int rowindex, int index) {
        return subImageRects[p][rowindex][index];
    }

    @Override
    public void release() {
        // gameView starts as null, so a release before it is set does nothing.
        if (gameView != null) {
            gameView.resetState();
        }
    }

}
