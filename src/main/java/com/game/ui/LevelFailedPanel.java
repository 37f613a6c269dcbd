/*
 * A full-screen overlay for a failed level. It uses the same shadow, panel and dialog layout as
 * the completed panel, but shows a death animation and only home and restart buttons. showIn sizes
 * the overlay to the screen, adds it, centers the panel and fades it in. dismiss removes it at
 * once or after the panel fades.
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

public class LevelFailedPanel extends Group {
	private Group panel;
	private Image dialogImage;
	
	public ActorWrapper<ImageButton> homeButton, restartButton;
	
	public LevelFailedPanel(Skin skin, TextureAtlas atlas) {
		Image background = new Image(skin.getDrawable("shadow"));
		addActor(background);
		background.setFillParent(true);
		
		panel = new Group();
		addActor(panel);
	
		dialogImage = new Image(skin.getDrawable("dialog"));
		panel.addActor(dialogImage);
		
		panel.setSize(dialogImage.getWidth(), dialogImage.getHeight());
		
		Label titleLabel = new Label("LEVEL FAILED", skin, "default");
		panel.addActor(titleLabel);
		titleLabel.setPosition((panel.getWidth() - titleLabel.getWidth()) / 2, panel.getHeight() - 38);
	
		AnimatedActor animPlaceHolder = new AnimatedActor(atlas, "dead_eff_anim_0", 0.083333336f);
		panel.addActor(animPlaceHolder);
		
		homeButton = new ActorWrapper<ImageButton>(new ImageButton(skin, "home"));
		restartButton = new ActorWrapper<ImageButton>(new ImageButton(skin, "restart"));
		panel.addActor(homeButton);
		panel.addActor(restartButton);
		
		animPlaceHolder.setPosition((panel.getWidth() - animPlaceHolder.getWidth()) / 2, 50);
		// The buttons sit 30 px to each side of the panel's center line. For a 400 px panel and 80
		// px buttons, home is at x 90 and restart at x 230, with a 60 px gap between them.
		homeButton.setPosition((panel.getWidth() / 2) - 30 - homeButton.getWidth(), -20);
		restartButton.setPosition((panel.getWidth() / 2)  + 30, -20);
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
			// Stops any unfinished fade-in, fades only the panel, then removes the whole overlay.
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
