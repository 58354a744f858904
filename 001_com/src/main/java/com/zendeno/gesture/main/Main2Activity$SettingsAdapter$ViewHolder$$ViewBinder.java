/*
 * Looks up the three views of a settings list row, stores them in the row's holder and returns an
 * unbinder that nulls them again. findRequiredView fails when an id is absent from the item view,
 * and castView checks the found view against the field's type before it is assigned. The holder is
 * kept only until the first unbind, so a repeated unbind throws.
 */
package com.zendeno.gesture.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

/**
 * Binds icon, title and description inside one item view, all by the app's own R ids.
 */
public class Main2Activity$SettingsAdapter$ViewHolder$$ViewBinder<T extends Main2Activity.SettingsAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ViewHolderBindings<T> unbinder = createUnbinder(target);
    target.mIcon = finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
    target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
    target.mDescription = finder.castView((View) finder.findRequiredView(source, com.zenlavia.gesture.R.id.description, "field 'mDescription'"), com.zenlavia.gesture.R.id.description, "field 'mDescription'");
    return unbinder;
  }

  protected ViewHolderBindings<T> createUnbinder(T target) {
    return new ViewHolderBindings<>(target);
  }

  /**
   * Simple unbinding that sets all field references to null.
   */
  protected static class ViewHolderBindings<T extends Main2Activity.SettingsAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderBindings(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the reference is null, which is how a repeat is detected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mIcon = null;
      target.mTitle = null;
      target.mDescription = null;
    }
  }
}
