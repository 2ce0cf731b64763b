/*
 * Shows a health-record introduction screen with a formatted description and a next button that
 * opens the user-info editing screen. It passes along a HealthInfo and a source tag read from the
 * launching Intent. The activity registers on the app event bus when its layout is set and
 * unregisters in viewOnDestroy. While registered, a FinishActivityEvent with one of three source
 * strings closes it. initializeView sizes the background from the screen width and lays the logo
 * and title below the transparent status bar, then wires clicks and reads the extras. Its view
 * fields are filled by HealthManagerPromptActivity_ViewBinding.
 */
package com.nortatia.lumbarvertebra.views.activitys.healthmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.event.FinishActivityEvent;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.SpannedUtil;
import com.nortatia.lumbarvertebra.utils.StatusBarUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.activitys.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 健康档案引导页，展示说明文字，点击下一步进入编辑用户信息
 */
public class HealthManagerPromptActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key for the Parcelable HealthInfo that is forwarded unchanged to the edit
     * screen.
     */
    public static final String USER_INFO_AND_HEALTH = "user_info_and_health";
    /**
     * Intent extra key for the caller's source tag, also forwarded to the edit screen.
     */
    public static final String ACTIVITY_FROM = "activity_from_healthmanagerpromptactivity";

    /**
     * Source tag passed on by the next button, which falls back to the class name when the extra
     * is missing or empty.
     */
    private String activityFrom;

    /**
     * Stays null when the Intent carries no USER_INFO_AND_HEALTH extra, and is then forwarded as
     * null.
     */
    private HealthInfo healthInfo;

    View mBgView;
    ImageView mLogoImageView;
    RelativeLayout mTitleRelativeLayout;
    TextView mDescriptionView;
    ImageView nextActivityButton;

    /**
     * 设置当前界面的layout
     */
    @Override
    public void setContentViewOnCreate() {
        setContentView(R.layout.activity_health_prompt);
        // Paired with the unregister in viewOnDestroy, so onMessage only receives events while
        // this activity exists.
        AppContext.registerEventBus(getActivity());

    }

    /**
     * 透明状态栏，背景图延伸到状态栏下
     */
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparentForImageView(this,null);
    }

    @Override
    public void viewOnResume() {

    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public void viewOnDestroy() {
        AppContext.unRegisterEventBus(getActivity());
    }

    /**
     * 视图初始化
     */
    @Override
    public void initializeView() {
        int stsBarHeight = AppContext.getStatusBarHeight();
        //背景宽度为屏幕宽度，高度按 246:375 [H:W] 计算后减去状态栏高度
        int screenWidth = DensityUtil.getMetricsWidth(this);

        ViewGroup.LayoutParams viewGroupParams = mBgView.getLayoutParams();
        viewGroupParams.width = screenWidth;
        // The cast truncates before the status bar is subtracted, for example a 1080 px width
        // gives 1080*246/375 = 708.48, so 708, and a 72 px status bar leaves 636 px.
        viewGroupParams.height = (int) (screenWidth * 246.0F / 375.0F) - stsBarHeight;
        mBgView.setLayoutParams(viewGroupParams);

        //logo距顶部：状态栏高度 + 20dp
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) mLogoImageView.getLayoutParams();
        // Because the status bar is transparent, the content starts under it, so its height is
        // added to the 20dp gap to keep the logo visible.
        int logoMarginTop = DensityUtil.dip2px(20) + stsBarHeight;
        logoParams.topMargin = logoMarginTop;
        mLogoImageView.setLayoutParams(logoParams);
        //标题栏位于状态栏下方
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleRelativeLayout.getLayoutParams();
        titleParams.topMargin = stsBarHeight;
        mTitleRelativeLayout.setLayoutParams(titleParams);

        //文字描述部分
        String strHealthDescription = getResources().getString(R.string.text_health_record_description);
        // SpannedUtil turns the plain resource string into styled text for display.
        Spanned stringHealthDescriptionSpanned = SpannedUtil.getHealthDescription(HealthManagerPromptActivity.this,strHealthDescription);
        mDescriptionView.setText(stringHealthDescriptionSpanned);

        // Listeners are wired before the extras are read, but clicks only use healthInfo and
        // activityFrom when the button is pressed.
        setListener();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        Intent intent = getIntent();
        if(intent.hasExtra(USER_INFO_AND_HEALTH)){
            healthInfo = intent.getParcelableExtra(USER_INFO_AND_HEALTH);
        }
        if(intent.hasExtra(ACTIVITY_FROM)){
            activityFrom = intent.getStringExtra(ACTIVITY_FROM);
        }
        // Covers both an absent extra and an empty or null value, so the edit screen always
        // receives a non-empty tag.
        if(TextUtil.isNull(activityFrom)){
            activityFrom = "HealthManagerPromptActivity";
        }
    }

    private void setListener() {
        nextActivityButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     *  在主线程中接收关闭页面的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FinishActivityEvent event) {
        // Only these three source strings close the screen, and any other value is ignored.
        switch (event.getSourceStr()) {
            case "health_plan_close":
            case "training_program_activity_from":
            case "from_exercise_close":
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Bound to health_prompt_back_iv by the binding class, the same id handled in onClick.
     */
    View backView;

    /**
     * view点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.health_prompt_next_button_iv://点击下一步按钮
                // Sends whatever loadData read from the Intent, so healthInfo may be null here.
                IntentUtil.toEditUserInfoActivity(this,healthInfo,activityFrom);
                break;
            case R.id.health_prompt_back_iv:
                // Goes through onBackPressed so the normal back handling of the activity applies.
                onBackPressed();
                break;
        }
    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }
}
