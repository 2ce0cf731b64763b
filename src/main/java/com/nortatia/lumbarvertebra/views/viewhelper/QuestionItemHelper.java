/*
 * Inflates one answer row holding a text view and a check box, and makes a tap anywhere on the row
 * act as a tap on the check box. Getters hand out the views so callers can fill the text and read
 * or listen to the check state.
 */
package com.nortatia.lumbarvertebra.views.viewhelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;

/**
 * 用于展示问题答案
 */
public class QuestionItemHelper {
    private RelativeLayout containerView;
    private TextView answerContent;//答案内容
    private CheckBox checkBox;
    private Context context;

    public QuestionItemHelper(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.qustion_answer_item, null);
        this.containerView = relativeLayout;
        this.answerContent = (TextView) relativeLayout.findViewById(R.id.id_answer_tv);
        this.checkBox = (CheckBox) relativeLayout.findViewById(R.id.id_answer_checkbox);

        //绑定事件
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and runs its listeners; the field is read at click
                // time, so a box set later through setCheckBox receives row taps.
                checkBox.performClick();
            }
        });
    }

    public RelativeLayout getContainerView() {
        return containerView;
    }

    /**
     * Replaces the reference only; the row click listener stays on the originally inflated layout.
     */
    public void setContainerView(RelativeLayout containerView) {
        this.containerView = containerView;
    }

    public TextView getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(TextView answerContent) {
        this.answerContent = answerContent;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}
