/*
 * Binds doctor-written article cards in a list. Each row gets a picture sized to a fixed aspect
 * ratio, the author's avatar and name, a title, optional body text, comment and like counts, a
 * follow button and a pay-to-read overlay. convert fills most of these views, then convertFollow
 * styles the follow button. convertLikeCount runs last and replaces the like icon and like-count
 * text set earlier in convert. The local user's title is read once when the adapter is built, and
 * together with each item's goods and purchase flags it decides whether the overlay appears.
 * Clicks on the card, like area, follow button and author block reach the adapter's child click
 * listener.
 */
package com.nortatia.lumbarvertebra.adapter.document;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.javabean.GoodsMeta;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.model.document.DoctorDocumentEntity;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.List;
import java.util.Locale;

public class DoctorDocumentAdapter extends BaseQuickAdapter<DoctorDocumentEntity, AppViewHolder> {
    /**
     * Like counts below this are shown as whole numbers; from here up they are shown in units of 万
     * with one decimal.
     */
    private static final int W_LEVEL = 10000;
    /**
     * Counts at or above this cap all show the same fixed text instead of their scaled value.
     */
    private static final int MAX_LIKE_COUNT = 9999999;

    /**
     * Read from preferences once, when the adapter instance is created, so later changes to the
     * stored user are not seen by this adapter.
     */
    private UserInfoBean localUserMeta = AppContext.getPreferences().getUserInfoBean();

    /**
     * Stays null unless the stored user info passes TextUtil.isValidate; a null title keeps the
     * pay-to-read overlay hidden for every row.
     */
    private String userTitle;

    public DoctorDocumentAdapter(List<DoctorDocumentEntity> list) {
        super(R.layout.item_doctor_document, list);

        if (TextUtil.isValidate(localUserMeta)) {
            userTitle = localUserMeta.getTitle();
        }
    }

    @Override
    protected void convert(AppViewHolder holder, DoctorDocumentEntity item) {

        // Registering these child ids lets the adapter's child click listener tell the card body,
        // like area, follow button and author block apart.
        holder.addOnClickListener(R.id.document_item_root_ll);
        holder.addOnClickListener(R.id.document_like_ll);
        holder.addOnClickListener(R.id.follow_tv);
        holder.addOnClickListener(R.id.user_avatar_name_ll);

        SimpleDraweeView imageView = holder.getView(R.id.document_picture_sdv);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Picture width is the screen width minus 24dp, and height keeps a 351:190 ratio. For
        // example, with a 1080 width and dip2px(24) returning 72, width is 1008 and height is
        // 1008*190/351 = 545 after truncation. The overlay below reuses these sizes so it covers
        // the picture exactly.
        int width = DensityUtil.getMetricsWidth(mContext) - DensityUtil.dip2px(24);
        int height = (int) (width * 190f / 351f);

        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);

        String commentCount = item.getCommentCount();
        String content = item.getContent();
        String likeCount = item.getLikeCount();
        String title = item.getTitle();
        boolean like = item.isLike();
        String imagePath = item.getImagePath();

        UserMeta userMeta = item.getUserMeta();

        if (TextUtil.isValidate(userMeta)) {
            String imageThumb = userMeta.getImageThumb();
            String nickname = userMeta.getNickname();

            if (TextUtil.isValidate(imageThumb)) {
                holder.setSimpleDraweeView(R.id.document_avatar_sdv, imageThumb);
            }

            if (TextUtil.isValidate(nickname)) {
                holder.setText(R.id.document_user_name_tv, nickname);
            }

            boolean goods = item.isGoods;
            boolean purchase = item.purchase;
            boolean isVipExpert = false;
            boolean isAdmin = false;

            // Both flags are true only when a title exists and differs from each of the two
            // literals; with no title both stay false, so the overlay branch is never taken.
            if (TextUtil.isValidate(userTitle)) {
                isVipExpert = !"专家".equals(userTitle);

                isAdmin = !"管理员".equals(userTitle);
            }

            // The overlay shows only for goods items not yet purchased, and only when goodsMeta is
            // present; every other case with author data hides it. When userMeta is absent, this
            // whole block is skipped and the overlay's visibility is not set in this call.
            if (goods && !purchase && isVipExpert && isAdmin) {
                GoodsMeta goodsMeta = item.getGoodsMeta();

                if (TextUtil.isValidate(goodsMeta)) {
                    int memberPrice = goodsMeta.getMemberPrice();

                    View cannotReadView = holder.getView(R.id.document_cannot_read_rl);
                    ViewGroup.LayoutParams params = cannotReadView.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    cannotReadView.setLayoutParams(params);

                    // memberPrice fills the %d in the unlock prompt, so 30 gives the prompt with
                    // 30 inserted. As in the library's view holder, setGone with true makes the
                    // view visible and with false removes it from layout.
                    holder.setText(R.id.document_health_point_tv, String.format(Locale.getDefault(), "请用%d个健康点观看此文章", memberPrice));
                    holder.setGone(R.id.document_cannot_read_rl, true);
                } else {
                    holder.setGone(R.id.document_cannot_read_rl, false);
                }
            } else {
                holder.setGone(R.id.document_cannot_read_rl, false);
            }
        }

        holder.setSimpleDraweeView(R.id.document_picture_sdv, imagePath);

        if (TextUtil.isValidate(title)) {
            holder.setText(R.id.document_title_tv, title);
        }

        // Empty content collapses the body text view, so the card has no blank gap.
        if (TextUtil.isValidate(content)) {
            holder.setGone(R.id.document_content_tv, true);
            holder.setText(R.id.document_content_tv, content);

        } else {
            holder.setGone(R.id.document_content_tv, false);
        }

        // Missing counts fall back to "0"; the like count set here is later overwritten by
        // convertLikeCount.
        if (TextUtil.isValidate(commentCount)) {
            holder.setText(R.id.document_comment_count_tv, commentCount);

        } else {
            holder.setText(R.id.document_comment_count_tv, "0");
        }

        if (TextUtil.isValidate(likeCount)) {
            holder.setText(R.id.document_like_count_tv, likeCount);

        } else {
            holder.setText(R.id.document_like_count_tv, "0");
        }


        // This icon choice is replaced by convertLikeCount, which also takes the login state into
        // account.
        ImageView document_like_iv = holder.getView(R.id.document_like_iv);

        if (like) {
            document_like_iv.setImageResource(R.drawable.health_zan);

        } else {
            document_like_iv.setImageResource(R.drawable.health_zan_unselect);
        }

        convertFollow(holder, item);

        convertLikeCount(holder, item);
    }

    /**
     * Followed authors get the followed label in white on bg_blue_solid_15_circular_out.
     * Unfollowed authors, and rows without author data, get the "+关注" label in #00D2D2 on
     * bg_blue_15_circular_out. Both branches set text, color and background, so a reused row takes
     * on only the current state's style.
     */
    private void convertFollow(AppViewHolder holder, DoctorDocumentEntity item) {
        if (TextUtil.isValidate(item.getUserMeta()) && item.getUserMeta().isIs_followed()) {

            holder.setText(R.id.follow_tv, R.string.button_followed);
            holder.setTextColor(R.id.follow_tv, Color.parseColor("#FFFFFF"));
            holder.setBackgroundRes(R.id.follow_tv, R.drawable.bg_blue_solid_15_circular_out);

        } else {

            holder.setText(R.id.follow_tv, "+关注");
            holder.setTextColor(R.id.follow_tv, Color.parseColor("#00D2D2"));
            holder.setBackgroundRes(R.id.follow_tv, R.drawable.bg_blue_15_circular_out);
        }
    }

    private void convertLikeCount(AppViewHolder holder, DoctorDocumentEntity item) {

        boolean like = item.isLike();

        // A logged-out user always sees the unselected icon, even when the item is marked as
        // liked.
        if (AppContext.isLogin()) {
            if (like) {
                holder.setImageResource(R.id.document_like_iv, R.drawable.health_zan);
            } else {
                holder.setImageResource(R.id.document_like_iv, R.drawable.health_zan_unselect);
            }
        } else {
            holder.setImageResource(R.id.document_like_iv, R.drawable.health_zan_unselect);
        }
        // A missing like count is shown as 0
        int count = TextUtil.isValidate(item.getLikeCount()) ? Integer.parseInt(item.getLikeCount()) : 0;

        // Worked values: 9999 shows "9999"; 12345 gives 1.2345 and shows "1.2万"; 9999998 gives
        // 999.9998, which %.1f rounds to "1000.0万".
        if (count < W_LEVEL) {

            holder.setText(R.id.document_like_count_tv, String.format("%d", count));

        } else if (count < MAX_LIKE_COUNT) {

            holder.setText(R.id.document_like_count_tv, String.format("%.1f万", count * 1f / 10000.0));

        } else {

            // Any count from MAX_LIKE_COUNT upward prints the fixed 999.9999, which %.1f renders
            // as "1000.0万".
            holder.setText(R.id.document_like_count_tv, String.format("%.1f万", 999.9999));
        }
    }

    private Activity getActivity(AppViewHolder holder) {
        Context context = holder.itemView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
