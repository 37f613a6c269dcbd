/*
 * Tests that TiledMapView and TiledMapGroup draw maps shaped like standard loader output, by
 * capturing the vertex arrays sent to a mocked Batch. region makes a 64×64 region from a mocked
 * 128×64 texture. batch stubs the colour and transform getters that drawing reads. drawnQuads
 * returns the captured vertex arrays in draw order. LevelSceneTest also uses batch and drawnQuads.
 */
package com.game.tilemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapImageLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.Matrix4;
import com.game.core.screens.TiledMapGroup;

import java.util.List;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import calnera.sdk.Headless;

/**
 * Maps as the standard loader gives them: plain texture regions, flipped cells, image layers.
 */
public class TiledMapViewTest {

    static TextureRegion region() {
        Texture texture = mock(Texture.class);
        // With a 128×64 texture, the 64×64 region covers the left half: u runs from 0 to 64 / 128
        // = 0.5 and v from 0 to 1.
        when(texture.getWidth()).thenReturn(128);
        when(texture.getHeight()).thenReturn(64);
        return new TextureRegion(texture, 0, 0, 64, 64);
    }

    public static Batch batch() {
        Batch batch = mock(Batch.class);
        // A copy is returned so that drawing code which changes the colour leaves Color.WHITE
        // untouched.
        when(batch.getColor()).thenReturn(new Color(Color.WHITE));
        when(batch.getPackedColor()).thenReturn(Color.WHITE_FLOAT_BITS);
        when(batch.getTransformMatrix()).thenReturn(new Matrix4());
        return batch;
    }

    /**
     * The vertices of each quad drawn, in order.
     */
    public static List<float[]> drawnQuads(Batch batch) {
        ArgumentCaptor<float[]> vertices = ArgumentCaptor.forClass(float[].class);
        // Captures the float-array overload of Batch.draw at offset 0. verify fails if no quad was
        // drawn at all.
        verify(batch, atLeastOnce()).draw(any(Texture.class), vertices.capture(), eq(0), anyInt());
        return vertices.getAllValues();
    }

    @Test
    public void aFlippedPlainTileDrawsMirroredInItsOwnCell() {
        Headless.start();
        TiledMap map = new TiledMap();
        map.getProperties().put("tilewidth", 64);
        map.getProperties().put("tileheight", 64);
        map.getProperties().put("width", 2);
        map.getProperties().put("height", 1);
        TiledMapTileLayer layer = new TiledMapTileLayer(2, 1, 64, 64);
        // Only column 1 holds a tile, and it is flipped horizontally.
        layer.setCell(1, 0, new TiledMapTileLayer.Cell().setTile(new StaticTiledMapTile(region())).setFlipHorizontally(true));
        map.getLayers().add(layer);

        TiledMapView view = new TiledMapView();
        view.loadMap(map);
        Batch batch = batch();
        view.draw(batch, 1);
        float[] quad = drawnQuads(batch).get(0);
        // Corners bottom-left, top-left, top-right, bottom-right: x, y, colour, u, v each.
        assertEquals(64, quad[0], 0.001f);
        assertEquals(128, quad[10], 0.001f);
        // Mirrored: the left corner takes the region's right u (0.5) and the right corner its left
        // u (0).
        assertTrue(quad[3] > quad[13]);
    }

    @Test
    public void anImageLayerScrollsWithTheMap() {
        Headless.start();
        TiledMap map = new TiledMap();
        map.getLayers().add(new TiledMapImageLayer(region(), 200, 0));
        TiledMapGroup group = new TiledMapGroup();
        group.setMap(map);
        group.setSize(1024, 768);
        group.setOffsetX(100);
        Batch batch = batch();
        group.draw(batch, 1);
        // The image layer sits at x 200 and the group is offset by 100, so the first quad starts
        // at 200 − 100 = 100.
        assertEquals(100, drawnQuads(batch).get(0)[0], 0.001f);
    }
}
