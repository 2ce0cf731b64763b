/*
 * Shows a health plan as a list built from a HealthInfo record, which comes either from the
 * launching intent or from a later UpdateHealthPlanEvent on the EventBus. The list rows are
 * rebuilt in place by resetData, and the adapter shares that list, so each rebuild only needs a
 * notify call. Tapping the update row inflates a sign-in panel once; its rows are drug,
 * instrument, pain and numb entries copied from the daily record, edited through a pain picker and
 * a slide-up unit chooser. Confirming writes the rows back into the same daily record, posts it
 * through DataController, and on success copies the values into the treatment info. The back key
 * closes the unit chooser first, then the sign-in panel, before the activity itself.
 */
package com.nortatia.lumbarvertebra.views.activitys.health;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.health.HealthPlanAdapter;
import com.nortatia.lumbarvertebra.adapter.health.HealthPlanSignInAdapter;
import com.nortatia.lumbarvertebra.event.FinishActivityEvent;
import com.nortatia.lumbarvertebra.event.health.UpdateHealthPlanEvent;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.health.AssistInstrumentInfo;
import com.nortatia.lumbarvertebra.model.health.DailyRecordInfo;
import com.nortatia.lumbarvertebra.model.health.DrugInfo;
import com.nortatia.lumbarvertebra.model.health.HealthEntity;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.model.health.HealthPlanSignInEntity;
import com.nortatia.lumbarvertebra.model.health.InstrumentInfo;
import com.nortatia.lumbarvertebra.model.health.MedicationInfo;
import com.nortatia.lumbarvertebra.model.health.TreatmentInfo;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener, and that listener serves the cancel and confirm buttons
 * of the inflated sign-in panel.
 */
public class HealthPlanActivity extends BaseListActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Sent as the source of the FinishActivityEvent posted whenever this window gains focus.
     */
    public static final String HEALTH_PLAN_ACTIVITY_SOURCE = "health_plan_close";

    private static final String DEFAULT_EMPTY_STRING = "";

    /**
     * Rows of the sign-in panel; the same list object is handed to signInAdapter, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<HealthPlanSignInEntity> signInEntityList;

    private LinearLayoutManager signInLayoutManager;

    private HealthPlanSignInAdapter signInAdapter;

    /**
     * Stays null until the first tap on the update row. After inflate, calling setVisibility on
     * the ViewStub applies to the inflated panel, which is how the panel is shown and hidden
     * later.
     */
    private ViewStub signInLayoutView;

    /**
     * Stub for the unit chooser, inflated on the first unit tap; its non-null value also tells
     * onKeyDown that unitRootView exists.
     */
    private ViewStub unitViewStub;

    /**
     * Column of the title, unit options and separators; its bottom margin is animated to slide the
     * column in and out.
     */
    private LinearLayout unitContentView;

    private View unitRootView;

    private View confirmView;

    private View progressBarView;

    private OptionsPickerView pvOptions;

    /**
     * Pain choices from the last daily record; choosePainIndex does nothing while this is missing
     * or empty.
     */
    private List<String> painIndexList;

    private List<String> numbIndexList;

    /**
     * Raw unit codes for instruments, mapped to labels only when the chooser opens.
     */
    private List<String> instrumentUnitList;

    private List<String> drugUnitList;

    /**
     * The record shown on screen; replaced from the intent or an update event, and its daily
     * record is changed in place by uploadDataForSignIn.
     */
    private HealthInfo healthInfo;

    private LinearLayoutManager mVerLayoutManager;

    private HealthPlanAdapter mAdapter;

    /**
     * Rows of the main list, shared by reference with mAdapter and rebuilt by resetData.
     */
    private List<HealthEntity> healthEntityList;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, not key repeats. The unit chooser is closed
        // before the sign-in panel, and in both cases the key is consumed so the activity stays
        // open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            //目前只处理回退键
            if (unitViewStub != null && unitRootView.getVisibility() == View.VISIBLE) {
                unitRootView.setVisibility(View.INVISIBLE);
                unitViewStub.setVisibility(View.GONE);
                return true;
            } else if (confirmView != null && confirmView.getVisibility() == View.VISIBLE) {
                confirmView.setVisibility(View.INVISIBLE);
                signInLayoutView.setVisibility(View.GONE);
                return true;
            }
        }
        // Other keys, and a back press with neither overlay open, fall through to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean onBackKeyDown() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Posted on every focus gain, including each return from another screen, with this
            // screen's source string attached.
            EventBus.getDefault().post(new FinishActivityEvent(HEALTH_PLAN_ACTIVITY_SOURCE));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initThirdLibrary so update events stop reaching a
        // destroyed activity.
        AppContext.unRegisterEventBus(getActivity());
    }

    @Override
    protected void onFinishView() {}

    @Override
    protected void initModelData() {}

    @Override
    protected void getData() {
        // Without the extra nothing is loaded, and the list stays empty until an
        // UpdateHealthPlanEvent arrives.
        Intent intent = getIntent();
        if (intent.hasExtra("user_info_and_health")) {
            this.healthInfo = intent.getParcelableExtra("user_info_and_health");
            resetData(healthInfo);
        }
    }

    /**
     * Uses healthEntityList and mAdapter, which initRecyclerView creates, so both must already
     * exist when this runs. The option lists keep their earlier values when the new record has no
     * daily record or lacks a section.
     */
    private void resetData(HealthInfo healthInfo) {
        healthEntityList.clear();
        if (TextUtil.isValidate(healthInfo)) {
            DailyRecordInfo dailyRecordInfo = healthInfo.getDailyRecord();
            if (TextUtil.isValidate(dailyRecordInfo)) {
                this.painIndexList = dailyRecordInfo.getPainIndexList();
                this.numbIndexList = dailyRecordInfo.getNumbIndexList();

                AssistInstrumentInfo assistInstrument = dailyRecordInfo.getAssistInstrument();
                if (TextUtil.isValidate(assistInstrument)) {
                    this.instrumentUnitList = assistInstrument.getInstrumentUseTimeUnitList();
                }
                MedicationInfo medication = dailyRecordInfo.getMedication();
                if (TextUtil.isValidate(medication)) {
                    this.drugUnitList = medication.getDrugDoseUnitList();
                }
            }
            // The user info and sign-in rows are always added; the course and training rows follow
            // only when their payload passes TextUtil.isValidate. So the list holds two to four
            // rows in that order.
            HealthEntity userInfoHealthEntity = healthInfo.cloneDataForHealthPlan(BasicEntity.Type.TYPE_HEALTH_PLAN_USER_INFO);
            healthEntityList.add(userInfoHealthEntity);
            HealthEntity usefulExerciseTitle = healthInfo.cloneDataForHealthPlan(BasicEntity.Type.TYPE_HEALTH_PLAN_SING_IN);
            healthEntityList.add(usefulExerciseTitle);
            HealthEntity recommendBookTitle = healthInfo.cloneDataForHealthPlan(BasicEntity.Type.TYPE_HEALTH_PLAN_COURSE);
            if (TextUtil.isValidate(recommendBookTitle.getBookInfo())) {
                healthEntityList.add(recommendBookTitle);
            }
            HealthEntity recommendCourseTitle = healthInfo.cloneDataForHealthPlan(BasicEntity.Type.TYPE_HEALTH_PLAN_TRAINING);
            if (TextUtil.isValidate(recommendCourseTitle.getCourseMeta())) {
                healthEntityList.add(recommendCourseTitle);
            }

            // The adapter holds the same list, so this notify is what makes the rebuilt rows
            // appear.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initThirdLibrary() {
        super.initThirdLibrary();
        // Registration is needed for onMessage to receive UpdateHealthPlanEvent.
        AppContext.registerEventBus(getActivity());
    }

    @Override
    protected void initTitle(TextView leftTitleView) {
        leftTitleView.setText("健康方案");
        // rightTextView may be absent, in which case the health info shortcut is simply not
        // offered.
        if (rightTextView != null) {
            rightTextView.setText("健康信息");
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickRightTitle(v);
                }
            });
        }
    }

    private void clickRightTitle(View view) {
        // Opening the health info screen is ignored until a record has been loaded.
        if (TextUtil.isValidate(healthInfo)) {
            IntentUtil.toHealthInfoActivity(getActivity(), healthInfo, "HealthPlanActivity");
        }

    }

    /**
     * Delivered on the main thread, so resetData can touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateHealthPlanEvent event) {
        HealthInfo healthInfo = event.getHealthInfo();
        // An invalid record in the event is ignored and the current one stays.
        if (TextUtil.isValidate(healthInfo)) {
            this.healthInfo = healthInfo;
            resetData(healthInfo);
        }
    }

    @Override
    protected void initRecyclerView(RecyclerView rv) {
        // Each object is created only once, so a second call reuses the same manager, list and
        // adapter; the click listener is set again each time.
        if (mVerLayoutManager == null) {
            mVerLayoutManager = new LinearLayoutManager(getActivity());
            mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        if (healthEntityList == null) {
            healthEntityList = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new HealthPlanAdapter(healthEntityList);
        }
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.health_plan_update:
                        // Order matters: loadSignInView assigns confirmView and creates
                        // signInAdapter, which the next three lines use. On later taps it does
                        // nothing, and the rows are reloaded from the current record.
                        loadSignInView();
                        confirmView.setVisibility(View.VISIBLE);
                        loadSignInData();
                        signInLayoutView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.health_plan_user_info_rl:
                        IntentUtil.toEditUserInfoActivity(getActivity(), healthInfo, "HealthPlanActivity");
                        break;
                    case R.id.health_plan_useful_exercise_rl:
                        // The VIP flag is true when the course creator's id equals the signed-in
                        // user's id and the member field equals "vip"; failing that, it is true
                        // when the user's title equals the fixed string below. With no stored user
                        // it stays false.
                        HealthEntity healthEntity = healthEntityList.get(position);
                        RecommendCourseInfo courseMeta = healthEntity.getCourseMeta();
                        String courseId = courseMeta.getHealthId();
                        boolean isVip = false;
                        UserInfoBean userInfo = AppContext.getPreferences().getUserInfoBean();
                        if (userInfo != null) {
                            isVip = courseMeta.getCreateUserId().equals(userInfo.getUserMeta().getId())
                                    && userInfo.getMember().equals("vip");
                            if (!isVip) {
                                isVip = "管理员".equals(userInfo.getTitle());
                            }
                        }
                        IntentUtil.toTrainingProgramActivity(getActivity(), courseId, isVip);
                        break;
                }
            }
        });
        rv.setLayoutManager(mVerLayoutManager);
        rv.setAdapter(mAdapter);
    }

    /**
     * Inflates and wires the panel on first use only; every later call returns at once because
     * signInLayoutView is already set.
     */
    private void loadSignInView() {
        if (signInLayoutView == null) {
            signInLayoutView = findViewById(R.id.health_plan_sign_in_vs);
            View signInView = signInLayoutView.inflate();
            RecyclerView signInRv = signInView.findViewById(R.id.health_plan_sign_in_rv);
            View cancelTv = signInView.findViewById(R.id.sign_in_cancel_tv);
            confirmView = signInView.findViewById(R.id.sign_in_confirm_tv);
            progressBarView = signInView.findViewById(R.id.sign_in_confirm_lpb);
            cancelTv.setOnClickListener(this);
            confirmView.setOnClickListener(this);
            if (signInEntityList == null) {
                signInEntityList = new ArrayList<>();
            }
            if (signInLayoutManager == null) {
                signInLayoutManager = new LinearLayoutManager(getActivity());
                signInLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            }
            if (signInAdapter == null) {
                signInAdapter = new HealthPlanSignInAdapter(signInEntityList);
            }
            signInAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.sign_in_pain_rl:
                            choosePainIndex("疼痛指数", position);
                            break;
                        case R.id.sign_drug_delete_iv:
                            // The bounds check ignores a stale position from a click that arrives
                            // after the row was removed.
                            if (position < signInEntityList.size()) {
                                signInEntityList.remove(position);
                                signInAdapter.notifyItemRemoved(position);
                            }
                            break;
                        case R.id.sign_in_dose_unit_rl:
                            HealthPlanSignInEntity entity = signInEntityList.get(position);
                            int itemType = entity.getItemType();
                            switch (itemType) {
                                // Medication units are shown exactly as the record lists them.
                                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_MEDICATION:
                                    if (TextUtil.isValidate(drugUnitList)) {
                                        displayUnitView(drugUnitList, position, entity);
                                    }
                                    break;
                                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_INSTRUMENT:
                                    // Instrument unit codes "sec", "min" and "hour" are swapped
                                    // for display labels, and any other code is shown unchanged.
                                    // The label picked, not the code, is what setDoseUnit later
                                    // stores; for example "min" is shown and saved as its label.
                                    List<String> unitLabelList = new ArrayList<>();
                                    if (TextUtil.isValidate(instrumentUnitList)) {
                                        for (String s : instrumentUnitList) {
                                            if ("sec".equals(s)) {
                                                s = "秒";
                                            } else if ("min".equals(s)) {
                                                s = "分";
                                            } else if ("hour".equals(s)) {
                                                s = "小时";
                                            }
                                            unitLabelList.add(s);
                                        }
                                        displayUnitView(unitLabelList, position, entity);
                                    }
                                    break;

                            }
                            break;
                        case R.id.unused_unit_ll:
                            entity = signInEntityList.get(position);
                            // Flips the row's unused flag on each tap and redraws only that row.
                            boolean currentChoose = entity.isUnUsedChoose();
                            entity.setUnUsedChoose(!currentChoose);
                            signInAdapter.notifyItemChanged(position);
                            break;
                    }
                }
            });
            // The adapter is bound to the RecyclerView before the layout manager and adapter are
            // set on it.
            signInAdapter.bindToRecyclerView(signInRv);
            signInRv.setLayoutManager(signInLayoutManager);
            signInRv.setAdapter(signInAdapter);
        }
    }

    private void displayUnitView(List<String> unitList, final int position, final HealthPlanSignInEntity entity) {
        // The first call inflates the chooser; later calls clear the previous options so each
        // opening rebuilds the column for the new list.
        if (unitViewStub == null) {
            unitViewStub = findViewById(R.id.health_plan_unit_vs);
            View unitLayout = unitViewStub.inflate();
            unitContentView = unitLayout.findViewById(R.id.drug_unit_ll);
            unitRootView = unitLayout.findViewById(R.id.drug_unit_root_rl);
            View backgroundFl = unitLayout.findViewById(R.id.drug_unit_bg_fl);
            // Consuming every touch on the dim background stops taps from reaching the panel
            // underneath while the chooser is open.
            backgroundFl.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        } else {
            unitContentView.removeAllViews();
        }
        if (TextUtil.isValidate(unitList)) {
            final int unitCount = unitList.size();
            final int unitHeight = DensityUtil.dip2px(40);
            final int unitSepHeight = DensityUtil.dip2px(0.5f);
            // Distance the column slides, made of every option height plus the separators between
            // options. For example, with 3 options where dip2px gives 80 for 40 and 1 for 0.5, it
            // is 3*80 + 2*1 = 242 pixels. The title row is not included.
            final int transHeight = unitHeight * unitCount + unitSepHeight * (unitCount - 1);
            final RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) unitContentView.getLayoutParams();
            TextView titleUnitTv = new TextView(this);
            // getLayoutParams is read only after addView, because the parent LinearLayout supplies
            // default LinearLayout.LayoutParams when a child is added without any; the casts below
            // depend on this.
            unitContentView.addView(titleUnitTv, 0);
            titleUnitTv.setText("选择单位");
            // The title swallows touches so tapping it neither closes nor passes through the
            // chooser.
            titleUnitTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            titleUnitTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            titleUnitTv.setTextColor(getResources().getColor(R.color.color_white));
            titleUnitTv.setBackgroundColor(getResources().getColor(R.color.color00D2));
            titleUnitTv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleUnitParams = (LinearLayout.LayoutParams) titleUnitTv.getLayoutParams();
            titleUnitParams.height = unitHeight;
            titleUnitParams.gravity = Gravity.CENTER;
            titleUnitTv.setLayoutParams(titleUnitParams);


            // Separators span the screen width, inset by 12 dp on both sides.
            int sepWidth = DensityUtil.getMetricsWidth(this);
            int horizontalMargin = DensityUtil.dip2px(12);
            for (int i = 0; i < unitCount; i++) {
                final TextView tv = new TextView(this);
                int childCount = unitContentView.getChildCount();
                // Appending at the current child count keeps the order title, option, separator,
                // option, and so on.
                unitContentView.addView(tv, childCount);
                final String text = unitList.get(i);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stored unit is the visible text, trimmed, so it is the mapped label
                        // for instruments.
                        String doseUnit = ((TextView) view).getText().toString().trim();
                        entity.setDoseUnit(doseUnit);
                        // Runs the opening slide in reverse: the margin goes from 0 to minus
                        // transHeight over 200 ms, and the root is hidden only when the slide
                        // ends.
                        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                        animator.setDuration(200);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float value = (float) valueAnimator.getAnimatedValue();
                                llParams.bottomMargin = -(int) (value * transHeight);
                                unitContentView.setLayoutParams(llParams);
                            }
                        });
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                unitRootView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                            }
                        });
                        animator.start();

                        // The row is redrawn at once with the new unit while the chooser is still
                        // sliding away.
                        signInAdapter.notifyItemChanged(position);
                    }
                });
                tv.setText(text);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.colorBlack));
                LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                tvLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tvLayoutParams.height = unitHeight;
                tvLayoutParams.gravity = Gravity.CENTER;
                tv.setLayoutParams(tvLayoutParams);

                // Skipping the separator after the last option matches the (unitCount - 1)
                // separators counted in transHeight.
                if (i == unitCount - 1) {
                    //最后一个不需要分割线
                    continue;
                }

                View view = new View(this);
                view.setBackgroundColor(getResources().getColor(R.color.colorD9D9D9));
                childCount = unitContentView.getChildCount();
                unitContentView.addView(view, childCount);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = horizontalMargin;
                layoutParams.rightMargin = horizontalMargin;
                layoutParams.width = sepWidth;
                layoutParams.height = DensityUtil.dip2px(0.5f);
                view.setLayoutParams(layoutParams);
            }

            // The opening slide animates from 1 to 0, so with transHeight 242 the bottom margin
            // moves from -242 to 0 and the column rises from below the screen. The root is made
            // visible at the start so the first frame is drawn.
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
            animator.setDuration(200);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    llParams.bottomMargin = -(int) (value * transHeight);
                    unitContentView.setLayoutParams(llParams);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    unitRootView.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    /**
     * Rows are built in a fixed order: all drugs, then all instruments, then one pain row and one
     * numb row, each only when the record has a value. Clearing first means reopening the panel
     * discards unsaved edits.
     */
    private void loadSignInData() {
        signInEntityList.clear();
        if (TextUtil.isValidate(healthInfo)) {
            DailyRecordInfo dailyRecordInfo = healthInfo.getDailyRecord();
            if (TextUtil.isValidate(dailyRecordInfo)) {
                MedicationInfo medication = dailyRecordInfo.getMedication();
                if (TextUtil.isValidate(medication)) {
                    List<DrugInfo> drugList = medication.getDrugList();
                    // The drug list is only checked for null, while the instrument list goes
                    // through TextUtil.isValidate.
                    if (drugList != null) {
                        for (DrugInfo drugInfo : drugList) {
                            HealthPlanSignInEntity drugSignEntity = drugInfo.cloneDataForSignIn();
                            signInEntityList.add(drugSignEntity);
                        }
                    }
                }

                AssistInstrumentInfo assistInstrument = dailyRecordInfo.getAssistInstrument();
                if (TextUtil.isValidate(assistInstrument)) {
                    List<InstrumentInfo> instrumentList = assistInstrument.getInstrumentList();
                    if (TextUtil.isValidate(instrumentList)) {
                        for (InstrumentInfo instrumentInfo : instrumentList) {
                            HealthPlanSignInEntity instrumentSignEntity = instrumentInfo.cloneDataForSignIn();
                            signInEntityList.add(instrumentSignEntity);
                        }
                    }
                }
                String painIndex = dailyRecordInfo.getPainIndex();
                if (TextUtil.isValidate(painIndex)) {
                    HealthPlanSignInEntity painSignEntity = new HealthPlanSignInEntity(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_PAIN_INDEX);
                    painSignEntity.setPainIndex(painIndex);
                    signInEntityList.add(painSignEntity);
                }
                String numbIndex = dailyRecordInfo.getNumbIndex();
                if (TextUtil.isValidate(numbIndex)) {
                    HealthPlanSignInEntity numbSignEntity = new HealthPlanSignInEntity(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_NUMB_INDEX);
                    numbSignEntity.setNumbIndex(numbIndex);
                    signInEntityList.add(numbSignEntity);
                }
            }
        }
        // A notify is sent even when no record is loaded, so the panel then shows an empty list.
        signInAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in_cancel_tv:
                // Cancel hides the panel without touching the record; edits stay only in the row
                // objects until loadSignInData rebuilds them.
                confirmView.setVisibility(View.INVISIBLE);
                signInLayoutView.setVisibility(View.GONE);
                break;
            case R.id.sign_in_confirm_tv:
                List<HealthPlanSignInEntity> dataList = signInAdapter.getData();
                // Confirming does nothing when TextUtil.isNull reports the row list.
                if (TextUtil.isNull(dataList)) {
                    return;
                }
                progressBarView.setVisibility(View.VISIBLE);
                // Hiding the confirm button while the progress bar shows means it cannot be
                // pressed again during the request; onError shows it again.
                confirmView.setVisibility(View.INVISIBLE);
                uploadDataForSignIn(dataList);
                break;
        }
    }

    /**
     * This writes the rows back into healthInfo's daily record in place, before the request is
     * sent. It requires the daily record to be non-null; a missing medication or assist
     * instrument section is skipped. The
     * drug and instrument lists are emptied and refilled from the rows. Pain and numb are
     * overwritten only when a row of that type exists; otherwise their earlier values stay. If the
     * request fails, the edits made here remain on the local record.
     */
    private void uploadDataForSignIn(List<HealthPlanSignInEntity> dataList) {

        final DailyRecordInfo dailyRecordInfo = healthInfo.getDailyRecord();
        final MedicationInfo medicationInfo = dailyRecordInfo.getMedication();
        // With no medication section, drug rows go into a new list that nothing keeps, so they are
        // dropped.
        List<DrugInfo> drugList = medicationInfo != null ? medicationInfo.getDrugList() : new ArrayList<DrugInfo>();
        if (drugList == null) {
            drugList = new ArrayList<>();
            medicationInfo.setDrugList(drugList);
        } else {
            drugList.clear();
        }
        final AssistInstrumentInfo assistInstrumentInfo = dailyRecordInfo.getAssistInstrument();
        List<InstrumentInfo> instrumentList = assistInstrumentInfo != null ? assistInstrumentInfo.getInstrumentList() : new ArrayList<InstrumentInfo>();
        if (instrumentList == null) {
            instrumentList = new ArrayList<>();
            assistInstrumentInfo.setInstrumentList(instrumentList);
        } else {
            instrumentList.clear();
        }
        int itemType;
        // A pain or numb row overwrites the record value, and if several such rows existed the
        // last one would win.
        for (HealthPlanSignInEntity signInEntity : dataList) {
            itemType = signInEntity.getItemType();
            switch (itemType) {
                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_MEDICATION:
                    DrugInfo drugInfo = signInEntity.cloneDataForDrugInfo();
                    drugList.add(drugInfo);
                    break;
                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_INSTRUMENT:
                    InstrumentInfo instrumentInfo = signInEntity.cloneDataForInstrument();
                    instrumentList.add(instrumentInfo);
                    break;
                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_PAIN_INDEX:
                    dailyRecordInfo.setPainIndex(signInEntity.getPainIndex());
                    break;
                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_NUMB_INDEX:
                    dailyRecordInfo.setNumbIndex(signInEntity.getNumbIndex());
                    break;
            }
        }

        // The same dailyRecordInfo object held by healthInfo is sent, so the screen's record
        // already reflects the upload before the reply.
        DataController.postRecordUserTreatmentInfo(getActivity(), dailyRecordInfo, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                signInLayoutView.setVisibility(View.GONE);
                progressBarView.setVisibility(View.GONE);
                confirmView.setVisibility(View.INVISIBLE);
                // Success closes the panel and copies the uploaded pain, numb, medication and
                // instrument values into the treatment info. The medication and instrument objects
                // are shared, not copied.
                mAdapter.notifyDataSetChanged();

                TreatmentInfo treatmentInfo = healthInfo.getTreatmentInfo();
                treatmentInfo.setNumbIndex(dailyRecordInfo.getNumbIndex());
                treatmentInfo.setPainIndex(dailyRecordInfo.getPainIndex());
                treatmentInfo.setMedication(medicationInfo);
                treatmentInfo.setAssistInstrument(assistInstrumentInfo);
            }

            @Override
            public void onError(String msg) {
                // The progress bar is removed and confirm shown again so the user can retry with
                // the same rows.
                progressBarView.setVisibility(View.GONE);
                confirmView.setVisibility(View.VISIBLE);
                // A refused upload was already shown by DataController and comes with an empty
                // message; a network failure comes with the exception's.
                if (!TextUtils.isEmpty(msg)) {
                    showNetErrorToast();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {

        }
    }

    private void choosePainIndex(String title, final int position) {
        if (TextUtil.isNull(painIndexList)) {
            return;
        }
        // One picker is created and reused. Each call resets the choices, first selection, title,
        // and non-cyclic and non-cancelable modes, and replaces the listener so it writes to the
        // row at the current position.
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView<>(this);

        }
        pvOptions.setPicker((ArrayList) painIndexList);
        pvOptions.setSelectOptions(0);
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Guards against an index outside the current pain list.
                if (options1 <= painIndexList.size() - 1) {
                    String message = painIndexList.get(options1);
                    //用于解析疼痛指数
                    message = message.split(":")[0];
                    if (!TextUtils.isEmpty(message)) {
                        String indexStr = message.substring(0, message.length() - 1);
                        HealthPlanSignInEntity entity = signInEntityList.get(position);
                        entity.setPainIndex(indexStr);
                        // Only the edited row is redrawn; the record itself changes only when the
                        // panel is confirmed.
                        signInAdapter.notifyItemChanged(position);
                    }
                }
            }
        });
        pvOptions.show();
    }

}
