/*
 * Shows a doctor's profile and a list of evaluations in one scrolling list. The profile is a
 * header view inflated into the list and filled from a DoctorInfoBean passed in the Intent, and
 * each evaluation row is bound from an EvaluateBean. loadData wires everything in order: it
 * creates the data list, reads the bean, inflates and fills the header, then attaches the adapter
 * and the header. The adapter holds the same list object as the activity's mDatas. onDestroy drops
 * the list and adapter references.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;
import com.nortatia.lumbarvertebra.javabean.EvaluateBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.utils.UserHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorDetailsActivity extends BaseActivity {
    /**
     * This is the Intent extra key under which a Parcelable DoctorInfoBean is expected.
     */
    public static final String DOCTOR_DATA = "doctor_data";
    private View mHeaderView;
    private CircleImageView mId_doc_head_civ;
    private TextView mId_doc_name;
    private TextView mId_caste_tv;
    private TextView mId_goodat_descript_tv;
    private TextView mId_doctor_description_tv;
    private UltimateRecyclerView mEvaluateRecyclerView;
    private EvaluateAdapter evaluateAdapter;
    private List<EvaluateBean> mDatas;
    private LinearLayout mBottomLayout;
    private TextView mBottomTv;
    private DoctorInfoBean mDoctorInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_details);

    }

    @Override
    protected void findView() {
        // Only the list is looked up here. The header's views belong to a separately inflated
        // layout and are found in loadData.
        mEvaluateRecyclerView = (UltimateRecyclerView) findViewById(R.id.id_evaluate_recycleview);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData() {
        // The list is created once and reused if loadData runs again, so the adapter created below
        // wraps this same object.
        if(mDatas == null)
            mDatas = new ArrayList<>();

       // A missing extra is replaced by an empty DoctorInfoBean, so setHeaderData runs with blank
       // fields instead of a null bean.
       mDoctorInfoBean = getIntent().getParcelableExtra(DOCTOR_DATA);
        if(mDoctorInfoBean == null)
            mDoctorInfoBean = new DoctorInfoBean();

        // Adds a divider between rows and lays the rows out vertically, top to bottom, without
        // reversing their order.
        mEvaluateRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST, 10));
        mEvaluateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));

        // The header is inflated with the inner RecyclerView as parent for layout params, but it
        // is not attached (false). It is handed to the list later through setNormalHeader.
        mHeaderView = getLayoutInflater().inflate(R.layout.doctor_details_header,mEvaluateRecyclerView.mRecyclerView, false);
        mEvaluateRecyclerView.setFocusable(false);   //防止跳到头部
        mId_doc_head_civ = (CircleImageView) mHeaderView.findViewById(R.id.id_doc_head_civ);
        mId_doc_name = (TextView) mHeaderView.findViewById(R.id.id_doc_name);
        mId_caste_tv = (TextView) mHeaderView.findViewById(R.id.id_caste_tv);
        mId_goodat_descript_tv = (TextView) mHeaderView.findViewById(R.id.id_goodat_descript_tv);
        mId_doctor_description_tv = (TextView) mHeaderView.findViewById(R.id.id_doctor_description_tv);
        // The header's text and image fields must be found before this call, because setHeaderData
        // writes into them.
        setHeaderData();

        evaluateAdapter = new EvaluateAdapter(mDatas);
        mEvaluateRecyclerView.setAdapter(evaluateAdapter);
        mEvaluateRecyclerView.setNormalHeader(mHeaderView);

    }

    /**
     * Avatar and name are set only when the bean has a UserMeta. Title, strengths and introduction
     * fall back to an empty string when they are null or empty, so each view is always given a
     * value.
     */
    private void setHeaderData() {

       if(mDoctorInfoBean != null) {
           UserMeta userMeta = mDoctorInfoBean.getUserMeta();
           if(userMeta != null) {
               // Passes the UserMeta's id, thumbnail and sex to UserHelper, with empty strings as
               // fallbacks, together with the header image view to draw into.
               UserHelper.setUserAvatar(this, mDoctorInfoBean.getUserMeta()!= null ? mDoctorInfoBean.getUserMeta().getId() : "",mDoctorInfoBean.getUserMeta()!= null ? mDoctorInfoBean.getUserMeta().getImageThumb() : "",mDoctorInfoBean.getUserMeta()!= null ? mDoctorInfoBean.getUserMeta().getSex() : "", mId_doc_head_civ);

               if(mDoctorInfoBean.getUserMeta() != null)
                   mId_doc_name.setText(TextUtils.isEmpty(mDoctorInfoBean.getUserMeta().getNickname()) ? "" : mDoctorInfoBean.getUserMeta().getNickname());
           }

           mId_caste_tv.setText(TextUtils.isEmpty(mDoctorInfoBean.getTitle()) ? "" : mDoctorInfoBean.getTitle());

           mId_goodat_descript_tv.setText(TextUtils.isEmpty(mDoctorInfoBean.getStrong()) ? "" : mDoctorInfoBean.getStrong()  );

           mId_doctor_description_tv.setText(TextUtils.isEmpty(mDoctorInfoBean.getIntroduce()) ? "" : mDoctorInfoBean.getIntroduce());

       }


    }

    @Override
    protected void onDestroy() {
        // Clears the list and adapter references before the base class tears the activity down.
        mDatas = null;
        evaluateAdapter = null;
        super.onDestroy();
    }

    private void submit() {

    }

    /**
     * This adapter serves the evaluation rows. getAdapterItemCount counts data rows only, and the
     * header is tracked through UltimateViewAdapter's customHeaderView.
     */
    class EvaluateAdapter extends UltimateViewAdapter{
        List<EvaluateBean> mDatas;

        public EvaluateAdapter(List<EvaluateBean> datas) {
            mDatas = datas;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflates one evaluation row against the parent without attaching it.
            View view = LayoutInflater.from(DoctorDetailsActivity.this).inflate(R.layout.item_doctor_evaluate,parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        /**
         * With a header, adapter position 0 is the header and the data index is position minus
         * one. For example, with three evaluations, positions 1 to 3 bind indices 0 to 2, and
         * position 0 or any position above 3 returns early. Without a header, the index equals the
         * position, and any position from 3 up returns.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //要注意常规ViewHolder的position要-1
            if (position >= getItemCount() || (customHeaderView != null ? position > mDatas.size() : position >= mDatas.size()) || (customHeaderView != null && position <= 0))
                return;
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            EvaluateBean bean = mDatas.get(customHeaderView != null ? position - 1 : position);
            // In both branches, evaluateNum is shown only for the entry at list index 1: position
            // 1 without a header, position 2 with one. Every other row hides it. Visibility is set
            // in both directions because holders are recycled, and a reused row would otherwise
            // keep its last state.
            if(customHeaderView == null && position == 1)
            {
                if(myViewHolder.evaluateNum.getVisibility() != View.VISIBLE)
                     myViewHolder.evaluateNum.setVisibility(View.VISIBLE);
            }
            else if(customHeaderView != null && position == 2)
            {
                if(myViewHolder.evaluateNum.getVisibility() != View.VISIBLE)
                    myViewHolder.evaluateNum.setVisibility(View.VISIBLE);
            }
            else
            {
                if(myViewHolder.evaluateNum.getVisibility() != View.GONE)
                    myViewHolder.evaluateNum.setVisibility(View.GONE);
            }
            // Every row shows the launcher icon as its avatar. Only the name, time and content
            // come from the bean.
            myViewHolder.userHeader.setImageResource(R.mipmap.ic_launcher);
            myViewHolder.userName.setText(bean.getUserName());
            myViewHolder.submitTime.setText(bean.getSubmitTime());
            myViewHolder.evaluateContent.setText(bean.getEvaluateContent());
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getAdapterItemCount() {
            return mDatas.size();
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

    }

    /**
     * Holds one evaluation row. It finds the row's five views once when created, so binding only
     * sets their contents. Being static, it keeps no reference to the activity.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView userHeader;
        private TextView evaluateNum;
        private TextView userName;
        private TextView submitTime;
        private TextView evaluateContent;

        public MyViewHolder(View itemView) {
            super(itemView);

            userHeader = (CircleImageView) itemView.findViewById(R.id.id_evaluate_civ);
            evaluateNum = (TextView) itemView.findViewById(R.id.id_evaluate_num_tv);
            userName = (TextView) itemView.findViewById(R.id.id_user_name_tv);
            submitTime = (TextView) itemView.findViewById(R.id.id_evaluate_time_tv);
            evaluateContent = (TextView) itemView.findViewById(R.id.id_evaluate_content_tv);
        }
    }



}
