/*
 * Stand-in for the Spriter animation runtime that the boss (Walker) and the loading screen use;
 * no registry serves one. It keeps only what they call: entity 0's animations (names and
 * lengths) read from the .scml, time that advances and tells a listener when an animation ends,
 * and one atlas region drawn for the boss.
 */
package com.a.a;

import com.badlogic.gdx.utils.Array;

/**
 * Plays one animation of an entity: each update advances the time by d; at the animation's end
 * the time wraps and the listeners hear that it finished.
 */
public class o {

    public interface d {
        void a(a_2 animation);

        void a(a_2 previous, a_2 next);

        void a(o player);

        void b(o player);

        void a(n.a_2 previous, n.a_2 next);
    }

    /**
     * The time step of one update.
     */
    public float d = 15;

    public float x, y;

    private final e.Entity entity;

    private final Array<d> listeners = new Array<d>();

    private a_2 animation;

    private float time;

    public o(e.Entity entity) {
        this.entity = entity;
        this.animation = entity.animations.first();
    }

    public void a() {
        for (d listener : listeners)
            listener.a(this);
        time += d;
        if (time >= animation.length) {
            time -= animation.length;
            for (d listener : listeners)
                listener.a(animation);
        }
        for (d listener : listeners)
            listener.b(this);
    }

    public void a(String name) {
        for (a_2 next : entity.animations) {
            if (next.d.equals(name)) {
                a_2 previous = animation;
                animation = next;
                time = 0;
                for (d listener : listeners)
                    listener.a(previous, next);
                return;
            }
        }
        throw new IllegalArgumentException("No animation " + name);
    }

    public void a(int time) {
        this.time = time;
    }

    public void a(d listener) {
        if (!listeners.contains(listener, true))
            listeners.add(listener);
    }

    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
