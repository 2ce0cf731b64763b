package com.nortatia.lumbarvertebra.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 通用Dialog基类: shows the given layout full screen over the activity. The layout is inflated
 * and handed to initChildView in the constructor, so a subclass's views are ready as soon as it is
 * built. The dialog does not close on the back key or an outside tap; only dismissDialog closes
 * it.
 */
public abstract class BaseDialog implements View.OnClickListener {

    protected Activity mContext;
    private final Dialog mDialog;

    public BaseDialog(Activity activity, int layoutId) {
        mContext = activity;
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        initChildView(view);
    }

    /**
     * Finds and sets up the views of the layout.
     */
    public abstract void initChildView(View view);

    /**
     * Shows the dialog unless the activity is finishing.
     */
    public void showDialog() {
        if (!mContext.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
