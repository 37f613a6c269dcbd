/*
 * Runs one tiled-map level. It owns the Box2D world, turns map objects into entities through
 * EntityType, and splits the map horizontally into scenes at SceneBoundary x positions. loadMap
 * resets the level and builds it, and onMapObject is called during that build; the object named
 * "mario" supplies marioPlayer, which the camera, input and timer code need. changeScene sets the
 * horizontal range the camera may show. Each running act moves the camera, applies any pending
 * pause or input change, steps the physics and counts down the timer. Scores, coins, camera moves
 * and level results are reported to the optional LevelListener.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.lanvarel.Factory;
import com.game.core.GameApp;
import com.game.core.GameEvent;
import com.game.tilemap.TiledMapView;
import calnera.sdk.core.base.Log;
import calnera.sdk.core.base.SoundKey;
import calnera.sdk.core.base.SoundManager;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class LevelScene extends TiledMapView {

    /**
     * Downward gravity in metres per second squared; world units are pixels × inverseScale.
     */
    private static float GRAVITY = 25;

    public float pixelsPerMeter = 64f;


	public final float tileSize = 64f;
	public final float inverseScale = 1 / 64f;
    /**
     * The upward speed, in pixels per second, of an enemy knocked from below: 500 / 64 ≈ 7.81 m/s.
     */
    public final float knockUpSpeed = 500f;
    public World world;

	public Array<Entrance> teleportPipes = new Array();
    public Array<SceneBoundary> scenes = new Array();
    public float viewportMargin = 15;
    public boolean running = false;

	/**
	 * Supplies MapObjects used as property bags for entities spawned at runtime, such as
	 * explosions and balance pans. loadMap calls freeAll on it when a new map is built.
	 */
	public Factory<MapObject> popupFactory = new Factory<MapObject>() {
		@Override
		protected MapObject create (Object[] params) {
			return createMapObject(params);
		}

		protected MapObject createMapObject (Object... params) {
			return new MapObject();
		}
	};

    private float sceneLeft;
    private float sceneRight;
    private float cameraX;
    private float cameraY;
    public Player marioPlayer;
    public boolean paused;
    public boolean inputEnabled;
    public boolean allStatic;
    private int sceneIndex;
    private boolean isBig;
    private float timeLeft;
    private boolean canShoot;
    /**
     * A setPendingInput or setPendingPaused request only stores a value. act copies it into
     * inputEnabled or paused before the next world.step, so these never change part-way through a
     * frame's physics step.
     */
    private boolean hasPendingPaused;
    private boolean hasPendingInput;
    private boolean pendingPaused;
    private boolean pendingInput;

    public boolean isMarioBig() {
        return marioPlayer.isBig();
    }

    public boolean canMarioShoot () {
        return marioPlayer.canShoot();
    }

    public boolean timerRunning = false;
    private boolean timeUp = false;

    public interface LevelListener {
        void onTimeChanged(float timeLeft);

        void onCameraChanged (float cameraX, float cameraY, float viewWidth, float viewHeight, float sceneLeft, float sceneRight);

        void onScore(int sc);

        void onWarpZone(int mapIndex, boolean big, boolean canShoot);

        void onSceneAdded(SceneBoundary scene);

        void onLevelFailed(boolean timeUp);

        void onLevelCompleted(boolean big, boolean canShoot);

        void onCoin(int coins);
        void onOneUp(int i);
    }
    private LevelListener listener;

    private Box2DDebugRenderer debugRenderer = new Box2DDebugRenderer();
    public final SoundManager sounds;
    private Matrix4 projection = new Matrix4();
    public final AssetManager assets;
	public Skin skin;
	public TextureAtlas atlas;
	public Label.LabelStyle scoreStyle;
	public Factory<PooledLabel> scorePopupFactory;

    public LevelScene (AssetManager assets) {

        this.sounds = GameApp.init(null).sounds;

        this.assets = assets;

		skin = assets.get("data/graphics/atlas.json", Skin.class);
		atlas = assets.get("data/graphics/atlas.atlas");
		scoreStyle = skin.get("default", Label.LabelStyle.class);
		scorePopupFactory = new LabelPool(skin.get("score", Label.LabelStyle.class));
    }

    /**
     * Keeps scenes sorted by ascending bounds.x by inserting after the last scene with a smaller
     * x. With x values [0, 1000, 3000], adding 2000 stops at index 1 and inserts at 2. An x equal
     * to an existing one goes before it.
     */
    private void addScene(SceneBoundary sceneBoundary) {
        for (int i = scenes.size - 1; i >= 0; i--) {
            if (sceneBoundary.bounds.x > scenes.get(i).bounds.x) {
                scenes.insert(i+1, sceneBoundary);
                return;
            }
        }
        scenes.insert(0, sceneBoundary);
    }

    /**
     * Throws if sceneIndex is still -1 or out of range, so it must follow changeScene.
     */
    private void notifySceneChanged () {
        if (listener != null) listener.onSceneAdded(scenes.get(sceneIndex));
    }

    /**
     * The body position is in metres and is scaled to pixels here.
     */
    private void updateCamera () {
        Vector2 pos = marioPlayer.body.getPosition().scl(tileSize);
        float x = marioPlayer.bounds.x +  marioPlayer.bounds.width / 2;
        float y = marioPlayer.bounds.y +  marioPlayer.bounds.height / 2;

        // The target puts the player one tile left of the view centre: with an 800-pixel view and
        // pos.x = 1000, target = 1000 − 400 + 64 = 664. The target is then clamped into
        // [sceneLeft, sceneRight − width].
        float target = pos.x - (getWidth()/2)  + pixelsPerMeter;

        if (target + getWidth() > sceneRight ) {
            target = sceneRight - getWidth();
        } else if (target < sceneLeft) {
            target = sceneLeft;
        }

        float oldY = cameraY;
        cameraY = pos.y - getHeight() / 2;
        // Eases the camera toward the target y: the result is old + 1.25 × dt × (desired − old).
        // At 60 fps a 120-pixel gap closes by 2.5 pixels per frame. The value is then clamped
        // between 0 and mapHeight − height − one tile.
        float speed = (cameraY - oldY) * 5 * Gdx.graphics.getDeltaTime();

        cameraY = MathUtils.lerp(oldY, speed + oldY, 0.25f);
        if (cameraY + getHeight() > getMapHeight() - pixelsPerMeter) {
            cameraY = getMapHeight() - getHeight() - pixelsPerMeter;
        } else if (cameraY < 0) {
            cameraY = 0;
        }

        // cameraX only ever increases here, so within a scene the view never scrolls back left;
        // only changeScene can lower it.
        if (cameraX < target) {
            cameraX = target;
        }


        float offset = 0;
        float playerLeft = pos.x - marioPlayer.bounds.width / 2;

        // Keeps the player on screen. If the player's left edge is behind cameraX, the body is
        // moved right by the gap. If the right edge passes sceneRight, it is moved left. The move
        // is converted back to metres and the body angle is set to 0.
        if (playerLeft < cameraX) {
            offset = (cameraX - playerLeft);
        } else {
            float playerRight = pos.x + marioPlayer.bounds.width / 2;
            if (playerRight > sceneRight) {
                offset = sceneRight - playerRight;
            }
        }
        if (offset != 0) {
            pos.x += offset;
            pos.scl(inverseScale);
            marioPlayer.body.setTransform(pos, 0);
        }
        setViewOffset(cameraX, cameraY);
        if (listener != null) listener.onCameraChanged(cameraX, cameraY, getWidth(), getHeight(), sceneLeft, sceneRight);

    }

	/**
	 * Relies on scenes being sorted by x. It returns the last scene whose x is at or left of the
	 * given x, or -1 when x lies before every scene or there are none.
	 */
	public int sceneIndexAt (float x) {
	    for (int i = scenes.size - 1; i >= 0; i--) {
	        if (x >= scenes.get(i).bounds.x) {
                return i;
            }
        }
        return -1;
	}

    /**
     * The scene spans from its own x to the next scene's x, or to the map width for the last
     * scene. With scenes at 0 and 3200, changeScene(0, 5000) gives sceneRight = 3200, and since
     * 5000 is outside, cameraX = 0. Needs marioPlayer for the log line.
     */
    public void changeScene (int i, float x) {
        this.sceneIndex = i;
        sceneLeft = scenes.get(sceneIndex).bounds.x;
        if (sceneIndex == scenes.size - 1) {
            sceneRight = getMapWidth();
        } else {
            sceneRight = scenes.get(sceneIndex + 1).bounds.x;
        }
        if (x >= sceneLeft && x < sceneRight) {
            this.cameraX = x;
        } else {
            this.cameraX = sceneLeft;
        }

        Log.log("change scene: " + marioPlayer.body.getPosition().scl(tileSize) + "," + sceneIndex);
        notifySceneChanged();
    }


	/**
	 * All per-level state is reset before super.loadMap, because that call reaches onMapObject,
	 * which reads isBig and canShoot and fills scenes and teleportPipes. sceneIndex stays -1 until changeScene.
	 */
	public void loadMap (TiledMap map, boolean isBig, boolean canShoot) {
        timerRunning = true;
	    popupFactory.freeAll();
        scenes.clear();
        running = true;
        this.isBig = isBig;
        this.canShoot = canShoot;
        sceneIndex = -1;
        clearChildren();
        this.cameraX = 0;
        // The previous level's world is disposed before a new one replaces it, and clearChildren
        // has already dropped the previous level's actors.
        if (world != null) {
            world.dispose();
        }
        teleportPipes.clear();
        world = new World(new Vector2(0, -GRAVITY), true);
        world.setContactListener(new LevelContactListener(this));

        paused = false;
        inputEnabled = true;
        timeUp = false;
        // Seconds; act subtracts each frame's delta from it.
        timeLeft = 400;
        // The map property is read as a string, so anything other than exactly "true", including a
        // missing value, gives false.
        allStatic  = map.getProperties().get("allStatic", "false", String.class).equals("true");
        super.loadMap(map);
	}

	/**
	 * Shows the text popup and also reports the points to the listener.
	 */
	public void showScore (Group parent, int score, Vector2 position ) {
		showText(parent, String.valueOf(score), position);
        if (listener != null) {
            listener.onScore(score);
        }
	}

    public void show1Up (Group parent, Vector2 position) {
        showText(parent, "1UP", position);
        if (listener != null) {
            listener.onOneUp(1);
        }
    }

    /**
     * The label rises 50 pixels while fading out over 1 second, then removes itself from parent.
     * It is centred on position using the size of the obtained label.
     */
    public void showText (Group parent, String text, Vector2 position) {
        PooledLabel label = scorePopupFactory.obtain(text);
        label.addAction(sequence(
            parallel(Actions.moveBy(0, 50, 1), fadeOut(1)),
            Actions.removeActor()
        ));
        label.setPosition(
                position.x - label.getWidth() / 2, position.y - label.getHeight() / 2
        );
        parent.addActor(label);
    }

	/**
	 * If the sender is destroyed, the explosion goes at the centre of the sender's bounds;
	 * otherwise it goes at the hit body's position in pixels. It is placed right after the sender
	 * when the sender is still in a group, and is appended to parent otherwise.
	 */
	public void spawnExplosion (final PhysicsEntity sender, Group parent, PhysicsEntity hit) {
	    playSound(GameEvent.EXPLOSION);
		MapObject mapObject = popupFactory.obtain();
		MapProperties properties = mapObject.getProperties();

        if (sender.isDestroyed()) {
            properties.put("x", sender.bounds.x + sender.bounds.width / 2);
            properties.put("y", sender.bounds.y + sender.bounds.height / 2);
        } else {
            Vector2 pos = hit.body.getPosition().scl(tileSize);
            properties.put("x", pos.x);
            properties.put("y", pos.y);

        }

		GameObject explosion = EntityType.Explosion.create(mapObject, this);
        if (sender.getParent() == null) {
            parent.addActor(explosion);
        } else {
            parent.addActorAfter(sender, explosion);
        }
	}
    public void setListener(LevelListener listener) {
        this.listener = listener;
    }

	@Override
	protected void onMapObject (TiledMapView.ObjectLayer objectGroup, TiledMap map, MapLayer layer, MapObject mapObject) {
		super.onMapObject(objectGroup, map, layer, mapObject);
        EntityType tp;
        MapProperties properties = mapObject.getProperties();
        String layerName = layer.getName();
        // The type comes from the object's "name" property. Unnamed objects fall back to a type
        // chosen by layer name prefix: half, full or brickgroup.
        String type = properties.get("name", String.class);
        if (type == null || "".equalsIgnoreCase(type)) {
            if (layerName.startsWith("half")) {
                type = "halfGround";
            } else if (layerName.startsWith("full")) {
                type = "fullGround";
            } else if (layerName.startsWith("brickgroup")) {
                type = "brickgroup";
            }
        }

        if (type != null) {
            // The player reads these when it is created, so they must be put into the properties
            // before tp.create.
            if (type.equalsIgnoreCase("mario")) {
                properties.put("isBig", isBig);
                properties.put("canShoot", canShoot);
            }
            tp = EntityType.fromMapName(type);
            if (tp != null) {
                // Objects of type halfGround are made one-way before creation.
                if (type.equalsIgnoreCase("halfGround")) {
                    mapObject.getProperties().put("bOneWay", true);
                }
                GameObject entity = tp.create(mapObject, this);

                // This test is case-sensitive, unlike the other type checks. Every boundary found
                // is inserted in x order.
                if (type.equals("sceneBound")) {
                    addScene((SceneBoundary) entity);
                }

                // onAddedToGroup is called only after the entity is a child of the object layer.
                objectGroup.addActor(entity);
                entity.onAddedToGroup(objectGroup);
                if (tp == EntityType.TeleportOut) {
                    teleportPipes.add((Entrance) entity);
                }
                // If the map has more than one "mario" object, the last one created becomes
                // marioPlayer.
                if (type.equalsIgnoreCase("mario")) {
                    marioPlayer = (Player) entity;
                }

            }
        }
	}

    public void playSound(SoundKey sound) {
        sounds.play(sound);
    }

    public void setRunning(boolean b) {
        this.running = b;
    }

    /**
     * Keys are ignored while inputEnabled is false. The return value is true only for a mapped key
     * that was forwarded to the player.
     */
    public boolean onKeyDown(int keycode) {
        boolean b = false;
        if (inputEnabled) {
            switch (keycode) {
                case Input.Keys.DPAD_DOWN:
                case Input.Keys.S:
                    marioPlayer.requestUse();
                    b = true;
                    break;
                case Input.Keys.DPAD_LEFT:
                case Input.Keys.A:
                    marioPlayer.moveLeft();
                    b = true;
                    break;
                case Input.Keys.DPAD_RIGHT:
                case Input.Keys.D:
                    marioPlayer.moveRight();
                    b = true;
                    break;
                case Input.Keys.G:
                    marioPlayer.requestShoot();
                    b = true;
                    break;
                case Input.Keys.DPAD_UP:
                case Input.Keys.W:
                    marioPlayer.requestJump();
                    b = true;
                    break;

                case Input.Keys.F:
                    marioPlayer.requestClimb();
                    b = true;
                    break;
            }
        }
        return b;
    }



    @Override
    public void act(float delta) {
        super.act(delta);
        // Nothing below runs until loadMap has set running. The physics always steps a fixed 1/60
        // second with 6 velocity and 2 position iterations, whatever delta is. The timer, by
        // contrast, uses the real delta.
        if (running) {
            updateCamera();
            if (hasPendingInput) {
                hasPendingInput = false;
                inputEnabled = pendingInput;
            }
            if (hasPendingPaused) {
                hasPendingPaused = false;
                paused = pendingPaused;
            }
            if (!paused) {
                world.step(1 / 60f, 6, 2);
                if (timerRunning) {
                    timeLeft -= delta;
                    // When time runs out, the timer stops at 0, timeUp is recorded, the player
                    // dies, and the listener still receives this final 0.
                    if (timeLeft < 0) {
                        timeLeft = 0;
                        timerRunning = false;
                        timeUp = true;
                        marioPlayer.die();
                    }
                    if (listener != null) {
                        listener.onTimeChanged(timeLeft);
                    }
                }
            }
        }
    }

    public void setPendingInput(boolean b) {
        hasPendingInput = true;
        pendingInput = b;
    }

    /**
     * Releases are forwarded even while inputEnabled is false. A key held down when input was
     * disabled therefore still reaches its stop or cancel call. Unmapped keys return false.
     */
    public boolean onKeyUp(int keycode) {
        boolean b  = true;
        switch (keycode) {
            case Input.Keys.DPAD_DOWN:
            case Input.Keys.S:
                marioPlayer.cancelUse();
                break;
            case Input.Keys.DPAD_LEFT:
            case Input.Keys.A:
                marioPlayer.stopMovingLeft();
                break;
            case Input.Keys.DPAD_RIGHT:
            case Input.Keys.D:
                marioPlayer.stopMovingRight();
                break;
            case Input.Keys.F:
                marioPlayer.cancelClimb();
                break;

            case Input.Keys.G:

                marioPlayer.cancelShoot();
                break;

            case Input.Keys.DPAD_UP:
            case Input.Keys.W:
                marioPlayer.cancelJumpRequest();
                break;
            default:
                b = false;
                break;
        }
        return b;
    }

    public float getSceneRight () {
        return sceneRight;
    }

    public float getCameraX () {
        return cameraX;
    }

    /**
     * Where a vine climb ends: the top of the view.
     */
    public float getPipeTopY () {
        return cameraY + getHeight();
    }

    /**
     * Passes the player's current size and shooting state so the next map can be loaded with them.
     */
    public void notifyWarpZone (int mapIndex) {
        if (listener != null) listener.onWarpZone(mapIndex, marioPlayer.isBig(), marioPlayer.canShoot());
    }

    public void setPendingPaused(boolean b) {
        pendingPaused = b;
        hasPendingPaused = true;
    }

    public void onCoinCollected() {
        playSound(GameEvent.COIN);
        if (listener != null) {
            listener.onCoin(1);
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public int getSceneIndex() {
        return sceneIndex;
    }

    public boolean isCurrentSceneBonus() {
        return scenes.get(sceneIndex).sceneIndex == 7;
    }

    public void onLevelComplete() {
        timerRunning  = false;
        if (listener != null) listener.onLevelCompleted(marioPlayer.isBig(), marioPlayer.canShoot());
    }

    /**
     * timeUp is true only if the countdown reached zero since the last loadMap.
     */
    public void onTimeout() {
        timerRunning  = false;
        if (listener != null) listener.onLevelFailed(timeUp);
    }
}
