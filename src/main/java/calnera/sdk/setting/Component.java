package calnera.sdk.setting;

/**
 * Base for Observable components that can be created, saved, and restored.
 */
public class Component extends Observable {

    /**
     * ComponentRegistry calls this only on instances it constructs, never on ones read from JSON.
     */
    public void init() {
    }

}
