/*
 * Binds DoctorInfoBean entries into rows showing avatar, nickname, professional title, hospital
 * name and last login time. Avatar, nickname and title are set only when the bean has a UserMeta,
 * while hospital and login time are set whenever the bean is non-null. The context that the
 * constructor stores is used for image loading and for the formatted string resource.
 */
package com.nortatia.lumbarvertebra.adapter.message;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;

import java.util.Date;
import java.util.List;

/**
 * 选择医生 Adapter
 */
public class ChooseDoctorsAdapter extends BaseQuickAdapter<DoctorInfoBean, BaseViewHolder> {

    public ChooseDoctorsAdapter(Context mContext, int layoutResId, List<DoctorInfoBean> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, DoctorInfoBean bean) {

        Log.v("TAG", "ps:" + holder.getLayoutPosition());
        // A null bean leaves the recycled row with whatever the previous item put in it.
        if (bean == null) return;

        // Without a UserMeta, the avatar, nickname and title views also keep the values of a
        // previously bound item.
        if (bean.getUserMeta() != null) {
            // 设置头像
            ImageView mIvAvatar = holder.getView(R.id.id_iv_avatar);
            GlideUtils.setImageForCircleImageView(mContext, bean.getUserMeta().getImageThumb(), R.mipmap.man2, mIvAvatar);

            // 设置昵称
            TextView mTvNickname = holder.getView(R.id.id_tv_nick_name);
            mTvNickname.setText(bean.getUserMeta().getNickname());

            // 设置医生职称
            holder.setText(R.id.id_tv_content, bean.getUserMeta().getTitle());
        }

        // 设置医院名称
        holder.setText(R.id.id_tv_person_num, bean.getHospital_name());

        // 显示最后登录时间
        String sLastLoginTime = String.format(mContext.getResources().getString(R.string.doctor_last_time), DateUtils.getTime(new Date(Long.valueOf(bean.getLast_login_time()))));
        // The line above passes last_login_time through Long.valueOf and into new Date as epoch
        // milliseconds, formats it with DateUtils.getTime, and fills the doctor_last_time template
        // with the result.
        holder.setText(R.id.id_tv_time, sLastLoginTime);
    }
}
