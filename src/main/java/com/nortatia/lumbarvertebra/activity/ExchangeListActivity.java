/*
 * Lists the posts of one forum category, taking the category id and screen title from the intent
 * extras and offering a publish button on the right. Pages of ten come from ForumListRequest with
 * the FORUM post type and go to ForumListCallback with their page number. It listens for the
 * refresh_post_list action, the same action DoctorPostListActivity listens for, so one broadcast
 * reaches both screens while both are registered. Each row shows title, pinned and featured icons,
 * and, for posts that are not pinned, content, view count, thumbnails, author and reply count.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.BaseListAdapter;
import com.nortatia.lumbarvertebra.api.forum.ForumListRequest;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.model.MediaPack;
import com.nortatia.lumbarvertebra.model.PostInfo;
import com.nortatia.lumbarvertebra.model.UserMeta;
import com.nortatia.lumbarvertebra.util.BadgeUtils;
import com.nortatia.lumbarvertebra.util.EditTextLimiter;
import com.nortatia.lumbarvertebra.util.ImageLoader;
import com.nortatia.lumbarvertebra.util.NetworkUtils;
import com.nortatia.lumbarvertebra.util.TimeUtils;
import com.nortatia.lumbarvertebra.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交流板块列表
 */
public class ExchangeListActivity extends AbsListActivity {

    // 论坛分类id
    String forumId;
    // 论坛列表的广播接收器
    private BroadcastReceiver refreshReceiver = new ForumRefreshReceiver(this);
    /**
     * Created in initData.
     */
    ForumAdapter forumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_post_list");
        // Registered in onCreate and unregistered in onDestroy for the activity's whole lifetime.
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected boolean isPaged() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // Without extras the title is not set and forumId stays null, and that null is what
        // loadData then sends.
        if (bundle != null) {
            setTitle(bundle.getString("title"));
            forumId = bundle.getString("forum_id");
        }
        // The right button's handler is a PublishClickListener holding this activity.
        setRightButton(getString(R.string.publish_post), new PublishClickListener(this));

        forumAdapter = new ForumAdapter();
    }

    @Override
    public void loadData(int i) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(this, "网络不可用");
        } else {
            // Sends the category id, FORUM post type, an empty argument, the page number and a
            // page size of 10.
            ForumListRequest request = new ForumListRequest(forumId, EnumData.PostType.FORUM, "", i, 10);
            request.execute(new ForumListCallback(this, i));
        }
    }

    /**
     * 论坛列表item click 事件
     */
    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new ForumItemClickListener(this);
    }

    @Override
    protected int getSpacing() {
        // Returned as a plain 8, with no dp conversion.
        return 8;
    }

    private static class ForumHolder {

        TextView titleView;
        TextView contentView;
        ImageView avatarView;
        TextView nameView;
        ImageView vipView;
        TextView timeView;
        TextView replyView;
        GridLayout mediaGrid;
        ImageView jingIcon;
        ImageView topIcon;
        TextView scanCountView;
        /**
         * Holds the part of a row that pinned posts hide.
         */
        RelativeLayout rowLayout;

        public ForumHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.textview_title);
            contentView = (TextView) view.findViewById(R.id.textview_content);
            avatarView = (ImageView) view.findViewById(R.id.imageview_user_icon);
            vipView = (ImageView) view.findViewById(R.id.imageview_vip);
            nameView = (TextView) view.findViewById(R.id.textview_user_name);
            timeView = (TextView) view.findViewById(R.id.textview_time);
            replyView = (TextView) view.findViewById(R.id.textview_reply);
            mediaGrid = (GridLayout) view.findViewById(R.id.gridlayout);
            jingIcon = (ImageView) view.findViewById(R.id.imageview_post_jing);
            topIcon = (ImageView) view.findViewById(R.id.imageview_post_top);
            scanCountView = (TextView) view.findViewById(R.id.textview_scan_count);
            rowLayout = (RelativeLayout) view.findViewById(R.id.rlayout);
        }
    }

    class ForumAdapter extends BaseListAdapter<PostInfo> {

        public ForumAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ForumHolder holder = null;
            if (convertView == null) {
                // Inflated without a parent; the holder tag lets recycled rows skip new lookups.
                convertView = getLayoutInflater().inflate(R.layout.forum_list_item, null);
                holder = new ForumHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ForumHolder) convertView.getTag();
            }

            PostInfo item = dataList.get(position);
            UserMeta userMeta = item.getUserMeta();
            holder.titleView.setText(item.getTitle());

            // Element 0 of the parsed status drives the pinned icon and element 1 the featured
            // icon.
            boolean[] status = EditTextLimiter.parseStatus(item.getStatus());
            holder.topIcon.setVisibility(status[0] ? View.VISIBLE : View.GONE);
            holder.jingIcon.setVisibility(status[1] ? View.VISIBLE : View.GONE);

            // A pinned row hides rowLayout and returns early, so its content, images, author and
            // counts are never bound, and stale values from a recycled row stay hidden with the
            // layout.
            if (status[0]) {
                holder.rowLayout.setVisibility(View.GONE);
                return convertView;
            } else {
                // Made visible again because a recycled view may come from a pinned row.
                holder.rowLayout.setVisibility(View.VISIBLE);
                holder.contentView.setText(item.getContent());
            }

            // Fills the view-count string resource with the post's page views.
            holder.scanCountView.setText(getString(R.string.scan_count, item.getPageview()));

            showImages(item.getMediaPackList(), holder.mediaGrid);

            BadgeUtils.setVipIcon(holder.vipView, userMeta.getTitle());

            EditTextLimiter.loadAvatar(holder.avatarView, userMeta.getImageThumb());
            holder.nameView.setText(userMeta.getNickname());
            holder.timeView.setText(TimeUtils.format(ExchangeListActivity.this, item.getLastUpdate()));
            // Fills the reply-count string resource with the post's reply number.
            holder.replyView.setText(getString(R.string.reply_count, item.getReplyNum()));
            return convertView;
        }

        /**
         * 显示九宫格图片
         */
        private void showImages(List<MediaPack> mediaPacks, GridLayout mediaGrid) {
            // A null or empty list hides the grid entirely.
            if (mediaPacks == null || mediaPacks.size() == 0) {
                mediaGrid.setVisibility(View.GONE);
                return;
            }

            mediaGrid.setVisibility(View.VISIBLE);
            int imageCount = mediaPacks.size();
            ArrayList<String> bigImgUrls = new ArrayList<>();
            for (int i = 0; i < imageCount; i++) {
                // Only the first nine items fill cells; for example 12 items show children 0 to 8
                // and put 9 origin URLs into the shared list.
                if (i <= 8) {
                    ImageView imageView = (ImageView) mediaGrid.getChildAt(i);
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.display(imageView, mediaPacks.get(i).getThumbnail());
                    bigImgUrls.add(mediaPacks.get(i).getOrigin());
                    imageView.setOnClickListener(new ForumImageClickListener(this, i, bigImgUrls));
                }
            }
            // Skipped when there are nine or more items, since every cell is already in use;
            // otherwise the leftover cells are hidden.
            if (imageCount < 9) {
                for (int i = imageCount; i < 9; i++) {
                    ImageView imageView = (ImageView) mediaGrid.getChildAt(i);
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }
}
