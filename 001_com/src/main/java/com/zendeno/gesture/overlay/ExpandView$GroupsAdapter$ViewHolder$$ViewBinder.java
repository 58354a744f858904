/*
 * Binds the four views of a GroupsAdapter row into the ViewHolder's fields and returns an unbinder
 * that can later null them. bind looks up each view by id in the source, casts it to the field's
 * type and assigns it. The returned ViewHolderUnbinder holds the target until unbind clears the
 * fields once. A second unbind throws.
 */
package com.zendeno.gesture.overlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

public class ExpandView$GroupsAdapter$ViewHolder$$ViewBinder<T extends ExpandView.GroupsAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup. createUnbinder is protected, so a subclass
        // can return its own unbinder subtype.
        ViewHolderUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Each lookup and cast passes a description of the field, so a missing id or a view of the
        // wrong type produces an error that names the field.
        view = finder.findRequiredView(source, R.id.app, "field 'mApp'");
        target.mApp = (ImageView) finder.castView(view, R.id.app, "field 'mApp'");
        view = finder.findRequiredView(source, R.id.contact, "field 'mContact'");
        target.mContact = (LinearLayout) finder.castView(view, R.id.contact, "field 'mContact'");
        view = finder.findRequiredView(source, R.id.first_name, "field 'mFirstName'");
        target.mFirstName = (TextView) finder.castView(view, R.id.first_name, "field 'mFirstName'");
        view = finder.findRequiredView(source, R.id.last_name, "field 'mLastName'");
        target.mLastName = (TextView) finder.castView(view, R.id.last_name, "field 'mLastName'");
        return unbinder;
    }

    protected ViewHolderUnbinder<T> createUnbinder(T target) {
        return new ViewHolderUnbinder<>(target);
    }

    protected static class ViewHolderUnbinder<T extends ExpandView.GroupsAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is set to null right after clearing, so this check makes a second unbind fail
            // loudly instead of passing silently.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearBindings(this.target);
            this.target = null;
        }

        protected void clearBindings(T target) {
            target.mApp = null;
            target.mContact = null;
            target.mFirstName = null;
            target.mLastName = null;
        }
    }
}
