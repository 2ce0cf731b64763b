package com.nortatia.lumbarvertebra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * Application 基类：保存应用 context，并记录已创建、尚未销毁的 Activity。
 */
public class BaseApplication extends Application {

    /**
     * The application context, set in onCreate.
     */
    protected Context context;

    /**
     * Activities in the order they were created. pushActivity adds one, popActivity removes it.
     */
    protected List<Activity> mActivitys = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public void pushActivity(Activity activity) {
        mActivitys.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivitys.remove(activity);
    }
}
