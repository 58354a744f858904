package com.zendeno.gesture.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.GestureApplication;
import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureActionRepositoryImpl;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.data.model.AppInfo;
import com.zendeno.gesture.data.model.GestureSummary;
import com.zendeno.gesture.floating.PopWindowActivity;
import com.zendeno.gesture.learn.GestureLibrary;
import com.zendeno.gesture.util.IconUtils;
import com.zendeno.gesture.util.Logger;
import com.tubb.smrv.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Gesture list screen. It is the presenter's view and gets the saved gestures through
 * showGestureGroups.
 */
public class MainActivity extends AppCompatActivity implements MainContract.MainContractView{


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;

    public static final String PERMISSION_FLOAT_VIEW = "permission_float_view";
    public static final String SET_WALLPAPER = "set_wallpaper";
    public static final String SET_FLOAT_WINDOW = "set_float_window";

    private GestureAppsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * This field and the stores below are filled by the app component in onCreate. They stay null
     * until then.
     */
    @Inject
    MainPresenter presenter;

    @Inject
    BitmapCache settingsRepository;

    @Inject
    ActionStore contactRepository;

    @Inject
    GestureStore appRepository;

    @Inject
    GestureLibrary gestureImageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to come before mToolbar or mRecyclerView are touched, because those fields
        // are null until it runs.
        ButterKnife.bind(this);

        GestureApplication application = (GestureApplication) getApplication();
        // Injection has to happen before attachView and loadGestures below, since both use the
        // presenter.
        GestureApplication.getAppComponent().inject(this);

        // Alpha 0 of 255 makes the toolbar background fully transparent.
        mToolbar.getBackground().setAlpha(0);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        adapter = new GestureAppsAdapter(new ArrayList<GestureSummary>(0));
        mRecyclerView.setAdapter(adapter);



        // attachView must come first, because loadGestures calls back into the view right away.
        presenter.attachView(this);
        presenter.loadGestures();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume. On the first start this runs right after the load
        // in onCreate, so the list is fetched twice.
        presenter.loadGestures();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void showGestureGroups(List<GestureSummary> gestureGroups) {
        Logger.log("showGestureGroups");
        for (GestureSummary summary : gestureGroups) {
            Logger.log(summary.getKey());

        }
        // The adapter keeps this list instance, and later row deletes remove items from it
        // directly.
        adapter.updateGestureGroups(gestureGroups);
    }

    @Override
    public void showPopWindow() {
        Intent intent = new Intent(this, PopWindowActivity.class);
        startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // The toolbar home button closes the screen.
            if (item.getItemId() == android.R.id.home) {
                finish();
            }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each row shows an action name and icon, a rendered gesture bitmap, and a swipe menu with a
     * delete button.
     */
    public class GestureAppsAdapter extends RecyclerView.Adapter{

        private List<GestureSummary> gestureGroups;

        public GestureAppsAdapter(List<GestureSummary> gestureGroups) {
            this.gestureGroups = gestureGroups;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGesture((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return gestureGroups.size();
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gesture_app, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * The key is split into a group and a sample. For group "app" the sample is used as a
         * package name. For "contact" the sample is looked up in the contact store. Any other
         * group leaves the name and icon as they are.
         */
        public void bindGesture(ViewHolder holder, final int position) {
            final SwipeMenuLayout swipeLayout = (SwipeMenuLayout) holder.itemView;

            // The position is read at click time, because earlier removals shift rows and the
            // bound position may be out of date. A row already being removed has none.
            holder.mToDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行删除
                    int p = holder.getAdapterPosition();
                    if (p == RecyclerView.NO_POSITION) {
                        return;
                    }
                    //Delete
                    presenter.deleteGesture(gestureGroups.get(p).getKey());
                    // The gesture is deleted from storage first. Then only this row is removed
                    // from the list and notified, so the other rows are not rebound.
                    gestureGroups.remove(p);
                    adapter.notifyItemRemoved(p);

                    swipeLayout.smoothCloseMenu();
                }
            });


            final String key = gestureGroups.get(position).getKey();
            // Loads finish later on the main thread; each sets its image only if the holder still
            // shows this key.
            holder.itemView.setTag(key);

            final String sample = GestureActionRepositoryImpl.sampleOf(key);
            final String group = GestureActionRepositoryImpl.groupOf(key);

            if ("app".equals(group)) {
                AppInfo app = appRepository.getSample(sample);
                // An app uninstalled since its gesture was saved is shown by its package name.
                holder.mAppName.setText(app != null ? app.label : sample);
                holder.mAppIcon.setImageDrawable(null);

                // The icon is built inside an Observable, so PackageManager and bitmap work can be
                // scheduled on Schedulers.io() instead of running in the bind call.
                Observable<Bitmap> create = Observable.create(new Observable.OnSubscribe<Bitmap>() {

                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        PackageManager pm = getPackageManager();

                        Bitmap bitmap = null;
                        try {
                            bitmap = IconUtils.drawableToBitmap(pm.getPackageInfo(sample, 0)
                                    .applicationInfo.loadIcon(pm));
                        } catch (PackageManager.NameNotFoundException e) {
                            // If the package is not installed, nothing is emitted and onCompleted
                            // is not called, so the icon stays empty.
                            e.printStackTrace();
                            return;
                        }
                        subscriber.onNext(bitmap);
                        subscriber.onCompleted();
                    }
                });


                create.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                setAppIcon((Bitmap) o);
                            }

                            public void setAppIcon(Bitmap bitmap) {
                                if (key.equals(holder.itemView.getTag())) {
                                    holder.mAppIcon.setImageBitmap(bitmap);
                                }
                            }
                        });

            } else if ("contact".equals(group)) {
                String name = contactRepository.getAction(sample).getName();
                holder.mAppName.setText(name);

                holder.mAppIcon.setImageResource(R.drawable.contact);
            }


            // The gesture id is a string parsed as a long, for example "42" becomes 42L. A
            // non-numeric id throws NumberFormatException inside the observable. Gestures are read
            // from the "default" library. The id is read here, while position still names this row.
            final String gestureId = gestureGroups.get(position).getGestureId();
            Observable<Bitmap> create = Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    subscriber.onNext(IconUtils.gestureToBitmap(gestureImageLoader.getGesture("default",
                            Long.parseLong(gestureId)), MainActivity.this));
                    subscriber.onCompleted();
                }
            });


            create.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber(){

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            setGestureBitmap((Bitmap) o);
                        }

                        public void setGestureBitmap(Bitmap bitmap) {
                            if (key.equals(holder.itemView.getTag())) {
                                holder.mGestureBitmap.setImageBitmap(bitmap);
                            }
                        }
                    });

        }


        /**
         * The list reference is replaced, not copied, and every row is redrawn.
         */
        public void updateGestureGroups(List<GestureSummary> gestureGroups) {
            setGestureGroups(gestureGroups);
            notifyDataSetChanged();
        }

        private void setGestureGroups(List<GestureSummary> gestureGroups) {
            this.gestureGroups = gestureGroups;
        }

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            @BindView(R.id.app_icon)
            ImageView mAppIcon;
            @BindView(R.id.app_name)
            TextView mAppName;
            @BindView(R.id.gesture_bitmap)
            ImageView mGestureBitmap;
            @BindView(R.id.to_delete)
            TextView mToDelete;

            /**
             * This binds the four row views. They are null before this call.
             */
            ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }
    }
}
