package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the TourGuide library's guide: playOn(target) lays an overlay over the activity that
 * dims it, marks the target, shows the tooltip next to it and takes the overlay's click; cleanUp()
 * removes it.
 */
public class TourGuide {

    public enum Technique { Click }

    private final Activity activity;
    private Pointer pointer;
    private ToolTip toolTip;
    private Overlay overlay;
    private Frame frame;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * The technique is ignored in this stub, unlike the TourGuide library, which uses it to choose
     * how the pointer is animated.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(View target) {
        cleanUp();
        frame = new Frame(activity, target, overlay == null ? new Overlay() : overlay,
                toolTip == null ? Gravity.BOTTOM : toolTip.gravity);
        if (pointer != null) {
            GradientDrawable mark = new GradientDrawable();
            mark.setShape(frame.overlay.style == Overlay.Style.Circle ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            mark.setStroke(6, pointer.color);
            frame.marker.setBackground(mark);
        }
        if (toolTip != null) {
            frame.tip.setBackgroundColor(toolTip.backgroundColor);
            if (toolTip.customView != null) {
                if (toolTip.customView.getParent() != null) {
                    ((ViewGroup) toolTip.customView.getParent()).removeView(toolTip.customView);
                }
                frame.tip.addView(toolTip.customView);
            }
            addText(toolTip.title, 18);
            addText(toolTip.description, 14);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(frame,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    private void addText(String text, int size) {
        if (text != null) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setTextSize(size);
            view.setTextColor(Color.WHITE);
            frame.tip.addView(view);
        }
    }

    public void cleanUp() {
        if (frame != null && frame.getParent() != null) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        frame = null;
    }

    /** The overlay: dims, keeps the mark on the target's bounds and the tooltip beside them. */
    private static class Frame extends FrameLayout {
        final View target;
        final Overlay overlay;
        final int gravity;
        final View marker;
        final LinearLayout tip;
        final Rect hole = new Rect();

        Frame(Activity activity, View target, Overlay overlay, int gravity) {
            super(activity);
            this.target = target;
            this.overlay = overlay;
            this.gravity = gravity;
            // The whole frame is tinted, target included: this stub cuts no transparent hole over
            // the target as the TourGuide library does, and only draws the pointer's outline on
            // the target's bounds.
            setBackgroundColor(overlay.color);
            marker = new View(activity);
            addView(marker, new LayoutParams(0, 0));
            tip = new LinearLayout(activity);
            tip.setOrientation(LinearLayout.VERTICAL);
            addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (overlay.listener != null) {
                setOnClickListener(overlay.listener);
            } else {
                setClickable(overlay.disableClick);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int[] own = new int[2];
            int[] at = new int[2];
            getLocationInWindow(own);
            target.getLocationInWindow(at);
            hole.set(at[0] - own[0], at[1] - own[1], at[0] - own[0] + target.getWidth(), at[1] - own[1] + target.getHeight());
            marker.layout(hole.left, hole.top, hole.right, hole.bottom);
            int w = tip.getMeasuredWidth();
            int h = tip.getMeasuredHeight();
            int x = Math.max(0, Math.min(hole.left, getWidth() - w));
            int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? hole.top - h : hole.bottom;
            tip.layout(x, y, x + w, y + h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches on the target pass through the hole unless the overlay blocks them.
            if (!overlay.disableClickThroughHole && hole.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
            return super.onTouchEvent(event);
        }
    }
}
