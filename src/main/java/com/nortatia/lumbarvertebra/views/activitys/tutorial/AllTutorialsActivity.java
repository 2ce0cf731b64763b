/*
 * Builds the list screen around one list, mTutorialList, which the adapter displays and loadData
 * fills. initRecyclerView wires the adapter, then requests the first page. The adapter's load-more
 * callback requests further pages with an index from the current item count. loadData either
 * replaces the list (first load) or appends to it (load more). It then tells the adapter whether
 * more pages may follow or the load failed.
 */
package com.nortatia.lumbarvertebra.views.activitys.tutorial;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.tutorial.AllTutorialsAdapter;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：全部教程（我的锻炼页右上角的添加按钮进入）。
 * Lists the training courses ten per request; a tap on one opens its training programme, where
 * the user can join it.
 */
public class AllTutorialsActivity extends BaseListActivity {
    /**
     * Server paging is 1-based: the first course is index 1.
     */
    public static final int START_INDEX = 1;
    /**
     * Page size; a shorter page ends paging.
     */
    public static final int LOAD_COURSE_COUNT = 10;
    private AllTutorialsAdapter mAdapter;
    private List<RecommendCourseInfo> mTutorialList;

    @Override
    protected void onFinishView() {

    }

    @Override
    protected boolean onBackKeyDown() {
        return false;
    }

    @Override
    protected void initTitle(TextView mTitleTV) {
        mTitleTV.setText("全部教程");
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initModelData() {

    }

    @Override
    protected void initRecyclerView(RecyclerView mListRV) {
        // The adapter is built on this list, which loadData later changes in place before calling
        // notifyDataSetChanged.
        mTutorialList = new ArrayList<>();
        mAdapter = new AllTutorialsAdapter(mTutorialList);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the row's root view open a course; a logged-out user is sent to
                // login instead.
                if (view.getId() == R.id.all_tutorial_root_rl) {
                    if (!AppContext.isLogin()) {
                        IntentUtil.toLoginActivity(getActivity());
                        return;
                    }
                    // position indexes mTutorialList, the same list the adapter shows.
                    IntentUtil.toTrainingProgramActivity(getActivity(), mTutorialList.get(position).getCourse_id(), false);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging starts at 1, so with 10 tutorials loaded the next page starts at 11.
                loadData(mAdapter.getData().size() + 1, true);
            }
        }, mListRV);
        mListRV.setLayoutManager(new LinearLayoutManager(this));
        mListRV.setAdapter(mAdapter);

        // The first load replaces the list and reports errors as a toast rather than in the list
        // footer.
        loadData(START_INDEX, false);
    }

    private void loadData(int index, final boolean isLoadMore) {
        DataController.getTrainCourseList(getActivity(), index, LOAD_COURSE_COUNT,
                new ResponseCallback<List<RecommendCourseInfo>>() {
                    @Override
                    public void onSuccess(List<RecommendCourseInfo> data) {
                        // A first load clears earlier rows; a load-more keeps them and appends.
                        if (!isLoadMore) {
                            mTutorialList.clear();
                        }
                        // Empty or null data adds nothing, but the end-of-list check below still
                        // runs.
                        if (TextUtil.isValidate(data)) {
                            mTutorialList.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();
                        // A page shorter than LOAD_COURSE_COUNT means the server has no more.
                        if (data == null || data.size() < LOAD_COURSE_COUNT) {
                            mAdapter.loadMoreEnd(false);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A failed load-more is shown by the adapter's footer. A failed first load
                        // has no footer yet, so a network-error toast is shown instead.
                        if (isLoadMore) {
                            mAdapter.loadMoreFail();
                        } else {
                            showNetErrorToast();
                        }
                    }
                });
    }
}
