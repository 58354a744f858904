/*
 * Binds the icon and name views of one app row into a GestureAppAdapter.ViewHolder by looking each
 * up by id in the given source view. The returned Unbinder nulls both fields. A second unbind
 * throws, because target is cleared after the first.
 */
package com.zendeno.gesture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenlavia.gesture.R;

public class GestureAppAdapter$ViewHolder$$ViewBinder<T extends GestureAppAdapter.ViewHolder> implements butterknife.internal.ViewBinder<T> {
  @Override
  public Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    ViewHolderBinding<T> unbinder = createBinding(target);
    View view;
    // Lookups are required, so a row layout lacking app_icon or app_name fails here instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.app_icon, "field 'mAppIcon'");
    target.mAppIcon = finder.castView(view, R.id.app_icon, "field 'mAppIcon'");
    view = finder.findRequiredView(source, R.id.app_name, "field 'mAppName'");
    target.mAppName = finder.castView(view, R.id.app_name, "field 'mAppName'");
    return unbinder;
  }

  protected ViewHolderBinding<T> createBinding(T target) {
    return new ViewHolderBinding(target);
  }

  protected static class ViewHolderBinding<T extends GestureAppAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderBinding(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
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
