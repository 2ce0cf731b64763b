/*
 * Binds each DarenEntity into a card whose width is 45% of the screen. convert sizes the card,
 * then sizes the avatar and progress bar from that width, then fills in the avatar, training-day
 * progress, two ten-icon pain rows, follow state and nickname. No margins are set here, so the
 * spacing between cards comes from the layout. Holders are recycled, so each field is written for
 * valid and invalid input alike, and the icon rows are rebuilt on every bind.
 */
package com.nortatia.lumbarvertebra.adapter.recovery;

import android.graphics.Color;
import android.net.Uri;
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

public class RecoveryConvalescentAdapter extends BaseQuickAdapter<DarenEntity, AppViewHolder> {
    /**
     * Screen width in pixels, read once; computeItemParams derives every card width from it.
     */
    private final int mScreenWidth;

    public RecoveryConvalescentAdapter(List<DarenEntity> data) {
        super(R.layout.item_convalescent, data);

        mScreenWidth = DensityUtil.getMetricsWidth(AppContext.getContext());
    }

    @Override
    protected void convert(AppViewHolder helper, DarenEntity item) {
        // Each registration reports that child's clicks through the base adapter's child-click
        // listener, so the host can tell the follow button, card and chat button apart.
        helper.addOnClickListener(R.id.follow_tv);
        helper.addOnClickListener(R.id.root_view);
        helper.addOnClickListener(R.id.chat_tv);
        helper.setOnTouchListener(R.id.follow_tv, ColorFilterUtil.TouchFocusChange());
        helper.setOnTouchListener(R.id.chat_tv, ColorFilterUtil.TouchFocusChange());
        //设置ItemView的参数
        int itemWidth = computeItemParams(helper);
        //设置组件参数
        computeAvatarParams(helper, itemWidth);
        // Depends on the width returned by computeItemParams, so the order of these calls matters.
        computeProgressParams(helper, itemWidth);

        String imageThumb = item.getImageThumb();
        if (TextUtil.isValidate(imageThumb)) {
            helper.setSimpleDraweeView(R.id.user_avatar_sdv, imageThumb);
        } else {
            SimpleDraweeView avatarView = helper.getView(R.id.user_avatar_sdv);
            // A null URI keeps a recycled card from keeping the previous user's avatar.
            avatarView.setImageURI((Uri) null);
        }

        int trainDayNum = item.getTrainDayNum();
        int totalDays = item.getTotalDays();
        if (TextUtil.isValidate(trainDayNum) && TextUtil.isValidate(totalDays)) {
            ProgressBar progressBar = helper.getView(R.id.exercise_days_center);
            // Setting max first means 12 days of 30 fills 40% of the bar.
            progressBar.setMax(totalDays);
            progressBar.setProgress(trainDayNum);
            progressBar.invalidate();
            helper.setText(R.id.exercise_days_right_tv, String.format("%s", trainDayNum));
        }

        // Rounded up, so 2.1 lights three icons, 0 lights none and anything of 10 or more lights
        // all ten.
        int minIndex = (int) Math.ceil(item.getMinIndex());
        int maxIndex = (int) Math.ceil(item.getMaxIndex());

        LinearLayout painNowLightning = helper.getView(R.id.pain_index_now_center_ll);
        // Without removal, every rebind of a recycled holder would append ten more icons.
        painNowLightning.removeAllViews();

        for (int i = 0; i < 10; i++) {
            ImageView lightningView = new ImageView(this.mContext);
            // Adding first gives the icon default LinearLayout params; before addView they are
            // null and the cast below would fail.
            painNowLightning.addView(lightningView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lightningView.getLayoutParams();
            params.width = DensityUtil.dip2px(6);
            params.height = DensityUtil.dip2px(8);

            // Only the first icon has no left gap, so nine gaps separate ten icons.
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
            // The old-pain row uses the rounded maxIndex where the row above uses minIndex.
            if (i < maxIndex) {
                lightningView.setImageResource(R.drawable.health_lightningred);
            } else {
                lightningView.setImageResource(R.drawable.health_lightninggray);
            }
        }

        // Label, text color and background switch as a set for the followed and unfollowed looks.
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
            // An empty name is written rather than skipped so stale text is replaced.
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

        // Uses the label view's paint so the measured width matches how the label is drawn.
        float width = Layout.getDesiredWidth(leftLabel, pTextPaint);

        // A 486-pixel card, a margin of 108 and a label measuring 100.5 leave 486 - 108 - 100 =
        // 278 pixels for the bar.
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
        // A square avatar at 40% of card width: 486 gives 194 after truncation.
        avatarLayoutParams.width = avatarLayoutParams.height = (int) (itemWidth * 0.4f);
        avatar.setLayoutParams(avatarLayoutParams);
    }

    /**
     * set ItemView's Params
     *
     * @param helper
     * @return itemWidth
     */
    private int computeItemParams(AppViewHolder helper) {
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        // 45% of the screen width: 1080 pixels gives 486.
        int itemWidth = (int) (this.mScreenWidth * 4.5f / 10);
        params.width = itemWidth;
        helper.itemView.setLayoutParams(params);
        return itemWidth;
    }
}
