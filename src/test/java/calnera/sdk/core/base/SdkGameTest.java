/*
 * Tests SdkGame against a settings file in local storage: that saved settings persist, that broken
 * settings fall back to defaults, that screens are cached with a back history, and that playback
 * obeys the two toggles. Headless.start runs once for the class, and freshSave deletes
 * settings.json before each test so every test begins from a fresh save. Each test builds its game
 * through startGame. The restart tests call startGame a second time and read what the first game
 * left in the file.
 */
package calnera.sdk.core.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import calnera.sdk.Headless;
import calnera.sdk.screen.TypedScreen;
import calnera.sdk.setting.LevelLocks;
import calnera.sdk.setting.Toggle;
import calnera.sdk.setting.ToggleAlt;

public class SdkGameTest {

    /**
     * Empty subclasses that serve only as two distinct keys for screens.getScreen.
     */
    public static class FirstScreen extends TypedScreen<SdkGame> {
    }

    public static class SecondScreen extends TypedScreen<SdkGame> {
    }

    @BeforeClass
    public static void startGdx() {
        // Gdx.files must exist before freshSave can touch the settings file, so the headless
        // backend starts once, ahead of every test.
        Headless.start();
    }

    @Before
    public void freshSave() {
        // Deleting a file that is not there only returns false, so this is harmless on the first
        // run.
        Gdx.files.local("settings.json").delete();
    }

    private static SdkGame startGame() {
        // The braces make an anonymous subclass. The platform is set before create, so create runs
        // with it already in place.
        SdkGame game = SdkGame.init(new SdkGame(1, 1) {
        });
        game.setPlatform(new Headless.TestPlatform());
        game.create();
        return game;
    }

    private static LevelLocks locks(SdkGame game) {
        // The lock component is fetched by its save key "lock"; the generic return type is bound
        // by the assignment to LevelLocks.
        return game.getSaveData().getByName("lock");
    }

    @Test
    public void settingsSurviveARestart() {
        SdkGame game = startGame();
        // A fresh save: the first level is playable, the others locked; both toggles on.
        assertFalse(locks(game).isLocked(0));
        assertTrue(locks(game).isLocked(1));
        assertTrue(game.getSaveData().getByClass(Toggle.class).isOn());

        // No explicit save call follows. The restart below expects both changes to have reached
        // settings.json already.
        game.getSaveData().getByClass(Toggle.class).setOn(false);
        locks(game).setLocked(5, false);

        SdkGame restarted = startGame();
        assertFalse(restarted.getSaveData().getByClass(Toggle.class).isOn());
        assertTrue(restarted.getSaveData().getByClass(ToggleAlt.class).isOn());
        // Level 5 stays unlocked while level 4 stays locked, so an unlock applies to that one
        // level only, not to every level below it.
        assertFalse(locks(restarted).isLocked(5));
        assertTrue(locks(restarted).isLocked(4));
    }

    @Test
    public void brokenSettingsFallBackToFreshComponents() {
        FileHandle file = Gdx.files.local("settings.json");
        // The file is valid JSON, but "lock" is a plain array. The test expects the music entry to
        // be kept, and the lock entry and the missing ToggleAlt entry to come out as fresh
        // defaults.
        file.writeString("{music:{class:calnera.sdk.setting.Toggle,isOn:false},lock:[1,2]}", false);
        SdkGame game = startGame();
        assertFalse(game.getSaveData().getByClass(Toggle.class).isOn());
        assertTrue(game.getSaveData().getByClass(ToggleAlt.class).isOn());
        assertFalse(locks(game).isLocked(0));
        assertTrue(locks(game).isLocked(1));

        // Truncated JSON cannot be parsed at all, so every component comes back as a default, and
        // the music toggle is on again.
        file.writeString("{music:", false);
        game = startGame();
        assertTrue(game.getSaveData().getByClass(Toggle.class).isOn());
        assertFalse(locks(game).isLocked(0));
    }

    @Test
    public void screensAreMadeOnceAndGoBackAlongTheirHistory() {
        SdkGame game = startGame();
        // The first request both builds the screen and shows it.
        FirstScreen first = game.screens.getScreen(FirstScreen.class);
        assertSame(first, game.getScreen());
        SecondScreen second = game.screens.getScreen(SecondScreen.class);
        assertSame(second, game.getScreen());
        // A second request for a type returns the cached instance and switches back to it.
        assertSame(first, game.screens.getScreen(FirstScreen.class));
        game.screens.getScreen(SecondScreen.class);

        // The screen shown is SecondScreen, and goBack lands on FirstScreen, the screen shown just
        // before it.
        game.screens.goBack();
        assertSame(first, game.getScreen());

        // A disposed screen is made anew.
        second.dispose();
        // The cache notices the disposed instance and builds a fresh one instead of handing it out
        // again.
        assertNotSame(second, game.screens.getScreen(SecondScreen.class));
    }

    /**
     * Hands out the given objects as loaded assets.
     */
    private static class GivenLoader<T> extends SynchronousAssetLoader<T, AssetLoaderParameters<T>> {
        /**
         * Keyed by the file name passed to AssetManager.load; a name that is not in the map loads
         * as null.
         */
        private final Map<String, T> given = new HashMap<>();

        GivenLoader() {
            // The base constructor requires a resolver, but load never reads the file handle it
            // receives.
            super(new InternalFileHandleResolver());
        }

        @Override
        public T load(AssetManager assets, String fileName, FileHandle file, AssetLoaderParameters<T> parameter) {
            return given.get(fileName);
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<T> parameter) {
            // Null here tells AssetManager the asset has no dependencies to load first.
            return null;
        }
    }

    @Test
    public void soundsFollowTheirToggles() {
        SdkGame game = startGame();
        Sound click = mock(Sound.class);
        Music menu = mock(Music.class);
        Music level = mock(Music.class);
        GivenLoader<Sound> sounds = new GivenLoader<>();
        GivenLoader<Music> music = new GivenLoader<>();
        sounds.given.put("click.wav", click);
        music.given.put("menu.wav", menu);
        music.given.put("level.wav", level);
        // Replacing the manager's loaders for Sound and Music makes the loads below hand back the
        // mocks. finishLoading blocks until all three are in place.
        game.assets.setLoader(Sound.class, sounds);
        game.assets.setLoader(Music.class, music);
        game.assets.load("click.wav", Sound.class);
        game.assets.load("menu.wav", Music.class);
        game.assets.load("level.wav", Music.class);
        game.assets.finishLoading();
        // The keys name the same files that were loaded, so they resolve to the mocks.
        SoundKey clickKey = new SoundKey("click.wav");
        MusicKey menuKey = new MusicKey("menu.wav");
        MusicKey levelKey = new MusicKey("level.wav");

        game.sounds.play(clickKey);
        verify(click).play();
        // The flag true turns looping on before the track starts.
        game.sounds.play(menuKey, true);
        verify(menu).setLooping(true);
        verify(menu).play();
        // One track at a time.
        game.sounds.play(levelKey, true);
        verify(menu).stop();
        verify(level).play();

        // With ToggleAlt off, the click is not played again: times(1) counts only the earlier
        // play. The test thus binds ToggleAlt to sound effects.
        game.getSaveData().getByClass(ToggleAlt.class).setOn(false);
        game.sounds.play(clickKey);
        verify(click, times(1)).play();

        // With Toggle off, music play is refused, so menu keeps its single play. stop below still
        // reaches the track.
        game.getSaveData().getByClass(Toggle.class).setOn(false);
        game.sounds.play(menuKey, true);
        verify(menu, times(1)).play();
        // Stop always stops.
        game.sounds.stop(levelKey);
        verify(level).stop();
    }
}
