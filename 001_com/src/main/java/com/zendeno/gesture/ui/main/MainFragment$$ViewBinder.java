/*
 * Binds a MainFragment's logo image, list and version text to views found in an inflated layout,
 * and returns an Unbinder that clears them again. bind makes the unbinder first, then looks up
 * each required id through the Finder, casts the view and assigns the field. FragmentUnbinder
 * keeps the target until unbind nulls the three fields and drops its own reference.
 */
package com.zendeno.gesture.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ViewBinder<T> {

    /**
     * Holds the bound fragment only between bind and unbind; subclasses can extend unbindViews to
     * clear more fields.
     */
    protected static class FragmentUnbinder<T extends MainFragment> implements Unbinder {
        private T target;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override // butterknife.Unbinder
        public final void unbind() {
            T target2 = this.target;
            // A null target means unbind already ran once, so a second call throws instead of
            // silently doing nothing.
            if (target2 == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(target2);
            // Dropping the reference afterwards is what makes any later unbind call hit the check
            // above.
            this.target = null;
        }

        protected void unbindViews(T target2) {
            target2.mLogoBar = null;
            target2.mRecyclerView = null;
            target2.mVersion = null;
        }
    }

    @Override // butterknife.internal.ViewBinder
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup, so a failing lookup below throws before it is
        // returned.
        FragmentUnbinder<T> unbinder = createUnbinder(target);
        target.mLogoBar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.logo_bar, "field 'mLogoBar'"), R.id.logo_bar, "field 'mLogoBar'");
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        target.mVersion = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.version, "field 'mVersion'"), R.id.version, "field 'mVersion'");
        return unbinder;
    }

    /**
     * Overridable so a subclass binder can supply an unbinder that also clears its own fields.
     */
    protected FragmentUnbinder<T> createUnbinder(T target) {
        return new FragmentUnbinder<>(target);
    }
}
