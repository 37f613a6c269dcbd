package calnera.sdk.core.base;

/**
 * A sound effect, loaded as a Sound from path.
 */
public class SoundKey {

    public final String path;

    public SoundKey(String path) {
        this.path = path;
    }
}
