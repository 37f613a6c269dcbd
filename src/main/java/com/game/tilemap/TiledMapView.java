/*
 * Builds a scene2d actor tree from a TiledMap so the map can be drawn, scrolled and culled like
 * any other group. loadMap reads tile and map sizes from the map properties. It then turns each
 * tile layer into a TileLayerView that holds one positioned Image per filled cell, and each other
 * layer into an ObjectLayer that onMapObject may fill. setViewOffset scrolls every layer by moving
 * it opposite to the offset and hands each layer the same culling rectangle. draw can clip the
 * children to the view's bounds with a scissor push and pop around the normal group draw.
 */
package com.game.tilemap;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;

public class TiledMapView extends Group {
	private float mapWidth, mapHeight;
	private float tileWidth, tileHeight;
	private boolean clipEnabled;
	
	// Map
	private TiledMap map;
	/**
	 * Passed to every layer by setViewOffset and updated in place there, so all layers cull
	 * against the same bounds.
	 */
	private Rectangle cullingArea = new Rectangle();
	/**
	 * Scissor input (the view's bounds) and output (screen bounds), reused by each draw call.
	 */
	private Rectangle scissorArea = new Rectangle();
	private Rectangle scissorBounds = new Rectangle();
	
	private Array<ObjectLayer> layers = new Array<ObjectLayer>();
	
	/**
	 * Layers move by the negated offset so that map point (ox, oy) lands at the view's origin. For
	 * example, offset (320, 0) shifts each layer 320 left and culls to map x 320 up to 320 plus
	 * the view width. The culling size comes from the view's current size, so that size must be
	 * set before this is called.
	 */
	public void setViewOffset(float ox, float oy) {
		cullingArea.set(ox, oy, getWidth(), getHeight());
		
		for (ObjectLayer layer : layers) {
			layer.setPosition(-ox, -oy);
			layer.setCullingArea(cullingArea);
		}
	}
	
	
	
	/**
	 * Sizes come from the map properties, with width and height counted in tiles. A 30 by 20 map
	 * of 16 px tiles gives mapWidth 480 and mapHeight 320.
	 */
	public void loadMap(TiledMap map) {
		this.map = map;
		layers.clear();
		
		// Store tile sizes
		tileWidth = map.getProperties().get("tilewidth", Integer.class);
		tileHeight = map.getProperties().get("tileheight", Integer.class);
		mapWidth = map.getProperties().get("width", Integer.class) * tileWidth;
		mapHeight = map.getProperties().get("height", Integer.class) * tileHeight;
		
		// Layers are added in map order, and addActor appends, so later map layers draw on top of
		// earlier ones.
		for (int i = 0, n = map.getLayers().getCount(); i < n; i++) {
			MapLayer layer = map.getLayers().get(i);
			String name = layer.getName();

			if (layer instanceof TiledMapTileLayer) {
				TileLayerView tileView = new TileLayerView((TiledMapTileLayer) layer,
						tileWidth,
						tileHeight
				);
				layers.add(tileView);
				tileView.setSize(mapWidth, mapHeight);
				tileView.setName(name);
				addActor(tileView);
			} 
			else {
				// Create map object layer
				ObjectLayer objectLayer = new ObjectLayer();
				layers.add(objectLayer);
				objectLayer.setName(name);
				addActor(objectLayer);
				objectLayer.setSize(mapWidth, mapHeight);
				
				// Load objects
				MapObjects objects = layer.getObjects();
				for (int j = 0, o = objects.getCount(); j < o; j++) {
					onMapObject(objectLayer, map, layer, objects.get(j));
				}
			}
		}
	}

	/**
	 * Hook called once for each object of a non-tile layer, in object order, after that layer is
	 * already added and sized. The default does nothing.
	 */
	protected void onMapObject(ObjectLayer objectLayer, TiledMap map,
			MapLayer layer, MapObject object) {
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		boolean transformed = false;
		if (clipEnabled) {
			scissorArea.set(getX(), getY(), getWidth(), getHeight());
			Stage stage = getStage();
			ScissorStack.calculateScissors(stage.getCamera(), batch
					.getTransformMatrix(), scissorArea, scissorBounds);
			// pushScissors returns false when the computed area is empty and pushes nothing in
			// that case, so the pop below must be skipped to keep the stack balanced.
			transformed = ScissorStack.pushScissors(scissorBounds);
		}
		super.draw(batch, parentAlpha);
		if (clipEnabled && transformed) {
			ScissorStack.popScissors();
		}
	}

	public float getMapWidth() {
		return mapWidth;
	}

	public float getMapHeight() {
		return mapHeight;
	}
	
	/**
	 * The x of the last offset given to setViewOffset.
	 */
	public float getCullingX() {
		return cullingArea.x;
	}

	/**
	 * Group holding the actors of one map layer.
	 */
	public static class ObjectLayer extends Group {
	}
	
	/**
	 * Creates all its tile images in the constructor. tileCount holds how many images were made.
	 * drawnTiles counts how many actually drew during the current frame, because images culled by
	 * the group never reach their draw.
	 */
	public static class TileLayerView extends ObjectLayer {
		private int drawnTiles, tileCount;
		
		public TileLayerView(TiledMapTileLayer layer, float tileWidth, float tileHeight) {
			int layerWidth = layer.getWidth();
			int layerHeight = layer.getHeight();
			float layerTileWidth = tileWidth;
			float layerTileHeight = tileHeight;
			
			float layerOffsetX = 0;
			// start at the top row and walk down
			float layerOffsetY = (layerHeight - 1) * layerTileHeight;
			
			float startY = layerOffsetY;
			// Rows are walked from the top index down, but each row is still placed at y times the
			// tile height. With 3 rows of 16 px, row 2 sits at 32, row 1 at 16 and row 0 at 0.
			for (int y = layerHeight - 1; y >= 0; y--, startY -= layerTileHeight) {
				float startX = layerOffsetX;
				for (int x = 0; x < layerWidth; x++, startX += layerTileWidth) {
					final TiledMapTileLayer.Cell cell = layer.getCell(x, y);
					if (cell != null) {
						final TiledMapTile tile = cell.getTile();

						if (tile != null) {
							final boolean flipX = cell.getFlipHorizontally();
							final boolean flipY = cell.getFlipVertically();
							final int rotations = cell.getRotation();

							final TextureRegion tReg = tile.getTextureRegion();
							Sprite tRegSprite = null;
				     		// Atlas regions whose whitespace was stripped (packed size differs
				     		// from original) get an AtlasSprite, which keeps the original size and
				     		// offsets. Atlas regions stored rotated get swapped bounds and a 90
				     		// degree texture rotation so they appear upright.
				     		if (tReg instanceof TextureAtlas.AtlasRegion) {
				     			TextureAtlas.AtlasRegion atlasReg = ((TextureAtlas.AtlasRegion)tReg);
				     			if (atlasReg.packedWidth != atlasReg.originalWidth 
				     					|| atlasReg.packedHeight != atlasReg.originalHeight) {
				     				tRegSprite = new TextureAtlas.AtlasSprite(atlasReg);
				     			}
				     			else {
				     				if (atlasReg.rotate) {
				     					tRegSprite = new Sprite(tReg);
				     					tRegSprite.setBounds(0, 0, tReg.getRegionHeight(), tReg.getRegionWidth());
				     					tRegSprite.rotate90(true);
				     				} else {
				     					tRegSprite = new Sprite(tReg);
				     				}
				     			}
				     			
				     		}
				     		else {
				     			tRegSprite = new Sprite(tReg);
				     		}
				     		
				     		// Counts its own draw calls into the enclosing layer's drawnTiles.
				     		Image image = new Image(new SpriteDrawable(tRegSprite)) {
				     			@Override
				     			public void draw(Batch batch, float alpha) {
				     				super.draw(batch, alpha);
				     				drawnTiles++;
				     			}
				     		};
				     		addActor(image);
				     		image.setPosition(
				     				tile.getOffsetX() + startX, 
				     				tile.getOffsetY() + startY
				     		);
				     		// Flips mirror the sprite's texture in its cell and are applied before
				     		// rotation.
				     		tRegSprite.flip(flipX, flipY);
				     		
				     		// Flip before rotate
				     		
				     		if (rotations == TiledMapTileLayer.Cell.ROTATE_90) {
				     			// The image rotates counterclockwise about its default origin at
				     			// the bottom-left corner, which swings it one tile to the left, so
				     			// x is moved back by one tile width.
				     			image.setRotation(90);
				     			image.setX(image.getX() + layerTileWidth);
				     		}
				     		else if (rotations == TiledMapTileLayer.Cell.ROTATE_180) {
				     			// A half turn about the bottom-left corner puts the tile one cell
				     			// down and to the left, so it is shifted back by a full tile on
				     			// both axes.
				     			image.setRotation(180);
				     			image.setPosition(image.getX() + 1 * layerTileWidth, image.getY() + 1 * layerTileHeight);
				     		} 
				     		else if (rotations == TiledMapTileLayer.Cell.ROTATE_270) {
				     			// Three quarter turns about the bottom-left corner drop the tile
				     			// one cell down, so y is raised by one tile height.
				     			image.setRotation(270);
				     			image.setY(image.getY() + layerTileHeight);
				     		} 
				     		
				     		
				     		tileCount++;
						}
					}
				}
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Reset before the children draw so the count covers only this frame.
			drawnTiles = 0;
			super.draw(batch, parentAlpha);
		}
	}
}
