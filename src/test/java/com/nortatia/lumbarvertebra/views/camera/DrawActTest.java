package com.nortatia.lumbarvertebra.views.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.eventbean.DrawActPositionBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawActTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    public static class Diagnosis {
        DrawActPositionBean received;

        @Subscribe
        public void onEvent(DrawActPositionBean bean) {
            received = bean;
        }
    }

    /** The intent the diagnosis screen builds when an image of the case is tapped. */
    private static Intent imageIntent(String url, ArrayList<RectPath> marks) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawAct.class);
        intent.putExtra("isJustShow", false);
        intent.putExtra("action", MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("img_position", 6);
        intent.putExtra("file_uri", url);
        intent.putExtra("before_mark", url);
        intent.putExtra("rectpaths", marks);
        return intent;
    }

    @Test
    public void clearingTheMarksOfAMarkedImageTellsTheDiagnosis() throws Exception {
        RectPath mark = new RectPath();
        mark.setMarkType("突出");
        mark.setDescription("L4/5 向后突出");
        DrawAct activity = Robolectric.buildActivity(DrawAct.class,
                imageIntent("https://img.example/ct1.jpg", new ArrayList<>(Arrays.asList(mark)))).setup().get();

        assertEquals("添加标注", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The mark types come from the server and are kept for the next time.
        assertTrue(AppStart.idleUntil(() -> AppContext.getPreferences().getMarkTagList() != null));
        assertEquals("椎间盘突出", AppContext.getPreferences().getMarkTagList().getTagList().get(0));

        // Leaving a screen that came with marks asks whether to keep them.
        activity.findViewById(R.id.toolbar_left_img).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Diagnosis diagnosis = new Diagnosis();
        EventBus.getDefault().register(diagnosis);
        try {
            ask.getActionButton(DialogAction.NEGATIVE).performClick();
        } finally {
            EventBus.getDefault().unregister(diagnosis);
        }
        assertEquals(6, diagnosis.received.getPosition());
        assertNull(diagnosis.received.getRectPaths());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnImageItSaysSo() {
        Robolectric.buildActivity(DrawAct.class, imageIntent(null, null)).setup();
        assertTrue(ShadowToast.showedToast("未获取到图片数据"));
    }
}
