/*
 * Lets the user pick a start and an end time and sends both to other components over EventBus.
 * onCreate sets the layout. findView then looks up the container and the two buttons, and
 * setListener, which needs those buttons, hides the toolbar, finds both time fields and wires the
 * clicks. Confirm posts an EventSetStartAndEndTime with the two texts and closes the screen only
 * when both are non-empty. Cancel closes it without posting anything.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSetStartAndEndTime;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ChooseTimeFragment extends BaseActivity {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private LinearLayout ll;
    private String mParam1;

    public TextView mEditText1;


    public Button confirm;
    public Button cancel;

    public TextView mEditText;

    private String mParam2;


    private Date mStartDate = null;
    private Date mEndDate = null;

    public interface LoginInputListener {
        void onLoginInputComplete(String startDate, String endDate);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_for_choose_time);
    }

    @Override
    protected void findView() {
        ll = (LinearLayout) findViewById(R.id.id_ll_container);

        confirm = (Button) findViewById(R.id.id_confirm_button);
        cancel = (Button) findViewById(R.id.id_cancel);
    }

    /**
     * This assumes findView has already assigned confirm and cancel. If it has not, the
     * setOnClickListener calls below throw NullPointerException.
     */
    @Override
    protected void setListener() {
        // The toolbar in the shared layout is hidden, leaving only the time fields and buttons on
        // screen.
        findViewById(R.id.toolbar_layout).setVisibility(View.GONE);

        mEditText = (TextView) findViewById(R.id.id_edit);
        mEditText1 = (TextView) findViewById(R.id.id_edit1);
        mEditText.setBackgroundColor(getResources().getColor(R.color.white));
        mEditText1.setBackgroundColor(getResources().getColor(R.color.white));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must hold text. For example, a filled start with an empty end shows
                // the toast and keeps the screen open. The texts are posted as they are, without
                // being parsed into dates.
                if (!TextUtils.isEmpty(mEditText.getText().toString()) && !TextUtils.isEmpty(mEditText1.getText().toString())) {
                    EventBus.getDefault().post(new EventSetStartAndEndTime(mEditText.getText().toString(), mEditText1.getText().toString()));
                    finish();
                } else {
                    showToastShort("请选择时间");
                }

            }
        });
    }

    /**
     * Nothing is loaded here. The screen works only from what the user enters.
     */
    @Override
    protected void loadData() {

    }
}
