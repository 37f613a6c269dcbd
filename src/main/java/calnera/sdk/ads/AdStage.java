/*
 * A scene2d Stage that fetches a list of cross-promotion ads from a backend, saves the reply and
 * the ad images to local storage, shows one ad icon in a top corner that rotates on a timer, and
 * fills an exit dialog with an ad banner. The constructor loads the saved reply from adsv2.txt and
 * then always sends a live request; the reply listener replaces the ad list and queues two image
 * downloads per ad. act must run every frame: it advances the AssetManager, retries the request,
 * starts one download at a time and swaps icons. Impressions and clicks are sent as GET requests
 * through trackingListener.
 */
package calnera.sdk.ads;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.net.URLEncoder;
import java.util.Locale;

public class AdStage extends Stage implements AssetErrorListener, ExitDialog.ExitDialogListener
{
    /**
     * Ads parsed from adsv2.txt; used only as the fallback list when a live request fails or
     * returns no ads.
     */
    private Array<AdItem> cachedAds = null;
    /**
     * The list that icons, clicks and the exit dialog index into; stays null until a live reply or
     * the cached fallback sets it.
     */
    private Array<AdItem> ads = null;
    /**
     * Seconds counted in act while no ads are loaded and no request is running; a new request goes
     * out once it reaches fetchInterval.
     */
    private float fetchTimer = 0;
    private boolean adsLoaded = false;
    private float fetchInterval = 30.0f;
    private boolean requesting = false;
    /**
     * Seconds between icon rotations; replaced by refreshTime from the cached or live reply.
     */
    private float refreshTime = 30.0f;
    private boolean testMode = false;
    /**
     * Comma-separated value returned by getProviders; replaced by the "inters" value of each
     * parsed reply.
     */
    private String providers = "admob,chart";

    private EmptyHttpListener adsResponseListener = new EmptyHttpListener()
    {
        @Override
        public void cancelled()
        {
            // A cancelled request is handled exactly like a failed one.
            failed(null);
        }

        @Override
        public void failed(Throwable t)
        {
            requesting = false;
            // With no usable cache, adsLoaded goes false so act's timer sends a new request; with
            // a cache, its ads are shown instead and queueDownloads sets adsLoaded, which stops
            // retries.
            if (cachedAds == null || cachedAds.size <= 0)
            {
                adsLoaded = false;
                fetchTimer = 0;       // retry after fetchInterval
            }
            else
            {
                ads = cachedAds;
                queueDownloads();
            }
        }

        @Override
        public void handleHttpResponse(Net.HttpResponse httpResponse)
        {
            requesting = false;
            try
            {
                String json = httpResponse.getResultAsString();
                // The local String named json hides the field, so the Json parser is reached
                // through AdStage.this.
                AdsResponse resp = AdStage.this.json.fromJson(AdsResponse.class, json);
                if (resp.success)
                {
                    // Only successful replies are written, so the next launch's loadCachedAds
                    // reads the last good list.
                    Gdx.files.local("adsv2.txt").writeString(json, false);
                    ads = resp.ads;
                    interstitialAtFirst = resp.interstitialAtFirst;
                    interstitialInterval = resp.interstitialTime;
                    refreshTime = resp.refreshTime;
                    countryCode = resp.country;
                    providers = resp.interstitials;
                    if (ads != null)
                    {
                        // An empty list counts as a failure; ads is nulled first so that, with no
                        // cache, showNextIcon and hasLoadedExitImage see no ads.
                        if (ads.size == 0)
                        {
                            ads = null;
                            failed(null);
                        }
                        else if (ads.size > 0)
                            queueDownloads();
                    }
                    
                }
                else
                    failed(null);
            }
            catch (Exception e)
            {
                // Any parse or file error ends in failed, so a bad reply falls back to the cache.
                e.printStackTrace();
                failed(null);
            }
        }
    };

    private EmptyHttpListener trackingListener = new EmptyHttpListener();

    /**
     * Handles the single download in currentDownload; act starts the next one only after every
     * path here has set downloading back to false.
     */
    private Net.HttpResponseListener imageListener = new EmptyHttpListener()
    {
        @Override
        public void cancelled()
        {
            failed(null);
        }

        @Override
        public void failed(Throwable t)
        {
            // If an older copy of the file is on disk it is loaded; otherwise the download goes
            // back to the end of the queue for act to retry.
            if (currentDownload != null)
            {
                if (Gdx.files.local(currentDownload.fileName).exists())
                {
                    final String fileName = currentDownload.fileName;
                    // Gdx.net callbacks run off the render thread, while the AssetManager is
                    // updated from act, so the load is posted to the render thread.
                    Gdx.app.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            assets.load(fileName, Texture.class);
                        }
                    });
                }
                else
                    downloadQueue.add(currentDownload);
            }
            downloading = false;
        }

        @Override
        public void handleHttpResponse(Net.HttpResponse httpResponse)
        {
            // Dividing by 100 keeps the class of the code: 204 / 100 = 2 is treated as success,
            // while 404 / 100 = 4 takes the error branch.
            if (currentDownload != null && httpResponse.getStatus().getStatusCode() / 100 != 2)
            {
                // An error page is no image: a stored copy is loaded, and a missing one is not asked for again.
                if (Gdx.files.local(currentDownload.fileName).exists())
                    failed(null);
                downloading = false;
                currentDownload = null;
            }
            else if (currentDownload != null)
            {
                final String fileName = currentDownload.fileName;
                // The body replaces any previous file (append is false) before the load is posted,
                // so the loader reads the new bytes.
                Gdx.files.local(currentDownload.fileName).write(httpResponse.getResultAsStream(), false);
                Gdx.app.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        assets.load(fileName, Texture.class, textureParameter);
                    }
                });
                downloading = false;
                currentDownload = null;
            }
            else
                downloading = false;
        }
    };

    private String clientId;
    private int appVersion;
    /**
     * 0.5 hours in seconds, 0.5 × 60 × 60 = 1800; replaced by interstitialTime from a reply and
     * only stored here.
     */
    public float interstitialInterval = 0.5f * 60.0f * 60.0f;
    public boolean interstitialAtFirst = false;
    private float refreshTimer = 0;
    private AssetManager assets;
    /**
     * Linear min and mag filtering for textures loaded from fresh downloads.
     */
    private TextureLoader.TextureParameter textureParameter;
    private AdDownload currentDownload = null;
    /**
     * True from startDownload until the image listener finishes; keeps act to one download at a
     * time.
     */
    private boolean downloading = false;

    private PlatformType platform;
    private Json json;

    public enum PlatformType
    {
        Android(0), Ios(1), WP(2), Desktop(3), Gwt(4);

        /**
         * Sent as the "platform" parameter in every backend request.
         */
        public final int code;

        PlatformType(int code)
        {
            this.code = code;
        }
    }

    public enum AdCorner
    {
        TopLeft, TopRight
    }

    private AdCorner corner = AdCorner.TopLeft;
    /**
     * Index into ads of the icon on screen; -1 means none, so showNextIcon starts from index 0.
     */
    private int currentIndex = -1;
    /**
     * setCorner sets showPending while nothing is shown; act turns it into shown once an icon
     * texture is ready.
     */
    private boolean showPending = false;
    private boolean shown = false;
    private Image adImage;
    /**
     * Drawables are cached per file name so each texture is wrapped only once; the flipped map is
     * filled alongside the icon map.
     */
    private ObjectMap<String, Drawable> bannerDrawables = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> iconDrawables = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> flippedIconDrawables = new ObjectMap<String, Drawable>();
    private int appId;
    private Drawable iconDrawable;
    private Drawable flippedIconDrawable;
    /**
     * FIFO of pending image downloads; act always takes index 0.
     */
    private Array<AdDownload> downloadQueue = new Array<AdDownload>();
    private String countryCode;
    private ExitDialog exitDialog;
    /**
     * The ad whose banner the exit dialog shows; onTry opens its market URL.
     */
    private AdItem shownItem;

    /**
     * On a successful reply the stored referrer is blanked, so the constructor does not report the
     * same install on the next launch.
     */
    private Net.HttpResponseListener referrerListener = new EmptyHttpListener()
    {
        @Override
        public void handleHttpResponse(Net.HttpResponse httpResponse)
        {
            try
            {
                String json = httpResponse.getResultAsString();
                ApiResponse resp = AdStage.this.json.fromJson(ApiResponse.class, json);
                if (resp.success)
                    Gdx.app.getPreferences("referrer").putString("referrer", "").flush();
            }
            catch (Exception ex)
            {
            }
        }
    };

    /**
     * testMode is sent as test=1; clientId and appVersion go into each ad request.
     */
    public AdStage(String clientId, Viewport viewport, Batch batch, int appId, int appVersion, boolean testMode)
    {
        super(viewport, batch);
        this.testMode = testMode;
        this.appVersion = appVersion;
        this.clientId = clientId;
        textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;

        this.appId = appId;

        // Application types not listed in the switch keep the Desktop code.
        platform = PlatformType.Desktop;
        Application.ApplicationType type = Gdx.app.getType();
        switch (type)
        {
        case Android:
            platform = PlatformType.Android;
            break;
        case Applet:
            platform = PlatformType.Desktop;
            break;
        case Desktop:
            platform = PlatformType.Desktop;
            break;
        case HeadlessDesktop:
            platform = PlatformType.Desktop;
            break;
        case WebGL:
            platform = PlatformType.Gwt;
            break;
        case iOS:
            platform = PlatformType.Ios;
            break;
        default:
            break;
        }

        json = new Json();
        adImage = new Image();
        // The icon actor is added once and stays hidden until showNextIcon finds a loaded texture.
        addActor(adImage);
        adImage.setVisible(false);
        adImage.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                onAdClicked();
            }
        });
        assets = new AssetManager();
        // Resolving names against local storage lets the same file name serve as both download
        // target and asset key.
        assets.setLoader(Texture.class, new TextureLoader(new LocalFileHandleResolver()));
        assets.setErrorListener(this);
        // The install referrer and push id are read from the "referrer" preferences; blank or
        // missing values are not reported.
        Preferences p = Gdx.app.getPreferences("referrer");
        String referrer = p.getString("referrer", null);
        if (referrer != null && referrer.trim().length() > 0)
            reportInstall(referrer);
        String gcmId = p.getString("gcmId", null);
        if (gcmId != null && gcmId.trim().length() > 0)
            reportGcmId(gcmId);
        // loadCachedAds also sends the first live request.
        loadCachedAds();
    }

    /**
     * When query is not null it becomes the request content; libGDX sends content as the URL query
     * for GET and as the body for POST.
     */
    private void sendRequest(String url, String method, String query, Net.HttpResponseListener listener)
    {
        Net.HttpRequest req = new Net.HttpRequest();
        req.setMethod(method);
        req.setUrl(url);
        if (query != null)
            req.setContent(query);
        Gdx.net.sendHttpRequest(req, listener);
    }

    private void startDownload(AdDownload item)
    {
        downloading = true;
        sendRequest(item.url, "GET", null, imageListener);
    }

    /**
     * Queues two downloads per ad, icon first then banner, so 3 ads give 6 entries; setting
     * adsLoaded stops act's retry timer.
     */
    private void queueDownloads()
    {
        if (ads != null && ads.size > 0)
        {
            adsLoaded = true;
            for (int i = 0; i < ads.size; i++)
            {
                AdItem ad = ads.get(i);
                downloadQueue.add(new AdDownload(ad.iconImageUrl, iconFileName(ad)));
                downloadQueue.add(new AdDownload(ad.exitImageUrl, exitFileName(ad)));
            }
            downloading = false;
        }
    }

    /**
     * Settings from the file are applied before the empty-list check, so an empty saved list still
     * sets the timings but leaves cachedAds null.
     */
    private void loadCachedAds()
    {
        adsLoaded = false;
        FileHandle f = Gdx.files.local("adsv2.txt");
        if (f.exists())
        {
            try
            {
                String jsonStr = f.readString();
                AdsResponse resp = json.fromJson(AdsResponse.class, jsonStr);
                cachedAds = resp.ads;
                interstitialAtFirst = resp.interstitialAtFirst;
                interstitialInterval = resp.interstitialTime;
                refreshTime = resp.refreshTime;
                providers = resp.interstitials;
                countryCode = resp.country;
                if (cachedAds != null && cachedAds.size == 0)
                    throw new Exception();
                adsLoaded = true;
            }
            catch (Exception e)
            {
                cachedAds = null;
            }
        }
        // A live request is sent whether or not the cache loaded.
        requestAds();
    }

    /**
     * The country comes from the default Locale, lowercased, or "us" when blank; a successful
     * reply then overwrites it with its own country.
     */
    private void requestAds()
    {
        Locale loc = Locale.getDefault();
        countryCode = loc.getCountry();
        if (countryCode != null && !"".equals(countryCode))
            countryCode = countryCode.toLowerCase();
        else
            countryCode = "us";

        // lang is Locale.toString(), for example "en_US"; clientVersion is always 3.
        String query = String.format("appId=%d&platform=%d&clientVersion=%d&lang=%s&test=%d&clientId=%s&appVersion=%d",
                appId, platform.code, 3, loc.toString(), testMode ? 1 : 0, clientId, appVersion);
        requesting = true;
        sendRequest("http://sdk-backend.example/Ads2/index.php", "POST", query, adsResponseListener);
    }

    /**
     * Scans the ads circularly, starting after currentIndex, and shows the first one whose icon
     * texture is loaded. With 4 ads and currentIndex 2 it tries 3, 0, 1, then 2; if only 2 is
     * loaded the same icon stays and no new impression is sent. Returns false when no icon is
     * loaded, so callers keep their timers running.
     */
    private boolean showNextIcon()
    {
        if (ads == null || ads.size == 0)
            return false;

        int size = ads.size;
        for (int i = 1; i <= size; i++)
        {
            int index = (currentIndex + i) % size;
            AdItem ad = ads.get(index);
            String fileName = iconFileName(ad);
            if (assets.isLoaded(fileName, Texture.class))
            {
                if (!iconDrawables.containsKey(fileName))
                {
                    TextureRegion region = new TextureRegion(assets.get(fileName, Texture.class));
                    TextureRegionDrawable drawable = new TextureRegionDrawable(region);
                    // mirrored copy used when the icon sits in the top-right corner
                    TextureRegion flippedRegion = new TextureRegion(region);
                    flippedRegion.flip(true, false);
                    iconDrawables.put(fileName, drawable);
                    flippedIconDrawables.put(fileName, new TextureRegionDrawable(flippedRegion));
                }
                iconDrawable = iconDrawables.get(fileName);
                flippedIconDrawable = flippedIconDrawables.get(fileName);
                Drawable d = corner == AdCorner.TopLeft ? iconDrawable : flippedIconDrawable;
                adImage.setDrawable(d);
                // The size comes from the unflipped drawable; the mirrored one has the same size.
                adImage.setSize(iconDrawable.getMinWidth(), iconDrawable.getMinHeight());

                switch (corner)
                {
                case TopLeft:
                    // Stage y grows upward, so height minus image height puts the icon at the top
                    // edge.
                    adImage.setPosition(0, getHeight() - adImage.getHeight());
                    break;
                case TopRight:
                    adImage.setPosition(getWidth() - adImage.getWidth(), getHeight() - adImage.getHeight());
                    break;
                }
                adImage.setVisible(true);
                // An impression is reported only when the ad on screen changes.
                if (currentIndex != index)
                    sendRequest(ad.iconImpressionUrl, "GET", null, trackingListener);
                currentIndex = index;
                return true;
            }
        }



        return false;
    }

    public String getProviders()
    {
        return providers;
    }

    /**
     * Keeps the text after the last '/' or '\', prefixed with the ad id: id 7 with "a/b/icon.png"
     * gives "7_icon.png". Without a separator, lastIndexOf returns -1 and the whole string is
     * kept.
     */
    public String iconFileName(AdItem ad)
    {
        int p = Math.max(ad.iconImageUrl.lastIndexOf('/'), ad.iconImageUrl.lastIndexOf('\\'));
        return ad.adId + "_" + ad.iconImageUrl.substring(p + 1, ad.iconImageUrl.length());
    }

    /**
     * The true argument centres the camera; the icon is then anchored again because the stage
     * width and height changed.
     */
    public void resizeViewport(int width, int height)
    {
        getViewport().update(width, height, true);

        switch (corner)
        {
        case TopLeft:
            adImage.setPosition(0, getHeight() - adImage.getHeight());
            break;
        case TopRight:
            adImage.setPosition(getWidth() - adImage.getWidth(), getHeight() - adImage.getHeight());
            break;
        default:
            break;
        }
    }

    private class AdDownload
    {
        public AdDownload(String url, String fileName)
        {
            this.url = url;
            this.fileName = fileName;
        }

        public String url;
        public String fileName;
    }

    /**
     * A null skin leaves the dialog unset, so showExitDialog keeps returning false. Registering
     * this stage as listener routes Try and Exit to onTry and onExit.
     */
    public void setExitDialog(Skin skin, ExitDialog dlg)
    {
        if (skin == null)
            return;
        if (dlg != null)
            exitDialog = dlg;
        else
            exitDialog = new ExitDialog(skin);

        exitDialog.setListener(this);
    }

    /**
     * The referrer is URL-encoded so an '&' or '=' inside it cannot split the query.
     */
    public void reportInstall(String referrer)
    {
        if (referrer == null || referrer.trim().length() <= 0)
            return;

        String query = String.format("action=install&appId=%d&clientId=%s&platform=%d&clientVersion=%d&%s=%s", appId, clientId,
                platform.code, 3, "referrer", urlEncode(referrer));

        sendRequest("http://sdk-backend.example/Ads2/update.php", "GET", query, referrerListener);
    }

    /**
     * A null corner means TopLeft. While an icon is shown it is moved and mirrored at once;
     * otherwise the corner is stored and act is asked to show an icon, so this call is what starts
     * icon display.
     */
    public void setCorner(AdCorner c)
    {
        if (shown)
        {
            corner = c == null ? AdCorner.TopLeft : c;
            Drawable d = corner == AdCorner.TopLeft ? iconDrawable : flippedIconDrawable;
            adImage.setDrawable(d);
            switch (corner)
            {
            case TopLeft:
                adImage.setPosition(0, getHeight() - adImage.getHeight());
                break;
            case TopRight:
                adImage.setPosition(getWidth() - adImage.getWidth(), getHeight() - adImage.getHeight());
                break;
            default:
                break;
            }
        }
        else
        {
            corner = c == null ? AdCorner.TopLeft : c;
            showPending = true;
        }
    }

    /**
     * Returns false without showing anything when no dialog is set or no banner is loaded. The
     * scan starts at currentIndex, not after it, so the banner matches the icon ad when that
     * banner is loaded. An impression is sent each time the dialog opens.
     */
    public boolean showExitDialog(String title, String thanks, String features, String tryText, String exitText,
            String cancelText)
    {
        if (!hasLoadedExitImage())
            return false;

        int size = ads.size;
        if (currentIndex < 0)
            currentIndex = 0;
        for (int i = 0; i < size; i++)
        {
            int index = (currentIndex + i) % size;
            AdItem ad = ads.get(index);
            String fileName = exitFileName(ad);
            if (!assets.isLoaded(fileName, Texture.class))
                continue;

            if (!bannerDrawables.containsKey(fileName))
            {
                TextureRegion region = new TextureRegion(assets.get(fileName, Texture.class));
                TextureRegionDrawable drawable = new TextureRegionDrawable(region);
                bannerDrawables.put(fileName, drawable);
            }
            Drawable d = bannerDrawables.get(fileName);
            exitDialog.image.setDrawable(d);
            sendRequest(ad.exitImpressionUrl, "GET", null, trackingListener);
            shownItem = ad;
            break;
        }

        exitDialog.showDialog(this, title, thanks, features, tryText, exitText, cancelText);
        return true;
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        // Each update advances queued texture loads; the posted assets.load calls only finish
        // through this.
        assets.update();

        if (!adsLoaded && !requesting)
        {
            fetchTimer += delta;
            if (fetchTimer >= fetchInterval)
                requestAds();
        }

        // Only one download runs at a time; the next starts once the image listener has cleared
        // downloading.
        if (downloadQueue.size > 0 && !downloading)
        {
            currentDownload = downloadQueue.removeIndex(0);
            startDownload(currentDownload);
        }

        if (shown)
        {
            // If no icon is ready, refreshTimer keeps growing, so the next icon to load appears on
            // the following frame.
            refreshTimer += delta;
            if (refreshTimer >= refreshTime)
                if (showNextIcon())
                    refreshTimer = 0;
        }

        // A pending show is retried every frame until an icon texture is loaded.
        if (showPending && !shown)
        {
            if (showNextIcon())
            {
                refreshTimer = 0;
                shown = true;
            }
        }
    }

    /**
     * UTF-8 form encoding; if that throws, only '&' and '=' are escaped, so "a=b&c" becomes
     * "a%3Db%26c".
     */
    public String urlEncode(String referrer)
    {
        String encoded;
        try
        {
            encoded = URLEncoder.encode(referrer, "utf-8");
        }
        catch (Exception ex)
        {
            encoded = referrer.replace("&", "%26");
            encoded = encoded.replace("=", "%3D");
        }
        return encoded;
    }

    public String exitFileName(AdItem ad)
    {
        int p = Math.max(ad.exitImageUrl.lastIndexOf('/'), ad.exitImageUrl.lastIndexOf('\\'));
        return ad.adId + "_" + ad.exitImageUrl.substring(p + 1, ad.exitImageUrl.length());
    }

    /**
     * Opens the exit ad's market page and reports the click; with no banner ad set, Try acts as
     * Exit.
     */
    @Override
    public void onTry()
    {
        if (shownItem != null)
        {
            Gdx.net.openURI(shownItem.exitMarketUrl);
            sendRequest(shownItem.exitClickUrl, "GET", null, trackingListener);
        }
        else
            onExit();
    }

    @Override
    public void onExit()
    {
        Gdx.app.exit();
    }

    public void reportGcmId(String gcmId)
    {
        String query = String.format("type=gcmid&gcmid=%s&clientId=%s&platform=%d&appId=%d", gcmId, clientId, platform.code,
                appId);

        sendRequest("http://sdk-backend.example/User/update.php", "POST", query, trackingListener);
    }

    /**
     * The index check covers a new reply that replaced ads with a shorter list after the icon was
     * chosen.
     */
    protected void onAdClicked()
    {
        if (ads == null || ads.size == 0)
            return;
        if (currentIndex < 0 || currentIndex >= ads.size)
            return;
        AdItem ad = ads.get(currentIndex);
        Gdx.net.openURI(ad.iconMarketUrl);
        sendRequest(ad.iconClickUrl, "GET", null, trackingListener);
    }

    @Override
    public void dispose()
    {
        // Disposing the AssetManager also disposes every texture it loaded.
        assets.dispose();
        super.dispose();
    }

    /**
     * True only when an exit dialog is set and at least one ad's banner texture is loaded.
     */
    public boolean hasLoadedExitImage()
    {
        if (ads == null)
            return false;

        if (exitDialog == null)
            return false;

        if (ads.size == 0)
            return false;

        int size = ads.size;
        for (int i = 0; i < size; i++)
        {
            AdItem ad = ads.get(i);
            String fileName = exitFileName(ad);
            if (assets.isLoaded(fileName, Texture.class))
                return true;
        }

        return false;
    }

    /**
     * Called by the AssetManager when a texture fails to load. The broken file is deleted so it is
     * not loaded again, then a matching ad file name, compared without case, is queued for
     * download again.
     */
    @Override
    public void error(AssetDescriptor assetDescriptor, Throwable throwable)
    {
        try
        {
            assetDescriptor.file.delete();
        }
        catch (Exception e)
        {
        }
        if (ads != null)
        {
            String fileName = assetDescriptor.file.name();
            for (int i = 0; i < ads.size; i++)
            {
                AdItem ad = ads.get(i);
                String adIconFileName = iconFileName(ad);
                String adExitFileName = exitFileName(ad);
                if (fileName.equalsIgnoreCase(adIconFileName))
                {
                    downloadQueue.add(new AdDownload(ad.iconImageUrl, adIconFileName));
                    break;
                }
                if (fileName.equalsIgnoreCase(adExitFileName))
                {
                    downloadQueue.add(new AdDownload(ad.exitImageUrl, adExitFileName));
                    break;
                }
            }
        }
    }

    /**
     * Opens the exit dialog with fixed English texts.
     */
    public void showQuitDialog()
    {
        this.showExitDialog("Quit", "Thanks for Playing.", "Features:", "Try", "Exit", "Cancel");
    }

    /**
     * Clearing showPending as well keeps act from showing an icon again until setCorner is called.
     */
    public void hideAd()
    {
        adImage.setVisible(false);
        showPending = false;
        shown = false;
        refreshTimer = 0;
    }
}
