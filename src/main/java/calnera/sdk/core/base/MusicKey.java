package calnera.sdk.core.base;

/**
 * A music track, loaded as a Music from path.
 */
public class MusicKey {

    public final String path;

    public MusicKey(String path) {
        this.path = path;
    }
}
