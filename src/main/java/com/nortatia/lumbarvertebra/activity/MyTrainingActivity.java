/*
 * Lists training items in a vertical recycler view and, on creation, shows a tip dialog built from
 * a custom layout. initView fills mDatas with fifteen RecoveryVideoBean objects. setData attaches
 * an item animator, a divider decoration, a vertical LinearLayoutManager and the inner adapter.
 * The adapter keeps no data of its own and reads its size and items from mDatas. Tapping a bound
 * item opens TrainingProgramActivity.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.RecoveryVideoBean;

import java.util.ArrayList;
import java.util.List;

public class MyTrainingActivity extends BaseRecycleViewActivity {
    /**
     * Backing list shared with the adapter; while it is null the adapter reports zero items.
     */
    private List<RecoveryVideoBean> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of the activity, including recreation after a configuration
        // change, since savedInstanceState is not checked.
        showCustomDialog();
    }

    /**
     * 显示运动计划的提示对话框
     */
    private void showCustomDialog() {
        View customView = getLayoutInflater().inflate(R.layout.custom_dialog_for_my_training, null);

        TextView tv_content = (TextView) customView.findViewById(R.id.id_custom_dialog_content);
        tv_content.setText(getResources().getString(R.string.first_training_tip));

        TextView usetime = (TextView) customView.findViewById(R.id.id_use_time);
        TextView activenum = (TextView) customView.findViewById(R.id.id_active_num);

        Button confirm = (Button) customView.findViewById(R.id.id_confirm_button);
        // The false argument tells MaterialDialog not to wrap the custom view in a scroll view;
        // the dialog is shown at once and its reference is held only in this local.
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(this)
                .customView(customView, false)
                .show();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // Fills mDatas so the adapter has rows to count and bind.
        setData1();
    }

    @Override
    protected void setData() {
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST, 12);
        mUltimateRecycleView.addItemDecoration(itemDecoration);

        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Because the adapter reads mDatas on each count and bind, later changes to mDatas appear
        // only after a notify call on recoveryVideoAdapter.
        recoveryVideoAdapter = new RecoveryVideoAdapter();
        mUltimateRecycleView.setAdapter(recoveryVideoAdapter);
    }

    private RecoveryVideoAdapter recoveryVideoAdapter;

    class RecoveryVideoAdapter extends UltimateViewAdapter {

        /**
         * One listener instance is shared by every row; it reads the row's position back from the
         * view tag set in onBindViewHolder.
         */
        public View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on onBindViewHolder having stored an Integer tag on the clicked view.
                // Every row opens the same screen, with no extras in the intent.
                int position = (int) v.getTag();
                if (position >= 0) {
                    Intent intent = new Intent(MyTrainingActivity.this, TrainingProgramActivity.class);
                    startActivity(intent);
                }

            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyViewHolder(LayoutInflater.from(MyTrainingActivity.this).inflate(R.layout.item_recovery_video, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            // Returning 0 for a null list lets the recycler view lay out before setData1 has run.
            if (mDatas == null) {
                return 0;
            } else {
                return mDatas.size();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The guards skip positions with no data row. With a header view set, position 0 is
            // the header and positions 1 to mDatas.size() map to indexes 0 to size-1. Without a
            // header, positions 0 to size-1 map directly.
            if (position >= getItemCount()) {
                return;
            }

            if (customHeaderView != null && position > mDatas.size()) {
                return;
            } else if (customHeaderView == null && position >= (mDatas.size())) {
                return;
            }

            if (customHeaderView != null && position <= 0) {
                return;
            }
            // Example with 15 items: with a header, position 1 gives index 0 and position 15 gives
            // index 14; without one, position 14 gives index 14 and position 15 was already
            // rejected above.
            int actualPosition = customHeaderView != null ? position - 1 : position;
            RecoveryVideoBean recoveryVideoBean = mDatas.get(actualPosition);

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.mItemContainer.setOnClickListener(onItemClickListener);
            // The tag holds the adapter position rather than actualPosition; the click listener
            // only checks that it is not negative.
            myViewHolder.mItemContainer.setTag(position);

        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        /**
         * Looks up the child views of an item_recovery_video layout once per inflated row; binding
         * uses only mItemContainer.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView mId_iv_video_img;
            private TextView mId_tv_some_description;
            private TextView mId_video_title;
            private TextView mId_join_person_num;
            private FrameLayout mItemContainer;

            public MyViewHolder(View itemView) {
                super(itemView);
                mId_iv_video_img = (ImageView) itemView.findViewById(R.id.id_iv_video_img);
                mId_tv_some_description = (TextView) itemView.findViewById(R.id.id_tv_some_description);
                mId_join_person_num = (TextView) itemView.findViewById(R.id.id_join_person_num);
                mItemContainer = (FrameLayout) itemView.findViewById(R.id.id_item_recovery_video);
            }
        }
    }

    public void setData1() {

        // Replaces any earlier list with a new one.
        mDatas = new ArrayList<>();
        // Adds fifteen beans made with the default constructor and no fields set, so the list
        // shows fifteen rows.
        for (int i = 0; i < 15; i++) {
            RecoveryVideoBean recoveryVideoBean = new RecoveryVideoBean();
            mDatas.add(recoveryVideoBean);
        }
    }

}
