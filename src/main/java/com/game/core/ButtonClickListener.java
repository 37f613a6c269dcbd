/*
 * Extends libGDX's ClickListener so every completed click on a button also plays the shared click
 * sound.
 */
package com.game.core;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import calnera.sdk.core.base.SdkGame;

/**
 * A click listener that plays the click sound.
 */
public class ButtonClickListener extends ClickListener {

    @Override
    public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        // init(null) returns the running game without replacing it; the sound is skipped while
        // effects are off.
        SdkGame.init(null).sounds.play(GameEvent.CLICK);
    }
}
