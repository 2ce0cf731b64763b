/*
 * Lets the user pick instruments from a list, enter each one's price, use time and time unit, and
 * then returns the picked items. Items start from the intent's earlier selection; server-supplied
 * names are appended afterwards without repeating names already present. One lazily inflated
 * dialog serves both adding and editing, switched by addDrugState and editPosition. A unit picker
 * panel is rebuilt on each opening and slides in by animating its bottom margin; it writes the
 * pick either to a list row or to the dialog. On completion, every chosen item must have a price
 * and a use time; the chosen items are then converted, posted on EventBus, and the activity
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
import com.nortatia.lumbarvertebra.adapter.health.InstrumentListAdapter;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.event.UpdateInstrumentInfoEvent;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.health.InstrumentInfo;
import com.nortatia.lumbarvertebra.model.health.InstrumentInfoEntity;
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

public class InstrumentListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the earlier selection, read in loadData as a parcelable InstrumentInfo
     * list.
     */
    public static final String INSTRUMENT_INFO_LIST = "INSTRUMENT_INFO_LIST";
    /**
     * Intent extra key for the time unit codes, such as "sec", "min" and "hour". The first code
     * serves as the default unit.
     */
    public static final String TIME_UNIT_LIST = "TIME_UNIT_LIST";

    @BindView(R.id.title_notify_tv)
    View completeView;
    @BindView(R.id.search_drug_et)
    SearchEditText mSearchView;
    @BindView(R.id.instrument_list_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.drug_add_others)
    RelativeLayout addInstrumentView;
    @BindView(R.id.home_title_left_tv)
    View backView;
    @BindView(R.id.drug_add_tv)
    TextView addInstrumentTextView;
    @BindView(R.id.count_unit_show_fl)
    FrameLayout unitBgView;
    @BindView(R.id.count_unit_list_ll)
    LinearLayout unitContentView;
    @BindView(R.id.count_unit_show_root_rl)
    RelativeLayout unitRootView;

    /**
     * Holds null until the dialog is first opened, and dispalyAddInstrumentUI treats null as "not
     * inflated yet". Once inflated, setVisibility on the stub is forwarded to the inflated layout,
     * so this reference keeps showing and hiding the dialog.
     */
    private ViewStub addDrugLayoutView;
    private View addDrugFormView;
    private EditText addNameView;
    private EditText addPriceView;
    private EditText addTimeView;
    private TextView showDoseUnitView;
    private TextView cancelAddDrugView;
    private TextView confirmAddDrugView;
    private RelativeLayout mTimeUnitRootView;
    private FrameLayout addDrugBgView;
    private TextView mAddTitleView;
    private RelativeLayout drugDoseRl;

    private InstrumentListAdapter mAdapter;
    private LinearLayoutManager mVerLayoutManager;
    /**
     * The adapter holds this same list, so each change to it is followed by a notify call on
     * mAdapter.
     */
    private ArrayList<InstrumentInfoEntity> instrumentEntityList;
    /**
     * Raw unit codes from the intent. The field stays null when the extra is absent.
     */
    private ArrayList<String> timeUnitList;
    /**
     * Holds the incoming selection first. On completion it is cleared and refilled with the chosen
     * items, and that list is what gets posted.
     */
    private ArrayList<InstrumentInfo> instrumentInfoList;
    /**
     * Names present before the server list arrives. Server names found here are skipped so they
     * are not added twice.
     */
    private List<String> originNameList;
    /**
     * The list's own entity object, so writing to it in the edit path changes the row in place.
     */
    private InstrumentInfoEntity editDrugInfoEntity;

    // 0: the add dialog creates a new item, 1: it edits the item at editPosition
    private int addDrugState = 0;
    /**
     * The adapter position of the edited entity, captured when editing starts. It is used to
     * refresh that single row.
     */
    private int editPosition;

    /**
     * Inflates the dialog if needed and clears the three inputs. It then shows the first unit code
     * as a label and fades the dialog in. For example, timeUnitList ["min","hour"] shows the
     * minute label, and a code outside sec/min/hour is shown as is. With a null or empty unit
     * list, the label keeps its earlier text.
     */
    private void addInstrumentForDisplay() {
        dispalyAddInstrumentUI();

        addNameView.setText("");
        addPriceView.setText("");
        addTimeView.setText("");
        if (TextUtil.isValidate(timeUnitList)) {
            String unit = timeUnitList.get(0);
            if ("sec".equals(unit)) {
                unit = "秒";
            } else if ("min".equals(unit)) {
                unit = "分";
            } else if ("hour".equals(unit)) {
                unit = "小时";
            }
            showDoseUnitView.setText(unit);
        }

        cancelAddDrugLayoutView(0, 1f);
    }

    /**
     * Inflates and wires the dialog only on the first call, so later calls reuse the same views.
     * The time unit row is looked up on the whole activity, not the inflated view. That works
     * because the row is already attached to the window when the lookup runs.
     */
    private void dispalyAddInstrumentUI() {
        if (null == addDrugLayoutView) {
            addDrugLayoutView = (ViewStub) findViewById(R.id.add_drug_instrument_vs);

            View mAddDrugView = addDrugLayoutView.inflate();
            addDrugFormView = mAddDrugView;
            addNameView = (EditText) mAddDrugView.findViewById(R.id.drug_name_et);
            addPriceView = (EditText) mAddDrugView.findViewById(R.id.drug_price_et);
            addTimeView = (EditText) mAddDrugView.findViewById(R.id.drug_dose_et);
            mTimeUnitRootView = (RelativeLayout) findViewById(R.id.drug_unit_dose_rl);
            showDoseUnitView = (TextView) mAddDrugView.findViewById(R.id.choose_dose_unit_tv);
            // Default unit label, used until a unit list or an edited entity replaces it.
            showDoseUnitView.setText("秒");

            RelativeLayout mPriceUnitRootView = (RelativeLayout) mAddDrugView.findViewById(R.id.drug_unit_price_rl);
            // Only a time unit is chosen here, so the price unit row is hidden.
            mPriceUnitRootView.setVisibility(View.GONE);

            cancelAddDrugView = (TextView) mAddDrugView.findViewById(R.id.add_drug_cancel_tv);
            confirmAddDrugView = (TextView) mAddDrugView.findViewById(R.id.add_drug_confirm_tv);
            drugDoseRl = (RelativeLayout) mAddDrugView.findViewById(R.id.drug_dose_rl);

            mAddTitleView = (TextView) mAddDrugView.findViewById(R.id.add_drug_name_title);
            mAddTitleView.setText("添加器械名");
            addNameView.setHint("请输入器械名称");
            addPriceView.setHint("请输入器械价格");

            addDrugBgView = (FrameLayout) mAddDrugView.findViewById(R.id.add_drug_bg_view);
            // Swallows every touch on the dim background so the list underneath gets no taps while
            // the dialog is open. Touching it does not close the dialog.
            addDrugBgView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            cancelAddDrugView.setOnClickListener(this);
            confirmAddDrugView.setOnClickListener(this);
            // Maps unit codes to labels using the same mapping as addInstrumentForDisplay and the
            // row picker, so all three must stay in sync. It then opens the picker with no row, so
            // the pick goes to showDoseUnitView.
            mTimeUnitRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> timeUnitMCList = new ArrayList<>();
                    if (TextUtil.isValidate(timeUnitList)) {
                        for (String timeUnit : timeUnitList) {
                            if ("sec".equals(timeUnit)) {
                                timeUnitMCList.add("秒");
                            } else if ("min".equals(timeUnit)) {
                                timeUnitMCList.add("分");
                            } else if ("hour".equals(timeUnit)) {
                                timeUnitMCList.add("小时");
                            } else {
                                timeUnitMCList.add(timeUnit);
                            }
                        }
                    }

                    displayUnitView(1, timeUnitMCList);
                }
            });
        }
    }

    /**
     * Fades the add dialog's alpha from fromAlpha to toAlpha over 300 ms. fromAlpha > toAlpha means closing.
     * Whatever the visibility at start, the dialog ends GONE when closing and VISIBLE when
     * opening.
     */
    private void cancelAddDrugLayoutView(final float fromAlpha, final float toAlpha) {
        ValueAnimator mCancelAnim = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        mCancelAnim.setDuration(300);
        mCancelAnim.setInterpolator(new LinearInterpolator());
        mCancelAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The direction of the fade decides the final visibility, and both the layout and
                // its background follow it.
                addDrugLayoutView.setVisibility(fromAlpha > toAlpha ? View.GONE : View.VISIBLE);
                addDrugBgView.setVisibility(fromAlpha > toAlpha ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Makes the dialog visible before the first frame so a fade-in can be seen. When
                // closing, it is already visible.
                addDrugLayoutView.setVisibility(View.VISIBLE);
                addDrugBgView.setVisibility(View.VISIBLE);
            }
        });
        mCancelAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mValue = (float) animation.getAnimatedValue();
                // Only the form's alpha changes. The background just flips visibility at the start
                // and the end.
                addDrugFormView.setAlpha(mValue);
            }
        });
        mCancelAnim.start();
    }

    @Override
    public void onClick(View v) {
        // Handles the back title, the dialog's cancel and confirm buttons, the add-other row and
        // the completion title. Rows of the unit picker have their own listeners.
        switch (v.getId()) {
            case R.id.home_title_left_tv: {
                finish();
                break;
            }
            case R.id.add_drug_cancel_tv: {
                // Closing leaves the typed text in place. The next add clears it, and the next
                // edit overwrites it.
                cancelAddDrugLayoutView(1f, 0);
                break;
            }
            case R.id.add_drug_confirm_tv: {
                // On failed validation the dialog stays open, with a toast shown.
                if (!checkAddDrugData()) {
                    return;
                }

                // A new entity is built with the customize type and marked chosen. Its unit is the
                // shown label text (for example the seconds label), not the raw code.
                if (addDrugState == 0) {
                    InstrumentInfoEntity mAddInfo = new InstrumentInfoEntity(BasicEntity.Type.TYPE_INSTRUMENT_LIST_CUSTOMIZE);
                    mAddInfo.setInstrumentName(addNameView.getText().toString().trim());
                    mAddInfo.setInstrumentPrice(addPriceView.getText().toString().trim());
                    mAddInfo.setUseTime(addTimeView.getText().toString().trim());
                    mAddInfo.setUseTimeUnit(showDoseUnitView.getText().toString().trim());
                    mAddInfo.setChooseState(true);
                    // Inserting at index 0 shifts every position, so the whole list is refreshed
                    // instead of one item.
                    instrumentEntityList.add(0, mAddInfo);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Edits the shared entity in place and refreshes only editPosition. This is
                    // correct only while that position still indexes editDrugInfoEntity.
                    editDrugInfoEntity.setInstrumentName(addNameView.getText().toString().trim());
                    editDrugInfoEntity.setInstrumentPrice(addPriceView.getText().toString().trim());
                    editDrugInfoEntity.setUseTime(addTimeView.getText().toString().trim());
                    editDrugInfoEntity.setUseTimeUnit(showDoseUnitView.getText().toString().trim());
                    editDrugInfoEntity.setChooseState(true);
                    mAdapter.notifyItemChanged(editPosition);
                }

                // Both the add path and the edit path close the dialog the same way.
                cancelAddDrugLayoutView(1f, 0);

                break;
            }
            case R.id.drug_add_others: {
                // Resets to add mode, so the dialog creates an item even if the last use was an
                // edit.
                addDrugState = 0;
                addInstrumentForDisplay();
                break;
            }
            case R.id.title_notify_tv: {
                // 1、判断选中的器械是否有使用时长,2、更新已选中的器械列表，
                boolean toNext = true;
                // Only chosen entities are checked, and checking stops at the first one whose
                // price or use time is empty. For example, a chosen item with price "20" and no
                // use time blocks completion.
                if(TextUtil.isValidate(instrumentEntityList)){
                    for (InstrumentInfoEntity entity : instrumentEntityList) {
                        if(entity.isChooseState()){
                            String priceStr = entity.getInstrumentPrice();
                            String useTimeStr = entity.getUseTime();
                            if(TextUtil.isNull(priceStr) || TextUtil.isNull(useTimeStr)){
                                ToastUtils.shortToast("请填写选中项中的器械价格及使用时间。");
                                toNext = false;
                                break;
                            }
                        }
                    }
                }

                if(!toNext){
                    return;
                }

                // Reuses the list received from the intent, or creates one if no extra was given.
                if(null == instrumentInfoList) instrumentInfoList = new ArrayList<>();
                else instrumentInfoList.clear();
                for (InstrumentInfoEntity instrumentInfoEntity : instrumentEntityList) {
                    if(instrumentInfoEntity.isChooseState()){
                        // Adds the chosen items in list order, converted back to the
                        // InstrumentInfo model for display.
                        instrumentInfoList.add(instrumentInfoEntity.cloneDataForDisplay());
                    }
                }
                // Posts the whole chosen set, then closes the screen. With nothing chosen, an
                // empty list is posted.
                EventBus.getDefault().post(new UpdateInstrumentInfoEvent(instrumentInfoList));
                finish();
                break;
            }
        }
    }

    /**
     * Checks the name first, then the price. Use time is not checked here, but a new item is
     * marked chosen. An empty use time therefore still blocks completion later.
     */
    private boolean checkAddDrugData() {
        if (TextUtil.isNull(addNameView.getText().toString().trim())) {
            ToastUtils.shortToast("请输入器械名称");
            return false;
        } else if (TextUtil.isNull(addPriceView.getText().toString().trim())) {
            ToastUtils.shortToast("请输入器械使用时间及单位");
            return false;
        }
        return true;
    }

    @Override
    public void setContentViewOnCreate() {
        // Binding has to follow setContentView, because the bound views are looked up in that
        // content.
        setContentView(R.layout.activity_drug_instrument_list);
        ButterKnife.bind(this);
    }

    @Override
    public void initializeView() {
        // Listeners are set before loading the data.
        addInstrumentTextView.setText("添加其他器械");

        setListener();

        loadData();
    }

    private void loadData() {

        Intent intent = getIntent();
        // Both extras are optional. A missing one leaves its field null, and later null checks
        // handle that.
        if(intent.hasExtra(INSTRUMENT_INFO_LIST)){
            instrumentInfoList = intent.getParcelableArrayListExtra(INSTRUMENT_INFO_LIST);
        }
        if(intent.hasExtra(TIME_UNIT_LIST)){
            timeUnitList = intent.getStringArrayListExtra(TIME_UNIT_LIST);
        }

        if(null == instrumentEntityList){
            instrumentEntityList = new ArrayList<>();
        }
        // 转换已选中的器械数据
        if(TextUtil.isValidate(instrumentInfoList)){
            for (InstrumentInfo instrumentInfo : instrumentInfoList) {
                // Each incoming item is converted to an adapter entity. Only results that pass
                // TextUtil.isValidate are kept.
                InstrumentInfoEntity instrumentInfoEntity = instrumentInfo.cloneDataForAdapter();
                if(TextUtil.isValidate(instrumentInfoEntity)){
                    instrumentEntityList.add(instrumentInfoEntity);
                }
            }
        }

        int size = instrumentEntityList.size();
        // Takes a snapshot of names before the server fetch. Items added later through the dialog
        // are not in it.
        originNameList = new ArrayList<>();
        if (size > 0) {
            for (InstrumentInfoEntity instrumentInfoEntity : instrumentEntityList) {
                String name = instrumentInfoEntity.getInstrumentName();
                originNameList.add(name);
            }
        }

        if (null == mVerLayoutManager) {
            mVerLayoutManager = new LinearLayoutManager(this);
        }
        mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (null == mAdapter) {
            // Created once, over instrumentEntityList, so later list changes reach the adapter
            // through notify calls.
            mAdapter = new InstrumentListAdapter(instrumentEntityList);
        }
        mAdapter.setInstrumentTimeUnitList(timeUnitList);
        // The adapter position directly indexes instrumentEntityList, and the view holder is
        // looked up again so single-row updates can be made.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                InstrumentListAdapter mActiveAdapter = (InstrumentListAdapter) adapter;
                final AppViewHolder mViewHolder = (AppViewHolder) mRecyclerView.findContainingViewHolder(view);
                final InstrumentInfoEntity mEntity = instrumentEntityList.get(position);
                switch (view.getId()) {
                    case R.id.drug_had_select_iv: {
                        // Toggling in either direction resets the unit to the first code. This
                        // requires timeUnitList to be present and non-empty.
                        mEntity.setChooseState(!mEntity.isChooseState());
                        mEntity.setUseTimeUnit(timeUnitList.get(0));
                        mActiveAdapter.updateCheckedState(mViewHolder, view, position);
                        break;
                    }

                    case R.id.new_drug_edit_iv: {
                        // Switches to edit mode, fills the dialog with the entity's current values
                        // and fades the dialog in. The dialog fields are those created by
                        // dispalyAddInstrumentUI.
                        addDrugState = 1;
                        editDrugInfoEntity = mEntity;
                        editPosition = position;
                        String editName = mEntity.getInstrumentName();
                        String editPrice = mEntity.getInstrumentPrice();
                        String editTime = mEntity.getUseTime();
                        String editUnit = mEntity.getUseTimeUnit();
                        addNameView.setText(editName);
                        addPriceView.setText(editPrice);
                        addTimeView.setText(editTime);
                        showDoseUnitView.setText(editUnit);

                        cancelAddDrugLayoutView(0, 1f);
                        break;
                    }

                    case R.id.new_drug_delete_iv: {
                        // Removing shifts the positions after this one, so the whole list is
                        // refreshed.
                        instrumentEntityList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }

                    // The same code-to-label mapping as the dialog. Passing the holder and
                    // position sends the pick to this row's entity.
                    case R.id.count_unit_rl: {
                        List<String> timeUnitMCList = new ArrayList<>();
                        if (TextUtil.isValidate(timeUnitList)) {
                            for (String timeUnit : timeUnitList) {
                                if ("sec".equals(timeUnit)) {
                                    timeUnitMCList.add("秒");
                                } else if ("min".equals(timeUnit)) {
                                    timeUnitMCList.add("分");
                                } else if ("hour".equals(timeUnit)) {
                                    timeUnitMCList.add("小时");
                                } else {
                                    timeUnitMCList.add(timeUnit);
                                }
                            }
                        }
                        displayUnitView(1, timeUnitMCList, mViewHolder, view, position);
                        break;
                    }
                }
            }
        });
        mRecyclerView.setLayoutManager(mVerLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Fetches the server's instrument names asynchronously and merges them through
        // updateDisplayData. On error nothing is shown, and the list stays as loaded from the
        // intent.
        DataController.getInstrumentList(this, new ResponseCallback<MedicineInstrumentListBean>() {
            @Override
            public void onSuccess(MedicineInstrumentListBean data) {
                List<String> instrumentNames = data.getResult();
                updateDisplayData(instrumentNames);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Picker for the dialog: with no holder, the pick updates showDoseUnitView.
     */
    private void displayUnitView(int operation, List<String> unitList) {
        displayUnitView(operation, unitList, null, null, -1);
    }

    /**
     * Only operation 1 does anything: it sets the use time unit. Operation 0 changes nothing in
     * either branch. The target is chosen by whether viewHolder passes TextUtil.isValidate: the
     * row's entity at position, or the dialog label.
     */
    private void displayUnitView(final int operation, List<String> unitList, final AppViewHolder viewHolder, final View view, final int position) {
        // Each opening rebuilds the panel, so options do not pile up across openings.
        unitContentView.removeAllViews();
        // The panel background swallows touches without closing the panel. Back or picking a unit
        // closes it.
        unitBgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // With a null or empty list nothing is built or animated, and the panel keeps its current
        // visibility.
        if (TextUtil.isValidate(unitList)) {
            int mListCount = unitList.size();
            // Slide distance equals the rows plus the dividers, not counting the title. For
            // example, 3 units give 3×40dp + 2×0.5dp = 121dp, in pixels.
            final int mViewHeight = mListCount * DensityUtil.dip2px(40) + (mListCount - 1) * DensityUtil.dip2px(0.5f);
            final RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) unitContentView.getLayoutParams();

            TextView titleView = new TextView(this);
            // The title goes in at index 0. Its layout params are read after addView, and the cast
            // is valid because the LinearLayout has already assigned LinearLayout params.
            unitContentView.addView(titleView, 0);
            titleView.setText("选择单位");
            titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            titleView.setTextColor(getResources().getColor(R.color.color_white));
            titleView.setBackgroundColor(getResources().getColor(R.color.color00D2));
            titleView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams timeLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            timeLayoutParams.height = DensityUtil.dip2px(40);
            timeLayoutParams.gravity = Gravity.CENTER;
            titleView.setLayoutParams(timeLayoutParams);

            int mContentWidth = DensityUtil.getMetricsWidth(this);
            int mMargin = DensityUtil.dip2px(12);
            // Each option is appended at the end, followed by a divider except after the last
            // option. The order is option, divider, option, and so on.
            for (int index = 0; index < mListCount; index++) {
                TextView timeView = new TextView(this);
                int currentCount = unitContentView.getChildCount();
                unitContentView.addView(timeView, currentCount);
                final String unit = unitList.get(index);
                timeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picked value is the option's text, so a mapped label is stored
                        // rather than the original code.
                        String selectUnit = ((TextView) v).getText().toString().trim();
                        if (TextUtil.isValidate(viewHolder)) {
                            InstrumentInfoEntity entity = instrumentEntityList.get(position);
                            if (operation == 0) {

                            } else if (operation == 1) {
                                entity.setUseTimeUnit(selectUnit);
                            }
                        } else {
                            if (operation == 0) {

                            } else if (operation == 1) {
                                showDoseUnitView.setText(selectUnit);
                            }
                        }

                        // Hides the panel by sliding the bottom margin from 0 to -mViewHeight. The
                        // root is hidden only after the slide ends.
                        ValueAnimator mAnim = ValueAnimator.ofFloat(0, 1.0f);

                        mAnim.setDuration(200);
                        mAnim.setInterpolator(new LinearInterpolator());
                        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float mValue = (float) animation.getAnimatedValue();
                                llParams.bottomMargin = -(int) (mValue * mViewHeight);
                                unitContentView.setLayoutParams(llParams);
                            }
                        });
                        mAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                unitRootView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);

                            }
                        });
                        mAnim.start();

                        // In the row path, redraws that row so it shows the new unit.
                        if (TextUtil.isValidate(viewHolder)) {
                            mAdapter.updateCheckedState(viewHolder, view, position);
                        }
                    }
                });
                timeView.setText(unit);
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                timeView.setGravity(Gravity.CENTER);
                timeView.setTextColor(getResources().getColor(R.color.colorBlack));

                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) timeView.getLayoutParams();
                mLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                mLayoutParams.height = DensityUtil.dip2px(40);
                mLayoutParams.gravity = Gravity.CENTER;
                timeView.setLayoutParams(mLayoutParams);

                // Dividers go only between options. Their count, n-1, matches the height formula.
                if (!(index == (mListCount - 1))) {
                    View spacLine = new View(this);
                    spacLine.setBackgroundColor(getResources().getColor(R.color.colorD9D9D9));
                    int mCurrentChildCount = unitContentView.getChildCount();
                    unitContentView.addView(spacLine, mCurrentChildCount);
                    LinearLayout.LayoutParams spaceParams = (LinearLayout.LayoutParams) spacLine.getLayoutParams();
                    spaceParams.leftMargin = spaceParams.rightMargin = mMargin;
                    spaceParams.width = mContentWidth;
                    spaceParams.height = DensityUtil.dip2px(0.5f);
                    spacLine.setLayoutParams(spaceParams);
                }
            }

            // Shows the panel by sliding the bottom margin from -mViewHeight to 0. The root
            // becomes visible when the slide starts.
            ValueAnimator mAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
            mAnim.setDuration(200);
            mAnim.setInterpolator(new LinearInterpolator());
            mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mValue = (float) animation.getAnimatedValue();
                    llParams.bottomMargin = -(int) (mValue * mViewHeight);
                    unitContentView.setLayoutParams(llParams);
                }
            });
            mAnim.addListener(new AnimatorListenerAdapter() {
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
            mAnim.start();
        }
    }

    /**
     * Appends an unchosen entity for each server name. When originNameList is empty every name is
     * added; otherwise names already in it are skipped. For example, an origin list of ["A"] and a
     * server list of ["A","B"] adds only "B". Repeats within the server list itself are not
     * filtered.
     */
    private void updateDisplayData(List<String> instrumentNames) {
        if (null != instrumentNames && instrumentNames.size() > 0) {
            if (originNameList.size() <= 0) {
                for (String name : instrumentNames) {
                    InstrumentInfoEntity instrumentInfoEntity = new InstrumentInfoEntity();
                    instrumentInfoEntity.setInstrumentName(name);
                    instrumentEntityList.add(instrumentInfoEntity);
                }
            } else {
                for (String newName : instrumentNames) {
                    if (!originNameList.contains(newName)) {
                        InstrumentInfoEntity instrumentInfoEntity = new InstrumentInfoEntity();
                        instrumentInfoEntity.setInstrumentName(newName);
                        instrumentEntityList.add(instrumentInfoEntity);
                    }
                }
            }
        }
        // Refreshes even when the server returns no names.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Registers the three bound views. The dialog's buttons get their listeners when the dialog is
     * inflated.
     */
    private void setListener() {
        addInstrumentView.setOnClickListener(this);
        backView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }

    @Override
    public void viewOnDestroy() {

    }

    @Override
    public void viewOnResume() {

    }

    @Override
    public void viewOnPause() {


    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the unit panel, then the dialog, and only then
        // the screen. Both close at once, without animation.
        if (unitRootView.getVisibility() == View.VISIBLE) {
            unitRootView.setVisibility(View.GONE);
        } else if (null != addDrugBgView) {
            if (addDrugBgView.getVisibility() == View.VISIBLE) {
                addDrugLayoutView.setVisibility(View.GONE);
                addDrugBgView.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
