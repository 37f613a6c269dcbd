/*
 * Stand-in for the phone: starts the game in a 1024x768 desktop window (libGDX LWJGL3), with a
 * Platform that runs posts on the game thread, has no banner to show and no advertising id.
 */
package islander.adventure.puzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.game.core.GameApp;

import calnera.sdk.core.base.Platform;
import calnera.sdk.core.base.SdkGame;

public class DesktopLauncher implements Platform {

    public static void main(String[] args) {
        GameApp game = SdkGame.init(new GameApp());
        game.setPlatform(new DesktopLauncher());
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Islander Adventure");
        config.setWindowedMode(1024, 768);
        new Lwjgl3Application(game, config);
    }

    @Override
    public void post(Runnable r) {
        Gdx.app.postRunnable(r);
    }

    @Override
    public void onAdVisibilityChanged(boolean visible) {
        Gdx.app.log("Platform", "banner " + (visible ? "shown" : "hidden"));
    }

    @Override
    public String getPathPrefix() {
        return "islander.adventure.puzzle";
    }

    @Override
    public String getClientId() {
        return null;
    }
}
