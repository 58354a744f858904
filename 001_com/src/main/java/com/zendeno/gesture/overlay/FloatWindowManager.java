package com.zendeno.gesture.overlay;

import android.content.Context;
import android.view.WindowManager;

/**
 * Static holder for the overlay windows. At most one float button and one expand view exist at a
 * time.
 */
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
      int width = manager.getDefaultDisplay().getWidth();
      int height = manager.getDefaultDisplay().getHeight();
      if(floatButton == null) {
        floatButton = new FloatButtonView(context);
        if(floatButtonParams == null) {
          floatButtonParams = new WindowManager.LayoutParams();
          // 2002 is TYPE_PHONE and format 1 is RGBA_8888. Flags 40 is FLAG_NOT_FOCUSABLE |
          // FLAG_NOT_TOUCH_MODAL (8 | 32), and gravity 51 is TOP | LEFT (48 | 3).
          floatButtonParams.type = 2002;
          floatButtonParams.format = 1;
          floatButtonParams.flags = 40;
          floatButtonParams.gravity = 51;
          // containerWidth and containerHeight are set by the constructor above, so the button
          // must be constructed before these lines.
          floatButtonParams.width = FloatButtonView.containerWidth;
          floatButtonParams.height = FloatButtonView.containerHeight;
          // The params object is created once and kept. The last dragged position therefore
          // survives a hide followed by a show.
          floatButtonParams.x = width;
          floatButtonParams.y = height / 2;
        }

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
          // 262144 is FLAG_WATCH_OUTSIDE_TOUCH. A width and height of -1 mean MATCH_PARENT.
          expandViewParams.flags = 262144;
          expandViewParams.type = 2002;
          expandViewParams.format = 1;
          expandViewParams.gravity = 51;
          expandViewParams.width = -1;
          expandViewParams.height = -1;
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
      return floatButton != null;
    }

     /**
      * The WindowManager from the first context passed in is cached and reused for every later
      * call.
      */
     private static WindowManager getWindowManager(Context context) {if (windowManager == null)
       windowManager = (WindowManager)context.getSystemService("window");
         return windowManager;
    }

    public static void hideExpandView(Context context)
    {
      if (expandView != null)
      {
        // Clearing the reference lets the next showExpandView build a fresh view.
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
