/*
 * Shows a pageable list of public medical cases fetched from a remote endpoint in an
 * UltimateRecyclerView. onActivityCreated sets up a vertical layout, the adapter, pull-to-refresh
 * and load-more, then asks for the first page. getCaseHallData sends a start index and a count. On
 * success a refresh replaces mDatas and a load-more appends to it, then the adapter is notified.
 * The adapter reads mDatas directly for its row count. Each request is tagged with this fragment
 * so onDestroy can cancel any still in flight, and onError ignores cancelled calls.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForCaseHallBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CasePagerFragment extends BaseListFragment {

    private static final String TITLE = "title";
    private static final String POSITION = "position";
    private List<MedicalCaseBean> mDatas = null;
    private CaseAdapter caseAdapter;
    private int mPosition;
    private String mTitle;

    /**
     * Position and title go into the arguments Bundle rather than the constructor, so the
     * framework can restore them when it recreates the fragment.
     */
    public static CasePagerFragment newInstance(int position, String title) {
        CasePagerFragment f = new CasePagerFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putString(TITLE, title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A list this instance already holds is kept, so the adapter never sees null before the
        // first response arrives.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        caseAdapter = new CaseAdapter();
        mUltimateRecycleView.setAdapter(caseAdapter);
        mUltimateRecycleView.setFocusable(false);
        // Load-more is switched on here so the listener below gets called when the user scrolls to
        // the end.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int i, int i1) {
                if (mDatas != null) {
                    // Start indexes count from 1, so the next page begins one past the current
                    // size: with 20 cases loaded, the request asks from index 21. mStartIndex and
                    // REQUEST_COUNT come from the base class.
                    mStartIndex = mDatas.size() + 1;
                }
                getCaseHallData(mStartIndex, REQUEST_COUNT, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at index 1 with the first-page count, and
                // isRefresh makes the response replace the list instead of extending it.
                getCaseHallData(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });
        getCaseHallData(1, FIRST_REQUST_ITEM_COUNT, true);
    }


    private void getCaseHallData(int startIndex, int count, final boolean isRefresh) {
        // Both numbers are sent as string query parameters. The tag ties the call to this fragment
        // for cancelTag in onDestroy.
        OkHttpUtils.get()
                .url("https://api.spine-app.example:443/get_public_case_list")
                .addParams("start_index", "" + startIndex)
                .addParams("count", "" + count)
                .tag(CasePagerFragment.this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForCaseHallBean>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Calls cancelled by onDestroy end up here too, and they return early so
                        // no error toast shows for a fragment that is going away.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        // The adapter is only notified while the fragment is attached and visible.
                        // Here that just redraws the unchanged list.
                        if (!isHidden() && isAdded()) {
                            caseAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override

                    public void onResponse(RootResultBean<ResultForCaseHallBean> bean) {
                        if (bean == null) {
                            return;
                        }
                        if (bean == null) {
                            return;
                        }
                        // An error code of "OK" marks success. Any other code is shown to the user
                        // along with the server message.
                        if (bean.getErrorCode().equals("OK")) {

                            if (bean.getResult() != null)

                            {
                                if (isRefresh) {
                                    // mDatas now refers to the server's list, or to an empty list
                                    // when the server sends none. Later appends add to that same
                                    // list.
                                    mDatas = bean.getResult().getMedicalCaseList();
                                    if (mDatas == null) {
                                        mDatas = new ArrayList<>();
                                    }
                                } else {
                                    List<MedicalCaseBean> caseList = bean.getResult().getMedicalCaseList();

                                    // A page with no case list, or no list to add to, leaves the
                                    // current data as it is.
                                    if (caseList != null && mDatas != null) {
                                        mDatas.addAll(caseList);
                                    }

                                }
                                if (!isHidden() && isAdded() && mDatas != null && caseAdapter != null) {
                                    caseAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            showError(bean.getErrorCode(), bean.getMessage());
                            if (!isHidden() && isAdded() && mDatas != null && caseAdapter != null) {
                                caseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so no callback runs against a destroyed
        // fragment or its adapter.
        OkHttpUtils.getInstance().cancelTag(CasePagerFragment.this);
    }

    /**
     * The adapter keeps no copy of the data. It reads the outer mDatas field, so a list swapped in
     * by a refresh is picked up on the next notify.
     */
    class CaseAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new CaseViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new CaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_case_hall, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            // A null list counts as zero rows instead of throwing.
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // With a custom header the allowed range reaches mDatas.size() to leave room for the
            // header row. Without one it stops at the last index.
            if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size())) {
                // no item views are bound yet
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // No header view holder is created, and generateHeaderId returns 0 for every position.
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }
    }

    class CaseViewHolder extends RecyclerView.ViewHolder {
        private TextView diseaseDescription;
        private TextView typeName;
        private LinearLayout itemContainer;
        private TextView submitTime;
        private TextView questionContent;
        private TextView doctorName;
        private RelativeLayout connectDoctor;
        private TextView userSex;
        private TextView userAge;

        public CaseViewHolder(View itemView) {
            super(itemView);

        }
    }
}
