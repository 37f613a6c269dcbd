/*
 * A scene2d Stage that also acts as a game Screen. Each frame it draws itself and then the game's
 * ads layer, and input reaches the ads layer first, then this stage's actors. Subclasses place
 * actors with align and react to real size changes by overriding onResize. An escape or back key
 * that no actor handles leads to goBack.
 */
package calnera.sdk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import calnera.sdk.core.base.SdkGame;

public abstract class BaseScreen extends Stage implements Screen  {

    /**
     * Holds the last known stage size. The constructor fills it in, so a resize that leaves the
     * size unchanged does not call onResize.
     */
    private float lastWidth = -1;
    private float lastHeight = -1;

    protected SdkGame game;

    /**
     * These fields give the clear colour, which defaults to opaque black.
     */
    private float clearRed = 0;

    private float clearGreen = 0;

    private float clearBlue = 0;

    private float clearAlpha = 1;

    private InputMultiplexer inputMultiplexer;

    public BaseScreen(SdkGame game) {
        super(game.viewport, game.batch);
        this.game = game;
        lastWidth = getWidth();
        lastHeight = getHeight();
        // InputMultiplexer offers each event to the ads layer before this stage.
        inputMultiplexer = new InputMultiplexer(game.ads, this);
    }

    /**
     * When flipY is false, the row order is reversed in place: source row h-i-1 goes to row i, and
     * each row is w*4 bytes. Example: with h = 3, row 2 becomes row 0.
     */
    private static Pixmap readPixels(int x, int y, int w, int h, boolean flipY) {
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
        if (!flipY) {
            ByteBuffer pixels = pixmap.getPixels();
            byte[] lines = new byte[w * h * 4];
            int numBytes = w * 4;
            for (int i = 0; i < h; i++) {
                ((Buffer) pixels).position((h - i - 1) * numBytes);
                pixels.get(lines, i * numBytes, numBytes);
            }
            ((Buffer) pixels).clear();
            pixels.put(lines);
        }
        return pixmap;
    }

    private void checkResize() {
        if (getWidth() != lastWidth || getHeight() != lastHeight) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            onResize();
        }
    }

    @Override
    public void dispose() {
        // Removes this screen's class from the game's screen registry.
        game.screens.removeScreen(getClass());
    }

    public SdkGame getGame() {
        return game;
    }

    public <T extends BaseScreen> T getScreen(Class<T> screenClass) {
        return game.screens.getScreen(screenClass);
    }

    public Aligner align(Actor actor) {
        return Aligner.obtain(actor, this);
    }

    protected void goBack() {
        game.screens.goBack();
    }

    @Override
    public void hide() {

    }

    @Override
    public boolean keyDown(int keyCode) {
        // super runs first, so actors with keyboard focus get the key before the fallback to
        // goBack.
        boolean result = super.keyDown(keyCode);

        if (!result && (keyCode == Input.Keys.ESCAPE || keyCode == Input.Keys.BACK)) {
            goBack();
            result = true;
        }

        return result;
    }

    public void onResize() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The ads layer acts and draws after this stage, so it appears on top.
        act(delta);
        game.ads.act(delta);
        draw();
        game.ads.draw();
    }

    @Override
    public void resize (int width, int height) {
        // Passing true centres the camera; the size check runs only after the viewport has updated
        // the stage size.
        getViewport().update(width, height, true);
        game.ads.resizeViewport(width, height);
        checkResize();
    }

    @Override
    public void resume() {

    }

    /**
     * Any error is swallowed and no file is written. The pixmap is still disposed in finally.
     */
    public void saveScreenshot(FileHandle handle) {
        Pixmap pixmap = null;
        try {
            handle.parent().mkdirs();
            pixmap = readPixels(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
            PixmapIO.writePNG(handle, pixmap);
        } catch (Exception e) {
            // ignore
        } finally {
            if (pixmap != null)
                pixmap.dispose();
        }
    }

    @Override
    public void show() {
        // Catching the back key delivers Android back as a keyDown event handled by this screen.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

}
