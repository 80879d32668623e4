package app.game;

import android.widget.VideoView;

import jp.obdeTia.Actor;
import jp.obdeTia.GameContext;
import jp.obdeTia.GlobalClass;
import jp.obdeTia.InputState;
import jp.obdeTia.MathUtil;
import jp.obdeTia.Renderer;
import jp.obdeTia.SoundManager;
import jp.obdeTia.Utility;

import play_billing.purchase.PurchaseUtil;

/**
 * メインゲーム画面クラス。
 * タッチ入力・描画・音声再生を担う。
 */
public class GameScreen {

    public static int frameCount;
    public static int stageIndex;

    public int heroLane,bulletCount,enemyCount,fuel,itemSlot;
    public float touchX,touchY,offsetX,offsetX2,downX,downY;
    public boolean isAirborne,isShooting,isTouching;
    public int lastScore,extraTime,gameMode,animFrame;
    public float animSpeed;
    public int bonusFlag,selectedIndex,coinCount;
    public int[] availableItems;
    public int dropCount,energyMax,frameIndex,flashTimer2,difficulty2,itemCount,animFrame2;
    public int[][] primaryTable;
    public int[][] secondaryTable;
    /**
     * capTouchY holds the weighted purchase tally, from 0 to 5.
     */
    public int lastPurchasedItem,counterO,counterP,counterQ,capTouchY;
    boolean isReady;
    public int playFrames,missCount;
    public boolean stateFlag,optionFlag;
    boolean pendingFlag;
    public Actor[] sprites;
    public int dragCount;

    GameContext engine;
    MathUtil storage;
    Renderer renderer;
    SoundManager sound;
    InputState input;
    Utility utility;
    public PurchaseUtil purchaseUtil;
    GlobalClass globalClass;

    /** タッチが離されたときの処理 */
    public void onTouchRelease(int pointerCount, int actionIndex){

        isAirborne = false;
        // A release counts as a tap only if fewer than 10 touch events came since initTouch, the
        // finger moved under 20 px on both axes, and holdFrames is below 8. Any other release
        // leaves isTouching unchanged.
        if (!(dragCount < 10 && Math.abs(touchX - downX) < 20f && Math.abs(touchY - downY) < 20f
	                    && holdFrames < 8)) return;
        isTouching = true;
    }

    /** 状態フラグを更新し、確認段階が2なら次の段階へ進める */
    public void resetState(){
        frameCount = 0;
        // An exact 100 becomes 101, the one value updateAdsAndFlags leaves alone when it sets
        // these counts to -1.
        if (coinCount == 100) coinCount = 101;
        if (dropCount == 100) dropCount = 101;
        // Only step 2 advances, so later calls see 3 and skip this block.
        if (confirmStep == 2){
            confirmStep = 3;
            difficulty2 = 1;
            syncTimerData();
            loadSave();
        }
        // A reload is requested on every call, whether or not the step advanced.
        isNeedReload = true;
    }

    boolean isShakeOn,busy;

    Actor[] altSprites;

    int bossTimer;

    
    String[] captions;

    public int laserCount,holdFrames,cooldown1,cooldown2,score1,score2,score3,gems1,gems2,gems3,bonusLevel,bonusCount;
    boolean isNeedReload;

    public int gemCount;



    VideoView videoView;


    /** 文字列を Utility に渡す */
    public void logMessage(String timeText){
        utility.shareLine(timeText);
    }

    /** ビデオ再生を停止・UIから除去する */
    void stopVideo(){
        if (videoView == null) return;
        // Android views may only be touched on the UI thread, so the pause and removal are posted
        // there.
        engine.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.pause();
                    engine.layout.removeView(videoView);
                    videoView =null;
                }
            }
		);
    }


    /** タッチ開始時の座標を記録する */
    public void initTouch(int x, int y) {
        touchX = x;
        touchY = y;
        offsetX = x;
        // offsetX keeps the x start and offsetX2 the y start.
        offsetX2 = y;
        downX = x;
        downY = y;
        isAirborne = true;
        isShooting = true;
        // dragCount starts at 1, so the press itself counts toward the tap limit in
        // onTouchRelease.
        dragCount = 1;
    }



    /** タッチ移動時の座標を記録する */
    public void setTouchPos(int x, int y){
        touchX = x; 
        touchY = y;
        dragCount++;
    }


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
	     * drawTileCentered passes half the frame size there. Types other than 0–2 draw nothing.
	     */
	    public void drawTile(int drawType , int sheetId , int frameId , float drawX , float drawY , float colorAlt ,float colorMul ){
	        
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
	    if(drawType == 1){
				renderer.drawImage(
					altSprites[sheetId]    ,
					drawX        ,  drawY         ,
					colorAlt      ,   colorMul     ,
					spriteRects2[sheetId][frameId][0],
					spriteRects2[sheetId][frameId][1],
					spriteRects2[sheetId][frameId][2],
					spriteRects2[sheetId][frameId][3]  
				);
	    }
	    
	    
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

    public void drawTileCentered(int drawType , int sheetId , int frameId , float drawX , float drawY ){

        if(drawType == 0){
            drawTile(drawType , sheetId , frameId , drawX , drawY , spriteRects[sheetId][frameId][2] / 2 ,spriteRects[sheetId][frameId][3] / 2);
        }
        if(drawType == 1){
            drawTile(drawType , sheetId , frameId , drawX , drawY , spriteRects2[sheetId][frameId][2] / 2 , spriteRects2[sheetId][frameId][3] / 2 );
        }
        if(drawType == 2){
            drawTile(drawType , sheetId , frameId , drawX , drawY , storage.extraRect(sheetId , frameId , 2) / 2   ,   storage.extraRect(sheetId , frameId , 3) / 2 );
        }

    }

    float computeAngle( float x , float y ){

        // The phase is 2πy/x, so y is a fraction of a period of length x: x=60 and y=15 give π/2.
        // With float division, x=0 yields an infinite or NaN phase, not an exception.
        float p = y*3.1415927F/(x/2f);
        return MathUtil.wave(p);
    }

    void saveTempEntry(int departmentIndex){
		
        // The product value goes under "tmp"+id, and "tmp"+id+"tmp" is marked with 2.
        // departmentIndex must be valid for both product arrays.
        utility.writeScore("tmp" + purchaseUtil.productIds[departmentIndex]  , purchaseUtil.productValues[departmentIndex] );
        utility.writeScore("tmp" + purchaseUtil.productIds[departmentIndex] + "tmp" , 2 );
		
		
    }

    public void drawPartScaled(Actor sprite , int[] rect , float drawX , float drawY, float colorScale){
        // The rect is drawn at rect size × scale / 2, centred on (drawX, drawY). A 40×20 rect at
        // scale 1 is drawn 20×10 with its corner at drawX-10, drawY-5.
        drawPart(sprite , rect , drawX - rect[2]*colorScale/4f  , drawY - rect[3]*colorScale/4f  , rect[2]*colorScale/2f , rect[3]*colorScale/2f);
    }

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
        // Nothing is recomputed while either lock holds, and the previous gameMode and flags stay
        // in place.
        if(adsLocked) return;
        if(storage.isLocked()) return;
        // A difficulty2 of 1, from resetState or from a save, grants purchased[0] without a
        // purchase.
        if(difficulty2 ==1){
            purchaseUtil.purchased[0] = true;
        }
        gameMode = 0;

        capTouchY = 0;
        for (int i = 0; i < purchaseUtil.productCount; i++){
            if(i ==0 || i == 8 || i == 10 || i == 11||i == 12||i == 1 ||i == 9 ||i== 13){
                // Products 0, 1 and 8 to 13 each unlock the purchased[0] tier. gameMode only rises
                // from 0 to 1 here, so a 2 already set by the next block on an earlier index is
                // kept.
                if( purchaseUtil.purchased[i] ){
                    purchaseUtil.purchased[0] = true;
                    if(gameMode == 0)gameMode = 1;
                    cooldown1 = -2;
                    itemSlot = -1;
                    // 101 is the value resetState makes from an exact 100. It survives an unlock,
                    // while any other count becomes -1.
                    if(coinCount != 101) coinCount = -1;
                }
            }
            if(i ==1 || i == 8 || i == 9 || i == 11||i == 13){
                if( purchaseUtil.purchased[i] ){
                    purchaseUtil.purchased[1] = true;
                    gameMode = 2;
                    cooldown2 = -2;
                    kickDelay = -1;
                    if(dropCount != 101) dropCount = -1;
                }
            }
            // Products 2, 8, 9, 10 and 14 remove ads, stored as "Ads" = 1. Once purchased[2] is
            // set, it carries through the rest of the group. When none is owned, a stored 1 is
            // rolled back to 0 and the banner returns if ads are allowed and the display is
            // landscape.
            if(i ==2 || i == 8 || i == 9 || i == 10 ||i== 14){
                if( purchaseUtil.purchased[i] || purchaseUtil.purchased[2]){
                    purchaseUtil.purchased[2] = true;
                    utility.writeScore(  "Ads"  , 1 );
                    globalClass.setAdFree(true);
                }  else{
                    Number adsValue = utility.readNumberFile("Ads");
                    if(adsValue != null){
                        if(adsValue.intValue() == 1){
                            utility.writeScore(  "Ads"  , 0 );
                            globalClass.setAdFree(false);
                            if(storage.adsAllowed && GameContext.displayWidth > GameContext.displayHeight){
                                globalClass.showBanner(true);
                            }
                        }
                    }
                }
            }

            // This is a weighted purchase tally: 1 point each for products 3–8, 2 for 9–11, 3 for
            // 12–14 and 4 for 15. Owning 4 and 12 gives 4; adding 15 would give 8, which is held
            // at 5.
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
            // The cap is applied on every iteration, so the tally never exceeds 5, even partway
            // through the loop.
            if(capTouchY >= 5){
                capTouchY = 5;
            }
            if(capTouchY > 0 )laserCount = -2;
        }
        // Positive cooldowns override the purchase result. cooldown2 is checked last, so gameMode
        // 2 wins when both are positive.
        if(cooldown1 > 0) gameMode = 1;

        if(cooldown2 > 0) gameMode = 2;

        if(gameMode == 1 ){
            if(energyMax == 0 ){
                energyMax = 1;
            }
        }
        syncTimerData();
    }



	    public void drawPartAt(Actor sprite , int[] rect , float drawX , float drawY ){
	        drawPartScaled(sprite , rect , drawX , drawY ,1);
	    }

	    public float drawDigits(int drawType , int sheetId , int frameId , int value , float drawX , float drawY , String align , float colorAlt ){
	        // Digits are drawn from the least significant, each at (length-i-1)*colorAlt, so the
	        // most significant lands leftmost. Frames frameId to frameId+9 hold digits 0–9, and
	        // every digit is sized from frameId. value is expected to be non-negative, since
	        // value%10 would otherwise be negative.
	        String _value = value+"";
	        int num = 0;
	        int width = 0;
	        for(int i = 0; i < _value.length(); i++){
	            // Align "0" starts at drawX, "1" ends at drawX and "2" centres on drawX. Drawing
	            // 305 with colorAlt 10 and align "1" places 3, 0 and 5 at drawX-30, drawX-20 and
	            // drawX-10.
	            if(align.equals("0") ) num = (int) ((_value.length()-i-1)*colorAlt);
	            if(align.equals("1") ) num = (int) ((_value.length()-i-1)*colorAlt - _value.length()*colorAlt);
	            if(align.equals("2") ) num = (int) ((_value.length()-i-1)*colorAlt - _value.length()*colorAlt/2f);
	            if(drawType == 0){

		            drawTile( drawType , sheetId , frameId +value%10 , drawX+num  , drawY  ,  spriteRects[sheetId][frameId][2]/2  , spriteRects[sheetId][frameId][3]/2 );
	        }
	            if(drawType == 1){
		            drawTile( drawType , sheetId , frameId +value%10 , drawX+num  , drawY  ,  spriteRects2[sheetId][frameId][2]/2  , spriteRects2[sheetId][frameId][3]/2 );
	            }
	            if(drawType == 2){

			drawTile( drawType , sheetId , frameId +value%10 , drawX+num  , drawY  ,  storage.extraRect(sheetId , frameId , 2)/2  , storage.extraRect(sheetId , frameId , 3)/2 );
	        }
	            value /= 10;
	        }
	        
            
			
			if(drawType == 0) width = spriteRects[sheetId][frameId][2]/2;
		    if(drawType == 1) width = spriteRects2[sheetId][frameId][2]/2;
	        if(drawType == 2) width = storage.extraRect(sheetId , frameId , 2)/2;
		    // "0" returns the x just past the last digit (drawX+30 in that example) and "1"
		    // returns the left edge (drawX-30). Any other alignment returns a width, half the
		    // frame width times the digit count, not a position.
		    if(align.equals("0")) return drawX + _value.length()*colorAlt;
	        if(align.equals("1")) return drawX + num;
	        
			return width * _value.length();
	    }

    public float drawDigitsAligned(int drawType , int sheetId , int frameId , int value , float drawX , float drawY , String align ){

        // Only type 1 reads spriteRects2; every other type takes its spacing from spriteRects.
        int halfWidth;
        if(drawType == 1){
            halfWidth = spriteRects2[sheetId][frameId][2]/2;
        }else{
            halfWidth = spriteRects[sheetId][frameId][2]/2;
        }

        return drawDigits(  drawType , sheetId , frameId ,  value ,  drawX   ,  drawY  , align ,  halfWidth);
    }

	 float drawLabel(int value, float drawX, float drawY, String align, int red, int green,
                           int blue, int per, float widthOld) {
        // 白で下地の数字を描画
        renderer.setColor(255, 255, 255, per);
        // The underlay uses draw mode 1, which is restored to 0 before the coloured pass, so the
        // top layer draws over it. Only the second call's result is returned.
        renderer.setDrawMode(1);
        drawDigits(0, 6, 0, value, drawX, drawY, align, widthOld);
        // 指定色で文字本体を描画
        renderer.setDrawMode(0);
        renderer.setColor(red, green, blue, per);
        // １ピクセルずらして文字を描画
        return drawDigits(0, 6, 12, value, 1 + drawX, 1 + drawY, align, widthOld);
    }

    public float drawCenteredNumber(int value, float drawX, float drawY, int red, int green, int blue, int per, String alignment) {
        // シート6の先頭フレームの半分の幅
        int halfWidth = spriteRects[6][0][2] / 2;
        return drawLabel( value ,  drawX ,  drawY, alignment, red , green , blue ,  per,halfWidth);
    }

    float drawText(String text , float drawX , float drawY , String alignment ,  String fontName , int rgb , float scaleFactor){
        // The text colour is set even when text is null; drawX is then returned unchanged.
        renderer.textColor = rgb;
        if(text == null)return drawX;
        float textWidth = renderer.measureText( text , fontName ) *  scaleFactor   ;
        int fontIndex = renderer.textIndex(text , fontName);
        float posX = drawX;
        if(alignment.equals("2"))posX  -= (textWidth)/2f;
        if(alignment.equals("1"))posX  -= (textWidth );
        renderer.drawImage(
        renderer.textTextures[fontIndex],
        posX,      drawY,
        renderer.textTextures[fontIndex].getWidth() * scaleFactor,    renderer.textTextures[fontIndex].getHeight() * scaleFactor,
        0,0,
        renderer.textTextures[fontIndex].getWidth(),  renderer.textTextures[fontIndex].getHeight()
		);
        // Return values match drawDigits: "0" gives the right end, "1" the left edge, "2" half the
        // scaled width rather than a position, and anything else drawX.
        if(alignment.equals("0")) return   drawX + textWidth ;
        if(alignment.equals("2"))return    textWidth / 2f   + 0;
        if(alignment.equals("1"))return   drawX - textWidth ;
        return drawX;
    }

    /** 各種スコア・フラグを指定値で初期化する */
    void resetAllCounters(int i){
        // enemyCount, fuel, gemCount, dropCount, bonusLevel and bonusCount are read by
        // readSaveFields but not reset here. stageIndex is static, so this resets it for every
        // instance.
        score1 = i;
        score2 = i;
        score3 = i;
        lastScore = i;
        gameMode = i;
        stageIndex = i;
        animFrame = i;
        extraTime = i;
        playFrames = i;
        missCount = i;
        heroLane = i;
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
        // With isShakeOn set, the slot sync is skipped. Both streams are closed on every path.
        if(isShakeOn){
            utility.closeWriter(_obj);
            utility.closeReader(_obj_);
            return;
        }
        confirmStep = storage.syncSlot(confirmStep , _obj , _obj_);
        utility.closeWriter(_obj);
        utility.closeReader(_obj_);
        isShakeOn  = false;
    }

    /** セーブデータから各値を読み込む */
    void readSaveFields(Utility.ScoreInputStream _obj){
        // Fields are read in record order, which must match the order the save was written in;
        // moving one line shifts every later field. A missing value reads as 0.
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
        gameMode = (gameModeValue == null)?defaultValue:gameModeValue.intValue();
        Number stageIndexValue = utility.readScore( _obj  );
        stageIndex = (stageIndexValue == null)?defaultValue:stageIndexValue.intValue();
        Number animFrameValue = utility.readScore( _obj  );
        animFrame = (animFrameValue == null)?defaultValue:animFrameValue.intValue();
        Number extraTimeValue = utility.readScore( _obj  );
        extraTime = (extraTimeValue == null)?defaultValue:extraTimeValue.intValue();
        Number playFramesValue = utility.readScore( _obj  );
        playFrames = (playFramesValue == null)?defaultValue:playFramesValue.intValue();
        Number missCountValue = utility.readScore( _obj  );
        missCount = (missCountValue == null)?defaultValue:missCountValue.intValue();
        Number heroLaneValue = utility.readScore( _obj  );
        heroLane = (heroLaneValue == null)?defaultValue:heroLaneValue.intValue();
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

  public void beginStage(int stageType){
    input.setEnabled(false);
    if(stageType == 1)sound.play(1100);
    busy = false;
    bossTimer = 7;
    // With bossTimer at 7, animSpeed is a seventh of baseSpeed. A pending isReady makes it a
    // twenty-first and bossTimer 21, and isReady is then consumed.
    animSpeed = GameContext.baseSpeed / bossTimer;
	// stageIndex is static, so the increment is shared by all instances.
	++stageIndex;
	
	frameTick = 0;
	if(isReady){
		animSpeed /= 3f;
		bossTimer*=3;
		isReady = false;
	}
}
	
  public void applyStageState(String name  , int itemID){

    updateAdsAndFlags();
    // energyMax and flashTimer2 are kept at least 1 once gameMode allows them, even when
    // updateAdsAndFlags returned early.
    if(gameMode >= 1 ){
        if(energyMax == 0 ){
            energyMax = 1;
        }
    }
    if(gameMode >= 2 ){
        if(flashTimer2 == 0)flashTimer2 = 1;
    }
    buildItemList();
    // For items 3 to 6, the entry after the purchased one is selected. frameIndex becomes
    // -index*itemCount, so index 2 with itemCount 5 gives -10. If nothing matches, frameIndex
    // keeps its old value and selectedIndex ends at productCount-1. availableItems needs at least
    // productCount entries.
    if(lastPurchasedItem >= 3 && lastPurchasedItem < 7){
        for (int i = 0; i < purchaseUtil.productCount; i++){
            selectedIndex = i;
            if(availableItems[selectedIndex] == lastPurchasedItem + 1){
                frameIndex = -selectedIndex*itemCount;
				break;
            }
        }
    }else{
        for (int i = 0; i < purchaseUtil.productCount; i++){
            selectedIndex = i;
            if(availableItems[selectedIndex] == lastPurchasedItem){
                frameIndex = -selectedIndex*itemCount;
				break;
            }
        }
    }
    sound.play(1107);
  }
  
      public void saveState(){
        // Six key/value pairs plus a null terminator fill 13 slots. Each added pair needs two more
        // slots before the null.
        String[] values = new String[13];
        MathUtil.checkKey("pc1");
        values[0] = "pc1";
        values[1] = MathUtil.toText(new Object[]{ Integer.valueOf(missCount) });
        MathUtil.checkKey("pc2");
        values[2] = "pc2";
        values[3] = MathUtil.toText(new Object[]{ Integer.valueOf(heroLane) });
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
        storage.saveValues(values);
     }
	
	int frameTick;

    /**
     * resetState moves step 2 to 3; syncSaveSlot replaces it with the result of syncSlot.
     */
    int confirmStep;

    private boolean adFree,adsLocked;
	



    public int kickDelay;

}
