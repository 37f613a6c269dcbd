/*
 * A title card shown before a level. It has a black full-screen backdrop, two black bars, a WORLD
 * label and a level label. showIn lays these out against the screen. showLevel sets the level
 * text, adds the group and lays it out, then, after a pause, slides the bars and labels off screen
 * and removes the group.
 */
package com.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.game.core.screens.BaseScreen;

public class WorldTitleGroup extends Group {
	private Image topBar, bottomBar;
	private Label worldLabel, levelLabel;
	
	public WorldTitleGroup(Skin skin) {
		Image background = new Image(skin.getDrawable("shadow"));
		background.setFillParent(true);
		addActor(background);
		background.setColor(Color.BLACK);
		
		topBar = new Image(skin.getDrawable("solid"));
		addActor(topBar);
		topBar.setColor(Color.BLACK);
		bottomBar = new Image(skin.getDrawable("solid"));
		addActor(bottomBar);
		bottomBar.setColor(Color.BLACK);
	
		worldLabel = new Label("WORLD", skin, "startup");
		worldLabel.setFontScale(0.8f);
		worldLabel.pack();
		addActor(worldLabel);
		
		levelLabel = new Label("01", skin, "startup");
		addActor(levelLabel);
	}

	public void showIn(BaseScreen screen) {
		setSize(screen.getWidth(), screen.getHeight());
		
		// SHOW TOP / BOTTOM BAR
		screen.align(topBar).setSize(0, getHeight() / 7).alignLeftToCurrent().alignRightToCurrent().alignBottomToCurrent().apply();
		screen.align(bottomBar).setSize(0, getHeight() / 7).alignLeftToCurrent().alignRightToCurrent().alignTopToCurrent().apply();
		
		// SHOW TITLE
		screen.align(worldLabel).alignHorizontalCenter().alignVerticalCenter(50).apply();
		screen.align(levelLabel).alignHorizontalCenter().alignVerticalCenter(-50).apply();
	}

	public void showLevel(BaseScreen screen, int level) {
		// Turns a zero-based level into world and stage with four stages per world. Level 0 gives
		// "1-1", level 3 gives "1-4" and level 5 gives "2-2".
		levelLabel.setText(String.format("%d-%d", (level / 4) + 1, (level % 4) + 1));
		levelLabel.pack();
		
		screen.addActor(this);
		showIn(screen);
		
		// Clears any animation left from an earlier showLevel so old moves or an old removal
		// cannot cut into this one.
		topBar.clearActions();
		bottomBar.clearActions();
		levelLabel.clearActions();
		worldLabel.clearActions();
		clearActions();
		
		// topBar ends just below the group's bottom edge and bottomBar just above its top edge.
		topBar.addAction(Actions.delay(0.5f, Actions.moveTo(0, -topBar.getHeight(), 0.8f)));
		bottomBar.addAction(Actions.delay(0.5f, Actions.moveTo(0, getHeight(), 0.8f)));
		// Moving by minus the width minus x ends the level label at x equal to minus its width,
		// just off the left edge. The world label leaves past the right edge.
		levelLabel.addAction(Actions.delay(0.5f, Actions.moveBy(-levelLabel.getWidth() - levelLabel.getX(), 0, 0.8f)));
		worldLabel.addAction(Actions.delay(0.5f, Actions.moveTo(getWidth(), worldLabel.getY(), 0.8f)));
		
		// Removal waits for the 0.5 s delay plus the 0.8 s slide, so it happens as the moves
		// finish. The backdrop does not animate and vanishes at that moment.
		addAction(Actions.delay(0.5f + 0.8f, Actions.removeActor()));
	}
}
