package app.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

import jp.obdeTia.Utility;
import jp.obdeTia.MathUtil;
import jp.obdeTia.InputState;
import jp.obdeTia.GameContext;
import jp.obdeTia.SaveStore;
import jp.obdeTia.SoundManager;
import jp.obdeTia.Actor;
import jp.obdeTia.SceneHelper;

import play_billing.purchase.PurchaseUtil;

public class GameScreen {
	//==========================================================================

	public static int frameCount;
	public static int stageIndex;
	public static boolean pauseFlag;
	public static boolean blinkOn;
	public static int comboCount;
	public static float speedScale;
	public static boolean gameOver;
	static final int[][] pastelColors = {{140, 255, 140}, {140, 140, 255}, {255, 255, 140}, {255, 140, 255}, {140, 255, 255}};
	//スプライト矩形 {x,y,w,h}
	public static int[][][] titleSpriteRects = {{{0, 473, 846, 75}, {0, 977, 217, 26}, {218, 977, 38, 38}, {0, 849, 708, 48},
			{0, 549, 774, 54}, {0, 938, 411, 38}, {0, 898, 475, 39}, {0, 726, 751, 122}, {0, 604, 764, 121},
			{0, 0, 1022, 472}}};
	public static int gameState = 0;
	public static float[][] bubbles;
	public static int alphaMax;
	public int heroLane;
	public int bulletCount;
	public int dropRate;
	public int gemMax;
	public int health;
	public int bonusScore;
	public int jumpCount;
	public int targetScore;
	public int lives;
	public float scoreRate;
	public boolean forceRedraw;
	public float cursorBase;
	public int stageLevel;
	public int currentMode;
	public int purchaseStep;
	public float animSpeed;
	public int coinCount;
	public int dropCount;
	public int energyMax;
	public int frameIndex;
	public int flashTimer2;
	public int dragDirection;
	public int difficulty2;
	public int cursorIndex;
	public int[][] grid;
	int subStep;
	int subTimer;
	public int gaugeState;
	public int gaugeHold;
	public int rollCount;
	public int baseRollCount;
	public int playFrames;
	public int missCount;
	public boolean extraRoll;
	public boolean menuOpen;
	public boolean helpOpen;
	int elapsed;
	public String[] itemNames;
	boolean initialized;
	public Actor[] sprites;
	Actor[] backSprites;
	public int lastSlot;
	public int slotCount;
	public boolean canSpawn;
	public int selectedIndex;
	public int cooldown1;
	public int cooldown2;
	public int currentScore;
	public int gems1;
	public int gems2;
	public int gridY;
	public boolean isSpawnOn;
	boolean pendingShare;
	public float[][] cardOffsets;
	boolean videoDone;
	GameContext engine;
	MathUtil storage;
	SaveStore renderer;
	SoundManager sound;
	InputState input;
	Utility utility;
	public PurchaseUtil purchaseUtil;
	SceneHelper adManager;
	
	int dialogStep;
	int dialogTimeout;

	boolean isBuyDone;

	
	void saveProgress(){

		// Storage keys are "g" and "s". The title actors are saved under a language-specific key,
		// so Japanese and other languages keep separate data.
		storage.save(sprites,MathUtil.size(sprites),"g");
		storage.save(backSprites,MathUtil.size(backSprites),"s");
		storage.save(storage.titleActors,MathUtil.size(storage.titleActors),GameContext.isJapanese?"title_j":"title_e");
	}

	//==========================================================================
	//ネットワークエラー
	//==========================================================================
	public void showNetworkError(){
		// Set before the dialog is posted, so the state changes even while the dialog is still
		// pending on the UI thread.
		purchaseStep=5;
		engine.activity.runOnUiThread(new Runnable(){@Override public void run(){
			String title="Network Error";
			String message="Network Error";
			if(GameContext.isJapanese){
				title="通信エラー";
				message="商品の読み込みに失敗しました";
			}
			// Dialogs must be built on the UI thread. Because the dialog is not cancelable, OK is
			// the only way to dismiss it.
			new AlertDialog.Builder(engine.activity)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					frameIndex=0;
					dragDirection=0;
					utility.removeTask(lastSlot);
					// Cleared after removal so the same task is not removed a second time.
					lastSlot=-1;
					storage.refreshRequested=true;
				}
			})
			.create().show();
		}});
	}


	//==========================================================================
	
	int confirmStep;
	//スコアを表示する
	void showFirstScoreDialog(){
		coinCount=11;

			// The notice is queued only when no entry is active and spawning is allowed. The sync
			// below runs in every case.
			if(utility.hasActiveEntry()==false&&canSpawn==true){
				if(adManager.canShare()){
					dialogStep=0;
					confirmStep=1;
					
					String t;
					String m;
					String b;
					if(GameContext.isJapanese){
						t=MathUtil.concat(new Object[]{"【",itemNames[1],"】"});
						m=MathUtil.concat("ＳＮＳ投稿で即ゲット！\n(または",itemNames[0],"のスコア\n",health,"pでゲット)\n\n");
						dialogTimeout=5;
						b="とじる";
					}else if(GameContext.isKorean){
						t=MathUtil.concat(new Object[]{"【",itemNames[1],"】"});
						m=MathUtil.concat("SNS 이용하면 바로 GET\n(아니면\u3000",itemNames[0],"의 스코어\n",health,"p로 GET)\n\n");
						b="닫기";
						MathUtil.prepareText("닫기");
						dialogTimeout=5;
					}else{
						t=MathUtil.concat(new Object[]{"[",itemNames[1],"]"});
						m=MathUtil.concat("Share with SNS and get it now!\n(Or by scoring ",health,"pts in ",itemNames[0],".)\n\n");
						dialogTimeout=5;
						b="CLOSE";
					}
					utility.addNotice(new Utility.Notice(t,m,b,null,null){@Override public void onPositive(){}});
				}else{
					String t;
					String m;
					if(GameContext.isJapanese){	
						t=MathUtil.concat(new Object[]{"【",itemNames[1],"】"});
						m=MathUtil.concat(itemNames[0],"のスコア\n",health,"pでゲット!!");

					}else if(GameContext.isKorean){
						t=MathUtil.concat(new Object[]{"【",itemNames[1],"】"});
						m=MathUtil.concat(itemNames[0],"의\u3000스코어\n",health,"로 GET!!");
					}else{
						t=MathUtil.concat(new Object[]{"[",itemNames[1],"]"});
						m=MathUtil.concat("Get by scoring\n",health,"pts in ",itemNames[0],"!!");
					}
					utility.createNotice(t,m);
				}
				sound.play(1100);
			}
			syncTimerData();
	}
	
	
	void showSecondScoreDialog(){
		dropCount=11;
		
		if(utility.hasActiveEntry()==false&&canSpawn==true){
			// Unlike the first dialog, the share option also requires difficulty2 == 0.
			if(difficulty2==0&&adManager.canShare()){
				dialogStep=0;
				confirmStep=1;
				String t;
				String m;
				String b;
				
				if(GameContext.isJapanese){
					t=MathUtil.concat(new Object[]{"【",itemNames[2],"】"});
					m=MathUtil.concat("ＳＮＳ投稿で即ゲット！\n(または",itemNames[1],"のスコア\n",jumpCount,"pでゲット)\n\n");
					dialogTimeout=5;
					b="とじる";
				}else if(GameContext.isKorean){
					t=MathUtil.concat(new Object[]{"【",itemNames[2],"】"});
					m=MathUtil.concat("SNS 이용하면 바로 GET\n(아니면\u3000",itemNames[1],"의 스코어\n",jumpCount,"p로 GET)\n\n");
					b="닫기";
					MathUtil.prepareText("닫기");
					dialogTimeout=5;
				}else{
					t=MathUtil.concat(new Object[]{"[",itemNames[2],"]"});
					m=MathUtil.concat("Share with SNS and get it now!\n(Or by scoring ",jumpCount,"pts in ",itemNames[1],".)\n\n");
					dialogTimeout=5;
					b="CLOSE";
				}
				
				utility.addNotice(new Utility.Notice(t,m,b,null,null){@Override public void onPositive(){}});
			}else{
				String t;
				String m;
				int scores=gems1+gems2;
				if(GameContext.isJapanese){
					t=MathUtil.concat(new Object[]{"【",itemNames[2],"】ゲットのチャンス!!"});
					m=MathUtil.concat(itemNames[1],"のスコア\n",jumpCount,"pでゲット!!\n\n※またはトータルスコア\n",
							lives/10000,"万でゲット\n(現在：",scores,"p)");


				}else if(GameContext.isKorean){
					t=MathUtil.concat(new Object[]{"【",itemNames[2],"】"});
					m=MathUtil.concat(itemNames[1],"의\u3000스코어\n",jumpCount,"로 GET!!\n\n※아니면 토탈 스코어\n",
							lives/10000,"만으로 GET\n(현재：",scores,"p)");
				}else{
					t=MathUtil.concat(new Object[]{"[",itemNames[2],"]"});
					m=MathUtil.concat("Get by scoring\n",jumpCount,"pts in ",itemNames[1],
							"!!\n\n※Or the total score of\n",lives,"pts to reveal.\n(Current:",scores,"pts)");

				}
				utility.createNotice(t,m);
			}
			sound.play(1100);
		}
		syncTimerData();
	}
	
	//第二階層ランクカード

	void showRankCardDialog(){
		dropCount=51;

		String m;
		String t;
		String b1;
		String b2;
		if(GameContext.isJapanese){
			t=MathUtil.concat(new Object[]{"【",itemNames[2],"】GETのチャンス!!"});
			b1="とじる";
			MathUtil.prepareText("とじる");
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
		utility.addNotice(new Utility.Notice(t,m,b1,b2,null){@Override public void onNegative(){
			// A non-negative rank means a card exists. When authorization is missing, this press
			// only starts authorization, so the card is posted on a later press.
			if(input.cardRanks[1]>=0){
				if(utility.isAuthorized()){
					input.postCard(1);
					syncTimerData();
				}else{
					utility.authorize();
				}
			}else{
				isBuyDone=true;
			}
		}});
		sound.play(1100);
		gridY=1;
		syncTimerData();
	}
	

	
	//==========================================================================
	//ゲームの再開
	//==========================================================================

	public void restartRound(){
		if(stageIndex==1&&(currentMode==0)&&coinCount==11){
			showFirstScoreDialog();
		}else
			if(stageIndex==2&&currentMode==1&&dropCount==11){
				showSecondScoreDialog();
			}else
				if(stageIndex==2&&currentMode==1&&dropCount==51&&cooldown2<=0){
					showRankCardDialog();
				}else{
					resetSprites();
					utility.setFlagEnabled(false);
						gameState = 1;//ゲーム開始
						frameCount = 0;
						utility.onStopHook();
						blinkOn = true;
						comboCount = 0;
						animSpeed = 0.0f;
						cursorBase = 0.0f;
						pauseFlag = true;
						// cardOffsets must have at least 5 rows here.
						for(int i=0; i<5; i++){
							cardOffsets[i][0]=0.0f;
						}
						// When gameOver is true, the reset above still runs, but scores, counters,
						// cooldowns and bubbles are left as they are.
						if(gameOver==false){
							sound.play(1103);
							dropRate = 0;
							currentScore=0;
							forceRedraw = false;

							rollCount=baseRollCount;
							if(extraRoll)rollCount++;
							// A positive cooldown counts down once per stage-1 restart. When it
							// hits 0 it becomes -1, so the > 0 test never fires again. Without a
							// purchase it then switches currentMode to 0, which is the mode
							// restartRound checks before showing the first score dialog.
							if(stageIndex == 1 && cooldown1 > 0){
								cooldown1--;
								if(cooldown1 == 0){
									cooldown1 = -1;
									if(!purchaseUtil.purchased[0])currentMode = 0;
								}
							}
							// Works the same way for stage 2. Mode 1 is the mode the second score
							// dialog and the rank card dialog need, and the rank card dialog also
							// needs cooldown2 <= 0.
							if(stageIndex == 2 && cooldown2 > 0){
								cooldown2--;
								if(cooldown2 == 0){
									cooldown2 = -1;
									if(!purchaseUtil.purchased[1])currentMode = 1;
								}
							}
							//カウンタの上限
							playFrames++;
							// Each counter goes up once per restart and is capped at
							// 2,000,000,000, below Integer.MAX_VALUE (2,147,483,647), so the next
							// ++ can never wrap it to a negative value.
							if(playFrames > 2000000000)playFrames = 2000000000;
							if(stageIndex == 0){
								missCount++;
								if(missCount > 2000000000)missCount = 2000000000;
							}
							if(stageIndex == 1){
								heroLane++;
								if(heroLane > 2000000000)heroLane = 2000000000;
							}
							if(stageIndex == 2){
								bulletCount++;
								if(bulletCount > 2000000000)bulletCount = 2000000000;
							}
							if(alphaMax > 0){
								for(int i=0; i < bubbles.length; i++){
									// Integer division: with 3 bubbles this gives 33, 66, 99. With
									// more than 100 bubbles, 100/length is 0 and every entry is 0.
									bubbles[i][0]=100/bubbles.length+100/bubbles.length*i;
									bubbles[i][2]=GameContext.baseX/2.0f-100.0f+(GameContext.rangeX/2.0f+100.0f)/bubbles.length*i;
									// Also integer division: with 3 bubbles, 250/3 = 83, giving
									// 300, 217, 134. Slot [3] is then read as a percentage scale
									// (value / 100) for the vertical spread in slot [1].
									bubbles[i][3]=300-250/bubbles.length*i;
									bubbles[i][4]=utility.randomInt(4);//要素強制毎回変更

									bubbles[i][1]=GameContext.baseY-spriteRects[6][48][2]/2*(bubbles[i][3]/100)+
										utility.randomFloat(GameContext.rangeY+spriteRects[6][48][2]/2*(bubbles[i][3]/100))+
										utility.randomFloat(spriteRects[6][48][2]/2*(bubbles[i][3]/100));
								}
							}
							// showRankCardDialog sets gridY to 1, so the next real restart
							// advances it to 2. This only happens when the round is not over.
							if(gridY==1||gridY==10)gridY=2;
						}

						renderer.waitFrames=20;
						storage.refresh();
						// A state of 2 is consumed by one restart and becomes -1.
						if(energyMax==2)energyMax=-1;
						if(flashTimer2==2)flashTimer2=-1;
						gemMax=0;
						gaugeHold=0;
						gaugeState=0;
						isSpawnOn=false;
						// Counts every restart that reaches this branch, including ones after game
						// over.
						elapsed++;
						syncTimerData();

				}
	}
	
	
	VideoView videoView;
	private boolean adsLocked;
	private boolean adFree;
	
	
	void playVideo(final float xp,final float yp,final float wp,final float hp){
		if(videoView!=null)return;
		engine.activity.runOnUiThread(new Runnable(){@Override public void run(){
			// Checked again on the UI thread, because two runnables can be posted before the first
			// one assigns videoView.
			if(videoView!=null)return;
			videoView=new VideoView(engine.activity);
			if(GameContext.isJapanese)videoView.setVideoPath("android.resource://"+engine.activity.getPackageName()+"/"+RawResource.batroy_movie_jp);
			else videoView.setVideoPath("android.resource://"+engine.activity.getPackageName()+"/"+RawResource.batroy_movie_en);
			// xp and yp are the video's centre in game coordinates. Example: xp=400, wp=200,
			// scale=2, offsetX=10 gives a screen x of (300)*2+10 = 610.
			videoView.setX((xp-wp/2)*engine.screen.scale+engine.screen.offsetX);
			videoView.setY((yp-hp/2)*engine.screen.scale+engine.screen.offsetY);
			videoView.setLayoutParams(new ViewGroup.LayoutParams((int)(wp*engine.screen.scale),(int)(hp*engine.screen.scale)));
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){public boolean onError(MediaPlayer mp,int what,int extra){
				System.out.println("VideoView error "+what+" "+extra);
				// Returning false leaves the error to VideoView's default handling.
				return false;
			}});
			
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){public void onPrepared(MediaPlayer mp){
				System.out.println("VideoView onPrepared ");
				mp.start();
			}});
			
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){@Override public void onCompletion(MediaPlayer mp){
				System.out.println("VideoView onCompletion ");
				// Playback removes itself when it finishes. This is the only path to stopVideo
				// shown here.
				stopVideo();
			}});
			
			engine.rootLayout.addView(videoView);
		}});
	}
	
	
	public void openFacebook(){
		utility.openUrl("https://ja-jp.facebook.com/");
	}
	
	
}
