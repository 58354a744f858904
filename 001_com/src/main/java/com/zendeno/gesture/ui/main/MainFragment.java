/*
 * Shows the app's main menu: a version label and a RecyclerView of six fixed entries, each with
 * its title, description and icon. onCreateView inflates the layout, binds views, fills the
 * version from the package info, then builds a ListAdapter whose click callback switches on the
 * row position. Row 0 checks or asks for a floating-window permission, rows 1 and 2 open wallpaper
 * screens, row 5 opens the store listing, and rows 3 and 4 do nothing. The adapter takes its row
 * count from a list but its text and icons from the fragment's parallel arrays by the same index.
 */
package com.zendeno.gesture.ui.main;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.IndexFilter;
import com.zendeno.gesture.OnSelectionListener;
import com.zendeno.gesture.permission.FloatingWindowController;
import com.zendeno.gesture.permission.FloatingWindowManager;
import com.zendeno.gesture.permission.FloatingWindowState;
import com.zendeno.gesture.wallpaper.Wallpaper;
import com.zendeno.gesture.wallpaper.WallpaperSettingsActivity;
import com.tencent.open.utils.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainFragment extends Fragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.logo_bar)
    ImageView mLogoBar;
    @BindView(R.id.version)
    TextView mVersion;

    /**
     * titles, descriptions and icons are parallel arrays: index n in each describes row n, and all
     * three hold six entries.
     */
    private final String[] titles = {"开启悬浮窗", "壁纸", "定制壁纸", "管理应用", "工具箱", "喜欢妙指？"};
    /**
     * Only used for the adapter's size, so it must not be longer than the arrays or
     * onBindViewHolder would index past them.
     */
    private final ArrayList<String> titleList = new ArrayList<>(Arrays.asList(titles));
    /**
     * Empty entries give rows with a blank description line.
     */
    private final String[] descriptions = {"", "请设置壁纸", "", "", "", "请给我们五星好评"};
    private final int[] icons = {R.drawable.icon_float, R.drawable.wallpaper, R.drawable.guide,
            R.drawable.feedback, R.drawable.tools, R.drawable.favorite};

    private ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding has to come before the version and adapter code below, which use mVersion and
        // mRecyclerView.
        ButterKnife.bind(this, rootView);

        try {
            // If the package lookup fails, the stack trace is printed and mVersion keeps whatever
            // text the layout gave it.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(Global.getPackageName(), 0);
            String versionName = info.versionName;
            // For a versionName of 1.2 the label reads V1.2.
            mVersion.setText("V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The long-click listener is null, so a long press is consumed but triggers nothing.
        adapter = new ListAdapter(titleList, new OnSelectionListener() {
            @Override
            public void onSelectionChanged(int position) {
               // The position comes from getAdapterPosition; positions 3 and 4 and the
               // RecyclerView value NO_POSITION (-1) match no case and are ignored.
               switch (position) {
                   case 0: // 启动悬浮窗
                       FloatingWindowController windowController =
                               FloatingWindowManager.create(getActivity());
                       // A null controller means no floating-window settings were found for this
                       // device, and the user is told so by a toast.
                       if (windowController == null) {
                           Toast.makeText(getActivity(),
                                   R.string.toast_floatwindow_setting_not_found, Toast.LENGTH_LONG).show();
                       }else {
                           // The query result at index 4 decides the outcome: if its state is
                           // ALLOWED a toast reports the window as already open, otherwise a
                           // permission request is made with that same index.
                           if(windowController.query(false).get(4).state == FloatingWindowState.ALLOWED){
                               Toast.makeText(getActivity(), R.string.toast_floatwindow_opened, Toast.LENGTH_LONG).show();
                           }else{
                               windowController.requestPermission(4);
                           }
                       }
                       break;
                   case 1: // 设置壁纸
                       try {
                           // First tries the live-wallpaper preview preset to this app's Wallpaper
                           // service; if no activity handles it, falls back to the general
                           // live-wallpaper chooser, and if that is missing too, shows a toast.
                           startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                                   .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                           new ComponentName(getActivity(),Wallpaper.class))
                                   .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                       } catch (ActivityNotFoundException e) {
                           try {
                               startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                                       .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                           } catch (ActivityNotFoundException ex) {
                               Toast.makeText(getActivity(), R.string.toast_can_not_set_wallpaper, Toast.LENGTH_LONG).show();
                           }
                       }
                       break;
                   case 2: // 定制壁纸
                       // Opens the wallpaper settings screen inside this app.
                       startActivity(new Intent(getActivity(), WallpaperSettingsActivity.class));
                       break;
                   case 5: // 喜欢妙指
                       try{
                           final String appPackageName = Global.getPackageName();
                           // Opens the app's store page by package name through a market URI; with
                           // no store app installed the exception is swallowed and nothing
                           // happens.
                           startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                       }catch (ActivityNotFoundException e){
                           // ignored
                       }
                       break;
               }
            }
        }, null);
        mRecyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Inner, not static, because onBindViewHolder reads the fragment's arrays and uses getActivity
     * to load icons.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        private final List<String> items;
        private final OnSelectionListener itemClickListener;
        private final IndexFilter itemLongClickListener;

        public ListAdapter(List<String> items, OnSelectionListener itemClickListener,
                           IndexFilter itemLongClickListener) {
            this.items = items;
            this.itemClickListener = itemClickListener;
            this.itemLongClickListener = itemLongClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_main, parent, false);
            return new ViewHolder(view, itemClickListener, itemLongClickListener);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Row content comes from the fragment arrays by position, not from items, so the
            // arrays and list must stay the same length.
            holder.mTitle.setText(titles[position]);
            holder.mDescription.setText(descriptions[position]);
            // getActivity must be non-null here; that holds while the fragment is attached and its
            // list is shown.
            holder.mIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), icons[position]));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Sends the row's current adapter position to the given listeners on click and long press.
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
                // Binding the row views here means each holder finds its views once and reuses
                // them when recycled.
                ButterKnife.bind(this, itemView);
                this.clickListener = clickListener;
                this.longClickListener = longClickListener;
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition can return -1 while the adapter is updating; the listener
                // receives that value unchanged.
                int position = getAdapterPosition();
                if (clickListener != null) {
                    clickListener.onSelectionChanged(position);
                }
            }

            @Override
            public boolean onLongClick(View view) {
                int position = getAdapterPosition();
                if (longClickListener != null) {
                    longClickListener.accept(position);
                }
                // Returning true consumes the long press, so no click follows it even when the
                // listener is null.
                return true;
            }
        }
    }
}
