/*
 * Tab strip bound to a ViewPager. setViewPager listens to the pager and builds one text tab per
 * adapter page. Tapping a tab sets the pager's page, and the pager's callbacks then drive
 * selection colours, scrolling and the indicator. onPageScrolled stores the current page and its
 * swipe fraction, which onDraw uses to slide the underline between two tabs. onPageSelected
 * recolours the tabs and centres the chosen one.
 */
package com.nortatia.lumbarvertebra.views.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.interfacepackage.OnTabSelectListener;
import com.nortatia.lumbarvertebra.utils.DensityUtil;

/**
 * 滑动标签栏 over a ViewPager: one tab per page, titled by the adapter's page titles, with a line
 * under the selected tab. Tapping a tab shows its page; swiping the pager moves the selection.
 * Tabs share the width when they fit, and the strip scrolls when they do not.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int NORMAL_TEXT_COLOR = Color.rgb(0x66, 0x66, 0x66);

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedTextColor;
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager viewPager;
    private OnTabSelectListener onTabSelectListener;
    private int currentTab;
    private float currentOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab row to at least this view's width, so weighted tabs
        // spread out when they fit and the strip scrolls when they do not.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Needed for onDraw to run here, since this view draws the indicator itself rather than
        // leaving it to a tab.
        setWillNotDraw(false);
        indicatorHeight = DensityUtil.dp2px(context, 2);
        tabPadding = DensityUtil.dp2px(context, 12);
        selectedTextColor = ContextCompat.getColor(context, R.color.color00D2);
        indicatorPaint.setColor(selectedTextColor);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A wrap-content width lets the row grow past the screen when there are many tabs.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set before this call.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Selection and scrolling follow the pager through this listener, so tab taps change them
        // only by way of setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe, position is the page on the left and positionOffset is the
                // fraction moved toward the next one, from 0 up to just under 1.
                currentTab = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Recolouring here rather than in the tab's click handler keeps taps and swipes on
                // the same path.
                updateTabSelection(position);
                scrollToTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        buildTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter the strip is left empty and no tab is highlighted.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title gives an empty tab that can still be tapped.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a tab that is not current moves the pager and then reports
                    // onTabSelect; a tap on the current tab only reports onTabReselect.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                        if (onTabSelectListener != null) {
                            onTabSelectListener.onTabSelect(position);
                        }
                    } else if (onTabSelectListener != null) {
                        onTabSelectListener.onTabReselect(position);
                    }
                }
            });
            // Weight 1 over a wrap-content width adds the spare width equally to every tab, on top
            // of its text width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts the indicator under the pager's current page with no swipe fraction.
        currentTab = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabSelection(currentTab);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The selected state lets state-list backgrounds react; the text colour is set
            // directly.
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectedTextColor : NORMAL_TEXT_COLOR);
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the viewport: with a view width of 400 and a tab from 500 to 600,
            // scrollX becomes 500 - (400 - 100) / 2 = 350, which puts the tab at 150..250 on
            // screen. HorizontalScrollView keeps the target within its scroll range, so tabs at
            // either end stop at the edge.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        // Moves both edges toward the next tab: a tab spanning 0..100, a next tab spanning
        // 100..250 and an offset of 0.5 give a bar from 50 to 175. The last tab has no next tab
        // and keeps its own bounds.
        if (next != null && currentOffset > 0f) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int bottom = getHeight();
        // The bar sits along the bottom edge and is indicatorHeight tall.
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
