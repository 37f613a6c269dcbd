/*
 * Holds one on/off setting that starts on. It notifies listeners under isOnKey only on a real
 * change and is saved under the same key.
 */
package calnera.sdk.setting;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class Toggle extends Component {

    public static String isOnKey = "isOn";

    private boolean on = true;

    public void setOn(boolean on) {
        if (this.on != on) {
            boolean wasOn = this.on;
            this.on = on;
            notifyListeners(isOnKey, wasOn, this.on);
        }
    }

    public boolean isOn() {
        return on;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        // A missing field reads as true, which matches the default.
        on = json.readValue(isOnKey, boolean.class, true, jsonData);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue(isOnKey, on);
    }

}
