/*
 * Binds course entries into item_all_course cards. Each bind sizes the cover to the screen width
 * minus 24dp with a 213:355 height-to-width ratio, loads the image through a drawee controller
 * from AppPhotoConfig, and fills the access label, title and description. The whole card is
 * registered as a child click target so the host receives card taps.
 */
package com.nortatia.lumbarvertebra.adapter.course;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.model.course.MyCourseEntity;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;

import java.util.List;

public class AllCoursesAdapter extends BaseQuickAdapter<MyCourseEntity, AppViewHolder> {

    /**
     * Screen width in pixels, read once at construction and reused for every cover.
     */
    private final int screenWidth;

    public AllCoursesAdapter(List<MyCourseEntity> list) {
        super(R.layout.item_all_course, list);
        this.screenWidth = DensityUtil.getMetricsWidth(AppContext.getContext());
    }

    @Override
    protected void convert(AppViewHolder helper, MyCourseEntity item) {
        helper.addOnClickListener(R.id.course_root_cv);
        String title = item.getName();
        String orgLabel = item.getLabel();
        String imageUrl = item.getImage();
        String subTitle = item.getDesc();
        //课程高宽比=213/355
        SimpleDraweeView courseCover = helper.getView(R.id.course_sdv);
        ViewGroup.LayoutParams layoutParams = courseCover.getLayoutParams();
        layoutParams.width = screenWidth - DensityUtil.dip2px(24);
        // Height follows width by 213/355; a 1056-pixel width gives 1056*213/355 = 633.6,
        // truncated to 633.
        layoutParams.height = (int) (layoutParams.width * 213.0f / 355.0f);
        courseCover.setLayoutParams(layoutParams);
        // A listener with no behavior of its own, handed over because the config call takes one.
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>();
        DraweeController draweeController = AppPhotoConfig.getMainPhotoConfig(imageUrl, courseCover, listener);
        courseCover.setController(draweeController);
        if (TextUtil.isValidate(orgLabel)) {
            // Only the exact label "member" shows the member tag; any other or missing label shows
            // the open-course tag.
            if ("member".equals(orgLabel)) {
                helper.setText(R.id.course_level, "会员");
            } else helper.setText(R.id.course_level, "公开课");
        } else {
            helper.setText(R.id.course_level, "公开课");
        }
        // Title and description are written only when valid; otherwise the view keeps its current
        // text.
        if (TextUtil.isValidate(title)) helper.setText(R.id.course_title, title);
        if (TextUtil.isValidate(subTitle)) helper.setText(R.id.course_content, subTitle);
    }
}
