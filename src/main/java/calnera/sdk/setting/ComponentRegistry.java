/*
 * Creates, saves and restores an instance for each name registered in two parallel static lists
 * that every registry shares. Registration must therefore happen before init or read. Each
 * instance gets a global listener that reports any of its changes under its registered name,
 * passing the component as both old and new value. Callers can then listen on the registry by
 * name.
 */
package calnera.sdk.setting;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Holds one instance of each registered component type, keyed by name, and
 * reports any change of a component under its name.
 */
public class ComponentRegistry extends Component {

    /**
     * names and types are parallel lists, so names[i] is paired with types[i].
     */
    private static final Array<String> names = new Array<>();

    private static final Array<Class<? extends Component>> types = new Array<>();

    public static void register(String name, Class<? extends Component> type) {
        names.add(name);
        types.add(type);
    }

    private ObjectMap<String, Component> instances;

    public ComponentRegistry() {
        instances = new ObjectMap<>();
    }

    /**
     * Scans the list for an exact class match, where the first matching registered name wins.
     * Returns null if the type is not registered or its instance was never created.
     */
    public <T extends Component> T getByClass(Class<T> type) {
        int n = types.size;
        for (int i = 0; i < n; i++) {
            if (types.get(i) == type)
                return (T) instances.get(names.get(i));
        }
        return null;
    }

    public <T extends Component> T getByName(String name) {
        return (T) instances.get(name);
    }

    @Override
    public void init() {
        int n = names.size;
        for (int i = 0; i < n; i++) {
            String name = names.get(i);
            Class<? extends Component> componentClass = types.get(i);
            try {
                // newInstance needs an accessible no-arg constructor. If creation fails, the error
                // is printed and that name is left with no instance.
                final Component component = componentClass.newInstance();
                component.init();
                component.addGlobalListener(new Listener<Object>() {
                    @Override
                    public void onChanged(Observable object, String key, Object oldValue, Object newValue) {
                        notifyListeners(name, component, component);
                    }
                });
                instances.put(name, component);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Reads each name's JSON value as its registered type. A missing or unreadable entry is
        // printed and replaced by a fresh instance after init, so a save without some component
        // still loads.
        super.read(json, jsonData);
        int n = names.size;
        for (int i = 0; i < n; i++) {
            final String name = names.get(i);
            Class<? extends Component> componentClass = types.get(i);
            try {
                Component component = json.readValue(name, componentClass, jsonData);
                // A missing field comes back as null, and throwing here sends it to the fallback
                // below.
                if (component == null)
                    throw new Exception("null");
                instances.put(name, component);
                // read creates new instances, so each one needs its own forwarding listener.
                component.addGlobalListener(new Listener() {
                    @Override
                    public void onChanged(Observable object, String key, Object oldValue, Object newValue) {
                        notifyListeners(name, component, component);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Component component = componentClass.newInstance();
                    component.init();
                    instances.put(name, component);
                    component.addGlobalListener(new Listener() {
                        @Override
                        public void onChanged(Observable object, String key, Object oldValue, Object newValue) {
                            notifyListeners(name, component, component);
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void write(Json json) {
        super.write(json);
        // Only names that actually hold an instance are written.
        for (String name : instances.keys()) {
            json.writeValue(name, instances.get(name));
        }
    }

}
