/*
 * Stand-in for the Spriter animation runtime that the boss (Walker) and the loading screen use;
 * no registry serves one. It keeps only what they call: entity 0's animations (names and
 * lengths) read from the .scml, time that advances and tells a listener when an animation ends,
 * and one atlas region drawn for the boss.
 */
package com.brashmonkey.spriter;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws the first image of the loaded data at the player's position: centred on x, standing on y,
 * at the data's scale.
 */
public class LibGdxDrawer {

    private final LibGdxLoader loader;

    public LibGdxDrawer(LibGdxLoader loader, Object unused) {
        this.loader = loader;
    }

    public void draw(Batch batch, Player player) {
        TextureRegion region = loader.regions.first();
        float width = region.getRegionWidth() * loader.data.scale;
        float height = region.getRegionHeight() * loader.data.scale;
        batch.draw(region, player.x - width / 2, player.y, width, height);
    }
}
