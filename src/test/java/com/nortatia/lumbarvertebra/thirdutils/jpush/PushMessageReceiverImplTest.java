/*
 * Checks two things. The manifest must route the push client's receive broadcast, addressed to
 * this app's package, to PushMessageReceiverImpl. A registration id handed to that receiver must
 * then be kept in its static mRegId field.
 */
package com.nortatia.lumbarvertebra.thirdutils.jpush;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverImplTest {

    @Test
    public void vivoPushReachesTheReceiverWhichKeepsTheRegistrationIdForTheImPush() {
        Intent push = new Intent("com.vivo.pushclient.action.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(push, 0);
        // get(0) throws when nothing matches, so a receiver missing from the manifest fails here
        // and not at the name check.
        assertEquals(PushMessageReceiverImpl.class.getName(), receivers.get(0).activityInfo.name);

        new PushMessageReceiverImpl().onReceiveRegId(RuntimeEnvironment.getApplication(), "reg-1");
        assertEquals("reg-1", PushMessageReceiverImpl.mRegId);
    }
}
