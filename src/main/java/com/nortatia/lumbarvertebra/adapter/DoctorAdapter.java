/*
 * An UltimateViewAdapter that shows doctor rows inflated from item_hospital_doctor. The
 * constructor replaces a null list with an empty one, so counting and binding can run. Binding
 * turns the adapter position into a list index, shifting by one when a header view is present, and
 * then sets up the call-doctor area. When mCallDocVisible is false, the divider and call layout
 * are hidden. Otherwise the call layout gets the shared mToDoctorListener, which opens
 * DoctorDetailsActivity.
 */
package com.nortatia.lumbarvertebra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.DoctorDetailsActivity;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorAdapter extends UltimateViewAdapter {
    private Context context;
    private List<DoctorInfoBean> mDatas;
    /**
     * Defaults to true. The setter below sends no refresh, so rows that are already bound keep
     * their state until they are bound again.
     */
    private boolean mCallDocVisible=true;

    public DoctorAdapter(Context context, List<DoctorInfoBean> mDatas) {
        this.mDatas = mDatas;
        this.context = context;
        // A null list becomes an empty ArrayList, so the size() calls in counting and binding have
        // a list to read.
        if (mDatas == null) {
            this.mDatas = new ArrayList<DoctorInfoBean>();
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Wraps an already inflated view in the same holder type that onCreateViewHolder builds.
        return new MyViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent is passed so the row gets layout params from the RecyclerView. attachToRoot
        // is false because the RecyclerView adds the view itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hospital_doctor, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public int getAdapterItemCount() {
        // A null mDatas counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setmCallDocVisible(boolean mCallDocVisible){
        this.mCallDocVisible=mCallDocVisible;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With a header present, position 0 is skipped and position 2 reads mDatas.get(1). Without
        // one, position 2 reads mDatas.get(2).
        if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size())) {
            if (customHeaderView == null || position > 0) { //if this is the first item and has customHeaderView return normal
                final DoctorInfoBean dataBean = mDatas.get(customHeaderView != null ? (position - 1) : position);
                // When calls are disabled, both the divider and the call area are set to GONE, so
                // they take no space in the row.
                if(!mCallDocVisible){
                    ((MyViewHolder) holder).divideView.setVisibility(View.GONE);
                    ((MyViewHolder) holder).callDoctor.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) holder).callDoctor.setOnClickListener(mToDoctorListener);
                }
            }
        }
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    /**
     * A single listener shared by every row. It starts DoctorDetailsActivity with a plain Intent
     * and no extras, so every row opens the same screen.
     */
    public View.OnClickListener mToDoctorListener=new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            Intent intent=new Intent(context, DoctorDetailsActivity.class);
            context.startActivity(intent);
        }
    };

    /**
     * Looks up each child view once per inflated row, so binding can reach them without calling
     * findViewById again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView doctorAvatar;//头像
        private TextView doctorName;//姓名
        private TextView casteTv;//级别
        private TextView hospitalName;//医院名称
        private TextView beGoodAt;//擅长
        private View divideView;
        private LinearLayout callDoctor;
        public MyViewHolder(View itemView) {
            super(itemView);
            doctorAvatar = (CircleImageView) itemView.findViewById(R.id.id_head_img_cv);
            doctorName = (TextView) itemView.findViewById(R.id.id_doctor_name_tv);
            casteTv = (TextView) itemView.findViewById(R.id.id_caste_tv);
            hospitalName = (TextView) itemView.findViewById(R.id.id_hospital_tv);
            beGoodAt = (TextView) itemView.findViewById(R.id.id_tag_tv);
            divideView=itemView.findViewById(R.id.id_divide_view2);
            // The id_right_layout view must be a LinearLayout in the layout, or this cast throws
            // ClassCastException.
            callDoctor=(LinearLayout) itemView.findViewById(R.id.id_right_layout);
        }
    }
}
