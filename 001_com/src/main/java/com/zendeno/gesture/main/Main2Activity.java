/*
 * Runs the home screen: a four-row settings list and a menu for sharing, feedback, the tour, about
 * and update checks. onCreate injects prefs and the contact store, binds the views and builds the
 * list. On first launch (isFirstIn preference, default true) it starts the tour for a result.
 * onActivityResult then points the guide at row 0, a tap there moves it to row 1, and the end of
 * that step writes the flag false and starts the floating service. Later launches start that
 * service right away. Update checks go through PackerManager.
 */
package com.zendeno.gesture.main;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CONTACTS;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;
import com.zenlavia.packersdk.PackerManager;
import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.listeners.OnCheckVersionInfoListener;
import com.zenlavia.packersdk.net.listeners.OnUpdataListener;
import com.zendeno.gesture.AboutActivity;
import com.zendeno.gesture.GestureApplication;
import com.zendeno.gesture.IndexFilter;
import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.floating.FloatingWindowService;
import com.zendeno.gesture.overlay.TourGuideActivity;
import com.zendeno.gesture.wallpaper.Wallpaper;
import com.zendeno.gesture.wallpaper.WallpaperSettingsActivity;
import com.zendeno.gesture.OnSelectionListener;
import com.zendeno.gesture.permission.FloatingWindowController;
import com.zendeno.gesture.permission.FloatingWindowManager;
import com.zendeno.gesture.permission.FloatingWindowState;
import com.zendeno.gesture.util.Logger;
import com.pgyersdk.feedback.PgyFeedback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Onboarding state lives in isFirstIn and tourGuide and is shared by the row click handler,
 * onActivityResult and showWallpaperGuide; prefs persists the flag across launches.
 */
public class Main2Activity extends AppCompatActivity {

    public static final String HOMEPAGE_URL = "http://www.gesture-home.example";
    /**
     * Compared with DownloadInfo.getExecute() in checkForUpdate: install asks the user first,
     * update downloads without a dialog.
     */
    public static final String UPDATE_ACTION="update";
    public static final String INSTALL_ACTION="install";
    /**
     * ARGB hex for Color.parseColor, where the first two digits are the alpha, so the overlay
     * backdrop is partly transparent.
     */
    public static final String GUIDE_COLOR = "#80253239";
    public static final String ACCENT_COLOR = "#50B0AA";
    public static final int PERMISSION_REQUEST_CODE = 101;
    public static final int TOUR_REQUEST_CODE = 11;
    /**
     * Read with default true, so a fresh install counts as a first launch until a guide step
     * writes false.
     */
    public static final String FIRST_IN_KEY = "isFirstIn";

    /**
     * The generated binder fills this from the dimension resource, not from a view lookup.
     */
    @BindDimen(R.dimen.trending_divider_padding_start)
    float dividerPaddingStart;
    @Inject
    ActionStore contactRepository;
    @Inject
    SharedPreferences prefs;

    @BindView(R.id.rv_setting)
    RecyclerView mSettingRecyclerView;
    @BindView(R.id.version)
    TextView mVersion;
    /**
     * Built once in onCreate from the logo and reused for each share from the menu.
     */
    private UMImage shareImage;
    private Overlay guideOverlay;
    private TourGuide tourGuide;

    /**
     * Cached copy of the FIRST_IN_KEY preference, read in onCreate and again when row 0 is tapped,
     * and tested when row 1 is tapped.
     */
    private boolean isFirstIn;
    /**
     * Both fades last 600 ms, and setFillAfter keeps their final alpha after they end.
     */
    private Animation fadeIn;
    private Animation fadeOut;
    private SettingsAdapter settingsAdapter;
    /**
     * titles, descriptions and icons are parallel arrays indexed by row position; titleList only
     * supplies the row count to the adapter.
     */
    private final String[] titles = {"开启悬浮窗", "壁纸", "管理应用", "喜欢妙指？"};
    private final ArrayList<String> titleList = new ArrayList<>(Arrays.asList(titles));
    private final String[] descriptions = {"", "定制自己的壁纸", "", "请给我们五星好评"};
    private final int[] icons = {R.drawable.icon_float, R.drawable.wallpaper, R.drawable.tools, R.drawable.favorite};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Must run before prefs or contactRepository are used below; both stay null until injected.
        GestureApplication.getAppComponent().inject(this);

        //检查软件更新
        checkForUpdate(false);

        fadeIn = new AlphaAnimation(0f, 1.0f);
        fadeIn.setDuration(600);
        fadeIn.setFillAfter(true);
        fadeOut = new AlphaAnimation(1.0f, 0f);
        fadeOut.setDuration(600);
        fadeOut.setFillAfter(true);
        // Binding has to follow setContentView because the binder searches the inflated layout,
        // and mVersion is used on the next lines.
        ButterKnife.bind(this);
        try {
            // Shows the installed version with a V prefix, so 1.2 becomes V1.2; if the package is
            // not found, the stack trace is printed and the text stays as it is.
            String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            mVersion.setText("V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the title and sets the toolbar background alpha to 0, making it fully
        // transparent.
        getSupportActionBar().setTitle("");
        toolbar.getBackground().setAlpha(0);
        setSupportActionBar(toolbar);
        mSettingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        shareImage = new UMImage(Main2Activity.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo));
        // Row taps arrive with the adapter position; the null third argument leaves long presses
        // with no action beyond being consumed.
        settingsAdapter = new SettingsAdapter(titleList, new OnSelectionListener() {
            @Override
            public void onSelectionChanged(int position) {
                switch (position) {
                    // Row 0 opens the permission screen and, during first launch, moves the guide
                    // on to the wallpaper row.
                    case 0://开启悬浮窗
                        openFloatingWindowSettings();
                        isFirstIn = prefs.getBoolean(FIRST_IN_KEY, true);
                        if (isFirstIn) {
                            showWallpaperGuide();
                        }
                        break;
                    case 1://壁纸
                        // Tapping the wallpaper row during first launch ends the guide and writes
                        // the flag false, so the next onCreate skips the tour; commit writes
                        // synchronously before the new activity starts.
                        if (isFirstIn) {
                            if (tourGuide != null) {
                                tourGuide.cleanUp();
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(FIRST_IN_KEY, false);
                            editor.commit();
                        }
                        startActivity(new Intent(Main2Activity.this, WallpaperSettingsActivity.class));
                        break;
                    case 2://管理应用
                        startActivity(new Intent(Main2Activity.this, MainActivity.class));
                        break;
                    case 3://喜欢妙指
                        openMarketPage();
                    default:
                        break;
                }
            }
        }, null);
        mSettingRecyclerView.setAdapter(settingsAdapter);
        isFirstIn = prefs.getBoolean(FIRST_IN_KEY, true);

        // The tour is started for a result so that onActivityResult can continue the guide on the
        // list; otherwise the floating service starts immediately.
        if (isFirstIn) {
            startActivityForResult(new Intent(Main2Activity.this, TourGuideActivity.class), TOUR_REQUEST_CODE);
        } else {
            startService(new Intent(Main2Activity.this, FloatingWindowService.class));
        }
        // Asks only when READ_CONTACTS is not granted and no rationale is due; CALL_PHONE is
        // requested in the same call.
        if (ContextCompat.checkSelfPermission(this, READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, READ_CONTACTS)) {
            ActivityCompat.requestPermissions(this, new String[]{READ_CONTACTS, CALL_PHONE}, PERMISSION_REQUEST_CODE);
        }

        // Contacts load on every create whatever the permission outcome; a grant triggers a second
        // load in onRequestPermissionsResult.
        contactRepository.load();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // grantResults[0] belongs to READ_CONTACTS, the first entry of the requested
                // array, and the CALL_PHONE result is not checked; an empty result array skips the
                // reload.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contactRepository.load();
                }
                break;
            }
        }
    }

    /**
     * Opens the store listing for this package through a market URI; if no app handles it, the
     * exception is swallowed and the tap does nothing.
     */
    private void openMarketPage() {
        try {
            String marketUrl = "market://details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
        }
    }

    /**
     * Returns the label of the active live wallpaper, or null when WallpaperManager reports no
     * WallpaperInfo because the current wallpaper is not a live one.
     */
    private String getLiveWallpaperName() {
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
        final PackageManager pm = getPackageManager();
        return wallpaperInfo != null ? wallpaperInfo.loadLabel(pm).toString()
                : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("requestCode %d resultCode %d", requestCode, resultCode);
        // Row 0 must be laid out, because findViewByPosition returns null for a row that has no
        // view. The result can come before the first layout (the tour starts from onCreate), so the
        // guide waits for the list's next pass.
        if (requestCode == TOUR_REQUEST_CODE && resultCode == RESULT_OK) {
            mSettingRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    View view = mSettingRecyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.title);
                    // A tap anywhere on the overlay advances to the wallpaper step, which is the
                    // same path as tapping row 0 during first launch.
                    guideOverlay = new Overlay().setBackgroundColor(Color.parseColor(GUIDE_COLOR)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showWallpaperGuide();
                        }
                    });
                    tourGuide = TourGuide.init(Main2Activity.this)
                            .with(TourGuide.Technique.Click)
                            .setPointer(new Pointer().setColor(Color.parseColor("#80FFFFFF"))).setToolTip(new ToolTip()
                                    .setTitle("打开悬浮窗").setDescription("保证妙指可以正常显示").setBackgroundColor(Color.parseColor("#00FFFFFF")).setShadow(false).setGravity(Gravity.BOTTOM | Gravity.RIGHT))
                            .setOverlay(guideOverlay)
                            .playOn(view);
                }
            });
        }
    }

    /**
     * Replaces any running guide with one anchored on row 1's title, which must already have a
     * view for the same reason as row 0. Clicking this overlay finishes onboarding: it clears the
     * guide, writes the first-launch flag false and starts the floating service, as later launches
     * do in onCreate.
     */
    private void showWallpaperGuide() {
        if (tourGuide != null) {
            tourGuide.cleanUp();
        }
        View view = mSettingRecyclerView.getLayoutManager().findViewByPosition(1).findViewById(R.id.title);
        guideOverlay = new Overlay().setBackgroundColor(Color.parseColor(GUIDE_COLOR)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tourGuide.cleanUp();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(FIRST_IN_KEY, false);
                editor.commit();
                startService(new Intent(Main2Activity.this, FloatingWindowService.class));
            }
        });
        tourGuide = TourGuide.init(this)
                .with(TourGuide.Technique.Click)
                .setPointer(new Pointer())
                .setToolTip(new ToolTip().setTitle("壁纸").setDescription("可以使用照片作为壁纸,调节照片模糊,亮度,灰度等")
                        .setBackgroundColor(Color.parseColor("#00FFFFFF")).setShadow(false)
                        .setGravity(Gravity.BOTTOM | Gravity.RIGHT)
                )
                .setOverlay(guideOverlay)
                .playOn(view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sharing) {
            // The share panel offers four platforms and sends the introduction text, the logo
            // image and the homepage link, reporting back to shareListener.
            new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText(getString(R.string.introduction))
                    .withMedia(shareImage)
                    .withTargetUrl(HOMEPAGE_URL)
                    .setCallback(shareListener).open();
            return true;
        }
        if (id == R.id.action_feedback) {
            PgyFeedback.getInstance().showDialog(Main2Activity.this);
        }
        if (id == R.id.action_tourguide) {
            startActivity(new Intent(Main2Activity.this, TourGuideActivity.class));
        }
        if (id == R.id.action_about) {
            startActivity(new Intent(Main2Activity.this, AboutActivity.class));
        }
        if (id == R.id.action_update) {
            checkForUpdate(true);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Share results, errors and cancellations are received and ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    private boolean isSetupDone() {
        return false;
    }

    /**
     * Tries the direct preview of this app's Wallpaper service first, and only if no activity
     * handles it falls back to the generic live wallpaper chooser; if neither exists, a toast says
     * so. Both intents carry NEW_TASK.
     */
    private void openLiveWallpaperPicker() {
        try {
            startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, Wallpaper.class))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        } catch (ActivityNotFoundException ignored) {
        }
        try {
            //start traditional picker if normal intent not supported
            startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(this, "不能打开壁纸", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null controller means no floating-window handler is known for this device, so the user is
     * told to enable it by hand. Otherwise permission is requested for index 4 only when that
     * entry of the queried list is not ALLOWED; if it is, a toast says the window is already on.
     */
    private void openFloatingWindowSettings() {
        FloatingWindowController controller = FloatingWindowManager.create(this);
        //float window is not supported
        if (null == controller) {
            Toast.makeText(this, "找不到此机型悬浮窗设置，请自己打开悬浮窗", Toast.LENGTH_LONG).show();
            return;
        }

        //check if float window allowed
        if (controller.query(false).get(4).state != FloatingWindowState.ALLOWED)
            controller.requestPermission(4);
        else
            Toast.makeText(this, "您的悬浮窗已打开", Toast.LENGTH_LONG).show();

    }

    /**
     * showIfLatest decides whether an up-to-date result shows a toast: the silent check from
     * onCreate passes false and the menu item passes true. Check failures are ignored.
     */
    private void checkForUpdate(boolean showIfLatest) {
        PackerManager.getInstance().checkVersionInfo(new OnCheckVersionInfoListener() {
            @Override
            public void onSuccess(DownloadInfo downloadInfo,String className) {
                Logger.debug(className);
                // Starts empty so the dialog gets a non-null message when the server sends no info
                // text.
                String message = "";
                if (downloadInfo.getInfo() != null) {
                     message = downloadInfo.getInfo();
                }

                //安装
                if (INSTALL_ACTION.equals(downloadInfo.getExecute())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Main2Activity.this);
                    builder.setMessage(message);
                    builder.setTitle(getString(R.string.dialog_update_title));
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PackerManager.getInstance().updata(new OnUpdataListener() {
                                @Override
                                public void onSuccess(String className,DownloadInfo downloadInfo) {
                                    // className is the downloaded APK's path: hand it to the package installer.
                                    Intent install = new Intent();
                                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    install.setAction(Intent.ACTION_VIEW);
                                    install.setDataAndType(Uri.fromFile(new File(className)),
                                            "application/vnd.android.package-archive");
                                    startActivity(install);
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    Logger.debug(message);
                                }

                                @Override
                                public void onProgress(String name, String version,long finished, long total) {
                                    Logger.debug(name+version+" "+finished + "/" + total);
                                }
                            });
                        }
                    });
                    builder.setNegativeButton(getString(R.string.remind_next_time), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else if (UPDATE_ACTION.equals(downloadInfo.getExecute())) {
                    PackerManager.getInstance().updata(new OnUpdataListener() {
                        @Override
                        public void onSuccess(String className,DownloadInfo downloadInfo) {
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Logger.debug(message);
                        }

                        @Override
                        public void onProgress(String name, String version,long finished, long total) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onAlreadyLastVersion(String message) {
                if (showIfLatest) {
                    Toast.makeText(Main2Activity.this, R.string.is_latest_version, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The row count comes from items, but the text and icons come from the outer activity's
     * parallel arrays, so items must never hold more entries than those arrays (four here).
     */
    public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

        private final List<String> items;

        private final OnSelectionListener clickListener;

        private final IndexFilter longClickListener;

        public SettingsAdapter(List<String> items, OnSelectionListener clickListener, IndexFilter longClickListener) {
            this.items = items;
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
        }

        @Override
        public SettingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_main, parent, false);
            return new SettingsAdapter.ViewHolder(view, clickListener, longClickListener);
        }

        @Override
        public void onBindViewHolder(SettingsAdapter.ViewHolder holder, int position) {
            // Reads by position from the outer class's arrays, which is why this is a non-static
            // inner class.
            holder.mTitle.setText(titles[position]);
            holder.mDescription.setText(descriptions[position]);
            holder.mIcon.setImageDrawable(ContextCompat.getDrawable(Main2Activity.this,
                    icons[position]));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Registers itself as the click and long-click handler for the whole row and forwards the
         * adapter position to the matching listener.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            @BindView(R.id.icon)
            ImageView mIcon;

            @BindView(R.id.title)
            TextView mTitle;

            @BindView(R.id.description)
            TextView mDescription;

            private final OnSelectionListener clickListener;

            private final IndexFilter longClickListener;

            ViewHolder(View itemView, OnSelectionListener clickListener, IndexFilter longClickListener) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                this.clickListener = clickListener;
                this.longClickListener = longClickListener;
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can return NO_POSITION (-1) for a row with pending changes;
                // that value reaches the switch in onCreate and falls to its default.
                int position = getAdapterPosition();
                if (null != clickListener)
                    clickListener.onSelectionChanged(position);
            }

            @Override
            public boolean onLongClick(View v) {
                int position = getAdapterPosition();
                if (null != longClickListener)
                    longClickListener.accept(position);
                // Returning true consumes the long press even when no long-click listener is set,
                // so no ordinary click follows it.
                return true;
            }
        }
    }
}
