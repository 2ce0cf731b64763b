/*
 * Shows a membership purchase screen. onCreate binds the views, starts an asynchronous GET for
 * recharge info, reads the user id from the launching intent and listens for a local pay-result
 * broadcast. When the response carries error code "OK", buildView fills the free-privilege list,
 * the VIP privilege blocks and the two price options kept in mChargeTypeList. The two option rows
 * toggle which entry is chosen, and the buy row passes the chosen entry's product id and price,
 * with user_id, to PayCaseActivity. The screen closes with result 200 on the broadcast, or when a
 * child returns 200 for request code 1111 or 100.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.RechargeMemberText;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RechargePrivilegeDes;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForMember;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.pay.PayLoadingActivity;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PayMemberActivity extends BaseActivity {
    LinearLayout mFreeItems;

    LinearLayout mVipItems;

    TextView mPay1Price;
    TextView mPay1Time;
    TextView mPay2Price;
    TextView mPay2Time;
    TextView mLogin;
    TextView id_tv_vip_end_date;
    RelativeLayout mRlPay1;
    RelativeLayout mRlPay2;
    RelativeLayout mRlBuy;
    /** 限免截止时间 */ TextView id_tv_free_trial_end_date;
    /**
     * Starts empty, so every size()==2 check in the click handlers fails and taps do nothing until
     * buildView replaces this list with the server's.
     */
    ArrayList<RechargeMemberText> mChargeTypeList = new ArrayList<RechargeMemberText>();
    /**
     * Filled from the "user_id" intent extra in onCreate; it is null if the extra is absent, and
     * is forwarded as-is to PayCaseActivity.
     */
    String user_id = null;
    /**
     * Never reassigned in this class; it is returned as the "id" extra when request code 100 comes
     * back with 200.
     */
    private String id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_vip);
        // Must run before any view field is touched; it fills the fields through
        // PayMemberActivity_ViewBinding.
        ButterKnife.bind(this);
        // Only starts the request. The price rows and privilege lists are filled later on the
        // callback, after onCreate has returned.
        getData();
        user_id = getIntent().getStringExtra("user_id");
        // Paired with unRegisterBroadcast in onDestroy.
        registerBroadcast();
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReCommendActivity.newInstance(PayMemberActivity.this);
            }
        });
        mRlPay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlPay1.setBackgroundResource(R.drawable.bg_brown_border_brown_1);
                mRlPay2.setBackgroundResource(R.drawable.shape_for_pay_gray);
                // Marks index 0 chosen and index 1 not, so the buy handler picks the first option.
                if (mChargeTypeList != null && mChargeTypeList.size() == 2) {
                    mChargeTypeList.get(0).setChoosed(true);
                    mChargeTypeList.get(1).setChoosed(false);
                }
            }
        });
        mRlPay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlPay2.setBackgroundResource(R.drawable.bg_brown_border_brown_1);
                mRlPay1.setBackgroundResource(R.drawable.shape_for_pay_gray);
                if (mChargeTypeList != null && mChargeTypeList.size() == 2) {
                    mChargeTypeList.get(1).setChoosed(true);
                    mChargeTypeList.get(0).setChoosed(false);
                }
            }
        });
        mRlBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChargeTypeList != null && mChargeTypeList.size() == 2) {
                    RechargeMemberText rechargeMemberText = null;
                    // The second option is bought whenever the first is not flagged. So if no row
                    // was tapped and the server flagged neither, index 1 is used.
                    if (mChargeTypeList.get(0).isChoosed()) {
                        rechargeMemberText = mChargeTypeList.get(0);
                    } else {
                        rechargeMemberText = mChargeTypeList.get(1);
                    }
                    if (rechargeMemberText != null) {
                        // The order is screen and product titles, the type "vip", the product id,
                        // the price string and the possibly-null user_id.
                        PayCaseActivity.create(PayMemberActivity.this, "会员充值", "会员充值", "vip", rechargeMemberText.getProductid(), rechargeMemberText.getPrice(), user_id);
                    }
                }
            }
        });

        // Reads the cached user info, not fresh server data.
        UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
        // 显示会员及限免到期时间
		if (TextUtil.isValidate(userInfoBean)) {
			// Only a member value of exactly "vip" shows the VIP end date; any other value hides
			// it.
			if ("vip".equals(userInfoBean.getMember())) {
				id_tv_vip_end_date.setVisibility(View.VISIBLE);
				try {
					// Long.valueOf throws NumberFormatException on a null or non-numeric end time.
					// The catch then shows the fallback text and sends the user to login.
					id_tv_vip_end_date.setText("(会员时限：" + DateUtils.getTimeForYMD(Long.valueOf(userInfoBean.getmemberendtime())) + ")");
				} catch (Exception e) {
					id_tv_vip_end_date.setText("(会员时限：当前未知,请退出并重新登录获取)");
					IntentUtil.toLoginActivity(this);
					// Returning here skips the free-trial line below, leaving it in its layout
					// state.
					return;
				}
			} else {
				id_tv_vip_end_date.setVisibility(View.GONE);
			}

			// The free-trial date is shown for every valid user, VIP or not.
			id_tv_free_trial_end_date.setVisibility(View.VISIBLE);
			try {
				id_tv_free_trial_end_date.setText("(限免期限：" + DateUtils.getTimeForYMD(Long.valueOf(userInfoBean.getFreeTrialEndTime())) + ")");
			} catch (Exception e) {
				id_tv_free_trial_end_date.setText("(限免期限：当前未知,请退出并重新登录获取)");
				IntentUtil.toLoginActivity(this);
				return;
			}
		}else{
			id_tv_vip_end_date.setVisibility(View.GONE);
			id_tv_free_trial_end_date.setVisibility(View.GONE);
		}
    }

    public void getData(){
        // tag(this) ties the request to this activity so it can be cancelled by tag; a cancelled
        // call lands in onError and is ignored there.
        OkHttpUtils.get().url("https://api.spine-app.example:443/get_member_recharge_info").tag(this).build().execute(new GenericsCallback<RootResultBean<ResultForMember>>() {
            @Override
            public void onError(Call call, Exception e) {
                if(call.isCanceled())
                    return;
                // Skips toasts and dialog calls once the activity is finishing.
                if(!isFinishing()){
                    showNetErrorToast();
                    dissmissProgress();
                }
            }

            @Override
            public void onResponse(RootResultBean<ResultForMember> response) {
                // A null response or a null error code returns silently, without dismissing
                // progress or showing an error.
                if(response==null || null==response.getErrorCode())
                    return;
                Log.v("TAG","PayMember:"+response.toString());
                if(response.getErrorCode().equals("OK"))
                    buildView(response.getResult());
                else{
                    dissmissProgress();
                    showError(response.getErrorCode(),response.getMessage());
                }
            }
        });
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
    }

    /**
     * Only appends views and never clears the containers, so a second call would add duplicate
     * rows.
     */
    private void buildView(ResultForMember resultForMember) {
        if (resultForMember == null)
            return;

        List<String> list = resultForMember.getFreePrivilegeList();
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Passes the zero-based index, so the first free item is labelled "0".
                mFreeItems.addView(getFreeItem(i, list.get(i)));
            }
        }

        List<RechargePrivilegeDes> rechargePrivilegeDes = resultForMember.getRechargePrivilegeDes();
        if (rechargePrivilegeDes != null && rechargePrivilegeDes.size() > 0) {
            int size = rechargePrivilegeDes.size();
            for (int i = 0; i < size; i++) {
                mVipItems.addView(getVipItem(rechargePrivilegeDes.get(i)));
            }
            // 删除最后一条中的最后一个子视图
            RelativeLayout relativeLayout = (RelativeLayout) mVipItems.getChildAt(mVipItems.getChildCount() - 1);
            // The cast assumes the VIP item layout's root is a RelativeLayout. With three
            // privilege blocks, only the third loses its last child view.
            relativeLayout.removeViewAt(relativeLayout.getChildCount() - 1);
        }

        if (resultForMember.getRechargeText() != null) {
            List<RechargeMemberText> rechargeMemberText = resultForMember.getRechargeText();
            // Replaces the initial list with the server's list, so the chosen flags come from the
            // server until a row is tapped.
            mChargeTypeList = (ArrayList<RechargeMemberText>) resultForMember.getRechargeText();
            // Labels are set only for exactly two options. For example, title "月" and price "30"
            // show "30" and "元/月".
            if (rechargeMemberText.size() == 2) {
                mPay1Price.setText(rechargeMemberText.get(0).getPrice());
                mPay1Time.setText("元/" + rechargeMemberText.get(0).getTitle());
                mPay2Price.setText(rechargeMemberText.get(1).getPrice());
                mPay2Time.setText("元/" + rechargeMemberText.get(1).getTitle());
            }
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * Inflates with a null parent, then adds one inner text row per privilege string. A null or
     * empty list leaves the block with only its title.
     */
    private View getVipItem(RechargePrivilegeDes rechargePrivilegeDes) {
        View view = getLayoutInflater().inflate(R.layout.activity_pay_vip_item_vip, null);
        TextView textView = (TextView) view.findViewById(R.id.id_tv_name);
        textView.setText(rechargePrivilegeDes.getTitle());
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.id_ll_item1);
        List<String> privilegeList = rechargePrivilegeDes.getPrivilegeList();
        if (privilegeList != null && privilegeList.size() > 0) {
            int size = privilegeList.size();
            for (int i = 0; i < size; i++) {
                linearLayout.addView(getFreeItemInner(privilegeList.get(i)));
            }
        }
        return view;
    }

    private View getFreeItemInner(String rechargePrivilegeDes) {
        View view = getLayoutInflater().inflate(R.layout.activity_pay_vip_item_vip_text, null);
        TextView textView = (TextView) view.findViewById(R.id.id_tv_content);
        textView.setText(rechargePrivilegeDes);
        return view;
    }

    private View getFreeItem(int i, String text) {
        View view = getLayoutInflater().inflate(R.layout.activity_pay_vip_item_free, null);
        TextView textView = (TextView) view.findViewById(R.id.id_tv_num);
        // The index is shown as the item's number text.
        textView.setText(String.valueOf(i));
        TextView textView2 = (TextView) view.findViewById(R.id.id_tv_content);
        textView2.setText(text);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    public static class RechargeMemberViewHolder {
        public TextView id_tv_month;
        public TextView id_btn_price_month;
        public TextView id_detail_tv_month;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1111 forwards bare result 200 to the caller; request 100 forwards 200 with the
        // "id" extra. Both then finish this screen.
        if(requestCode==1111&&resultCode==200){
            setResult(resultCode);
            finish();
        }
        if(requestCode==100&&resultCode==200){
            Intent intent=new Intent();
            intent.putExtra("id",id);
            setResult(resultCode,intent);
            finish();
        }
    }

    /**
     * PayLoadingActivity's local PAY_RESULT broadcast closes this screen with 200, the same result
     * used in onActivityResult.
     */
    private BroadcastReceiver memberReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLogUtils.v("memberReceiver  onReceive");
            // setResult must come before finish so the caller receives 200.
            PayMemberActivity.this.setResult(200);
            PayMemberActivity.this.finish();
        }
    };
    private void registerBroadcast(){
        // A local manager delivers only in-process broadcasts, and the filter accepts only
        // PayLoadingActivity.PAY_RESULT.
        LocalBroadcastManager broadcastManager=LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(PayLoadingActivity.PAY_RESULT);
        broadcastManager.registerReceiver(memberReceiver,intentFilter);
    }
    private void unRegisterBroadcast(){
        LocalBroadcastManager broadcastManager=LocalBroadcastManager.getInstance(this);
        // Must match the registration in onCreate; onDestroy calls it once.
        broadcastManager.unregisterReceiver(memberReceiver);
    }
}
