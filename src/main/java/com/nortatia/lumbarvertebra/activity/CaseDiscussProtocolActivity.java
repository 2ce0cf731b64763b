/*
 * Shows a list of reminder lines and, in agreement mode, holds back the confirm button behind a
 * countdown before letting the user continue. The three newInstance launchers pass either a
 * permission bean, optionally with a doctor flag, or a plain list of rule strings. onCreate takes
 * the bean's reminders, falls back to that list, and RemindAdapter renders whichever was picked. A
 * rule list gives a read-only screen with the button hidden. Otherwise sendMsg ticks once a
 * second, and at zero the button goes live and opens, depending on the doctor flag, the clinics
 * screen or the inquiry screen. A version-check helper can offer a store update dialog.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetVersionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.CommonUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CaseDiscussProtocolActivity extends BaseActivity {

    private TextView mBottomTv;
    private  LinearLayout mContainer;
    private ListView mid_remind_tv;
    /**
     * The lines the ListView shows. RemindAdapter reads this field on each call, so assigning it
     * in onCreate is enough.
     */
    private List<String> remind;

    /**
     * Chooses both the shorter countdown and which screen the confirm button opens.
     */
    private boolean isDoctorProtocal;

    public static void newInstance(Activity activity, ResultForGetInquiryPermissionBean rfgip) {
        Intent intent = new Intent(activity, CaseDiscussProtocolActivity.class);
        intent.putExtra("guide_data", rfgip);
        activity.startActivity(intent);
    }

    /**
     * Same as above, plus the flag that shortens the countdown to 10 seconds and sends
     * confirmation to the clinics screen.
     */
    public static void newInstance(Activity activity, ResultForGetInquiryPermissionBean rfgip, boolean isDoctorProtocal) {
        Intent intent = new Intent(activity, CaseDiscussProtocolActivity.class);
        intent.putExtra("isDoctorProtocal", isDoctorProtocal);
        intent.putExtra("guide_data", rfgip);
        activity.startActivity(intent);
    }

    /**
     * Rules-only mode: when the regulation list is present, the confirm button is hidden entirely.
     */
    public static void newInstance(Activity activity, ArrayList<String> regulationList) {
        Intent intent = new Intent(activity, CaseDiscussProtocolActivity.class);
        intent.putStringArrayListExtra("regulation_list", regulationList);
        activity.startActivity(intent);
    }

    ResultForGetInquiryPermissionBean rfgip;
    ArrayList<String> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        isDoctorProtocal = getIntent().getBooleanExtra("isDoctorProtocal", false);
        this.rfgip = getIntent().getParcelableExtra("guide_data");
        this.list = getIntent().getStringArrayListExtra("regulation_list");

        if (null != rfgip) {
            // The bean's own reminders win. The rule list is used only when there is no bean or
            // the bean's reminder list is null, and with neither the list shows no rows.
            remind = rfgip.getRemind();
        }
        if (remind == null) {
            remind = list;
        }

        if (isDoctorProtocal) {
            time = 10;
        }

        // The mode depends only on the rule list extra, not on which source filled remind. This
        // relies on findView having already set mBottomTv.
        if (this.list != null) {
            setTitle("邀请规则");
            mBottomTv.setVisibility(View.GONE);
        } else {
            setTitle("病情研讨协议");
            // The button starts disabled and shows the full count, for example 20, or 10 with the
            // doctor flag.
            mBottomTv.setText(String.format("我已阅读,并同意(%s)", time));
            mBottomTv.setEnabled(false);
            mBottomTv.setClickable(false);
            sendMsg();
        }

    }

    /**
     * Built once by sendMsg and reposted for each tick; onDestroy removes it through this
     * reference.
     */
    Runnable runnable;

    /**
     * Seconds left. It is set before onCreate runs and lowered to 10 there for the doctor flag.
     */
    int time = 20;

    // Counts down once per second, then enables the confirm button
    public void sendMsg() {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // After onDestroy nulls the view, a run that was already queued stops here
                    // instead of touching it.
                    if (mBottomTv == null) {
                        return;
                    }
                    // The decrement comes first. Starting at 20, the first tick shows 19 and the
                    // twentieth reaches 0 and unlocks the button, so the wait is 20 seconds, or 10
                    // with the doctor flag.
                    time --;
                    if (time > 0) {
                        mBottomTv.setText("我已阅读,并同意(" + time + ")");
                        // Schedules the next tick through the same runnable. The chain ends only
                        // when time reaches 0 or the view is gone.
                        sendMsg();
                    } else {
                        mBottomTv.setEnabled(true);
                        mBottomTv.setClickable(true);
                        mBottomTv.setText("我已阅读,并同意");
                    }
                }
            };
        }
        if (mBottomTv != null) {
            // Ticks run on the view's message queue, so removeCallbacks on the same view cancels
            // them.
            mBottomTv.postDelayed(runnable, 1000);
        }
    }

    @Override
    protected void findView() {
        mid_remind_tv = (ListView) findViewById(R.id.id_remind_lv);
        // The adapter is attached before remind is filled; its count reads the field when the list
        // lays out.
        mid_remind_tv.setAdapter(new RemindAdapter());
        mBottomTv = (TextView) findViewById(R.id.id_bottom_tv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (runnable != null) {
            // Cancels the queued tick before the view reference is dropped.
            mBottomTv.removeCallbacks(runnable);
        }
        mBottomTv = null;
    }

    /**
     * Builds a full-width, left-aligned text row with 12 dp side margins and a 4 dp top margin, in
     * the text colour resource, sized by DensityUtil.sp2px of 5.
     */
    public TextView getItem(String name) {
        TextView textView = new TextView(CaseDiscussProtocolActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 4), DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 0));
        textView.setTextColor(ContextCompat.getColor(this,R.color.text_color));
        textView.setTextSize(DensityUtil.sp2px(this, 5));
        textView.setGravity(Gravity.LEFT);
        textView.setLayoutParams(layoutParams);
        textView.setText(name);
        return textView;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Public and taking a View, the signature a layout onClick handler needs; it opens the detail
     * screen with TYPE 11.
     */
    public void userProtocol(View view) {
        Intent intent = new Intent(this, EvaluateDetailActivity.class);
        intent.putExtra("TYPE", 11);
        startActivity(intent);
    }

    @Override
    protected void setListener() {
        mBottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that follows the previous one too closely, so the target screen is
                // not started twice.
                if (AppContext.isClickTooFast()) {
                    return;
                }
                // Both branches pass rfgip on and then finish, so Back does not return to the
                // agreement.
                if (isDoctorProtocal) {
                    Intent intent = new Intent(CaseDiscussProtocolActivity.this, MyClinicsActivity.class);
                    intent.putExtra("rfgip", rfgip);
                    startActivity(intent);
                    CaseDiscussProtocolActivity.this.finish();
                } else {
                    InquiryMessageNewActivity.newInstance(CaseDiscussProtocolActivity.this, null, rfgip);
                    CaseDiscussProtocolActivity.this.finish();
                }
            }
        });
    }

    private void getCurrentVersion(String device_type) {
        // With no network the check is skipped without any message.
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.get().url("https://api.app.example:443/get_current_version")
                .addParams("device_type", device_type).tag(this)
                .addHeader("User-Agent", AppContext.mUserAgent)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetVersionBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Failures, cancelled or not, are never shown to the user.
                        if (call.isCanceled()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetVersionBean> response) {
                        if (response != null) {
                            // A missing error code means nothing is done, and the check runs
                            // before equals is called on it.
                            if (response.getErrorCode() == null) {
                                return;
                            }
                            if (response.getErrorCode().equals("OK")) {
                                ResultForGetVersionBean data = response.getResult();

                                if (data != null) {
                                    int versionCode = data.getVersionCode();
                                    int localAppVersionCode = CommonUtils.getAppVersionCode(getApplicationContext());
                                    // Both codes must be positive before they are compared, so an
                                    // unreadable local or remote code never prompts. Example:
                                    // remote 12 and local 10 shows the dialog; remote 0 does not.
                                    if (versionCode > 0 && localAppVersionCode > 0) {
                                        if (versionCode > localAppVersionCode) {
                                            // Empty update notes fall back to a default message,
                                            // and the negative button only closes the dialog.
                                            new MaterialDialog.Builder(CaseDiscussProtocolActivity.this)
                                                    .title("更新提示")
                                                    .content(TextUtils.isEmpty(data.getUpdateContent()) ? "有新版本了，请更新" : data.getUpdateContent())
                                                    .positiveText("立即更新")
                                                    .negativeText("稍后再说")
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                            dialog.dismiss();
                                                            // Opens the app-store details page for this package
                                                            // through the market URI scheme.
                                                            Intent intent = new Intent("android.intent.action.VIEW");
                                                            intent.setData(Uri.parse("market://details?id=com.nortatia.lumbarvertebra"));
                                                            startActivity(intent);
                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            } else {
                                showError(response.getErrorCode(),
                                        response.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Caches the text view of one recycled row so getView skips findViewById on reuse.
     */
    public static class RemindHolder {
        public TextView text;
    }

    private class RemindAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public RemindAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (remind == null) {
                return 0;
            }
            return remind.size();
        }

        @Override
        public Object getItem(int position) {
            return remind.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RemindHolder holder;
            String remind_content = remind.get(position);
            View view;
            // A new row is inflated only when the ListView has none to recycle. Its holder is
            // stored in the view tag, and a recycled row gets its holder back from there.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.remind_list_item, null);
                holder = new RemindHolder();
                holder.text = (TextView) view.findViewById(R.id.id_contenttext_tv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (RemindHolder) view.getTag();
            }
            holder.text.setText(remind_content);
            return view;
        }
    }

}
