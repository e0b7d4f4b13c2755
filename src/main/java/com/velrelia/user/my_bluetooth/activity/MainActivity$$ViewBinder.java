/*
 * Looks up five views of the main screen in a layout source and stores each one, cast to its
 * widget type, in the matching field of the activity, and unbind clears the same fields. Every
 * lookup is a required one, so a missing id or a wrong view type fails during bind and no field is
 * left null.
 */
package com.velrelia.user.my_bluetooth.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.speedometerui.Speedometer;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view variable is reused for each id. The cast then assigns the view to its field,
   * so the order of the lookups does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.Speedometer, "field 'speedometer'");
    target.speedometer = (Speedometer) finder.castView(view, R.id.Speedometer, "field 'speedometer'");
    view = (View) finder.findRequiredView(source, R.id.power_button, "field 'powerBtn'");
    target.powerBtn = (ImageButton) finder.castView(view, R.id.power_button, "field 'powerBtn'");
    view = (View) finder.findRequiredView(source, R.id.light_button, "field 'lightBtn'");
    target.lightBtn = (ImageButton) finder.castView(view, R.id.light_button, "field 'lightBtn'");
    view = (View) finder.findRequiredView(source, R.id.map_btn, "field 'mapBtn'");
    target.mapBtn = (Button) finder.castView(view, R.id.map_btn, "field 'mapBtn'");
    view = (View) finder.findRequiredView(source, R.id.settings_btn, "field 'settingsBtn'");
    target.settingsBtn = (Button) finder.castView(view, R.id.settings_btn, "field 'settingsBtn'");
  }

  /**
   * Nulls every field set in bind, so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.speedometer = null;
    target.powerBtn = null;
    target.lightBtn = null;
    target.mapBtn = null;
    target.settingsBtn = null;
  }
}
