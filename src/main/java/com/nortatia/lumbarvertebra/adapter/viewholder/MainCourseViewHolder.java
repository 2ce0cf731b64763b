/*
 * Looks up the views of a course list item once in the constructor and exposes them as public
 * fields. The binding code then reads these fields directly instead of searching the view tree on
 * each bind.
 */
package com.nortatia.lumbarvertebra.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.R;

public class MainCourseViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView mId_iv_video_img;
    public TextView course_price_right_tv;
    public FrameLayout mItemContainer;
    public TextView mId_video_title;
    public ImageView mId_iv_suo;
    public TextView mId_join_person_num;
    public  TextView mIs_training_tag;
    public TextView id_tv_level;
    public TextView id_tv_money;
    public ImageView id_iv_trash;


    public MainCourseViewHolder(View itemView) {
        super(itemView);
        mId_iv_video_img = (SimpleDraweeView) itemView.findViewById(R.id.id_iv_video_img);
        mId_iv_suo = (ImageView) itemView.findViewById(R.id.id_iv_suo);
        id_iv_trash = (ImageView) itemView.findViewById(R.id.id_iv_trash);
        mId_join_person_num = (TextView) itemView.findViewById(R.id.id_join_person_num);
         mIs_training_tag = (TextView) itemView.findViewById(R.id.id_is_training_tag);
         mId_video_title = (TextView) itemView.findViewById(R.id.id_video_title);
         id_tv_money = (TextView) itemView.findViewById(R.id.id_tv_money);
         // Filled from the id spelled id_tv_lever in the layout.
         id_tv_level = (TextView) itemView.findViewById(R.id.id_tv_lever);
        course_price_right_tv = ((TextView) itemView.findViewById(R.id.course_price_right_tv));

        // The item container is the FrameLayout with id id_item_recovery_video; findViewById
        // leaves any field null when its id is missing from the inflated layout.
        mItemContainer = ((FrameLayout) itemView.findViewById(R.id.id_item_recovery_video));
    }
}
