/*
 * A block the player hits from below. Its type chooses what it releases, its skin chooses how it
 * looks, and count holds the hits it has left. onStep handles a hit: it plays a sound, starts a
 * bump, lowers count and adds the popup entity next to the block. update runs the 0.4 s bump and
 * stores the offset in bumpOffset, which afterUpdate adds to the sprite position. updateSector
 * swaps brick-look sprites by the scene index, and onDestroy scatters four debris pieces. The
 * sprites made in onMapLoad must exist before loadProperties and updateSector use them.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.core.GameEvent;

public class BrickBlock extends Block {
	/**
	 * fromName matches labels without regard to case, and an unknown or null name gives coin1.
	 */
	public enum BlockType {
		coin1("coin1"), mushroom("mushroom"), brick("brick"), coin10("coin10"), star("star"), life("life"), vine("vine");
		private String label;

		BlockType(String label) {
			this.label = label;
		}

		public static BlockType fromName(String label) {
			for (BlockType t : BlockType.values()) {
				if (t.label.equalsIgnoreCase(label)) {
					return t;
				}
			}
			return coin1;
		}
	}

	public enum BlockSkin {
		brick("brick"), misc("misc");
		private String label;

		BlockSkin(String label) {
			this.label = label;
		}

		/**
		 * An unknown or null skin name gives misc.
		 */
		public static BlockSkin fromName(String label) {
			for (BlockSkin t : BlockSkin.values()) {
				if (t.label.equalsIgnoreCase(label)) {
					return t;
				}
			}
			return misc;
		}
	}

	/**
	 * Each debris piece starts at a speed of 600, rotated counterclockwise by one of these angles
	 * in degrees. At 70 and 85 degrees the pieces fly up and to the right, and at 95 and 110
	 * degrees they fly up and to the left.
	 */
	private static final float[] PIECE_ANGLES = new float[] { 70, 85, 95, 110 };
	private Sprite currentSprite;
	private BlockType type;
	private String pointOut;
	private BlockSkin skin;
	private Sprite emptySprite, brickSprite, brick5Sprite, brick2Sprite;
	/**
	 * This is the sceneIndex of the block's sector, taken in updateSector. Tiers 2 and 5 choose
	 * other brick and debris sprites.
	 */
	int brickTier;
	private FrameAnimation skinAnimation;
	/**
	 * The hits left that still release something. At 0 the block is empty.
	 */
	private int count = 0;
	private boolean bumping = false;
	private float bumpOffset = 0, bumpTimer = 0;
	private Vector2 debrisVelocity = new Vector2();

	@Override
	protected void update(float delta) {
		super.update(delta);
		// The offset rises linearly to a quarter meter over the first 0.2 s, falls back over the
		// next 0.2 s, and resets at 0.4 s. With 64 px per meter the peak is 16 px: at 0.1 s the
		// offset is 8, and at 0.3 s t is 0.5, so it is again 8.
		if (bumping) {
			bumpTimer += delta;
			if (bumpTimer >= 0.4f) {
				bumpTimer = 0;
				bumpOffset = 0;
				bumping = false;
				// The empty sprite replaces the normal one only after the bump ends, so the last
				// bump still shows the full block.
				if (count == 0) {
					currentSprite = emptySprite;
				}
			} else if (bumpTimer <= 0.2f) {
				bumpOffset = (bumpTimer / 0.2f) * (0.25f * level.pixelsPerMeter);
			} else {
				float t = ((bumpTimer / 0.2f) - 1);
				bumpOffset = (1 - t) * (0.25f * level.pixelsPerMeter);
			}
		}
	}

	@Override
	protected void onStep(float gtotalMove, float totalMove) {
		super.onStep(gtotalMove, totalMove);
		level.playSound(GameEvent.BlockHit);
		// An empty block still plays the hit sound, but it neither bumps nor releases anything.
		if (count == 0) {
			return;
		}
		// When canRespawn is true (a plain brick hit by a big player) the block does not bump.
		if (!canRespawn()) {
			this.bumping = true;
			this.bumpTimer = 0;
		}
		// Plain bricks never use up count, so they can be hit any number of times.
		if (type != BlockType.brick) {
			this.count -= 1;
		}
		int zIndex = getZIndex();
		Group group = getParent();
		MapObject popup = level.popupFactory.obtain();
		// The power-up is centered horizontally and placed half a meter above the block's top. A
		// player who is already big gets a Flower instead of a Mushroom.
		if (type == BlockType.mushroom) {
			popup.getProperties().put("x", this.bounds.x + this.bounds.width / 2);
			popup.getProperties().put("y", this.bounds.y + this.bounds.height + level.pixelsPerMeter / 2);
			if (this.level.marioPlayer.isBig()) {
				group.addActorAt(zIndex, EntityType.Flower.create(popup, level));
			} else {
				group.addActorAt(zIndex, (Mushroom) EntityType.Mushroom.create(popup, level));
			}
		} else if (type == BlockType.coin1 || type == BlockType.coin10 || type == BlockType.life || type == BlockType.vine) {
			popup.getProperties().put("x", this.bounds.x);
			popup.getProperties().put("y", this.bounds.y);
			popup.getProperties().put("bIsPopup", true);
			group.addActorAt(zIndex, EntityType.Coin.create(popup, level));
		} else if (type == BlockType.star) {
			popup.getProperties().put("x", this.bounds.x + this.bounds.width / 2);
			popup.getProperties().put("y", this.bounds.y + this.bounds.height + level.pixelsPerMeter / 2);
			group.addActorAt(zIndex, EntityType.Star.create(popup, level));
		}
	}

	@Override
	protected void onMapLoad(MapObject mapObject, LevelScene level) {
		super.onMapLoad(mapObject, level);
		brickSprite = level.atlas.createSprite("brick");
		brick5Sprite = level.atlas.createSprite("brick5");
		brick2Sprite = level.atlas.createSprite("brick2");
		emptySprite = level.atlas.createSprite("misc_none");
		skinAnimation = new FrameAnimation("misc", level.atlas, 0.1f, 1);
	}

	@Override
	public void act(float delta) {
		// The misc animation runs only while the block still has contents. Brick-skinned and
		// brick-type blocks keep their static sprite.
		if (this.type != BlockType.brick && this.count > 0) {
			if (skin == BlockSkin.misc) {
				this.skinAnimation.update(delta);
				currentSprite = skinAnimation.getCurrentSprite();
			}
		}
		super.act(delta);
	}

	@Override
	protected void onDestroy(DestroyReason event) {
		// For any reason other than Normal, the method returns before both the debris and the base
		// onDestroy.
		if (event != DestroyReason.Normal) {
			return;
		}
		Group group = getParent();
		for (int i = 0; i < 4; ++i) {
			debrisVelocity.set(600, 0);
			debrisVelocity.rotate(PIECE_ANGLES[i]);
			MapObject piece = level.popupFactory.obtain();
			if (this.brickTier == 5) {
				piece.getProperties().put("piece", "brick_drop5");
			} else if (this.brickTier == 2) {
				piece.getProperties().put("piece", "brick_drop2");
			} else {
				piece.getProperties().put("piece", "brick_drop");
			}

			piece.getProperties().put("x", this.bounds.x + this.bounds.width / 2);
			piece.getProperties().put("y", this.bounds.y + this.bounds.height / 2);
			piece.getProperties().put("vx", debrisVelocity.x);
			piece.getProperties().put("vy", debrisVelocity.y);
			// The two pieces that fly right spin one way, and the two that fly left spin the other
			// way.
			piece.getProperties().put("angularVelocity", i < 2 ? -10f : 10f);
			BrickDebris debris = (BrickDebris) EntityType.BrickPiece.create(piece, level);
			group.addActor(debris);
		}
		super.onDestroy(event);
	}

	@Override
	protected void loadProperties(MapObject mapObject, LevelScene level) {
		super.loadProperties(mapObject, level);
		this.type = BlockType.fromName(mapObject.getProperties().get("type", "coin1", String.class));
		if (this.type == BlockType.vine) {
			pointOut = mapObject.getProperties().get("pointOut", String.class);
		}
		this.skin = BlockSkin.fromName(mapObject.getProperties().get("skin", "misc", String.class));
		this.count = mapObject.getProperties().get("iCount", 1, Integer.TYPE);
		// A plain brick or a brick skin uses the static brick sprite. Any other block restarts the
		// misc animation at its first frame.
		if (this.type == BlockType.brick || this.skin == BlockSkin.brick) {
			currentSprite = brickSprite;
		} else {
			skinAnimation.reset();
			currentSprite = skinAnimation.getCurrentSprite();
		}
		// Centers the sprite inside the block's bounds.
		currentSprite.setPosition(bounds.x + (bounds.width - currentSprite.getWidth()) / 2, bounds.y + (bounds.height - currentSprite.getHeight()) / 2);

		// Without an iCount of its own, the count is 10 for coin10, life and vine, and 1 for every
		// other type.
		if (!mapObject.getProperties().containsKey("iCount")) {
			if (this.type == BlockType.coin10 || type == BlockType.life || type == BlockType.vine) {
				this.count = 10;
			} else {
				this.count = 1;
			}
		}
	}

	@Override
	protected boolean isDynamic() {
		// The block is dynamic when it is a brick or vine type, whatever its count. The other five
		// types are dynamic only while count is not 0.
		return (this.type != BlockType.coin10 && this.type != BlockType.coin1 && this.type != BlockType.mushroom && this.type != BlockType.star && this.type != BlockType.life)
				|| this.count != 0;
	}

	@Override
	protected boolean canRespawn() {
		// True only for a plain brick hit by a big player.
		return this.type == BlockType.brick && this.level.marioPlayer.isBig();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!this.hidden) {
			// The sprite is drawn at full alpha, so parentAlpha has no effect on it.
			currentSprite.draw(batch, 1);
		}
	}

	@Override
	protected void updateSector() {
		super.updateSector();
		if (this.type == BlockType.brick || this.skin == BlockSkin.brick) {
			brickTier = level.scenes.get(sector).sceneIndex;
			// Picks the sprite for the tier and centers it again, because the sprites can differ
			// in size.
			if (this.type == BlockType.brick || this.skin == BlockSkin.brick) {
				if (brickTier == 2) {
					currentSprite = brick2Sprite;
				} else if (brickTier == 5) {
					currentSprite = brick5Sprite;
				} else {
					currentSprite = brickSprite;
				}
				currentSprite.setPosition(bounds.x + (bounds.width - currentSprite.getWidth()) / 2, bounds.y + (bounds.height - currentSprite.getHeight()) / 2);
			}
		}
	}

	@Override
	protected void afterUpdate() {
		// The sprite is centered again every frame, and bumpOffset lifts it during a bump.
		currentSprite.setPosition(bounds.x + (bounds.width - currentSprite.getWidth()) / 2, bounds.y + (bounds.height - currentSprite.getHeight()) / 2 + bumpOffset);
	}

	@Override
	public boolean isStatic() {
		return true;
	}

}
