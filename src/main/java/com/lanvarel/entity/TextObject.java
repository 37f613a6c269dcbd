/*
 * Shows fixed text from the map. onMapLoad creates the label, onAddedToGroup adds it to the same
 * group, and load applies text, scale and wrapping and centres it on a one-metre cell at the map
 * position. The object's own size and position are then copied from the label.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TextObject extends GameObject {
    private PooledLabel label;

    @Override
    protected void onMapLoad(MapObject mapObject, LevelScene scene) {
        super.onMapLoad(mapObject, scene);

        label = new PooledLabel("", scene.scoreStyle);
    }

    @Override
    public void onAddedToGroup(Group group) {
        super.onAddedToGroup(group);

        group.addActor(label);
    }

    @Override
    public void load(MapObject mapObject, LevelScene scene) {
        super.load(mapObject, scene);

        MapProperties properties = mapObject.getProperties();
        String text = properties.get("text", String.class);
        bounds.width = bounds.height = scene.pixelsPerMeter;
        bounds.x = properties.get("x", float.class);
        bounds.y = properties.get("y", float.class);
        float fontScale = properties.get("fScale", 1.0f, Float.class);
        int width = properties.get("iWidth", 0, Integer.class);

        label.setFontScale(fontScale);
        label.setText(text);

        // iWidth is in metres, e.g. 3 at 64 pixels per metre gives a 192-pixel wrapped label whose
        // height fits the text; 0 keeps one line sized by pack.
        if (width > 0) {
            label.setWidth(width * scene.pixelsPerMeter);
            label.setWrap(true);
            label.setHeight(label.getPrefHeight());
        } else {
            label.setWrap(false);
            label.pack();
        }

        // E.g. at x 0 with 64 pixels per metre, a 100-pixel-wide label sits at 32 - 50 = -18.
        label.setPosition(bounds.x + bounds.width / 2.0f - label.getWidth() / 2.0f, bounds.y + bounds.height / 2.0f - label.getHeight() / 2.0f);
        setSize(label.getWidth(), label.getHeight());
        setPosition(label.getX(), label.getY());
    }
}
