package calnera.sdk.core.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

import calnera.sdk.screen.BaseScreen;

/**
 * Creates each screen once, shows it, and keeps the order they were shown in for goBack.
 */
public class ScreenManager {

    private final SdkGame game;

    private final ObjectMap<Class<? extends BaseScreen>, BaseScreen> screens = new ObjectMap<>();

    private final Array<Class<? extends BaseScreen>> history = new Array<>();

    public ScreenManager(SdkGame game) {
        this.game = game;
    }

    /**
     * A new screen is laid out once it is shown: screens share the game's viewport, so the first
     * resize may find no change of size.
     */
    public <T extends BaseScreen> T getScreen(Class<T> screenClass) {
        BaseScreen screen = screens.get(screenClass);
        boolean created = screen == null;
        if (created) {
            try {
                screen = ClassReflection.newInstance(screenClass);
            } catch (ReflectionException e) {
                throw new RuntimeException(e);
            }
            screens.put(screenClass, screen);
        }
        history.removeValue(screenClass, true);
        history.add(screenClass);
        game.setScreen(screen);
        if (created)
            screen.onResize();
        return (T) screen;
    }

    public void removeScreen(Class<? extends BaseScreen> screenClass) {
        screens.remove(screenClass);
        history.removeValue(screenClass, true);
    }

    /**
     * Shows the screen before the current one. On the first screen the quit dialog opens, or the
     * game ends when it has nothing to show.
     */
    public void goBack() {
        if (history.size > 1) {
            history.pop();
            getScreen(history.peek());
        } else if (game.ads.hasLoadedExitImage()) {
            game.ads.showQuitDialog();
        } else {
            Gdx.app.exit();
        }
    }
}
