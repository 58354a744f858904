/*
 * Binds one list row's icon, title and description views onto a
 * MainFragment.ListAdapter.ViewHolder and returns an Unbinder for them. It follows the same order
 * as the fragment binder: make the unbinder, then find, cast and assign each view.
 * ViewHolderUnbinder keeps the holder until unbind nulls the three fields and forgets the holder.
 */
package com.zendeno.gesture.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

/**
 * Icon, title and description ids all come from the app's R.
 * Each id must exist in the row layout, or findRequiredView throws.
 */
public class MainFragment$ListAdapter$ViewHolder$$ViewBinder<T extends MainFragment.ListAdapter.ViewHolder> implements ViewBinder<T> {

    /**
     * Keeps the holder only until unbind; after that the target is null and a repeated unbind is
     * rejected.
     */
    protected static class ViewHolderUnbinder<T extends MainFragment.ListAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override // butterknife.Unbinder
        public final void unbind() {
            T target2 = this.target;
            // Throwing here guards against clearing the same holder twice.
            if (target2 == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(target2);
            this.target = null;
        }

        /**
         * Only the three view fields are reset; the holder's click listeners stay as they were.
         */
        protected void unbindViews(T target2) {
            target2.mIcon = null;
            target2.mTitle = null;
            target2.mDescription = null;
        }
    }

    @Override // butterknife.internal.ViewBinder
    public Unbinder bind(Finder finder, T target, Object source) {
        // Creating the unbinder first matches the fragment binder, so both follow the same bind
        // order.
        ViewHolderUnbinder<T> unbinder = createUnbinder(target);
        target.mIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
        // The description id is written fully qualified, but it names the same R class as the
        // other two lookups.
        target.mDescription = (TextView) finder.castView((View) finder.findRequiredView(source, com.zenlavia.gesture.R.id.description, "field 'mDescription'"), com.zenlavia.gesture.R.id.description, "field 'mDescription'");
        return unbinder;
    }

    /**
     * Subclasses can override this to return an unbinder that clears extra fields.
     */
    protected ViewHolderUnbinder<T> createUnbinder(T target) {
        return new ViewHolderUnbinder<>(target);
    }
}
