package com.velrelia.user.my_bluetooth.speedometerui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velrelia.user.my_bluetooth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PAS level picker shown in the segments dialog: a main button with the current level and one
 * button per level that fans out above it in a half circle. Picking a level ends the dialog.
 */
public class PromotedActions {
    private static final int ITEM_SIZE_DP = 48;
    private static final int RADIUS_DP = 96;
    private static final long ANIMATION_DURATION = 200;

    private Dialog dialog = null;
    private Button pasButton = null;
    private int segmentsTotal = 0;
    private Context context = null;
    private RelativeLayout container = null;
    private Button mainItem = null;
    private final List<Button> items = new ArrayList<>();
    private int currentLevel = 0;

    /**
     * Only levels below segmentsTotal are offered (6 gives 0 to 5, 4 gives 0 to 3).
     */
    public PromotedActions(Dialog dialog, Button pasButton, int segmentsTotal) {
        this.dialog = dialog;
        this.pasButton = pasButton;
        this.segmentsTotal = segmentsTotal;
    }

    /**
     * For changeBtnImg only.
     */
    public PromotedActions() {
    }

    /**
     * The container is given a minimum size that holds the fanned-out half circle.
     */
    public void setup(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        float density = context.getResources().getDisplayMetrics().density;
        container.setMinimumWidth((int) ((2 * RADIUS_DP + ITEM_SIZE_DP) * density));
        container.setMinimumHeight((int) ((RADIUS_DP + ITEM_SIZE_DP) * density));
    }

    /**
     * Adds the button of one level; it calls the listener when clicked. Levels from segmentsTotal
     * on are not offered.
     */
    public void addItem(View.OnClickListener onClickListener, int level) {
        if (level >= segmentsTotal) {
            return;
        }
        Button item = createButton();
        item.setText(String.valueOf(level));
        item.setOnClickListener(onClickListener);
        item.setVisibility(View.GONE);
        container.addView(item);
        items.add(item);
    }

    public void initNumber(int level) {
        currentLevel = level;
    }

    /**
     * Adds the main button, which shows the current level and closes the dialog when clicked,
     * then shows the dialog with the level buttons fanned out.
     */
    public void addMainItem() {
        mainItem = createButton();
        changeBtnImg(currentLevel, mainItem);
        mainItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        container.addView(mainItem);
        dialog.show();
        expandMeterSegments();
    }

    /**
     * Shows the picked level on the main button and on the PAS button (label and Integer tag),
     * then ends the dialog. Its OnDismissListener collapses the items.
     */
    public void setNumber(int level) {
        currentLevel = level;
        changeBtnImg(level, mainItem);
        changeBtnImg(level, pasButton);
        pasButton.setTag(level);
        dialog.dismiss();
    }

    public void changeBtnImg(int level, Button pasButton) {
        pasButton.setText("PAS\n" + level);
        pasButton.setBackgroundResource(R.drawable.bg_expandable_selector_dark_gray);
    }

    /**
     * Moves the level buttons back under the main button and shows the PAS button again, which
     * MainActivity hid when it opened the dialog.
     */
    public void shrinkMeterSegments() {
        for (Button item : items) {
            item.animate().translationX(0).translationY(0).setDuration(ANIMATION_DURATION);
        }
        pasButton.setVisibility(View.VISIBLE);
    }

    public void clearSpeedoLevelDialog() {
        dialog.dismiss();
    }

    /**
     * Spreads the level buttons over a half circle above the main button, lowest level on the left.
     */
    private void expandMeterSegments() {
        float radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            double angle = Math.PI - Math.PI * i / (items.size() - 1);
            Button item = items.get(i);
            item.setVisibility(View.VISIBLE);
            item.animate().translationX((float) (radius * Math.cos(angle)))
                    .translationY((float) (-radius * Math.sin(angle))).setDuration(ANIMATION_DURATION);
        }
    }

    /**
     * A square button placed at the bottom centre of the container.
     */
    private Button createButton() {
        int size = (int) (ITEM_SIZE_DP * context.getResources().getDisplayMetrics().density);
        Button button = new Button(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(params);
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundResource(R.drawable.bg_expandable_selector_dark_gray);
        return button;
    }
}
