/*
 * Binds the about screen's version text view into an AboutActivity and returns an Unbinder for it.
 * bind looks the view up by id and fails if it is absent, then casts it and stores it in
 * mTextVersion; unbind nulls that field again.
 */
package com.zendeno.gesture;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenlavia.gesture.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements butterknife.internal.ViewBinder<T> {
  @Override
  public Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    AboutActivityBinding<T> unbinder = createBinding(target);
    View view;
    view = finder.findRequiredView(source, R.id.text_version, "field 'mTextVersion'");
    target.mTextVersion = finder.castView(view, R.id.text_version, "field 'mTextVersion'");
    return unbinder;
  }

  protected AboutActivityBinding<T> createBinding(T target) {
    return new AboutActivityBinding(target);
  }

  protected static class AboutActivityBinding<T extends AboutActivity> implements Unbinder {
    private T target;

    protected AboutActivityBinding(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so any second unbind throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mTextVersion = null;
    }
  }
}
