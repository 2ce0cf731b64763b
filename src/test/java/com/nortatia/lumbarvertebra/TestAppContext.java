package com.nortatia.lumbarvertebra;

import appserver.AppServer;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.soloader.SoLoader;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.tencent.imsdk.TIMManager;

import android.view.View;
import android.view.WindowManagerGlobal;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Test application that Robolectric picks in place of AppContext. It supplies only what the host
 * gives and Robolectric does not, then AppContext.onCreate runs unchanged:
 * - Fresco's SoLoader finds no native library directory under Robolectric, so it runs in test
 *   mode;
 * - a device starts every launch in a new process, while Robolectric runs all tests in one JVM:
 *   the static state an earlier test's launch left behind (AppContext's preference store and
 *   resources, its last accepted click time and cached choice to publish in the foreground, the
 *   upload service's foreground state, Glide's view tag id that may be set once per process,
 *   the default EventBus that still holds the earlier screens as subscribers, the IM SDK's
 *   login) is cleared, as a new process has it;
 * - a test's requests are answered on its own screens before it ends: Robolectric keeps the main
 *   looper for the next test, where a late answer would open its dialogs.
 */
public class TestAppContext extends AppContext implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        setStatic(AppContext.class, "mPreferences", null);
        setStatic(AppContext.class, "mResources", null);
        setStatic(AppContext.class, "lastClick", 0L);
        setStatic(AppContext.class, "isPubMultiMediaForeground", false);
        setStatic(MultiMediaOperateService.class, "isInForeground", false);
        setStatic(ViewTarget.class, "tagId", null);
        setStatic(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(TIMManager.class, "instance", null);
        super.onCreate();
    }

    // The server stand-in runs for every test, whichever runs first in the JVM.
    @Override
    public void beforeTest(Method method) {
        AppServer.start();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            AppStart.answered();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // What the app started on other threads (Glide's picture loads, SingleChatListFragment's
        // read of the IM conversations, ...) may still post to the main looper after Robolectric
        // cleared it for the next test. A post that changes a view of a window left open here
        // would lay that window out during the next test's set-up, before that test has an
        // application (BaseActivity's keyboard listener then fails in ShadowDisplay). The windows
        // close with the test, as a device's close with its process: a late post finds none.
        // Closing a window may close its popups with it.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (WindowManagerGlobal.getInstance().getWindowViews().contains(window)) {
                WindowManagerGlobal.getInstance().removeView(window, true);
            }
        }
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
