/*
 * Binds TrackFragment's bar chart and period tab strip to views found by id in the inflated
 * layout, and returns an Unbinder that clears both fields. Lookups are required, so a missing or
 * wrongly typed view fails at bind time with the field name in the message. After the first unbind
 * the stored target is null, so a second call throws IllegalStateException.
 */
package com.zendeno.gesture.home;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.misc.FixWidthHorizontalBarChartView;

@SuppressWarnings("ALL")
public class TrackFragment$$ViewBinder<T extends TrackFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    TrackFragmentUnbinder<T> unbinder = createUnbinder(target);
    target.mBarchart = finder.castView((View) finder.findRequiredView(source, R.id.barchart, "field 'mBarchart'"), R.id.barchart, "field 'mBarchart'");
    target.mTabLayout = finder.castView((View) finder.findRequiredView(source, R.id.type_tabs, "field 'mTabLayout'"), R.id.type_tabs, "field 'mTabLayout'");
    return unbinder;
  }

  protected TrackFragmentUnbinder<T> createUnbinder(T target) {
    return new TrackFragmentUnbinder(target);
  }

  protected static class TrackFragmentUnbinder<T extends TrackFragment> implements Unbinder {
    private T target;

    protected TrackFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbindFields(target);

      target = null;
    }

    /**
     * Protected so a subclass unbinder can clear further fields after calling this one.
     */
    protected void unbindFields(T target) {
      target.mBarchart = null;
      target.mTabLayout = null;
    }
  }
}
