package app.game;

import android.widget.VideoView;

import jp.obdeTia.Actor;
import jp.obdeTia.GameContext;
import jp.obdeTia.InputState;
import jp.obdeTia.MathUtil;
import jp.obdeTia.SaveStore;
import jp.obdeTia.SoundManager;
import jp.obdeTia.TouchInput;
import jp.obdeTia.Utility;

import play_billing.purchase.PurchaseUtil;

public class GameScreen {

    public static boolean sharedFlag;
    public static int stageIndex;
    public static int[][][] spriteRects2 = {{{0, 473, 846, 75}, {0, 977, 217, 26}, {218, 977, 38, 38}, {0, 849, 708, 48},
            {0, 549, 774, 54}, {0, 938, 411, 38}, {0, 898, 475, 39}, {0, 726, 751, 122}, {0, 604, 764, 121},
            {0, 0, 1022, 472}}};
    public int itemCount;
    public float animSpeed;
    int lastProgress;
    public int coinCount;
    public int dropCount;
    public int twitterState;
    public int extraTime;
    public int baseRollCount;
    VideoView videoView;
    private boolean adFree;
    private boolean adsLocked;
    int frame;
    public boolean finished;
    public String[] itemNames;
    public Actor[] sprites; //画像
    Actor[] extraSprites;
    String[] captions;
    public int lastRank;
    public int shareStage;
    int dialogStep;
    float previousPress;
    int dialogTimeout;
    boolean[] hitFlags;
    int confirmStep;
    GameContext engine; //制御
    SaveStore store;
    SoundManager so; //音管理
    InputState input;
    Utility utility; //ツール集
    public PurchaseUtil ad; //課金管理


    /**
     * Returns true when at least one of the three share outcomes below was acted on.
     */
    public boolean onShareResult(String tag, int code) {

        // Clears the input text before any branch runs.
        input.setText((String) null);

        String noticeTitle = "트윗해 주셔서 감사드립니다!";
        String thanksTxt = "ツイートありがとう\nございます！";
        boolean handled;

        if (shareStage == 10) {
            String bodyTxt;
            String stageTitle;

            if (GameContext.isJapanese) {
                bodyTxt = "《コンティニューハート》\nを１つプレゼントいたしました！\n\nまた何かあれば\nつぶやいてみてくださいね！";
                stageTitle = "ツイートありがとう\nございます！";
            } else {
                bodyTxt = "<<coninue heart>>\n present for you!\n\nMany thanks!";
                stageTitle = "Thank you for your tweet!";
            }

            // Checked after the Japanese/English choice, so Korean text overrides both.
            if (GameContext.isKorean) {
                bodyTxt = "《CONTINUE HEART》\n를 하나 증정해 드리겠습니다!\n\n또 뭔가 있으면\n트윗해 주세요!";
                stageTitle = "트윗해 주셔서 감사드립니다!";
            }

            utility.createNotice(
                    stageTitle,
                    bodyTxt//
            );

            // Grants the slot at baseRollCount + 2, then advances the count, so each reward opens
            // the next slot. Setting shareStage to -2 stops a repeat callback from granting again.
            ad.purchased[baseRollCount + 2] = true;

            baseRollCount++;
            shareStage = -2;
            syncTimerData();
            handled = true;
        } else {
            handled = false;
        }

        if (tag != null && tag.equals("twitterImage")) {

            // The unlock needs stage 1 or 2, a non-negative input.values[1] and exactly 51 drops.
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
                    // Korean keeps the Korean title; otherwise the title is the Japanese or
                    // English thanks text.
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

        if (tag != null && tag.equals("twitter") && confirmStep == 1) {
            // Moving confirmStep from 1 to 3 makes this branch run only once per confirmation.
            confirmStep = 3;

            twitterState = 1;

            syncTimerData();
            loadSave();

            handled = true;
        }

        return handled;
    }

    public void onResume() {

    }

    public void onPause() {
    }

    public void onSelect(int i) {

    }

    public boolean isBlocked(int type, boolean xStatus) {

        return false;
    }

    public static class Item {
        public int value;
        public boolean enabled;
        int index = -1;
        public String label = "";

        /**
         * valueNum is stored in index and id in value.
         */
        public Item(String labelText, int valueNum, int id) {
            label = labelText;
            index = valueNum;
            value = id;
            enabled = true;//初期値はtrue
        }
    }

    /**
     * The delimiter is a regex, and limit 0 drops trailing empty parts, so "a,b,," with "," gives
     * 2. out must hold min(parts, maxParts) entries; slots past the returned count are left
     * untouched.
     */
    int splitInto(String[] out, String sentence, String delimiter, int maxParts) {
        String[] parts = sentence.split(delimiter, 0);
        int count = parts.length;
        if (count > maxParts) count = maxParts;

        for (int i = 0; i < count; i++) {
            out[i] = parts[i];
        }

        return count;
    }

    /**
     * 4つの点(x,yの組)を(CL, CM)を中心にANGだけ回転させる
     */
    public static void rotatePoints(float[] AXV, float CL, float CM, float ANG) {

        for (int a = 0; a < 4; a++) {
            // atan2 takes x first, so the angle runs from the +y axis, matching sin for x and cos
            // for y below. AXV needs at least 8 values and is rotated in place. For example, the
            // offset (1, 0) with ANG = π/2 becomes (0, -1).
            float angle = (float) Math.atan2(AXV[a * 2] - CL, AXV[a * 2 + 1] - CM) + ANG;
            float dis = MathUtil.sqrt((AXV[a * 2] - CL) * (AXV[a * 2] - CL) + (AXV[a * 2 + 1] - CM) * (AXV[a * 2 + 1] - CM));
            AXV[a * 2] = CL + dis * MathUtil.sin(angle);
            AXV[a * 2 + 1] = CM + dis * MathUtil.cos(angle);
        }
    }

    public void updateButtons(float BP) {

        // Read before update(), so this is the hold time from the previous state.
        float holdTime = engine.touch.duration();
        engine.touch.update();

        store.layer = 16;

        // 押された瞬間だけ判定する
        boolean pressed = (previousPress == 0.0F && engine.touch.state.value != 0.0F);
        // Only a 0 to non-zero edge counts as a press, and it is ignored while holdTime is under
        // 100.
        if (holdTime < 100.0F) pressed = false;

        TouchInput touch = engine.touch;
        previousPress = touch.state.value;

        //今のマウス座標
        GameContext.Point pos = touch.position;
        float touchX = pos.x;
        float touchY = pos.y;

        if (dialogStep == 0) {

            int lgt = (engine.hasThirdButton ? 3 : 2);//ボタン数
            float w = spriteRects[9][0][2] / 2 + 20;//ボタンの間隔
            // Each step of dialogTimeout moves the row down 10.
            float offset = dialogTimeout * 10;
            float C22 = 135.0F + offset;

            if (engine.centerVertically) C22 = GameContext.screenHeight / 2.0F - 25.0F + offset;

            int i;

            if (pressed) {
                for (i = 0; i < (lgt); i++) {

                    // Button centres are spread evenly around mid-screen. With a width of 800, 2
                    // buttons and w = 100, they sit at 350 and 450.
                    float cxx = GameContext.screenWidth / 2.0F - (lgt - 1) * w / 2.0F + i * w;
                    float dh = w / 2.0F;

                    // The hit box is w wide and reaches 20 further above the centre than below it.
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

                            so.playSound(1100);
                        }

                    }
                }

            }

            // Buttons are drawn on every call while dialogStep is 0, whether pressed or not.
            for (i = 0; i < (lgt); i++) {

                drawPart(sprites[9], spriteRects[9][i + 0],
                        GameContext.screenWidth / 2.0F - (lgt - 1) * w / 2.0F + i * w, C22);
            }

        }
    }

}
