/*
 * Wraps one actor in a group sized to it with a centered origin, so the wrapper can be scaled or
 * flipped about the child's middle.
 */
package com.game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class ActorWrapper<T extends Actor> extends Group {

    public T actor;

    public ActorWrapper(T actor) {
        this.actor = actor;
        addActor(actor);
        sizeToActor();
    }

    public void sizeToActor() {
        setSize(actor.getWidth(), actor.getHeight());
        setOrigin(Align.center);
    }
}
