/*
 * Checks Banner with a number-and-title indicator and three images. A test image loader records
 * each path it is asked to draw and tags its ImageView with that path. Time on the main looper is
 * advanced to check auto-play and stopAutoPlay, and a page found by its tag is clicked to check
 * the reported position.
 */
package com.nortatia.lumbarvertebra.views.view.banner;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void showsEveryImageThroughTheLoaderPlaysByItselfAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity);
        activity.setContentView(banner, new ViewGroup.LayoutParams(400, 200));
        final List<Object> shown = new ArrayList<>();
        final List<Integer> clicks = new ArrayList<>();
        banner.setBannerStyle(Banner.NUM_INDICATOR_TITLE)
                .setBannerTitles(Arrays.asList("a", "b", "c"))
                .setIndicatorGravity(Banner.CENTER)
                .setImages(Arrays.asList("u0", "u1", "u2"))
                .setImageLoader(new ImageLoaderInterface<ImageView>() {
                    @Override
                    public ImageView createImageView(Context context) {
                        return new ImageView(context);
                    }

                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        shown.add(path);
                        // The path is kept as the view's tag so that a page can later be found
                        // with findViewWithTag.
                        imageView.setTag(path);
                    }
                })
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void onBannerClick(int position) {
                        clicks.add(position);
                    }
                })
                .start();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // After start() each image has been drawn once, in the order the list gives them.
        assertEquals(Arrays.<Object>asList("u0", "u1", "u2"), shown);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Moving the clock by 3100 ms advances the pager by exactly one page.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, pager.getCurrentItem());

        banner.stopAutoPlay();
        // After stopAutoPlay, 6000 more ms leave the pager on page 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(1, pager.getCurrentItem());

        ((View) pager.findViewWithTag("u2").getParent()).performClick();
        assertEquals(Arrays.asList(2), clicks);
    }
}
