/*
 * Binds the view with id steps to the steps field of a ReminderSettingActivity and returns an
 * unbinder that nulls the field again. findRequiredView fails the bind if the layout lacks that
 * id, and the quoted field name goes into that failure.
 */
package com.zendeno.gesture.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

public class ReminderSettingActivity$$ViewBinder<T extends ReminderSettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ReminderSettingActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.steps, "field 'steps'");
    target.steps = finder.castView(view, R.id.steps, "field 'steps'");
    return unbinder;
  }

  protected ReminderSettingActivityUnbinder<T> createUnbinder(T target) {
    return new ReminderSettingActivityUnbinder<>(target);
  }

  protected static class ReminderSettingActivityUnbinder<T extends ReminderSettingActivity> implements Unbinder {
    private T target;

    protected ReminderSettingActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbind works once: target is cleared afterward, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.steps = null;
    }
  }
}
