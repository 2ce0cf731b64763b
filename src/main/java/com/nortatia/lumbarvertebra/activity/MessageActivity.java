/*
 * Shows notification messages in three tabs (type 1, 2 and 3). Each tab keeps its own list, filled
 * page by page from its own endpoint. onResume and pull-to-refresh fetch the first 15 messages of
 * the active tab and replace its list. Load-more appends the next page, and a tab click clears
 * that tab's list and fetches its first page again. One isRequest flag lets only one fetch run at
 * a time across all tabs. One adapter reads whichever list type selects, and tapping a row opens a
 * detail screen chosen by the tab.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.MessageBean;
import com.nortatia.lumbarvertebra.javabean.ResultForGetMessageListBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 消息类
 */

public class MessageActivity extends BaseRecycleViewActivity implements View.OnClickListener {
    /**
     * Used as the extra key when opening EvaluateDetailActivity from the third tab.
     */
    private static final String TYPE = "TYPE";
    /**
     * One list per tab. Refresh replaces a list, load-more appends to it, a tab switch clears it
     * and onDestroy nulls it, so reads that follow onDestroy would fail.
     */
    private List<MessageBean> dynamicMessageList;
    private List<MessageBean> caseMessageList;
    private List<MessageBean> articleMessageList;

    /**
     * Stays -1 until setData sets it to 1. While it is -1, the switches in onResume and refresh
     * match no case, so nothing is fetched.
     */
    private int type = -1;
    private MessageAdapter mMessageAdapter;
    /**
     * Also serves as a guard, so the title tab bar is inflated from the stub only once.
     */
    private ViewStub mViewStub;


    private TextView dynamicTextView;
    private View dynamicBottomView;
    private TextView caseTextView;
    private View caseBottomView;
    private TextView articleTextView;
    private View articleBottomView;

    @Override
    protected void initView() {
        setTitle(" ");
        // A ViewStub can be inflated only once, because it is replaced in its parent. The null
        // check keeps a second initView call from inflating it again.
        if (mViewStub == null) {
            mViewStub = (ViewStub) findViewById(R.id.notify_title_vs);
            View inflateView = mViewStub.inflate();
            View backView = inflateView.findViewById(R.id.left_back_iv);
            View dynamicNotifyView = inflateView.findViewById(R.id.notify_dynamic_fl);
            dynamicTextView = ((TextView) inflateView.findViewById(R.id.notify_dynamic_tv));
            dynamicBottomView = inflateView.findViewById(R.id.notify_dynamic_view);
            View caseNotifyView = inflateView.findViewById(R.id.notify_case_fl);
            caseTextView = ((TextView) inflateView.findViewById(R.id.notify_case_tv));
            caseBottomView = inflateView.findViewById(R.id.notify_case_view);
            View articleNotifyView = inflateView.findViewById(R.id.notify_article_fl);
            articleTextView = ((TextView) inflateView.findViewById(R.id.notify_article_tv));
            articleBottomView = inflateView.findViewById(R.id.notify_article_view);
            // All four clickable areas go to this activity's onClick, which tells them apart by
            // view id.
            backView.setOnClickListener(this);
            dynamicNotifyView.setOnClickListener(this);
            caseNotifyView.setOnClickListener(this);
            articleNotifyView.setOnClickListener(this);

        }

        // Pull-to-refresh asks for the first page (start index 1, 15 items) of the current tab
        // with isRefresh true, so the answer replaces that tab's list instead of adding to it.
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("TAG", "setDefaultOnRefreshListener");
                switch (type) {
                    case 1:
                        getMessageList(1, 1, 15,true);
                        break;
                    case 2:
                        getMessageList(2, 1, 15,true);
                        break;
                    case 3:
                        getMessageList(3, 1, 15,true);
                        break;
                }
            }
        });
    }

    /**
     * Nested ternary: type 1 gives the dynamic list, 2 the case list, and any other value,
     * including -1, the article list. It dereferences the lists without checks, so they must
     * already exist.
     */
    private int getMessageListSize(){
        return type == 1 ? dynamicMessageList.size() : type == 2 ? caseMessageList.size() : articleMessageList.size();
    }

    @Override
    protected void initListener() {
        // Turns load-more back on before the listener is attached.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Skips scroll-triggered loads while a fetch is pending, so the same page is not
                // asked for twice.
                if (isRequest)return;
                Log.v("TAG", "setOnLoadMoreListener");
                // Start indexes are 1-based: with 15 items held, the next page starts at 16.
                mStartIndex = getMessageListSize() + 1;
                // A fetch only goes ahead when the items already held fill whole pages of 15. With 0
                // items the index is 1 and a fetch runs. With 15 items it is 16 and a fetch runs.
                // With 20 items it is 21, so nothing is fetched.
                if (mStartIndex != 1 && (mStartIndex - 1) % 15 != 0) {
                    return;
                }
                // isRefresh false makes the response append to the current tab's list.
                switch (type) {
                    case 1:
                        getMessageList(1, mStartIndex, 15,false);
                        break;
                    case 2:
                        getMessageList(2, mStartIndex, 15,false);
                        break;
                    case 3:
                        getMessageList(3, mStartIndex, 15,false);
                        break;
                }
            }

        });
    }

    //默认显示动态
    @Override
    protected void setData() {
        // The first tab is the default one.
        type = 1;
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(MessageActivity.this, OrientationHelper.VERTICAL, false));
        // Each list is created only when absent, so calling setData again keeps the items already
        // loaded.
        if (dynamicMessageList == null)
            dynamicMessageList = new ArrayList<>();
        if (caseMessageList == null)
            caseMessageList = new ArrayList<>();
        if (articleMessageList == null)
            articleMessageList = new ArrayList<>();
        // The adapter looks up the list through type on every call, so one adapter serves all
        // three tabs.
        mMessageAdapter = new MessageAdapter();
        mUltimateRecycleView.setAdapter(mMessageAdapter);
        setActionBarRightImgGone();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG", "onResume");
        // Every return to this screen fetches the active tab's first page with isRefresh true.
        // Pages added by load-more are replaced by those first 15 items, for example after coming
        // back from a detail screen.
        switch (type){
            case 1 :
                getMessageList(1, 1, 15, true);
                break;
            case  2:
                getMessageList(2, 1, 15, true);
                break;
            case 3:
                getMessageList(3, 1, 15, true);
                break;
        }
    }

    //type = 1 动态通知 ， type = 2 病例通知
    boolean isRequest = false;

    /**
     * The type parameter hides the field of the same name. The callback stores results by the tab
     * that made the request, even if the user has switched tabs since. notifyDataSetChanged still
     * shows whatever tab is current.
     */
    private void getMessageList(final int type, int startIndex, final int count,final boolean isRefresh) {
        // With no network it returns at once and leaves isRequest unchanged.
        if (!isNetWorkConnected()) {
            return;
        }
        // A call made while any fetch is pending, for any tab, returns without fetching anything.
        if (isRequest)return;
        String url = null;
        if (type == 1) {
            url = "https://app.service.example:443/get_dynamic_message_list";
        } else if (type == 2) {
            url = "https://app.service.example:443/get_case_v2_message_list";
        } else if (type == 3) {
            url = "https://app.service.example:443/get_document_message_list";
        }

        // Set before sending. onError clears it, and so does the end of onResponse on every path.
        isRequest = true;
        // The tag lets onDestroy cancel all of this activity's pending calls through cancelTag.
        OkHttpUtils.get()
                .url(url)
                .addParams("start_index", String.valueOf(startIndex))
                .addParams("count", String.valueOf(count))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetMessageListBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Clears the flag first so that later fetches can go ahead, then redraws
                        // with the lists as they are.
                        isRequest = false;
                        if (mMessageAdapter != null) {
                            mMessageAdapter.notifyDataSetChanged();
                        }
                        // A cancelled call, such as one cancelled by onDestroy, skips the network
                        // error toast.
                        if (call.isCanceled()){
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetMessageListBean> response) {
                        // A null response changes nothing except clearing the flag at the end.
                        if (response != null) {
                            // The error code "OK" marks success. Any other code is passed to
                            // showError together with the server message.
                            if (response.getErrorCode().equals("OK")) {
                                ResultForGetMessageListBean resultBean = response.getResult();

                                if (resultBean != null) {
                                    // On refresh a null message list becomes an empty one, so a
                                    // refresh that returns no messages empties the tab.
                                    if (isRefresh){
                                        List<MessageBean> refreshList = resultBean.getMessageList();
                                        if (refreshList == null) refreshList = new ArrayList<>();
                                        switch (type) {
                                            case 1:
                                                dynamicMessageList = refreshList;
                                                break;
                                            case 2:
                                                caseMessageList = refreshList;
                                                break;
                                            case 3:
                                                articleMessageList = refreshList;
                                                break;
                                        }
                                    }else{
                                        // On load-more a null page leaves the list as it was.
                                        List<MessageBean> messageBeanList = resultBean.getMessageList();
                                        if (messageBeanList != null) {
                                            switch (type) {
                                                case 1:
                                                    dynamicMessageList.addAll(messageBeanList);
                                                    break;
                                                case 2:
                                                    caseMessageList.addAll(messageBeanList);
                                                    break;
                                                case 3:
                                                    articleMessageList.addAll(messageBeanList);
                                                    break;
                                            }
                                        }
                                    }
                                    // Skips redrawing when the activity is already finishing.
                                    if (!MessageActivity.this.isFinishing()){
                                        if (mMessageAdapter != null) {
                                            mMessageAdapter.notifyDataSetChanged();
                                        }
                                    }

                                }
                            } else {

                                // On a server-side error the lists are left as they were and only
                                // redrawn.
                                showError(response.getErrorCode(), response.getMessage() );
                                if (mMessageAdapter != null) {
                                    mMessageAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Reached on every onResponse path, including a null response or a null
                        // result, so the flag never stays set after a reply.
                        isRequest = false;
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each list is emptied and dropped, the adapter is released, and then every pending
        // request tagged with this activity is cancelled.
        if (dynamicMessageList != null) {
            dynamicMessageList.clear();
        }
        dynamicMessageList = null;
        if (caseMessageList != null) {
            caseMessageList.clear();
        }
        caseMessageList = null;
        if (articleMessageList != null) {
            articleMessageList.clear();
        }
        articleMessageList = null;
        mMessageAdapter = null;
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_iv:
                onBackPressed();
                break;
            case R.id.notify_dynamic_fl:
                // A click on the tab that is already active does nothing. Otherwise the tab's list
                // is cleared and page one is fetched with isRefresh false, so the new page is
                // added to an empty list.
                if (1 == type)return;
                type = 1;
                // The adapter is not notified here; the view updates when the response arrives.
                dynamicMessageList.clear();
                getMessageList(1, 1, 15,false);

                // The selected tab gets color00D2, a visible underline and fake bold text. The
                // other two get color666, a hidden underline and normal weight. The other two tab
                // cases follow the same pattern.
                dynamicTextView.setTextColor(getResources().getColor(R.color.color00D2));
                dynamicBottomView.setVisibility(View.VISIBLE);
                dynamicTextView.getPaint().setFakeBoldText(true);

                caseTextView.setTextColor(getResources().getColor(R.color.color666));
                caseBottomView.setVisibility(View.GONE);
                caseTextView.getPaint().setFakeBoldText(false);

                articleTextView.setTextColor(getResources().getColor(R.color.color666));
                articleBottomView.setVisibility(View.GONE);
                articleTextView.getPaint().setFakeBoldText(false);
                break;
            case R.id.notify_case_fl:
                // Same steps as the first tab, applied to the case tab.
                if (2 == type)return;
                type = 2;
                caseMessageList.clear();
                getMessageList(2, 1, 15,false);

                dynamicTextView.setTextColor(getResources().getColor(R.color.color666));
                dynamicBottomView.setVisibility(View.GONE);
                dynamicTextView.getPaint().setFakeBoldText(false);

                caseTextView.setTextColor(getResources().getColor(R.color.color00D2));
                caseBottomView.setVisibility(View.VISIBLE);
                caseTextView.getPaint().setFakeBoldText(true);

                articleTextView.setTextColor(getResources().getColor(R.color.color666));
                articleBottomView.setVisibility(View.GONE);
                articleTextView.getPaint().setFakeBoldText(false);
                break;
            case R.id.notify_article_fl:
                // Same steps as the first tab, applied to the article tab.
                if (3 == type)return;
                type = 3;
                articleMessageList.clear();
                getMessageList(3, 1, 15,false);

                dynamicTextView.setTextColor(getResources().getColor(R.color.color666));
                dynamicBottomView.setVisibility(View.GONE);
                dynamicTextView.getPaint().setFakeBoldText(false);

                caseTextView.setTextColor(getResources().getColor(R.color.color666));
                caseBottomView.setVisibility(View.GONE);
                caseTextView.getPaint().setFakeBoldText(false);

                articleTextView.setTextColor(getResources().getColor(R.color.color00D2));
                articleBottomView.setVisibility(View.VISIBLE);
                articleTextView.getPaint().setFakeBoldText(true);
                break;
        }
    }

    /**
     * 适配器类
     */
    class MessageAdapter  extends UltimateViewAdapter{

        /**
         * Wraps a view handed in by the library in the message row holder.
         */
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyMessageViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            // Inflates the message row with attachToRoot false, because the RecyclerView adds the
            // row itself.
            return new MyMessageViewHolder(LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_for_notification, viewGroup, false));
        }

        @Override
        public int getAdapterItemCount() {
            // The row count follows the active tab. An unknown type gives 0 rows.
            switch (type) {
                case 1:
                    return dynamicMessageList.size();
                case 2:
                    return caseMessageList.size();
                case 3 :
                    return articleMessageList.size();
            }
            return 0;
        }

        /**
         * No header is shown, so binding does nothing and creation returns null.
         */
        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Binds only positions that map to a list item. With a custom header, position 0 is
            // the header and positions 1 to size map to index position - 1. For example, with 3
            // items, positions 1, 2 and 3 become indices 0, 1 and 2. Without a header, positions 0
            // to size - 1 are used directly. Other positions, such as a footer, are skipped.
            if ( position < getItemCount() && (customHeaderView != null ? position <= getMessageListSize() : position < getMessageListSize()) && (customHeaderView == null || position > 0) ) {
                    //需要减去HeaderView
                    if (customHeaderView != null) position--;
                    final MessageBean messageBean;
                    // Takes the item from the active tab's list. The final else covers type 3.
                    if (type == 1){
                       messageBean = dynamicMessageList.get(position);
                    }else if (type == 2){
                      messageBean= caseMessageList.get( position);
                    }else {
                        messageBean= articleMessageList.get( position);
                    }

                    MyMessageViewHolder myMessageViewHolder = (MyMessageViewHolder) viewHolder;
                    if (messageBean != null) {
                        UserMeta userMeta = messageBean.getUserMeta();
                        if (userMeta != null) {
                            // The nickname and avatar are set only when the message carries user
                            // meta; a null nickname is shown as empty text.
                            myMessageViewHolder.mId_tv_nick_name.setText(messageBean.getUserMeta().getNickname() == null ? "":messageBean.getUserMeta().getNickname());
                            UserHelper.setUserAvatar(MessageActivity.this,messageBean.getUserMeta().getId(),messageBean.getUserMeta().getImageThumb(),messageBean.getUserMeta().getSex(),myMessageViewHolder.mId_iv_avatar);
                        }
                        // The trailing icon is always hidden in this list.
                        myMessageViewHolder.id_iv_end.setVisibility(View.GONE);
                        myMessageViewHolder.mId_tv_content.setText(messageBean.getContent() == null ? "":messageBean.getContent());
                        // lastUpdate is a string that Long.valueOf parses. A value that is not a
                        // number throws NumberFormatException, and a null value shows empty text.
                        myMessageViewHolder.mId_tv_time.setText(messageBean.getLastUpdate() != null ? DateUtils.getTime(Long.valueOf(messageBean.getLastUpdate())) : "");
                        // The listener reads type when the row is tapped, not when it was bound.
                        myMessageViewHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (type) {
                                    case 1:
                                        // The dynamic detail screen receives the related id as
                                        // dynamic_id, the message id, and this activity's name as
                                        // the origin.
                                        Intent dynamicDetailIntent = new Intent(MessageActivity.this, DynamicDetailActivity.class);
                                        dynamicDetailIntent.putExtra("dynamic_id", messageBean.getRelated());
                                        dynamicDetailIntent.putExtra("message_id", messageBean.getId());
                                        dynamicDetailIntent.putExtra("from","MessageActivity");
                                        startActivity(dynamicDetailIntent);
                                        break;
                                    case 2:
                                        // The case detail screen receives a fixed type of 3, plus
                                        // the message type, id, content and fsm_state, with the
                                        // related id as case_id.
                                        Intent intent = new Intent(MessageActivity.this, CaseDetailActivity.class);
                                        intent.putExtra("type", 3);
                                        intent.putExtra("message_type", messageBean.getType());
                                        intent.putExtra("message_id", messageBean.getId());
                                        intent.putExtra("case_id", messageBean.getRelated());
                                        intent.putExtra("content", messageBean.getContent());
                                        intent.putExtra("fsm_state", messageBean.getFsm_state());
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        // The evaluate detail screen receives TYPE 6 and the whole
                                        // message bean as MODEL_BEAN.
                                        Intent intent2 = new Intent(MessageActivity.this, EvaluateDetailActivity.class);
                                        intent2.putExtra(TYPE,6);
                                        intent2.putExtra("MODEL_BEAN",messageBean);
                                        startActivity(intent2);
                                        break;
                                }
                            }
                        });
                    }
                }
            }

        @Override
        public long generateHeaderId(int position) {
            // Every row shares header id 0.
            return 0;
        }
    }

    //消息列表的ViewHolder
    static class MyMessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole row view; the adapter attaches its click listener here.
         */
        private View container;
        private ImageView mId_iv_avatar;
        private TextView mId_tv_nick_name;
        private TextView mId_tv_time;
        private TextView mId_tv_content;
        private View id_iv_end;

        /**
         * Child views are looked up once per holder, so binding does no further findViewById
         * calls.
         */
        public MyMessageViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            mId_iv_avatar = ((ImageView) itemView.findViewById(R.id.id_iv_avatar));
            mId_tv_nick_name = ((TextView) itemView.findViewById(R.id.id_tv_nick_name));
            mId_tv_time = ((TextView) itemView.findViewById(R.id.id_tv_time));
            mId_tv_content = ((TextView) itemView.findViewById(R.id.id_tv_content));
            id_iv_end = itemView.findViewById(R.id.id_iv_end);
        }
    }
}
