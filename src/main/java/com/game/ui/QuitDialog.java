/*
 * A quit dialog built on ExitDialog with fixed texts and the same slide-in and slide-out
 * animations as the other dialogs. show centers it after a drop from above the stage, and hide
 * slides it off below before passing the stored result to onHidden and removing it. Escape or Back
 * hides it with a null result. The exiting flag makes a repeated key press pass through unhandled
 * while the dialog is leaving.
 */
package com.game.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.game.core.ButtonClickListener;
import calnera.sdk.ads.ExitDialog;
import calnera.sdk.easing.Interpolations;

public class QuitDialog extends ExitDialog {
	/**
	 * The chosen button's object, or null when the dialog was closed by key. Read only once the
	 * hide animation ends.
	 */
	private Object result;
	private boolean exiting = false;

	public QuitDialog(Skin skin) {
		super(skin);
		getTitleLabel().setVisible(false);
		getTitleLabel().setEllipsis(false);
		getTitleLabel().setAlignment(Align.center);
		
		setClip(false);
		setKeepWithinStage(false);
		setMovable(false);
		
		addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				boolean handled = true;
				// escape or back closes the dialog
				if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
					if (exiting) {
						handled = false;
					}
					else {
						exiting = true;
						// Null marks a dismissal by key rather than by a button.
						result = null;
						hide();
					}
				}
				else {
					handled = super.keyDown(event, keycode);
				}
				return handled;
			}
		});
		
		getButtonTable().defaults().space(10);
		cancelButton.padLeft(10).padRight(10);
		tryButton.padLeft(10).padRight(10);
		exitButton.padLeft(10).padRight(10);
		
		// Fixes the image cell at 300x150 whatever the image size.
		imageCell.size(300, 150);
	}
	
	/**
	 * Ignores every text argument and always shows the fixed labels below.
	 */
	@Override
	public Dialog showDialog(Stage stage, String title, String body,
			String featureLabel, String tryButtonLabel, String exitButtonLabel,
			String cancelButtonLabel) {

		return super.showDialog(stage, "QUIT",
				"THANKS FOR PLAYING",
				"FEATURE",
				"TRY",
				"EXIT",
				"CANCEL");
	}

	/**
	 * Hook run when the slide-in finishes. The default does nothing.
	 */
	protected void onShown() {
	}
	
	/**
	 * Hook run after the slide-out with the stored result, just before removal. The default does
	 * nothing.
	 */
	protected void onHidden(Object result) {
	}

	@Override
	public Dialog button(Button button, Object object) {
		button.addListener(new ButtonClickListener());
		return super.button(button, object);
	}
	
	@Override
	public void hide() {
		// The result is reported only after the 0.6 s slide and after the touch-blocking listener
		// is removed.
		hide(Actions.sequence(
				Actions.moveTo(getX(), -getHeight(), 0.6f, Interpolations.easeInBack),
				Actions.removeListener(ignoreTouchDown, true), 
				Actions.run(new Runnable() {
					@Override
					public void run() {
						onHidden(result);
						remove();
					}
				})
				));
	}

	@Override
	protected void result(Object object) {
		super.result(object);
		// Stored after super.result, because Dialog calls hide() after this, and the hide sequence
		// reads the field.
		result = object;
	}

	@Override
	public Dialog show(Stage stage) {
		// Packs before measuring so it lands centered, and clears exiting so a reused dialog
		// answers Escape again.
		pack();
		exiting = false;
		float fromY = (stage.getHeight() - getHeight()) / 2f;
		float fromX = (stage.getWidth() - getWidth()) / 2f;
		setPosition(fromX, stage.getHeight());

		// Force dialog alpha to full
		getColor().a = 1f;

		return show(stage, Actions.sequence(
				Actions.moveTo(fromX, fromY, 0.6f, Interpolations.easeOutBack),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						onShown();
					}
				})
				));
	}
}
