/*
 * Starts the game through GameFlowTest against a local AdServer and checks what the ads layer
 * shows, requests, caches and remembers. serve points Java's HTTP proxy settings at that server,
 * so the game's HTTP requests reach it. freshStart wipes the ad cache, downloaded images and
 * referrer preferences before each test, and stopServer undoes the proxy afterwards. until drives
 * frames of the current screen until a condition holds, which is how each test waits on background
 * downloads and tracking calls.
 */
package calnera.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.core.GameApp;
import com.game.core.screens.GameFlowTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import calnera.sdk.Headless;

/**
 * AdStage as the game creates it, talking to the ad-server stand-in on a free loopback port.
 */
public class AdStageTest {

    /**
     * Server data shipped with the tests: ads.json and an img folder, resolved from the working
     * directory.
     */
    static final File DATA = new File("../stubs/adserver");

    AdServer server;
    GameApp game;

    AdServer serve(File data) throws IOException {
        // Only one server runs at a time; the previous one is stopped before a new one takes over
        // the proxy settings.
        if (server != null)
            server.stop();
        // The real port is read back through getPort for the proxy setting below.
        server = new AdServer(0, data);
        // Routing HTTP through a loopback proxy sends the game's requests, whatever host they
        // name, to this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /**
     * A folder of server data: the given ad list, and the stand-in's images.
     */
    static File data(String name, String ads) throws IOException {
        File folder = new File(name);
        // The folder sits in the working directory and survives between runs; REPLACE_EXISTING
        // lets a later run overwrite the old copies.
        new File(folder, "img").mkdirs();
        for (File image : new File(DATA, "img").listFiles())
            Files.copy(image.toPath(), new File(folder, "img/" + image.getName()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // A null ads keeps the default ad list, copied unchanged.
        Files.write(new File(folder, "ads.json").toPath(),
                (ads != null ? ads : new String(Files.readAllBytes(new File(DATA, "ads.json").toPath()))).getBytes());
        return folder;
    }

    @Before
    public void freshStart() throws IOException {
        // start returns at once after its first call, so one headless app serves every test.
        Headless.start();
        // Deletes the cached ad answer and every file matching digits, underscore, then .png, so
        // no test inherits another's downloads.
        for (FileHandle file : Gdx.files.local("").list())
            if (file.name().equals("adsv2.txt") || file.name().matches("\\d+_.*\\.png"))
                file.delete();
        // Clearing and flushing the referrer preferences makes each test start like a fresh
        // install.
        Gdx.app.getPreferences("referrer").clear();
        Gdx.app.getPreferences("referrer").flush();
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
        // Left set, these would send later tests' HTTP to a stopped server's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    void until(BooleanSupplier condition) throws InterruptedException {
        // Steps one frame at a time with a 2 ms sleep, so background work can finish. After 2000
        // tries, at least four seconds of sleeping, the assert fails.
        for (int n = 0; n < 2000 && !condition.getAsBoolean(); n++) {
            Headless.step(game.getScreen(), 1);
            Thread.sleep(2);
        }
        assertTrue(condition.getAsBoolean());
    }

    boolean requested(String request) {
        // Requests are matched exactly as recorded: method, then path, and for a POST the body
        // after a space.
        return server.requests.contains(request);
    }

    Actor icon() {
        // The icon is the stage's first actor; an open quit dialog is its last.
        return game.ads.getActors().first();
    }

    @Test
    public void theMenuShowsTheIconsInTurnAndAClickOpensTheStore() throws Exception {
        serve(DATA);
        game = GameFlowTest.startGame();
        until(() -> icon().isVisible());
        // The first request is the ad list, posted with appId 1 and platform 3.
        assertTrue(server.requests.get(0).startsWith("POST /Ads2/index.php appId=1&platform=3&clientVersion=3&lang="));
        until(() -> requested("GET /Ads2/track.php?ad=1&event=icon_impression"));
        // The icon sits at the top-left of the 768-high view: x is 0 and its top edge is at 768.
        assertEquals(0, icon().getX(), 0);
        assertEquals(768, icon().getY() + icon().getHeight(), 0);

        // 300 frames of 1/60 s are five seconds, enough for the next icon to rotate in.
        Headless.step(game.getScreen(), 5 * 60);
        until(() -> requested("GET /Ads2/track.php?ad=2&event=icon_impression"));
        Net net = Gdx.net;
        // The spy records openURI while passing other calls through; finally restores the real Net
        // for later tests.
        Gdx.net = spy(net);
        try {
            Headless.tap(icon());
            verify(Gdx.net).openURI("https://play.google.com/store/apps/details?id=example.second");
            until(() -> requested("GET /Ads2/track.php?ad=2&event=icon_click"));
        } finally {
            Gdx.net = net;
        }
    }

    @Test
    public void backOnTheMenuShowsTheQuitDialogWithTheExitImage() throws Exception {
        serve(DATA);
        game = GameFlowTest.startGame();
        // goBack opens the quit dialog only once the exit image has loaded, so the test waits for
        // it first.
        until(() -> game.ads.hasLoadedExitImage());
        Headless.key(Input.Keys.ESCAPE);
        ExitDialog dialog = (ExitDialog) game.ads.getActors().peek();
        assertNotNull(dialog.image.getDrawable());
        Headless.step(game.getScreen(), 40);
        until(() -> requested("GET /Ads2/track.php?ad=1&event=exit_impression"));

        Net net = Gdx.net;
        Application app = Gdx.app;
        Gdx.net = spy(net);
        Gdx.app = spy(app);
        try {
            Headless.tap(dialog.tryButton);
            verify(Gdx.net).openURI("https://play.google.com/store/apps/details?id=example.first");
            until(() -> requested("GET /Ads2/track.php?ad=1&event=exit_click"));
            // Trying the offered game leaves the dialog open.
            assertNotNull(dialog.getStage());

            Headless.tap(dialog.cancelButton);
            // 50 frames let the closing dialog finish and leave the stage.
            Headless.step(game.getScreen(), 50);
            assertNull(dialog.getStage());

            Headless.key(Input.Keys.ESCAPE);
            Headless.step(game.getScreen(), 40);
            Headless.tap(dialog.exitButton);
            // Gdx.app is spied so the exit call can be verified.
            verify(Gdx.app).exit();
        } finally {
            Gdx.net = net;
            Gdx.app = app;
        }
    }

    @Test
    public void theCachedAdsServeWhenTheServerIsDown() throws Exception {
        serve(DATA);
        game = GameFlowTest.startGame();
        until(() -> icon().isVisible() && game.ads.hasLoadedExitImage());
        // adsv2.txt is the same ad cache that getInterstitialState reads.
        assertTrue(Gdx.files.local("adsv2.txt").exists());

        // The second start must show the icon from the cache and the images still on disk, with no
        // server.
        server.stop();
        game = GameFlowTest.startGame();
        until(() -> icon().isVisible());
    }

    @Test
    public void withNoServerAndNoCacheTheAdsAreAskedForAgainLater() throws Exception {
        // Serving then stopping leaves the proxy pointing at a closed port, so every request
        // fails.
        serve(DATA).stop();
        game = GameFlowTest.startGame();
        Headless.step(game.getScreen(), 60);
        assertFalse(icon().isVisible());

        serve(DATA);
        // Thirty seconds of game time, 1800 frames, pass before the icon is awaited again.
        Headless.step(game.getScreen(), 30 * 60);
        until(() -> icon().isVisible());
    }

    @Test
    public void anEmptyAdListKeepsTheCachedAds() throws Exception {
        serve(DATA);
        game = GameFlowTest.startGame();
        until(() -> icon().isVisible() && game.ads.hasLoadedExitImage());

        // An answer with success true but no ads must not replace the list cached by the first
        // start.
        serve(data("adserver-empty", "{\"success\":true,\"ads\":[]}"));
        game = GameFlowTest.startGame();
        // Waiting for a request first makes sure the empty answer was fetched before the icon is
        // checked.
        until(() -> server.requests.size() > 0);
        until(() -> icon().isVisible());
    }

    @Test
    public void aBrokenImageIsDownloadedAgain() throws Exception {
        File data = data("adserver-broken", null);
        // Bytes that are no image make the first download unusable, so icon1 must be requested at
        // least twice.
        Files.write(new File(data, "img/icon1.png").toPath(), "not an image".getBytes());
        serve(data);
        game = GameFlowTest.startGame();
        until(() -> server.requests.stream().filter(r -> r.equals("GET /Ads2/img/icon1.png")).count() >= 2);
        until(() -> requested("GET /Ads2/track.php?ad=2&event=icon_impression"));
    }

    @Test
    public void aMissingImageIsNotAskedForAgain() throws Exception {
        File data = data("adserver-missing", null);
        // With icon1 deleted, the server has nothing to send for it.
        new File(data, "img/icon1.png").delete();
        serve(data);
        game = GameFlowTest.startGame();
        until(() -> requested("GET /Ads2/track.php?ad=2&event=icon_impression"));
        Headless.step(game.getScreen(), 60);
        // Exactly one request for icon1, even a second after rotation has moved on to ad 2.
        assertEquals(1, server.requests.stream().filter(r -> r.equals("GET /Ads2/img/icon1.png")).count());
    }

    @Test
    public void aStoredReferrerIsReportedOnceAndAPushIdEachStart() throws Exception {
        // A referrer and a push token are stored before the first start.
        Gdx.app.getPreferences("referrer").putString("referrer", "utm_source=test").putString("gcmId", "token").flush();
        serve(DATA);
        game = GameFlowTest.startGame();
        // clientId reads null, as a platform with no advertising id gives; the referrer is
        // URL-encoded, so = becomes %3D.
        String install = "GET /Ads2/update.php?action=install&appId=1&clientId=null&platform=3&clientVersion=3&referrer=utm_source%3Dtest";
        String push = "POST /User/update.php type=gcmid&gcmid=token&clientId=null&platform=3&appId=1";
        until(() -> requested(install) && requested(push));
        // The referrer is blanked once reported, which is what keeps the second start from sending
        // install again.
        until(() -> "".equals(Gdx.app.getPreferences("referrer").getString("referrer")));

        // Clearing the log lets the second start's requests be checked on their own.
        server.requests.clear();
        game = GameFlowTest.startGame();
        until(() -> requested(push));
        assertFalse(requested(install));
    }
}
