/*
 * Shows a list of drugs that the user can tick, edit, delete or add to, and hands the ticked ones
 * back to the previous screen. loadData builds drugEntityList from the intent's DrugInfo extras,
 * binds it to DrugListAdapter, and then appends drug names from DataController that are not
 * already present. Unit choices come from a bottom panel built by displayUnitView. It writes the
 * chosen unit either into a list row's entity or into the add/edit form. The form is a ViewStub
 * inflated on first use and faded in and out by cancelAddDrugLayoutView. The complete button
 * validates the ticked entries, converts them back to DrugInfo, posts an UpdateDrugInfoEvent and
 * finishes.
 */
package com.nortatia.lumbarvertebra.views.activitys.health;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.health.DrugListAdapter;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.event.UpdateDrugInfoEvent;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.health.DrugInfo;
import com.nortatia.lumbarvertebra.model.health.DrugInfoEntity;
import com.nortatia.lumbarvertebra.model.health.MedicineInstrumentListBean;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.activitys.BaseActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.nortatia.lumbarvertebra.views.view.edit.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrugListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in loadData: a parcelable DrugInfo list and two string lists of dose
     * and price unit names.
     */
    public static final String DRUG_INFO_LIST = "drug_info_list";
    public static final String DOSE_UNIT_LIST = "dose_unit_list";
    public static final String PRICE_UNIT_LIST = "price_unit_list";
    @BindView(R.id.drug_instrument_list_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.drug_instrument_search_view)
    SearchEditText mSearchView;
    @BindView(R.id.home_title_left_tv)
    View backView;
    @BindView(R.id.title_notify_tv)
    View completeView;
    @BindView(R.id.drug_add_others)
    RelativeLayout addDrugView;
    @BindView(R.id.unit_root_rl)
    RelativeLayout unitRootView;
    @BindView(R.id.unit_content_ll)
    LinearLayout unitContentView;
    @BindView(R.id.unit_quxiao_bg_fl)
    FrameLayout unitBgView;
    private List<DrugInfo> drugInfoList;
    /**
     * Working list behind the adapter, holding one entity per row. Row positions from the adapter
     * index straight into it, so every add or remove must be followed by an adapter notify.
     */
    private List<DrugInfoEntity> drugEntityList;
    private LinearLayoutManager mVerLayoutManager;
    private DrugListAdapter mAdapter;
    /**
     * Last unit text picked in the unit panel. It is kept as a field only so the click handler can
     * read it.
     */
    String dialogUnitStr;
    private List<String> drugDoseUnitList;
    private List<String> drugPriceUnitList;
    /**
     * Null until the first add or edit opens the form. initAddOrEditDrugView uses that null as its
     * signal to inflate the stub and look up the form views.
     */
    private ViewStub addDrugLayoutView;
    private View addDrugFormView;
    private FrameLayout addDrugBgView;
    private EditText addNameView;
    private EditText addPriceView;
    private TextView showPriceUnitView;
    private EditText addDoseView;
    private TextView showDoseUnitView;
    /**
     * Names of the entries that came in through the intent, captured before the server names
     * arrive. updateDisplayData uses them to skip server names that would duplicate a passed-in
     * entry.
     */
    private List<String> originNameList;
    private int addDrugState = 0;//默认为0每次添加的状态都是添加一个新的；如果是点击编辑按钮则表示正在编辑已有药品则此状态值为1即修改当前item显示的信息。
    /**
     * The entity being edited and its row position, set when an edit icon is tapped. The confirm
     * button writes the form back into this same object and refreshes that row when addDrugState
     * is 1.
     */
    private DrugInfoEntity editDrugInfoEntity;
    private int editPosition;

    @Override
    public void setContentViewOnCreate() {
        // ButterKnife.bind must run after setContentView, because it resolves the @BindView fields
        // from the inflated layout.
        setContentView(R.layout.activity_drug_instrument_list);
        ButterKnife.bind(this);

    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {
    }

    @Override
    public void initializeView() {
        // Listeners are attached before loadData, which needs the bound views and the adapter to
        // be ready.
        setListener();
        loadData();
    }

    /**
     * Fills the form with the given values, then fades it in from 0 to 1. Despite its name,
     * cancelAddDrugLayoutView is also used to show the form.
     */
    private void addDrugForDisplay(String drugName, String drugPrice, String drugPriceUnit, String drugDose, String drugDoseUnit) {
        initAddOrEditDrugView(drugName, drugPrice, drugPriceUnit, drugDose, drugDoseUnit);

        cancelAddDrugLayoutView(0.0f, 1.0f);

    }

    private void initAddOrEditDrugView(String drugName, String drugPrice, String drugPriceUnit, String drugDose, String drugDoseUnit) {

        // A ViewStub can be inflated only once, so this block runs on the first call only. Later
        // calls reuse the cached view references and just overwrite the field texts.
        if (addDrugLayoutView == null) {

            addDrugLayoutView = (ViewStub) findViewById(R.id.add_drug_instrument_vs);

            View inflate = addDrugLayoutView.inflate();
            addDrugFormView = inflate;
            addNameView = (EditText) inflate.findViewById(R.id.drug_name_et);
            addPriceView = (EditText) inflate.findViewById(R.id.drug_price_et);
            RelativeLayout unitPriceView = (RelativeLayout) inflate.findViewById(R.id.drug_unit_price_rl);
            showPriceUnitView = (TextView) inflate.findViewById(R.id.choose_price_unit_tv);
            addDoseView = (EditText) inflate.findViewById(R.id.drug_dose_et);
            RelativeLayout unitDoseView = (RelativeLayout) inflate.findViewById(R.id.drug_unit_dose_rl);
            showDoseUnitView = (TextView) inflate.findViewById(R.id.choose_dose_unit_tv);
            TextView cancelView = (TextView) inflate.findViewById(R.id.add_drug_cancel_tv);
            TextView confirmView = (TextView) inflate.findViewById(R.id.add_drug_confirm_tv);

            //点击无效区域
            addDrugBgView = (FrameLayout) inflate.findViewById(R.id.add_drug_bg_view);
            // Returning true consumes every touch on the dimmed backdrop, so the list behind the
            // form does not react while the form is open.
            addDrugBgView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
            unitPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The price and unit rows of the form open the unit panel without a view
                    // holder. The chosen unit is therefore written into the form's text views, not
                    // into a list entity.
                    displayUnitView(0, drugPriceUnitList);
                }
            });
            unitDoseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayUnitView(1, drugDoseUnitList);
                }
            });

        }
        // Texts are reset on every call. An add passes empty strings and the first unit of each
        // list, while an edit passes the entity's current values.
        addNameView.setText(drugName);
        addPriceView.setText(drugPrice);
        addDoseView.setText(drugDose);
        showDoseUnitView.setText(drugDoseUnit);
        showPriceUnitView.setText(drugPriceUnit);
    }

    /**
     * Checks name, then price, then dose, in that order. It stops at the first trimmed empty field
     * with a toast and returns false. The unit texts are not checked.
     */
    private boolean checkAddDrugData() {
        if (TextUtil.isNull(addNameView.getText().toString().trim())) {
            ToastUtils.shortToast("请输入药品名称");
            return false;
        } else if (TextUtil.isNull(addPriceView.getText().toString().trim())) {
            ToastUtils.shortToast("请输入药品价格及单位");
            return false;
        } else if (TextUtil.isNull(addDoseView.getText().toString().trim())) {
            ToastUtils.shortToast("请输入药品每日计量及单位");
            return false;
        }
        return true;
    }

    private void displayUnitView(int showType, List<String> unitStr) {
        // Form variant: no holder, no unit view and position -1. The click handler picks its
        // target from whether viewHolder is present.
        displayUnitView(showType, unitStr, null, null, -1);
    }

    /**
     * 显示单位选择布局的方法
     *
     * @param showType         单位类型，0为价格单位，1为剂量单位
     * @param unitStr          价格单位还是剂量单位的具体列表信息
     * @param viewHolder       列表的具体item的viewHolder，默认是新添加的数据则无需传同样默认为null；否则不能为null
     * @param unitTv           列表item中被点击的单位view，新添加的数据为null
     * @param itemPosition     列表item的位置，新添加的数据为-1
     */
    private void displayUnitView(int showType, List<String> unitStr, AppViewHolder viewHolder, View unitTv, int itemPosition) {
        // The panel is rebuilt from scratch on every open. Clearing first keeps the rows of an
        // earlier price or dose list from piling up.
        unitContentView.removeAllViews();
        // Consumes touches on the panel's backdrop, so tapping outside does not close it. Only
        // picking a unit or pressing back hides it.
        unitBgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // When isValidate rejects the list, the method returns after clearing. unitRootView is
        // never made visible, so no panel appears.
        if (!TextUtil.isValidate(unitStr)) return;
        final int size = unitStr.size();
        // Slide distance covering the option rows and the dividers between them. For 3 units it is
        // 3 × dip2px(40) + 2 × dip2px(0.5f), meaning three 40dp rows and two half-dp lines. The
        // header row is not counted.
        int height = DensityUtil.dip2px(40) * size + DensityUtil.dip2px(0.5f) * (size - 1);

        // One params object is shared by both animators below. Each frame changes its bottomMargin
        // and reapplies it.
        final RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) unitContentView.getLayoutParams();
        TextView textView = new TextView(this);
        final int headPosition = 0;
        // Header row at index 0. It swallows touches so tapping it neither selects a unit nor
        // reaches the views underneath.
        unitContentView.addView(textView, headPosition);
        textView.setText("选择单位");
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(getResources().getColor(R.color.color_white));
        textView.setBackgroundColor(getResources().getColor(R.color.color00D2));
        textView.setGravity(Gravity.CENTER);
        // The params are read only after addView, because addView gives the child default
        // LinearLayout params. Before that, getLayoutParams would not return a usable object to
        // cast.
        LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParameters.height = DensityUtil.dip2px(40);
        layoutParameters.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParameters);

        int metricsWidth = DensityUtil.getMetricsWidth(this);
        int margin = DensityUtil.dip2px(12);
        for (int i = 0; i < size; i++) {
            TextView unitView = new TextView(this);
            final int childIndex = unitContentView.getChildCount();//每次都要动态获取
            // Children are appended in the order unit, divider, unit. For 3 units the indexes are
            // header 0, units 1, 3, 5 and dividers 2, 4.
            unitContentView.addView(unitView, childIndex);
            String unitText = unitStr.get(i);
            unitView.setText(unitText);
            unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            unitView.setGravity(Gravity.CENTER);
            unitView.setTextColor(getResources().getColor(R.color.colorBlack));
            LinearLayout.LayoutParams unitLayoutParameters = (LinearLayout.LayoutParams) unitView.getLayoutParams();
            unitLayoutParameters.width = ViewGroup.LayoutParams.MATCH_PARENT;
            unitLayoutParameters.height = DensityUtil.dip2px(40);
            unitLayoutParameters.gravity = Gravity.CENTER;
            unitView.setLayoutParams(unitLayoutParameters);
            if (i != (size - 1)) {//不是集合最后一个，都要在选择项下面加分割线
                View view = new View(this);
                view.setBackgroundColor(getResources().getColor(R.color.colorD9D9D9));
                final int dividerIndex = unitContentView.getChildCount();
                unitContentView.addView(view, dividerIndex);
                LinearLayout.LayoutParams viewLayoutParameters = (LinearLayout.LayoutParams) view.getLayoutParams();
                viewLayoutParameters.leftMargin = margin;
                viewLayoutParameters.rightMargin = margin;
                // The divider is given the full screen width with 12dp side margins, and a height
                // of dip2px(0.5f).
                viewLayoutParameters.width = metricsWidth;
                viewLayoutParameters.height = DensityUtil.dip2px(0.5f);
                view.setLayoutParams(viewLayoutParameters);
            }

            /* 集合的点击项，如果进去则表示有对集合数据的更改，则更新内存数据和页面数据*/
            unitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView tv = (TextView) view;
                    dialogUnitStr = tv.getText().toString().trim();

                    // A non-null holder means a list row opened the panel, so the choice is
                    // written into drugEntityList at itemPosition. Otherwise it goes into the
                    // add/edit form's unit text.
                    if (TextUtil.isValidate(viewHolder)) {
                        DrugInfoEntity infoEntity = drugEntityList.get(itemPosition);

                        if (showType == 0) {
                            infoEntity.setDrugPriceUnit(dialogUnitStr);
                        } else if (showType == 1) {
                            infoEntity.setDrugDoseUnit(dialogUnitStr);
                        }

                    } else {

                        if (showType == 0) {
                            showPriceUnitView.setText(dialogUnitStr);
                        } else if (showType == 1) {
                            showDoseUnitView.setText(dialogUnitStr);
                        }

                    }

                    // Closing animation runs from 0 to 1 over 200ms. The bottom margin goes from 0
                    // to −height, sliding the options below the edge, and the root is set to GONE
                    // at the end.
                    ValueAnimator unitDisappearAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
                    unitDisappearAnim.setDuration(200);
                    unitDisappearAnim.setInterpolator(new LinearInterpolator());
                    unitDisappearAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            Float animatorValue = (Float) valueAnimator.getAnimatedValue();
                            llParams.bottomMargin = (int) -(animatorValue * height);
                            unitContentView.setLayoutParams(llParams);
                        }
                    });
                    unitDisappearAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            unitRootView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }
                    });
                    unitDisappearAnim.start();

                    // Called only for list rows, and after the entity has already been updated, so
                    // the adapter sees the new unit.
                    if (TextUtil.isValidate(viewHolder)) {
                        mAdapter.updateCheckedState(viewHolder, unitTv, itemPosition);
                    }
                }
            });

        }
        // Opening animation runs from 1 to 0. The bottom margin starts at −height, with the rows
        // hidden below the edge, and ends at 0. The root is made visible in onAnimationStart so
        // the slide is seen from its first frame.
        ValueAnimator unitAppearAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        unitAppearAnim.setDuration(200);
        unitAppearAnim.setInterpolator(new LinearInterpolator());
        unitAppearAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float animatorValue = (Float) valueAnimator.getAnimatedValue();
                llParams.bottomMargin = (int) -(animatorValue * height);
                unitContentView.setLayoutParams(llParams);
            }
        });
        unitAppearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                unitRootView.setVisibility(View.VISIBLE);
            }
        });
        unitAppearAnim.start();
    }

    private void loadData() {
        Intent intent = getIntent();
        // Any of the three extras may be absent and come back null. The unit lists are later read
        // with get(0), so opening the form or ticking a row needs both unit lists to be non-empty.
        drugInfoList = intent.getParcelableArrayListExtra(DRUG_INFO_LIST);
        drugDoseUnitList = intent.getStringArrayListExtra(DOSE_UNIT_LIST);
        drugPriceUnitList = intent.getStringArrayListExtra(PRICE_UNIT_LIST);
        if (mVerLayoutManager == null) mVerLayoutManager = new LinearLayoutManager(this);

        //设置RecyclerView 布局
        mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Creating the list and the adapter only when null lets a repeated call keep the same
        // instances.
        if (drugEntityList == null) drugEntityList = new ArrayList<>();

        if (drugInfoList != null && drugInfoList.size() > 0) { //如果上个界面已经选择过药品
            for (DrugInfo drugInfo : drugInfoList) {
                // cloneDataForAdapter converts each passed-in DrugInfo into a row entity. A result
                // rejected by isValidate is skipped.
                DrugInfoEntity drugInfoEntity = drugInfo.cloneDataForAdapter();
                if (TextUtil.isValidate(drugInfoEntity)) {
                    drugEntityList.add(drugInfoEntity);
                }
            }
        }

        int size = drugEntityList.size();
        originNameList = new ArrayList<>();
        // Taken before the network call, so originNameList holds only the intent-supplied names.
        if (size > 0) { //如果开始就有则到size循环获取名字
            for (DrugInfoEntity drugInfoEntity : drugEntityList) {
                String drugName = drugInfoEntity.getDrugName();
                originNameList.add(drugName);
            }
        }

        if (mAdapter == null) mAdapter = new DrugListAdapter(drugEntityList);
        mAdapter.setDrugDoseUnitList(drugDoseUnitList);
        mAdapter.setDrugPriceUnitList(drugPriceUnitList);
        //列表设置点击事件
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DrugListAdapter drugAdapter = (DrugListAdapter) adapter;
                // The holder is looked up from the tapped child view. It is passed on so the
                // adapter and the unit panel can update that exact row.
                AppViewHolder holder = (AppViewHolder) mRecyclerView.findContainingViewHolder(view);
                DrugInfoEntity drugInfoEntity = drugEntityList.get(position);
                switch (view.getId()) {
                    case R.id.drug_had_select_iv:
                        // Ticking or unticking always resets the row to the first dose unit and
                        // the first price unit before the adapter redraws it.
                        drugInfoEntity.setChooseState(!drugInfoEntity.isChooseState());
                        drugInfoEntity.setDrugDoseUnit(drugDoseUnitList.get(0));
                        drugInfoEntity.setDrugPriceUnit(drugPriceUnitList.get(0));
                        drugAdapter.updateCheckedState(holder, view, position);
                        break;
                    case R.id.drug_unit_price_rl:
                        displayUnitView(0, drugPriceUnitList, holder, view, position);
                        break;
                    case R.id.count_unit_rl:
                        displayUnitView(1, drugDoseUnitList, holder, view, position);
                        break;
                    case R.id.new_drug_delete_iv:
                        // Removes by adapter position and redraws the whole list. originNameList
                        // is left unchanged.
                        drugEntityList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.new_drug_edit_iv:
                        // Switches the form into edit mode. The confirm branch for state 1 writes
                        // into this same entity and refreshes editPosition.
                        editDrugInfoEntity = drugInfoEntity;
                        editPosition = position;
                        addDrugState = 1;
                        String drugName = drugInfoEntity.getDrugName();
                        String drugDose = drugInfoEntity.getDrugDose();
                        String drugPrice = drugInfoEntity.getDrugPrice();
                        String drugPriceUnit = drugInfoEntity.getDrugPriceUnit();
                        String drugDoseUnit = drugInfoEntity.getDrugDoseUnit();
                        addDrugForDisplay(drugName, drugPrice, drugPriceUnit, drugDose, drugDoseUnit);
                        break;
                }
            }
        });

        mRecyclerView.setLayoutManager(mVerLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Asynchronous request for the server's drug names. On success they are appended through
        // updateDisplayData. On error nothing changes, and the list keeps only the entries passed
        // in.
        DataController.getMedicineList(this, new ResponseCallback<MedicineInstrumentListBean>() {
            @Override
            public void onSuccess(MedicineInstrumentListBean data) {
                List<String> drugListStr = data.getResult();
                updateDisplayData(drugListStr);
            }

            @Override
            public void onError(String errStr) {

            }
        });
    }

    /**
     * Appends one unticked entity per server name. When intent entries exist, names already in
     * originNameList are skipped, for example origin ["A"] and server ["A","B"] appends only "B".
     * Repeats within the server list itself are each appended. The list is redrawn even when the
     * server returned nothing.
     */
    private void updateDisplayData(List<String> drugListStr) {
        if (drugListStr != null && drugListStr.size() > 0) {//获取数据成功
            if (originNameList.size() <= 0) {//开始没有原始数据
                for (String drugStr : drugListStr) {
                    DrugInfoEntity drugInfoEntity = new DrugInfoEntity();
                    drugInfoEntity.setDrugName(drugStr);
                    drugEntityList.add(drugInfoEntity);
                }
            } else {//有原始数据，而后台返回的名称集合和原始的名称集合重复的只取一个即原始数据。
                for (String drugStr : drugListStr) {
                    if (!originNameList.contains(drugStr)) {
                        DrugInfoEntity drugInfoEntity = new DrugInfoEntity();
                        drugInfoEntity.setDrugName(drugStr);
                        drugEntityList.add(drugInfoEntity);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        addDrugView.setOnClickListener(this);
        backView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the unit panel, then the add/edit form, and only
        // then the screen. Both layers are hidden at once, without their animations.
        if (unitRootView.getVisibility() == View.VISIBLE) {
            unitRootView.setVisibility(View.GONE);
        } else {
            if (addDrugBgView != null && addDrugBgView.getVisibility() == View.VISIBLE) {
                // Once the stub is inflated, setting the ViewStub's visibility applies to the
                // inflated form.
                addDrugLayoutView.setVisibility(View.GONE);
                addDrugBgView.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drug_add_others:
                // A new drug always starts in add mode, pre-filled with the first unit of each
                // list.
                addDrugState = 0;
                addDrugForDisplay("", "", drugPriceUnitList.get(0), "", drugDoseUnitList.get(0));
                break;
            case R.id.add_drug_cancel_tv:
                cancelAddDrugLayoutView(1.0f, 0.0f);
                break;
            case R.id.add_drug_confirm_tv:
                if (checkAddDrugData()) {
                    if (addDrugState == 0) {
                        // Custom entries use the TYPE_DRUG_LIST_CUSTOMIZE entity type, start
                        // ticked and are inserted at index 0, so they appear at the top. Any row
                        // positions captured earlier shift by one.
                        DrugInfoEntity drugInfoEntity = new DrugInfoEntity(BasicEntity.Type.TYPE_DRUG_LIST_CUSTOMIZE);
                        String drugDose = addDoseView.getText().toString().trim();
                        drugInfoEntity.setDrugDose(drugDose);
                        String drugDoseUnit = showDoseUnitView.getText().toString().trim();
                        drugInfoEntity.setDrugDoseUnit(drugDoseUnit);
                        String drugName = addNameView.getText().toString().trim();
                        drugInfoEntity.setDrugName(drugName);
                        String drugPrice = addPriceView.getText().toString().trim();
                        drugInfoEntity.setDrugPrice(drugPrice);
                        String drugPriceUnit = showPriceUnitView.getText().toString().trim();
                        drugInfoEntity.setDrugPriceUnit(drugPriceUnit);
                        drugInfoEntity.setChooseState(true);
                        drugEntityList.add(0, drugInfoEntity);
                        mAdapter.notifyDataSetChanged();

                    } else {
                        editDrugInfoEntity.setDrugDose(addDoseView.getText().toString().trim());
                        editDrugInfoEntity.setDrugDoseUnit(showDoseUnitView.getText().toString().trim());
                        editDrugInfoEntity.setDrugName(addNameView.getText().toString().trim());
                        editDrugInfoEntity.setDrugPrice(addPriceView.getText().toString().trim());
                        editDrugInfoEntity.setDrugPriceUnit(showPriceUnitView.getText().toString().trim());
                        editDrugInfoEntity.setChooseState(true);
                        mAdapter.notifyItemChanged(editPosition);
                    }
                    //添加数据页面取消
                    cancelAddDrugLayoutView(1.0f, 0.0f);
                }
                break;
            case R.id.home_title_left_tv:
                finish();
                break;
            case R.id.title_notify_tv:
                // Every ticked entry must have a non-empty price and dose. The first one missing
                // either stops the loop, shows a toast and keeps the screen open.
                boolean needCompleteBackAction = true;
                if (TextUtil.isValidate(drugEntityList)) {
                    for (DrugInfoEntity drugInfoEntity : drugEntityList) {
                        if (drugInfoEntity.isChooseState()) {
                            String drugPrice = drugInfoEntity.getDrugPrice();
                            String drugDose = drugInfoEntity.getDrugDose();
                            if (TextUtil.isNull(drugPrice) || TextUtil.isNull(drugDose)) {
                                ToastUtils.shortToast("请填写选中项中的药品价格及用量。");
                                needCompleteBackAction = false;
                                break;
                            }
                        }
                    }
                }

                if (!needCompleteBackAction) break;

                // The list received through the intent is reused and refilled. Only ticked entries
                // are converted back with cloneDataForDisplay, keeping their list order.
                if (drugInfoList == null) drugInfoList = new ArrayList<>();
                else drugInfoList.clear();
                for (DrugInfoEntity drugInfoEntity : drugEntityList) {
                    if (drugInfoEntity.isChooseState()) {
                        DrugInfo drugInfo = drugInfoEntity.cloneDataForDisplay();
                        drugInfoList.add(drugInfo);
                    }
                }
                //发送EventBus事件
                UpdateDrugInfoEvent event = new UpdateDrugInfoEvent(drugInfoList);
                // The result goes back through EventBus, not through setResult, and the screen
                // finishes right after posting.
                EventBus.getDefault().post(event);
                finish();
                break;
        }
    }

    /**
     * Used both to show and to hide the form. The direction comes from comparing startValue with
     * endValue. The form is visible while it fades; 1→0 sets it GONE at the end.
     */
    private void cancelAddDrugLayoutView(final float startValue, final float endValue) {
        // Fades the form's alpha over 300ms. Both the form and the backdrop are made visible at
        // the start, so a fade-out is seen too. At the end they become GONE when fading out (1→0),
        // and stay VISIBLE when fading in (0→1).
        ValueAnimator addDrugAppearAnim = ValueAnimator.ofFloat(startValue, endValue);
        addDrugAppearAnim.setDuration(300);
        addDrugAppearAnim.setInterpolator(new LinearInterpolator());
        addDrugAppearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                addDrugLayoutView.setVisibility(startValue > endValue ? View.GONE : View.VISIBLE);
                addDrugBgView.setVisibility(startValue > endValue ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                addDrugLayoutView.setVisibility(View.VISIBLE);
                addDrugBgView.setVisibility(View.VISIBLE);
            }
        });
        addDrugAppearAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float animatorValue = (Float) valueAnimator.getAnimatedValue();
                // Only the inflated form's alpha changes. The backdrop switches visibility at the
                // start and end without fading.
                addDrugFormView.setAlpha(animatorValue);
            }
        });
        addDrugAppearAnim.start();
    }

    @Override
    public void viewOnResume() {

    }

    @Override
    public void viewOnPause() {
    }

    @Override
    public void viewOnDestroy() {
    }
}
