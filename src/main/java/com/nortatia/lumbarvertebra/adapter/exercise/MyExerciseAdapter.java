/*
 * Binds the user's exercise list, which mixes a summary header, custom courses, system courses and
 * a create-video entry, each with its own layout. For the row at layout position 0, convert first
 * posts that row's measured height on EventBus as an UpdateExerciseBgViewEvent, then fills views
 * by item type. Custom rows use displayCoverPicture, measureTriangleImage and
 * displayExerciseContent. System rows are filled inline with a level label, a status text, a tag
 * badge and a cover image. Cover sizes come from the screen width read once in the constructor.
 */
package com.nortatia.lumbarvertebra.adapter.exercise;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.event.exercise.UpdateExerciseBgViewEvent;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.exericise.ExerciseEntity;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyExerciseAdapter extends BaseMultiItemQuickAdapter<ExerciseEntity, AppViewHolder> {

    /**
     * Captured once, so later changes in screen width are not reflected in cover sizes.
     */
    private final int mScreenWidth;

    public MyExerciseAdapter(List<ExerciseEntity> dataList) {
        super(dataList);

        mScreenWidth = DensityUtil.getMetricsWidth(AppContext.getContext());

        // The item type returned by ExerciseEntity.getItemType selects among these four layouts.
        addItemType(BasicEntity.Type.TYPE_EXERCISE_HEAD, R.layout.item_my_exercise_head);
        addItemType(BasicEntity.Type.TYPE_EXERCISE_CUSTOMIZE, R.layout.item_my_exercise_customize);
        addItemType(BasicEntity.Type.TYPE_EXERCISE_SYSTEM, R.layout.item_my_exercise_system);
        addItemType(BasicEntity.Type.TYPE_CREATE_MY_VIDEO, R.layout.item_create_my_video);

    }

    @Override
    protected void convert(final AppViewHolder holder, ExerciseEntity item) {

        final int layoutPosition = holder.getLayoutPosition();

        // The height is read inside post so it is taken after the view has been laid out; read
        // directly during binding it could still be 0. The event carries both the height and the
        // position, which is 0 here.
        if (layoutPosition == 0) {
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    int measuredHeight = holder.itemView.getMeasuredHeight();
                    EventBus.getDefault().post(new UpdateExerciseBgViewEvent(measuredHeight, layoutPosition));
                }
            });
        }

        int itemType = item.getItemType();
        Log.v("TAG", "item.getMember_tag:" + item.getMember_tag());
        switch (itemType) {

            case BasicEntity.Type.TYPE_EXERCISE_HEAD:
                holder.addOnClickListener(R.id.exercise_head_root_rl);
                float totalTrainTime = item.getTotalTrainTime();
                int finishCount = item.getFinishCount();
                String painIndex = item.getPainIndex();


                // %s prints the float with its decimal part, so 12f shows "12.0" and 12.5f shows
                // "12.5".
                holder.setText(R.id.my_exercise_time_tv, String.format("%s", totalTrainTime));
                holder.setText(R.id.my_exercise_done_time_tv, String.format("%s", finishCount));

                holder.setText(R.id.my_exercise_pain_index_tv, String.format("%s", painIndex));
                break;

            // Custom rows always show the delete icon and register it for clicks.
            case BasicEntity.Type.TYPE_EXERCISE_CUSTOMIZE:
                holder.addOnClickListener(R.id.course_customize_root_rl);
                holder.setVisible(R.id.my_exercise_delete_iv, true);
                holder.addOnClickListener(R.id.my_exercise_delete_iv);

                String image = item.getImage();
                String name = item.getName();
                String levelTips = item.getLevelTips();
                int currentTrainDay = item.getCurrentTrainDay();
                String periodTips = item.getPeriodTips();

                displayCoverPicture(R.id.customize_exercise_sdv, holder, image);

                measureTriangleImage(holder);

                displayExerciseContent(holder, name, levelTips, currentTrainDay, periodTips);

                break;
            case BasicEntity.Type.TYPE_EXERCISE_SYSTEM:
                holder.setVisible(R.id.my_exercise_delete_iv, true);
                holder.addOnClickListener(R.id.my_exercise_delete_iv);
                holder.addOnClickListener(R.id.course_system_root_rl);

                String systemImage = item.getImage();
                String systemName = item.getName();
                String systemLevelTips = item.getLevelTips();
                int systemCurrentTrainDay = item.getCurrentTrainDay();
                String systemPeriodTips = item.getPeriodTips();
                String status = item.getStatus();

                String levelText = "";
                // A null level becomes an empty string and falls to the default label, as does any
                // unknown code.
                switch (item.getLevel() == null ? "" : item.getLevel()) {
                    case "high":
                        levelText = "高级";
                        break;
                    case "medium":
                        levelText = "中级";
                        break;
                    case "custom":
                        levelText = "自定义";
                        break;
                    case "low":
                        levelText = "初级";
                        break;
                    default:
                        levelText = "无级别";
                        break;
                }
                holder.setText(R.id.level_tv, levelText);

                // A null status reads as not started, "process" as in progress, and any other
                // non-null status, including an empty string, as completed.
                if (status != null) {
                    holder.setText(R.id.id_tv_train_status, status.equals("process") ? "进行中" : "已完成");
                } else {
                    holder.setText(R.id.id_tv_train_status, "未开始");
                }

                // This checks only for null, so an empty tag still gets the brown badge with empty
                // text.
                if (item.getMember_tag() != null) {

                    if (item.getMember_tag().equals("限时免费")) {
                        holder.setBackgroundRes(R.id.course_for, R.drawable.bg_red_4_circular);
                    } else {
                        holder.setBackgroundRes(R.id.course_for, R.drawable.bg_brown_4_circular);
                    }
                    holder.setText(R.id.course_for, item.getMember_tag());
                } else {
                    holder.setText(R.id.course_for, "");
                    holder.setBackgroundRes(R.id.course_for, 0);
                }

                View systemImageView = holder.getView(R.id.customize_system_exercise_sdv);

                // A missing or non-Drawee view is skipped by the instanceof check. Without an
                // image, both the controller and the background are cleared, so a reused row keeps
                // nothing from its previous item.
                if (systemImageView instanceof SimpleDraweeView) {
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) systemImageView;

                    if (TextUtil.isValidate(systemImage)) {
                        DraweeController mainPhotoConfig = AppPhotoConfig.getMainPhotoConfig(systemImage, simpleDraweeView, new BaseControllerListener<ImageInfo>());

                        simpleDraweeView.setController(mainPhotoConfig);
                    } else {
                        simpleDraweeView.setController(null);
                        simpleDraweeView.setBackground(null);
                    }
                }

                holder.setText(R.id.exercise_name_tv, systemName);
                holder.setText(R.id.exercise_level_tips_tv, systemLevelTips);
                // The rehabilitation-day format takes the current day first and then periodTips.
                holder.setText(R.id.exercise_period_tips_tv, String.format(mContext.getResources().getString(R.string.text_exercise_day_rehabilitation), systemCurrentTrainDay, systemPeriodTips));
                break;
            case BasicEntity.Type.TYPE_CREATE_MY_VIDEO:
                holder.addOnClickListener(R.id.id_ll_create_video);

                break;
        }

    }

    /**
     * Uses the same day format as the system rows, but writes into the custom layout's title,
     * content and days views.
     */
    private void displayExerciseContent(AppViewHolder holder, String name, String levelTips, int currentTrainDay, String periodTips) {
        holder.setText(R.id.my_exercise_title_tv, name);
        holder.setText(R.id.my_exercise_content_tv, levelTips);
        holder.setText(R.id.my_exercise_days_tv, String.format(mContext.getResources().getString(R.string.text_exercise_day_rehabilitation), currentTrainDay, periodTips));
    }

    /**
     * After layout, sizes the triangle view to the measured width of the custom label, so the two
     * match even when the label text length changes.
     */
    private void measureTriangleImage(final AppViewHolder holder) {
        final View customizeView = holder.getView(R.id.my_exercise_customize_tv);
        customizeView.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = customizeView.getMeasuredWidth();
                View view = holder.getView(R.id.my_exercise_customize_ti);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = measuredWidth;
                view.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Both the overlay view and the image get the full screen width and a 375:215 ratio; a 1080
     * width gives a height of 1080*215/375 = 619 after truncation. The overlay is resized only if
     * the layout contains it, and the image only if the given id resolves to a SimpleDraweeView.
     */
    private void displayCoverPicture(int imageViewId, AppViewHolder holder, String image) {
        int dimensWidth = this.mScreenWidth;
        int dimensHeight = (int) (dimensWidth * 215f / 375f);

        View view = holder.getView(R.id.customize_exercise_view);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
            layoutParams1.width = dimensWidth;
            layoutParams1.height = dimensHeight;
            view.setLayoutParams(layoutParams1);
        }

        view = holder.getView(imageViewId);

        if (view instanceof SimpleDraweeView) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = dimensWidth;
            params.height = dimensHeight;
            view.setLayoutParams(params);

            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view;

            // A valid path installs a new controller; an empty one clears only the view's
            // background.
            if (TextUtil.isValidate(image)) {
                DraweeController mainPhotoConfig = AppPhotoConfig.getMainPhotoConfig(image, simpleDraweeView, new BaseControllerListener<ImageInfo>());

                simpleDraweeView.setController(mainPhotoConfig);
            } else {
                simpleDraweeView.setBackground(null);
            }
        }
    }
}
