/*
 * A LinearLayout, placed beside a RecyclerView, that shows a draggable handle and an optional text
 * bubble. initViews inflates the handle and bubble, and setRecyclerView registers a scroll
 * listener, so list scrolls move the handle through updateScrollPosition. Touches on the handle
 * column move the handle and scroll the list through setRecyclerViewPosition. That method either
 * scrolls to a share of the item count or maps y to an entry of the index list and asks the
 * adapter for that section's position. The adapter is cast to SectionIndexer in both modes.
 * viewHeight, set in onSizeChanged, is the scale for every y computation.
 */
package com.zendeno.gesture.misc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeno.gesture.GestureApplication;
import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * This is a margin in pixels: a handle whose bottom lies within it of the view's bottom counts
     * as being at the end.
     */
    private static final int handleMargin = 5;
    private static final int animationDuration = 100;

    /**
     * Section labels for index mode; getSectionAt splits the view height into equal bands, one per
     * entry.
     */
    private List<String> mIndex = new ArrayList<>();
    /**
     * Selects which branch setRecyclerViewPosition uses.
     */
    private Boolean useIndex = false;

    @Inject
    ActionStore actionStore;
    private View handleView;
    private TextView bubbleView;
    private ObjectAnimator bubbleAnimator = null;
    private RecyclerView recyclerView;
    /**
     * Keeps injection and layout setup to one run per instance, whichever constructor is used.
     */
    private boolean initialized = false;
    /**
     * Set in onSizeChanged, and 0 until the first layout.
     */
    private int viewHeight;


    /**
     * The last y that scrolled the list in index mode; it is compared with the new y to tell the
     * drag direction.
     */
    private float lastY = 0;

    public List<String> getIndex() {
        return mIndex;
    }

    public void setIndex(List<String> index) {
        this.mIndex = index;
    }

    public RecyclerViewFastScroller(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setUseIndex(Boolean useIndex) {
        this.useIndex = useIndex;
    }

    public String getSectionAt(float y) {
        // For example, y 150, height 600 and 26 entries give round(6.5) = 7, the eighth label. The
        // clamps below map touches above or below the view to the first or last label.
        int index = Math.round(y / viewHeight * mIndex.size());
        Logger.debug("pos :%f , height : %d mIndex size : %d", y, viewHeight, mIndex.size());
        Logger.debug("index:" + index);
        if (index < 0) {
            index = 0;
        }
        if (index > mIndex.size() - 1) {
            index = mIndex.size() - 1;
        }
        return mIndex.get(index);
    }

    protected void init(Context context) {
        if (!initialized) {
            // The app's component fills the injected actionStore field.
            GestureApplication.getAppComponent().inject(this);
            initialized = true;
            setOrientation(LinearLayout.HORIZONTAL);
            setClipChildren(false);
        }
    }

    /**
     * This must run before any touch arrives, because onTouchEvent uses handleView without a null
     * check. The bubble starts invisible and appears on the first press.
     */
    public void initViews(@LayoutRes int viewId, @IdRes int bubbleId, @IdRes int handleId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(viewId, this, true);
        bubbleView = (TextView) findViewById(bubbleId);
        if (bubbleView != null) {
            bubbleView.setVisibility(INVISIBLE);
        }
        handleView = findViewById(handleId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new height changes every proportion, so the handle is placed again at once.
        viewHeight = h;
        updateScrollPosition();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press left of the handle's padded start returns false, so the list beneath
                // gets it.
                if (event.getX() < handleView.getX() - ViewCompat.getPaddingStart(handleView)) {
                    return false;
                }
                if (bubbleAnimator != null) {
                    bubbleAnimator.cancel();
                }
                if (bubbleView != null && bubbleView.getVisibility() == INVISIBLE) {
                    showBubble();
                }
                handleView.setSelected(true);
            // ACTION_DOWN falls through into this case, so the pressed point moves the handle and
            // scrolls the list at once.
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                setBubbleAndHandlePosition(y);
                setRecyclerViewPosition(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection lets updateScrollPosition move the handle again when the
                // list scrolls.
                handleView.setSelected(false);
                hideBubble();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each scroll of the list moves the handle unless the user is dragging it.
     */
    final private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            updateScrollPosition();
        }
    };

    /**
     * The linked adapter must implement this, since both scrolling modes cast to it.
     */
    public interface SectionIndexer {
        String getSectionForPosition(int position);

        int getPositionForSection(String section);
    }

    public void setRecyclerView(RecyclerView rv) {
        // Moving the listener from the old list to the new one keeps a former list from driving
        // the handle.
        if (recyclerView != rv) {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView = rv;
            if (recyclerView != null) {
                rv.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * The list is kept while detached, and its listener added again on the next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recyclerView != null) {
            // Removing before adding keeps the listener from being registered twice.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void setRecyclerViewPosition(float y) {
        if (useIndex) {
            if (mIndex != null) {
                String idx = getSectionAt(y);
                // A position of -1 means the adapter has no such section, and then the list, the
                // bubble and lastY stay as they were.
                int position = ((SectionIndexer) recyclerView.getAdapter()).getPositionForSection(idx);
                Logger.debug(idx + " : %d / %d", position, recyclerView.getAdapter().getItemCount());
                if (position != -1) {
                    // when dragging downwards, scroll six items beyond the section's first position
                    ((GridLayoutManager) recyclerView.getLayoutManager())
                            .scrollToPosition(y > lastY ? position + 6 : position);
                    // The bubble shows the section label, not the adapter's own text for the
                    // position.
                    bubbleView.setText(idx);
                    lastY = y;
                }
            }
        } else {
            if (recyclerView != null) {
                int itemCount = recyclerView.getAdapter().getItemCount();
                float proportion;
                // A handle at the top forces the first item and a handle near the bottom forces
                // the last, so both ends can be reached by dragging. Otherwise y scales the count:
                // y 300, height 600 and 50 items give position 25.
                if (handleView.getY() == 0) {
                    proportion = 0f;
                } else if (handleView.getY() + handleView.getHeight() >= viewHeight - handleMargin) {
                    proportion = 1f;
                } else {
                    proportion = y / viewHeight;
                }
                // The clamp turns proportion 1 (index itemCount) into the last valid index.
                int targetPos = clamp(0, itemCount - 1, (int) (proportion * itemCount));
                recyclerView.getLayoutManager().scrollToPosition(targetPos);
                String letter = ((SectionIndexer) recyclerView.getAdapter()).getSectionForPosition(targetPos);
                if (bubbleView != null) {
                    bubbleView.setText(letter);
                }
            }
        }
    }

    private int clamp(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    private void updateScrollPosition() {
        if (handleView != null && !handleView.isSelected()) {
            // offset / (range − viewHeight) is the fraction scrolled. For example, offset 500,
            // range 1600 and height 600 give 0.5, so the handle centre goes to y 300.
            float proportion = (float) recyclerView.computeVerticalScrollOffset()
                    / ((float) recyclerView.computeVerticalScrollRange() - viewHeight);
            float targetPos = proportion * viewHeight;
            setBubbleAndHandlePosition(targetPos);
        }
    }

    private void setBubbleAndHandlePosition(float y) {
        int handleHeight = handleView.getHeight();
        // The handle is centred on y and kept inside the view. For example, handle height 60 and y
        // 300 give top 270.
        handleView.setY(clamp(0, viewHeight - handleHeight, (int) (y - handleHeight / 2)));
        if (bubbleView != null) {
            int bubbleHeight = bubbleView.getHeight();
            // The bubble's bottom sits at y and is kept above the lower half of the handle at the
            // bottom.
            bubbleView.setY(clamp(0, viewHeight - bubbleHeight - handleHeight / 2, (int) (y - bubbleHeight)));
        }
    }

    private void showBubble() {
        if (bubbleView != null) {
            bubbleView.setVisibility(VISIBLE);
            if (bubbleAnimator != null) {
                bubbleAnimator.cancel();
            }
            // Fades the bubble in from transparent over animationDuration milliseconds.
            bubbleAnimator = ObjectAnimator.ofFloat(bubbleView, "alpha", 0f, 1f).setDuration(animationDuration);
            bubbleAnimator.start();
        }
    }

    private void hideBubble() {
        if (bubbleView != null) {
            if (bubbleAnimator != null) {
                bubbleAnimator.cancel();
            }
            // The end and cancel callbacks both hide the bubble and clear the animator. So when
            // ACTION_DOWN cancels a running fade-out, the bubble is INVISIBLE again and showBubble
            // fades it back in.
            bubbleAnimator = ObjectAnimator.ofFloat(bubbleView, "alpha", 1f, 0f).setDuration(animationDuration);
            bubbleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bubbleView.setVisibility(INVISIBLE);
                    bubbleAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    bubbleView.setVisibility(INVISIBLE);
                    bubbleAnimator = null;
                }
            });
            bubbleAnimator.start();
        }
    }
}
