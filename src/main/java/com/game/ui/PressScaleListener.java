/*
 * Scales the actor it is attached to up to 1.2 while pressed and back to 1 on release, each over
 * 0.3 seconds, reusing the same two ScaleToAction instances.
 */
package com.game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class PressScaleListener extends ClickListener {
    ScaleToAction releaseScale = null;
    ScaleToAction pressScale = null;


    public PressScaleListener() {
        super();

        releaseScale = new ScaleToAction();
        pressScale = new ScaleToAction();

        releaseScale.setDuration(0.3f);
        pressScale.setDuration(0.3f);

        releaseScale.setScale(1);
        pressScale.setScale(1.2f);

    }

    public static PressScaleListener create() {
        return new PressScaleListener();
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        Actor actor = event.getListenerActor();
        // Both actions are removed before reuse, so an unfinished release cannot run against the
        // new press.
        actor.removeAction(releaseScale);
        actor.removeAction(pressScale);

        pressScale.reset();
        // The targets keep the sign of the current scale, so a mirrored actor stays mirrored: with
        // scale (1, -1) the press target is (1.2, -1.2) and the release target is (1, -1).
        pressScale.setScale(Math.signum(actor.getScaleX()) * 1.2f, Math.signum(actor.getScaleY()) * 1.2f);
        releaseScale.setScale(Math.signum(actor.getScaleX()) * 1f, Math.signum(actor.getScaleY()) * 1f);
        actor.addAction(pressScale);
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        Actor actor = event.getListenerActor();
        actor.removeAction(releaseScale);
        actor.removeAction(pressScale);

        // Resetting lets the reused action run again, starting from whatever scale the press left.
        releaseScale.reset();
        actor.addAction(releaseScale);
        super.touchUp(event, x, y, pointer, button);
    }
}
