/*
 * Manages at most one floating button window and one popup window, kept in static fields and added
 * to or removed from the WindowManager. Each show method builds its view only when the field is
 * null, so repeated calls add nothing more. Each hide method removes the view and nulls the field.
 * A later show builds a fresh view but reuses the LayoutParams from the first call, so a dragged
 * button comes back where it was left. The button and popup take turns on screen:
 * FloatingButtonView.openPopup shows the popup and hides the button, and PopupWindowView.dismiss
 * does the reverse. getMemoryUsage turns /proc/meminfo and ActivityManager figures into a
 * used-memory percentage.
 */
package com.zendeno.gesture.floating;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

@Deprecated
public class FloatingWindowHelper {

    /**
     * Cached from the first Context passed in and reused for every later call, whatever context
     * those calls pass.
     */
    private static WindowManager windowManager;
    private static FloatingButtonView floatingButton;
    /**
     * Created once and kept across hide and show, so the x and y written while dragging survive
     * until the process ends.
     */
    private static WindowManager.LayoutParams buttonParams;
    private static WindowManager.LayoutParams popupParams;
    private static PopupWindowView popupView;
    private static ActivityManager activityManager;

    public static void showFloatingButton(final Context context) {
        WindowManager manager = getWindowManager(context);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        if (floatingButton == null) {
            // The view is built before the params because its constructor sets
            // FloatingButtonView.buttonWidth and buttonHeight, which are read just below.
            floatingButton = new FloatingButtonView(context);
            if (buttonParams == null) {
                buttonParams = new WindowManager.LayoutParams();
                // TYPE_PHONE is an overlay window type that sits above other apps and needs the
                // overlay permission.
                buttonParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                buttonParams.format = PixelFormat.RGBA_8888;
                // 不可聚焦，窗口外的触摸交给下层窗口
                buttonParams.flags =
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // LEFT|TOP gravity makes x and y offsets from the screen's top-left corner, which
                // the drag and snap maths in FloatingButtonView depend on.
                buttonParams.gravity = Gravity.LEFT | Gravity.TOP;
                buttonParams.width = FloatingButtonView.buttonWidth;
                buttonParams.height = FloatingButtonView.buttonHeight;
                buttonParams.x = 0;
                buttonParams.y = 0;
            }
            // Must come before addView so the view's touch listener changes the same object the
            // window was added with.
            floatingButton.setParams(buttonParams);
            manager.addView(floatingButton, buttonParams);
            // After a 2 s delay, the button animates over 3 s to ten times its size at half
            // opacity.
            floatingButton.animate().scaleX(10).scaleY(10).alpha(0.5f).setDuration(3000).setStartDelay(2000);
        }
    }

    /**
     * Does nothing when no button is showing, so calling it twice is harmless.
     */
    public static void hideFloatingButton(Context context) {
        if (floatingButton != null) {
            WindowManager manager = getWindowManager(context);
            manager.removeView(floatingButton);
            floatingButton = null;
        }
    }

    public static void showPopup(Context context) {
        WindowManager manager = getWindowManager(context);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        if (popupView == null) {
            // Building the view first sets PopupWindowView.popupWidth and popupHeight, which the
            // params read below on the first call.
            popupView = new PopupWindowView(context);
            if (popupParams == null) {
                popupParams = new WindowManager.LayoutParams();
                // Only FLAG_WATCH_OUTSIDE_TOUCH is set, and FLAG_NOT_FOCUSABLE is not, so the
                // popup can take focus and receive key events; touches outside arrive as
                // ACTION_OUTSIDE.
                popupParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                popupParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                popupParams.format = PixelFormat.RGBA_8888;
                popupParams.gravity = Gravity.LEFT | Gravity.TOP;
                popupParams.width = PopupWindowView.popupWidth;
                popupParams.height = PopupWindowView.popupHeight;
            }
            manager.addView(popupView, popupParams);
        }
    }

    public static void hidePopup(Context context) {
        if (popupView != null) {
            WindowManager manager = getWindowManager(context);
            manager.removeView(popupView);
            popupView = null;
        }
    }

    /**
     * True while either window is on screen, including the moment inside openPopup when both are.
     */
    public static boolean isShowing() {
        return floatingButton != null || popupView != null;
    }


    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    private static ActivityManager getActivityManager(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }

    /**
     * Returns the used-memory percentage such as "75%", or the fixed default label when reading
     * /proc/meminfo throws an IOException.
     */
    public static String getMemoryUsage(Context context) {
        String memoryString = "悬浮窗";
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            // Only the first line is read and it must contain "MemTotal:"; otherwise indexOf
            // returns -1 and substring throws, and that exception is not caught here.
            String line = br.readLine();
            line = line.substring(line.indexOf("MemTotal:"));
            br.close();

            // Strips every non-digit, so "MemTotal: 3882752 kB" becomes 3882752, a value in kB.
            long totalMemorySize = Integer.parseInt(line.replaceAll("\\D+", ""));
            // availMem is in bytes, so dividing by 1024 puts it in kB to match the total.
            long availableSize = getAvailableMemory(context) / 1024;

            // With a total of 4000000 kB and 1000000 kB available, (4000000 - 1000000) / 4000000.0
            // * 100 = 75; the float division keeps the fraction from truncating to 0.
            int percent = (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
            memoryString = percent + "%";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return memoryString;
    }

    private static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        getActivityManager(context).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
}
