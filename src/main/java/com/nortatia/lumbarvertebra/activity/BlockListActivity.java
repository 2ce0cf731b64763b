/*
 * Shows the users who are muted in one chat group. setData reads the group id from the intent,
 * gives a vertical list a BlockAdapter, and asks Tencent IM for the group's members. Each member
 * with silence time left is appended to a list that the activity and the adapter share, and then
 * the adapter refreshes. For each row it binds, the adapter fetches that user's profile over HTTP
 * and fills in the nickname and avatar. A map from name view to user id lets it drop replies that
 * arrive after the row was reused, and all requests are tagged with the adapter so onDestroy can
 * cancel them.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.TXYUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;

public class BlockListActivity extends BaseRecycleViewActivity {

    /**
     * Created in setData. This instance is also the OkHttp tag of every profile request, and
     * onDestroy cancels by that tag.
     */
    private BlockAdapter mBlockAdapter;
    /**
     * The same list instance is handed to BlockAdapter, so adding to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<String> mDatas;
    private String mChatId;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mBlockAdapter != null) {
            // Cancels in-flight profile lookups, all tagged with the adapter; their onError sees
            // isCanceled and shows no toast.
            OkHttpUtils.getInstance().cancelTag(mBlockAdapter);
        }
        super.onDestroy();
    }


    @Override
    protected void initListener() {
        setTitle("黑名单");
    }

    public void getBlockList() {
        // The blocked are the chat room's members that may not speak (Tencent IM).
        TXYUtils.getGroupMemberInfo(mChatId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                showNetErrorToast();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> members) {
                // Only members whose silence seconds are above zero are kept. The list is appended
                // to and not cleared, so each call adds to what is already there.
                for (TIMGroupMemberInfo member : members) {
                    if (member.getSilenceSeconds() > 0) mDatas.add(member.getUser());
                }
                mBlockAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setData() {
        // Without a chat_id extra, the list stays empty and no member query is made.
        mChatId = getIntent().getStringExtra("chat_id");

        // Keeps any list that already exists instead of replacing it.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.addItemDividerDecoration(this);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBlockAdapter = new BlockAdapter(this, mDatas);
        mUltimateRecycleView.setAdapter(mBlockAdapter);
        if (mChatId != null) {
            getBlockList();
        }
    }

    /**
     * Binds user ids to rows. Each row's name and avatar are loaded over the network on every bind
     * rather than stored in the list.
     */
    class BlockAdapter extends UltimateViewAdapter {

        Context context;
        List<String> mDatas;
        /**
         * Holds the last user id bound to each name view, and weak keys let entries go away with
         * discarded views. Example: a view bound to "a" is reused for "b"; the reply for "a" then
         * finds "b" here and is ignored.
         */
        private final Map<TextView, String> mBoundIds = new WeakHashMap<>();

        public BlockAdapter(Context context, List<String> mDatas) {
            this.context = context;
            this.mDatas = mDatas;
        }

        /**
         * Replaces only the adapter's list reference; the activity's mDatas keeps pointing at the
         * old list.
         */
        public void setData(List<String> mDatas) {
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        @Override
        public GroupMemberViewHolder getViewHolder(View view) {
            return new GroupMemberViewHolder(view);
        }

        @Override
        public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent) {
            return new GroupMemberViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.grid, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // This adapter supplies no header row.
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // Bounds check that allows for an optional header at position 0. With a header and 3
            // ids, positions 1 to 3 pass and map to indices 0 to 2 after the decrement below.
            // Without a header, positions 0 to 2 pass.
            if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size())) {
                if (customHeaderView != null && position == 0) {
                    return;
                }
                if (customHeaderView != null) {
                    position--;
                }
                final String item = mDatas.get(position);
                final GroupMemberViewHolder groupMemberViewHolder = (GroupMemberViewHolder) holder;
                // Recorded before the request starts, so the reply can tell whether this view
                // still shows the same user.
                mBoundIds.put(groupMemberViewHolder.textView, item);
                getUserInfoByUserId(item, groupMemberViewHolder.textView, groupMemberViewHolder.imageView, position);
                groupMemberViewHolder.button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        finish();
                        return true;
                    }
                });
            }
        }


        /**
         * Fetches one user's profile by id. The request is tagged with the adapter so onDestroy
         * can cancel it, and network errors that are not cancellations show a toast.
         */
        private void getUserInfoByUserId(final String userid, final TextView textView, final ImageView avatar, final int position) {

            OkHttpUtils.get().url("https://api.app.example:443/get_user_info_by_user")
                    .addParams("userid", userid)
                    .tag(this)
                    .build()
                    .execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (call.isCanceled()) {
                                return;
                            }
                            showNetErrorToast();
                        }

                        @Override
                        public void onResponse(RootResultBean<ResultForGetUserInfoById> response) {
                            // Drops the reply if the name view has since been bound to a different
                            // id.
                            if (!userid.equals(mBoundIds.get(textView))) {
                                return;
                            }
                            if (response != null) {
                                if (response.getErrorCode().equals("OK")) {
                                    ResultForGetUserInfoById data = response.getResult();
                                    if (data != null) {
                                        if (data.getUserInfo() != null) {
                                            if (data.getUserInfo().getUserMeta() != null) {
                                                // A null or empty nickname becomes an empty string,
                                                // both in the text and in the view's tag.
                                                textView.setText(TextUtils.isEmpty(data.getUserInfo().getUserMeta().getNickname()) ? "" : data.getUserInfo().getUserMeta().getNickname());
                                                textView.setTag(TextUtils.isEmpty(data.getUserInfo().getUserMeta().getNickname()) ? "" : data.getUserInfo().getUserMeta().getNickname());
                                                UserHelper.setUserAvatar(context, data.getUserInfo().getUserMeta().getId(),
                                                        data.getUserInfo().getUserMeta().getImageThumb(),
                                                        data.getUserInfo().getUserMeta().getSex(),
                                                        avatar);
                                            }
                                        }

                                    }

                                } else {
                                    // Any code other than OK is reported through showError with
                                    // the server's message.
                                    showError(response.getErrorCode(), response.getMessage());
                                }
                            }
                        }
                    });
        }


        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

    }

    static class GroupMemberViewHolder extends RecyclerView.ViewHolder {
        LinearLayout button;
        ImageView imageView;
        TextView textView;

        /**
         * Looks up the clickable container, the avatar and the name views inside the row layout.
         */
        public GroupMemberViewHolder(View view) {
            super(view);
            button = (LinearLayout) view.findViewById(R.id.button_avatar);
            imageView = (ImageView) view.findViewById(R.id.iv_avatar);
            textView = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
