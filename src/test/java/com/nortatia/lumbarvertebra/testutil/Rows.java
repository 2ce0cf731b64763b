package com.nortatia.lumbarvertebra.testutil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * What a list shows: lays the window out and reads one text view of each row on screen.
 */
public final class Rows {

    private Rows() {
    }

    /** The text of the view with the id in each row of the list (a RecyclerView, ListView or UltimateRecyclerView). */
    public static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            View text = row.findViewById(id);
            if (text instanceof TextView) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    /** The row whose view with the id shows the text. */
    public static View row(View list, int id, String text) {
        for (View row : rows(list)) {
            View view = row.findViewById(id);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " but " + texts(list, id));
    }

    private static List<View> rows(View list) {
        Screens.layout(list.getRootView());
        ViewGroup group = list instanceof UltimateRecyclerView ? ((UltimateRecyclerView) list).mRecyclerView : (ViewGroup) list;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            rows.add(group.getChildAt(i));
        }
        return rows;
    }
}
