package calnera.sdk.core.base;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import calnera.sdk.ads.AdStage;
import calnera.sdk.ads.AdsResponse;
import calnera.sdk.setting.ComponentRegistry;
import calnera.sdk.setting.LevelLocks;
import calnera.sdk.setting.Observable;
import calnera.sdk.setting.Toggle;
import calnera.sdk.setting.ToggleAlt;

/**
 * The game that the platform starts and every screen shares: viewport and batch, the assets and
 * sounds, the cross-promotion stage, the screens, the saved settings and the interstitial slots.
 */
public abstract class SdkGame extends Game {

    static {
        ComponentRegistry.register("music", Toggle.class);
        ComponentRegistry.register("sound", ToggleAlt.class);
        ComponentRegistry.register("lock", LevelLocks.class);
    }

    private static final String SETTINGS_FILE = "settings.json";

    private static SdkGame instance;

    public Viewport viewport;

    public Batch batch;

    public AdStage ads;

    public ScreenManager screens;

    public AssetManager assets;

    public SoundManager sounds;

    private final int appId;

    private final int appVersion;

    private Platform platform;

    private ComponentRegistry saveData;

    private final Json json = new Json();

    private final Array<Loadable> loadables = new Array<>();

    private int interstitialsShown = 0;

    private long lastInterstitial = TimeUtils.millis();

    protected SdkGame(int appId, int appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
    }

    /**
     * Keeps game as the shared instance; null returns the instance kept.
     */
    public static <T extends SdkGame> T init(SdkGame game) {
        if (game != null)
            instance = game;
        return (T) instance;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        viewport = new ExtendViewport(1024, 768);
        assets = new AssetManager();
        saveData = readSettings();
        sounds = new SoundManager(assets, saveData);
        ads = new AdStage(platform.getClientId(), viewport, batch, appId, appVersion, false);
        screens = new ScreenManager(this);
    }

    /**
     * A missing or unreadable file gives fresh settings. The first level is always playable, and
     * every later change is saved at once.
     */
    private ComponentRegistry readSettings() {
        ComponentRegistry registry = null;
        try {
            registry = json.fromJson(ComponentRegistry.class, Gdx.files.local(SETTINGS_FILE));
        } catch (SerializationException e) {
            Log.log("settings: " + e.getMessage());
        }
        if (registry == null) {
            registry = new ComponentRegistry();
            registry.init();
        }
        registry.<LevelLocks>getByName("lock").setLocked(0, false);
        registry.addGlobalListener(new Observable.Listener<Object>() {
            @Override
            public void onChanged(Observable object, String key, Object oldValue, Object newValue) {
                Gdx.files.local(SETTINGS_FILE).writeString(json.toJson(saveData), false);
            }
        });
        return registry;
    }

    public ComponentRegistry getSaveData() {
        return saveData;
    }

    /**
     * The banner and the cross-promotion icon show and hide together.
     */
    public void onAdVisibilityChanged(boolean visible) {
        platform.onAdVisibilityChanged(visible);
        if (visible)
            ads.setCorner(AdStage.AdCorner.TopLeft);
        else
            ads.hideAd();
    }

    /**
     * Called once the loading screen has loaded every asset.
     */
    public void onAssetsLoaded() {
    }

    /**
     * Ads show while the game is paused and hide while it is played.
     */
    public void setPaused(boolean paused) {
        onAdVisibilityChanged(paused);
    }

    /**
     * The game has stopped: shows the first ready interstitial when one is due, as the server's
     * interstitialAtFirst and interstitial time allow, and starts loading the idle slots before it.
     */
    public void notifyStopped() {
        boolean due = interstitialsShown == 0 && ads.interstitialAtFirst
                || TimeUtils.timeSinceMillis(lastInterstitial) >= ads.interstitialInterval * 1000;
        if (!due)
            return;
        for (Loadable loadable : loadables) {
            if (loadable.isReady()) {
                loadable.show();
                interstitialsShown++;
                lastInterstitial = TimeUtils.millis();
                return;
            }
            if (!loadable.isLoading())
                loadable.startLoad();
        }
    }

    /**
     * The slot order the server gave last time, from the ads cache; null before any answer.
     */
    public String getInterstitialState() {
        FileHandle cache = Gdx.files.local("adsv2.txt");
        return cache.exists() ? json.fromJson(AdsResponse.class, cache).interstitials : null;
    }

    public void addLoadable(Loadable loadable) {
        loadables.add(loadable);
    }
}
