/*
 * Builds the account screen, which shows the user's membership state, health points, balance and a
 * list of member privileges. onCreate calls getData, whose GET response fills the health-point
 * description and gives privilegeList to MyMemberAdapter for the ListView. onStart first fills the
 * avatar, membership label and health points from values cached in shared preferences. onResume
 * then calls getUserInfo, whose response rewrites those cached keys and then redraws the labels
 * and balance. Clicks on the three payment views only show a warning toast. mBalance is shared
 * with the withdraw screen.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.RechargeMemberText;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForMember;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * 我的账户页面
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays 0 until a profile response carries a non-empty wallet string, and it is what
     * onWithdrawClicked passes on.
     */
    private float mBalance = 0;
    private TextView vipTitleTextView;
    private TextView withdrawView;
    private TextView id_yue_tv;
    private CircleImageView id_user_avatar;
    private ListView id_memberpower_listview;
    private MyMemberAdapter myMemberAdapter;
    /**
     * MyMemberAdapter reads this field directly on every call, so whatever list getData last
     * assigned is what the ListView shows.
     */
    private List<String> privilegeList;
    private TextView id_member;
    private TextView id_healthypoint_content_tv;
    private TextView id_healthpoint;
    private UserMeta mUserMeta;
    /**
     * Filled from the same response as privilegeList but only used for logging product ids.
     */
    private ArrayList<RechargeMemberText> rechargeTextList;
    private TextView buyHealthPointView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getData, because its response writes into views that
        // findView binds from this layout.
        setContentView(R.layout.activity_myaccount);
        getData();
    }

    /**
     * Passes the current mBalance, so a tap before the first profile response opens the withdraw
     * screen with 0.
     */
    public void onWithdrawClicked(View view) {
        WithdrawActivity.newInstance(this, mBalance);
    }

    /**
     * Fetches the member privilege data once per creation. Its result only reaches the UI when the
     * error code is "OK" and a privilege list is present.
     */
    public void getData() {
        String url = "https://app.service.example:443/get_member_recharge_info";
        // The request is tagged with this activity so it can be matched to the screen by tag.
        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForMember>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A cancelled call returns quietly, with no toast.
                        if (call.isCanceled()) {
                            return;
                        }
                        // When the activity is finishing, no toast is shown and the progress is
                        // not touched.
                        if (!isFinishing()) {
                            showNetErrorToast();
                            dissmissProgress();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForMember> response) {

                        // A null response or null error code returns without dismissing progress.
                        if (response == null || response.getErrorCode() == null) {
                            return;
                        }
                        // Any code other than exactly "OK" dismisses progress and stops, leaving
                        // the privilege list unset.
                        if (!response.getErrorCode().equals("OK")) {
                            dissmissProgress();
                            return;
                        }
                        // The adapter is created only past this check, because its getCount calls
                        // privilegeList.size() and would fail on a null list.
                        if (response.getResult() == null || response.getResult().getPrivilegeList() == null) {
                            return;
                        }
                        String healthypoint = response.getResult().getHealthyPointDescription();
                        privilegeList = response.getResult().getPrivilegeList();
                        rechargeTextList = (ArrayList<RechargeMemberText>) response.getResult().getRechargeText();

                        // The recharge entries are only logged here.
                        if (rechargeTextList != null) {
                            for (RechargeMemberText rechargeMemberText : rechargeTextList) {
                                Log.v("TAG", "product_id:" + rechargeMemberText.getProductid());

                            }
                        }

                        Log.v("TAG", "privilegeList:" + healthypoint);
                        id_healthypoint_content_tv.setText(healthypoint);
                        // A new adapter is set on each successful response rather than updating an
                        // existing one.
                        myMemberAdapter = new MyMemberAdapter();
                        id_memberpower_listview.setAdapter(myMemberAdapter);
                        myMemberAdapter.notifyDataSetChanged();

                    }


                });
    }


    @Override
    protected void loadData() {
    }

    /**
     * Binds the views used by the callbacks. The three payment views get this activity as click
     * listener, so their taps land in onClick.
     */
    @Override
    protected void findView() {
        vipTitleTextView = findViewById(R.id.account_vip_title);
        withdrawView = findViewById(R.id.id_bt_cash);
        id_yue_tv = findViewById(R.id.id_yue_tv);
        id_user_avatar = findViewById(R.id.id_user_avatar);
        id_memberpower_listview = findViewById(R.id.id_memberpower_listview);
        id_member = findViewById(R.id.id_member);
        id_healthypoint_content_tv = findViewById(R.id.id_healthypoint_content_tv);
        id_healthpoint = findViewById(R.id.id_healthpoint);
        buyHealthPointView = findViewById(R.id.buy_health_point_tv);

        buyHealthPointView.setOnClickListener(this);
        vipTitleTextView.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Two request codes refresh the profile, and both need result code 200. Code 100 also needs
     * non-null data, while code 101 does not. Any other combination does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == 200) {
                if (data != null) {
                    getUserInfo();
                }
            }
        }
        if (requestCode == 101) {
            if (resultCode == 200) {
                getUserInfo();
            }
        }
    }

    /**
     * The profile is fetched again each time the screen returns to the foreground, after onStart
     * has shown the cached values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    /**
     * Redraws the membership labels from the cached flag. Only the exact value "vip" counts as
     * opened; anything else, including an empty value, shows the open-membership text. The key
     * strings, trailing space included, must match those used in getUserInfo.
     */
    private void refreshVipState() {
        String vip = ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.member ");
        if (vip.equals("vip")) {
            vipTitleTextView.setText("续费");
            id_member.setText("已开通");
            if (!TextUtils.isEmpty(ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.vipendtime "))) {
                String date = ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.vipendtime ");
                SimpleDateFormat sdf = new SimpleDateFormat("yyy年MM月dd日");
            }
        } else {
            vipTitleTextView.setText("开通会员");
            id_member.setText("未开通");
        }
    }

    /**
     * Sends the current user's id from AppContext and, on an "OK" reply, caches membership flag,
     * end time and health points. It then refreshes the labels and balance.
     */
    private void getUserInfo() {

        String string = AppContext.getInstance().getUserInfo().getUserMeta().getId();
        String url = "https://app.service.example:443/get_user_info_by_user";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("userid", string)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {
                    // Failures are ignored, so the cached values drawn in onStart stay on screen.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetUserInfoById> response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                ResultForGetUserInfoById userInfo = response.getResult();
                                String date = userInfo.getUserInfo().getmemberendtime();
                                // These saves must come before refreshVipState, which reads the
                                // membership flag back from the same keys.
                                ShareReferenceSaver.saveData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.vipendtime ", date);
                                ShareReferenceSaver.saveData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.member ", userInfo.getUserInfo().getmember());
                                AppContext.getPreferences().setUserInfoBean(userInfo.getUserInfo());

                                ShareReferenceSaver.saveData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.healthpoint ", userInfo.getUserInfo().getHealthy_point());
                                LumbarUserManager.saveHp(userInfo.getUserInfo().getHealthy_point());
                                refreshVipState();
                                // The health point is read back from the key just written and
                                // shown only when that value is non-empty.
                                if (!ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.healthpoint ").equals("")) {
                                    id_healthpoint.setText(ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.healthpoint "));

                                }

                                // The balance view becomes visible only after a successful profile
                                // reply.
                                id_yue_tv.setVisibility(View.VISIBLE);

                                String wallet = userInfo.getUserInfo().getWallet();
                                if (!TextUtils.isEmpty(wallet)) {
                                    // For example, wallet "12.50" parses to 12.5f and is shown as
                                    // "12.5". A non-numeric string makes Float.valueOf throw
                                    // NumberFormatException.
                                    mBalance = Float.valueOf(wallet);
                                    id_yue_tv.setText(String.format(Locale.getDefault(), "%s", mBalance));
                                }

                            }
                        }


                    }
                });
    }


    /**
     * Posts to the member-info endpoint and parses the reply with fastjson. The argument is only
     * logged.
     */
    private void checkVipInfo(final String string) {
        Log.d("hb", "id = " + string);
        String url = "https://app.service.example:443/get_user_member_info";
        // 请求数据
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String strResult) {
                        try {
                            if (!TextUtils.isEmpty(strResult)) {
                                Log.d("hb", "response = " + strResult);
                                JSONObject resultObject = JSONObject.parseObject(strResult);
                                // fastjson's getString returns null for a missing error_code, and
                                // the resulting exception is swallowed by the catch below.
                                if (resultObject.getString("error_code").equals("OK")) {
                                    JSONObject resultdata = resultObject.getJSONObject("result");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Draws the cached state before onResume's network refresh returns, so the screen is filled
     * right away.
     */
    @Override
    public void onStart() {
        super.onStart();
        // When preferences are absent, mUserMeta keeps its previous value, which is null on first
        // start, and the avatar is then skipped.
        if (AppContext.getPreferences() != null) {
            mUserMeta = AppContext.getInstance().getUserMeta();
        }

        if (mUserMeta != null) {
            UserHelper.setUserAvatar(this, mUserMeta.getId(), mUserMeta.getImageThumb(), mUserMeta.getSex(), id_user_avatar);
        }
        // Unlike refreshVipState, any non-empty member value marks the membership as opened here.
        // The title switches to renew only if an end time is also cached.
        String date = ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.member ");
        if (!date.equals("")) {
            id_member.setText("已开通");
            if (!TextUtils.isEmpty(ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.vipendtime "))) {
                String date2 = ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.vipendtime ");
                SimpleDateFormat sdf = new SimpleDateFormat("yyy年MM月dd日");
                vipTitleTextView.setText("续费");
            }

        }
        // These print the cached values to standard output.
        System.out.println("vip:" + ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.member "));
        System.out.println("qqq:" + ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.healthpoint "));
        if (!ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.healthpoint ").equals("")) {
            id_healthpoint.setText(ShareReferenceSaver.getData(MyAccountActivity.this, "com.nortatia.lumbarvertebra.healthpoint "));

        }
    }

    /**
     * All three views show the same pay warning. The id_bt_cash button does not open the withdraw
     * screen from here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_vip_title:
                ToastUtils.shortToast(R.string.text_pay_warning);
                break;

            case R.id.id_bt_cash:
                ToastUtils.shortToast(R.string.text_pay_warning);
                break;

            case R.id.buy_health_point_tv:
                ToastUtils.shortToast(R.string.text_pay_warning);
                break;
        }
    }

    /**
     * Holds the one TextView of a privilege row, so recycled rows skip findViewById.
     */
    public static class RechargeMemberViewHolder {
        public TextView text;
    }

    // 会员权益列表的Adapter
    class MyMemberAdapter extends BaseAdapter {
        /**
         * Taken from the enclosing activity's inflater service in the constructor.
         */
        private final LayoutInflater mInflater;

        public MyMemberAdapter() {
            super();

            this.mInflater = (LayoutInflater) MyAccountActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Safe to call only after privilegeList is set, which getData ensures before creating this
         * adapter.
         */
        @Override
        public int getCount() {

            //列表数据元素个数
            return privilegeList.size();
        }

        @Override
        public Object getItem(int position) {

            //根据位置返回集合中对应的数据
            return privilegeList.get(position);
        }

        @Override
        public long getItemId(int position) {

            //以位置作为列表项ID
            return position;
        }

        /**
         * Reuses convertView when the ListView supplies one and otherwise inflates a new row and
         * stores its holder in the view tag. Each position shows the privilege string at that
         * index.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 拿到对应位置上的数据
            String mRechargeMemberText = privilegeList.get(position);


            // 让条目Item 和布局文件一一对应起来
            RechargeMemberViewHolder viewHolder;
            if (convertView == null) {
                // With a null parent, the row root's layout parameters from the XML are not
                // applied.
                convertView = mInflater.inflate(R.layout.rechargemembertext, null);
                // 通过viewHolder来存入View
                viewHolder = new RechargeMemberViewHolder();
                viewHolder.text = convertView.findViewById(R.id.id_contenttext_tv);


                // 将viewHolder对象设置到标记中
                convertView.setTag(viewHolder);
            } else {
                // 从标记中提取出viewHolder
                viewHolder = (RechargeMemberViewHolder) convertView.getTag();
            }

            // 在子条目中加载数据
            viewHolder.text.setText(mRechargeMemberText);
            // The returned view is the recycled or newly inflated row, now showing this position's
            // text.
            return convertView;
        }
    }

}
