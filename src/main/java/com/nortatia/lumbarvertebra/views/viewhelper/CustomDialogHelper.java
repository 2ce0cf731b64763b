/*
 * Builds a prompt dialog from an inflated layout: a constructor inflates the view and binds title,
 * content, buttons, divider and two input fields, the setters fill them, and showMateriaDialog
 * wraps the view in a MaterialDialog. The Builder is cached between shows, and dismissDialog
 * clears it along with the dialog, so the next show starts from a new Builder over the current
 * container view.
 */
package com.nortatia.lumbarvertebra.views.viewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;

/**
 * 自定义的对话框帮助类
 * 用于提示对话框
 */
public class CustomDialogHelper {
    private View containerView;
    public LinearLayout id_bottom_ll,id_bottom_ll2;

    private TextView dialogTitle; //对话框标题
    private TextView dialogContentTv; //对话框内容
    private Button confirmButton; //确认按钮
    private Button bottomCancelButton; //取消按钮
    private View devideView;//分割线
    public EditText mEditText,mEditText1;
    private Context context;
    public MaterialDialog materialDialog;
    private MaterialDialog.Builder builder;

    public CustomDialogHelper(Context context) {

        // Inflated without a parent because the view is attached later as the dialog's custom
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_for_inquiry, null);
        this.containerView = view;

        id_bottom_ll = (LinearLayout) view.findViewById(R.id.id_bottom_ll);
        id_bottom_ll2 = (LinearLayout) view.findViewById(R.id.id_bottom_ll2);

        dialogTitle = (TextView) view.findViewById(R.id.id_custom_dialog_title);
        dialogContentTv = (TextView) view.findViewById(R.id.id_custom_dialog_content);
        confirmButton = (Button) view.findViewById(R.id.id_confirm_button);
        bottomCancelButton = (Button) view.findViewById(R.id.id_cancel);
        devideView = view.findViewById(R.id.id_divide_view1);

        mEditText = (EditText) view.findViewById(R.id.id_edit);
        mEditText1 = (EditText) view.findViewById(R.id.id_edit1);


        this.context = context;

    }
    /**
     * Inflates the given layout instead; id_bottom_ll and id_bottom_ll2 are not looked up here and
     * stay null, and any id below that the layout lacks leaves its field null.
     */
    public CustomDialogHelper(Context context,int resourceId) {

        View view = LayoutInflater.from(context).inflate(resourceId, null);
        this.containerView = view;

        dialogTitle = (TextView) view.findViewById(R.id.id_custom_dialog_title);
        dialogContentTv = (TextView) view.findViewById(R.id.id_custom_dialog_content);
        confirmButton = (Button) view.findViewById(R.id.id_confirm_button);
        bottomCancelButton = (Button) view.findViewById(R.id.id_cancel);
        devideView = view.findViewById(R.id.id_divide_view1);

        mEditText = (EditText) view.findViewById(R.id.id_edit);
        mEditText1 = (EditText) view.findViewById(R.id.id_edit1);

        this.context = context;

    }

    public View getContainerView() {
        return containerView;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    public TextView getDialogTitle() {
        return dialogTitle;
    }

    /**
     * Null or empty titles are ignored, so the text already in the layout stays.
     */
    public void setDialogTitle(String title) {
        if (!TextUtils.isEmpty(title)){
            dialogTitle.setText(title);
        }
    }

    public TextView getDialogContentTv() {
        return dialogContentTv;
    }

    public void setDialogContentTv(String content) {
        if (!TextUtils.isEmpty(content)){
            dialogContentTv.setText(content);
        }
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    /**
     * Empty or null text falls back to the confirm string resource, and a null listener keeps
     * whatever listener the button already has.
     */
    public void setConfirmButtonContent(String btnContent, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(btnContent)){
            confirmButton.setText(btnContent);
        }else {
            confirmButton.setText(context.getResources().getString(R.string.confirm));
        }
        if (onClickListener != null){
            confirmButton.setOnClickListener(onClickListener);
        }
    }

    public void setBottomCancelButton(View.OnClickListener onClickListener) {
        if (onClickListener != null){
            bottomCancelButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * 显示取消按钮
     */
    public void setBottomCancelButtonVisible() {
        // The divider is shown together with the cancel button.
        bottomCancelButton.setVisibility(View.VISIBLE);
        devideView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the reference only, so later setConfirmButtonContent calls change this button
     * rather than the one in the inflated layout.
     */
    public void setBottomButton(Button bottomButton) {
        this.confirmButton = bottomButton;
    }

    /**
     * 隐藏对话框
     */
    public void dismissDialog() {
        // Clearing builder as well means the next showMateriaDialog creates a new Builder, which
        // picks up any view set through setContainerView.
        if (materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
            builder = null;
        }
    }

    /**
     * 显示对话框
     */
    public void showMateriaDialog() {
        // Without a dismissDialog in between, repeated shows reuse the cached builder and build a
        // new dialog each time; materialDialog then refers only to the latest one.
        if (builder == null){
            builder = new MaterialDialog.Builder(context).customView(containerView,false);
        }
        materialDialog = builder.build();
        materialDialog.show();
    }

    /**
     * Replaces the reference only; setDialogContentTv(String) then writes to this view.
     */
    public void setDialogContentTv(TextView dialogContentTv) {
        this.dialogContentTv = dialogContentTv;
    }
    public EditText getmEditText() {
        return mEditText;
    }

    public void setmEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }

}
