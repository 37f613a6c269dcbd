package calnera.sdk.core.base;

/**
 * An interstitial slot: it loads an ad in the background and shows it with show() once isReady().
 */
public abstract class Loadable {

    private boolean loading = false;

    public abstract boolean isReady();

    /**
     * Shows the loaded ad.
     */
    public abstract void show();

    public abstract String getName();

    public void startLoad() {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * A shown ad is spent, so the next one is loaded.
     */
    protected void retry() {
        startLoad();
    }

    /**
     * The slot stays idle until the game asks for an ad again.
     */
    protected void onLoadFailed(String reason) {
        loading = false;
        Log.log(getName() + " " + reason);
    }
}
