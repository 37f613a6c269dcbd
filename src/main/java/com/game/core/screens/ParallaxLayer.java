/*
 * Draws one texture repeated horizontally across a given width, shifted by a scroll position
 * scaled by scrollFactor, so it moves more slowly than whatever drives it.
 */
package com.game.core.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParallaxLayer extends Actor {
    private Texture texture;
    private float scrollFactor = 0.6f;

    private Rectangle bounds = new Rectangle();

    public void updateBounds(float x, float y, float width, float height, float atX, float atY) {
        // Example: x = 200 and atX = 0 give bounds.x = 120.
        bounds.set((x - atX) * scrollFactor, y, width, height);
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
        setHeight(texture.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        int width = texture.getWidth();
        // startX lies in (-width, 0]. With a 512-wide texture and bounds.x = 600, tileLeft is 1
        // and drawing starts at -88, then 424, 936 and so on until bounds.width is covered.
        int tileLeft = MathUtils.floor(bounds.x / width);
        float startX = -(bounds.x - tileLeft * width);

        Color color = batch.getColor();
        Color c = this.getColor();
        // Tints the copies with the actor color, with parentAlpha multiplied into alpha.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

        for (float i = startX; i < bounds.width; i+= width) {
            batch.draw(texture, getX() + i, getY());
        }

        batch.setColor(color);
    }
}
