package calnera.sdk.core.base;

/**
 * What the game asks of the device it runs on.
 */
public interface Platform {

    /**
     * Runs r on the platform's UI thread.
     */
    void post(Runnable r);

    void onAdVisibilityChanged(boolean visible);

    String getPathPrefix();

    /**
     * The advertising id, or null when it is not known.
     */
    String getClientId();
}
