package com.zendeno.gesture.floating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;
import com.zenlavia.packersdk.PackerManager;
import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.listeners.OnCheckVersionInfoListener;
import com.zendeno.gesture.GestureApplication;
import com.zendeno.gesture.IndexFilter;
import com.zendeno.gesture.OnSelectionListener;
import com.zendeno.gesture.recognition.matcher.GestureMatcher;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.data.model.AppInfo;
import com.zendeno.gesture.learn.Gesture;
import com.zendeno.gesture.learn.GestureOverlayView;
import com.zendeno.gesture.main.MainActivity;
import com.zendeno.gesture.util.IconUtils;
import com.zendeno.gesture.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class PopupWindowView extends LinearLayout implements GestureOverlayView.GestureListener {

    /**
     * Marks the synthetic "All" row; rows are recognised by comparing labels, so any entry with
     * this exact label is treated as that row.
     */
    public static final String ALL_APPS = "All";
    /**
     * Static, so every new popup overwrites it with recognize_view's declared size;
     * FloatingWindowHelper reads it to size the popup window.
     */
    public static int popupWidth;
    public static int popupHeight;
    @Inject
    GestureMatcher gestureMatcher;
    @Inject
    BitmapCache bitmapCache;
    @Inject
    GestureStore appRepository;
    private final GestureOverlayView gestureView;
    private final Context context;
    private final RecyclerView appList;
    private final ImageView shotPreview;
    private final AppsAdapter appsAdapter;
    /**
     * Starts empty and is handed to the adapter; setItems later swaps the adapter's own reference
     * and leaves this field unchanged.
     */
    private List<AppInfo> apps = new ArrayList<>(0);
    private boolean flag = false;
    /**
     * Null until the first gesture is drawn; the tap handler binds a gesture only when this is
     * set.
     */
    @Nullable
    private Gesture currentGesture;

    public PopupWindowView(Context context) {
        super(context);
        this.context = context;
        // Injection runs before any listener is created, so gestureMatcher, bitmapCache and
        // appRepository are ready whenever a callback uses them.
        GestureApplication.getAppComponent().inject(this);
        LayoutInflater.from(context).inflate(R.layout.pop_window, this);


        FrameLayout recognizeView = (FrameLayout) findViewById(R.id.recognize_view);
        popupWidth = recognizeView.getLayoutParams().width;
        popupHeight = recognizeView.getLayoutParams().height;
        gestureView = (GestureOverlayView) findViewById(R.id.view_gesture);
        gestureView.addGestureListener(this);
        gestureView.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        gestureView.setGestureStrokeAngleThreshold(5.0f);
        gestureView.setGestureStrokeLengthThreshold(10);
        gestureView.setGestureStrokeSquarenessTreshold(0.01f);
        appList = (RecyclerView) findViewById(R.id.recycler_view_app);
        // Hidden until onGesturePerformed makes it visible after the first gesture.
        appList.setVisibility(GONE);
        appList.setLayoutManager(new GridLayoutManager(context, 4));
        appList.setHasFixedSize(true);
        appsAdapter = new AppsAdapter(apps, new OnSelectionListener() {
            @Override
            public void onSelectionChanged(int index) {
                // Tapping the "All" row swaps the list for every stored sample and keeps the popup
                // open. Tapping any other row launches the app and, if a gesture was drawn, binds
                // it to app.getTarget(), or to "app/" plus the package name when that is null. The
                // popup is dismissed on both paths.
                AppInfo app = appsAdapter.getItem(index);
                if (ALL_APPS.equals(app.label)) {
                    appsAdapter.setItems(appRepository.getSamples());
                } else {
                    launchApp(app.packageName);
                    if (currentGesture != null) {
                        String gestureTarget = app.getTarget();
                        if (gestureTarget != null) {
                            gestureMatcher.bindGesture(gestureTarget, currentGesture);
                            PopupWindowView.this.dismiss();
                            return;
                        } else {
                            gestureTarget = "app/" + app.packageName;
                            gestureMatcher.bindGesture(gestureTarget, currentGesture);
                        }
                    }
                    PopupWindowView.this.dismiss();
                }
            }
        }, new IndexFilter() {
            @Override
            public boolean accept(int index) {
                AppInfo app = appsAdapter.getItem(index);
                if (!ALL_APPS.equals(app.label)) {
                    Toast.makeText(context,  context.getString(R.string.bind_gesture_to) + app.label, Toast.LENGTH_SHORT).show();
                    String gestureTarget = app.getTarget();
                    if (gestureTarget != null) {
                        gestureMatcher.bindGesture(gestureTarget, currentGesture);
                    } else {
                        gestureTarget = "app/" + app.packageName;
                        gestureMatcher.bindGesture(gestureTarget, currentGesture);
                    }
                }
                return true;
            }
        });
        appList.setAdapter(appsAdapter);
        shotPreview = (ImageView) findViewById(R.id.shotcut);

        ImageButton close = (ImageButton) findViewById(R.id.btn_back);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageButton launchButton = (ImageButton) findViewById(R.id.btn_launch);
        launchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            }
        });

        final TextView tipText = (TextView) findViewById(R.id.text_tip);
        // Runs an update check; the tip shows the update hint only when the result's execute value
        // is "install", and a failure clears the text.
        PackerManager.getInstance().checkVersionInfo(new OnCheckVersionInfoListener() {
            @Override
            public void onSuccess(DownloadInfo downloadInfo, String msg) {
                if ("install".equals(downloadInfo.getExecute())) {
                    tipText.setText(R.string.hint_update);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                tipText.setText("");
            }

            @Override
            public void onAlreadyLastVersion(String message) {

            }
        });

        tipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Blurs with the RenderScript intrinsic at radius 15 into a new ARGB_8888 bitmap of the same
     * size, leaving the input unchanged; each call creates its own RenderScript context and
     * destroys it afterwards.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {

        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //Set the radius of the blur
        blurScript.setRadius(15.f);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        //After finishing everything, we destroy the Renderscript.
        rs.destroy();

        return outBitmap;
    }

    /**
     * When the view's context is an Activity, that Activity is finished; otherwise the popup
     * window is removed first and the floating button is shown again with its saved params.
     */
    private void dismiss() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else {
            FloatingWindowHelper.hidePopup(this.context);
            FloatingWindowHelper.showFloatingButton(this.context);
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launcher entry, and then
     * nothing happens; FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
     * Activity.
     */
    public void launchApp(@NonNull String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.app_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, final Gesture gesture) {
        Logger.error("onGesturePerformed");
        final int gestureColor = context.getResources().getColor(R.color.colorGesture);
        final int borderSize = (int) context.getResources().getDimension(R.dimen.gesture_thumbnail_inset);
        final int size = (int) context.getResources().getDimension(R.dimen.gesture_thumbnail_size);
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // Draws a size x size thumbnail with the given inset and colour on an IO thread;
                // onNext delivers it on the main thread.
                Bitmap bitmap = gesture.toBitmap(size, size, borderSize, gestureColor);
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                shotPreview.setImageBitmap(bitmap);
            }
        });
        appList.setVisibility(VISIBLE);

        // Stored before showMatchedApps, which checks currentGesture before binding the best
        // match.
        currentGesture = gesture;
        showMatchedApps(currentGesture);

    }

    public void showMatchedApps(final Gesture gesture) {
        // The returned list is used as the adapter's data and is appended to below, so it must be
        // modifiable.
        final List<AppInfo> matched = gestureMatcher.match(gesture);
        for (AppInfo app : matched) {
            Logger.debug("matchApp %s", app.toString());
        }
        // Read right after match. When there is a best match, the gesture is bound to it, the app
        // launches and the popup closes without showing the list.
        AppInfo bestMatch = gestureMatcher.getBestMatch();
        if (bestMatch != null) {
            if (currentGesture != null) {
                gestureMatcher.bindGesture(bestMatch.getTarget(), gesture);
            }
            launchApp(bestMatch.packageName);
            dismiss();
        } else {
            final AppInfo allApps = new AppInfo();
            allApps.label = ALL_APPS;
            // With no matches, recent samples are loaded on an IO thread; for example, 0 matches
            // and 3 recent samples give 4 rows, with "All" last.
            if (matched.size() == 0) {
                //配对不到，展示所有手势
                Observable.create(new Observable.OnSubscribe<List<AppInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<AppInfo>> subscriber) {
                        List<AppInfo> apps = appRepository.getRecentSamples();
                        subscriber.onNext(apps);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<AppInfo>>() {
                    @Override
                    public void onCompleted() {
                        // "All" is added in onCompleted, after onNext has appended the recent
                        // samples, so it always ends the list.
                        matched.add(allApps);
                        appsAdapter.setItems(matched);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<AppInfo> apps) {
                        matched.addAll(apps);
                    }
                });
            } else {
                // Some matches but no best match: shows them followed by "All".
                matched.add(allApps);
                appsAdapter.setItems(matched);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("Touch %d", event.getAction());
        dismiss();
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Logger.debug("MotionEvent.ACTION_OUTSIDE");
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.error("key %d", event.getKeyCode());
        // Back closes the popup and is consumed; Home also closes it but is still passed to the
        // default dispatch, as are all other keys.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                dismiss();
            }
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {

        private List<AppInfo> items;
        private IndexFilter itemLongClickListener;
        private OnSelectionListener itemClickListener;

        public AppsAdapter(List<AppInfo> items, OnSelectionListener itemClickListener,
                           IndexFilter itemLongClickListener) {
            this.items = items;
            this.itemClickListener = itemClickListener;
            this.itemLongClickListener = itemLongClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_h_app, parent, false);
            return new ViewHolder(view, itemClickListener, itemLongClickListener);
        }

        /**
         * Stores the caller's list itself, not a copy, then redraws every row; showMatchedApps
         * finishes adding to its list before calling this.
         */
        public void setItems(List<AppInfo> items) {
            this.replaceItems(items);
            this.notifyDataSetChanged();
        }

        private void replaceItems(List<AppInfo> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.mAppName.setText(items.get(position).label);
            // Read here on the main thread; a load sets its icon only if the holder still shows
            // this package.
            final String packageName = items.get(position).packageName;
            // The tag is set before the branch, so an icon load still pending from an earlier
            // binding of this holder sees a different tag and drops its bitmap.
            holder.mAppIcon.setTag(packageName);
            if (ALL_APPS.equals(items.get(position).label)) {
                holder.mAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_all));
            } else {
                Observable.create(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        // Runs on an IO thread, off the main thread.
                        PackageManager pm = getContext().getPackageManager();
                        Bitmap icon;
                        try {
                            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                            icon = IconUtils.drawableToBitmap(packageInfo.applicationInfo.loadIcon(pm));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            return;
                        }
                        subscriber.onNext(icon);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Sets the icon only when the holder still shows this package; for
                        // example, a holder bound to A then quickly rebound to B ignores A's late
                        // icon.
                        if (packageName.equals(holder.mAppIcon.getTag())) {
                            holder.mAppIcon.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * index must be between 0 and size - 1, or List.get throws.
         */
        public AppInfo getItem(int index) {
            return items.get(index);
        }

        /**
         * ButterKnife fills the two view fields; taps and long presses pass the adapter position
         * to the listeners the adapter supplied.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            private final OnSelectionListener clickListener;
            private final IndexFilter longClickListener;
            @BindView(R.id.app_icon)
            ImageView mAppIcon;
            @BindView(R.id.app_name)
            TextView mAppName;

            ViewHolder(View itemView, OnSelectionListener clickListener, IndexFilter longClickListener) {
                super(itemView);
                // Must run before onBindViewHolder uses mAppIcon and mAppName.
                ButterKnife.bind(this, itemView);
                this.clickListener = clickListener;
                this.longClickListener = longClickListener;
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int index = getAdapterPosition();
                this.clickListener.onSelectionChanged(index);
            }

            @Override
            public boolean onLongClick(View v) {
                int index = getAdapterPosition();
                longClickListener.accept(index);
                // Returning true consumes the long press, so no tap fires when the finger lifts.
                return true;
            }
        }
    }

}
