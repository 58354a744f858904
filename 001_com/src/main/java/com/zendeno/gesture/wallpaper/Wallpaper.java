/*
 * Live wallpaper service that shows the current system wallpaper through a layer stack. Each
 * engine it creates starts the floating-window service, copies the system wallpaper drawable into
 * a WallpaperLayers background, and draws it once on creation and again each time it becomes
 * visible. The WallpaperManager is obtained in the service's onCreate and shared with its engines.
 */
package com.zendeno.gesture.wallpaper;

import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zendeno.gesture.floating.FloatingWindowService;
import com.zendeno.gesture.util.Logger;

public class Wallpaper extends WallpaperService {
    private static final String TAG = "Wallpaper";
    /**
     * Set in onCreate, before onCreateEngine is called, so each engine can read it.
     */
    public WallpaperManager wallpaperManager;

    @Override
    public void onCreate() {
        super.onCreate();
        wallpaperManager = WallpaperManager.getInstance(this);
        wallpaperManager.getDrawable();
        Log.d(TAG, "onCreate");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * Keeps the surface holder from onCreate so later visibility changes can draw onto the same
     * surface.
     */
    class WallpaperEngine extends Engine {
        private static final String TAG = "WallpaperEngine";
        private SurfaceHolder surfaceHolder;
        private GestureDetectorCompat gestureDetector;
        private WallpaperLayers layers;
        private int screenHeight;
        private BitmapLayer bitmapLayer;
        private ValueAnimator animator;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.surfaceHolder = surfaceHolder;

            // 启动悬浮窗
            startService(new Intent(Wallpaper.this, FloatingWindowService.class));

            layers = new WallpaperLayers();

            // The drawable is taken first and then the manager's cached copy is released; the
            // layers keep their own reference, so the background still draws.
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            layers.setBackground(wallpaperDrawable);
            wallpaperManager.forgetLoadedWallpaper();

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();

            // lockCanvas may return null when the surface is not ready; drawing is then skipped
            // and unlockCanvasAndPost is not called.
            final Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                layers.drawLayers(canvas);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public void onDestroy() {
            Log.d(TAG, "onDestroy");
            super.onDestroy();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Logger.log(visible ? "visible" : "invisible");

            // Only becoming visible triggers a redraw; hiding leaves the surface as it was.
            if (visible) {
                final Canvas canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    layers.drawLayers(canvas);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            // The new size is only logged; the layers pick up the new size on their next draw
            // through the canvas clip bounds.
            Log.d(TAG, "onSurfaceChanged: width: " + width + ", height: " + height);
        }
    }
}
