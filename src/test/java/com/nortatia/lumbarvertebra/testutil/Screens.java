package com.nortatia.lumbarvertebra.testutil;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

/**
 * What the host does to a screen between the caller and the test: lays its window out (with the
 * header its list shows), and hands the caller's intent over through a parcel.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Measures and lays out the window at 720x1280, as the device does before list rows exist.
     */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /**
     * The intent as the started screen receives it: written to a parcel and read back, so its
     * Parcelable and Serializable extras go through their own parcelling.
     */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(Screens.class.getClassLoader());
        return copy;
    }

    /**
     * The header a list shows: lays the window out and returns the view in the list's first row,
     * where UltimateRecyclerView shows a header in its wrapper; fails when that row is no header.
     */
    public static View header(View list) {
        layout(list.getRootView());
        View row = ((UltimateRecyclerView) list).mRecyclerView.getChildAt(0);
        if (!(row instanceof UltimateRecyclerView.CustomRelativeWrapper)) {
            throw new AssertionError("the list shows no header");
        }
        return ((ViewGroup) row).getChildAt(0);
    }
}
