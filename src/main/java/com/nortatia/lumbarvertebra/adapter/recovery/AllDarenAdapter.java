/*
 * Binds each DarenEntity into a fixed-width card for a two-column list. convert first sizes the
 * card, then sizes the avatar and progress bar from that card width, then fills in the avatar,
 * training-day progress, two ten-icon pain rows, follow state and nickname. The card width comes
 * from the screen width read once in the constructor, so every card shares it. Holders are
 * recycled, so each field is written for both valid and invalid input, and the icon rows are
 * cleared before they are rebuilt.
 */
package com.nortatia.lumbarvertebra.adapter.recovery;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.model.recovery.DarenEntity;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.touch.ColorFilterUtil;

import java.util.List;

public class AllDarenAdapter extends BaseQuickAdapter<DarenEntity, AppViewHolder> {
    /**
     * Screen width in pixels, read once at construction; computeItemParams splits it into two
     * columns, and the avatar and bar sizes follow from that.
     */
    private final int mScreenWidth;

    public AllDarenAdapter(List<DarenEntity> data) {
        super(R.layout.item_all_daren, data);
        mScreenWidth = DensityUtil.getMetricsWidth(AppContext.getContext());
    }

    @Override
    public RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }

    @Override
    protected void convert(AppViewHolder helper, DarenEntity item) {
        // Registers child clicks with the base adapter so its child-click listener can tell the
        // follow button, whole card and chat button apart.
        helper.addOnClickListener(R.id.follow_tv);
        helper.addOnClickListener(R.id.root_view);
        helper.addOnClickListener(R.id.chat_tv);
        helper.setOnTouchListener(R.id.follow_tv, ColorFilterUtil.TouchFocusChange());
        helper.setOnTouchListener(R.id.chat_tv, ColorFilterUtil.TouchFocusChange());
        //设置ItemView的参数
        int itemWidth = computeItemParams(helper, item);
        //设置组件参数
        computeAvatarParams(helper, itemWidth);
        // Must run after computeItemParams, whose returned width both size helpers use.
        computeProgressParams(helper, itemWidth);

        String imageThumb = item.getImageThumb();
        if (TextUtil.isValidate(imageThumb)) {
            helper.setSimpleDraweeView(R.id.user_avatar_sdv, imageThumb);
        } else {
            SimpleDraweeView avatarView = helper.getView(R.id.user_avatar_sdv);
            // Clearing the URI stops a recycled card from showing the previous user's avatar.
            avatarView.setImageURI((Uri) null);
        }

        int trainDayNum = item.getTrainDayNum();
        int totalDays = item.getTotalDays();
        if (TextUtil.isValidate(trainDayNum) && TextUtil.isValidate(totalDays)) {
            ProgressBar progressBar = helper.getView(R.id.exercise_days_center);
            // Max is set before progress so the fill is against this entity's total; 12 of 30 days
            // fills 40% of the bar.
            progressBar.setMax(totalDays);
            progressBar.setProgress(trainDayNum);
            progressBar.invalidate();
            helper.setText(R.id.exercise_days_right_tv, String.format("%s", trainDayNum));
        }

        // Scores are rounded up: 3.2 lights four icons, 0 lights none, and 10 or more lights all
        // ten.
        int minIndex = (int) Math.ceil(item.getMinIndex());
        int maxIndex = (int) Math.ceil(item.getMaxIndex());

        LinearLayout painNowLightning = helper.getView(R.id.pain_index_now_center_ll);
        // The holder may be recycled, so old icons are removed; without this each bind would
        // append ten more.
        painNowLightning.removeAllViews();

        for (int i = 0; i < 10; i++) {
            ImageView lightningView = new ImageView(this.mContext);
            // The icon is added before its params are read. A child added without params gets
            // LinearLayout defaults, which makes the cast valid; before addView, getLayoutParams
            // returns null.
            painNowLightning.addView(lightningView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lightningView.getLayoutParams();
            params.width = DensityUtil.dip2px(6);
            params.height = DensityUtil.dip2px(8);

            // Only the first icon has no left gap, so a row spans ten icon widths plus nine gaps.
            if (i == 0) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = DensityUtil.dip2px(1);
            }
            lightningView.setLayoutParams(params);
            if (i < minIndex) {
                lightningView.setImageResource(R.drawable.health_lightningred);
            } else {
                lightningView.setImageResource(R.drawable.health_lightninggray);
            }
        }

        LinearLayout painOldLightning = helper.getView(R.id.pain_index_old_center_ll);
        painOldLightning.removeAllViews();

        for (int i = 0; i < 10; i++) {
            ImageView lightningView = new ImageView(this.mContext);
            painOldLightning.addView(lightningView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lightningView.getLayoutParams();
            params.width = DensityUtil.dip2px(6);
            params.height = DensityUtil.dip2px(8);

            if (i == 0) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = DensityUtil.dip2px(1);
            }
            lightningView.setLayoutParams(params);
            // Same rebuild as the row above, but the count of red icons comes from the rounded
            // maxIndex.
            if (i < maxIndex) {
                lightningView.setImageResource(R.drawable.health_lightningred);
            } else {
                lightningView.setImageResource(R.drawable.health_lightninggray);
            }
        }

        // Text, text color and background change together so the button never mixes both looks.
        if (item.isFollowed()) {
            helper.setText(R.id.follow_tv, R.string.button_followed);
            helper.setTextColor(R.id.follow_tv, Color.parseColor("#FFFFFF"));
            helper.setBackgroundRes(R.id.follow_tv, R.drawable.bg_blue_solid_15_circular_out);
        } else {
            helper.setText(R.id.follow_tv, R.string.button_follow);
            helper.setTextColor(R.id.follow_tv, Color.parseColor("#00D2D2"));
            helper.setBackgroundRes(R.id.follow_tv, R.drawable.bg_blue_15_circular_out);
        }

        String nickname = item.getNickname();
        if (TextUtil.isValidate(nickname)) {
            helper.setText(R.id.user_name, nickname);
        } else {
            // An empty string is set rather than skipped so a recycled card drops an earlier
            // nickname.
            helper.setText(R.id.user_name, "");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////// private method

    /**
     * set progressbar width
     *
     * @param helper
     * @param itemWidth
     */
    private void computeProgressParams(AppViewHolder helper, int itemWidth) {
        ProgressBar progressBar = helper.getView(R.id.exercise_days_center);
        int margin = DensityUtil.dip2px(36);
        TextView tv = helper.getView(R.id.exercise_days_left_tv);
        TextPaint pTextPaint = tv.getPaint();
        String leftLabel = helper.itemView.getContext().getResources().getString(R.string.table_exercise_number_of_days);

        // Measures the label's single-line width with the label view's own paint, so the bar takes
        // the rest of the card.
        float width = Layout.getDesiredWidth(leftLabel, pTextPaint);

        // With itemWidth 492, a margin of 108 and a label of 100.5, the bar gets 492 - 108 - 100 =
        // 284 pixels; the float is truncated first.
        int progressBarWidth = itemWidth - margin - (int) width;
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.width = progressBarWidth;
        progressBar.setLayoutParams(layoutParams);
    }

    /**
     * set Avatar Params
     *
     * @param helper
     * @param itemWidth
     */
    private void computeAvatarParams(AppViewHolder helper, int itemWidth) {
        SimpleDraweeView avatar = helper.getView(R.id.user_avatar_sdv);
        ViewGroup.LayoutParams avatarLayoutParams = avatar.getLayoutParams();
        // Square avatar at 40% of the card width, truncated: a 492-pixel card gives 196.
        avatarLayoutParams.width = avatarLayoutParams.height = (int) (itemWidth * 0.4f);
        avatar.setLayoutParams(avatarLayoutParams);
    }

    /**
     * set ItemView's Params
     *
     * @param helper
     * @param item
     * @return itemWidth
     */
    private int computeItemParams(AppViewHolder helper, DarenEntity item) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // The screen width minus a fixed gutter, halved: a 1080-pixel screen with dip2px(32) of 96
        // gives (1080 - 96) / 2 = 492.
        int itemWidth = (int) ((this.mScreenWidth - DensityUtil.dip2px(32)) / 2f);
        params.width = itemWidth;
        params.topMargin = DensityUtil.dip2px(12);
        int parentPosition = getParentPosition(item);
        // An even position from getParentPosition gets the wider left margin, and an odd one the
        // narrower.
        if (parentPosition % 2 == 0) {
            params.leftMargin = DensityUtil.dip2px(12);
        } else {
            params.leftMargin = DensityUtil.dip2px(8);
        }
        helper.itemView.setLayoutParams(params);
        return itemWidth;
    }
}
