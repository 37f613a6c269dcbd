/*
 * Stand-in for the Spriter animation runtime that the boss (Walker) and the loading screen use;
 * no registry serves one. It keeps only what they call: entity 0's animations (names and
 * lengths) read from the .scml, time that advances and tells a listener when an animation ends,
 * and one atlas region drawn for the boss.
 */
package com.brashmonkey.spriter;

import com.badlogic.gdx.utils.Array;

/**
 * Plays one animation of an entity: each update advances the time by speed; at the animation's end
 * the time wraps and the listeners hear that it finished.
 */
public class Player {

    public interface PlayerListener {
        void animationFinished(Animation animation);

        void animationChanged(Animation previous, Animation next);

        void preProcess(Player player);

        void postProcess(Player player);

        void mainlineKeyChanged(Mainline.Key previous, Mainline.Key next);
    }

    /**
     * The time step of one update.
     */
    public float speed = 15;

    public float x, y;

    private final Data.Entity entity;

    private final Array<PlayerListener> listeners = new Array<PlayerListener>();

    private Animation animation;

    private float time;

    public Player(Data.Entity entity) {
        this.entity = entity;
        this.animation = entity.animations.first();
    }

    public void update() {
        for (PlayerListener listener : listeners)
            listener.preProcess(this);
        time += speed;
        if (time >= animation.length) {
            time -= animation.length;
            for (PlayerListener listener : listeners)
                listener.animationFinished(animation);
        }
        for (PlayerListener listener : listeners)
            listener.postProcess(this);
    }

    public void setAnimation(String name) {
        for (Animation next : entity.animations) {
            if (next.name.equals(name)) {
                Animation previous = animation;
                animation = next;
                time = 0;
                for (PlayerListener listener : listeners)
                    listener.animationChanged(previous, next);
                return;
            }
        }
        throw new IllegalArgumentException("No animation " + name);
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void addListener(PlayerListener listener) {
        if (!listeners.contains(listener, true))
            listeners.add(listener);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
