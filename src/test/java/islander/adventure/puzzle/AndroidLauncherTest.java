/*
 * Robolectric tests for the AndroidLauncher activity. Most tests first write the ad server's
 * cached answer to adsv2.txt in the app's files folder, then build the activity through its whole
 * start-up. They then check the layout, the interstitial slots in the game's private "loadables"
 * array (read by reflection), the pacing of ads when the game stops, Back, the app-event logging,
 * push notifications and GCM registration. The game object they inspect is the one
 * SdkGame.init(null) returns after the activity has set up.
 */
package islander.adventure.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.chartboost.sdk.Chartboost;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.plus.PlusOneButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import calnera.sdk.ads.AdStage;
import calnera.sdk.core.base.Loadable;
import calnera.sdk.core.base.SdkGame;
import islander.adventure.puzzle.gcm.GCMListenerService;
import islander.adventure.puzzle.gcm.MyInstanceIDListenerService;
import islander.adventure.puzzle.gcm.RegistrationIntentService;

/**
 * Robolectric applies shadows only to instrumented classes, so the libGDX Android backend package
 * must be listed here for ShadowAndroidGraphics to replace AndroidGraphics.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class,
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
public class AndroidLauncherTest {

    /**
     * The device's answer to "is there GL ES 2.0?", which Robolectric has no native for.
     */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            // Robolectric has no GL driver, so the check always passes and the activity can build
            // its libGDX view.
            return true;
        }
    }

    // Searches the runtime class first, then each superclass, so a private field declared higher
    // up is still found, and a subclass field hides a superclass one with the same name.
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only after Object's superclass (null) has been passed without a match.
        throw new NoSuchFieldException(name);
    }

    /**
     * Starts the activity as Android does, with the slot order the ad server gave last time.
     */
    static ActivityController<AndroidLauncher> start(String inters) throws IOException {
        // A null order deletes the file so the launcher starts with no cached answer. The value is
        // pasted into the JSON as it stands, so it must hold no quote or backslash.
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "adsv2.txt");
        if (inters == null)
            cache.delete();
        else
            Files.write(cache.toPath(), ("{\"success\":true,\"inters\":\"" + inters + "\"}").getBytes());
        // setup() runs create, start, post-create, resume and visible in Android's order, so the
        // cache file has to be in place before this call.
        return Robolectric.buildActivity(AndroidLauncher.class).setup();
    }

    // Returns the slot names in the order the game will try them, for example "Admob:" then
    // "Chartboost:".
    static List<String> slots(AndroidLauncher activity) throws Exception {
        List<String> names = new ArrayList<>();
        for (Object slot : (Array<?>) field(SdkGame.init(null), "loadables"))
            names.add(((Loadable) slot).getName());
        return names;
    }

    @Test
    public void theActivityStartsWithTheGameTheBannerAndThePlusOneButton() throws Exception {
        AndroidLauncher activity = start(null).get();
        // The banner is looked up by its view id 100, the same id the Plus One button's ABOVE rule
        // points at.
        AdView banner = activity.findViewById(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.requests);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        RelativeLayout layout = (RelativeLayout) banner.getParent();
        // Child index 2 of the banner's parent is where the Plus One button sits, so reordering
        // the launcher's addView calls breaks this cast.
        PlusOneButton plusOne = (PlusOneButton) layout.getChildAt(2);
        assertEquals(100, ((RelativeLayout.LayoutParams) plusOne.getLayoutParams()).getRules()[RelativeLayout.ABOVE]);
        assertTrue(SdkGame.init(null) instanceof com.game.core.GameApp);
        Intent registration = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
    }

    @Test
    public void hidingAndShowingTheAdsReloadsTheBannerOnlyWhenItBecomesVisible() throws IOException {
        AndroidLauncher activity = start(null).get();
        AdView banner = activity.findViewById(100);
        RelativeLayout layout = (RelativeLayout) banner.getParent();
        // Hiding the ads hides the Plus One button as well as the banner.
        activity.onAdVisibilityChanged(false);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, layout.getChildAt(2).getVisibility());
        activity.onAdVisibilityChanged(true);
        // The second show finds the banner already visible, so only one request is added: from 1
        // after start-up to 2, not 3.
        activity.onAdVisibilityChanged(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, layout.getChildAt(2).getVisibility());
        assertEquals(2, banner.requests);
    }

    @Test
    public void interstitialSlotsFollowTheServersOrderOrFallBack() throws Exception {
        // A known order is kept: "chart,admob" gives Chartboost then Admob.
        assertEquals(List.of("Chartboost:", "Admob:"), slots(start("chart,admob").get()));
        assertEquals(List.of("Admob:", "Chartboost:"), slots(start(null).get()));
        // Null, empty and all-unknown orders ("admob2,chart2") fall back to Admob then Chartboost.
        assertEquals(List.of("Admob:", "Chartboost:"), slots(start("").get()));
        assertEquals(List.of("Admob:", "Chartboost:"), slots(start("admob2,chart2").get()));
        // An order with at least one known name does not fall back: "other" is dropped and only
        // Chartboost stays. Repeated names ("chart,chart") give repeated slots.
        assertEquals(List.of("Chartboost:"), slots(start("other,chart").get()));
        assertEquals(List.of("Chartboost:", "Chartboost:"), slots(start("chart,chart").get()));
    }

    @Test
    public void aReadySlotShowsItsAdAndLoadsTheNextOne() throws Exception {
        AndroidLauncher activity = start("admob,chart").get();
        Array<?> slots = (Array<?>) field(SdkGame.init(null), "loadables");
        Loadable admob = (Loadable) slots.get(0), chartboost = (Loadable) slots.get(1);
        assertTrue(admob.isReady());
        assertTrue(chartboost.isReady());

        // The Admob slot keeps its interstitial in a private field named "interstitial".
        InterstitialAd ad = (InterstitialAd) field(admob, "interstitial");
        admob.show();
        assertEquals(1, ad.shows);
        assertTrue(admob.isReady());
        // Chartboost.shows is a static counter that lives across tests, so the check compares
        // against the value just before the show.
        int shows = Chartboost.shows;
        chartboost.show();
        assertEquals(shows + 1, Chartboost.shows);
        // Still ready after the show: the dismissal has led to a fresh load.
        assertTrue(chartboost.isReady());
    }

    // Writes an answer with a single Admob slot and the given pacing, then replaces the game's ad
    // stage with one built against a mocked GL and batch. Returns the slot's interstitial so its
    // show count can be read.
    static InterstitialAd startPaced(boolean atFirst) throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "adsv2.txt").toPath(),
                ("{\"success\":true,\"inters\":\"admob\",\"interstitialAtFirst\":" + atFirst
                        + ",\"interstitialTime\":0.5}").getBytes());
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        SdkGame game = SdkGame.init(null);
        // No GL runs here; the stage only sets its viewport.
        Gdx.gl = mock(GL20.class);
        game.ads = new AdStage(null, new ScreenViewport(), mock(Batch.class), 1, 1, false);
        return (InterstitialAd) field(((Array<?>) field(game, "loadables")).first(), "interstitial");
    }

    @Test
    public void whenTheGameStopsAReadySlotShowsAsTheServerPacesIt() throws Exception {
        InterstitialAd ad = startPaced(true);
        // With interstitialAtFirst true, the first stop shows at once.
        SdkGame.init(null).notifyStopped();
        assertEquals(1, ad.shows);
        // An immediate second stop falls inside the 0.5 interval and shows nothing.
        SdkGame.init(null).notifyStopped();
        assertEquals(1, ad.shows);
        // The 600 ms wait outlasts the 0.5 interval, so the next stop shows again.
        Thread.sleep(600);
        SdkGame.init(null).notifyStopped();
        assertEquals(2, ad.shows);

        ad = startPaced(false);
        // With interstitialAtFirst false, even the first stop shows nothing.
        SdkGame.init(null).notifyStopped();
        assertEquals(0, ad.shows);
    }

    @Test
    public void backLeavesTheGameWhenChartboostDoesNotTakeIt() throws IOException {
        AndroidLauncher activity = start(null).get();
        // Chartboost.onBackPressed always returns false, so Back reaches the activity and finishes
        // it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appEventsFollowResumeAndPause() throws IOException {
        ActivityController<AndroidLauncher> controller = start(null);
        assertTrue(AppEventsLogger.active);
        // Logging stops on pause and starts again on resume.
        controller.pause();
        assertFalse(AppEventsLogger.active);
        controller.resume();
        assertTrue(AppEventsLogger.active);
    }

    // Data is read as key, value pairs; an odd count throws. Returns the last notification posted,
    // and throws if none was posted.
    static Notification receive(String from, String... data) {
        GCMListenerService service = Robolectric.setupService(GCMListenerService.class);
        Bundle bundle = new Bundle();
        for (int n = 0; n < data.length; n += 2)
            bundle.putString(data[n], data[n + 1]);
        service.onMessageReceived(from, bundle);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(shadowOf(manager).size() - 1);
    }

    @Test
    public void aPushMessageOpensItsLinkOrTheGame() throws Exception {
        // A message on the view topic opens its URL with ACTION_VIEW, under request code 1.
        Notification link = receive("/topics/view", "url", "https://example.org/news", "message", "News");
        Intent opens = shadowOf(link.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("https://example.org/news", opens.getDataString());
        assertEquals(1, shadowOf(link.contentIntent).getRequestCode());
        assertEquals("News", link.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Islander Adventure", link.extras.getString(Notification.EXTRA_TITLE));

        // A message on the message topic opens the launcher, under request code 2, with no style
        // template.
        Notification game = receive("/topics/message", "message", "Play");
        opens = shadowOf(game.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), opens.getComponent().getClassName());
        assertEquals(2, shadowOf(game.contentIntent).getRequestCode());
        assertNull(game.extras.getString(Notification.EXTRA_TEMPLATE));

        // Port 0 makes the server pick a free port. The image is served from
        // ../stubs/adserver/img, relative to the working directory.
        AdServer server = new AdServer(0, new File("../stubs/adserver"));
        try {
            Notification picture = receive("/topics/message", "message", "Look",
                    "iconUrl", "http://127.0.0.1:" + server.getPort() + "/Ads2/img/icon1.png");
            // A message whose icon downloads is posted with the big-picture style.
            assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
        } finally {
            server.stop();
        }
    }

    @Test
    public void registrationSubscribesTheTokenAndSavesItAndARefreshRegistersAgain() {
        // handleIntent() runs the service's work on this thread, so the token is saved before the
        // next line reads it.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("referrer", Context.MODE_PRIVATE)
                .getString("gcmId", null);
        assertEquals("GCM:123456789012:islander.adventure.puzzle", token);
        GcmPubSub pubSub = GcmPubSub.getInstance(RuntimeEnvironment.getApplication());
        // Each topic subscription is recorded as the token followed by the topic.
        assertTrue(pubSub.subscriptions.contains(token + "/topics/view"));
        assertTrue(pubSub.subscriptions.contains(token + "/topics/message"));

        MyInstanceIDListenerService refresh = Robolectric.setupService(MyInstanceIDListenerService.class);
        // A token refresh starts registration again instead of re-subscribing itself.
        refresh.onTokenRefresh();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }
}
