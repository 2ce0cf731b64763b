/*
 * Shows a server-backed, paged list of diagnosis templates, and lets the user open a template or
 * delete it. loadData builds the recycler view and adapter, reads the launch type, then fetches
 * the first 25 rows. Pull-to-refresh reloads from the start and replaces the list, while load-more
 * appends the next 20. The isRequesting flag stops these fetches from overlapping. Delete posts
 * the template id and, on success, drops the matching row. Both requests are tagged with the
 * activity, so onDestroy can cancel any still pending after it clears the list and adapter.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.nortatia.lumbarvertebra.javabean.resultbean.TempletInfoListWithListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.TempletInfoWithList;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InquiryModelListActivity extends BaseRecycleViewActivity {
    private TextView mBageTv;
    private MyArticlesAdapter mMyArticlesAdapter;//文章的适配器

    /**
     * Backing list that the adapter reads directly. A refresh replaces it with the server's list,
     * which may be null and then shows zero rows. Load-more appends to it, and onDestroy sets it
     * to null.
     */
    private List<TempletInfoWithList> mDatas;
    /**
     * Set true just before a fetch starts and cleared in onError and at the end of onResponse.
     * Initial load, refresh and load-more all skip fetching while it is true.
     */
    boolean isRequesting = false;
    private TextView mHeaderTv;

    /**
     * No type extra is put, so loadData falls back to TYPE_CASE_LIST.
     */
    public static void newInstance(Activity activity){
        Intent intent=new Intent(activity,InquiryModelListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * loadData copies this extra into the static TYPE, which is later passed on when a row is
     * opened.
     */
    public static void newInstance(Activity activity,int type){
        Intent intent=new Intent(activity,InquiryModelListActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mBageTv=getmBageTextView();
    }

    @Override
    protected void initListener() {
        setActionBarRightImgVisible(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryModelListActivity.this, DynamicDetailActivity.class);
                InquiryModelListActivity.this.startActivity(intent);
            }
        });
        setActionBarRightImgSrc(R.mipmap.mail);
        setActionBarRightImgVisible(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryModelListActivity.this, MessageActivity.class);
                // MessageActivity receives an int extra of 2 under the key "TYPE".
                intent.putExtra("TYPE",2);
                InquiryModelListActivity.this.startActivity(intent);
            }
        });
        // The start index is 1-based. With 25 rows loaded, mStartIndex becomes 26 and the request
        // asks for 20 rows from there. If mDatas is null, mStartIndex keeps whatever value it
        // already had.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                if (mDatas!=null){
                    mStartIndex=mDatas.size()+1;
                }
                if (!isRequesting){
                    getUserAllPosts(mStartIndex,20,false,typeStr);
                }
            }
        });

        // A refresh always restarts at index 1 with 25 rows and passes isRefresh=true, so the
        // returned page replaces the list instead of being appended.
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRequesting){
                    getUserAllPosts(1,25,true,typeStr);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 with RESULT_OK reloads the first page. Code 1001 with RESULT_OK closes
        // this screen. Any other result is ignored.
        if (requestCode==1000&&resultCode==RESULT_OK){
            getUserAllPosts(1,25,true,this.typeStr);
        }else if (requestCode==1001&&resultCode==RESULT_OK){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {
        if (mDatas==null){
            mDatas=new ArrayList<>();
        }
        setTitle("诊断模板列表");
        setActionBarRightImgGone();
        // All item animation durations are zero, so notifyDataSetChanged swaps the rows without
        // animating.
        mUltimateRecycleView.getItemAnimator().setAddDuration(0);
        mUltimateRecycleView.getItemAnimator().setChangeDuration(0);
        mUltimateRecycleView.getItemAnimator().setMoveDuration(0);
        mUltimateRecycleView.getItemAnimator().setRemoveDuration(0);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mMyArticlesAdapter = new MyArticlesAdapter();
        // Of the three callbacks, only onDel does anything. Row taps go through the adapter's own
        // click listener instead.
        mMyArticlesAdapter.setOnDelListener(new onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // pos comes from the delete button's tag, which is already a data index. The
                // response handler finds the row by template id, not by this pos.
                deletModel(mDatas.get(pos).getTempletId(),pos);
            }

            @Override
            public void onClick(int pos) {

            }

            @Override
            public void onTop(int pos) {
            }
        });

        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);
        // TYPE is static, so the value read here is shared by every instance of this screen.
        TYPE=getIntent().getIntExtra("type",TYPE_CASE_LIST);
        // Pinning typeStr to "case" makes later refreshes and load-mores send the same temp_type
        // as this first request.
        typeStr="case";
        if (!isRequesting){
            getUserAllPosts(1,25,true,"case");
        }
    }

    /**
     * The "normal" default is overwritten by loadData before any fetch that reads this field.
     */
    String typeStr="normal";
    /**
     * Returns at once when there is no network, leaving isRequesting unchanged. Otherwise it sends
     * a GET with start_index, count and temp_type. The tag is this activity, which is what
     * onDestroy cancels by.
     */
    public void getUserAllPosts(int startIndex, int count,final boolean isRefresh,String tempType){
        if (!isNetWorkConnected()){
            return;
        }
        isRequesting=true;
        OkHttpUtils.get().url("https://api.example:443/get_case_templet_list")
                .addParams("start_index",String.valueOf(startIndex))
                .addParams("count",String.valueOf(count))
                .addParams("temp_type",tempType)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<TempletInfoListWithListBean>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        isRequesting=false;
                        // The flag is cleared before this check, so a cancelled call, such as one
                        // cancelled by onDestroy, still lets later fetches run. It just shows no
                        // toast.
                        if (call.isCanceled()){
                            return;
                        }
                        showNetErrorToast();
                        if (!isFinishing()){
                            // Rebinds the unchanged rows after a failure. This is skipped while
                            // the activity is finishing.
                            mMyArticlesAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<TempletInfoListWithListBean> response) {
                        // A null response or a null error code changes nothing except clearing the
                        // flag at the end.
                        if (response!=null&&response.getErrorCode()!=null){
                            if (response.getErrorCode().equals("OK")){
                                if (response.getResult()!=null){
                                    if (isRefresh){
                                        mDatas=response.getResult().getTemplet_info_list();
                                    }else{
                                        // New rows are appended only when both the fetched page
                                        // and the current list exist. If mDatas is null, the page
                                        // is dropped.
                                        ArrayList<TempletInfoWithList> networkDatas=response.getResult().getTemplet_info_list();
                                        if (networkDatas!=null&&mDatas!=null){
                                            mDatas.addAll(networkDatas);
                                        }
                                    }
                                    if (!isFinishing()){
                                        if (mDatas != null && mMyArticlesAdapter!=null){
                                            mMyArticlesAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }else{
                                // A non-OK code shows the server's code and message. The current
                                // rows are then rebound unchanged.
                                showError(response.getErrorCode(),response.getMessage());
                                if (!isFinishing()){
                                    if (mDatas != null && mMyArticlesAdapter!=null){
                                        mMyArticlesAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // Reached on every path of onResponse, including the ones that ignore the
                        // response.
                        isRequesting=false;
                    }

                    // Left empty; all response handling happens in onResponse.
                    @Override
                    public void onSuccess(RootResultBean<TempletInfoListWithListBean> response) {
                    }
                });
    }

    /**
     * Sends a POST with temp_id. Unlike the list fetch, it does not check or set isRequesting. It
     * returns silently when there is no network.
     */
    public void deletModel(final String tempId,final int pos){
        if (!isNetWorkConnected()){
            return;
        }
        OkHttpUtils.post().url("https://api.example:443/delete_case_templet_info")
                .addParams("temp_id",tempId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()){
                            return;
                        }
                        if (!isFinishing()){
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response!=null){
                            // When the server reports OK, a toast confirms the delete and the
                            // matching row is removed locally.
                            if (response.getErrorCode().equals("OK")){
                                showToastShort("删除模板成功！");
                                // Removes the row whose template id was deleted, if it is still listed.
                                if (mDatas != null && mMyArticlesAdapter != null && !isFinishing()){
                                    for (int i = 0; i < mDatas.size(); i++){
                                        if (mDatas.get(i) != null && TextUtils.equals(tempId, mDatas.get(i).getTempletId())){
                                            mDatas.remove(i);
                                            break;
                                        }
                                    }
                                    mMyArticlesAdapter.notifyDataSetChanged();
                                }
                            }else{
                                // On failure, the result field is passed to showError as the
                                // message text.
                                showError(response.getErrorCode(),response.getResult());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The list and adapter are cleared before the pending requests are cancelled. Callbacks
        // that still arrive check for null and isFinishing before they touch either one.
        mDatas = null;
        mMyArticlesAdapter = null;
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void setData() {

    }

    /**
     * Reads the activity's mDatas directly, so replacing or appending to that list followed by
     * notifyDataSetChanged is enough to update the rows.
     */
    class MyArticlesAdapter extends UltimateViewAdapter{

        View.OnClickListener onItemDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the data index set in onBindViewHolder. The cast unboxes it to an
                // int.
                mOnSwipeListener.onDel((int) v.getTag());
            }
        };

        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the row's item object. It opens the editor with that item and the
                // static TYPE.
                AddInquiryModelActivity.newInstance(InquiryModelListActivity.this, (TempletInfoWithList) v.getTag(),TYPE);
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(InquiryModelListActivity.this).inflate(R.layout.item_model_list,parent,false);
            return new MyArticlesViewHolder(v);
        }

        @Override
        public int getAdapterItemCount() {
            if (mDatas == null){
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Returns null for the header holder.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With a custom header, adapter positions 1 to size map to data indexes 0 to size-1.
            // For example, position 3 binds data item 2. Without a header, the position is used
            // directly, and anything at or past the list size is skipped.
            if (position >= getItemCount()) return;
            if (customHeaderView != null) {
                if (position > mDatas.size()) {
                    return;
                }
            }else{
                if (position >= mDatas.size()) {
                    return;
                }
            }
            // with a header view, data positions are shifted by one
            if (customHeaderView != null) {
                if (position<=0){
                    return;
                }
                position--;
            }

            TempletInfoWithList dataItem = mDatas.get(position);

            MyArticlesViewHolder itemHolder = (MyArticlesViewHolder) holder;
            itemHolder.mId_container.setOnClickListener(onItemClickListener);
            itemHolder.mId_container.setTag(dataItem);
            if (dataItem != null){
                // A missing or empty title is shown as an empty string. The content line always
                // shows a fixed prompt.
                itemHolder.mId_tv_title.setText(TextUtils.isEmpty(dataItem.getTempletTitle())?"":dataItem.getTempletTitle());
                itemHolder.mId_tv_content.setText("点击查看详情");
            }
            // The delete button stores the data index after the header shift, which is what onDel
            // receives.
            itemHolder.btnDelete.setTag(position);
            itemHolder.btnDelete.setOnClickListener(onItemDeleteClickListener);
        }


        private onSwipeListener mOnSwipeListener;

        public onSwipeListener getOnDelListener() {
            return mOnSwipeListener;
        }

        public void setOnDelListener(onSwipeListener mOnSwipeListener) {
            this.mOnSwipeListener = mOnSwipeListener;
        }

        @Override
        public long generateHeaderId(int position) {
            // Every position gets header id 0.
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }
    }

    /**
     * Row callbacks, each given a data index. This screen acts only on onDel.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onClick(int pos);

        void onTop(int pos);
    }

    /**
     * Mutable and static, so it keeps its last value across instances. loadData sets it from the
     * launch intent.
     */
    public static int TYPE=1;
    public static final int TYPE_CASE_LIST=1;
    public static final int TYPE_REFERENCE=2;

    /**
     * Caches the container, title, content and delete button views from item_model_list.
     * onBindViewHolder reuses them for each bound row.
     */
    static class MyArticlesViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mId_container;
        private TextView mId_tv_title;
        private TextView mId_tv_content;
        private Button btnDelete;
        public MyArticlesViewHolder(View itemView) {
            super(itemView);
            mId_container= (RelativeLayout) itemView.findViewById(R.id.id_container);
            mId_tv_title= (TextView) itemView.findViewById(R.id.id_tv_title);
            mId_tv_content= (TextView) itemView.findViewById(R.id.id_tv_content);
            btnDelete= (Button) itemView.findViewById(R.id.btnDelete);
        }

    }
}
