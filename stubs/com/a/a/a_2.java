/*
 * Stand-in for the Spriter animation runtime that the boss (Walker) and the loading screen use;
 * no registry serves one. It keeps only what they call: entity 0's animations (names and
 * lengths) read from the .scml, time that advances and tells a listener when an animation ends,
 * and one atlas region drawn for the boss.
 */
package com.a.a;

/**
 * An animation of an entity: its name and its length in time units.
 */
public class a_2 {

    public final String d;

    public final float length;

    public a_2(String name, float length) {
        this.d = name;
        this.length = length;
    }
}
