/*
 * Compound view that inflates layout_me_tab_money into itself to show an icon, a value line and a
 * caption, for either an account balance or health points. Every constructor chains to the
 * three-argument one, which inflates the layout and looks up the three child views once.
 * setViewDisplay then fills them, and calling it again switches the mode.
 */
package com.nortatia.lumbarvertebra.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.utils.SpannedUtil;

/**
 * 我的界面 余额和健康分 显示 view
 */
public class MeTabMoneyView extends RelativeLayout {

    /**
     * Mode constants passed as the type argument of setViewDisplay.
     */
    public interface Type {
        int TYPE_MONEY = 1;
        int TYPE_HEALTH = 2;
    }

    private TextView topTextView;
    private TextView bottomTextView;
    private ImageView leftImageView;
    private int moneyCount;
    private int type;

    public MeTabMoneyView(Context context) {
        this(context, null);
    }

    public MeTabMoneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeTabMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.layout_me_tab_money, this);
        leftImageView = (ImageView) view.findViewById(R.id.me_left_iv);
        topTextView = (TextView) view.findViewById(R.id.me_top_tv);
        bottomTextView = (TextView) view.findViewById(R.id.me_bottom_tv);
    }

    /**
     * Only TYPE_MONEY selects the balance caption, icon and unit. Every other value, not just
     * TYPE_HEALTH, falls into the health branch. The count string goes unchanged to SpannedUtil
     * along with the unit text, and that result becomes the top line.
     */
    public void setViewDisplay(int type, String count) {
        String bottomText = "";
        int leftImageViewRes = 0;
        if (type == Type.TYPE_MONEY) {
            bottomText = getResources().getString(R.string.text_account_balance);
            leftImageViewRes = R.drawable.mine_money;
            topTextView.setText(SpannedUtil.getMeTabMoneyCount(getContext(), count, "元"));
        } else {
            bottomText = getResources().getString(R.string.text_health_points);
            leftImageViewRes = R.drawable.mine_health;
            topTextView.setText(SpannedUtil.getMeTabMoneyCount(getContext(), count, "个"));
        }
        bottomTextView.setText(bottomText);
        leftImageView.setImageResource(leftImageViewRes);
    }

}
