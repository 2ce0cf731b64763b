/*
 * Binds each reply of a reply-detail list into the shared item_reply_detail layout, for two item
 * types. convert first registers the child click targets. It then runs the picture, avatar, time,
 * praise, content and delete-button binders for every item, and applies the type-specific name
 * handling last. The first type shows one nickname on a white background with the comment button
 * hidden. The second type may swap in a prebuilt two-name layout. The screen width and the
 * logged-in user id are read once in the constructor and shared by all binds, and tapping a
 * picture opens a full-screen pager over that reply's images.
 */
package com.nortatia.lumbarvertebra.adapter.comment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.ViewPagerActivity;
import com.nortatia.lumbarvertebra.adapter.recovery.FriendDynamicPicturesAdapter;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.reply.ReplyDetailCommentEntity;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.view.StaticLayoutView;

import java.util.ArrayList;
import java.util.List;

public class ReplyDetailAdapter extends BaseMultiItemQuickAdapter<ReplyDetailCommentEntity, AppViewHolder> {

    /**
     * Display width in pixels, captured once and used to size the picture grid.
     */
    private final int mScreenWidth;
    /**
     * Id of the logged-in user, or null when no user meta is stored; it is read only here, so it
     * stays fixed for the adapter's lifetime.
     */
    private String localUserId;

    public ReplyDetailAdapter(List<ReplyDetailCommentEntity> list) {
        super(list);
        if (AppContext.getPreferences().getUserMeta() != null) {
            localUserId = AppContext.getPreferences().getUserMeta().getId();
        }
        mScreenWidth = DensityUtil.getMetricsWidth(AppContext.getContext());
        // Both types map to the same layout; they differ only in how convert fills the name area,
        // background and comment button.
        addItemType(BasicEntity.Type.TYPE_REPLY_FIRST, R.layout.item_reply_detail);
        addItemType(BasicEntity.Type.TYPE_REPLY_TWO, R.layout.item_reply_detail);
    }

    @Override
    protected void convert(AppViewHolder helper, ReplyDetailCommentEntity item) {
        // Registered on every bind so taps on delete, like, avatar and comment reach the host's
        // item-child-click listener together with the item position.
        helper.addOnClickListener(R.id.dynamic_delete_tv);
        helper.addOnClickListener(R.id.dynamic_like_iv);
        helper.addOnClickListener(R.id.avatar_dynamic_sdv);
        helper.addOnClickListener(R.id.dynamic_comment_tv);
        int itemType = item.getItemType();
        StaticLayoutView doubleUserNameView = helper.getView(R.id.double_name_slv);
        TextView singleUserNameAtv = helper.getView(R.id.dynamic_name_tv);
        View dynamicShareIv = helper.getView(R.id.dynamic_share_iv);
        // The share button keeps its space in the row but is never visible in this list.
        dynamicShareIv.setVisibility(View.INVISIBLE);
        UserMeta userMeta = item.getUserMeta();
        convertPictures(helper, item);
        convertUserAvatar(helper, item);
        convertTime(helper, item);
        convertPraise(helper, item);
        convertContent(helper, item);
        convertDelete(helper, userMeta);
        // Runs after the shared binders, so the type-specific handling decides last which name
        // view is shown.
        switch (itemType) {
            case BasicEntity.Type.TYPE_REPLY_FIRST:
                helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                helper.setGone(R.id.dynamic_comment_tv, false);
                doubleUserNameView.setVisibility(View.GONE);
                convertUserName(helper, userMeta.getNickname());
                break;
            case BasicEntity.Type.TYPE_REPLY_TWO:
                // An empty default means a reply without a referenced user falls back to the
                // single-name view.
                convertDoubleUserName(helper, doubleUserNameView, singleUserNameAtv, "", item);
                break;
            default:
                break;
        }

    }

    private void convertDelete(AppViewHolder helper, UserMeta userMeta) {
        // Delete is shown only when both ids exist and the reply's author id equals the local
        // user's; setGone with false hides it.
        if (localUserId == null || userMeta.getId() == null || !userMeta.getId().equals(localUserId)) {
            helper.setGone(R.id.dynamic_delete_tv, false);
        } else {
            helper.setGone(R.id.dynamic_delete_tv, true);
        }
    }

    private void convertTime(AppViewHolder helper, ReplyDetailCommentEntity item) {
        String createTime = item.getLastUpdate();
        if (TextUtil.isValidate(createTime)) {
            // lastUpdate is a numeric string parsed to a long before formatting; if the formatter
            // returns nothing valid, the date view is blanked.
            String createDate = DateUtils.getMDHMS(Long.valueOf(createTime));
            helper.setText(R.id.dynamic_date_tv, TextUtil.isValidate(createDate) ? createDate : "");
        } else helper.setText(R.id.dynamic_date_tv, "");
    }

    private void convertDoubleUserName(AppViewHolder helper, StaticLayoutView doubleUserNameView, TextView singleUserNameAtv, String defaultReferUserName, ReplyDetailCommentEntity item) {
        UserMeta userMeta = item.getUserMeta();
        UserMeta refUserMeta = item.getRefUserMeta();
        String referUserName = defaultReferUserName;
        // The referenced user's nickname replaces the default only when refUserMeta passes the
        // validity check.
        if (TextUtil.isValidate(refUserMeta)) referUserName = refUserMeta.getNickname();
        //如果名字不为空，并且两个人的名字不相同
        if (TextUtil.isValidate(referUserName) && !referUserName.equals(userMeta.getNickname())) {
            // Blanking the single-name view leaves the two-name layout as the only place names
            // appear; a reply from A to B shows both names, while A replying to A shows just A.
            singleUserNameAtv.setText("");
            doubleUserNameView.setVisibility(View.VISIBLE);
            // The prebuilt layout is picked with or without an icon depending on whether the reply
            // carries pictures.
            if (TextUtil.isValidate(item.getMediaPackList()))
                doubleUserNameView.setLayout(item.getCommentLayoutWithIcon(mContext, false));
            else doubleUserNameView.setLayout(item.getCommentLayoutWithoutIcon(mContext, false));
        } else {
            convertUserName(helper, userMeta.getNickname());
            doubleUserNameView.setVisibility(View.GONE);
        }
    }

    private void convertPraise(AppViewHolder helper, ReplyDetailCommentEntity item) {
        String praiseNum = item.getPraiseNum();
        // The like icon follows isPraised; the count falls back to "0" when praiseNum is missing.
        if (item.isPraised()) {
            helper.setImageResource(R.id.dynamic_like_iv, R.drawable.health_zan);
        } else {
            helper.setImageResource(R.id.dynamic_like_iv, R.drawable.health_zan_unselect);
        }
        if (TextUtil.isValidate(praiseNum)) {
            helper.setText(R.id.dynamic_like_count_tv, praiseNum);
        } else {
            helper.setText(R.id.dynamic_like_count_tv, "0");
        }
    }

    private void convertContent(AppViewHolder helper, ReplyDetailCommentEntity item) {
        String content = item.getContent();
        if (TextUtil.isValidate(content)) {
            helper.setText(R.id.dynamic_content_tv, content);
        } else {
            helper.setText(R.id.dynamic_content_tv, "");
        }
    }

    private void convertPictures(AppViewHolder helper, ReplyDetailCommentEntity item) {
        List<MediaPack> pictures = item.getMediaPackList();
        RecyclerView recyclerView = helper.getView(R.id.dynamic_pictures_recycler);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (TextUtil.isValidate(pictures)) {
            // Grid width is the screen minus 124dp, and 12dp of that goes to the gaps between
            // three columns; on a 1080-pixel screen at 3 pixels per dp the grid is 1080-372=708
            // wide and each cell (708-36)/3=224 high.
            int gridWidth = mScreenWidth - DensityUtil.dip2px(124);
            int cellHeight = (int) ((gridWidth - DensityUtil.dip2px(12)) * 1.0f / 3);//每行显示3张图片
            // Four or more pictures get two rows plus a 6dp gap (18+448=466 in that example); any
            // count above three keeps this two-row height.
            if (pictures.size() > 3) {//如果图片数量超过3个,显示两行
                layoutParams.height = DensityUtil.dip2px(6) + cellHeight * 2;
            } else {
                layoutParams.height = cellHeight;
            }
            layoutParams.width = gridWidth;
            // A fresh layout manager and picture adapter are made on each bind because the row
            // view is recycled between replies.
            GridLayoutManager layoutManager = new GridLayoutManager(helper.itemView.getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            FriendDynamicPicturesAdapter adapter = new FriendDynamicPicturesAdapter(pictures);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.item_dynamic_picture_iv:
                            // The captured list is this item's pictures, so the pager opens on the
                            // one that was tapped.
                            clickItemPicture(position, pictures);
                            break;
                        default:
                            break;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // With no pictures the grid collapses to zero height instead of changing its
            // visibility.
            layoutParams.height = 0;
        }
        // Reassigning the params makes the new width and height take effect.
        recyclerView.setLayoutParams(layoutParams);
    }

    private void convertUserName(AppViewHolder helper, String name) {
        if (TextUtil.isValidate(name)) {
            helper.setText(R.id.dynamic_name_tv, name);
        } else {
            helper.setText(R.id.dynamic_name_tv, "");
        }
    }

    private void convertUserAvatar(AppViewHolder helper, ReplyDetailCommentEntity item) {
        UserMeta userMeta = item.getUserMeta();
        // Missing user meta yields an empty avatar URL.
        helper.setSimpleDraweeView(R.id.avatar_dynamic_sdv, TextUtil.isValidate(userMeta) ? userMeta.getImageThumb() : "");
    }

    private void clickItemPicture(int position, List<MediaPack> pictures) {
        Intent intent = new Intent(mContext, ViewPagerActivity.class);
        // The index counts from the start of this reply's picture list, matching the order of
        // IMG_LIST built below; the receiving activity has to read these same keys.
        intent.putExtra("START_INDEX", position);
        ArrayList<String> imgList = new ArrayList<>();
        // Origin URLs are collected in list order, so the start index points at the same image in
        // the pager.
        for (MediaPack mediaPack : pictures) {
            String imageUrl = mediaPack.getOrigin();
            imgList.add(imageUrl);
        }
        intent.putStringArrayListExtra("IMG_LIST", imgList);
        mContext.startActivity(intent);
    }
}
