/*
 * Wraps the button that shows the PAS level, giving it a starting label, background and tag of 0,
 * and holds an optional PromotedActions whose level dialog can be cleared through it.
 */
package com.velrelia.user.my_bluetooth.speedometerui;

import android.widget.Button;

import com.velrelia.user.my_bluetooth.R;

public class SpeedoMeterSeg {
    private Button speedoMeterSegBtn = null;
    private PromotedActions promotedActions = null;

    public SpeedoMeterSeg(Button btn) {
        speedoMeterSegBtn = btn;
        installBtn();
    }

    public Button getSpeedoSegBtn() {
        return speedoMeterSegBtn;
    }

    public void setPromotedActions(PromotedActions promotedActions) {
        this.promotedActions = promotedActions;
    }

    /**
     * Reads the level from the button's tag, which installBtn sets to 0, so it returns "0" until
     * the tag is changed.
     */
    public String getCurSpeedoMeterSeg() {
        return speedoMeterSegBtn.getTag().toString();
    }

    public void setSpeedoSegVisibility(int visible) {
        speedoMeterSegBtn.setVisibility(visible);
    }

    public void clearSpeedoSegDialog() {
        if(promotedActions != null) {
            promotedActions.clearSpeedoLevelDialog();
            // Dropping the reference makes a second call do nothing until setPromotedActions is
            // called again.
            promotedActions = null;
        }
    }

    private void installBtn() {
        speedoMeterSegBtn.setText("PAS\n0");
        speedoMeterSegBtn.setBackgroundResource(R.drawable.bg_expandable_selector_dark_gray);
        speedoMeterSegBtn.setTag(0);
    }
}
