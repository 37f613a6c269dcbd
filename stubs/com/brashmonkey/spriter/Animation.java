/*
 * Stand-in for the Spriter animation runtime that the boss (Walker) and the loading screen use;
 * no registry serves one. It keeps only what they call: entity 0's animations (names and
 * lengths) read from the .scml, time that advances and tells a listener when an animation ends,
 * and one atlas region drawn for the boss.
 */
package com.brashmonkey.spriter;

/**
 * An animation of an entity: its name and its length in time units.
 */
public class Animation {

    public final String name;

    public final float length;

    public Animation(String name, float length) {
        this.name = name;
        this.length = length;
    }
}
