package com.lanvarel;

import com.badlogic.gdx.utils.Array;

/**
 * A pool: obtain hands out a freed object, or one made by create, and keeps it as in use until it
 * is freed.
 */
public abstract class Factory<T> {

    private final Array<T> freeObjects = new Array<T>();

    private final Array<T> usedObjects = new Array<T>();

    protected abstract T create(Object[] params);

    public T obtain(Object... params) {
        T object = freeObjects.size > 0 ? freeObjects.pop() : create(params);
        usedObjects.add(object);
        return object;
    }

    /**
     * Only objects handed out by this pool are taken back, each once.
     */
    public void free(T object) {
        if (usedObjects.removeValue(object, true)) {
            freeObjects.add(object);
        }
    }

    public void freeAll() {
        freeObjects.addAll(usedObjects);
        usedObjects.clear();
    }
}
