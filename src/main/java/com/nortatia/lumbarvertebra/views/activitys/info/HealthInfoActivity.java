/*
 * Shows a user's treatment record and lets the user edit it: illness type, drugs, assist
 * instruments, surgery, pain index and numbness index. The record comes in as a parcelable intent
 * extra, and section loaders render each part into a row of text. Pickers, two lazily inflated
 * ViewStub panels and event-bus messages from the drug and instrument list screens write changes
 * back into the same HealthInfo object. The next button posts that object to the server. On
 * success the activity routes onward according to the origin string it was started with.
 */
package com.nortatia.lumbarvertebra.views.activitys.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.event.DisplayNetworkProgressEvent;
import com.nortatia.lumbarvertebra.event.FinishActivityEvent;
import com.nortatia.lumbarvertebra.event.UpdateDrugInfoEvent;
import com.nortatia.lumbarvertebra.event.UpdateInstrumentInfoEvent;
import com.nortatia.lumbarvertebra.event.health.UpdateHealthPlanEvent;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.exericise.ExerciseEntity;
import com.nortatia.lumbarvertebra.model.exericise.SingleExerciseBean;
import com.nortatia.lumbarvertebra.model.exericise.SingleExerciseData;
import com.nortatia.lumbarvertebra.model.health.AssistInstrumentInfo;
import com.nortatia.lumbarvertebra.model.health.DrugInfo;
import com.nortatia.lumbarvertebra.model.health.HealthBean;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.model.health.InstrumentInfo;
import com.nortatia.lumbarvertebra.model.health.MedicationInfo;
import com.nortatia.lumbarvertebra.model.health.SurgeryInfo;
import com.nortatia.lumbarvertebra.model.health.TreatmentInfo;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LogUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.ViewUtils;
import com.nortatia.lumbarvertebra.views.activitys.BaseActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.nortatia.lumbarvertebra.views.view.seekbar.MyCustomSeekBar;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for the main rows and for the buttons inside both stub
 * panels, and onClick dispatches them all by view id.
 */
public class HealthInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults to empty, so when the intent carries no origin extra, the switch after a successful
     * save matches no case and the screen stays open.
     */
    private String activityFrom = "";
    /**
     * The record is edited in place by every picker and dialog, then replaced by the server's
     * result after a successful post.
     */
    private HealthInfo healthInfo;
    /**
     * Stays null until the numbness panel is first opened; initNumbView uses that null as its
     * inflate-once guard.
     */
    private ViewStub chooseNumbViewStub;
    private TextView lowNumbView;
    private TextView mediumNumbView;
    private TextView highNumbView;
    /**
     * These are the options offered by the illness-type picker. They are different from
     * illTypeNameList, which holds the names currently selected.
     */
    private ArrayList<String> illTypeList;
    private MyCustomSeekBar numbSeekBar;
    //当前所选择的麻木等级
    private int currentNumb = 0;
    private ArrayList<String> drugDoseUnitList;
    private ArrayList<String> drugPriceUnitList;
    private List<String> numbIndexList;
    /**
     * These are the pain picker entries. On selection, the text before the first colon, minus its
     * last character, becomes the stored pain index.
     */
    private List<String> painIndexList;
    private List<String> timeUnitList;
    /**
     * A single picker is shared by the pain and illness choosers. Each open resets its items,
     * title and listener, so only the chooser opened last receives selections.
     */
    private OptionsPickerView pvOptions;
    private ArrayList<DrugInfo> drugList;
    private ArrayList<InstrumentInfo> instrumentInfoList;
    private List<String> illTypeNameList;
    /**
     * Kept apart from healthInfo while the surgery dialog edits it, and written back with
     * setSurgery on confirm. It is created on demand when the record had none.
     */
    private SurgeryInfo surgery;
    /**
     * Placeholder text from the text_unchoose resource. The next button compares the pain row's
     * text with it to tell that no pain index was picked.
     */
    private String uncheckStr;
    private EditText surgicalNameEditView;
    private EditText surgicalPriceEditView;
    /**
     * Null until loadSurgicalView inflates it, which is why onBackPressed checks it before use.
     */
    private ViewStub addSurgicalViewStub;

    @Override
    public void onBackPressed() {
        // The picker and the surgery panel are closed first. super.onBackPressed still runs
        // afterwards, so one back press both closes them and leaves the screen.
        if (pvOptions != null && pvOptions.isShowing()) pvOptions.dismiss();
        if (addSurgicalViewStub != null) {
            if (addSurgicalViewStub.getVisibility() == View.VISIBLE) {
                addSurgicalViewStub.setVisibility(View.GONE);
            }
        }
        clearListData();
        super.onBackPressed();
    }

    /**
     * Runs only from onBackPressed. Each cached list is cleared when TextUtil.isValidate accepts
     * it, and its field is then set to null.
     */
    private void clearListData() {
        if (TextUtil.isValidate(drugPriceUnitList)) {
            drugPriceUnitList.clear();
        }
        drugDoseUnitList = null;
        if (TextUtil.isValidate(drugPriceUnitList)) {
            drugPriceUnitList.clear();
        }
        drugPriceUnitList = null;
        if (TextUtil.isValidate(numbIndexList)) {
            numbIndexList.clear();
        }
        numbIndexList = null;

        if (TextUtil.isValidate(painIndexList)) {
            painIndexList.clear();
        }
        painIndexList = null;
        if (TextUtil.isValidate(timeUnitList)) {
            timeUnitList.clear();
        }
        timeUnitList = null;
        if (TextUtil.isValidate(illTypeList)) {
            illTypeList.clear();
        }
        illTypeList = null;
        if (TextUtil.isValidate(drugList)) {
            drugList.clear();
        }
        drugList = null;
        if (TextUtil.isValidate(instrumentInfoList)) {
            instrumentInfoList.clear();
        }
        instrumentInfoList = null;
        if (TextUtil.isValidate(illTypeNameList)) {
            illTypeNameList.clear();
        }
        illTypeNameList = null;
    }

    @Override
    public void setContentViewOnCreate() {
        // The event-bus registration here is paired with the unregister in viewOnDestroy. The four
        // subscriber methods receive nothing without it.
        setContentView(R.layout.activity_health_info);
        AppContext.registerEventBus(this);
    }

    @Override
    public void initializeView() {
        // Listeners are set before loadData, but the click handlers read fields that loadData
        // fills, such as uncheckStr and the picker lists.
        initTitle();
        setListener();
        loadData();
    }

    private void loadData() {
        Intent intent = getIntent();
        // Loaded before anything else because every loader, and the next-button check, compare
        // with or display this placeholder.
        uncheckStr = getResources().getString(R.string.text_unchoose);
        if (intent.hasExtra("activity_from_healthmanagerpromptactivity")) {
            activityFrom = intent.getStringExtra("activity_from_healthmanagerpromptactivity");
        }
        if (intent.hasExtra("user_info_and_health")) {
            // healthInfo is assigned only in this branch; the else branch finishes the activity
            // instead, leaving it null.
            healthInfo = (HealthInfo) intent.getParcelableExtra("user_info_and_health");
            TreatmentInfo treatmentInfo = healthInfo.getTreatmentInfo();
            if (TextUtil.isValidate(treatmentInfo)) {
                numbIndexList = treatmentInfo.getNumbIndexList();
                painIndexList = treatmentInfo.getPainIndexList();
                // This cast, and the similar ones in the loaders, need the parcelled lists to be
                // ArrayList instances at runtime; any other List type throws ClassCastException.
                illTypeList = (ArrayList<String>) treatmentInfo.getIllTypeList();
                loadSurgery(uncheckStr, treatmentInfo);
                loadIllType(uncheckStr, treatmentInfo);
                loadMedication(uncheckStr, treatmentInfo);
                loadPainIndex(uncheckStr, treatmentInfo);
                loadNumbIndex(uncheckStr, treatmentInfo);
                loadInstrument(uncheckStr, treatmentInfo);
            } else {
                // When the treatment info fails validation, every row shows the placeholder and
                // the picker lists stay null. In that state the illness row shows its error toast
                // instead of a picker.
                setViewDefaultDisplay(uncheckStr);
            }
        } else {
            finish();
        }
    }

    /**
     * Without assist-instrument data the row shows the placeholder, and timeUnitList and
     * instrumentInfoList are left as they were.
     */
    private void loadInstrument(String uncheckStr, TreatmentInfo treatmentInfo) {
        AssistInstrumentInfo assistInstrument = treatmentInfo.getAssistInstrument();
        if (TextUtil.isNull(assistInstrument)) {
            instrumentNameView.setText(uncheckStr);
            return;
        }
        timeUnitList = assistInstrument.getInstrumentUseTimeUnitList();
        instrumentInfoList = (ArrayList<InstrumentInfo>) assistInstrument.getInstrumentList();
        loadInstrumentInfo(uncheckStr);
    }

    /**
     * Also called from the UpdateInstrumentInfoEvent handler, so the row text is rebuilt from
     * whatever instrumentInfoList holds at that moment.
     */
    private void loadInstrumentInfo(String uncheckStr) {
        if (instrumentInfoList != null && instrumentInfoList.size() > 0) {
            int size = instrumentInfoList.size();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                InstrumentInfo info = instrumentInfoList.get(i);
                String instrumentName = info.getInstrumentName();
                String instrumentPrice = info.getInstrumentPrice();
                String useTime = info.getUseTime();
                String useTimeUnit = info.getUseTimeUnit();
                // The text_instrument_item template receives name, price, use time and time unit
                // in that order, so the template's placeholders must follow the same order.
                stringBuilder.append(String.format(getResources().getString(R.string.text_instrument_item), instrumentName,
                        instrumentPrice, useTime, useTimeUnit));
                // A full-width comma goes between items but not after the last one. For example,
                // two instruments render as "first，second".
                if (i != (size - 1)) stringBuilder.append("，");
            }
            String result = stringBuilder.toString();
            instrumentNameView.setText(result);
        } else {
            instrumentNameView.setText(uncheckStr);
        }
    }

    /**
     * The stored index is a digit string. getNumbStr turns it into a band label and also sets
     * currentNumb, so the numbness seek bar later opens at the saved value. A non-numeric string
     * throws NumberFormatException.
     */
    private void loadNumbIndex(String uncheckStr, TreatmentInfo treatmentInfo) {
        String numbIndex = treatmentInfo.getNumbIndex();
        if (TextUtil.isValidate(numbIndex)) {
            numbIndex = getNumbStr(Integer.parseInt(numbIndex));
        }
        ViewUtils.setViewText(numbIndexView, numbIndex, uncheckStr);
    }

    private void loadPainIndex(String uncheckStr, TreatmentInfo treatmentInfo) {
        String painIndex = treatmentInfo.getPainIndex();
        if (TextUtil.isValidate(painIndex)) {
            // Rebuilds the picker's label from the bare index. For example, a stored "3" is shown
            // as "3级", the same text the pain picker displays after choosing an entry such as
            // "3级:…".
            painIndexView.setText(String.format("%s级", painIndex));
        } else {
            painIndexView.setText(uncheckStr);
        }
    }

    /**
     * Keeps the dose-unit and price-unit lists so the drug list screen can be opened with them,
     * then renders the drugs.
     */
    private void loadMedication(String uncheckStr, TreatmentInfo treatmentInfo) {
        MedicationInfo medication = treatmentInfo.getMedication();
        if (TextUtil.isValidate(medication)) {
            drugDoseUnitList = (ArrayList<String>) medication.getDrugDoseUnitList();
            drugPriceUnitList = (ArrayList<String>) medication.getDrugPriceUnitList();
            drugList = (ArrayList<DrugInfo>) medication.getDrugList();
            loadDrugInfo(uncheckStr);
        } else {
            drugNameView.setText(uncheckStr);
        }
    }

    private void loadDrugInfo(String uncheckStr) {
        if (drugList != null && drugList.size() > 0) {
            int size = drugList.size();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                DrugInfo info = drugList.get(i);
                String drugDose = info.getDrugDose();
                String drugDoseUnit = info.getDrugDoseUnit();
                String drugName = info.getDrugName();
                String drugPrice = info.getDrugPrice();
                String drugPriceUnit = info.getDrugPriceUnit();

                // The argument order (name, price, price unit, dose, dose unit) must match the
                // placeholder order in the text_drug_item template.
                stringBuilder.append(String.format(getResources().getString(R.string.text_drug_item), drugName,
                        drugPrice, drugPriceUnit, drugDose, drugDoseUnit));

                if (i != (size - 1)) stringBuilder.append("，");
            }
            String result = stringBuilder.toString();
            drugNameView.setText(result);
        } else {
            drugNameView.setText(uncheckStr);
        }
    }

    /**
     * The selected names are kept in a field because chooseIllType later reuses this same list
     * object to store a new choice.
     */
    private void loadIllType(String uncheckStr, TreatmentInfo treatmentInfo) {
        illTypeNameList = treatmentInfo.getIllType();
        if (illTypeNameList != null && illTypeNameList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            int size = illTypeNameList.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(illTypeNameList.get(i));
                if (i != (size - 1)) stringBuilder.append("，");
            }
            // Joined with full-width commas and trimmed. A single illness renders as just its
            // name.
            String result = stringBuilder.toString().trim();
            illTypeView.setText(result);
        } else {
            illTypeView.setText(uncheckStr);
        }
    }

    /**
     * Sets all six value rows to the placeholder; the loaders are not run on this path.
     */
    private void setViewDefaultDisplay(String uncheckStr) {
        illTypeView.setText(uncheckStr);
        drugNameView.setText(uncheckStr);
        instrumentNameView.setText(uncheckStr);
        surgeryNameView.setText(uncheckStr);
        painIndexView.setText(uncheckStr);
        numbIndexView.setText(uncheckStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FinishActivityEvent event) {
        String sourceStr = event.getSourceStr();
        // Only these three source strings close the screen; every other FinishActivityEvent is
        // ignored.
        switch (sourceStr) {
            case "health_plan_close":
            case "training_program_activity_from":
            case "from_exercise_close":
                finish();
                break;
        }
    }

    /**
     * Keeps the surgery in a field so the surgery dialog can prefill from it and the confirm
     * button can update it.
     */
    private void loadSurgery(String uncheckStr, TreatmentInfo treatmentInfo) {
        this.surgery = treatmentInfo.getSurgery();
        loadSurgeryData(uncheckStr);
    }

    /**
     * Called at load time and again after the surgery dialog is confirmed, so the row always
     * reflects the surgery field.
     */
    private void loadSurgeryData(String uncheckStr) {
        if (TextUtil.isValidate(surgery)) {
            List<String> surgeryNameList = surgery.getSurgeryNameList();
            if (surgeryNameList == null || surgeryNameList.size() <= 0) {
                surgeryNameView.setText(uncheckStr);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                int size = surgeryNameList.size();
                for (int i = 0; i < size; i++) {
                    stringBuilder.append(surgeryNameList.get(i));
                    if (i != (size - 1)) {
                        stringBuilder.append("，");
                    }
                }
                String result = stringBuilder.toString();
                surgeryNameView.setText(result);
            }
        } else {
            surgeryNameView.setText(uncheckStr);
        }
    }

    private void setListener() {
        // Only main-layout rows are registered here. The panel buttons get this listener when
        // initNumbView or loadSurgicalView inflates them.
        backView.setOnClickListener(this);
        surgicalNameRootView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        illTypeLayoutView.setOnClickListener(this);
        editDrugNameView.setOnClickListener(this);
        painIndexLayoutView.setOnClickListener(this);
        numbIndexLayoutView.setOnClickListener(this);
        editInstrumentNameView.setOnClickListener(this);
    }

    private void initTitle() {
        mTitleView.setText(R.string.title_health_info);
    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }

    @Override
    public void viewOnResume() {

    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public void viewOnDestroy() {
        AppContext.unRegisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateDrugInfoEvent event) {
        if (event == null) return;
        drugList.clear();
        drugList = (ArrayList<DrugInfo>) event.getDrugInfoList();
        healthInfo.getTreatmentInfo().getMedication().setDrugList(drugList);
        loadDrugInfo(uncheckStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateInstrumentInfoEvent event) {
        if (event == null) return;
        instrumentInfoList.clear();
        instrumentInfoList = (ArrayList<InstrumentInfo>) event.getInstrumentInfoList();
        healthInfo.getTreatmentInfo().getAssistInstrument().setInstrumentList(instrumentInfoList);
        loadInstrumentInfo(uncheckStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(DisplayNetworkProgressEvent event) {
        if (event == null) return;
        networkProgressView.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the field of the same name. The picker is always preselected at index
     * 0, whatever pain index is currently stored.
     */
    private void choosePainIndex(final TextView painIndexView, String title) {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView(this);
        }
        if (TextUtil.isNull(painIndexList)) {
            return;
        }
        pvOptions.setPicker((ArrayList<String>) painIndexList);
        pvOptions.setSelectOptions(0);
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Skips any selection index beyond the end of the list.
                if (options1 <= (painIndexList.size() - 1)) {
                    String pickerViewText = painIndexList.get(options1).split(":")[0];
                    if (!TextUtils.isEmpty(pickerViewText)) {
                        // Drops the last character of the label. For example, "3级" becomes "3",
                        // which is stored as the pain index, while the full label is shown in the
                        // row.
                        String painIndex = pickerViewText.substring(0, pickerViewText.length() - 1);
                        healthInfo.getTreatmentInfo().setPainIndex(painIndex);
                        painIndexView.setText(pickerViewText);
                    }
                }
            }
        });
        pvOptions.show();
    }

    /**
     * The choice is single: picking an entry replaces every previously selected illness name with
     * just that one.
     */
    private void chooseIllType(final TextView editTextView, String title) {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView(this);
        }
        if (illTypeList == null) {
            return;
        }
        pvOptions.setPicker(illTypeList);
        pvOptions.setSelectOptions(0);
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (options1 <= (illTypeList.size() - 1)) {
                    String pickerViewText = illTypeList.get(options1);
                    if (!TextUtils.isEmpty(pickerViewText)) {
                        TreatmentInfo treatmentInfo = healthInfo.getTreatmentInfo();
                        // The selected-names list is cleared and refilled in place, then set back
                        // on the treatment info so the record carries the new selection.
                        illTypeNameList.clear();
                        illTypeNameList.add(pickerViewText);
                        treatmentInfo.setIllType(illTypeNameList);
                        editTextView.setText(pickerViewText);
                    }
                }
            }
        });
        pvOptions.show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.health_info_pain_index_rl:
                choosePainIndex(painIndexView, "疼痛指数");
                break;
            case R.id.title_close_back_iv:
                onBackPressed();
                break;
            case R.id.health_info_next_button_iv:
                // The pain index is the only field checked before saving. If its row still shows
                // the placeholder, a toast asks for it and nothing is posted.
                String painStr = painIndexView.getText().toString().trim();
                if (uncheckStr.equals(painStr)) {
                    ToastUtils.shortToast("请选择疼痛指数");
                    return;
                }
                // The overlay shown here is hidden by DisplayNetworkProgressEvent, not by the
                // callback below.
                networkProgressView.setVisibility(View.VISIBLE);
                DataController.postRecordUserTreatmentInfo(this, healthInfo, new ResponseCallback<HealthBean>() {
                    @Override
                    public void onSuccess(HealthBean healthBean) {
                        // Marks the stored user profile as having filled in treatment data, but
                        // only when a profile is present in preferences.
                        UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
                        if (TextUtil.isValidate(userInfoBean)) {
                            userInfoBean.setTreatmentFilledIn(true);
                            AppContext.getPreferences().setUserInfoBean(userInfoBean);
                        }
                        // The local record is replaced by the server's copy before routing, so the
                        // next screen or event receives the saved version.
                        healthInfo = healthBean.getResult();
                        // Routing depends on the origin. The prompt screen opens the health plan.
                        // The plan screen gets an update event and this screen closes. The
                        // single-exercise origin opens the training program from the pending bean.
                        // The exercise home hands its pending entities to the exercise screen.
                        switch (activityFrom) {
                            case "HealthManagerPromptActivity":
                                IntentUtil.toHealthPlanActivity(HealthInfoActivity.this, healthInfo);
                                break;
                            case "HealthPlanActivity":
                                EventBus.getDefault().post(new UpdateHealthPlanEvent(healthInfo));
                                HealthInfoActivity.this.finish();
                                break;
                            case "from_single_exercise":
                                SingleExerciseBean singleExerciseBean = SingleExerciseData.getInstance().getExerciseBean();
                                if (TextUtil.isValidate(singleExerciseBean)) {
                                    String courseId = singleExerciseBean.getCourseId();
                                    boolean isEdit = singleExerciseBean.isEdit();
                                    IntentUtil.toTrainingProgramActivity(HealthInfoActivity.this.getActivity(), courseId, isEdit);
                                    // The pending bean is cleared after it has been used, so a
                                    // later visit does not reuse it.
                                    SingleExerciseData.getInstance().setExerciseBean(null);
                                }
                                break;
                            case "exercise_home":
                                ArrayList<ExerciseEntity> exerciseEntities = SingleExerciseData.getInstance().getExerciseEntities();
                                // The entities are read into a local variable before the
                                // singleton's reference is nulled, so the list still reaches the
                                // next screen.
                                SingleExerciseData.getInstance().setExerciseEntities(null);
                                IntentUtil.toMyExerciseActivity(HealthInfoActivity.this.getActivity(), exerciseEntities);
                                break;
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
                break;
            case R.id.health_info_numbness_index_rl:
                // The panel is inflated only once. The seek bar and highlighted band are then
                // synced to currentNumb before the panel is shown.
                initNumbView();
                numbSeekBar.pro(currentNumb);
                resetNumbLevelColor(currentNumb);
                chooseNumbViewStub.setVisibility(View.VISIBLE);
                break;
            case R.id.numb_confirm_tv:
                if (healthInfo.getTreatmentInfo() != null) {
                    // The numbness index is stored as a digit string, for example "5". That is the
                    // form loadNumbIndex and the cancel branch parse back.
                    healthInfo.getTreatmentInfo().setNumbIndex(String.valueOf(currentNumb));
                }
                String numbText = getNumbStr(currentNumb);
                numbIndexView.setText(numbText);
                chooseNumbViewStub.setVisibility(View.GONE);
                break;
            case R.id.numb_cancel_tv:
                // Restores currentNumb from the stored index, or 0 when there is none, so
                // unconfirmed seek-bar moves are discarded.
                String numbIndex = healthInfo.getTreatmentInfo() == null ? null : healthInfo.getTreatmentInfo().getNumbIndex();
                if (TextUtil.isValidate(numbIndex)) {
                    currentNumb = Integer.parseInt(numbIndex);
                } else currentNumb = 0;
                chooseNumbViewStub.setVisibility(View.GONE);
                break;
            case R.id.health_info_name_rl:
                // An empty or null options list means the treatment data never arrived, so a toast
                // is shown instead of the picker.
                if (illTypeList != null && illTypeList.size() > 0) {
                    chooseIllType(illTypeView, "患病类型");
                } else {
                    ToastUtils.shortToast("网络错误，请退出到首页重新进入。");
                }
                break;
            case R.id.health_info_drug_name_rl:
                // The drug list screen reports edits back through UpdateDrugInfoEvent, not through
                // an activity result.
                IntentUtil.toDrugListActivity(this, drugList, drugDoseUnitList, drugPriceUnitList);
                break;
            case R.id.health_info_auxiliary_device_rl:
                IntentUtil.toInstrumentListActivity(this, instrumentInfoList, (ArrayList<String>) timeUnitList);
                break;
            case R.id.health_info_surgical_name_rl:
                // The dialog is prefilled from the surgery field: names joined with full-width
                // commas and the total fee. Both fields are emptied when there is no surgery data.
                loadSurgicalView();
                addSurgicalViewStub.setVisibility(View.VISIBLE);
                if (TextUtil.isValidate(surgery)) {
                    List<String> surgeryNames = surgery.getSurgeryNameList();
                    if (TextUtil.isValidate(surgeryNames)) {
                        StringBuilder sb = new StringBuilder();
                        int size = surgeryNames.size();
                        for (int i = 0; i < size; i++) {
                            sb.append(surgeryNames.get(i));
                            if (i != (size - 1)) sb.append("，");
                        }
                        String surgeryNameStr = sb.toString();
                        surgicalNameEditView.setText(surgeryNameStr);
                    } else surgicalNameEditView.setText("");
                    String totalFee = surgery.getTotalFee();
                    if (TextUtil.isValidate(totalFee)) {
                        surgicalPriceEditView.setText(totalFee);
                    } else surgicalPriceEditView.setText("");
                } else {
                    surgicalNameEditView.setText("");
                    surgicalPriceEditView.setText("");
                }
                break;
            case R.id.add_drug_confirm_tv:
                String surgicalName = surgicalNameEditView.getText().toString().trim();
                // Both the surgery name and the fee are required; either one missing shows a toast
                // and keeps the dialog open.
                if (TextUtil.isNull(surgicalName)) {
                    ToastUtils.shortToast("请输入手术名称");
                    return;
                }
                String surgicalPrice = surgicalPriceEditView.getText().toString().trim();
                if (TextUtil.isNull(surgicalPrice)) {
                    ToastUtils.shortToast("请输入手术费用");
                    return;
                }
                // The entered name becomes a one-item list that replaces any earlier surgery names
                // instead of adding to them.
                List<String> surgeryNameList = new ArrayList<>();
                surgeryNameList.add(surgicalName);
                if (surgery == null) surgery = new SurgeryInfo();
                surgery.setSurgeryNameList(surgeryNameList);
                surgery.setTotalFee(surgicalPrice);
                loadSurgeryData(uncheckStr);
                // This writes the surgery back into the record so that the next post includes it.
                // It needs the record's treatment info to be non-null.
                healthInfo.getTreatmentInfo().setSurgery(surgery);
                addSurgicalViewStub.setVisibility(View.GONE);
                break;
            case R.id.add_drug_cancel_tv:
                addSurgicalViewStub.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Values 0–3 map to the first label and 4–6 to the second; anything else, including negatives,
     * maps to the third. For example, 5 gives the middle label. As a side effect it also sets
     * currentNumb.
     */
    private String getNumbStr(int numb) {
        String numbText;
        currentNumb = numb;
        if (numb >= 0 && numb <= 3) {
            numbText = "轻度";
        } else if (numb >= 4 && numb <= 6) {
            numbText = "中度";
        } else {
            numbText = "重度";
        }
        return numbText;
    }

    /**
     * Uses the same bands as getNumbStr and colors only the matching level with color00D2. For
     * example, a value of 2 highlights the low label and blackens the other two.
     */
    private void resetNumbLevelColor(int numb) {
        int numbColor = getResources().getColor(R.color.colorBlack);
        int numbcheck = getResources().getColor(R.color.color00D2);
        if (numb >= 0 && numb <= 3) {
            lowNumbView.setTextColor(numbcheck);
            mediumNumbView.setTextColor(numbColor);
            highNumbView.setTextColor(numbColor);
        } else if (numb >= 4 && numb <= 6) {
            lowNumbView.setTextColor(numbColor);
            mediumNumbView.setTextColor(numbcheck);
            highNumbView.setTextColor(numbColor);
        } else {
            lowNumbView.setTextColor(numbColor);
            mediumNumbView.setTextColor(numbColor);
            highNumbView.setTextColor(numbcheck);
        }
    }

    private void initNumbView() {
        // The stub field doubles as the guard, since a ViewStub can be inflated only once.
        if (this.chooseNumbViewStub != null) return;
        chooseNumbViewStub = (ViewStub) findViewById(R.id.choose_numb_vs);
        View inflate = chooseNumbViewStub.inflate();
        View root = inflate.findViewById(R.id.numb_root_rl);
        // The root has no case in onClick, so a tap on it is taken without closing the panel.
        root.setOnClickListener(this);
        View cancelView = inflate.findViewById(R.id.numb_cancel_tv);
        View confirmView = inflate.findViewById(R.id.numb_confirm_tv);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        lowNumbView = (TextView) inflate.findViewById(R.id.numb_low_tv);
        mediumNumbView = (TextView) inflate.findViewById(R.id.numb_medium_tv);
        highNumbView = (TextView) inflate.findViewById(R.id.numb_high_tv);
        numbSeekBar = (MyCustomSeekBar) inflate.findViewById(R.id.numb_sb);
        numbSeekBar.setOnCustomProgressChangedListener(new MyCustomSeekBar.OnCustomProgressChangedListener() {
            @Override
            public void onProgressChanged(float progress) {
                // The float progress is truncated to an int, and the handler acts only when that
                // integer changes. For example, 4.2 and 4.8 both count as 4.
                if (currentNumb - (int) progress == 0) return;
                currentNumb = (int) progress;
                LogUtil.d("MyCustomSeekBar", "" + currentNumb);
                resetNumbLevelColor(currentNumb);
            }

            @Override
            public void onProgressUp(float progress) {
                // Applies the same truncate-and-compare rule as during dragging, so the value left
                // when the thumb is released is the one kept.
                if (currentNumb - (int) progress == 0) return;
                currentNumb = (int) progress;
                resetNumbLevelColor(currentNumb);
            }
        });
    }

    /**
     * The surgery dialog reuses the drug-entry layout: it is retitled, given surgery hints, and
     * its unit-price and dose sections are hidden so only name and fee remain.
     */
    private void loadSurgicalView() {
        if (addSurgicalViewStub == null) {
            addSurgicalViewStub = (ViewStub) findViewById(R.id.add_surgical_name_vs);
            View inflate = addSurgicalViewStub.inflate();
            TextView titleView = (TextView) inflate.findViewById(R.id.add_drug_name_title);
            TextView cancelTv = (TextView) inflate.findViewById(R.id.add_drug_cancel_tv);
            TextView confirmTv = (TextView) inflate.findViewById(R.id.add_drug_confirm_tv);
            cancelTv.setOnClickListener(this);
            confirmTv.setOnClickListener(this);
            surgicalNameEditView = (EditText) inflate.findViewById(R.id.drug_name_et);
            surgicalPriceEditView = (EditText) inflate.findViewById(R.id.drug_price_et);
            titleView.setText("添加手术名称");
            surgicalNameEditView.setHint("请输入手术名称");
            surgicalPriceEditView.setHint("请输入手术费用");
            View drugUnitPriceLayout = inflate.findViewById(R.id.drug_unit_price_rl);
            View doseLayout = inflate.findViewById(R.id.drug_dose_rl);
            drugUnitPriceLayout.setVisibility(View.GONE);
            doseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * These bound views are used by setListener and the loaders in initializeView, so they must be
     * bound before initializeView runs.
     */
    @BindView(R.id.health_info_name_value_tv)
    TextView illTypeView;

    @BindView(R.id.health_info_drug_name_value_tv)
    TextView drugNameView;

    @BindView(R.id.health_info_auxiliary_device_value_tv)
    TextView instrumentNameView;

    @BindView(R.id.health_info_surgical_name_value_tv)
    TextView surgeryNameView;

    @BindView(R.id.health_info_title_tv)
    TextView mTitleView;

    @BindView(R.id.title_close_back_iv)
    View backView;

    @BindView(R.id.health_info_next_button_iv)
    ImageView nextButton;

    @BindView(R.id.health_info_numbness_index_value_tv)
    TextView numbIndexView;

    @BindView(R.id.health_info_pain_index_value_tv)
    TextView painIndexView;

    @BindView(R.id.health_info_surgical_name_rl)
    RelativeLayout surgicalNameRootView;

    @BindView(R.id.health_info_name_rl)
    RelativeLayout illTypeLayoutView;

    @BindView(R.id.health_info_drug_name_rl)
    RelativeLayout editDrugNameView;

    @BindView(R.id.health_info_numbness_index_rl)
    RelativeLayout numbIndexLayoutView;

    @BindView(R.id.health_info_pain_index_rl)
    RelativeLayout painIndexLayoutView;

    @BindView(R.id.health_info_auxiliary_device_rl)
    RelativeLayout editInstrumentNameView;

    @BindView(R.id.network_progress_fr)
    FrameLayout networkProgressView;
}
