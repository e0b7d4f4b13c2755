/*
 * Fills the name and displayMsg fields of an ItemShowViewHolder from the row view, using the title
 * and desc ids, and clears both on unbind. Each view is required, and the quoted field name
 * appears in the error if it is absent.
 */
package com.velrelia.user.my_bluetooth.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrelia.user.my_bluetooth.R;

public class CustomListViewAdapter$ItemShowViewHolder$$ViewBinder<T extends CustomListViewAdapter.ItemShowViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.title, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.title, "field 'name'");
        view = (View) finder.findRequiredView(source, R.id.desc, "field 'displayMsg'");
        target.displayMsg = (TextView) finder.castView(view, R.id.desc, "field 'displayMsg'");
    }

    @Override public void unbind(T target) {
        target.name = null;
        target.displayMsg = null;
    }
}
