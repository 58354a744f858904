/*
 * Hosts a gesture drawing panel inside an animated bottom sheet that grows out of a floating
 * view's position. Once a gesture is drawn, the view either runs the action already bound to it or
 * lists candidate actions to bind. onGesturePerformed renders a thumbnail, keeps the gesture and
 * calls refreshBindings, which asks the gesture repository for a match. A matched app key is
 * launched and a matched contact key is called, each after a zoom and a hide animation. Otherwise
 * the prediction keys plus the group tiles fill GroupsAdapter and the sheet opens, where a tap
 * binds and runs an action and a long press binds it without running. The hiding, animating and
 * visible flags keep the open, hide and outside-tap paths from overlapping.
 */
package com.zendeno.gesture.overlay;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.GestureApplication;
import com.zendeno.gesture.IndexFilter;
import com.zendeno.gesture.OnSelectionListener;
import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureActionRepository;
import com.zendeno.gesture.data.GestureActionRepositoryImpl;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.data.model.ActionItem;
import com.zendeno.gesture.learn.Gesture;
import com.zendeno.gesture.learn.GestureOverlayView;
import com.zendeno.gesture.misc.RecyclerViewFastScroller;
import com.zendeno.gesture.misc.bottomsheet.BottomSheetLayout;
import com.zendeno.gesture.util.IconUtils;
import com.zendeno.gesture.util.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 手势菜单视图
 */
public class ExpandView extends FrameLayout implements GestureOverlayView.GestureListener {

    /**
     * Length in milliseconds of the open, hide and zoom animations. The zoom-back on tap uses it
     * too.
     */
    public static final int ANIMATION_DURATION = 300;
    public static final int EXTENDED_DURATION = 400;

    /**
     * Contact actions looked up by sample. It also supplies the initials index used by the fast
     * scroller when the contact tile is opened.
     */
    @Inject
    ActionStore contactRepository;
    /**
     * Matches drawn gestures to action keys and stores a gesture under a key through putGesture.
     */
    @Inject
    GestureActionRepository gestureStore;
    @Inject
    BitmapCache bitmapCache;
    /**
     * App actions. getSample(sample).label gives the name shown in toasts and used for section
     * headers.
     */
    @Inject
    GestureStore appRepository;
    /**
     * The gesture drawn last, set in onGesturePerformed. It stays null until the first gesture,
     * which is why the tap path checks it before storing anything.
     */
    @Nullable
    private Gesture currentGesture;
    private GroupsAdapter adapter;
    private FrameLayout sheetContent;
    private ImageView sheetThumbnail;
    /**
     * hiding is true while the hide animation runs, animating while the open animation runs, and
     * visible from animateOpen until a hide finishes. The open, hide and tap handlers check these
     * flags to ignore calls made mid-animation.
     */
    private boolean hiding = false;
    private boolean visible = false;
    private boolean animating = false;
    /**
     * startWidth, startX and startY keep the floating view geometry recorded by animateOpen, so
     * hideAnimated can shrink the sheet back to the same spot.
     */
    private int startWidth;
    private int startX;
    private int startY;
    /**
     * The zoom animation currently running, if any. zoomFromView and the zoom view's tap listener
     * cancel it before starting another.
     */
    private Animator currentAnimator;
    /**
     * The floating view's width divided by the sheet's layout width. For example, 60 / 600 gives
     * 0.1, the scale the sheet opens from and shrinks back to.
     */
    private float scaleRatio;
    /**
     * Layout params of the sheet, read once in the constructor. Their width and height drive
     * centring, pivots and scaleRatio.
     */
    private ViewGroup.LayoutParams sheetParams;
    private int screenWidth;
    private int screenHeight;
    /**
     * Empty starting key list handed to the adapter. setKeys swaps in other lists later.
     */
    private List<String> groupKeys = new ArrayList<>(0);
    private GestureOverlayView gestureOverlay;
    private RecyclerView recyclerView;
    private final RecyclerViewFastScroller fastScroller;
    private Context context;
    /**
     * Each listener defaults to a no-op instance, so the code can call it freely before the host
     * has set a real one.
     */
    private RecognizeListener recognizeListener = new RecognizeListener() {
        @Override
        public void onRecognize() {
        }
    };
    private ExpandListener expandListener = new ExpandListener() {
        @Override
        public void onExpand() {
        }
    };
    /**
     * Last state reported to the listener added in setupSheet. It is updated at the end of every
     * state change.
     */
    private BottomSheetLayout.State sheetState = BottomSheetLayout.State.HIDDEN;
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick() {
        }
    };
    private HideListener hideListener = new HideListener() {
        @Override
        public void onHide() {
        }
    };
    private BottomSheetLayout sheetLayout;
    private ImageView gestureThumbnail;
    /**
     * Top-left coordinates that centre the sheet on screen. They are computed once in the
     * constructor and are the target of the open animation and the start of the hide animation.
     */
    private int centerX;
    private int centerY;
    /**
     * While true, hideAnimated does nothing and refreshBindings leaves the contact tile out of the
     * predictions.
     */
    private boolean inTourGuide = false;
    private final ImageView downButton;

    public ExpandView(Context context) {
        super(context);
        this.context = context;

        // Injection must come before anything below touches the repositories, including the
        // load() calls at the end.
        GestureApplication.getAppComponent().inject(this);
        // Inflates the view tree into this frame. Every findViewById below depends on it.
        LayoutInflater.from(context).inflate(R.layout.expand_view, this);

        sheetLayout = (BottomSheetLayout) findViewById(R.id.expanded_view);
        // The sheet starts invisible. animateOpen makes it visible and the end of hideAnimated
        // hides it again.
        sheetLayout.setVisibility(View.INVISIBLE);
        float peekTranslation = 120;
        // The value 120 is passed through fromDpToPx and set as the sheet's peek translation.
        sheetLayout.setPeekSheetTranslation(com.db.chart.Tools.fromDpToPx(peekTranslation));
        sheetLayout.setShouldDimContentView(false);

        gestureThumbnail = (ImageView) findViewById(R.id.zoom_in);

        gestureOverlay = (GestureOverlayView) findViewById(R.id.gesture_panel);
        // Registers this view as a listener, so a finished gesture arrives in onGesturePerformed.
        gestureOverlay.addGestureListener(this);

        gestureOverlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        gestureOverlay.setGestureStrokeAngleThreshold(5.0f);
        gestureOverlay.setGestureStrokeLengthThreshold(10.0f);
        gestureOverlay.setGestureStrokeSquarenessTreshold(0.01f);

        // Inflated with sheetLayout only as the source of layout params and not attached.
        // setupSheet attaches it later through showWithSheetView.
        sheetContent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.sheet_layout, sheetLayout, false);

        downButton = (ImageView) sheetContent.findViewById(R.id.down);
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetLayout.dismissSheet();
            }
        });
        sheetThumbnail = (ImageView) sheetContent.findViewById(R.id.zoom_in);
        recyclerView = (RecyclerView) sheetContent.findViewById(R.id.rv_matched);
        fastScroller = (RecyclerViewFastScroller) sheetContent.findViewById(R.id.fastscroller);
        // The scroller is bound here, and again each time a group tile swaps the key list, so it
        // picks up the new contents.
        fastScroller.setRecyclerView(recyclerView);

        final TextView aStart = (TextView) sheetContent.findViewById(R.id.a_start);
        final TextView zEnd = (TextView) sheetContent.findViewById(R.id.z_end);
        fastScroller.initViews(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble,
                R.id.fastscroller_handle);

        // A three-column grid that also manages the fast scroller's visibility after each layout.
        // When the first visible position is 0, the scroller and the A and Z labels appear only if
        // there are more items than fit on screen. For example, 20 items with positions 0 to 8
        // visible gives 9 visible, so they are shown. When the list is empty the position is
        // NO_POSITION and all three are hidden. Any other first position leaves them unchanged, so
        // scrolling never toggles them.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3) {

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int first = findFirstVisibleItemPosition();
                switch (first) {
                    case 0:
                        int last = findLastVisibleItemPosition();
                        int numberVisible = last - first + 1;
                        fastScroller.setVisibility(adapter.getItemCount() > numberVisible ? View.VISIBLE : View.GONE);
                        aStart.setVisibility(adapter.getItemCount() > numberVisible ? View.VISIBLE : View.GONE);
                        zEnd.setVisibility(adapter.getItemCount() > numberVisible ? View.VISIBLE : View.GONE);
                        break;
                    case RecyclerView.NO_POSITION:
                        fastScroller.setVisibility(View.GONE);
                        aStart.setVisibility(View.GONE);
                        zEnd.setVisibility(View.GONE);
                        break;
                }
            }
        });
        recyclerView.setHasFixedSize(true);

        // Tap handler. It receives the adapter position of the tapped cell and branches on the key
        // stored there.
        adapter = new GroupsAdapter(groupKeys, new OnSelectionListener() {
            @Override
            public void onSelectionChanged(int position) {
                gestureThumbnail.setVisibility(View.INVISIBLE);
                String groupKey = adapter.getKeyAt(position);

                // Padding cells fill out the grid and do nothing when tapped.
                if ("padding".equals(groupKey)) return;
                // The app and contact tiles replace the whole list with every app key or every
                // contact key. Contacts also switch the scroller to the initials index. The
                // scroller is then rebound, the sheet expanded and the expand listener notified.
                if ("app".equals(groupKey)) {
                    fastScroller.setUseIndex(false);
                    adapter.setKeys(appRepository.getActionKeys());
                    fastScroller.setRecyclerView(recyclerView);
                    sheetLayout.expandSheet();
                    expandListener.onExpand();
                    return;
                } else if ("contact".equals(groupKey)) {
                    fastScroller.setUseIndex(true);
                    fastScroller.setIndex(contactRepository.getInitials());
                    adapter.setKeys(contactRepository.getActionKeys());
                    fastScroller.setRecyclerView(recyclerView);
                    sheetLayout.expandSheet();
                    expandListener.onExpand();
                    return;
                } else {
                    // Any other key is one action. The tapped cell's image is copied to the sheet
                    // thumbnail and zoomed, and only after the zoom completes is the gesture
                    // stored and the action run.
                    itemClickListener.onItemClick();
                    final String group = GestureActionRepositoryImpl.groupOf(groupKey);
                    // The tapped cell is on screen, so the layout manager can return its view by
                    // position.
                    final View view = recyclerView.getLayoutManager().findViewByPosition(position);

                    Drawable currentIcon = null;
                    if ("app".equals(group)) {
                        ImageView img = (ImageView) view.findViewById(R.id.app);
                        currentIcon = img.getDrawable();
                    } else if ("contact".equals(group)) {
                        View contact = view.findViewById(R.id.contact);
                        // A contact cell is text rather than an image, so its drawing cache is
                        // turned into a bitmap to give the thumbnail something to show.
                        contact.setDrawingCacheEnabled(true);
                        Bitmap contactIcon = contact.getDrawingCache();
                        currentIcon = new BitmapDrawable(ExpandView.this.getResources(), contactIcon);
                    }

                    if (currentIcon != null) sheetThumbnail.setBackgroundDrawable(currentIcon);

                    ExpandView.this.zoomFromView(view, sheetThumbnail, new Callback() {
                        @Override
                        public void onComplete() {
                            // If no gesture has been drawn yet, the zoom ends without binding or
                            // running anything. Otherwise the gesture is stored under the tapped
                            // key, and the action runs only after the hide animation has closed
                            // the panel.
                            if (currentGesture != null) {
                                gestureStore.putGesture(groupKey, currentGesture);
                                hideAnimated(new Callback() {
                                    @Override
                                    public void onComplete() {
                                        String sample = GestureActionRepositoryImpl.sampleOf(groupKey);
                                        if ("app".equals(group)) {
                                            launchApp(sample);
                                        } else if ("contact".equals(group)) {
                                            final ActionItem action = contactRepository.getAction(sample);
                                            // The first number in the action's list is the one
                                            // that gets called.
                                            final String number = (String) action.getNumbers().get(0);
                                            callNumber(number);
                                        }
                                    }
                                });
                            }
                        }
                    });

                    // Expands the sheet and hides the grid, so only the zooming thumbnail is
                    // visible while the action is chosen.
                    sheetLayout.expandSheet();
                    recyclerView.setVisibility(View.INVISIBLE);
                }
            }
        },  new IndexFilter() {
            @Override
            public boolean accept(int position) {
                String groupKey = adapter.getKeyAt(position);
                // Padding cells and the group tiles are no action to bind.
                if ("padding".equals(groupKey) || "app".equals(groupKey) || "contact".equals(groupKey)) return true;
                // The gesture is stored before the lookups, so the binding exists even if the
                // toast step fails.
                gestureStore.putGesture(groupKey, currentGesture);
                String group = GestureActionRepositoryImpl.groupOf(groupKey);
                String sample = GestureActionRepositoryImpl.sampleOf(groupKey);
                if ("app".equals(group)) {
                    final String appName = appRepository.getSample(sample).label;
                    Toast.makeText(ExpandView.this.context, ExpandView.this.context.getString(R.string.bind_gesture_to) +appName,
                            Toast.LENGTH_SHORT).show();
                } else if ("contact".equals(group)) {
                    final ActionItem action = contactRepository.getAction(sample);
                    Toast.makeText(ExpandView.this.context, ExpandView.this.context.getString(R.string.bind_gesture_to) +action.getName(),
                            Toast.LENGTH_SHORT).show();
                    final String number = (String) action.getNumbers().get(0);

                }
                // Returns true for every key. ViewHolder.onLongClick consumes the press whatever
                // this returns.
                return true;
            }
        });


        recyclerView.setAdapter(adapter);

        // Only taps that reach this frame itself hide the panel, and only once it is open and no
        // animation is running.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hiding || animating || !visible) return;
                ExpandView.this.hide();
            }
        });

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The screen size in pixels is read once. It is used for centring and for deciding the
        // upper or lower half in animateOpen.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        sheetParams = sheetLayout.getLayoutParams();
        // For example, a screen 1080 wide and a sheet 600 wide give centerX = 540 - 300 = 240.
        centerX = (screenWidth / 2) - (sheetParams.width / 2);
        centerY = (screenHeight / 2) - (sheetParams.height / 2);

        // Both repositories load last, after injection and after the adapter that reads them
        // exists.
        appRepository.load();
        contactRepository.load();
    }

    /**
     * Also read by refreshBindings, which drops the contact tile while this flag is set.
     */
    public void setInTourGuide(boolean inTourGuide) {
        this.inTourGuide = inTourGuide;
    }

    /**
     * Called after a gesture that matched nothing, once the candidate list is shown.
     */
    public void setRecognizeListener(RecognizeListener recognizeListener) {
        this.recognizeListener = recognizeListener;
    }

    /**
     * 设置展开时的回调接口
     *
     * @param expandListener 回调接口
     */
    public void setUpExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * 设置点击项时的回调接口
     *
     * @param itemClickListener 回调接口
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置隐藏视图时的回调接口
     *
     * @param hideListener 回调接口
     */
    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * Exposes the drawing panel, so the host can work with it directly.
     */
    public GestureOverlayView getGestureOverlayView() {
        return gestureOverlay;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * ACTION_CALL starts the call directly. NEW_TASK is needed because the context may be a
     * floating window rather than an Activity. Without the CALL_PHONE permission the method
     * returns without doing anything.
     */
    private void callNumber(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ExpandView.this.context.startActivity(intent);
    }


    /**
     * Animate from floating window view to sub panel view.
     */
    public void animateOpen(int x, int y, int floatViewWidth) {
        // An open is ignored while any animation runs. The sheet is made visible first, so the
        // animators act on a view that can be seen.
        if (hiding || animating) return;
        sheetLayout.setVisibility(View.VISIBLE);
        startX = x;
        startY = y;
        startWidth = floatViewWidth;
        Logger.d("mFloatViewlp x : %d, y : %d width : %d"
                , startX, startY, startWidth);
        // scaleRatio is fixed here, so the hide that follows shrinks back to the same size it
        // opened from.
        scaleRatio = (float) startWidth / sheetParams.width;

        // Set before the animation starts, so an outside tap during the open is already blocked by
        // animating rather than by visible.
        visible = true;

        // startX of 0 is treated as one case. Otherwise the start point is moved left by half the
        // float view's width. Pivots are in pixels: the sheet's far edge is its width or height.
        if (startX == 0) {
            // The pivot goes at the sheet corner nearest the floating view, so the sheet appears
            // to unfold from it. With startX of 0 and startY of 300 on a 1920-high screen, the
            // pivot is the top-left corner.
            if (startY < screenHeight / 2) {
                sheetLayout.setPivotX(0f);
                sheetLayout.setPivotY(0f);
            } else {
                sheetLayout.setPivotX(0f);
                sheetLayout.setPivotY(sheetParams.height);
            }
        } else {
            // For example, x 1000 with a float width 80 becomes 960 as the start X.
            startX -= floatViewWidth / 2;
            if (startY < screenHeight / 2) {
                sheetLayout.setPivotX(sheetParams.width);
                sheetLayout.setPivotY(0f);
            } else {
                sheetLayout.setPivotX(sheetParams.width);
                sheetLayout.setPivotY(sheetParams.height);
            }
        }

        // Position, scale and alpha run together, from the floating view's spot, scaleRatio and
        // transparent to the centre, full size and opaque.
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(sheetLayout, View.X, startX, centerX))
                .with(ObjectAnimator.ofFloat(sheetLayout, View.Y, startY, centerY))
                .with(ObjectAnimator.ofFloat(sheetLayout, View.SCALE_X, scaleRatio, 1f))
                .with(ObjectAnimator.ofFloat(sheetLayout, View.SCALE_Y, scaleRatio, 1f))
                .with(ObjectAnimator.ofFloat(sheetLayout, View.ALPHA, 0, 1f));
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // These two callbacks are the only places that set and clear animating.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        set.start();
    }

    /**
     * Animate from sub panel view to floating window view.
     */
    public void hide() {
        // A hide with no follow-up action.
        Logger.d("hide()");
        hideAnimated(null);
    }

    /**
     * Animate from sub panel view to floating window view.
     */
    public void hideAnimated(final Callback callback) {
        // The reverse of animateOpen, from the centre back to the saved start point and scale
        // while fading out. During the tour guide or mid-animation nothing happens, and the
        // callback is never run.
        if (inTourGuide) return;
        if (hiding || animating) return;
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(sheetLayout, View.X, centerX, startX))
                .with(ObjectAnimator.ofFloat(sheetLayout, View.Y, centerY, startY))
                .with(ObjectAnimator.ofFloat(sheetLayout, View.SCALE_X, 1, scaleRatio))
                .with(ObjectAnimator.ofFloat(sheetLayout, View.SCALE_Y, 1, scaleRatio))
                .with(ObjectAnimator.ofFloat(sheetLayout, View.ALPHA, 1, 0f));
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hiding = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the flags and hides the sheet before the host is torn down. The callback
                // runs last, so a launch or call happens after the panel has closed.
                hiding = false;
                sheetLayout.setVisibility(View.INVISIBLE);
                visible = false;
                // When the host context is an Activity, it is finished. Otherwise
                // FloatWindowManager removes this view.
                if (ExpandView.this.context instanceof Activity) {
                    ((Activity) ExpandView.this.context).finish();
                } else {
                    FloatWindowManager.hideExpandView(ExpandView.this.context);
                }

                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        set.start();
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        Logger.e("onGesturePerformed");

        int color = context.getResources().getColor(R.color.colorGesture);
        float strokeWidth = context.getResources().getDimension(R.dimen.gesture_thumbnail_inset);
        int thumbnailSize = (int) context.getResources().getDimension(R.dimen.gesture_thumbnail_size_new);
        // Arguments are width, height, an inset taken from a dimension resource, and the stroke
        // colour.
        Bitmap gestureBitmap = gesture.toBitmap(thumbnailSize, thumbnailSize,
                (int) strokeWidth, color);
        gestureThumbnail.setImageBitmap(gestureBitmap);
        gestureThumbnail.setVisibility(VISIBLE);
        currentGesture = gesture;

        refreshBindings(gesture);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.d("dispatchKeyEventPreIme && KEYCODE_BACK");
            ExpandView.this.hide();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void refreshBindings(Gesture gesture) {
        // matchActions returns the candidate keys for the gesture. getMatchedAction then gives a
        // single key when one match is chosen, or null.
        List<String> predictionList = gestureStore
                .matchActions(gesture);
        String matchedGesture = gestureStore.getMatchedAction();

        if (matchedGesture != null) {
            if (gesture != null) {
                // The gesture is passed to putGesture under the matched key. A null gesture skips
                // this step but still runs the action.
                gestureStore.putGesture(matchedGesture, gesture);
            }
            final String group = GestureActionRepositoryImpl.groupOf(matchedGesture);
            final String sample = GestureActionRepositoryImpl.sampleOf(matchedGesture);

            if ("app".equals(group)) {
                final PackageManager pm = getContext().getPackageManager();
                try {
                    // The icon is loaded from the package manager. If the package is missing, the
                    // stack trace is printed and the thumbnail keeps the drawn gesture bitmap.
                    Drawable icon = pm.getPackageInfo(sample, 0).applicationInfo.loadIcon(pm);
                    gestureThumbnail.setImageDrawable(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // With no source view, the thumbnail zooms in place from 0.3 scale. Only then are
                // the item click listener notified, the panel hidden and the app launched.
                ExpandView.this.zoomFromView(null, ExpandView.this.gestureThumbnail, new Callback() {
                    @Override
                    public void onComplete() {
                        itemClickListener.onItemClick();
                        hideAnimated(new Callback() {
                            @Override
                            public void onComplete() {
                                launchApp(sample);
                            }
                        });
                    }
                });
            } else if ("contact".equals(group)) {
                // Same flow for a contact, except that after the hide the first number of the
                // contact is called.
                ExpandView.this.zoomFromView(null, ExpandView.this.gestureThumbnail, new Callback() {
                    @Override
                    public void onComplete() {
                        itemClickListener.onItemClick();
                        hideAnimated(new Callback() {
                            @Override
                            public void onComplete() {
                                final ActionItem action = contactRepository.getAction(sample);
                                final String number = (String) action.getNumbers().get(0);
                                callNumber(number);
                            }
                        });
                    }
                });

            }
        } else {
            // The candidate list itself is extended with the group tiles, so they appear after the
            // predictions. "app" is always added and "contact" only outside the tour guide.
            predictionList.add("app");
            if (!inTourGuide) predictionList.add("contact");
            adapter.setKeys(predictionList);
            // The keys are set before the sheet is shown, so the sheet opens with the new list.
            setupSheet();
            recognizeListener.onRecognize();
        }
    }

    private void setupSheet() {
        // Attaches the sheet content, expands it and registers a state listener.
        sheetLayout.showWithSheetView(sheetContent);
        sheetLayout.expandSheet();

        sheetLayout.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            @Override
            public void onSheetStateChanged(BottomSheetLayout.State newState) {
                if (newState == BottomSheetLayout.State.EXPANDED) {
                    Logger.d("onSheetStateChanged EXPANDED");
                    downButton.setImageResource(R.drawable.down);
                    gestureThumbnail.setVisibility(View.INVISIBLE);
                    // Whether an expansion notifies expandListener is decided by the sheet's
                    // shouldNotifyExpand field.
                    if (sheetLayout.shouldNotifyExpand) {
                        expandListener.onExpand();
                    }

                } else if (newState == BottomSheetLayout.State.HIDDEN) {
                    // When the sheet is dismissed, for example through the down button, the
                    // gesture thumbnail is hidden and hideListener is told.
                    gestureThumbnail.setVisibility(View.INVISIBLE);
                    hideListener.onHide();
                    Logger.d("onSheetStateChanged HIDDEN");
                } else if (newState == BottomSheetLayout.State.PEEKED) {
                    Logger.d("onSheetStateChanged PEEKED");
                    // A peeked sheet is expanded at once, so it never stays in the peek position.
                    sheetLayout.expandSheet();
                } else if (newState == BottomSheetLayout.State.PREPARING) {
                    Logger.d("onSheetStateChanged PREPARING");
                }
                sheetState = newState;
            }
        });
    }

    /**
     * Launches the package's launch activity in a new task. A package with no launch intent does
     * nothing, and ActivityNotFoundException shows a toast.
     */
    public void launchApp(@NonNull String packageName) {
        final PackageManager pm = context.getPackageManager();
        final Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(launchIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context,
                        R.string.app_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Moves zoomView from the source view's bounds, or from its own bounds when sourceView is
     * null, to its own bounds while scaling from 0.3 to 1. The callback runs only if the animation
     * ends without being cancelled. A tap on zoomView afterwards shrinks it back and hides it.
     */
    private void zoomFromView(final View sourceView, final View zoomView, final Callback callback) {
        // Cancelling the previous zoom sets its cancelled flag, so that zoom's callback never
        // fires.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        final Rect startBounds = new Rect();
        final Rect parentBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // finalBounds starts as zoomView's on-screen rect. Both branches below shift it into the
        // coordinates of a parent, because View.X and View.Y are relative to the parent.
        zoomView.getGlobalVisibleRect(finalBounds);

        if (sourceView == null) {
            // With no source, the content frame is the reference and start equals final, so only
            // the scale animates.
            final FrameLayout parent = (FrameLayout) this.findViewById(R.id.content);
            parent.getGlobalVisibleRect(parentBounds, globalOffset);

            finalBounds.offset(-globalOffset.x, -globalOffset.y);
            startBounds.set(finalBounds);
        } else {

            // With a source, both rects are shifted into sheetContent's coordinates. The source is
            // made transparent, so the thumbnail seems to lift out of it. The zoom-back listener
            // makes it visible again.
            sourceView.getGlobalVisibleRect(startBounds);
            sourceView.setAlpha(0f);

            sheetContent.getGlobalVisibleRect(parentBounds, globalOffset);

            startBounds.offset(-globalOffset.x, -globalOffset.y);
            finalBounds.offset(-globalOffset.x, -globalOffset.y);
        }

        Logger.d("globalOffset x: %d y: %d", globalOffset.x, globalOffset.y);
        Logger.d("parentBounds w: %d h:%d center x :%d y: %d %s",
                parentBounds.width(), parentBounds.height(), parentBounds.centerX(), parentBounds.centerY(), parentBounds.toString());
        Logger.d("startBounds w: %d h:%d center x :%d y: %d %s",
                startBounds.width(), startBounds.height(), startBounds.centerX(), startBounds.centerY(), startBounds.toString());
        Logger.d("finalBounds w: %d h:%d center x :%d y: %d %s",
                finalBounds.width(), finalBounds.height(), finalBounds.centerX(), finalBounds.centerY(), finalBounds.toString());

        zoomView.setVisibility(View.VISIBLE);

        // A top-left pivot makes the scale grow from the same corner that X and Y place. Without a
        // source, the default pivot scales the view in place.
        if (sourceView != null) {
            zoomView.setPivotX(0f);
            zoomView.setPivotY(0f);
        }

        // If the sheet is not yet expanded, the thumbnail's measured bounds cannot be used, so the
        // target is the sheet centre. For example, a 600x800 sheet and a 200x200 thumbnail give
        // left 200 and top 300.
        if (sheetLayout.getState() != BottomSheetLayout.State.EXPANDED
                && sourceView != null) {
            Logger.d("ajust");
            finalBounds.top = sheetLayout.getMeasuredHeight() / 2 - sheetThumbnail.getMeasuredHeight() / 2;
            finalBounds.left = sheetLayout.getMeasuredWidth() / 2 - sheetThumbnail.getMeasuredWidth() / 2;
        }

        final float startScale = 0.3f;
        Logger.d("startScale : %f ", startScale);
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(zoomView, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(zoomView, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(zoomView, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(zoomView, View.SCALE_Y, startScale, 1f));
        set.setDuration(ANIMATION_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            // A cancelled set still gets onAnimationEnd, after onAnimationCancel.
            private boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                if (callback != null && !cancelled) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                currentAnimator = null;
            }
        });
        set.start();
        // Stored so a later zoom, or a tap on zoomView, can cancel it.
        currentAnimator = set;

        // One-argument ofFloat animates from the current value. A tap mid-zoom therefore reverses
        // smoothly from wherever the view is, and cancels the forward zoom along with its
        // callback.
        zoomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }
                AnimatorSet set = new AnimatorSet();
                set.play(ObjectAnimator.ofFloat(zoomView, View.X, startBounds.left))
                        .with(ObjectAnimator.ofFloat(zoomView, View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat(zoomView, View.SCALE_X, startScale))
                        .with(ObjectAnimator.ofFloat(zoomView, View.SCALE_Y, startScale));
                set.setDuration(ANIMATION_DURATION);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // End and cancel both restore the source and hide zoomView, so an
                        // interrupted zoom-back leaves no half-visible thumbnail.
                        if (sourceView != null) sourceView.setAlpha(1f);
                        zoomView.setVisibility(View.GONE);
                        currentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (sourceView != null) sourceView.setAlpha(1f);
                        zoomView.setVisibility(View.GONE);
                        currentAnimator = null;
                    }
                });
                set.start();
                currentAnimator = set;
            }
        });
    }


    /* Loads application icons for "app-icon:" URIs */
    public class AppIconHandler extends RequestHandler {
        /**
         * Prefix used by GroupsAdapter to build icon requests, in the form app-icon:packageName.
         */
        public static final String APP_ICON_SCHEME = "app-icon";
        private PackageManager packageManager;

        public AppIconHandler(Context context) {
            packageManager = context.getPackageManager();
        }

        @Override
        public boolean canHandleRequest(Request data) {
            // Accepts only requests whose data.uri scheme is app-icon.
            return APP_ICON_SCHEME.equals(data.uri.getScheme());
        }

        @Override
        public Result load(Request data, int networkPolicy)
                throws IOException {
            Drawable icon = null;
            try {
                // Removes the scheme and colon to get the package name. For example,
                // app-icon:com.example.mail gives com.example.mail.
                String name = data.uri.toString().replace(APP_ICON_SCHEME + ":", "");
                icon = packageManager.getApplicationIcon(name);
            } catch (PackageManager.NameNotFoundException e) {
            }

            // An unknown package leaves icon null, so the result carries a null bitmap.
            Bitmap bitmap = icon != null ? IconUtils.drawableToBitmap(icon) : null;
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        }
    }

    /**
     * Holds a list of keys. Each key is one of the group tiles app or contact, a padding cell, or
     * an action key split by GestureActionRepositoryImpl into a group and a sample. It also serves
     * as the fast scroller's section indexer.
     */
    public class GroupsAdapter extends RecyclerView.Adapter
            implements RecyclerViewFastScroller.SectionIndexer {

        private Picasso picasso;
        private List<String> keys;
        private OnSelectionListener itemClickHandler;
        private IndexFilter longClickHandler;

        /**
         * AppIconHandler is added to the builder before builder.build() is called. The keys list is
         * held by reference.
         */
        public GroupsAdapter(List<String> keys,
                             OnSelectionListener itemClickHandler,
                             IndexFilter longClickHandler) {
            // Picasso is built on the context held by InnerAPI, with AppIconHandler registered so
            // app-icon requests resolve to package icons.
            Context context = InnerAPI.context;

            Picasso.Builder builder = new Picasso.Builder(context);
            builder.addRequestHandler(new AppIconHandler(context));

            this.picasso = builder.build();
            this.keys = keys;
            this.itemClickHandler = itemClickHandler;
            this.longClickHandler = longClickHandler;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_h_app, parent, false);
            return new ViewHolder(view, itemClickHandler, longClickHandler);
        }

        /**
         * The new list is kept by reference and every row is rebound. replaceKeys swaps the list
         * without notifying.
         */
        public void setKeys(List<String> keys) {
            this.keys = keys;
            this.notifyDataSetChanged();
        }

        private void replaceKeys(List<String> keys) {
            this.keys = keys;
        }

        public void bindViewHolder(ViewHolder holder, int position) {
            // Rows are recycled, so every branch sets the visibility of both mApp and mContact.
            String groupKey = keys.get(position);
            if ("app".equals(groupKey)) {
                holder.mApp.setVisibility(VISIBLE);
                holder.mContact.setVisibility(INVISIBLE);
                holder.mApp.setImageResource(R.drawable.menu_app);
            } else if ("contact".equals(groupKey)) {
                holder.mApp.setVisibility(VISIBLE);
                holder.mContact.setVisibility(INVISIBLE);
                holder.mApp.setImageResource(R.drawable.menu_call);
            } else if ("padding".equals(groupKey)) {
                holder.mApp.setVisibility(INVISIBLE);
                holder.mContact.setVisibility(INVISIBLE);
            } else {
                final String sample = GestureActionRepositoryImpl.sampleOf(groupKey);
                final String group = GestureActionRepositoryImpl.groupOf(groupKey);
                if ("app".equals(group)) {
                    // App icons are loaded asynchronously through AppIconHandler, with a
                    // placeholder shown until they arrive.
                    picasso.load(AppIconHandler.APP_ICON_SCHEME + ":" + sample)
                            .placeholder(R.drawable.placeholder_app)
                            .into(holder.mApp);
                    holder.mApp.setVisibility(VISIBLE);
                    holder.mContact.setVisibility(INVISIBLE);
                } else if ("contact".equals(group)) {
                    holder.mApp.setVisibility(INVISIBLE);
                    holder.mContact.setVisibility(VISIBLE);

                    final ActionItem action = contactRepository.getAction(sample);
                    if (action != null) {
                        // The first character of a contact name goes in one field and up to two
                        // more in the other. For example, Maria shows M and ar, and a one-letter
                        // name clears the second field.
                        final String name = action.getName();
                        final int length = name.length();
                        if (length > 0) {
                            holder.mFirstName.setText(name.substring(0, 1));
                        }
                        if (length > 1) {
                            holder.mLastName.setText(name.substring(1, length >= 3 ? 3 : length));
                        } else {
                            holder.mLastName.setText("");
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return keys.size();
        }

        public String getKeyAt(int position) {
            return keys.get(position);
        }

        /**
         * The section is the upper-cased first character of the sort key of the app label or
         * contact name. Padding, and keys in other groups, give null.
         */
        @Override
        public String getSectionForPosition(int position) {
            String head = null;
            String groupKey = keys.get(position);
            if ("padding".equals(groupKey)) return null;
            final String group = GestureActionRepositoryImpl.groupOf(groupKey);
            final String sample = GestureActionRepositoryImpl.sampleOf(groupKey);
            if ("app".equals(group)) {
                String key = IconUtils.toSortKey(appRepository.getSample(sample).label);
                head = key.length() > 0 ? key.substring(0, 1).toUpperCase() : null;
            } else if ("contact".equals(group)) {
                final ActionItem action = contactRepository.getAction(sample);
                String key = IconUtils.toSortKey(action.getName());
                head = key.length() > 0 ? key.substring(0, 1).toUpperCase() : null;
            }
            return head;
        }

        @Override
        public int getPositionForSection(String head) {
            for (int i = 0; i < keys.size(); i++) {
                String groupKey = keys.get(i);
                if ("padding".equals(groupKey)) continue;
                final String group = GestureActionRepositoryImpl.groupOf(groupKey);
                final String sample = GestureActionRepositoryImpl.sampleOf(groupKey);
                if ("app".equals(group)) {
                    String key = IconUtils.toSortKey(appRepository.getSample(sample).label);
                    if (key.length() > 0 && head.equals(key.substring(0, 1).toUpperCase())) return i;
                } else if ("contact".equals(group)) {
                    final ActionItem action = contactRepository.getAction(sample);
                    String key = IconUtils.toSortKey(action.getName());
                    if (key.length() > 0 && head.equals(key.substring(0, 1).toUpperCase())) return i;
                }
            }
            return -1;
        }

        /**
         * Row holder bound by ButterKnife. Taps and long presses forward the adapter position to
         * the handlers supplied by ExpandView.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnLongClickListener {

            private final OnSelectionListener clickHandler;
            private final IndexFilter longClickHandler;
            @BindView(R.id.app)
            ImageView mApp;
            @BindView(R.id.first_name)
            TextView mFirstName;
            @BindView(R.id.last_name)
            TextView mLastName;
            @BindView(R.id.contact)
            LinearLayout mContact;

            ViewHolder(View itemView, OnSelectionListener clickHandler, IndexFilter longClickHandler) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                this.clickHandler = clickHandler;
                this.longClickHandler = longClickHandler;
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                clickHandler.onSelectionChanged(position);
            }

            @Override
            public boolean onLongClick(View v) {
                int position = getAdapterPosition();
                longClickHandler.accept(position);
                // The long press is always consumed, so no tap follows it.
                return true;
            }
        }
    }

    /**
     * Run after a zoom or hide animation finishes normally.
     */
    interface Callback {
        void onComplete();
    }

    /**
     * Told when a gesture matched nothing and the candidate list was shown.
     */
    interface RecognizeListener {
        void onRecognize();
    }

    /**
     * Told when the sheet expands.
     */
    interface ExpandListener {
        void onExpand();
    }

    /**
     * Told when an action is about to run after its zoom.
     */
    interface ItemClickListener {
        void onItemClick();
    }

    /**
     * Told when the sheet reaches the hidden state.
     */
    interface HideListener {
        void onHide();
    }
}
