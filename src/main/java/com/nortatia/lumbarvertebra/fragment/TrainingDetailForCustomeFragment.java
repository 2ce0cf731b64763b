/*
 * Shows one editable training-detail record as the single row of a ListView, under a header
 * placeholder whose top margin comes from the "arg_header_height" argument, and passes list
 * scrolls with this page's position to the inherited scroll-tab holder. The row's four sections
 * are rebuilt from scratch in each getView call. Tapping a section opens AddVideoInfoActivity with
 * a type code from 1 to 4 and that section's current strings. An EventAddVideoInfo event writes a
 * list into the matching field of element 0 and refreshes the row. An EventResultForOneCourseBean
 * event replaces the record with the loaded course's detail. Events are delivered only between
 * onStart and onStop.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.AddVideoInfoActivity;
import com.nortatia.lumbarvertebra.javabean.TrainDetailBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventAddVideoInfo;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventResultForOneCourseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventVideoItemBean;
import com.nortatia.lumbarvertebra.views.ScrollTabHolderFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义训练计划的编辑页面的训练详情
 */
public class TrainingDetailForCustomeFragment extends ScrollTabHolderFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_POSITION = "position";

    private String mParam1;
    private String mParam2;
    private ListView mListView;
    private int mPosition;
    private List<TrainDetailBean> mDatas;
    private TrainingDetailAdapter mTrainingDetailAdapter;
    private LinearLayout mId_ll_train_effect;
    private LinearLayout mId_ll_train_period;
    private LinearLayout mId_ll_trian_point;
    private LinearLayout mId_ll_train_attention;
    private View divideView1;
    private View divideView2;
    private View divideView3;
    private View divideView4;
    private TrainDetailBean trainDetailBean;


    /**
     * The header height is stored under the literal key "arg_header_height", which onCreateView
     * reads back. The position is kept so scroll callbacks can tell the holder which page
     * scrolled.
     */
    public static TrainingDetailForCustomeFragment newInstance(String param1, int position, int headerHeight) {
        TrainingDetailForCustomeFragment fragment = new TrainingDetailForCustomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_POSITION, position);
        args.putInt("arg_header_height", headerHeight);
        fragment.setArguments(args);
        return fragment;
    }

    public TrainingDetailForCustomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // mPosition is passed unchanged to mScrollTabHolder.onScroll in OnScroll.
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        mListView = (ListView) view.findViewById(R.id.listView);
        View placeHolderView = getActivity().getLayoutInflater().inflate(
                R.layout.view_header_training, mListView, false);
        View headerPadding = placeHolderView.findViewById(R.id.train_empty_view);
        //设置headerPadding的高度
        FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) headerPadding.getLayoutParams();
        // The margin pushes the list content down by the header height so the row starts below the
        // shared header; it defaults to 0 if the argument is absent.
        mlp.topMargin = getArguments().getInt("arg_header_height", 0);
        headerPadding.setLayoutParams(mlp);
        // The placeholder takes list position 0, so the detail row is position 1, which is the
        // position adjustScroll scrolls to.
        mListView.addHeaderView(placeHolderView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Seeding one empty bean shows a row of "请点击添加" prompts, and gives the get(0) calls in
        // onEventAddVideoInfo and getTrainDetailBean an element to use. The null check keeps data
        // that is already present if the view is created again.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
            mDatas.add(new TrainDetailBean());
        }
        mListView.setOnScrollListener(new OnScroll());
        // 构建adapter
        mTrainingDetailAdapter = new TrainingDetailAdapter();
        mListView.setAdapter(mTrainingDetailAdapter);
    }

    /**
     * 当新增数据后，通知更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false)
    public void onEventAddVideoInfo(EventAddVideoInfo e) {
        // Runs on the main thread. If no list exists yet, the update is dropped. Only element 0 is
        // ever edited.
        if (e == null) return;
        int type = e.getType();
        ArrayList<String> mInfoList = e.getmInfoList();
        if (mDatas == null) return;

        // The codes match the tags set in getView: 1 effect, 2 period, 3 point, 4 attention. Any
        // other code changes nothing, but the row is still refreshed.
        switch (type) {
            case 1://训练效果
                mDatas.get(0).setTrainEffect(mInfoList);
                break;
            case 2://训练周期
                mDatas.get(0).setTrainPeriod(mInfoList);
                break;
            case 3://训练要点
                mDatas.get(0).setTrainPoint(mInfoList);
                break;
            case 4://注意事项
                mDatas.get(0).setAttention(mInfoList);
                break;
        }
        mTrainingDetailAdapter.notifyDataSetChanged();

    }
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false) //在ui线程执行
    public void onEventMainThread(EventResultForOneCourseBean e){//监听EventResultForOneCourseBean类型消息
        // An event that lacks the result or its course is ignored. Otherwise the whole list is
        // replaced.
        if(e!=null&&e.getResultForOneCourseBean()!=null&&e.getResultForOneCourseBean().getTrainCourse()!=null){
            trainDetailBean = e.getResultForOneCourseBean().getTrainCourse().getTrainDetail();
            if(mDatas==null){
                mDatas =new ArrayList<>();
            }
            mDatas.clear();
            if(trainDetailBean!=null){
                mDatas.add(trainDetailBean);
            }else{
                // A course with no detail still gets one empty, editable bean, so get(0) keeps
                // working and the prompts appear.
                mDatas.add(new TrainDetailBean());
            }

            // The adapter is null if this runs before onActivityCreated. The new data is then
            // shown once the adapter is built.
            if(mTrainingDetailAdapter!=null){
                mTrainingDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    public class OnScroll implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // mScrollTabHolder is inherited from ScrollTabHolderFragment. When it is null, scrolls
            // are not forwarded.
            if (mScrollTabHolder != null) {
                mScrollTabHolder.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
            }
        }
    }

    /**
     * 获取训练详情
     */
    public TrainDetailBean getTrainDetailBean() {
        // Returns the bean that edits were written into. It is null only while no list exists, and
        // get(0) relies on the seeded or substituted element.
        if(mDatas!=null){
            return mDatas.get(0);
        }
        return null;

    }

    class TrainingDetailAdapter extends BaseAdapter {

        public View.OnClickListener onItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post((EventVideoItemBean) v.getTag(R.id.view_tag_id2));
            }
        };

        /**
         * 点击跳转到自定义训练计划编辑的添加资料的界面
         */
        public View.OnClickListener addInfoListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The plain tag holds the type code set in getView. The id_tag_tv tag holds that
                // section's current string list, which may be null.
                int type = (int) v.getTag();
                Intent intent = new Intent(getActivity(), AddVideoInfoActivity.class);
                intent.putExtra("type", type);
                intent.putStringArrayListExtra("list", (ArrayList<String>) v.getTag(R.id.id_tag_tv));
                startActivity(intent);
            }
        };

        @Override
        public int getCount() {
            // Creates an empty list on demand, so the count is 0 rather than a crash.
            if (mDatas == null) mDatas = new ArrayList<>();
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A fresh view is inflated on every call and convertView is ignored. The section
            // layouts therefore start empty, and rows added with addView do not pile up across
            // refreshes. The fields below always point at the view built most recently.
            View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_training_detail, null, false);

            mId_ll_train_effect = (LinearLayout) rootView.findViewById(R.id.id_ll_train_effect);
            mId_ll_train_period = (LinearLayout) rootView.findViewById(R.id.id_ll_train_period);
            mId_ll_trian_point = (LinearLayout) rootView.findViewById(R.id.id_ll_trian_point);
            mId_ll_train_attention = (LinearLayout) rootView.findViewById(R.id.id_ll_train_attention);
            divideView1 = rootView.findViewById(R.id.id_divide1);
            divideView2 = rootView.findViewById(R.id.id_divide2);
            divideView3 = rootView.findViewById(R.id.id_divide3);
            divideView4 = rootView.findViewById(R.id.id_divide4);

            mId_ll_train_effect.setOnClickListener(addInfoListener);
            mId_ll_train_period.setOnClickListener(addInfoListener);
            mId_ll_trian_point.setOnClickListener(addInfoListener);
            mId_ll_train_attention.setOnClickListener(addInfoListener);
            // These codes are read back by addInfoListener and sent on as the "type" extra.
            mId_ll_train_effect.setTag(1);
            mId_ll_train_period.setTag(2);
            mId_ll_trian_point.setTag(3);
            mId_ll_train_attention.setTag(4);

            TrainDetailBean trainDetailBean = mDatas.get(i);

            if (trainDetailBean != null) {

                // The list is cast to ArrayList so it can be stored as a tag and passed to
                // putStringArrayListExtra.
                ArrayList<String> trainEffect = (ArrayList<String>) trainDetailBean.getTrainEffect();
                // A null or empty list shows one prompt row. For example, ["a","b"] adds two rows,
                // and [] adds a single "请点击添加" row.
                if (trainEffect == null || trainEffect.size() == 0) {
                    mId_ll_train_effect.addView(getDefaultItem(""));
                } else {
                    for (String s : trainEffect) {
                        mId_ll_train_effect.addView(getItem1(s));
                    }
                }
                // The tag is set even when the list is null, in which case a null "list" extra is
                // sent.
                mId_ll_train_effect.setTag(R.id.id_tag_tv,trainEffect);

                ArrayList<String> trainPeriod = (ArrayList<String>) trainDetailBean.getTrainPeriod();
                if (trainPeriod == null || trainPeriod.size() == 0) {
                    mId_ll_train_period.addView(getDefaultItem(""));
                } else {
                    for (String s : trainPeriod) {
                        mId_ll_train_period.addView(getItem1(s));
                    }
                }
                mId_ll_train_period.setTag(R.id.id_tag_tv,trainPeriod);

                ArrayList<String> trainPoint = (ArrayList<String>) trainDetailBean.getTrainPoint();
                if (trainPoint == null || trainPoint.size() == 0) {
                    mId_ll_trian_point.addView(getDefaultItem(""));
                } else {
                    for (String s : trainPoint) {
                        mId_ll_trian_point.addView(getItem1(s));
                    }
                }
                mId_ll_trian_point.setTag(R.id.id_tag_tv,trainPoint);

                ArrayList<String> attention = (ArrayList<String>) trainDetailBean.getAttention();
                if (attention == null || attention.size() == 0) {
                    mId_ll_train_attention.addView(getDefaultItem(""));
                } else {
                    for (String s : attention) {
                        mId_ll_train_attention.addView(getItem1(s));
                    }
                }
                mId_ll_train_attention.setTag(R.id.id_tag_tv,attention);

            }
            return rootView;
        }


        public void setViewGone(View view) {
            view.setVisibility(View.GONE);
        }
    }

    public View getItem1(String s) {

        // Inflated with no parent; the LinearLayout that receives it supplies the layout params.
        RelativeLayout rootView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_for_train_detail, null);
        TextView id_tv_content = (TextView) rootView.findViewById(R.id.id_tv_content);
        id_tv_content.setText(TextUtils.isEmpty(s) ? "" : s);/* 数据放入界面 */
        return rootView;
    }

    public View getDefaultItem(String s) {

        RelativeLayout rootView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_for_train_detail, null);
        TextView id_tv_content = (TextView) rootView.findViewById(R.id.id_tv_content);
        // An empty s shows the "请点击添加" prompt; any other s is shown as is.
        id_tv_content.setText(TextUtils.isEmpty(s) ? "请点击添加" : s);/* 数据放入界面 */
        return rootView;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

    }

    @Override
    public void onStart() {
        super.onStart();
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When the header is fully collapsed (scrollHeight 0) and the list is already past the
        // header row, the current position is kept. Otherwise row 1 is placed scrollHeight pixels
        // from the top, so this tab lines up with the shared header.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }
}
