/*
 * A draggable floating button, shown as an overlay window, that opens the popup when tapped and
 * slides to a side of the screen when dragged. On ACTION_DOWN the listener records the raw touch
 * point. On ACTION_MOVE it starts dragging once the finger is more than 10 px away, then centres
 * the window on the finger through updateViewLayout. On ACTION_UP a move under 10 px opens the
 * popup; a longer one snaps x to one side. The listener edits the LayoutParams passed to
 * setParams, so setParams must be called before any drag or release reaches it.
 */
package com.zendeno.gesture.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zenlavia.gesture.R;

import java.lang.reflect.Field;

@Deprecated
public class FloatingButtonView extends FrameLayout {

    /**
     * Static, so every new instance overwrites it with the button's size from the inflated layout;
     * FloatingWindowHelper reads it to size the window.
     */
    public static int buttonWidth;
    public static int buttonHeight;
    /**
     * Zero means "not looked up yet", so a lookup that failed and left it at zero is tried again
     * on the next call.
     */
    private static int cachedStatusBarHeight;
    private final Context context;
    private final Button openButton;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;
    private float offsetX;
    private float offsetY;
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    /**
     * Reset on every ACTION_DOWN, so each new touch must cross the 10 px threshold again before
     * the window moves.
     */
    private boolean dragging = false;
    /**
     * Set by the long-click listener and cleared when a drag ends with a snap.
     */
    private boolean longPressed = false;

    public FloatingButtonView(final Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.floating_button, this);
        openButton = (Button) findViewById(R.id.btn_open);
        // Read right after inflation, before the view is attached, so these are the sizes declared
        // in the layout XML.
        buttonWidth = openButton.getLayoutParams().width;
        buttonHeight = openButton.getLayoutParams().height;
        openButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction() is not masked, so an extra finger's pointer-down or pointer-up codes
                // fall through to the default case.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragging = false;
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (dragging) {
                            //update view position
                            params.x = (int) event.getRawX() - (openButton.getMeasuredWidth() / 2);
                            // Centres the button under the finger and shifts it up by a further 36
                            // px; for example, raw (500, 800) with a 100x100 button gives x = 450
                            // and y = 800 - 50 - 36 = 714.
                            params.y = (int) event.getRawY() - (openButton.getMeasuredHeight() / 2) - 36;
                            int screenWidth = getResources().getDisplayMetrics().widthPixels;
                            windowManager.updateViewLayout(FloatingButtonView.this, params);
                        } else {
                            // Squared distance, so comparing it with 100 tests for more than 10 px
                            // without a square root; a move of (6, 8) gives 36 + 64 = 100, which
                            // does not start a drag.
                            double distance = Math.pow(event.getRawX() - touchDownX, 2) + Math.pow(event.getRawY() - touchDownY, 2);
                            if (distance > 100) {
                                dragging = true;
                                //update view position
                                params.x = (int) event.getRawX() - (openButton.getMeasuredWidth() / 2);
                                params.y = (int) event.getRawY() - (openButton.getMeasuredHeight() / 2) - 36;
                                windowManager.updateViewLayout(FloatingButtonView.this, params);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Uses the same squared threshold with a strict less-than, so a release
                        // exactly 10 px away, where the squared distance is 100, counts as a drag
                        // and not a tap.
                        if (Math.pow(event.getRawX() - touchDownX, 2) + Math.pow(event.getRawY() - touchDownY, 2) < 100) {
                            openPopup();
                        } else {
                            // snap to the nearer screen edge
                            int screenWidth = getResources().getDisplayMetrics().widthPixels;
                            // Compares the window's left edge with the middle of the screen; on a
                            // 1080 px screen, x = 400 snaps to 0, and x = 700 with a 100 px button
                            // becomes 1080 - 50 = 1030.
                            if (params.x < screenWidth / 2 ) {
                                params.x = 0;
                            } else {
                                params.x = screenWidth - openButton.getMeasuredWidth() / 2;
                            }

                            windowManager.updateViewLayout(FloatingButtonView.this, params);
                            longPressed = false;
                        }
                        break;
                    default:
                        // Returning false for other actions leaves them to the button's own
                        // handling; the actions handled above return true.
                        return false;
                }
                return true;
            }
        });
        openButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressed = true;
                return true;
            }
        });
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopup();
            }
        });
    }

    /**
     * FloatingWindowHelper passes the same object it gives to addView, so the touch listener moves
     * the window by changing this object in place.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * Shows the popup before removing the button; hideFloatingButton also clears the helper's
     * reference, so the next showFloatingButton builds a new view.
     */
    private void openPopup() {
        FloatingWindowHelper.showPopup(getContext());
        FloatingWindowHelper.hideFloatingButton(getContext());
    }

    /**
     * Looks up the platform's internal status_bar_height resource id by reflection and converts it
     * to pixels with getDimensionPixelSize; any exception is printed and the cached value, zero if
     * never set, is returned.
     */
    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resourceId = (Integer) field.get(dimens);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;

    }

}
