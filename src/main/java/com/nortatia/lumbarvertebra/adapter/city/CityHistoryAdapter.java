/*
 * Supplies the history header of an indexable city list and lays out its city names as wrapping
 * rows of pill-shaped labels. The adapter creates one holder per content row. When a holder is
 * bound, it reads the model's history list, measures each name and fills horizontal LinearLayouts
 * inside a vertical root, opening a new row when the next label would not fit. Width limits are
 * computed once in the holder's constructor and reused on every bind, and at most three rows are
 * shown.
 */
package com.nortatia.lumbarvertebra.adapter.city;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.testdata.CityNameModel;
import com.nortatia.lumbarvertebra.utils.DensityUtil;

import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;

public class CityHistoryAdapter extends IndexableHeaderAdapter<CityNameModel> {

    private Context mContext;
    private View.OnClickListener mCityClickListener;

    /**
     * The whole history list arrives in one model through getHistoryCityList; see
     * onBindContentView. A tap on a city's label goes to the listener.
     */
    public CityHistoryAdapter(Context context, String index, String title, List<CityNameModel> list,
                              View.OnClickListener cityClickListener) {
        super(index, title, list);
        this.mContext = context;
        this.mCityClickListener = cityClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_history_city, parent, false);
        return new CityHistoryViewHolder(inflate);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityNameModel entity) {
        if (holder instanceof CityHistoryViewHolder) {
            ((CityHistoryViewHolder) holder).onBindContentView(entity);
        }
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    public class CityHistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.city_name_root_ll)
        LinearLayout mRootLinearLayout;

        /**
         * Padding applied to every label in initTextView: 25 dp each on the left and right, 9 dp
         * each on the top and bottom.
         */
        int textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom;//text内边距，自己定义上下左右的padding值
        int maxLineWidth, RemainingWidth;//一行的最大宽度，每行开始时的剩余宽度
        float textSize;//字体大小

        public CityHistoryViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // A full row is the screen width less 51 dp; RemainingWidth starts equal to it and is
            // the budget each new row begins with.
            maxLineWidth = DensityUtil.getMetricsWidth(mContext) - DensityUtil.dip2px(51);
            //初始默认为最大宽度（MaxLineWidth）
            RemainingWidth = maxLineWidth;
            textSize = DensityUtil.dip2pxF(13);
            textPaddingLeft = textPaddingRight = DensityUtil.dip2px(25);
            textPaddingTop = textPaddingBottom = DensityUtil.dip2px(9);
        }

        /**
         * Rebuilds the rows from scratch on every bind, so a recycled holder never keeps labels
         * from an earlier model.
         */
        public void onBindContentView(CityNameModel model) {
            List<String> cityNameList = model.getHistoryCityList();
            //清空当前LinearLayout，重新添加
            mRootLinearLayout.removeAllViews();
            int line = 1;//总行数
            //初始化第一个存放HotCity的LinearLayout---并设置水平方向
            LinearLayout layout = new LinearLayout(mContext);
            //设置为水平方向
            layout.setOrientation(LinearLayout.HORIZONTAL);
            mRootLinearLayout.addView(layout);

            //当前行的剩余宽度
            int remainingWidth = RemainingWidth;
            for (String cityName : cityNameList) {
                TextView textView = initTextView(cityName);
                int currentStrWidth = getCurrentStrWidth(cityName, textView);
                if (currentStrWidth <= remainingWidth) {
                    int childCount = layout.getChildCount();
                    layout.addView(textView);//先添加到LinearLayout中---不然下面获取不到LayoutParams

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    params.gravity = Gravity.CENTER_VERTICAL;
                    // The first label in a row gets no left margin; each later one is spaced 8 dp
                    // from its neighbour.
                    if (childCount == 0)
                        params.leftMargin = 0;
                    else
                        params.leftMargin = DensityUtil.dip2px(8);
                    textView.setLayoutParams(params);//设置每个TextView的属性---主要是设置上下居中
                }
                //超出剩余宽度，进行换行
                else {
                    //最多显示3行
                    if (line >= 3) {
                        return;
                    }
                    //更新总行数
                    line++;
                    //初始化一个新的布局
                    layout = new LinearLayout(mContext);
                    //设置为水平方向
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    mRootLinearLayout.addView(layout);
                    //去设置新的一行的LinearLayout的属性
                    LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    llparams.topMargin = DensityUtil.dip2px(8);
                    layout.setLayoutParams(llparams);
                    //ok，开始添加----元素
                    layout.addView(textView);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.leftMargin = 0;//初始化每行的第一个TextView左间距为0
                    textView.setLayoutParams(params);//设置每个TextView的属性---主要是设置上下居中

                    //ok，更新最大宽度
                    remainingWidth = RemainingWidth;
                }
                // Runs for both branches; after a wrap it charges the moved label against the
                // freshly reset budget.
                remainingWidth -= currentStrWidth;//需要减去换行的那个Item
            }
        }

        /**
         * Builds one 13 dp label with the shared padding, the white rounded background and the
         * click listener, so every city label reports taps to the same listener.
         */
        private TextView initTextView(String text) {
            TextView textView = new TextView(mContext);
            textView.setText(text);
            textView.setIncludeFontPadding(false);//不设置无法居中
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            textView.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);//必须设置----初始化字体内边距
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_white_25_circular));
            textView.setOnClickListener(mCityClickListener);
            return textView;
        }

        /**
         * 获取当前TextView中的文字长度
         */
        private int getCurrentStrWidth(String text, TextView textView) {
            // Width is the text's measured pixel width from the label's own paint, rounded, plus
            // 58 dp, which covers 25 dp of padding on each side and the 8 dp gap. For example, if
            // measureText gives 120.4 and dip2px(58) gives 174, the result is (int) 294.9 = 294.
            Paint paint = textView.getPaint();
            float strWidth = paint.measureText(text);
            //+0.5的目的是为了四舍五入；dp2px()是为了添加左右内边距
            return (int) (strWidth + 0.5f + DensityUtil.dip2px(58));
        }
    }
}
