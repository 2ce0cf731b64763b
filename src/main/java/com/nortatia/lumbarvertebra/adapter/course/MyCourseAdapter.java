/*
 * Binds the user's own course entries into item_main_course rows. Each row gets an 8dp top margin,
 * a difficulty badge, title, description and cover. It also gets two fixed action buttons (read
 * and chat room) and a price split out of a single price title string. The split uses the two
 * static patterns at the end of the class, keeping the last number and the last non-digit run
 * found.
 */
package com.nortatia.lumbarvertebra.adapter.course;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.javabean.PriceBean;
import com.nortatia.lumbarvertebra.model.course.MyCourseEntity;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyCourseAdapter extends BaseQuickAdapter<MyCourseEntity, AppViewHolder> {
    public MyCourseAdapter(List<MyCourseEntity> list) {
        super(R.layout.item_main_course, list);
    }

    @Override
    protected void convert(AppViewHolder helper, MyCourseEntity item) {
        View itemView = helper.itemView;
        // The cast requires the row to sit directly in a RecyclerView; the margin is reapplied on
        // every bind.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.topMargin = DensityUtil.dip2px(8);
        itemView.setLayoutParams(lp);
        String subTitle = item.getDesc();
        String imageUrl = item.getImage();
        String title = item.getName();
        int bookLvp = item.getBookLvp();
        ImageView trashIv = helper.getView(R.id.id_iv_trash);
        TextView levelTv = helper.getView(R.id.id_tv_lever);
        String text;
        Drawable drawable;

        //教材难度,0:初级;1:中级;2:高级
        switch (bookLvp) {
            case 0:
                text = "初级";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.low);
                break;
            case 1:
                text = "中级";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.middle);
                break;
            case 2:
                text = "高级";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.high);
                break;
            // Any level outside 0 to 2 is shown as the beginner level with its icon.
            default:
                text = "初级";
                drawable = ContextCompat.getDrawable(mContext, R.mipmap.low);
                break;
        }

        // The level icon goes into the view with the trash id, and the text into the level label.
        trashIv.setImageDrawable(drawable);
        levelTv.setText(text);

        if (TextUtil.isValidate(title))
            helper.setText(R.id.id_video_title, title);
        if (TextUtil.isValidate(subTitle))
            helper.setText(R.id.id_join_person_num, subTitle);

        helper.setSimpleDraweeView(R.id.id_iv_video_img, imageUrl);
        helper.setText(R.id.course_left_button_tv, "阅读");
        helper.setText(R.id.course_right_button_tv, "聊天室");
        helper.setVisible(R.id.course_left_button_tv, true);
        // Both buttons are registered as child click targets so the host can tell read taps from
        // chat room taps by view id.
        helper.addOnClickListener(R.id.course_left_button_tv);
        helper.addOnClickListener(R.id.course_right_button_tv);


        PriceBean priceBean = item.getPriceBean();
        // When priceBean is missing both price views keep their previous text; when only the title
        // is missing they are set to empty strings.
        if (TextUtil.isValidate(priceBean)) {
            String priceTitle = priceBean.getPriceTitle();
            String price = "";
            String priceText = "";
            if (TextUtil.isValidate(priceTitle)) {
                // The loop keeps the last match, so "原价30现价19.9" yields the price "19.9".
                Matcher matcher = GET_PRICE_NUMBER.matcher(priceTitle);
                while (matcher.find()) {
                    price = matcher.group();
                }
                matcher = GET_PRICE_STR.matcher(priceTitle);
                // Likewise the last run of non-digits wins: "12.5元/月" gives the runs "." and
                // "元/月", so priceText is "元/月".
                while (matcher.find()) {
                    priceText = matcher.group();
                }
            }
            helper.setText(R.id.id_tv_money, price);
            helper.setText(R.id.course_price_right_tv, priceText);
        }
    }

    /**
     * A whole or decimal number, such as "19" or "19.9".
     */
    private static final Pattern GET_PRICE_NUMBER = Pattern.compile("\\d+(?:\\.\\d+)?");
    /**
     * One or more non-digit characters; a lone decimal point also matches.
     */
    private static final Pattern GET_PRICE_STR = Pattern.compile("\\D+");
}
