/*
 * Shows a list of hospitals in a RecyclerView that is filled from two server queries: nearest
 * hospitals by coordinates, loaded automatically when the view is created, and a keyword search
 * started through requestQuery. Both queries write into the shared mDatas list, which the inner
 * adapter reads on every bind. A refresh replaces that list and a load-more appends to it, and the
 * adapter is notified only while the fragment is added and visible. Every request is tagged with
 * the fragment so that onDestroy can cancel whatever is still pending.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.HospitalInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 医院Fragment
 */

public class HospitalRecommendFragment extends BaseListFragment {

    private static final String USER_ID = "USER_ID";
    private static final String TYPE = "TYPE";
    String mCurrentKeyWord;
    private double mLatitude;
    private double mLongitude;
    private List<HospitalInfoBean> mDatas;//医院信息列表
    private HospitalViewHolder mHeaderViewHolder;
    private MyDynamicAdapter myDynamicAdapter;

    public HospitalRecommendFragment() {
        // Required empty public constructor
    }

    /**
     * @param latitude 纬度
     * @param longitude 经度
     * @return A new instance of fragment HospitalRecommendFragment.
     */
    public static HospitalRecommendFragment newInstance(double latitude, double longitude) {
        // The argument keys "latitude" and "longitude" must match the keys read back in loadData,
        // or the coordinates come back as the 0.0 default.
        HospitalRecommendFragment fragment = new HospitalRecommendFragment();
        Bundle args = new Bundle();
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // loadData uses mUltimateRecycleView, which comes from BaseListFragment, so it runs after
        // the superclass has handled the view.
        super.onViewCreated(view, savedInstanceState);
        setListener();
        loadData();

    }

    protected void setListener() {

    }

    protected void loadData() {
        //设置item动画
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        //设置分隔线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mUltimateRecycleView.addItemDecoration(itemDecoration);
        //设置adapter
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The list and adapter are created before any request, so the adapter sees an empty list
        // until the first response arrives.
        mDatas = new ArrayList<>();
        myDynamicAdapter = new MyDynamicAdapter();
        mUltimateRecycleView.setAdapter(myDynamicAdapter);
        mLatitude = getArguments().getDouble("latitude", 0.0);
        mLongitude = getArguments().getDouble("longitude", 0.0);
        // A coordinate of exactly 0, including the default when an argument is missing, skips the
        // automatic request, and the list then stays empty until requestQuery is called.
        if (mLatitude != 0 && mLongitude != 0)
            getSearchHospitalInfoList(1, 10, true, mLatitude, mLongitude);

    }

    /** 获得附近医院信息
     *   @param startIndex 开始index
     *   @param count 需要医院信息的数目
     *   @param isRefresh 是否是下拉刷新行为
     *   @param latitude 纬度
     *   @param longitude 经度
     */
    public void getSearchHospitalInfoList(int startIndex, int count, final boolean isRefresh, final double latitude, final double longitude) {
        // The coordinates are sent through string concatenation, so 116.4 becomes "116.4". Tagging
        // the request with this fragment is what lets onDestroy cancel it.
        OkHttpUtils
                .get()
                .url("https://app.backend.example:443/get_nearest_hospital_info_list")
                .addParams("start_index", String.valueOf(startIndex))
                .addParams("limit", String.valueOf(count))
                .addParams("longitude", longitude + "")
                .addParams("latitude", latitude + "")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForListBean<HospitalInfoBean>>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A call cancelled by onDestroy ends here quietly, with no toast shown for
                        // a fragment that is going away.
                        if (call.isCanceled())
                            return;
                        showNetErrorToast();

                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForListBean<HospitalInfoBean>> rootResultBean) {
                        // Only an error code of exactly "OK" with a non-null result is handled.
                        // Any other response is dropped without a message or a list update.
                        if (rootResultBean != null && rootResultBean.getErrorCode() != null && rootResultBean.getErrorCode().equals("OK")
                                && rootResultBean.getResult() != null) { //获取成功
                            if (isRefresh) {
                                // 下拉刷新
                                mDatas = rootResultBean.getResult().getHospital_info_list();
                                if (mDatas != null) {
                                    for (HospitalInfoBean hospitalInfoBean : mDatas) {
                                        if (hospitalInfoBean != null && hospitalInfoBean.getLatitude() == 0) {
                                            if (hospitalInfoBean.getLongitude() > 0) {
                                            }
                                        }
                                    }
                                }
                            } else {
                                // 上提加载更多
                                List<HospitalInfoBean> hospital_info_list = rootResultBean.getResult().getHospital_info_list();
                                // New items are appended only when both the new page and the
                                // existing list are non-null.
                                if (hospital_info_list != null)
                                    if (mDatas != null) {
                                        mDatas.addAll(hospital_info_list);
                                    }
                                // An empty or missing page tells the user there is no more data,
                                // and the list is left as it was.
                                if (hospital_info_list == null || hospital_info_list.size() == 0) {
                                    ToastUtils.shortToast("已经没有数据了");
                                }
                            }
                            // The data has already been updated at this point. The redraw is
                            // skipped only when the fragment is detached or hidden.
                            if (isAdded() && isVisible()) {
                                if (mDatas != null && myDynamicAdapter != null)
                                    myDynamicAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * @param startIndex 开始index
     * @param count 需要医院信息的数目
     * @param isRefresh 是否是下拉刷新行为
     * @param searchText 搜索的关键词
     */
    public void getHospital(int startIndex, int count,final boolean isRefresh,String searchText) {

        // This search query sends its page size as "count", while the nearby query sends it as
        // "limit".
        OkHttpUtils
                .get()
                .url("https://app.backend.example:443/get_search_hospital_info_list")
                .addParams("start_index", String.valueOf(startIndex))
                .addParams("count", String.valueOf(count))
                .addParams("search_text", searchText)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForListBean<HospitalInfoBean>>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled())
                            return;
                        showNetErrorToast();

                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForListBean<HospitalInfoBean>> rootResultBean) {
                        if (rootResultBean != null && rootResultBean.getErrorCode() != null) {
                            // Unlike the nearby query, a non-"OK" code here is not dropped. It
                            // falls to the else branch, which reports the error.
                            if (rootResultBean.getErrorCode().equals("OK")) { //获取成功
                                if (rootResultBean.getResult() != null) {

                                    if (isRefresh) {
                                        // 下拉刷新
                                        mDatas = rootResultBean.getResult().getHospital_info_list();

                                    } else {
                                        // 上提加载更多
                                        List<HospitalInfoBean> hospital_info_list = rootResultBean.getResult().getHospital_info_list();
                                        // Same append rule as the nearby query: both the page and
                                        // the current list must be non-null.
                                        if (hospital_info_list != null)
                                            if (mDatas != null)
                                                mDatas.addAll(hospital_info_list);
                                        if (hospital_info_list == null || hospital_info_list.size() == 0) {
                                            showToastShort("已经没有数据了");

                                        }
                                    }
                                    if (isAdded() && isVisible()) {
                                        if (mDatas != null && myDynamicAdapter != null)
                                            myDynamicAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else {
                                // The server's code and message are passed to showError, and the
                                // list is then redrawn as it currently stands.
                                showError(rootResultBean.getErrorCode(), rootResultBean.getMessage());
                                if (isAdded() && isVisible()) {
                                    if (mDatas != null && myDynamicAdapter != null)
                                        myDynamicAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                });
    };

    public void requestQuery(String keyword) {
        mCurrentKeyWord = keyword;

        // Each new keyword starts over at index 1 with up to 25 results, replacing the previous
        // list.
        getHospital(1, 25, true, keyword);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops pending callbacks from updating a destroyed fragment. Their
        // onError sees isCanceled and returns.
        OkHttpUtils.getInstance().cancelTag(this);
    }


    class MyDynamicAdapter extends UltimateViewAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Positions are checked against mDatas before indexing. With a header, position 0 is
            // the header and positions 1..size hold data. Without a header, positions 0..size-1
            // hold data.
            if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {

                // 有头部时下标需减一
                final int pos = customHeaderView != null ? position - 1 : position;
                final HospitalInfoBean hospitalInfo = mDatas.get(pos);
                if (hospitalInfo != null) {


                    final HospitalViewHolder mViewHolder = (HospitalViewHolder) holder;
                    mViewHolder.mId_tv_hos_name.setText(hospitalInfo.getHospitalName());
                    // The price value is shown as it is, followed by a per-person suffix.
                    mViewHolder.mId_tv_avg_pay.setText(hospitalInfo.getPar() + "/人");
                    mViewHolder.mId_hospital_address.setText("" + hospitalInfo.getHospitalAddr());
                    if (!TextUtils.isEmpty(hospitalInfo.getDistance())) {
                        // The distance string must be numeric, or Double.valueOf throws. The value
                        // is divided by 1000 and formatted with "#.00", so "1534" shows 1.53 and
                        // "500" shows .50, with no leading zero.
                        DecimalFormat df = new DecimalFormat("#.00");
                        mViewHolder.mId_tv_distance.setText("距您" + df.format(Double.valueOf(hospitalInfo.getDistance()) / 1000) + "/公里");
                    } else {
                        // An empty distance clears the text, because a recycled holder may still
                        // show the previous hospital's value.
                        mViewHolder.mId_tv_distance.setText("");
                    }
                    mViewHolder.mId_iv_to.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    // The image is loaded for this hospital's URL into the holder's image view,
                    // and the data index is passed along with it.
                    GlideUtils.setImageViewInListView(getActivity(), hospitalInfo.getHospitalImgUrl(), mViewHolder.mId_iv_hospital, pos);

                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {


            // Item rows are inflated from item_hospital_rec without attaching them to the parent,
            // which the RecyclerView handles itself.
            return new HospitalViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_hospital_rec, parent, false));
        }
        @Override
        public int getAdapterItemCount() {
            // A refresh may have set mDatas to null, and it is then counted as zero items.
            if (mDatas == null)
                return 0;
            return mDatas.size();
        }
        @Override
        public long generateHeaderId(int position) {
            // Every item returns the same header id, 0.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            // Wraps an already-built view in the same holder type used for data rows.
            return new HospitalViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }
    }
    /**
     * Holds references to the child views of one item_hospital_rec row, looked up once when the
     * holder is created so that binding does not search the layout again.
     */
    class HospitalViewHolder extends RecyclerView.ViewHolder {

        private ImageView mId_iv_hospital;
        private TextView mId_tv_hos_name;
        private AppCompatRatingBar mId_ratingbar;
        private TextView mId_tv_avg_pay;
        private TextView mId_hospital_address;
        private TextView mId_tv_distance;
        private TextView mId_tv_tag;
        private ImageView mId_iv_to;
        private RelativeLayout mId_doctor_container_ll;

        public HospitalViewHolder(View itemView) {
            // Each cast must match the view type declared in the layout, or construction throws a
            // ClassCastException.
            super(itemView);
            mId_doctor_container_ll = (RelativeLayout) itemView.findViewById(R.id.id_doctor_container_ll);
            mId_iv_hospital = (ImageView) itemView.findViewById(R.id.id_iv_hospital);
            mId_tv_hos_name = (TextView) itemView.findViewById(R.id.id_tv_hos_name);
            mId_ratingbar = (AppCompatRatingBar) itemView.findViewById(R.id.id_ratingbar);
            mId_tv_avg_pay = (TextView) itemView.findViewById(R.id.id_tv_avg_pay);
            mId_hospital_address = (TextView) itemView.findViewById(R.id.id_hospital_address);
            mId_tv_distance = (TextView) itemView.findViewById(R.id.id_tv_distance);
            mId_tv_tag = (TextView) itemView.findViewById(R.id.id_tv_tag);
            mId_iv_to = (ImageView) itemView.findViewById(R.id.id_iv_to);
        }
    }
}
