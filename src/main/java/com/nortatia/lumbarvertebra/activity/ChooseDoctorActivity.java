/*
 * Shows a vertical list of doctors with dividers through DoctorAdapter, filled here with fifteen
 * newly constructed DoctorInfoBean objects.
 */
package com.nortatia.lumbarvertebra.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.adapter.DoctorAdapter;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseDoctorActivity extends BaseRecycleViewActivity {


    private List<DoctorInfoBean> mDatas;
    private DoctorAdapter mDoctorAdapter;

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void setData() {
        // Must run first, because the adapter is built on the list it creates.
        setData1();
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.addItemDividerDecoration(this);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDoctorAdapter = new DoctorAdapter(this, mDatas);
        mUltimateRecycleView.setAdapter(mDoctorAdapter);
    }


    /**
     * Replaces mDatas with a new list of 15 default-constructed beans.
     */
    public void setData1() {
        mDatas = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            DoctorInfoBean doctorInfoBean = new DoctorInfoBean();
            mDatas.add(doctorInfoBean);
        }
    }

}
