/*
 * Tests AddInquiryModelActivity, which builds one row per Description_info item and, for items
 * with a yes/no choice, swaps the inputs under the row by the chosen side. The screen is started
 * through its newInstance with items() after the user has agreed and logged in, and is built from
 * the recorded intent. It is then checked for its rows, hints, choice swapping and the empty-title
 * toast.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.Description_info;
import com.nortatia.lumbarvertebra.javabean.resultbean.ContentListWrapper;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddInquiryModelActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets the title and the placeholder that the screen shows as an input's hint.
     */
    private static Description_info item(String title, String placeholder) {
        Description_info info = new Description_info();
        info.title = title;
        info.placeholer = placeholder;
        return info;
    }

    /** Item 1 is a single big input; item 2 has a yes/no choice with its own inputs per side. */
    static ArrayList<Description_info> items() {
        Description_info first = item("影像所见", "请描述影像");
        first.content = "L4/5 突出";
        Description_info second = item("是否需要手术", null);
        second.hasChoose = true;
        // isChoosed set to true starts the item on its yes side, so the yes-side inputs, with the
        // hint 手术方式, show first.
        second.isChoosed = true;
        second.description_info_list = new ArrayList<>(Arrays.asList(item("手术", "手术方式")));
        second.no_choose_info_list = new ArrayList<>(Arrays.asList(item("保守", "保守治疗")));
        return new ArrayList<>(Arrays.asList(first, second));
    }

    @Test
    public void buildsTheItemsSwapsTheAnswerInputsAndNeedsATitle() throws Exception {
        AddInquiryModelActivity.newInstance(caller, items());
        AddInquiryModelActivity activity = Robolectric.buildActivity(AddInquiryModelActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        LinearLayout rows = activity.findViewById(R.id.id_ll_item);
        // Two items give two rows, and the second is numbered "2" by its position.
        assertEquals(2, rows.getChildCount());
        View second = rows.getChildAt(1);
        assertEquals("2", ((TextView) second.findViewById(R.id.id_tv_index)).getText().toString());
        LinearLayout inputs = second.findViewById(R.id.id_ll_tag_container);
        assertEquals("手术方式", ((EditText) inputs.getChildAt(0).findViewById(R.id.id_et_sm)).getHint().toString());

        // Yes and no exclude each other; "no" shows the inputs of the no-side.
        ((CheckBox) second.findViewById(R.id.id_cb_no)).setChecked(true);
        // Checking no unchecks yes and replaces the inputs with the no-side list, so the first
        // input now shows the 保守治疗 hint.
        assertFalse(((CheckBox) second.findViewById(R.id.id_cb_yes)).isChecked());
        assertEquals("保守治疗", ((EditText) inputs.getChildAt(0).findViewById(R.id.id_et_sm)).getHint().toString());

        Thread.sleep(1100); // past AppContext.isClickTooFast's window
        // No title was entered on the screen, so posting shows the empty-title toast.
        activity.findViewById(R.id.toolbar_tv_post).performClick();
        assertEquals("输入标题不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keeps only the last ContentListWrapper posted on EventBus while it is registered.
     */
    public static class Diagnosis {
        ContentListWrapper received;

        @Subscribe
        public void onEvent(ContentListWrapper wrapper) {
            received = wrapper;
        }
    }
}
