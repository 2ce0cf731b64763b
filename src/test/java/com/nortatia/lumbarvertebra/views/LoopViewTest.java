/*
 * Builds a LoopView in a bare activity, feeds it synthetic touch drags and checks the indices its
 * selection listener reports once each scroll settles. The view is set to non-looping with four
 * items, starting at index 1, before it is attached. The main looper is then idled so layout runs
 * before the first touch.
 */
package com.nortatia.lumbarvertebra.views;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoopViewTest {

    @Test
    public void draggingTheWheelUpSelectsTheItemItComesToRestOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopView loopView = new LoopView(activity);
        loopView.setNotLoop();
        // Every reported index is appended in order, so the assertions check both how many
        // callbacks came and what each one said.
        final List<Integer> selected = new ArrayList<>();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selected.add(index);
            }
        });
        loopView.setItems(Arrays.asList("康复", "训练", "保健", "其他"));
        loopView.setInitPosition(1);
        loopView.setTextSize(20);
        activity.setContentView(loopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(getMainLooper()).idle();

        // 20sp at mdpi gives rows 40 px high: dragging up 80 px turns the wheel two rows, and a
        // further drag past the last item stops at it.
        drag(loopView, 100, 20);
        assertEquals(Arrays.asList(3), selected);
        // The drag goes from 100 to 0, which is 100 px up, while the wheel already rests on the
        // last index.
        drag(loopView, 100, 0);
        // The listener fires again even though the index did not change, so the list grows to [3,
        // 3] rather than staying [3].
        assertEquals(Arrays.asList(3, 3), selected);
    }

    /**
     * Sends DOWN at fromY, then ten MOVEs 50 ms apart in equal steps. For 100 to 20 each step is 8
     * px. A still MOVE and an UP follow, and then the settle animation is run.
     */
    private static void drag(LoopView view, float fromY, float toY) {
        long t = 0;
        view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            t += 50;
            view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        // Held still before lifting, so the release is no fling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, t + 500, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, t + 1000, MotionEvent.ACTION_UP, 50, toY, 0));
        // Each of the 30 rounds advances the main looper clock by 20 ms and then calls
        // computeScroll directly. That gives 600 ms of simulated time for the wheel to finish
        // moving and report its index.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }
}
