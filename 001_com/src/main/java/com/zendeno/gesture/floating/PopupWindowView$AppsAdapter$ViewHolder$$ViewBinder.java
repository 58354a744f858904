/*
 * Connects a ViewHolder's mAppIcon and mAppName fields to the app_icon and app_name views found in
 * the source, using ButterKnife's Finder. bind returns an Unbinder that nulls both fields again.
 */
package com.zendeno.gesture.floating;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

public class PopupWindowView$AppsAdapter$ViewHolder$$ViewBinder<T extends PopupWindowView.AppsAdapter.ViewHolder>
    implements ViewBinder<T> {
  @Override	
  public Unbinder bind(Finder finder, T target, Object source) {
    PopupWindowView$AppsAdapter$ViewHolder$$ViewBinder.BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing, and the quoted field name appears in that
    // error; castView then converts the view to the field's type.
    view = ( View ) finder.findRequiredView(source, R.id.app_icon, "field 'mAppIcon'");
    target.mAppIcon = finder.castView(view, R.id.app_icon, "field 'mAppIcon'");
    view = (View) finder.findRequiredView(source, R.id.app_name, "field 'mAppName'");
    target.mAppName = finder.castView(view, R.id.app_name, "field 'mAppName'");
    return unbinder;
  }

  protected PopupWindowView$AppsAdapter$ViewHolder$$ViewBinder.BindingUnbinder<T> createUnbinder(T target) {
    return new PopupWindowView$AppsAdapter$ViewHolder$$ViewBinder.BindingUnbinder<>(target);
  }

  protected static class BindingUnbinder<T extends PopupWindowView.AppsAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
	public final void unbind() {
      // An Unbinder works only once, because target is nulled after the first call; a second
      // unbind throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mAppIcon = null;
      target.mAppName = null;
    }
  }
}
