/*
 * Shows a splash progress bar while the game's assets load in the background, then hands over to
 * the menu. The constructor blocks only to load the splash atlas that this screen draws itself.
 * show queues every sound, music track, texture, animation, map and skin, and act passes progress
 * to the bar and advances the loader each frame. When the queue is done, act notifies the game,
 * disposes this screen and requests MenuScreen, which reads several of those assets in its own
 * fields.
 */
package com.game.core.screens;

import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.SpriterDataLoader.SpriterDataParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonDataLoader.SkeletonDataParameter;
import com.game.core.GameEvent;
import com.game.ui.RegionRevealActor;
import calnera.sdk.core.base.MusicKey;
import calnera.sdk.core.base.SoundKey;

public class LoadingScreen extends BaseScreen {
    private Table root;
    private RegionRevealActor progressBar;

    private Image loadingImage;

    public LoadingScreen() {
        game.assets.load("data/graphics/splash.atlas", TextureAtlas.class);
        // Blocking load: the bar, the background and the label below come from this atlas, so it
        // must be ready before the first frame.
        game.assets.finishLoading();

        TextureAtlas atlas = game.assets.get("data/graphics/splash.atlas");

        root = new Table();
        root.setBackground(new NinePatchDrawable(atlas.createPatch("bg_time")));

        progressBar = new RegionRevealActor(atlas.findRegion("bar_time"));
        root.add(progressBar).size(progressBar.getWidth(), progressBar.getHeight());

        // Packs the table to the bar's size so that onResize can centre it.
        root.pack();

        loadingImage = new Image(atlas.findRegion("loading"));
        addActor(loadingImage);

        addActor(root);
        progressBar.setProgress(0);

        // Applies the layout immediately rather than waiting for a resize.
        onResize();
    }

    @Override
    public void onResize() {
        super.onResize();
        align(root).alignCenterTo(null, 0).apply();
        // Placed relative to root, so root has to be aligned first.
        align(loadingImage).alignTopToOffset(root, -10).alignHorizontalCenter().apply();
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        // Progress is read before update, so the bar shows the state from before this frame's
        // loading step.
        float progress = game.assets.getProgress();
        progressBar.setProgress(progress);

        // update loads a slice of the queue and returns true once everything is loaded. This
        // relies on show having queued the assets first, because with nothing queued it reports
        // completion at once.
        if (game.assets.update()) {
            game.onAssetsLoaded();
            dispose();
            getScreen(MenuScreen.class);
        }
    }

    @Override
    public void show() {
        super.show();
        for (SoundKey key : GameEvent.SOUNDS) {
            game.assets.load(key.path, Sound.class);
        }
        for (MusicKey key : GameEvent.MUSIC_TRACKS) {
            game.assets.load(key.path, Music.class);
        }

        // Linear filtering for the background and parallax textures, so they stay smooth when
        // scaled.
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.magFilter = Texture.TextureFilter.Linear;
        param.minFilter = Texture.TextureFilter.Linear;

        game.assets.load("data/graphics/bg1.jpg", Texture.class, param);
        game.assets.load("data/graphics/bg3.jpg", Texture.class, param);
        game.assets.load("data/graphics/para1.png", Texture.class, param);
        game.assets.load("data/graphics/para3.png", Texture.class, param);
        game.assets.load("data/graphics/para4.png", Texture.class, param);
        game.assets.load("data/graphics/spriter/animations.scml", Data.class, new SpriterDataParameter(.2f));
        game.assets.load("data/graphics/spriter/black-turtle.json", SkeletonData.class, new SkeletonDataParameter("black-turtle", .4f, "data/graphics/atlas.atlas"));
        game.assets.load("data/graphics/spriter/turtle.json", SkeletonData.class, new SkeletonDataParameter("turtle", .75f, "data/graphics/atlas.atlas"));
        game.assets.load("data/graphics/spriter/fish.json", SkeletonData.class, new SkeletonDataParameter("fish", .28f, "data/graphics/atlas.atlas"));
        game.assets.load("data/graphics/spriter/bee.json", SkeletonData.class, new SkeletonDataParameter("bee", .28f, "data/graphics/atlas.atlas"));
        game.assets.load("data/graphics/spriter/goomba.json", SkeletonData.class, new SkeletonDataParameter("goomba", .25f, "data/graphics/atlas.atlas"));

        game.assets.load("data/graphics/menu.tmx", TiledMap.class);
        game.assets.load("data/graphics/atlas.atlas", TextureAtlas.class);
        game.assets.load("data/graphics/ui.json", Skin.class);
        game.assets.load("data/graphics/atlas.json", Skin.class);
    }
}
