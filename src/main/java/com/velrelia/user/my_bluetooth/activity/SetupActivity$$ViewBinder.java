/*
 * Wires SetupActivity's buttons. The regard and user buttons are stored in fields and, like the
 * back button, send their clicks to the activity's ButtonClick, which tells them apart by id.
 * Clicks pass through DebouncingOnClickListener, and castParam casts the clicked view to Button
 * before the call.
 */
package com.velrelia.user.my_bluetooth.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velrelia.user.my_bluetooth.R;

public class SetupActivity$$ViewBinder<T extends SetupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.regard, "field 'RegardBtn' and method 'ButtonClick'");
    target.RegardBtn = finder.<Button>castView(view, R.id.regard, "field 'RegardBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ButtonClick(finder.<Button>castParam(p0, "doClick", 0, "ButtonClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.user, "field 'UserBtn' and method 'ButtonClick'");
    target.UserBtn = finder.<Button>castView(view, R.id.user, "field 'UserBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ButtonClick(finder.<Button>castParam(p0, "doClick", 0, "ButtonClick", 0));
      }
    });
    // The back button has no field, so it is only found and given the listener, and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'ButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ButtonClick(finder.<Button>castParam(p0, "doClick", 0, "ButtonClick", 0));
      }
    });
  }

  @Override public void unbind(T target) {
    target.RegardBtn = null;
    target.UserBtn = null;
  }
}
