/*
 * Shows the user's workout history grouped by day, week or month as a chart, a summary of one
 * selected period and a list of that period's workouts, loaded over HTTP. getDataByNet requests
 * periods for the current type; the response is reversed and either replaces dataList or is put in
 * front of it, then fillData redraws the chart and shows the last period. Moving the chart's index
 * calls changeShowInfo, and reaching index 0 schedules newDataRunnable to request older periods.
 * onClick switches the type, sets isChange and starts a fresh load; isChange decides whether a
 * response replaces or extends dataList and is cleared once the chart has been rebuilt.
 * isConnection keeps the chart from starting a second paging request while one is in flight.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.exericise.WorkoutHistoryEntity;
import com.nortatia.lumbarvertebra.model.exericise.WorkoutHistoryItemEntity;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.StatusBarUtil;
import com.nortatia.lumbarvertebra.utils.TintColorUtil;
import com.nortatia.lumbarvertebra.views.ChartView;
import com.nortatia.lumbarvertebra.views.activitys.BaseActivity;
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

/**
 * Listens for clicks on the day, week and month tabs and the back icon, all registered in
 * setViewListener.
 */
public class LineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of periods asked for in each request; also the step by which currentCount grows when
     * paging.
     */
    private static final int DEFAULT_DAY_COUNT = 60;
    /**
     * Starts at DEFAULT_DAY_COUNT, grows by 60 for each older page and is reset by onClick when
     * the type changes.
     */
    private int currentCount = DEFAULT_DAY_COUNT;
    private String currentTime = "";

    /**
     * One day in milliseconds (86,400,000), used to step back from the oldest period and to
     * compute a week's last day.
     */
    private static final long dxTime = 1000 * 60 * 60 * 24;
    /**
     * Period type: 1 day, 2 week, any other value month. It changes only in onClick, and each
     * change starts a new request.
     */
    private int type = 1;
    private boolean isDayOver = false;
    private boolean isWeekOver = false;
    private boolean isMonthOver = false;
    private int number = 5;
    String mLastData = null;

    @Bind(R.id.title_centre_tv)
    TextView titleView;
    @Bind(R.id.title_back_iv)
    ImageView backView;
    @Bind(R.id.title_close_back_iv)
    ImageView closeView;
    @Bind(R.id.root_title_view)
    RelativeLayout  rootTitleView;


    @Bind(R.id.line_day)
    TextView dayView;
    @Bind(R.id.line_week)
    TextView weekView;
    @Bind(R.id.line_month)
    TextView monthView;


    @Bind(R.id.line_title)
    TextView lineTitleView;
    @Bind(R.id.line_train_number)
    TextView lineTrainNumberView;
    @Bind(R.id.line_train_time)
    TextView lineTrainTimeView;
    @Bind(R.id.line_train_t)
    TextView lineTrainT;
    @Bind(R.id.line_progress)
    ProgressBar lineProgress;
    @Bind(R.id.chart_view)
    ChartView chartView;
    @Bind(R.id.line_content_recycler)
    RecyclerView contentRecycler;
    @Bind(R.id.line_root_layout)
    LinearLayout bottomRootView;
    /**
     * Created on the first refreshAdapter call and reused afterwards.
     */
    private ContentAdapter adapter;
    private SimpleDateFormat totelDayFormat;
    private SimpleDateFormat weekDayFormat;
    private SimpleDateFormat yearFormat;
    /**
     * Created in initializeView and set to null in viewOnDestroy after its pending runnables are
     * removed.
     */
    private Handler handler;

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }

    @Override
    public void setContentViewOnCreate() {
        // ButterKnife must bind after setContentView so the @Bind fields find their views, and
        // initTitle needs those fields.
        setContentView(R.layout.activity_line);
        ButterKnife.bind(this);
        initTitle();
    }

    private void initTitle() {
        titleView.setText(R.string.title_exercise_history);
        titleView.setTextColor(getResources().getColor(R.color.color_white));
        TintColorUtil.tintDrawable(this, backView, R.color.color_white);
        closeView.setVisibility(View.GONE);
    }

    @Override
    public void initializeView() {
        // The formats and handler below are created before getDataByNet at the end, because its
        // callback formats dates and the chart listener posts to the handler.
        resetViewLayout();
        changeTitleState(1);
        setViewListener();
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));

        chartView.setVisibility(View.VISIBLE);

        totelDayFormat = new SimpleDateFormat("MM月dd日");
        weekDayFormat = new SimpleDateFormat("MM/dd");
        yearFormat = new SimpleDateFormat("yyyy年");
        handler = new Handler();
        chartView.setIndexChangeListener(new ChartView.IndexChangeListener() {
            @Override
            public void change(int index) {
                MyLogUtils.v("setIndexChangeListener change");
                if (dataList != null && dataList.size() > 0 ) {
                    // Clamps the chart's index to 0..size-1; for example, index 7 with 5 periods
                    // shows dataList.get(4).
                    if (index >= dataList.size() - 1) {
                        index = dataList.size() - 1;
                    }
                    if (index < 0) {
                        index = 0;
                    }
                    changeShowInfo(dataList.get(index));
                    if (index <= 0 ) {
                        // Reached the oldest entry: load the previous period
                        handler.postDelayed(newDataRunnable, 500);
                    }
                }
            }
        });
        // Returning true consumes every touch on the progress bar, so taps do not reach the views
        // behind it while it is shown.
        lineProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // First load: isChange starts true, so the request uses the current time and its result
        // replaces dataList.
        getDataByNet(currentCount);
    }

    private Runnable newDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing while a request is in flight, so repeated posts from the chart listener
            // during a load start no extra request.
            if(!isConnection){
                currentCount += DEFAULT_DAY_COUNT;
                getDataByNet(currentCount);
            }


        }
    };

    /**
     * Moves the title below the status bar, which setStatusBar makes transparent, and starts the
     * content below the title. Both parents must be FrameLayouts, or the casts fail.
     */
    private void resetViewLayout() {
        int stateBarHeight = StatusBarUtil.getStatusBarHeight(this);
        FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) rootTitleView.getLayoutParams();
        titleLayoutParams.topMargin = stateBarHeight;
        rootTitleView.setLayoutParams(titleLayoutParams);

        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottomRootView.getLayoutParams();
        // 44dp is the space left for the title bar under the status bar.
        bottomParams.topMargin = stateBarHeight + DensityUtil.dip2px(44);
        bottomRootView.setLayoutParams(bottomParams);
    }

    private void setViewListener() {
        dayView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void viewOnResume() {

    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public void viewOnDestroy() {
        // Cancels the requests tagged with this activity in getDataByNet, so their callbacks do
        // not touch views after destroy.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Periods in display order. Index 0 is the one paging extends from, and the last index is the
     * one fillData shows.
     */
    private List<PeriodData> dataList;

    /**
     * Fills the summary texts and the workout list for one period. Empty or "null" fields become
     * "0". A parse failure leaves the summary partly updated and empties the workout list.
     */
    private void changeShowInfo(PeriodData periodData) {
        if (periodData == null) {
            return;
        }
        MyLogUtils.v("changeShowInfo(PeriodData periodData)");
        try {
            Log.v("TAG"," periodData.toString():"+ periodData.toString());
            String start_time_str = periodData.start_time;
            if(TextUtils.isEmpty(start_time_str) || "null".equals(start_time_str)){
                start_time_str = "0";
            }
            // start_time is milliseconds since the epoch; an empty value becomes "0", so the title
            // shows the year of the epoch.
            String timeAxis = yearFormat.format(new Date(Long.valueOf(start_time_str)));
            lineTitleView.setText(timeAxis + "，" + getTimeStr(start_time_str));
            if(TextUtils.isEmpty(periodData.train_count_sum) || "null".equals(periodData.train_count_sum)){
                periodData.train_count_sum = "0";
            }
            lineTrainNumberView.setText(periodData.train_count_sum);
            if(TextUtils.isEmpty(periodData.train_time_sum) || "null".equals(periodData.train_time_sum)){
                periodData.train_time_sum = "0";
            }
            // The sum is divided by 60 and truncated for display, for example "125" gives 2.
            int trainMinutes = (int) (Float.valueOf(periodData.train_time_sum) / 60);
            lineTrainTimeView.setText(String.format(Locale.getDefault(), "%d", trainMinutes));
            if(TextUtils.isEmpty(periodData.pain_index_avg) || "null".equals(periodData.pain_index_avg)){
                periodData.pain_index_avg = "0";
            }
            // Keeps at most three characters, for example "3.456" becomes "3.4", and a shorter
            // value is left as it is.
            if (periodData.pain_index_avg.length() > 3){
                periodData.pain_index_avg = periodData.pain_index_avg.substring(0,3);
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
     * A null train_data_list or a non-numeric create_time throws here, and changeShowInfo's catch
     * then shows an empty list.
     */
    private void resetAdapterData(PeriodData periodData) {
        List<TrainData> trainDataList = periodData.train_data_list;
        List<WorkoutHistoryEntity> historyEntityList = new ArrayList<>();
        int length = trainDataList.size();
        String bigDateStr = "";
        for (int i = 0; i < length; i++) {
            TrainData tempData = trainDataList.get(i);
            String create_time = tempData.create_time;
            String pain_index = tempData.pain_index;
            String train_day = tempData.train_day;
            String train_name = tempData.train_name;
            String train_time = tempData.train_time;
            // The grouping key is month and day only, and only adjacent entries are compared, so
            // the list must already be in time order for each day to get a single header.
            String tempStr = dayDateFormat.format(new Date(Long.valueOf(create_time)));
            WorkoutHistoryItemEntity itemEntity = new
                    WorkoutHistoryItemEntity(create_time, train_time, train_day, train_name, pain_index);
            // Entries on the same day are grouped under one header
            if (bigDateStr.equals(tempStr)) {
                historyEntityList.get(historyEntityList.size() - 1).getHistoryEntityList().add(itemEntity);
            } else {
                bigDateStr = tempStr;
                List<WorkoutHistoryItemEntity> tempList = new ArrayList<>();
                tempList.add(itemEntity);
                // The header keeps the create_time of the group's first entry; the adapter formats
                // it as the date.
                WorkoutHistoryEntity tempEntity = new WorkoutHistoryEntity(create_time, tempList);
                historyEntityList.add(tempEntity);
            }
        }
        refreshAdapter(historyEntityList);
    }


    /**
     * Builds the label for one period. For example, type 1 gives "03月15日", type 2 gives the start
     * plus six days such as "03/10-03/16", and type 3 keeps the first three characters, such as
     * "03月".
     */
    private String getTimeStr(String startTime) {
        if (type == 1) {
            return totelDayFormat.format(new Date(Long.valueOf(startTime)));
        } else if (type == 2) {
            Long startBefore = Long.valueOf(startTime);
            String start = weekDayFormat.format(new Date(startBefore));
            Long endBefore = startBefore + (dxTime * 6);
            String end = weekDayFormat.format(new Date(endBefore));
            return start + "-" + end;
        } else {
            String tempStr = totelDayFormat.format(new Date(Long.valueOf(startTime)));
            return tempStr.substring(0, 3);
        }
    }

    /**
     * True from the start of getDataByNet until its callback finishes; newDataRunnable checks it
     * before paging.
     */
    private boolean isConnection = false;

    /**
     * The URL sends the period name for type, DEFAULT_DAY_COUNT as count, and start_time in
     * milliseconds.
     */
    private void getDataByNet(int temaDayCount) {
        MyLogUtils.v("getDataByNet");
        isConnection = true;
        String typeStr;
        if (type == 3) {
            typeStr = "month";
        } else if (type == 2) {
            typeStr = "week";
        } else {
            typeStr = "day";
        }
        String url = "https://app.training-api.example:443/get_train_data_by_period?" +
                "period=" + typeStr;
        url += "&count=" + DEFAULT_DAY_COUNT;
        String startTimeStr  = "" + System.currentTimeMillis();
        try{
            // When paging back, continue from the day before the oldest loaded period
            if(dataList != null && dataList.size() > 0 && !isChange){
                // Paging asks for periods ending one day before dataList.get(0), the period the
                // chart listener pages from. If start_time cannot be parsed, the catch keeps the
                // current time.
                long startTime = Long.valueOf(dataList.get(0).start_time) - dxTime;
                startTimeStr = "" + startTime;
            }
        }catch (Exception e){

        }
        url += "&start_time=" + startTimeStr;
        // Captures the type at request time so a response to an older type can be recognised.
        final int requestType = type;
        OkHttpUtils.get().url(url).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                lineProgress.setVisibility(View.GONE);
                isConnection = false;
            }

            @Override
            public void onResponse(String response) {
                // Drops responses to a request made before the type changed; the newer request's
                // callback then clears isConnection and hides the progress bar.
                if (requestType != type) {
                    return;
                }
                isConnection = false;
                lineProgress.setVisibility(View.GONE);
                if (TextUtils.isEmpty(response)) {
                    return;
                }

                Result result = null;
                try{
                    result = JSON.parseObject(response, Result.class);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.v("TAG","Exception"+ e.getMessage());
                }
                if (result == null) {
                    return;
                }

                String error = result.errorCode;
                // Only the error code "OK" updates the data; any other code, or an empty period
                // list, leaves the current chart as it is.
                if (TextUtils.equals(error, "OK")) {
                    List<PeriodData> list = result.result.dataList;
                    if(list == null ||list.size() <= 0 ){
                        return;
                    }
                    // Reversed before use, so periods from older pages sit in front of the ones
                    // already loaded, next to index 0.
                    Collections.reverse(result.result.dataList);
                    // While isChange is true the response replaces dataList; otherwise it is a
                    // page of older periods and is prepended.
                    if(dataList != null&& dataList.size() > 0 && !isChange){
                        dataList.addAll(0,result.result.dataList);
                    }else{
                        dataList = result.result.dataList;
                    }
                    fillData();
                }
            }
        });
    }

    /**
     * Uses Locale.CHINA, unlike the formats built in initializeView, which use the default locale;
     * both the grouping key and the list headers come from it.
     */
    private SimpleDateFormat dayDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    String mLastPeriod_data_list;
    /**
     * Rebuilds the chart, then shows the last period in dataList. Any exception is swallowed,
     * which can leave the chart rebuilt but the summary unchanged.
     */
    private void fillData() {
        MyLogUtils.v("fillData");
        try {
            fillChartData();
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            Log.d("hb", "changeShowInfo2222");
            changeShowInfo(dataList.get(dataList.size() - 1));
        } catch (Exception e) {
        }

    }

    /**
     * The first call creates the adapter with the list and attaches it; every call then replaces
     * the list and calls notifyDataSetChanged.
     */
    private void refreshAdapter(List<WorkoutHistoryEntity> historyEntityList) {
        MyLogUtils.v("refreshAdapter");
        if (adapter == null) {
            adapter = new ContentAdapter(this, historyEntityList);
        }
        if (contentRecycler.getAdapter() == null) {
            contentRecycler.setAdapter(adapter);
        }
        adapter.reload(historyEntityList);
    }

    /**
     * Shows one row per day group, each with its date and one WorkHistoryItemView per workout.
     */
    public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {
        private List<WorkoutHistoryEntity> historyEntityList;
        private Context context;
        private SimpleDateFormat timeDateFormat;

        public ContentAdapter(Context context, List<WorkoutHistoryEntity> historyEntityList) {
            this.context = context;
            this.historyEntityList = historyEntityList;
            timeDateFormat = new SimpleDateFormat("HH:mm");
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LineActivity.this);
            return new ContentViewHolder(inflater.inflate(R.layout.line_list_item, parent, false));
        }

        public void reload(List<WorkoutHistoryEntity> historyEntityList) {
            MyLogUtils.v("reload");
            this.historyEntityList = historyEntityList;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (position == 0) {
                params.topMargin = DensityUtil.dip2px(12);
            } else {
                params.topMargin = DensityUtil.dip2px(6);
            }
            holder.itemView.setLayoutParams(params);
            // Rows are recycled, so the child views from an earlier binding are removed before the
            // new ones are added.
            holder.groupLinearLayout.removeAllViews();
            WorkoutHistoryEntity tempEntity = historyEntityList.get(position);
            String dateStr = dayDateFormat.format(new Date(Long.valueOf(tempEntity.getBigDateStr())));
            holder.timeView.setText(dateStr);
            List<WorkoutHistoryItemEntity> itemEntityList = tempEntity.getHistoryEntityList();
            int length = itemEntityList.size();
            for (int i = 0; i < length; i++) {
                int groupIndex;
                WorkoutHistoryItemEntity tempItemEntity = itemEntityList.get(i);
                WorkHistoryItemView v = new WorkHistoryItemView(context);
                String timeStr = timeDateFormat.format(new Date(Long.valueOf(tempItemEntity.getCreate_time())));
                // train_time is divided by 60 with Integer.valueOf, so it must be an integer
                // string. For example, "150" shows 2, and "150.5" throws.
                v.setWorkoutItemInfo(timeStr,tempItemEntity.getTrain_name(),String.format(getResources().getString(R.string.text_workout_history_item_info),Integer.valueOf(tempItemEntity.getTrain_time())/60,tempItemEntity.getPain_index()));
                // The divider goes at the current child count and the item right after it, which
                // appends both. For example, three workouts give item, divider, item, divider,
                // item: five children.
                groupIndex = holder.groupLinearLayout.getChildCount();
                // Items after the first are preceded by a 1dp divider
                if (groupIndex != 0) {
                    View view = new View(context);
                    view.setBackgroundColor(getResources().getColor(R.color.color_white));
                    holder.groupLinearLayout.addView(view, groupIndex);
                    ViewGroup.LayoutParams viewParams = view.getLayoutParams();
                    viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewParams.height = DensityUtil.dip2px(1);
                    view.setLayoutParams(viewParams);
                    holder.groupLinearLayout.addView(v, groupIndex + 1);
                } else {
                    holder.groupLinearLayout.addView(v);
                }
            }
        }

        @Override
        public int getItemCount() {
            return historyEntityList.size();
        }


    }
    
    /**
     * The chart is reset with origin only on the first fill after a type switch. Clearing isChange
     * here ends the switch, so later responses are treated as older pages.
     */
    private void fillChartData() {
        MyLogUtils.v("fillChartData");
        if (dataList == null) {
            return;
        }
        if(isChange){
            chartView.origin();
            isChange = false;
        }
        chartView.destory();
        generateData();
        chartView.reset();

    }

    /**
     * Passes one label, one column value and one line value per period (lines may be fewer), plus
     * the largest column value, to the chart.
     */
    private void generateData() {
        MyLogUtils.v("generateData");
        ArrayList<Long> colData = generateColumnData();
        ArrayList<Integer> lineData = generateLineData();
        ArrayList<String> desData = new ArrayList<>();
        if (dataList != null) {
            int listSize = dataList.size();

            for(int i = 0; i < listSize; i++){
                desData.add(getTimeStr(dataList.get(i).start_time));

            }

        }
        Log.d("hb","desData = " + desData.size());
        chartView.setDesData(desData);
        chartView.setColumnData(colData);
        chartView.setLineData(lineData);
        // max only grows while periods load; onClick sets it back to 30 when the type changes.
        chartView.setMaxHeight(max);
    }

    /**
     * A null element is passed over without stopping; trimming stops at the first period whose
     * train_count_sum is something other than null, "0" or "null".
     */
    private void deleteNullData() {
        // Removes empty periods from the end of the list
        Collections.reverse(dataList);
        Iterator<PeriodData> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            PeriodData periodData = iterator.next();
            if (periodData == null) {
                continue;
            }
            if (periodData.train_count_sum == null || periodData.train_count_sum.equals("0") || periodData.train_count_sum.equals("null")) {
                iterator.remove();
            }else{
                break;
            }
        }
        Collections.reverse(dataList);
    }

    /**
     * Converts each period's train_time_sum to minutes with a per-type cap: 30 for day, 150 for
     * week, 450 for month. For example, a week with "12000" gives 200, which is capped to 150.
     */
    private ArrayList<Long> generateColumnData() {
        ArrayList<Long> columnDataList = new ArrayList<>();
        long tempValue = 0;
        for (int i = 0; i < dataList.size(); i++) {
            PeriodData data = dataList.get(i);
            String trainTimeStr = data.train_time_sum;
            if(TextUtils.isEmpty(trainTimeStr) || "null".equals(trainTimeStr)){
                trainTimeStr = "0";
            }

            // Long.valueOf needs an integer string; a value such as "12.5" throws, and fillData's
            // catch then also skips showing the last period.
            tempValue = Long.valueOf(trainTimeStr)/ 60;
            if(type == 1 && tempValue > 30){
                tempValue = 30;
            }else if(type == 2 && tempValue > 150){
                tempValue = 150;
            }else if(type == 3 && tempValue > 450){
                tempValue = 450;
            }
            // Also raises the chart's height limit, max, to the largest capped value seen.
            max = Math.max(max, tempValue);
            columnDataList.add(tempValue);
        }
        return columnDataList;
    }

    private ArrayList<Integer> generateLineData() {
        ArrayList<Integer> lineDataList = new ArrayList<>();
        Collections.reverse(dataList);
        // Leading periods without a pain index are skipped
        int flag = 0;
        String tempLineValue;
        int oneLineValue;
        for (int i = 0; i < dataList.size(); i++) {
            PeriodData data = dataList.get(i);
            tempLineValue = data.pain_index_avg;
            if(TextUtils.isEmpty(tempLineValue) || "null".equals(tempLineValue) || "0".equals(tempLineValue)){
                tempLineValue = "0";
            }else{
                flag = 1;
            }
            // Once one non-zero value has been seen, later zeros and empty values are added as 0.
            if (flag != 0){
                oneLineValue = 0;
                try{
                    // Parsing truncates, so "2.7" becomes 2; a value that cannot be parsed is
                    // added as 0.
                    oneLineValue = (int) (Float.parseFloat(tempLineValue));
                }catch (Exception e){

                }
                lineDataList.add(oneLineValue);
            }



        }
        Collections.reverse(lineDataList);
        // Restores dataList's order, which the other methods rely on.
        Collections.reverse(dataList);
        return lineDataList;
    }

    /**
     * Returns the first period with an equal start_time (TextUtils.equals also matches two nulls),
     * or null if none matches.
     */
    private PeriodData selectPeriodData(String start_time) {
        for (PeriodData periodData : dataList) {
            if (TextUtils.equals(start_time, periodData.start_time)) {
                return periodData;
            }
        }
        return null;
    }

    private long max = 30;

    /**
     * fastjson maps the response's snake_case keys to these fields; result.result.dataList holds
     * the periods.
     */
    public static class Result {
        @JSONField(name = "error_code")
        public String errorCode;
        @JSONField(name = "timestamp")
        public String timestamp;
        @JSONField(name = "result")
        public PeriodDataList result;
    }

    public static class PeriodDataList {
        @JSONField(name = "period_data_list")
        public List<PeriodData> dataList;
    }

    /**
     * All values arrive as strings; empty or literal "null" values are replaced with "0" before
     * use in changeShowInfo and the chart methods.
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

        /**
         * Used only for logging; the workout list is left out.
         */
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
     * Finds the date label and the container that onBindViewHolder fills with workout views.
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

    /**
     * Only changes the tabs' looks; the type field is set by onClick. The selected tab gets a
     * white background and color00D2 text, and the others transparent backgrounds and white text;
     * day and month use rounded drawables for the outer corners.
     */
    private void changeTitleState(int type) {
        int choosenTextColor = getResources().getColor(R.color.color00D2);
        int choosenBgColor = getResources().getColor(R.color.color_white);
        int nomTextColor = getResources().getColor(R.color.color_white);
        int nomBgColor = getResources().getColor(R.color.transparent);
        switch (type) {
            case 1:
                dayView.setBackgroundResource(R.drawable.bg_white_4_circular_left_bottom);
                dayView.setTextColor(choosenTextColor);
                weekView.setBackgroundColor(nomBgColor);
                weekView.setTextColor(nomTextColor);
                monthView.setBackgroundColor(nomBgColor);
                monthView.setTextColor(nomTextColor);
                break;
            case 2:
                weekView.setBackgroundColor(choosenBgColor);
                weekView.setTextColor(choosenTextColor);
                dayView.setBackgroundColor(nomBgColor);
                dayView.setTextColor(nomTextColor);
                monthView.setBackgroundColor(nomBgColor);
                monthView.setTextColor(nomTextColor);
                break;
            case 3:
                monthView.setBackgroundResource(R.drawable.bg_white_4_circular_right_bottom);
                monthView.setTextColor(choosenTextColor);
                weekView.setBackgroundColor(nomBgColor);
                weekView.setTextColor(nomTextColor);
                dayView.setBackgroundResource(nomBgColor);
                dayView.setTextColor(nomTextColor);
                break;
        }
    }

    /**
     * Starts true so the first load replaces dataList; set by onClick on a type change and cleared
     * in fillChartData.
     */
    private boolean isChange = true;



    @Override
    public void onClick(View v) {
        // The earlier value is saved so a click that does not change the type keeps a switch still
        // waiting for its data.
        boolean pending = isChange;
        isChange = false;
        int oldType = type;
        switch (v.getId()) {
            case R.id.line_day:
                if (oldType != 1) {
                    isChange = true;
                    type = 1;
                    changeTitleState(1);
                }
                break;
            case R.id.line_week:
                if (oldType != 2) {
                    isChange = true;
                    type = 2;
                    changeTitleState(2);
                }

                break;
            case R.id.line_month:
                if (oldType != 3) {
                    isChange = true;
                    type = 3;
                    changeTitleState(3);
                }
                break;
            case R.id.title_close_back_iv:
                onBackPressed();
                break;

        }
        // A type change resets the height limit and paging count, shows the progress bar and
        // reloads from the current time.
        if(isChange){
            max = 30;
            lineProgress.setVisibility(View.VISIBLE);
            currentCount = DEFAULT_DAY_COUNT;
            getDataByNet(currentCount);
        } else {
            isChange = pending;
        }
    }
}
