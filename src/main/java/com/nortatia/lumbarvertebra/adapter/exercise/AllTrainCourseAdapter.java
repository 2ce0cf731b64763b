/*
 * Binds training-course rows in a multi-type list: type 102 rows show a course card, and
 * TYPE_CREATE_MY_VIDEO rows show only a create-video entry. In convert, every type other than
 * TYPE_CREATE_MY_VIDEO is bound as a course card. A card shows a delete button only to users
 * allowed to remove that course, plus a tag badge, texts and a level label mapped from the item's
 * level code. Clicks reach the adapter through child click listeners on the ids registered here.
 */
package com.nortatia.lumbarvertebra.adapter.exercise;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.List;

public class AllTrainCourseAdapter extends BaseMultiItemQuickAdapter<RecommendCourseInfo, AppViewHolder> {

    public AllTrainCourseAdapter(List<RecommendCourseInfo> data) {
        super(data);

        // Maps item type keys to layouts; type 102 is the course card.
        addItemType(102, R.layout.item_home_exercise);
        addItemType(BasicEntity.Type.TYPE_CREATE_MY_VIDEO, R.layout.item_create_my_video);
    }

    @Override
    protected void convert(final AppViewHolder holder, RecommendCourseInfo item) {

        int position = holder.getLayoutPosition();

        int itemType = item.getItemType();

        switch (itemType) {
            // Type 102 reaches this default branch, since only TYPE_CREATE_MY_VIDEO has its own
            // case.
            default:
                // The delete icon is shown and made clickable for user type 2, or for a member
                // whose user id equals the course creator's id; for everyone else it is hidden.
                if (LumbarUserManager.getUserType() == 2
                        || (LumbarUserManager.isMember() && LumbarUserManager.getUserId().equals(item.getCreateUserId()))) {
                    holder.setVisible(R.id.my_exercise_delete_iv, true);
                    holder.addOnClickListener(R.id.my_exercise_delete_iv);
                } else {
                    holder.setVisible(R.id.my_exercise_delete_iv, false);
                }

                holder.addOnClickListener(R.id.exercise_root_rl);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Every course card gets an 8dp top margin, applied again on each bind.
                params.topMargin = DensityUtil.dip2px(8);
                holder.itemView.setLayoutParams(params);

                String imagePath = item.getImagePath();
                String level = item.getLevel();
                String levelTips = item.getLevelTips();
                String periodTips = item.getPeriodTips();
                String name = item.getName();

                // Without an image path the controller is cleared, so a reused row does not keep
                // the previous course's picture.
                if (TextUtil.isValidate(imagePath)) {
                    holder.setSimpleDraweeView(R.id.exercise_sdv, imagePath);
                } else {
                    ((SimpleDraweeView) holder.getView(R.id.exercise_sdv)).setController(null);
                }
                if (TextUtil.isValidate(item.getMember_tag())) {
                    holder.setText(R.id.course_for, item.getMember_tag());
                    // The one literal tag gets the red badge and any other non-empty tag the brown
                    // one; no tag clears both the text and the background, since resource 0
                    // removes it.
                    if (item.getMember_tag().equals("限时免费")) {
                        holder.setBackgroundRes(R.id.course_for, R.drawable.bg_red_4_circular);
                    } else {
                        holder.setBackgroundRes(R.id.course_for, R.drawable.bg_brown_4_circular);
                    }
                } else {
                    holder.setText(R.id.course_for, "");
                    holder.setBackgroundRes(R.id.course_for, 0);
                }

                if (TextUtil.isValidate(name)) {
                    holder.setText(R.id.exercise_name_tv, name);
                }

                if (TextUtil.isValidate(levelTips)) {
                    holder.setText(R.id.exercise_level_tips_tv, levelTips);
                }

                if (TextUtil.isValidate(periodTips)) {
                    holder.setText(R.id.exercise_period_tips_tv, periodTips);
                }

                String levelText = "";
                // A null level is mapped to an empty string before the switch and falls to the
                // default label. For example, "medium" yields its own label, while an unknown code
                // such as "expert" gets the default one.
                switch (level == null ? "" : level) {
                    case "high":
                        levelText = "高级";
                        break;
                    case "medium":
                        levelText = "中级";
                        break;
                    case "low":
                        levelText = "初级";
                        break;
                    case "custom":
                        levelText = "自定义";
                        break;
                    default:
                        levelText = "无级别";
                        break;
                }

                TextView tv = (TextView) holder.getView(R.id.level_tv);
                tv.setText(levelText);
                break;
            // Create-video rows only need their click target registered.
            case BasicEntity.Type.TYPE_CREATE_MY_VIDEO:
                holder.addOnClickListener(R.id.id_ll_create_video);
                break;

        }
    }
}
