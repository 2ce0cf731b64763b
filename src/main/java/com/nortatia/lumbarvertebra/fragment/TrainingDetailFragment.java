/*
 * Shows a read-only training detail of a loaded course as a ListView, under a header placeholder
 * whose top margin comes from the TITLE_IMAGE_HEIGHT argument. List scrolls, with this page's
 * position, are passed to the inherited scroll-tab holder. The list starts empty and receives at
 * most one bean from an EventResultForOneCourseBean. If the course has no detail, the list stays
 * empty and only the header shows. Each row lists the strings of four sections, with no prompts
 * and no click handlers. EventBus delivery is active only between onStart and onStop.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.nortatia.lumbarvertebra.javabean.TrainDetailBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventResultForOneCourseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventVideoItemBean;
import com.nortatia.lumbarvertebra.views.ScrollTabHolderFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainingDetailFragment extends ScrollTabHolderFragment {
    private static final String TITLE_IMAGE_HEIGHT = "TITLE_IMAGE_HEIGHT";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_POSITION = "position";

    private int param = 0;
    private ListView mListView;
    private String mParam1;
    private String mParam2;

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
     * The keys are written as literals that match ARG_PARAM1, ARG_POSITION and TITLE_IMAGE_HEIGHT,
     * which onCreate and onCreateView read back.
     */
    public static TrainingDetailFragment newInstance(String param1, int position, int titleImageHeight) {
        TrainingDetailFragment fragment = new TrainingDetailFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putInt("position", position);
        args.putInt("TITLE_IMAGE_HEIGHT", titleImageHeight);
        fragment.setArguments(args);
        Log.d("hb", "param2 = " + param1 + " e =" + position);
        return fragment;
    }

    public TrainingDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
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
        // The margin pushes the list content below the header by the given height; it is 0 if the
        // argument is missing.
        mlp.topMargin = getArguments().getInt(TITLE_IMAGE_HEIGHT, 0);
        headerPadding.setLayoutParams(mlp);

        // The placeholder takes list position 0, so a detail row, when present, is position 1.
        mListView.addHeaderView(placeHolderView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // No empty bean is seeded, so nothing but the header shows until a course event arrives.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mListView.setOnScrollListener(new OnScroll());
        // 构建adapter
        mTrainingDetailAdapter = new TrainingDetailAdapter();
        mListView.setAdapter(mTrainingDetailAdapter);

    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false) //在ui线程执行
    public void onEventMainThread(EventResultForOneCourseBean e){//监听EventResultForOneCourseBean类型消息
        // An event without a result or course is ignored. Otherwise the list is cleared and
        // refilled.
        if(e!=null&&e.getResultForOneCourseBean()!=null&&e.getResultForOneCourseBean().getTrainCourse()!=null){
             trainDetailBean = e.getResultForOneCourseBean().getTrainCourse().getTrainDetail();
            if(mDatas==null){
                mDatas =new ArrayList<>();
            }
            mDatas.clear();
            // A null detail leaves the list empty, so getCount returns 0 and no row is drawn.
            if(trainDetailBean!=null){
                mDatas.add(trainDetailBean);
            }
            // The adapter is still null before onActivityCreated; in that case the data is picked
            // up when the adapter is built.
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
            // Forwarding is skipped when no holder is attached.
            if (mScrollTabHolder != null) {
                mScrollTabHolder.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
            }

        }
    }

    class TrainingDetailAdapter extends BaseAdapter {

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

            // A new view is inflated on each call and convertView is ignored, so the section
            // layouts start empty and repeated refreshes do not duplicate rows.
            View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_training_detail, null, false);

            mId_ll_train_effect = (LinearLayout) rootView.findViewById(R.id.id_ll_train_effect);
            mId_ll_train_period = (LinearLayout) rootView.findViewById(R.id.id_ll_train_period);
            mId_ll_trian_point = (LinearLayout) rootView.findViewById(R.id.id_ll_trian_point);
            mId_ll_train_attention = (LinearLayout) rootView.findViewById(R.id.id_ll_train_attention);
            divideView1 = rootView.findViewById(R.id.id_divide1);
            divideView2 = rootView.findViewById(R.id.id_divide2);
            divideView3 = rootView.findViewById(R.id.id_divide3);
            divideView4 = rootView.findViewById(R.id.id_divide4);

            TrainDetailBean trainDetailBean = mDatas.get(i);

            if (trainDetailBean != null) {

                List<String> trainEffect = trainDetailBean.getTrainEffect();
                // A null list adds nothing, and so does an empty one. Either way the section has
                // no rows. For example, ["x"] adds one row showing "x".
                if (trainEffect != null) {
                    for (String s : trainEffect) {
                        mId_ll_train_effect.addView(getItem1(s));
                    }
                }
                List<String> trainPeriod = trainDetailBean.getTrainPeriod();
                if (trainPeriod != null) {
                    for (String s : trainPeriod) {
                        mId_ll_train_period.addView(getItem1(s));
                    }
                }
                List<String> trainPoint = trainDetailBean.getTrainPoint();
                if (trainPoint != null) {
                    for (String s : trainPoint) {
                        mId_ll_trian_point.addView(getItem1(s));
                    }
                }
                List<String> attention = trainDetailBean.getAttention();
                if (attention != null) {
                    for (String s : attention) {
                        mId_ll_train_attention.addView(getItem1(s));
                    }
                }

            }
            return rootView;
        }


        public void setViewGone(View view) {
            view.setVisibility(View.GONE);
        }

        public View.OnClickListener onItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //发布eventbus事件
                EventBus.getDefault().post((EventVideoItemBean) v.getTag(R.id.view_tag_id2));
            }
        };
    }

    public View getItem1(String s) {

        RelativeLayout rootView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_for_train_detail, null);
        TextView id_tv_content = (TextView) rootView.findViewById(R.id.id_tv_content);
        // A null or empty string becomes an empty row, not a prompt.
        id_tv_content.setText(TextUtils.isEmpty(s) ? "" : s);/* 数据放入界面 */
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
        // header row, the list stays put. Otherwise row 1 is placed scrollHeight pixels from the
        // top to match the shared header.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }
}
