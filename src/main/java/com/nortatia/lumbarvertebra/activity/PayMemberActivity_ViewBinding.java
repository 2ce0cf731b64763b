/*
 * Fills the twelve package-visible view fields of PayMemberActivity and clears them again. The
 * constructor looks up each field by resource id in a source view, by default the window's decor
 * view, and fails if a view is missing or has the wrong type. unbind nulls the same fields and may
 * run only once per binding.
 */
package com.nortatia.lumbarvertebra.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class PayMemberActivity_ViewBinding implements Unbinder {
    private PayMemberActivity target;

    public PayMemberActivity_ViewBinding(PayMemberActivity target) {
        // Searches the whole window, so it only works after setContentView has inflated the
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public PayMemberActivity_ViewBinding(PayMemberActivity target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws with the quoted field name in its message when the
        // id is absent or the view is not the requested class.
        target.mFreeItems = Utils.findRequiredViewAsType(source, R.id.id_ll_item, "field 'mFreeItems'", LinearLayout.class);
        target.mVipItems = Utils.findRequiredViewAsType(source, R.id.id_ll_vip_item, "field 'mVipItems'", LinearLayout.class);
        target.mPay1Price = Utils.findRequiredViewAsType(source, R.id.id_tv_pay1, "field 'mPay1Price'", TextView.class);
        target.mPay1Time = Utils.findRequiredViewAsType(source, R.id.id_tv_pay1_des, "field 'mPay1Time'", TextView.class);
        target.mPay2Price = Utils.findRequiredViewAsType(source, R.id.id_tv_pay2, "field 'mPay2Price'", TextView.class);
        target.mPay2Time = Utils.findRequiredViewAsType(source, R.id.id_tv_pay2_des, "field 'mPay2Time'", TextView.class);
        target.mLogin = Utils.findRequiredViewAsType(source, R.id.id_tv_login, "field 'mLogin'", TextView.class);
        target.id_tv_vip_end_date = Utils.findRequiredViewAsType(source, R.id.id_tv_vip_end_date, "field 'id_tv_vip_end_date'", TextView.class);
        target.mRlPay1 = Utils.findRequiredViewAsType(source, R.id.id_rl_pay1, "field 'mRlPay1'", RelativeLayout.class);
        target.mRlPay2 = Utils.findRequiredViewAsType(source, R.id.id_rl_pay2, "field 'mRlPay2'", RelativeLayout.class);
        target.mRlBuy = Utils.findRequiredViewAsType(source, R.id.id_rl_buy, "field 'mRlBuy'", RelativeLayout.class);
        target.id_tv_free_trial_end_date = Utils.findRequiredViewAsType(source, R.id.id_tv_free_trial_end_date, "field 'id_tv_free_trial_end_date'", TextView.class);
    }

    @Override
    public void unbind() {
        PayMemberActivity target = this.target;
        // A second unbind call reaches this check and throws, because target was cleared on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFreeItems = null;
        target.mVipItems = null;
        target.mPay1Price = null;
        target.mPay1Time = null;
        target.mPay2Price = null;
        target.mPay2Time = null;
        target.mLogin = null;
        target.id_tv_vip_end_date = null;
        target.mRlPay1 = null;
        target.mRlPay2 = null;
        target.mRlBuy = null;
        target.id_tv_free_trial_end_date = null;
    }
}
