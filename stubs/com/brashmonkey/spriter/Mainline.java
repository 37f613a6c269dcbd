/*
 * Stand-in for the Spriter animation runtime that the boss (Walker) and the loading screen use;
 * no registry serves one. It keeps only what they call: entity 0's animations (names and
 * lengths) read from the .scml, time that advances and tells a listener when an animation ends,
 * and one atlas region drawn for the boss.
 */
package com.brashmonkey.spriter;

/**
 * The timeline of an animation; the stand-in keeps no keys, so listeners never hear of one.
 */
public class Mainline {

    public static class Key {
    }
}
