/*
 * Screen for editing the user's message charge settings, grouped as direct chat, group chat,
 * dynamic comments and case/article comments. loadData fills the switches and count fields from
 * the UserInfoBean cached in AppContext preferences. setListener ties each switch to a boolean
 * field and then disables every switch except the direct-chat one. The action-bar 更新 button
 * validates the direct-chat point field with checkDataNew, then calls postUpgradeChargeSet. On an
 * OK reply, postUpgradeChargeSet writes the new direct-chat values back into the cached
 * UserInfoBean. Requests carry the activity as their OkHttp tag and are cancelled in onDestroy.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.suke.widget.SwitchButton;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.CaseCommentSet;
import com.nortatia.lumbarvertebra.javabean.DirectChatSet;
import com.nortatia.lumbarvertebra.javabean.DynamicCommentSet;
import com.nortatia.lumbarvertebra.javabean.GroupChatSet;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SetWordsPointsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * View references for the settings groups, looked up in findView. Each group has switches for
     * praise and health-point charging plus word-count and point fields.
     */
    private EditText mId_et_words_sum_singlechat;
    private EditText mId_et_point_sum_singlechat;
    private SwitchButton mSb_set_singlechat_point;
    private SwitchButton mSb_open_praise_chat;
    private SwitchButton mSb_set_chat_point;
    private LinearLayout mId_ll_chat_words_points;
    private EditText mId_et_words_sum_chat;
    private EditText mId_et_point_sum_chat;
    private SwitchButton mSb_open_praise_dynamic;
    private SwitchButton mSb_dynamic_point;
    private LinearLayout mId_ll_dynamic_words_points;
    private EditText mId_et_words_sum_dynamic;
    private EditText mId_et_point_sum_dynamic;
    private SwitchButton mSb_open_praise_article;
    private SwitchButton mSb_point_article;
    private LinearLayout mId_ll_article_words_points;
    private EditText mId_et_words_sum_article;
    private EditText mId_et_point_sum_article;
    /**
     * Mirrors of the switch states, written by the listeners in setListener. The update button
     * reads isOpenSingleChatWordsPoints to decide open_praise_set and whether the typed points are
     * sent.
     */
    boolean isOpenSingleChatWordsPoints = false;
    boolean isOpenChatWordsPoints = false;
    boolean isOpenChatPraise = false;
    boolean isOpenDynamicWordsPoints = false;
    boolean isOpenDynamicPraise = false;
    boolean isOpenArticleWordsPoints = false;
    boolean isOpenArticlePraise = false;

    /**
     * isOpenPraise, isOpenSetMoneySum and moneySum are written by the openToggleView dialog.
     * mUserInfo and directChatSet come from loadData and are updated in place after a successful
     * post.
     */
    private boolean isOpenPraise;
    private boolean isOpenSetMoneySum;
    private UserInfoBean mUserInfo;
    private DirectChatSet directChatSet;
    private String moneySum;

    /**
     * Parsed counts and their lower bounds for each group: at least 2 words and 1 health point.
     */
    int mSingleChatWordsSum = 0;
    int mSingleChatPointsSum = 0;
    int mSingleChatMinWordsSum = 2;
    int mSingleChatMinPointsSum = 1;

    int mChatWordsSum = 0;
    int mChatPointsSum = 0;
    int mChatMinWordsSum = 2;
    int mChatMinPointsSum = 1;

    int mDynamicWordsSum = 0;
    int mDynamicPointsSum = 0;
    int mDynamicMinWordsSum = 2;
    int mDynamicMinPointsSum = 1;

    int mArticleWordsSum = 0;
    int mArticlePointsSum = 0;
    int mArticleMinWordsSum = 2;
    int mArticleMinPointsSum = 1;

    /**
     * Starts this screen from the given activity with a plain explicit Intent that carries no
     * extras.
     */
    public static void newInstance(Activity mActivity) {
        Intent intent = new Intent(mActivity, SetWordsPointsActivity.class);
        mActivity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setwordspoints);
        setActionBarRightImgGone();
        setTitle("消息设置");
    }

    @Override
    protected void findView() {
        mSb_set_singlechat_point = (SwitchButton)findViewById(R.id.sb_open_praise_singlechat);
        mId_et_point_sum_singlechat = (EditText)findViewById(R.id.id_et_point_sum_singlechat);
        //群聊
        mSb_open_praise_chat = (SwitchButton)findViewById(R.id.sb_open_praise_chat);
        mSb_set_chat_point = (SwitchButton)findViewById(R.id.sb_set_chat_point);
        mId_ll_chat_words_points = (LinearLayout)findViewById(R.id.id_ll_chat_words_points);
        mId_et_words_sum_chat = (EditText)findViewById(R.id.id_et_words_sum_chat);
        mId_et_point_sum_chat = (EditText)findViewById(R.id.id_et_point_sum_chat);
        // The group-chat word and point fields are made read-only, so they only show the values
        // loaded from the cache.
        mId_et_words_sum_chat.setEnabled(false);
        mId_et_point_sum_chat.setEnabled(false);
        //动态评论
        mSb_open_praise_dynamic = (SwitchButton)findViewById(R.id.sb_open_praise_dynamic);
        mSb_dynamic_point = (SwitchButton)findViewById(R.id.sb_dynamic_point);
        mId_ll_dynamic_words_points = (LinearLayout)findViewById(R.id.id_ll_dynamic_words_points);
        mId_et_words_sum_dynamic = (EditText)findViewById(R.id.id_et_words_sum_dynamic);
        mId_et_point_sum_dynamic = (EditText)findViewById(R.id.id_et_point_sum_dynamic);
        //文章评论
        mSb_open_praise_article = (SwitchButton)findViewById(R.id.sb_open_praise_article);
        mSb_point_article = (SwitchButton)findViewById(R.id.sb_point_article);
        mId_ll_article_words_points = (LinearLayout)findViewById(R.id.id_ll_article_words_points);
        mId_et_words_sum_article = (EditText)findViewById(R.id.id_et_words_sum_article);
        mId_et_point_sum_article = (EditText)findViewById(R.id.id_et_point_sum_article);
    }

    @Override
    protected void loadData() {
        // A null user info leaves every view at its layout default. Each settings group below is
        // null-checked on its own, so a missing group skips only its views.
        mUserInfo = AppContext.getPreferences().getUserInfoBean();
        if (mUserInfo != null) {
            directChatSet = mUserInfo.getDirect_chat_set();
            if (directChatSet != null) {
                // The switch is only ever turned on here, never off, so a false setting keeps the
                // layout default. The flag is also set directly, so the value later read by the
                // update button matches the switch even if setChecked does not reach the listener.
                if (directChatSet.isOpen_praise_set()) {
                    isOpenSingleChatWordsPoints = true;
                    mSb_set_singlechat_point.setChecked(true);
                }
                // The stored point value is shown whether or not praise is switched on.
                mId_et_point_sum_singlechat.setText(directChatSet.getHealthy_point());
            }

            GroupChatSet group_chat_set = mUserInfo.getGroup_chat_set();
            if (group_chat_set != null) {
                // Group chat, dynamic comment and case comment settings are only displayed. Their
                // switches are disabled in setListener, so the user cannot change these flags.
                if (group_chat_set.isOpen_praise_set()) {
                    mSb_open_praise_chat.setChecked(true);
                }
                if (group_chat_set.isOpen_hp_set()) {
                    mSb_set_chat_point.setChecked(true);
                }
                mId_et_words_sum_chat.setText(group_chat_set.getBase_word_count());
                mId_et_point_sum_chat.setText(group_chat_set.getHealthy_point());
            }

            DynamicCommentSet dynamic_comment_set = mUserInfo.getDynamic_comment_set();
            if (dynamic_comment_set != null) {
                if (dynamic_comment_set.isOpen_praise_set()) {
                    mSb_open_praise_dynamic.setChecked(true);
                }
                if (dynamic_comment_set.isOpen_hp_set()) {
                    mSb_dynamic_point.setChecked(true);
                }
                mId_et_words_sum_dynamic.setText(dynamic_comment_set.getBase_word_count());
                mId_et_point_sum_dynamic.setText(dynamic_comment_set.getHealthy_point());
            }

            CaseCommentSet case_comment_set = mUserInfo.getCase_comment_set();
            if (case_comment_set != null) {
                if (case_comment_set.isOpen_praise_set()) {
                    mSb_open_praise_article.setChecked(true);
                }
                if (case_comment_set.isOpen_hp_set()) {
                    mSb_point_article.setChecked(true);
                }
                mId_et_words_sum_article.setText(case_comment_set.getBase_word_count());
                mId_et_point_sum_article.setText(case_comment_set.getHealthy_point());
            }
        }
    }

    @Override
    protected void setListener() {
        // Only the direct-chat settings are submitted. open_hp_set is always true and
        // open_praise_set follows the switch. The points go out as the string form of the parsed
        // int, so a typed "08" is parsed to 8 and sent as "8".
        setActionbarRightButton("更新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDataNew()) {
                    postUpgradeChargeSet("direct_chat", String.valueOf(mSingleChatPointsSum), true, isOpenSingleChatWordsPoints);
                }
            }
        });
        // This is the only switch left enabled. Its state decides open_praise_set for the update
        // request.
        mSb_set_singlechat_point.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenSingleChatWordsPoints = isChecked;
            }
        });

        mSb_open_praise_chat.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                isOpenChatPraise = isChecked;

            }
        });
        // The listener stays attached but the switch is disabled, so the user cannot toggle it.
        // The same pattern is repeated for the other group switches below.
        mSb_open_praise_chat.setEnabled(false);
        mSb_set_chat_point.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenChatWordsPoints = isChecked;
            }
        });
        mSb_set_chat_point.setEnabled(false);

        mSb_open_praise_dynamic.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenDynamicPraise = isChecked;
            }
        });
        mSb_open_praise_dynamic.setEnabled(false);

        mSb_dynamic_point.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenDynamicWordsPoints = isChecked;
            }
        });
        mSb_dynamic_point.setEnabled(false);
        mSb_open_praise_article.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenArticlePraise = isChecked;
            }
        });
        mSb_open_praise_article.setEnabled(false);
        mSb_point_article.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenArticleWordsPoints = isChecked;
            }
        });
        mSb_point_article.setEnabled(false);
    }

    /**
     * Needed to implement View.OnClickListener. The body does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Checks only that the direct-chat point field is not empty. No minimum is checked here. Text
     * that is not an integer, or is out of int range, is rejected with a toast.
     */
    private boolean checkDataNew() {
        if (TextUtils.isEmpty(mId_et_point_sum_singlechat.getText().toString())) {
            ToastUtils.shortToast("请填写单聊字数");
            return false;
        }else {
            try {
                // Integer.valueOf does not trim, so " 5" is rejected. A sign is accepted, so "-3"
                // passes and is sent. Leading zeros are dropped, so "007" becomes 7.
                mSingleChatPointsSum = Integer.valueOf(mId_et_point_sum_singlechat.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtils.shortToast("请填写正确的健康点数");
                return false;
            }
        }
        return true;
    }
    private boolean checkData() {
        if (TextUtils.isEmpty(mId_et_words_sum_singlechat.getText().toString())) {
            ToastUtils.shortToast("请填写单聊字数");
            return false;
        }else if (TextUtils.isEmpty(mId_et_point_sum_singlechat.getText().toString())) {
            ToastUtils.shortToast("请填写单聊健康点数");
            return false;
        }else {
            mSingleChatWordsSum = Integer.valueOf(mId_et_words_sum_singlechat.getText().toString());

            if (mSingleChatWordsSum < mSingleChatMinWordsSum) {
                ToastUtils.shortToast("聊天字数设置不能小于" + mSingleChatMinWordsSum);
                return false;
            }

            mSingleChatPointsSum = Integer.valueOf(mId_et_point_sum_singlechat.getText().toString());

            if (mSingleChatPointsSum < mSingleChatMinPointsSum) {

                ToastUtils.shortToast("聊天健康点数设置不能小于" + mSingleChatMinPointsSum);
                return false;
            }
        }
        if (TextUtils.isEmpty(mId_et_words_sum_chat.getText().toString())) {
            ToastUtils.shortToast("请填写聊天字数");
            return false;
        }else if (TextUtils.isEmpty(mId_et_point_sum_chat.getText().toString())) {
            ToastUtils.shortToast("请填写聊天健康点数");
            return false;
        }else {
            mChatWordsSum = Integer.valueOf(mId_et_words_sum_chat.getText().toString());

            if (mChatWordsSum < mChatMinWordsSum) {

                ToastUtils.shortToast("聊天字数设置不能小于" + mChatMinWordsSum);
                return false;
            }

            mChatPointsSum = Integer.valueOf(mId_et_point_sum_chat.getText().toString());

            if (mChatPointsSum < mChatMinPointsSum){

                ToastUtils.shortToast("聊天健康点数设置不能小于" + mChatMinPointsSum);
                return false;
            }
        }
        if (TextUtils.isEmpty(mId_et_words_sum_dynamic.getText().toString())) {
            ToastUtils.shortToast("请填写动态评论字数");
            return false;
        }else if (TextUtils.isEmpty(mId_et_point_sum_dynamic.getText().toString())) {
            ToastUtils.shortToast("请填写动态评论健康点数");
            return false;
        }else {
            mDynamicWordsSum = Integer.valueOf(mId_et_words_sum_dynamic.getText().toString());
            if (mDynamicWordsSum < mDynamicMinWordsSum) {

                ToastUtils.shortToast("动态评论字数设置不能小于" + mDynamicMinWordsSum);
                return false;
            }

            mDynamicPointsSum = Integer.valueOf(mId_et_point_sum_dynamic.getText().toString());

            if (mDynamicPointsSum < mDynamicMinPointsSum) {

                ToastUtils.shortToast("动态评论健康点数设置不能小于" + mDynamicMinPointsSum);
                return false;
            }
        }
        if (TextUtils.isEmpty(mId_et_words_sum_article.getText().toString())) {
            ToastUtils.shortToast("请填写文章字数");
            return false;
        }else if (TextUtils.isEmpty(mId_et_point_sum_article.getText().toString())) {
            ToastUtils.shortToast("请填写文章健康点数");
            return false;
        }else {
            mArticleWordsSum = Integer.valueOf(mId_et_words_sum_article.getText().toString());

            if (mArticleWordsSum < mArticleMinWordsSum) {
                ToastUtils.shortToast("文章字数不能小于"+mArticleMinWordsSum);
                return false;
            }

            mArticlePointsSum = Integer.valueOf(mId_et_point_sum_article.getText().toString());

            if (mArticlePointsSum < mArticleMinPointsSum) {
                ToastUtils.shortToast("文章健康点数不能小于"+mArticleMinPointsSum);
                return false;
            }
        }
        return true;
    }

    public void openToggleView() {
        // Builds a dialog with two switches and an amount field. The layout is inflated with no
        // parent because MaterialDialog hosts it.
        final View dialogview = LayoutInflater.from(this).inflate(R.layout.custom_dialog_for_create_article, null);
        TextView mId_custom_dialog_title = (TextView) dialogview.findViewById(R.id.id_custom_dialog_title);
        final TextView mId_tv_tip = (TextView)dialogview.findViewById(R.id.id_tv_tip);
        SwitchButton mSwitch_button1 = (SwitchButton) dialogview.findViewById(R.id.switch_button1);
        SwitchButton mSwitch_button2 = (SwitchButton) dialogview.findViewById(R.id.switch_button2);

        final LinearLayout mId_jiankangdian_ll = (LinearLayout)dialogview.findViewById(R.id.id_jiankangdian_ll);
        EditText mId_et_num = (EditText)dialogview.findViewById(R.id.id_et_num);

        // The switch listeners write the fields immediately, so toggling and then pressing cancel
        // still leaves the new values in isOpenPraise and isOpenSetMoneySum.
        mSwitch_button1.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenPraise = isChecked;
            }
        });

        // The amount row is shown only while the second switch is on. Turning the switch off hides
        // the row with GONE, so it takes no space, but the typed text stays in the field.
        mSwitch_button2.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenSetMoneySum = isChecked;
                if (isOpenSetMoneySum) {
                    mId_jiankangdian_ll.setVisibility(View.VISIBLE);
                }else {
                    mId_jiankangdian_ll.setVisibility(View.GONE);
                }
            }
        });
        Button mId_cancel = (Button) dialogview.findViewById(R.id.id_cancel);
        Button mId_confirm_button = (Button) dialogview.findViewById(R.id.id_confirm_button);
        mId_tv_tip.setText("信息求打赏开关");
        // The false argument to customView keeps the custom layout from being wrapped in a scroll
        // view. The dialog is final so both button listeners can dismiss it.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .customView(dialogview, false)
                .build();

        mId_confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is stored as raw text, with no parsing or empty check. The dialog is
                // dismissed before the progress indicator is shown, so the two do not appear
                // together.
                moneySum = mId_et_num.getText().toString();
                if (materialDialog != null && materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }

                showProgress("正在处理数据...");
            }
        });
        mId_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (materialDialog != null && materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
            }
        });

        materialDialog.show();
    }

    /**
     * 提交收费设置
     */
    public void postUpgradeChargeSet(String consume_type, String healthy_point, boolean open_hp_set, boolean open_praise_set){

        // Without a network connection the method returns before building the request, so no
        // callback runs. Any message shown to the user in that case comes from BaseActivity.
        if (!isNetWorkConnected()) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // A null consume_type leaves the key out of the form rather than sending an empty value.
        if (consume_type != null)
            map.put("consume_type", consume_type);
        // With praise off, the points are replaced by "0". For example, a typed "5" with the
        // switch off sends healthy_point "0", open_hp_set "true" and open_praise_set "false".
        if (open_praise_set && healthy_point != null) {
            map.put("healthy_point", healthy_point);
        }else {
            map.put("healthy_point", "0");
        }
        map.put("open_hp_set", String.valueOf(open_hp_set));
        map.put("open_praise_set", String.valueOf(open_praise_set));
        // The tag ties this request to the activity so cancelTag in onDestroy can stop it. The
        // callback needs that, because it touches the activity's views and preferences.
        OkHttpUtils.post().params(map).url("https://app.example:443/update_charge_set").tag(this).build().execute(new GenericsCallback<RootResultBeanForPost>(){
            @Override
            public void onError(Call call, Exception e) {
                // A cancel from onDestroy reaches onError. It returns here, and the finishing
                // check below keeps a closing screen from showing a network toast.
                if (call.isCanceled()) return;
                if (isFinishing() == false) {
                    showNetErrorToast();
                }
            }

            @Override
            public void onResponse(RootResultBeanForPost response) {
                // A missing body or error code is ignored without any message to the user.
                if (response == null || response.getErrorCode() == null) {
                    return;
                }

                // Success is an exact match on "OK". Any other code is passed with the result text
                // to showError.
                if (response.getErrorCode().equals("OK")) {
                    // The local cache is updated with the arguments passed in, then the whole
                    // UserInfoBean is saved back to preferences. If the cached user had no
                    // direct-chat settings, nothing is saved but the success toast still shows.
                    if (directChatSet != null) {
                        directChatSet.setOpen_praise_set(open_praise_set);
                        directChatSet.setHealthy_point(healthy_point);
                        mUserInfo.setDirect_chat_set(directChatSet);
                        AppContext.getPreferences().setUserInfoBean(mUserInfo);
                    }
                    showToastShort("设置成功");
                }else {
                    showError(response.getErrorCode(), response.getResult());
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, which matches the tag set in
        // postUpgradeChargeSet.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
