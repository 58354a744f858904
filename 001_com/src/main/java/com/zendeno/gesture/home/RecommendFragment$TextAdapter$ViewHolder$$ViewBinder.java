/*
 * Binds the single text view of a category row to its holder's mTextView field and returns an
 * Unbinder that clears it. The holder calls bind from its constructor with the row view as source,
 * so the lookup is scoped to one row.
 */
package com.zendeno.gesture.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zenlavia.gesture.R;

@SuppressWarnings("ALL")
public class RecommendFragment$TextAdapter$ViewHolder$$ViewBinder<T extends RecommendFragment.TextAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    TextViewHolderUnbinder<T> unbinder = createUnbinder(target);
    target.mTextView = finder.castView((View) finder.findRequiredView(source, R.id.textView, "field 'mTextView'"), R.id.textView, "field 'mTextView'");
    return unbinder;
  }

  protected TextViewHolderUnbinder<T> createUnbinder(T target) {
    return new TextViewHolderUnbinder(target);
  }

  protected static class TextViewHolderUnbinder<T extends RecommendFragment.TextAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected TextViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Once target is nulled, any later call throws, so each unbinder can be used exactly once.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbindFields(target);

      target = null;
    }

    protected void unbindFields(T target) {
      target.mTextView = null;
    }
  }
}
