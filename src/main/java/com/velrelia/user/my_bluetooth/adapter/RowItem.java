package com.velrelia.user.my_bluetooth.adapter;

import com.velrelia.user.my_bluetooth.activity.SetupActivity;

/**
 * A row is clickable and of type NORMAL unless a constructor sets otherwise.
 */
public class RowItem {
    //Th name of list item
    private String title = null;
    //The description of list item can be null,if gave it value will display
    private String desc = null;
    //Some list item can't be clickable.
    private boolean onClickEnable = true;

    //Default type as "NORMAL".
    public SetupActivity.LIST_TYPE type = SetupActivity.LIST_TYPE.NORMAL;

    public RowItem(String title) {
        this.title = title;
    }

    public RowItem(String title, String desc) {
        this(title);
        this.desc = desc;
    }

    public RowItem(String title, SetupActivity.LIST_TYPE type) {
        this(title);
        this.type = type;
    }

    /**
     * This chains through the two-argument constructor, so title and desc are set first. Type and
     * clickability then override the defaults.
     */
    public RowItem(String title, String decs, boolean clickEnable, SetupActivity.LIST_TYPE type) {
        this(title, decs);
        this.type = type;
        this.onClickEnable = clickEnable;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getClickEnable() {
        return onClickEnable;
    }

    public void setClickEnable(boolean onClickEnable) {
        this.onClickEnable = onClickEnable;
    }

    @Override
    public String toString() {
        return title + desc;
    }
}
