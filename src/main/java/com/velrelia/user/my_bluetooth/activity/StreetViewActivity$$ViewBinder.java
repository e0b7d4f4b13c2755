/*
 * When StreetViewActivity binds, point_text is looked up and cast into pointText, and a layout
 * without that id fails with the quoted field name. unbind clears the field again.
 */
package com.velrelia.user.my_bluetooth.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrelia.user.my_bluetooth.R;

/**
 * Binds the coordinates text of the street view screen by id.
 */
public class StreetViewActivity$$ViewBinder<T extends StreetViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.point_text, "field 'pointText'");
    target.pointText = finder.<TextView>castView(view, R.id.point_text, "field 'pointText'");
  }

  @Override public void unbind(T target) {
    target.pointText = null;
  }
}
