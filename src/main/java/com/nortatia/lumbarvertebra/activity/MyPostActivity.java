/*
 * Shows two lists in one list view, switched by two radio buttons: replies to the user and the
 * user's own posts. replyMode follows the checked radio. Each switch swaps both the loader and the
 * adapter and then reloads page 1, and loadPage picks ReplyListApi or MyPostListApi. The reply
 * list starts from data cached under my_post_data. A receiver for refresh_post_list is registered
 * in initListeners and unregistered in onDestroy. Two adapter and view-holder pairs render the two
 * row types.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.BaseListAdapter;
import com.nortatia.lumbarvertebra.api.post.MyPostListApi;
import com.nortatia.lumbarvertebra.api.post.ReplyListApi;
import com.nortatia.lumbarvertebra.model.MediaPack;
import com.nortatia.lumbarvertebra.model.Message;
import com.nortatia.lumbarvertebra.model.PostInfo;
import com.nortatia.lumbarvertebra.model.UserMeta;
import com.nortatia.lumbarvertebra.utils.CacheUtils;
import com.nortatia.lumbarvertebra.utils.EditTextLimiter;
import com.nortatia.lumbarvertebra.utils.ImageLoader;
import com.nortatia.lumbarvertebra.utils.NetworkUtils;
import com.nortatia.lumbarvertebra.utils.TimeUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发帖界面
 */
public class MyPostActivity extends AbsListActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Cache key read by loadCachedList; whatever is stored there is fed to the reply adapter.
     */
    private static final String postDataKey = "my_post_data";
    private RadioButton replyRadio;
    private RadioButton publishRadio;

    /**
     * true:回复我的
     * false:我的发表
     */
    private boolean replyMode = true;

    /**
     * replyAdapter is built in initData, while publishAdapter stays null until the first loadPage
     * outside reply mode.
     */
    ReplyListAdapter replyAdapter;
    PostListAdapter publishAdapter;

    /**
     * Held in a field so that the same instance is passed to registerReceiver and to
     * unregisterReceiver.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    @Override
    protected void initViews() {
        super.initViews();

        replyRadio = (RadioButton) findViewById(R.id.radio_button_reply_me);
        publishRadio = (RadioButton) findViewById(R.id.radio_button_my_publish);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        setLeftButton(getString(R.string.back), new BackClickListener(this));
        replyRadio.setOnCheckedChangeListener(this);
        publishRadio.setOnCheckedChangeListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_post_list");
        // Pairs with unregisterReceiver in onDestroy; if the two get out of step the receiver
        // leaks or unregistering throws IllegalArgumentException.
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void initData() {
        super.initData();

        // Reads the radio's actual state, so replyMode follows the layout's initial check instead
        // of the field default of true.
        replyMode = replyRadio.isChecked();
        replyAdapter = new ReplyListAdapter();
        loadCachedList(postDataKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(refreshReceiver);
    }

    /**
     * 读取缓存里的数据
     */
    private void loadCachedList(String key) {
        // A cached object of another type raises ClassCastException, which is swallowed and leaves
        // cacheList null.
        ArrayList cacheList = null;
        try {
            cacheList = (ArrayList) CacheUtils.readObject(key);
        } catch (ClassCastException e) {
        }


        if (replyAdapter == null) {
            replyAdapter = new ReplyListAdapter();
        }

        // A missing or empty cache leaves the adapter's data as it was, but the adapter is still
        // attached below.
        if (cacheList != null && cacheList.size() > 0) {
            replyAdapter.setData(cacheList);
        }
        setListAdapter(replyAdapter);
    }

    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new PostItemClickListener2(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_post;
    }

    @Override
    public void loadPage(int pageIndex) {
        // With no network nothing is requested, and the current adapter keeps the rows it already
        // shows.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(this, "网络不可用");
            return;
        }
        if (replyMode) {
            // Both branches request pages of 10 items starting from the given pageIndex.
            ReplyListApi api = new ReplyListApi("", pageIndex, 10);
            api.execute(new ReplyListCallback(this, pageIndex));
        } else {
            // The own-posts adapter is created and attached only the first time that list is
            // loaded.
            if (publishAdapter == null) {
                publishAdapter = new PostListAdapter();
                setListAdapter(publishAdapter);
            }
            MyPostListApi api = new MyPostListApi("0", pageIndex, 10);
            api.execute(new PostListCallback2(this, pageIndex));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only the radio that becomes checked acts, so a radio losing its check causes no load.
        if (checked) {
            switch (compoundButton.getId()) {
                case R.id.radio_button_reply_me:
                    replyMode = true;
                    break;
                case R.id.radio_button_my_publish:
                    replyMode = false;
                    break;
            }

            if (replyMode) {
                setLoader(new ReplyListLoader(this));
                setListAdapter(replyAdapter);
            } else {
                setLoader(new PostListLoader(this));
                setListAdapter(publishAdapter);
            }
            // Every switch restarts paging at page 1 for the newly chosen list.
            loadPage(1);
        }
    }

    @Override
    protected boolean showBackArrow() {
        return true;
    }

    @Override
    protected int getPageSize() {
        return 8;
    }


    /**
     * Renders the user's own posts: title, content, media thumbnails, formatted last-update time
     * and reply count.
     */
    class PostListAdapter extends BaseListAdapter<PostInfo> {


        public PostListAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PostViewHolder holder;
            // A row is inflated only when none is offered for recycling, and its holder is kept in
            // the tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.my_publish_post_list_item, null);
                holder = new PostViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PostViewHolder) convertView.getTag();
            }
            PostInfo postInfo = dataList.get(position);
            holder.titleView.setText(postInfo.getTitle());
            holder.contentView.setText(postInfo.getContent());
            bindMediaGrid(postInfo.getMediaPackList(), holder.mediaGrid);
            holder.timeView.setText(TimeUtils.formatTime(MyPostActivity.this, postInfo.getLastUpdate()));
            // reply_count is a format string that is filled with the post's reply number.
            holder.replyView.setText(getString(R.string.reply_count, postInfo.getReplyNum()));

            return convertView;
        }

        /**
         * Fills a grid whose first 9 children are image views, one per media item showing its
         * thumbnail, and builds a list of origin URIs passed with each image's index to its click
         * listener. For 3 items, children 0–2 are shown and 3–8 are set to GONE; a null or empty
         * list hides the whole grid.
         */
        private void bindMediaGrid(List<MediaPack> list, GridLayout gridLayout) {
            if (list == null || list.size() == 0) {
                gridLayout.setVisibility(View.GONE);
            } else {
                gridLayout.setVisibility(View.VISIBLE);
                int count = list.size();

                ArrayList<String> uriList = new ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    ImageView img = (ImageView) gridLayout.getChildAt(i);
                    img.setVisibility(View.VISIBLE);
                    ImageLoader.display(img, list.get(i).getThumbnail());
                    uriList.add(list.get(i).getOrigin());

                    img.setOnClickListener(new MediaClickListener(this, i, uriList));
                }

                // Rows are recycled, so without hiding the unused slots a row would keep images
                // left over from an earlier post.
                if (count < 9) {
                    for (int i = count; i < 9; i++) {
                        ImageView img = (ImageView) gridLayout.getChildAt(i);
                        img.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private static class PostViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView replyView;
        GridLayout mediaGrid;

        public PostViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.textview_title);
            contentView = (TextView) convertView.findViewById(R.id.textview_content);
            timeView = (TextView) convertView.findViewById(R.id.textview_time);
            replyView = (TextView) convertView.findViewById(R.id.textview_reply);
            mediaGrid = (GridLayout) convertView.findViewById(R.id.gridlayout);
        }
    }


    /**
     * Renders replies to the user. Each Message shows its own time and content, the replier's name
     * and avatar, and the replied-to post's content with its first image.
     */
    class ReplyListAdapter extends BaseListAdapter<Message> {

        private ReplyListAdapter() {
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReplyViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.reply_me_item, null);

                holder = new ReplyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }
            Message info = dataList.get(position);

            PostInfo postInfo = info.getRefPostInfo();
            UserMeta userMeta = info.getUserMeta();


            holder.timeView.setText(TimeUtils.formatTime(MyPostActivity.this, info.getLastUpdate()));
            holder.replyContentView.setText(info.getContent());
            // hasRead 0 uses gray1 and gray2 and 1 uses gray3; any other value keeps whatever
            // colours the recycled row already had.
            if (info.getHasRead() == 0) {
                holder.replyContentView.setTextColor(getResources().getColor(R.color.gray1));
                holder.userNameView.setTextColor(getResources().getColor(R.color.gray1));
                holder.timeView.setTextColor(getResources().getColor(R.color.gray2));
            } else if (info.getHasRead() == 1) {
                holder.replyContentView.setTextColor(getResources().getColor(R.color.gray3));
                holder.userNameView.setTextColor(getResources().getColor(R.color.gray3));
                holder.timeView.setTextColor(getResources().getColor(R.color.gray3));
            }
            holder.postContentView.setText(postInfo.getContent());
            holder.userNameView.setText(userMeta.getNickname());
            EditTextLimiter.loadAvatar(holder.userIconView, userMeta.getImageThumb());

            // The first media item is used only when the list is non-null and non-empty and its
            // first entry is non-null; otherwise the image is cleared so a recycled row shows no
            // stale picture.
            if (postInfo.getMediaPackList() != null && postInfo.getMediaPackList().size() > 0
                    && postInfo.getMediaPackList().get(0) != null) {
                ImageLoader.display(holder.postPictureView, postInfo.getMediaPackList().get(0).getThumbnail());
            } else {
                holder.postPictureView.setImageDrawable(null);
            }

            return convertView;
        }
    }

    private class ReplyViewHolder {
        TextView timeView;
        ImageView userIconView;
        TextView userNameView;
        TextView replyContentView;
        TextView postContentView;
        ImageView postPictureView;

        public ReplyViewHolder(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.textview_time);
            userIconView = (ImageView) convertView.findViewById(R.id.imageview_user_icon);
            userNameView = (TextView) convertView.findViewById(R.id.textview_user_name);
            replyContentView = (TextView) convertView.findViewById(R.id.textview_reply_content);
            postContentView = (TextView) convertView.findViewById(R.id.item_post_content);
            postPictureView = (ImageView) convertView.findViewById(R.id.item_post_picture);
        }
    }
}
