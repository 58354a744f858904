/*
 * Binds the icon, name, gesture image and delete views of one gesture row to the four fields of a
 * GestureAppsAdapter.ViewHolder, looking each id up in source and casting it to the field's type.
 * The returned unbinder keeps the holder until unbind sets all four fields to null, and it refuses
 * a second unbind with IllegalStateException.
 */
package com.zendeno.gesture.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

public class MainActivity$GestureAppsAdapter$ViewHolder$$ViewBinder<T extends MainActivity.GestureAppsAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, so a row layout missing any of these ids fails the whole bind at
    // that view; the quoted field name goes into that error.
    view = finder.findRequiredView(source, R.id.app_icon, "field 'mAppIcon'");
    target.mAppIcon = finder.castView(view, R.id.app_icon, "field 'mAppIcon'");
    view = finder.findRequiredView(source, R.id.app_name, "field 'mAppName'");
    target.mAppName = finder.castView(view, R.id.app_name, "field 'mAppName'");
    view = finder.findRequiredView(source, R.id.gesture_bitmap, "field 'mGestureBitmap'");
    target.mGestureBitmap = finder.castView(view, R.id.gesture_bitmap, "field 'mGestureBitmap'");
    view = finder.findRequiredView(source, R.id.to_delete, "field 'mToDelete'");
    target.mToDelete = finder.castView(view, R.id.to_delete, "field 'mToDelete'");
    return unbinder;
  }

  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  protected static class ViewHolderUnbinder<T extends MainActivity.GestureAppsAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.mAppIcon = null;
      target.mAppName = null;
      target.mGestureBitmap = null;
      target.mToDelete = null;
    }
  }
}
