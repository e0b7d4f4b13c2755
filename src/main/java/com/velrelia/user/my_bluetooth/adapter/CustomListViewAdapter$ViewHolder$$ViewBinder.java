/*
 * Fills the name, descTitle and ItemBackground fields of a ViewHolder from the row view by id, and
 * clears all three on unbind.
 */
package com.velrelia.user.my_bluetooth.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrelia.user.my_bluetooth.R;

public class CustomListViewAdapter$ViewHolder$$ViewBinder<T extends CustomListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.title, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.title, "field 'name'");
        view = (View) finder.findRequiredView(source, R.id.desc, "field 'descTitle'");
        target.descTitle = (TextView) finder.castView(view, R.id.desc, "field 'descTitle'");
        // The item_background view is cast to RelativeLayout, so castView fails unless the layout
        // declares it with that type.
        view = (View) finder.findRequiredView(source, R.id.item_background, "field 'ItemBackground'");
        target.ItemBackground = (RelativeLayout) finder.castView(view, R.id.item_background, "field 'ItemBackground'");
    }

    /**
     * Nulling the fields drops the holder's references to the row's views.
     */
    @Override public void unbind(T target) {
        target.name = null;
        target.descTitle = null;
        target.ItemBackground = null;
    }
}
