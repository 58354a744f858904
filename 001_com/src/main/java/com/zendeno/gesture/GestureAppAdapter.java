/*
 * Backs a RecyclerView with a list of AppInfo, inflating one item_h_app row per holder. Row taps
 * and long presses go to the listeners given at construction, carrying the row's adapter position.
 * Both listeners must be non-null, since each holder calls them without checks, and the list must
 * be non-null because getItemCount reads its size.
 */
package com.zendeno.gesture;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.data.model.AppInfo;

import java.util.List;

public class GestureAppAdapter extends RecyclerView.Adapter<GestureAppAdapter.ViewHolder> {
    private List<AppInfo> items;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public GestureAppAdapter(List<AppInfo> items, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
        this.items = items;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public GestureAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_h_app, parent, false);

        return new ViewHolder(itemView, clickListener, longClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    /**
     * Replaces the list and redraws every row. The adapter keeps a reference to the passed list,
     * so later changes to that list show only after another notify.
     */
    public void setItems(List<AppInfo> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    private void replaceItems(List<AppInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * position must lie in 0..size-1, otherwise the list throws IndexOutOfBoundsException.
     */
    public AppInfo getItem(int position) {
        return items.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private final OnItemClickListener clickListener;
        private final OnItemLongClickListener longClickListener;
        @BindView(R.id.app_icon)
        ImageView mAppIcon;
        @BindView(R.id.app_name)
        TextView mAppName;

        ViewHolder(View itemView, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(itemView);
            // Fills mAppIcon and mAppName from itemView before the click listeners are attached.
            ButterKnife.bind(this, itemView);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return NO_POSITION (-1) while the row is being removed or the
            // data changed without a new layout; the value goes to the listener as is.
            int position = getAdapterPosition();
            clickListener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            longClickListener.onItemLongClick(position);
            // Returning true consumes the long press, so no click follows it, whatever the
            // listener returns.
            return true;
        }
    }
}
