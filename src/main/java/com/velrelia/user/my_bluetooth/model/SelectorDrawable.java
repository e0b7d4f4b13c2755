/*
 * A state-list drawable that shows the same drawable in every state and tints it with
 * selectionColor while pressed.
 */
package com.velrelia.user.my_bluetooth.model;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorDrawable extends StateListDrawable {

    private int selectionColor;

    public SelectorDrawable(Drawable drawable, int selectionColor) {
        this.selectionColor = selectionColor;

        // The same drawable is registered for the pressed state and for the empty, catch-all
        // state. Because the first matching state wins, the pressed entry comes first.
        addState(new int[] {android.R.attr.state_pressed}, drawable);
        addState(new int[] {}, drawable);
    }

    /**
     * SRC_ATOP tints only the drawable's opaque pixels. super is still called, so state-list
     * selection and its return value apply as usual.
     */
    @Override
    protected boolean onStateChange(int[] states) {
        boolean isClicked = false;

        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                isClicked = true;
            }
        }

        if (isClicked) {
            setColorFilter(selectionColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }

        return super.onStateChange(states);
    }

}
