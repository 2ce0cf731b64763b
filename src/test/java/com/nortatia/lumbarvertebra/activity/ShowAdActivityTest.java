package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The ad list for a keyword. Nothing in the app opens it; the manifest joins it to the home
 * screen and it is opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowAdActivityTest {

    @Test
    public void keywordListFailsToLoadAndStaysEmpty() throws Exception {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAdActivity.class);
        intent.putExtra("keyword", "护腰");
        ShowAdActivity activity = Robolectric.buildActivity(ShowAdActivity.class, intent).setup().get();

        assertEquals("展示区", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        AppStart.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        UltimateRecyclerView list = activity.findViewById(R.id.ultimate_recycler_view);
        assertEquals(0, ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount());
    }
}
