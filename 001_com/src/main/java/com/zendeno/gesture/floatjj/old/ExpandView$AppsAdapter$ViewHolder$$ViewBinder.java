/*
 * Binds the app_icon and app_name views of an ExpandView.AppsAdapter.ViewHolder into its mAppIcon
 * and mAppName fields, then returns an Unbinder that later sets both fields back to null. The
 * quoted field names describe the target in the error raised when a required view is missing.
 */
package com.zendeno.gesture.floatjj.old;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

public class ExpandView$AppsAdapter$ViewHolder$$ViewBinder<T extends ExpandView.AppsAdapter.ViewHolder>
        implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewHolderUnbinder<T> unbinder = createUnbinder(target);
        target.mAppIcon = finder.castView((View) finder.findRequiredView(
                source, R.id.app_icon, "field 'mAppIcon'"),
                R.id.app_icon, "field 'mAppIcon'");
        target.mAppName = finder.castView((View) finder.findRequiredView(
                source, R.id.app_name, "field 'mAppName'"),
                R.id.app_name, "field 'mAppName'");
        return unbinder;
    }

    /**
     * Overridable, so a subclass can return an unbinder that clears more fields.
     */
    protected ViewHolderUnbinder<T> createUnbinder(T target) {
        return new ViewHolderUnbinder<>(target);
    }

    protected static class ViewHolderUnbinder<T extends ExpandView.AppsAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target reference is dropped after clearing, so a second unbind throws instead of
            // clearing again.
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
