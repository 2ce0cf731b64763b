/*
 * Shows a message list whose rows all render as one fixed customer-service entry that opens
 * ChatWithServiceActivity when tapped. setData seeds mDatas with one empty MessageBean, sets a
 * vertical linear layout and attaches a MessageAdapter that reads mDatas for its count and rows.
 * getMessageList fetches one of three message lists by type, replaces mDatas with the server list
 * and refreshes the adapter; the isRequest flag allows one call at a time. onDestroy drops the
 * list and adapter and cancels tagged requests.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.MessageBean;
import com.nortatia.lumbarvertebra.javabean.ResultForGetMessageListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 消息
 */
public class LumbarMessageActivity extends BaseRecycleViewActivity {
    private MessageAdapter mMessageAdapter;
    private List<MessageBean> mDatas ;
    /**
     * Set before a request is sent and cleared in both callbacks, so a getMessageList call made
     * while one is in flight returns without sending.
     */
    boolean isRequest = false;

    @Override
    protected void initView() {
    }

    @Override
    protected void setData() {
        // An existing list is kept and one placeholder bean is appended. Binding only checks that
        // a bean is non-null, so the placeholder gets the fixed customer-service row.
        if(mDatas == null) {
            mDatas = new ArrayList<MessageBean>();
        }
        mDatas.add(new MessageBean());

        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(LumbarMessageActivity.this,
                LinearLayoutManager.VERTICAL,false));
        mMessageAdapter = new MessageAdapter();
        mUltimateRecycleView.setAdapter(mMessageAdapter);
        setActionBarRightImgGone();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG","onResume");
    }

    private void getMessageList( int messageType , int start_index , int count ,
                                 final boolean bRefresh ) {
        if ( !isNetWorkConnected() ) {
            return;
        }
        if ( isRequest ) {
            return;
        }
        // messageType 1, 2 or 3 picks one of three list endpoints; for any other value url stays
        // null.
        String url = null;
        if ( messageType == 1 ) {
            url = "https://app.backend.example:443/get_case_v2_message_list";
        }else if ( messageType == 2 ) {
            url = "https://app.backend.example:443/get_document_message_list";
        }
        else if ( messageType == 3 ) {
            url = "https://app.backend.example:443/get_dynamic_message_list";
        }
        // Set only after both guards pass, so an early return leaves the flag unchanged.
        isRequest = true;
        OkHttpUtils.get()
                .url(url)
                .addParams("start_index", String.valueOf(1))
                .addParams("count", String.valueOf(-1))
                .tag(LumbarMessageActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetMessageListBean>>() {

                    @Override
                    public void onError(Call call, Exception e ) {
                        // Cleared first in each callback, cancelled calls included, so a later
                        // call can send again.
                        isRequest = false;
                        if ( call.isCanceled() ) {
                            return;
                        }
                        //网络错误
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse( RootResultBean<ResultForGetMessageListBean> response ) {
                        isRequest = false;
                        if ( response != null ) {
                            if ( response.getErrorCode().equals("OK") ) {
                                ResultForGetMessageListBean resultForGetMessageListBean = response.getResult();
                                if ( resultForGetMessageListBean != null ) {
                                    // On "OK" the server list replaces mDatas whole, placeholder
                                    // included. A null list is turned into an empty one by
                                    // getAdapterItemCount.
                                    mDatas = resultForGetMessageListBean.getMessageList();
                                    // The adapter is refreshed only while the screen is still
                                    // showing; after onDestroy mMessageAdapter is null and the
                                    // refresh is skipped.
                                    if (!isFinishing() && mDatas != null ) {
                                        if(mMessageAdapter != null)
                                        {
                                            mMessageAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                // For any other error code the error is shown, then the adapter is
                                // redrawn on the UI thread from whatever mDatas holds.
                                showError(response.getErrorCode(), response.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mDatas!= null && mMessageAdapter!= null) {
                                            mMessageAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /*
    * 列表的item
    * */
    static class MyMessageViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView   mId_iv_avatar;
        private TextView    mId_tv_nick_name , mId_tv_time , mId_tv_content;
        private View        container;
        /**
         * Looks up the four row views once per holder, so binding only sets their values.
         */
        public MyMessageViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            mId_iv_avatar =     (ImageView) itemView.findViewById(R.id.id_iv_avatar);
            mId_tv_nick_name =  (TextView)  itemView.findViewById(R.id.id_tv_nick_name);
            mId_tv_time =       (TextView)  itemView.findViewById(R.id.id_tv_time);
            mId_tv_content =    (TextView)  itemView.findViewById(R.id.id_tv_content);
        }
    }

    /*
    * adapter
    * */
    class MessageAdapter extends UltimateViewAdapter
    {
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyMessageViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflates against the parent for layout params but leaves attaching the row to
            // RecyclerView.
            return  new MyMessageViewHolder(LayoutInflater.from(LumbarMessageActivity.this).inflate(R.layout.item_for_message, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            // Replaces a null list with an empty one and reports 0, so onBindViewHolder can call
            // mDatas.size() afterward.
            if(mDatas == null) {
                mDatas = new ArrayList<MessageBean> ();
                return 0;
            } else {
                return mDatas.size();
            }

        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // With a custom header, position 0 is the header and data rows are 1..size, mapped to
            // index position - 1; without one, rows are 0..size - 1. Example: header set and 3
            // beans, so position 3 binds index 2 and position 4 is skipped.
            if ( position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() :
                    position < mDatas.size()) && (customHeaderView == null || position > 0)) {
                final int p = customHeaderView != null ? position - 1 : position;
                final MessageBean messageBean = mDatas.get(p);
                MyMessageViewHolder viewHolder = (MyMessageViewHolder) holder;
                if ( messageBean != null ) {
                    // Every row shows the same fixed name, logo and text; no MessageBean field is
                    // read.
                    viewHolder.mId_tv_nick_name.setText("客服信息");
                    viewHolder.mId_iv_avatar.setImageResource(R.mipmap.logo);
                    viewHolder.mId_tv_content.setText("所有与客服的对话记录都在这里");
                    viewHolder.mId_tv_time.setVisibility(View.GONE);
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LumbarMessageActivity.this,ChatWithServiceActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A response that arrives later finds a null adapter and skips the refresh;
        // getAdapterItemCount would rebuild an empty list if it were called.
        mDatas = null;
        mMessageAdapter = null;
        OkHttpUtils.getInstance().cancelTag(LumbarMessageActivity.this);
    }
}
