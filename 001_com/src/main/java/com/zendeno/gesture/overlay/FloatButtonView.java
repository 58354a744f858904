/*
 * Implements the floating button, which a user can drag and tap, and which can swap itself for a
 * pulsing message. Inside TourGuideActivity it takes plain clicks and calls back into the
 * activity's demo. Elsewhere a touch listener decides between tap and drag from the distance moved
 * since ACTION_DOWN. While dragging it moves the overlay window through the shared windowParams
 * object and WindowManager.updateViewLayout, and on release it snaps the window to the nearer side
 * edge. The message state lives in messageShown, and two animation chains run in sequence: hiding
 * the button, pulsing the message, then restoring the button.
 */
package com.zendeno.gesture.overlay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.util.Logger;

public class FloatButtonView extends FrameLayout
{
  public static final int ANIMATION_DURATION_MS = 300;
  public static final int Y_OFFSET_DP = 48;
  public static final int BUTTON_SIZE_DP = 288;
  /**
   * Every new instance overwrites these from the container's layout params, and FloatWindowManager
   * reads them to size the button window, so a button must be built before they are read.
   */
  public static int containerWidth;
  public static int containerHeight;
  private final FrameLayout container;
  private final FrameLayout messageView;
  /**
   * Set while the message sequence is running. It stops showMessage from starting a second
   * sequence and turns the next tap into "hide message" instead of expand.
   */
  private boolean messageShown = false;
  private WindowManager windowManager;
  private final Context context;
  private boolean dragging = false;
  private float touchDownX;
  private float touchDownY;
  /**
   * These are the window's params, supplied by setLayoutParams. The touch handler changes x and y
   * on this same object before each updateViewLayout call, so whoever passed it in sees the new
   * position.
   */
  private WindowManager.LayoutParams windowParams;

  public FloatButtonView(Context context)
  {
    super(context);
    this.context = context;
    this.windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
    LayoutInflater.from(context).inflate(R.layout.float_button, this);
    this.container = ((FrameLayout)findViewById(R.id.container));
    this.messageView = ((FrameLayout)findViewById(R.id.message));
    containerWidth = this.container.getLayoutParams().width;
    containerHeight = this.container.getLayoutParams().height;
    // In the tour activity the button sits inside the activity layout rather than in its own
    // window, and windowParams is never set there, so only a click listener is installed.
    if ((this.context instanceof TourGuideActivity))
    {
      setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          FloatButtonView.this.expand();
        }
      });
    }
    else
    {
      setOnTouchListener(new View.OnTouchListener()
      {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
          int widthPixels;
          switch (event.getAction())
          {
          case MotionEvent.ACTION_MOVE:
            if (FloatButtonView.this.dragging)
            {
              // The finger stays at the container's horizontal centre and slightly above its
              // vertical centre. For example, raw (500, 800) with a 100x100 container gives x =
              // 500 - 50 = 450 and y = 800 - 50 - 36 = 714.
              FloatButtonView.this.windowParams.x = ((int)event.getRawX() - FloatButtonView.this.container.getMeasuredWidth() / 2);
              FloatButtonView.this.windowParams.y = ((int)event.getRawY() - FloatButtonView.this.container.getMeasuredHeight() / 2 - 36);
              widthPixels = FloatButtonView.this.getResources().getDisplayMetrics().widthPixels;
              FloatButtonView.this.windowManager.updateViewLayout(FloatButtonView.this, FloatButtonView.this.windowParams);
            }
            // Dragging starts once the finger has moved more than 10 px
            else if (Math.pow(event.getRawX() - FloatButtonView.this.touchDownX, 2.0D) + Math.pow(event.getRawY() - FloatButtonView.this.touchDownY, 2.0D) > 100.0D)
            {
              // The first move past the threshold sets dragging and places the window at once. It
              // uses a 48 px upward shift, while later moves use 36 px, so the button can shift by
              // 12 px after the first step.
              FloatButtonView.this.dragging = true;
              FloatButtonView.this.windowParams.x = ((int)event.getRawX() - FloatButtonView.this.container.getMeasuredWidth() / 2);
              FloatButtonView.this.windowParams.y = ((int)event.getRawY() - FloatButtonView.this.container.getMeasuredHeight() / 2 - 48);
              FloatButtonView.this.windowManager.updateViewLayout(FloatButtonView.this, FloatButtonView.this.windowParams);
            }
            break;
          // Moving under 10 px (squared distance below 100) counts as a tap. A tap
          // while the message is shown hides the message instead of expanding. Exactly 10 px falls
          // through to the snap branch.
          case MotionEvent.ACTION_UP:
            if (Math.pow(event.getRawX() - FloatButtonView.this.touchDownX, 2.0D) + Math.pow(event.getRawY() - FloatButtonView.this.touchDownY, 2.0D) < 100.0D)
            {
              if (FloatButtonView.this.messageShown)
              {
                FloatButtonView.this.messageShown = false;
                FloatButtonView.this.playHideMessageAnimation();
              }
              else
              {
                FloatButtonView.this.expand();
              }
            }
            else
            {
              // Snap the button to the nearer screen edge
              widthPixels = FloatButtonView.this.getResources().getDisplayMetrics().widthPixels;
              // The midpoint test uses the window's left x. For example, with widthPixels 1080 and
              // a 100 px container, x = 600 snaps right to 1080 - 50 = 1030, and x = 400 snaps to
              // 0.
              if (FloatButtonView.this.windowParams.x < widthPixels / 2)
                FloatButtonView.this.windowParams.x = 0;
              else
                FloatButtonView.this.windowParams.x = (widthPixels - FloatButtonView.this.container.getMeasuredWidth() / 2);
              FloatButtonView.this.windowManager.updateViewLayout(FloatButtonView.this, FloatButtonView.this.windowParams);
            }

            break;
          // A down resets the drag flag and records the start point used by the 10 px tests.
          case MotionEvent.ACTION_DOWN:
            FloatButtonView.this.dragging = false;
            FloatButtonView.this.touchDownX = event.getRawX();
            FloatButtonView.this.touchDownY = event.getRawY();
            break;
          // A cancel is consumed without snapping.
          case MotionEvent.ACTION_CANCEL:
            break;
          default:
            // Actions not handled here return false, so they are not consumed; the four cases
            // above return true.
            return false;
          }
          return true;
        }
      });
    }
  }

  public WindowManager.LayoutParams getWindowParams()
  {
    return this.windowParams;
  }

  /**
   * The parameter type is WindowManager.LayoutParams, so this overloads View.setLayoutParams
   * rather than overriding it. It only stores the window params and does not change the view's own
   * layout params.
   */
  public void setLayoutParams(WindowManager.LayoutParams windowParams)
  {
    this.windowParams = windowParams;
  }

  /**
   * A call made while a sequence is already running is ignored. Otherwise the flag is set before
   * the animation starts, so a tap during the animation sees the message as shown.
   */
  public void showMessage(String message)
  {
    if (!this.messageShown)
    {
      this.messageShown = true;
      playShowMessageAnimation();
    }
  }

  /**
   * Fades the message out over 300 ms, then hides it and restores its alpha to 1 so the next show
   * starts opaque. The listener is cleared on the container's animator because a
   * ViewPropertyAnimator keeps its listener for later animations, and the show listener would
   * otherwise run again.
   */
  private void playHideMessageAnimation()
  {
    Logger.log("performHideMsgAnimation");
    this.messageView.animate().alpha(0.0F).setDuration(ANIMATION_DURATION_MS).setListener(new Animator.AnimatorListener()
    {
      @Override
      public void onAnimationStart(Animator animator)
      {
      }

      @Override
      public void onAnimationEnd(Animator animator)
      {
        FloatButtonView.this.messageView.setVisibility(View.INVISIBLE);
        FloatButtonView.this.messageView.setAlpha(1.0F);
        FloatButtonView.this.container.setVisibility(View.VISIBLE);
        FloatButtonView.this.container.animate().alpha(1.0F).setDuration(ANIMATION_DURATION_MS).setListener(null).start();
      }

      @Override
      public void onAnimationCancel(Animator animator)
      {
      }

      @Override
      public void onAnimationRepeat(Animator animator)
      {
      }
    }).start();
  }

  /**
   * Runs three stages in a row: the container fades out over 1000 ms, the message pulses for 3000
   * ms, and then the hide animation runs. The whole sequence takes about 4.3 s unless a tap starts
   * the hide earlier.
   */
  private void playShowMessageAnimation()
  {
    Logger.log("performShowMsgAnimation");
    this.container.animate().alpha(0.0F).setDuration(1000L).setListener(new Animator.AnimatorListener()
    {
      @Override
      public void onAnimationStart(Animator animator)
      {
      }

      @Override
      public void onAnimationEnd(Animator animator)
      {
        Logger.log("onAnimationEnd 1");
        FloatButtonView.this.container.setVisibility(View.INVISIBLE);
        FloatButtonView.this.messageView.setBackgroundResource(R.drawable.runner);
        FloatButtonView.this.messageView.setVisibility(View.VISIBLE);
        AnimatorSet pulseSet = new AnimatorSet();
        // Three pulses of the message view
        float[] pulseScales = { 0.6F, 1.0F, 0.6F, 0.6F, 1.0F, 0.6F, 0.6F, 1.0F, 0.6F };
        pulseSet.play(ObjectAnimator.ofFloat(FloatButtonView.this.messageView, View.SCALE_X, pulseScales)).with(ObjectAnimator.ofFloat(FloatButtonView.this.messageView, View.SCALE_Y, pulseScales));
        // The 3000 ms is spread over the 8 steps between the 9 keyframes, about 375 ms each, and X
        // and Y scale together.
        pulseSet.setDuration(3000L);
        pulseSet.addListener(new Animator.AnimatorListener()
        {
          @Override
          public void onAnimationStart(Animator animator)
          {
          }

          @Override
          public void onAnimationEnd(Animator animator)
          {
            Logger.log("onAnimationEnd 2");
            // The flag is cleared before hiding, so a tap during the fade-out expands the panel
            // instead of starting a second hide.
            FloatButtonView.this.messageShown = false;
            FloatButtonView.this.playHideMessageAnimation();
          }

          @Override
          public void onAnimationCancel(Animator animator)
          {
          }

          @Override
          public void onAnimationRepeat(Animator animator)
          {
          }
        });
        pulseSet.start();
      }

      @Override
      public void onAnimationCancel(Animator animator)
      {
      }

      @Override
      public void onAnimationRepeat(Animator animator)
      {
      }
    }).start();
  }

  /**
   * In the tour, expand hands off to the activity's demo. Elsewhere FloatWindowManager opens the
   * panel window, and it does nothing if a panel already exists.
   */
  public void expand()
  {
    Logger.log("expand");
    if ((this.context instanceof TourGuideActivity))
      ((TourGuideActivity)this.context).playGestureDemo();
    else
      FloatWindowManager.showExpandView(this.context);
  }
}
