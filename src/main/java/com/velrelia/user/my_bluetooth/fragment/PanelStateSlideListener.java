package com.velrelia.user.my_bluetooth.fragment;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Turns the single state-change callback of SlidingUpPanelLayout 3.3 into the per-state callbacks
 * that the sheets are written against.
 */
abstract class PanelStateSlideListener implements SlidingUpPanelLayout.PanelSlideListener {

    public abstract void onPanelCollapsed(View panel);

    public abstract void onPanelExpanded(View panel);

    public abstract void onPanelAnchored(View panel);

    public abstract void onPanelHidden(View panel);

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
        switch (newState) {
            case COLLAPSED:
                onPanelCollapsed(panel);
                break;
            case EXPANDED:
                onPanelExpanded(panel);
                break;
            case ANCHORED:
                onPanelAnchored(panel);
                break;
            case HIDDEN:
                onPanelHidden(panel);
                break;
        }
    }
}
