/*
 * A list adapter on AppBaseAdapter for recommended doctors, inflating recommend_item. It uses the
 * convertView tag pattern. A fresh view has its child views found once and cached in a ViewHolder
 * stored as the view's tag, and a recycled view gets that holder back from the tag. On every call,
 * a new click listener is set on the recommend text.
 */
package com.nortatia.lumbarvertebra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecommendDoctorAdapter extends AppBaseAdapter<DoctorInfoBean> {
    public RecommendDoctorAdapter(List<DoctorInfoBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root means the layout_ attributes on the root of
            // recommend_item are not resolved against the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item, null);
            holder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.id_head_img_cv);
            holder.mDoctorName = (TextView) convertView.findViewById(R.id.id_doctor_name_tv);
            holder.mCaste = (TextView) convertView.findViewById(R.id.id_caste_tv);
            holder.mHospital = (TextView) convertView.findViewById(R.id.id_hospital_tv);
            holder.mTagLinearlayout = (LinearLayout) convertView.findViewById(R.id.id_tag_container_ll);
            holder.mRealRecommend = (TextView) convertView.findViewById(R.id.id_real_recommend_tv);
            // Storing the holder as the tag lets recycled views skip the findViewById lookups.
            convertView.setTag(holder);

        } else {
            // This assumes every recycled view reaching this method was created by the branch
            // above, so its tag is a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mRealRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        return convertView;
    }


    /**
     * Static, so a cached holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        private CircleImageView mCircleImageView;
        private TextView mDoctorName, mCaste, mHospital, mRealRecommend;
        private LinearLayout mTagLinearlayout;
    }
}
