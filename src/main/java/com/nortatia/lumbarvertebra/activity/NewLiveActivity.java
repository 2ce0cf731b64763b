package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.RoomBean;
import com.nortatia.lumbarvertebra.javabean.RoomListBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventRefreshChatListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天室列表
 *
 */
public class NewLiveActivity extends BaseRecycleViewActivity {

    /**
     * Each OK response replaces this list wholesale on a worker thread, and the adapter reads it
     * on the UI thread. It is null after onDestroy.
     */
    private List<RoomBean> mDatas;
    private TextView mHeaderTv;
    boolean isRequest = false; //真正请求数据为true, 否则为false
    boolean isFirst = true;//标识是否是第一次加载

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {

                // Load more is ignored while a request is in flight, before the first response has
                // been parsed, or while the list is empty. In those cases the adapter is only
                // re-rendered.
                if (isRequest || isFirst || mDatas == null || mDatas.size() == 0) {
                    mMyArticlesAdapter.notifyDataSetChanged();
                    return;
                }

                if (mDatas != null) {
                    // Next index, 1-based: with 20 rooms loaded, mStartIndex becomes 21.
                    mStartIndex = mDatas.size() + 1;
                }

                //加载是跟当前的size有关系的
                if (mStartIndex != 1) {
                    getUserAllPosts(mStartIndex, 20, false);
                }


            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull while a request is pending only re-renders the list.
                if (isRequest) {
                    mMyArticlesAdapter.notifyDataSetChanged();
                    return;
                }

                // With isRefresh true, getUserAllPosts only re-renders the current list, so
                // pull-to-refresh sends no request.
                getUserAllPosts(1, 25, true);
            }
        });


    }

    /**
     * Delivered on the main thread. Any non-null event triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false)
    public void onEventMainThread(EventRefreshChatListBean event) {
        if(event!=null) {
            getUserAllPosts(mStartIndex, 20, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground.
        getUserAllPosts(mStartIndex, 20, false);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void loadData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        setTitle("直播间");

        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST, DensityUtil.dp2px(this, 1));
        mUltimateRecycleView.addItemDecoration(itemDecoration);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        /**如果不是教授，直接不在头部显示按钮*/
        if (LumbarUserManager.getUserType() != 1 || LumbarUserManager.isProfessor()){
            mHeaderView = getLayoutInflater().inflate(R.layout.item_header_for_build_chat_room, null);
            mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewLiveActivity.this, OnLineLiveDetailActivity.class);
                    // Passes build=true and no roomInfo. A row tap passes roomInfo instead.
                    intent.putExtra("build", true);
                    startActivity(intent);
                }
            });
            mUltimateRecycleView.setNormalHeader(mHeaderView);
        }
        mMyArticlesAdapter = new MyArticlesAdapter();
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);
        // isRefresh is true here, so this only renders the list. The first fetch comes from a
        // non-refresh call such as the one in onResume.
        getUserAllPosts(1, 25, true);
    }


    /**
     * 获取直播间列表
     *
     * @param startIndex
     * @param count
     * @param isRefresh  是否是在刷新的时候（刷新时只更新列表，不发请求）
     */
    public void getUserAllPosts(final int startIndex, int count, boolean isRefresh) {

        // Offline: the list is only re-rendered, and isRequest is left unchanged.
        if (!isNetWorkConnected()) {
            mMyArticlesAdapter.notifyDataSetChanged();
            return;
        }

        if (isRefresh) {
            mMyArticlesAdapter.notifyDataSetChanged();
            return;
        }

        // Set before sending and cleared in onError or at the end of the parse thread. While it is
        // set, load more and pull-to-refresh only re-render.
        isRequest = true;
        // startIndex and count are not sent. The query always uses start_index=1 and count=-1, and
        // a successful reply replaces the whole list rather than appending to it.
        OkHttpUtils
                .get()//
                .url("https://api.backend.example:443/get_broadcast_room_list")//
                .addParams("start_index", String.valueOf(1))
                .addParams("count", String.valueOf(-1))
                .tag(this)//
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Cleared before the cancel check so that a request cancelled in onDestroy
                        // still releases the flag.
                        isRequest = false;
                        // Calls cancelled by cancelTag in onDestroy show no toast.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        if (!NewLiveActivity.this.isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    mMyArticlesAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                    }

                    @Override
                    public void onResponse(final String response) {

                        if (null != response) {
                            // Gson parsing runs on a separate thread. The adapter is only touched
                            // through runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RootResultBean resultCodeMessageBean = null;
                                    try {
                                        resultCodeMessageBean = new Gson().fromJson(response, new TypeToken<RootResultBean<RoomListBean>>() {
                                        }.getType());
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    if (null != resultCodeMessageBean) {
                                        if (null != resultCodeMessageBean.getErrorCode()) {
                                            // Only an "OK" code replaces the list. Any other code
                                            // goes to showError and the old list stays.
                                            if (resultCodeMessageBean.getErrorCode().equals("OK")) {
                                                if (resultCodeMessageBean.getResult() != null) {
                                                    // If room_list is absent, mDatas becomes null and
                                                    // getAdapterItemCount reports 0.
                                                    mDatas = ((RoomListBean) resultCodeMessageBean.getResult()).getRoom_list();
                                                    if (!NewLiveActivity.this.isFinishing()) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Both may have been nulled by onDestroy before this
                                                                // runs.
                                                                if (mDatas != null && mMyArticlesAdapter != null) {
                                                                    mMyArticlesAdapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }

                                            } else {
                                                showError(resultCodeMessageBean.getErrorCode(), resultCodeMessageBean.getMessage());
                                                if (!NewLiveActivity.this.isFinishing()) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mDatas != null && mMyArticlesAdapter != null) {
                                                                mMyArticlesAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }

                                    // Reached after success, server error or bad JSON alike.
                                    // Clearing isFirst is what enables load more.
                                    isFirst = false;
                                    isRequest = false;
                                }
                            }).start();
                        }
                    }
                });
    }

    /**
     * 获取未读的消息数量
     */
    public void getUnReadNum() {
        // Walks mDatas on a worker thread, then re-renders on the UI thread unless the activity is
        // finishing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mDatas != null) {
                    for (RoomBean data : mDatas) {
                        if (data.getRoom_id() != null) {
                            data.isJoined();
                        }
                    }
                }
                if (!NewLiveActivity.this.isFinishing()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDatas != null && mMyArticlesAdapter != null) {
                                mMyArticlesAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }).start();


    }


    private MyArticlesAdapter mMyArticlesAdapter;


    class MyArticlesAdapter extends UltimateViewAdapter {


        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the RoomBean set in onBindViewHolder. putExtra needs it to be
                // Serializable or Parcelable.
                RoomBean roomBean = (RoomBean) v.getTag();
                Intent intent = new Intent(NewLiveActivity.this, OnLineLiveDetailActivity.class);
                intent.putExtra("roomInfo", roomBean);
                startActivity(intent);
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyArticlesViewHolder(LayoutInflater.from(NewLiveActivity.this).inflate(R.layout.roomlivelistitem, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            if (mDatas == null) {
                return 0;
            } else {
                return mDatas.size();
            }


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips slots with no room. With a header, position 0 is the header and position 3
            // shows mDatas index 2. Without a header, position and index match.
            if (position >= getItemCount()) {
                return;
            }

            if (customHeaderView != null && position > mDatas.size()) {
                return;
            } else if (customHeaderView == null && position >= (mDatas.size())) {
                return;
            }

            if (customHeaderView != null && position <= 0) {
                return;
            }
            int actualPosition = customHeaderView != null ? position - 1 : position;
            MyArticlesViewHolder myViewHolder = (MyArticlesViewHolder) holder;

            RoomBean myArticleBean = mDatas.get(actualPosition);
            GlideUtils.setImageDefault(NewLiveActivity.this, myArticleBean.getImage(), R.mipmap.item_img_default, myViewHolder.mId_room_list_back);

            myViewHolder.mId_roomlivetitle_tv.setText(myArticleBean.getRoom_name());
            myViewHolder.mId_roomliveauthor_tv.setText(myArticleBean.getSpeaker_name());
            // Begin and end times must be numeric strings. Otherwise Long.valueOf throws
            // NumberFormatException.
            myViewHolder.mId_roomlivesetime_tv.setText(DateUtils.getNowDate(Long.valueOf(myArticleBean.getBegin_time()), Long.valueOf(myArticleBean.getEnd_time())));

            myViewHolder.mId_roomlivecount_tv.setText(myArticleBean.getApply_num());

            myViewHolder.container.setTag(myArticleBean);
            myViewHolder.container.setOnClickListener(onItemClickListener);

            //Item的右上角(红点的设置)
            if (!myArticleBean.isJoined() || myArticleBean.getUnReadMessageCount() <= 0) {  //未加入过聊天室或者消息数量没有大于0的，不显示

                myViewHolder.id_circle_img.setVisibility(View.GONE);
                myViewHolder.id_tv_unread.setVisibility(View.GONE);
            } else {
                myViewHolder.id_circle_img.setVisibility(View.VISIBLE);
                myViewHolder.id_tv_unread.setVisibility(View.VISIBLE);
                myViewHolder.id_tv_unread.setText(myArticleBean.getUnReadMessageCount() + "");
            }

        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

    }

    public static class MyArticlesViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView mId_room_list_back, id_circle_img; //直播图片
        private TextView mId_roomlivetitle_tv, id_tv_unread; //直播标题
        private TextView mId_roomliveauthortv_tv; //主讲人的标识
        private TextView mId_roomliveauthor_tv; //主讲人
        private TextView mId_roomlivetime_tv; //直播时间的标志
        private TextView mId_roomlivesetime_tv; //直播时间
        private TextView mId_roomlivecount_tv; //直播人数
        private TextView mId_roomlivecounttv_tv, mId_tv_desease_type; //直播人数的标识


        public MyArticlesViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target.
            this.container = itemView;
            mId_tv_desease_type = (TextView) itemView.findViewById(R.id.id_tv_desease_type);
            mId_room_list_back = (ImageView) itemView.findViewById(R.id.id_room_list_back);
            id_circle_img = (ImageView) itemView.findViewById(R.id.id_circle_img);
            mId_roomlivetitle_tv = (TextView) itemView.findViewById(R.id.id_roomlivetitle_tv);
            mId_roomliveauthortv_tv = (TextView) itemView.findViewById(R.id.id_roomliveauthortv_tv);
            mId_roomliveauthor_tv = (TextView) itemView.findViewById(R.id.id_roomliveauthor_tv);
            mId_roomlivetime_tv = (TextView) itemView.findViewById(R.id.id_roomlivetime_tv);
            mId_roomlivesetime_tv = (TextView) itemView.findViewById(R.id.id_roomlivesetime_tv);
            mId_roomlivecount_tv = (TextView) itemView.findViewById(R.id.id_roomlivecount_tv);
            mId_roomlivecounttv_tv = (TextView) itemView.findViewById(R.id.id_roomlivecounttv_tv);
            id_tv_unread = (TextView) itemView.findViewById(R.id.id_tv_unread);

        }
    }


    @Override
    protected void onDestroy() {
        // Nulled so that pending UI callbacks, which check for null, skip the update.
        mDatas = null;
        mMyArticlesAdapter = null;
        super.onDestroy();
        // Cancelling by tag makes an in-flight request end in onError, which returns early for
        // cancelled calls.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
