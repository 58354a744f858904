/*
 * translation is how many pixels of the sheet show above the bottom edge. setSheetTranslation
 * turns it into the sheet's translationY, and animateTo animates it toward a target and then sets
 * the end state. showWithSheetView adds the sheet and animates it to the peek height. expandSheet
 * and a drag up on a peeked sheet animate it to full height, and dismissSheet animates it to 0 and
 * then removes the sheet. setState dims the content while a sheet is up and notifies the
 * listeners. Starting a new animation cancels the running one, whose end state is then never
 * applied.
 */
package com.zendeno.gesture.misc.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its content (the first child) and shows a sheet view over it from the bottom: the sheet
 * first peeks by the peek translation, then expands to its full height; dragging a peeked sheet up
 * expands it too.
 */
public class BottomSheetLayout extends FrameLayout {

    /**
     * PREPARING lasts while the peek animation runs; HIDDEN follows a finished dismiss, when no
     * sheet is left.
     */
    public enum State {HIDDEN, PREPARING, PEEKED, EXPANDED}

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private static final long ANIMATION_DURATION = 300;

    /**
     * True when the latest expand came from the user dragging the sheet up, false when the code
     * asked for it through expandSheet.
     */
    public boolean shouldNotifyExpand = false;

    private final List<OnSheetStateChangeListener> listeners = new ArrayList<>();
    /**
     * Smallest movement in pixels that the platform treats as a drag; it separates a drag up from
     * a tap.
     */
    private final int touchSlop;
    private State state = State.HIDDEN;
    private View sheetView;
    /**
     * Pixels of the sheet that show: 0 hides it, and sheetHeight shows all of it.
     */
    private float translation;
    private float peekSheetTranslation;
    private boolean shouldDimContentView = true;
    /**
     * The running animation, or null when none runs; while it is set, onLayout leaves the sheet
     * where the animation put it.
     */
    private Animator currentAnimator;
    /**
     * Y of the touch-down that may start a drag up, or -1 when the current touch cannot start one.
     */
    private float downY = -1;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPeekSheetTranslation(float peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
    }

    public void setShouldDimContentView(boolean shouldDimContentView) {
        this.shouldDimContentView = shouldDimContentView;
    }

    public State getState() {
        return state;
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Puts the view in as the sheet (in place of any other) and peeks it.
     */
    public void showWithSheetView(View view) {
        if (sheetView != view) {
            if (sheetView != null) removeView(sheetView);
            sheetView = view;
            // Keeps the height the view asked for, and wraps its content when it has no layout
            // params; the width always matches this layout.
            int height = view.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : view.getLayoutParams().height;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
            // Before the sheet is laid out its height is 0, so sheetHeight falls back to this
            // layout's height and the sheet starts pushed fully below the bottom edge.
            setSheetTranslation(0);
        }
        // For a sheet that is already shown, the swap is skipped and the sheet animates back to
        // the peek height.
        setState(State.PREPARING);
        animateTo(peekSheetTranslation, State.PEEKED);
    }

    public void expandSheet() {
        // Cleared before animating, so listeners told of EXPANDED can tell this expand apart from
        // a drag.
        shouldNotifyExpand = false;
        if (sheetView != null) animateTo(sheetHeight(), State.EXPANDED);
    }

    public void dismissSheet() {
        if (sheetView != null) animateTo(0, State.HIDDEN);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a peeked sheet can be dragged; in every other state, touches reach the children as
        // usual.
        if (state != State.PEEKED) return super.onInterceptTouchEvent(event);
        // Example: with a 1920 px layout and 400 px peeking, a down at y 1600 arms the drag
        // because 1600 ≥ 1520; a down at 1400 does not.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only a drag that starts on the peeking part of the sheet can pull it up.
            downY = event.getY() >= getHeight() - translation ? event.getY() : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0
                && downY - event.getY() > touchSlop) {
            // Clearing downY keeps the rest of this touch from starting a second expand.
            downY = -1;
            shouldNotifyExpand = true;
            animateTo(sheetHeight(), State.EXPANDED);
            // Returning true takes the touch from the children, which receive a cancel.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this layout while a sheet is up, so touches do not
        // pass to views behind it.
        return state != State.HIDDEN || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // During an animation, the update listener owns the position, so layout does not move the
        // sheet.
        if (sheetView == null || currentAnimator != null) return;
        // The full height may change with the layout, so an expanded sheet's translation is
        // recomputed to keep all of it in view.
        if (state == State.EXPANDED) translation = sheetHeight();
        setSheetTranslation(translation);
    }

    private float sheetHeight() {
        // Falls back to this layout's height while the sheet is still unmeasured and has height 0.
        return sheetView.getHeight() > 0 ? sheetView.getHeight() : getHeight();
    }

    /**
     * The sheet sits at the bottom and shows its top translation px.
     */
    private void setSheetTranslation(float translation) {
        this.translation = translation;
        // Example: a 600 px sheet with translation 200 is moved down 400 px, so its top 200 px
        // show.
        sheetView.setTranslationY(sheetHeight() - translation);
    }

    private void animateTo(float target, final State endState) {
        // ValueAnimator still calls onAnimationEnd after a cancel; the canceled flag makes that
        // call skip clearing currentAnimator and applying the old end state.
        if (currentAnimator != null) currentAnimator.cancel();
        // Starts from the current position, so an interrupted animation continues without a jump.
        ValueAnimator animator = ValueAnimator.ofFloat(translation, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSheetTranslation((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) return;
                currentAnimator = null;
                // Only a dismiss removes the sheet; the next showWithSheetView has to add one
                // again.
                if (endState == State.HIDDEN) {
                    removeView(sheetView);
                    sheetView = null;
                }
                setState(endState);
            }
        });
        currentAnimator = animator;
        animator.start();
    }

    private void setState(State state) {
        this.state = state;
        View content = getChildAt(0);
        // Skips dimming when the first child is the sheet itself.
        if (shouldDimContentView && content != null && content != sheetView) {
            content.setAlpha(state == State.HIDDEN ? 1f : 0.5f);
        }
        // Iterates over a copy, so a listener can add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnSheetStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onSheetStateChanged(state);
        }
    }
}
