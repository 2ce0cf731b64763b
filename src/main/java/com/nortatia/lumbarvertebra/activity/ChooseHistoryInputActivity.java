/*
 * Lets the user pick one entry from a list of strings passed in the "data" intent extra. Each row
 * shows one string. Tapping a row posts an EventGetHIstroyMsg with that text on the default
 * EventBus and finishes the activity. Any subscriber receives the choice through the bus, not
 * through an activity result.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventGetHIstroyMsg;
import com.nortatia.lumbarvertebra.utils.DensityUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChooseHistoryInputActivity extends BaseRecycleViewActivity {

     ChooseHistoryAdapter chooseHistoryAdapter;
      private ArrayList<String> mDatas;
       @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        
    }

    @Override
    protected void initListener() {
        
    }

    @Override
    protected void setData() {

         // A missing extra becomes an empty list, so the screen opens with no rows rather than
         // failing.
         mDatas= getIntent().getStringArrayListExtra("data");
        if(mDatas==null){
            mDatas=new ArrayList<>();
        }
        Log.v("TAG","mDatas:"+mDatas.toString());
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator ());
        // The last argument is 10 dp converted to pixels for the device's density.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                1,DensityUtil.dp2px(this, 10));
        mUltimateRecycleView.addItemDecoration(dividerItemDecoration);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        chooseHistoryAdapter=new ChooseHistoryAdapter();
        mUltimateRecycleView.setAdapter(chooseHistoryAdapter);
        
    }




    class ChooseHistoryAdapter extends UltimateViewAdapter {


        public ChooseHistoryAdapter() {
        }
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyRecommendViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyRecommendViewHolder(LayoutInflater.from(ChooseHistoryInputActivity.this).inflate(R.layout.item_for_choose_history, parent, false));
        }
        @Override
        public int getAdapterItemCount() {
            if (mDatas == null) {
               return 0;
            }

            return mDatas.size();
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With a custom header, position 0 is the header and row n shows mDatas entry n - 1;
            // positions past the data are skipped.
            if (position >= getItemCount()
                    || (customHeaderView != null ? position > mDatas.size() : position >= mDatas.size())
                    || (customHeaderView != null && position <= 0))
                return;

            final int pos = customHeaderView != null ? position - 1 : position;
            String text = mDatas.get(pos);
            final MyRecommendViewHolder mHolder = (MyRecommendViewHolder) holder;
            if (text != null) {
                mHolder.textView.setText(text);
                // The text is stored as the tag so the single shared click listener knows which
                // entry was picked.
                mHolder.textView.setTag(text);
                mHolder.textView.setOnClickListener(onClickListener);

            }
        }

        /**
         * One listener serves all rows; it reads the tapped text from the view tag, posts it, then
         * closes the screen.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text= (String) view.getTag();
                EventBus.getDefault().post(new EventGetHIstroyMsg(text));
                finish();
            }
        };

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

    }

    /**
     * Holds only the text view of an item_for_choose_history row.
     */
    static class MyRecommendViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MyRecommendViewHolder(View view) {
            super(view);
            textView= (TextView) view.findViewById(R.id.id_tv_text);
        }
    }
}
