/*
 * Binds sign-in rows of four kinds to their layouts. Medication and instrument rows share one
 * layout with a name, an editable dose, a dose unit and an unused toggle; pain rows show a chosen
 * level; numbness rows drive a custom seek bar. User edits are written into the entity objects
 * themselves, through a text watcher for the dose and a seek-bar listener for the numbness index.
 * Clicks on the unit, unused, delete and pain views are only registered here and are handled by
 * whoever listens to the adapter. getData checks doses and writes "0" for unused rows before the
 * list is handed out.
 */
package com.nortatia.lumbarvertebra.adapter.health;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.health.HealthPlanSignInEntity;
import com.nortatia.lumbarvertebra.utils.LogUtil;
import com.nortatia.lumbarvertebra.utils.NumberUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.view.seekbar.MyCustomSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 签到选择项目Adapter
 */
public class HealthPlanSignInAdapter extends BaseMultiItemQuickAdapter<HealthPlanSignInEntity,AppViewHolder> {

    /**
     * Medication and instrument entries map to the same layout, which is why convert handles both
     * in one branch.
     */
    public HealthPlanSignInAdapter(List<HealthPlanSignInEntity> data) {
        super(data);
        addItemType(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_MEDICATION,R.layout.item_health_plan_sign_medication);
        addItemType(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_INSTRUMENT,R.layout.item_health_plan_sign_medication);
        addItemType(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_PAIN_INDEX,R.layout.item_health_plan_sign_pain);
        addItemType(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_NUMB_INDEX,R.layout.item_health_plan_numb);
    }

    @Override
    protected void convert(AppViewHolder helper, final HealthPlanSignInEntity item) {
        String value;
        switch(item.getItemType()){
            case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_MEDICATION:
            case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_INSTRUMENT:
                helper.addOnClickListener(R.id.sign_in_dose_unit_rl);
                helper.addOnClickListener(R.id.unused_unit_ll);
                helper.addOnClickListener(R.id.sign_drug_delete_iv);
                value = item.getName();
                if(TextUtil.isValidate(value)){
                    helper.setText(R.id.sign_name_tv,value);
                }else{
                    helper.setText(R.id.sign_name_tv,"");
                }
                // A recycled view keeps the watcher from its previous bind in the EditText's tag;
                // removing it before the text is set stops the new item's dose from being written
                // into the old item's entity.
                EditText editText = helper.getView(R.id.sign_in_dose_et);
                Object oldWatcher = editText.getTag(R.id.sign_in_dose_et);
                if(oldWatcher instanceof TextWatcher){
                    editText.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                // When the row is marked unused, the field shows "0" but the stored dose is left
                // unchanged; getData writes the "0" into the entity later.
                final ImageView imageView = helper.getView(R.id.id_unused_drug_cb);
                if(item.isUnUsedChoose()){
                    imageView.setImageResource(R.drawable.register_selected);
                    helper.setEditViewText(R.id.sign_in_dose_et,"0");
                }else{
                    imageView.setImageResource(R.drawable.register_select);
                    value = item.getDose();
                    if(TextUtil.isValidate(value)){
                        helper.setEditViewText(R.id.sign_in_dose_et,value);
                    }else{
                        helper.setEditViewText(R.id.sign_in_dose_et,"");
                    }
                }
                // The watcher is added only after the field text has been set, so filling the
                // field here does not call setDose. From then on every edit, including clearing
                // the field, stores the raw text as the dose.
                TextWatcher watcher = new TextWatcher(){
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setDose(s.toString());
                    }
                };
                editText.addTextChangedListener(watcher);
                // The watcher is stored under the field's own id so the next bind of this view can
                // find and remove it.
                editText.setTag(R.id.sign_in_dose_et, watcher);
                value = item.getDoseUnit();
                if(TextUtil.isValidate(value)){
                    helper.setText(R.id.sign_in_dose_unit_tv,value);
                }else{
                    helper.setText(R.id.sign_in_dose_unit_tv,"");
                }
                break;
            case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_PAIN_INDEX:
                helper.addOnClickListener(R.id.sign_in_pain_rl);
                value = item.getPainIndex();
                // A value longer than one character that NumberUtils rejects is cut to its first
                // character before "级" is appended. A one-character value, or one NumberUtils
                // accepts, is shown whole, so "5" shows as "5级". An empty value shows the "not
                // selected" text.
                if(TextUtil.isValidate(value)){
                    if(value.length()>1&&!NumberUtils.isNumber(value)){
                        value = value.substring(0,1);
                    }
                    value = String.format("%s级",value);
                    helper.setText(R.id.sign_pain_tv,value);
                }else{
                    helper.setText(R.id.sign_pain_tv,"未选择");
                }
                break;
            case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_NUMB_INDEX:
                value = item.getNumbIndex();
                final TextView leftView = helper.getView(R.id.pain_left_tv);
                final TextView centerView = helper.getView(R.id.pain_center_tv);
                final TextView rightView = helper.getView(R.id.pain_right_tv);
                MyCustomSeekBar seekBar = helper.getView(R.id.numb_seek_bar);
                // A numbness row with no index is hidden entirely; otherwise the stored index sets
                // both the label colours and the bar position.
                if(TextUtil.isValidate(value)){
                    seekBar.setOnCustomProgressChangedListener(new MyCustomSeekBar.OnCustomProgressChangedListener() {
                        @Override
                        public void onProgressChanged(float progress) {
                            // The float progress is truncated, so 4.7 against a stored "4" is the
                            // same level and returns early without touching the entity or the
                            // colours. Only a change of whole level, such as 4.7 to 5.1, stores
                            // "5" and recolours.
                            int oldIndex = Integer.parseInt(item.getNumbIndex());
                            int currentIndex = (int) progress;
                            if(oldIndex-currentIndex==0){
                                return;
                            }else{
                                item.setNumbIndex(String.valueOf(currentIndex));
                                LogUtil.d("MyCustomSeekBar",""+oldIndex);
                            }
                            resetNumbLevelColor(leftView,centerView,rightView,currentIndex);
                        }

                        @Override
                        public void onProgressUp(float progress) {
                            int oldIndex = Integer.parseInt(item.getNumbIndex());
                            int currentIndex = (int) progress;
                            if(oldIndex-currentIndex==0){
                                return;
                            }else{
                                item.setNumbIndex(String.valueOf(currentIndex));
                            }
                            resetNumbLevelColor(leftView,centerView,rightView,currentIndex);
                        }
                    });
                    helper.itemView.setVisibility(View.VISIBLE);
                    int currentIndex = Integer.parseInt(value);
                    resetNumbLevelColor(leftView,centerView,rightView,currentIndex);
                    seekBar.pro(currentIndex);
                }else{
                    helper.itemView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * One of three labels gets the accent colour and the other two are black. 0 to 3 lights the
     * left label and 4 to 6 the center; anything else, including values below 0 or above 6, lights
     * the right. For example, index 5 lights the center.
     */
    private void resetNumbLevelColor(TextView leftView,TextView centerView,TextView rightView,int currentIndex){
        int colorBlack = mContext.getResources().getColor(R.color.colorBlack);
        int colorAccent = mContext.getResources().getColor(R.color.color00D2);

        if (currentIndex >= 0 && currentIndex <= 3) {
            leftView.setTextColor(colorAccent);
            centerView.setTextColor(colorBlack);
            rightView.setTextColor(colorBlack);
        } else if (currentIndex >= 4 && currentIndex <= 6) {
            leftView.setTextColor(colorBlack);
            centerView.setTextColor(colorAccent);
            rightView.setTextColor(colorBlack);
        } else {
            leftView.setTextColor(colorBlack);
            centerView.setTextColor(colorBlack);
            rightView.setTextColor(colorAccent);
        }
    }

    /**
     * Checks medication doses before the data is handed out. On the first non-numeric dose it
     * shows a toast and returns a new empty list. Callers then get an empty list, and the
     * adapter's own items are kept.
     */
    @Override
    public List<HealthPlanSignInEntity> getData() {
        List<HealthPlanSignInEntity> list = super.getData();
        if(TextUtil.isValidate(list)){
            // Only medication and instrument rows are checked. The number check runs before the
            // unused flag is read, so even a row marked unused aborts the call if its dose text is
            // not numeric. Rows after the first failing one are not set to "0" on that call.
            for(HealthPlanSignInEntity entity:list){
                int type = entity.getItemType();
                if(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_MEDICATION==type||BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_INSTRUMENT==type){
                    if(!NumberUtils.isNumber(entity.getDose())){
                        ToastUtils.shortToast("请输入正确的数字!");
                        return new ArrayList<HealthPlanSignInEntity>();
                    }else if(entity.isUnUsedChoose()){
                        entity.setDose("0");
                    }
                }
            }
        }
        return list;
    }
}
