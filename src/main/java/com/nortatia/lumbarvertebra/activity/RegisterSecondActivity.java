/*
 * Collects the second page of sign-up details (nickname, birthday, sex and an optional invite
 * code) and combines them with the phone number, password and area code passed in the starting
 * Intent. Setup fills the view fields, wires the click listeners and reads the Intent extras; the
 * register button then runs checkData, which copies the inputs into fields. postRegistration sends
 * those fields and, on an "OK" error code, chains into postLogin with the same credentials. A
 * successful login stores the returned user info in AppContext preferences and moves on to either
 * EditProfileActivity or HomeTabActivity. Requests are tagged with this activity so onDestroy can
 * cancel them.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventFinishActivityBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForRegistration;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.CommonUtils;
import com.nortatia.lumbarvertebra.utils.InputMethodUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.PhoneUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 输入昵称，生日，性别
 */
public class RegisterSecondActivity extends BaseActivity {

    private EditText mId_et_nick_name;
    private String mNickNameStr;

    private TextView mAgeTv;
    private String mAgeStr;

    private TextView mId_tv_famale;
    private TextView mId_tv_male;
    private Button mId_button_regist;

    /**
     * Selection state shared by the two sex views and checkData: 0 means neither is chosen, 1
     * means mId_tv_famale is highlighted, and 2 means mId_tv_male is highlighted.
     */
    private int mSexType;
    private String mPhoneNumStr;
    private String mPasswordStr;
    private TextView mBirthday;
    private String mBirthStr;
    private String mChooseDSexStr;
    /**
     * Area code, phone and password are filled only by loadData from Intent extras and are sent
     * unchanged to both the registration and the login requests.
     */
    private String mAreaCodeStr;

    /**
     * Stays 0 if CommonUtils.getAppVersionCode yields 0, in which case postRegistration sends "2"
     * as the version.
     */
    private int mVersionCode = 0;

    private ArrayList<String> options1Items;
    private OptionsPickerView pvOptions;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint rather than closing the page.
     */
    private long exitTime;
    private EditText id_et_invite_code;
    private String mInviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);
        // The version code is read once here and reused by every later registration attempt.
        mVersionCode = CommonUtils.getAppVersionCode(getApplicationContext());
    }

    @Override
    protected void findView() {

        mId_et_nick_name = (EditText) findViewById(R.id.id_et_nick_name);

        mAgeTv = (TextView) findViewById(R.id.id_et_age);

        mBirthday = (TextView) findViewById(R.id.id_tv_birthday);

        mId_tv_famale = (TextView) findViewById(R.id.id_tv_famale);

        mId_tv_male = (TextView) findViewById(R.id.id_tv_male);

        mId_button_regist = (Button) findViewById(R.id.id_button_regist);

        id_et_invite_code = (EditText) findViewById(R.id.id_et_invite_code);
    }

    /**
     * 显示年月日选择器 dialog
     */
    public void showDatePickerDialog() {
        // The current date serves both as the dialog's starting point (30 years earlier) and as
        // the base for the 100-year lower bound set below.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // 格式化日期并显示
                String date = year + String.format("%02d%02d", month + 1, dayOfMonth);
                // 检查年龄
                if (isValidBirthDate(year, month, dayOfMonth)) {
                    // Only a date that passes the age check reaches mBirthday. An invalid choice
                    // leaves the previous text, so checkData still sees the old value or an empty
                    // one.
                    mBirthday.setText(date);
                } else {
                    Toast.makeText(RegisterSecondActivity.this, "请选择有效的出生日期", Toast.LENGTH_SHORT).show();
                }
            }
        }, year - 30, month, day);

        // 设置日期选择器的最大和最小日期
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The picker is limited to today at the latest and January 1 of the year 100 years back at
        // the earliest.
        datePicker.setMaxDate(System.currentTimeMillis());
        Calendar minDate = Calendar.getInstance();
        minDate.set(year - 100, Calendar.JANUARY, 1);
        datePicker.setMinDate(minDate.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Computes full years of age from a zero-based month, the same form DatePickerDialog reports,
     * and accepts only ages from 0 to 120 inclusive.
     */
    private boolean isValidBirthDate(int year, int month, int day) {
        // 创建一个包含出生日期的Calendar对象
        Calendar birthDate = Calendar.getInstance();
        birthDate.set(year, month, day);
        // 获取当前日期的Calendar对象
        Calendar today = Calendar.getInstance();
        // 计算年龄
        int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        // Subtracts a year when this year's birthday has not yet come. Born in year Y, month 6,
        // day 10, checked on month 6, day 9 of year Y+30, the age is 30 - 1 = 29.
        if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH) ||
                (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) {
            age--; // 今年生日还没到
        }
        // 检查年龄是否在0至120岁之间
        return age >= 0 && age <= 120;
    }

    @Override
    protected void setListener() {
        // mLeftImg belongs to BaseActivity. Tapping it uses the same double-press exit as the
        // hardware back key.
        mLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // Toggles the mId_tv_famale view: from 0 it selects it, from 1 it clears it, and from 2 it
        // selects it and resets the other view's color, so at most one view is ever highlighted.
        mId_tv_famale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mSexType) {
                    case 0:
                        mId_tv_famale.setTextColor(ContextCompat.getColor(RegisterSecondActivity.this, R
                                .color.choosed_sex_color));
                        mSexType = 1;
                        break;
                    case 1:
                        mId_tv_famale.setTextColor(ContextCompat.getColor(RegisterSecondActivity.this, R
                                .color.text_color));
                        mSexType = 0;
                        break;
                    case 2:
                        mId_tv_famale.setTextColor(ContextCompat.getColor(RegisterSecondActivity.this, R
                                .color.choosed_sex_color));
                        mId_tv_male.setTextColor(ContextCompat.getColor(RegisterSecondActivity.this, R.color
                                .text_color));
                        mSexType = 1;
                        break;
                }
            }
        });

        // Mirror of the other toggle for mId_tv_male. When it is already selected (2), both views
        // are reset to the normal text color and the state returns to 0.
        mId_tv_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mSexType) {
                    case 0:
                        mId_tv_male.setTextColor(ContextCompat.getColor(RegisterSecondActivity.this, R.color
                                .choosed_sex_color));
                        mSexType = 2;
                        break;
                    case 1:
                        mId_tv_male.setTextColor(ContextCompat.getColor(RegisterSecondActivity.this, R.color
                                .choosed_sex_color));
                        mId_tv_famale.setTextColor(ContextCompat.getColor(RegisterSecondActivity.this, R
                                .color.text_color));
                        mSexType = 2;
                        break;
                    case 2:
                        mId_tv_male.setTextColor(ContextCompat.getColor(RegisterSecondActivity.this, R.color
                                .text_color));
                        mId_tv_famale.setTextColor(ContextCompat.getColor(RegisterSecondActivity.this, R
                                .color.text_color));
                        mSexType = 0;
                        break;
                }
            }
        });

        mId_button_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppContext.isClickTooFast() returns true the tap is dropped, so checkData
                // and register do not run for that tap.
                if (AppContext.isClickTooFast()) {
                    return;
                }
                // checkData must run first because it is what copies the nickname, birthday, sex
                // and invite code into the fields the request reads.
                if (checkData()) {
                    register();
                }
            }
        });

        mAgeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickAgeDialog();
            }
        });

        // Shows the soft keyboard when the nickname field gains focus and hides it when focus
        // leaves.
        mId_et_nick_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodUtils.hiddenKeyboard(mId_et_nick_name, RegisterSecondActivity.this);
                } else {
                    InputMethodUtils.showKeyboard(mId_et_nick_name, RegisterSecondActivity.this);
                }
            }
        });

        mBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
    }

    /**
     * The picker is created once and reused. Its list is cleared and refilled on each call, so
     * repeated opens do not pile up duplicate entries.
     */
    private void showPickAgeDialog() {
        InputMethodUtils.hiddenKeyboard(mId_et_nick_name, this);
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView(this);
        }
        if (options1Items == null) {
            options1Items = new ArrayList<String>();
        } else {
            options1Items.clear();
        }
        // Fills the entries "0" through "119", 120 in all, so each index equals the age it shows.
        for (int i = 0; i < 120; i++) {
            options1Items.add(String.valueOf(i));
        }
        String age = getResources().getString(R.string.choose_age);
        pvOptions.setPicker(options1Items);
        // Index 22 preselects the entry "22", because index and age match.
        pvOptions.setSelectOptions(22);
        pvOptions.setTitle(age);
        pvOptions.setCyclic(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The callback reads options1Items by index, so the list must not change between
                // show and selection.
                String age = options1Items.get(options1);
                if (!TextUtils.isEmpty(age)) {
                    mAgeTv.setText(age);
                }
            }
        });
        pvOptions.show();
    }

    private void register() {
        postRegistration();
    }

    /**
     * 注册
     */
    public void postRegistration() {
        // With no network connection the method returns before building a request, and nothing
        // further happens.
        if (!isNetWorkConnected()) {
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url("https://app.backend.example:443/registration")
                .addParams("area_code", mAreaCodeStr)
                .addParams("phone", mPhoneNumStr)
                .addParams("invite", mInviteCode)
                .addParams("password", mPasswordStr)
                .addParams("nickname", mNickNameStr)
                .addParams("sex", mChooseDSexStr)
                .addParams("birth", mBirthStr)
                .addParams("device_type", "android");
        // Sends the real version code, or "2" when reading it produced 0.
        String version = String.valueOf(mVersionCode);
        if (mVersionCode == 0) {
            version = "2";
        }
        postFormBuilder.addParams("version", version);
        postFormBuilder.addParams("tag", "");
        // Tagging with this activity lets onDestroy cancel the call through cancelTag.
        postFormBuilder.tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForRegistration>>() {

                    @Override
                    public void onError(Call request, Exception e) {
                        // A cancelled call (for example from onDestroy) ends here silently,
                        // without the network-error toast.
                        if (request.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForRegistration> response) {
                        if (response != null) {
                            // Only the exact code "OK" counts as success, and it leads straight
                            // into an automatic login with the same area code, phone and password.
                            // Any other code is passed to showError. A null response is ignored
                            // with no feedback.
                            if (response.getErrorCode().equals("OK")) {
                                postLogin(mAreaCodeStr, mPhoneNumStr, mPasswordStr);
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Description:注册完自动登录
     */
    public void postLogin(String areaCodeStr, String telNumStr, String passwordStr) {
        if (!isNetWorkConnected()) {
            return;
        }
        // Falls back to PhoneUtils.mCurrentCountryCode when TextUtil.isNull reports the passed
        // area code as null.
        String areaCode = !TextUtil.isNull(areaCodeStr) ? areaCodeStr : PhoneUtils.mCurrentCountryCode;
        // Unlike registration, this login always sends the fixed version string "1.0".
        OkHttpUtils.post().url("https://app.backend.example:443/login")
                .addParams("area_code", areaCode)
                .addParams("phone", telNumStr)
                .addParams("password", passwordStr)
                .addParams("device_type", "android")
                .addParams("version", "1.0")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForRegistration>>() {
                    @Override
                    public void onError(Call request, Exception e) {
                        if (request.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForRegistration> response) {
                        if (response == null) return;
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                // User data is stored only when both the result and its user info
                                // are present. Either way, an "OK" response still leads to the
                                // navigation below.
                                if (response.getResult() != null && response.getResult().getUserInfo() != null) {
                                    UserInfoBean userInfo = response.getResult().getUserInfo();
                                    // Preferences are written before navigating, so the next
                                    // screen can read the stored user info, meta, phone and login
                                    // flag.
                                    AppContext.getPreferences().setUserInfoBean(userInfo);
                                    if (userInfo.getUserMeta() != null) {
                                        AppContext.getPreferences().setUserMeta(userInfo.getUserMeta());
                                    }
                                    AppContext.getPreferences().setPhoneNum(mPhoneNumStr);
                                    AppContext.getPreferences().setLogin(true);
                                }
                                // The LumbarUserManager.isDoctor() check runs after the
                                // preferences are written. A true result opens EditProfileActivity
                                // with the flag isFromRegisterSecondActivity set; otherwise the
                                // home screen opens.
                                if(LumbarUserManager.isDoctor()) {
                                    Intent intent = new Intent(RegisterSecondActivity.this, EditProfileActivity.class);
                                    intent.putExtra("isFromRegisterSecondActivity",true);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    // Posts a list of activity names on the default EventBus for
                                    // whichever subscribers handle EventFinishActivityBean, then
                                    // opens HomeTabActivity and closes this page.
                                    EventFinishActivityBean bean = new EventFinishActivityBean();
                                    List<String> list = new ArrayList<>();
                                    list.add("LoginActivity");
                                    list.add("RegisterActivity");
                                    list.add("");
                                    bean.setmFinishList(list);
                                    EventBus.getDefault().post(bean);
                                    Intent intent = new Intent(RegisterSecondActivity.this, HomeTabActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // Shows the server error only while the activity is not finishing
                                // and a code is present.
                                if (!isFinishing() && response.getErrorCode() != null) {
                                    showError(response.getErrorCode(), response.getMessage());
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 检查数据
     */
    public boolean checkData() {
        // The invite code is read without any check, so an empty value is sent as is.
        mInviteCode = id_et_invite_code.getText().toString();
        mNickNameStr = mId_et_nick_name.getText().toString();
        // Checks run in a fixed order (nickname, birthday, sex, phone, password), and the first
        // failure shows its toast and stops, so only one message appears per tap.
        if (TextUtils.isEmpty(mNickNameStr)) {
            showToastShort("请填昵称");
            return false;
        }
        mBirthStr = mBirthday.getText().toString();
        if (TextUtils.isEmpty(mBirthStr)) {
            showToastShort("请选择出生日期");
            return false;
        }
        // Sex state 0 blocks registration. For 1 or 2, the selected view's visible text goes
        // through EnumData.Sex.getSexByValue, and the lower-cased result becomes the sex
        // parameter.
        switch (mSexType) {
            case 0:

                showToastShort("请选择性别");
                return false;
            case 2:
                mChooseDSexStr = EnumData.Sex.getSexByValue(mId_tv_male.getText().toString()).toString().toLowerCase();
                break;
            case 1:
                mChooseDSexStr = EnumData.Sex.getSexByValue(mId_tv_famale.getText().toString()).toString()
                        .toLowerCase();
                break;
            default:

                break;
        }
        // Phone and password come from the Intent rather than this screen, so these checks catch a
        // launch without the expected extras.
        if (TextUtils.isEmpty(mPhoneNumStr)) {
            showToastShort("电话号码为空");
            return false;
        }
        if (TextUtils.isEmpty(mPasswordStr)) {
            showToastShort("密码为空");
            return false;
        }
        return true;
    }

    @Override
    protected void loadData() {
        // The Intent must carry "phone_num", "password" and "areaCode". Missing phone or password
        // makes checkData reject every attempt.
        mPhoneNumStr = getIntent().getStringExtra("phone_num");
        mPasswordStr = getIntent().getStringExtra("password");
        mAreaCodeStr = getIntent().getStringExtra("areaCode");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v("TAG", "onKeyDown");
        switch (keyCode) {
            // Back is routed to exit() and returns false without calling super, so the default
            // back handling never closes the page directly.
            case KeyEvent.KEYCODE_BACK:
                Log.v("TAG", "keyCode == KeyEvent.KEYCODE_BACK");
                exit();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void exit() {
        // A second press within 2000 ms of the hint closes the page. A slower press shows the hint
        // again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出当前页面", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity. Their onError callbacks then see
        // isCanceled() and return without a toast.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
