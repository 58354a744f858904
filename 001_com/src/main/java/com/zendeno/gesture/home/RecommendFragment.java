/*
 * Builds the recommendation page: a horizontal strip of category labels above a three-column grid,
 * inside a pull-to-refresh container. Both lists are fed from the same list of six labels.
 * TextAdapter turns that list into rows, and each ViewHolder forwards taps and long presses to the
 * listeners the adapter was given. Only the strip reacts to taps, showing the tapped position in a
 * toast. A refresh only shows the spinner for five seconds and then hides it.
 */
package com.zendeno.gesture.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.IndexFilter;
import com.zendeno.gesture.OnSelectionListener;
import com.zendeno.gesture.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendFragment extends Fragment {

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recycler_view_type)
    RecyclerView mTypeRecyclerView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    String[] categories = {"热门", "游戏", "视频", "音乐","工具","阅读"};

    /**
     * Wrapped in a new ArrayList so the list can be resized, unlike the fixed-size view that
     * Arrays.asList returns; both adapters hold this same instance.
     */
    private ArrayList<String> categoryList = new ArrayList<String>(Arrays.asList(categories));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        // Binding against the inflated view must come before any use of the three view fields
        // below.
        ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mTypeRecyclerView.setLayoutManager(layoutManager);
        // No long-press handler is passed, so long presses on the strip are consumed with no
        // effect.
        mTypeRecyclerView.setAdapter(new TextAdapter(categoryList, new OnSelectionListener() {
            @Override
            public void onSelectionChanged(int position) {
                Toast.makeText(getActivity(),"click position : " + position,Toast.LENGTH_SHORT).show();
            }
        },null));

        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Logger.debug("onRefresh");
                        // onRefresh runs on the main thread, so this Handler and its delayed
                        // Runnable run there too and may touch the view. Nothing is fetched; the
                        // spinner simply stops after 5000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 5000);
                    }
                }
        );

        int columnNumber = 3;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnNumber));
        // The grid gets no listeners, so its cells ignore taps.
        mRecyclerView.setAdapter(new TextAdapter(categoryList,null,null));
        return view;
    }

    /**
     * Extends the raw RecyclerView.Adapter type, so onBindViewHolder receives the base holder type
     * and must cast it.
     */
    public class TextAdapter extends RecyclerView.Adapter {
        private final List<String> items;
        private final OnSelectionListener clickListener;
        private final IndexFilter longClickListener;

        /**
         * Registers itself as both the click and long-click listener on the row view, and forwards
         * the row's adapter position to the matching listener.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            @BindView(R.id.textView)

            TextView mTextView;
            private final OnSelectionListener clickListener;
            private final IndexFilter longClickListener;

            ViewHolder(View view, OnSelectionListener clickListener, IndexFilter longClickListener) {
                super(view);
                ButterKnife.bind(this, view);
                this.clickListener = clickListener;
                this.longClickListener = longClickListener;
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no
                // current place in the adapter.
                int position = getAdapterPosition();
                if (clickListener != null) {
                    clickListener.onSelectionChanged(position);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                int position = getAdapterPosition();
                if (longClickListener != null) {
                    longClickListener.accept(position);
                }
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click follows it.
                return true;
            }
        }

        public TextAdapter(List<String> items, OnSelectionListener clickListener, IndexFilter longClickListener) {
            this.items = items;
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_type, parent, false);
            // Every row receives the adapter's own listeners, and either may be null.
            return new ViewHolder(view, clickListener, longClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
            bindItemText((ViewHolder) holder, position);
        }


        public void bindItemText(ViewHolder holder, int position) {
            // position runs from 0 to getItemCount() minus 1, so items.get stays in range.
            holder.mTextView.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
