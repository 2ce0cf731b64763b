package com.nortatia.lumbarvertebra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventInquiryUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.utils.SaveCaseInfoHelper;
import com.nortatia.lumbarvertebra.testutil.AppStart;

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

@RunWith(RobolectricTestRunner.class)
public class ServiceForInquiryNewTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    public static class QuestionScreen {
        final CopyOnWriteArrayList<EventUploadStateBean> states = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(EventUploadStateBean state) {
            states.add(state);
        }
    }

    private static ArrayList<MediaPack> picked(String path) {
        MediaPack pack = new MediaPack();
        pack.setLocalPath(path);
        return new ArrayList<>(Arrays.asList(pack));
    }

    @Test
    public void savesThePatientsCaseThenFailsOnTheSignRequest() throws Exception {
        // The question screen starts it with a plain intent, then posts the case to upload.
        ServiceController<ServiceForInquiryNew> service = Robolectric.buildService(ServiceForInquiryNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceForInquiryNew.class)).create().startCommand(0, 1);
        QuestionScreen screen = new QuestionScreen();
        EventBus.getDefault().register(screen);
        try {
            PostMedicalCaseBean post = new PostMedicalCaseBean();
            post.setTitle("腰痛");
            post.setmAllAddList(picked("/sdcard/DCIM/all.jpg"));
            post.setmHoriAddList(picked("/sdcard/DCIM/hori.jpg"));
            post.setmShiZhuangAddList(picked("/sdcard/DCIM/sagittal.jpg"));
            EventUploadInquriyInfoBean upload = new EventUploadInquriyInfoBean();
            upload.setmAddMediaPackList(new ArrayList<MediaPack>());
            upload.setmPostMedicalCaseBean(post);
            upload.setmPostUrl("https://app.backcare.example:443/post_medical_case_2");
            EventBus.getDefault().post(upload);

            AppStart.idleUntil(() -> !screen.states.isEmpty());
            EventUploadStateBean state = screen.states.get(0);
            assertEquals(EventInquiryUploadStateBean.class, state.getClass());
            assertEquals("获取签名超时，请稍后重试", state.getmTipString());
            assertEquals(2, state.getmState());
            // The three image groups were merged into one upload of three pictures.
            assertEquals(3, upload.getmAddMediaPackList().size());
            // A new case is kept under no id, so the form can be resumed.
            assertNotNull(SaveCaseInfoHelper.getEventUploadInquiryInfo(null));
        } finally {
            EventBus.getDefault().unregister(screen);
            service.destroy();
        }
    }

    @Test
    public void anEditedCaseWithoutNewImagesIsSentAndFailsWithTheNetworkState() throws Exception {
        ServiceController<ServiceForInquiryNew> service = Robolectric.buildService(ServiceForInquiryNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceForInquiryNew.class)).create().startCommand(0, 1);
        QuestionScreen screen = new QuestionScreen();
        EventBus.getDefault().register(screen);
        try {
            // The user changed only the text of case c9: no image groups, nothing to upload.
            PostMedicalCaseBean post = new PostMedicalCaseBean();
            post.setTitle("腰痛加重");
            EventUploadInquriyInfoBean upload = new EventUploadInquriyInfoBean();
            upload.setmCaseId("c9");
            upload.setmAddMediaPackList(new ArrayList<MediaPack>());
            upload.setmPostMedicalCaseBean(post);
            upload.setmPostUrl("https://app.backcare.example:443/post_medical_case_2");
            EventBus.getDefault().post(upload);

            // The update request goes out and fails; its error is answered on the main thread,
            // where it is reported as a network error once the device is found offline.
            Thread.sleep(500);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            assertTrue(AppStart.idleUntil(() -> !screen.states.isEmpty()));
            EventUploadStateBean state = screen.states.get(0);
            assertEquals("网络异常，请检查网络", state.getmTipString());
            assertEquals(2, state.getmState());
            assertEquals("c9", ((EventInquiryUploadStateBean) state).getmCaseId());
        } finally {
            EventBus.getDefault().unregister(screen);
            service.destroy();
        }
    }
}
