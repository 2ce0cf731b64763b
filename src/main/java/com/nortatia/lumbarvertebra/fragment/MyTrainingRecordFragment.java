/*
 * Shows the signed-in user's training courses as a list under a header with totals for finished
 * sessions, minutes and days, plus a rank row for company users. Each onResume and each accepted
 * pull-to-refresh calls getMyTrainCourseList for page one. Its callback replaces or extends
 * mDatas, fills the header views and notifies RecoveryVideoAdapter, which reads mDatas directly
 * for its count and rows. The header views are looked up in onActivityCreated, and onResponse
 * writes to them. onDestroy clears the list and adapter and cancels requests tagged with this
 * fragment.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.LineActivity;
import com.nortatia.lumbarvertebra.activity.SortListActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.CourseMetaBean;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetMyTrainCourseListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的训练记录
 * Use the {@link MyTrainingRecordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyTrainingRecordFragment extends BaseListFragment {

    /**
     * Rank row inside the header. A click opens SortListActivity, and a response turns the row
     * visible when the user belongs to a company.
     */
    private LinearLayout id_ll_bottom_container;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the fragment arguments in onCreate.
     */
    private String mParam1;
    private String mParam2;
    private TextView mUserName;
    private ImageView mgotoright;

    private RelativeLayout id_rl_complete;
    /**
     * Shared by the response callback and the adapter. It becomes null after a refresh whose
     * result carries no list, or after onDestroy, and the adapter counts null as zero rows.
     */
    private List<CourseMetaBean> mDatas;
    private RecoveryVideoAdapter mRecoveryVideoAdapter;
    private TextView id_tv_sort;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyTrainingRecordFragment.
     */
    public static MyTrainingRecordFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments Bundle so they are still there when the framework
        // recreates the fragment, and onCreate reads them back.
        MyTrainingRecordFragment fragment = new MyTrainingRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MyTrainingRecordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Header counters, rewritten from every successful response.
     */
    private TextView mFinishTimesTv, mMinutesCountTv, mDaysCountTv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Creates the list only when none exists yet, so a list already filled on this instance is
        // kept.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeated pull-to-refresh gestures within the throttle window, or without a
                // connection, only end the refresh. A refresh always asks for the first page of 25
                // from index 1.
                if (AppContext.isClickTooFast() || !isNetWorkConnected()){
                    // The adapter is redrawn with the current list even though no request is sent.
                    if (mRecoveryVideoAdapter != null) {
                        mRecoveryVideoAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                getMyTrainCourseList(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });

        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST, 2);
        mUltimateRecycleView.addItemDecoration(itemDecoration);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The inflated header becomes the adapter's custom header through setNormalHeader. This
        // shifts data positions by one, as handled in onBindViewHolder.
        mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.item_my_training_record_header, null, false);
        id_ll_bottom_container = (LinearLayout) mHeaderView.findViewById(R.id.id_ll_bottom_container);
        id_tv_sort = (TextView) mHeaderView.findViewById(R.id.id_tv_sort);
        mFinishTimesTv = (TextView) mHeaderView.findViewById(R.id.id_times_num);
        mMinutesCountTv = (TextView) mHeaderView.findViewById(R.id.id_minute_num);
        mgotoright = (ImageView) mHeaderView.findViewById(R.id.id_gotoright);
        mDaysCountTv = (TextView) mHeaderView.findViewById(R.id.id_day_num);
        mUserName = (TextView) mHeaderView.findViewById(R.id.id_user_name_tv);
        mRecoveryVideoAdapter = new RecoveryVideoAdapter();
        mUltimateRecycleView.setAdapter(mRecoveryVideoAdapter);
        mUltimateRecycleView.setNormalHeader(mHeaderView);
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), LineActivity.class);
                startActivity(intent);
            }
        });
        // The welcome line is set only when app context, user meta and nickname are all present;
        // otherwise the layout's own text stays.
        if (AppContext.getInstance() != null && AppContext.getInstance().getUserMeta() != null && AppContext.getInstance().getUserMeta().getNickname() != null) {
            mUserName.setText(String.format(getResources().getString(R.string.welcome_come_back), AppContext.getInstance().getUserMeta().getNickname()));
        }

        id_ll_bottom_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the ranking list with an empty string argument.
                SortListActivity.newInstance(getActivity(),"");
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads page one in refresh mode and replaces the whole list, so a course
        // whose status changed elsewhere shows its new state on return.
        getMyTrainCourseList(1, FIRST_REQUST_ITEM_COUNT, true);
    }

    /**
     * Sends start_index and count as query parameters. isRefresh chooses between replacing mDatas
     * and appending to it. Returns without any callback or view update when there is no network.
     */
    public void getMyTrainCourseList(int start_index, int count, final boolean isRefresh) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils
                .get()
                .url("https://app.backend.example:443/get_my_train_course_list1")
                .addParams("start_index", String.valueOf(start_index))
                .addParams("count", String.valueOf(count))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetMyTrainCourseListBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Calls cancelled by onDestroy end here, without a toast or any view
                        // access.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        if (!isHidden() && isAdded()) {
                            mRecoveryVideoAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetMyTrainCourseListBean> response) {
                        // Only the error code "OK" counts as success. A null response or a null
                        // code does nothing at all.
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    ResultForGetMyTrainCourseListBean result = response.getResult();
                                    if (isRefresh) {
                                        // Replaces the list outright. If the result has no course
                                        // list, mDatas becomes null and the adapter shows zero
                                        // rows.
                                        mDatas = result.getCourseMetaBean();
                                    } else {
                                        List<CourseMetaBean> list = result.getCourseMetaBean();
                                        // Appends only when both lists exist. Otherwise this page
                                        // is dropped.
                                        if (list != null && mDatas != null) {
                                            mDatas.addAll(list);
                                        }
                                    }
                                    mFinishTimesTv.setText(String.valueOf(result.getFinishCount()));
                                    // Total training time is rounded to the nearest whole number
                                    // for display, so 12.6 shows as 13.
                                    mMinutesCountTv.setText(String.valueOf(Math.round(result.getTotalTrainTime())));
                                    mDaysCountTv.setText(String.valueOf(result.getTotalTrainDay()));
                                    // Visibility is only ever set to VISIBLE here, so once shown
                                    // the rank row stays visible for this view.
                                    if (result.isBelong_company()) {
                                        id_ll_bottom_container.setVisibility(View.VISIBLE);
                                        id_tv_sort.setText(result.getTrain_rank() + "");
                                    }
                                    if (mDatas != null && mRecoveryVideoAdapter != null) {
                                        mRecoveryVideoAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // The server message is shown only when the failed response still
                                // carries a result body.
                                if (response.getResult() != null) {
                                    showError(response.getErrorCode(), response.getMessage());
                                }
                                if (!isHidden() && isAdded() && mDatas != null && mRecoveryVideoAdapter != null) {
                                    mRecoveryVideoAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                })

        ;
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        // Clears the list and adapter before cancelling. Cancelled calls reach onError as
        // cancelled and return early, and the notify calls in onResponse check the adapter for
        // null.
        mDatas = null;
        mRecoveryVideoAdapter = null;
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Binds rows straight from the fragment's mDatas. With a header set, customHeaderView is
     * non-null and adapter position p maps to list index p - 1.
     */
    class RecoveryVideoAdapter extends UltimateViewAdapter {


        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        /**
         * Builds the same holder type as getViewHolder.
         */
        public RecyclerView.ViewHolder getAdViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            View recoveryVideoView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recovery_video, viewGroup, false);
            return new MyViewHolder(recoveryVideoView);
        }

        @Override
        public int getAdapterItemCount() {
            // Counts data rows only, with a null list counting as zero.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public long generateHeaderId(int position) {
            // Every position shares header id 0.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position >= getItemCount()) {
                return;
            }
            // For example, with a header and three courses, position 0 is the header, positions 1
            // to 3 map to indexes 0 to 2, and position 4 returns here. Without a header, any
            // position at or past the list size returns.
            if (mDatas == null || (customHeaderView != null && position > mDatas.size()) ||
                    (customHeaderView == null && position >= mDatas.size())) {
                //footer的情况
                return;
            }
            if (customHeaderView != null && position <= 0) {
                // header 的情况
                return;
            }


            int realPos = position;
            if (customHeaderView != null) {
                realPos = position - 1;
            }
            final CourseMetaBean courseMetaBean = mDatas.get(realPos);

            MyViewHolder myViewHolder = (MyViewHolder) holder;

            if (courseMetaBean != null) {
                myViewHolder.mItemContainer.setOnClickListener(onItemClickListener);
                // The tag is always a String, the course id or an empty string, because
                // onItemClickListener casts it back to String.
                myViewHolder.mItemContainer.setTag(courseMetaBean.getId() == null ? "" : courseMetaBean.getId());
                // The normal overlay colour is set on every bind, so a recycled row that showed an
                // ended course gets it back. Ended courses then overwrite it below.
                myViewHolder.mAlphaView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_half_alpha));
                GlideUtils.setImageDefault(getActivity(), courseMetaBean.getImage(), R.mipmap.item_img_default, myViewHolder.mId_iv_video_img);
                // With a period of 0 the tag text is cleared so a recycled row does not keep
                // another course's text.
                if (courseMetaBean.getPeriod() != 0) {
                    myViewHolder.mIs_training_tag.setText(String.format(getResources().getString(R.string.some_days_recovery), String.valueOf(courseMetaBean.getCurrentTrainDay()), String.valueOf(courseMetaBean.getPeriod())));
                } else {
                    myViewHolder.mIs_training_tag.setText("");
                }
                // A status of "end" shows the completion badge and hides the progress tag. Any
                // other status, including null, does the reverse.
                if (courseMetaBean.getStatus() != null && courseMetaBean.getStatus().equals("end")) {
                    myViewHolder.mAlphaView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_half_alpha1));
                    myViewHolder.mComplete.setVisibility(View.VISIBLE);
                    myViewHolder.mIs_training_tag.setVisibility(View.GONE);
                } else {
                    myViewHolder.mComplete.setVisibility(View.GONE);
                    myViewHolder.mIs_training_tag.setVisibility(View.VISIBLE);
                }
                // An empty join count clears the text, so a recycled row does not keep another
                // course's count.
                if (!TextUtils.isEmpty(courseMetaBean.getJoinNum()))
                    myViewHolder.mId_join_person_num.setText(String.format(getResources().getString(R.string.some_persons_join), courseMetaBean.getJoinNum()));
                else
                    myViewHolder.mId_join_person_num.setText("");


                // An empty or null course name falls back to a fixed default title.
                myViewHolder.mId_video_title.setText(TextUtils.isEmpty(courseMetaBean.getName()) ? "康复教程" : courseMetaBean.getName());

            }


        }

        /**
         * Caches the row's child views once per inflated item. mItemContainer is the whole row and
         * receives the click listener.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private View mItemContainer;
            private View mAlphaView;
            private ImageView mComplete, mId_iv_video_img;
            private TextView mId_join_person_num;
            private TextView mIs_training_tag;
            private TextView mId_video_title;

            public MyViewHolder(View itemView) {
                super(itemView);
                mAlphaView = itemView.findViewById(R.id.id_v_alpha);
                mComplete = (ImageView) itemView.findViewById(R.id.id_iv_complete);
                mId_iv_video_img = (ImageView) itemView.findViewById(R.id.id_iv_video_img);
                mId_join_person_num = (TextView) itemView.findViewById(R.id.id_join_person_num);
                mIs_training_tag = (TextView) itemView.findViewById(R.id.id_is_training_tag);
                mId_video_title = (TextView) itemView.findViewById(R.id.id_video_title);
                mItemContainer = itemView;
            }

        }

        /**
         * One listener serves every row. It reads the course id from the row tag set in
         * onBindViewHolder and passes it to TrainingProgramActivity as the "course_id" extra.
         */
        public View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String course_id = (String) v.getTag();
                Intent intent = new Intent(getActivity(), TrainingProgramActivity.class);
                intent.putExtra("course_id", course_id);
                startActivity(intent);
            }
        };

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder view, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Returns null; the header shown in this list is the view passed to setNormalHeader in
            // onActivityCreated.
            return null;
        }
    }


}
