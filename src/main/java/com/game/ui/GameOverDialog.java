/*
 * A modal dialog that offers to watch a video for a free life, or to cancel. show slides it down
 * from above the stage to the center, and hide slides it off below the stage. Only after that
 * slide does hide pass the stored result to onButtonResult, which forwards it to the listener.
 * Button clicks and the Escape or Back key both write the same result field, and the exiting flag
 * lets a repeated Escape or Back pass through unhandled while the dialog is already leaving.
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
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.game.core.ButtonClickListener;
import calnera.sdk.easing.Interpolations;

public class GameOverDialog extends Dialog {
	public interface GameOverListener {
		void onWatchVideo();
		void onCancel();
	}
	
	/**
	 * The last choice, set by result() on a click or by the key handler. It is read only when the
	 * hide animation ends.
	 */
	private Object result;
	private boolean exiting = false;
	private GameOverListener listener;
	
	protected TextButton watchButton, cancelButton;

	public GameOverDialog(Skin skin) {
		super("GAMEOVER", skin, "dialog_exit");
		getTitleLabel().setVisible(false);
		getTitleLabel().setEllipsis(false);
		getTitleLabel().setAlignment(Align.center);
		
		setClip(false);
		setKeepWithinStage(false);
		setMovable(false);
		
		Table contentTable = getContentTable();
		contentTable.add("GAMEOVER", "exit_thanks").padTop(15);
		contentTable.row();
		contentTable.add("WATCH VIDEO TO GET\n1 FREE LIFE NOW!").expandX().expandY();
		contentTable.row();
		
		watchButton = new TextButton("WATCH", skin, "exit_try");
		cancelButton = new TextButton("CANCEL", skin, "exit_cancel");
		button(watchButton, watchButton);
		button(cancelButton, cancelButton);
		
		addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				boolean handled = true;
				// escape or back cancels the dialog
				if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
					// While already exiting, the key is reported unhandled so it propagates
					// instead of starting the hide again.
					if (exiting) {
						handled = false;
					}
					else {
						exiting = true;
						result = cancelButton;
						hide();
					}
				}
				else {
					// Other keys fall through to the default InputListener handling, which reports
					// them unhandled.
					handled = super.keyDown(event, keycode);
				}
				return handled;
			}
		});
		
		getButtonTable().defaults().space(10);
		cancelButton.padLeft(10).padRight(10);
		watchButton.padLeft(10).padRight(10);
	}
	
	protected void onWatchVideo() {
		if (listener != null) {
			listener.onWatchVideo();
		}
	}
	
	/**
	 * Maps the stored result to a callback. Null or any other object triggers nothing.
	 */
	protected void onButtonResult(Object result) {
		if (result == watchButton) {
			onWatchVideo();
		}
		else if (result == cancelButton) {
			onCancel();
		}
	}
	
	protected void onCancel() {
		if (listener != null) {
			listener.onCancel();
		}
	}
	
	@Override
	public Dialog button(Button button, Object object) {
		button.addListener(new ButtonClickListener());
		return super.button(button, object);
	}

	protected void onShown() {
	}
	
	@Override
	public void hide() {
		// Slides out over 0.6 s, removes the touch-blocking listener, then reports the result and
		// removes the dialog. The callback therefore fires only after the dialog has left the
		// screen.
		hide(Actions.sequence(
				Actions.moveTo(getX(), -getHeight(), 0.6f, Interpolations.easeInBack),
				Actions.removeListener(ignoreTouchDown, true), 
				Actions.run(new Runnable() {
					@Override
					public void run() {
						onButtonResult(result);
						remove();
					}
				})
				));
	}

	@Override
	protected void result(Object object) {
		super.result(object);
		// Dialog's own button handler calls this and then hide(), so the override above delivers
		// this value.
		result = object;
	}

	@Override
	public Dialog show(Stage stage) {
		// pack first so the centering math uses the real size. With an 800x480 stage and a 400x240
		// dialog, it starts at (200, 480) and ends at (200, 120).
		pack();
		// Cleared so a dialog that is shown again reacts to Escape or Back again.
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
