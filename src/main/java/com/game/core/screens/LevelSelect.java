/*
 * Builds the level-select panel: a horizontally paged grid of 32 level buttons with a page
 * indicator, a title and a back button. The constructor lays the buttons into a two-row table in
 * which every run of four columns is one page. It wraps the table in a scroll pane that snaps to a
 * whole page when a drag ends, and links the indicator both ways: a snap selects a segment, and
 * selecting a segment scrolls there. layout must run after construction, because it sizes the gap
 * between pages from the button width recorded while the buttons are built, so that each page
 * spans exactly the panel width.
 */
package com.game.core.screens;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.game.core.ButtonClickListener;
import com.game.core.GameApp;
import com.game.ui.ActorWrapper;
import com.game.ui.PressScaleListener;
import com.game.ui.SegmentedButtons;
import calnera.sdk.setting.LevelLocks;
import calnera.sdk.setting.Observable;

public class LevelSelect extends Group implements SegmentedButtons.SelectionListener {

    private final ScrollPane scrollPane;

    /**
     * Two-row table of level cells, one four-column block per page, placed inside the scroll pane.
     */
    private final Table content = new Table();
    /**
     * Width of one level button, written by each LevelButton constructor; zero until the first
     * button is built.
     */
    private float cellWidth;
    private float cellPadding = 30;
    /**
     * Horizontal space between the last column of one page and the first column of the next; 100
     * is only a start value, since layout overwrites it from the panel width.
     */
    private float columnGap = 100;
    private int pageCount = 4;
    private int levelsPerPage;

    private Image title;

    private SegmentedButtons pageIndicator;

    public ActorWrapper<ImageButton> backButton;

    public LevelSelect() {
        final GameApp app = GameApp.init(null);

        title = new Image(app.skin, "levelselect");
        addActor(title);

        final LevelLocks locks = app.getSaveData().getByClass(LevelLocks.class);

        // halfSpace is a Value read when the table lays out, not now, so the padding follows the
        // columnGap that layout computes later; half the gap on each side plus the full gap
        // between pages centres every page in the viewport.
        content.padLeft(halfSpace).padRight(halfSpace).padTop(cellPadding).padBottom(cellPadding);

        // levelsPerPage comes to 16, the number of cells in one table row across all four pages.
        pageCount = MathUtils.ceil(4);
        levelsPerPage = pageCount * 4;

        // Walks the cells in table order and maps each one to a level so that pages read left to
        // right: table row 0 gets levels 0-3, 8-11, 16-19 and 24-27, and row 1 gets 4-7, 12-15,
        // 20-23 and 28-31, so page k holds levels 8k to 8k+7. Example: i = 21 gives row 1, group
        // 1, col 1, so levelNo = 8 + 4 + 1 = 13, shown as 14.
        for (int i = 0, created = 0; i < Integer.MAX_VALUE; i++) {
            int row = MathUtils.floor(1f * (i % levelsPerPage) / 4);
            int group = MathUtils.floor(1f *i / levelsPerPage);
            int col = i % 4;
            final int levelNo = (row * 8) + (group * 4) + col;
            if (levelNo >= 0 && levelNo < 32) {
                LevelButton record = new LevelButton(app.skin, locks, levelNo);
                // The fourth column of each block takes the page gap instead of the normal cell
                // spacing, which is what divides the table into pages.
                if (col == 3) {
                    content.add(record).spaceRight(lastColumnSpace);
                } else {
                    content.add(record).spaceRight(cellPadding);
                }

                record.addListener(new ButtonClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // Uses the same isLocked test as updateLock, so the buttons that show a
                        // number are the ones that load a level.
                        if (!locks.isLocked(levelNo)) {
                            app.screens.getScreen(GameScreen.class).loadLevel(levelNo, false, false);
                        }
                    }
                });
                ++created;
            } else {
                content.add();
            }

            // Stops after the 32nd button (i = 31), before the row break below, so the table ends
            // with two full rows and no trailing empty row.
            if (created == 32) {
                break;
            }

            // Starts a new table row after every 16 cells, one four-column block per page.
            if (i % levelsPerPage == levelsPerPage - 1) {
                content.row().spaceTop(cellPadding);
            }
        }

        scrollPane = new ScrollPane(content) {
            float dragStartX;

            boolean wasPanning = false;

            // Rounds the scroll position to a page index. Moving right takes the page whose left
            // edge lies after the current position, otherwise the page at or before it, clamped to
            // 0..pageCount-1. Example with width 800: released at 900 moving right gives
            // floor(1700 / 800) = 2, and released at 700 moving left gives floor(700 / 800) = 0.
            private void snapToPage(boolean right) {
                int pageIndex = MathUtils.clamp(right ?
                        MathUtils.floor((getVisualScrollX() + getWidth()) / getWidth()) :
                        MathUtils.floor(getVisualScrollX() / getWidth()),
                        0, pageCount-1);
                // pageIndicator is assigned after this anonymous class is created; act only runs
                // once the constructor has finished, so the field is set by then.
                pageIndicator.select(pageIndex);
                scrollTo(pageIndex * getWidth(), 0, getWidth(), getHeight());
            }

            @Override
            public void act(float delta) {
                super.act(delta);

                final boolean panning = isPanning();
                // Acts only on transitions: the start of a drag records where it began, and the
                // end compares against that to choose the snap direction.
                if (wasPanning != panning) {
                    wasPanning = panning;
                    if (!wasPanning) {
                        snapToPage(getVisualScrollX() - dragStartX > 0.0f);
                    } else {
                        dragStartX = getVisualScrollX();
                    }
                }
            }
        };
        addActor(scrollPane);

        // With a fling time of zero, releasing a drag starts no fling, so the snap in act alone
        // decides where the pane settles.
        scrollPane.setFlingTime(0);

        pageIndicator = new SegmentedButtons(app.skin, "page");
        pageIndicator.populate(pageCount, 0);
        pageIndicator.setListener(this);
        addActor(pageIndicator);

        backButton = new ActorWrapper<ImageButton>(new ImageButton(app.skin, "back"));
        addActor(backButton);

        backButton.addListener(PressScaleListener.create());
    }

    /**
     * Field initializers run before the constructor body, so both Values exist when the
     * constructor hands them to the table; they return columnGap as it is at pack time, not as it
     * was when the cells were added.
     */
    private Value lastColumnSpace = new Value() {
        @Override
        public float get(Actor context) {
            return columnGap;
        }
    };

    private Value halfSpace = new Value() {
        @Override
        public float get(Actor context) {
            return columnGap / 2;
        }
    };

    @Override
    public void onSelected(int index) {
        // Page k starts at k times the pane width, so this scroll shows exactly that page.
        scrollPane.scrollTo(scrollPane.getWidth() * index,0, scrollPane.getWidth(), scrollPane.getHeight());
    }

    public void layout(BaseScreen screen) {
        setSize(screen.getWidth(), screen.getHeight());

        // Sizes the page gap so that four buttons, three cell spaces and one gap fill the width.
        // Example: width 1280, button width 150 and padding 30 give 1280 - 600 - 90 = 590, so each
        // side pad is 295.
        columnGap = getWidth() - cellWidth * 4 - cellPadding * 3;

        // pack re-evaluates the Values with the new gap; the pane then takes the table's packed
        // height, so it is exactly as tall as both rows.
        content.pack();
        scrollPane.setHeight(content.getHeight());
        // Each later alignment is relative to an actor placed earlier, so the order matters: pane,
        // then indicator, then title, then back button.
        screen.align(scrollPane).alignBottom(20).alignLeftToCurrent().alignRightToCurrent().apply();
        screen.align(pageIndicator).alignBottomToOffset(scrollPane, -20).alignHorizontalCenter().apply();
        screen.align(title).alignBottomToOffset(pageIndicator, 10).alignHorizontalCenter().apply();
        screen.align(backButton).alignLeft(-10).alignVerticalCenterTo(title).apply();
    }

    /**
     * One level cell: a lock image and a numbered text button stacked in the same group, with
     * exactly one of them visible depending on the level's lock state.
     */
    private class LevelButton extends Group {
        private Button lockButton;

        private Button levelLabel;
        public LevelButton(Skin skin, final LevelLocks locks, final int level) {
            lockButton = new ImageButton(skin, "levellock");
            // Labels are 1-based, while level indices are 0-based.
            levelLabel = new TextButton(String.valueOf(level + 1), skin, "level");

            addActor(lockButton);
            addActor(levelLabel);

            setSize(lockButton.getWidth(), lockButton.getHeight());
            // Records the button width in the enclosing panel for layout's gap calculation; every
            // button overwrites it, so the last one built sets the value.
            LevelSelect.this.cellWidth = LevelButton.this.getWidth();

            // Centred origin, so any scale applied to the cell grows and shrinks around its
            // middle.
            setOrigin(Align.center);

            addListener(PressScaleListener.create());
            updateLock(locks, level);

            // Refreshes only when the changed value equals this button's level, so each change
            // updates at most the one matching button.
            locks.addListener(LevelLocks.levelLockKey, new Observable.Listener<Integer>() {
                @Override
                public void onChanged(Observable set, String key, Integer oldValue, Integer newValue) {
                    if (newValue == level) {
                        updateLock(locks, level);
                    }
                }
            });
        }

        private void updateLock(LevelLocks locks, int level) {
            if (locks.isLocked(level)) {
                levelLabel.setVisible(false);
                lockButton.setVisible(true);
            } else {
                levelLabel.setVisible(true);
                lockButton.setVisible(false);
            }
        }
    }
}
