/*
 * Binds an instrument list with two row kinds. Selectable instruments use the drug-list layout,
 * relabelled for instrument cost and daily use time; user-defined instruments are shown as a
 * one-line summary with edit and delete buttons. For selectable rows, numeric text typed into the
 * price and time fields is written straight into the entity. The chosen state decides whether
 * those fields are shown and filled. A time-unit list passed to setInstrumentTimeUnitList supplies
 * the default unit label for a checked row that has no unit of its own.
 */
package com.nortatia.lumbarvertebra.adapter.health;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.health.InstrumentInfoEntity;
import com.nortatia.lumbarvertebra.utils.NumberUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class InstrumentListAdapter extends BaseMultiItemQuickAdapter<InstrumentInfoEntity,AppViewHolder> {
    /**
     * This field becomes an empty list when null is passed to the setter, and stays null until the
     * setter is called.
     */
    private List<String> instrumentTimeUnitList;

    public InstrumentListAdapter(List<InstrumentInfoEntity> data) {
        super(data);
        addItemType(BasicEntity.Type.TYPE_INSTRUMENT_LIST,R.layout.item_drug_list);
        addItemType(BasicEntity.Type.TYPE_INSTRUMENT_LIST_CUSTOMIZE,R.layout.item_drug_list_header);
    }

    public void setInstrumentTimeUnitList(List<String> instrumentTimeUnitList) {
        if (instrumentTimeUnitList == null) {
            this.instrumentTimeUnitList = new ArrayList<>();
        } else {
            this.instrumentTimeUnitList = instrumentTimeUnitList;
        }
    }

    public List<String> getInstrumentTimeUnitList() {
        return instrumentTimeUnitList;
    }

    /**
     * Re-binds one selectable row in place after its checked state changes. Customised rows and an
     * empty list are left alone, and position must be a valid index into getData.
     */
    public void updateCheckedState(AppViewHolder helper, View view, int position) {
        List<InstrumentInfoEntity> list = getData();
        if(list.size()>0){
            InstrumentInfoEntity bean = list.get(position);
            int type = bean.getItemType();
            switch (type){
                case BasicEntity.Type.TYPE_INSTRUMENT_LIST:
                    displayServerData(helper,bean);
                    break;
            }
        }
    }

    @Override
    protected void convert(AppViewHolder helper, final InstrumentInfoEntity item) {
        if(item==null){return;}
        int type = item.getItemType();
        switch(type){
            case BasicEntity.Type.TYPE_INSTRUMENT_LIST:
                displayServerData(helper,item);
                break;
            case BasicEntity.Type.TYPE_INSTRUMENT_LIST_CUSTOMIZE:
                displayCustomizeData(helper,item);
                break;
        }
    }

    private void displayCustomizeData(AppViewHolder helper, InstrumentInfoEntity item){
        helper.addOnClickListener(R.id.new_drug_delete_iv);
        helper.addOnClickListener(R.id.new_drug_edit_iv);
        // For example, name "Brace", price "120", time "30" and unit "分" give "Brace ¥120 30分/日".
        helper.setText(R.id.new_drug_content_tv,String.format("%s ¥%s %s%s/日",
                item.getInstrumentName(),item.getInstrumentPrice(),item.getUseTime(),item.getUseTimeUnit()));
    }

    private void displayServerData(AppViewHolder helper,final InstrumentInfoEntity item){
        helper.setText(R.id.top_left_tv,"器械费用");
        helper.setText(R.id.bottom_left_tv,"每日用时");
        EditText priceEt = helper.getView(R.id.drug_price_et);
        priceEt.setHint("请输入器械购买的价格");
        EditText doseEt = helper.getView(R.id.drug_dose_et);
        doseEt.setHint("请输入每日使用时长");

        helper.addOnClickListener(R.id.drug_had_select_iv);
        helper.addOnClickListener(R.id.count_unit_rl);
        helper.setGone(R.id.drug_unit_price_rl,false);
        String instrumentName = item.getInstrumentName();
        if(TextUtil.isValidate(instrumentName)){
            helper.setText(R.id.drug_name_tv,instrumentName);
        }
        String price = item.getInstrumentPrice();
        String dose = item.getUseTime();
        String doseUnit = item.getUseTimeUnit();
        boolean isChecked = item.isChooseState();
        final View bottom_ll = helper.getView(R.id.drug_bottom_ll);
        final EditText drug_price_et = helper.getView(R.id.drug_price_et);
        final EditText drug_dose_et = helper.getView(R.id.drug_dose_et);
        // Both fields take numeric input with a decimal point; the watchers below still check the
        // text with NumberUtils.
        drug_price_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        drug_dose_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TextWatcher priceWatcher = new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that NumberUtils rejects clears the field and shows a toast. Clearing fires
                // this watcher again with empty text, which the empty check skips, so the entity
                // keeps its last valid price. Valid text is stored trimmed.
                String value = s.toString().trim();
                if (!"".contentEquals(s)) {
                    if (!NumberUtils.isNumber(value)) {
                        drug_price_et.setText("");
                        ToastUtils.shortToast("请输入有效数字！");
                    } else {
                        item.setInstrumentPrice(drug_price_et.getText().toString().trim());
                    }
                }
            }
        };
        ViewUtils.replaceTextWatcher(drug_price_et, priceWatcher);

        TextWatcher doseWatcher = new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same rule as the price watcher, applied to the daily use time.
                String value = s.toString().trim();
                if (!"".contentEquals(s)) {
                    if (!NumberUtils.isNumber(value)) {
                        drug_dose_et.setText("");
                        ToastUtils.shortToast("请输入有效数字！");
                    } else {
                        item.setUseTime(drug_dose_et.getText().toString().trim());
                    }
                }
            }
        };
        ViewUtils.replaceTextWatcher(drug_dose_et, doseWatcher);

        // A checked row shows its stored price and time. An unchecked row clears both fields and
        // hides the bottom section.
        if(isChecked){
            bottom_ll.setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.drug_had_select_iv, R.drawable.checkbox_selected);
            drug_price_et.setText(price);
            drug_dose_et.setText(dose);
            if(TextUtil.isValidate(doseUnit)){
                helper.setText(R.id.dose_unit_tv,doseUnit);
            }else{
                // With no stored unit, the first entry of the time-unit list picks the label:
                // "sec" gives 秒, "min" gives 分, and any other value gives 小时. The list must hold
                // at least one entry at this point.
                String unit = instrumentTimeUnitList.get(0);
                unit = "sec".equals(unit)?"秒":"min".equals(unit)?"分":"小时";
                helper.setText(R.id.dose_unit_tv,unit);
            }
        }else{
            drug_price_et.setText("");
            drug_dose_et.setText("");
            bottom_ll.setVisibility(View.GONE);
            helper.setImageResource(R.id.drug_had_select_iv, R.drawable.checkbox);
        }
    }
}
