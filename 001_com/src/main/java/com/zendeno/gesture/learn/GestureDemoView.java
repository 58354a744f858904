/*
 * play counts the points of all strokes, then runs a ValueAnimator from 0 to that count at 16 ms
 * per point. Each update stores the count in drawnPoints and invalidates the view. onDraw rebuilds
 * the path from scratch using only the first drawnPoints points, so the line grows as the
 * animation runs, and it moves the first child to the last point drawn. The end listener is told
 * once the animation finishes.
 */
package com.zendeno.gesture.learn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.gesture.GestureStroke;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Draws a gesture stroke by stroke, as a finger would, with its first child (a hand) following
 * the line. Points are scaled by the scale from the top left of the gesture's bounding box.
 */
public class GestureDemoView extends FrameLayout {

    public interface DemoEndListener {
        void onDemoEnd();
    }

    /**
     * Milliseconds per point; a gesture of 120 points plays in 1920 ms.
     */
    private static final long POINT_DURATION = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Gesture gesture;
    private long delay;
    /**
     * Multiplier from gesture coordinates to view pixels; 1 draws the gesture at its recorded
     * size.
     */
    private float scale = 1;
    /**
     * Number of points onDraw draws, counted across strokes in order; 0 draws nothing.
     */
    private int drawnPoints;
    private DemoEndListener endListener;

    public GestureDemoView(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default; without this call the path is never drawn.
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setGesture(Gesture gesture) {
        this.gesture = gesture;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setGestureStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setEndListener(DemoEndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Needs setGesture first, since it reads the gesture's strokes. Each stroke keeps its x, y
     * pairs in one flat float array, so its point count is half the array length.
     */
    public void play() {
        int total = 0;
        for (GestureStroke stroke : gesture.getStrokes()) {
            total += stroke.points.length / 2;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, total);
        // A gesture with no points gets zero duration, so the demo ends right after the start
        // delay.
        animator.setDuration(total * POINT_DURATION);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt delivers Integer values, hence the cast.
                drawnPoints = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onDemoEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gesture == null || drawnPoints == 0) {
            return;
        }
        // rewind clears the previous frame's path but keeps its memory, since the path is rebuilt
        // from the first point on every frame.
        path.rewind();
        RectF box = gesture.gesture.getBoundingBox();
        int left = drawnPoints;
        float x = 0, y = 0;
        for (GestureStroke stroke : gesture.getStrokes()) {
            // left counts down the points still to draw across all strokes and stops every loop at
            // 0. Example: strokes of 3 and 5 points with drawnPoints 4 draw all of the first
            // stroke and only the first point of the second.
            for (int i = 0; i < stroke.points.length / 2 && left > 0; i++, left--) {
                x = (stroke.points[2 * i] - box.left) * scale;
                y = (stroke.points[2 * i + 1] - box.top) * scale;
                // The first point of each stroke starts a new subpath, so consecutive strokes are
                // not joined by a line.
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }
        canvas.drawPath(path, paint);
        // x and y still hold the last point drawn, so the hand sits at the tip of the line.
        if (getChildCount() > 0) {
            View hand = getChildAt(0);
            hand.setVisibility(VISIBLE);
            hand.setTranslationX(x);
            hand.setTranslationY(y);
        }
    }
}
