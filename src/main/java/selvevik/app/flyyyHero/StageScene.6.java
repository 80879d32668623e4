package selvevik.app.flyyyHero;

import app.game.GameScreen;
import jp.obdeTia.GameContext;
import jp.obdeTia.MathUtil;
import jp.obdeTia.OptionSettings;

public class StageScene extends MathUtil {

	float barOffsetPercent;
	int frameCounter;
	int bossWave;
	float countdownValue;
	int cutsceneIndex;
	float airDrag;
	int dashCounter;
	float boostLevel;
	int startupTimer;
	int guardState;
	int windDirection;
	int bonusFlag;
	float progressValue;
	float dropY;
	int totalScore;
	float bounceFactor;
	int bulletCount;
	int flashY;
	float ballSpeed;
	int killCount;
	int alphaLevel;
	int killTimer;
	boolean highlightSelected;
	boolean gameOver;
	int demoX;
	int dropTimer;
	int collectedCount;
	int demoY;
	int demoAngle;
	float auraAlpha;
	int demoMode;
	int demoTimer;
	float fadeFactor;
	int[] ringBuffer;
	int attackType;
	boolean invincible;
	float lastAimX;
	float extraHeight;
	float lastAimY;
	int frameIndex;
	float baseY;
	int dragFrames;
	float playerX;
	float angle;
	float playerY;
	float scaleX;
	float degree;
	float scaleY;
	int auxCounter;
	float fireRate;
	float curvature;
	float lightLevel;
	int auxState;
	float glowAlpha;
	int switchAngle;
	int auxIndex;
	int jitter;
	int hitMarkers;
	int lockOnTarget;
	int fuelLevel;
	int messageX;
	int clearStep;
	float fallSpeed;
	int comboX;
	float offsetY;
	int messageAlpha;
	float lineOffset;
	int quakeTimer;
	float horizontalSpeed;
	int messageOffset;
	int platformMultiplier;
	float auxValue;
	int spawnTime;
	int resultDuration;
	int messageOffsetStart;
	boolean onPlatform;
	float angle2;
	int hitCount;
	int spawnTimeStart;
	int enemyCount;
	int bonusCount;
	int comboCount;
	int cursorX;
	int bossTime;
	int bottomMargin = 50;
	GameScreen gameView = null;
	int maxHealth = 8;
	int[] itemIds = new int[10];
	int[] itemOffsets = new int[10];
	int[] itemOffsetStart = new int[10];
	int[] heightTable = {0, 20, 40, 60, 80, 100, 120, 140, 40, 110, 80, 105, 94, 100};
	float[][] effectSprites;
	int[] comboBonus;
	int cycleR;
	int cycleG;
	int cycleB;
	int cycleState;
	int cycleStep;
	int bgCycleR;
	int bgCycleG;
	int bgCycleB;
	int bgCycleState;
	int bgCycleStep;
	int slotIndex;
	int stageHeight;
	float[] xCoords;
	float[] bottomTicks;
	float[] savedXCoords;
	float[] savedYCoords;
	float[][] cloudPositions;
	float[][] launchScales;
	float[][] platforms;
	float slideX;
	float[][] debris;
	int gaugeMax;
	int[] enemyKinds;
	int[] enemyAlpha;
	float[][] effectSprites2;
	float[][][] enemyFrames;
	float[][][] enemyFrameAlpha;
	int[][] colorTable;
	float[][][] bulletFrames;
	float[] auxValues;
	float[][] groundPoints;
	int[][] auxTable;
	float[] auxPoints;
	float[] scorePosition;
	float[] bossPhase;
	int[] lastHits;
	float[] curveTable;
	int bulletCounter;
	float[][] bulletPool;
	boolean demoRestarting;
	int difficulty;
	boolean isDS;
	int[][] spriteRects;

	@Override
	public void update() {

		// colour cycling
		if (cycleState == 0) {
			// Integer steps: cycleStep must be at least 3, or the divided steps are 0 and the
			// cycle stalls in one state.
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
			// Same cycle as above, but channels floor at 96 instead of 0.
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

		// Tilt speed is capped at ±0.3. A horizontalSpeed of 5 gives 0.5, which is clamped to 0.3.
		tiltStep = horizontalSpeed / 10.0f;
		if (tiltStep > 0.3f)
			tiltStep = 0.3f;
		if (tiltStep < -0.3f)
			tiltStep = -0.3f;

		offsetY -= tiltStep;

		if (offsetY > 3.14f) {
			offsetY -= 6.28f;
		}
		if (offsetY < 3.14f) {
			offsetY += 6.28f;
		}

		fallSpeed += 0.05f;
		if (fallSpeed > 3.14f)
			fallSpeed -= 6.28f;

		if (GameScreen.stageIndex == 0 && enemyCount >= 31) {
			if (cursorX < 100) {
				cursorX++;
			}
			if (cursorX > 100) {
				cursorX = 100;
			}
		}
		// hitCount and bonusCount are 0..100 volumes for channels 1001 and 1002. On landing both
		// fall by 4 per frame; otherwise wind strength picks which one rises.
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
		// Steps of 2 or 4 can overshoot, so the volumes are clamped back to 0..100.
		if (hitCount > 100)
			hitCount = 100;

		if (hitCount < 0)
			hitCount = 0;

		if (bonusCount > 100)
			bonusCount = 100;

		if (bonusCount < 0)
			bonusCount = 0;

		if (GameScreen.gameState != 2 && GameScreen.gameState != 3 && !GameScreen.gameOver) {
			SoundManager.setVolume(cursorX, 1000);
			SoundManager.setVolume(hitCount, 1001);
			SoundManager.setVolume(bonusCount, 1002);
		}
		if (GameScreen.gameState != 1) {
			if (GameScreen.bgAlpha > 0)
				GameScreen.bgAlpha -= 20;

			if (GameScreen.bgAlpha < 0)
				GameScreen.bgAlpha = 0;
		}

		if (auraAlpha > 0)
			auraAlpha -= 6;

		if (auraAlpha < 0)
			auraAlpha = 0;

		if (invincible)
			auraAlpha = 255;

		if (GameScreen.gameState == 1) {
			if (onPlatform) {
				playerX += horizontalSpeed;
			}

			// Both platforms move together. The direction flips after 106 frames, or after 19 on
			// stage 0 when dashCounter is 7.
			for (int i = 0; i < 2; i++) {
				platforms[i][0] += horizontalSpeed;
			}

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
					effectSprites2[i][2] += effectSprites2[i][5]
							* cos(effectSprites2[i][6]);
					effectSprites2[i][6] += 0.05;
				}
			}

			// Trail alpha fades 23 per frame, about 12 frames from 255, and [3] counts the age.
			for (int i = 0; i < len(bulletPool); i++) {
				if (bulletPool[i][0] > 0)
					bulletPool[i][0] -= 23;

				if (bulletPool[i][0] < 0)
					bulletPool[i][0] = 0;

				bulletPool[i][3] += 1;
			}

			// Every 4th flight frame writes the next ring slot. Its start alpha is 255 - 2 *
			// frameCount, so frame 40 gives 175, and from frame 128 on it is 0.
			if (frameIndex == 20 && jitter == 2) {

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

			if (jitter == 1) {

				if (GameScreen.frameCount > 31) {
					if (cutsceneIndex < len(heightTable) - 1)
						cutsceneIndex++;
					barOffsetPercent = heightTable[cutsceneIndex];

					// 140 occurs once in heightTable, so this plays once per pass.
					if (barOffsetPercent == 140)
						SoundManager.play(6);
				}
			}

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

				if (GameScreen.frameCount > tempLimit + 5) {
					if (angle > 0.5f)
						angle -= 0.3f;

					if (angle < 0.5f)
						angle = 0.5f;

				}

				// Exact compare holds because the clamp above sets 0.5f.
				if (angle == .5) {
					frameIndex = 10;
					guardState = 0;
				}
				clearTrails();
			}

			// aiming
			if (frameIndex == 10) {

				if (jitter == 1 && !highlightSelected)
					highlightSelected = true;

				if (dropTimer > 180)
					dropTimer -= 2;

				for (int i = 0; i < TouchInput.eventCount; i++) {

					if ((gameView.isShooting && difficulty == 0)
							|| demoMode == 1) {

						if (demoMode == 1) {
							progressValue = demoX - extraHeight;
							dropY = demoY - 75;
						} else {
							progressValue = gameView.touchX - extraHeight;
							dropY = gameView.touchY - 75.0f;
						}

						if (progressValue < slotIndex)
							progressValue = slotIndex;

						if (progressValue > 450.0f)
							progressValue = 450.0f;

						if (dropY < 2)
							dropY = 2;

						if (dropY > baseY - 10)
							dropY = baseY - 10;

						// The first frame of a drag records the starting aim so that movement is
						// measured from it.
						if (guardState == 0) {
							lastAimX = progressValue;
							lastAimY = dropY;
						}

						guardState = 1;
						dragFrames++;

					} else if (guardState == 1) {

						if (dragFrames > 2) {

							// Launch speed scales with how far the aim is pulled. With slotIndex
							// 30 and baseY 300, a full pull (450 + 290) gives 740 * 22 / 740 * 0.9
							// = 19.8.
							fireRate = (float) ((progressValue + dropY) * 22.0f
									/ ((480 - slotIndex) + baseY - 10.0f) * 0.9);

							lockOnTarget = 0;

							GameScreen.blinkOn = true;

							lightLevel = 0.0f;
							// Seeds the previous point at the launch position so the first flight
							// frame has something to compare against.
							glowAlpha = baseY;

							frameIndex = 20;
							GameScreen.frameCount = 0;

							effectSprites[0][0] = 125;
							effectSprites[0][1] = cos(angle) * 50;
							effectSprites[0][2] = baseY - sin(angle) * 50;

							effectSprites[0][4] = 100;
							effectSprites[0][5] = 100;

							// Skipped while gameOver is set, which both the fall reset and the
							// retry tap do.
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
							attackType = 0;
							SoundManager.stop(3);
						}

						dragFrames = 0;
					}
				}

				if (guardState == 1) {

					// Parabola with its vertex at the aim point that passes through baseY at
					// progressValue. With baseY 300, dropY 100 and progressValue 200: curvature =
					// 200 / 40000 = 0.005, and at i1 = 200, y = 100 + 0.005 * 40000 = 300.
					curvature = (baseY - dropY) / -progressValue / -progressValue;

					// trajectory points
					int i1 = 0;
					// Fills floor(progressValue) + stageHeight + 1 points, so xCoords, bottomTicks
					// and the saved copies need at least 451 + stageHeight entries, because
					// progressValue is capped at 450.
					for (; i1 <= stageHeight + progressValue; i1++) {

						xCoords[i1] = progressValue - i1 + extraHeight;
						bottomTicks[i1] = dropY + curvature * i1 * i1;

					}

					fuelLevel = i1;
					// The look-back for the launch slope grows with aim distance. With slotIndex
					// 30 and progressValue 450 it is 450 * 50 / 450 + 31 = 81. fuelLevel must
					// exceed this for both indices to stay at or above zero.
					tempLimit = (int) (progressValue * 50.0f / (480 - slotIndex) + 31.0f);

					float z1 = xCoords[i1 - (tempLimit + 1)] - xCoords[i1 - tempLimit];
					float z2 = bottomTicks[i1 - (tempLimit + 1)] - bottomTicks[i1 - tempLimit];

					angle = atan2(z1, z2);

					// Adds the atan2(-1, 0) offset plus a lift that is 0 at the lowest aim (dropY
					// = baseY - 10) and rises towards .06 as dropY nears 2.
					angle = (float) (angle + (atan2(-1.0f, 0.0f)
							+ (baseY - 10.0f - dropY) * .06 / (baseY - 10.0f)));

					workX = (int) (progressValue - slotIndex);
					workY = (int) (baseY - dropY - 10.0f);

					sqrt((float) (workX * workX + workY * workY));
					sqrt((480 - slotIndex) * (480 - slotIndex) + (baseY - 10.0f) * (baseY - 10.0f));

					// Any aim change sets the hold to 2, and it is decremented on the same frame.
					// Sound 3 therefore starts only from silence and stops on the first frame the
					// aim stays still.
					if (lastAimX != progressValue || lastAimY != dropY) {
						if (attackType == 0) {
							SoundManager.play(3);

						}

						attackType = 2;

					}

					if (attackType > 0)
						attackType--;

					if (attackType == 0)
						SoundManager.stop(3);

					lastAimX = progressValue;
					lastAimY = dropY;

				}
			}

			// flight
			if (frameIndex == 20) {

				// Horizontal travel is truncated to an int each frame. The first flight frame
				// moves three steps.
				lockOnTarget = (int) (lockOnTarget + fireRate);
				if (GameScreen.frameCount == 0)
					lockOnTarget = (int) (lockOnTarget + fireRate * 2.0f);

				// Wind adds countdownValue * .25 each frame to an offset that keeps growing, so
				// drift speeds up over the flight.
				if (windDirection == 0)
					airDrag = (float) (airDrag - countdownValue * .25);

				if (windDirection == 1)
					airDrag = (float) (airDrag + countdownValue * .25);

				if (windDirection == 2)
					boostLevel = (float) (boostLevel - countdownValue * .25);

				if (windDirection == 3)
					boostLevel = (float) (boostLevel + countdownValue * .25);

				playerX = lockOnTarget + airDrag;

				// Up to the aim point, y is read backwards from the stored curve: the index is
				// floor(progressValue) + 1 - lockOnTarget, so travel starts at the launch end and
				// reaches the vertex at index 1. Past that point the same parabola is mirrored, so
				// the path falls as it rose.
				if (lockOnTarget <= progressValue)
					playerY = bottomTicks[fuelLevel - lockOnTarget
							- stageHeight]
							+ boostLevel;
				else
					playerY = curvature
							* (lockOnTarget - progressValue)
							* (lockOnTarget - progressValue)
							+ dropY + boostLevel;

				if (angle2 != 0)
					playerX = angle2;

				degree = (float) (degree - .7);
				if (GameScreen.frameCount >= 0
						&& GameScreen.frameCount < 0 + len(launchScales)) {
					scaleX = launchScales[GameScreen.frameCount + 0][0] / 100f;
					scaleY = launchScales[GameScreen.frameCount - 0][1] / 100f;
				}

				for (int i = 0; i < bulletCount; i++) {
					if (effectSprites2[i][0] == 1) {

						// Pickup radius is maxHealth plus half the sprite width scaled by the
						// target's percent size. With 8, a width of 40 and 100%, that is 28 px.
						// While invincible every live target is taken.
						deltaX = effectSprites2[i][1] - playerX;
						deltaY = effectSprites2[i][2] - playerY;
						tiltStep = sqrt(deltaX * deltaX + deltaY * deltaY);

						if (tiltStep < maxHealth
								+ spriteInfo[0][0][2]
										* effectSprites2[i][3]
										/ 100.0f / 2.0f
								|| invincible) {

							effectSprites2[i][0] = 2;

							// killCount indexes enemyKinds, enemyFrames, enemyFrameAlpha and
							// itemIds, so each needs a row for every target collected in one
							// flight.
							enemyKinds[killCount] = i;

							effectSprites2[i][7] = effectSprites2[i][1];
							effectSprites2[i][8] = effectSprites2[i][2];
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

							killCount++;
							collectedCount++;

							if (auraAlpha != 255)
								auraAlpha = 255;

							// Toggles between 0 and 1 so that consecutive pickups alternate
							// between sounds 10 and 11.
							if (lastHits[0] != 0) {

								lastHits[0] = 0;

							} else

								lastHits[0] = 1;

							SoundManager.play(lastHits[0] + 10);

						}
					}
				}
				// Cleared after one pickup check, so invincible affects only a single flight
				// frame.
				invincible = false;

				// platform landing
				for (int i = 1; i >= 0; i--) {

					// Landing is tested only while moving down (y grows downward). The first test
					// catches a crossing of the top surface within the half-width maxHealth / 2.
					// The second catches a step that clips the right corner.
					if (glowAlpha < playerY) {
						if (playerX + maxHealth / 2 >= platforms[i][0]
								&& playerX - maxHealth / 2 <= platforms[i][0] + platforms[i][1]
								&& playerY >= GameContext.screenBottom - platforms[i][2]
								&& glowAlpha <= GameContext.screenBottom - platforms[i][2])
							onPlatform = true;

						if (lightLevel - maxHealth / 2 < platforms[i][0]
								+ platforms[i][1]
								&& glowAlpha < GameContext.screenBottom - platforms[i][2]
								&& playerX + maxHealth / 2 >= platforms[i][0]
										+ platforms[i][1]
								&& playerY > GameContext.screenBottom - platforms[i][2])
							onPlatform = true;
					}

					if (onPlatform) {
						// Moves x back to where the step crossed the platform top. From (100, 190)
						// to (110, 210) with the top at 200: deltaY 20, targetDelta 10, x = 100 +
						// 10 * 0.5 = 105.
						deltaX = playerX - lightLevel;
						deltaY = playerY - glowAlpha;
						targetDelta = playerY - (GameContext.screenBottom - platforms[i][2]);
						playerX = lightLevel + deltaX
								* ((deltaY - targetDelta) / deltaY);

						if (playerX < platforms[i][0])

							playerX = platforms[i][0];

						if (playerX > platforms[i][0] + platforms[i][1])

							playerX = platforms[i][0] + platforms[i][1];

						// Sits 1 px above the top surface.
						playerY = GameContext.screenBottom - platforms[i][2] - 1.0f;

						degree = 0;
						angle2 = 0;
						effectSprites[1][0] = 191.25f;

						effectSprites[1][1] = playerX + extraHeight;
						effectSprites[1][2] = playerY + 15;

						effectSprites[1][4] = 70;
						effectSprites[1][5] = 50;

						if (i == 0)
							frameCounter = 1;
						else
							frameCounter = platformMultiplier;

						// Base landing score uses integer division. For enemyCount 7 and
						// dashCounter 2: (2 + 2) * 10 + 30 = 70, and the pickups are then worth 7,
						// 14 and 21.
						messageX = ((enemyCount - 1) / 3 + dashCounter) * 10 + 30;
						for (int i4 = 0; i4 < killCount; i4++)
							itemIds[i4] = messageX / 10 * (i4 + 1);

						if (jitter == 2 && difficulty == 0)
							comboCount++;
						if (comboCount > 5)
							comboCount = 5;
						comboX = comboCount * 20;

						scorePosition[0] = playerX;
						scorePosition[1] = playerY + 10.0f;

						totalScore = messageX * frameCounter + comboX;
						for (int i4 = 0; i4 < killCount; i4++)
							totalScore += itemIds[i4];

						// slide-in widths of the score texts
						tempLimit = ("" + messageX).length();
						messageOffset = tempLimit * GameScreen.spriteSizes[6][0][2] / 2
								+ GameScreen.spriteSizes[6][10][2] / 2;
						if (frameCounter >= 2)
							messageOffset += GameScreen.spriteSizes[6][12][2] / 2 * 2 + 2;
						messageOffsetStart = messageOffset;

						tempLimit = ("" + messageX / 10).length();
						// Runs over every target row, so itemOffsets and itemOffsetStart need at
						// least len(effectSprites2) entries.
						for (int i4 = 0; i4 < len(effectSprites2); i4++) {
							itemOffsets[i4] = (int) (tempLimit * GameScreen.spriteSizes[6][0][2] / 2 * 0.8f
									+ GameScreen.spriteSizes[6][10][2] / 2 * 0.8f);
							itemOffsetStart[i4] = itemOffsets[i4];
						}

						tempLimit = ("" + comboX).length();
						spawnTime = (int) (tempLimit * GameScreen.spriteSizes[6][0][2] / 2 * 0.75f
								+ GameScreen.spriteSizes[6][10][2] / 2 * 0.75f + 2.0f
								+ GameScreen.spriteSizes[6][38][2] / 2);
						spawnTimeStart = spawnTime;

						frameIndex = 30;
						GameScreen.frameCount = 0;
						switchAngle = 0;
						slideX = GameContext.screenRight;

						ringBuffer = new int[killCount];
						GameUtil.shuffle(ringBuffer, killCount);

						SoundManager.play(1);
						if (jitter == 2 && difficulty == 0)
							SoundManager.play(comboCount + 30 - 1);

						// Leaves 4 frames per pickup plus 36, so 3 pickups give 48 frames.
						resultDuration = killCount * 4 + 36;

						// On stage 0, enemyCount 30 starts the bonus count-up if anything was
						// collected and the ending if nothing was. Past 30, the ending starts once
						// enemyCount reaches bossWave.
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

						break;

					}

					// Passing below a platform top while overlapping it pins x to the platform's
					// left side and restores the previous y.
					if (angle2 == 0) {
						if (playerY > GameContext.screenBottom - platforms[i][2]) {
							if ((playerX + maxHealth >= platforms[i][0]
									&& playerX < platforms[i][0] + platforms[i][1])
									|| (playerX >= platforms[i][0]
											&& lightLevel < platforms[i][0] + platforms[i][1])) {

								angle2 = platforms[i][0] - maxHealth;

								playerY = glowAlpha;
							}
						}
					}

				}

				if (angle2 != 0) {

					for (int i2 = 0; i2 < 2; i2++) {
						if ((playerX + maxHealth >= platforms[i2][0] && playerX < platforms[i2][0]
								+ platforms[i2][1])
								|| (playerX >= platforms[i2][0] && lightLevel < platforms[i2][0]
										+ platforms[i2][1]))

							angle2 = platforms[i2][0] - maxHealth;

					}

					playerX = angle2;
				}

				boolean hitGround = false;
				// groundPoints must be ordered by ascending x. Only the first segment containing
				// playerX is checked. The player is snapped 2 px above the interpolated line.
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

				// Falling past the bottom margin or touching ground uses up one jitter. While some
				// remain the run goes to the retry phase; at zero it finishes with 1.
				if (playerY > GameContext.screenBottom - bottomMargin || hitGround) {
					jitter--;
					comboCount = 0;
					if (jitter > 0) {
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

				// Keeps this frame's position as the previous point for the next frame's crossing
				// and interpolation tests.
				lightLevel = playerX;
				glowAlpha = playerY;
			}

			// landed: score display
			if (frameIndex == 30) {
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
					// An alphaLevel of 10 starts a flash that climbs to 255 in 5 frames. An
					// alphaLevel of 0 stays dark.
					if (alphaLevel > 0 && alphaLevel < 255)
						alphaLevel += 50;

					if (alphaLevel > 255)
						alphaLevel = 255;
				}

				if (GameScreen.frameCount >= resultDuration + 2) {

					if (messageAlpha > 0) {
						messageAlpha -= 40;

						alphaLevel -= 40;
					}
					if (messageAlpha < 0) {
						messageAlpha = 0;
						alphaLevel = 0;
					}
				}

				if (difficulty == 0) {
					if (messageOffset > 0) {
						// Score is added only while the offset still equals its start value, which
						// is the first frame before halving, so it is paid once per landing.
						if (messageOffset == messageOffsetStart) {

							gameView.currentScore += (messageX
									* frameCounter);

							SoundManager.play(20);

							if (OptionSettings.scoreBoost)
								gameView.currentScore += 4000;

						}

						// Halving slides the text in. For example 37 becomes 18, 9, 4, 2, 1 and
						// then 0 over 6 frames.
						messageOffset /= 2;

						if (messageOffset == 0 && comboX == 0
								&& itemIds[0] == 0) {
							alphaLevel = 10;
							flashY = 59;
						}

					}

					if (comboX > 0 && spawnTime > 0
							&& GameScreen.frameCount > 2) {
						if (spawnTime == spawnTimeStart) {

							gameView.currentScore += (comboX);
							SoundManager.play(20);
						}

						spawnTime /= 2;

						if (spawnTime == 0 && itemIds[0] == 0) {
							alphaLevel = 10;
							flashY = GameScreen.spriteSizes[6][0][3] / 2 + 59 + 10;
						}

					}
				}

				if (playerY > 0) {
					// Pays one pickup every 3 frames, at frameCount 8, 11, 14 and so on, so
					// tempLimit runs 0 .. killCount - 1 in step with killTimer. With 3 pickups the
					// payouts fall on frames 8, 11 and 14.
					if ((GameScreen.frameCount - 5) % 3 == 0
							&& GameScreen.frameCount - 5 > 0
							&& (GameScreen.frameCount - 5) / 3 <= killCount
							&& GameScreen.frameCount - 5 >= 3)
					{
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
						// spriteRects gives the degrees for each slot, taken in the order
						// ringBuffer was shuffled into. The two bullets are mirrored horizontally
						// at the same height.
						tiltStep = spriteRects[killCount - 1][ringBuffer[tempLimit]]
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

						effectSprites2[enemyKinds[killTimer]][0] = 0;

						gameView.currentScore += itemIds[killTimer];

						killTimer++;
						SoundManager.play(20);
					}

					for (int i = 0; i < killTimer; i++) {
						if (itemOffsets[i] > 0) {
							itemOffsets[i] /= 2;

							// A flash starts once the newest item's offset reaches 0. The rows are
							// 18 px apart, starting lower when a combo row is shown.
							if (itemOffsets[killTimer - 1] == 0) {
								alphaLevel = 10;
								tempLimit = comboX > 0 ? 90 : 67;
								flashY = tempLimit + (i + 1) * 18;
							}

						}

					}
				}

				// collected targets fly to the player
				for (int i = 0; i < killCount; i++) {
					// Target i starts flying after 3 * (i + 1) frames. Its step count in [9] is
					// clamped to the last curveTable entry, so it stays at the player.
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

				for (int i = 0; i < len(effectSprites2); i++) {
					if (effectSprites2[i][0] == 1
							&& GameScreen.frameCount < resultDuration) {

						if (enemyAlpha[i] > 0)
							enemyAlpha[i] = 120;

					}
				}
				if (bonusFlag == 0) {

					if (GameScreen.frameCount >= resultDuration) {

						if (difficulty == 1) {

							if (GameScreen.frameCount >= resultDuration + 20) {
								frameIndex = 0;
								GameScreen.frameCount = 0;
								advanceStage();
							}
						} else {

							// Comparing for exact equality means the stage advances only if
							// screenRight + marginX is a whole multiple of screenWidth / 8, since
							// slideX moves by exactly that step each frame.
							int tbIndex = GameScreen.frameCount - resultDuration;

							if (tbIndex < 0)
								tbIndex = 0;

							if (tbIndex < comboBonus.length)
								ballSpeed = comboBonus[tbIndex];
							else
								ballSpeed = comboBonus[comboBonus.length - 1];

							slideX = GameContext.screenRight
									- GameScreen.spriteSizes[7][0][2] / 2
									- (GameScreen.frameCount - resultDuration)
											* GameContext.screenWidth / 8.0f;

							if (slideX + GameScreen.spriteSizes[7][0][2] / 2
									+ GameContext.marginX == 0) {

								updateFrame();

								advanceStage();

								if (GameScreen.stageIndex == 0
										&& enemyCount == 31) {
									SoundManager.load("bgm_010", 1000);

									SoundManager.play(1000);
								}
							}

							if (slideX < -(GameContext.screenWidth + GameContext.marginX
									+ GameScreen.spriteSizes[7][0][2] / 2 * 2)) {
								frameIndex = 0;
								GameScreen.frameCount = 0;
								ballSpeed = 0;
							}
						}
					}
				}
				if (bonusFlag == 1) {

					if (GameScreen.frameCount >= resultDuration) {

						// The platform slows by 6% per frame and snaps to 0 below .001.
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

					if (GameScreen.frameCount >= resultDuration + 65) {
						if (GameScreen.frameCount % 3 == 0)
						{
							// Moves one collected target into bossWave every 3 frames. When none
							// are left, it hands over to bonusFlag 0 and resets frameCount, so
							// that branch waits resultDuration again.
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

					if (cursorX > 0)
						cursorX--;
					if (cursorX < 0)
						cursorX = 0;
				}

				// The background fades in at 4 per frame, which takes about 64 frames from 0, and
				// then the ending starts.
				if (bonusFlag == 2 && GameScreen.frameCount >= resultDuration + 40) {

					if (GameScreen.bgAlpha < 255)

						GameScreen.bgAlpha += 4;
					else {

						GameScreen.finished = 2;

						isDS = false;

						GameScreen.alphaMax = 0;

						GameScreen.scrollX = 0;

						clearStep = 0;

						hitMarkers = 2;

						SoundManager.fadeOut(35);

						SoundManager.play(1107);

						GameScreen.pauseFlag = false;

						GameUtil.sendEvent(new String[] {"cong",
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

				if (GameScreen.frameCount > bossTime) {
					playerY -= 25;
					degree = atan2(1.0f, 0.0f);

					if (GameScreen.frameCount - 1 == bossTime)
						SoundManager.play(4);

				}

				if (GameScreen.frameCount > bossTime + 34) {
					if (angle < 1.3)
						angle += 0.15f;

					if (angle > 1.3)
						angle = 1.3f;
				}

				// After the rise (27 frames) and the angle easing, the run returns to phase 0 at
				// frame 67.
				if (GameScreen.frameCount == bossTime + 40) {
					frameIndex = 0;
					GameScreen.frameCount = 0;
					playerX = 8;
					degree = atan2(1.0f, 0.0f);
					airDrag = 0;
					boostLevel = 0;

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

				// Skips the retry animation and goes straight to aiming. The height table is set
				// to its last entry so the bar does not animate again.
				if (gameView.isShooting && GameScreen.retryRequested) {
					frameIndex = 10;
					GameScreen.frameCount = 0;
					playerX = 8;
					degree = atan2(1.0f, 0.0f);
					airDrag = 0;
					boostLevel = 0;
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
					GameScreen.retryRequested = false;
					barOffsetPercent = 100;
					cutsceneIndex = len(heightTable) - 1;
					clearTrails();
				}

			}

			// Effect frames 43 to 47 follow frameCount, which is reset to 0 on the frames these
			// effects are created. From frame 14 the alpha falls from 125 to 0 over 6 frames.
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
					debris[i][0]--;

					// The respawn margin scales with wind strength. Debris lives 90 to 120 frames
					// and is placed upwind of the screen.
					tempLimit = (int) (countdownValue * gaugeMax * 1.2f);

					if (debris[i][0] <= 0 || debris[i][1] < -tempLimit
							|| debris[i][1] > GameContext.viewWidth + tempLimit
									+ GameContext.marginX
							|| debris[i][2] < -tempLimit
							|| debris[i][2] > GameContext.screenBottom
									- bottomMargin + tempLimit) {
						debris[i][5] = GameUtil.randomInt(31) + 90;
						debris[i][0] = debris[i][5];
						debris[i][1] = -GameContext.marginX
								+ GameUtil.randomFloat(GameContext.screenWidth);
						if (windDirection == 0)
							debris[i][1] += (float) GameUtil.randomInt(tempLimit);

						if (windDirection == 1)
							debris[i][1] -= (float) GameUtil.randomInt(tempLimit);

						debris[i][2] = GameUtil.randomFloat(GameContext.screenHeight
								- bottomMargin);

						if (windDirection == 2)
							debris[i][2] += (float) GameUtil.randomInt(tempLimit);

						if (windDirection == 3)
							debris[i][2] -= (float) GameUtil.randomInt(tempLimit);

						debris[i][3] = GameUtil.randomInt(2) + 1;
						debris[i][4] = GameUtil.randomInt(2) + 1;
						// Speed is 0.9 * countdownValue plus up to 0.2 * countdownValue. At 5 that
						// is 4.5 to 5.5 px per frame.
						debris[i][6] = GameUtil.randomFloat(countdownValue * 100
								* .2f) / 100;
					}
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
			// The demo takes over aiming at frame 30 and moves the aim along an ellipse around
			// (240, 160). Releasing at frame 155 with the drag held launches the shot.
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

			// Capped so the counter cannot overflow.
			if (demoTimer < 99999999)
				demoTimer++;

			// A tap after 15 demo frames starts a real game through the slide transition.
			// difficulty 2 holds until the slide leaves the screen, then 0 hands control to the
			// player.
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

			if (demoRestarting) {
				if (demoTimer < comboBonus.length)
					ballSpeed = comboBonus[demoTimer];
				else
					ballSpeed = comboBonus[comboBonus.length - 1];

				slideX = GameContext.screenRight - GameScreen.spriteSizes[7][0][2] / 2
						- demoTimer * GameContext.screenWidth / 8.0f;

				if (slideX + GameScreen.spriteSizes[7][0][2] / 2 + GameContext.marginX == 0) {
					updateFrame();
					advanceStage();
					frameIndex = 10;
					guardState = 0;
					demoMode = 0;
				}

				if (slideX < -(GameContext.screenWidth + GameContext.marginX
						+ GameScreen.spriteSizes[7][0][2] / 2 * 2)) {
					frameIndex = 0;
					GameScreen.frameCount = 0;
					ballSpeed = 0;
					difficulty = 0;
					demoRestarting = false;
				}
			}
		}

		if (startupTimer < 40)
			startupTimer++;

		// back button
		if ((GameScreen.gameState == 1 || GameScreen.gameState == 2) && difficulty == 0) {
			if (gameView.isTapped) {
				if (gameView.touchX <= GameContext.screenLeft + GameScreen.spriteSizes[6][46][2] / 2
						&& gameView.touchY <= GameScreen.spriteSizes[6][46][3] / 2 + 20) {
					gameView.resetTouch();
					GameScreen.gameState = 0;
					GameScreen.pauseFlag = false;
					GameScreen.frameCount = 0;
					GameScreen.scrollX = (int) (GameScreen.stageIndex * GameContext.screenWidth);
					auraAlpha = 0;
					gameView.resetRequested = true;
					gameView.refresh();
					GameUtil.save();
					GameScreen.bgAlpha = 0;
					for (int i3 = 0; i3 < 9; i3++) {
						for (int i4 = 0; i4 < 2; i4++) {
							bulletFrames[i3][i4][0] = 0;
						}
					}
					SoundManager.play(1105);
					SoundManager.fadeOut(1105);
					MenuHelper.show();
				}
			}
		}
	}
}
