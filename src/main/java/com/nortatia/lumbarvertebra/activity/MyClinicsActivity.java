/*
 * Shows a MyClinicsFragment inside my_case_fl and, when the intent carries an inquiry permission
 * bean, a toolbar button that opens that bean's guide page. findView hides the badge and then adds
 * the fragment with the hasPay extra. loadData reads the bean and hasPay again and sets up the
 * button.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.fragment.MyClinicsFragment;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetNewMessageCount;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 个人中心--我的就诊  界面
 */
public class MyClinicsActivity extends BaseActivity {

    private MyClinicsFragment mContentFragment;

    /**
     * Read from the hasPay intent extra, defaulting to false, and passed to the fragment when the
     * fragment is created.
     */
    boolean hasPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clinics);
    }

    @Override protected void findView() {
        // Toolbar's right-hand text view; loadData shows and wires it only when the rfgip extra is
        // present.
        mRightTv1 = (TextView) findViewById(R.id.toolbar_right1);
        mBageTv = getmBageTextView();
        // Starts GONE; getNewMessageCount switches it only between visible and invisible.
        mBageTv.setVisibility(View.GONE);

        initFragment();

    }

    /**
     * An existing fragment instance is reused, but every call adds it to my_case_fl again. The
     * fragment gets hasPay as read from the intent at this call.
     */
    private void initFragment() {

        hasPay = getIntent().getBooleanExtra("hasPay", false);
        if (mContentFragment == null) {
            mContentFragment = MyClinicsFragment.newInstance(2,hasPay);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.my_case_fl, mContentFragment);
        transaction.commit();
    }

    @Override protected void loadData() {
        // The permission bean arrives as a Parcelable extra; without it, the toolbar button is not
        // set up here.
        rfgip = (ResultForGetInquiryPermissionBean) getIntent().getParcelableExtra("rfgip");
        hasPay = getIntent().getBooleanExtra("hasPay", false);

        if(rfgip!=null){
            mRightTv1.setVisibility(View.VISIBLE);
            mRightTv1.setText("研讨教程");
            mRightTv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bean is checked again at click time, and a missing guide URL gives a
                    // short toast instead. The detail screen gets TYPE 10, the URL and
                    // isDocInquiry true.
                    if(rfgip != null && rfgip.getGuide_url() != null ){
                        Intent intent = new Intent(MyClinicsActivity.this, EvaluateDetailActivity.class);
                        intent.putExtra("TYPE", 10);
                        intent.putExtra("url",rfgip.getGuide_url());
                        intent.putExtra("isDocInquiry",true);
                        startActivity(intent);
                    }else{
                        ToastUtils.shortToast("未获取到数据");
                    }

                }
            });
        }
    }

    @Override protected void setListener() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static int NUM_ITEMS = 2;

    /**
     * Fetches a new-message count from url for the given badge. A cancelled call returns silently,
     * other failures show the network toast, and a non-OK code goes to showError.
     */
    private void getNewMessageCount(String url, final TextView mBageTv) {
        if (!isNetWorkConnected())
            return;

        GenericsCallback callback = new GenericsCallback<
                RootResultBean<ResultForGetNewMessageCount>>() {

            @Override public void onError(Call call, Exception e) {
                if (call.isCanceled()) return;
                showNetErrorToast();
            }

            @Override public void onResponse(
                    RootResultBean<ResultForGetNewMessageCount> response) {
                if (response != null && response.getErrorCode() != null) {
                    if (response.getErrorCode().equals("OK")) {
                        if (response.getResult() != null) {

                            int bageSize = response.getResult().getCount();
                            if (bageSize > 0) {

                                if (mBageTv.getVisibility() != View.VISIBLE) {
                                    mBageTv.setVisibility(View.VISIBLE);
                                    mBageTv.setText(String.valueOf(bageSize));
                                }

                            } else {

                                if (mBageTv.getVisibility() != View.INVISIBLE) {
                                    mBageTv.setVisibility(View.INVISIBLE);
                                }

                            }
                        }
                    } else {
                        showError(response.getErrorCode(), response.getMessage());
                    }
                }
            }
        };

        OkHttpUtils.get()
                .url(url)
                .tag(this).build()
                .execute(callback);

    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
    private TextView mRightTv1;
    private TextView mBageTv;

    /**
     * Set from the rfgip extra in loadData and read again by the toolbar button's click handler.
     */
    private ResultForGetInquiryPermissionBean  rfgip;

}
