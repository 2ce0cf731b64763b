/*
 * Binds rows of a drag-reorderable workout list; each row gets a fixed-size thumbnail loaded
 * through AppPhotoConfig, a title, content text and a duration line. The screen width is read once
 * in the constructor, and every bind sizes the thumbnail from it.
 */
package com.nortatia.lumbarvertebra.adapter.exercise;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.model.exericise.CustomizeWorkoutEntity;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;

import java.util.List;

public class CustomizeWorkoutAdapter extends BaseItemDraggableAdapter<CustomizeWorkoutEntity, AppViewHolder> {

    private final int mScreenWidth;

    public CustomizeWorkoutAdapter(List<CustomizeWorkoutEntity> dataList) {
        super(R.layout.item_customize_workout, dataList);

        mScreenWidth = DensityUtil.getMetricsWidth(AppContext.getContext());
    }

    @Override
    protected void convert(AppViewHolder holder, CustomizeWorkoutEntity item) {

        MediaPack imageBean = item.getImageBean();


        SimpleDraweeView imageView = holder.getView(R.id.customize_workout_sdv);
        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();

        // Thumbnail width is 90/375 of the screen width and height keeps a 3:2 ratio; a 1080 width
        // gives 259 by 172 after truncation.
        int width = (int) (mScreenWidth * 90f / 375f);
        imageLayoutParams.width = width;
        imageLayoutParams.height = (int) (width * 60f / 90f);
        imageView.setLayoutParams(imageLayoutParams);


        // Only a valid thumbnail sets a new controller; otherwise the view keeps whatever
        // controller it already had.
        if (TextUtil.isValidate(imageBean)) {
            String thumbnail = imageBean.getThumbnail();

            if (TextUtil.isValidate(thumbnail)) {
                DraweeController draweeController = AppPhotoConfig.getMainPhotoConfig(thumbnail, imageView, new BaseControllerListener<ImageInfo>());

                imageView.setController(draweeController);
            }
        }

        String title = item.getTitle();
        if (TextUtil.isValidate(title)) {
            holder.setText(R.id.customize_workout_title_tv, title);
        }

        String content = item.getContent();
        if (TextUtil.isValidate(content)) {
            holder.setText(R.id.customize_workout_content_tv, content);
        }

        long time = item.getTime();
        // The time is turned into its decimal string before it is placed into the
        // text_workout_time format.
        holder.setText(R.id.customize_workout_time_tv, String.format(AppContext.getResource().getString(R.string.text_workout_time), time + ""));
    }
}
