package selvevik.app.flyyyHero;

import java.util.HashMap;
import app.game.GameScreen;
import jp.obdeTia.GameContext;
import jp.obdeTia.MathUtil;

/**
 * Scene that forwards frame, touch, drawing and event calls to its GameScreen.
 */
public class StageScene extends MathUtil {
	
	GameScreen screen = null;
	
	float[][] blockLayer;
	
	@Override
	public void saveState() {
		// The screen may not be set yet, so pausing is skipped while it is null.
		if (screen != null)
			screen.onPause();
		guardState = 0;
	}
	int guardState;
	
	@Override
	public void resumeState() {
		if (screen != null)
			screen.onResume();
	}
	
	@Override
	public void loseFocus() {
	}
	
	@Override
	public void onFrame() {
		screen.updateFrame();
	}
	
	@Override
	public void touchUp(int i, int x, int y) {
		// While the overlay is up the screen sees neither presses nor releases, so it never gets a
		// release without its press.
		if (overlayActive)
			return;

		screen.onTouchRelease(x, y);
	}
	
	@Override
	public void touchDown(int i, int x, int y) {
		if (overlayActive) {
			// Presses go to the inherited handler while the overlay is active.
			super.touchDown(i, x, y);
			return;
		}
		screen.initTouch(x, y);
	}
	
	public void drawSpriteFrame(int n, int f, float x, float y, float sx, float sy) {
		screen.drawSpriteFrame(n, f, x, y, sx, sy);
	}

	public void drawSprite(int n, int f, float x, float y) {
		screen.drawSprite(n, f, x, y);
	}
	
	
	public void drawTile(int n, int t, int f, float x, float y, float sx, float sy) {
		screen.drawTile(n, t, f, x, y, sx, sy);


	}
	public void drawTileCentered(int n, int t, int f, float x, float y) {
		screen.drawTileCentered(n, t, f, x, y);


	}
	
	/**
	 * Posts the score of the given mode (0: normal, 1: hell, 2: super hell) in the current language.
	 */
	@Override
	public void shareScore(int mode) {
		// Japanese is checked before Korean, so it wins if both flags are set. A mode other than
		// 0, 1 or 2 posts nothing.
		if (GameContext.isJapanese) {
			if (mode == 0) {
				sns.post("\u98db\u3079\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[\uff8a\uff72\uff7d\uff7a\uff71 " + screen.hiScore
						+ "\u70b9]\n\n\u5927\u7832\u3067\u3076\u3063\u98db\u3079\uff01\n\u7121\u6599\u30b2\u30fc\u30e0\uff01iPhone/Android");
			}
			if (mode == 1) {
				sns.post("\u98db\u3079\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[\u30b8\u30b4\u30af " + screen.hellScore
						+ "\u70b9]\n\n\u5730\u7344\u597d\u304d\u96c6\u307e\u308c\uff5e^o^\uff0f\n\u7121\u6599\u30b2\u30fc\u30e0\uff01iPhone/Android");
			}
			if (mode == 2) {
				sns.post("\u98db\u3079\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[S.\u30b8\u30b4\u30af " + screen.superHellScore
						+ "\u70b9]\n\n\u98db\u3073\u30b2\u30fc\u30de\u30fc\u3078\u306e\u6311\u6226\u72b6!\n\u7121\u6599\u30b2\u30fc\u30e0\uff01iPhone/Android");
			}
		} else if (GameContext.isKorean) {
			if (mode == 0) {
				sns.post("Flyyy!Hero\n[Hi-Score " + screen.hiScore
						+ "\uc810]\n\n\ub300\ud3ec\ub85c \ud798\ucc28\uac8c \ub0a0\uc544!\n\n\ubb34\ub8cc \uac8c\uc784! iPhone/Android");
			}
			if (mode == 1) {
				sns.post("Flyyy!Hero\n[HELL MODE " + screen.hellScore
						+ "\uc810]\n\n\uac8c\uc784 \uace0\uc218\ub4e4 \ubaa8\uc5ec\ub77c\uff5e^o^\uff0f\n\n\ubb34\ub8cc \uac8c\uc784! iPhone/Android");
			}
			if (mode == 2) {
				sns.post("Flyyy!Hero\n[S.HELL MODE " + screen.superHellScore
						+ "\uc810]\n\n\ub0a0\uc544\uc624\ub974\ub294 \uac8c\uc784\uc744 \uc990\uae30\ub294 \uace0\uc218\ub4e4\uc5d0\uac8c \ub3c4\uc804\uc7a5!!\n\n\ubb34\ub8cc \uac8c\uc784! iPhone/Android");
			}
		} else {
			if (mode == 0) {
				sns.post("Flyyy!Hero\n[HiScore " + screen.hiScore + "p]\n\nFlying and landing!!\nFree Game!iPhone/Android");
			}
			if (mode == 1) {
				sns.post("Flyyy!Hero\n[HELL " + screen.hellScore + "p]\n\nGet together, HELL lovers!!\nFree Game!iPhone/Android");
			}
			if (mode == 2) {
				sns.post("Flyyy!Hero\n[S.HELL " + screen.superHellScore + "p]\n\nTher challenge to Gamers!!\nFree Game!iPhone/Android");
			}
		}
	}
	
	/**
	 * Reads server-side settings; unparsable values are ignored.
	 */
	@Override
	public void applyConfig(HashMap<String, String> m) {
		
		String s;
		// A missing key leaves debugMode as it was. "1" sets it true, any other integer sets it
		// false, and a value that raises NumberFormatException leaves it unchanged.
		if ((s = m.get("isUseBatroyIntroduction")) != null) {
			try {
				GameScreen.debugMode = MathUtil.toInt(s) == 1 ? true : false;
			} catch (NumberFormatException e) {
				// ignored
			}
		}
		
		// Logs the current flag and the whole map on every call, even when the key is absent.
		System.out.println("PurchaseUtil onBillingSetupFinished returnServerOtherValue fly " + GameScreen.debugMode + " " + m);
		
	}
	
	@Override
	public boolean onEvent(String type, int x) {
		return screen.onEvent(type, x);
	}
	
	@Override
	public boolean isBlocked(int x, boolean isImg) {
		return screen.isBlocked(x, isImg);
	}
	
	@Override
	public void onToggle(int i, boolean b) {
	}

	@Override
	public void updateButtons(float d) {
		// The screen may not be set yet when this is called, so the update is skipped while it is
		// null.
		if (screen != null)
			screen.updateButtons(d);
	}

}
