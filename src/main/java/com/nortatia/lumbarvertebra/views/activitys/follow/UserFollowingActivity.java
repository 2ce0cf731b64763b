/*
 * Shows the users the current user follows in a vertical list, filling the list and title hooks of
 * BaseListActivity. initRecyclerView sets up the layout manager, the backing list and the adapter,
 * and getData fills that same list from DataController. getData's success callback uses the list
 * and the adapter, so initRecyclerView must have run before a response arrives. Tapping a row
 * opens a session screen for that user's id.
 */
package com.nortatia.lumbarvertebra.views.activitys.follow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.adapter.follow.UserFollowAdapter;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.follow.UserFollowEntity;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;

import java.util.ArrayList;
import java.util.List;

public class UserFollowingActivity extends BaseListActivity{

    private UserFollowAdapter mAdapter;

    private LinearLayoutManager mVerLayoutManager;

    private List<UserFollowEntity> followEntityList;

    @Override
    protected void initTitle(TextView titleTxt) {
        titleTxt.setText("我的关注");
    }

    @Override
    protected void initModelData() {

    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        // The null checks create each object only once, so calling initRecyclerView again reuses
        // the same layout manager, list and adapter.
        if(mVerLayoutManager == null){
            mVerLayoutManager = new LinearLayoutManager(this);
            mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        if(followEntityList == null){
            followEntityList = new ArrayList<>();
        }

        if(mAdapter == null){
            // The adapter gets followEntityList itself, and getData refills that same list in
            // place, so only notifyDataSetChanged is needed to show new data.
            mAdapter = new UserFollowAdapter(followEntityList);
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes followEntityList directly, which works because it is
                // the list the adapter is showing.
                UserFollowEntity entity = followEntityList.get(position);
                if(TextUtil.isValidate(entity)){
                    String id = entity.getId();
                    IntentUtil.toHisSessionActivity(UserFollowingActivity.this,id);
                }
            }
        });

        recyclerView.setLayoutManager(mVerLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void getData() {
        DataController.getUserFollows(this, new ResponseCallback<List<UserFollowEntity>>(){

            @Override
            public void onSuccess(List<UserFollowEntity> entities) {
                // Each success replaces the whole list: old rows are cleared before the new ones
                // are added, so a repeat load does not add duplicates.
                if(TextUtil.isValidate(followEntityList)){
                    followEntityList.clear();
                }

                followEntityList.addAll(entities);

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    @Override
    protected boolean onBackKeyDown() {
        return false;
    }

    @Override
    protected void onFinishView() {

    }
}
