/*
 * Fetches public medical cases page by page from the server and shows them in a list with
 * pull-to-refresh and load-more, where tapping a row opens a detail screen picked by the case's
 * version. setData prepares the list and adapter and asks for the first 25 cases. initListener
 * wires pull-to-refresh, which asks again from index 1, and load-more, which asks for 20 cases
 * starting one past the current list size. getCaseHallData and the adapter share mDatas: a refresh
 * replaces it, load-more appends to it, and each reply then notifies the adapter. The isRequesting
 * flag is set before each request and cleared in both callbacks, so a refresh or load-more fired
 * meanwhile is ignored.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForCaseHallBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CaseHallActivity extends BaseRecycleViewActivity {

    /**
     * Created in setData and set to null in onDestroy.
     */
    private CaseAdapter caseAdapter;

    /**
     * Backing list read by the adapter and written by the request callbacks. setData makes it
     * non-null, a refresh replaces it, load-more appends to it, and onDestroy sets it to null.
     */
    private List<MedicalCaseBean> mDatas = null;

    private static final String TITLE = "title";
    private static final String POSITION = "position";

    private String mTitle;
    private int mPosition;

    @Override
    protected void initView() {

    }


    /**
     * @param index     起始索引
     * @param count     请求条数
     * @param isRefresh isRefresh ture 为刷新 否则为上拉加载更多
     */
    private void getCaseHallData(int index, int count, final boolean isRefresh) {
        // With no connection nothing is sent and isRequesting is left unchanged, so the list keeps
        // what it shows.
        if (!isNetWorkConnected()) {
            return;
        }
        // Set before sending so the refresh and load-more listeners skip their triggers until a
        // callback clears the flag again.
        isRequesting = true;
        // A GET with start_index and count as query parameters, tagged with this activity so
        // onDestroy can cancel it through cancelTag.
        OkHttpUtils.get()
                .url("https://api.spinecare.example:443/get_public_case_list")
                .addParams("start_index", String.valueOf(index))
                .addParams("count", String.valueOf(count))
                .tag(this)
                .build().execute(new GenericsCallback<RootResultBean<ResultForCaseHallBean>>() {

            @Override
            public void onError(Call call, Exception e) {
                // Cleared first so a failed request does not block later refreshes. A cancelled
                // call, as after onDestroy, then returns with no toast and no list update.
                isRequesting = false;
                if (call.isCanceled()) {
                    return;
                }
                showNetErrorToast();

                // Redraws the unchanged list after the failure, but not once the activity is
                // finishing.
                if (!isFinishing()) {
                    caseAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponse(RootResultBean<ResultForCaseHallBean> response) {
                if (response != null) {
                    // Only an "OK" code with a non-null result changes the list. Any other code
                    // goes to showError with the server's message.
                    if (response.getErrorCode().equals("OK")) {
                        if (response.getResult() != null) {
                            // A refresh replaces the list with the server's list, or with an empty
                            // list when none is sent. Load-more appends to the current list and
                            // needs both lists to be non-null.
                            if (isRefresh) {
                                //刷新
                                mDatas = response.getResult().getMedicalCaseList();
                                if (mDatas == null) {
                                    mDatas = new ArrayList<>();
                                }
                            } else {
                                //上拉加载更多
                                List<MedicalCaseBean> dats = response.getResult().getMedicalCaseList();
                                if (dats != null && mDatas != null) {
                                    mDatas.addAll(dats);
                                }
                            }
                            if (!isFinishing()) {
                                // A missing adapter or an empty list makes the header visible with
                                // a "no data yet" text instead of rows. A non-empty list hides the
                                // header.
                                if (mDatas == null || caseAdapter == null || mDatas.size() <= 0) {
                                    if (mHeaderView != null) {
                                        if (mHeaderView.getVisibility() != View.VISIBLE) {
                                            mHeaderView.setVisibility(View.VISIBLE);
                                        }
                                        mHeaderTv.setText("暂时还没有数据");
                                    }

                                } else {
                                    if (mHeaderView != null) {
                                        mHeaderView.setVisibility(View.GONE);
                                    }
                                    caseAdapter.notifyDataSetChanged();
                                }
                                // Notifies again after either branch, so an empty refresh also
                                // clears rows drawn from the previous list.
                                caseAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // For a non-OK code the list is only redrawn with the data it already
                        // holds.
                        showError(response.getErrorCode(), response.getMessage());
                        if (!isFinishing()) {
                            if (mDatas != null && caseAdapter != null) {
                                caseAdapter.notifyDataSetChanged();
                            }
                        }


                    }
                }
                // Reached for every reply, including a null or non-OK one, so the next refresh or
                // load-more can run.
                isRequesting = false;
            }
        });
    }

    @Override
    protected void initListener() {
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // A load-more fired while a request runs is dropped, not queued.
                if (isRequesting) return;
                //上啦分页
                if (mDatas != null) {
                    // The next page starts one past the current count, matching the 1-based index
                    // of the first page: with 25 cases loaded, start_index is 26. If mDatas is
                    // null, mStartIndex keeps its earlier value.
                    mStartIndex = mDatas.size() + 1;
                }
                // Later pages ask for 20 cases, while the first page and a refresh ask for 25.
                getCaseHallData(mStartIndex, 20, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from index 1 with 25 cases, and its reply replaces the
                // whole list.
                if (isRequesting) return;
                // 下拉刷新
                getCaseHallData(1, 25, true);
            }
        });

    }

    @Override
    protected void setData() {
        //init view
        if (mDatas == null) {
            // The list is made non-null before the adapter is attached, so later load-more replies
            // have a list to append to.
            mDatas = new ArrayList<>();
        }
        int dipValue = 0;
        setTitle(getResources().getString(R.string.title_activity_case_hall));
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST, dipValue));
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        setNormalHeaderView();

        caseAdapter = new CaseAdapter();
        mUltimateRecycleView.setAdapter(caseAdapter);
        // The first page is sent as a refresh, so its reply replaces the empty list made above.
        getCaseHallData(1, 25, true);
    }

    @Override
    protected void onDestroy() {
        // Clears the list and adapter, then cancels every request tagged with this activity. A
        // cancelled call's onError returns early.
        mDatas = null;
        caseAdapter = null;
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Rows are bound from mDatas. When the library's customHeaderView is set, position 0 is the
     * header and data rows are shifted down by one.
     */
    class CaseAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(CaseHallActivity.this).inflate(R.layout.item_case_hall, parent, false);
            return new CaseViewHolder(v);
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new CaseViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            // Reports zero rows once onDestroy has cleared the list.
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }

        /**
         * One listener shared by all rows; it reads the bean that onBindViewHolder stored in the
         * row's tag. Versions "0" and "1" open EvaluateDetailActivity with the bean, the id and
         * TYPE 1. Version 2 opens CaseDetailActivity with the id and the name of the case's state.
         * A missing bean or id shows a toast.
         */
        private View.OnClickListener onItemClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicalCaseBean model = (MedicalCaseBean) v.getTag();
                if (model != null && !TextUtils.isEmpty(model.getCase_version()) &&
                        (model.getCase_version().equals("0") || model.getCase_version().equals("1"))) {
                    Intent intent = new Intent(CaseHallActivity.this, EvaluateDetailActivity.class);
                    if (model != null) {
                        intent.putExtra("MODEL_BEAN", model);
                        intent.putExtra("case_id", model.getId());
                    }
                    intent.putExtra("TYPE", 1);
                    startActivity(intent);
                } else {
                    if (model != null && model.getId() != null) {
                        // An empty version counts as 0, which matches neither the branch above nor
                        // the version 2 branch, so the tap does nothing.
                        int type = TextUtils.isEmpty(model.case_version) ? 0 : Integer.valueOf(model.case_version).intValue();
                        if (type == 2) {
                            CaseDetailActivity.newInstance(CaseHallActivity.this, 2, model.getId(), model.getFsm_state().name());
                        }
                    } else {
                        showToastShort("未获取到参数");
                    }
                }

            }
        };

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // These checks reject positions that have no data row. With a header and 3 cases,
            // positions 1 to 3 map to indexes 0 to 2, while position 0 (the header) and position 4
            // return. Without a header, positions 0 to 2 map directly.
            if (position >= getItemCount()) {
                return;
            }
            if (customHeaderView != null && (position > mDatas.size())) {
                return;
            }
            if (customHeaderView == null && position >= mDatas.size()) {
                return;
            }
            if (customHeaderView != null && position <= 0) {
                return;
            }
            // 存在自定义头部时减去头部占位
            int realPosition = customHeaderView != null ? position - 1 : position;


            MedicalCaseBean model = mDatas.get(realPosition);
            if (model == null) return;

            CaseViewHolder viewHolder = (CaseViewHolder) holder;
            // The doctor name is hidden on every row of this list.
            viewHolder.doctorName.setVisibility(View.GONE);

            StringBuilder sb = null;
            List<String> strs = model.getTag();
            // Each non-null tag is followed by two spaces, so ["A", "B"] gives "A  B  ". With no
            // tags, the type text is not set at all.
            if (strs != null && strs.size() > 0) {
                sb = new StringBuilder();
                for (String s : strs) {
                    if (s != null) {
                        sb.append(s);
                        sb.append("  ");
                    }
                }
            }

            if (sb != null) {
                viewHolder.typeName.setText(sb.toString());//病症
            }
            viewHolder.questionTitle.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());//标题
            // lastUpdate is parsed as a long number and formatted by DateUtils.getTimeForYMD. An
            // empty value shows an empty string.
            viewHolder.submitTime.setText(TextUtils.isEmpty(model.getLastUpdate()) ? "" : DateUtils.getTimeForYMD(Long.valueOf(model.getLastUpdate())));//提交时间


            viewHolder.id_tv_signatrue.setText(TextUtils.isEmpty(model.getUserMeta().getNickname()) ? "" : model.getUserMeta().getNickname());
            StringBuilder sb2 = new StringBuilder();
            sb2.append("病情描述：");
            sb2.append(model.getDescription() != null ? model.getDescription() : "");

            SpannableString spannableString = new SpannableString(sb2.toString());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#5C5C5C"));
            // The span covers the first 5 characters, exactly the "病情描述：" prefix, so only the
            // label takes the fixed color and the description keeps the default one.
            spannableString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.diseaseDescription.setText(spannableString);

            // The row's tag carries the bean to the shared click listener.
            viewHolder.itemContainer.setTag(model);
            viewHolder.itemContainer.setOnClickListener(onItemClickedListener);


        }


        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Every item gets header id 0 and no header view holder is made, so no per-section headers
         * are drawn.
         */
        @Override
        public long generateHeaderId(int position) {
            return 0l;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }


    /**
     * Looks up each child view once per holder, so binding only sets text, visibility and
     * listeners.
     */
    class CaseViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;
        private TextView questionTitle;
        private TextView submitTime;
        private TextView diseaseDescription;
        private TextView doctorName;
        private TextView id_tv_signatrue;
        private LinearLayout itemContainer;

        public CaseViewHolder(View view) {
            super(view);
            itemContainer = (LinearLayout) view.findViewById(R.id.id_item_case_container);
            typeName = (TextView) view.findViewById(R.id.id_type_tv);
            questionTitle = (TextView) view.findViewById(R.id.id_question_title_tv);
            submitTime = (TextView) view.findViewById(R.id.id_question_submit_time_tv);
            diseaseDescription = (TextView) view.findViewById(R.id.id_description_Tv);
            doctorName = (TextView) view.findViewById(R.id.id_doc_name);
            id_tv_signatrue = (TextView) view.findViewById(R.id.id_tv_signatrue);
        }
    }

}
