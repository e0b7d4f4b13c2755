/*
 * Binds MapActivity's three view fields by resource id when ButterKnife binds the activity, and
 * clears them on unbind. findRequiredView fails when an id is absent from the inflated layout, so
 * the layout must contain all three, and castView then casts each found view to its field's type.
 */
package com.velrelia.user.my_bluetooth.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velrelia.user.my_bluetooth.R;
import com.zentatec.ngx.map.SKMapViewHolder;

public class MapActivity$$ViewBinder<T extends MapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_ui_layout, "field 'navigationUI'");
    target.navigationUI = finder.<RelativeLayout>castView(view, R.id.navigation_ui_layout, "field 'navigationUI'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.<DrawerLayout>castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.view_group_map, "field 'mapViewGroup'");
    target.mapViewGroup = finder.<SKMapViewHolder>castView(view, R.id.view_group_map, "field 'mapViewGroup'");
  }

  /**
   * Nulls exactly the fields bind filled, so the activity keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.navigationUI = null;
    target.drawerLayout = null;
    target.mapViewGroup = null;
  }
}
