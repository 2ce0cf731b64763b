/*
 * Shows one book's course catalogue as a vertical list. initView reads the book id and purchase
 * flag from the launching Intent and binds an adapter to mDatas. loadData fetches the whole
 * catalogue in one GET, and the success callback stamps every node with the book id and its
 * nesting depth before handing the list to the adapter. Pull-to-refresh and load-more make no
 * request and only redraw the current list through getUserAllPosts. A RefreshCoursesEvent starts a
 * fresh fetch.
 */
package com.nortatia.lumbarvertebra.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.adapter.MainCoursesAdapter;
import com.nortatia.lumbarvertebra.javabean.MainCourseItemBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.RefreshCoursesEvent;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetBookCatalogue;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程目录界面
 */

public class MainCoursesActivity extends BaseRecycleViewActivity {

    private ArrayList<MainCourseItemBean> mDatas = new ArrayList<>();
    private String mBookId;
    private MainCoursesAdapter mMainCoursesAdapter;
    boolean isRequesting = false;


    @Override
    protected void initView() {
        findViewById(R.id.bg_view).setVisibility(View.VISIBLE);
        setTitle("目录");
        // The book id is read once here and later sent as book_id and copied into every catalogue
        // node by setTreePath.
        mBookId = getIntent().getStringExtra("bookId");
        boolean isHasBought = getIntent().getBooleanExtra("isHasBought",false);
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mMainCoursesAdapter = new MainCoursesAdapter(mDatas, this,isHasBought);
        mUltimateRecycleView.setAdapter(mMainCoursesAdapter);
    }

    @Override
    protected void initListener() {
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // The next start index is one past the current size, so 12 items give 13.
                // getUserAllPosts ignores its arguments, so this load-more only redraws the list.
                if (mDatas != null)
                    mStartIndex = mDatas.size() + 1;

                if (!isRequesting) {
                    getUserAllPosts(mStartIndex, 20, false);
                }

            }
        });

        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRequesting) {
                    // No data is requested here. The range 1..25 is passed but unused, and the
                    // adapter just redraws what mDatas already holds.
                    getUserAllPosts(1, 25, true);
                }


            }
        });

    }


    @Override
    protected void setData() {

    }

    @Override
    protected void loadData() {
        getBookInfoCatalogue();
    }

    /**
     * 获取书籍目录
     */

    public void getBookInfoCatalogue() {
        // The paging parameters are fixed, so each call asks for the same catalogue from index 1,
        // and the result replaces mDatas whole rather than adding to it.
        OkHttpUtils.get().url("https://courses.example:443/get_book_catalogue")
                .addParams("book_id",mBookId)
                .addParams("start_index", "1")
                .addParams("count", "-1")
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ResultForGetBookCatalogue>>() {
                    @Override
                    public void onSuccess(RootResultBean<ResultForGetBookCatalogue> tRootResultBean) {

                        // On a null body or missing error code the callback returns before
                        // setData, so the list keeps showing its previous contents.
                        if (tRootResultBean == null || tRootResultBean.getErrorCode() == null) // 服务器返回出错
                            return;

                        if (tRootResultBean.getErrorCode().equals("OK")) {
                            ArrayList<MainCourseItemBean> data = tRootResultBean.getResult().getCatalogue();
                            if (data != null) {

                                // Only the field is reassigned. The adapter was built with the
                                // earlier list, so the setData call below is what hands it the new
                                // one.
                                mDatas = data;

                                // Depth and book id are filled in before the adapter receives the
                                // list.
                                setTreePath(mDatas, null);
                            }

                        } else {
                            if (!isFinishing())
                                showError(tRootResultBean.getErrorCode(), tRootResultBean.getMessage());
                        }

                        // This is also reached after a server error, and then the previous mDatas
                        // is passed to the adapter again.
                        if (!isFinishing() && mDatas != null && mMainCoursesAdapter != null) {
                            mMainCoursesAdapter.setData(mDatas);
                        }


                    }
                });


    }

    /**
     * Walks the catalogue tree depth-first and sets the book id and depth on each node. Top-level
     * items get depth 0, their children 1 and grandchildren 2. A null or empty list ends a branch,
     * and the recursion goes as deep as the tree.
     */
    private void setTreePath(List<MainCourseItemBean> items, MainCourseItemBean parentItem) {
        if (items == null || items.size() == 0) return;
        int slibingCount = items.size();
        for (int i = 0; i < slibingCount; i++) {
            MainCourseItemBean item = items.get(i);
            item.setBookId(mBookId);
            if (parentItem == null) {
                item.setTreeDepth(0);
            } else {
                item.setTreeDepth(parentItem.getTreeDepth() + 1);
            }

            if (item.getChildren() != null)
                setTreePath(item.getChildren(), item);
        }
    }

    /**
     * 仅刷新列表显示
     */
    public void getUserAllPosts(int startIndex, int count, final boolean refresh) {
        // Only redraws the adapter, whatever startIndex, count and refresh are.
        mMainCoursesAdapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread. A screen that is finishing starts no new catalogue request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCoursesEvent event) {
        if (!isFinishing()) {
            loadData();
        }


    }


}
