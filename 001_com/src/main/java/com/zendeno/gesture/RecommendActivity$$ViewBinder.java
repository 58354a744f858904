/*
 * Binds the recommend screen's list and two buttons into a RecommendActivity and routes both
 * buttons' clicks to its single onClick. Each view is looked up by id, and the lookup fails if the
 * view is absent. The binding also keeps the two button views, so unbind can remove their click
 * listeners before nulling the activity's fields. A second unbind throws, because target is
 * cleared after the first.
 */
package com.zendeno.gesture;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.zenlavia.gesture.R;

public class RecommendActivity$$ViewBinder<T extends RecommendActivity> implements butterknife.internal.ViewBinder<T> {
  @Override
  public Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    RecommendActivityBinding<T> unbinder = createBinding(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv_recommend, "field 'mRvRecommend'");
    target.mRvRecommend = finder.castView(view, R.id.rv_recommend, "field 'mRvRecommend'");
    view = finder.findRequiredView(source, R.id.btn_use_recommend, "field 'mBtnUseRecommend' and method 'onClick'");
    target.mBtnUseRecommend = finder.castView(view, R.id.btn_use_recommend, "field 'mBtnUseRecommend'");
    // The raw view is kept here so clearFields can detach its listener from the button itself,
    // independent of the activity's field.
    unbinder.useButton = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself, so a
    // quick double tap calls onClick only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Same pattern as the use button: required lookup, cast, saved view for unbinding, and a
    // debounced listener calling the shared onClick.
    view = finder.findRequiredView(source, R.id.btn_ignore_recommend, "field 'mBtnIgnoreRecommend' and method 'onClick'");
    target.mBtnIgnoreRecommend = finder.castView(view, R.id.btn_ignore_recommend, "field 'mBtnIgnoreRecommend'");
    unbinder.ignoreButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    return unbinder;
  }

  protected RecommendActivityBinding<T> createBinding(T target) {
    return new RecommendActivityBinding(target);
  }

  protected static class RecommendActivityBinding<T extends RecommendActivity> implements Unbinder {
    private T target;

    View useButton;

    View ignoreButton;

    protected RecommendActivityBinding(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mRvRecommend = null;
      useButton.setOnClickListener(null);
      target.mBtnUseRecommend = null;
      ignoreButton.setOnClickListener(null);
      target.mBtnIgnoreRecommend = null;
    }
  }
}
