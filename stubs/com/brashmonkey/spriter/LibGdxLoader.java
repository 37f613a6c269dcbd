/*
 * Stand-in for the Spriter animation runtime that the boss (Walker) and the loading screen use;
 * no registry serves one. It keeps only what they call: entity 0's animations (names and
 * lengths) read from the .scml, time that advances and tells a listener when an animation ends,
 * and one atlas region drawn for the boss.
 */
package com.brashmonkey.spriter;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Finds the data's image files in an atlas, as regions named prefix + file name.
 */
public class LibGdxLoader {

    final Data data;

    final Array<TextureRegion> regions = new Array<TextureRegion>();

    private final TextureAtlas atlas;

    private final String prefix;

    public LibGdxLoader(Data data, TextureAtlas atlas, String prefix) {
        this.data = data;
        this.atlas = atlas;
        this.prefix = prefix;
    }

    public void load(String root) {
        regions.clear();
        for (String file : data.files) {
            TextureRegion region = atlas.findRegion(prefix + root + file);
            if (region == null)
                throw new GdxRuntimeException("No region " + prefix + root + file);
            regions.add(region);
        }
    }
}
