/*
 * Shows a scrollable, pull-to-refresh list of courses (BookInfo) loaded from the server, and
 * handles buying a course with health points. onViewCreated sets up the recycler view and its
 * adapter, then starts getBookInfoList. That request's callbacks replace the shared mDatas list,
 * switch the header between hidden and a "no data yet" message, and redraw the adapter, which
 * reads mDatas directly to bind rows. Tapping a row opens PurchaseCoursesActivity for that
 * BookInfo. postSuggestion submits a purchase and offers a top-up dialog when points run short.
 * Every request is tagged with this fragment so onDestroy can cancel whatever is still pending.
 */
package com.nortatia.lumbarvertebra.fragment;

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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PayCaseActivity;
import com.nortatia.lumbarvertebra.activity.PurchaseCoursesActivity;
import com.nortatia.lumbarvertebra.adapter.viewholder.MainCourseViewHolder;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.javabean.CourseMetaBean;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetResultInfoList;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * List fragment whose recycler view, header view and header text come from BaseListFragment. The
 * inner adapter reads the fragment's mDatas field on each count and bind.
 */
public class MainCourseFragment extends BaseListFragment {


    /**
     * Bundle key for the first string passed to newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Bundle key for the second string passed to newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";


    /**
     * Filled from the arguments bundle in onCreate; stays null when the fragment was created
     * without arguments.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Rows shown by the adapter, with the header not counted. A fetch result replaces it only when
     * the returned list is non-empty. It is set to an empty list in onViewCreated, so the adapter
     * counts 0 before the first response arrives.
     */
    private List<BookInfo> mDatas;
    private RecoveryVideoAdapter recoveryVideoAdapter;

    /**
     * Stores both strings in the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can read them back.
     */
    public static MainCourseFragment newInstance(String param1, String param2) {
        MainCourseFragment fragment = new MainCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was built directly instead of through
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field outlives the view, so a recreated view keeps showing the earlier rows instead
        // of starting out empty.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When isClickTooFast reports true, the refresh only redraws the current rows and
                // sends no new request.
                if (AppContext.isClickTooFast()) {
                    recoveryVideoAdapter.notifyDataSetChanged();
                } else {
                    getBookInfoList();
                }
            }
        });
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST, 2);
        mUltimateRecycleView.addItemDecoration(dividerItemDecoration);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter has to exist before getBookInfoList runs, because that request's callbacks
        // call notifyDataSetChanged on it.
        recoveryVideoAdapter = new RecoveryVideoAdapter();
        mUltimateRecycleView.setAdapter(recoveryVideoAdapter);
        setNormalHeaderView();
        // Initial load. Later loads come from the pull-to-refresh listener above.
        getBookInfoList();
    }

    /**
     * 删除商品类的视频
     */
    private List<CourseMetaBean> deleteGoodsVideo(List<CourseMetaBean> recoveryVideos) {
        // A null or empty list is returned unchanged.
        if (recoveryVideos != null && recoveryVideos.size() > 0) {
            Iterator<CourseMetaBean> videos = recoveryVideos.iterator();
            if (videos != null) {
                // Removing through the iterator edits the list in place without a
                // ConcurrentModificationException, and the same list is returned. For example,
                // [A(goods), B, C(goods)] becomes [B].
                while (videos.hasNext()) {
                    CourseMetaBean recoveryVideo = videos.next();
                    if (recoveryVideo != null && recoveryVideo.getIsGoods()) {
                        videos.remove();
                    }
                }
            }
        }
        return recoveryVideos;
    }


    /**
     * 获取课程列表
     */
    public void getBookInfoList() {
        // Tagging the request with this fragment lets onDestroy cancel it through cancelTag.
        OkHttpUtils.get()
                .url("https://app.backend.example:443/get_book_info_list")
                .addParams("start_index", "1")
                .addParams("count", "-1")
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ResultForGetResultInfoList>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // Views are touched only while the fragment is attached to its activity.
                        if (isAdded()) {
                            // With a list and an adapter in place the header is hidden and the
                            // rows are redrawn. Otherwise the header is made visible with the "no
                            // data yet" text.
                            if (mDatas != null && recoveryVideoAdapter != null) {
                                if (mHeaderView != null) {
                                    mHeaderView.setVisibility(View.GONE);
                                }
                                recoveryVideoAdapter.notifyDataSetChanged();
                            } else {
                                if (mHeaderView != null) {
                                    if (mHeaderView.getVisibility() != View.VISIBLE) {
                                        mHeaderView.setVisibility(View.VISIBLE);
                                    }
                                    mHeaderTv.setText("还没有数据");
                                }
                                recoveryVideoAdapter.notifyDataSetChanged();
                            }
                        }

                        recoveryVideoAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onSuccess(RootResultBean<ResultForGetResultInfoList> response) {
                        if (response != null) {
                            if (response != null && response.getErrorCode() != null) {
                                // Only the error code "OK" counts as success. Any other code is
                                // shown as an error, and only while the fragment is attached and
                                // not hidden.
                                if (response.getErrorCode().equals("OK")) {
                                    ArrayList<BookInfo> bookInfos = response.getResult().getBook_info_list();
                                    // A null or empty result keeps the rows already on screen
                                    // instead of clearing them.
                                    if (bookInfos != null && bookInfos.size() > 0) {
                                        mDatas = bookInfos;
                                    }
                                } else {
                                    if (isAdded() && !isHidden())
                                        showError(response.getErrorCode(), response.getMessage());
                                }

                                // Stops before touching views if the fragment was detached while
                                // the request was in flight.
                                if (!isAdded()) return;
                                if (mDatas != null && recoveryVideoAdapter != null) {
                                    if (mHeaderView != null) {
                                        mHeaderView.setVisibility(View.GONE);
                                    }
                                    recoveryVideoAdapter.notifyDataSetChanged();
                                } else {
                                    if (mHeaderView != null) {
                                        if (mHeaderView.getVisibility() != View.VISIBLE) {
                                            mHeaderView.setVisibility(View.VISIBLE);
                                        }
                                        mHeaderTv.setText("还没有数据");
                                    }
                                    recoveryVideoAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * 课程购买提交
     */
    public void postSuggestion(String goodsId, final CourseMetaBean courseMetaBean) {
        // No request is sent while the network is disconnected.
        if (!isNetWorkConnected()) return;
        OkHttpUtils.post()
                .url("https://app.backend.example:443/purchase")
                .addParams("goods_id", goodsId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Calls cancelled by cancelTag in onDestroy end here without a toast.
                        if (call.isCanceled()) return;
                        if (isVisible())
                            showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            // On "OK" the bean is marked as purchased in memory and the list is
                            // redrawn. The course list is not fetched again.
                            if (response.getErrorCode().equals("OK")) {
                                courseMetaBean.setPurchase(true);
                                recoveryVideoAdapter.notifyDataSetChanged();
                            } else if (response.getErrorCode().equals("E_POINT_NOT_ENOUGH")) {
                                new MaterialDialog.Builder(getActivity())
                                        .title("提示")
                                        .content("您健康点不足，无法购买")
                                        .positiveText("去充值")
                                        .negativeText("取消")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                if (courseMetaBean != null && courseMetaBean.getGoodsMeta() != null) {
                                                    PayCaseActivity.create(getActivity(), "充值健康点", "充值健康点", "healthy_point", courseMetaBean.getGoodsMeta().getGoodsId(), String.valueOf(courseMetaBean.getGoodsMeta().getNormalPrice()), null);
                                                } else {
                                                    showToastShort("缺少数据，请稍后重试！");
                                                }

                                            }
                                        }).show();
                            } else {
                                // Any other code is passed to showError together with the
                                // response's result field.
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, both the list fetch and the purchase,
        // so their callbacks do not run for a destroyed fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 内部类
     */
    class RecoveryVideoAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params and leaves attaching it to the RecyclerView.
            return new MainCourseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_main_course, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MainCourseViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // No header holder is built here. The header row, when present, is the
            // customHeaderView known to UltimateViewAdapter.
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public long generateHeaderId(int position) {
            // Every position gets the same header id, 0.
            return 0;
        }


        @Override
        public int getAdapterItemCount() {
            // Counts only data rows, so the header is not included.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With a header, position 0 is skipped and positions 1 to size map to data. Without
            // one, positions 0 to size−1 map directly. For example, 3 books with a header use
            // positions 1, 2 and 3, which give pos 0, 1 and 2.
            if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size())
                    && (customHeaderView == null ? true : position > 0)) {
                // the header occupies the first position
                final int pos = customHeaderView != null ? position - 1 : position;
                final BookInfo recoveryVideo = mDatas.get(pos);
                if (recoveryVideo != null) {
                    MainCourseViewHolder recoveryVideoViewHolder = (MainCourseViewHolder) holder;
                    // The BookInfo stored as the container's tag is what onItemClickListener reads
                    // back when the row is tapped.
                    recoveryVideoViewHolder.mItemContainer.setOnClickListener(onItemClickListener);
                    recoveryVideoViewHolder.mItemContainer.setTag(recoveryVideo);
                    // Loads the cover image through GlideUtils, with item_img_default as the
                    // default image.
                    GlideUtils.setImageDefault(getActivity(), recoveryVideo.getImage(), R.mipmap.item_img_default, recoveryVideoViewHolder.mId_iv_video_img);

                    // The title is set only when the name is non-empty.
                    if (!TextUtils.isEmpty(recoveryVideo.getName())) {
                        recoveryVideoViewHolder.mId_video_title.setText(recoveryVideo.getName());
                    }
                    recoveryVideoViewHolder.mId_join_person_num.setText(recoveryVideo.getDesc());
                    // Levels 0, 1 and 2 choose the low, middle or high icon with the labels
                    // beginner, intermediate and advanced. Any other value leaves the icon and
                    // label unchanged.
                    switch (recoveryVideo.getBook_lvp()) {
                        case 0:
                            recoveryVideoViewHolder.id_iv_trash.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.low));
                            recoveryVideoViewHolder.id_tv_level.setText("初级");
                            break;
                        case 1:
                            recoveryVideoViewHolder.id_iv_trash.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.middle));
                            recoveryVideoViewHolder.id_tv_level.setText("中级");
                            break;
                        case 2:
                            recoveryVideoViewHolder.id_iv_trash.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.high));
                            recoveryVideoViewHolder.id_tv_level.setText("高级");
                            break;

                    }
                    // A missing or empty price title is shown as an empty string. With no price
                    // bean at all, the price text is left unchanged.
                    if (recoveryVideo.getPriceBean() != null) {
                        recoveryVideoViewHolder.id_tv_money.setText(TextUtils.isEmpty(recoveryVideo.getPriceBean().getPriceTitle()) ? "" : recoveryVideo.getPriceBean().getPriceTitle());
                    }

                }
            }
        }

        /**
         * Expects the clicked view's default tag to hold the goods id as a String and its
         * R.id.id_ll_tag tag to hold the CourseMetaBean. Once the confirmation dialog, which
         * states a cost of 3 health points, is accepted, both values are passed to postSuggestion.
         */
        public View.OnClickListener onPurchaseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String courseId = (String) v.getTag();
                final CourseMetaBean courseMetaBean = (CourseMetaBean) v.getTag(R.id.id_ll_tag);
                new MaterialDialog.Builder(getActivity())
                        .title("提示")
                        .content("您是否确定使用3个健康点来购买此康复训练？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                postSuggestion(courseId, courseMetaBean);
                            }
                        }).show();
            }
        };


        /**
         * 点击事件
         */
        public View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the BookInfo set on the row container in onBindViewHolder.
                final BookInfo recoveryVideo = (BookInfo) v.getTag();
                PurchaseCoursesActivity.newInstance(getActivity(), recoveryVideo);
            }

        };
    }
}
