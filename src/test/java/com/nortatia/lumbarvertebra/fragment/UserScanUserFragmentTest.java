/*
 * Two tests of the patient-page fragment in a plain host. The first stores illness and recovery
 * texts on user u1 and waits for both text views to show them. It also checks that a LineFragment
 * sits in the page's chart container. The second recreates the host activity and checks that the
 * restored page's child manager holds exactly one fragment.
 */
package com.nortatia.lumbarvertebra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A patient's experiences, the first page of the patient's page (HisSessionActivity hands it the
 * user id): the illness and the recovery the user wrote, as the server keeps them, above the
 * training line chart.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScanUserFragmentTest {

    @Test
    public void showsTheUsersIllnessAndRecoveryWithTheLineChart() throws Exception {
        AppStart.agree();
        AppStart.login();
        // What the patient wrote on the profile's experience screens (append_user_other_info).
        Store.find("user", "u1").put("ill_experience", Store.map("content", "腰突三年", "media_pack_list", new ArrayList<>()));
        // Both texts use the same shape, a content string and an empty media_pack_list.
        Store.find("user", "u1").put("recover_experience", Store.map("content", "坚持每天锻炼", "media_pack_list", new ArrayList<>()));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserScanUserFragment page = UserScanUserFragment.newInstance("u1", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView ill = (TextView) page.getView().findViewById(R.id.id_tv_bignqing_des);

        // Only the illness text is polled; the recovery text is then checked without waiting.
        assertTrue(AppStart.idleUntil(() -> "腰突三年".equals(ill.getText().toString())));
        assertEquals("坚持每天锻炼", ((TextView) page.getView().findViewById(R.id.id_tv_recovery_des)).getText().toString());
        // The chart is a child fragment inside the page's own container, not the host's.
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.id_fragment_container) instanceof LineFragment);
    }

    @Test
    public void aTurnedScreenKeepsOneLineChart() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The controller is kept so the activity can be recreated later.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, UserScanUserFragment.newInstance("u1", "")).commitNow();
        // Idling the main looper runs posted work, such as the page's requests and its child
        // transactions, before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate saves state and builds a new activity, and the fragment manager restores the
        // page and its child fragments from the saved state.
        host.recreate();
        // The page is looked up again by container id, because the old reference belongs to the
        // destroyed activity.
        UserScanUserFragment page = (UserScanUserFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Pending child transactions run first, so any chart the restored page adds is counted.
        page.getChildFragmentManager().executePendingTransactions();
        // Exactly one child: a page that added its chart again on top of the restored one would
        // count 2.
        assertEquals(1, page.getChildFragmentManager().getFragments().size());
    }
}
