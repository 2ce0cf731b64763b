/*
 * Lets a user mark one medical case as passed with an image type chosen in a header, and lists the
 * users the server returns for that case. newInstance starts the screen with the case id, and
 * setData reads it into mCaseId, which both requests use. initView builds the header with the
 * radio group and submit text, and initListener wires the submit tap, pull-to-refresh and
 * load-more. Submitting posts the case id and type; an "OK" reply reloads the user list through
 * getUserAllDynamics, which replaces mDatas whole. setData requests no data itself, and tapping a
 * user row opens HisSessionActivity for that user.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class CasePassActivity extends BaseRecycleViewActivity {


    private RadioButton mId_rb_ct;
    private RadioButton mId_rg_hcgz;
    private RadioGroup mId_rg_img_type;
    private TextView mId_bottom_tv;

    /**
     * Read from the intent in setData. A null id makes passMedicalCase stop with a toast.
     */
    private String mCaseId;

    /**
     * Puts the id under the "case_id" extra that setData reads back.
     */
    public static void newInstance(Activity context, String case_id) {
        Intent intent = new Intent(context, CasePassActivity.class);
        intent.putExtra("case_id", case_id);
        context.startActivity(intent);
    }


    private MessageAdapter messageAdapter;

    /**
     * Replaced by each list reply and set to null in onDestroy. getAdapterItemCount makes a new
     * empty list if it finds null.
     */
    private ArrayList<UserMeta> mDatas = null;

    /**
     * Checked only by the load-more listener.
     */
    boolean isRequest = false;

    @Override
    protected void initView() {
        // Inflated without a parent and handed to the list as its header, which is why the adapter
        // shifts data positions by one.
        mHeaderView = getLayoutInflater().inflate(R.layout.header_case_pass, null, false);
        mId_rg_img_type = (RadioGroup) mHeaderView.findViewById(R.id.id_rg_img_type);
        mId_rb_ct = (RadioButton) mHeaderView.findViewById(R.id.id_rb_ct);
        mId_rg_hcgz = (RadioButton) mHeaderView.findViewById(R.id.id_rg_hcgz);
        mId_bottom_tv = (TextView) mHeaderView.findViewById(R.id.id_bottom_tv);
        mUltimateRecycleView.setNormalHeader(mHeaderView);
    }

    @Override
    protected void initListener() {
        mId_bottom_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked button is looked up by id on the whole activity, and its label picks
                // the type: "CT" sends "ct" and any other label sends "nmri". The label is also
                // shown in a toast.
                int checkedButtonId = mId_rg_img_type.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(checkedButtonId);
                String key = radioButton.getText().toString();
                String type = "";
                ToastUtils.longToast(key);
                if (key.equals("CT")) {
                    type = "ct";
                } else {
                    type = "nmri";
                }
                passMedicalCase(mCaseId, type);
            }
        });
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(final int itemsCount, final int maxLastVisiblePosition) {
                if (isRequest) {
                    return;
                }

                //上啦分页
                if (mDatas != null) {
                    // The start index is worked out as in a paged list, but getUserAllDynamics
                    // sends only the case id, so each load-more fetches the full list again.
                    mStartIndex = mDatas.size() + 1;
                }
                Log.v("TAG", "setOnLoadMoreListener");
                getUserAllDynamics(mCaseId);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("TAG", "setDefaultOnRefreshListener");
                // Refresh has no in-flight check and always reloads the full list for the case.
                getUserAllDynamics(mCaseId);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG", "onResume");

    }

    @Override
    protected void setData() {
        // Null when the screen was started without the "case_id" extra.
        mCaseId = getIntent().getStringExtra("case_id");
        //init view
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageAdapter();
        mUltimateRecycleView.setAdapter(messageAdapter);

        setActionbarLeftImgVisible();
    }

    /**
     * container is the whole row view, so a tap anywhere on the row reaches its listener.
     */
    static class MyMessageViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView mId_iv_avatar;
        private TextView mId_tv_nick_name;
        private TextView mId_tv_time;
        private TextView mId_tv_content;

        public MyMessageViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            mId_iv_avatar = (ImageView) itemView.findViewById(R.id.id_iv_avatar);
            mId_tv_nick_name = (TextView) itemView.findViewById(R.id.id_tv_nick_name);
            mId_tv_time = (TextView) itemView.findViewById(R.id.id_tv_time);
            mId_tv_content = (TextView) itemView.findViewById(R.id.id_tv_content);
        }
    }

    class MessageAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(CasePassActivity.this).inflate(R.layout.item_for_case_pass, parent, false);
            return new MyMessageViewHolder(v);
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyMessageViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            // Recreates an empty list when it finds null, so a later bind sees a non-null list.
            if (mDatas == null) {
                mDatas = new ArrayList<UserMeta>();
                return 0;
            }
            return mDatas.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Same position checks as the case hall adapter: with a header, position p binds index
            // p - 1, and the header position 0 is skipped.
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
            final UserMeta userMeta = mDatas.get(realPosition);
            MyMessageViewHolder viewHolder = (MyMessageViewHolder) holder;
            Log.v("TAG", "realPosition" + realPosition);
            if (userMeta != null) {

                Log.v("TAG", "messageBean != null realPosition" + realPosition);
                viewHolder.mId_tv_nick_name.setText(userMeta.getNickname() == null ? "" : userMeta.getNickname());
                UserHelper.setUserAvatar(CasePassActivity.this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), viewHolder.mId_iv_avatar);
                Log.v("TAG", "messageBean.getUserMeta() != null" + realPosition);
                if (userMeta.getId() != null) {
                    Log.v("TAG", "messageBean.getUserMeta().getCommentId() != null" + realPosition);
                    viewHolder.container.setTag(userMeta.getId());
                    viewHolder.container.setTag(R.id.view_tag_id1, userMeta.getNickname());
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppContext.isClickTooFast()) {
                                return;
                            }
                        }
                    });
                    // Opens HisSessionActivity with this user's id and a "from" marker naming this
                    // screen.
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CasePassActivity.this, HisSessionActivity.class);
                            intent.putExtra("from", "CasePassActivity");
                            intent.putExtra("user_id",userMeta.getId());
                            startActivity(intent);
                        }
                    });
                } else {
                    // A user without an id gets this toast during binding and no click handler is
                    // set in this pass.
                    showToastShort("未获取到用户ID");
                }
                // The time field is hidden on every row.
                viewHolder.mId_tv_time.setVisibility(View.GONE);
            }
        }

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
     * 审核通过某病例
     */
    public void passMedicalCase(String id, final String imaetype) {
        // Every early exit dismisses the progress indicator, so it does not stay on screen after
        // an aborted submit.
        if (!isNetWorkConnected()) {
            dissmissProgress();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (id != null) {
            params.put("case_id", id);
        } else {
            showToastShort("未获取到ID");
            dissmissProgress();
            return;
        }
        // The value is "ct" or "nmri", as picked by the submit click listener.
        params.put("image_type", imaetype);


        // Sent as form parameters and tagged with this activity so onDestroy can cancel it.
        OkHttpUtils.post()
                .params(params)
                .url("https://api.spinecare.example:443/pass_medical_case_v2")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A cancelled call, as after onDestroy, returns before touching any view.
                        if(call.isCanceled()){
                            return;
                        }
                        dissmissProgress();
                        if(!call.isCanceled()){
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        // Dismissed for every reply, before its code is checked.
                        dissmissProgress();
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                showToastShort("审核通过");
                                // After a successful pass the user list is reloaded for the same
                                // case.
                                getUserAllDynamics(mCaseId);

                            } else {
                                // For a failure the result field is passed as the message text.
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }

                });
    }


    /**
     * Fetches the users for the case in one GET with no paging parameters; there is no connection
     * check and no in-flight flag.
     */
    public void getUserAllDynamics(String caseId) {
        OkHttpUtils.get()
                .url("https://api.spinecare.example:443/query_case_dispatch")
                .addParams("case_id", caseId)
                .tag(this)
                .build().execute(new XHttpCallback<RootResultBean<ArrayList<UserMeta>>>() {
            @Override
            public void onError(Call call, Exception e) {
                if(call.isCanceled()){
                    return;
                }
                showNetErrorToast();
                if (!isFinishing()) {
                    // Redraws the unchanged list after a failure, but not while the activity is
                    // finishing.
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponse(RootResultBean<ArrayList<UserMeta>> response) {
                if (response != null) {
                    // The reply's result replaces the list even when it is null. In that case
                    // nothing is notified until getAdapterItemCount recreates an empty list.
                    mDatas =response.getResult();
                    if (!isFinishing() && mDatas != null && messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onSuccess(RootResultBean<ArrayList<UserMeta>> response)  {

            }

        });
    }

    @Override
    protected void onDestroy() {
        // Clears the list and adapter and cancels the requests tagged with this activity, whose
        // onError callbacks then return early.
        super.onDestroy();
        mDatas = null;
        messageAdapter = null;
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
