/*
 * Base class of a scene. GameContext.attach fills owner, utility, renderer and sns.
 * GameContext.start then builds a Request that enqueue gives its base URL, and after the answer
 * init loads the "stage" and "icon" atlases before initAssets. The lifecycle hooks do nothing by
 * default, except touchDown, which forwards taps to an open notice. Actor sets are arrays named
 * through an identity map, so slot i of a set loads the asset name + i. Static helpers wrap Math
 * and Random, and many method names are aliases of one helper.
 */
package jp.obdeTia;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Base class of a scene. GameContext calls the lifecycle methods, which a scene overrides; the
 * scene also holds the actor sets, sprite tables and service calls that GameScreen reaches through
 * it, plus the static helpers of the engine.
 * Its leaderboard, achievements, sign-in and backup calls are stand-ins for the leaderboard and
 * sign-in service: they record and log what is sent and show nothing.
 */
public abstract class MathUtil {

    //==========================================================================
    // Static helpers

    private static final Random random = new Random();

    /** A scene's random numbers: below(n) is in [0, n) and upTo(f) in [0, f). */
    public static class Rnd {
        public static int below(int n) {
            // nextFloat lies in [0, 1), so for a positive n the result is 0 to n - 1, and n 0
            // returns 0. For example, n 5 and a draw of 0.99 give 4.
            return n == 0 ? 0 : (int) (random.nextFloat() * n);
        }

        public static float upTo(float f) {
            return random.nextFloat() * f;
        }
    }

    /** Random numbers from Rnd: randomInt is Rnd.below and randomFloat is Rnd.upTo. */
    public static class GameUtil {
        public static int randomInt(int n) {
            return Rnd.below(n);
        }

        public static float randomFloat(float f) {
            return Rnd.upTo(f);
        }
    }

    /** Icon atlas rects (x, y, width, height) of iconTexture. */
    public static int[][] iconRects = {
            {0, 0, 64, 64}, {64, 0, 64, 64}, {128, 0, 64, 64}, {192, 0, 64, 64}, {256, 0, 64, 64},
            {320, 0, 64, 64}, {384, 0, 64, 64}, {448, 0, 64, 64}, {512, 0, 64, 64},
    };

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static float sin(float value) {
        return (float) Math.sin(value);
    }

    public static float cos(float value) {
        return (float) Math.cos(value);
    }

    public static float atan2(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    /** A sine wave of the phase. */
    public static float wave(float phase) {
        return (float) Math.sin(phase);
    }

    /** A random value between the two bounds. */
    public static float randomRange(float max, float min) {
        // The bound passed first is the upper one. The result is min + r * (max - min) with r in
        // [0, 1), so max itself is never returned: max 10, min 2 and r 0.5 give 6.
        return min + random.nextFloat() * (max - min);
    }

    public static boolean textEquals(String a, String b) {
        // a must not be null, and b may be.
        return a.equals(b);
    }

    /** Number of decimal digits, a minus sign counted as one. */
    public static int digitCount(int value) {
        // For example, -120 gives 4 and 0 gives 1.
        return String.valueOf(value).length();
    }

    public static int digitIndex(int value) {
        return digitCount(value);
    }

    public static int parseInt(String text) {
        // Text that is not a decimal int, null included, throws NumberFormatException.
        return Integer.parseInt(text);
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // Each part goes through append(Object), so null is written as "null".
            builder.append(part);
        }
        return builder.toString();
    }

    public static String toText(Object[] parts) {
        return concat(parts);
    }

    /**
     * Marks a literal about to be shown or stored. The Canvas renderer makes text bitmaps on first
     * use, so the text needs no registration and nothing is done.
     */
    public static void noteText(String text) {
    }

    /**
     * These names all pass the text to noteText.
     */
    public static void buttonText(String text) {
        noteText(text);
    }

    public static void check(String text) {
        noteText(text);
    }

    public static void checkKey(String text) {
        noteText(text);
    }

    public static void prepareText(String text) {
        noteText(text);
    }

    public static void log(String text) {
        noteText(text);
    }

    public static void trace(String text) {
        noteText(text);
    }

    /** Array length helpers. */
    public static int arrayLength(Object[] array) {
        // Each of these helpers returns the array's length and throws on a null array.
        return array.length;
    }

    public static int length(Object[] array) {
        return array.length;
    }

    public static int length(float[] array) {
        return array.length;
    }

    public static int count(Object[] array) {
        return array.length;
    }

    public static int countOf(Object[] array) {
        return array.length;
    }

    public static int size(Object[] array) {
        return array.length;
    }

    public static int rowCount(Object[] array) {
        return array.length;
    }

    public static int sizeOf(Object[] array) {
        return array.length;
    }

    public static int sizeOf(float[] array) {
        return array.length;
    }

    public static int sizeOf(int[] array) {
        return array.length;
    }

    public static int len(Object[] array) {
        return array.length;
    }

    public static int len(int[] array) {
        return array.length;
    }

    /**
     * A request to the game's server: a form POST of the put values to AppConfig.serverUrl plus
     * the page. It must be registered with enqueue before send. onSuccess or onFailure then runs
     * on the main thread; any transport error or a status other than 200 is a failure.
     */
    public static class Request {
        public static class Response {
            public String body;

            /**
             * String.split treats the separator as a regular expression. The field at index is
             * trimmed and parsed, so a body of "OK, 200" with "," and index 1 gives 200. An index
             * past the last field throws.
             */
            public int parseCode(String separator, int index) {
                return Integer.parseInt(body.split(separator)[index].trim());
            }

            public String parseSignature(String separator, int index) {
                return body.split(separator)[index].trim();
            }
        }

        final String page;
        /**
         * The LinkedHashMap keeps insertion order, so form fields go out in put order. Putting a
         * key again replaces its value but keeps its first position.
         */
        final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
        /**
         * Set by enqueue, and post puts it in front of page.
         */
        String baseUrl;
        /**
         * Set only just before onSuccess runs, so it is read there.
         */
        public Response response;

        public Request(String page) {
            this.page = page;
        }

        /**
         * Returns this so calls can be chained.
         */
        public Request put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public void onSuccess() {
        }

        public void onFailure() {
        }

        public void send() {
            // The handler is made on the caller's thread but bound to the main looper, so the
            // callbacks always run on the main thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            // Each send starts a new thread, so the network call never blocks the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Response result = post();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // post returns null for every kind of failure.
                            if (result == null) {
                                onFailure();
                            } else {
                                response = result;
                                onSuccess();
                            }
                        }
                    });
                }
            }).start();
        }

        Response post() {
            try {
                // Builds "k1=v1&k2=v2" with each part URL-encoded as UTF-8. Values go through
                // String.valueOf, so null is sent as "null". For example, put("a", 1) and put("b",
                // "x y") give "a=1&b=x+y".
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + page).openConnection();
                // Waits up to 5 seconds to connect and 10 seconds for each read.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                // Any status other than 200, including other 2xx codes, counts as a failure.
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // Reads until the end of the stream, so the whole body is held in memory.
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                in.close();
                Response result = new Response();
                result.body = bytes.toString("UTF-8");
                return result;
            } catch (Exception e) {
                Log.log("Request", page, e);
                return null;
            }
        }
    }

    //==========================================================================
    // Engine references, set by GameContext.attach

    public GameContext owner;
    public Utility utility;
    public Renderer renderer;
    public Sns sns;

    /**
     * Share text of the scene: post hands the text to Utility, whose share calls send it.
     */
    public static class Sns {
        /**
         * Set when attach builds this object, so posts always reach the Utility of that engine.
         */
        final GameContext owner;

        Sns(GameContext owner) {
            this.owner = owner;
        }

        public void post(String text) {
            owner.utility.setTwitterText(text);
        }
    }

    //==========================================================================
    // Actor sets. Each set gets a name (prepareTextures); its actor i is the asset image
    // name + i. An empty slot (null) is loaded on demand and emptied again by a release.

    /** The scene's own atlas. */
    public Actor[] textures = new Actor[1];
    /**
     * spriteSheets is the same array as textures, and titleActors and extraSheets are the same as
     * titleTextures. The names are keyed by array identity, so all aliases of an array share one
     * name.
     */
    public Actor[] spriteSheets = textures;
    /** The title atlas, named by GameScreen after the language. */
    public Actor[] titleTextures = new Actor[1];
    public Actor[] titleActors = titleTextures;
    public Actor[] extraSheets = titleTextures;
    public Actor[] menuTextures = new Actor[1];
    public Actor iconTexture;
    public Actor[] mainActors;
    public Actor[] subActors;
    /**
     * An identity map, so two arrays with equal contents are still separate sets. An array never
     * named has no entry, and its slots would load "null" + index.
     */
    final IdentityHashMap<Actor[], String> names = new IdentityHashMap<Actor[], String>();

    public boolean titleHidden;

    /** True while a notice is shown; touches then go to the notice (super.touchDown). */
    public boolean overlayActive;
    public boolean inputLocked;

    // Scratch values shared by the drawing and update steps of a scene.
    public int sheet;
    public int frame;
    public int workInt;
    public int shift;
    public int shiftX;
    public int shiftY;
    public float workFloat;
    public float spanX;
    public float spanY;
    public int tempLimit;
    public int workX;
    public int workY;
    public float tiltStep;
    public float deltaX;
    public float deltaY;
    public float targetDelta;
    public int pickCount;
    public int bitOne;
    public int bitTwo;
    public int bitFour;
    public int bitEight;
    public float speedScale;
    public int spawnRange;

    public boolean refreshRequested;
    public boolean refreshReady;
    public boolean pending;
    public boolean touchEnabled;
    public boolean adsAllowed;
    public boolean lineEnabled = true;
    public int selectSound;
    public int board;
    public float[] slideRange = new float[4];
    /** Values last saved with backup, by key. */
    public final HashMap<String, String> savedValues = new HashMap<String, String>();
    /**
     * Maps an item number to the last status given to setItemStatus.
     */
    public final HashMap<Integer, Integer> itemStatus = new HashMap<Integer, Integer>();

    /**
     * Stand-in for the sign-in account of the leaderboard service: nobody is signed in.
     */
    public static class Account {
        public boolean signedIn = false;
    }

    public Account account = new Account();

    //==========================================================================
    // Lifecycle, called by GameContext (update, draw and refresh also by GameScreen)

    /**
     * Loads the scene's atlas ("stage") and the icon atlas.
     */
    public void init() {
        // count(textures) is 1, so one actor is loaded, from the asset "img/stage0.png".
        prepareTextures(textures, count(textures), "stage");
        loadTextures(textures);
        iconTexture = new Actor("icon");
        // The icon atlas is loaded directly rather than as a set, and it reads owner, so attach
        // must have run first.
        iconTexture.load(owner.activity.getAssets());
    }

    public void initAssets() {
    }

    public void resetStage() {
    }

    public void update() {
    }

    public void draw() {
    }

    public void drawResult() {
    }

    public void onFrame() {
    }

    /** Taps on a shown notice. */
    public void touchDown(int pointer, int x, int y) {
        // GameContext.frame sets overlayActive each frame. A scene that overrides touchDown keeps
        // notice taps working only if it calls this method.
        if (overlayActive) {
            owner.touchNotice(x, y);
        }
    }

    public void onTouch(int pointer, int x, int y) {
    }

    public void touchUp(int pointer, int x, int y) {
    }

    public void saveState() {
    }

    public void resumeState() {
    }

    public void loseFocus() {
    }

    public void release() {
    }

    /**
     * A share result: the tag ("twitter" or "twitterImage") and the activity result code.
     */
    public boolean onEvent(String type, int value) {
        // By default the result is not handled.
        return false;
    }

    /** Whether the scene takes the key (the back key) itself. */
    public boolean isBlocked(int keyCode, boolean down) {
        return false;
    }

    public void onToggle(int index, boolean on) {
    }

    /** Called while a notice is shown, with its alpha, to draw extra buttons. */
    public void updateButtons(float alpha) {
    }

    /** Settings from the game's server. */
    public void applyConfig(HashMap<String, String> config) {
    }

    /** Sets the share text for a mode. */
    public void shareScore(int mode) {
    }

    /** Value index (x, y, width, height) of a frame in the scene's atlas (textures). */
    public abstract int getImageRect(int sheet, int frame, int index);

    /** The same for the title atlas (titleTextures). */
    public abstract int getSubImageRect(int sheet, int frame, int index);

    /** Starts the stage again. */
    public void refresh() {
        // By default, restarting is just the stage reset.
        resetStage();
    }

    //==========================================================================
    // Actor sets and sprite tables, for GameScreen

    public void prepareTextures(Actor[] set, int count, String name) {
        // Only the name is kept, so a second call replaces the old name. The number of actors
        // comes from the array length.
        names.put(set, name);
    }

    public void setup(Actor[] set, int count, String name) {
        prepareTextures(set, count, name);
    }

    public void save(Actor[] set, int count, String name) {
        prepareTextures(set, count, name);
    }

    public void loadTexture(Actor[] set, int index) {
        // Only an empty slot is loaded, and an actor already there is kept. For example, a set
        // named "menu" at index 2 loads img/menu2.png.
        if (set[index] == null) {
            set[index] = new Actor(names.get(set) + index);
            set[index].load(owner.activity.getAssets());
        }
    }

    public void loadTextures(Actor[] set) {
        for (int i = 0; i < set.length; i++) {
            loadTexture(set, i);
        }
    }

    public void load(Actor[] set) {
        loadTextures(set);
    }

    public void loadSprites(Actor[] set) {
        loadTextures(set);
    }

    public void releaseTexture(Actor[] set, int index) {
        // Recycles the actor and empties the slot, so a later loadTexture loads it again.
        if (set[index] != null) {
            set[index].release();
            set[index] = null;
        }
    }

    public void releaseTextures(Actor[] set) {
        for (int i = 0; i < set.length; i++) {
            releaseTexture(set, i);
        }
    }

    public void release(Actor[] set) {
        releaseTextures(set);
    }

    /** Drops the renderer's cached text bitmaps. */
    public void releaseAll() {
        // A fresh empty array and a cleared index map make the renderer rebuild text bitmaps as
        // they are next needed.
        renderer.textTextures = new Actor[0];
        renderer.textIndexes.clear();
    }

    public int spriteRect(int sheet, int frame, int index) {
        return getImageRect(sheet, frame, index);
    }

    public int extraRect(int sheet, int frame, int index) {
        return getSubImageRect(sheet, frame, index);
    }

    public void setClickSound(int id) {
        selectSound = id;
    }

    public void setSlideRange(float x1, float y1, float x2, float y2) {
        slideRange[0] = x1;
        slideRange[1] = y1;
        slideRange[2] = x2;
        slideRange[3] = y2;
    }

    public void resetMenu() {
        board = 0;
        pending = false;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    //==========================================================================
    // Saved values, scores and services

    /**
     * Keeps key/value pairs (a null key ends the list). This stand-in for the online backup sends
     * nothing.
     */
    public void backup(String[] pairs) {
        // Pairs are read two at a time until a null key or the end of the array. An unpaired last
        // element is ignored, so {"a", "1", "b", "2", null} stores a and b. The whole array, nulls
        // included, is logged.
        for (int i = 0; i + 1 < pairs.length && pairs[i] != null; i += 2) {
            savedValues.put(pairs[i], pairs[i + 1]);
        }
        Log.log("backup", Log.join(pairs));
    }

    public void saveValues(String[] pairs) {
        backup(pairs);
    }

    public void submitScores(String[] pairs) {
        backup(pairs);
    }

    /**
     * One save slot: written to out when it is given, and read back from in when it is given.
     */
    public int syncSlot(int value, Utility.ScoreOutputStream out, Utility.ScoreInputStream in) {
        // The write comes before the read. With both streams, the given value is written and the
        // return is whatever in yields; a null read returns the given value unchanged.
        if (out != null) {
            utility.writeScoreEntry(value, out);
        }
        if (in != null) {
            Number read = utility.readScore(in);
            if (read != null) {
                value = read.intValue();
            }
        }
        return value;
    }

    /** Picks the board (mode) for the next share or leaderboard call and sets its share text. */
    public void selectBoard(int board) {
        this.board = board;
        // The board is stored before shareScore runs, so the share text is made for the new board.
        shareScore(board);
    }

    /** Stand-in for the sign-in service: -1, nobody signed in. */
    public int getSignInState() {
        return -1;
    }

    /** Stand-in for the leaderboard screen: nothing is shown. */
    public void showLeaderboard() {
        Log.log("showLeaderboard", board);
    }

    /** Stand-in for the achievements screen: nothing is shown. */
    public void showAchievements() {
        Log.log("showAchievements", board);
    }

    public void shareToLine(String text) {
        utility.shareLine(text);
    }

    /** Makes a request ready to be sent to the game's server. */
    public void enqueue(Request request) {
        // serverUrl is static, so every engine sends its requests to the same server.
        request.baseUrl = owner.appConfig.serverUrl;
    }

    public void logEvent(String name, String value1, String value2) {
        utility.sendAnalytics(name, value1, value2);
    }

    /** Records the purchase state of an item: 0 bought, 1 restored. */
    public void setItemStatus(int itemNo, int status) {
        // A repeated itemNo overwrites its earlier status.
        itemStatus.put(itemNo, status);
    }

    /** A granted item (product id and index; null and -1 after a restore), for the scene. */
    public void recordItem(String productId, int index) {
    }
}
