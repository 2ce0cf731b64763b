/*
 * Robolectric tests of MultiMediaOperateService as started by a publishing screen. The service
 * offers a dialog to run in the foreground, takes picture uploads posted on the default EventBus
 * and answers with EventUploadStateBean events. Each test starts the service through
 * startFromAScreen, watches the states through a Publisher subscriber and destroys the service at
 * the end. The setup first marks the user as agreed and logged in through AppStart.
 */
package com.nortatia.lumbarvertebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.activity.AddNormalModelActivity;
import com.nortatia.lumbarvertebra.activity.InquiryQuestionActivityTest;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiMediaOperateServiceTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    /**
     * Collects every upload state the service posts, in order; the copy-on-write list lets the
     * test read states while events are being added, with no locking.
     */
    public static class Publisher {
        final CopyOnWriteArrayList<EventUploadStateBean> states = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(EventUploadStateBean state) {
            states.add(state);
        }
    }

    /** A publishing screen is open and starts the service, as AddNormalModelActivity does. */
    private ServiceController<MultiMediaOperateService> startFromAScreen() {
        AddNormalModelActivity screen = Robolectric.buildActivity(AddNormalModelActivity.class).setup().get();
        // Opening the screen must itself have started the service; that intent is replayed into a
        // service built by Robolectric.
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(MultiMediaOperateService.class.getName(), started.getComponent().getClassName());
        ServiceController<MultiMediaOperateService> service =
                Robolectric.buildService(MultiMediaOperateService.class, started).create().startCommand(0, 1);
        // Runs the work the service posted to the main thread, such as showing the offer dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void offersToRunInTheForegroundAndDoesSoWhenConfirmed() {
        // Cleared first so that the service makes the offer.
        AppContext.setPubMultiMediaForeground(false);
        ServiceController<MultiMediaOperateService> service = startFromAScreen();

        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppContext.isPubMultiMediaForeground());

        // Confirming makes the app start the service again with this action, and the test then
        // delivers it by hand.
        Intent foreground = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("ACTION_START_FOREGROUND", foreground.getAction());
        service.withIntent(foreground).startCommand(0, 2);
        assertTrue(MultiMediaOperateService.isServiceForeground());
        service.destroy();
    }

    @Test
    public void anUntypedPictureIsRefusedAndATypedOneIsUploaded() throws Exception {
        ServiceController<MultiMediaOperateService> service = startFromAScreen();
        Publisher publisher = new Publisher();
        // Registered on the process-wide bus, so the finally block unregisters it and a failed
        // assertion cannot leave it receiving events in later tests.
        EventBus.getDefault().register(publisher);
        try {
            // A picture without a type is refused at once.
            EventUploadBean untyped = new EventUploadBean();
            untyped.setmMediaPackList(new ArrayList<>(Arrays.asList(new MediaPack())));
            EventBus.getDefault().post(untyped);
            assertTrue(ShadowToast.showedToast("获取图片类型失败"));
            // Read straight after posting, with no waiting, so the refusal state must be posted
            // within the post call.
            assertEquals("上传失败", publisher.states.get(0).getmTipString());

            // A typed picture is signed, uploaded, and served at the address it was given.
            MediaPack image = new MediaPack();
            image.setLocalPath(InquiryQuestionActivityTest.picture("1.jpg"));
            // With a picture type set, the service can sign and upload the picture.
            image.setmPicType(EnumData.PicType.DYNAMIC);
            EventUploadBean upload = new EventUploadBean();
            upload.setmMediaPackList(new ArrayList<>(Arrays.asList(image)));
            EventBus.getDefault().post(upload);
            // The upload finishes asynchronously, so the test idles until a second state arrives.
            AppStart.idleUntil(() -> publisher.states.size() >= 2);
            assertEquals("图片上传成功", publisher.states.get(1).getmTipString());
            String url = publisher.states.get(1).getmHasUploadList().get(0);
            // The returned address ends in the stored file name, and a file of that name must
            // exist under target/appserver-files.
            assertTrue(Files.exists(Paths.get("target/appserver-files", url.substring(url.lastIndexOf('/') + 1))));
        } finally {
            EventBus.getDefault().unregister(publisher);
            service.destroy();
        }
    }
}
