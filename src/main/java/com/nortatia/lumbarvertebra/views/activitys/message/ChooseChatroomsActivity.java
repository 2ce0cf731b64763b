/*
 * Lists the chat rooms of one room type and lets the user join the ones marked, posting the choice
 * to the server. The type comes in as the chatroom_data parcel read in initTitle, which sets the
 * title and is reused by both requests. Setting up the list starts getGroupnamesByType, which
 * stores the rooms in mChatTypeList and shows them; the confirm button then calls joinGroups,
 * which sends the ids of rooms whose is_join flag is set. A successful join posts a
 * RefreshCounTabEvent and closes the screen.
 */
package com.nortatia.lumbarvertebra.views.activitys.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseSwipeRecyclerViewActivity;
import com.nortatia.lumbarvertebra.adapter.message.ChooseChatroomsAdapter;
import com.nortatia.lumbarvertebra.event.RefreshCounTabEvent;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForUpdateUserInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ChooseChatroomsActivity extends BaseSwipeRecyclerViewActivity{
    private ClassifyMetaList classifyMetaList;//聊天组的信息
    /**
     * Rooms from the last successful fetch; joinGroups reads the is_join flag of each entry here
     * to build the id list.
     */
    private ArrayList<ClassifyMetaList> mChatTypeList;
    private List<DoctorInfoBean> mSessionList;
    ChooseChatroomsAdapter mChooseChatroomsAdapter;
    private int mChoosedCount = 0;
    private boolean isVip = false;
    @Override
    protected void initTitle(TextView title) {
        classifyMetaList = getIntent().getParcelableExtra("chatroom_data");
        //右边发起群聊的图片
        mId_tv_right_confirm.setVisibility(View.VISIBLE);
        //右边头像下面的分割线
        mId_v_divider.setVisibility(View.VISIBLE);
        //右边确定事件
        mId_tv_right_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's count of chosen rooms only gates the request: with none chosen a
                // toast asks the user to pick a room and nothing is sent.
                if(mChooseChatroomsAdapter.mChoosedCount < 1){
                    Toast.makeText(ChooseChatroomsActivity.this, "请选择要进入的聊天室", Toast.LENGTH_LONG).show();
                    return;
                }
                else
                    joinGroups();
            }
        });
        if (classifyMetaList != null && classifyMetaList.getType_title() != null)
            title.setText(classifyMetaList.getType_title());
        else
            title.setText("腰椎聊天室");

    }
    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }
    @Override
    protected void initModelData() {
    }
    @Override
    protected void setRecyclerViewAdapter(BaseQuickAdapter baseQuickAdapter) {

    }
    //选择聊天室
    public void joinGroups() {
        // Offline, the join is dropped silently with no message.
        if (!NetUtils.isConnected(this))
            return ;
        HashMap<String, String> parmas = new HashMap<String, String>();
        List<String> groupIds = new ArrayList<>();
        // Only entries with is_join set contribute: for rooms A (set), B (not set) and C (set) the
        // ids of A and C are sent; if the list never loaded, the id list stays empty.
        if(mChatTypeList!=null){
            int typeCount = mChatTypeList.size();
            for(int i=0;i<typeCount;i++){
                if(mChatTypeList.get(i).isIs_join())
                    groupIds.add(mChatTypeList.get(i).getGroupid());
            }
        }
        // type_id is left out when there is no parcel or its type id is empty.
        if(classifyMetaList != null && !TextUtils.isEmpty(classifyMetaList.getType_id()))
            parmas.put("type_id",classifyMetaList.getType_id());
        // Gson turns the id list into a JSON array string, so group_ids is one form field such as
        // ["a","c"]; an empty selection sends [].
        parmas.put("group_ids", new Gson().toJson(groupIds));
        OkHttpUtils.post()
                .params(parmas)
                .url("https://api.example:443/join_groups")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForUpdateUserInfoBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Canceled calls end here too; only failures that were not canceled show
                        // the toast.
                        if(!call.isCanceled()){
                            ToastUtils.shortToast("加入群组失败");
                        }
                    }
                    @Override
                    public void onResponse(RootResultBean<ResultForUpdateUserInfoBean> response) {
                        if (response != null) {
                            // Only errorCode OK counts as success; any other code shows the
                            // server's message and keeps the screen open.
                            if (response.getErrorCode().equals("OK")) {
                                RefreshCounTabEvent event = new RefreshCounTabEvent();
                                // The event goes to the default EventBus before finish, so
                                // subscribers hear of the join even though this screen closes.
                                EventBus.getDefault().post(event);
                                ToastUtils.shortToast("加入群组成功");
                                ChooseChatroomsActivity.this.finish();
                            } else {
                                ToastUtils.shortToast(response.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected BaseQuickAdapter initRecyclerViewWithSwipeRefreshLayout(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        // Starts with no data; rows arrive from getGroupnamesByType, which is started at the end
        // of this setup.
        mChooseChatroomsAdapter = new ChooseChatroomsAdapter(R.layout.item_choose_chatrooms, null);
        // Pull-to-refresh is turned off, matching the empty onRefreshNext; the room list is
        // fetched only once.
        swipeRefreshLayout.setEnabled(false);
        // 设置加载的动画效果
        mChooseChatroomsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST, 10));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mChooseChatroomsAdapter);
        View viewById = findViewById(R.id.id_tv_tip);
        viewById.setVisibility(View.VISIBLE);
        mChooseChatroomsAdapter.bindToRecyclerView(recyclerView);
        getGroupnamesByType();

        return mChooseChatroomsAdapter;
    }

    public void getGroupnamesByType() {
        // Nothing is requested offline or when no chatroom_data parcel was passed, leaving the
        // list empty.
        if (!NetUtils.isConnected(this) || classifyMetaList == null)
            return ;
        OkHttpUtils.get()
                .url("https://api.example:443/get_groupnames_by_type")
                .addParams("group_type_id",classifyMetaList.getType_id())
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ArrayList<ClassifyMetaList>>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onSuccess(RootResultBean<ArrayList<ClassifyMetaList>> response) {
                        // A null response, a code other than OK or a null result leaves the list
                        // empty with no message.
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    MyLogUtils.v("generateDataFromJson:"+response.toString());
                                    mChatTypeList = response.getResult();
                                    mChooseChatroomsAdapter.setNewData(mChatTypeList);
                                    // The whole room list comes in one response, so load-more is
                                    // switched off and marked as ended.
                                    mChooseChatroomsAdapter.setEnableLoadMore(false);
                                    mChooseChatroomsAdapter.loadMoreEnd();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected boolean onBackKeyDown() {
        finish();
        return true;
    }

    @Override
    protected void getData() {
        isVip = LumbarUserManager.isMember();

    }

    @Override
    protected void onFinishView() {

    }

    @Override
    public void onRefreshNext() {
    }

    @Override
    public void onLoadMoreData() {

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
