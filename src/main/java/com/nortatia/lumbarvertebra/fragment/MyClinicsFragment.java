/*
 * Shows a paged, pull-to-refresh list of medical cases fetched from one of four server endpoints,
 * chosen by the list type in the fragment arguments. onCreate maps the type to a URL, and
 * onViewCreated wires the recycler view's refresh and load-more listeners. Those listeners,
 * onResume and an EventBus event all call getUserMedicalCaseList, which sends a GET and then
 * rebuilds or extends the shared mDatas list. The inherited isRequest flag stops these calls from
 * overlapping: it is set before the call and cleared when the reply or error arrives. The inner
 * adapter renders mDatas and sends taps to a detail screen chosen by each case's version.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.nortatia.lumbarvertebra.activity.CaseDetailActivity;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventBackPayRefresh;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForMyClinicsBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyClinicsFragment extends BaseListFragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key under which both factory methods store the list type; onCreate reads it into mGetType.
     */
    private static final String TYPE = "TYPE";


    /**
     * Backing list shared by the callbacks and the adapter. A refresh replaces it with the
     * server's list, which may be null, and a load-more appends to it. getAdapterItemCount turns
     * null back into an empty list.
     */
    private List<MedicalCaseBean> mDatas;
    private int mType = -1;

    /**
     * List type from the arguments. Values 1 to 4 pick the endpoint in onCreate, and 4 also
     * selects the per-user empty-state text. A value of 0 or less closes the host activity.
     */
    private int mGetType;
    /**
     * Only newInstance sets this. When it is true and the type is 1, the first case of a refresh
     * is opened automatically once.
     */
    private boolean mParam2;
    private String mPostUrl;
    private MyClinicsAdapter myClinicsAdapter;

    //根据userName查询我的病历
    private boolean isDocScanUser = false;
    /**
     * Set only by newInstanceWithUserName. For type 4 with an empty result, the two flags choose
     * which empty-state message is shown. If both are true, the isDocScanUser message stays
     * visible because it is set second.
     */
    private boolean isDocScanDoc = false;
    /**
     * Sent as the userid query parameter; an empty string is sent when it is null or empty.
     */
    String mUserId;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param getType 获取病历列表的类型
     * @param param2  Parameter 2.
     * @return A new instance of fragment MyClinicsFragment.
     */
    public static MyClinicsFragment newInstance(int getType, boolean param2) {
        // Arguments go in a Bundle so the framework can recreate the fragment with the same
        // values.
        MyClinicsFragment fragment = new MyClinicsFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, getType);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static MyClinicsFragment newInstanceWithUserName(int getType, String userid, boolean isDocScanUser, boolean isDocScanDoc) {
        // Stores the user id and the two scan flags but no ARG_PARAM2. mParam2 therefore reads
        // back as false, and no case is opened automatically.
        MyClinicsFragment fragment = new MyClinicsFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, getType);
        args.putBoolean("isDocScanUser", isDocScanUser);
        args.putBoolean("isDocScanDoc", isDocScanDoc);
        args.putCharSequence("mUserId", userid);
        fragment.setArguments(args);
        return fragment;
    }

    public MyClinicsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGetType = getArguments().getInt(TYPE);
            mParam2 = getArguments().getBoolean(ARG_PARAM2);
            isDocScanUser = getArguments().getBoolean("isDocScanUser");
            isDocScanDoc = getArguments().getBoolean("isDocScanDoc");
            mUserId = getArguments().getString("mUserId", "");
        }

        // getInt returns 0 for a missing key, so a fragment without a type argument takes the else
        // branch. It shows a toast and finishes the host activity.
        if (mGetType > 0) {
            switch (mGetType) {
                case 1:
                    //未诊断
                    mPostUrl = "https://app.clinic-service.example:443/get_unfinished_case_list";
                    break;
                case 2:
                    //已诊断
                    mPostUrl = "https://app.clinic-service.example:443/get_finished_case_list";
                    break;
                case 3:
                    //我的收藏
                    mPostUrl = "https://app.clinic-service.example:443/get_my_medical_case_collect";
                    break;
                case 4:
                    //他人病历
                    mPostUrl = "https://app.clinic-service.example:443/get_user_medical_case_list";
                    break;
            }
        } else {
            showToastShort("未获取到参数");
            getActivity().finish();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mDatas is kept when only the view is recreated and the fragment instance stays, so it is
        // created only when absent.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Skipping while a request runs stops one scroll from sending duplicate page
                // requests.
                if (isRequest) {
                    return;
                }
                if (mDatas != null ) {
                    // start_index is one-based: with 20 cases loaded, the next page starts at 21.
                    // If mDatas is null, the inherited mStartIndex is sent unchanged.
                    mStartIndex = mDatas.size() + 1;
                }
                getUserMedicalCaseList(mStartIndex, REQUEST_COUNT, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // While a request is running the refresh is dropped, and the adapter is only asked
                // to redraw the current rows.
                if (isRequest) {
                    myClinicsAdapter.notifyDataSetChanged();
                    return;
                }
                // A refresh always asks again from index 1 with the first-page size and replaces
                // the list.
                getUserMedicalCaseList(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL_LIST, 0);
        mUltimateRecycleView.addItemDecoration(dividerItemDecoration);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // The request callbacks and the in-flight branch of getUserMedicalCaseList call
        // notifyDataSetChanged on this adapter. It must therefore exist before onResume triggers
        // the first load.
        myClinicsAdapter = new MyClinicsAdapter();
        mUltimateRecycleView.setAdapter(myClinicsAdapter);
        setNormalHeaderView();
    }

    /**
     * Reloads the first page when an EventBackPayRefresh is posted. MAIN delivery keeps the
     * request setup and adapter calls on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBackPayRefresh(EventBackPayRefresh event) {
        if (event != null) {
            getUserMedicalCaseList(1, FIRST_REQUST_ITEM_COUNT, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment returns to the foreground, so coming back from a detail
        // screen reloads the first page. hasShow keeps the automatic opening from repeating.
        getUserMedicalCaseList(1, FIRST_REQUST_ITEM_COUNT, true);
    }

    /**
     * 根据条件查询用户病历列表
     *
     * @param startIndex 查询的开始索引
     * @param length     一次查询的病历数目
     */
    public void getUserMedicalCaseList(final int startIndex, int length, final boolean isRefresh) {
        // A call made while another is running only redraws. It is not queued, so its start index
        // and refresh choice are lost.
        if (isRequest) {
            myClinicsAdapter.notifyDataSetChanged();
            return;
        }

        // With no connection it returns before setting isRequest, so later calls can still go
        // through.
        if (!isNetWorkConnected()) {
            return;
        }
        // Set before the call so that overlapping triggers bail out until a callback clears it.
        isRequest = true;
        // Tagged with this fragment so onDestroy can cancel the call; a cancelled call ends in
        // onError and returns early.
        OkHttpUtils
                .get()
                .url(mPostUrl)
                .addParams("userid",TextUtils.isEmpty(mUserId)?"":mUserId)
                .addParams("start_index", String.valueOf(startIndex))
                .addParams("count", String.valueOf(length))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForMyClinicsBean>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Cancelled calls come from onDestroy, so they return here without
                        // touching the views of a fragment that is going away.
                        if (call.isCanceled()) return;
                        // View work runs only while the fragment is attached and not hidden.
                        // isRequest is cleared either way so the next trigger can run.
                        if (!isHidden() && isAdded()) {
                            myClinicsAdapter.notifyDataSetChanged();
                            showNetErrorToast();
                        }
                        isRequest = false;
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForMyClinicsBean> root) {
                        if (root != null) {
                            String errorCode = root.getErrorCode();
                            // Only the error code OK counts as success. A null root or null code
                            // skips all handling and only clears isRequest at the end.
                            if (errorCode != null) {
                                if (errorCode.equals("OK")) {
                                    ResultForMyClinicsBean resultForMyClinicsBean = root.getResult();
                                    if (resultForMyClinicsBean != null) {
                                        if (isRefresh) {
                                            // A refresh replaces the list as a whole rather than
                                            // merging, so earlier pages are dropped. Load-more
                                            // then restarts from the new size.
                                            mDatas = resultForMyClinicsBean.getMedicalCaseList();
                                            if (mDatas != null && mDatas.size() > 0) {
                                                // Auto-opens the first unfinished case in
                                                // EvaluateDetailActivity when mParam2 is true.
                                                // hasShow is set before startActivity, so the
                                                // onResume reload that follows does not open it
                                                // again.
                                                if (mDatas.get(0) != null
                                                        && mGetType == 1
                                                        && mParam2
                                                        && !hasShow) {
                                                    Intent intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                                                    intent.putExtra("MODEL_BEAN", mDatas.get(0));
                                                    intent.putExtra("TYPE", 1);
                                                    intent.putExtra("FROM", "MyClinicsActivity");
                                                    intent.putExtra("fromCollection", true);
                                                    hasShow = true;
                                                    startActivity(intent);
                                                }
                                            }
                                        } else {
                                            List<MedicalCaseBean> tempDatas = resultForMyClinicsBean.getMedicalCaseList();
                                            // A page is appended only when both lists exist. A
                                            // null page adds nothing, and with a null mDatas the
                                            // page is dropped.
                                            if (tempDatas != null && mDatas != null) {
                                                mDatas.addAll(tempDatas);
                                            }
                                            if (tempDatas != null) {
                                                int tempDataCount = tempDatas.size();
                                            }
                                        }

                                        // A non-empty list hides the empty-state header. An empty
                                        // or null list shows it, with text that depends on the
                                        // list type.
                                        if (!isHidden() && isAdded()) {
                                            if (mDatas != null && myClinicsAdapter != null && mDatas.size() > 0) {
                                                if (mHeaderView != null) {
                                                    mHeaderView.setVisibility(View.GONE);
                                                }
                                                myClinicsAdapter.notifyDataSetChanged();
                                            } else {
                                                if (mHeaderView != null) {
                                                    if (mHeaderView.getVisibility() != View.VISIBLE) {
                                                        mHeaderView.setVisibility(View.VISIBLE);
                                                    }
                                                    // For type 4 the text comes from the scan flags;
                                                    // with neither flag set, the header keeps whatever
                                                    // text it had.
                                                    if (mGetType == 4) {
                                                        if (isDocScanDoc) {
                                                            mHeaderTv.setText("该用户还没有讨论过病情");
                                                        }
                                                        if (isDocScanUser) {
                                                            mHeaderTv.setText("该用户还没有上传病理信息");
                                                        }
                                                    } else {
                                                        mHeaderTv.setText("还没有数据");
                                                    }
                                                }
                                                myClinicsAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else {
                                    // Server-side failures are reported through showError with the
                                    // returned code and message, then the existing rows are
                                    // redrawn unchanged.
                                    showError(errorCode, root.getMessage());
                                    if (!isHidden() && isAdded()) {

                                        if (mDatas != null && myClinicsAdapter != null) {
                                            myClinicsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                        // Reached after every reply, whichever branch ran, so the guard does not
                        // stay set once a response arrives.
                        isRequest = false;
                    }
                });
    }

    /**
     * Held per fragment instance, so the automatic opening happens at most once for the life of
     * this fragment.
     */
    boolean hasShow = false;

    @Override
    public void onDestroy() {
        // Cancels every request tagged with this fragment so that no success callback runs after
        // destruction.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Renders each MedicalCaseBean as a row from item_case_hall. It reads straight from the
     * fragment's mDatas and keeps no list of its own.
     */
    class MyClinicsAdapter extends UltimateViewAdapter {

        /**
         * Looks up the row's views once per holder so that binding a recycled row only sets text
         * and listeners.
         */
        class MyClinicsItemViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout itemContainer;
            private TextView typeName;
            private TextView questionTitle;
            private TextView submitTime;
            private TextView userSex;
            private TextView diseaseDescription;
            private TextView statusLabel;
            private TextView id_tv_signatrue;

            public MyClinicsItemViewHolder(View itemView) {
                super(itemView);
                itemContainer = (LinearLayout) itemView.findViewById(R.id.id_item_case_container);
                typeName = (TextView) itemView.findViewById(R.id.id_type_tv);
                questionTitle = (TextView) itemView.findViewById(R.id.id_question_title_tv);
                submitTime = (TextView) itemView.findViewById(R.id.id_question_submit_time_tv);
                userSex = (TextView) itemView.findViewById(R.id.id_sex_tv);
                diseaseDescription = (TextView) itemView.findViewById(R.id.id_description_Tv);
                statusLabel = (TextView) itemView.findViewById(R.id.id_doc_name);
                id_tv_signatrue = (TextView) itemView.findViewById(R.id.id_tv_signatrue);
            }
        }

        public MyClinicsAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyClinicsItemViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyClinicsItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_case_hall, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            // A null list is replaced here so that later binding can index it; the count is 0 in
            // that case.
            if (mDatas == null) {
                mDatas = new ArrayList<>();
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions are checked against both the adapter count and mDatas, because a custom
            // header view shifts data rows down by one.
            if (position >= getItemCount()) {
                return;
            }
            if (customHeaderView != null) {
                if (position > mDatas.size()) {
                    return;
                }
            } else {
                if (position >= mDatas.size()) {
                    return;
                }
            }
            // With a header, position 0 is the header itself, so position 1 maps to mDatas.get(0).
            if (customHeaderView != null && position <= 0) {
                return;
            }

            MedicalCaseBean bean;
            if (customHeaderView != null) {
                bean = mDatas.get(position - 1);
            } else {
                bean = mDatas.get(position);
            }

            if (bean == null) {
                return;
            }
            final MyClinicsItemViewHolder holderNew = (MyClinicsItemViewHolder) holder;

            List<String> tag = bean.getTag();
            StringBuilder stringBuilder = null;
            // Tags are joined with two spaces, and null tags are skipped. The label is cleared
            // when there are no tags.
            if (tag != null && tag.size() > 0) {
                stringBuilder = new StringBuilder();
                for (String tagitem : tag) {
                    if (tagitem != null) {
                        stringBuilder.append(tagitem).append("  ");
                    }
                }
            }

            if (stringBuilder != null) {
                holderNew.typeName.setText(stringBuilder.toString());
            } else {
                holderNew.typeName.setText("");
            }
            holderNew.questionTitle.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
            // The label is made visible on every bind because rows are recycled; the text set
            // below depends on the list type.
            holderNew.statusLabel.setVisibility(View.VISIBLE);
            EnumData.FSMState fsm_state = bean.getFsm_state();
            // Type 1 starts from the details label, so a null state shows it, and type 2 starts
            // empty. Type 3 always shows the details label whatever the state, and type 4 sets no
            // text here. Types 1 and 2 differ only in the null-state text and the REJECTED label.
            switch (mGetType) {
                case 1:
                    holderNew.statusLabel.setText("查看详情");
                    if (fsm_state != null) {
                        switch (fsm_state) {
                            case WAIT_VERIFY:
                                holderNew.statusLabel.setText("待审核");
                                break;
                            case DIAGNOSIS_UNDERWAY:
                                holderNew.statusLabel.setText("诊断中");
                                break;
                            case ABANDON:
                                holderNew.statusLabel.setText("已废弃");
                                break;
                            case JUDGE_UNFINISHED:
                                holderNew.statusLabel.setText("未评价");
                                break;
                            case PUBLIC:
                                holderNew.statusLabel.setText("查看详情");
                                break;
                            case REJECTED:
                                holderNew.statusLabel.setText("已驳回");
                                break;
                            default:
                                holderNew.statusLabel.setText("未知状态");
                                break;
                        }
                    }
                    break;
                case 2:
                    holderNew.statusLabel.setText("");
                    if (fsm_state != null) {
                        switch (fsm_state) {
                            case WAIT_VERIFY:
                                holderNew.statusLabel.setText("待审核");
                                break;
                            case DIAGNOSIS_UNDERWAY:
                                holderNew.statusLabel.setText("诊断中");
                                break;
                            case ABANDON:
                                holderNew.statusLabel.setText("已废弃");
                                break;
                            case JUDGE_UNFINISHED:
                                holderNew.statusLabel.setText("未评价");
                                break;
                            case PUBLIC:
                                holderNew.statusLabel.setText("查看详情");
                                break;
                            case REJECTED:
                                holderNew.statusLabel.setText("被驳回");
                                break;
                            default:
                                holderNew.statusLabel.setText("未知状态");
                                break;
                        }
                    }
                    break;
                case 3:
                    holderNew.statusLabel.setText("查看详情");
                    break;
            }


            // lastUpdate is parsed as a long timestamp before formatting, so it must be a numeric
            // string. Long.valueOf throws NumberFormatException otherwise.
            holderNew.submitTime.setText(TextUtils.isEmpty(bean.getLastUpdate()) ? "" : DateUtils.getMDHMS(Long.valueOf(bean.getLastUpdate())));
            // getUserMeta() is called without a null check, so each bound bean needs user
            // metadata.
            holderNew.id_tv_signatrue.setText(TextUtils.isEmpty(bean.getUserMeta().getNickname()) ? "" : bean.getUserMeta().getNickname());
            StringBuilder sb = new StringBuilder("病情描述：");
            if (bean.getDescription() != null) {
                sb.append(bean.getDescription());
            }
            SpannableString spannable = new SpannableString(sb.toString());
            // The prefix 病情描述： is five characters long, so the span from 0 to 5 colours exactly
            // the prefix. The description keeps the view's default colour.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#5C5C5C")), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holderNew.diseaseDescription.setText(spannable);

            // The bean is stored as the container's tag so that the one shared click listener can
            // tell rows apart.
            holderNew.itemContainer.setTag(bean);
            holderNew.itemContainer.setOnClickListener(mOnClickListener);


        }

        public View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicalCaseBean medicalCaseBean = (MedicalCaseBean) v.getTag();
                // Only a case_version of exactly 0 goes to EvaluateDetailActivity. A null, empty
                // or other version, and a null bean, take the first branch, which needs a non-null
                // id.
                if (medicalCaseBean == null || TextUtils.isEmpty(medicalCaseBean.getCase_version()) || !medicalCaseBean.getCase_version().equals("0")) {
                    if (medicalCaseBean == null || medicalCaseBean.getId() == null) {
                        showToastShort("未获取到参数");
                        return;
                    }
                    // The case state is passed by its enum name, or null when the bean has none.
                    CaseDetailActivity.newInstance(getActivity(), 1, medicalCaseBean.getId(), medicalCaseBean.getFsm_state() == null?null:medicalCaseBean.getFsm_state().name());
                } else {
                    // Uses the same extras as the automatic opening after a refresh, plus the case
                    // id.
                    Intent intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                    if (medicalCaseBean != null) {
                        intent.putExtra("MODEL_BEAN", medicalCaseBean);
                        intent.putExtra("case_id", medicalCaseBean.getId());
                    }
                    intent.putExtra("TYPE", 1);
                    intent.putExtra("FROM", "MyClinicsActivity");
                    intent.putExtra("fromCollection", true);
                    startActivity(intent);
                }
            }
        };

        /**
         * Expects a String course id as the clicked view's tag, and opens TrainingProgramActivity
         * only when that id is non-empty.
         */
        public View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String courseId = (String) v.getTag();
                if (!TextUtils.isEmpty(courseId)) {
                    Intent intent = new Intent(getActivity(), TrainingProgramActivity.class);
                    intent.putExtra("course_id", courseId);
                    startActivity(intent);
                }
            }
        };
    }
}
