/*
 * Shows a paged list of posts, ten per page, loaded through PostListRequest and handed to
 * PostListCallback with the page number. A receiver for the refresh_post_list action is registered
 * in onCreate and unregistered in onDestroy, and every return through onRestart reloads page 1.
 * Each row shows the post text, author avatar, name, VIP icon, update time and a grid of up to
 * nine thumbnails. A logged-in user whose title is EXPERT sees a further-reply badge in place of
 * the reply count and comment icon.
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
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.BaseListAdapter;
import com.nortatia.lumbarvertebra.api.post.PostListRequest;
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

public class DoctorPostListActivity extends AbsListActivity {

    // 刷新帖子列表的广播接收器
    private BroadcastReceiver refreshReceiver = new PostRefreshReceiver(this);
    /**
     * Created in initData.
     */
    PostAdapter postAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_post_list");
        // Registration in onCreate is balanced by the unregister call in onDestroy; both must stay
        // paired, or the activity leaks the receiver.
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
        postAdapter = new PostAdapter();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unlike a conditional refresh, this reloads the first page on every return to the screen.
        loadData(1);
    }

    @Override
    public void loadData(int page) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(this, "网络不可用");
        } else {
            // Requests ten posts per page with an empty first argument; the callback receives the
            // page number it was asked for.
            PostListRequest postListRequest = new PostListRequest("", page, 10);
            postListRequest.execute(new PostListCallback(this, page));
        }
    }

    /**
     * 帖子item click 事件
     */
    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new PostItemClickListener(this);
    }

    @Override
    protected int getSpacing() {
        // Returned as a plain 8, with no dp conversion.
        return 8;
    }

    /**
     * Caches each row's child views so that recycled rows skip repeated lookups.
     */
    private static class PostHolder {

        TextView titleView;
        ImageView avatarView;
        ImageView vipView;
        TextView nameView;
        TextView timeView;
        TextView replyView;
        GridLayout mediaGrid;
        TextView badgeView;
        ImageView commentIcon;

        public PostHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.textview_title);
            avatarView = (ImageView) view.findViewById(R.id.imageview_user_icon);
            vipView = (ImageView) view.findViewById(R.id.imageview_vip);
            nameView = (TextView) view.findViewById(R.id.textview_user_name);
            timeView = (TextView) view.findViewById(R.id.textview_time);
            replyView = (TextView) view.findViewById(R.id.textview_reply);
            mediaGrid = (GridLayout) view.findViewById(R.id.gridlayout);
            badgeView = (TextView) view.findViewById(R.id.textview_badge);
            commentIcon = (ImageView) view.findViewById(R.id.imageview_comment);
        }
    }

    class PostAdapter extends BaseListAdapter<PostInfo> {

        public PostAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PostHolder holder = null;
            if (convertView == null) {
                // Inflated without a parent, and the holder is stored as the tag so recycled rows
                // can reuse it.
                convertView = getLayoutInflater().inflate(R.layout.ct_list_item, null);
                holder = new PostHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PostHolder) convertView.getTag();
            }

            PostInfo item = dataList.get(position);
            UserMeta userMeta = item.getUserMeta();
            holder.titleView.setText(item.getContent());

            showImages(item.getMediaPackList(), holder.mediaGrid);
            BadgeUtils.setVipIcon(holder.vipView, userMeta.getTitle());

            EditTextLimiter.loadAvatar(holder.avatarView, userMeta.getImageThumb());
            holder.nameView.setText(userMeta.getNickname());
            holder.timeView.setText(TimeUtils.format(DoctorPostListActivity.this, item.getLastUpdate()));

            // 身份为专家则显示badge 否则显示回复数
            if (DoctorPostListActivity.this.isLoggedIn()
                    && DoctorPostListActivity.this.getUserInfo().getUsermeta().getTitle() == EnumData.UserTitle.EXPERT) {
                // Each branch sets the visibility of the badge, reply text and comment icon,
                // because recycled rows keep whatever the previous item left.
                holder.replyView.setVisibility(View.GONE);
                holder.commentIcon.setVisibility(View.GONE);

                // A count of 0 hides the badge; for example a value of 3 shows "3".
                if (item.getFurtherReplyNum() > 0) {
                    holder.badgeView.setText(String.valueOf(item.getFurtherReplyNum()));
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeView.setVisibility(View.GONE);
                }
            } else {
                holder.badgeView.setVisibility(View.GONE);
                holder.replyView.setVisibility(View.VISIBLE);
                holder.commentIcon.setVisibility(View.VISIBLE);
                holder.replyView.setText(item.getReplyNum());
                // The icon shows whether the post already has a reply.
                holder.commentIcon.setImageResource(item.isHasReply() ? R.drawable.comment : R.drawable.comment_ntd);
            }
            return convertView;
        }

        /**
         * 显示九宫格图片
         */
        private void showImages(List<MediaPack> mediaPacks, GridLayout mediaGrid) {
            // A null or empty list hides the whole grid, so rows without media take no space.
            if (mediaPacks == null || mediaPacks.size() == 0) {
                mediaGrid.setVisibility(View.GONE);
                return;
            }

            mediaGrid.setVisibility(View.VISIBLE);
            int imageCount = mediaPacks.size();
            ArrayList<String> bigImgUrls = new ArrayList<String>();
            for (int i = 0; i < imageCount; i++) {
                ImageView imageView = (ImageView) mediaGrid.getChildAt(i);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.display(imageView, mediaPacks.get(i).getThumbnail());
                bigImgUrls.add(mediaPacks.get(i).getOrigin());
                // All listeners share one list, which holds every origin URL once the loop ends.
                imageView.setOnClickListener(new PostImageClickListener(this, i, bigImgUrls));
            }
            // Hides the remaining slots of the nine-cell grid, e.g. 4 images hide children 4 to 8.
            if (imageCount < 9) {
                for (int i = imageCount; i < 9; i++) {
                    ImageView imageView = (ImageView) mediaGrid.getChildAt(i);
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }
}
