package com.game.core;

import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.SpriterDataLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.maps.tiled.AtlasTmxMapLoader;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonDataLoader;
import com.game.core.screens.LoadingScreen;
import com.game.ui.QuitDialog;

import calnera.sdk.core.base.SdkGame;

/**
 * The game: the SdkGame that the Android and desktop starts create. Its assets load skeletons,
 * the boss animation and maps whose tiles come from the atlas; the loading screen comes first.
 */
public class GameApp extends SdkGame {

    /**
     * The screens' skin, ui.json, taken once the loading screen has loaded it.
     */
    public Skin skin;

    public GameApp() {
        super(1, 1);
    }

    @Override
    public void create() {
        super.create();
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        assets.setLoader(SkeletonData.class, new SkeletonDataLoader(resolver));
        assets.setLoader(Data.class, new SpriterDataLoader(resolver));
        assets.setLoader(TiledMap.class, new AtlasTmxMapLoader(resolver));
        screens.getScreen(LoadingScreen.class);
    }

    @Override
    public void onAssetsLoaded() {
        skin = assets.get("data/graphics/ui.json", Skin.class);
        ads.setExitDialog(skin, new QuitDialog(skin));
    }
}
