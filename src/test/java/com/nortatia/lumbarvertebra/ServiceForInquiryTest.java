/*
 * Drives ServiceForInquiry through EventBus: each test posts an EventUploadInquriyInfoBean or an
 * EventStopService, and the Screen subscriber collects the EventUploadStateBean replies the
 * service posts back. Set-up agrees to the terms, logs in, and creates and starts the service
 * before registering Screen, so states posted while the service starts are not collected.
 * Tear-down unregisters Screen and destroys the service. await waits for a reply, and the tests
 * check its class, type, state, tip text and the form parameters built from kept, deleted and
 * newly uploaded images.
 */
package com.nortatia.lumbarvertebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventInquiryUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventStopService;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.activity.InquiryQuestionActivityTest;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServiceForInquiryTest {

    /**
     * Uses a CopyOnWriteArrayList because the service may post its reply from a thread other than
     * the one await reads from.
     */
    public static class Screen {
        final CopyOnWriteArrayList<EventUploadStateBean> states = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(EventUploadStateBean state) {
            states.add(state);
        }
    }

    private final Screen screen = new Screen();
    /**
     * Kept so that stop can destroy the same service instance and stopsOnRequest can ask its
     * shadow whether it stopped itself.
     */
    private ServiceController<ServiceForInquiry> controller;

    @Before
    public void start() {
        AppStart.agree();
        AppStart.login();
        // The diagnosis screens start it with a plain intent.
        controller = Robolectric.buildService(ServiceForInquiry.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceForInquiry.class)).create().startCommand(0, 1);
        EventBus.getDefault().register(screen);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(screen);
        controller.destroy();
    }

    private static MediaPack pack(String origin, String mediaId) {
        MediaPack pack = new MediaPack();
        pack.setOrigin(origin);
        pack.setMediaId(mediaId);
        return pack;
    }

    /**
     * Returns the first collected reply, or null when AppStart.idleUntil returns before any reply
     * arrives; any later replies are ignored.
     */
    private EventUploadStateBean await() throws InterruptedException {
        AppStart.idleUntil(() -> !screen.states.isEmpty());
        return screen.states.isEmpty() ? null : screen.states.get(0);
    }

    @Test
    public void aDoctorsDiagnosisWithoutNewImagesComesBackAsTheFormToPost() throws Exception {
        PostMedicalCaseBean post = new PostMedicalCaseBean();
        // One kept image (m1) and one deleted image (m2). The form is expected to list them as
        // index 0 and index 1, in that order.
        post.setmStartList(new ArrayList<>(Arrays.asList(pack("https://img.example/a.jpg", "m1"))));
        post.setmDeleteList(new ArrayList<>(Arrays.asList(pack("https://img.example/b.jpg", "m2"))));
        EventUploadInquriyInfoBean upload = new EventUploadInquriyInfoBean();
        upload.setDoctorInquriy(true);
        upload.setmPostMedicalCaseBean(post);
        EventBus.getDefault().post(upload);

        EventUploadStateBean state = await();
        assertNotNull(state);
        // This test expects type 3 with state 1 when the diagnosis comes back as a form ready to
        // post; the marked-picture test checks the same pair.
        assertEquals(3, state.getmType());
        assertEquals(1, state.getmState());
        Map<String, String> form = state.parameters;
        // Kept images first, then the deleted ones marked as such.
        assertEquals("https://img.example/a.jpg", form.get("media_pack-0-origin"));
        assertEquals("m1", form.get("media_pack-0-media_id"));
        assertEquals("https://img.example/b.jpg", form.get("media_pack-1-origin"));
        assertEquals("删除图片", form.get("media_pack-1-description"));
    }

    @Test
    public void imagesWithoutATypeFailBeforeAnyRequest() throws Exception {
        EventUploadInquriyInfoBean upload = new EventUploadInquriyInfoBean();
        upload.setDoctorInquriy(true);
        // The pack has neither an origin nor a picture type. The service is expected to reject it
        // before any upload, replying with the EventInquiryUploadStateBean subclass, state 2 and a
        // tip text.
        upload.setmAddMediaPackList(new ArrayList<>(Arrays.asList(pack(null, null))));
        EventBus.getDefault().post(upload);

        EventUploadStateBean state = await();
        assertEquals(EventInquiryUploadStateBean.class, state.getClass());
        assertEquals("未知图片类型", state.getmTipString());
        assertEquals(2, state.getmState());
    }

    @Test
    public void aDoctorsMarkedPictureIsUploadedAndComesBackInTheForm() throws Exception {
        MediaPack image = pack(null, null);
        // A local picture with the MEDICAL type and an other address. The service must upload the
        // file and return that address as before_mark.
        image.setLocalPath(InquiryQuestionActivityTest.picture("marked.jpg"));
        image.setmPicType(EnumData.PicType.MEDICAL);
        image.setOther("https://img.example/before.jpg");
        image.setRectPaths(new ArrayList<>());
        EventUploadInquriyInfoBean upload = new EventUploadInquriyInfoBean();
        upload.setDoctorInquriy(true);
        upload.setmAddMediaPackList(new ArrayList<>(Arrays.asList(image)));
        upload.setmPostMedicalCaseBean(new PostMedicalCaseBean());
        EventBus.getDefault().post(upload);

        EventUploadStateBean state = await();
        assertEquals(3, state.getmType());
        assertEquals(1, state.getmState());
        // The uploaded picture is served back at the address the form sends.
        String origin = state.parameters.get("media_pack-0-origin");
        // The uploaded copy must exist under target/appserver-files under the name after the last
        // slash of origin; an origin ending in /abc.jpg, for example, checks for abc.jpg.
        assertTrue(Files.exists(Paths.get("target/appserver-files", origin.substring(origin.lastIndexOf('/') + 1))));
        assertEquals("https://img.example/before.jpg", state.parameters.get("media_pack-0-before_mark"));
    }

    @Test
    public void stopsOnRequest() {
        EventBus.getDefault().post(new EventStopService());
        // The check follows the post with no looper idle, so the service must stop itself while
        // the event is being delivered.
        assertEquals(true, shadowOf(controller.get()).isStoppedBySelf());
    }
}
