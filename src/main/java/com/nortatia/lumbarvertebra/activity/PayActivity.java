/*
 * An activity whose findView, setListener and loadData hooks are all empty, and it sets no layout.
 */
package com.nortatia.lumbarvertebra.activity;

import com.nortatia.lumbarvertebra.activity.base.BaseActivity;

public class PayActivity extends BaseActivity {
    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData() {

    }
}
