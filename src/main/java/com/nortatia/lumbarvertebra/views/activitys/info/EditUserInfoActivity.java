/*
 * Lets the user edit name, sex, birthday, height, weight and location for a HealthInfo taken from
 * the launching intent. Setup fills the form from that object's user info. A date picker, an
 * options picker and a city search screen each write back into the displayed fields, and height
 * and weight also go into the model. Pressing next validates the fields and copies them into
 * healthInfo. Depending on the caller tag read from the intent, it then either forwards to the
 * health info screen or posts the record to the server and broadcasts an UpdateHealthPlanEvent. A
 * FinishActivityEvent from the event bus can also close the screen.
 */
package com.nortatia.lumbarvertebra.views.activitys.info;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.event.FinishActivityEvent;
import com.nortatia.lumbarvertebra.event.health.UpdateHealthPlanEvent;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.health.HealthBean;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.model.health.HealthUserBasicInfo;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.ViewUtils;
import com.nortatia.lumbarvertebra.views.activitys.BaseActivity;
import com.nortatia.lumbarvertebra.views.activitys.city.SearchAndDisplayCityActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.nortatia.lumbarvertebra.views.view.picker.CustomListener2;
import com.nortatia.lumbarvertebra.views.view.picker.OnTimeSelectListener2;
import com.nortatia.lumbarvertebra.views.view.picker.TimePickerBuilder2;
import com.nortatia.lumbarvertebra.views.view.picker.TimePickerView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener{
	public static final String FROM_PLAN_ACTIVITY = "HealthPlanActivity";
	public static final String FROM_FIRST_ACTIVITY = "HealthManagerPromptActivity";

	/**
	 * Caller tag from the intent extra. When the extra is absent it stays empty, and the next
	 * button then validates and saves the form but goes nowhere.
	 */
	private String activityFrom = "";
    /**
     * Backing list for the options picker, shared by height and weight and refilled each time the
     * picker opens.
     */
    private ArrayList<Integer> mHeightOrWeightList;
    /**
     * Placeholder text for unset fields; validation treats a field showing it as unset.
     */
    private static final String UNCHECKED = "未选择";
	private static final int REQUEST_CODE_CITY = 1;
	/**
	 * Birthday string: written by the date picker in yyyyMMdd form, or copied as-is from the
	 * loaded user info. Validation requires it to be non-empty.
	 */
	private String currentBirthday = "";
	/**
	 * Model that the form edits. It is read from the intent, and the next, sex-row and picker
	 * handlers dereference it.
	 */
	private HealthInfo healthInfo;
	TimePickerView2 mTimePickerView;
	/**
	 * Created on the first height or weight tap and reused afterwards.
	 */
	private OptionsPickerView pvOptions;

	@BindView(R.id.edit_user_root_rl)
	RelativeLayout mRootView;

	@BindView(R.id.edit_user_age_rl)
	RelativeLayout mAgeButtonView;

	@BindView(R.id.title_title_tv)
	TextView mTitleView;
	@BindView(R.id.edit_user_input_tv)
	TextView mAgeView;

	@BindView(R.id.edit_user_height_input_tv)
	TextView mHeightView;

	@BindView(R.id.edit_user_location_input_tv)
	TextView mLocationView;

	@BindView(R.id.edit_user_name_et)
	TextView mNameView;

	@BindView(R.id.edit_user_woman_cb)
	CheckBox mFemaleCheckBox;
	@BindView(R.id.edit_user_man_cb)
	CheckBox mMaleCheckBox;

	@BindView(R.id.edit_user_weight_input_tv)
	TextView mWeightView;

	@BindView(R.id.edit_user_height_rl)
	RelativeLayout mHeightLayoutView;
	@BindView(R.id.edit_user_weight_rl)
	RelativeLayout mWeightLayoutView;
	@BindView(R.id.edit_user_location_rl)
	RelativeLayout mLocationLayoutView;

	@BindView(R.id.edit_user_next_button_iv)
	ImageView mNextButton;
	@BindView(R.id.male_ll)
	LinearLayout maleButton;
	@BindView(R.id.female_ll)
	LinearLayout femaleButton;
	@BindView(R.id.title_close_back_iv)
	View backView;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void setContentViewOnCreate() {
		setContentView(R.layout.activity_edit_user_info);
		// Registered here and unregistered in viewOnDestroy, so onMessage receives events for as
		// long as the screen exists.
		AppContext.registerEventBus(getActivity());
	}

	@Override
	public void initializeView() {
		// initTimePickerView ends by calling loadData, so the form is filled only after the
		// checkboxes are disabled and the picker is built.
		initTitle();
		initViewClickListener();
		initTimePickerView();
	}

	private void initTimePickerView() {
		// selectedDate is now. It serves as both the initial wheel position and the range end, so
		// a birthday later than today cannot be picked.
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		startDate.set(1900,10, 1);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2019, 11, 28);
		mTimePickerView = new TimePickerBuilder2(this, new OnTimeSelectListener2() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// The picked date replaces currentBirthday, which checkCouldGoon later saves as
				// the birthday; the age derived from it is only displayed.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				currentBirthday = format.format(date);
				String ageFromBirthTime = DateUtils.getAgeFromBirthTime(currentBirthday);
				mAgeView.setText(ageFromBirthTime);
			}
		}).setLayoutRes(R.layout.pickerview_custom_time2, new CustomListener2() {
			@Override
			public void customLayout(View v) {
				final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
				TextView ivCancel = (TextView) v.findViewById(R.id.picker_cancel_tv);
				// Finish hands the wheel selection back through returnData and then closes. Cancel
				// skips returnData, so currentBirthday and the age text stay as they were.
				tvSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTimePickerView.returnData();
						mTimePickerView.dismiss();
					}
				});
				ivCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTimePickerView.dismiss();
					}
				});
			}
		})
				.setType(new boolean[]{true, true, true, false, false, false})
				.setLabel("", "", "", "", "", "")
				.setDividerColor(Color.DKGRAY)
				.setContentTextSize(20)
				.setDate(selectedDate)
				.setRangDate(startDate, selectedDate)
				.setDecorView(mRootView)
				.setBackgroundId(0x4C000000)
				.setOutSideCancelable(false)
				.build();
		loadData();
	}

	private void loadData() {
		Intent intent = getIntent();
		// Both extras are optional. Without the first, healthInfo stays null, userInfo stays null
		// and the form keeps its layout defaults.
		if (intent.hasExtra("user_info_and_health")) {
			healthInfo = intent.getParcelableExtra("user_info_and_health");
		}
		if (intent.hasExtra("activity_from_healthmanagerpromptactivity")) {
			activityFrom = intent.getStringExtra("activity_from_healthmanagerpromptactivity");
		}
		HealthUserBasicInfo userInfo = null;
		if (TextUtil.isValidate(healthInfo)) {
			userInfo = healthInfo.getUserInfo();
		}
		if (TextUtil.isValidate(userInfo)) {
			String birthDay = userInfo.getBirthday();
			// Copied before the validity check, so whatever the record holds becomes
			// currentBirthday.
			this.currentBirthday = birthDay;
			if (TextUtil.isValidate(birthDay)) {
				String ageFromBirthTime = DateUtils.getAgeFromBirthTime(birthDay);
				mAgeView.setText(ageFromBirthTime);
			} else {
				mAgeView.setText("");
			}

			String height = userInfo.getHeight();//厘米
			if (TextUtil.isValidate(height)) {
				// Height is shown with a cm suffix, so 170 becomes 170cm; checkCouldGoon cuts the
				// last two characters off again.
				ViewUtils.setViewText(mHeightView, String.format("%scm", height), UNCHECKED);
			}else {
				ViewUtils.setViewText(mHeightView, UNCHECKED, UNCHECKED);
			}
			String location = userInfo.getLocation();
			if (TextUtil.isValidate(location)) {
				ViewUtils.setViewText(mLocationView, location, UNCHECKED);
			}else {
				ViewUtils.setViewText(mLocationView, UNCHECKED, UNCHECKED);
			}
			String userName = userInfo.getUserName();
			ViewUtils.setViewText(mNameView, userName, "");
			String sex = userInfo.getUserSex();//性别
			// Only the exact value male checks the male box. Any other non-empty value checks the
			// female box, and a missing value leaves both unchecked.
			if (TextUtil.isValidate(sex)) {
				if ("male".equals(sex)) {
					mMaleCheckBox.setChecked(true);
					mFemaleCheckBox.setChecked(false);
				}else {
					mMaleCheckBox.setChecked(false);
					mFemaleCheckBox.setChecked(true);
				}
			} else {
				mMaleCheckBox.setChecked(false);
				mFemaleCheckBox.setChecked(false);
			}
			String weight = userInfo.getWeight();
			if (TextUtil.isValidate(weight)) {
				ViewUtils.setViewText(mWeightView, String.format("%skg", weight), UNCHECKED);
			}else {
				ViewUtils.setViewText(mWeightView, UNCHECKED, UNCHECKED);
			}
		}
	}

	/**
	 * Runs on the main thread. It finishes the screen for three source tags and ignores every
	 * other tag.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(FinishActivityEvent event) {
		String sourceStr = event.getSourceStr();
		switch (sourceStr) {
			case "training_program_activity_from":
			case "health_plan_close":
			case "from_exercise_close":
				finish();
				break;
			default: break;
		}
	}

	private void initViewClickListener() {
		backView.setOnClickListener(this);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		mLocationLayoutView.setOnClickListener(this);
		mAgeButtonView.setOnClickListener(this);
		mHeightLayoutView.setOnClickListener(this);
		mWeightLayoutView.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
	}

	@Override
	public void viewOnResume() {

	}

	@Override
	public void viewOnPause() {

	}

	private void initTitle() {
		mTitleView.setText(R.string.title_edit_user_info);
		// The checkboxes only display the choice; taps on the male and female rows change them in
		// onClick.
		mFemaleCheckBox.setEnabled(false);
		mMaleCheckBox.setEnabled(false);
	}

	@Override
	public void dealEventBeforeSuper(Bundle savedInstanceState) {

	}

	@Override
	public void viewOnDestroy() {
		 AppContext.unRegisterEventBus(getActivity());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.title_close_back_iv:
				onBackPressed();
				break;
			case R.id.edit_user_next_button_iv:
				// checkCouldGoon writes the form into healthInfo first, so both routes below
				// receive the edited data.
				if (checkCouldGoon()) {
					switch (activityFrom) {
					case FROM_FIRST_ACTIVITY:
					case "exercise_home":
					case "from_single_exercise":
						// These three caller tags continue to the health info screen, passing
						// healthInfo and the same tag along.
						IntentUtil.toHealthInfoActivity(EditUserInfoActivity.this, healthInfo, activityFrom);
						break;
					case FROM_PLAN_ACTIVITY:
						// From the plan screen the record is saved instead. On success the
						// server's result replaces healthInfo, is broadcast and the screen closes;
						// on error the screen stays open.
						DataController.postRecordUserTreatmentInfo(EditUserInfoActivity.this, healthInfo, new ResponseCallback<HealthBean>() {
							@Override
							public void onSuccess(HealthBean healthBean) {
								healthInfo = healthBean.getResult();
								EventBus.getDefault().post(new UpdateHealthPlanEvent(healthInfo));
								finish();
							}

							@Override
							public void onError(String msg) {

							}
						});
						break;
					}
				}
				break;
			case R.id.edit_user_age_rl:
				mTimePickerView.show(v);
				break;
			case R.id.edit_user_height_rl:
				// Type 0 means height and type 1 means weight; they choose the range and unit in
				// editHeightOrWeight.
				editHeightOrWeight(mHeightView, "请选择身高（cm）", 0);
				break;
			case R.id.edit_user_weight_rl:
				editHeightOrWeight(mWeightView, "请选择体重（kg）", 1);
				break;
			case R.id.edit_user_location_rl:
				// The chosen city comes back in onActivityResult under REQUEST_CODE_CITY.
				IntentUtil.toSearchAndDisplayCityActivity(getActivity(), REQUEST_CODE_CITY);
				break;
			case R.id.male_ll:
			case R.id.female_ll:
				// The tapped row sets the stored sex (when there is user info) and checks the
				// matching box.
				HealthUserBasicInfo userInfo = healthInfo.getUserInfo();
				boolean male = id == R.id.male_ll;
				if (userInfo != null) {
					userInfo.setUserSex(male ? "male" : "female");//性别
				}
				mMaleCheckBox.setChecked(male);
				mFemaleCheckBox.setChecked(!male);
				break;
			default:break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful city pick updates the text, and checkCouldGoon later reads the
		// location from this view.
		if (requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {
			mLocationView.setText(data.getStringExtra(SearchAndDisplayCityActivity.CITY_NAME));
		}
	}

	/**
	 * Checks run in this order: name, sex, birthday, height, weight. The first failure returns
	 * false. An empty name fails silently, while each later failure shows a toast. Values come
	 * from the views, not from healthInfo.
	 */
	private boolean checkCouldGoon() {
		String userName = mNameView.getText().toString().trim();
		if (TextUtil.isNull(userName)) {
			return false;
		}
		boolean man = mMaleCheckBox.isChecked();
		boolean woman = mFemaleCheckBox.isChecked();
		// True only when neither box is checked.
		if (man == woman && woman == false) {
			ToastUtils.longToast("请选择性别");
			return false;
		}
		if (TextUtil.isNull(currentBirthday)) {
			ToastUtils.longToast("请选择年龄");
			return false;
		}
		String heightText = mHeightView.getText().toString().trim();
		// Requiring more than two characters ensures a number remains once the two-letter unit is
		// cut below; 170cm has five characters, for example.
		if (TextUtil.isNull(heightText) || heightText.length() <= 2 || UNCHECKED.equals(heightText)) {
			ToastUtils.longToast("请选择身高");
			return false;
		}
		String weightText = mWeightView.getText().toString().trim();
		if (TextUtil.isNull(weightText) || weightText.length() <= 2 || UNCHECKED.equals(weightText)) {
			ToastUtils.longToast("请选择体重");
			return false;
		}
		String locationText = mLocationView.getText().toString().trim();
		String location = "-1";
		if (!TextUtil.isNull(locationText) && !UNCHECKED.equals(locationText)) {
			location = locationText;
		}
		// healthInfo must be non-null here. A missing user info is replaced by a new object, which
		// setUserInfo below attaches.
		HealthUserBasicInfo userInfo = healthInfo.getUserInfo();
		if (TextUtil.isNull(userInfo)) {
			userInfo = new HealthUserBasicInfo();
		}
		// Cutting the last two characters removes the unit, so 65kg becomes 65 and 170cm becomes
		// 170.
		userInfo.setWeight(weightText.substring(0, weightText.length() - 2));
		userInfo.setHeight(heightText.substring(0, heightText.length() - 2));
		// Without a location the field's placeholder stays and "-1" is stored.
		userInfo.setLocation(location);
		userInfo.setUserName(userName);
		userInfo.setUserSex(man ? "male" :"female");
		userInfo.setBirthday(currentBirthday);
		healthInfo.setUserInfo(userInfo);

		return true;
	}

	/**
	 * Opens the shared options picker, listing whole centimetres 130 to 230 for type 0 or
	 * kilograms 30 to 200 for type 1. The pick is written with its unit into editTextView, which
	 * is the text checkCouldGoon validates.
	 */
	private void editHeightOrWeight(final TextView editTextView, String title, final int type) {
		if (pvOptions == null) {
			pvOptions = new OptionsPickerView(this);
		}
		if (mHeightOrWeightList == null) {
			mHeightOrWeightList = new ArrayList<>();
		} else {
			// Clearing matters because the same list serves both types; without it, height entries
			// would follow earlier weight entries.
			mHeightOrWeightList.clear();
		}
		int maxHeight = 0;
		int minHeight = 0;
		if (type == 0) {
			maxHeight = 230;
			minHeight = 130;
		} else if (type == 1) {
			minHeight = 30;
			maxHeight = 200;
		}
		for (int i = minHeight; i <= maxHeight; i++) {
			mHeightOrWeightList.add(i);
		}
		pvOptions.setPicker(mHeightOrWeightList);// 一级选择器
		if (type == 0) {
			// The value is an index into the list: 40 from a start of 130 preselects 170cm, and 30
			// from a start of 30 preselects 60kg.
			pvOptions.setSelectOptions(40);
		} else if (type == 1){
			pvOptions.setSelectOptions(30);
		}
		pvOptions.setTitle(title);
		pvOptions.setCyclic(false);
		pvOptions.setCancelable(false);
		// The listener is replaced on every open, so it always captures the current type and
		// target view.
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String text = "";
				if (type == 0) {
					// The choice goes into healthInfo at once, not only on next, and
					// checkCouldGoon later overwrites it from the displayed text. healthInfo must
					// be non-null here; without user info only the displayed text changes.
					if (healthInfo.getUserInfo() != null) {
						healthInfo.getUserInfo().setHeight(mHeightOrWeightList.get(options1) + "");
					}
					text = String.format(Locale.getDefault(), "%dcm", mHeightOrWeightList.get(options1));
				} else if (type == 1){
					if (healthInfo.getUserInfo() != null) {
						healthInfo.getUserInfo().setWeight(mHeightOrWeightList.get(options1) + "");
					}
					text = String.format(Locale.getDefault(), "%dkg", mHeightOrWeightList.get(options1));
				}
				if (!TextUtils.isEmpty(text)) {
					editTextView.setText(text);
				}
			}
		});
		pvOptions.show();
	}
}
