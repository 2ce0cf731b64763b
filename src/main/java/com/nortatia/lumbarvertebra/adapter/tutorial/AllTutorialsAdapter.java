/*
 * Binds each RecommendCourseInfo into an item_all_tutorial row of a BaseQuickAdapter list. The
 * screen width is read once at construction and reused by every convert call to size the image
 * view in proportion. convert then loads the image and shows the name with a bracketed level
 * label, the difficulty and the period tips. It also registers the row root for the adapter's
 * child-click callback.
 */
package com.nortatia.lumbarvertebra.adapter.tutorial;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.List;

public class AllTutorialsAdapter extends BaseQuickAdapter<RecommendCourseInfo,AppViewHolder> {
    /**
     * Screen width in pixels, fixed when the adapter is built, so later width changes do not
     * resize rows of this adapter.
     */
    private final int mScreenWidth;

    public AllTutorialsAdapter(List<RecommendCourseInfo> data) {
        super(R.layout.item_all_tutorial,data);
        mScreenWidth = DensityUtil.getMetricsWidth(AppContext.getContext());
    }

    @Override
    protected void convert(AppViewHolder helper, RecommendCourseInfo item) {
        helper.addOnClickListener(R.id.all_tutorial_root_rl);

        final View sdv = helper.getView(R.id.item_tutorial_sdv);

        final ViewGroup.LayoutParams layoutParams = sdv.getLayoutParams();
        // Scales a 90-unit image width on a 375-unit-wide design to the real screen and keeps a
        // 90:60 aspect; e.g. 1080 px gives 1080*90/375 = 259.2 → 259 wide and 259*60/90 = 172.6 →
        // 172 high.
        layoutParams.width = (int) (mScreenWidth * 90 / 375f);
        layoutParams.height = (int) (layoutParams.width * 60 / 90f);

        sdv.setLayoutParams(layoutParams);

        String image_path = item.getImagePath();
        if (TextUtil.isValidate(image_path)) {
            helper.setSimpleDraweeView(R.id.item_tutorial_sdv, image_path);
        }

        String name = item.getName();

        String level = item.getLevel();


        String levelStr;

        // A null level is switched as an empty string, because switching on a null String throws NullPointerException.
        switch (level == null ? "" : level) {
            case "custom":
                levelStr = String.format("（%s）", "自定义");
                break;

            case "low":
                levelStr = String.format("（%s）", "初级");
                break;

            case "medium":
                levelStr = String.format("（%s）", "中级");
                break;

            case "high":
                levelStr = String.format("（%s）", "高级");
                break;
            // Unknown or empty levels get the same label as "low".
            default:
                levelStr = String.format("（%s）", "初级");
                break;
        }


        // The level label is set only when the name is valid, so a row without a name keeps
        // whatever level text its view already held.
        if (TextUtil.isValidate(name)) {
            helper.setText(R.id.item_tutorial_title, name);
            if (TextUtil.isValidate(levelStr)) {
                helper.setText(R.id.item_tutorial_level_name, levelStr);
            }
        }

        String difficulty = item.getDifficulty();

        if (TextUtil.isValidate(difficulty)) {
            helper.setText(R.id.item_tutorial_content_tv, difficulty);
        }

        helper.setText(R.id.item_tutorial_done_time, item.getPeriodTips());
    }
}
