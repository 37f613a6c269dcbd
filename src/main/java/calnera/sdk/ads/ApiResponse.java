/*
 * Reads and writes the server's success flag through libGDX Json, so a server answer maps to a
 * boolean.
 */
package calnera.sdk.ads;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ApiResponse implements Json.Serializable
{
    public boolean success;

    @Override
    public void read(Json json, JsonValue jsonData)
    {
        // A missing success key reads as false.
        success = json.readValue("success", Boolean.class, false, jsonData);
    }

    @Override
    public void write(Json json)
    {
        json.writeValue("success", success);
    }
}
