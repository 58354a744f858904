/*
 * Binds HomeActivity's tab strip, pager and toolbar fields to the views that carry matching ids,
 * and returns an Unbinder that later clears those same three fields. bind must run after the
 * activity's layout is set, because every lookup is required.
 */
package com.zendeno.gesture.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

@SuppressWarnings("ALL")
public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  /**
   * Each field is looked up by id in source and then cast to its declared type. If the view is
   * missing or has the wrong type, the quoted text names the field in the failure message.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    HomeActivityUnbinder<T> unbinder = createUnbinder(target);
    target.mSlidingTabs = finder.castView((View) finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabs'"), R.id.sliding_tabs, "field 'mSlidingTabs'");
    target.mViewpager = finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'"), R.id.viewpager, "field 'mViewpager'");
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    return unbinder;
  }

  protected HomeActivityUnbinder<T> createUnbinder(T target) {
    return new HomeActivityUnbinder(target);
  }

  protected static class HomeActivityUnbinder<T extends HomeActivity> implements Unbinder {
    private T target;

    protected HomeActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * target is nulled after the fields are cleared, so a second call fails at once with
     * IllegalStateException instead of silently running again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbindFields(target);

      target = null;
    }

    protected void unbindFields(T target) {
      target.mSlidingTabs = null;
      target.mViewpager = null;
      target.mToolbar = null;
    }
  }
}
