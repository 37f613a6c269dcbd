/*
 * Builds a pause overlay: a full-screen shadow behind a panel holding two half circles, a play
 * button and a column of restart, home, music and sound buttons. show adds it to a screen, lays it
 * out and slides the panel in from the right, and hide slides it out and removes it. The music and
 * sound buttons stay in step with two save-data toggles both ways.
 */
package com.game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.game.core.GameApp;
import com.game.core.GameEvent;
import com.game.core.screens.BaseScreen;
import calnera.sdk.setting.ComponentRegistry;
import calnera.sdk.setting.Observable;
import calnera.sdk.setting.Toggle;
import calnera.sdk.setting.ToggleAlt;

public class PauseMenu extends Group {
    public ActorWrapper<ImageButton> musicButton;
    public ActorWrapper<ImageButton> soundButton;
    public ActorWrapper<ImageButton> homeButton;
    public ActorWrapper<ImageButton> playButton;
    public ActorWrapper<ImageButton> restartButton;
    private Group panel;
    private VerticalGroup buttonColumn;
    private Image circle;
    private ActorWrapper<Image> flippedCircle;
    /**
     * Set while an animated hide runs, so further animated hides are ignored until it ends or show
     * clears it.
     */
    private boolean hiding = false;

    public PauseMenu(Skin skin) {
        Image shadow = new Image(skin.getDrawable("shadow"));
        // The shadow covers the whole menu, which layout sizes to the screen.
        shadow.setFillParent(true);

        musicButton = new ActorWrapper<>(new ImageButton(skin, "music"));
        soundButton = new ActorWrapper<>(new ImageButton(skin, "sound"));
        homeButton = new ActorWrapper<>(new ImageButton(skin, "home"));
        playButton = new ActorWrapper<>(new ImageButton(skin, "playbig"));
        restartButton = new ActorWrapper<>(new ImageButton(skin, "restart"));
        panel = new Group();
        buttonColumn = new VerticalGroup();
        circle = new Image(skin.getDrawable("halfcircle"));
        flippedCircle = new ActorWrapper<>(new Image(skin.getDrawable("halfcircle")));

        // Flipping the wrapper rather than the image lets the wrapper's center origin mirror the
        // half circle, while the image fills the wrapper.
        flippedCircle.setScale(1, -1);
        flippedCircle.actor.setFillParent(true);

        addActor(shadow);
        addActor(panel);
        panel.addActor(circle);
        panel.addActor(flippedCircle);
        panel.addActor(buttonColumn);
        panel.addActor(playButton);

        buttonColumn.addActor(restartButton);
        buttonColumn.addActor(homeButton);
        buttonColumn.addActor(musicButton);
        buttonColumn.addActor(soundButton);
        buttonColumn.space(30);

        // The listeners go on the wrappers, so press scaling acts on each wrapper and grows its
        // button about the center.
        musicButton.addListener(PressScaleListener.create());
        soundButton.addListener(PressScaleListener.create());

        playButton.addListener(PressScaleListener.create());
        restartButton.addListener(PressScaleListener.create());

        homeButton.addListener(PressScaleListener.create());


        GameApp app = GameApp.init(null);
        ComponentRegistry saveData = app.getSaveData();
        ToggleAlt sound = saveData.getByClass(ToggleAlt.class);
        Toggle music = saveData.getByClass(Toggle.class);

        soundButton.actor.setChecked(sound.isOn());
        musicButton.actor.setChecked(music.isOn());

        // Toggle changes made elsewhere show up as the buttons' checked state.
        sound.addListener(ToggleAlt.isOnKey, new Observable.Listener<Boolean>() {
            @Override
            public void onChanged(Observable observable, String key, Boolean oldValue, Boolean newValue) {
                soundButton.actor.setChecked(newValue);
            }
        });
        music.addListener(Toggle.isOnKey, new Observable.Listener<Boolean>() {
            @Override
            public void onChanged(Observable observable, String key, Boolean oldValue, Boolean newValue) {
                musicButton.actor.setChecked(newValue);
            }
        });
        // A button change writes its checked state to the matching toggle and plays the
        // settings-changed sound.
        musicButton.actor.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                music.setOn(musicButton.actor.isChecked());
                app.sounds.play(GameEvent.SETTINGS_CHANGED);

            }
        });
        soundButton.actor.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                sound.setOn(soundButton.actor.isChecked());
                app.sounds.play(GameEvent.SETTINGS_CHANGED);
            }
        });

    }

    /**
     * Sizes the menu to the screen before placing anything, because the circle offsets below read
     * getHeight; show calls this after adding the menu to the screen.
     */
    public void layout(BaseScreen baseScreen) {
        setSize(baseScreen.getWidth(), baseScreen.getHeight());
        baseScreen.align(panel)
                .alignLeftToCurrent()
                .alignRightToCurrent()
                .alignTopToCurrent()
                .alignBottomToCurrent()
                .apply();
        // The two half circles make one disc in the middle of the screen.
        baseScreen
                .align(circle)
                .alignHorizontalCenter()
                .alignBottom(getHeight() / 2f)
                .apply();
        baseScreen
                .align(flippedCircle)
                .alignHorizontalCenter()
                .alignTop(-getHeight() / 2f)
                .apply();
        // The origin is recentered after placement so the vertical flip still pivots on the
        // wrapper's middle.
        flippedCircle.setOrigin(Align.center);
        baseScreen
                .align(playButton)
                .alignCenter(null, -130, 0)
                .apply();
        // Packing first gives the column its size from its four buttons, which the centering below
        // needs.
        buttonColumn.pack();
        baseScreen
                .align(buttonColumn)
                .alignCenter(null, -20, 30)
                .apply();
    }

    /**
     * Animated, the panel slides 300 units right over 0.4 seconds, then the menu is removed and
     * onHidden runs if given; another animated call during the slide does nothing, so its callback
     * never runs. Otherwise the menu is removed at once without calling onHidden.
     */
    public void hide(boolean animated, final Runnable onHidden) {
        if (animated) {
            if (!hiding) {
                hiding = true;
                panel
                        .addAction(
                                Actions.sequence(
                                        Actions.moveBy(300, 0, 0.4f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                hiding = false;
                                                remove();
                                                if (onHidden != null) {
                                                    onHidden.run();
                                                }
                                            }
                                        })
                                )
                        );
            }
        } else {
            remove();
        }

    }

    /**
     * Records where layout put the panel, starts it 300 units to the right and slides it back to
     * that x, with y 0, over 0.4 seconds.
     */
    public void show(BaseScreen baseScreen) {
        baseScreen.addActor(this);
        layout(baseScreen);
        final float x = panel.getX();
        // This drops any slide still running on the panel, and with it a hide that had not ended.
        panel.clearActions();
        // Resetting the flag lets a later animated hide start, since the cancelled one will never
        // clear it.
        hiding = false;
        panel.moveBy(300, 0);
        panel.addAction(Actions.moveTo(x, 0, 0.4f));
    }
}
