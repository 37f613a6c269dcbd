/*
 * Drives GameApp headlessly through the whole flow: loading, main menu, level select, a level, the
 * pause menu, the completion and failure panels, and settings kept across a restart. freshSave
 * runs before each test, deleting settings.json and calling startGame, which stores the new game
 * in the static field that every helper reads. step advances whatever screen is current. find
 * searches that screen's actor tree, and taps and keys go through Headless. LevelSceneTest reuses
 * startGame and find, so their behaviour is shared.
 */
package com.game.core.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.atMost;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.game.core.GameApp;
import com.game.ui.ActorWrapper;
import com.game.ui.LevelCompletedPanel;
import com.game.ui.LevelFailedPanel;
import com.game.ui.MainMenuGroup;
import com.game.ui.PauseMenu;
import com.game.ui.SegmentedButtons;
import com.lanvarel.entity.LevelScene;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;

import calnera.sdk.Headless;
import calnera.sdk.core.base.SdkGame;
import calnera.sdk.setting.LevelLocks;
import calnera.sdk.setting.Toggle;

public class GameFlowTest {

    /**
     * Set by startGame and replaced on each call. Every helper reads it, so helpers always act on
     * the most recently started game.
     */
    static GameApp game;

    /**
     * Starts the game as the desktop launcher does and runs the loading screen until the menu.
     */
    public static GameApp startGame() {
        Headless.start();
        game = SdkGame.init(new GameApp());
        game.setPlatform(new Headless.TestPlatform());
        game.create();
        // The tap and drag coordinates in these tests are in this 1024×768 window.
        game.resize(1024, 768);
        // The assets load on the loader's own thread, so this waits on the clock, not on frames.
        for (long end = System.currentTimeMillis() + 30000; !(game.getScreen() instanceof MenuScreen)
                && System.currentTimeMillis() < end; ) {
            // The loop ends once MenuScreen is shown or 30 seconds pass; the assert below fails in
            // the timeout case.
            step(1);
            // yield gives the loader thread a chance to run between frames.
            Thread.yield();
        }
        assertTrue(game.getScreen() instanceof MenuScreen);
        return game;
    }

    static void step(int frames) {
        // The current screen is read on every call, so stepping follows screen switches.
        Headless.step(game.getScreen(), frames);
    }

    public static Actor find(Group group, Predicate<Actor> wanted) {
        for (Actor actor : group.getChildren()) {
            // The search is depth first: an actor that matches wins over its own children, and the
            // first match in child order is returned, or null when nothing matches.
            Actor found = wanted.test(actor) ? actor : actor instanceof Group ? find((Group) actor, wanted) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    static <T extends Actor> T find(Class<T> type) {
        // The cast fails with ClassCastException unless the current screen is a Stage. The result
        // is an unchecked cast to the requested type.
        return (T) find(((Stage) game.getScreen()).getRoot(), type::isInstance);
    }

    /**
     * The label or text button showing text.
     */
    static Actor text(String text) {
        // Text must match exactly, and the first match in tree order is returned.
        return find(((Stage) game.getScreen()).getRoot(),
                actor -> actor instanceof Label && ((Label) actor).getText().toString().equals(text)
                        || actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text));
    }

    static LevelScene openLevel(String number) {
        // One frame lets the level select appear, and two more let the level screen take over.
        // Returns null if no LevelScene is found on the new screen.
        Headless.tap(find(MainMenuGroup.class).playButton);
        step(1);
        Headless.tap(text(number));
        step(2);
        return find(LevelScene.class);
    }

    @Before
    public void freshSave() {
        // Gdx.files must exist before the delete. Deleting before startGame gives every test a
        // fresh save.
        Headless.start();
        Gdx.files.local("settings.json").delete();
        startGame();
    }

    @Test
    public void loadingEndsOnTheMenu() {
        assertTrue(game.getScreen() instanceof MenuScreen);
        assertTrue(find(MainMenuGroup.class).isVisible());
        // The level select is already built at this point, just hidden.
        assertFalse(find(LevelSelect.class).isVisible());
    }

    @Test
    public void playShowsTheLevelSelect() {
        Headless.tap(find(MainMenuGroup.class).playButton);
        step(1);
        assertTrue(find(LevelSelect.class).isVisible());
        assertFalse(find(MainMenuGroup.class).isVisible());
    }

    /**
     * A finger drag across the level pages, in screen coordinates.
     */
    static void drag(int fromX, int toX) {
        // Presses go at y 600. The eight drag points are evenly spaced: 800 → 400 gives 750, 700,
        // …, 400. The 90 frames after release let the page snap settle.
        Gdx.input.getInputProcessor().touchDown(fromX, 600, 0, 0);
        step(1);
        for (int n = 1; n <= 8; n++) {
            Gdx.input.getInputProcessor().touchDragged(fromX + (toX - fromX) * n / 8, 600, 0);
            step(1);
        }
        Gdx.input.getInputProcessor().touchUp(toX, 600, 0, 0);
        step(90);
    }

    static int page() {
        // A checked dot's user object holds its page index; -1 means no dot is checked.
        for (Actor dot : find(SegmentedButtons.class).getChildren())
            if (((Button) dot).isChecked())
                return (Integer) dot.getUserObject();
        return -1;
    }

    @Test
    public void aDragTurnsOnePageAndTheDotsFollow() {
        Headless.tap(find(MainMenuGroup.class).playButton);
        step(1);
        ScrollPane pages = find(ScrollPane.class);
        // Dragging 400 px from right to left moves forward one page.
        drag(800, 400);
        assertEquals(1, page());
        drag(800, 400);
        assertEquals(2, page());
        drag(400, 800);
        assertEquals(1, page());
        // Back on page 1, the scroll offset equals one pane width (within 1 px), so each page is
        // as wide as the pane.
        assertEquals(pages.getWidth(), pages.getScrollX(), 1);

        // A tapped dot is the selection the next drag moves from.
        SegmentedButtons dots = find(SegmentedButtons.class);
        Headless.tap(dots.getChildren().get(0));
        // 60 frames let the pane scroll to the tapped page before the next drag.
        step(60);
        assertEquals(0, page());
        drag(800, 400);
        assertEquals(1, page());

        // Filled again, each dot reports a tap once.
        int[] taps = new int[1];
        // populate(4, 0) rebuilds four dots with dot 0 selected. A single count after one tap
        // shows that refilling does not stack handlers.
        dots.populate(4, 0);
        dots.setListener(index -> taps[0]++);
        step(1);
        Headless.tap(dots.getChildren().get(2));
        assertEquals(1, taps[0]);
    }

    @Test
    public void theScrollingBackdropDrawsOnlyTheTilesTheViewShows() {
        ParallaxLayer backdrop = find(ParallaxLayer.class);
        // Runs 1200 frames so the backdrop reaches some scrolled offset.
        step(20 * 60);
        Batch batch = mock(Batch.class);
        // Mocks return null for objects by default, and drawing reads the batch colour, so a real
        // Color is supplied.
        when(batch.getColor()).thenReturn(new Color());
        backdrop.draw(batch, 1);
        // 512-wide tiles over a 1024-wide view.
        verify(batch, atMost(3)).draw(any(Texture.class), anyFloat(), anyFloat());
    }

    @Test
    public void anUnlockedLevelOpensItsMapWhileALockedOneDoesNothing() {
        Headless.tap(find(MainMenuGroup.class).playButton);
        step(1);
        // The tap goes to the parent of the label "2", level 2's button, which a fresh save keeps
        // locked. The screen therefore stays on the menu.
        Headless.tap(text("2").getParent());
        step(2);
        assertTrue(game.getScreen() instanceof MenuScreen);
        Headless.tap(text("1"));
        step(2);
        assertTrue(game.getScreen() instanceof GameScreen);
        assertNotNull(text("1-1"));
        // 40 tiles of 64 px = 2560.
        assertEquals(40 * 64, find(LevelScene.class).getMapWidth(), 0);
        assertNotNull(find(LevelScene.class).marioPlayer);
    }

    @Test
    public void thePauseMenuResumesRestartsAndGoesHome() {
        LevelScene level = openLevel("1");
        // The pause menu is checked without stepping: the key alone must show it and stop the
        // level.
        Headless.key(Input.Keys.ESCAPE);
        PauseMenu pause = find(PauseMenu.class);
        assertNotNull(pause);
        assertFalse(level.running);
        Headless.tap(pause.playButton);
        step(30);
        // 30 frames let the slide-out finish; afterwards the menu is detached from any stage.
        assertNull(pause.getStage());
        assertTrue(level.running);

        // Shown again while it slides away, it still closes after.
        Headless.key(Input.Keys.ESCAPE);
        Headless.tap(pause.playButton);
        step(5);
        // Shown again 5 frames into the slide-out. The test expects the next resume to close it
        // fully.
        pause.show((GameScreen) game.getScreen());
        Headless.tap(pause.playButton);
        step(30);
        assertNull(pause.getStage());

        Gdx.input.getInputProcessor().keyDown(Input.Keys.RIGHT);
        step(60);
        Gdx.input.getInputProcessor().keyUp(Input.Keys.RIGHT);
        // After 60 frames of holding right, the player is past x 200. The restart below puts him
        // back at 128.
        assertTrue(level.marioPlayer.bounds.x > 200);
        Headless.key(Input.Keys.ESCAPE);
        step(30);
        Headless.tap(pause.restartButton);
        step(2);
        assertEquals(128, level.marioPlayer.bounds.x, 1);

        Headless.key(Input.Keys.ESCAPE);
        step(30);
        Headless.tap(pause.homeButton);
        // Home switches the screen at once, with no frame stepped.
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void completingALevelUnlocksTheNextAndNextLoadsIt() {
        LevelScene level = openLevel("1");
        LevelLocks locks = game.getSaveData().getByName("lock");
        assertTrue(locks.isLocked(1));
        // Calling the completion hook directly skips playing the level. 20 frames let the panel
        // appear, and the lock on level 2 (index 1) is released.
        level.onLevelComplete();
        step(20);
        LevelCompletedPanel panel = find(LevelCompletedPanel.class);
        assertNotNull(panel);
        assertFalse(locks.isLocked(1));
        Headless.tap(panel.nextButton);
        step(30);
        assertNull(panel.getStage());
        // The title label of 1-2 shows that Next loaded the following map.
        assertNotNull(text("1-2"));
    }

    @Test
    public void failingShowsTheFailedPanel() {
        LevelScene level = openLevel("1");
        level.onTimeout();
        step(20);
        LevelFailedPanel panel = find(LevelFailedPanel.class);
        assertNotNull(panel);
        Headless.tap(panel.homeButton);
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void togglesAndLocksSurviveARestart() {
        // The music button is found among the wrapped menu children by its "music" skin style.
        // Tapping it turns Toggle off.
        ImageButton.ImageButtonStyle music = game.skin.get("music", ImageButton.ImageButtonStyle.class);
        for (Actor actor : find(MainMenuGroup.class).getChildren())
            if (actor instanceof ActorWrapper && ((ActorWrapper<?>) actor).actor instanceof ImageButton
                    && ((ImageButton) ((ActorWrapper<?>) actor).actor).getStyle() == music)
                Headless.tap(actor);
        assertFalse(game.getSaveData().getByClass(Toggle.class).isOn());
        game.getSaveData().<LevelLocks>getByName("lock").setLocked(1, false);

        // The file is not deleted this time, so the new game reads what the first game wrote. The
        // test takes the level-2 label being visible as the sign that its unlock was kept.
        startGame();
        assertFalse(game.getSaveData().getByClass(Toggle.class).isOn());
        Headless.tap(find(MainMenuGroup.class).playButton);
        step(1);
        assertTrue(text("2").isVisible());
    }
}
