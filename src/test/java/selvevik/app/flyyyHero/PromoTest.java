/*
 * Points AppConfig.serverUrl at a local HttpServer whose body is a key=value configuration, then
 * builds a GameRun and checks whether startup enters the promotion stage (gameState 4), stays on
 * the title, or sets debugMode. serve records every request as "METHOD path", so a test can check
 * exactly which calls the game made. Because GameRun waits for the scene, the configuration
 * request has finished by the time a test reads that list. clean stops the server and restores the
 * URL and the statics after every test.
 */
package selvevik.app.flyyyHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.game.GameScreen;
import jp.obdeTia.AppConfig;

/** The cross-promotion stage, entered when the game's server settings ask for it. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    /**
     * The URL is captured once when the class loads, before any test changes it, so clean can
     * restore it.
     */
    static final String DEFAULT_URL = AppConfig.serverUrl;
    HttpServer server;

    @After
    public void clean() {
        if (server != null) {
            server.stop(0);
        }
        AppConfig.serverUrl = DEFAULT_URL;
        GameScreen.debugMode = false;
        GameScreen.gameState = 0;
    }

    /** A server on a free port of this machine answering every request with the body; AppConfig points at it. */
    List<String> serve(String answer) throws Exception {
        // The handler runs on the server's threads while the test reads the list, so the list is
        // synchronized.
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        final byte[] body = answer.getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // URL. A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            // The declared length is the body's exact UTF-8 byte count. Closing the response
            // stream completes the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AppConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return asked;
    }

    @Test
    public void serverSettingOpensThePromoStageWhoseButtonOpensTheStoreAndCornerCloses() throws Exception {
        List<String> asked = serve("version=3\nisUseBatroyIntroduction=1\n");
        GameRun run = new GameRun();
        // Exactly one request was made by the time the constructor returned: a POST for config.php
        // under the given URL.
        assertEquals("[POST /config.php]", asked.toString());
        assertEquals(4, GameScreen.gameState);
        run.frames(10);
        // the video plays over the game, the banner is off screen, the bands are drawn
        VideoView video = (VideoView) run.engine.rootLayout.getChildAt(1);
        // The promotion video is the root layout's second child. Its path is the raw resource URI
        // built from the package name and the resource id.
        assertEquals("android.resource://" + run.activity.getPackageName() + "/" + R.raw.batroy_movie_en,
                shadowOf(video).getVideoPath());
        // bannerY 470 puts the banner below the 320-high game area; AdsTest sees it at 270 on the
        // title.
        assertEquals(470f, run.engine.sceneHelper.bannerY, 0f);
        // Pixel (5, 310) samples the bottom band, which is drawn in this fixed colour.
        assertEquals(Color.rgb(3, 27, 50), run.engine.renderer.frame.getPixel(5, 310));

        // a device with a browser: the button opens the promoted app's store page
        String store = run.engine.storeUrl + "examplestudio.app.starVanisherBR";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The ResolveInfo is registered for exactly the store intent, so the package manager can
        // resolve it. getNextStartedActivity then returns the intent the button started.
        shadowOf(run.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        run.tap(240, 292);
        Intent opened = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Uri.parse(store), opened.getData());
        assertEquals(4, GameScreen.gameState);

        // The top-right corner closes the stage. The game returns to the title and the video is
        // removed, leaving the root layout with one child.
        run.tap(470, 10);
        assertEquals(0, GameScreen.gameState);
        assertEquals(1, run.engine.rootLayout.getChildCount());
    }

    @Test
    public void withNoServerTheTitleShows() throws Exception {
        // The socket is closed before the game runs, so the port is normally free with nothing
        // listening and the configuration request fails.
        try (ServerSocket free = new ServerSocket(0)) {
            AppConfig.serverUrl = "http://127.0.0.1:" + free.getLocalPort() + "/";
        }
        GameRun run = new GameRun();
        run.frames(10);
        assertFalse(GameScreen.debugMode);
        assertEquals(0, GameScreen.gameState);
        assertEquals(1, run.engine.rootLayout.getChildCount());
    }

    @Test
    public void promotedAppAlreadyInstalledKeepsTheTitle() throws Exception {
        // The answer asks for the promotion stage but carries no version line.
        serve("isUseBatroyIntroduction=1\n");
        PackageInfo promoted = new PackageInfo();
        promoted.packageName = "selvevik.app.starVanisherBR";
        promoted.applicationInfo = new ApplicationInfo();
        promoted.applicationInfo.packageName = promoted.packageName;
        // The promoted app is installed before startup. With it present the title is kept,
        // although debugMode is still set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(promoted);
        GameRun run = new GameRun();
        run.frames(10);
        assertTrue(GameScreen.debugMode);
        assertEquals(0, GameScreen.gameState);
        assertEquals(1, run.engine.rootLayout.getChildCount());
    }
}
