/*
 * Runs one activity's game. The constructor builds the engine parts and the view, attach binds the
 * scene (a MathUtil), and start fetches the server settings before running the scene's setup and
 * the frame loop, so they must be called in that order. Each frame, posted on the main looper,
 * runs queued tasks, closes finished notices, lets the scene draw into the renderer, then draws
 * the front notice and invalidates the view. GameView scales the 480 x 320 frame to the display
 * and maps touches back to game units. While a notice is open, the scene's touchDown sends taps to
 * touchNotice.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import play_billing.purchase.PurchaseUtil;

/**
 * The engine core for one activity. It creates the engine parts, holds the layout of the game
 * (a fixed 480 x 320 area shown scaled in the game view), runs the frame loop on the main looper
 * and hands touches to the scene. Queued notices (Utility.addNotice) are drawn over the scene and
 * answer taps.
 * It also holds stand-ins for outside services, which reach no server and show nothing: the age
 * check (AgeGate), push notifications (Notifier) and analytics (trackEvent, which only logs).
 */
public class GameContext {

    //==========================================================================
    // Layout, in game units

    public static float screenWidth = 480f;
    /** 320: the scene's field is 320 high (platforms drawn at 320 - height, ground near 260). */
    public static float screenHeight = 320f;
    public static float screenLeft = 0f;
    public static float screenTop = 0f;
    /**
     * These are copied from screenWidth and screenHeight once, when the class loads. Assigning
     * screenWidth later does not change them.
     */
    public static float screenRight = screenWidth;
    public static float screenBottom = screenHeight;
    public static float viewLeft = 0f;
    public static float viewTop = 0f;
    public static float viewRight = screenWidth;
    public static float viewBottom = screenHeight;
    public static float viewWidth = screenWidth;
    public static float viewHeight = screenHeight;
    public static float baseWidth = screenWidth;
    public static float baseHeight = screenHeight;
    public static float marginX = 0f;
    public static float marginY = 0f;
    /**
     * Like the fields around it, this takes the value that marginX has at class load, which is 0.
     */
    public static float screenOffsetX = marginX;
    public static float offsetY = marginY;
    public static float panelHeight = 0f;
    public static float startX = viewLeft;
    public static float centerX = screenWidth / 2f;
    public static float centerY = screenHeight / 2f;
    /** Width of one mode page. */
    public static float pageWidth = viewWidth;
    /**
     * Both copy viewWidth's value at class load, 480.
     */
    public static float baseSpeed = viewWidth;
    public static float scoreRate = viewWidth;
    /** Bubble area: x from screenHeight and viewHeight, y from viewLeft and viewWidth. */
    public static float baseX = screenHeight;
    public static float rangeX = viewHeight;
    public static float baseY = viewLeft;
    public static float rangeY = viewWidth;
    /** Size of the game view on the display, in pixels. */
    public static float displayWidth;
    public static float displayHeight;

    /** The device language. */
    public static boolean isJapanese;
    /**
     * Set in the constructor from the default locale's language code, as isJapanese is. Because
     * the field is static, the most recently built engine decides it.
     */
    public static boolean isKorean;

    //==========================================================================
    // Engine parts

    public FragmentActivity activity;
    public String packageName;
    public String uuid;
    public String appVersion = "";
    public String storeUrl = "https://play.google.com/store/apps/details?id=";
    /**
     * The paired fields (settings/options, appConfig/config, utility/helper, soundManager/sound,
     * sceneHelper/rewardAd) are assigned the same object in the constructor. Replacing one of them
     * later leaves the other pointing at the old object.
     */
    public OptionSettings settings;
    public OptionSettings options;
    public AppConfig appConfig;
    public AppConfig config;
    public Utility utility;
    public Utility helper;
    public Renderer renderer;
    public SoundManager soundManager;
    public SoundManager sound;
    public InputState inputState;
    public TouchInput touch;
    public SceneHelper sceneHelper;
    public SceneHelper rewardAd;
    public TaskQueue taskQueue;
    public MathUtil mathUtil;
    public PurchaseUtil purchaseUtil;
    /**
     * These five parts are created with the engine, before the constructor body runs.
     */
    public Toggle toggle = new Toggle();
    public AgeGate ageGate = new AgeGate();
    public Transition transition = new Transition();
    public Notifier notifier = new Notifier();
    public Screen screen = new Screen();
    public GameView view;
    public ViewGroup rootLayout;
    public ViewGroup layout;
    /** Only Utility.decodeStrings and initBuffers use these two. */
    public AppInfo appInfo;
    public Actor actor;

    /**
     * InputState.shareImage sends this text along with a captured frame.
     */
    public String shareText;
    /**
     * onShareResult reads it: 1 reports a text share, 2 or more an image share, and anything else
     * reports nothing.
     */
    public int shareState;
    public boolean paused;
    public boolean busy;

    public boolean promoEnabled = true;
    public boolean legacyLayout = false;
    public boolean modernLayout = true;
    public boolean tallLayout = false;
    public boolean altLayout = false;
    public boolean wideLayout = false;
    public boolean extendedLayout = false;
    public boolean presentMode = false;
    public boolean hasThirdButton = true;
    public boolean centerVertically = false;

    /**
     * Bound to the main looper, so the frame loop runs on the UI thread, the same thread as the
     * view.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while frameTask is scheduled. resume checks it so the loop is never posted twice, and
     * frameTask stops rescheduling once pause clears it.
     */
    boolean running;

    /**
     * Creates the engine parts, Utility (after the settings) and PurchaseUtil with its 16 items.
     */
    public GameContext(FragmentActivity activity) {
        this.activity = activity;
        packageName = activity.getPackageName();
        String language = Locale.getDefault().getLanguage();
        // These flags are static, so every new engine overwrites them with the current locale.
        isJapanese = language.equals("ja");
        isKorean = language.equals("ko");
        // If the package lookup fails, the error is logged and appVersion keeps its initial value.
        try {
            appVersion = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.log(e);
        }
        // The id is made once and kept in private preferences, so it stays the same across
        // launches.
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("pref_uuid", Context.MODE_PRIVATE);
        uuid = pref.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before construction goes on.
            pref.edit().putString("uuid", uuid).commit();
        }

        settings = new OptionSettings();
        options = settings;
        appConfig = new AppConfig();
        config = appConfig;
        renderer = new Renderer();
        // The sound system gets the application context rather than the activity.
        SoundManager.init(activity.getApplicationContext());
        soundManager = new SoundManager();
        sound = soundManager;
        touch = new TouchInput();
        sceneHelper = new SceneHelper();
        rewardAd = sceneHelper;
        taskQueue = new TaskQueue();
        utility = new Utility(this);
        helper = utility;
        // InputState sizes its slot table from appConfig.slotCount, so appConfig must already be
        // set at this point.
        inputState = new InputState(this);

        // All three arrays are sized by itemCount, so item indexes run 0 to 15.
        purchaseUtil = new PurchaseUtil(this);
        purchaseUtil.itemCount = 16;
        purchaseUtil.productIds = new String[purchaseUtil.itemCount];
        purchaseUtil.savedValues = new int[purchaseUtil.itemCount];
        purchaseUtil.ownedFlags = new boolean[purchaseUtil.itemCount];

        // The game view is the only child of a FrameLayout, which is stored as both rootLayout and
        // layout.
        view = new GameView(activity, this);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout = frame;
        layout = frame;
    }

    /**
     * Makes the scene this engine's mathUtil and gives it the engine parts. GameScreen reads
     * mathUtil when it is built, so this comes first.
     */
    public void attach(MathUtil scene) {
        // Every later lifecycle call and start itself go through mathUtil, so attach must come
        // before start.
        mathUtil = scene;
        scene.owner = this;
        scene.utility = utility;
        scene.renderer = renderer;
        // Each attach makes a new Sns bound to this engine.
        scene.sns = new MathUtil.Sns(this);
    }

    /**
     * Asks the game's server for its settings, then runs the scene's setup and starts the frame
     * loop. The scene reads the settings when it builds its menu, so the setup waits for the
     * answer; with no server there, the settings stay as they are.
     */
    public void start() {
        // Both callbacks end in begin, so the setup runs whether or not the server answers.
        MathUtil.Request request = new MathUtil.Request(appConfig.configPage) {
            @Override
            public void onSuccess() {
                HashMap<String, String> values = new HashMap<String, String>();
                // The body is read as key=value lines. A line with no '=' or starting with it
                // (split 0) is skipped, and keys and values are trimmed. For example, "speed = 3"
                // gives key "speed" and value "3". A repeated key keeps its last value.
                for (String line : response.body.split("\n")) {
                    int split = line.indexOf('=');
                    if (split > 0) {
                        values.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
                    }
                }
                mathUtil.applyConfig(values);
                begin();
            }

            @Override
            public void onFailure() {
                begin();
            }
        };
        // enqueue sets the request's base URL, which post puts in front of the page, so it has to
        // come before send.
        mathUtil.enqueue(request);
        request.send();
    }

    void begin() {
        // Runs on the main thread from the request callback. init loads the atlases before
        // initAssets, and resume then starts the loop.
        mathUtil.init();
        mathUtil.initAssets();
        resume();
    }

    /**
     * Reschedules itself after each frame. The delay is 1000 / frameRate in whole milliseconds: 30
     * gives 33 ms, plus the frame's own time, so the loop runs at most about 30 times a second.
     */
    final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            // Drops a post that was already queued when pause cleared running.
            if (!running) {
                return;
            }
            frame();
            // frameRate must be positive, because 0 would divide by zero here.
            handler.postDelayed(this, 1000 / renderer.frameRate);
        }
    };

    /**
     * One frame: the queued tasks, the scene, then the current notice over it.
     */
    void frame() {
        // Queued tasks run first, so their effects show in this frame.
        taskQueue.runAll();
        Utility.Notice notice = currentNotice();
        // The front notice is closed before drawing once its state is 6 or its nextCode is other
        // than -1. The next queued notice, if there is one, is then shown in this same frame.
        if (notice != null && (notice.state == 6 || notice.nextCode != -1)) {
            closeNotice();
        }
        // Set before onFrame, so the scene's touchDown sends taps to touchNotice while a notice is
        // open.
        mathUtil.overlayActive = utility.isDialogOpen();
        renderer.beginFrame();
        mathUtil.onFrame();
        // Queried again after onFrame rather than reused, because the scene may queue or close a
        // notice during its frame.
        if (utility.isDialogOpen()) {
            drawNotice(currentNotice());
            // The scene's extra buttons are drawn at full alpha over the notice.
            mathUtil.updateButtons(255f);
        }
        // The view is asked to redraw only while renderer.waitFrames is 0.
        if (renderer.waitFrames == 0) {
            view.invalidate();
        }
    }

    public void pause() {
        paused = true;
        running = false;
        // Pending frames are removed before the scene saves, so no frame runs between the stop and
        // saveState.
        handler.removeCallbacks(frameTask);
        SoundManager.pauseAll();
        // The scene saves after sound is paused and the loop has stopped.
        mathUtil.saveState();
    }

    public void resume() {
        paused = false;
        SoundManager.resumeAll();
        // Set before resumeState, so the scene sees the flag there.
        mathUtil.refreshReady = true;
        mathUtil.resumeState();
        // Posting only when the loop is stopped keeps a resume that arrives while it runs from
        // starting a second loop.
        if (!running) {
            running = true;
            handler.post(frameTask);
        }
    }

    public void loseFocus() {
        mathUtil.loseFocus();
    }

    /** The app went to the background (for example to share). */
    public void stop() {
        mathUtil.release();
    }

    /**
     * The share sheet (request 777) returned: a text share comes back as "twitter", a share with
     * an image as "twitterImage".
     */
    public void onShareResult(int resultCode) {
        // The scene gets the activity result code together with the tag.
        if (shareState == 1) {
            mathUtil.onEvent("twitter", resultCode);
        } else if (shareState >= 2) {
            mathUtil.onEvent("twitterImage", resultCode);
        }
    }

    /** The back key: the scene may take it; otherwise the activity handles it. */
    public boolean onBack() {
        // The key is passed with down false, and true means the scene took it.
        return mathUtil.isBlocked(android.view.KeyEvent.KEYCODE_BACK, false);
    }

    public void refresh() {
        mathUtil.refresh();
    }

    /**
     * A stand-in for the analytics service: the event is only written to the log.
     */
    public static void trackEvent(Context context, String trackingId, String category, String action, String... labels) {
        // The context is not used, and the labels are joined with spaces into one log field.
        Log.log("trackEvent", trackingId, category, action, Log.join(labels));
    }

    //==========================================================================
    // Notices

    /**
     * A queue entry. value is the entry itself (see addEntry), read back by Utility.
     */
    public static class NoticeBase<T> {
        public T value;
        NoticeBase<T> next;
    }

    public static class NoticeHolder<T> {
        /** The first entry, or null. */
        public NoticeBase<T> current;
        NoticeBase<T> last;
    }

    @SuppressWarnings("unchecked")
    public static <T> void addEntry(NoticeBase<T> entry, NoticeHolder<T> holder) {
        // value points at the entry itself, so reading it as T only works when the entry is a T.
        // Because next is overwritten, an entry can be in only one queue.
        entry.value = (T) entry;
        entry.next = null;
        // Adding to the end through last takes constant time. An empty queue makes the entry both
        // its first and its last.
        if (holder.current == null) {
            holder.current = entry;
        } else {
            holder.last.next = entry;
        }
        holder.last = entry;
    }

    Utility.Notice currentNotice() {
        NoticeBase<Utility.Notice> current = utility.holder.current;
        // The front of the queue is the notice on screen.
        return current == null ? null : current.value;
    }

    void closeNotice() {
        NoticeHolder<Utility.Notice> holder = utility.holder;
        // The queue must not be empty here, since holder.current is dereferenced.
        holder.current = holder.current.next;
        // Clearing last on an empty queue keeps addEntry from linking new entries to a removed
        // one.
        if (holder.current == null) {
            holder.last = null;
        }
    }

    /**
     * Reused every frame. The rect lists keep the layout last drawn, so touchNotice tests taps
     * against what is on screen.
     */
    final Paint noticePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final ArrayList<RectF> lineRects = new ArrayList<RectF>();
    final ArrayList<Utility.Notice.NoticeAction> lineActions = new ArrayList<Utility.Notice.NoticeAction>();
    /**
     * One rect per button slot. Slots without a button are emptied each draw, so they never match
     * a tap.
     */
    final RectF[] buttonRects = {new RectF(), new RectF(), new RectF()};

    /**
     * A dark box near the top of the game area with the title, the message, the action lines and
     * a row of buttons. Blank lines at the end of a message are kept, and the button row starts at
     * y 220 or lower: both leave room for the buttons a scene draws in updateButtons.
     */
    void drawNotice(Utility.Notice notice) {
        Canvas canvas = renderer.canvas;
        ArrayList<String> texts = new ArrayList<String>();
        ArrayList<Float> sizes = new ArrayList<Float>();
        if (notice.title != null) {
            // Splitting with -1 keeps trailing empty strings, so blank last lines still take
            // height.
            for (String line : notice.title.split("\n", -1)) {
                texts.add(line);
                sizes.add(24f);
            }
        }
        if (notice.message != null) {
            for (String line : notice.message.split("\n", -1)) {
                texts.add(line);
                sizes.add(18f);
            }
        }
        int actionCount = 0;
        for (NoticeBase<Utility.Notice.NoticeAction> entry = notice.actions.current; entry != null; entry = entry.next) {
            actionCount++;
        }
        int buttonCount = 0;
        // buttonCount is the highest used slot plus 1. A label only in slot 2 gives 3, and slots 0
        // and 1 stay blank.
        for (int i = 0; i < 3; i++) {
            if (notice.buttonLabels[i] != null) {
                buttonCount = i + 1;
            }
        }
        // The content height is 20 of padding, plus each line's size + 6, plus 36 per action. For
        // example, one title line (24) and two message lines (18) give 20 + 30 + 24 + 24 = 98.
        float height = 20f;
        for (Float size : sizes) {
            height += size + 6f;
        }
        height += actionCount * 36f;
        // The button row stays below y 220, clear of the buttons drawn by updateButtons.
        float buttonTop = Math.max(viewTop + 30f + height, viewTop + 220f);
        // The height runs from the box top to the button row, plus 70 if there are buttons. With
        // viewTop 0 and content height 98, buttonTop = max(128, 220) = 220 and height = 220 - 30 +
        // 70 = 260, so the box ends at y 290.
        height = buttonTop - (viewTop + 30f) + (buttonCount > 0 ? 70f : 0f);
        float left = 30f;
        float right = screenWidth - 30f;
        float top = viewTop + 30f;

        noticePaint.setStyle(Paint.Style.FILL);
        noticePaint.setColor(Color.argb(128, 0, 0, 0));
        // Dims the whole game area at half alpha under the box.
        canvas.drawRect(0f, 0f, screenWidth, screenHeight, noticePaint);
        noticePaint.setColor(Color.argb(235, 30, 30, 40));
        canvas.drawRoundRect(new RectF(left, top, right, top + height), 12f, 12f, noticePaint);

        noticePaint.setTextAlign(Paint.Align.CENTER);
        // Each line's baseline is its running bottom minus 6. With top 30, a first title line of
        // size 24 moves y from 40 to 70 and is drawn at 64.
        float y = top + 10f;
        for (int i = 0; i < texts.size(); i++) {
            noticePaint.setColor(Color.WHITE);
            noticePaint.setTextSize(sizes.get(i));
            y += sizes.get(i) + 6f;
            canvas.drawText(texts.get(i), screenWidth / 2f, y - 6f, noticePaint);
        }
        lineRects.clear();
        lineActions.clear();
        noticePaint.setTextSize(18f);
        for (NoticeBase<Utility.Notice.NoticeAction> entry = notice.actions.current; entry != null; entry = entry.next) {
            // Each action gets a hit rect 32 high, spaced 36 apart below the text. An action with
            // a null label still gets a rect and can be tapped.
            RectF rect = new RectF(left + 10f, y, right - 10f, y + 32f);
            lineRects.add(rect);
            lineActions.add(entry.value);
            noticePaint.setColor(Color.rgb(200, 220, 255));
            if (entry.value.label != null) {
                canvas.drawText(entry.value.label, screenWidth / 2f, y + 22f, noticePaint);
            }
            y += 36f;
        }
        // The buttons split the inner width evenly and keep 5 units of gap on each side. For
        // example, the box is 420 wide, so the inner width is 400 and three buttons are 133.3 wide
        // each.
        float buttonWidth = buttonCount == 0 ? 0f : (right - left - 20f) / buttonCount;
        for (int i = 0; i < 3; i++) {
            buttonRects[i].setEmpty();
            // A null label inside buttonCount leaves its slot empty and impossible to tap.
            if (i < buttonCount && notice.buttonLabels[i] != null) {
                RectF rect = buttonRects[i];
                rect.set(left + 10f + i * buttonWidth + 5f, buttonTop + 10f, left + 10f + (i + 1) * buttonWidth - 5f, buttonTop + 60f);
                noticePaint.setColor(Color.rgb(70, 90, 140));
                canvas.drawRoundRect(rect, 8f, 8f, noticePaint);
                noticePaint.setColor(Color.WHITE);
                noticePaint.setTextSize(20f);
                canvas.drawText(notice.buttonLabels[i], rect.centerX(), rect.centerY() + 7f, noticePaint);
            }
        }
    }

    /**
     * A tap while a notice is shown: an action line fires; a button closes the notice and then
     * runs onPositive, onNegative or onNeutral.
     */
    void touchNotice(float x, float y) {
        Utility.Notice notice = currentNotice();
        if (notice == null) {
            return;
        }
        // Action lines are tested first. Firing one leaves the notice open.
        for (int i = 0; i < lineRects.size(); i++) {
            if (lineRects.get(i).contains(x, y)) {
                lineActions.get(i).fire();
                return;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (buttonRects[i].contains(x, y)) {
                // The notice is closed before selectedIndex is set and its callback runs, so a
                // notice the callback queues is added after this one has left the queue.
                closeNotice();
                notice.selectedIndex = i;
                // Slot 0 calls onPositive, slot 1 onNegative and slot 2 onNeutral.
                if (i == 0) {
                    notice.onPositive();
                } else if (i == 1) {
                    notice.onNegative();
                } else {
                    notice.onNeutral();
                }
                return;
            }
        }
    }

    //==========================================================================
    // Small types

    /** An on/off switch: -1 off, 0 on. */
    public static class Toggle {
        public int state = 0;
    }

    public static class AppInfo {
        public String text = "";
    }

    /** How the game area sits in the view: pixels per game unit and the pixel offset. */
    public static class Screen {
        /**
         * GameView.onSizeChanged sets these values, and onTouchEvent uses them to turn pixels back
         * into game units.
         */
        public float scale = 1f;
        public float offsetX;
        public float offsetY;
    }

    /**
     * Stand-in for the age check service: it asks nothing and keeps the group it was given
     * (2, over 18).
     */
    public static class AgeGate {
        /**
         * getAgeGroup returns whatever ageGroup holds, and setActive only stores the flag.
         */
        public int ageGroup = 2;
        public boolean active = true;

        public int getAgeGroup() {
            return ageGroup;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /** Screen transitions: this engine runs none, so alpha and progress stay 0. */
    public static class Transition {
        public float getAlpha() {
            return 0f;
        }

        public float getProgress() {
            return 0f;
        }
    }

    /** Stand-in for the push notification service: there are never pending notifications. */
    public static class Notifier {
        public void showPending() {
        }
    }

    /**
     * Shows the renderer's frame scaled to fit and passes touches, in game units, to the scene.
     */
    public static class GameView extends View {
        final GameContext app;
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final RectF target = new RectF();

        public GameView(Context context, GameContext app) {
            super(context);
            this.app = app;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // These are static, so they are shared with every other engine.
            displayWidth = w;
            displayHeight = h;
            Screen screen = app.screen;
            // A uniform scale that fits the whole area, centered with bars on the longer side. For
            // example, 1920 x 1080 gives min(4, 3.375) = 3.375, offsetX = (1920 - 1620) / 2 = 150
            // and offsetY 0.
            screen.scale = Math.min(w / screenWidth, h / screenHeight);
            screen.offsetX = (w - screenWidth * screen.scale) / 2f;
            screen.offsetY = (h - screenHeight * screen.scale) / 2f;
            target.set(screen.offsetX, screen.offsetY, screen.offsetX + screenWidth * screen.scale, screen.offsetY + screenHeight * screen.scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            // The renderer's frame is stretched into target, and the filter flag smooths the
            // scaling.
            canvas.drawBitmap(app.renderer.frame, null, target, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // For ACTION_MOVE the action index is 0, so only the first pointer's position is
            // reported.
            int index = event.getActionIndex();
            Screen screen = app.screen;
            // This reverses the view mapping and truncates to int. Taps on the bars give values
            // outside 0..480 or 0..320, and these are passed on as they are.
            int x = (int) ((event.getX(index) - screen.offsetX) / screen.scale);
            int y = (int) ((event.getY(index) - screen.offsetY) / screen.scale);
            int pointer = event.getPointerId(index);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    app.touch.set(true, x, y);
                    app.mathUtil.touchDown(pointer, x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    app.touch.set(true, x, y);
                    app.mathUtil.onTouch(pointer, x, y);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    app.touch.set(false, x, y);
                    app.mathUtil.touchUp(pointer, x, y);
                    break;
                default:
                    break;
            }
            // Every event is consumed, so the view keeps receiving the rest of each gesture.
            return true;
        }
    }
}
