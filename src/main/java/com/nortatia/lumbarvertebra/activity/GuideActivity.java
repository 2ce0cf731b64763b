/*
 * Shows a first-run guide of three full-screen images that the user swipes through, then sends
 * them to the login screen. onCreate runs its steps in a fixed order: findView builds the
 * indicator and entry button, setListener wires them, and loadData fills the pager and attaches
 * the indicator. Both added views go into the pager's parent frame, and the page-change listener
 * reveals the button only on the last page. Tapping it, and also each resume, clears the
 * first-login flag in shared preferences.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.viewpagerindicator.CirclePageIndicator;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.SharedPreferencesUtil;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class GuideActivity extends AppCompatActivity {
    private FrameLayout mContentContainer;

    private ViewPager mPager;
    private CirclePageIndicator mCirclePageIndicator;
    private Button mImageButton;

    private SharedPreferencesUtil mTreasure;

    private ArrayList<View> mViewList;
    private GuideActivity.ViewPagerAdapter mViewpagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        setStatusBarView();
        // Can be null; both users of mTreasure check for null before clearing the flag.
        mTreasure = AppContext.getPreferences();

        findView();
        setListener();
        loadData();
    }

    protected void setStatusBarView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        StatusBarUtil.setLightMode(this);
    }

    protected void findView() {
        mPager = (ViewPager) findViewById(R.id.guide_viewpager);
        // The layout must make the pager's direct child-of parent a FrameLayout, or this cast
        // throws; the indicator and button rely on FrameLayout gravity to sit at the bottom.
        mContentContainer = (FrameLayout) mPager.getParent();

        mCirclePageIndicator = new CirclePageIndicator(this);
        FrameLayout.LayoutParams esParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        esParams.gravity = Gravity.BOTTOM;
        esParams.setMargins(0, 0, 0, DensityUtil.dp2px(this, 30));
        mCirclePageIndicator.setLayoutParams(esParams);
        mCirclePageIndicator.setPadding(DensityUtil.dp2px(this, 10), DensityUtil.dp2px(
                this, 10), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 10));
        // Fill, page and stroke are all transparent with zero stroke, so the dots are not drawn
        // visibly; the indicator mainly serves as the pager's page-change source.
        mCirclePageIndicator.setFillColor(ContextCompat.getColor(this, R.color.transparent));
        mCirclePageIndicator.setPageColor(ContextCompat.getColor(this, R.color.transparent));
        mCirclePageIndicator.setStrokeColor(ContextCompat.getColor(this, R.color.transparent));
        mCirclePageIndicator.setStrokeWidth(0);
        mCirclePageIndicator.setRadius(DensityUtil.dp2px(this, 1));
        mCirclePageIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mContentContainer.addView(mCirclePageIndicator);

        // The button's art is missing: a plain button with a word stands in for it, bottom-centred
        // above the indicator row.
        mImageButton = new Button(this);
        mImageButton.setText("立即体验");
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The 60dp bottom margin lifts the button above the indicator row, which sits 30dp from
        // the bottom.
        btnParams.setMargins(0, 0, 0, DensityUtil.dp2px(this, 60));
        mImageButton.setLayoutParams(btnParams);
        mContentContainer.addView(mImageButton);
        // INVISIBLE rather than GONE keeps the button's layout slot, so showing it on the last
        // page does not shift other views.
        mImageButton.setVisibility(View.INVISIBLE);
    }

    protected void setListener() {
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTreasure != null) mTreasure.setFirstLogin(false);
                IntentUtil.toLoginActivity(GuideActivity.this);
                finish();
            }
        });

        // The indicator forwards the pager's page events here once setViewPager is called in
        // loadData, so this must be set on the indicator rather than directly on the pager.
        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mViewList != null && mViewList.size() > 0) {
                    // With three pages, position 2 shows the button and positions 0 and 1 hide it;
                    // the visibility checks skip redundant updates.
                    if (position == mViewList.size() - 1) {
                        if (mImageButton != null && mImageButton.getVisibility() != View.VISIBLE) {
                            mImageButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mImageButton != null && mImageButton.getVisibility() != View.INVISIBLE) {
                            mImageButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected void loadData() {
        initPager();
        // Must follow initPager, because the indicator reads the pager's adapter when it is
        // attached.
        mCirclePageIndicator.setViewPager(mPager);
    }

    private void initPager() {
        mViewList = new ArrayList<>();
        int[] drawableIds = new int[]{
                R.drawable.guide_new1,
                R.drawable.guide_new2,
                R.drawable.guide_new3
        };
        // Array order is page order; adding a drawable id adds a page, and the last one always
        // carries the button.
        for (int i = 0; i < drawableIds.length; i++) mViewList.add(initView(drawableIds[i]));

        mViewpagerAdapter = new ViewPagerAdapter(mViewList);
        mPager.setAdapter(mViewpagerAdapter);
    }

    public View initView(int id) {
        ImageView img = new ImageView(this);
        img.setImageResource(id);
        // CENTER_INSIDE shrinks a large image to fit without cropping and never enlarges a small
        // one.
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return img;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag as soon as the guide is shown, so leaving without tapping the button
        // still skips the guide next time.
        if (mTreasure != null) mTreasure.setFirstLogin(false);
    }

    @Override
    protected void onDestroy() {
        mViewList = null;
        mViewpagerAdapter = null;
        super.onDestroy();
    }

    /**
     * Serves pre-built views: instantiateItem adds the list's view to the pager and returns that
     * same view as the page key, so isViewFromObject can match by identity. destroyItem only
     * detaches it, and the view is kept in the list for reuse. A null list counts as zero pages.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> data;

        public ViewPagerAdapter(List<View> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(data.get(position));
            return data.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(data.get(position));
        }
    }
}
