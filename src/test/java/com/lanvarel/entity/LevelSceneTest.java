/*
 * Tests LevelScene gameplay on small hand-built maps and on the shipped level files, inside a
 * Stage that shares the viewport and batch of a game started once through GameFlowTest.startGame.
 * makeLevel runs before each test, and again inside helpers, to give a fresh stage, level and
 * Events recorder. map builds a single object layer with ground, a scene bound, the player and
 * extra objects. step acts and draws the stage frame by frame, and the assertions read the totals
 * Events has gathered from the listener.
 */
package com.lanvarel.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.spine.SkeletonData;
import com.game.core.GameApp;
import com.game.core.GameEvent;
import com.game.core.screens.GameFlowTest;
import com.game.tilemap.TiledMapViewTest;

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
        /**
         * score and coins add up over all callbacks, the flags only ever turn true, and scene
         * keeps the latest scene added.
         */
        boolean completed, failed;
        int score, coins;
        SceneBoundary scene;

        @Override public void onTimeChanged(float timeLeft) { }
        @Override public void onCameraChanged(float cameraX, float cameraY, float viewWidth, float viewHeight, float sceneLeft, float sceneRight) { }
        @Override public void onScore(int sc) { score += sc; }
        @Override public void onWarpZone(int mapIndex, boolean big, boolean canShoot) { }
        @Override public void onSceneAdded(SceneBoundary scene) { this.scene = scene; }
        @Override public void onLevelFailed(boolean timeUp) { failed = true; }
        @Override public void onLevelCompleted(boolean big, boolean canShoot) { completed = true; }
        @Override public void onCoin(int coins) { this.coins += coins; }
        @Override public void onOneUp(int i) { }
    }

    Stage stage;
    LevelScene level;
    Events events;

    @BeforeClass
    public static void loadGame() {
        // Starting the game loads its assets and gives the viewport and batch that each test's
        // stage shares.
        game = GameFlowTest.startGame();
    }

    @Before
    public void makeLevel() {
        stage = new Stage(game.viewport, game.batch);
        level = new LevelScene(game.assets);
        events = new Events();
        level.setListener(events);
        stage.addActor(level);
        // Same 1024×768 size as the game window.
        level.setSize(1024, 768);
    }

    void load(String path) {
        game.assets.load(path, TiledMap.class);
        game.assets.finishLoading();
        // Loads the shipped map through the game's asset manager. The first flag starts the player
        // big, as bump and the hurt case below use it.
        level.loadMap(game.assets.get(path, TiledMap.class), false, false);
    }

    /**
     * A map of one object layer: ground, a scene from x 0, the player at (px, py), and objects.
     */
    static TiledMap map(float px, float py, MapObject... objects) {
        TiledMap map = new TiledMap();
        MapProperties props = map.getProperties();
        // 60×13 tiles of 64 px give a 3840 × 832 map, so ground(0, 3840) covers its full width.
        props.put("width", 60);
        props.put("height", 13);
        props.put("tilewidth", 64);
        props.put("tileheight", 64);
        MapLayer layer = new MapLayer();
        layer.setName("objects");
        layer.getObjects().add(obj("sceneBound", 0, 128));
        // A player at y 128 stands on the 128-high ground.
        layer.getObjects().add(obj("mario", px, py));
        for (MapObject object : objects)
            layer.getObjects().add(object);
        map.getLayers().add(layer);
        return map;
    }

    static MapObject ground(float x, float width) {
        RectangleMapObject ground = new RectangleMapObject(x, 0, width, 128);
        ground.getProperties().put("name", "fullGround");
        return ground;
    }

    /**
     * props are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException. x and y are
     * stored as boxed Floats.
     */
    static MapObject obj(String name, float x, float y, Object... props) {
        MapObject object = new MapObject();
        object.getProperties().put("name", name);
        object.getProperties().put("x", x);
        object.getProperties().put("y", y);
        for (int n = 0; n < props.length; n += 2)
            object.getProperties().put((String) props[n], props[n + 1]);
        return object;
    }

    <T extends Actor> T find(Class<T> type) {
        return (T) GameFlowTest.find(level, type::isInstance);
    }

    void step(int frames) {
        for (int n = 0; n < frames; n++) {
            // Each frame is one act with Headless.DELTA followed by a draw.
            stage.act(Headless.DELTA);
            stage.draw();
        }
    }

    @Test
    public void aLevelIsPlayedFromTheStartToTheFlag() {
        load("data/graphics/1-1x.tmx");
        level.onKeyDown(Input.Keys.RIGHT);
        // Holds right for at most 1800 frames. UP is held only while x is between 736 (11.5 tiles)
        // and 832 (13 tiles), and released elsewhere.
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

        // The flag has slid down the pole to 30 px above its foot.
        Flagpole pole = find(Flagpole.class);
        Batch batch = TiledMapViewTest.batch();
        pole.draw(batch, 1);
        // Index 1 of the first quad is the bottom-left y of the flag, expected at 30 px above the
        // pole's foot, within 3 px.
        assertEquals(pole.bounds.y + 30, TiledMapViewTest.drawnQuads(batch).get(0)[1], 3);
    }

    @Test
    public void aStompKillsAnEnemyWhileASideContactHurtsThePlayer() {
        // The player drops from y 400 onto a goomba with speed 0. The stomp is worth 200 points
        // and leaves him unhurt.
        level.loadMap(map(128, 400, ground(0, 3840), obj("goomba", 128, 128, "fSpeed", 0f)), false, false);
        Goomba2 goomba = find(Goomba2.class);
        step(60);
        assertTrue(goomba.isDestroyed());
        assertEquals(200, events.score);
        assertFalse(level.marioPlayer.isHurt());

        // This time the goomba starts 272 px away and reaches the still player. A big player
        // shrinks and is hurt but survives; a small one (below) fails the level.
        level.loadMap(map(128, 128, ground(0, 3840), obj("goomba", 400, 128)), true, false);
        step(240);
        assertFalse(level.marioPlayer.isBig());
        assertTrue(level.marioPlayer.isHurt());
        assertFalse(events.failed);

        level.loadMap(map(128, 128, ground(0, 3840), obj("goomba", 400, 128)), false, false);
        step(300);
        assertTrue(events.failed);
    }

    /**
     * The player stands under a block and jumps into it.
     */
    void bump(String type, String skin, boolean big) {
        // A fresh level each call lets one test bump several blocks. The block at y 320 sits three
        // tiles above the ground top. 10 frames let the player settle before the jump.
        makeLevel();
        level.loadMap(map(128, 128, ground(0, 3840), obj("misc", 128, 320, "type", type, "skin", skin)), big, false);
        step(10);
        level.onKeyDown(Input.Keys.UP);
        step(60);
    }

    @Test
    public void aBlockHitFromBelowGivesItsContentAndBreaksOnlyForABigPlayer() {
        bump("coin1", "misc", false);
        assertEquals(1, events.coins);
        assertEquals(200, events.score);

        bump("mushroom", "misc", false);
        assertNotNull(find(Mushroom.class));

        bump("brick", "brick", false);
        // A small player leaves the brick whole and no debris appears; find returns null when
        // nothing matches.
        assertFalse(find(BrickBlock.class).isDestroyed());
        assertEquals(null, find(BrickDebris.class));

        bump("brick", "brick", true);
        // A big player removes the brick, and debris takes its place.
        assertEquals(null, find(BrickBlock.class));
        assertNotNull(find(BrickDebris.class));

        // A block holds the count its map gives it.
        makeLevel();
        level.loadMap(map(128, 128, ground(0, 3840), obj("misc", 128, 320, "type", "coin1", "skin", "misc", "iCount", 3)), false, false);
        step(10);
        // Four jumps into a block with iCount 3 yield 3 coins. Releasing UP and waiting 30 frames
        // makes each press a new jump.
        for (int n = 0; n < 4; n++) {
            level.onKeyDown(Input.Keys.UP);
            step(60);
            level.onKeyUp(Input.Keys.UP);
            step(30);
        }
        assertEquals(3, events.coins);
    }

    /**
     * The lowest and highest y of a plant's travel over a show and hide cycle.
     */
    float[] plantTravel(boolean halfY) {
        makeLevel();
        level.loadMap(map(128, 128, ground(0, 3840), obj("plant", 640, 128, "direction", "Up", "bHalfY", halfY)), false, false);
        HidingPlant plant = find(HidingPlant.class);
        // 30 frames pass before recording. Then 600 frames track the lowest and highest y seen.
        step(30);
        float[] travel = { Float.MAX_VALUE, -Float.MAX_VALUE };
        for (int n = 0; n < 600; n++) {
            step(1);
            travel[0] = Math.min(travel[0], plant.bounds.y);
            travel[1] = Math.max(travel[1], plant.bounds.y);
        }
        return travel;
    }

    @Test
    public void aHalfCellPlantTravelsHalfACellHigher() {
        float[] whole = plantTravel(false), half = plantTravel(true);
        // The full rise spans more than one 64 px tile. bHalfY moves both extremes up by 32, half
        // a tile.
        assertTrue(whole[1] - whole[0] > 64);
        assertEquals(whole[0] + 32, half[0], 1);
        assertEquals(whole[1] + 32, half[1], 1);
    }

    @Test
    public void aFallingBarWithNoExitLeavesThePlayerWhereHeIs() {
        // No teleportOut answers to "nowhere", so after 60 frames the player is still at his start
        // x, 128.
        level.loadMap(map(128, 128, ground(0, 3840), obj("teleportIn", 0, 192, "bFallingBar", true, "pointOut", "nowhere")), false, false);
        step(60);
        assertEquals(128, level.marioPlayer.bounds.x, 1);
    }

    @Test
    public void aMushroomMakesThePlayerBig() {
        // The mushroom moves toward the player at 128 with speed -150. After 180 frames he is big
        // and has 1000 points.
        level.loadMap(map(128, 128, ground(0, 3840), obj("mushroom", 320, 160, "fSpeed", -150f)), false, false);
        step(180);
        assertTrue(level.marioPlayer.isBig());
        assertEquals(1000, events.score);
    }

    @Test
    public void fallingOutOfTheMapOrRunningOutOfTimeFailsTheLevel() {
        // The ground ends at x 256, so walking right drops the player off the map within 240
        // frames.
        level.loadMap(map(128, 128, ground(0, 256)), false, false);
        level.onKeyDown(Input.Keys.RIGHT);
        step(240);
        assertTrue(events.failed);

        makeLevel();
        level.loadMap(map(128, 128, ground(0, 3840)), false, false);
        step(10);
        assertFalse(events.failed);
        // Eleven acts advance the clock by 401 + 10 = 411 seconds without drawing. The test
        // expects the time limit to have run out by then.
        stage.act(401);
        for (int n = 0; n < 10; n++)
            stage.act(1);
        assertTrue(events.failed);
    }

    @Test
    public void aPipeTakesThePlayerToItsExitInAnotherScene() {
        // The second scene starts at x 2048 with index 7. The pipe entry at 128 and the exit at
        // 2304 are linked by the name "a".
        level.loadMap(map(128, 128, ground(0, 3840), obj("sceneBound", 2048, 128, "index", 7),
                obj("teleportIn", 128, 128, "direction", "Down", "pointOut", "a"),
                obj("teleportOut", 2304, 128, "direction", "Up", "pointIn", "a")), false, false);
        step(10);
        // The scene at x 0 has no index property and is reported as 1.
        assertEquals(1, events.scene.sceneIndex);
        level.onKeyDown(Input.Keys.DOWN);
        step(240);
        assertEquals(7, events.scene.sceneIndex);
        // The listener's latest scene is 7, while getSceneIndex still returns 1.
        assertEquals(1, level.getSceneIndex());
        // The player's centre x is expected within 8 px of 2336, half a tile right of the exit's
        // x.
        assertEquals(2304 + 32, level.marioPlayer.bounds.x + level.marioPlayer.bounds.width / 2, 8);
    }

    @Test
    public void everyLevelLoadsAndRuns() {
        for (int n = 0; n < 32; n++) {
            makeLevel();
            // n / 4 + 1 gives worlds 1 to 8 and n % 4 + 1 gives levels 1 to 4, so n = 5 loads
            // data/graphics/2-2x.tmx. Each map runs 300 frames with right held.
            load(String.format("data/graphics/%d-%dx.tmx", n / 4 + 1, n % 4 + 1));
            level.onKeyDown(Input.Keys.RIGHT);
            step(300);
            assertNotNull(level.marioPlayer);
        }
    }
}
