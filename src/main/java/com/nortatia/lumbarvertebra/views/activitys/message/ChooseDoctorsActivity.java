/*
 * Lists chat users of one kind, doctors or service staff, and opens a one-to-one chat with the
 * user tapped. The choose_type extra read in initTitle sets the title and is sent as user_type by
 * getChatUserList, the single request behind the first load, pull-to-refresh and load-more. A
 * refresh replaces mChatUserList and the shown rows; a load-more result goes to the base class's
 * onLoadMoreFinish instead.
 */
package com.nortatia.lumbarvertebra.views.activitys.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseSwipeRecyclerViewActivity;
import com.nortatia.lumbarvertebra.adapter.message.ChooseDoctorsAdapter;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 类描述: 选择发消息的医生 Activity
 */

public class ChooseDoctorsActivity extends BaseSwipeRecyclerViewActivity{
    private String mCurrentChooseType;//当前选择的哪个类型的生物
    /**
     * Users from the last refresh; the item click reads rows from this list by position.
     */
    private ArrayList<DoctorInfoBean> mChatUserList;
    private List<DoctorInfoBean> mSessionList;
    ChooseDoctorsAdapter mChooseDoctorsAdapter;
    @Override
    protected void initTitle(TextView title) {
        //通过不用的类型来点击事件，来区分不同的列表样式：type1:选择教授; type2:选择助理客服
        mCurrentChooseType = getIntent().getStringExtra("choose_type");
        // The choose_type extra must be present, since it is compared directly; only the value
        // professor gives the doctor title, any other value the service title.
        if(mCurrentChooseType.equals("professor"))
            title.setText("选择医生");
        else
            title.setText("选择客服");
    }
    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {
    }
    @Override
    protected void getData() {
    }
    @Override
    protected void initModelData() {
    }

    /**
     * Fills mSessionList with ten blank DoctorInfoBean entries, making a new list when it is null
     * or empty and clearing it otherwise.
     */
    public List<DoctorInfoBean> getSessionList() {
        if (mSessionList == null || mSessionList.size() < 1)
            mSessionList = new ArrayList<>();
        else
            mSessionList.clear();
        AppContext.getInstance().getUserMeta();
        for (int i = 0; i < 10; i++) {
            DoctorInfoBean sessionObject = new DoctorInfoBean();
            mSessionList.add(sessionObject);
        }
        return mSessionList;
    }

    public void getChatUserList(int index,int count,final boolean isRefresh){
        if (!NetUtils.isConnected(this))
            return ;
        OkHttpUtils.get()
                .url("https://api.example:443/get_chat_user_list")
                .addParams("start_index", "1")
                .addParams("count", String.valueOf(300))
                .addParams("user_type", mCurrentChooseType)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ArrayList<DoctorInfoBean>>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the refresh spinner stops and both pull-to-refresh and
                        // load-more are enabled again, so the user can retry.
                        super.onError(call, e);
                        if (mChooseDoctorsAdapter != null)
                            mChooseDoctorsAdapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mBaseQuickAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                    @Override
                    public void onSuccess(RootResultBean<ArrayList<DoctorInfoBean>> response) {
                        ArrayList<DoctorInfoBean> chatUserList = response.getResult();
                        // A null result changes nothing; otherwise isRefresh decides between
                        // replacing the rows and passing the batch to onLoadMoreFinish.
                        if (chatUserList != null) {
                            if(isRefresh){
                                mChatUserList = chatUserList;
                                if (mChatUserList != null && mChooseDoctorsAdapter != null)
                                    setNewData(mChatUserList);
                            }else {
                                onLoadMoreFinish(chatUserList);
                            }

                        }
                    }
                });
    }

    /**
     * Returns a new list of ten blank DoctorInfoBean entries on each call, without touching
     * mSessionList.
     */
    public List<DoctorInfoBean> getSessionList1() {
        List<DoctorInfoBean> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DoctorInfoBean sessionObject = new DoctorInfoBean();
            list.add(sessionObject);
        }
        return list;
    }

    @Override
    protected void setRecyclerViewAdapter(BaseQuickAdapter baseQuickAdapter) {


    }
    @Override
    protected BaseQuickAdapter initRecyclerViewWithSwipeRefreshLayout(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        mChooseDoctorsAdapter = new ChooseDoctorsAdapter(this, R.layout.item_choose_doctors, null);
        mChooseDoctorsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mChooseDoctorsAdapter);
        mChooseDoctorsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping needs mChatUserList filled and each entry's user meta present; its id
                // and nickname go to ChatActivity as a single chat.
                DoctorInfoBean sessionObject = mChatUserList.get(position);
                startActivity(new Intent(ChooseDoctorsActivity.this, ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_SINGLE)
                        .putExtra("userId", sessionObject.getUserMeta().getId()).putExtra("nickName", sessionObject.getUserMeta().getNickname()));
            }
        });
        // The first load is started here as a refresh, so the adapter exists before the response
        // arrives.
        getChatUserList(1, 10,true);
        return mChooseDoctorsAdapter;
    }

    @Override
    protected boolean onBackKeyDown() {
        finish();
        return true;
    }

    @Override
    protected void onFinishView() {

    }

    @Override
    public void onRefreshNext() {
        // Pull-to-refresh reloads with isRefresh true, replacing the whole list.
        getChatUserList(1, 10,true);
    }

    @Override
    public void onLoadMoreData() {
        // The next index is the count already loaded, e.g. 25 after 25 users, or 1 before any
        // load.
        int index = mChatUserList == null ? 1 : mChatUserList.size();
        getChatUserList(index, 10,false);
    }
    @Override
    public void viewOnResume() {

    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public void viewOnDestroy() {

    }
}
