package com.lanvarel.entity;

/**
 * Box2D category tests.
 */
public class CollisionFilter {

    /**
     * True when categoryBits holds bit: category 258 matches 2.
     */
    public static boolean matches(short bit, short categoryBits) {
        return (bit & categoryBits) != 0;
    }
}
