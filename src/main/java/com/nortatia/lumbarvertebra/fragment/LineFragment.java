/*
 * Loads training statistics grouped by day, week or month from an HTTP endpoint and shows them in
 * a ChartView2 as columns of training minutes and a line of average pain index. Below the chart it
 * shows the selected period's totals and a list of its individual trainings grouped by calendar
 * day. After onActivityCreated builds the views, getDataByNet fetches a page; the response fills
 * dataList, and fillData redraws the chart and shows the newest period. When the chart index nears
 * the start of dataList, newDataRunnable fetches an earlier page and prepends it. The type,
 * isChange, isConnection and max fields carry state between the tab clicks, the chart callbacks
 * and the network callbacks.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.exericise.WorkoutHistoryEntity;
import com.nortatia.lumbarvertebra.model.exericise.WorkoutHistoryItemEntity;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.ChartView2;
import com.nortatia.lumbarvertebra.views.view.WorkHistoryItemView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class LineFragment extends Fragment implements View.OnClickListener {

    /**
     * Page size in periods; each request's count query value and each step of currentCount use
     * this value.
     */
    private static final int DEFAULT_DAY_COUNT = 60;
    private TextView dayView;
    private TextView weekView;
    private TextView monthView;

    private RecyclerView contentRecycler;
    private ContentAdapter adapter;

    private ChartView2 chartView;

    private TextView lineTitleView;
    private TextView lineTrainNumberView;
    private TextView lineTrainTimeView;
    private TextView lineTrainT;
    private ProgressBar lineProgress;

    /**
     * Periods currently loaded; earlier pages are inserted at index 0, so the last element is the
     * one shown after each load.
     */
    private List<PeriodData> dataList;
    private SimpleDateFormat totelDayFormat;
    private SimpleDateFormat weekDayFormat;
    private Handler handler;
    /**
     * Grows by DEFAULT_DAY_COUNT per extra page and is reset to it on a tab switch; the request
     * URL itself always uses DEFAULT_DAY_COUNT.
     */
    private int currentCount = DEFAULT_DAY_COUNT;
    private String currentTime = "";
    private int type = 1;//天=1、周=2、月=3  默认是天
    private int number = 5;

    /**
     * Only the user id goes into the arguments; loadData reads it back, so the fragment needs to
     * be created through this method for getArguments to hold it.
     */
    public static LineFragment newInstance(String mUserId, String s) {

        LineFragment mFragment = new LineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", mUserId);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because findView runs later, in onActivityCreated, rather than here.
        rootView = inflater.inflate(R.layout.fragment_line, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView(rootView);
        // The day tab is highlighted first, matching the initial type of 1, before listeners are
        // attached and the first page is requested.
        changeTitleState(1);
        setListener();
        loadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    protected void findView(View view) {

        dayView = (TextView) view.findViewById(R.id.line_day);
        weekView = (TextView) view.findViewById(R.id.line_week);
        monthView = (TextView) view.findViewById(R.id.line_month);

        contentRecycler = (RecyclerView) view.findViewById(R.id.line_des_list);

        chartView = (ChartView2) view.findViewById(R.id.line_chart);

        lineTitleView = (TextView) view.findViewById(R.id.line_title);

        lineTrainNumberView = (TextView) view.findViewById(R.id.line_train_number);

        lineTrainTimeView = (TextView) view.findViewById(R.id.line_time);

        lineTrainT = (TextView) view.findViewById(R.id.line_train_t);
        lineProgress = (ProgressBar) view.findViewById(R.id.line_progress);

        contentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        contentRecycler.setHasFixedSize(true);
        contentRecycler.setNestedScrollingEnabled(false);

        chartView.setVisibility(View.VISIBLE);
        // Uses the default locale for titles, while dayDateFormat fixes Locale.CHINA for list
        // headers and grouping.
        totelDayFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        weekDayFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        handler = new Handler();

        // Runs when the chart's selected index changes; the index is clamped into 0..size-1 before
        // use, so an out-of-range index from the chart still shows the first or last period.
        chartView.setIndexChangeListener(new ChartView2.IndexChangeListener() {
            @Override
            public void change(int index) {
                if (dataList != null && dataList.size() > 0) {
                    if (index >= dataList.size() - 1) {
                        index = dataList.size() - 1;
                    }

                    if (index < 0) {
                        index = 0;
                    }
                    Log.d("hb", "changeShowInfo1111");
                    changeShowInfo(dataList.get(index));
                    // Selecting one of the four earliest loaded periods schedules a fetch of older
                    // data after 500 ms; repeated triggers can queue several runnables, but each
                    // one skips its fetch while isConnection is true.
                    if (index <= 3) {
                        handler.postDelayed(newDataRunnable, 500);
                    }
                }
            }
        });

        // Returning true consumes every touch that reaches the progress bar, so while it is
        // visible the touch is not passed on to views drawn beneath it.
        lineProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment so their callbacks don't touch views after
        // destruction; pending chart runnables are removed before the handler is dropped.
        OkHttpUtils.getInstance().cancelTag(this);

        handler.removeCallbacksAndMessages(null);

        handler = null;
        rootView = null;
    }

    /**
     * Copies one period's values into the header views and rebuilds the training list; empty or
     * "null" fields are rewritten to "0" on the PeriodData itself, so later chart rebuilds read
     * the normalised values.
     */
    private void changeShowInfo(PeriodData periodData) {

        if (periodData == null) {
            return;
        }
        try {
            Log.v("TAG", " periodData.toString():" + periodData.toString());
            String startTime = periodData.start_time;
            if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
                startTime = "0";
            }
            lineTitleView.setText(getTimeStr(startTime));

            if (TextUtils.isEmpty(periodData.train_count_sum) || "null".equals(periodData.train_count_sum)) {
                periodData.train_count_sum = "0";
            }
            lineTrainNumberView.setText(periodData.train_count_sum);

            if (TextUtils.isEmpty(periodData.train_time_sum) || "null".equals(periodData.train_time_sum)) {
                periodData.train_time_sum = "0";
            }
            // train_time_sum is divided by 60 and truncated, e.g. "150" gives 2.5 and then 2
            // minutes; a value that Float.valueOf can't parse jumps to the catch below.
            int time = (int) (Float.valueOf(periodData.train_time_sum) / 60F);
            lineTrainTimeView.setText(String.format(Locale.getDefault(), "%d", time));

            if (TextUtils.isEmpty(periodData.pain_index_avg) || "null".equals(periodData.pain_index_avg)) {
                periodData.pain_index_avg = "0";
            }

            // Cuts the string rather than rounding, e.g. "3.456" becomes "3.4", and the shortened
            // value is stored back into the period.
            if (periodData.pain_index_avg.length() > 3) {
                periodData.pain_index_avg = periodData.pain_index_avg.substring(0, 3);
            }
            lineTrainT.setText(periodData.pain_index_avg);
            currentTime = periodData.start_time;
            resetAdapterData(periodData);
        } catch (Exception e) {
            Log.v("TAG", "changeShowInfo Exception" + e.getMessage());
            currentTime = periodData.start_time;
            refreshAdapter(new ArrayList<WorkoutHistoryEntity>());
        }
    }

    /**
     * Formats an epoch-millisecond string by the current type: day gives "MM月dd日", week gives a
     * "MM/dd-MM/dd" range and month gives the first three characters, i.e. "MM月". Long.valueOf
     * throws on a non-numeric string, so callers rely on an enclosing catch.
     */
    private String getTimeStr(String startTime) {
        long timeLong = Long.valueOf(startTime);
        String start = totelDayFormat.format(new Date(timeLong));
        if (type == 1) {
            return start;
        } else if (type == 2) {
            String end = weekDayFormat.format(new Date(timeLong)) + "-";
            // Six days are added, not seven, so a week starting 03/04 is shown as "03/04-03/10"
            // with both ends inclusive.
            long time = timeLong + (24 * 6 * 60 * 60 * 1000);//一周6天
            end += weekDayFormat.format(new Date(time));
            return end;
        } else {
            return start.substring(0, 3);
        }
    }

    protected void setListener() {
        dayView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        monthView.setOnClickListener(this);
    }

    protected void loadData() {
        // getArguments is null unless newInstance or another caller set arguments, which would
        // throw here.
        mUserId = (String) getArguments().get("user_id");
        getDataByNet(currentCount, mUserId);
    }

    /**
     * True for the first load and right after a tab switch; it makes the next response replace
     * dataList instead of prepending to it, and fillChartData clears it after resetting the chart.
     */
    private boolean isChange = true;

    /**
     * Fetches the page before the earliest loaded period, unless a request is already in flight.
     */
    private Runnable newDataRunnable = new Runnable() {
        @Override
        public void run() {

            if (!isConnection) {
                currentCount = currentCount + DEFAULT_DAY_COUNT;
                getDataByNet(currentCount, mUserId);
            }
        }
    };

    private String mUserId;
    boolean isEnd = false;
    /**
     * Set when a request starts and cleared in onError or in onResponse for the current type; it
     * only gates newDataRunnable, not tab switches.
     */
    private boolean isConnection = false;
    String mLastPeriod_data_list = null;
    String mLastData = null;
    /**
     * Builds a GET query from type, the page size, a start time and the user id. The response is
     * parsed with fastjson; if error_code is "OK" and the list is non-empty, it is reversed and
     * then either replaces dataList or is prepended to it.
     */
    private void getDataByNet(int count, String userId) {
        isConnection = true;

        String url = "https://api.training.example:443/get_train_data_by_period?";

        if (type == 1) {
            url += "period=day";
        } else if (type == 2) {
            url += "period=week";
        } else {
            url += "period=month";
        }
        url += "&count=" + DEFAULT_DAY_COUNT;

        String endTime = System.currentTimeMillis() + "";
        try {
            // When paging, the query starts one day before the earliest loaded period, e.g. an
            // earliest start_time of 1000000000 gives 913600000. If start_time can't be parsed,
            // the current time is kept.
            if (dataList != null && dataList.size() > 0 && !isChange) {
                endTime = (Long.valueOf(dataList.get(0).start_time) - 24 * 60 * 60 * 1000) + "";
            }
        } catch (Exception e) {

        }

        url += "&start_time=" + endTime;


        url += "&user_id=" + (TextUtils.isEmpty(userId) ? "" : userId);
        // Captured so that a response arriving after the user switched tabs is discarded rather
        // than mixed into the new period's data.
        final int requestType = type;

        OkHttpUtils.get().url(url).tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                lineProgress.setVisibility(View.GONE);
                isConnection = false;
            }

            @Override
            public void onResponse(String response) {
                if (requestType != type) {
                    return;
                }
                isConnection = false;
                lineProgress.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(response)) {
                    Result result = null;
                    try {
                        result = JSON.parseObject(response, Result.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.v("TAG", "Exception" + e.getMessage());
                    }
                    if (result != null && TextUtils.equals(result.errorCode, "OK")) {
                        if (result.result.dataList != null && result.result.dataList.size() > 0) {
                            // Reversed so that, for both replace and prepend, the page's elements
                            // keep the order the chart expects relative to dataList.
                            Collections.reverse(result.result.dataList);

                            // isChange is read here before fillData runs, because fillChartData
                            // sets it back to false.
                            if (dataList == null || dataList.size() <= 0 || isChange) {
                                dataList = result.result.dataList;
                                fillData();
                            } else {
                                dataList.addAll(0, result.result.dataList);
                                fillData();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The chart is rebuilt before the header so that the last period, the newest, is selected in
     * the text views; any exception from parsing the numbers is swallowed.
     */
    private void fillData() {
        try {
            fillChartData();
            if (dataList != null && dataList.size() > 0) {
                Log.d("hb", "changeShowInfo2222");
                changeShowInfo(dataList.get(dataList.size() - 1));
            }
        } catch (Exception e) {

        }
    }

    /**
     * The adapter is created lazily with its own empty list and attached once; reload then copies
     * the given entries into it, so the caller's list is not kept.
     */
    private void refreshAdapter(List<WorkoutHistoryEntity> historyEntityList) {
        if (adapter == null) {

            adapter = new ContentAdapter(getActivity(), new ArrayList<WorkoutHistoryEntity>());
        }
        if (contentRecycler.getAdapter() == null) {
            contentRecycler.setAdapter(adapter);
        }
        adapter.reload(historyEntityList);
    }

    /**
     * 重置adapter的数据
     *
     * @param periodData
     */
    private void resetAdapterData(PeriodData periodData) {
        // Groups trainings by the "MM月dd日" day of create_time, merging only consecutive entries,
        // e.g. trainings on 03/01, 03/01 and 03/02 give two groups holding two and one items; each
        // group is keyed by its first item's create_time.
        List<TrainData> trainDateList = periodData.train_data_list;
        List<WorkoutHistoryEntity> historyEntityList = new ArrayList<>();
        String currentBigDateStr = "";
        int size = trainDateList.size();
        for (int i = 0; i < size; i++) {

            TrainData trainData = trainDateList.get(i);

            String createTime = trainData.create_time;
            String pain_index = trainData.pain_index;
            String train_day = trainData.train_day;
            String train_name = trainData.train_name;
            String train_time = trainData.train_time;


            String bigDateStr = dayDateFormat.format(new Date(Long.valueOf(createTime)));


            WorkoutHistoryItemEntity workoutHistoryItemEntity = new WorkoutHistoryItemEntity(createTime, train_time, train_day, train_name, pain_index);
            if (currentBigDateStr.equals(bigDateStr)) {
                historyEntityList.get(historyEntityList.size() - 1).getHistoryEntityList().add(workoutHistoryItemEntity);
            } else {
                List<WorkoutHistoryItemEntity> workoutHistoryItemEntityList = new ArrayList<>();
                workoutHistoryItemEntityList.add(workoutHistoryItemEntity);
                WorkoutHistoryEntity workoutHistoryEntity = new WorkoutHistoryEntity(createTime, workoutHistoryItemEntityList);
                historyEntityList.add(workoutHistoryEntity);
                currentBigDateStr = bigDateStr;
            }
        }
        refreshAdapter(historyEntityList);

    }

    private void fillChartData() {
        if (dataList == null) {
            return;
        }


        // origin is called only for a fresh data set (first load or tab switch); on paging the
        // chart is cleared with destory and reset without it.
        if (isChange) {
            chartView.origin();
            isChange = false;
        }
        chartView.destory();

        generateData();
        chartView.reset();
    }

    /**
     * Top value for the chart's scale; it starts at 30, only grows while columns are built and
     * goes back to 30 on a tab switch.
     */
    private long max = 30;

    private SimpleDateFormat dayDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * 显示折线图和柱状图
     */
    private void generateData() {
        // Builds the three chart series from dataList: column heights in minutes, line values from
        // pain averages, and one label per period from getTimeStr.
        ArrayList<Long> columnDatas = generateColumnData();
        ArrayList<Integer> lineDatas = generateLineData();

        ArrayList<String> desDatas = new ArrayList<>();

        if (dataList != null) {
            int dataSize = dataList.size();

            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                desDatas.add(getTimeStr(dataList.get(i).start_time));
            }
        }
        Log.d("hb", "desData = " + desDatas.size());

        chartView.setDesData(desDatas);
        chartView.setColumnData(columnDatas);
        chartView.setLineData(lineDatas);
        chartView.setMaxHeight(max);
    }

    /**
     * Removes periods with a null, "0" or "null" train count from the end of dataList, stopping at
     * the first period that has a count; null entries are stepped over, not removed. The list is
     * reversed so the iterator walks from the end, then reversed back.
     */
    private void deleteNullData() {
        Collections.reverse(dataList);
        Iterator<PeriodData> it = dataList.iterator();
        while (it.hasNext()) {
            PeriodData periodData = it.next();
            if (periodData == null) {
                continue;
            }
            if (periodData.train_count_sum == null || periodData.train_count_sum.equals("0") || periodData.train_count_sum.equals("null")) {
                it.remove();
            } else {
                break;
            }
        }
        Collections.reverse(dataList);
    }


    /**
     * Converts each period's train_time_sum to whole minutes (integer division by 60) and caps it
     * per type, e.g. 1900 gives 31, which is capped to 30 for days; Long.valueOf throws on a
     * non-integer string.
     */
    private ArrayList<Long> generateColumnData() {

        ArrayList<Long> columnDatas = new ArrayList<>();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {

            String time = dataList.get(i).train_time_sum;
            if (TextUtils.isEmpty(time) || "null".equals(time)) {
                time = "0";
            }
            long currentMax = Long.valueOf(time) / 60;
            // cap the minutes shown per day, week and month
            if (type == 1 && currentMax > 30) {
                currentMax = 30;
            } else if (type == 2 && currentMax > 150) {
                currentMax = 150;
            } else if (type == 3 && currentMax > 450) {
                currentMax = 450;
            }

            // max never falls below its earlier value within a data set, so loading older pages
            // can only enlarge the scale.
            max = Math.max(max, currentMax);

            columnDatas.add(currentMax);
        }
        return columnDatas;
    }

    /**
     * Converts pain averages to ints by truncation (e.g. "2.7" gives 2), leaving out trailing
     * periods whose average is empty, "null" or "0". So the line can be shorter than dataList:
     * [2,0,3,0,0] gives [2,0,3]. Unparseable values count as 0 once the first valid one is found.
     */
    private ArrayList<Integer> generateLineData() {
        ArrayList<Integer> lineDatas = new ArrayList<>();
        // dataList is reversed to scan from the end and restored before returning, so no other
        // code may read it during this method.
        Collections.reverse(dataList);
        int size = dataList.size();
        boolean startAddLineData = false;
        for (int i = 0; i < size; i++) {
            String avg = dataList.get(i).pain_index_avg;

            if (TextUtils.isEmpty(avg) || avg.equals("null") || avg.equals("0")) {
                avg = "0";
            } else {
                startAddLineData = true;
            }

            //只有第一个有效的数据及后面的数据需要
            if (startAddLineData) {
                float avgFloat = 0;
                try {
                    avgFloat = Float.valueOf(avg);
                } catch (Exception e) {

                }
                lineDatas.add((int) avgFloat);
            }
        }
        Collections.reverse(lineDatas);
        Collections.reverse(dataList);
        return lineDatas;
    }

    /**
     * Linear search for the period whose start_time equals the given string exactly; returns null
     * when none matches.
     */
    private PeriodData selectPeriodData(String startTime) {

        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            PeriodData day = dataList.get(i);
            if (TextUtils.equals(startTime, day.start_time)) {
                return day;
            }
        }
        return null;
    }

    /**
     * Highlights the selected tab with white text: day and month use rounded black drawables and
     * week a plain black background, while the other two get a transparent background and black
     * text. Indices other than 1 to 3 change nothing.
     */
    private void changeTitleState(int index) {

        int whiteLine = getResources().getColor(R.color.color_white);
        int blackLine = getResources().getColor(R.color.colorBlack);
        int lineTextColor = getResources().getColor(R.color.colorBlack);
        int translist = getResources().getColor(R.color.transparent);
        switch (index) {

            case 1:
                dayView.setBackgroundResource(R.drawable.bg_black_4_circular_left_bottom);
                dayView.setTextColor(whiteLine);
                weekView.setBackgroundColor(translist);
                weekView.setTextColor(lineTextColor);
                monthView.setBackgroundColor(translist);
                monthView.setTextColor(lineTextColor);
                break;
            case 2:
                weekView.setBackgroundColor(blackLine);
                weekView.setTextColor(whiteLine);
                dayView.setBackgroundColor(translist);
                dayView.setTextColor(lineTextColor);
                monthView.setBackgroundColor(translist);
                monthView.setTextColor(lineTextColor);
                break;
            case 3:
                monthView.setBackgroundResource(R.drawable.bg_black_4_circular_right_bottom);
                monthView.setTextColor(whiteLine);
                weekView.setBackgroundColor(translist);
                weekView.setTextColor(lineTextColor);
                dayView.setBackgroundResource(translist);
                dayView.setTextColor(lineTextColor);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Cleared first so that clicking the already-selected tab leaves isChange false and
        // triggers no request.
        isChange = false;
        switch (v.getId()) {
            case R.id.line_day:
                if (type != 1) {
                    isChange = true;
                    type = 1;
                    changeTitleState(1);
                }
                break;
            case R.id.line_week:
                if (type != 2) {
                    isChange = true;
                    type = 2;
                    changeTitleState(2);
                }
                break;
            case R.id.line_month:
                if (type != 3) {
                    isChange = true;
                    type = 3;
                    changeTitleState(3);
                }
                break;
        }
        if (isChange) {
            // Resets the scale and page count for the new period type and shows the progress bar,
            // which the next request's callback hides.
            max = 30;
            lineProgress.setVisibility(View.VISIBLE);
            currentCount = DEFAULT_DAY_COUNT;
            getDataByNet(currentCount, mUserId);
        }
    }

    /**
     * One day in milliseconds.
     */
    private static final long dxTime = 24 * 60 * 60 * 1000;
    /**
     * Assigned in onCreateView and released in onDestroy.
     */
    View rootView;

    /**
     * fastjson target for the response's result object, mapping period_data_list.
     */
    public static class PeriodDataList {
        @JSONField(name = "period_data_list")
        public List<PeriodData> dataList;

    }

    /**
     * Top-level response; getDataByNet accepts it only when error_code equals "OK".
     */
    public static class Result {
        @JSONField(name = "error_code")
        public String errorCode;
        @JSONField(name = "timestamp")
        public String timestamp;
        @JSONField(name = "result")
        public PeriodDataList result;
    }

    /**
     * One aggregated period; every value arrives as a string, and start_time is read as epoch
     * milliseconds. toString leaves out train_data_list.
     */
    public static class PeriodData {
        @JSONField(name = "pain_index_avg")
        public String pain_index_avg;
        @JSONField(name = "start_time")
        public String start_time;
        @JSONField(name = "train_count_sum")
        public String train_count_sum;
        @JSONField(name = "train_time_sum")
        public String train_time_sum;
        @JSONField(name = "train_data_list")
        public List<TrainData> train_data_list;

        @Override
        public String toString() {
            return "PeriodData{" +
                    "pain_index_avg='" + pain_index_avg + '\'' +
                    ", start_time='" + start_time + '\'' +
                    ", train_count_sum='" + train_count_sum + '\'' +
                    ", train_time_sum='" + train_time_sum + '\'' +
                    '}';
        }
    }

    /**
     * One training inside a period; create_time is read as epoch milliseconds and train_time is
     * divided by 60 for display.
     */
    public static class TrainData {
        @JSONField(name = "create_time")
        public String create_time;
        @JSONField(name = "train_time")
        public String train_time;
        @JSONField(name = "train_day")
        public String train_day;
        @JSONField(name = "train_name")
        public String train_name;
        @JSONField(name = "pain_index")
        public String pain_index;

        @Override
        public String toString() {
            return "TrainData{" +
                    "create_time='" + create_time + '\'' +
                    ", train_time='" + train_time + '\'' +
                    ", train_day='" + train_day + '\'' +
                    ", train_name='" + train_name + '\'' +
                    ", pain_index='" + pain_index + '\'' +
                    '}';
        }
    }

    /**
     * Inner class so it can use getActivity, getResources and the fragment's dayDateFormat; each
     * row is one day group built by resetAdapterData.
     */
    public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {


        private Context context;
        private List<WorkoutHistoryEntity> historyEntityList;
        private SimpleDateFormat timeDateFormat;


        public ContentAdapter(Context context, List<WorkoutHistoryEntity> historyEntityList) {
            this.context = context;
            this.historyEntityList = historyEntityList;
            timeDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.line_list_item2, parent, false);
            return new ContentViewHolder(view);
        }

        public void reload(List<WorkoutHistoryEntity> historyEntityList) {
            Log.v("TAG", "reload");
            // Clears the held list and copies in the new entries before notifying, so the adapter
            // always owns the list it indexes.
            if (TextUtil.isValidate(this.historyEntityList)) {
                this.historyEntityList.clear();
            }
            if (TextUtil.isValidate(historyEntityList)) {
                this.historyEntityList.addAll(historyEntityList);
            }
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {

            // The first row gets a 12 dp top margin, converted by DensityUtil, while later rows
            // get 10 raw pixels.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (position == 0) {
                layoutParams.topMargin = DensityUtil.dip2px(12);
            } else {
                layoutParams.topMargin = 10;
            }
            holder.itemView.setLayoutParams(layoutParams);
            WorkoutHistoryEntity workoutHistoryEntity = historyEntityList.get(position);

            String char_str = dayDateFormat.format(new Date(Long.valueOf(workoutHistoryEntity.getBigDateStr())));

            holder.timeView.setText(char_str);

            WorkHistoryItemView workHistoryItemView;

            List<WorkoutHistoryItemEntity> workoutHistoryItemList = workoutHistoryEntity.getHistoryEntityList();
            int size = workoutHistoryItemList.size();
            // Children are rebuilt on every bind because recycled holders still carry the views of
            // an earlier group.
            holder.groupLinearLayout.removeAllViews();

            for (int i = 0; i < size; i++) {

                WorkoutHistoryItemEntity workoutHistoryItemEntity = workoutHistoryItemList.get(i);

                workHistoryItemView = new WorkHistoryItemView(context);
                workHistoryItemView.setWorkoutItemInfo(timeDateFormat.format(new Date(Long.valueOf(workoutHistoryItemEntity.getCreate_time()))),
                        workoutHistoryItemEntity.getTrain_name(),
                        String.format(getResources().getString(R.string.text_workout_history_item_info),
                                Integer.valueOf(workoutHistoryItemEntity.getTrain_time()) / 60,
                                workoutHistoryItemEntity.getPain_index()));
                // The child count before adding; from the second item on, a divider is inserted
                // first, so the layout alternates item, divider, item.
                int currentCount = holder.groupLinearLayout.getChildCount();

                if (currentCount != 0) {
                    View view = new View(context);
                    view.setBackgroundColor(getResources().getColor(R.color.colorA0A0A0));
                    holder.groupLinearLayout.addView(view, currentCount);
                    // The layout params can be cast only after addView, because the LinearLayout
                    // creates LinearLayout.LayoutParams for a child added without any; the divider
                    // is 0.5 dp high with a 5 dp top margin.
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams1.height = DensityUtil.dip2px(0.5f);
                    layoutParams1.topMargin = DensityUtil.dip2px(5f);

                    view.setLayoutParams(layoutParams1);
                    holder.groupLinearLayout.addView(workHistoryItemView, currentCount + 1);

                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) workHistoryItemView.getLayoutParams();
                    layoutParams2.topMargin = DensityUtil.dip2px(5f);

                    workHistoryItemView.setLayoutParams(layoutParams2);

                } else {
                    holder.groupLinearLayout.addView(workHistoryItemView);
                }
            }


        }

        @Override
        public int getItemCount() {
            return historyEntityList.size();
        }
    }

    /**
     * Holds the date header and the container that onBindViewHolder fills with one
     * WorkHistoryItemView per training.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public TextView timeView;
        public LinearLayout groupLinearLayout;
        public View lineView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.item_time);
            groupLinearLayout = (LinearLayout) itemView.findViewById(R.id.workout_history_root_info_ll);
            lineView = itemView.findViewById(R.id.line_list_item_lineview_view);
        }
    }
}
