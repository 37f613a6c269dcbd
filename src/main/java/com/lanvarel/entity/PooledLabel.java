package com.lanvarel.entity;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvarel.Factory;

/**
 * Label that returns itself to its pool when removed from the stage.
 */
public class PooledLabel extends Label {
	public Factory<PooledLabel> pool = null;
	
	public PooledLabel(CharSequence text, LabelStyle style) {
		super(text, style);
	}
	
	@Override
	protected void setStage(Stage stage) {
		// Give the label back to its pool once it leaves the stage
		if(stage == null && getStage() != null) {
			if(pool != null) {
				pool.free(this);
				pool = null;
			}
		}
		// Called last so getStage still reports the old stage during the check.
		super.setStage(stage);
	}

}
