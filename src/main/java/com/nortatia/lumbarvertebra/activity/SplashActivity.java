/*
 * Runs the launch screen. loadData loads the shared preferences, and a user who has already agreed
 * goes straight to routing. Otherwise a prompt dialog asks for agreement to the terms. Declining
 * closes the app's activities and exits the process. Agreeing stores the flag, enables
 * JCollectionAuth, posts an AgreeEventBean and then routes. Routing waits 1500 ms, opens the guide
 * screen on first login or the main screen otherwise, and finishes the splash.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jiguang.api.utils.JCollectionAuth;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.SharedPreferencesUtil;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.AgreeEventBean;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.dialog.PromptDialog;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends BaseActivity {

    private ImageView mLogoImg;
    private RelativeLayout mRelativeLayout;
    private long start;
    private ImageView mImageChannelLogo;
    private String mPhoneNumStr;
    private SharedPreferencesUtil mTreasure;
    private static final int sleepTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void findView() {
        mRelativeLayout = (RelativeLayout) findViewById(R.id.id_container);
    }

    /**
     * Checks the stored agreement flag first, so the dialog appears only until the user has agreed
     * once. mTreasure must already be set by loadData, or this call throws.
     */
    private void displayAgreementAlert() {
        if (mTreasure.isAgreeArgument())
            chooseIntentPage();
        else {

            PromptDialog promptDialog = new PromptDialog(SplashActivity.this);
            promptDialog.setPermissionSpannable("服务协议和隐私政策")
                    .setButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            promptDialog.dismissDialog();

                            // finishAffinity finishes this activity and the ones below it in the
                            // task that share its affinity. System.exit(0) then ends the process,
                            // so declining leaves no screen open.
                            finishAffinity();
                            System.exit(0);
                        }
                    }, "不同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            promptDialog.dismissDialog();
                            // Saves the agreement before routing, so the next launch skips the
                            // dialog.
                            mTreasure.setAgreeArgument(true);

                            // JCollectionAuth.setAuth(true) is called only on this consent path.
                            JCollectionAuth.setAuth(AppContext.getContext(), true);

                            // Subscribers on the default EventBus learn of the consent through
                            // this event.
                            EventBus.getDefault().post(new AgreeEventBean());

                            chooseIntentPage();
                        }
                    }, "同意");
            promptDialog.showDialog();
        }
    }

    @Override
    protected void loadData() {
        mTreasure = AppContext.getPreferences();
        displayAgreementAlert();
    }

    private void chooseIntentPage() {
        setTitle("");
        // Posting to a view runs the routing on the main thread 1500 ms later, and the splash
        // stays on screen until then.
        mRelativeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each branch finishes the splash after starting the next screen, so Back does not
                // return to it.
                if (mTreasure.isFirstLogin()) {
                    IntentUtil.toGuideActivity(SplashActivity.this);
                    finish();
                } else {
                    IntentUtil.toMainActivity(SplashActivity.this, 0);
                    finish();
                }
            }
        }, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageChannelLogo = null;
        mLogoImg = null;
    }

    @Override
    public void setListener() {

    }

}
