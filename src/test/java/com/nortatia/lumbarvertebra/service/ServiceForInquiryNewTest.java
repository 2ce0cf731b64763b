/*
 * Robolectric tests for ServiceForInquiryNew, the service that uploads an inquiry case. Each test
 * starts the service, registers a QuestionScreen subscriber on the default EventBus and posts an
 * EventUploadInquriyInfoBean built by upload(). It then polls with AppStart.idleUntil until the
 * service answers with an EventUploadStateBean, and checks the tip text, the state and the server
 * store. The finally blocks unregister the subscriber and destroy the service, so the shared
 * default bus and the service carry nothing into the next test.
 */
package com.nortatia.lumbarvertebra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import appserver.Store;

import com.nortatia.lumbarvertebra.activity.InquiryQuestionActivityTest;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceForInquiryNewTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        // login() resets the server store to data.json and logs the patient in through the real
        // login screen. It expects agree() to have run first, so the order of these two calls
        // matters.
        AppStart.login();
    }

    /**
     * Subscriber that plays the question screen's part: it records every upload state the service
     * posts, in arrival order.
     */
    public static class QuestionScreen {
        /**
         * Written on whatever thread the service posts from and read by the test's polling on its
         * own thread, so the list has to tolerate concurrent use.
         */
        final CopyOnWriteArrayList<EventUploadStateBean> states = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(EventUploadStateBean state) {
            states.add(state);
        }
    }

    /**
     * Arrays.asList gives a fixed-size list, so it is copied into an ArrayList for the bean's
     * setters.
     */
    private static ArrayList<MediaPack> picked(String name) throws Exception {
        MediaPack pack = new MediaPack();
        pack.setLocalPath(InquiryQuestionActivityTest.picture(name));
        return new ArrayList<>(Arrays.asList(pack));
    }

    /** Posts the case as the question screen does: no pictures added beside the image groups. */
    private static void upload(String caseId, PostMedicalCaseBean post) {
        EventUploadInquriyInfoBean upload = new EventUploadInquriyInfoBean();
        upload.setmCaseId(caseId);
        upload.setmAddMediaPackList(new ArrayList<MediaPack>());
        upload.setmPostMedicalCaseBean(post);
        // Every test sends the case to post_medical_case_2, whether the case is new or an edit.
        upload.setmPostUrl("https://app.backcare.example:443/post_medical_case_2");
        EventBus.getDefault().post(upload);
    }

    @Test
    public void aNewCaseWithAnUnpaidOrderUploadsItsPicturesButIsRefused() throws Exception {
        // The question screen starts it with a plain intent, then posts the case to upload.
        ServiceController<ServiceForInquiryNew> service = Robolectric.buildService(ServiceForInquiryNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceForInquiryNew.class)).create().startCommand(0, 1);
        QuestionScreen screen = new QuestionScreen();
        EventBus.getDefault().register(screen);
        try {
            PostMedicalCaseBean post = new PostMedicalCaseBean();
            post.setTitle("腰痛");
            post.setPayId("o404");
            post.setmAllAddList(picked("all.jpg"));
            post.setmHoriAddList(picked("hori.jpg"));
            post.setmShiZhuangAddList(picked("sagittal.jpg"));
            // A null case id makes this a new case rather than an edit of a stored one.
            upload(null, post);

            // Polls for at most 200 rounds of about 50 ms (roughly ten seconds), running the main
            // looper each round; it fails if no state ever arrives.
            assertTrue(AppStart.idleUntil(() -> !screen.states.isEmpty()));
            EventUploadStateBean state = screen.states.get(0);
            assertEquals("订单未支付", state.getmTipString());
            // Mode 2 is the same state that the failed edit reports below.
            assertEquals(2, state.getmState());
            // The three image groups went up as one batch of three pictures.
            assertEquals(3, state.getmHasUploadList().size());
            // Counts the case rows for user u1 in the server store after this upload.
            assertEquals(4, Store.where("case", "user_id", "u1").size());
            // The case is kept under no id, so the form can be resumed.
            assertNotNull(SaveCaseInfoHelper.getEventUploadInquiryInfo(null));
        } finally {
            EventBus.getDefault().unregister(screen);
            service.destroy();
        }
    }

    @Test
    public void offlineTheUploadFailsOnceAndSendsNothing() throws Exception {
        ServiceController<ServiceForInquiryNew> service = Robolectric.buildService(ServiceForInquiryNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceForInquiryNew.class)).create().startCommand(0, 1);
        QuestionScreen screen = new QuestionScreen();
        EventBus.getDefault().register(screen);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is saved here so the finally block can restore it and later tests
        // stay online.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the service should fail before sending anything.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            PostMedicalCaseBean post = new PostMedicalCaseBean();
            post.setTitle("腰痛");
            post.setmAllAddList(picked("all.jpg"));
            post.setmHoriAddList(picked("hori.jpg"));
            post.setmShiZhuangAddList(picked("sagittal.jpg"));
            upload(null, post);

            assertTrue(AppStart.idleUntil(() -> !screen.states.isEmpty()));
            // idleRequests then fails if any OkHttp call is still queued or running, so a request
            // sent late would break the test here.
            Thread.sleep(200); // a sign request sent after the failure would be on its way by now
            AppStart.idleRequests();
            // Exactly one state is required: a second one would mean the service went on after the
            // failure.
            assertEquals(1, screen.states.size());
            assertEquals("无网络，请稍后重试", screen.states.get(0).getmTipString());
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
            EventBus.getDefault().unregister(screen);
            service.destroy();
        }
    }

    @Test
    public void anEditOfACaseThatIsGoneFailsWithTheServersMessage() throws Exception {
        ServiceController<ServiceForInquiryNew> service = Robolectric.buildService(ServiceForInquiryNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceForInquiryNew.class)).create().startCommand(0, 1);
        QuestionScreen screen = new QuestionScreen();
        EventBus.getDefault().register(screen);
        try {
            // The user changed only the text of case c9: no image groups, nothing to upload.
            PostMedicalCaseBean post = new PostMedicalCaseBean();
            post.setTitle("腰痛加重");
            // Passing case id c9 makes this an edit of an existing case; with no image groups set,
            // only the text is posted.
            upload("c9", post);

            assertTrue(AppStart.idleUntil(() -> !screen.states.isEmpty()));
            EventUploadStateBean state = screen.states.get(0);
            assertEquals("更新咨询信息失败", state.getmTipString());
            assertEquals(2, state.getmState());
            // The edit failure must arrive as the EventInquiryUploadStateBean subtype carrying the
            // case id; any other type ends the test with a ClassCastException.
            assertEquals("c9", ((EventInquiryUploadStateBean) state).getmCaseId());
            // The server's own error message reaches the user as a toast, apart from the fixed tip
            // text in the state.
            assertEquals("获取的病历不存在", ShadowToast.getTextOfLatestToast());
        } finally {
            EventBus.getDefault().unregister(screen);
            service.destroy();
        }
    }
}
