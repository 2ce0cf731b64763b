/*
 * Shows a user's posts in a paged list, fetched by HTTP GET and bound into an
 * UltimateRecyclerView. newInstance stores a user id and a mode in the arguments. onViewCreated
 * wires refresh and load-more, then loadData reads the arguments, sets the adapter and, in mode 1,
 * adds a header row whose add button opens PostDynamicActivity. getUserAllDynamics parses each
 * response on a worker thread and posts changes to the shared mDatas list back to the main thread,
 * replacing it on refresh and appending on load-more. The adapter reads mDatas directly and opens
 * DynamicDetailActivity on a tap, and onDestroy cancels requests by the fragment's tag.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.DynamicDetailActivity;
import com.nortatia.lumbarvertebra.activity.PostDynamicActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.DynamicBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 描述： 动态主界面
 */
public class DynamicFragment extends BaseListFragment {

    // Bundle传递用户id
    private static final String USER_ID = "USER_ID";
    // 从哪个界面启动 1 表示从MainActivity 启动，自己进入自己的动态界面 2 表示从 用户界面启动，进入别人主页
    private static final String TYPE = "TYPE";
    // 1 表示从MainActivity 启动，自己进入自己的动态界面 2 表示从 用户界面启动，进入别人主页
    private int type = -1;

    // 动态列表数据
    private List<DynamicBean> mDatas;

    /**
     * The adapter reads mDatas for every count and bind, and getUserAllDynamics changes mDatas
     * only inside tasks posted to the main thread. While mDatas is null the adapter reports zero
     * rows.
     */
    private MyDynamicAdapter myDynamicAdapter;

    // 服务器后台分配的id
    private String mUserId;
    //  用户源数据
    private UserMeta mUserMeta;

    /**
     * 提供一个构造器
     *
     * @param userId 用户id，type 为 1 时若用户已登录则使用登录用户的id
     * @param type   1 表示自己的动态界面 2 表示别人主页
     * @return
     */
    public static DynamicFragment newInstance(String userId, int type) {
        // The id and mode go into the arguments bundle rather than fields, so Android restores
        // them when it recreates the fragment. loadData reads them back and needs this bundle to
        // exist.
        DynamicFragment fragment = new DynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 视图绑定对象 自定内部类 封装 item View 操作转载 RecycleView 中 可以减少 findViewById 和 中间变量的调用
    // 基本思想是和 ListView 的 item.setTag(holder) 一样的
    private MyDynamicViewHolder mHeaderViewHolder;

    /**
     * Listeners are attached first, then loadData builds the list and issues the first request.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化事件
        setListener();
        // 加载数据
        loadData();
    }

    /**
     * Both listeners call getUserAllDynamics. Load-more continues after the loaded items, while
     * refresh starts again at index 1 and replaces the list.
     */
    protected void setListener() {
        //reenabling load more progress onclick this could be the onclick event of the errorview.
        mUltimateRecycleView.reenableLoadmore();
        //setting loading listener
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Start indexes are 1-based, so after 10 loaded items the next page starts at 11.
                // If nothing has loaded yet, mDatas is null and the previous mStartIndex is sent
                // again.
                if (mDatas != null) mStartIndex = mDatas.size() + 1;
                getUserAllDynamics(mStartIndex, REQUEST_COUNT, false);
            }
        });

        // 使用自带 SwipeRefreshLayout 默认实现
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 开始刷新操作
                getUserAllDynamics(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });
    }

    /**
     * Reads the arguments, sets up the list and header, then picks the first request by mode. Mode
     * 1 may swap the id for the logged-in user's id before fetching.
     */
    protected void loadData() {

        // 从 Bundle 获取 userId 操作
        mUserId = getArguments().getString(USER_ID);
        // A missing TYPE argument reads as 0 and falls into the default branch, which only shows a
        // toast.
        type = getArguments().getInt(TYPE);
        //initialize your UltimateRecyclerView
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        // 分割线对象只被创建，并未添加到列表
        new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);

        //standard linear layout manager
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // add our adapter
        myDynamicAdapter = new MyDynamicAdapter();
        // The adapter is set before any data arrives and shows no rows until mDatas is filled.
        mUltimateRecycleView.setAdapter(myDynamicAdapter);

        // 原生样式 的  header 布局
        setNormalHeaderView();
        LayoutInflater inflater;

        switch (type) {
            // 1 表示从MainActivity 启动，自己进入自己的动态界面
            case 1:
                // 标题栏UI
                inflater = getActivity().getLayoutInflater();
                // The header reuses the row layout, inflated with attachToRoot false so it takes
                // the inner RecyclerView's layout params but is attached by the list, not the
                // inflater.
                mHeaderView = inflater.inflate(R.layout.item_my_dynamic, mUltimateRecycleView.mRecyclerView, false);
                //  编写 对应 holder 方便 获取id操作
                mHeaderViewHolder = new MyDynamicViewHolder(mHeaderView);
                // 当日时间
                mHeaderViewHolder.mShortTextTv.setVisibility(View.VISIBLE);
                // 默认显示 今天
                mHeaderViewHolder.mShortTextTv.setText("今天");
                // Date, content and image count are hidden with INVISIBLE rather than GONE, so
                // their space in the row layout is kept while only the short label and the image
                // show.
                mHeaderViewHolder.mId_tv_day.setVisibility(View.INVISIBLE);
                mHeaderViewHolder.mId_tv_month.setVisibility(View.INVISIBLE);
                //add 按钮
                mHeaderViewHolder.mId_iv_img.setVisibility(View.VISIBLE);
                // In the header the image slot becomes an add button, and the listener below makes
                // it the entry point for posting.
                mHeaderViewHolder.mId_iv_img.setImageResource(R.mipmap.img_add);

                mHeaderViewHolder.mId_tv_content.setVisibility(View.INVISIBLE);
                mHeaderViewHolder.mId_tv_img_count.setVisibility(View.INVISIBLE);

                mHeaderViewHolder.mId_iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PostDynamicActivity.class);
                        startActivity(intent);
                    }
                });

                // 添加自定义头部布局
                mUltimateRecycleView.setNormalHeader(mHeaderView);

                // 这个地方需要注意当前 activity 是从哪里启动的 如果是 MainActivity 启动的，说明是第一次 2个一起进
                // 然则如果是用户界面启动的话，那么这个地方的数据就是别人
                mUserMeta = AppContext.getInstance().getUserMeta();
                // When a user is logged in with a non-null id, that id replaces the argument, so
                // mode 1 lists the logged-in user's posts whenever one is logged in. Otherwise the
                // argument id is used.
                if (mUserMeta != null && mUserMeta.getId() != null)
                    // 则登陆了
                    mUserId = mUserMeta.getId();

                // Refresh is true, so the response replaces mDatas instead of appending to it.
                getUserAllDynamics(1, FIRST_REQUST_ITEM_COUNT, true);
                break;

            // 2 表示从 用户界面启动，进入别人主页
            case 2:
                // 这个地方 从头进行开始
                if (mUserId != null) {
                    // 获取服务器数据
                    getUserAllDynamics(1, FIRST_REQUST_ITEM_COUNT, true);

                } else {
                    // Mode 2 has no fallback id, so without one nothing is requested and the list
                    // stays empty.
                    showToastShort("未获取到数据");
                }
                break;

            default:
                // Any mode other than 1 or 2 only shows this toast, and no request is made.
                showToastShort("未获取到数据");
                break;
        }
    }

    /**
     * @param startIndex 开始索引
     * @param count      获取数量
     */
    public void getUserAllDynamics(int startIndex, int count, boolean isRefresh) {

        // 判断网络是否连接
        if (!isNetWorkConnected()) {
            // Without a network nothing is sent and no callback runs, so mDatas and the adapter
            // stay as they were.
            return;
        }
        // 使用 HashMap 快速组装
        HashMap<String, String> map = new HashMap<String, String>();
        // 开始位置
        map.put("start_index", String.valueOf(startIndex));
        // Both values are sent as strings. Refresh asks for FIRST_REQUST_ITEM_COUNT items from
        // index 1, and load-more asks for REQUEST_COUNT items from the index computed in its
        // listener.
        map.put("count", String.valueOf(count));

        // 可以提交空数据 因为服务器 那边可以自动判断
        if (!TextUtils.isEmpty(mUserId))
            map.put("user_id", mUserId);

        // 组装完毕 使用 GET 的方式提交服务器
        OkHttpUtils.get()
                .url("https://app.backend.example:443/get_user_all_dynamics")
                .params(map)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // onDestroy cancels requests by this fragment's tag, so a cancelled call
                        // ends here with no toast and no adapter access.
                        if (call.isCanceled()) return;
                        // 判断网络 设置提示消息
                        showNetErrorToast();
                        // 必须重新刷新 不然出现异常
                        // 防止滑动的时候，fragment 已经没有
                        // 检查当前界面 是否可见
                        if (isHidden() || !isAdded()) {
                            return;
                        }

                        // Redraws the list from the unchanged mDatas. This is skipped when the
                        // fragment is hidden or no longer added to its activity.
                        myDynamicAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(final String responseJson) {
                        // A null body is ignored. Otherwise parsing and the follow-up work run on
                        // a new thread, and changes to mDatas and views are posted back to the
                        // main thread.
                        if (responseJson != null)
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Starts as null so that a JsonSyntaxException, which is only
                                    // printed, leads to the early return below.
                                    RootResultBean rootResultBean = null;
                                    try {
                                        Gson gson = new Gson();
                                        // The TypeToken keeps the nested generic type, so Gson
                                        // builds a ResultForListBean of DynamicBean items as the
                                        // result, which the cast below relies on.
                                        rootResultBean = gson.fromJson(responseJson, new TypeToken<RootResultBean<ResultForListBean<DynamicBean>>>() {
                                        }.getType());

                                        // 解析异常 直接返回
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    if (rootResultBean == null) {
                                        return;
                                    }
                                    // A response without an error code is dropped with no message
                                    // and no redraw.
                                    if (rootResultBean.getErrorCode() == null) {
                                        return;
                                    }
                                    // 获取错误代码是否为OK
                                    if (rootResultBean.getErrorCode().equals("OK")) {
                                        // 获取服务器数据 动态列表
                                        // 如果isRefresh 直接重新初始化数据 否则追加到原数据中
                                        if (rootResultBean.getResult() != null) {
                                            // Refresh replaces the list reference, with an empty
                                            // list when the server sends none. Load-more appends
                                            // only when both lists exist.
                                            final List<DynamicBean> dynamicList = ((ResultForListBean<DynamicBean>) (rootResultBean.getResult())).getDynamicList();
                                            // This post and the runOnUiThread call below both
                                            // queue on the main looper from this thread in that
                                            // order, so mDatas is already replaced or extended
                                            // when the redraw task checks its size.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isRefresh)
                                                        mDatas = dynamicList != null ? dynamicList : new ArrayList<DynamicBean>();
                                                    else if (dynamicList != null && mDatas != null)
                                                        // 默认假设服务器没有重大错误
                                                        mDatas.addAll(dynamicList);
                                                }
                                            });
                                            if (!isRefresh) {
                                                if (dynamicList == null || dynamicList.size() == 0) {
                                                    // 从服务器获取不到更多数据 暂不提示
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                        }
                                                    });
                                                }
                                            }
                                            // 检查当前界面 是否可见
                                            if (isHidden() || !isAdded()) {
                                                // A hidden or detached fragment stops here, after
                                                // the mDatas update has been queued but before any
                                                // redraw.
                                                return;
                                            }
                                            // 必须重新刷新 不然出现异常
                                            if (getActivity() != null && !getActivity().isDestroyed())
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 防止 刷新的时候 数据没有清除
                                                        if (mDatas != null && myDynamicAdapter != null && mDatas.size() > 0) {
                                                            // 并且数据大于零 刷新的时候 隐藏 头部布局
                                                            if (mHeaderView != null) mHeaderView.setVisibility(View.GONE);
                                                            // 如果有数据 刷新
                                                            myDynamicAdapter.notifyDataSetChanged();
                                                        } else {
                                                            // 说明没有数据 显示默认布局
                                                            if (mHeaderView != null) {
                                                                // Non-empty data hides the header row, and empty
                                                                // data shows it again, so the header and its text
                                                                // appear only while there are no posts.
                                                                if (mHeaderView.getVisibility() != View.VISIBLE)
                                                                    mHeaderView.setVisibility(View.VISIBLE);
                                                                // Mode 2, another user's page, gets a message that
                                                                // this user has posted nothing. Other modes get a
                                                                // generic no-data text.
                                                                if (type == 2) {
                                                                    setmHeaderTvText("该还没有发过动态");
                                                                } else{
                                                                    setmHeaderTvText("还没有数据");
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                        }

                                        // 服务器发生错误 直接返回到页面提示
                                    } else {
                                        // 设置其他异常错误类型
                                        showError(rootResultBean.getErrorCode(), rootResultBean.getMessage());
                                        // For a server error code, showError gets the code and
                                        // message, and the list is redrawn with the data it
                                        // already had, so a failed load-more keeps the earlier
                                        // pages.
                                        if (!isHidden() && isAdded()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 防止 刷新的时候 数据没有清除
                                                    if (mDatas != null && myDynamicAdapter != null) {
                                                        // 说明数据不为空 直接刷新
                                                        myDynamicAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    }

                                }
                            }).start();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request built with tag(this). Any callback for them that reaches onError
        // returns early on isCanceled.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 描述：动态列表的ViewHolder，包含 标题显示 时间 和 图片 文字 描述
     */
    class MyDynamicViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole row view, used as the tap target that opens the detail screen.
         */
        private View mContainer;

        private RelativeLayout mId_item_my_dynamic_rl;  // 整个relativeLayout
        private TextView mId_tv_day;                    // 日期 天
        private TextView mId_tv_month;                  // 日期 月
        private ImageView mId_iv_img;                   // 动态 图片
        private TextView mId_tv_content;                // 描述内容
        private TextView mId_tv_img_count;               // 图片数量 只显示张数
        private TextView mShortTextTv;                  // 短时间 显示状态

        /**
         * Serves both the list rows and the mode-1 header, since both inflate item_my_dynamic. The
         * casts assume that layout holds each of these ids.
         */
        public MyDynamicViewHolder(View itemView) {
            super(itemView);

            // 初始化ViewID
            mId_item_my_dynamic_rl = (RelativeLayout) itemView.findViewById(R.id.id_item_my_dynamic_rl);
            mId_tv_day = (TextView) itemView.findViewById(R.id.id_tv_day);
            mId_tv_month = (TextView) itemView.findViewById(R.id.id_tv_month);
            mId_iv_img = (ImageView) itemView.findViewById(R.id.id_iv_img);
            mId_tv_content = (TextView) itemView.findViewById(R.id.id_tv_content);
            mId_tv_img_count = (TextView) itemView.findViewById(R.id.id_tv_img_count);
            mShortTextTv = (TextView) itemView.findViewById(R.id.id_tv_short_text);
            mContainer = itemView;
        }
    }

    /**
     * 描述：动态列表 主内容填充适配器
     */
    class MyDynamicAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            // Wraps any given view in the row holder, so the view must come from item_my_dynamic
            // for the constructor's casts to hold.
            return new MyDynamicViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
            // Rows inflate the same layout as the mode-1 header, left unattached so the
            // RecyclerView can attach them itself.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_dynamic, parent, false);
            return new MyDynamicViewHolder(v);
        }

        // Return the size of your dataSet (invoked by the layout manager)
        @Override
        public int getAdapterItemCount() {
            // 没有数据
            if (mDatas == null) return 0;
            // Counts data rows only. onBindViewHolder also checks the position against
            // getItemCount before reading mDatas.
            return mDatas.size();
        }

        @Override
        public long generateHeaderId(int i) {
            // Every position returns the same header id, 0.
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        /**
         * 填充数据 主要操作 移动到 此处执行
         *
         * @param viewHolder
         * @param p
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int p) {
            if (mDatas == null) return;
            // With a custom header, position 0 is the header and data rows are 1 to size. Without
            // one, rows are 0 to size-1. For example, with a header and 3 posts, p=1 maps to index
            // 0, p=3 to index 2, and p=4 is skipped.
            if (p < getItemCount() &&
                    (customHeaderView != null ? p <= mDatas.size() : p < mDatas.size())
                    && (customHeaderView == null || p > 0)) {
                // 有自定义头部时 数据下标减一
                final int pos = customHeaderView != null ? p - 1 : p;
                // 取出每一个item 对应的 数据
                final DynamicBean dynamicData = mDatas.get(pos);
                if (dynamicData != null) {
                    final MyDynamicViewHolder holder = (MyDynamicViewHolder) viewHolder;
                    // 标题 显示 时间 图片数量 文字
                    final List<MediaPack> mediaPackList = dynamicData.getMediaPackList();
                    // 没有图片则隐藏图片和图片数量
                    if (mediaPackList == null || mediaPackList.size() == 0) {
                        holder.mId_iv_img.setVisibility(View.GONE);
                        holder.mId_tv_img_count.setVisibility(View.GONE);
                    } else {
                        // Views are set back to VISIBLE because a recycled holder may have been
                        // hidden by an earlier row with no images.
                        if (holder.mId_iv_img.getVisibility() != View.VISIBLE)
                            holder.mId_iv_img.setVisibility(View.VISIBLE);
                        if (holder.mId_tv_img_count.getVisibility() != View.VISIBLE)
                            holder.mId_tv_img_count.setVisibility(View.VISIBLE);

                        // 有图片 显示第一张来进行填充
                        int length = mediaPackList.size();
                        // This loads only the first entry that has a thumbnail. If no entry has
                        // one, the image view is hidden. The count still uses the
                        // full list size: 3 entries with the first one null show the second
                        // thumbnail and a count of 3.
                        boolean hasThumbnail = false;
                        for (int i = 0; i < length; i++) {
                            if (mediaPackList.get(i) != null && mediaPackList.get(i).getThumbnail() != null) {
                                GlideUtils.setImageViewInListView(getActivity(), mediaPackList.get(i).getThumbnail(), holder.mId_iv_img, pos);
                                hasThumbnail = true;
                                // 赋值之后 跳出循环
                                break;
                            }
                        }
                        if (!hasThumbnail) holder.mId_iv_img.setVisibility(View.GONE);
                        // 查看图片数量 只显示张数   张数 + resource
                        holder.mId_tv_img_count.setText(String.format(getResources().getString(R.string.sum_of_pieces), String.valueOf(length)));
                    }

                    // 标题 显示 时间  图片数量 文字 content
                    holder.mId_tv_content.setText(dynamicData.getContent());
                    // 如果点击了 则进入动态详情界面
                    holder.mContainer.setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 // The listener captures this row's bean, so each
                                                                 // rebind replaces it with the current item. The bean
                                                                 // goes in as an extra under DYNAMIC_BEAN, which
                                                                 // needs DynamicBean to be Serializable or Parcelable
                                                                 // for this putExtra overload.
                                                                 Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                                                                 // 传递动态实体类 跳转到详情界面
                                                                 intent.putExtra("DYNAMIC_BEAN", dynamicData);
                                                                 startActivity(intent);
                                                             }
                                                         }
                    );

                    // 是否显示今天的状态 如果 lastUpdate 为2日内则显示 不则显示 日
                    if (!TextUtils.isEmpty(dynamicData.getLastUpdate())) {
                        // lastUpdate must be the decimal text of epoch milliseconds, since it is
                        // compared with System.currentTimeMillis. A non-numeric value makes
                        // Long.parseLong throw NumberFormatException.
                        long time = Long.parseLong(dynamicData.getLastUpdate());
                        // 显示今天和昨天
                        // 判断是否两天内
                        if (time > System.currentTimeMillis() - 2 * 86400000L) {

                            // Within 48 hours the short label is shown in place of the day and
                            // month.
                            if (holder.mShortTextTv.getVisibility() != View.VISIBLE)
                                holder.mShortTextTv.setVisibility(View.VISIBLE);
                            // The windows are rolling, not calendar days, and 86400000 ms is 24
                            // hours. A post 30 hours old is within 48 hours but not 24, so it
                            // shows 昨天. One 50 hours old takes the branch that shows its month and
                            // day.
                            if (time > System.currentTimeMillis() - 86400000L) {
                                holder.mShortTextTv.setText("今天");
                            } else {
                                holder.mShortTextTv.setText("昨天");
                            }
                            // INVISIBLE keeps the day and month space in the row while the short
                            // label is shown.
                            holder.mId_tv_day.setVisibility(View.INVISIBLE);
                            holder.mId_tv_month.setVisibility(View.INVISIBLE);
                        } else {
                            // Older posts restore the day and month views, which a recycled holder
                            // may have hidden, and the short label is removed with GONE.
                            if (holder.mId_tv_day.getVisibility() != View.VISIBLE)
                                holder.mId_tv_day.setVisibility(View.VISIBLE);
                            if (holder.mId_tv_month.getVisibility() != View.VISIBLE)
                                holder.mId_tv_month.setVisibility(View.VISIBLE);
                            // Month text goes through the R.string.month format, while the day
                            // text comes straight from DateUtils.getDay.
                            holder.mId_tv_month.setText(String.format(getResources().getString(R.string.month), DateUtils.getMonth(time)));
                            holder.mId_tv_day.setText(DateUtils.getDay(time));
                            // 隐藏
                            holder.mShortTextTv.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
    }
}
