/*
 * Stand-in for the Spriter animation runtime that the boss (Walker) and the loading screen use;
 * no registry serves one. It keeps only what they call: entity 0's animations (names and
 * lengths) read from the .scml, time that advances and tells a listener when an animation ends,
 * and one atlas region drawn for the boss.
 */
package com.brashmonkey.spriter;

import com.badlogic.gdx.utils.Array;

/**
 * The data of an .scml file: the image files of its folders, its entities' animations and the
 * scale it was loaded at.
 */
public class Data {

    public static class Entity {
        public final Array<Animation> animations = new Array<Animation>();
    }

    public final Array<String> files = new Array<String>();

    public final Array<Entity> entities = new Array<Entity>();

    public final float scale;

    public Data(float scale) {
        this.scale = scale;
    }

    public Entity getEntity(int index) {
        return entities.get(index);
    }
}
