/*
 * Lists chat groups by name and lets the user toggle membership by tapping a row, with two buttons
 * where exactly one is visible to show the state. The is_join flag on each ClassifyMetaList is the
 * selection itself and is flipped in place. mChoosedCount mirrors how many items have that flag
 * set: it is counted in the constructor and in setNewData, then moved by one on each tap. convert
 * stores the item and its holder as tags on the row container so one shared click listener can act
 * on any row.
 */
package com.nortatia.lumbarvertebra.adapter.message;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;

import java.util.List;

/**
 * 选择所在聊天群组 Adapter
 */
public class ChooseChatroomsAdapter extends BaseQuickAdapter<ClassifyMetaList, BaseViewHolder> {

    /**
     * Public and mutable so callers can read the selection size. For example, three joined groups
     * at load give 3, and un-joining one of them gives 2.
     */
    public int mChoosedCount = 0;
    List<ClassifyMetaList> data = null;

    public ChooseChatroomsAdapter(int layoutResId, List<ClassifyMetaList> data) {
        super(layoutResId, data);
        this.data = data;
        if (data != null) {
            for (ClassifyMetaList classify : data) {
                if (classify.isIs_join()) mChoosedCount++;
            }
        }
    }

    @Override
    public void setNewData(List<ClassifyMetaList> data) {
        super.setNewData(data);

        // Resetting before recounting is required, because otherwise the previous list's count
        // would be added to the new one. Null data leaves the count at 0.
        mChoosedCount = 0;
        if (data != null) {
            for (ClassifyMetaList classify : data) {
                if (classify.isIs_join()) mChoosedCount++;
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private boolean isVip = false;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is shared by every row, so it gets the bound item and holder from the
            // tags that convert set rather than capturing them.
            ClassifyMetaList classify = (ClassifyMetaList) view.getTag(R.id.view_tag_id1);
            BaseViewHolder helper = (BaseViewHolder) view.getTag(R.id.view_tag_id2);
            Button mBtnChoosed = helper.getView(R.id.id_answer_checkbox);
            Button mBtnChoosedNo = helper.getView(R.id.id_answer_checkbox_no);
            // The row is updated by swapping button visibility directly, with no notify call, and
            // the count changes by exactly one per tap.
            if (classify.isIs_join()) {
                classify.setIs_join(false);
                mChoosedCount--;
                mBtnChoosedNo.setVisibility(View.VISIBLE);
                mBtnChoosed.setVisibility(View.INVISIBLE);
            } else {
                classify.setIs_join(true);
                mChoosedCount++;
                mBtnChoosed.setVisibility(View.VISIBLE);
                mBtnChoosedNo.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void convert(BaseViewHolder holder, ClassifyMetaList item) {
        ((TextView) holder.getView(R.id.id_answer_tv)).setText(item.getGroupname());
        // Both buttons are set in each branch because holders are recycled, and a reused row would
        // otherwise keep the previous item's visibility.
        if (item.isIs_join()) {
            ((Button) holder.getView(R.id.id_answer_checkbox)).setVisibility(View.VISIBLE);
            ((Button) holder.getView(R.id.id_answer_checkbox_no)).setVisibility(View.INVISIBLE);
        } else {
            ((Button) holder.getView(R.id.id_answer_checkbox_no)).setVisibility(View.VISIBLE);
            ((Button) holder.getView(R.id.id_answer_checkbox)).setVisibility(View.INVISIBLE);
        }

        ((RelativeLayout)holder.getView(R.id.id_rl_container)).setTag(R.id.view_tag_id1, item);
        ((RelativeLayout)holder.getView(R.id.id_rl_container)).setTag(R.id.view_tag_id2, holder);
        ((RelativeLayout)holder.getView(R.id.id_rl_container)).setOnClickListener(onClickListener);
    }
}
