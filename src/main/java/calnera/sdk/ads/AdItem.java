/*
 * A JSON-serializable record of one ad: a numeric id plus image, impression, click and market URLs
 * for a small icon and for an exit banner. read takes the id from the key "id" and falls back to 0
 * or an empty string for any missing key. write emits the same keys, so a written object reads
 * back into the same fields.
 */
package calnera.sdk.ads;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class AdItem implements Json.Serializable
{
    /**
     * Prefixed to the image file names to build the local file name of each downloaded picture, so
     * two ads whose URLs end in the same file name still get separate files.
     */
    public int adId;
    public String iconImageUrl;
    public String iconImpressionUrl;
    public String iconClickUrl;
    public String iconMarketUrl;
    public String exitImageUrl;
    public String exitImpressionUrl;
    public String exitClickUrl;
    public String exitMarketUrl;
    
    @Override
    public void read(Json json, JsonValue jsonData)
    {
        // The JSON key is "id", not the field name, so both read and write must keep that key for
        // a saved response to load again.
        adId = json.readValue("id", Integer.class, 0, jsonData);
        iconImageUrl = json.readValue("iconImageUrl", String.class, "", jsonData);
        iconMarketUrl = json.readValue("iconMarketUrl", String.class, "", jsonData);
        iconImpressionUrl = json.readValue("iconImpressionUrl", String.class, "", jsonData);
        iconClickUrl = json.readValue("iconClickUrl", String.class, "", jsonData);
        exitImageUrl = json.readValue("exitImageUrl", String.class, "", jsonData);
        exitMarketUrl = json.readValue("exitMarketUrl", String.class, "", jsonData);
        exitImpressionUrl = json.readValue("exitImpressionUrl", String.class, "", jsonData);
        exitClickUrl = json.readValue("exitClickUrl", String.class, "", jsonData);
    }

    @Override
    public void write(Json json)
    {
        json.writeValue("id", adId);
        json.writeValue("iconImageUrl", iconImageUrl);
        json.writeValue("iconMarketUrl", iconMarketUrl);
        json.writeValue("iconImpressionUrl", iconImpressionUrl);
        json.writeValue("iconClickUrl", iconClickUrl);
        json.writeValue("exitImageUrl", exitImageUrl);
        json.writeValue("exitMarketUrl", exitMarketUrl);
        json.writeValue("exitImpressionUrl", exitImpressionUrl);
        json.writeValue("exitClickUrl", exitClickUrl);
    }
}
