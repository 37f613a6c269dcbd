/*
 * Shows a frame animation as a scene2d actor: each act step advances the animation and caches its
 * current sprite, and draw places that sprite at the actor's position.
 */
package com.game.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvarel.entity.FrameAnimation;

public class AnimatedActor extends Actor {
    protected FrameAnimation animation;
    private Sprite sprite;

    public AnimatedActor(TextureAtlas atlas, String spriteName, float frameDuration) {
        this(atlas, spriteName, frameDuration, 1);
    }

    public AnimatedActor(TextureAtlas atlas, String spriteName, float frameDuration, int mode) {
        animation = new FrameAnimation(spriteName, atlas, frameDuration, mode);
        sprite = animation.getCurrentSprite();
        // The actor's size is taken once from the first sprite and does not follow later frames.
        setSize(sprite.getWidth(), sprite.getHeight());
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        animation.update(delta);
        sprite = animation.getCurrentSprite();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        sprite.setPosition(getX(), getY());
        // The alpha factor is fixed at 1, so the sprite's own color alone sets its opacity and
        // parentAlpha has no effect.
        sprite.draw(batch, 1.0f);
    }
}
