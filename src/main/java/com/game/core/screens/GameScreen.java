/*
 * Runs one playable level: it builds a fixed-size LevelScene with black side walls, a HUD of
 * world, score and time labels, on-screen control buttons that forward touches to the scene as key
 * codes, and pause, failed and completed panels. The scene reports back through the LevelListener
 * callbacks, which update the HUD, swap background layers and show the end panels. The constructor
 * loads no map; loadLevel loads the tiled map synchronously and queues a LevelStarter action, so
 * the map is installed on the scene's next act. The panels and pause menu switch the paused flag
 * on typedGame and the scene's running state together.
 */
package com.game.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.game.core.ButtonClickListener;
import com.game.core.GameEvent;
import com.lanvarel.entity.LevelScene;
import com.lanvarel.entity.SceneBoundary;
import com.game.ui.ActorWrapper;
import com.game.ui.GameOverDialog;
import com.game.ui.LevelCompletedPanel;
import com.game.ui.LevelFailedPanel;
import com.game.ui.PauseMenu;
import com.game.ui.PressScaleListener;
import com.game.ui.WorldTitleGroup;
import calnera.sdk.setting.LevelLocks;
import calnera.sdk.setting.Observable;
import calnera.sdk.setting.Toggle;

public class GameScreen extends BaseScreen implements LevelScene.LevelListener {
  /**
   * Built from the fixed "8-2" name, this gives data/graphics/8-2x.tmx; loadLevel builds its own
   * paths and does not read this constant.
   */
  public static final String firstMapPath = String.format("data/graphics/%sx.tmx", "8-2");
  /**
   * Extra touch margin in stage units around the control buttons; onResize also uses it as the
   * spacing between them.
   */
  private float hitMargin = 30;
  /**
   * One Runnable reused by every loadLevel call; when the queued action runs, its fields hold the
   * most recent level request.
   */
  private LevelStarter loader = new LevelStarter();
  private Label worldLabel;
  private int score = 0;
  private LevelScene world;
  private Image leftWall, rightWall;
  private GameOverDialog gameOverDialog = new GameOverDialog(typedGame.skin);
  private Table hudTable;
  private ActorWrapper<ImageButton> leftButton, leftSmallButton, rightSmallButton, rightButton, jumpButton, fireButton;
  private ParallaxLayer bgLayer, paraLayer;
  private Image waterImage;
  private final Label scoreLabel;
  private Label timeLabel;
  WorldTitleGroup stageMenu;
  /**
   * Zero-based index of the current level; the world label and map path derive the world as index
   * / 4 + 1 and the stage as index % 4 + 1.
   */
  private int levelIndex;
  PauseMenu pauseMenu;
  private LevelFailedPanel gameOverMenu;
  private LevelCompletedPanel winMenu;
  private ActorWrapper<ImageButton> pauseButton;

  public GameScreen() {
    Skin skin = typedGame.assets.get("data/graphics/atlas.json", Skin.class);

    // Two-row table with headings on the first row and live labels beneath, each cell expanded to
    // share the width.
    hudTable = new Table(skin);
    hudTable.add("WORLD").expandX();
    hudTable.add("SCORE").expandX();
    hudTable.add("TIME").expandX();
    hudTable.row();
    worldLabel = hudTable.add(String.format("%d-%d", 1, 1)).expandX().getActor();
    scoreLabel = hudTable.add("00").expandX().getActor();
    timeLabel = hudTable.add("").expandX().getActor();

    bgLayer = new ParallaxLayer();
    paraLayer = new ParallaxLayer();
    waterImage = new Image(skin.getDrawable("water"));

    // Through LevelListener the scene calls back into this screen for time, score, camera, scene
    // and level-end events.
    world = new LevelScene(typedGame.assets);
    world.setListener(this);

    addActor(world);

    // Black images that onResize stretches over the space between each screen edge and the
    // fixed-size scene.
    leftWall = new Image(skin.getDrawable("black"));
    rightWall = new Image(skin.getDrawable("black"));
    addActor(leftWall);
    addActor(rightWall);

    leftButton = new ActorWrapper<>(new ImageButton(skin, "controll") {
      // Enlarges the hit area by hitMargin on every side: with hitMargin 30, a 100-wide button
      // counts x from -30 up to 130 as a hit. Only the button's own Touchable setting is checked.
      @Override public Actor hit(float x, float y, boolean touchable) {
        if (x >= -hitMargin
          && x < getWidth() + hitMargin
          && y >= -hitMargin
          && y < getHeight() + hitMargin
          && getTouchable() != Touchable.disabled) {
          return this;
        } else {
          return null;
        }
      }
    });
    leftSmallButton = new ActorWrapper<>(new ImageButton(skin, "controll-small"));
    rightSmallButton = new ActorWrapper<>(new ImageButton(skin, "controll-small"));
    rightButton = new ActorWrapper<>(new ImageButton(skin, "controll") {
      @Override public Actor hit(float x, float y, boolean touchable) {
        if (x >= -hitMargin
          && x < getWidth() + hitMargin
          && y >= -hitMargin
          && y < getHeight() + hitMargin
          && getTouchable() != Touchable.disabled) {
          return this;
        } else {
          return null;
        }
      }
    });
    jumpButton = new ActorWrapper<>(new ImageButton(skin, "jump") {
      @Override public Actor hit(float x, float y, boolean touchable) {
        // Jump and fire get three times the margin horizontally, so a 100-wide button accepts x
        // from -90 to 190, but y only within 30 of its edges.
        if (x >= -3 * hitMargin
          && x < getWidth() + 3 * hitMargin
          && y >= -hitMargin
          && y < getHeight() + hitMargin
          && getTouchable() != Touchable.disabled) {
          return this;
        } else {
          return null;
        }
      }
    });
    fireButton = new ActorWrapper<>(new ImageButton(skin, "fire") {
      @Override public Actor hit(float x, float y, boolean touchable) {
        if (x >= -3 * hitMargin
          && x < getWidth() + 3 * hitMargin
          && y >= -hitMargin
          && y < getHeight() + hitMargin
          && getTouchable() != Touchable.disabled) {
          return this;
        } else {
          return null;
        }
      }
    });

    // The origin comes from the large left button's image cell and is applied to all three rotated
    // images, so each turns about that point; the right button keeps its image unrotated.
    float prefWidth = leftButton.actor.getImageCell().getPrefWidth();
    float prefHeight = leftButton.actor.getImageCell().getPrefHeight();
    leftButton.actor.getImage().setOrigin(prefWidth / 2, prefHeight / 2);
    leftSmallButton.actor.getImage().setOrigin(prefWidth / 2, prefHeight / 2);
    rightSmallButton.actor.getImage().setOrigin(prefWidth / 2, prefHeight / 2);

    // One drawable points in different directions: 180 degrees for left, 270 and 90 for the two
    // small buttons, which are also drawn at 60 percent size.
    leftButton.actor.getImage().setRotation(180);
    leftSmallButton.actor.getImage().setRotation(270);
    rightSmallButton.actor.getImage().setRotation(90);
    leftSmallButton.actor.getImage().setScale(0.6f);
    rightSmallButton.actor.getImage().setScale(0.6f);

    leftSmallButton.addListener(PressScaleListener.create());
    rightSmallButton.addListener(PressScaleListener.create());
    leftButton.addListener(PressScaleListener.create());
    rightButton.addListener(PressScaleListener.create());
    addActor(leftButton);
    addActor(rightButton);
    addActor(jumpButton);
    addActor(leftSmallButton);
    addActor(rightSmallButton);
    addActor(fireButton);
    addActor(hudTable);
    jumpButton.addListener(PressScaleListener.create());
    // Each control forwards its touch as a key code. In scene2d a listener only receives touchUp
    // if its touchDown returned true, so the release reaches the scene only when onKeyDown
    // reported the key as handled.
    leftButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return world.onKeyDown(Input.Keys.LEFT);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        world.onKeyUp(Input.Keys.LEFT);
      }
    });
    rightButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return world.onKeyDown(Input.Keys.RIGHT);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        world.onKeyUp(Input.Keys.RIGHT);
      }
    });
    jumpButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return world.onKeyDown(Input.Keys.UP);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        world.onKeyUp(Input.Keys.UP);
      }
    });
    // The two small buttons send DOWN and G rather than the left and right keys.
    leftSmallButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return world.onKeyDown(Input.Keys.DOWN);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        world.onKeyUp(Input.Keys.DOWN);
      }
    });
    rightSmallButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return world.onKeyDown(Input.Keys.G);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        world.onKeyUp(Input.Keys.G);
      }
    });

    stageMenu = new WorldTitleGroup(typedGame.skin);

    fireButton.addListener(PressScaleListener.create());
    fireButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return world.onKeyDown(Input.Keys.F);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        world.onKeyUp(Input.Keys.F);
      }
    });

    // Reacts to the saved Toggle value changing. Music starts or stops only while this screen is
    // the active one, so flipping the toggle on another screen does not start game music there.
    typedGame.getSaveData().getByClass(Toggle.class).addListener(Toggle.isOnKey, new Observable.Listener<Boolean>() {
      @Override
      public void onChanged(Observable observable, String key, Boolean oldv, Boolean newv) {
        if (typedGame.getScreen() == GameScreen.this) {
          if (newv) typedGame.sounds.play(GameEvent.gameMusic, true);
          else typedGame.sounds.stop(GameEvent.gameMusic);
        }
      }
    });

    pauseMenu = new PauseMenu(typedGame.skin);
    pauseMenu.playButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        hidePauseMenu();
      }
    });
    pauseMenu.homeButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        pauseMenu.hide(false, null);
        // Calls BaseScreen's goBack directly, skipping this class's override and its panel and
        // pause-menu checks.
        GameScreen.super.goBack();
      }
    });
    pauseMenu.restartButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        pauseMenu.hide(false, null);
        // Restarts the same index with the player reset to small and unable to shoot.
        loadLevel(levelIndex, false, false);
      }
    });
    gameOverMenu = new LevelFailedPanel(typedGame.skin, skin.getAtlas());
    gameOverMenu.homeButton.addListener(new ButtonClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        gameOverMenu.dismiss(false);
        GameScreen.super.goBack();
      }
    });

    gameOverMenu.restartButton.addListener(new ButtonClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        gameOverMenu.dismiss(true);
        // Restart reloads the current index with the player reset to small and unable to shoot.
        loadLevel(levelIndex, false, false);
      }
    });
    winMenu = new LevelCompletedPanel(typedGame.skin, skin.getAtlas());
    winMenu.homeButton.addListener(new ButtonClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        winMenu.dismiss(false);
        GameScreen.super.goBack();
      }
    });

    winMenu.restartButton.addListener(new ButtonClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        winMenu.dismiss(true);
        loadLevel(levelIndex, false, false);
      }
    });

    winMenu.nextButton.addListener(new ButtonClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        // Index 31 formats as 8-4; at or past it, Next returns to the previous screen. Otherwise
        // the next level starts with the player's current size and shooting ability, read from the
        // scene.
        if (levelIndex >= 31) {
          winMenu.dismiss(false);
          GameScreen.super.goBack();
        } else {
          winMenu.dismiss(true);
          loadLevel(levelIndex + 1, world.isMarioBig(), world.canMarioShoot());
        }
      }
    });
    pauseButton = new ActorWrapper<>(new ImageButton(typedGame.skin, "pause"));
    addActor(pauseButton);
    pauseButton.addListener(PressScaleListener.create());
    pauseButton.addListener(new ButtonClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        // Unlike the panel buttons, this goes through the overridden goBack, so it opens or closes
        // the pause menu, or leaves the screen while an end panel is showing.
        GameScreen.this.goBack();
      }
    });
  }

  @Override
  public void onResize() {
    super.onResize();
    // Packing first gives the HUD its preferred height before it is stretched across the top.
    hudTable.pack();
    align(hudTable).alignLeftToCurrent().alignRightToCurrent().alignTopToCurrent().apply();
    // The scene is first stretched to the full screen, then resized to 1024 by 768 and centred.
    // The walls then fill the gaps from each screen edge to the scene's edge.
    align(world).alignLeftToCurrent().alignTopToCurrent().alignRightToCurrent().alignBottomToCurrent().apply();
    align(world).setSize(1024, 768).alignCenterTo(null, 0).apply();
    align(leftWall).alignLeftToCurrent().alignLeftToActor(world).alignBottomToCurrent().alignTopToCurrent().apply();
    align(rightWall).alignRightToCurrent().alignRightToActor(world).alignBottomToCurrent().alignTopToCurrent().apply();
    align(pauseButton).alignTop(-20).alignRight(-20).apply();
    // Control positions are chained: later align calls read positions set by earlier lines,
    // starting from leftSmallButton's y and leftButton's x, so reordering these steps moves the
    // buttons.
    leftSmallButton.setY(hitMargin);
    leftButton.setX(hitMargin);
    align(leftSmallButton).alignRightToOffset(leftButton, -leftSmallButton.getWidth() / 2 + hitMargin).apply();
    align(leftButton).alignBottomToOffset(leftSmallButton, hitMargin).apply();
    align(rightButton).alignRightToOffset(leftButton, hitMargin * 2).alignBottomTo(leftButton, 0).apply();
    align(rightSmallButton).alignLeftTo(leftSmallButton, 0).alignBottomToOffset(leftButton, hitMargin).apply();
    align(jumpButton).alignRight(-jumpButton.getWidth() / 2 - hitMargin * 2).alignBottom(hitMargin).apply();
    // Fire is placed above jump by 2.1 margins, which is 63 units when hitMargin is 30.
    align(fireButton).alignRight(-hitMargin).alignBottomToOffset(jumpButton, hitMargin * 2.1f).apply();
    pauseMenu.layout(this);
  }

  @Override
  public void onTimeChanged(float t) {
    // The cast truncates, so 7.9 seconds shows as 07; values of 100 or more print all their
    // digits.
    timeLabel.setText(String.format("%02d", (int) t));
  }

  @Override
  public void onCameraChanged(float cameraX, float cameraY, float viewWidth, float viewHeight, float sceneLeft, float sceneRight) {
    // Both layers follow only the camera's x; the y position and the scene's lower bound are
    // passed as zero.
    bgLayer.updateBounds(cameraX, 0, viewWidth, viewHeight, sceneLeft, 0);
    paraLayer.updateBounds(cameraX, 0, viewWidth, viewHeight, sceneLeft, 0);
  }

  @Override
  public void onScore(int points) {
    setScore(score + points);
  }

  @Override
  public void onWarpZone(int mapIndex, boolean big, boolean canShoot) {

  }

  @Override
  public void onSceneAdded(SceneBoundary boundary) {
    // Every scene starts with both layers shown and the water hidden. Each case then sets textures
    // or hides layers, and an index without a case, such as 3, hides both layers.
    int idx = boundary.sceneIndex;
    bgLayer.setVisible(true);
    paraLayer.setVisible(true);
    waterImage.setVisible(false);
    switch (idx) {
      case 1:
        bgLayer.setTexture(typedGame.assets.get("data/graphics/bg1.jpg", Texture.class));
        paraLayer.setTexture(typedGame.assets.get("data/graphics/para1.png", Texture.class));
        break;
      case 2:
        bgLayer.setVisible(false);
        paraLayer.setVisible(false);
        break;
      case 4:
        bgLayer.setTexture(typedGame.assets.get("data/graphics/bg1.jpg", Texture.class));
        paraLayer.setTexture(typedGame.assets.get("data/graphics/para4.png", Texture.class));
        break;
      case 5:
        bgLayer.setVisible(false);
        paraLayer.setVisible(false);
        break;
      case 6:
        bgLayer.setTexture(typedGame.assets.get("data/graphics/bg1.jpg", Texture.class));
        paraLayer.setVisible(false);
        break;
      case 7:
        bgLayer.setTexture(typedGame.assets.get("data/graphics/bg3.jpg", Texture.class));
        paraLayer.setTexture(typedGame.assets.get("data/graphics/para3.png", Texture.class));
        // Scene 7 is the only case that shows the water overlay.
        waterImage.setVisible(true);
        break;
      default:
        bgLayer.setVisible(false);
        paraLayer.setVisible(false);
        break;
    }
  }

  @Override
  public void onLevelFailed(boolean timeUp) {
    // Whether or not the time ran out, this callback shows the failed panel and stops the game.
    gameOverMenu.showIn(this);
    typedGame.notifyStopped();
    typedGame.setPaused(true);
    world.playSound(GameEvent.levelFailed);
  }

  @Override
  public void onLevelCompleted(boolean big, boolean canShoot) {
    ((LevelLocks) typedGame.getSaveData().getByName("lock")).setLocked(levelIndex + 1, false);
    winMenu.showIn(this);
    typedGame.notifyStopped();
    typedGame.setPaused(true);
    world.playSound(GameEvent.levelCompleted);
  }

  public GameScreen loadLevel(int level, boolean big, boolean canShoot) {
    // Unpauses and clears the score before the new level. For example, level 5 shows 2-2 and loads
    // data/graphics/2-2x.tmx.
    typedGame.setPaused(false);
    setScore(0);
    levelIndex = level;
    worldLabel.setText(String.format("%d-%d", level / 4 + 1, level % 4 + 1));
    String path = String.format("data/graphics/%d-%dx.tmx", level / 4 + 1, level % 4 + 1);
    typedGame.assets.load(path, TiledMap.class);
    // Blocks until the map and any other queued assets have loaded, so the map is available to get
    // on the next line.
    typedGame.assets.finishLoading();
    TiledMap map = typedGame.assets.get(path, TiledMap.class);
    loader.map = map;
    loader.big = big;
    loader.canShoot = canShoot;
    // The map is not installed here; the queued action installs it on the scene's next act.
    world.addAction(Actions.run(loader));
    stageMenu.showLevel(this, level);
    return this;
  }

  public void showPauseMenu() {
    pauseMenu.show(this);
    typedGame.setPaused(true);
    typedGame.notifyStopped();
    // Stops the scene itself as well as the game-level pause; hidePauseMenu sets the scene running
    // again.
    world.setRunning(false);
  }

  @Override
  public void onCoin(int coins) {
    // Each coin adds 100 points; the count is not used.
    setScore(score + 100);
  }

  @Override
  public void onOneUp(int lives) {
  }

  public void hidePauseMenu() {
    pauseMenu.hide(true, null);
    typedGame.setPaused(false);
    world.setRunning(true);
  }

  @Override
  protected void goBack() {
    // The order sets priority: an open completed panel, then an open failed panel, each dismissed
    // before leaving the screen; otherwise the pause menu toggles. A panel counts as open while it
    // is attached to a stage.
    if (winMenu.getStage() != null) {
      winMenu.dismiss(false);
      super.goBack();
    } else if (gameOverMenu.getStage() != null) {
      gameOverMenu.dismiss(false);
      super.goBack();
    } else if (pauseMenu.getStage() != null) {
      hidePauseMenu();
    } else {
      showPauseMenu();
    }
  }

  public void setScore(int score) {
    this.score = score;
    // %02d pads to two digits: 5 shows as 05, while 1200 shows in full.
    scoreLabel.setText(String.format("%02d", this.score));
  }


  @Override
  public boolean keyDown(int keycode) {
    // The base screen gets the key first, and the scene sees it only when the base did not handle
    // it. P also saves a screenshot in the external islander folder, named by the current time in
    // milliseconds, and the key is still forwarded.
    boolean b = super.keyDown(keycode);
    if (keycode == Input.Keys.P) {
      saveScreenshot(Gdx.files.external("islander/" + System.currentTimeMillis() + ".png"));
    }
    return !b ? world.onKeyDown(keycode) : b;
  }

  @Override
  public boolean keyUp(int keycode) {
    boolean b = super.keyUp(keycode);
    return !b ? world.onKeyUp(keycode) : b;
  }

  @Override
  public void show() {
    super.show();
    // Replaces the menu music with game music each time this screen is shown.
    typedGame.sounds.stop(GameEvent.MENU_MUSIC);
    typedGame.sounds.play(GameEvent.gameMusic, true);
  }

  /**
   * loadLevel queues this as a scene action. After loading the map it inserts the backgrounds at
   * child indices 0 and 1, so they draw beneath the map content. The water image is added last, so
   * it draws on top, and is sized to the whole scene.
   */
  public class LevelStarter implements Runnable {
    public TiledMap map;
    public boolean canShoot, big;

    @Override
    public void run() {
      world.loadMap(map, big, canShoot);
      world.addActorAt(0, bgLayer);
      world.addActorAt(1, paraLayer);
      world.addActor(waterImage);
      waterImage.setSize(world.getWidth(), world.getHeight());
    }
  }
}
