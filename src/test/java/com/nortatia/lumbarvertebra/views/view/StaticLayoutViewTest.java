/*
 * Checks how StaticLayoutView passes taps to a LinkSpan. A StaticLayout is built directly over
 * "name: comment text" with the span on its first four characters, so tap points can be taken from
 * the same layout the view draws. tap sends a down and an up at one point, and only the tap inside
 * the span may reach the listener.
 */
package com.nortatia.lumbarvertebra.views.view;

import android.app.Activity;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nortatia.lumbarvertebra.utils.LinkSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StaticLayoutViewTest {

    @Test
    public void aTapOnALinkSpanReachesItsListenerAndATapBesideItDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<View> clicked = new ArrayList<>();
        // The span covers offsets 0 up to 4, exclusive at the end, which is "name".
        SpannableString text = new SpannableString("name: comment text");
        text.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v);
            }
        }, 0xff00d2d2), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextPaint paint = new TextPaint();
        paint.setTextSize(20);
        StaticLayout layout = new StaticLayout(text, paint, 300, android.text.Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        StaticLayoutView view = new StaticLayoutView(activity);
        view.setLayout(layout);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        float y = layout.getLineBottom(0) / 2f;
        // The x at offset 1 lies inside "name". The listener receives the StaticLayoutView itself.
        tap(view, layout.getPrimaryHorizontal(1), y);
        assertEquals(1, clicked.size());
        assertEquals(view, clicked.get(0));

        // Offset 10 lies in "comment", outside the span, so the count stays at 1.
        tap(view, layout.getPrimaryHorizontal(10), y);
        assertEquals(1, clicked.size());
    }

    /**
     * The up comes 50 ms after the down at the same point, and both are dispatched straight to the
     * view.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
