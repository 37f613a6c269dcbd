package calnera.sdk;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import calnera.sdk.core.base.Platform;

/**
 * libGDX for tests: a HeadlessApplication whose own loop is held in create(), so the test thread
 * runs the posted runnables and renders with a fixed delta. GL is a mock that compiles and links
 * every shader; the screen is 1024x768 and input goes to the processor the game sets.
 */
public final class Headless {

    public static final float DELTA = 1 / 60f;

    private static HeadlessApplication app;

    public static synchronized void start() {
        if (app != null)
            return;
        final CountDownLatch never = new CountDownLatch(1);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Preferences live under the user's home; these go to the working folder instead.
        config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(Paths.get("").toAbsolutePath())
                + "/.prefs/";
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                try {
                    never.await();
                } catch (InterruptedException e) {
                    // the test JVM is ending
                }
            }
        }, config);
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 1024;
            }

            @Override
            public int getHeight() {
                return 768;
            }

            @Override
            public float getDeltaTime() {
                return DELTA;
            }
        };
        Gdx.input = new MockInput() {
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
        Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
            String name = invocation.getMethod().getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = invocation.getArgument(1);
                ((IntBuffer) invocation.getArgument(2)).put(0,
                        pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }
            if (name.equals("glCreateShader") || name.equals("glCreateProgram"))
                return 1;
            return RETURNS_DEFAULTS.answer(invocation);
        });
    }

    /**
     * Runs what was posted, then renders the current screen, frames times.
     */
    public static void step(Screen screen, int frames) {
        for (int i = 0; i < frames; i++) {
            app.executeRunnables();
            screen.render(DELTA);
        }
    }

    /**
     * A finger down and up on the middle of the actor, through the game's input processor.
     */
    public static void tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
    }

    public static void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
        Gdx.input.getInputProcessor().keyUp(keycode);
    }

    /**
     * The platform a desktop start gives: posts to the game thread, no advertising id.
     */
    public static class TestPlatform implements Platform {
        @Override
        public void post(Runnable r) {
            Gdx.app.postRunnable(r);
        }

        @Override
        public void onAdVisibilityChanged(boolean visible) {
        }

        @Override
        public String getPathPrefix() {
            return "test";
        }

        @Override
        public String getClientId() {
            return null;
        }
    }
}
