/*
 * Tests Aligner placement on a 1024×768 stage and the values of the back-easing curves. One stage,
 * built before all tests with a mocked Batch, holds every actor, so no real rendering is needed.
 * Each placement obtains an Aligner for an actor, chains edge and centre rules, and calls apply,
 * which sets the actor's bounds. The expected numbers follow from stage size, actor sizes and
 * earlier placements, so the steps depend on their order.
 */
package calnera.sdk.screen;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import org.junit.BeforeClass;
import org.junit.Test;

import calnera.sdk.Headless;
import calnera.sdk.easing.Interpolations;

import static org.mockito.Mockito.mock;

import com.badlogic.gdx.graphics.g2d.Batch;

public class AlignerTest {

    private static Stage stage;

    @BeforeClass
    public static void makeStage() {
        Headless.start();
        // The StretchViewport world of 1024×768 is the stage size behind every expected
        // coordinate. The mocked batch lets Stage be built without a GL context.
        stage = new Stage(new StretchViewport(1024, 768), mock(Batch.class));
    }

    private static Actor actor(float x, float y, float width, float height) {
        Actor actor = new Actor();
        actor.setBounds(x, y, width, height);
        stage.addActor(actor);
        return actor;
    }

    @Test
    public void placesActorsOnTheStageAndBesideEachOther() {
        Actor panel = actor(0, 0, 200, 100);
        // Centred on both axes.
        Aligner.obtain(panel, stage).alignCenterTo(null, 0).apply();
        // (1024 − 200) / 2 = 412 and (768 − 100) / 2 = 334.
        assertEquals(412, panel.getX(), 0.001f);
        assertEquals(334, panel.getY(), 0.001f);

        // Above with a gap, centred horizontally.
        Actor title = actor(0, 0, 100, 40);
        Aligner.obtain(title, stage).alignHorizontalCenter().alignBottomToOffset(panel, 50).apply();
        // x = (1024 − 100) / 2 = 462; the bottom sits at the panel top, 334 + 100 = 434, plus 50 =
        // 484.
        assertEquals(462, title.getX(), 0.001f);
        assertEquals(484, title.getY(), 0.001f);

        // Next to, on the same bottom; below with a gap.
        Actor right = actor(0, 0, 30, 30);
        Aligner.obtain(right, stage).alignRightToOffset(panel, 10).alignBottomTo(panel, 0).apply();
        // The left edge goes to the panel's right edge, 412 + 200 = 612, plus 10 = 622. The bottom
        // matches the panel bottom, 334.
        assertEquals(622, right.getX(), 0.001f);
        assertEquals(334, right.getY(), 0.001f);
        Aligner.obtain(right, stage).alignTopToOffset(panel, -10).apply();
        // The top goes 10 below the panel bottom, 324, so y = 324 − 30 = 294. x keeps its 622
        // because no horizontal rule is given.
        assertEquals(294, right.getY(), 0.001f);

        // Right of, above and below the panel, touching it.
        Aligner.obtain(right, stage).alignRightToActor(panel).alignBottomToActor(panel).apply();
        assertEquals(612, right.getX(), 0.001f);
        assertEquals(434, right.getY(), 0.001f);
        Aligner.obtain(right, stage).alignTopToActor(panel).apply();
        assertEquals(612, right.getX(), 0.001f);
        // The top meets the panel bottom, so y = 334 − 30 = 304. x stays at 612 from the step
        // before.
        assertEquals(304, right.getY(), 0.001f);

        // Centred on the current left anchor, keeping the vertical edge set before.
        Aligner.obtain(right, stage).alignBottom(5).alignLeftTo(panel, 0).alignHorizontalCenterCurrent().apply();
        // The centre lands at 497 + 15 = 512, the panel's centre (412 + 100). The bottom edge set
        // earlier keeps y at 5.
        assertEquals(497, right.getX(), 0.001f);
        assertEquals(5, right.getY(), 0.001f);
        Aligner.obtain(right, stage).alignBottomTo(title, 0).alignVerticalCenterCurrent().apply();
        // The centre lands at 489 + 15 = 504, the title's centre (484 + 40 / 2).
        assertEquals(489, right.getY(), 0.001f);

        // Inset from the top-right corner; both edges set stretch the actor.
        Aligner.obtain(right, stage).alignTop(-20).alignRight(-20).apply();
        // The top goes 20 below 768, so y = 748 − 30 = 718. The right edge goes to 1004, so x =
        // 1004 − 30 = 974.
        assertEquals(974, right.getX(), 0.001f);
        assertEquals(718, right.getY(), 0.001f);
        Aligner.obtain(right, stage).alignLeftToCurrent().alignRightToCurrent().apply();
        // Setting both horizontal edges spans the stage from 0 to 1024 and resizes the actor to
        // match.
        assertEquals(0, right.getX(), 0.001f);
        assertEquals(1024, right.getWidth(), 0.001f);
    }

    @Test
    public void dialogSlidesOvershootAndLand() {
        // easeInBack dips below 0 early on, and easeOutBack overshoots above 1 late.
        // easeOutBack(0.75) = 1 − easeInBack(0.25) = 1.0641, and both ends stay at 0 and 1.
        assertEquals(0, Interpolations.easeInBack.apply(0), 0.0001f);
        assertEquals(-0.0641f, Interpolations.easeInBack.apply(0.25f), 0.0001f);
        assertEquals(1, Interpolations.easeInBack.apply(1), 0.0001f);
        assertEquals(1.0641f, Interpolations.easeOutBack.apply(0.75f), 0.0001f);
        assertEquals(1, Interpolations.easeOutBack.apply(1), 0.0001f);
    }
}
