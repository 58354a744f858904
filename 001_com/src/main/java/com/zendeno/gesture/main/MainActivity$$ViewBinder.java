/*
 * Binds the toolbar and recycler view of a MainActivity to its mToolbar and mRecyclerView fields
 * through ButterKnife's Finder. It returns an Unbinder that holds the activity until unbind clears
 * both fields.
 */
package com.zendeno.gesture.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    MainActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView looks the id up in source, and the quoted field name goes into the error if
    // it is absent; castView then converts the View to the field's type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.my_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.my_recycler_view, "field 'mRecyclerView'");
    return unbinder;
  }

  protected MainActivityUnbinder<T> createUnbinder(T target) {
    return new MainActivityUnbinder<>(target);
  }

  protected static class MainActivityUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    protected MainActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbind works once: target is nulled afterward, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.mToolbar = null;
      target.mRecyclerView = null;
    }
  }
}
