/*
 * Runs a guided tour inside an ExpandView used as the activity's content, with its own
 * FloatButtonView and a demo view that replays a bundled gesture. Before the gesture library is
 * loaded, it is copied from assets into private storage. A single TourGuide instance and a shared
 * Overlay are reused for every step. Each ExpandView callback cleans up the current tooltip and
 * plays the next one on the panel placeholder. Both finish paths set RESULT_OK and close the
 * activity, and onResume and onPause keep an "inTourGuide" preference true only while the activity
 * is in the foreground.
 */
package com.zendeno.gesture.overlay;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.GestureApplication;
import com.zendeno.gesture.learn.Gesture;
import com.zendeno.gesture.learn.GestureDemoView;
import com.zendeno.gesture.learn.GestureLibrary;
import com.zendeno.gesture.learn.GestureLibraryLoader;
import com.zendeno.gesture.misc.bottomsheet.BottomSheetLayout;
import com.zendeno.gesture.util.IconUtils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Guided tour screen. It shows the float button, plays a demo gesture, and steps through showcase
 * tooltips. Tapping finish ends the activity with RESULT_OK.
 */
public class TourGuideActivity extends AppCompatActivity {
    /**
     * These are #AARRGGBB strings for Color.parseColor; the first byte is alpha, so 00 is fully
     * transparent and 80 about half.
     */
    public static final String TRANSLUCENT_WHITE = "#80FFFFFF";
    public static final String TRANSPARENT_WHITE = "#00FFFFFF";
    public static final String TEAL = "#50B0AA";
    public static final String DARK_OVERLAY = "#80253239";
    private TourGuide tourGuide;
    @Inject
    public GestureLibrary gestureLibrary;
    private FrameLayout panelPlaceholder;
    private ExpandView expandView;
    private BottomSheetLayout expandedView;
    private FloatButtonView floatButton;
    private Overlay guideOverlay;
    private GestureDemoView demoView;
    @Inject
    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.expandView = new ExpandView(this);
        // The ExpandView must be the content view before the findViewById calls below, because the
        // placeholder and bottom sheet are looked up inside it.
        this.setContentView(this.expandView);
        // This fills gestureLibrary and preferences; onResume reads preferences, so injection has
        // to finish within onCreate.
        GestureApplication.getAppComponent().inject(this);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(600L);
        fadeIn.setFillAfter(true);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(600L);
        fadeOut.setFillAfter(true);
        this.panelPlaceholder = (FrameLayout) this.findViewById(R.id.panel_placeholder);
        this.expandedView = (BottomSheetLayout) this.findViewById(R.id.expanded_view);
        GestureApplication.getAppComponent().inject(this);
        this.demoView = new GestureDemoView(this);
        this.demoView.setBackgroundColor(this.getResources().getColor(R.color.tras));
        File lib = new File(this.getFilesDir(), "weixin");

        // Copy the bundled gesture library into private storage before loading it
        try {
            // On IOException the stack trace is printed and loading goes on with whatever the
            // target file holds.
            IconUtils.copy(this.getAssets().open("gestures"), lib);
        } catch (IOException e) {
            e.printStackTrace();
        }

        GestureLibrary library = GestureLibraryLoader.load(lib);
        library.load();
        // Takes the first gesture stored under "default"; if that list is empty, get(0) throws.
        this.demoView.setGesture((Gesture) library.getGestures("default").get(0));
        this.demoView.setDelay(1000L);
        this.demoView.setGestureStrokeWidth(4.0F);
        this.demoView.setScale(12.0F);
        ImageView hand = new ImageView(this);
        hand.setVisibility(View.INVISIBLE);
        hand.setBackgroundResource(R.drawable.hand);
        hand.setPivotX(0.5F);
        // The hand image is 120x160 dp and starts invisible; only the demo view is given it here.
        this.demoView.addView(hand, new FrameLayout.LayoutParams((int) IconUtils.dpToPx(120.0F), (int) IconUtils.dpToPx(160.0F)));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) IconUtils.dpToPx(288.0F), (int) IconUtils.dpToPx(288.0F));
        // The 288x288 dp demo area sits in the middle of the screen.
        layoutParams.gravity = Gravity.CENTER;
        this.expandView.addView(this.demoView, layoutParams);
        // Because this activity is its context, the button installs a click listener, and a tap
        // calls playGestureDemo through expand.
        this.floatButton = new FloatButtonView(this);
        this.expandView.setInTourGuide(true);
        this.expandView.addView(this.floatButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // This config object is shared and mutated by later steps, so every step inherits earlier
        // changes to it.
        this.guideOverlay = (new Overlay()).setBackgroundColor(Color.parseColor(DARK_OVERLAY)).disableClick(true);
        // The first step uses the Click technique on the float button with no pointer, and it
        // shows the shared overlay with clicks disabled.
        this.tourGuide = TourGuide.init(this).with(TourGuide.Technique.Click).setPointer(null).setToolTip((new ToolTip()).setTitle("打开妙指画板").setBackgroundColor(Color.parseColor(TRANSPARENT_WHITE)).setShadow(false).setGravity(Gravity.BOTTOM | Gravity.LEFT)).setOverlay(this.guideOverlay).playOn(this.floatButton);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final LinearLayout searchTooltip = (LinearLayout) inflater.inflate(R.layout.custom_tootip_search, null);
        final LinearLayout finishTooltip = (LinearLayout) inflater.inflate(R.layout.custom_tootip_finish, null);
        View btn_finish = finishTooltip.findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same result and finish as the overlay click set in onItemClick, so
                // either path ends the tour the same way.
                TourGuideActivity.this.setResult(RESULT_OK);
                TourGuideActivity.this.finish();
            }
        });
        // Each guide step clears the current tooltip before showing the next one
        this.expandView.setRecognizeListener(new ExpandView.RecognizeListener() {
            @Override
            public void onRecognize() {
                // Steps advance on ExpandView callbacks; cleanUp removes the previous tooltip
                // before the next playOn, so two tooltips are never stacked.
                TourGuideActivity.this.tourGuide.cleanUp();
                ToolTip tooltipOptions = new ToolTip();
                tooltipOptions.setCustomView(searchTooltip);
                TourGuideActivity.this.tourGuide.setToolTip(tooltipOptions.setBackgroundColor(Color.parseColor(TRANSPARENT_WHITE)).setShadow(false).setGravity(Gravity.BOTTOM)).playOn(TourGuideActivity.this.panelPlaceholder);
            }
        });
        this.expandView.setItemClickListener(new ExpandView.ItemClickListener() {
            @Override
            public void onItemClick() {
                TourGuideActivity.this.tourGuide.cleanUp();
                // This mutates the shared guideOverlay, so its flags and the finish click
                // listener stay set for any later step.
                Overlay builder = TourGuideActivity.this.guideOverlay.disableClick(false).disableClickThroughHole(true);
                builder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TourGuideActivity.this.setResult(RESULT_OK);
                        TourGuideActivity.this.finish();
                    }
                });
                ToolTip options = new ToolTip();
                options.setCustomView(finishTooltip);
                TourGuideActivity.this.tourGuide.setPointer(null).setToolTip(options.setShadow(false).setBackgroundColor(Color.parseColor(TRANSPARENT_WHITE)).setGravity(Gravity.BOTTOM)).playOn(TourGuideActivity.this.panelPlaceholder);
            }
        });
        this.expandView.setUpExpandListener(new ExpandView.ExpandListener() {
            @Override
            public void onExpand() {
                TourGuideActivity.this.tourGuide.cleanUp();
                // Only the tooltip is replaced here; the overlay keeps whatever style and click
                // flags earlier steps set.
                TourGuideActivity.this.tourGuide.setToolTip((new ToolTip()).setTitle("选择您要打开应用").setBackgroundColor(Color.parseColor(TRANSPARENT_WHITE)).setShadow(false).setGravity(Gravity.BOTTOM)).playOn(TourGuideActivity.this.panelPlaceholder);
            }
        });
        this.expandView.setHideListener(new ExpandView.HideListener() {
            @Override
            public void onHide() {
                TourGuideActivity.this.tourGuide.cleanUp();
                // Setting Rectangle on the shared overlay changes it for every later step too, not
                // just this one.
                TourGuideActivity.this.guideOverlay.setStyle(Overlay.Style.Rectangle);
                TourGuideActivity.this.tourGuide.setToolTip((new ToolTip()).setTitle("请您输入手势").setDescription("妙指将根据手势推荐您想打开的应用").setBackgroundColor(Color.parseColor(TRANSPARENT_WHITE)).setShadow(false).setGravity(Gravity.BOTTOM)).playOn(TourGuideActivity.this.panelPlaceholder);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // commit() writes synchronously, so the flag is stored before onResume returns; onPause
        // sets it back to false.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("inTourGuide", true);
        editor.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("inTourGuide", false);
        editor.commit();
    }

    /**
     * Called when the tour's float button is tapped. It hides the button and opens the panel from
     * the button's position within its parent, which is the activity layout rather than a window.
     * It then clears the first tooltip, plays the demo, and shows the gesture prompt.
     */
    public void playGestureDemo() {
        this.floatButton.setVisibility(View.INVISIBLE);
        this.expandView.animateOpen(this.floatButton.getLeft(), this.floatButton.getTop(), this.floatButton.getWidth());
        this.tourGuide.cleanUp();
        this.demoView.setEndListener(new GestureDemoView.DemoEndListener() {
            @Override
            public void onDemoEnd() {
                // After the demo ends it waits 1 s, then fades the demo view out over 1 s.
                TourGuideActivity.this.demoView.animate().alpha(0.0F).setDuration(1000L).setStartDelay(1000L).start();
            }
        });
        this.demoView.play();
        this.guideOverlay.setStyle(Overlay.Style.Rectangle);
        this.tourGuide.setToolTip((new ToolTip()).setTitle("请您输入手势").setDescription("妙指将根据手势推荐您想打开的应用").setBackgroundColor(Color.parseColor(TRANSPARENT_WHITE)).setShadow(false).setGravity(Gravity.BOTTOM)).playOn(this.panelPlaceholder);
    }
}
