/*
 * Lists the actions of one course's training plan under a header spacer, inside a tab that shares
 * scrolling with a holder. newInstance packs the course id, tab position and title image height.
 * onCreateView sizes the header spacer from that height, and onActivityCreated attaches an adapter
 * that reads mDatas directly. Between onStart and onStop the fragment is on the default EventBus,
 * so a course result event that carries a plan replaces mDatas and refreshes the rows. Tapping a
 * row posts an EventVideoItemBean back on the bus, while scroll positions go out through OnScroll
 * and come back in through adjustScroll.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.ActionBean;
import com.nortatia.lumbarvertebra.javabean.TrainPlanBean;
import com.nortatia.lumbarvertebra.javabean.VideoInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventResultForOneCourseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventVideoItemBean;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;
import com.nortatia.lumbarvertebra.views.ScrollTabHolderFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainingPlanFragment extends ScrollTabHolderFragment{

    /**
     * Tab index, sent to the scroll holder with each scroll event so it can tell which tab moved.
     */
    private int mPosition;

    private ListView mListView;
    private ScrollView mScrollView;

    private static final String ARG_PARAM2 = "param2";

    private static final String COURSE_ID = "param1";
    private static final String TITLE_IMAGE_HEIGHT = "title_image_height";
    private String courseId;
    private String mParam2;
    private static final String ARG_POSITION = "position";
    /**
     * Screen width from DensityUtil, read in onCreateView and used to size each row's thumbnail.
     */
    private int screenWidth;
    /**
     * Rows shown by the adapter. Each plan event replaces the whole list; the shown code never
     * edits it in place.
     */
    private List<ActionBean> mDatas;

    private TrainPlanBean mTrainPlanBean;
    private TrainingPlanAdapter mTrainingPlanAdapter;

    public TrainingPlanFragment() {
        // Required empty public constructor
    }
    
    /**
     * param1 becomes the course id, position the tab index and param3 the header spacer's top
     * margin. All three go through the arguments bundle, so they are still there when the fragment
     * is re-created.
     */
    public static TrainingPlanFragment newInstance( String param1, int position,int param3) {
        TrainingPlanFragment fragment = new TrainingPlanFragment();
        Bundle args = new Bundle();
        args.putString(COURSE_ID, param1);
        args.putInt(ARG_POSITION, position);
        args.putInt(TITLE_IMAGE_HEIGHT,param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courseId = getArguments().getString(COURSE_ID);
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so plan events reach the fragment only while
        // it is started. The subscription is not sticky, so events posted at other times are
        // missed.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_list, null);
        screenWidth = DensityUtil.getMetricsWidth(getActivity());
        mListView = (ListView)view.findViewById(R.id.listView);
        // The header is inflated against the list with attachToRoot false so it gets list layout
        // params. It becomes list position 0, so data rows start at position 1.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_header_training, mListView, false);
        View viewById = headerView.findViewById(R.id.train_empty_view);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewById.getLayoutParams();
        int image_height = getArguments().getInt(TITLE_IMAGE_HEIGHT,0);
        // The spacer is pushed down by the height passed to newInstance, so the first action row
        // starts below a blank area that tall, for example 600.
        layoutParams.topMargin = image_height;
        viewById.setLayoutParams(layoutParams);
        mListView.setOnScrollListener(new OnScroll());

        mListView.addHeaderView(headerView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public List<String> getCourseData() {
        return new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows this instance already holds are kept; only a null list is replaced with an empty
        // one.
        if(mDatas == null){
            mDatas = new ArrayList<>();
        }

        // A new adapter is made for each new view. It reads the mDatas field on every call, so a
        // reassigned list shows up on the next notifyDataSetChanged.
        mTrainingPlanAdapter = new TrainingPlanAdapter();
        mListView.setAdapter(mTrainingPlanAdapter);
    }

    /**
     * Delivered on the main thread because it refreshes the adapter. A missing result, course or
     * plan leaves the current rows untouched. A null action list is replaced by an empty list and
     * the rows are refreshed.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventResultForOneCourseBean result){
        if(result == null){
            return;
        }
        if(result.getResultForOneCourseBean() == null){
            return;
        }
        if(result.getResultForOneCourseBean().getTrainCourse()!=null){
            // A null plan still overwrites mTrainPlanBean before the return below, while mDatas
            // keeps the previous rows.
            mTrainPlanBean = result.getResultForOneCourseBean().getTrainCourse().getTrainPlan();
        }else{
            return;
        }
        if( mTrainPlanBean== null){
            return;
        }
        
        mDatas = mTrainPlanBean.getActionList();
        if(mDatas == null){
            mDatas = new ArrayList<>();
        }
        // The adapter is null before onActivityCreated and after onDestroy, so no refresh happens
        // then. The new rows still appear once an adapter reads mDatas.
        if(mTrainingPlanAdapter !=null){
            mTrainingPlanAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With both dropped, getCount falls back to an empty list if the adapter is asked again.
        mDatas = null;
        mTrainingPlanAdapter = null;
    }

    class TrainingPlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null data, as after onDestroy, counts as zero rows.
            if(mDatas == null){
                mDatas= new ArrayList<>();
            }
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are positions, so an action's id changes when the plan list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyViewHolder vh = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_training_plan2, null);
                vh = new MyViewHolder(view);
                // The holder gets its own tag id because view_tag_id2 on the inner row layout
                // carries the click payload.
                view.setTag(R.id.view_tag_id1, vh);
            } else {
                vh = (MyViewHolder) view.getTag(R.id.view_tag_id1);
            }
            ActionBean actionBean = mDatas.get(i);
            if(actionBean!=null){
                VideoInfoBean videoInfo = actionBean.getVideoInfo();
                // Recycled rows keep their old content, so a row without video info clears its
                // texts and click handler explicitly.
                if(videoInfo == null){
                    vh.mId_tv_video_title.setText("");
                    vh.mId_tv_video_time.setText("");
                    vh.mId_iv_video_difficult_type.setText("");
                    vh.mTrainingPlan.setOnClickListener(null);
                    return view;
                }

                // thumbnail sized relative to a 375-wide design, with a 90:60 aspect ratio
                ViewGroup.LayoutParams layoutParams = vh.mId_iv_video_img.getLayoutParams();
                // Example: a width of 1080 gives 1080*90/375 = 259.2, truncated to 259. The height
                // is 259*60/90 = 172.7, truncated to 172.
                int thumbnailWidth = (int) (screenWidth*90/375f);
                layoutParams.width = thumbnailWidth;
                layoutParams.height = (int) (thumbnailWidth*60/90f);
                vh.mId_iv_video_img.setLayoutParams(layoutParams);
                DraweeController mainPhotoConfig = AppPhotoConfig.getMainPhotoConfig(videoInfo.getThumbnail(), vh.mId_iv_video_img, new BaseControllerListener<>());
                vh.mId_iv_video_img.setController(mainPhotoConfig);

                if(!TextUtils.isEmpty(videoInfo.getTitle())){
                    vh.mId_tv_video_title.setText(videoInfo.getTitle());
                } else {
                    vh.mId_tv_video_title.setText("");
                }
                // A duration shows only when the video's last time is positive. The value put into
                // the video_time string is the action's own last time, cast to int for
                // DateUtils.formatInt2HMS.
                if(videoInfo.getLastTime() > 0){
                    vh.mId_tv_video_time.setText(String.format(getResources().getString(R.string.video_time),DateUtils.formatInt2HMS((int) actionBean.getLastTime())));
                } else {
                    vh.mId_tv_video_time.setText("");
                }
                // Difficulty fills the video_difficult_type format string. An empty value clears
                // the text so a recycled row shows none.
                if(!TextUtils.isEmpty(videoInfo.getDifficulty()) ){
                    vh.mId_iv_video_difficult_type.setText(String.format(getResources().getString(R.string.video_difficult_type),videoInfo.getDifficulty()));
                } else {
                    vh.mId_iv_video_difficult_type.setText("");
                }

                vh.mTrainingPlan.setOnClickListener(onItemClickListener);
                // The tag holds the action and its position. The shared listener below reads it
                // back and posts it unchanged on the default EventBus.
                vh.mTrainingPlan.setTag(R.id.view_tag_id2,new EventVideoItemBean(actionBean,i));
            }


            return view;
        }
        
        /**
         * One listener serves every row. It relies on getView having set view_tag_id2 on the
         * clicked view.
         */
        public View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventVideoItemBean tag = (EventVideoItemBean) v.getTag(R.id.view_tag_id2);
                EventBus.getDefault().post(tag);
            }
        };
    }

    /**
     * Holds a row's child views, found once per inflated row, so recycled rows skip the lookups.
     */
    static class MyViewHolder{
        private RelativeLayout mTrainingPlan;
        private SimpleDraweeView mId_iv_video_img;
        private TextView mId_tv_video_title;
        private TextView mId_iv_today_training;
        private TextView mId_tv_video_time;
        private TextView mId_iv_video_difficult_type;
        private TextView mId_iv_training_day;
        private  View mId_divide_view1;
        public MyViewHolder(View view) {
            mId_iv_video_img = (SimpleDraweeView) view.findViewById(R.id.id_iv_video_img);
            mId_tv_video_title = (TextView)view.findViewById(R.id.id_tv_video_title);
            mId_iv_today_training = (TextView)view.findViewById(R.id.id_iv_today_training);
            mId_tv_video_time = (TextView)view.findViewById(R.id.id_tv_video_time);
            mId_iv_video_difficult_type = (TextView)view.findViewById(R.id.id_iv_video_difficult_type);
            mId_iv_training_day = (TextView)view.findViewById(R.id.id_iv_training_day);
            mId_divide_view1 = (View)view.findViewById(R.id.id_divide_view1);
            mTrainingPlan = (RelativeLayout)view.findViewById(R.id.id_training_plan_item);
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When the holder asks for zero and the list is already past the header, the position is
        // kept. Otherwise the first action row (position 1) is placed scrollHeight from the list
        // top; for example, 200 leaves 200 of header visible above it.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        mListView.setSelectionFromTop(1, scrollHeight);
    }

    /**
     * This base-class hook does nothing here; list scrolling is reported through OnScroll.
     */
    @Override
    public void onScroll(AbsListView view, int i, int j, int k, int l) {
    }

    public class OnScroll implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // mScrollTabHolder comes from the base class and may be unset, in which case scroll
            // events are dropped. mPosition is added so the holder knows which tab scrolled.
            if (mScrollTabHolder != null)
                mScrollTabHolder
                        .onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,
                                mPosition);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }
}
