/*
 * ButterKnife calls bind when the activity binds itself. Each view is looked up in the source and
 * cast to its field type. A missing id fails with the quoted field name. unbind returns both
 * fields to null.
 */
package com.velrelia.user.my_bluetooth.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velrelia.user.my_bluetooth.R;

/**
 * Binds the categories list and the done button of the heat map categories screen by id.
 */
public class POICategoriesListActivity$$ViewBinder<T extends POICategoriesListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.categories_list, "field 'categoriesList'");
    target.categoriesList = finder.<ListView>castView(view, R.id.categories_list, "field 'categoriesList'");
    view = finder.findRequiredView(source, R.id.done, "field 'doneButton'");
    target.doneButton = finder.<Button>castView(view, R.id.done, "field 'doneButton'");
  }

  /**
   * After this both fields are null, so the activity's code must not use them until it binds
   * again.
   */
  @Override public void unbind(T target) {
    target.categoriesList = null;
    target.doneButton = null;
  }
}
