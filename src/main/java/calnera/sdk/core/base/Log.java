/*
 * Sends each message to the libGDX application log under the tag Sdk.
 */
package calnera.sdk.core.base;

import com.badlogic.gdx.Gdx;

public class Log {

    public static void log(String message) {
        Gdx.app.log("Sdk", message);
    }
}
