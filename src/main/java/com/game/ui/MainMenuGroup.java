/*
 * The main menu: a title, a play button and two toggle buttons. Each toggle is bound both ways to
 * a setting component taken from the save data. Each button starts from its component's state.
 * Observable listeners copy later changes into the buttons, and the buttons' change listeners
 * write the checked state back and play a click sound. showIn lays out the children against the
 * screen.
 */
package com.game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.game.core.GameApp;
import com.game.core.GameEvent;
import com.game.core.screens.BaseScreen;
import calnera.sdk.setting.ComponentRegistry;
import calnera.sdk.setting.Observable;
import calnera.sdk.setting.Toggle;
import calnera.sdk.setting.ToggleAlt;

public class MainMenuGroup extends Group {
	private Image titleImage;
	/**
	 * Public so the screen can attach what happens on play.
	 */
	public ActorWrapper<ImageButton> playButton;
	private ActorWrapper<ImageButton> soundButton, musicButton;
	
	public MainMenuGroup() {
		final GameApp gameApp = GameApp.init(null);
		
		titleImage = new Image(gameApp.skin, "title");
		addActor(titleImage);
		
		playButton = new ActorWrapper<ImageButton>(new ImageButton(gameApp.skin, "playbig"));
		soundButton = new ActorWrapper<ImageButton>(new ImageButton(gameApp.skin, "sound"));
		musicButton = new ActorWrapper<ImageButton>(new ImageButton(gameApp.skin, "music"));
		addActor(playButton);
		addActor(soundButton);
		addActor(musicButton);
	
		playButton.addListener(PressScaleListener.create());
		soundButton.addListener(PressScaleListener.create());
		musicButton.addListener(PressScaleListener.create());
		
		ComponentRegistry registry = gameApp.getSaveData();
		final ToggleAlt toggleAlt = registry.getByClass(ToggleAlt.class);
		final Toggle toggle = registry.getByClass(Toggle.class);
		
		// The sound button follows ToggleAlt and the music button follows Toggle.
		soundButton.actor.setChecked(toggleAlt.isOn());
		musicButton.actor.setChecked(toggle.isOn());
		
		// Keeps the button in step when the setting is changed from somewhere other than this
		// button.
		toggleAlt.addListener(ToggleAlt.isOnKey, new Observable.Listener<Boolean>() {
			@Override
			public void onChanged(Observable observable, String key,
					Boolean oldValue, Boolean value) {
				soundButton.actor.setChecked(value);
			}
		});
		
		toggle.addListener(Toggle.isOnKey, new Observable.Listener<Boolean>() {
			@Override
			public void onChanged(Observable observable, String key,
					Boolean oldValue, Boolean value) {
				musicButton.actor.setChecked(value);
			}
		});
		
		musicButton.actor.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Stores the button's new checked state in the setting.
				toggle.setOn(musicButton.actor.isChecked());
				gameApp.sounds.play(GameEvent.CLICK);
			}
		});
		
		soundButton.actor.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				toggleAlt.setOn(soundButton.actor.isChecked());
				gameApp.sounds.play(GameEvent.CLICK);
			}
		});
	}

	public void showIn(BaseScreen screen) {
		setSize(screen.getWidth(), screen.getHeight());
		
		// Play is centered first because the title is placed 50 px above it.
		screen.align(playButton).alignCenterTo(null, 0).apply();
		screen.align(titleImage).alignHorizontalCenter().alignBottomToOffset(playButton, 50).apply();

		// The sound button is placed at the top-right corner first, since the music button's
		// position is taken from it, 10 px to its left and aligned to its top.
		screen.align(soundButton).alignTop(-10).alignRight(-10).apply();
		screen.align(musicButton).alignLeftToOffset(soundButton, -10).alignTopTo(soundButton, 0).apply();
	}
}
