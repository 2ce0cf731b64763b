/*
 * Builds the health-plan screen from one list of mixed rows: a user profile card, a daily sign-in
 * record, a subscribed course and a recommended training video. convert switches on the item type
 * and hands each row to helpers that fill text, images and visibility. For the sign-in row, a
 * boolean flag is passed through convertIllType, convertMedication and convertInstrument in that
 * order. Most text fields are reset when their value is invalid. The drug and instrument lists are
 * rebuilt on every bind: their containers are cleared, then one HealthPlanHorTextView is added per
 * entry.
 */
package com.nortatia.lumbarvertebra.adapter.health;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.javabean.PriceBean;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.health.AssistInstrumentInfo;
import com.nortatia.lumbarvertebra.model.health.DailyRecordInfo;
import com.nortatia.lumbarvertebra.model.health.DrugInfo;
import com.nortatia.lumbarvertebra.model.health.HealthEntity;
import com.nortatia.lumbarvertebra.model.health.HealthUserBasicInfo;
import com.nortatia.lumbarvertebra.model.health.InstrumentInfo;
import com.nortatia.lumbarvertebra.model.health.MedicationInfo;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.NumberUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.view.TriangleImage;
import com.nortatia.lumbarvertebra.views.view.textview.HealthPlanHorTextView;

import java.util.List;

public class HealthPlanAdapter extends BaseMultiItemQuickAdapter<HealthEntity,AppViewHolder> {
    private static final String DEFAULT_EMPTY_STRING = "";
    /**
     * Screen width in pixels, read once at construction; the recommended video image is sized from
     * it.
     */
    private final int mScreenWidth;

    public HealthPlanAdapter(List<HealthEntity> data) {
        super(data);
        mScreenWidth = DensityUtil.getMetricsWidth(AppContext.getContext());
        addItemType(BasicEntity.Type.TYPE_HEALTH_PLAN_USER_INFO, R.layout.item_health_plan_user_info);
        addItemType(BasicEntity.Type.TYPE_HEALTH_PLAN_SING_IN, R.layout.item_health_plan_sign_in);
        addItemType(BasicEntity.Type.TYPE_HEALTH_PLAN_COURSE, R.layout.item_health_plan_course);
        addItemType(BasicEntity.Type.TYPE_HEALTH_PLAN_TRAINING, R.layout.item_health_plan_training);
    }

    @Override
    protected void convert(AppViewHolder helper, HealthEntity item) {
        // Types without a case bind nothing; the sign-in and training rows also bind nothing when
        // their record or course meta is invalid, so their views keep what the reused row last
        // showed.
        switch (item.getItemType()){
            case BasicEntity.Type.TYPE_HEALTH_PLAN_USER_INFO:      //个人信息
                helper.addOnClickListener(R.id.health_plan_user_info_rl);
                convertUserInfo(helper,item);
                break;
            case BasicEntity.Type.TYPE_HEALTH_PLAN_SING_IN:         //健康日记签到
                helper.addOnClickListener(R.id.health_plan_update);
                DailyRecordInfo dailyRecord = item.getDailyRecord();
                if(TextUtil.isValidate(dailyRecord)){
                    // The flag starts true and comes back false once convertIllType shows a
                    // condition string; convertMedication's result is what convertInstrument
                    // receives.
                    boolean is_isvalid = convertIllType(helper, true, dailyRecord);
                    is_isvalid = convertMedication(helper,is_isvalid,dailyRecord);
                    convertInstrument(helper,is_isvalid,dailyRecord);
                    // Pain and numbness are bound regardless of the flag.
                    convertPainNumb(helper,dailyRecord);
                }
                break;
            case BasicEntity.Type.TYPE_HEALTH_PLAN_COURSE:          //课程
                // getBookInfo is passed unchecked; convertCourse does the validity check itself.
                convertCourse(helper,item.getBookInfo());
                break;
            case BasicEntity.Type.TYPE_HEALTH_PLAN_TRAINING:        //推荐课程
                RecommendCourseInfo courseMeta = item.getCourseMeta();
                if(TextUtil.isValidate(courseMeta)){
                    // The click target is registered only for rows whose course meta is valid.
                    helper.addOnClickListener(R.id.health_plan_useful_exercise_rl);
                    convertImage(helper,courseMeta);
                    convertLevel(helper,courseMeta);
                    convertContent(helper,courseMeta);
                }
                break;
        }
    }

    /**
     * The description and duration are cleared when invalid so a reused row cannot show another
     * course's text. The name is cleared the same way.
     */
    private void convertContent(AppViewHolder helper, RecommendCourseInfo item) {
        String courseName = item.getName();
        if(TextUtil.isValidate(courseName)){
            helper.setText(R.id.health_plan_exercise_name_tv,courseName);
        }else {
            helper.setText(R.id.health_plan_exercise_name_tv,"");
        }

        String levelTips = item.getLevelTips();
        if(TextUtil.isValidate(levelTips)){
            helper.setText(R.id.health_plan_exercise_desc_tv,levelTips);
        }else {
            helper.setText(R.id.health_plan_exercise_desc_tv,"");
        }

        String periodTips = item.getPeriodTips();
        if(TextUtil.isValidate(periodTips)){
            helper.setText(R.id.health_plan_exercise_duration_tv,periodTips);
        }else {
            helper.setText(R.id.health_plan_exercise_duration_tv,"");
        }
    }

    /**
     * Overwrites the view's layout width and height before loading, so the image size follows the
     * screen width rather than the layout file.
     */
    private void convertImage(AppViewHolder helper, RecommendCourseInfo item) {
        View recommendImageView = helper.getView(R.id.health_plan_recommend_video_sdv);

        ViewGroup.LayoutParams layoutParams = recommendImageView.getLayoutParams();
        layoutParams.width = mScreenWidth;
        // Keeps a 375:215 aspect ratio across the full screen width, e.g. a 1080 px wide screen
        // gives 215 × 1080 / 375 = 619.2, truncated to 619 px high.
        layoutParams.height = (int) (215f * mScreenWidth / 375);
        recommendImageView.setLayoutParams(layoutParams);

        helper.setSimpleDraweeView(R.id.health_plan_recommend_video_sdv,item.getImagePath());
    }

    /**
     * Level codes compare case-sensitively, so a value such as High gets the default label; low
     * and custom share one color.
     */
    private void convertLevel(AppViewHolder helper, RecommendCourseInfo item) {
        String level = item.getLevel();
        String levelStr;
        int colorInt;
        // A null level falls through to the default label.
        switch (level == null ? "" : level){
            case "high":      //高级
                levelStr = "高级";
                colorInt = mContext.getResources().getColor(R.color.colorFF6E6E);
                break;

            case "medium":    //中级
                levelStr = "中级";
                colorInt = mContext.getResources().getColor(R.color.colorFFAA46);
                break;

            case "low":    //初级
                levelStr = "初级";
                colorInt = mContext.getResources().getColor(R.color.color00D2);
                break;

            case "custom":    //自定义
                levelStr = "自定义";
                colorInt = mContext.getResources().getColor(R.color.color00D2);
                break;

            default:
                levelStr = "无级别";
                colorInt = mContext.getResources().getColor(R.color.colorBlack);
                break;
        }
        TextView levelTextView = (TextView) helper.getView(R.id.level_tv);
        levelTextView.setBackgroundColor(colorInt);
        levelTextView.setText(levelStr);
        TriangleImage triangleImage = (TriangleImage) helper.getView(R.id.level_ti);
        triangleImage.setBgColor(colorInt);
        // The triangle badge is as wide as the measured label text plus 6 dp converted by
        // DensityUtil.dip2px, e.g. a 40 px label plus a converted 18 px gives 58 px.
        float width = levelTextView.getPaint().measureText(levelStr);
        float triangleWidth = width + DensityUtil.dip2px(6.0F);
        ViewGroup.LayoutParams layoutParams = triangleImage.getLayoutParams();
        layoutParams.width = (int) triangleWidth;
        triangleImage.setLayoutParams(layoutParams);
    }
    
    /**
     * 显示课程
     */
    private void convertCourse(AppViewHolder helper, BookInfo item) {      //课程
        
        // An invalid course leaves the whole row untouched, including its click listeners.
        if(TextUtil.isValidate(item)){
            helper.addOnClickListener(R.id.health_plan_course_status_tv);
            helper.addOnClickListener(R.id.health_plan_useful_course_rl);
            String bookName = item.getName();
            if(TextUtil.isValidate(bookName)){
                helper.setText(R.id.health_plan_course_name_tv,bookName);
            }else {
                helper.setText(R.id.health_plan_course_name_tv,DEFAULT_EMPTY_STRING);
            }

            helper.setSimpleDraweeView(R.id.health_plan_course_icon_sdv,item.getImage());

            String desc = item.getDesc();
            if(TextUtil.isValidate(desc)){
                helper.setText(R.id.health_plan_course_content_tv,desc);
            }else {
                helper.setText(R.id.health_plan_course_content_tv,DEFAULT_EMPTY_STRING);
            }

            // The status label follows the purchase flag; the status view itself is the child
            // click target registered above.
            if(item.isIs_buy()){            //已订阅
                helper.setText(R.id.health_plan_course_status_tv,"已订阅");
            }else {                         // 未订阅
                helper.setText(R.id.health_plan_course_status_tv,"订阅");
            }

            PriceBean priceBean = item.getPriceBean();
            if(TextUtil.isValidate(priceBean)){
                String priceTitle = priceBean.getPriceTitle();
                if(TextUtil.isValidate(priceTitle)){
                    // The code takes the first element of the returned array as the price text and
                    // the second as the unit text, so it needs at least two elements.
                    String[] strings = NumberUtils.getNumberFromString(priceTitle);
                    String priceNum = strings[0];
                    String priceUnit = strings[1];
                    // An invalid part leaves its view unchanged rather than clearing it, unlike
                    // the missing-title branch below.
                    if(TextUtil.isValidate(priceNum)){
                        helper.setText(R.id.health_plan_course_price_tv,priceNum);
                    }

                    if(TextUtil.isValidate(priceUnit)){
                        helper.setText(R.id.health_plan_course_price_unit_tv,priceUnit);
                    }
                }else {
                    // A valid price bean with an invalid title clears both price views.
                    helper.setText(R.id.health_plan_course_price_tv,DEFAULT_EMPTY_STRING);
                    helper.setText(R.id.health_plan_course_price_unit_tv,DEFAULT_EMPTY_STRING);
                }
            }else {
                // Price fields are cleared when the price bean or its title is missing.
                helper.setText(R.id.health_plan_course_price_tv,DEFAULT_EMPTY_STRING);
                helper.setText(R.id.health_plan_course_price_unit_tv,DEFAULT_EMPTY_STRING);
            }
        }
    }

    /**
     * 显示病症类型
     */
    private boolean convertIllType(AppViewHolder helper, boolean isFinish, DailyRecordInfo item) {
        // Joins the condition names with a comma and a space and no trailing separator, e.g. the
        // list A, B, C becomes "A, B, C".
        List<String> illTypes = item.getIllType();
        if(TextUtil.isValidate(illTypes)){
            int size = illTypes.size();
            StringBuilder builder = new StringBuilder();
            for(int i=0;i<size;i++){
                builder.append(illTypes.get(i));
                if(i != size -1 ){
                    builder.append(", ");
                }
            }
            String illTypeStr = builder.toString();
            // Showing the joined string is what turns the returned flag false; a joined string
            // that TextUtil.isValidate rejects clears the view and returns the incoming flag.
            if(TextUtil.isValidate(illTypeStr)){
                helper.setText(R.id.health_plan_condition_type_tv,illTypeStr);
                isFinish = false;
            }else {
                helper.setText(R.id.health_plan_condition_type_tv,"");
            }
        }else {
            // With no valid condition list, the view is cleared and the incoming flag is returned.
            helper.setText(R.id.health_plan_condition_type_tv,"");
        }
        return isFinish;
    }

    /**
     * 显示麻木指数和疼痛指数
     */
    private void convertPainNumb(AppViewHolder helper, DailyRecordInfo item) {
        // Both indexes arrive as strings; the whole pain and numbness block is hidden only when
        // TextUtil.isNull is true for both.
        String numbIndex = item.getNumbIndex();
        String painIndex = item.getPainIndex();

        if(TextUtil.isNull(painIndex) && TextUtil.isNull(numbIndex)){
            helper.setGone(R.id.pain_numb_root_ll,false);
        }else {
            // With at least one index present, each sub-row is shown or hidden by its own validity
            // check, so a record with only a pain index shows the pain row and hides the numbness
            // row.
            helper.setGone(R.id.pain_numb_root_ll,true);

            if(TextUtil.isValidate(painIndex)){
                helper.setGone(R.id.health_plan_pain_root,true);
                helper.setText(R.id.health_plan_pain_tv,painIndex);
            }else {
                helper.setGone(R.id.health_plan_pain_root,false);
            }

            if(TextUtil.isValidate(numbIndex)){         //麻木
                helper.setGone(R.id.health_plan_numb_ll,true);

                // The numbness index must parse as an int, or parseInt throws. A value from 0 to 2
                // shows 低度, 3 to 6 shows 中度, and anything else, negatives included, shows 重度; e.g.
                // 5 gives 中度 and 8 gives 重度.
                String numbStr = "";
                if(Integer.parseInt(numbIndex) >= 0 && Integer.parseInt(numbIndex) <=2){
                    numbStr = "低度";
                }else if(Integer.parseInt(numbIndex) >= 3 && Integer.parseInt(numbIndex) <=6){
                    numbStr = "中度";
                }else {
                    numbStr = "重度";
                }
                helper.setText(R.id.health_plan_numb_tv,numbStr);
            }else {
                helper.setGone(R.id.health_plan_numb_ll,false);
            }
        }
    }

    /**
     * 显示辅助器械信息
     */
    private boolean convertInstrument(AppViewHolder helper, boolean isFinish, DailyRecordInfo item) {
        AssistInstrumentInfo assistInstrument = item.getAssistInstrument();

        // The container is emptied and hidden first because rows are reused; without this, each
        // bind would append another set of instrument views to the old ones.
        LinearLayout instrumentLl = (LinearLayout) helper.getView(R.id.instrument_ll);
        instrumentLl.removeAllViews();
        helper.setGone(R.id.instrument_ll,false);

        if(TextUtil.isValidate(assistInstrument)){
            List<InstrumentInfo> instrumentList = assistInstrument.getInstrumentList();
            if(TextUtil.isValidate(instrumentList)){

                helper.setGone(R.id.instrument_ll,true);

                for(InstrumentInfo instrumentInfo : instrumentList){
                    String instrumentName = instrumentInfo.getInstrumentName();
                    String useTimeUnit = instrumentInfo.getUseTimeUnit();
                    String useTime = instrumentInfo.getUseTime();

                    // A new view is created per instrument on every bind, using the adapter's
                    // context.
                    HealthPlanHorTextView healthPlanHorTextView = new HealthPlanHorTextView(mContext);

                    if(TextUtil.isValidate(instrumentName)){
                        healthPlanHorTextView.setLeftNameStr(instrumentName);
                    }else {
                        healthPlanHorTextView.setLeftNameStr("");
                    }

                    // Usage time needs both value and unit; if either is invalid, the entry shows
                    // its unused view instead of a right-hand value.
                    if(TextUtil.isValidate(useTime) && TextUtil.isValidate(useTimeUnit)){
                        healthPlanHorTextView.setUnusedViewVisible(false);
                        healthPlanHorTextView.setRightStr(useTime,useTimeUnit,"今日用时");
                    }else {
                        healthPlanHorTextView.setUnusedViewVisible(true);
                    }

                    instrumentLl.addView(healthPlanHorTextView);
                }
            }
        }
        return false;
    }

    /**
     * 显示药品
     */
    private boolean convertMedication(AppViewHolder helper, boolean isFinish, DailyRecordInfo item) {
        // Same reset as the instrument block: the medicine container is cleared and hidden, then
        // shown again only when the record has a drug list that TextUtil.isValidate accepts.
        LinearLayout drugLl = (LinearLayout) helper.getView(R.id.medicine_ll);
        drugLl.removeAllViews();
        helper.setGone(R.id.medicine_ll,false);
        if(TextUtil.isValidate(item)){
            MedicationInfo medication = item.getMedication();
            if(TextUtil.isValidate(medication)){
                List<DrugInfo> drugList = medication.getDrugList();
                if(TextUtil.isValidate(drugList)){  //有用药数据
                    helper.setGone(R.id.medicine_ll,true);
                    for(DrugInfo drugInfo : drugList){
                        HealthPlanHorTextView drugItem = new HealthPlanHorTextView(mContext);

                        String drugName = drugInfo.getDrugName();
                        String drugPrice = drugInfo.getDrugPrice();
                        String drugPriceUnit = drugInfo.getDrugPriceUnit();

                        String drugDose = drugInfo.getDrugDose();
                        String drugDoseUnit = drugInfo.getDrugDoseUnit();

                        // The left text joins name, price and price unit without validity checks,
                        // e.g. name A, price 12, unit 盒 gives "A 12/盒"; a null field prints as
                        // null.
                        drugItem.setLeftNameStr(String.format("%s %s/%s",drugName,drugPrice,drugPriceUnit));
                        // As with instruments, the dose column needs both dose and unit; otherwise
                        // the unused view is shown.
                        if(TextUtil.isValidate(drugDose) && TextUtil.isValidate(drugDoseUnit)){
                            drugItem.setUnusedViewVisible(false);
                            drugItem.setRightStr(drugDose,drugDoseUnit,"今日用量");
                        }else {
                            drugItem.setUnusedViewVisible(true);
                        }
                        drugLl.addView(drugItem);
                    }

                }
            }
        }
        return false;
    }

    /**
     * 显示基本用户信息
     */
    private void convertUserInfo(AppViewHolder helper, HealthEntity item) {      //显示基本用户信息

            HealthUserBasicInfo userInfo = item.getUserInfo();

            // Invalid user info leaves every field of the card unchanged.
            if(TextUtil.isValidate(userInfo)){
                String userName = userInfo.getUserName();
                if(TextUtil.isValidate(userName)){
                    helper.setText(R.id.health_plan_name_tv,userName);
                }else {
                    helper.setText(R.id.health_plan_name_tv,DEFAULT_EMPTY_STRING);
                }

                String birthday = userInfo.getBirthday();
                String ageText="";

                // Age text is built only from a valid birthday, via DateUtils.getAgeFromBirthTime,
                // with 岁 appended; otherwise the age view is cleared.
                if(TextUtil.isValidate(birthday)){
                    ageText = String.format("%s岁", DateUtils.getAgeFromBirthTime(birthday));
                }
                if(TextUtil.isValidate(ageText)){
                    helper.setText(R.id.health_plan_age_tv,ageText);
                }else {
                    helper.setText(R.id.health_plan_age_tv,DEFAULT_EMPTY_STRING);
                }

                String weight = userInfo.getWeight();
                if(TextUtil.isValidate(weight)){
                    // Weight and height show the raw string with kg or cm appended, e.g. a weight
                    // of 65 becomes 65kg.
                    helper.setText(R.id.health_plan_weight_tv,String.format("%skg",weight));
                }else {
                    helper.setText(R.id.health_plan_weight_tv,DEFAULT_EMPTY_STRING);
                }

                String location = userInfo.getLocation();
                if(TextUtil.isValidate(location)){
                    helper.setText(R.id.health_plan_city_tv,location);
                }else {
                    helper.setText(R.id.health_plan_city_tv,DEFAULT_EMPTY_STRING);
                }

                String height = userInfo.getHeight();
                if(TextUtil.isValidate(height)){
                    helper.setText(R.id.health_plan_height_tv,String.format("%scm",height));
                }else {
                    helper.setText(R.id.health_plan_height_tv,DEFAULT_EMPTY_STRING);
                }

                String sex = userInfo.getUserSex();
                // Only the exact strings male and female change the icon; any other value, null
                // included, keeps the icon already in the view.
                if("male".equals(sex)){         //男
                    helper.setImageResource(R.id.health_plan_user_sex_iv, R.drawable.icon_male);
                }else if("female".equals(sex)){  //女
                    helper.setImageResource(R.id.health_plan_user_sex_iv, R.drawable.icon_female);
                }

                // The avatar comes from the current user stored in app preferences, not from this
                // item's userInfo, and every step of that chain must be non-null.
                helper.setSimpleDraweeView(R.id.health_plan_avatar_sdv, AppContext.getPreferences().getUserInfoBean().getUserMeta().getImageThumb());
            }
    }
}
