package com.nortatia.lumbarvertebra.testutil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

/**
 * What a screen shows as text: lays its window out (so list rows exist) and collects the text of
 * every shown TextView, in layout order.
 */
public final class ShownText {

    private ShownText() {
    }

    public static List<String> of(Activity activity) {
        return of(activity.getWindow().getDecorView());
    }

    /** The texts shown inside a view of a screen. */
    public static List<String> of(View view) {
        Screens.layout(view.getRootView());
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Whether the screen shows a text view with exactly this text. */
    public static boolean shows(Activity activity, String text) {
        return of(activity).contains(text);
    }

    /** The row of a list (RecyclerView or UltimateRecyclerView) that shows the text; fails when none does. */
    public static View row(View list, String text) {
        Screens.layout(list.getRootView());
        ViewGroup rows = list instanceof UltimateRecyclerView ? ((UltimateRecyclerView) list).mRecyclerView : (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(rows.getChildAt(i), texts);
            if (texts.contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The showing MaterialDialog whose content text passes the test, or null. */
    public static MaterialDialog dialog(Predicate<String> content) {
        return (MaterialDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof MaterialDialog
                && ((MaterialDialog) d).getContentView() != null
                && content.test(((MaterialDialog) d).getContentView().getText().toString())).findFirst().orElse(null);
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
