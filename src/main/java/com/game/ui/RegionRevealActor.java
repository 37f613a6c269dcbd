/*
 * Draws a texture region from its left edge up to a chosen fraction of its width. setProgress sets
 * how much shows, and draw renders that slice at its own pixel size, tinted by the actor color.
 */
package com.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RegionRevealActor extends Actor {
	private TextureRegion region;
	private TextureRegion revealRegion;
	
	public RegionRevealActor(TextureRegion region) {
		this.region = region;
		// A separate copy, so trimming it never changes the source. It shows the full region until
		// setProgress is first called.
		this.revealRegion = new TextureRegion(region);
		setSize(Math.abs(region.getRegionWidth()), Math.abs(region.getRegionHeight()));
	}

	public void setProgress(float value) {
		value = MathUtils.clamp(value, 0f, 1f);
		// Progress is clamped to 0..1 and the width is truncated. With a 101 px region, progress
		// 0.5 reveals 50 px and progress 0 reveals nothing.
		revealRegion.setRegion(region, 0, 0, (int)(value * Math.abs(region.getRegionWidth())), Math.abs(region.getRegionHeight()));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch color is saved here and restored after drawing so later draws are not tinted.
		Color color = batch.getColor();
		Color actorColor = getColor();
		batch.setColor(actorColor.r, actorColor.g, actorColor.b, actorColor.a * parentAlpha);
		
		// Drawn at the revealed slice's size, not the actor's size, so it widens as progress rises
		// while the actor bounds stay full.
		batch.draw(revealRegion, getX(), getY(), 
				getOriginX(), getOriginY(), 
				Math.abs(revealRegion.getRegionWidth()), Math.abs(revealRegion.getRegionHeight()), 
				getScaleX(), getScaleY(), getRotation());
		
		batch.setColor(color);
	}
}
