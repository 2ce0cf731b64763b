/*
 * Shows one forum's post list, chosen by type (1, 2 and 3 map to doctorDOC, lumbarDOC and
 * friendDOC), inside a ListViewForScrollView. onCreate reads type from the arguments. onCreateView
 * inflates the layout and pauses Glide image loading while the list flings. onViewCreated attaches
 * ArticleRecommendAdapter and fetches. getDataForList also runs from onStart and whenever the
 * fragment becomes unhidden. Each time it requests FIRST_REQUST_ITEM_COUNT posts from mStartIndex,
 * parses the reply on a worker thread and replaces mDatas on the UI thread. The adapter reads
 * mDatas directly, and for type 3 its first row also shows a tip that opens PostArticlesActivity.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.PostArticlesActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostListByForum;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.views.ListViewForScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ArticleRecommendFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ArticleRecommendFragment extends BaseFragment {
    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String TYPE = "type";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Page sizes; getDataForList always sends FIRST_REQUST_ITEM_COUNT as the count.
     */
    protected static final int FIRST_REQUST_ITEM_COUNT = 20;
    protected static final int REQUEST_COUNT = 10;
    private int type = -1;//1：专家文献，2：腰椎知识，3：突友经验
    private String mParam2;

    private ListViewForScrollView mListViewForScollView;
    private ArticleRecommendAdapter mArticleRecommendAdapter;
    private List<PostInfoBean> mDatas;
    /**
     * 1-based start index sent as start_index. Nothing in this class changes it, so every request
     * asks for the first page.
     */
    protected int mStartIndex = 1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param Type 1：专家文献，2：腰椎知识，3：突友经验
     * @param param2 Parameter 2.
     * @return A new instance of fragment ArticleRecommendFragment.
     */
    public static ArticleRecommendFragment newInstance(int Type, String param2) {
        ArticleRecommendFragment fragment = new ArticleRecommendFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, Type);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ArticleRecommendFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays -1, and onStart then skips its fetch.
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.article_recommend_fragment, null);
        mListViewForScollView = (ListViewForScrollView) root.findViewById(R.id.id_listview_forscrollview);
        // Image requests pause during a fling and resume when the list stops or is dragged by a
        // finger, so images load only at those times.
        mListViewForScollView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //当视图不再滚动时，加载图片
                        Glide.with(ArticleRecommendFragment.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        //当用户之前划动屏幕并抬起手指，视图仍靠惯性继续滚动，停止加载图片
                        Glide.with(ArticleRecommendFragment.this).pauseRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        //手指接触屏幕并且屏幕有滚动，加载图片
                        Glide.with(ArticleRecommendFragment.this).resumeRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Makes sure a list exists before the adapter is attached. Because the field is kept, a
        // recreated view starts from the last loaded posts.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        super.onViewCreated(view, savedInstanceState);
        mArticleRecommendAdapter = new ArticleRecommendAdapter();
        mListViewForScollView.setAdapter(mArticleRecommendAdapter);
        // First fetch. onStart runs after onViewCreated and fetches again, so a newly shown
        // fragment sends two requests; each response replaces the list.
        getDataForList();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches each time the fragment is shown again, so the list reflects the server's
        // current posts.
        if (!hidden) {
            getDataForList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A negative type means no arguments were read, so no fetch is made here.
        if (type < 0) return;
        getDataForList();
    }


    private void getDataForList() {
        // Stays null for any type other than 1, 2 or 3, and is then passed to addParams as the
        // forum value.
        String forum = null;
        switch (type) {  //1:专家文献  2：腰椎知识  3：突友经验
            case 1:
                forum = "doctorDOC";
                break;
            case 2:
                forum = "lumbarDOC";
                break;
            case 3:
                forum = "friendDOC";
                break;
        }
        // GET with forum, start_index and count as query parameters; the fragment tag lets
        // onDestroy cancel it.
        OkHttpUtils
                .get()
                .url("https://app.backend.example:443/get_post_list_by_forum")
                .addParams("forum", forum)
                .addParams("start_index",mStartIndex+"")
                .addParams("count",FIRST_REQUST_ITEM_COUNT+"")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Cancelled calls return silently. Other errors toast only while the
                        // fragment is attached and visible.
                        if (call.isCanceled()) return;
                        if (isAdded() && isVisible())
                            showNetErrorToast();
                    }

                    @Override
                    public void onResponse(final String response) {
                        if (response != null) {
                            // Gson parsing runs on a new worker thread. Only the list update and
                            // adapter refresh are posted back to the UI thread, since the adapter
                            // data and views must be touched there.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RootResultBean result = null;
                                    try {
                                        Gson gson = new Gson();
                                        result = gson.fromJson(response,
                                                new TypeToken<RootResultBean<ResultForGetPostListByForum>>() {
                                                }.getType());
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                    // result is null when parsing throws JsonSyntaxException; the
                                    // exception is printed and nothing else happens.
                                    if (result != null) {
                                        if (result.getErrorCode().equals("OK") && result.getResult() != null) {
                                            // The cast is needed because result is declared as a
                                            // raw RootResultBean, so getResult() returns Object.
                                            ResultForGetPostListByForum resultForGetPostList = (ResultForGetPostListByForum) result.getResult();
                                            final List<PostInfoBean> postInfoList = resultForGetPostList.getPostInfoList();
                                            // Checked on the worker thread before posting. Nothing
                                            // is posted once the fragment is hidden or detached.
                                            if (!isHidden() && isAdded()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Replaces rather than appends. If the server sent
                                                        // no list, mDatas becomes null and getCount returns
                                                        // 0, which empties the list.
                                                        mDatas = postInfoList;
                                                        if(mArticleRecommendAdapter != null) {
                                                            mArticleRecommendAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            // Non-OK responses, and OK ones without a result,
                                            // reach showError only when a message is present.
                                            if (result.getMessage() != null) {
                                                showError(result.getErrorCode(), result.getMessage());
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment, so their onError returns through
        // call.isCanceled().
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * getCount treats a null mDatas as empty. getItem and getView index mDatas directly, relying
     * on the list view asking only for positions below getCount.
     */
    class ArticleRecommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final PostInfoBean postInfoBean = mDatas.get(position);
            ArticleRecommendHolder holder = null;
            // Standard convertView reuse: a new row gets a holder stored as its tag, and a
            // recycled row gets its holder back from the tag.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_article_recommend, null);
                holder = new ArticleRecommendHolder(view);
                view.setTag(holder);
            } else {
                holder = (ArticleRecommendHolder) view.getTag();
            }
            // The tip is hidden explicitly on every row except row 0 of type 3, because a recycled
            // view may previously have been row 0.
            if (type != 3) {
                holder.shareExpTv.setVisibility(View.GONE);
            } else {
                if (position == 0) {
                    holder.shareExpTv.setVisibility(View.VISIBLE);
                    holder.shareExpTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), PostArticlesActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.shareExpTv.setVisibility(View.GONE);
                }
            }
            if (postInfoBean != null) {
                // GlideUtils receives the position along with the image URL and target view.
                GlideUtils.setImageViewInListView(getActivity(), postInfoBean.getImage(), holder.articleImg, position);
                holder.articleTile.setText(TextUtils.isEmpty(postInfoBean.getTitle()) ? "" : postInfoBean.getTitle());
                // The name is cleared when there is no user meta, so a recycled row does not keep
                // an earlier author.
                if (postInfoBean.getUserMeta() != null) {
                    holder.docName.setText(TextUtils.isEmpty(postInfoBean.getUserMeta().getNickname()) ? "" : postInfoBean.getUserMeta().getNickname());
                } else {
                    holder.docName.setText("");
                }
            }
            // Each binding sets a new listener that opens EvaluateDetailActivity with this row's
            // bean as MODEL_BEAN and TYPE 2.
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                    intent.putExtra("MODEL_BEAN",postInfoBean);
                    intent.putExtra("TYPE",2);
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Extends RecyclerView.ViewHolder only to hold the looked-up views. Here it is stored as
         * the row's tag rather than being managed by a RecyclerView.
         */
        class ArticleRecommendHolder extends RecyclerView.ViewHolder {

            public ImageView articleImg;

            public TextView articleTile;

            public CircleImageView docHeadImg;

            public TextView docName;

            public TextView shareExpTv;

            public LinearLayout itemContainer;

            public ArticleRecommendHolder(View itemView) {
                super(itemView);
                articleImg = (ImageView) itemView.findViewById(R.id.id_article_imageview);
                articleTile = (TextView) itemView.findViewById(R.id.id_article_title_tv);
                docHeadImg = (CircleImageView) itemView.findViewById(R.id.id_doc_head_civ);
                docName = (TextView) itemView.findViewById(R.id.id_doc_name);
                shareExpTv = (TextView) itemView.findViewById(R.id.id_edit_tip);
                // The row root is cast to LinearLayout, so item_article_recommend must have a
                // LinearLayout root or this line throws ClassCastException.
                itemContainer = (LinearLayout) itemView;

            }
        }
    }

}
