/*
 * Main menu screen: a fixed background, a scrolling parallax strip and tile map, an animated
 * player figure, and two panels that take turns on screen, the menu buttons and the level
 * selector. Play hides the buttons and shows the level selector. Back, from its button or from
 * goBack, reverses that, and otherwise falls through to the base behaviour. Menu music starts on
 * show and follows the saved toggle while this screen is current. Assets are fetched already
 * loaded, so the screen can only be built after loading has finished.
 */
package com.game.core.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.game.core.ButtonClickListener;
import com.game.core.GameEvent;
import com.game.ui.AnimatedActor;
import com.game.ui.MainMenuGroup;
import calnera.sdk.setting.Observable;
import calnera.sdk.setting.Toggle;

public class MenuScreen extends BaseScreen {

    /**
     * Field initializers run after the base constructor, so game is available here, but bg3.jpg
     * must already be loaded, since the asset manager's get throws for an asset that has not been
     * loaded.
     */
    private final Image background =  new Image(game.assets.get("data/graphics/bg3.jpg", Texture.class));
    private final ParallaxLayer parallax;

    private TiledMapGroup mapLayer;

    private AnimatedActor playerAnim;

    private MainMenuGroup menuButtons;

    private LevelSelect levelSelect;

    public MenuScreen() {
        background.setFillParent(true);
        addActor(background);

        parallax = new ParallaxLayer();
        parallax.setTexture(game.assets.get("data/graphics/para3.png", Texture.class));
        addActor(parallax);

        mapLayer = new TiledMapGroup() {
            float elapsed = 0;
            @Override
            public void act(float delta) {
                super.act(delta);
                elapsed += delta;
                // Keeps the clock from going negative if a negative delta arrives.
                if (elapsed < 0) {
                    elapsed = 0;
                }

                // Scrolls the ground at 150 px per second, wrapped into [0, 64). Example: at 63
                // with a delta of 1/60, it becomes (63 + 2.5) % 64 = 1.5.
                mapLayer.setOffsetX((mapLayer.getOffsetX() + 150 * delta) % 64);
                // The parallax moves with elapsed time at 100 px per second, which ParallaxLayer
                // scales by 0.6 to 60 px per second, slower than the ground.
                parallax.updateBounds(elapsed * 100, 0, MenuScreen.this.getWidth(), parallax.getHeight(), 0, 0);
            }
        };
        mapLayer.setMap(game.assets.get("data/graphics/menu.tmx", TiledMap.class));
        addActor(mapLayer);

        // Animation frames advance every 1/16 s.
        playerAnim = new AnimatedActor(game.assets.get("data/graphics/atlas.atlas", TextureAtlas.class), "player_anim_1", 1f / 16);
        addActor(playerAnim);

        menuButtons = new MainMenuGroup();
        levelSelect = new LevelSelect();
        addActor(menuButtons);
        addActor(levelSelect);

        levelSelect.setVisible(false);

        menuButtons.playButton.addListener(new ButtonClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                levelSelect.setVisible(true);
                menuButtons.setVisible(false);
            }
        });

        levelSelect.backButton.addListener(new ButtonClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                goBack();
            }
        });

        game.getSaveData().getByClass(Toggle.class).addListener(Toggle.isOnKey, new Observable.Listener<Boolean>() {
            @Override
            public void onChanged(Observable set, String key, Boolean oldValue, Boolean newValue) {
                // Only reacts while this screen is current, so switching the toggle on another
                // screen does not start the menu music.
                if (game.getScreen() == MenuScreen.this) {
                    if (newValue) {
                        game.sounds.play(GameEvent.MENU_MUSIC, true);
                    } else {
                        game.sounds.stop(GameEvent.MENU_MUSIC);
                    }
                }
            }
        });
    }

    @Override
    public void onResize() {
        super.onResize();
        // Stretches the map over the current screen bounds, so its width becomes the width of its
        // view window.
        align(mapLayer).alignLeftToCurrent().alignTopToCurrent().alignRightToCurrent().alignBottomToCurrent().apply();
        align(playerAnim).alignLeft(256).alignBottom(128).apply();
        menuButtons.showIn(this);
        // Re-lays the level selector so that its page gap matches the new width.
        levelSelect.layout(this);
    }

    @Override
    protected void goBack() {
        // Back first closes the level selector; only from the plain menu does it reach the base
        // behaviour.
        if (levelSelect.isVisible()) {
            levelSelect.setVisible(false);
            menuButtons.setVisible(true);
        } else {
            super.goBack();
        }
    }

    @Override
    public void show() {
        super.show();
        game.sounds.play(GameEvent.MENU_SOUND);
        game.sounds.play(GameEvent.MENU_MUSIC, true);
        game.onAdVisibilityChanged(true);
    }
}
