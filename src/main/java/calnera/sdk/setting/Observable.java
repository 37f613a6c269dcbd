/*
 * Base for settings objects that tell listeners when a value changes, both per key and globally.
 * Its empty read and write hooks let subclasses extend libGDX Json serialization. notifyListeners
 * calls the key's listeners first and then every global listener, each with this object, the key
 * and the old and new values.
 */
package calnera.sdk.setting;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;

public class Observable implements Json.Serializable {

    public static interface Listener<V> {
        void onChanged(Observable object, String key, V oldValue, V newValue);
    }

    /**
     * The list for a key is created the first time a listener is added for it.
     */
    private ObjectMap<String, SnapshotArray<Listener<?>>> listenersByKey;

    private SnapshotArray<Listener<Object>> globalListeners;

    public Observable() {
        listenersByKey = new ObjectMap<>();
        globalListeners = new SnapshotArray<>();
    }

    @Override
    public void read(Json json, JsonValue jsonData) {

    }

    @Override
    public void write(Json json) {

    }

    protected <V> void notifyListeners(String key, V oldValue, V newValue) {
        SnapshotArray<Listener<?>> listeners = listenersByKey.get(key);

        if (listeners != null) {
            // Between begin and end, a listener can add listeners without disturbing the loop; the
            // new ones are only called on the next notification.
            Object[] v = listeners.begin();
            Listener<V> l;
            for (int i = 0, n = listeners.size; i < n; i++) {
                l = (Listener<V>) v[i];
                l.onChanged(this, key, oldValue, newValue);
            }
            listeners.end();
        }

        Object[] v = globalListeners.begin();
        Listener<Object> l;
        for (int i = 0, n = globalListeners.size; i < n; i++) {
            l = (Listener<Object>) v[i];
            l.onChanged(this, key, oldValue, newValue);
        }
        globalListeners.end();
    }

    public <V> void addListener(String key, Listener<V> listener) {
        if (!listenersByKey.containsKey(key))
            listenersByKey.put(key, new SnapshotArray<Listener<?>>());
        listenersByKey.get(key).add(listener);
    }

    public void addGlobalListener(Listener<Object> listener) {
        globalListeners.add(listener);
    }

}
