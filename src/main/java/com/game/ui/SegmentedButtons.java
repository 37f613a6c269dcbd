/*
 * Shows a row of pooled buttons sharing one style, of which a ButtonGroup keeps one checked at a
 * time, and tracks the checked index. populate rebuilds the row and returns the old buttons to the
 * pool. Each click stores its button's index from the user object and reports it to the
 * SelectionListener, while select changes the checked button without notifying it.
 */
package com.game.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.game.core.ButtonClickListener;

public class SegmentedButtons extends HorizontalGroup {
    private Array<Button> buttons;
    private int selectedIndex;
    private SelectionListener listener;
    private ButtonGroup<Button> group;
    private ButtonPool pool;

    public SegmentedButtons(Skin skin, String styleName) {
        space(10);
        pool = new ButtonPool(skin.get(styleName, Button.ButtonStyle.class));
        group = new ButtonGroup<>();
        buttons = new Array<>();
    }

    /**
     * Clamps the index into the current row, so select(7) on three buttons checks the last one;
     * passing the current index does nothing.
     */
    public void select(int i) {
        if (selectedIndex != i) {
            selectedIndex = MathUtils.clamp(i, 0, buttons.size - 1);
            buttons.get(selectedIndex).setChecked(true);
        }
    }

    public void populate(int numButtons, int selectedInitially) {
        // Old buttons go back to the pool before the row and group are emptied, so the loop below
        // can reuse them.
        pool.freeAll(buttons);
        buttons.clear();
        group.clear();
        clearChildren();

        for (int i = 0; i < numButtons; i++) {
            Button button = pool.obtainButton();
            // A pooled button still holds the click listener of its earlier use.
            for (int l = button.getListeners().size - 1; l >= 0; l--)
                if (button.getListeners().get(l) instanceof ButtonClickListener)
                    button.removeListener(button.getListeners().get(l));
            addActor(button);
            // The index stored here is what a click reads back as the selection.
            button.setUserObject(i);
            group.add(button);
            button.addListener(new ButtonClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    selectedIndex = (Integer) event.getListenerActor().getUserObject();
                    if (listener != null) {
                        listener.onSelected(selectedIndex);
                    }
                }
            });
            buttons.add(button);
        }


        // The first choice is clamped as in select, so populate(3, 5) checks button 2.
        selectedIndex = MathUtils.clamp(selectedInitially, 0, numButtons - 1);
        buttons.get(selectedIndex).setChecked(true);
        // The row takes its preferred size from the new buttons.
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onSelected(int index);
    }

    public static class ButtonPool extends Pool<Button> {
        private Button.ButtonStyle style;

        public ButtonPool(Button.ButtonStyle style) {
            this.style = style;
        }

        protected Button createButton() {
            return new Button(style);
        }


        /**
         * Clears leftover actions, such as an unfinished press scale, from a reused button; obtain
         * also routes here.
         */
        public Button obtainButton() {
            Button button = super.obtain();
            button.clearActions();
            return button;
        }

        @Override
        protected Button newObject() {
            return createButton();
        }

        @Override
        public Button obtain() {
            return obtainButton();
        }
    }

}
