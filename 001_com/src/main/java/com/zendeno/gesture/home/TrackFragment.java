/*
 * Charts per-app usage time as ten horizontal bars for the current day, week, month or year.
 * onCreateView binds the views, injects the store and database helper, builds four period tabs and
 * draws the day range at once. Selecting another tab computes that period's date range and calls
 * refreshChart, which clears the chart and reloads it through loadUsageData. loadUsageData sums
 * the duration column of time_chunk per package, labels each bar from the app info in GestureStore
 * and colours it by total time. Injection must happen before the first load, because loading reads
 * both injected fields.
 */
package com.zendeno.gesture.home;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.db.chart.Tools;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.model.ChartSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.zenlavia.gesture.R;
import com.zendeno.gesture.GestureApplication;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.db.GestureDbHelper;
import com.zendeno.gesture.data.model.AppInfo;
import com.zendeno.gesture.misc.FixWidthHorizontalBarChartView;
import com.zendeno.gesture.util.DateUtils;
import com.zendeno.gesture.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public class TrackFragment extends Fragment {

    @BindView(R.id.type_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.barchart)
    FixWidthHorizontalBarChartView mBarchart;


    @Inject
    GestureStore usageRepository;
    @Inject
    GestureDbHelper usageDatabaseHelper;

    /**
     * Millisecond constants; the largest, a week, is 604,800,000 and still fits in an int.
     */
    public static final int DURATION_SECOND = 1000;
    public static final int DURATION_MINUTE = 60 * 1000;
    public static final int DURATION_HOUR = 60 * 60 * 1000;
    public static final int DURATION_EIGHT_HOURS = 8 * 60 * 60 * 1000;
    public static final int DURATION_DAY = 24 * 60 * 60 * 1000;
    public static final int DURATION_WEEK = 7 * 24 * 60 * 60 * 1000;

    String[] periodLabels = {"日", "周", "月", "年"};

    private ArrayList<String> periodLabelList = new ArrayList<String>(Arrays.asList(periodLabels));

    /**
     * Ten indices, one for each of the ten bars loadUsageData builds, passed as the bar order to
     * every chart animation.
     */
    private int[] barIndices = {
            0, 1, 2, 3, 4, 5, 6,
            7, 8, 9
    };



    /**
     * Rebuilt on every load to hold the single current BarSet that is handed to the chart.
     */
    private ArrayList<ChartSet> barDataSets;



    private BarSet barDataSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track, container, false);
        ButterKnife.bind(this, view);
        // Must run before loadUsageData below, which reads both injected fields.
        GestureApplication.getAppComponent().inject(this);
        // The first tab added becomes selected before the listener is attached, so no callback
        // fires for it; the day chart is loaded directly further down instead.
        mTabLayout.addTab(mTabLayout.newTab().setText("日"));
        mTabLayout.addTab(mTabLayout.newTab().setText("周"));
        mTabLayout.addTab(mTabLayout.newTab().setText("月"));
        mTabLayout.addTab(mTabLayout.newTab().setText("年"));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Calendar calendar = DateUtils.getCalendar();
                // Reselecting the current tab does nothing, because only onTabSelected reloads the
                // chart.
                switch (mTabLayout.getSelectedTabPosition()) {
                    case 0:
                        Logger.debug("day");
                        Pair<Date, Date> dayPair = DateUtils.getDayRange(calendar);
                        refreshChart(dayPair);
                        break;
                    case 1:
                        Logger.debug("week");
                        Pair<Date, Date> weekPair = DateUtils.getWeekRange(calendar);
                        refreshChart(weekPair);
                        break;
                    case 2:
                        Logger.debug("month");
                        Pair<Date, Date> monthPair = DateUtils.getMonthRange(calendar);
                        refreshChart(monthPair);
                        break;
                    case 3:
                        Logger.debug("year");
                        Pair<Date, Date> yearPair = DateUtils.getYearRange(calendar);
                        refreshChart(yearPair);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        mBarchart.setBarSpacing(Tools.fromDpToPx(8.0f));

        final Paint gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#0079ae"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);

        gridPaint.setStrokeWidth(Tools.fromDpToPx(0.75f));
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        mBarchart.setBorderSpacing(0f)
                .setXAxis(false)
                .setYAxis(false)
                .setLabelsColor(getActivity().getResources().getColor(R.color.zi))
                .setXLabels(AxisController.LabelPosition.NONE);

        loadUsageData(DateUtils.getDayRange(DateUtils.getCalendar()));

        // The day chart is shown with the same animation that refreshChart uses for later periods.
        mBarchart.show(new Animation().setOverlap(0.5f, barIndices));
        final Tooltip tooltip = new Tooltip(getActivity(), R.layout.tootip, R.id.value);
        tooltip.setHorizontalAlignment(Tooltip.Alignment.LEFT_RIGHT);
        tooltip.setDimensions((int) Tools.fromDpToPx(65f), (int) Tools.fromDpToPx(25f));

        mBarchart.setTooltips(tooltip);


        return view;
    }

    private void refreshChart(Pair<Date, Date> datePair) {
        // Tooltips are dismissed and the chart is reset before loading, so bars from the previous
        // period are not kept beside the new set.
        mBarchart.dismissAllTooltips();
        mBarchart.reset();
        loadUsageData(datePair);
        mBarchart.show(new Animation().setOverlap(0.5f, barIndices));
    }

    /**
     * Adds data to the chart without clearing it, so a caller replacing data must reset first, as
     * refreshChart does.
     */
    private void loadUsageData(Pair<Date, Date> datePair) {
        // Sum the screen time chunks per package within the range, longest first; empty slots are
        // padded up to 10 bars

        final SQLiteDatabase database = usageDatabaseHelper.getReadableDatabase();
        // Only chunks that lie wholly inside the range count: start_time at or after the first
        // date and end_time at or before the second, both compared as epoch milliseconds.
        final Cursor sumCursor = database.rawQuery(
                "SELECT package_name," +
                        "sum(duration) AS sum_duration\n"
                        + "FROM time_chunk\n"
                        + "WHERE time_chunk.start_time >= ? "
                        + "AND time_chunk.end_time <= ?\n"
                        + "GROUP BY package_name\n"
                        + "ORDER BY sum_duration DESC", new String[]{String.valueOf(datePair.first.getTime()),
                        String.valueOf(datePair.second.getTime())});
        barDataSet = new BarSet();
        int count = 0;
        float max = 0;
        // Exactly ten bars leave this loop, because each pass that increments count adds one bar.
        // Packages with no app info or no label are skipped without using a slot. For example,
        // four labelled packages give four real bars plus six blank zero-value bars.
        while (count < 10) {
            String packageName;
            if (!sumCursor.moveToNext()) {
                barDataSet.addBar(new Bar("", 0));
                count++;
                continue;
            } else {
                packageName = sumCursor.getString(
                        sumCursor.getColumnIndex("package_name"));
            }

            final AppInfo appInfo = usageRepository.getSample(packageName);
            if (appInfo != null && appInfo.label != null) {
                final float total = sumCursor.getLong(sumCursor
                        .getColumnIndex("sum_duration"));
                // Bar values are in seconds: a total of 90,000 ms becomes 90.0.
                float seconds = total / DURATION_SECOND;
                Logger.debug("sum : %f mins", seconds);
                if(seconds > max) {
                    max = seconds;
                }
                Bar bar = new Bar(appInfo.label, seconds);
                // Colour follows the total in milliseconds: 5,400,000 (90 min) is over an hour and
                // turns red, 900,000 (15 min) is over ten minutes and turns orange, and 300,000
                // stays dark blue.
                if (total > DURATION_HOUR) {
                    bar.setColor(getActivity().getResources().getColor(R.color.red));
                } else if (total > DURATION_MINUTE * 10) {
                    bar.setColor(getActivity().getResources().getColor(R.color.orange));
                } else {
                    bar.setColor(getActivity().getResources().getColor(R.color.darkBlue));
                }

                barDataSet.addBar(bar);
                count++;
            }

        }
        // Closed only after all ten bars are built, since any pass may read from the cursor.
        sumCursor.close();
        if (barDataSet.size() > 0) {
            Logger.debug("barset size : %d ", barDataSet.size());
            barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);
            mBarchart.addData(barDataSets);

            // The axis top adds a quarter margin above the longest bar: a max of 125.5 gives ceil
            // 126 plus 31.375, which is truncated to 157.
            mBarchart.setAxisBorderValues(0, (int) (Math.ceil(max) + max/4));
            // With ten bars this passes fromDpToPx(420), that is 42 dp per bar.
            mBarchart.setHookHeight((int) Tools.fromDpToPx(barDataSet.size() * 42));
            mBarchart.requestLayout();
        }
    }
}
