/*
 * Each key's path is looked up in the shared AssetManager, so the assets must already be loaded.
 * The registry's toggles are read on every call, so switching one takes effect at the next play.
 */
package calnera.sdk.core.base;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import calnera.sdk.setting.ComponentRegistry;
import calnera.sdk.setting.Toggle;
import calnera.sdk.setting.ToggleAlt;

/**
 * Plays the loaded sounds and one music track at a time. Effects are silent while ToggleAlt is
 * off, music while Toggle is off.
 */
public class SoundManager {

    private final AssetManager assets;

    private final ComponentRegistry settings;

    private MusicKey current;

    public SoundManager(AssetManager assets, ComponentRegistry settings) {
        this.assets = assets;
        this.settings = settings;
    }

    public void play(SoundKey key) {
        if (settings.getByClass(ToggleAlt.class).isOn())
            assets.get(key.path, Sound.class).play();
    }

    public void play(MusicKey key, boolean loop) {
        // With music off, nothing changes, and any track already playing keeps playing.
        if (!settings.getByClass(Toggle.class).isOn())
            return;
        // Starting a different track stops the old one first, so at most one track plays through
        // this class.
        if (current != null && current != key)
            stop(current);
        current = key;
        Music music = assets.get(key.path, Music.class);
        music.setLooping(loop);
        music.play();
    }

    public void stop(MusicKey key) {
        assets.get(key.path, Music.class).stop();
        // Stopping a track other than the current one leaves current as it was.
        if (current == key)
            current = null;
    }
}
