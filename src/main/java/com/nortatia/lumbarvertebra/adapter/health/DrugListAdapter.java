/*
 * Renders a drug list with two row kinds: server drugs, each with a checkbox and editable price
 * and dose fields, and user-defined drugs shown as one summary line with edit and delete buttons.
 * convert picks the renderer by item type, and updateCheckedState re-runs the server renderer for
 * one position after its selection changes. The server renderer writes numeric edits straight back
 * into the bound DrugInfoEntity through text watchers. When a selected item has no unit, it falls
 * back to the first entry of the dose or price unit list, so both lists must be set before such
 * rows bind.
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
import com.nortatia.lumbarvertebra.model.health.DrugInfoEntity;
import com.nortatia.lumbarvertebra.utils.NumberUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DrugListAdapter extends BaseMultiItemQuickAdapter<DrugInfoEntity,AppViewHolder> {
    /**
     * Unit choices; the first entry is the default unit label for a selected server row whose own
     * unit is invalid. Both stay null until their setter runs.
     */
    private List<String> drugDoseUnitList;
    private List<String> drugPriceUnitList;

    public DrugListAdapter(List<DrugInfoEntity> data) {
        super(data);
        addItemType(BasicEntity.Type.TYPE_DRUG_LIST,R.layout.item_drug_list);
        addItemType(BasicEntity.Type.TYPE_DRUG_LIST_CUSTOMIZE,R.layout.item_drug_list_header);
    }

    public List<String> getDrugDoseUnitList() {
        return drugDoseUnitList;
    }

    public void setDrugDoseUnitList(List<String> drugDoseUnitList) {
        // A null argument becomes an empty list, so the field is non-null after this call; a
        // non-null list is kept by reference, not copied.
        if(drugDoseUnitList == null)
            this.drugDoseUnitList = new ArrayList<>();
        else
            this.drugDoseUnitList = drugDoseUnitList;
    }

    public List<String> getDrugPriceUnitList() {
        return drugPriceUnitList;
    }

    public void setDrugPriceUnitList(List<String> drugPriceUnitList) {
        if(drugPriceUnitList == null)
            this.drugPriceUnitList = new ArrayList<>();
        else
            this.drugPriceUnitList = drugPriceUnitList;
    }

    /**
     * 更新选中状态
     */
    public void updateCheckedState(AppViewHolder helper, View view, int position){
        // Only guards against an empty list; position must still be a valid index into getData(),
        // and rows of the customized type are left as they are.
        List<DrugInfoEntity> data = getData();
        if(data.size()>0){
            DrugInfoEntity drugInfoEntity = data.get(position);
            if(drugInfoEntity.getItemType() == BasicEntity.Type.TYPE_DRUG_LIST){
                displayServerData(helper,drugInfoEntity);
            }
        }
    }


    @Override
    protected void convert(AppViewHolder helper, DrugInfoEntity item) {
        if(item == null)
            return ;

        switch (item.getItemType()){
            case BasicEntity.Type.TYPE_DRUG_LIST:         //服务器数据
                displayServerData(helper,item);
                break;

            case BasicEntity.Type.TYPE_DRUG_LIST_CUSTOMIZE:  //自定义数据
                displayCustomizeData(helper,item);
                break;
        }
    }

    /**
     * 自定义数据
     */
    private void displayCustomizeData(AppViewHolder helper,DrugInfoEntity item) {

        helper.addOnClickListener(R.id.new_drug_delete_iv);
        helper.addOnClickListener(R.id.new_drug_edit_iv);

        // Fills name, price, price unit, dose and dose unit in that order, e.g. name A, price 12,
        // unit 盒, dose 2, unit 片 gives "A ¥12/盒 2片/日"; a null field appears as the text null.
        helper.setText(R.id.new_drug_content_tv,String.format("%s ¥%s/%s %s%s/日",item.getDrugName(),item.getDrugPrice(),item.getDrugPriceUnit(),item.getDrugDose(),item.getDrugDoseUnit()));
    }

    /**
     * 服务器返回数据
     */
    private void displayServerData(AppViewHolder helper,DrugInfoEntity item) {

        helper.addOnClickListener(R.id.drug_had_select_iv);
        helper.addOnClickListener(R.id.count_unit_rl);
        helper.addOnClickListener(R.id.drug_unit_price_rl);

        String drugName = item.getDrugName();
        if(TextUtil.isValidate(drugName)){
            helper.setText(R.id.drug_name_tv,drugName);
        }

        String priceNum = item.getDrugPrice();
        String priceUnit = item.getDrugPriceUnit();

        String doseNum = item.getDrugDose();
        String doseUnit = item.getDrugDoseUnit();

        boolean selectState = item.isChooseState();

        View bottomView = helper.getView(R.id.drug_bottom_ll);

        // Each bind creates new watchers that capture the current item and these two fields, then
        // passes them to ViewUtils.replaceTextWatcher.
        final EditText drugPriceEt = (EditText) helper.getView(R.id.drug_price_et);
        final EditText drugDoseEt = (EditText) helper.getView(R.id.drug_dose_et);

        drugPriceEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        drugDoseEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // The empty check runs on the untrimmed text, so an emptied field returns early,
                // including the re-entry caused by setText("") below; emptying the field leaves
                // the item's stored price as it was.
                if("".contentEquals(s))
                    return ;

                // A numeric entry such as 12.5 is copied into the item on each change; anything
                // else empties the field and shows a toast.
                if(NumberUtils.isNumber(content)){
                    item.setDrugPrice(drugPriceEt.getText().toString().trim());
                }else {
                    drugPriceEt.setText("");
                    ToastUtils.shortToast("请输入有效数字！");
                }
            }
        };
        ViewUtils.replaceTextWatcher(drugPriceEt, priceWatcher);

        TextWatcher doseWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                if("".contentEquals(s))
                    return ;

                if(NumberUtils.isNumber(content)){
                    item.setDrugDose(drugDoseEt.getText().toString().trim());
                }else {
                    drugDoseEt.setText("");
                    ToastUtils.shortToast("请输入有效数字！");
                }
            }
        };
        ViewUtils.replaceTextWatcher(drugDoseEt, doseWatcher);

        // The watchers are installed before these setText calls, so setting the stored price and
        // dose here also runs them: numeric values are written back to the item unchanged, and the
        // unselected branch's empty text returns early.
        if(selectState){    //选中
            bottomView.setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.drug_had_select_iv, R.drawable.checkbox_selected);

            drugPriceEt.setText(priceNum);      //首次加载，设置默认值
            if(TextUtil.isValidate(priceUnit)){
                helper.setText(R.id.choose_price_unit_tv,priceUnit);
            }else {
                // A selected item without a valid price unit shows drugPriceUnitList.get(0); an
                // unset or empty list throws here, and the dose branch below works the same way.
                helper.setText(R.id.choose_price_unit_tv,drugPriceUnitList.get(0));
            }
            drugDoseEt.setText(doseNum);
            if(TextUtil.isValidate(doseUnit)){
                helper.setText(R.id.dose_unit_tv,doseUnit);
            }else {
                helper.setText(R.id.dose_unit_tv,drugDoseUnitList.get(0));
            }
        }else {
            // Unselected rows show empty fields and a collapsed detail area; the item's stored
            // price and dose are not touched.
            drugPriceEt.setText("");
            drugDoseEt.setText("");
            bottomView.setVisibility(View.GONE);
            helper.setImageResource(R.id.drug_had_select_iv, R.drawable.checkbox);
        }
    }
}
