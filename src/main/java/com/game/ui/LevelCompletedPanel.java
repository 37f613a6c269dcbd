/*
 * A full-screen overlay for a completed level. A stretched shadow image sits behind a panel group
 * that holds the dialog background, a title, an animation and home, restart and next buttons. All
 * layout is fixed in the constructor relative to the dialog image's size. showIn sizes the overlay
 * to the screen, adds it, centers the panel and fades it in, and dismiss removes it either at once
 * or after a fade.
 */
package com.game.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.game.core.screens.BaseScreen;

public class LevelCompletedPanel extends Group {
	private Group panel;
	private Image dialogImage;
	private Label titleLabel;
	
	/**
	 * Public so callers can attach their own click handling to each wrapped button.
	 */
	public ActorWrapper<ImageButton> homeButton, restartButton, nextButton;
	
	public LevelCompletedPanel(Skin skin, TextureAtlas atlas) {
		Image background = new Image(skin.getDrawable("shadow"));
		addActor(background);
		background.setFillParent(true);
		
		panel = new Group();
		addActor(panel);
	
		dialogImage = new Image(skin.getDrawable("dialog"));
		panel.addActor(dialogImage);
		
		// The panel takes the dialog image's size, and every position below is measured against
		// it.
		panel.setSize(dialogImage.getWidth(), dialogImage.getHeight());
		
		titleLabel = new Label("LEVEL COMPLETED", skin, "default");
		panel.addActor(titleLabel);
		// Centered horizontally, with its bottom 38 px below the panel's top edge.
		titleLabel.setPosition((panel.getWidth() - titleLabel.getWidth()) / 2, panel.getHeight() - 38);
	
		AnimatedActor animPlaceHolder = new AnimatedActor(atlas, "player_anim_1", 1 / 16f);
		panel.addActor(animPlaceHolder);
		
		homeButton = new ActorWrapper<ImageButton>(new ImageButton(skin, "home"));
		restartButton = new ActorWrapper<ImageButton>(new ImageButton(skin, "restart"));
		nextButton = new ActorWrapper<ImageButton>(new ImageButton(skin, "back"));
		// The back arrow, mirrored horizontally with negative scale, points to the next level.
		nextButton.setScaleX(-1f);
		panel.addActor(homeButton);
		panel.addActor(restartButton);
		panel.addActor(nextButton);
		
		animPlaceHolder.setPosition((panel.getWidth() - animPlaceHolder.getWidth()) / 2, 90);
		// Restart is centered, with home and next 20 px to either side of it. With a 400 px panel
		// and 80 px buttons, x is 60, 160 and 260.
		restartButton.setPosition((panel.getWidth() - restartButton.getWidth()) / 2, -20);
		homeButton.setPosition(restartButton.getX() - 20 - restartButton.getWidth(), -20);
		nextButton.setPosition(restartButton.getX() + 20 + restartButton.getWidth(), -20);
	
		restartButton.addListener(PressScaleListener.create());
		homeButton.addListener(PressScaleListener.create());
		nextButton.addListener(PressScaleListener.create());
	}
	
	public void showIn(BaseScreen screen) {
		setSize(screen.getWidth(), screen.getHeight());
		screen.addActor(this);
		
		screen.align(panel).alignCenterTo(null, 0).apply();
		
		// Fade in panel
		panel.getColor().a = 0;
		panel.addAction(Actions.fadeIn(0.3f));
	}

	public void dismiss(boolean fade) {
		if (fade) {
			// Clears a running fade-in first. removeActor(this) then takes away the whole overlay,
			// shadow included, once the panel has faded; the shadow itself does not fade.
			panel.clearActions();
			panel.addAction(Actions.sequence(
					Actions.fadeOut(0.3f),
					Actions.removeActor(this)));
		}
		else {
			remove();
		}
	}
}
