package com.nortatia.lumbarvertebra.testutil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * What a screen shows as text: lays its window out (so list rows exist) and collects the text of
 * every shown TextView, in layout order.
 */
public final class ShownText {

    private ShownText() {
    }

    public static List<String> of(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Screens.layout(root);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Whether the screen shows a text view with exactly this text. */
    public static boolean shows(Activity activity, String text) {
        return of(activity).contains(text);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
