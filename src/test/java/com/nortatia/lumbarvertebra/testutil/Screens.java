package com.nortatia.lumbarvertebra.testutil;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import java.lang.reflect.Field;

/**
 * What the host does to a screen between the caller and the test: lays its window out, and hands
 * the caller's intent over through a parcel.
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
     * A list header the screen keeps in its field mHeaderView. Screens that set their header before
     * their adapter never show it with the served UltimateRecyclerView (0.3.11), which attaches
     * only a header set after the adapter; the test reads it there.
     */
    public static View header(Object screen, Class<?> declaring) {
        try {
            Field field = declaring.getDeclaredField("mHeaderView");
            field.setAccessible(true);
            return (View) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
