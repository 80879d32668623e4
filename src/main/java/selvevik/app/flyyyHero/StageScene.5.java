package selvevik.app.flyyyHero;

import app.game.GameScreen;
import jp.obdeTia.GameContext;
import jp.obdeTia.MathUtil;

/**
 * Draws the stage every frame. The inherited scratch fields are reused by almost every step:
 * sheet, frame, workInt, workFloat, shiftX, shiftY, spanX, spanY and shift. Each step must set the
 * ones it reads before using them. A step that reads one without setting it gets whatever the
 * previous step left there.
 */
public class StageScene extends MathUtil {

	float groundScale;
	int multiplier;
	int targetCount;
	float countdownValue;
	float cameraY;
	float countdownOffsetY;
	int blinkCount;
	int gaugeMode;
	int attackType;
	int flashMode;
	float progressValue;
	float dropY;
	int bonusValue;
	float guideLength;
	int bulletCount;
	int bonusY;
	float ballSpeed;
	int bonusAlpha;
	int popupCount;
	boolean gaugeAlert;
	boolean guideVisible;
	int offsetX;
	int guideAlpha;
	int clearCount;
	int offsetY;
	float auraAlpha;
	int iconFrame;
	float rotationAngle;
	float fadeFactor;
	boolean clearMode;
	float extraHeight;
	int frameIndex;
	float bossY;
	float fadeAlpha;
	float angle;
	int popupX;
	float playerY;
	float scaleX;
	int popupY;
	float heroAngle;
	float scaleY;
	int alphaValue;
	int spinIndex;
	int shakeOffset;
	int frameTick;
	int cloudCount;
	int jitter;
	int frameCounter2;
	int stepCount;
	int points;
	int difficulty2;
	float wheelAngle;
	int comboCount;
	float tireAngle;
	int hudAlpha;
	float moveSpeed;
	float wheelFlag;
	int scoreShiftX;
	int patternLevel;
	float soundPitch;
	int comboShiftX;
	int spawnTime;
	int tally;
	int characterType;
	int waitFrames;
	int holdFrames;
	int bossTime;
	int groundScroll;
	int maxCount = 50;
	int titleVariant = 0;
	GameScreen gameView = null;
	int[] popupValues = new int[10];
	int[] popupShiftX = new int[10];
	float[][] overlaySprites;
	int accentRed;
	int accentGreen;
	int accentBlue;
	int promptRed;
	int promptGreen;
	int promptBlue;
	int phaseIndex;
	float[] gaugeCurve;
	float[] guideCurve;
	float[][] trailTable;
	float[][] sparkTable;
	float[][] playerBounds;
	float curtainX;
	float[][] debris;
	int gaugeMax;
	int[] enemyAlpha;
	float[][] effectSprites2;
	float[][][] bulletFrames;
	float[] spinAngle;
	float[][] groundPoints;
	float[][] blockLayer;
	int[][] colorTable2;
	float[] enemyY;
	float[] waveTable;
	int maxHits;
	int[][] bannerColors;
	int pendingCount;
	float[][] rings;
	int difficulty;
	boolean bossSpawned;
	float baseAngle;

	// ─── 描画 ──────────────────────────────────────────────────────

	/**
	 * 画面を描画する
	 */
	@Override
	public void draw() {
		renderer.setColor(255f, 255f, 255f, 255f);

		// タイトル画面
		if (GameScreen.gameState == 0 && !titleHidden) {
			// The title bands are stretched to 1.115 times half their source width.
			renderer.drawTexture(titleTextures[0], GameContext.screenLeft, GameContext.screenTop, titleTable[titleVariant][2][2]/2*1.115f, titleTable[titleVariant][2][3]/2, titleTable[titleVariant][2][0], titleTable[titleVariant][2][1], titleTable[titleVariant][2][2], titleTable[titleVariant][2][3]);
			renderer.drawTexture(titleTextures[0], GameContext.screenRight-titleTable[titleVariant][3][2]/2*1.115f, 163f, titleTable[titleVariant][3][2]/2*1.115f, titleTable[titleVariant][3][3]/2, titleTable[titleVariant][3][0], titleTable[titleVariant][3][1], titleTable[titleVariant][3][2], titleTable[titleVariant][3][3]);

			gameView.drawLayerImage(2, titleVariant, 1, GameContext.screenRight-titleTable[titleVariant][1][2]/2, 175f);
			gameView.drawLayerImage(2, titleVariant, 0, -14f, 99f);

			gameView.drawLayerImage(2, titleVariant, 4, GameContext.screenLeft, 0f);
			drawLayerSprite(2, 0, 5, GameContext.screenLeft, 0f);
		}

		// 背景
		if (GameScreen.gameState != 0) {

			if(bossSpawned) {
				renderer.setColor(0f,0f,0f,255f);
				// During the boss the background is blacked out, margins included, before anything
				// else is drawn.
				renderer.fillRect(GameContext.screenLeft, GameContext.screenTop, GameContext.screenRight + GameContext.marginX, GameContext.screenBottom + GameContext.marginY);
				renderer.setColor(255f,255f,255f,255f);
			}

			baseAngle += 1f;
			// Counts 0 to 99 and wraps, giving a 100-frame cycle for the blinking at the countdown
			// and clear marks. The exact compare only works while the value stays a whole number
			// below 100 and gains exactly 1 per frame. Any other value would skip 100 and never
			// wrap.
			if(baseAngle==100f) baseAngle=0f;

			if(difficulty2>0 || GameScreen.stageIndex>0) {
				// Both stage/difficulty cases add 150 to each bubble's alpha, capped at 255: 120
				// becomes 255 and 60 becomes 210.
				if(GameScreen.stageIndex==1 || difficulty2==1) workInt = 150;
				if(GameScreen.stageIndex==2 || difficulty2==2) workInt = 150;
				for(int i=0; i<sizeOf(GameScreen.bubbles); i++) {
					workFloat = GameScreen.bubbles[i][0] + workInt;
					if(workFloat>255f) workFloat = 255f;
					renderer.setColor(255f,255f,255f, (int)workFloat);
					// bubbles[i][4] picks the mirroring: 0 is none, 1 and 2 are single flips, 3 is
					// both. The flip is cleared after the loop so later draws are not mirrored.
					if(GameScreen.bubbles[i][4]==0f) renderer.setFlip(0);
					if(GameScreen.bubbles[i][4]==1f) renderer.setFlip(1);
					if(GameScreen.bubbles[i][4]==2f) renderer.setFlip(2);
					if(GameScreen.bubbles[i][4]==3f) { renderer.setFlip(1); renderer.setFlip(2); }
					drawLayerSpriteScaled(0, 6,48,GameScreen.bubbles[i][1],GameScreen.bubbles[i][2], GameScreen.spriteRects[6][48][2]/2*(GameScreen.bubbles[i][3]/100f),GameScreen.spriteRects[6][48][3]/2*(GameScreen.bubbles[i][3]/100f));
				}
				renderer.setColor(255f,255f,255f,255f);
				renderer.setFlip(0);
			}

			// 雲
			for(int i=0; i<cloudCount; i++) {
				// Only difficulty2 0 uses blend 5; the blend is reset after each cloud.
				if(difficulty2==0) { renderer.setColor(205f,205f,205f, (int)blockLayer[i][0]); renderer.setBlend(5); }
				if(difficulty2==1) renderer.setColor(160f,0f,0f, (int)blockLayer[i][0]);
				if(difficulty2==2) renderer.setColor(5f,5f,5f, (int)blockLayer[i][0]);
				drawSpriteScaled(0, 37, blockLayer[i][1], blockLayer[i][2], spriteTable[0][37][2]/2*(blockLayer[i][3]/100f), spriteTable[0][37][3]/2*(blockLayer[i][3]/100f));
				renderer.setBlend(0);
			}

			// 画面を四分割して反転描画する
			if(!bossSpawned) {
				// The background tile is drawn into four quadrants, each mirrored differently, so
				// the quarters meet symmetrically. With difficulty2 0 and frameCounter2 2 it is
				// added faintly at alpha 12; otherwise it is drawn at 127.
				sheet = 1; frame = 15;
				if(frameCounter2==2 && difficulty2==0) {
					renderer.setBlend(1);
					renderer.setColor(colorTable2[frameCounter2][0], colorTable2[frameCounter2][1], colorTable2[frameCounter2][2], 12f);	// 色設定
				}
				else {
					renderer.setColor(colorTable2[frameCounter2][0], colorTable2[frameCounter2][1], colorTable2[frameCounter2][2], 127f);	// 色設定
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

			renderer.setBlend(0); if(difficulty2==0) renderer.setBlend(5);
			renderer.setColor(255f,255f,255f,255f);
			drawLayerSpriteScaled(0, 1, 16, GameContext.screenLeft-50f,210f,GameContext.viewWidth+100f,GameScreen.spriteRects[1][16][3]/2);
			renderer.setBlend(0);
		}

		if(GameScreen.pauseFlag) {

			// 帯（両端でフェード）
			if(countdownValue!=0f) { for(int i=0; i<sizeOf(debris); i++) {
				// Edge fade for each band. The ramp value is the smallest of gaugeMax, the
				// distance from the start debris[i][0], and the distance left to the end
				// debris[i][5]. With gaugeMax 20 and end 200, positions 10, 100 and 195 give 10,
				// 20 and 5, so alpha is 76, 153 and 38 at full fadeFactor. gaugeMax must be
				// positive for the division.
				workInt = gaugeMax;
				if(debris[i][0]<workInt) workInt = (int)debris[i][0];
				if(debris[i][0]>debris[i][5]-gaugeMax) workInt = (int)(debris[i][5]-debris[i][0]);
				renderer.setColor(0f,0f,0f, (int)((float)workInt/gaugeMax*153.0*fadeFactor));
				if(bossSpawned) renderer.setColor(255f,255f,255f, (int)((float)workInt/gaugeMax*153.0*fadeFactor));
				renderer.fillRect(debris[i][1], debris[i][2], debris[i][3], debris[i][4]);
			}}

			// エフェクト（状態 1）
			for(int i=0; i<bulletCount; i++) {	if(effectSprites2[i][0]==0f || effectSprites2[i][0]>=2f) continue;
				if(effectSprites2[i][0]==1f) {
					renderer.setColor(255f,255f,255f, enemyAlpha[i]);
					soundPitch = 1.0f;
					effectSprites2[i][4] -= 0.02f;
					if(effectSprites2[i][4]<-3.14f) effectSprites2[i][4] += 6.24f;
				}
				if(effectSprites2[i][0]>=2f) {
					if(GameScreen.stageIndex==0 && difficulty2==0) {
						renderer.setColor(255f,255f,255f, (int)(enemyAlpha[i]*1f));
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
				// Scroll speed depends on the countdown band: 1–3 gives 0.3, 4–6 gives 0.6, 7–9
				// gives 0.9. Anything else gives 2, including 10 and up and fractions between
				// bands such as 3.5.
				if(countdownValue>=1f && countdownValue<=3f) workFloat = 0.3f;
				else if(countdownValue>=4f && countdownValue<=6f) workFloat = 0.6f;
				else if(countdownValue>=7f && countdownValue<=9f) workFloat = 0.9f;
				else workFloat = 2f;

				// attackType picks the drift direction. Types 0 and 1 move cameraY within −10..0;
				// types 2 and 3 move countdownOffsetY within 0..10. Each wraps to the opposite
				// end, and the other offset is held at 0 so only one axis moves.
				if(attackType==0) {
					cameraY -= workFloat;
					countdownOffsetY = 0f;
					if(cameraY<-10f) cameraY = 0f;
				}
				else if(attackType==1) {
					cameraY += workFloat;
					countdownOffsetY = 0f;
					if(cameraY>0f) cameraY = -10f;
				}
				else if(attackType==2) {
					cameraY = 0f;
					countdownOffsetY -= workFloat;
					if(countdownOffsetY<0f) countdownOffsetY = 10f;
				}
				else {
					cameraY = 0f;
					countdownOffsetY += workFloat;
					if(countdownOffsetY>10f) countdownOffsetY = 0f;
				}
				// Digit count of the countdown, used for centring; the boss case reserves one
				// slot. A negative value counts its minus sign, while the digits below draw the
				// absolute value.
				if(!bossSpawned) workInt = ("" + (int)countdownValue).length();
				else workInt = 1;
				// Centres the icon, label and digits on screen: half the screen width minus half
				// the group width, using half-size widths. With screen width 480, half widths 20,
				// 10 and 8, and two digits: 240 − (20+10+16)/2 = 217.
				workInt = (int)(GameContext.screenWidth/2f - (spriteTable[0][26][2]/2+GameScreen.spriteRects[6][22][2]/2+GameScreen.spriteRects[6][12][2]/2*workInt)/2);
				renderer.setColor(255f,255f,255f,(int)(fadeFactor*153.0));
				// The flip mirrors the countdown graphic to match the drift direction; attackType
				// 1 draws it unflipped.
				if(attackType==0) renderer.setFlip(2);
				else if(attackType==2) renderer.setFlip(6);
				else if(attackType==3) renderer.setFlip(4);
				// Countdown values up to 6 use frame 26; values above 6 use frame 27.
				sheet = 0; frame = (countdownValue<=6f ? 26 : 27);
				// Drawn at a quarter of the source size.
				renderer.drawTexture(textures[sheet], workInt+cameraY, countdownOffsetY+25f, spriteTable[sheet][frame][2]/4, spriteTable[sheet][frame][3]/4, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);

				renderer.setFlip(0);

				if(!bossSpawned) {
					renderer.setColor(0f, 0f, 0f,(int)(fadeFactor*153.0));
					drawLayerSprite(0, 6,43,GameContext.screenWidth/2f-GameScreen.spriteRects[6][43][2]/2/2+cameraY, countdownOffsetY+18f);
					drawLayerSprite(0, 6,22,workInt+GameScreen.spriteRects[6][43][2]/2+cameraY, countdownOffsetY+27f);
					gameView.drawDigits(0, 6,12, (int)Math.abs(countdownValue),workInt+spriteTable[0][26][2]/2+GameScreen.spriteRects[6][22][2]/2+cameraY,countdownOffsetY+28f,"0");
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

			renderer.setColor(0f, 0f, 0f, 255f);
			if(bossSpawned) renderer.setColor(10f, 10f, 10f, 255f);
			for(int i=0; i<2; i++) {
				sheet = 0; frame = 38;
				gameView.drawImageScaled(sheet, frame, playerBounds[i][0]+ballSpeed+extraHeight, 320f-playerBounds[i][2],playerBounds[i][1], spriteTable[sheet][frame][3]/2);
			}
			if(wheelFlag!=0f) {
				sheet = 0; frame = 41;
				for(int i=0; i<2; i++) {
					// Two wheels, at scale 0.65 and 0.45. A bound width under 3 shrinks the scale
					// by a tenth of the shortfall, so width 1 turns 0.65 into 0.45. The first
					// wheel shifts by the x gap between the two bounds when its [2] is exactly 50.
					if(i==0) { workFloat = 0.65f; shiftX = 3; }
					if(i==1) { workFloat = 0.45f; shiftX = (int)(playerBounds[i][1]-3f); }
					if((3f-playerBounds[i][1])>0f) workFloat -= ((3f-playerBounds[i][1])/10f);
					if(i==0) { if(playerBounds[i][2]-50f==0f) shiftX += (playerBounds[1][0]-playerBounds[0][0]); }
					float[] quad = {
							playerBounds[i][0]-spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+extraHeight+shiftX, enemyY[i]-spriteTable[sheet][frame][3]/2/2*workFloat,
							playerBounds[i][0]-spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+extraHeight+shiftX, enemyY[i]+spriteTable[sheet][frame][3]/2/2*workFloat,
							playerBounds[i][0]+spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+extraHeight+shiftX, enemyY[i]+spriteTable[sheet][frame][3]/2/2*workFloat,
							playerBounds[i][0]+spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+extraHeight+shiftX, enemyY[i]-spriteTable[sheet][frame][3]/2/2*workFloat};
					GameScreen.rotate(quad, playerBounds[i][0]+ballSpeed+extraHeight+shiftX, enemyY[i], tireAngle);
					renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
				}
			}

			// ライン（本数で色が変わる）
			renderer.setColor(255f,255f,255f,255f);
			// Line colour follows patternLevel: 2 is red, 3 blue, 4 yellow, 5 the accent colour,
			// and anything else white.
			if(patternLevel==2) renderer.setColor(255f,0f,0f,255f);
			if(patternLevel==3) renderer.setColor(0f,0f,255f,255f);
			if(patternLevel==4) renderer.setColor(255f,255f,0f,255f);
			if(patternLevel==5) renderer.setColor(accentRed,accentGreen,accentBlue,255f);
			// One line per level, 3 px tall and 6 px apart. The source is cut from the centre of
			// frame 39 at the bound's width.
			for(int i=0; i<patternLevel; i++) {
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
						renderer.setColor(255f,255f,255f, enemyAlpha[i]*1f);
						renderer.setBlend(1);
					}
					else {
						renderer.setColor(255f,255f,255f, enemyAlpha[i]*0.75f);
					}
					// States 2 to 5 give scale factors 1.8, 2.4, 2.0 and 1.6; from state 6 on it
					// stays 1.2. The state rises by 1 every frame just below, so an effect
					// entering state 2 pops once and then settles.
					if(effectSprites2[i][0]==2f) soundPitch = 1.8f;
					else if(effectSprites2[i][0]==3f) soundPitch = 2.4f;
					else if(effectSprites2[i][0]==4f) soundPitch = 2.0f;
					else if(effectSprites2[i][0]==5f) soundPitch = 1.6f;
					else soundPitch = 1.2f;
					effectSprites2[i][0] += 1f;
					effectSprites2[i][4] += 2f;
					if(effectSprites2[i][4]>3.14f) effectSprites2[i][4] -= 6.24f;
				}
				// Frames 0 to 23 of sheet 0 form a loop driven by the global frame count.
				sheet = 0; frame = (GameScreen.frameCount%24);
				// Half the quad side is the sprite width times the scale factor times the size
				// percent in [3], halved. Width 64, factor 1.8 and size 50 give 64*1.8*0.5/2 =
				// 28.8.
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

			// Visible 6 of every 8 frames.
			if(GameScreen.stageIndex==0 && tally==3 && frameIndex<20 && (GameScreen.frameCount%8)>=2) {
				renderer.setColor(255f, 255f,255f,255f);
				drawSprite(0, 33, playerBounds[1][0]+playerBounds[1][1]+5f, GameContext.screenHeight-playerBounds[1][2]-spriteTable[0][33][3]/2/2);
				drawLayerSprite(0, 6,11,playerBounds[1][0]+playerBounds[1][1]+3f+GameScreen.spriteRects[6][43][2]/2, GameContext.screenHeight-playerBounds[1][2]-GameScreen.spriteRects[6][11][3]/2/2);
				renderer.setColor(255f,0f, 0f,255f);
				drawLayerSprite(0, 6,23,playerBounds[1][0]+playerBounds[1][1]+3f+GameScreen.spriteRects[6][43][2]/2+1f, GameContext.screenHeight-playerBounds[1][2]-GameScreen.spriteRects[6][11][3]/2/2+1f);
				gameView.drawColoredDigits(2, playerBounds[1][0]+playerBounds[1][1]+3f+GameScreen.spriteRects[6][43][2]/2+GameScreen.spriteRects[6][11][2]/2, GameContext.screenHeight-playerBounds[1][2]-GameScreen.spriteRects[6][0][3]/2/2, 255,0,0,255, "0");
			}

			if(guideVisible) {
				renderer.setColor(210f, 210f, 210f, guideAlpha*fadeFactor);
				workFloat = guideLength/10f;
				for(int i=1; i<=10; i++) {
					// Ten dots spaced guideLength/10 apart. Each y comes from guideCurve at the
					// rounded distance from the far end, so guideCurve needs more than
					// 0.9*guideLength entries. The tenth dot reads index 0, the same index the
					// formula gives.
					if(i<10) drawSpriteScaled(0, 34, i*workFloat+ballSpeed+extraHeight-spriteTable[0][34][2]/2/2, guideCurve[Math.round(workFloat*(10-i))]-spriteTable[0][34][3]/2/2, spriteTable[0][34][2]/2, spriteTable[0][34][3]/2);
					else drawSpriteScaled(0, 34, workFloat*i+ballSpeed+extraHeight-spriteTable[0][34][2]/2/2, guideCurve[0]-spriteTable[0][34][3]/2/2, spriteTable[0][34][2]/2, spriteTable[0][34][3]/2);
				}
			}
			if(gaugeMode==1) {
				renderer.setColor(210f, 210f, 210f, fadeFactor*255f);
				if(gaugeAlert) {
					if(difficulty2==0) renderer.setColor(255f, 0f, 0f, fadeFactor*255f);
					else renderer.setColor(255f, 255f, 0f, fadeFactor*255f);
				}
				workFloat = progressValue/10f;
				for(int i=1; i<=10; i++) {
					workInt = 0;
					// With frameIndex 10, the dot whose number equals frameCount mod 30 grows by 5
					// px. The bulge runs along dots 1 to 10, then pauses for 20 frames. The
					// −workInt/2 keeps it centred; integer division rounds it down to 2.
					if(frameIndex==10 && (GameScreen.frameCount%30)==i) workInt = 5;
					if(i<10) drawSpriteScaled(0, 34, i*workFloat+ballSpeed+extraHeight-spriteTable[0][34][2]/2/2-workInt/2, gaugeCurve[Math.round(workFloat*(10-i))]-spriteTable[0][34][3]/2/2-workInt/2, spriteTable[0][34][2]/2+workInt, spriteTable[0][34][3]/2+workInt);
					else drawSpriteScaled(0, 34, workFloat*i+ballSpeed+extraHeight-spriteTable[0][34][2]/2/2-workInt/2, gaugeCurve[0]-spriteTable[0][34][3]/2/2-workInt/2, spriteTable[0][34][2]/2+workInt, spriteTable[0][34][3]/2+workInt);
				}

				if(frameIndex==10) {
					sheet = 0; frame = 35;
					drawSprite(sheet, frame, progressValue-spriteTable[sheet][frame][2]/2/2+ballSpeed+extraHeight, dropY-spriteTable[sheet][frame][3]/2/2);
				}
			}

			// キャラクター
			renderer.setColor(255f,255f,255f,255f);
			if(GameScreen.blinkOn) {

				sheet = 0; shiftX = 0; shiftY = 0;
				// frameIndex 0, frameIndex 20 and game state 2 share frame 28. State 2 draws it in
				// black, and frameIndex 20 shifts it 7 px left.
				if(frameIndex==0 || frameIndex==20 || GameScreen.gameState==2) {
					frame = 28;
					if(frameIndex==20) shiftX = -7;
					shiftY = 1;
					if(GameScreen.gameState==2) { renderer.setColor(0f,0f,0f,255f); }
				}
				else if(frameIndex==30) {
					// Plays the tileDurations row until 4 frames before spawnTime, switching to
					// frame 30 for the last 3 of those frames, then shows frame 29. frameTick is
					// held at the last index of row 0, so every row used here must be at least
					// that long.
					if(GameScreen.frameCount<spawnTime-4) {
						if(frameTick>sizeOf(tileDurations[0])-1) frameTick = sizeOf(tileDurations[0])-1;
						frame = tileDurations[jitter][frameTick];
						if(jitter==2 && characterType==5) frame = tileDurations[3][frameTick];
						shiftX = 2; shiftY = -11;
						if((spawnTime-4-GameScreen.frameCount)<3) frame = 30;
					}
					else {
						frame = 29;
						shiftX = 0; shiftY = -3;
					}
				}
				else if(frameIndex==40) {
					if(GameScreen.frameCount<=bossTime) {
						// frameIndex 40 uses only the first three entries of row 1.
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

				// When jitter is 2 the animation loops back to tick 6: from 14 for characterType
				// below 5, and from 10 for type 5. The cap at 9999 keeps the counter from growing
				// without bound.
				frameTick++;
				if(jitter==2) {
					if(characterType<5 && frameTick==14) frameTick = 6;
					if(characterType==5 && frameTick==10) frameTick = 6;
				}
				if(frameTick>9999) frameTick = 9999;

				float[] quad = {
						fadeAlpha-spriteTable[sheet][frame][2]/2/2+shiftX+ballSpeed+extraHeight, playerY-spriteTable[sheet][frame][3]/2/2+shiftY,
						fadeAlpha-spriteTable[sheet][frame][2]/2/2+shiftX+ballSpeed+extraHeight, spriteTable[sheet][frame][3]/2/2+playerY+shiftY,
						spriteTable[sheet][frame][2]/2/2+fadeAlpha+shiftX+ballSpeed+extraHeight, spriteTable[sheet][frame][3]/2/2+playerY+shiftY,
						spriteTable[sheet][frame][2]/2/2+fadeAlpha+shiftX+ballSpeed+extraHeight, playerY-spriteTable[sheet][frame][3]/2/2+shiftY};
				GameScreen.rotate(quad, fadeAlpha+extraHeight, playerY, heroAngle);
				renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
			}

			// リング
			renderer.setBlend(1);
			sheet = 0; frame = 32;
			for(int i=0; i<sizeOf(rings); i++) { if(rings[i][0]==0f) continue;
				// Ring scale shrinks as rings[i][3] grows: 10 gives 0.24 − 0.15 = 0.09.
				float ringScale = (float)(0.24-rings[i][3]/100f*1.5f);
				renderer.setColor(255f, 255f, 255f, rings[i][0]);
				spanX = spriteTable[sheet][frame][2]*ringScale-GameScreen.frameCount*0.1f;
				spanY = spriteTable[sheet][frame][3]*ringScale-GameScreen.frameCount*0.1f;
				float[] quad = {
						rings[i][1]-spanX+ballSpeed+extraHeight, rings[i][2]-spanY,
						rings[i][1]-spanX+ballSpeed+extraHeight, rings[i][2]+spanY,
						rings[i][1]+spanX+ballSpeed+extraHeight, rings[i][2]+spanY,
						rings[i][1]+spanX+ballSpeed+extraHeight, rings[i][2]-spanY};
				GameScreen.rotate(quad, rings[i][1]+ballSpeed+extraHeight, rings[i][2], rings[i][4]);
				renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
			}
			renderer.setBlend(0);

			// 目標位置へ寄っていく粒
			renderer.setColor(255f,255f,255f,255f);
			sheet = 0; frame = (GameScreen.frameCount%24);
			for(int i=0; i<sizeOf(bulletFrames); i++) {
				// Each particle lives for [0] frames. Every frame it moves 30% of the remaining
				// way to its target ([3],[4]), so going from 0 toward 100 it reaches 30, 51 and
				// 65.7. In its last 10 frames the spin in [5] speeds up; with 5 frames left it
				// turns 0.5 rad per frame. Every row must be as long as bulletFrames[0].
				for(int i2=0; i2<sizeOf(bulletFrames[0]); i2++) { if(bulletFrames[i][i2][0]<=0f) continue;
					workFloat = spriteTable[sheet][frame][2]*0.08f;
					float[] quad = {
							bulletFrames[i][i2][1]-workFloat+ballSpeed+extraHeight, bulletFrames[i][i2][2]-workFloat,
							bulletFrames[i][i2][1]-workFloat+ballSpeed+extraHeight, bulletFrames[i][i2][2]+workFloat,
							bulletFrames[i][i2][1]+workFloat+ballSpeed+extraHeight, bulletFrames[i][i2][2]+workFloat,
							bulletFrames[i][i2][1]+workFloat+ballSpeed+extraHeight, bulletFrames[i][i2][2]-workFloat};
					GameScreen.rotate(quad, bulletFrames[i][i2][1]+ballSpeed+extraHeight, bulletFrames[i][i2][2], bulletFrames[i][i2][5]);
					renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);

					bulletFrames[i][i2][0]--;
					bulletFrames[i][i2][1] += (bulletFrames[i][i2][3]-bulletFrames[i][i2][1])*0.3f;
					bulletFrames[i][i2][2] += (bulletFrames[i][i2][4]-bulletFrames[i][i2][2])*0.3f;
					if(bulletFrames[i][i2][0]<10f) bulletFrames[i][i2][5] += -(10f-bulletFrames[i][i2][0])/10f;
				}
			}

			// コンボ時のバッジ
			if(frameIndex==30 && comboCount>0 && difficulty==0) {
				int badgeRed, badgeGreen, badgeBlue;
				// characterType 5 uses the accent colour. Other types index bannerColors by
				// characterType−1, so the type must be 1 to 5 here.
				if(characterType==5) { badgeRed = accentRed; badgeGreen = accentGreen; badgeBlue = accentBlue; }
				else { badgeRed = bannerColors[characterType-1][0]; badgeGreen = bannerColors[characterType-1][1]; badgeBlue = bannerColors[characterType-1][2]; }
				// During the first 20 frames the badge is placed beside the hero at full alpha.
				// After that it fades by 10 per frame and is gone after 26 frames. Type 5 also
				// rises 1 px per frame and sways by the cos of shakeOffset, which advances 10
				// degrees per frame.
				if(frameIndex==30 && GameScreen.frameCount<20) {
					popupX = (int)(fadeAlpha+extraHeight+10f); popupY = (int)(playerY-30f); alphaValue = 255; shakeOffset = 0;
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
					// spinAngle is a vertical scale table stepped once per layer, so the two
					// layers read neighbouring entries. It stops at the last entry and resets to 0
					// whenever the badge is not shown.
					drawLayerSpriteScaled(0, sheet, frame, popupX, popupY-GameScreen.spriteRects[sheet][frame][3]/2*spinAngle[spinIndex], GameScreen.spriteRects[sheet][frame][2]/2, spinAngle[spinIndex]*(GameScreen.spriteRects[sheet][frame][3]/2));
					if(spinIndex<sizeOf(spinAngle)-1) spinIndex++;
				}
			}
			else spinIndex = 0;

			renderer.setColor(255f,255f,255f,255f); renderer.setColor(0f,0f,0f,255f);
			if(bossSpawned) renderer.setColor(10f, 10f,10f,255f);
			sheet = 0; frame = 42;
			drawSprite(sheet, frame, extraHeight-spriteTable[sheet][frame][2]/2/2+ballSpeed, bossY);
			sheet = 0; frame = 40;
			for(int i=0; i<2; i++) {
				// The two wheels, at scale 0.6 and 0.4, spin in opposite directions through shift.
				if(i==0) { workFloat = 0.6f; shiftX = -11; shiftY = 32; shift = -1; }
				if(i==1) { workFloat = 0.4f; shiftX = 15; shiftY = 22; shift = 1; }
				float[] quad = {
						extraHeight-spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+shiftX, bossY-spriteTable[sheet][frame][3]/2/2*workFloat+shiftY,
						extraHeight-spriteTable[sheet][frame][2]/2/2*workFloat+ballSpeed+shiftX, spriteTable[sheet][frame][3]/2/2*workFloat+bossY+shiftY,
						spriteTable[sheet][frame][2]/2/2*workFloat+extraHeight+ballSpeed+shiftX, spriteTable[sheet][frame][3]/2/2*workFloat+bossY+shiftY,
						spriteTable[sheet][frame][2]/2/2*workFloat+extraHeight+ballSpeed+shiftX, bossY-spriteTable[sheet][frame][3]/2/2*workFloat+shiftY};
				GameScreen.rotate(quad, extraHeight+ballSpeed+shiftX, bossY+shiftY, wheelAngle*shift);
				renderer.drawTextureQuad(textures[sheet], quad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
			}

			sheet = 0; frame = 36;
			workFloat = 0f;
			workInt = 12;
			float[] armQuad = {
					extraHeight-spriteTable[sheet][frame][2]/2/2*scaleX+ballSpeed*cos(angle)+workInt, bossY-(spriteTable[sheet][frame][3]/2/2+workFloat)*scaleY+ballSpeed*sin(angle),
					extraHeight-spriteTable[sheet][frame][2]/2/2*scaleX+ballSpeed*cos(angle)+workInt, bossY+(spriteTable[sheet][frame][3]/2/2+workFloat)*scaleY+ballSpeed*sin(angle),
					extraHeight+spriteTable[sheet][frame][2]/2/2*scaleX+ballSpeed*cos(angle)+workInt, bossY+(spriteTable[sheet][frame][3]/2/2+workFloat)*scaleY+ballSpeed*sin(angle),
					extraHeight+spriteTable[sheet][frame][2]/2/2*scaleX+ballSpeed*cos(angle)+workInt, bossY-(spriteTable[sheet][frame][3]/2/2+workFloat)*scaleY+ballSpeed*sin(angle)};
			// The pivot is 12 px left of the quad centre, because the quad is shifted right by
			// workInt 12. ballSpeed is applied along the arm's angle rather than straight across.
			GameScreen.rotate(armQuad, extraHeight-12f+workInt, bossY, angle);
			renderer.drawTextureQuad(textures[sheet], armQuad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);

			renderer.setColor(255f,255f,255f,255f);
			sheet = 0;
			for(int i=0; i<sizeOf(overlaySprites); i++) {
				renderer.setColor(255f,255f,255f,overlaySprites[i][0]);
				// Flip 5, set at entry 2, stays on for every later entry until the reset after the
				// loop.
				if(i==2) renderer.setFlip(5);
				frame = (int)overlaySprites[i][3];
				drawSpriteScaled(sheet, frame, overlaySprites[i][1]-spriteTable[sheet][frame][2]/2*(overlaySprites[i][4]/100f)/2f, overlaySprites[i][2]-spriteTable[sheet][frame][3]/2/2, spriteTable[sheet][frame][2]/2*(overlaySprites[i][4]/100f), spriteTable[sheet][frame][3]/2*(overlaySprites[i][5]/100f));
			}
			renderer.setFlip(0);

			// カウンター表示
			if(difficulty==0) {
				renderer.setColor(0f,0f,0f,255f);
				if(difficulty2>0) renderer.setColor(255f,255f,0f,255f);
				// Under the limit the counter uses frame 42, above it frame 41. The limit is
				// maxHits*5 on stage 0 (e.g. 20 for maxHits 4) and 99 on stage 1.
				if((GameScreen.stageIndex==0 && tally<=maxHits*5) || (GameScreen.stageIndex==1 && tally<=99)) { sheet = 6; frame = 42; }
				else { sheet = 6; frame = 41; }
				// 上限超過中は点滅させる
				boolean ISmashaja = false;
				// Over the limit the counter blinks, hidden 3 of every 8 ticks of blinkCount. It
				// stays hidden once blinkCount passes 40.
				if((GameScreen.stageIndex==0 && tally>maxHits*5) && (blinkCount>40 || (blinkCount%8)>=5)) ISmashaja = true;
				if(!ISmashaja) {
					drawLayerSprite(0, sheet,frame,GameContext.screenLeft+2f,4f);
					gameView.drawDigits(0, 6,12, tally, GameContext.screenLeft+GameScreen.spriteRects[sheet][frame][2]/2+2f+2f, 2f, "0");
				}
				renderer.setColor(255f,255f,255f,255f);
				if(GameScreen.gameState==1 || GameScreen.gameState==2) drawLayerSprite(0, 6,46, GameContext.screenLeft, 20f);
				gameView.drawColoredDigits(gameView.score, GameContext.screenRight-1f,GameContext.screenTop+1f, 0,0,0,255,"1");
			}
			else if((GameScreen.frameCount%8)<=5) {
				renderer.setColor(255f,255f,255f,255f);
				drawLayerSprite(0, 6,47, 1f-GameContext.marginX, 1f);
			}

			if((GameScreen.stageIndex==0 && difficulty==0) || clearMode) {
				if(GameScreen.stageIndex==0) {
					boolean ISmashaja = false;
					if(GameScreen.stageIndex==0 && tally>maxHits*5) {
						if(blinkCount>40 || ((blinkCount%8)>=5)) ISmashaja = true;
					}
					if(!ISmashaja) {
						if(difficulty2==0) renderer.setColor(0f,0f,0f,255f);
						else renderer.setColor(255f,255f,0f,255f);
						// The separator and target count sit after the tally digits, offset by
						// digitIndex(tally) digit widths.
						workInt = digitIndex(tally);
						frame = 42;
						if(tally>maxHits*5) frame = 41;
						drawLayerSprite(0, 6,24, GameScreen.spriteRects[6][12][2]/2*workInt+(GameContext.screenLeft+GameScreen.spriteRects[6][frame][2]/2+2f+2f), 4f);
						gameView.drawDigits(0, 6,25, targetCount, GameContext.screenLeft+GameScreen.spriteRects[6][frame][2]/2+2f+2f+GameScreen.spriteRects[6][12][2]/2*workInt+GameScreen.spriteRects[6][12][2]/2, 3f, "0");
					}
				}

				// With flashMode 1, this blinks only during frames spawnTime+26 to spawnTime+45,
				// hidden 3 of every 8 frames.
				boolean statusBlink = flashMode==1 && GameScreen.frameCount>spawnTime+25 && GameScreen.frameCount<=spawnTime+45 && ((GameScreen.frameCount+2)%8)>=5;

				if(!statusBlink && tally<=30) {
					renderer.setColor(255f,255f,255f,auraAlpha*0.8f);
					sheet = 0; frame = (GameScreen.frameCount%24);
					workFloat = spriteTable[sheet][frame][2]*0.15f;
					shiftX = (digitIndex(clearCount)+1)*GameScreen.spriteRects[6][25][2]/2/2; shiftY = 26;
					float[] starQuad = {
							64f+GameContext.screenLeft-shiftX-workFloat, shiftY+workFloat/2f-workFloat,
							64f+GameContext.screenLeft-shiftX-workFloat, shiftY+workFloat/2f+workFloat,
							64f+GameContext.screenLeft-shiftX+workFloat, shiftY+workFloat/2f+workFloat,
							GameContext.screenLeft+64f-shiftX+workFloat, shiftY+workFloat/2f-workFloat};
					// The star turns 0.04 rad per frame, four times faster in clearMode, and is
					// kept within about ±π.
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

						// In clearMode the glow appears only on every 13th frame.
						if(!clearMode || (GameScreen.frameCount%13)==0) {
							renderer.drawTextureQuad(textures[sheet], glowQuad, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
						}
						renderer.setBlend(0);
					}

					if(!clearMode) {
						if(difficulty2==0) renderer.setColor(0f,0f,0f,auraAlpha*0.8f);
						else renderer.setColor(255f,255f,0f,(float)(auraAlpha*0.8));
						drawLayerSpriteScaled(0, 6,23,GameContext.screenLeft+64f-shiftX+GameScreen.spriteRects[6][25][2]/2-2f, shiftY+1, 0.4f*GameScreen.spriteRects[6][23][2], GameScreen.spriteRects[6][23][3]*0.4f);
						gameView.drawDigits(0, 6,25, clearCount, GameContext.screenLeft+64f-shiftX+GameScreen.spriteRects[6][25][2]/2*2+2f, shiftY, "0");
					}
					else {
						if(baseAngle<50f) workFloat = baseAngle/50f*0.8f+0.2f;
						else workFloat = (50f-(baseAngle-50f))*0.8f/50f+0.2f;
						if(difficulty2==0) renderer.setColor(0f,0f,0f,auraAlpha*0.8f*workFloat);
						else renderer.setColor(255f,255f,0f,(float)(auraAlpha*0.8*workFloat));
						drawSprite(5, 49, GameContext.screenLeft+68f,29f);
					}
				}
			}

			// 右端のカーテン
			renderer.setColor(255f,255f,255f,255f);
			workFloat = 0f;
			// The loop advances by the scaled tile height, so spriteRects[7][0][3] must be
			// positive or this loop never ends.
			while(workFloat<GameContext.viewHeight) {
				sheet = 7; frame = 0;
				drawLayerSpriteScaled(0, sheet, frame, curtainX, 0f, GameScreen.spriteRects[sheet][frame][2]/2, 0.7f*GameScreen.spriteRects[sheet][frame][3]);
				renderer.setFlip(2);
				drawLayerSpriteScaled(0, sheet, frame, GameContext.viewWidth+(curtainX+GameScreen.spriteRects[sheet][frame][2]/2), 0f, GameScreen.spriteRects[sheet][frame][2]/2, 0.7f*GameScreen.spriteRects[sheet][frame][3]);
				renderer.setFlip(0);
				workFloat += GameScreen.spriteRects[sheet][frame][3]*0.7f;
			}
			renderer.setColor(0f, 0f, 0f, 255f);
			// sheet and frame here still hold 7 and 0 from the curtain loop. If that loop does not
			// run because viewHeight is not positive, they keep the values of an earlier step.
			renderer.fillRect(curtainX+GameScreen.spriteRects[sheet][frame][2]/2, 0f, GameContext.viewWidth, 320f);
			renderer.setColor(255f,255f,255f,255f);

			if(difficulty==1) {
				drawLayerSprite(0, 6,iconFrame+44,offsetX-18,offsetY-17);
			}
		}

		// 地面
		int state = GameScreen.gameState;
		if(state!=0) {
			if(state==1) groundScroll++;
			// Scrolls only in game state 1. The counter wraps at 480, and the texture offset uses
			// it mod 240.
			if(groundScroll>480) groundScroll = 0;
			sheet = 1; frame = 17;
			workFloat = GameScreen.spriteRects[sheet][frame][3]/2*groundScale/100f;
			// One segment per pair of neighbouring points, so at least two points are needed to
			// draw any ground. The black fill reaches 100 px below the surface line.
			for(int i=0; i<sizeOf(groundPoints)-1; i++) {
				renderer.setColor(0f,0f,0f,255f);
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
				// Source x follows the point's [2] plus the scroll. The source width is twice the
				// segment width, matching the half-size drawing used throughout.
				renderer.drawTextureQuad(gameView.groundTextures[sheet], strip, GameScreen.spriteRects[sheet][frame][0]+groundPoints[i][2]*2f+groundScroll%240, GameScreen.spriteRects[sheet][frame][1], (groundPoints[i+1][0]-groundPoints[i][0])*2f, GameScreen.spriteRects[sheet][frame][3]);
			}
		}

		// スコア・倍率・コンボ
		if(GameScreen.pauseFlag) {
			// The score HUD shows only in frameIndex 30 with difficulty 0, while curtainX plus
			// half the width of frame 27 is above 0.
			if(frameIndex==30 && curtainX+spriteTable[0][27][2]/2>0f && difficulty==0) {
				shift = GameScreen.spriteRects[6][0][3]/2+5;
				// sheet is used here as a pixel shift. When a multiplier is shown, the score moves
				// left by two digit widths less 2, e.g. 30 for a 16 px digit.
				if(multiplier>=2) sheet = GameScreen.spriteRects[6][12][2]/2*2-2;
				else sheet = 0;
				drawNumber(points, GameContext.screenRight-4f+scoreShiftX-sheet, shift+12, "1", 0.8f, 0, 0, 0, hudAlpha);
				frame = digitIndex(points)+1;
				renderer.setBlend(1);
				renderer.setColor(255f,255f,255f,hudAlpha);
				drawLayerSpriteScaled(0, 6,10, GameContext.screenRight-4f-2f-frame*GameScreen.spriteRects[6][0][2]/2*0.8f+scoreShiftX-sheet, shift+12, GameScreen.spriteRects[6][10][2]/2*0.8f, GameScreen.spriteRects[6][10][3]/2*0.8f);
				renderer.setBlend(0);
				renderer.setColor(0f,0f,0f,hudAlpha);
				drawLayerSpriteScaled(0, 6,22, GameContext.screenRight-4f-2f-frame*GameScreen.spriteRects[6][0][2]/2*0.8f+scoreShiftX-sheet+1f, shift+13, GameScreen.spriteRects[6][22][2]/2*0.8f, GameScreen.spriteRects[6][22][3]/2*0.8f);

				// 倍率ごとの色と点滅周期
				int multRed = 0, multGreen = 0, multBlue = 0;
				// Each multiplier has its own colour and blink period: 2 is red every 8 frames, 3
				// blue every 7, 4 yellow every 6, and 5 the accent colour every 5. It shows while
				// frameCount mod the period is at least 2.
				if(multiplier==2) { workInt = 8; multRed = 255; }
				if(multiplier==3) { workInt = 7; multRed = 0; multBlue = 255; }
				if(multiplier==4) { workInt = 6; multRed = 255; multGreen = 255; multBlue = 0; }
				if(multiplier==5) { workInt = 5; multRed = accentRed; multGreen = accentGreen; multBlue = accentBlue; }
				if(multiplier>=2 && GameScreen.frameCount%workInt>=2) {
					drawNumber(multiplier, scoreShiftX+(GameContext.screenRight-4f), shift+12, "1", 0.8f, multRed, multGreen, multBlue, hudAlpha);
					renderer.setBlend(1);
					renderer.setColor(255f,255f,255f,hudAlpha);
					drawLayerSpriteScaled(0, 6,11, GameContext.screenRight-4f+scoreShiftX-GameScreen.spriteRects[6][0][2]/2*2*0.8f, shift+12, GameScreen.spriteRects[6][11][2]/2*0.8f, GameScreen.spriteRects[6][11][3]/2*0.8f);
					renderer.setBlend(0);
					renderer.setColor(multRed, multGreen, multBlue, hudAlpha);
					drawLayerSpriteScaled(0, 6,23, GameContext.screenRight-4f+scoreShiftX-GameScreen.spriteRects[6][0][2]/2*2*0.8f+1f, shift+13, GameScreen.spriteRects[6][23][2]/2*0.8f, GameScreen.spriteRects[6][23][3]/2*0.8f);
				}
				renderer.setColor(255f,255f,255f,255f);
				// Popup rows start lower when a combo is shown and are 18 px apart.
				shiftX = comboCount>0 ? 60 : 37;
				for(int i=0; i<popupCount; i++) {
					workInt = digitIndex(popupValues[i]);
					int rowY = i*18;
					drawNumber(popupValues[i], popupShiftX[i]+(GameContext.screenRight-3f-workInt*GameScreen.spriteRects[6][0][2]/2*0.8f), shiftX+rowY+shift, "0", 0.8f, accentRed, accentGreen, accentBlue, hudAlpha);
					renderer.setBlend(1);
					renderer.setColor(255f,255f,255f,hudAlpha);
					drawLayerSpriteScaled(0, 6,10, popupShiftX[i]+(GameContext.screenRight-3f-workInt*GameScreen.spriteRects[6][0][2]/2*0.8f-GameScreen.spriteRects[6][0][2]/2*0.8f), shiftX+rowY+shift, GameScreen.spriteRects[6][10][2]/2*0.8f, GameScreen.spriteRects[6][10][3]/2*0.8f);
					renderer.setBlend(0);
					renderer.setColor(accentRed, accentGreen, accentBlue, hudAlpha);
					drawLayerSpriteScaled(0, 6,22, GameContext.screenRight-3f-workInt*GameScreen.spriteRects[6][0][2]/2*0.8f-GameScreen.spriteRects[6][0][2]/2*0.8f+popupShiftX[i]+1f, shiftX+rowY+1+shift, GameScreen.spriteRects[6][22][2]/2*0.8f, GameScreen.spriteRects[6][22][3]/2*0.8f);
				}
				renderer.setColor(255f,255f,255f,255f);
				if(comboCount>0) {
					int rankRed, rankGreen, rankBlue;
					if(characterType==5) { rankRed = accentRed; rankGreen = accentGreen; rankBlue = accentBlue; }
					else { rankRed = bannerColors[characterType-1][0]; rankGreen = bannerColors[characterType-1][1]; rankBlue = bannerColors[characterType-1][2]; }
					drawNumber(comboCount, comboShiftX+(GameContext.screenRight-4f), GameScreen.spriteRects[6][0][3]/2+2+18+shift, "1", 0.75f, rankRed, rankGreen, rankBlue, hudAlpha);
					workInt = digitIndex(comboCount)+1;
					renderer.setBlend(1);
					renderer.setColor(255f,255f,255f,hudAlpha);
					drawLayerSpriteScaled(0, 6,10, comboShiftX+(GameContext.screenRight-4f-2f-workInt*GameScreen.spriteRects[6][0][2]/2*0.75f), GameScreen.spriteRects[6][0][3]/2+15+5+shift, GameScreen.spriteRects[6][10][2]/2*0.75f, GameScreen.spriteRects[6][10][3]/2*0.75f);
					renderer.setBlend(0);
					renderer.setColor(rankRed, rankGreen, rankBlue, hudAlpha);
					drawLayerSpriteScaled(0, 6,22, 1f+(GameContext.screenRight-4f-2f-workInt*GameScreen.spriteRects[6][0][2]/2*0.75f+comboShiftX), GameScreen.spriteRects[6][0][3]/2+16+5+shift, GameScreen.spriteRects[6][22][2]/2*0.75f, GameScreen.spriteRects[6][22][3]/2*0.75f);
					renderer.setBlend(1);
					renderer.setColor(255f,255f,255f,hudAlpha);
					drawLayerSprite(0, 6,38, comboShiftX+(GameContext.screenRight-4f-2f-workInt*GameScreen.spriteRects[6][0][2]/2*0.75f-GameScreen.spriteRects[6][38][2]/2), GameScreen.spriteRects[6][10][3]/2+2+12+shift);
					renderer.setBlend(0);
					renderer.setColor(rankRed, rankGreen, rankBlue, hudAlpha);
					drawLayerSprite(0, 6,37, comboShiftX+(GameContext.screenRight-4f-2f-workInt*GameScreen.spriteRects[6][0][2]/2*0.75f-GameScreen.spriteRects[6][37][2]/2), GameScreen.spriteRects[6][10][3]/2+2+12+shift);
				}
				renderer.setColor(255f,255f,255f,255f);
				renderer.setColor(255f,255f,255f,bonusAlpha);
				drawLayerSprite(0, 6,36, GameContext.screenRight-GameScreen.spriteRects[6][36][2]/2-6f, bonusY);
				renderer.setColor(48f,48f,48f,bonusAlpha);
				drawLayerSprite(0, 6,35, GameContext.screenRight-GameScreen.spriteRects[6][36][2]/2-6f, bonusY);
				int bonusWidth = digitIndex(bonusValue)*GameScreen.spriteRects[6][0][2]/2;
				drawNumber(bonusValue, GameContext.screenRight-6f, bonusY+GameScreen.spriteRects[6][36][3]/2+2, "1", 0.69f, 48, 48, 48, bonusAlpha);
			}
			renderer.setColor(255f,255f,255f,255f);
		}

		// 終了画面の案内表示（伸縮させる）
		if(GameScreen.gameState==3 && GameScreen.endPhase==2) {
			sheet = 0; frame = 48;
			workInt = 30; shiftX = 4; shiftY = 2;
			// The prompt pulses on a 30-frame sine. spanX, in −1..1, narrows the width by up to 4
			// px while the height grows by the same amount. The x and y shifts by half that amount
			// keep the prompt centred.
			spanX = sin(GameScreen.frameCount%workInt*6.2831855f/workInt-3.1415927f);
			spanY = sin((GameScreen.frameCount-workInt/4)%workInt*6.2831855f/workInt-3.1415927f);
			renderer.setColor(promptRed, promptGreen, promptBlue, 255f);
			renderer.drawTexture(textures[sheet], GameContext.screenWidth/2f-spriteTable[sheet][frame][2]/2/2+spanX/2f*shiftX, GameContext.screenHeight/2f-spriteTable[sheet][frame][3]/2/2-20f-shiftY*spanX,
					spriteTable[sheet][frame][2]/2-shiftX*spanX, spriteTable[sheet][frame][3]/2+spanX*shiftX, spriteTable[sheet][frame][0], spriteTable[sheet][frame][1], spriteTable[sheet][frame][2], spriteTable[sheet][frame][3]);
		}
		renderer.setColor(255f,255f,255f,255f);
		renderer.setColor(255f,255f,0f,255f);
	}

}
