/*
 * Shows one hospital's details, passed in as a parcelable intent extra, in a list header and pages
 * through that hospital's doctors below it, fetched from a remote endpoint. loadData reads the
 * extra, builds the header and adapter, and asks for the first 15 items starting at index 1.
 * Pull-to-refresh repeats that request and replaces the list, while load-more asks for 10 items
 * after the current count and appends them. The list mDatas is shared between the network
 * callbacks, which replace or extend it, and the adapter, which reads it for counts and binding.
 * setListener and loadData both use mUltimateRecycleView, so findView must have run first.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;
import com.nortatia.lumbarvertebra.javabean.TagsBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.HospitalBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForHosptalAndDoctorBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * @description 医院详情
 */
public class HospitalDetailsActivity extends BaseActivity {

    private UltimateRecyclerView mUltimateRecycleView;
    private List<DoctorInfoBean> mDatas;
    /**
     * One-based position of the first item to request. Before each load-more it is recomputed as
     * the current count plus one, so with 15 doctors loaded the next page starts at 16.
     */
    private int mStartIndex = 1;
    /**
     * Page size for the first load and for every refresh.
     */
    private static final int FIRST_REQUST_ITEM_COUNT = 15;
    /**
     * Page size for each load-more request.
     */
    private static final int REQUEST_COUNT = 10;
    private MyUltimateViewAdapter mDoctorAdapter;
    private ImageView mId_hospital_img;
    private TextView mId_hospital_name;
    private TextView mId_hospital_address;
    private TextView mId_hospital_phone_num;
    private LinearLayout mId_tag_container_ll;
    private LinearLayout mId_ll_hospital_description;
    private TextView mId_hospital_descript_tv;
    private LinearLayout mId_ll_doc_description;
    private HospitalBean mHospitalBean;
    /**
     * Key under which the caller puts a HospitalBean parcelable in the intent.
     */
    public static String HOSPITAL_DATA = "hospital_data";
    /**
     * Stays null when the extra is missing, and then loadData sends no request.
     */
    private String mHospitalId;
    private View mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_details);
    }


    @Override
    protected void findView() {
        mUltimateRecycleView = (UltimateRecyclerView)findViewById(R.id.ultimate_recycler_view);
    }

    @Override
    protected void setListener() {
        mUltimateRecycleView.setFocusableInTouchMode(false);
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRecommendHospitalAndDoctorData(mHospitalId, 1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });

        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {

                if (mDatas != null) {
                    // If mDatas is null, the previous mStartIndex is reused.
                    mStartIndex = mDatas.size() + 1;
                }
                getRecommendHospitalAndDoctorData(mHospitalId, mStartIndex, REQUEST_COUNT, false);
            }
        });
    }

    @Override
    protected void loadData() {
        // Without this extra the header stays blank and no doctors are requested.
        mHospitalBean = getIntent().getParcelableExtra(HOSPITAL_DATA);
        if (mHospitalBean != null) {
            mHospitalId = mHospitalBean.getId();
        }
        // getAdapterItemCount calls mDatas.size() without a null check, so the list must exist
        // before the adapter is attached.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.addItemDividerDecoration(this);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The inner RecyclerView is passed as the parent only so the layout params resolve against
        // it; attachToRoot is false because setNormalHeader adds the view.
        mHeaderView = getLayoutInflater()
                .inflate(R.layout.hospital_description_head, mUltimateRecycleView.mRecyclerView, false);
        mId_hospital_img = (ImageView) mHeaderView.findViewById(R.id.id_hospital_img);
        mId_hospital_name = (TextView) mHeaderView.findViewById(R.id.id_hospital_name);
        mId_hospital_address = (TextView) mHeaderView.findViewById(R.id.id_hospital_address);
        mId_hospital_phone_num = (TextView) mHeaderView.findViewById(R.id.id_hospital_phone_num);
        mId_tag_container_ll = (LinearLayout) mHeaderView.findViewById(R.id.id_tag_container_ll);
        mId_ll_hospital_description = (LinearLayout) mHeaderView.findViewById(R.id.id_ll_hospital_description);
        mId_hospital_descript_tv = (TextView) mHeaderView.findViewById(R.id.id_hospital_descript_tv);
        mId_ll_doc_description = (LinearLayout) mHeaderView.findViewById(R.id.id_ll_doc_description);
        mDoctorAdapter = new MyUltimateViewAdapter();
        mUltimateRecycleView.setAdapter(mDoctorAdapter);
        mUltimateRecycleView.setNormalHeader(mHeaderView);
        // Must run after the header's child views are looked up above. Each call appends more tag
        // views, so a second call would duplicate the tags.
        setHeaderData();
        if (mHospitalId != null) {
            getRecommendHospitalAndDoctorData(mHospitalId, 1, FIRST_REQUST_ITEM_COUNT, true);
        }
    }

    /**
     * 设置头部数据
     */
    private void setHeaderData() {
        if (mHospitalBean != null) {
            GlideUtils.setImageDefault(this, mHospitalBean.getImageUrl(),
                    R.mipmap.item_img_default, mId_hospital_img);
            // A null or empty field shows as blank text.
            mId_hospital_name.setText(TextUtils.isEmpty(mHospitalBean.getName()) ? "" : mHospitalBean.getName());
            mId_hospital_address
                    .setText(TextUtils.isEmpty(mHospitalBean.getAddress()) ? "" : mHospitalBean.getAddress());
            mId_hospital_phone_num
                    .setText(TextUtils.isEmpty(mHospitalBean.getPhone()) ? "" : mHospitalBean.getPhone());
            mId_hospital_descript_tv
                    .setText(TextUtils.isEmpty(mHospitalBean.getIntroduce()) ? "" : mHospitalBean.getIntroduce());
            // Each tag bean adds up to two tag views, its level first and then its service, and
            // skips any that are empty.
            List<TagsBean> tags = mHospitalBean.getTags();
            if (tags != null && tags.size() > 0) {
                for (TagsBean tagBean : tags) {
                    if (!TextUtils.isEmpty(tagBean.getLevel())) {
                        mId_tag_container_ll.addView(getTagView(tagBean.getLevel()));
                    }
                    if (!TextUtils.isEmpty(tagBean.getService())) {
                        mId_tag_container_ll.addView(getTagView(tagBean.getService()));
                    }
                }
            }
        }
    }

    /**
     * 获取医院信息及医生列表
     */
    private void getRecommendHospitalAndDoctorData(String hospitalId,int startIndex,
                                                   int count, final boolean isRefresh) {
        String url = "https://api.example:443/get_hospital_info_with_doctor";
        OkHttpUtils.get()
                .url(url)
                .addParams("hospital_id", hospitalId)
                .addParams("start_index", "" + startIndex)
                .addParams("count", "" + count)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForHosptalAndDoctorBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Calls cancelled by onDestroy end here without a toast or a list update.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        // mDoctorAdapter is nulled in onDestroy, so a late failure only shows the
                        // toast.
                        if (isFinishing() || mDoctorAdapter == null) {
                            return;
                        }
                        mDoctorAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForHosptalAndDoctorBean> response) {
                        if (response == null) {
                            return;
                        }
                        // A response with no error code is dropped without any UI change.
                        if (response == null
                                || response.getErrorCode() == null
                                || response.getErrorCode() == null) {
                            return;
                        }
                        // Only the "OK" code updates the list; any other code goes to showError
                        // along with the server message.
                        if (response.getErrorCode().equals("OK")) {
                            if (response.getResult() != null) {
                                if (isRefresh) {
                                    // A refresh replaces the list with the server's list, and a
                                    // null list becomes empty so that the adapter's size() call
                                    // still works.
                                    mDatas = response.getResult().getDoctorInfoList();
                                    if (mDatas == null) {
                                        mDatas = new ArrayList<>();
                                    }
                                } else {
                                    List<DoctorInfoBean> doctorInfoList = response.getResult().getDoctorInfoList();
                                    // Load-more appends in place. If onDestroy has already nulled
                                    // mDatas, the page is discarded.
                                    if (doctorInfoList != null && mDatas != null) {
                                        mDatas.addAll(doctorInfoList);
                                    }
                                }
                                // Redraws the whole list rather than only the inserted range.
                                if (!isFinishing() && mDatas != null && mDoctorAdapter != null) {
                                    mDoctorAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            showError(response.getErrorCode(), response.getMessage());
                        }
                    }
                });
    }


    /**
     * 生成标签视图
     */
    public TextView getTagView(String tag) {
        // The view is inflated with no parent, so tag_layout's root must be a TextView, and its
        // layout params are built below instead of coming from the XML.
        TextView diseaseTagTV = (TextView) getLayoutInflater().inflate(R.layout.tag_layout, null);

        diseaseTagTV.setText(TextUtils.isEmpty(tag) ? "" : tag);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sets 5dp of horizontal margin on each side, converted to pixels for this device, and no
        // vertical margin.
        params.setMargins(DensityUtil.dp2px(this, 5), 0,
                DensityUtil.dp2px(this, 5), 0);
        diseaseTagTV.setLayoutParams(params);
        return diseaseTagTV;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDatas != null) {
            mDatas = null;
        }
        if (mDoctorAdapter != null) {
            mDoctorAdapter = null;
        }
        // Cancels requests still in flight. Their onError sees isCanceled() and returns early.
        OkHttpUtils.getInstance().cancelTag(this);
    }


    /**
     * Caches the child views of one item_hospital_doctor row so binding does not look them up
     * again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView docHead;
        private TextView docName;
        private TextView casteTv;
        private TextView hospitalName;
        private TextView tagTv;
        private LinearLayout docContainer;
        public MyViewHolder(View itemView) {
            super(itemView);
            docHead = (ImageView) itemView.findViewById(R.id.id_head_img_cv);
            docName = (TextView) itemView.findViewById(R.id.id_doctor_name_tv);
            casteTv = (TextView) itemView.findViewById(R.id.id_caste_tv);
            hospitalName = (TextView) itemView.findViewById(R.id.id_hospital_tv);
            tagTv = (TextView) itemView.findViewById(R.id.id_tag_tv);
            docContainer = (LinearLayout) itemView.findViewById(R.id.id_doctor_container_ll);
        }
    }

    /**
     * Reads the activity's mDatas directly, so a new list assigned on refresh is picked up on the
     * next notify.
     */
    class MyUltimateViewAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyViewHolder(LayoutInflater.from(HospitalDetailsActivity.this)
                    .inflate(R.layout.item_hospital_doctor, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            // Counts only doctors; the header row is counted separately by the base adapter.
            return mDatas.size();
        }


        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Returns null because the header is supplied through setNormalHeader and not created
            // here.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // When a header is set, position 0 is the header and doctor rows occupy positions
            // 1..size, mapped to index position-1. Without a header, positions map directly. For
            // example, with a header and 3 doctors, positions 1–3 bind mDatas[0..2] and position 0
            // is skipped.
            if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
                final DoctorInfoBean doctorInfoBean = mDatas.get(customHeaderView != null ? position - 1 : position);
                if (doctorInfoBean == null) {
                    return;
                }
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                UserHelper.setUserAvatar(HospitalDetailsActivity.this,
                        doctorInfoBean.getUserMeta().getId(),
                        doctorInfoBean.getUserMeta().getImageThumb(),
                        doctorInfoBean.getUserMeta().getSex(),
                        myViewHolder.docHead);
                myViewHolder.docName.setText(doctorInfoBean.getUserMeta().getNickname() == null ? "" :
                        doctorInfoBean.getUserMeta().getNickname());
                myViewHolder.casteTv.setText(doctorInfoBean.getProTitle() == null ? "" : doctorInfoBean.getProTitle());
                myViewHolder.hospitalName.setText(doctorInfoBean.getHospital() != null ?
                        doctorInfoBean.getHospital() : "");

                // Joins the tags with two spaces between them and none at the ends, so
                // ["a","b","c"] becomes "a  b  c"; a null list clears the text.
                if (myViewHolder.tagTv != null) {
                    List<String> tags = doctorInfoBean.getTag();
                    if (tags != null) {
                        int tagsSize = tags.size();
                        Iterator<String> iterator = tags.iterator();
                        StringBuilder builder = new StringBuilder();
                        while (iterator.hasNext()) {
                            String tagTxt = iterator.next();
                            builder.append(tagTxt);
                            if (iterator.hasNext()) {
                                builder.append("  ");
                            }
                        }
                        myViewHolder.tagTv.setText(builder.toString());
                    } else {
                        myViewHolder.tagTv.setText("");
                    }
                }
                // The listener is replaced on every bind and captures this row's bean, so a
                // recycled row opens the doctor it currently shows.
                myViewHolder.docContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HospitalDetailsActivity.this, DoctorDetailsActivity.class);
                        // The doctor bean is passed under the "doctor_data" key.
                        intent.putExtra("doctor_data", doctorInfoBean);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public long generateHeaderId(int position) {
            // Every position gets the same header id, 0.
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

        }
    }
}
