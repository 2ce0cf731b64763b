/*
 * Lists "达人" entries in a two-column grid, loaded in pages of ten through
 * DataController.getAllDarenList, with pull to refresh and load more. loadDarenList serves both
 * paths: start index "1" clears and refills darenEntityList, and any other index appends to it.
 * Load more continues only while the list size is a multiple of ten. Item taps open a chat, toggle
 * follow, or open the user's session page; follow and profile need a logged-in user. followDaren
 * also keeps the cached user's follow count in preferences in step with each successful toggle.
 */
package com.nortatia.lumbarvertebra.views.activitys.recovery;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.recovery.AllDarenAdapter;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.recovery.DarenEntity;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class RecoveryActivity extends BaseListActivity {


    /**
     * Created once over darenEntityList, so adding to or clearing that list and then notifying the
     * adapter updates the grid.
     */
    private AllDarenAdapter mAdapter;
    private GridLayoutManager mTwoGridLayoutManager;
    /**
     * Backing list shared by the adapter, the click handlers (which index it by position) and the
     * paging rule.
     */
    private List<DarenEntity> darenEntityList;


    @Override
    protected void initTitle(TextView mTitleTv) {
        mTitleTv.setText("康复达人");
    }

    @Override
    protected void initRecyclerView(RecyclerView mRecyclerView) {
        if (mTwoGridLayoutManager == null) {
            // Two columns per row.
            mTwoGridLayoutManager = new GridLayoutManager(this, 2);
        }

        if (darenEntityList == null) {
            darenEntityList = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new AllDarenAdapter(darenEntityList);
        }
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A multiple of ten means the last page was full and more may follow: with 20
                // entries it requests "21", with 23 it ends load more. An empty list (size 0) also
                // passes this test and requests "1".
                int size = darenEntityList.size();
                if (size % 10 == 0) {
                    loadDarenList(size + 1 + "");
                } else {
                    mAdapter.loadMoreEnd(false);
                }
            }
        }, mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DarenEntity darenEntity = darenEntityList.get(position);
                switch (view.getId()) {
                    case R.id.chat_tv:
                        // Opens a single chat with the entry's id and nickname; unlike the other
                        // two actions this does not require a login.
                        startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_SINGLE)
                                .putExtra("userId", darenEntity.getId()).putExtra("nickName", darenEntity.getNickname()));
                        break;
                    case R.id.follow_tv:
                        // Following needs a logged-in user; otherwise the login screen opens and
                        // nothing else happens.
                        if (!AppContext.isLogin()) {
                            IntentUtil.toLoginActivity(getActivity());
                            return;
                        }
                        followDaren(position, darenEntity);
                        break;
                    case R.id.root_view:
                        if (!AppContext.isLogin()) {
                            IntentUtil.toLoginActivity(getActivity());
                            return;
                        }
                        // Reaching the profile also requires a login.
                        String userId = darenEntity.getId();
                        IntentUtil.toHisSessionActivity(getActivity(), userId);
                    default:
                }

            }
        });

        refreshView.setEnabled(true);
        // A pull to refresh reloads from the first page, which clears the list in loadDarenList.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDarenList("1");
            }
        });

        mRecyclerView.setLayoutManager(mTwoGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Sends the opposite of the entry's current followed state. On success it stores the Boolean
     * from the server and adjusts the cached follow count; on error nothing changes.
     */
    private void followDaren(final int position, final DarenEntity darenEntity) {
            boolean follow = !darenEntity.isFollowed();
        DataController.postFollowDaren(this,
                darenEntity.getId(),
                follow,
                new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean follow) {
                // Uses the state returned by the server, not the value that was sent.
                darenEntity.setFollowed(follow);
                //更新关注个数
                UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
                // The cached follow count is stored as a string, so it is parsed, moved by one and
                // written back to preferences.
                if (TextUtil.isValidate(userInfoBean)) {
                    int followNum = Integer.parseInt(userInfoBean.getFollow_num());
                    if (follow) {
                        followNum+=1;
                    } else {
                        followNum-=1;
                    }
                    // Clamps at zero: unfollowing with a cached count of "0" gives -1, which is
                    // stored as "0".
                    if (followNum < 0) {
                        followNum = 0;
                    }
                    userInfoBean.setFollow_num(String.valueOf(followNum));
                    AppContext.getPreferences().setUserInfoBean(userInfoBean);
                }
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    protected boolean onBackKeyDown() {
        return false;
    }

    @Override
    protected void getData() {
        loadDarenList("1");
    }

    private void loadDarenList(final String startIndex) {
        // Refresh is disabled while a request runs and enabled again in both callbacks.
        refreshView.setEnabled(false);
        DataController.getAllDarenList(this, startIndex, new ResponseCallback<List<DarenEntity>>() {
            @Override
            public void onSuccess(List<DarenEntity> darenEntities) {
                refreshView.setEnabled(true);
                refreshView.setRefreshing(false);
                if (TextUtil.isValidate(darenEntities)) {
                    // A full page of ten keeps load more open; a shorter page ends it, for example
                    // 7 entries.
                    if (darenEntities.size() % 10 == 0) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd(false);
                    }
                    // The first page replaces the list; later pages are appended to it.
                    if ("1".equals(startIndex)) {
                        darenEntityList.clear();
                    }
                    darenEntityList.addAll(darenEntities);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty page ends load more.
                    mAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(String msg) {
                refreshView.setEnabled(true);
                refreshView.setRefreshing(false);
                mAdapter.loadMoreFail();
            }
        });
    }

    @Override
    protected void onFinishView() {

    }

    @Override
    protected void initModelData() {

    }

    @Override
    public void viewOnDestroy() {
        super.viewOnDestroy();
        // Cancels any OkHttp requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
