/*
 * Builds a prompt dialog on the common_layout_attention_dialog layout with a title, a content text
 * and two text buttons, set up through chained setters that each return the same dialog.
 * initChildView looks up the four views and every setter writes into them, so it must run before
 * any setter is called. setPermissionSpannable fills the content from a string resource instead,
 * turning two fixed character ranges into coloured tappable spans that open EvaluateDetailActivity
 * with different TYPE extras.
 */
package com.nortatia.lumbarvertebra.views.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;

/**
 * desc: 通用Dialog
 *
 */

public class PromptDialog extends BaseDialog {

    /**
     * Assigned in initChildView and null until then, so every setter below throws a
     * NullPointerException if it is called earlier; the same holds for the other three view
     * fields.
     */
    private AppCompatTextView titleView;
    private AppCompatTextView contentView;//普通内容文本
    private AppCompatTextView leftButton;
    private AppCompatTextView rightButton;

    public PromptDialog(Activity activity) {
        super(activity, R.layout.common_layout_attention_dialog);
    }

    /**
     * Plain-text setup: both values replace whatever the views held, including any spannable
     * content left by setPermissionSpannable.
     */
    public PromptDialog configData(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
        return this;
    }

    /**
     * Only the title comes from the caller; the content always comes from the text_read_permission
     * string resource.
     */
    public PromptDialog setPermissionSpannable(String title) {
        titleView.setText(title);
        SpannableStringBuilder spanStr = new SpannableStringBuilder();

        spanStr.append(mContext.getResources().getString(R.string.text_read_permission));

        // Opens EvaluateDetailActivity with TYPE 11; the second span does the same with TYPE 15,
        // so the two links differ only in that extra.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, EvaluateDetailActivity.class);
                intent.putExtra("TYPE", 11);
                mContext.startActivity(intent);
                setHighLightColor(widget);
            }

            // Paints the link in the paint's link colour and removes the underline that
            // ClickableSpan draws by default.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, EvaluateDetailActivity.class);
                intent.putExtra("TYPE", 15);
                mContext.startActivity(intent);
                setHighLightColor(widget);

            }

            // Same drawing rule as the first span, so both links look alike.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };


        //设置Span的位置以及颜色
        spanStr.setSpan(clickableSpan1, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Ranges are end-exclusive, so the links cover characters 13–18 and 20–25 of the resource
        // text. The string must be at least 26 characters long or setSpan throws, and if its
        // wording changes the links land on other characters.
        spanStr.setSpan(clickableSpan2, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each range needs its own ForegroundColorSpan instance, because setting the same span
        // object a second time moves it instead of adding a second copy.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        spanStr.setSpan(span, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(span2, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spanStr);
        return this;
    }

    /**
     * Called from each link's onClick with the tapped widget. It sets that view's highlight colour
     * to R.color.transparent and ignores any view that is not an AppCompatTextView.
     */
    private void setHighLightColor(View view) {
        if (view instanceof AppCompatTextView) {
            int color = mContext.getResources().getColor(R.color.transparent);
            ((AppCompatTextView) view).setHighlightColor(color);
        }
    }

    /**
     * Replaces any earlier listener on this button, since a view holds only one OnClickListener.
     */
    public PromptDialog setLeftButtonListener(View.OnClickListener listener, String buttonWord) {
        leftButton.setText(buttonWord);
        leftButton.setOnClickListener(listener);
        return this;
    }

    public PromptDialog setRightButtonListener(View.OnClickListener listener, String buttonWord) {
        rightButton.setText(buttonWord);
        rightButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets both buttons in one call: the first listener and word go to the left button, the second
     * pair to the right.
     */
    public PromptDialog setButtonListener(View.OnClickListener listener, String leftButtonWord, View.OnClickListener listener2, String rightButtonWord) {
        setLeftButtonListener(listener, leftButtonWord);
        setRightButtonListener(listener2, rightButtonWord);
        return this;
    }

    @Override
    public void initChildView(View view) {
        // Clicks on the background view are routed to this dialog's onClick.
        view.findViewById(R.id.close_attention_popup_background_view).setOnClickListener(this);
        titleView = (AppCompatTextView) view.findViewById(R.id.attention_dialog_title);
        contentView = (AppCompatTextView) view.findViewById(R.id.attention_dialog_content);
        // Forces left alignment of the content, whatever gravity the layout gives it.
        contentView.setGravity(Gravity.LEFT);
        leftButton = (AppCompatTextView) view.findViewById(R.id.attention_dialog_concel_content);
        rightButton = (AppCompatTextView) view.findViewById(R.id.attention_dialog_confirm_content);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


}
