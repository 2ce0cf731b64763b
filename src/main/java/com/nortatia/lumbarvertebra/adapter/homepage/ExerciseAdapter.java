/*
 * Lists training courses in a RecyclerView, along with a special entry that lets users create
 * their own video. getItemViewType sorts each RecommendCourseInfo into the create-video type or
 * the regular type, onCreateHolder inflates the matching layout, and onBindItemView hands the
 * position to whichever holder was made. Regular rows show the image, name, level, tips and member
 * tag, and set their margins by position. On tap they check login state and the user's rights
 * before opening the training program, fetching the health plan first when the user has not filled
 * one in.
 */
package com.nortatia.lumbarvertebra.adapter.homepage;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.BasicRecyclerAdapter;
import com.nortatia.lumbarvertebra.adapter.viewholder.ABRecyclerViewHolder;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.health.HealthBean;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;
import com.nortatia.lumbarvertebra.views.fragments.DataController;

import java.util.List;

public class ExerciseAdapter extends BasicRecyclerAdapter<RecommendCourseInfo>{
    public static final String FROM_SINGLE_EXERCISE = "from_single_exercise";


    public ExerciseAdapter(Activity activity, List<RecommendCourseInfo> cards) {
        super(activity, cards);
    }

    @Override
    public int getItemCount() {
        return getCards().size();
    }

    /**
     * Entries whose item type is TYPE_CREATE_MY_VIDEO keep that type; every other entry maps to
     * 102. onCreateHolder treats 102 as a regular row because it only compares against
     * TYPE_CREATE_MY_VIDEO.
     */
    @Override
    public int getItemViewType(int position) {
        if(getCards().get(position).getItemType() == BasicEntity.Type.TYPE_CREATE_MY_VIDEO){
            return BasicEntity.Type.TYPE_CREATE_MY_VIDEO;
        }


        return 102;
    }

    @Override
    public ABRecyclerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        if(viewType == BasicEntity.Type.TYPE_CREATE_MY_VIDEO){
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_create_my_video, parent, false);
            return new CreateVideoViewHolder(view);
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_exercise, parent, false);
        return new ExerciseViewHolder(view);
    }

    @Override
    protected void onBindItemView(ABRecyclerViewHolder holder, int position) {
        // No type check is needed because both holder classes override onBindViewHolder, so the
        // call dispatches to the right one.
        holder.onBindViewHolder(position);
    }

    /**
     * Row for the create-video entry; it shows no course data and only reacts to taps.
     */
    public class CreateVideoViewHolder extends ABRecyclerViewHolder{

        @BindView(R.id.id_rl_create_video)
        RelativeLayout mCreateVideoRl;
        @BindView(R.id.id_ll_create_video)
        LinearLayout mCreateVideoLL;

        private RecommendCourseInfo mExerciseModel;

        public CreateVideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(final int position) {
            // Members go to the custom video screen; everyone else is sent to the membership
            // payment screen. Membership is read at tap time, not at bind time.
            mCreateVideoRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(LumbarUserManager.isMember()) {
                        IntentUtil.toCustomerVideoActivity(getActivity());
                    }else{
                        IntentUtil.toPayMemberActivity(getActivity());
                    }
                }
            });
        }

    }

    /**
     * Row for one recommended course; its eight view fields are filled by ButterKnife.bind in the
     * constructor.
     */
    public class ExerciseViewHolder extends ABRecyclerViewHolder{
        @BindView(R.id.exercise_sdv)
        SimpleDraweeView mExerciseImageView;
        @BindView(R.id.exercise_root_rl)
        ConstraintLayout mRootView;
        @BindView(R.id.exercise_name_tv)
        TextView nameView;
        @BindView(R.id.exercise_level_tips_tv)
        TextView levelTipsView;
        @BindView(R.id.exercise_period_tips_tv)
        TextView periodTipsView;
        @BindView(R.id.level_tv)
        TextView levelTextView;
        @BindView(R.id.course_for)
        TextView course_for;
        @BindView(R.id.my_exercise_delete_iv)
        ImageView delete_course;

        private RecommendCourseInfo mExerciseModel;


        public ExerciseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(final int position) {
            mExerciseModel = getCards().get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Three checks fall back to the login screen: not logged in, no stored user
                    // info, and user info without user meta.
                    if(!AppContext.isLogin()){
                        IntentUtil.toLoginActivity(getActivity());
                        return;
                    }
                    UserInfoBean currentUserInfoBean = AppContext.getPreferences().getUserInfoBean();
                    if(!TextUtil.isValidate(currentUserInfoBean)){
                        IntentUtil.toLoginActivity(getActivity());
                        return;
                    }

                    boolean treatmentFilledIn = currentUserInfoBean.isTreatmentFilledIn();//是否填写了训练方案
                    final RecommendCourseInfo recommendCourseBean = getCards().get(position);//获取到本次点击的训练科目
                    final String courseId = recommendCourseBean.getCourse_id();//获取课程ID
                    boolean isEdit = false;
                    if(!TextUtil.isValidate(currentUserInfoBean.getUserMeta())){
                        IntentUtil.toLoginActivity(getActivity());
                        return;
                    }

                    // Editing is allowed when the user created this course and their member value
                    // is exactly "vip". It is also allowed when their title is exactly 管理员,
                    // whoever created the course.
                    if((currentUserInfoBean.getUserMeta().getId().equals(recommendCourseBean.getCreateUserId()) && currentUserInfoBean.getMember().equals("vip")) || "管理员".equals(currentUserInfoBean.getTitle())){
                        isEdit = true;
                    }

                    if(!treatmentFilledIn){
                        // isEdit is reassigned above, so it is copied into a final local that the
                        // anonymous callback can capture.
                        final boolean finalIsEdit = isEdit;
                        // Without a filled-in plan, navigation waits for the health plan request.
                        // On success it opens the same course with the same edit flag; on error
                        // only a network toast shows and the current screen stays.
                        DataController.getHealthPlanInfo(getActivity(), new ResponseCallback<HealthBean>() {
                            @Override
                            public void onSuccess(HealthBean result) {
                                result.getResult();
                                IntentUtil.toTrainingProgramActivity(getActivity(), courseId , finalIsEdit);
                            }

                            @Override
                            public void onError(String strErrorCode) {
                                DataController.showNetErrorToast();
                            }
                        });
                    }else{
                        IntentUtil.toTrainingProgramActivity(getActivity(), courseId , isEdit);
                    }
                }
            });

            // Same rule as the course list: 限时免费 gets red, any other non-null tag brown, and a
            // null tag clears the view's text and background.
            if(mExerciseModel.getMember_tag()!=null){
                if(mExerciseModel.getMember_tag().equals("限时免费")){
                    course_for.setBackgroundResource(R.drawable.bg_red_4_circular);
                }else {
                    course_for.setBackgroundResource(R.drawable.bg_brown_4_circular);
                }
                course_for.setText(mExerciseModel.getMember_tag());
            }else {
                course_for.setText("");
                course_for.setBackgroundResource(0);
            }

            computeItemLayout(position);
            setDataForViews(mExerciseModel, position);

            String courseLevel = mExerciseModel.getLevel();
            String level = "无级别";
            // A null level is switched as the empty string, which matches no case. Both null and
            // unknown values therefore keep the default 无级别; for example, "medium" shows 中级.
            switch (courseLevel == null ? "" : courseLevel){
                case "high":
                    level = "高级";
                    break;
                case "medium":
                    level = "中级";
                    break;
                case "low":
                    level = "初级";
                    break;
                case "custom":
                    level = "自定义";
                    break;
            }
            levelTextView.setText(level);

            // The delete icon shows for user type 2, or for a member who created this course.
            // Otherwise it is INVISIBLE, so it still takes up its space and the row layout does
            // not shift.
            if(LumbarUserManager.getUserType()==2 || (LumbarUserManager.isMember() && LumbarUserManager.getUserId().equals(mExerciseModel.getCreateUserId()))){
                delete_course.setVisibility(View.VISIBLE);
            }else {
                delete_course.setVisibility(View.INVISIBLE);
            }

            String levelTips = mExerciseModel.getLevelTips();
            String periodTips = mExerciseModel.getPeriodTips();
            String name = mExerciseModel.getName();

            if(TextUtil.isValidate(name)){
                nameView.setText(name);
            }
            if(TextUtil.isValidate(periodTips)){
                periodTipsView.setText(periodTips);
            }
            if(TextUtil.isValidate(levelTips)){
                levelTipsView.setText(levelTips);
            }
        }

        private void setDataForViews(RecommendCourseInfo exerciseModel, int position){
            String imageUrl = exerciseModel.getImagePath();
            // When the URL is not valid, the image controller is cleared.
            if(TextUtil.isValidate(imageUrl)){
                initImage(imageUrl);
            }else{
                mExerciseImageView.setController(null);
            }
        }

        private void initImage(String imageUrl){
            // The controller comes from the app's main photo config with a BaseControllerListener,
            // whose callbacks do nothing, so no load events are handled here.
            mExerciseImageView.setController(AppPhotoConfig.getMainPhotoConfig(imageUrl, mExerciseImageView, new BaseControllerListener<>()));
        }

        private void computeItemLayout(int position){
            // The cast requires the root's parent in item_home_exercise to be a ConstraintLayout;
            // any other parent would throw ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mRootView.getLayoutParams();
            // Rows are spaced 6 dp apart with no gap above the first, and the last row gets a 54
            // dp bottom margin, all converted to pixels. With three rows, position 0 gets top 0
            // and bottom 0, position 1 gets 6 and 0, and position 2 gets 6 and 54. A single row
            // gets top 0 and bottom 54. Both margins are written on every bind, so a reused holder
            // never keeps old values.
            if(position == 0){
                layoutParams.topMargin = 0;
            }else{
                layoutParams.topMargin = DensityUtil.dip2px(6);
            }

            if(position==getCards().size()-1){
                layoutParams.bottomMargin = DensityUtil.dip2px(54);
            }else{
                layoutParams.bottomMargin = 0;
            }
            mRootView.setLayoutParams(layoutParams);
        }
    }
}
