/*
 * Attaches RecommendFragment's category strip, content grid and swipe-refresh container to views
 * found by id, and returns an Unbinder that nulls those three fields. The fragment calls bind with
 * its inflated view, so the lookups search that view rather than an activity. Unbinding a second
 * time throws IllegalStateException, because the stored target is cleared after the first run.
 */
package com.zendeno.gesture.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

@SuppressWarnings("ALL")
public class RecommendFragment$$ViewBinder<T extends RecommendFragment> implements ViewBinder<T> {
  /**
   * Every lookup is required: a missing id or a view of the wrong type fails here, with the quoted
   * field name in the message.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    RecommendFragmentUnbinder<T> unbinder = createUnbinder(target);
    target.mTypeRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view_type, "field 'mTypeRecyclerView'"), R.id.recycler_view_type, "field 'mTypeRecyclerView'");
    target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
    target.mSwipeRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'"), R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
    return unbinder;
  }

  /**
   * Protected factory, so a binder for a subclass can return an unbinder that also clears extra
   * fields.
   */
  protected RecommendFragmentUnbinder<T> createUnbinder(T target) {
    return new RecommendFragmentUnbinder(target);
  }

  protected static class RecommendFragmentUnbinder<T extends RecommendFragment> implements Unbinder {
    private T target;

    protected RecommendFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbindFields(target);

      target = null;
    }

    protected void unbindFields(T target) {
      target.mTypeRecyclerView = null;
      target.mRecyclerView = null;
      target.mSwipeRefreshLayout = null;
    }
  }
}
