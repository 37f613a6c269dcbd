/*
 * Parsed form of the backend's ad-list reply, and the format of the adsv2.txt cache, since write
 * emits the keys read expects. Missing keys give success false, refreshTime 30, interstitialTime
 * 180, country "us" and empty strings. The key "inters" is stored in interstitials.
 */
package calnera.sdk.ads;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class AdsResponse implements Json.Serializable
{
    public boolean success;
    public float refreshTime = 30.0f;
    public float interstitialTime = 180.0f;
    public String message;
    public Array<AdItem> ads;
    public String country;
    public String interstitials;
    public boolean interstitialAtFirst = false;
    
    @Override
    public void read(Json json, JsonValue jsonData)
    {
        success = json.readValue("success", Boolean.class, false, jsonData);
        interstitialAtFirst = json.readValue("interstitialAtFirst", Boolean.class, false, jsonData);
        message = json.readValue("message", String.class, "", jsonData);
        interstitials = json.readValue("inters", String.class, "", jsonData);
        country = json.readValue("country", String.class, "us", jsonData);
        refreshTime = json.readValue("refreshTime", Float.class, 30.0f, jsonData);
        interstitialTime = json.readValue("interstitialTime", Float.class, 180.0f, jsonData);
        // Each element is read as an AdItem; when "ads" is missing an empty array is returned
        // instead of null, so callers check size.
        ads = (Array<AdItem>)json.readValue("ads", Array.class, AdItem.class, new Array<AdItem>(), jsonData);
    }

    @Override
    public void write(Json json)
    {
        json.writeValue("success", success);
        json.writeValue("interstitialAtFirst", interstitialAtFirst);
        json.writeValue("country", country);
        json.writeValue("inters", interstitials);
        json.writeValue("message", message);
        json.writeValue("ads", ads, Array.class, AdItem.class);
        json.writeValue("refreshTime", refreshTime);
        json.writeValue("interstitialTime", interstitialTime);
    }

}
