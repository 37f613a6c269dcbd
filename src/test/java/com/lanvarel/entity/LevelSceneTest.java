package com.lanvarel.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.a.a.a.c;
import com.a.a.e;
import com.b.a.i;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.spine.SkeletonData;
import com.game.core.GameApp;
import com.game.core.GameEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import calnera.sdk.Headless;
import calnera.sdk.core.base.SdkGame;
import calnera.sdk.core.base.SoundKey;

public class LevelSceneTest {

    static GameApp game;

    /**
     * Records what the level tells the game screen.
     */
    static class Events implements LevelScene.LevelListener {
        boolean completed, failed;
        int score, lives;
        SceneBoundary scene;

        @Override public void onTimeChanged(float timeLeft) { }
        @Override public void onCameraChanged(float cameraX, float cameraY, float viewWidth, float viewHeight, float sceneLeft, float sceneRight) { }
        @Override public void onScore(int sc) { score += sc; }
        @Override public void onSceneStatus(int sc, boolean big, boolean canShoot) { }
        @Override public void onSceneAdded(SceneBoundary scene) { this.scene = scene; }
        @Override public void onPausedChanged(boolean b) { failed = true; }
        @Override public void onInputChanged(boolean big, boolean canShoot) { completed = true; }
        @Override public void onLives(int i) { lives += i; }
        @Override public void onOneUp(int i) { }
    }

    Stage stage;
    LevelScene level;
    Events events;

    @BeforeClass
    public static void loadGame() {
        Headless.start();
        game = SdkGame.init(new GameApp());
        game.setPlatform(new Headless.TestPlatform());
        game.create();
        for (SoundKey key : GameEvent.SOUNDS)
            game.assets.load(key.path, Sound.class);
        game.assets.load("data/graphics/spriter/animations.scml", e.class, new c.a_2(.2f));
        for (String[] skeleton : new String[][] {{"black-turtle", ".4"}, {"turtle", ".75"}, {"fish", ".28"}, {"bee", ".28"}, {"goomba", ".25"}})
            game.assets.load("data/graphics/spriter/" + skeleton[0] + ".json", SkeletonData.class,
                    new i.a_2(skeleton[0], Float.parseFloat(skeleton[1]), "data/graphics/atlas.atlas"));
        game.assets.load("data/graphics/atlas.atlas", TextureAtlas.class);
        game.assets.load("data/graphics/atlas.json", Skin.class);
        game.assets.finishLoading();
    }

    @Before
    public void makeLevel() {
        stage = new Stage(game.viewport, game.batch);
        level = new LevelScene(game.assets);
        events = new Events();
        level.setListener(events);
        stage.addActor(level);
        level.setSize(1024, 768);
    }

    void load(String path) {
        game.assets.load(path, TiledMap.class);
        game.assets.finishLoading();
        level.loadMap(game.assets.get(path, TiledMap.class), false, false);
    }

    void step(int frames) {
        for (int n = 0; n < frames; n++) {
            stage.act(Headless.DELTA);
            stage.draw();
        }
    }

    @Test
    public void aLevelIsPlayedFromTheStartToTheFlag() {
        load("data/graphics/1-1x.tmx");
        level.onKeyDown(Input.Keys.RIGHT);
        for (int n = 0; n < 60 * 30 && !events.completed; n++) {
            float x = level.marioPlayer.bounds.x;
            if (x > 11.5f * 64 && x < 13 * 64)
                level.onKeyDown(Input.Keys.UP);
            else
                level.onKeyUp(Input.Keys.UP);
            step(1);
        }
        assertTrue(events.completed);
        assertFalse(events.failed);
    }
}
