/*
 * Pools PooledLabel instances in the style given at construction. acquire and instantiate route
 * the Factory's untyped calls to obtain and create. obtain resets each label it returns, setting
 * actions, alpha, scale, wrap, visibility and text from objects[0], so nothing carries over from
 * earlier use.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvarel.Factory;

public class LabelPool extends Factory {
    private final Label.LabelStyle style;

    public LabelPool(Label.LabelStyle style) {
        this.style = style;
    }

    public Object acquire(Object[] objects) {
        return obtain(objects);
    }

    protected Object instantiate(Object[] objects) {
        return create(objects);
    }

    protected PooledLabel create(Object... objects) {
        return new PooledLabel(objects[0].toString(), style);
    }

    public PooledLabel obtain(Object... objects) {
        PooledLabel label = (PooledLabel) super.obtain(objects);
        label.clearActions();
        label.getColor().a = 1.0f;
        label.pool = this;
        label.setWrap(false);
        label.setFontScale(1.0f);
        label.setVisible(true);
        label.setText(objects[0].toString());
        label.pack();
        return label;
    }
}
