package selvevik.app.flyyyHero;

import app.game.GameScreen;
import jp.obdeTia.Actor;
import jp.obdeTia.MathUtil;

import play_billing.purchase.PurchaseUtil;

/**
 * Sets up the stage's item, purchase and actor tables, then initialises the menu.
 */
public class StageScene extends MathUtil{
	// ----------------------------------
	// フィールド.
	// ----------------------------------
	GameScreen gameView = null;

	/**
	 * gameView starts as null and is dereferenced throughout, so it must be assigned before init()
	 * runs.
	 */
	@Override
	public void init() {
		super.init();

		// 定数の初期化.
		GameUtil.initConstants(owner);

		// アイテム情報データ.
		gameView.itemSprites = new int[][] {
				{ 0, 0, 1, -86, -54, },
				{ 0, 5, 6, -107, -54, },
				{ 0, 2, 3, -84, -54, },
				{ 0, 4, 4, -84, -54, }, };
		// アイテムタイプデータ.
		gameView.itemKinds = new int[][] {
				{ 1, 0, },
				{ 1, 1, },
				{ 1, 2, },
				{ 1, 3, },
				{ 1, 3, },
				{ 1, 3, },
				{ 1, 3, },
				{ 1, 3, },
				{ 4, 0, 1, 2, 3, },
				{ 4, 1, 2, 3, 3, },
				{ 4, 0, 2, 3, 3, },
				{ 4, 0, 1, 3, 3, },
				{ 4, 0, 3, 3, 3, },
				{ 4, 1, 3, 3, 3, },
				{ 4, 2, 3, 3, 3, },
				{ 4, 3, 3, 3, 3, },
		};
		// Row i here pairs with row i of ss below by index, so both tables must keep the same
		// order and length (16 each).
		gameView.slots = new GameScreen.Item[] {
				new GameScreen.Item("ID01",45423,100),
				new GameScreen.Item("ID02",714134,100),
				new GameScreen.Item("ID03",414334,100),
				new GameScreen.Item("ID04",614143,100),
				new GameScreen.Item("ID05",45432,100),
				new GameScreen.Item("ID06",5414514,100),
				new GameScreen.Item("ID07",1451,100),
				new GameScreen.Item("ID08",45141,100),
				new GameScreen.Item("ID09",173451,200),
				new GameScreen.Item("ID10",41461,200),
				new GameScreen.Item("ID11",123423,200),
				new GameScreen.Item("ID12",713457,200),
				new GameScreen.Item("ID13",34562,200),
				new GameScreen.Item("ID14",8245,200),
				new GameScreen.Item("ID15",90217,200),
				new GameScreen.Item("ID16",7481910,200),
		};
		// Each row has 13 entries: the id, then a title and three lines each in English (1-4),
		// Japanese (5-8) and Korean (9-12). Unused lines are empty strings, not omitted.
		final String[][] ss = {
				{"id01","《HELL MODE》","Sudden climax!!",
					"endless stage that pull no punches!!",
					"Very cool Mode!",
					"《ジゴク!!モード》","勘と経験で切り抜けろ！","いきなりクライマックス!?(;`((工)´)ﾉ",
					"容赦なきエンドレスモード！","《HELL MODE》","느닷없이 최절정! (;`((工)´)ﾉ","직감과 경험으로 진행!",
					"용서없는 무한 모드!"},
				{"id02","《S.HELL MODE》","NOOOooooOOOOoOOoo!!",
					"if You can activate the brain cells,you survive!",
					"Extremely hard game !!",
					"《S.ジゴク!!モード》","1cmに全てをかける！？","脳細胞をフル稼働させ直感で生き残れ！",
					"１発でも決められれば神!?ヽ(ﾟ(Д))ﾟ;)ﾉ！","《S.HELL MODE》",
					"\uc73c\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544",
					"1cm에 올인! ?",
					"1 발로도 결정되면 신ヽ(`(Д))´;)ﾉ이건 무리게—임!!"},
				{"id03","《ADs REMOVE》","Won't show ads.",
					"It clears screen.","",
					"《広告かいじょ！》","画面すっきり！","ゲーム中のバナー広告などが",
					"表示されなくなるよ！","《광고 해제!》","화면이 깔끔!","광고가 표시되지 않아요!",""},
				{"id04","《CONTINUE HEART》","You can continue ",
					"one more time.","",
					"《禁断のコンティニュー》","コンティニューできる上限回数が",
					"1回増えるよ！","使ってもなくならないよ！","《금단의 이어하기》","이어하기가 가능한 상한 횟수가 ",
					"한번 늘어요!",""},
				{"id05","《CONTINUE HEART》","You can continue ",
					"one more time.","",
					"《禁断のコンティニュー》","コンティニューできる上限回数が",
					"1回増えるよ！","使ってもなくならないよ！","《금단의 이어하기》","이어하기가 가능한 상한 횟수가 ",
					"한번 늘어요!",""},
				{"id06","《CONTINUE HEART》","You can continue ",
					"one more time.","",
					"《禁断のコンティニュー》","コンティニューできる上限回数が",
					"1回増えるよ！","使ってもなくならないよ！","《금단의 이어하기》","이어하기가 가능한 상한 횟수가 ",
					"한번 늘어요!",""},
				{"id07","《CONTINUE HEART》","You can continue ",
					"one more time.","",
					"《禁断のコンティニュー》","コンティニューできる上限回数が",
					"1回増えるよ！","使ってもなくならないよ！","《금단의 이어하기》","이어하기가 가능한 상한 횟수가 ",
					"한번 늘어요!",""},
				{"id08","《CONTINUE HEART》","You can continue ",
					"one more time.","",
					"《禁断のコンティニュー》","コンティニューできる上限回数が",
					"1回増えるよ！","使ってもなくならないよ！","《금단의 이어하기》","이어하기가 가능한 상한 횟수가 ",
					"한번 늘어요!",""},
				{"id09","《PREMIUM PACKAGE》","《HELL MODE》《S.HELL MODE》",
					"《ADs REMOVE》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《ジゴク!!モード》《S.ジゴク!!モード》",
					"《広告かいじょ！》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《HELL MODE》《S.HELL MODE》","《광고 해제!》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id10","《PREMIUM PACKAGE》","《S.HELL MODE》《ADs REMOVE》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《S.ジゴク!!モード》《広告かいじょ！》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《S.HELL MODE》《광고 해제!》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id11","《PREMIUM PACKAGE》","《HELL MODE》《ADs REMOVE》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《ジゴク!!モード》《広告かいじょ！》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《HELL MODE》《광고 해제!》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id12","《PREMIUM PACKAGE》","《HELL MODE》《S.HELL MODE》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《ジゴク!!モード》《S.ジゴク!!モード》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《HELL MODE》《S.HELL MODE》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id13","《PREMIUM PACKAGE》","《HELL MODE》《CONTINUE HEART》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《ジゴク!!モード》《禁断のコンティニュー》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《HELL MODE》《금단의 이어하기》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id14","《PREMIUM PACKAGE》","《S.HELL MODE》《CONTINUE HEART》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《S.ジゴク!!モード》《禁断のコンティニュー》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《S.HELL MODE》《금단의 이어하기》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id15","《PREMIUM PACKAGE》","《ADs REMOVE》《CONTINUE HEART》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《広告かいじょ！》《禁断のコンティニュー》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《광고 해제!》《금단의 이어하기》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
				{"id16","《PREMIUM PACKAGE》","《CONTINUE HEART》《CONTINUE HEART》",
					"《CONTINUE HEART》《CONTINUE HEART》","All included !!",
					"《限定！プレミアムパック》","《禁断のコンティニュー》《禁断のコンティニュー》",
					"《禁断のコンティニュー》《禁断のコンティニュー》","ぜんぶまとめたお得パック！","《한정! 프리미엄 패키지》",
					"《금단의 이어하기》《금단의 이어하기》","《금단의 이어하기》《금단의 이어하기》","전부 합쳐 저렴한 패키지!"},
		};
		// 静的情報１を格納したMapのIDと値の設定
		for(int i = 0; i < gameView.purchaseUtil.itemCount; i++) {
			// Indexing runs up to purchaseUtil.itemCount, so an itemCount above 16 throws
			// ArrayIndexOutOfBoundsException on ss and slots.
			PurchaseUtil._PurchaseData dat = new PurchaseUtil._PurchaseData(
					ss[i][ 0],gameView.slots[i].value,
					ss[i][ 1],ss[i][ 2],ss[i][ 3],ss[i][ 4],
					ss[i][ 5],ss[i][ 6],ss[i][ 7],ss[i][ 8],
					ss[i][ 9],ss[i][10],ss[i][11],ss[i][12]);
			// Keyed by the slot label, so two slots with the same label leave only the later entry
			// in the map.
			gameView.purchaseUtil.itemMap.put(gameView.slots[i].label,dat);
		}

		// 読み込み済み課金アイテム数.
		gameView.availableItems = new int[gameView.purchaseUtil.itemCount];
		// ユーティリティアクター.
		mainActors = new Actor[1];
		// Each actor array holds exactly one slot.
		subActors = new Actor[1];

		// メニュー初期化.
		gameView.initMenu();
	}
}
