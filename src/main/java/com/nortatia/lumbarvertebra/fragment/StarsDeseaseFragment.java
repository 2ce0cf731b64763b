/*
 * Shows a vertical list of CommentBean entries, each with a text line and a grid of thumbnails.
 * loadData fills mDatas with ten entries built locally, each with the same text and three media
 * packs that share one thumbnail URL. It then sets the background, an 8dp divider, a vertical
 * layout and the adapter. Refresh and load-more both call getUserAllPosts, which redraws the
 * adapter from the current mDatas. onDestroy cancels any HTTP request tagged with this fragment.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class StarsDeseaseFragment extends BaseListFragment {

    private static final String USER_ID = "USER_ID";
    private static final String TYPE = "TYPE";
    private static final String CLASSIFY = "classify";

    private int type = -1;
    private List<CommentBean> mDatas;
    private String mUserId;
    private MyArticlesAdapter mMyArticlesAdapter;
    private int position = -1;
    private TextView mHeaderTv;
    private String mClassify;

    /**
     * Returns a fragment with an empty arguments bundle; neither fragmentname nor classify is
     * stored.
     */
    public static StarsDeseaseFragment newInstance(String fragmentname, String classify) {
        StarsDeseaseFragment fragment = new StarsDeseaseFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        loadData();
    }

    protected void initListener() {
        // Load-more is re-enabled before its listener is attached so that reaching the end of the
        // list calls loadMore.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                if (mDatas != null) {
                    // The next start index is one past the list size, so ten rows give 11.
                    mStartIndex = mDatas.size() + 1;
                }
                getUserAllPosts(mStartIndex, REQUEST_COUNT, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh does nothing while isRequest is true.
                if (isRequest) return;
                getUserAllPosts(1, FIRST_REQUST_ITEM_COUNT, true);
                // The spinner is stopped right after the call, because getUserAllPosts returns
                // after a synchronous redraw.
                mUltimateRecycleView.setRefreshing(false);
            }
        });
    }

    protected void loadData() {
        // Entries are built only when mDatas is null, so running this again on the same instance
        // keeps the existing list.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                CommentBean commentBean = new CommentBean();
                commentBean.setContent("周杰伦腰间盘突出周杰伦腰间盘突出周杰伦腰间盘突出周杰伦腰间盘突出周杰伦腰间盘突出周杰伦腰间盘突出");
                List<MediaPack> list = new ArrayList<>();
                for (int j = 0; j < 3; j++) {
                    MediaPack mediaPack = new MediaPack();
                    mediaPack.setThumbnail("http://img5.imgtn.bdimg.com/it/u=5339667,2766780902&fm=26&gp=0.jpg");
                    list.add(mediaPack);
                }
                commentBean.setMedia_pack_list(list);

                mDatas.add(commentBean);
            }
        }

        mUltimateRecycleView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.recycleview_background_color));
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        // The 8dp gap between items is converted to pixels for the current screen density.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST, DensityUtil.dp2px(getActivity(), 8));
        mUltimateRecycleView.addItemDecoration(itemDecoration);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMyArticlesAdapter = new MyArticlesAdapter();
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);
    }

    boolean isRequest = false;

    /**
     * Redraws the list from mDatas as it stands; no request is sent here, and start, count and
     * isRefresh do not change what is shown.
     */
    public void getUserAllPosts(int start, int count, final boolean isRefresh) {
        if (mMyArticlesAdapter != null) {
            mMyArticlesAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment; no method shown here starts one.
        OkHttpUtils.getInstance().cancelTag(this);
    }


    /**
     * Adapts mDatas to rows inflated from item_stars_desease; it has no header views of its own.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            MyArticlesViewHolder vh;
            vh = new MyArticlesViewHolder(LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_stars_desease, parent, false));
            return vh;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            // A null list counts as zero rows; unlike the other list adapter it does not create an
            // empty list.
            if (null == mDatas) {
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderRe, int position) {

            // Positions past the data are skipped; with a custom header, position 0 is the header
            // and data rows shift by one.
            if (position >= getItemCount()
                    || (customHeaderView != null ? position > mDatas.size() : position >= mDatas
                    .size()) || (customHeaderView != null && position <= 0)) {
                return;
            }

            MyArticlesViewHolder holder = (MyArticlesViewHolder) holderRe;
            int finalPosition = customHeaderView != null ? --position : position;
            CommentBean commentBean = mDatas.get(finalPosition);
            if (commentBean == null) return;
            // Only as many thumbnails as the grid has child views are loaded, so three media packs
            // in a grid with two children load two images.
            int gridCount = holder.gridlayout.getChildCount();
            List<MediaPack> mediaPackList = commentBean.getMedia_pack_list();
            // The grid is made visible only when the entry has at least one media pack.
            if (mediaPackList != null && mediaPackList.size() > 0) {
                holder.gridlayout.setVisibility(View.VISIBLE);
                int size = mediaPackList.size();
                for (int i = 0; i < size; i++) {
                    if (i < gridCount) {
                        ImageView imageView = (ImageView) holder.gridlayout.getChildAt(i);
                        GlideUtils.setImageViewInListView(getActivity(), mediaPackList.get(i).getThumbnail(), imageView, finalPosition);
                    }
                }
            }
            holder.id_evaluate_content_tv.setText(TextUtils.isEmpty(commentBean.getContent()) ? "" : commentBean.getContent());
            // The item layout carries its CommentBean as a tag so the click listener can read the
            // entry back from the view.
            holder.id_item_evaluate_layout.setTag(commentBean);
            holder.id_item_evaluate_layout.setOnClickListener(onItemClickedListener);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        //文章参与评论item点击监听
        private View.OnClickListener onItemClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentBean commentBean = (CommentBean) v.getTag();
            }
        };

        /**
         * Looks up the item layout, the text view and the thumbnail grid once per inflated row;
         * the grid's children are used as the thumbnail image views.
         */
        class MyArticlesViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout id_item_evaluate_layout;
            private TextView id_evaluate_content_tv;
            private GridLayout gridlayout;

            public MyArticlesViewHolder(View itemView) {
                super(itemView);
                id_item_evaluate_layout = (RelativeLayout) itemView.findViewById(R.id.id_item_evaluate_layout);
                id_evaluate_content_tv = (TextView) itemView.findViewById(R.id.id_evaluate_content_tv);
                gridlayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
            }

        }
    }
}
