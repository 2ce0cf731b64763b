/*
 * Shows a pull-to-refresh, load-more list of the user's follow-up templates and lets each one be
 * opened or deleted. loadData sets up the list and adapter and sends the first request; the
 * refresh and load-more listeners from initListener page through the server list, and the delete
 * callback removes a template on the server and then from the list. Every request shares mDatas,
 * the isRequesting flag and the adapter, and each is tagged with the activity so onDestroy can
 * cancel it. The static TYPE read from the launching intent goes on to the template editor.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.javabean.resultbean.TempletInfo;
import com.nortatia.lumbarvertebra.javabean.resultbean.TempletInfoListBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Description    我的普通随访模板列表
 */
public class ModelListActivity extends BaseRecycleViewActivity {

    /**
     * Starts the list without a "type" extra, so loadData falls back to TYPE_NORMAL_LIST.
     */
    public static void newInstance(Activity context) {
        Intent intent = new Intent(context, ModelListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The type stored under "type" is read back in loadData into the static TYPE.
     */
    public static void newInstance(Activity context, int type) {
        Intent intent = new Intent(context, ModelListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    public static final int TYPE_NORMAL_LIST = 1;
    public static final int TYPE_REFERENCE = 2;
    /**
     * Static, so every instance shares it; loadData overwrites it from the intent, and item taps
     * pass it on to AddNormalModelActivity.
     */
    public static int TYPE = 1;
    private TextView mBageTv;
    private TextView mHeaderTv;

    @Override
    protected void initView() {
        mBageTv = getmBageTextView();
    }

    @Override
    protected void initListener() {
        setActionBarRightImgVisible(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModelListActivity.this, DynamicDetailActivity.class);
                startActivity(intent);

            }
        });

        setActionBarRightImgSrc(R.mipmap.mail);

        // Tapping opens MessageActivity with a "TYPE" extra of 2.
        setActionBarRightImgVisible(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModelListActivity.this, MessageActivity.class);
                intent.putExtra("TYPE", 2);
                startActivity(intent);
            }
        });

        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // The next page starts one past the rows held, so after 25 loaded rows start_index
                // is 26.
                if (mDatas != null)
                    mStartIndex = mDatas.size() + 1;

                // A page request is skipped while another request is still in flight, so pages are
                // not fetched twice.
                if (!isRequesting)
                    getUserAllPosts(mStartIndex, 20, false, typeStr);
            }
        });

        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from index 1 with 25 rows and replaces the list rather than
                // appending to it.
                if (!isRequesting)
                    getUserAllPosts(1, 25, true, typeStr);
            }
        });
    }

    /**
     * Sent as temp_type on every list request, and onBindViewHolder checks it to choose what text
     * a row shows.
     */
    String typeStr = "normal";

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1000 with RESULT_OK reloads the first page; a result of 1001 with RESULT_OK
        // closes this screen.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                getUserAllPosts(1, 25, true, typeStr);
            }
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private List<TempletInfo> mDatas;

    @Override
    protected void loadData() {
        // The existing list is kept if loadData runs again, so load-more still has rows to append
        // to.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        setTitle("我的日志");

        setActionBarRightImgGone();

        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());

        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mMyArticlesAdapter = new MyArticlesAdapter();
        // A delete tap passes the list index; the template id at that index is what the server
        // deletes. onTop and onClick do nothing here.
        mMyArticlesAdapter.setOnDelListener(new InquiryModelListActivity.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                deletModel(mDatas.get(pos).getTempletId(), pos);
            }

            @Override
            public void onTop(int pos) {

            }

            @Override
            public void onClick(int pos) {

            }
        });
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);

        typeStr = "normal";
        // Either type sets the same title.
        TYPE = getIntent().getIntExtra("type", TYPE_NORMAL_LIST);
        if (TYPE == TYPE_NORMAL_LIST){
            setTitle("普通模板列表");
        } else if (TYPE == TYPE_REFERENCE){
            setTitle("普通模板列表");
        }
        // The first page is requested as a refresh, so its result becomes the whole list.
        if (!isRequesting)
            getUserAllPosts(1, 25, true, typeStr);
    }

    /**
     * Set before a list request is sent and cleared when it answers or fails; it keeps refresh and
     * load-more from overlapping.
     */
    boolean isRequesting = false;

    /**
     * Fetches count templates from startIndex, then replaces mDatas on a refresh or appends to it
     * otherwise, and redraws the list.
     */
    public void getUserAllPosts(final int startIndex, final int mCount, final boolean isRefresh, String tempType) {
        // Returns before the flag is set, so an offline attempt never blocks later requests.
        if (!isNetWorkConnected()) {
            return;
        }

        isRequesting = true;

        OkHttpUtils.get().url("https://api.spinecare.example:443/get_case_templet_list")
                .addParams("start_index", String.valueOf(startIndex))
                .addParams("count", String.valueOf(mCount))
                .addParams("temp_type", tempType)
                .tag(ModelListActivity.this)
                .build()
                .execute(new XHttpCallback<RootResultBean<TempletInfoListBean>>() {
                    @Override
                    public void onResponse(RootResultBean<TempletInfoListBean> response) {
                        // A null response or null error code skips all updates and goes straight
                        // to clearing the flag.
                        if (null != response && null != response.getErrorCode()) {

                            if (response.getErrorCode().equals("OK")) {

                                if (null != response.getResult()) {
                                    if (isRefresh) {
                                        // The server list replaces mDatas outright; if it is null,
                                        // getAdapterItemCount reports 0 rows.
                                        mDatas = response.getResult()
                                                .getTemplet_info_list();

                                    } else {
                                        List<TempletInfo> dates = response.getResult()
                                                .getTemplet_info_list();

                                        // Rows are appended only when both the page and the held
                                        // list exist.
                                        if (dates != null && mDatas != null)
                                            mDatas.addAll(dates);
                                        if (dates != null)
                                            dates.size();

                                    }

                                    // The redraw is skipped once the activity is finishing or
                                    // onDestroy has cleared the list and adapter.
                                    if (!isFinishing() && mDatas != null && mMyArticlesAdapter != null)
                                        mMyArticlesAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // Any code other than "OK" shows the server's code and message,
                                // leaving the rows unchanged.
                                showError(response.getErrorCode(), response.getMessage());

                                if (!isFinishing() && mDatas != null && mMyArticlesAdapter != null)
                                    mMyArticlesAdapter.notifyDataSetChanged();
                            }
                        }
                        // Cleared on every answered request, whether or not it succeeded.
                        isRequesting = false;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Cleared before the cancel check, so a request cancelled in onDestroy
                        // does not leave the flag set.
                        isRequesting = false;
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();

                        if (!isFinishing())
                            mMyArticlesAdapter.notifyDataSetChanged();
                    }

                    // Left empty; results are handled in onResponse.
                    @Override
                    public void onSuccess(RootResultBean<TempletInfoListBean> response) {

                    }
                });
    }

    /**
     * Deletes the template on the server. The local row of tempId is removed only when the
     * response code is "OK".
     */
    public void deletModel(final String tempId, final int pos) {

        if (!isNetWorkConnected()) {
            return;
        }

        // The template is removed by its temp_id; the tag lets onDestroy cancel this call along
        // with the list requests.
        OkHttpUtils.post().url("https://api.spinecare.example:443/delete_case_templet_info")
                .addParams("temp_id", tempId)
                .tag(ModelListActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        // A null response shows nothing and leaves the list unchanged.
                        if (null == response)
                            return;

                        if (response.getErrorCode().equals("OK")) {
                            showToastShort("删除模板成功！");
                            // The row of the deleted template id, if still listed, is removed from
                            // the list, and from the adapter one place later when the list's
                            // header takes adapter position 0.
                            if (mDatas != null && mMyArticlesAdapter != null && !isFinishing()) {
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (mDatas.get(i) != null && TextUtils.equals(tempId, mDatas.get(i).getTempletId())) {
                                        mDatas.remove(i);
                                        int adapterPosition = mMyArticlesAdapter.getCustomHeaderView() != null ? i + 1 : i;
                                        mMyArticlesAdapter.notifyItemRemoved(adapterPosition);
                                        mMyArticlesAdapter.notifyItemRangeChanged(adapterPosition, mDatas.size() - i);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // On failure the code is shown with the response's result field as the
                            // message.
                            showError(response.getErrorCode(), response.getResult());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Cancelled calls stay silent; other failures show a network toast unless
                        // the screen is closing.
                        if (call.isCanceled()) {
                            return;
                        }

                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Clearing these lets the null checks in the callbacks skip UI work for answers that
        // arrive late.
        mDatas = null;
        mMyArticlesAdapter = null;
        super.onDestroy();
        // Cancels every request tagged with this activity; cancelled calls reach onError, which
        // returns early.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    private MyArticlesAdapter mMyArticlesAdapter;

    /**
     * Binds templates from mDatas into rows, shifting positions down by one when a custom header
     * sits at adapter position 0.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {

        private InquiryModelListActivity.onSwipeListener mOnSwipeListener;

        View.OnClickListener onItemDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the list index stored during binding, not the adapter position.
                mOnSwipeListener.onDel((Integer) v.getTag());
            }
        };

        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the bound TempletInfo, which the editor opens along with the
                // current TYPE.
                AddNormalModelActivity.newInstance(ModelListActivity.this, (TempletInfo) v.getTag(), TYPE);
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyArticlesViewHolder(LayoutInflater.from(ModelListActivity.this).inflate(R.layout.item_model_list, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            // No rows are reported after onDestroy clears the list.
            if (mDatas == null)
                return 0;
            return mDatas.size();
        }

        public InquiryModelListActivity.onSwipeListener getOnDelListener() {
            return mOnSwipeListener;
        }

        public void setOnDelListener(InquiryModelListActivity.onSwipeListener mOnDelListener) {
            this.mOnSwipeListener = mOnDelListener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // With a header, positions 1 to size are rows and 0 is skipped; for example, with 3
            // templates, position 2 binds list index 1. Without a header, positions 0 to size-1
            // bind directly.
            if (position < getItemCount()
                    && (customHeaderView != null ? position <= mDatas.size() : position < mDatas
                    .size()) && (customHeaderView == null || position > 0)) {
                // bind normal items
                final int pos = customHeaderView != null ? position - 1 : position;
                TempletInfo info = mDatas.get(pos);

                MyArticlesViewHolder mMyArticlesViewHolder = (MyArticlesViewHolder) holder;
                // Listeners and tags are reset on each bind because recycled holders still carry
                // those of an earlier row.
                mMyArticlesViewHolder.mId_container.setOnClickListener(onItemClickListener);
                mMyArticlesViewHolder.mId_container.setTag(info);

                // A null entry keeps the recycled text but still gets its delete tag.
                if (info != null) {
                    mMyArticlesViewHolder.mId_tv_title
                            .setText(TextUtils.isEmpty(info.getTempletTitle()) ? "" : info.getTempletTitle());
                    // For "normal" templates the content is shown; for any other type a fixed "tap
                    // to view details" text is shown instead.
                    if (typeStr.equals("normal")){
                        mMyArticlesViewHolder.mId_tv_content
                                .setText(TextUtils.isEmpty(info.getTempletContent()) ? "" : info.getTempletContent());
                    } else {
                        mMyArticlesViewHolder.mId_tv_content
                                .setText("点击查看详情");
                    }
                }

                // The delete button carries the list index, which the delete callback uses to look
                // up the template id.
                mMyArticlesViewHolder.btnDelete.setTag(Integer.valueOf(pos));
                mMyArticlesViewHolder.btnDelete.setOnClickListener(onItemDeleteClickListener);
            }
        }

        @Override
        public long generateHeaderId(int position) {
            // Every position returns the same header id, 0.
            return 0;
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
     * Caches the title, content, container and delete button views of one template row.
     */
    static class MyArticlesViewHolder extends RecyclerView.ViewHolder {

        private TextView mId_tv_title;

        private TextView mId_tv_content;

        private RelativeLayout mId_container;

        private Button btnDelete;

        public MyArticlesViewHolder(View itemView) {
            super(itemView);
            mId_container = (RelativeLayout) itemView.findViewById(R.id.id_container);
            mId_tv_title = (TextView) itemView
                    .findViewById(R.id.id_tv_title);

            mId_tv_content = (TextView) itemView
                    .findViewById(R.id.id_tv_content);

            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
        }
    }

    @Override
    protected void setData() {

    }

    /**
     * Callbacks for the delete, top and click actions on a row, each given the row's list
     * position.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);

        void onClick(int pos);
    }


}
