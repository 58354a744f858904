/*
 * Fills an activity's bound fields from its layout and a dimension resource, and returns an object
 * that later clears them. bind looks up rv_setting and version as required views and casts each to
 * its field's type, then reads the divider padding dimension from the source's resources. The
 * returned ActivityBindings holds the target until unbind nulls the two view fields and drops the
 * reference.
 */
package com.zendeno.gesture.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

public class Main2Activity$$ViewBinder<T extends Main2Activity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ActivityBindings<T> unbinder = createUnbinder(target);
    target.mSettingRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.rv_setting, "field 'mSettingRecyclerView'"), R.id.rv_setting, "field 'mSettingRecyclerView'");
    target.mVersion = finder.castView((View) finder.findRequiredView(source, R.id.version, "field 'mVersion'"), R.id.version, "field 'mVersion'");
    target.dividerPaddingStart = finder.getContext(source).getResources().getDimension(R.dimen.trending_divider_padding_start);
    return unbinder;
  }

  protected ActivityBindings<T> createUnbinder(T target) {
    return new ActivityBindings<>(target);
  }

  /**
   * Simple unbinding that sets all field references to null.
   */
  protected static class ActivityBindings<T extends Main2Activity> implements Unbinder {
    private T target;

    protected ActivityBindings(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one already dropped the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mSettingRecyclerView = null;
      target.mVersion = null;
    }
  }
}
