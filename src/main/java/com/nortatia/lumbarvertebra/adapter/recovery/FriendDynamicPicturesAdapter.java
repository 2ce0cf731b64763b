/*
 * Shows each MediaPack as a square thumbnail, sized so three fit across the width left after fixed
 * side space. A null item binds nothing. An invalid thumbnail clears the controller so a recycled
 * cell shows no stale picture.
 */
package com.nortatia.lumbarvertebra.adapter.recovery;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;

import java.util.List;

public class FriendDynamicPicturesAdapter extends BaseQuickAdapter<MediaPack, AppViewHolder> {
    private final int mScreenWidth;

    public FriendDynamicPicturesAdapter(List<MediaPack> objects) {
        super(R.layout.item_dynamic_pictures, objects);
        //获取屏幕宽度
        mScreenWidth = DensityUtil.getMetricsWidth(AppContext.getContext());
    }

    @Override
    protected void convert(AppViewHolder helper, MediaPack item) {
        if (item != null) {
            helper.addOnClickListener(R.id.item_dynamic_picture_iv);
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.item_dynamic_picture_iv);
            // The cast expects the picture to be the item root, whose params the RecyclerView
            // supplies.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) simpleDraweeView.getLayoutParams();
            //这个值的设置和布局相关联
            int seasureWidth = (int) ((mScreenWidth - DensityUtil.dip2px(124) - DensityUtil.dip2px(12)) * 1f / 3);
            // A 1080-pixel screen with dip2px(124) of 372 and dip2px(12) of 36 gives (1080 - 372 -
            // 36) / 3 = 224 per side.
            layoutParams.width = seasureWidth;
            layoutParams.height = seasureWidth;
            layoutParams.topMargin = DensityUtil.dip2px(6);
            simpleDraweeView.setLayoutParams(layoutParams);

            String thumbnail = item.getThumbnail();
            if (TextUtil.isValidate(thumbnail)) {
                simpleDraweeView.setController(AppPhotoConfig.getMainPhotoConfig(thumbnail, simpleDraweeView, new BaseControllerListener<>()));
                // The progress drawable is attached only when a load is started.
                simpleDraweeView.getHierarchy().setProgressBarImage(new ProgressBarDrawable());
            } else {
                // Dropping the controller clears an image left from an earlier binding of this
                // recycled view.
                simpleDraweeView.setController(null);
            }
        }
    }
}
