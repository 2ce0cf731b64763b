/*
 * Lists MediaPack items. Each row loads the pack's origin image URL into iv_doctor_inquiry_item,
 * while CommonAdapter handles inflating the given layout id and binding.
 */
package com.nortatia.lumbarvertebra.adapter;

import android.content.Context;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.views.rvhelper.CommonAdapter;
import com.nortatia.lumbarvertebra.views.rvhelper.ViewHolder;

import java.util.List;

public class DoctorInquiryImgAdapter extends CommonAdapter<MediaPack> {

  public DoctorInquiryImgAdapter(Context context,int layoutId, List<MediaPack> datas) {
      super(context,layoutId,datas);
  }

  /**
   * Description：
   *设置图片
   * <p/><br/><br/>
   */
  @Override
  protected void convert(ViewHolder holder,MediaPack mp, int position) {
      holder.setImageUrl(R.id.iv_doctor_inquiry_item,mp.getOrigin());
  }
}
