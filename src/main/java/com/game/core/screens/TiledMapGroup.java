/*
 * Renders a Tiled map inside a scene2d group, scrolled by offsetX and offsetY, with the group's
 * own children drawn on top. draw sets viewBounds to the window of map space that starts at the
 * offset and is sized like the group. drawChildren then walks the map's visible layers, drawing
 * tile layers cell by cell and image layers as a single quad, both culled against viewBounds and
 * shifted back by the offset. Each quad is written into the shared vertices array and sent to the
 * batch, so the array's contents are valid only until the next quad. Object layers go through
 * drawObject, which draws nothing here.
 */
package com.game.core.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapImageLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public class TiledMapGroup extends Group {

    protected TiledMap map;
    /**
     * One quad: four corners of x, y, packed color, u and v, in the layout the batch's vertex draw
     * takes; the index constants below name each slot.
     */
    protected float[] vertices = new float[20];
    protected Rectangle imageBounds = new Rectangle();
    /**
     * Map-space window being drawn, set in draw before any layer is rendered.
     */
    protected Rectangle viewBounds;
    private Rectangle clipBounds;
    private Rectangle scissorBounds;

    /**
     * Scroll position in map pixels; it both selects which tiles are visible and shifts them back
     * onto the screen.
     */
    private float offsetX;
    private float offsetY;

    private boolean clipping;

    public TiledMapGroup() {
        // Without transform, the group draws in its parent's coordinates and pushes no transform
        // matrix, so the batch is not flushed for it; group rotation and scale have no effect.
        setTransform(false);
        viewBounds = new Rectangle();
        clipBounds = new Rectangle();
        scissorBounds = new Rectangle();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void drawLayer(Batch batch, MapLayer layer, float originX, float originY) {
        for (MapObject object : layer.getObjects()) {
            drawObject(batch, object, originX, originY);
        }
    }

    /**
     * Hook for object drawing; it is empty here, so objects are not rendered unless a subclass
     * overrides it.
     */
    public void drawObject (Batch batch, MapObject object, float originX, float originY) {

    }

    public void drawImageLayer(Batch batch, TiledMapImageLayer layer, float originX, float originY) {
        Color batchColor = batch.getColor();
        // Batch color with the layer opacity multiplied into alpha, packed into the single float
        // that each vertex stores.
        float color = Color.toFloatBits(batchColor.r, batchColor.g, batchColor.b, batchColor.a * layer.getOpacity());

        float[] vertices = this.vertices;

        TextureRegion region = layer.getTextureRegion();

        // An image layer without a picture draws nothing.
        if (region == null)
            return;

        float x = layer.getX();
        float y = layer.getY();
        float x1 = x + region.getRegionWidth();
        float y1 = y + region.getRegionHeight();

        // Bottom corners take getV2 and top corners take getV, because y grows upward on screen
        // while v grows downward in the texture.
        float u1 = region.getU();
        float v1 = region.getV2();
        float u2 = region.getU2();
        float v2 = region.getV();

        //Don't render the layer if it's offscreen
        imageBounds.set(x, y, x1 - x, y1 - y);
        if (!viewBounds.contains(imageBounds) && !viewBounds.overlaps(imageBounds))
            return;
        // Culling uses map coordinates; the quad is placed with the scroll taken off, as the tiles are.
        x -= originX;
        x1 -= originX;
        y -= originY;
        y1 -= originY;

        // Corner order: bottom-left, top-left, top-right, bottom-right.
        vertices[X1] = x;
        vertices[Y1] = y;
        vertices[C1] = color;
        vertices[U1] = u1;
        vertices[V1] = v1;

        vertices[X2] = x;
        vertices[Y2] = y1;
        vertices[C2] = color;
        vertices[U2] = u1;
        vertices[V2] = v2;

        vertices[X3] = x1;
        vertices[Y3] = y1;
        vertices[C3] = color;
        vertices[U3] = u2;
        vertices[V3] = v2;

        vertices[X4] = x1;
        vertices[Y4] = y;
        vertices[C4] = color;
        vertices[U4] = u2;
        vertices[V4] = v1;

        batch.draw(region.getTexture(), vertices, 0, 20);
    }

    /**
     * Draws the visible cells of one tile layer from the top visible row down and from left to
     * right, each tile at its grid position plus its own offset, minus the scroll.
     */
    public void drawTileLayer(Batch batch, TiledMapTileLayer layer, float originX, float originY) {
        Color batchColor = batch.getColor();
        float color = Color.toFloatBits(batchColor.r, batchColor.g, batchColor.b, batchColor.a * layer.getOpacity());

        final int layerWidth = layer.getWidth();
        final int layerHeight = layer.getHeight();

        final float layerTileWidth = layer.getTileWidth();
        final float layerTileHeight = layer.getTileHeight();

        // Visible column and row ranges come from viewBounds, clamped to the layer. Example: with
        // tiles 32 wide, viewBounds.x = 40 and width 800, col1 = floor(1.25) = 1 and col2 =
        // min(layerWidth - 1, ceil(840 / 32) = 27).
        final int col1 = Math.max(0, MathUtils.floor(viewBounds.x / layerTileWidth));
        final int col2 = Math.min(layerWidth - 1, MathUtils.ceil((viewBounds.x + viewBounds.width) / layerTileWidth));

        final int row1 = Math.max(0, MathUtils.floor(viewBounds.y / layerTileHeight));
        final int row2 = Math.min(layerHeight - 1, MathUtils.ceil((viewBounds.y + viewBounds.height) / layerTileHeight));

        // Rows are walked from row2 downward, so y starts at the top visible row and drops one
        // tile height per row; both axes subtract the scroll, so the map position at the offset
        // lands at screen 0.
        float y = row2 * layerTileHeight - offsetY;
        float startX = col1 * layerTileWidth;
        float[] vertices = this.vertices;

        for (int row = row2; row >= row1; row--) {
            float x = startX - offsetX;
            for (int col = col1; col <= col2; col++) {
                //Obtain cell from layer. If cell is empty or doesn't have tile, skip it.
                final TiledMapTileLayer.Cell cell = layer.getCell(col, row);
                // Empty cells still advance x, so later tiles stay in their columns.
                if (cell == null) {
                    x += layerTileWidth;
                    continue;
                }
                final TiledMapTile tile = cell.getTile();
                if (tile == null) {
                    x += layerTileWidth;
                    continue;
                }

                //Obtain flipping
                final boolean flipX = cell.getFlipHorizontally();
                final boolean flipY = cell.getFlipVertically();
                int rotations = cell.getRotation();

                //Obtain textureRegion from tile
                final TextureRegion region = tile.getTextureRegion();

                // The tile's own offset shifts the quad, and the quad takes the region's size,
                // which can differ from the grid cell.
                float x1 = x + tile.getOffsetX();
                float y1 = y + tile.getOffsetY();
                float x2 = x1 + region.getRegionWidth();
                float y2 = y1 + region.getRegionHeight();

                float u1 = region.getU();
                float v1 = region.getV2();
                float u2 = region.getU2();
                float v2 = region.getV();

                vertices[X1] = x1;
                vertices[Y1] = y1;
                vertices[C1] = color;
                vertices[U1] = u1;
                vertices[V1] = v1;

                vertices[X2] = x1;
                vertices[Y2] = y2;
                vertices[C2] = color;
                vertices[U2] = u1;
                vertices[V2] = v2;

                vertices[X3] = x2;
                vertices[Y3] = y2;
                vertices[C3] = color;
                vertices[U3] = u2;
                vertices[V3] = v2;

                vertices[X4] = x2;
                vertices[Y4] = y1;
                vertices[C4] = color;
                vertices[U4] = u2;
                vertices[V4] = v1;

                // Flipping swaps texture coordinates between opposite corners while positions stay
                // put: U1 with U3 and U2 with U4 exchanges left and right u, and the same pairs of
                // V exchange top and bottom v.
                if (flipX) {
                    float temp = vertices[U1];
                    vertices[U1] = vertices[U3];
                    vertices[U3] = temp;
                    temp = vertices[U2];
                    vertices[U2] = vertices[U4];
                    vertices[U4] = temp;
                }
                if (flipY) {
                    float temp = vertices[V1];
                    vertices[V1] = vertices[V3];
                    vertices[V3] = temp;
                    temp = vertices[V2];
                    vertices[V2] = vertices[V4];
                    vertices[V4] = temp;
                }
                // Rotation then turns the texture on the fixed quad: each corner takes the u and v
                // of the next corner in order for 90 and of the previous corner for 270. It is
                // applied after any flip, so the two combine, and ROTATE_180 equals flipping on
                // both axes.
                if (rotations != 0) {
                    switch (rotations) {
                        case Cell.ROTATE_90: {
                            float tempV = vertices[V1];
                            vertices[V1] = vertices[V2];
                            vertices[V2] = vertices[V3];
                            vertices[V3] = vertices[V4];
                            vertices[V4] = tempV;

                            float tempU = vertices[U1];
                            vertices[U1] = vertices[U2];
                            vertices[U2] = vertices[U3];
                            vertices[U3] = vertices[U4];
                            vertices[U4] = tempU;
                            break;
                        }
                        case Cell.ROTATE_180: {
                            float tempU = vertices[U1];
                            vertices[U1] = vertices[U3];
                            vertices[U3] = tempU;
                            tempU = vertices[U2];
                            vertices[U2] = vertices[U4];
                            vertices[U4] = tempU;
                            float tempV = vertices[V1];
                            vertices[V1] = vertices[V3];
                            vertices[V3] = tempV;
                            tempV = vertices[V2];
                            vertices[V2] = vertices[V4];
                            vertices[V4] = tempV;
                            break;
                        }
                        case Cell.ROTATE_270: {
                            float tempV = vertices[V1];
                            vertices[V1] = vertices[V4];
                            vertices[V4] = vertices[V3];
                            vertices[V3] = vertices[V2];
                            vertices[V2] = tempV;

                            float tempU = vertices[U1];
                            vertices[U1] = vertices[U4];
                            vertices[U4] = vertices[U3];
                            vertices[U3] = vertices[U2];
                            vertices[U2] = tempU;
                            break;
                        }
                    }
                }
                batch.draw(region.getTexture(), vertices, 0, 20);
                x += layerTileWidth;
            }
            y -= layerTileHeight;
        }
    }



    private final static int X1 = 0;
    private final static int Y1 = 1;
    private final static int C1 = 2;
    private final static int U1 = 3;
    private final static int V1 = 4;

    private final static int X2 = 5;
    private final static int Y2 = 6;
    private final static int C2 = 7;
    private final static int U2 = 8;
    private final static int V2 = 9;

    private final static int X3 = 10;
    private final static int Y3 = 11;
    private final static int C3 = 12;
    private final static int U3 = 13;
    private final static int V3 = 14;

    private final static int X4 = 15;
    private final static int Y4 = 16;
    private final static int C4 = 17;
    private final static int U4 = 18;
    private final static int V4 = 19;

    public void setMap(TiledMap map) {
        this.map = map;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // viewBounds must be set before super.draw, which leads to drawChildren and the layer
        // drawing that culls against it.
        viewBounds.set(offsetX, offsetY, getWidth(), getHeight());
        boolean clipped = false;
        if (clipping) {
            batch.flush();
            clipBounds.set(getX(), getY(), getWidth(), getHeight());
            ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), clipBounds, scissorBounds);
            clipped = ScissorStack.pushScissors(scissorBounds);
        }
        super.draw(batch, parentAlpha);
        if (clipping && clipped) {
            batch.flush();
            ScissorStack.popScissors();
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // Tints the batch with the group color and parent alpha; the layer methods read this color
        // back and multiply in each layer's opacity.
        Color color = batch.getColor();
        Color thisColor = getColor();
        batch.setColor(thisColor.r, thisColor.g, thisColor.b, thisColor.a * parentAlpha);

        for (MapLayer layer : map.getLayers()) {
            if (layer.isVisible()) {
                // Tile layers also reach the else branch below, since they are not image layers,
                // so drawLayer runs for them too.
                if(layer instanceof TiledMapTileLayer ) {
                    drawTileLayer(batch, (TiledMapTileLayer)layer, offsetX, offsetY);
                }

                if (layer instanceof TiledMapImageLayer) {
                    drawImageLayer(batch, (TiledMapImageLayer)layer, offsetX, offsetY);
                } else {
                    drawLayer(batch, layer, offsetX, offsetY);
                }
            }
        }

        batch.setColor(color);

        // Child actors draw after all map layers, so they appear above the map.
        super.drawChildren(batch, parentAlpha);
    }

}
