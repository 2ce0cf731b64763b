/*
 * Wraps a ViewPager of page views that start() builds from the image list with the caller's
 * loader, with a bottom bar (title and page number) and a row of dots drawn over it. The images,
 * style, gravity, image size and loader take effect only at the next start(); titles and the
 * listener are read when used. Every page change, whether from a swipe or from autoPlayTask, goes
 * through onPageSelected to showPosition, which updates the number, the title and the dot colours.
 * The pending autoPlayTask is posted on this view's handler, and drags and detaching from the
 * window cancel it.
 */
package com.nortatia.lumbarvertebra.views.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: one page per image, shown through the image loader given by the caller, with an
 * indicator, optional titles, automatic paging and a click listener.
 * <p>
 * Styles (setBannerStyle): 0 no indicator, 1 dots, 2 page number ("2/5"), 3 page number and
 * title, 4 dots and title. Gravity of the dots (setIndicatorGravity): 5 left, 6 centre, 7 right.
 * start() builds the pages from the settings and starts automatic paging (every 3 s, from the
 * last page back to the first); startAutoPlay/stopAutoPlay resume and pause it. Paging pauses
 * while the user drags a page.
 */
public class Banner extends FrameLayout {

    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    public static final int NUM_INDICATOR_TITLE = 3;
    public static final int CIRCLE_INDICATOR_TITLE = 4;

    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private static final int DELAY_TIME = 3000;

    private int bannerStyle = CIRCLE_INDICATOR;
    private int indicatorGravity = CENTER;
    /**
     * Items handed one by one to the loader's displayImage; their type is up to the loader, hence
     * the wildcard.
     */
    private List<?> imageUrls = new ArrayList<>();
    /**
     * Titles by page index; a page past the end of this list shows an empty title.
     */
    private List<String> titles = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int imageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int imageHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Set by startAutoPlay and stopAutoPlay, and checked by autoPlayTask and the drag listener;
     * start() sets it true again.
     */
    private boolean isAutoPlay = true;

    private final List<View> pages = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final TextView numIndicator;
    private final LinearLayout circleIndicator;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages nothing is reposted, so paging stays stopped until
            // startAutoPlay or a finished drag posts the task again.
            if (isAutoPlay && pages.size() > 1) {
                // Each run schedules the next, so one post keeps paging. The modulo wraps: with 5
                // pages, item 4 goes to (4 + 1) % 5 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added first, so the bar and dots added after it are drawn on top of it.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = dp(8);
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(padding, padding / 2, padding, padding / 2);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setTextSize(12);
        bottomBar.addView(numIndicator, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        circleIndicator = new LinearLayout(context);
        circleIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(circleIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A drag cancels the pending step so the pager does not move under the finger.
                    removeCallbacks(autoPlayTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && isAutoPlay) {
                    // Removing before posting leaves one task pending even when autoPlayTask has
                    // just posted one; the DELAY_TIME wait counts from when the pager comes to
                    // rest.
                    removeCallbacks(autoPlayTask);
                    postDelayed(autoPlayTask, DELAY_TIME);
                }
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        // A null is taken as an empty list, so showPosition and start() can read the list without
        // checks.
        this.titles = titles == null ? new ArrayList<String>() : titles;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    /**
     * Size in px of each page's image view; by default it fills the banner.
     */
    public Banner setImageViewLayout(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages from the current images and settings, shows the first one and starts
     * automatic paging.
     */
    @SuppressWarnings("unchecked")
    public Banner start() {
        pages.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            // The loader both makes the view and fills it, so a loader must be set before start()
            // is called.
            View image = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), imageUrls.get(i), image);
            // A page always fills the pager; the image inside it takes the size set by
            // setImageViewLayout.
            FrameLayout page = new FrameLayout(getContext());
            page.addView(image, new LayoutParams(imageWidth, imageHeight, Gravity.CENTER));
            // Copied to a final local so each page's listener reports its own index.
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
        // A new adapter each time, so a second start() replaces the old pages.
        viewPager.setAdapter(new BannerPagerAdapter());
        buildIndicator();
        viewPager.setCurrentItem(0, false);
        // Called directly so the number, title and dots are set even if the pager reports no page
        // change for item 0.
        showPosition(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        isAutoPlay = true;
        // Removing first means that two calls do not leave two tasks posted, which would page
        // twice as fast.
        removeCallbacks(autoPlayTask);
        postDelayed(autoPlayTask, DELAY_TIME);
    }

    public void stopAutoPlay() {
        isAutoPlay = false;
        removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task once the banner leaves the window; isAutoPlay keeps its
        // value.
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        // The style becomes three flags: style 4 gives dots and a title, style 2 gives the number
        // alone, and style 0 or an unknown value gives none.
        boolean hasDots = bannerStyle == CIRCLE_INDICATOR || bannerStyle == CIRCLE_INDICATOR_TITLE;
        boolean hasNumber = bannerStyle == NUM_INDICATOR || bannerStyle == NUM_INDICATOR_TITLE;
        boolean hasTitle = bannerStyle == NUM_INDICATOR_TITLE || bannerStyle == CIRCLE_INDICATOR_TITLE;
        titleView.setVisibility(hasTitle ? VISIBLE : GONE);
        numIndicator.setVisibility(hasNumber ? VISIBLE : GONE);
        // With no pages the bar stays hidden even if the style asks for a title or a number.
        bottomBar.setVisibility((hasTitle || hasNumber) && !pages.isEmpty() ? VISIBLE : GONE);
        // The translucent black band is drawn only behind titles; a number alone sits directly on
        // the image.
        bottomBar.setBackgroundColor(hasTitle ? Color.argb(0x44, 0, 0, 0) : Color.TRANSPARENT);

        circleIndicator.removeAllViews();
        // Dots are built even for a single page but stay hidden then.
        circleIndicator.setVisibility(hasDots && pages.size() > 1 ? VISIBLE : GONE);
        // Any gravity value other than LEFT or RIGHT centres the dots.
        int horizontal = indicatorGravity == LEFT ? Gravity.LEFT : indicatorGravity == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        // The cast holds because the constructor added circleIndicator to this FrameLayout with
        // FrameLayout params.
        LayoutParams params = (LayoutParams) circleIndicator.getLayoutParams();
        params.gravity = Gravity.BOTTOM | horizontal;
        // With a title, the dots are raised from 8 dp to 30 dp above the bottom edge, over the
        // title bar.
        params.bottomMargin = hasTitle ? dp(30) : dp(8);
        params.leftMargin = dp(8);
        params.rightMargin = dp(8);
        circleIndicator.setLayoutParams(params);
        if (hasDots) {
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
                dotParams.leftMargin = dp(3);
                dotParams.rightMargin = dp(3);
                circleIndicator.addView(dot, dotParams);
            }
        }
    }

    private void showPosition(int position) {
        int count = pages.size();
        if (count == 0) {
            return;
        }
        // Shown one-based: position 1 of 5 pages reads "2/5".
        numIndicator.setText((position + 1) + "/" + count);
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        // Each dot gets a new oval, white for the current page and partly transparent white for
        // the rest; with no dots the loop does nothing.
        for (int i = 0; i < circleIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.argb(0x88, 0xff, 0xff, 0xff));
            circleIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        return DensityUtil.dp2px(getContext(), value);
    }

    /**
     * Serves the prebuilt views from pages directly, with each view as its own key. destroyItem
     * only detaches a view, so it can be added again when the user comes back to that page.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
