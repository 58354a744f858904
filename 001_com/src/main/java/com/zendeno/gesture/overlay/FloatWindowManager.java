/*
 * Keeps the single floating button and the single expanded panel as static window state. Each show
 * method creates its view and adds it to the window manager only when none exists. Each hide
 * method removes the view and clears the reference, so the view can be shown again. The layout
 * params objects are created once and kept after hiding, so the button comes back where it was
 * last dragged. The WindowManager is fetched from the first context passed in and cached.
 */
package com.zendeno.gesture.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowManager {
      private static FloatButtonView floatButton;
      private static ExpandView expandView;
      private static WindowManager.LayoutParams floatButtonParams;
      private static WindowManager.LayoutParams expandViewParams;
     private static WindowManager windowManager;

      public static FloatButtonView getFloatButton() {
        return floatButton;
      }

    public static void showFloatButton(Context context) {
      WindowManager manager = getWindowManager(context);
      // On first creation the button is placed at x = screen width and y = half the height, for
      // example (1080, 960) on a 1080x1920 display.
      int width = manager.getDefaultDisplay().getWidth();
      int height = manager.getDefaultDisplay().getHeight();
      if(floatButton == null) {
        // Constructing the button sets FloatButtonView.containerWidth and containerHeight, which
        // the params below read, so the view has to be created first.
        floatButton = new FloatButtonView(context);
        if(floatButtonParams == null) {
          floatButtonParams = new WindowManager.LayoutParams();
          floatButtonParams.type = WindowManager.LayoutParams.TYPE_PHONE;
          floatButtonParams.format = PixelFormat.RGBA_8888;
          floatButtonParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
          floatButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
          floatButtonParams.width = FloatButtonView.containerWidth;
          floatButtonParams.height = FloatButtonView.containerHeight;
          floatButtonParams.x = width;
          floatButtonParams.y = height / 2;
        }

        // The same params object goes to both the view and addView, so drags that change x and y
        // also change the saved params.
        floatButton.setLayoutParams(floatButtonParams);
        manager.addView(floatButton, floatButtonParams);
      }
    }

    public static void showExpandView (Context context)
    {

      if (expandView == null) {
        expandView = new ExpandView(context);
        if (expandViewParams == null) {
          expandViewParams = new WindowManager.LayoutParams();
          // Only FLAG_WATCH_OUTSIDE_TOUCH is set, not FLAG_NOT_FOCUSABLE, so unlike the button
          // this full-screen panel can take focus.
          expandViewParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
          expandViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
          expandViewParams.format = PixelFormat.RGBA_8888;
          expandViewParams.gravity = Gravity.TOP | Gravity.LEFT;
          expandViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
          expandViewParams.height = WindowManager.LayoutParams.MATCH_PARENT;
          expandViewParams.x = 0;
          expandViewParams.y = 0;
        }

        getWindowManager(context).addView(expandView, expandViewParams);
        // Open the panel from where the float button currently sits
        if (floatButton != null)
          expandView.animateOpen(floatButton.getWindowParams().x, floatButton.getWindowParams().y, floatButton.getWindowParams().width);
      }
    }

    public static boolean isFloatButtonShown()
    {
      // Returns true from the first showFloatButton call until hideFloatButton runs.
      return floatButton != null;
    }

     private static WindowManager getWindowManager(Context context) {if (windowManager == null)
       windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
         return windowManager;
    }

    public static void hideExpandView(Context context)
    {
      if (expandView != null)
      {
        getWindowManager(context).removeView(expandView);
        expandView = null;
      }
    }

    public static void hideFloatButton(Context context)
    {
      if (floatButton != null)
      {
        getWindowManager(context).removeView(floatButton);
       floatButton = null;
      }
   }
 }
