/*
 * Checks the image marking screen. It loads and caches mark types, asks on leaving whether to keep
 * the marks, and tells the diagnosis screen the outcome through an EventBus DrawActPositionBean
 * carrying the image's position. The tests open it either on a remote image URL or on a JPEG
 * written to the cache directory, with or without earlier marks. They check that a new mark takes
 * the chosen type, that kept marks are saved and remembered per photo, and that clearing forgets
 * them. They also check that leaving a photo with no marks deletes the screen's gallery copy and
 * that a missing image shows a toast.
 */
package com.nortatia.lumbarvertebra.views.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.MarkTagList;
import com.nortatia.lumbarvertebra.javabean.eventbean.DrawActPositionBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawActTest {

    /**
     * Runs before each test, so every screen opens with a signed-in user.
     */
    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    /**
     * Stands in for the diagnosis screen: registered on the default EventBus, it keeps the last
     * DrawActPositionBean posted.
     */
    public static class Diagnosis {
        DrawActPositionBean received;

        @Subscribe
        public void onEvent(DrawActPositionBean bean) {
            // Overwrites any earlier event, so only the last one is checked.
            received = bean;
        }
    }

    /** The intent the diagnosis screen builds when an image of the case is tapped. */
    private static Intent imageIntent(String url, ArrayList<RectPath> marks) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawAct.class);
        // isJustShow false opens the screen for editing, so the mark tools and the keep prompt
        // apply.
        intent.putExtra("isJustShow", false);
        intent.putExtra("action", MediaStore.ACTION_IMAGE_CAPTURE);
        // The position travels back unchanged in the event, which is why the tests expect 6.
        intent.putExtra("img_position", 6);
        intent.putExtra("file_uri", url);
        // file_uri and before_mark both carry the same path; either may be null, as in the last
        // test.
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
        // Registered just before the tap because the event is posted while handling it.
        EventBus.getDefault().register(diagnosis);
        try {
            ask.getActionButton(DialogAction.NEGATIVE).performClick();
        } finally {
            // Unregistered in a finally block so the subscriber never outlives the test, even when
            // the click throws.
            EventBus.getDefault().unregister(diagnosis);
        }
        assertEquals(6, diagnosis.received.getPosition());
        // Choosing not to keep sends no rect paths at all, a null list rather than an empty one.
        assertNull(diagnosis.received.getRectPaths());
        assertTrue(activity.isFinishing());
    }

    /** Opens the screen on a photo of the case kept on the device, and waits until it shows. */
    private static DrawAct openPhoto(ArrayList<RectPath> marks) throws Exception {
        return photoScreen(marks).get();
    }

    private static ActivityController<DrawAct> photoScreen(ArrayList<RectPath> marks) throws Exception {
        // Every call writes the same ct2.jpg in the cache directory, so two opens refer to one
        // photo path.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ct2.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 200 by 100 bitmap compressed as JPEG at quality 90 gives the screen a real image
            // to decode.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The user allows storage when the screen asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<DrawAct> screen = Robolectric.buildActivity(DrawAct.class, imageIntent(photo.getPath(), marks)).setup();
        // mResource being set means the photo has loaded, so marking can begin.
        assertTrue(AppStart.idleUntil(() -> screen.get().mResource != null));
        // Returns the controller rather than the activity so a test can drive pause, stop and
        // destroy.
        return screen;
    }

    @Test
    public void aNewMarkTakesTheTypeTheUserChooses() throws Exception {
        // The mark types a run before cached.
        AppContext.getPreferences().setMarkTagList(new MarkTagList(new ArrayList<>(Arrays.asList("突出", "膨出"))));
        DrawAct activity = openPhoto(null);
        // The mark tool, then a drag over the photo draws a mark and opens its fields.
        activity.findViewById(R.id.id_ll_biaozhu).performClick();
        CameraSurfaceView surface = activity.findViewById(R.id.sv);
        // A press at (10, 10) and release at (80, 60) drag a box over the photo, which draws a
        // mark and opens its fields.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 80, 60, 0));

        // The type field offers the mark types; the user picks the second.
        activity.findViewById(R.id.id_et_type).performClick();
        MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Idles the looper so the dialog's list lays out its rows before one is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 is the second cached type, 膨出.
        types.getRecyclerView().getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.id_et_description)).setText("L4/5 膨出");
        activity.findViewById(R.id.id_tv_save).performClick();

        // The surface's first rect path carries the chosen type, not the dialog's default.
        assertEquals("膨出", surface.getCurrentRectPath(0).getMarkType());
    }

    @Test
    public void keepingTheMarksTellsTheDiagnosis() throws Exception {
        RectPath mark = new RectPath();
        mark.setMarkType("突出");
        DrawAct activity = openPhoto(new ArrayList<>(Arrays.asList(mark)));
        // Leaving and keeping the marks saves the marked photo and hands it to the diagnosis.
        activity.findViewById(R.id.toolbar_left_img).performClick();
        Diagnosis diagnosis = new Diagnosis();
        EventBus.getDefault().register(diagnosis);
        try {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        } finally {
            EventBus.getDefault().unregister(diagnosis);
        }
        assertEquals(6, diagnosis.received.getPosition());
        // The marked photo was written to a local file, whose path the event carries.
        assertTrue(new File(diagnosis.received.getLocalPath()).exists());
        assertEquals("突出", diagnosis.received.getRectPaths().get(0).getMarkType());
    }

    @Test
    public void leavingWithoutMarksTakesTheScreensCopyOutOfTheGallery() throws Exception {
        // Opening the photo saved a copy of it to the gallery; leaving with no marks sends nothing.
        ActivityController<DrawAct> screen = photoScreen(null);
        screen.get().findViewById(R.id.toolbar_left_img).performClick();
        // Runs the screen to destroy so its teardown deletes the gallery copy.
        screen.pause().stop().destroy();
        List<Uri> deleted = shadowOf(screen.get().getContentResolver()).getDeletedUris();
        // Exactly one gallery entry is deleted, the copy saved when the photo opened.
        assertEquals(1, deleted.size());
        // The deleted URI lies under the external images collection.
        assertTrue(deleted.get(0).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void clearingTheKeptMarksForgetsThemForTheNextVisit() throws Exception {
        RectPath mark = new RectPath();
        mark.setMarkType("突出");
        DrawAct first = openPhoto(new ArrayList<>(Arrays.asList(mark)));
        first.findViewById(R.id.toolbar_left_img).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Kept marks are stored in preferences keyed by the photo's file_uri.
        String photo = first.getIntent().getStringExtra("file_uri");
        assertTrue(AppContext.getPreferences().getMarkRectPath().containsKey(photo));

        // On the next visit the user clears all the marks of the photo.
        DrawAct second = openPhoto(null);
        second.findViewById(R.id.toolbar_left_img).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Clearing the marks removes the photo's entry from preferences.
        assertFalse(AppContext.getPreferences().getMarkRectPath().containsKey(photo));
    }

    @Test
    public void withoutAnImageItSaysSo() {
        // A null image path leaves the screen nothing to show, so it says so in a toast.
        Robolectric.buildActivity(DrawAct.class, imageIntent(null, null)).setup();
        assertTrue(ShadowToast.showedToast("未获取到图片数据"));
    }
}
