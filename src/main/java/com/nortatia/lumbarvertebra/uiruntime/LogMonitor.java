/*
 * Catches main-thread stalls with a watchdog. startMonitor posts mLogRunnable to a background
 * handler with a 1 s delay, and removeMonitor cancels it. The calls belong in pairs around each
 * unit of main-thread work. If the work ends in time, the runnable never runs; otherwise it logs
 * the main thread's stack.
 */
package com.nortatia.lumbarvertebra.uiruntime;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

/**
 * 卡顿监测: startMonitor arms a check on a background thread; if removeMonitor does not come
 * within 1 s, the main thread's stack is logged, showing what blocked it.
 */
public class LogMonitor {

    private static final String TAG = "LogMonitor";
    private static final long TIME_BLOCK = 1000L;
    private static LogMonitor sInstance;

    private final Handler mIoHandler;

    /**
     * One shared Runnable is used so that removeCallbacks can find and cancel the pending post; a
     * new instance for each start could not be removed this way.
     */
    private final Runnable mLogRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            // The stack is read when the timer fires, so it shows where the main thread is 1 s
            // after startMonitor, not where the slow work began.
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                sb.append(element.toString()).append('\n');
            }
            Log.e(TAG, "main thread blocked for more than " + TIME_BLOCK + " ms:\n" + sb);
        }
    };

    private LogMonitor() {
        // The log thread is started once and never quit. The singleton keeps the process to one
        // such thread.
        HandlerThread logThread = new HandlerThread("log");
        logThread.start();
        mIoHandler = new Handler(logThread.getLooper());
    }

    public static synchronized LogMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new LogMonitor();
        }
        return sInstance;
    }

    public void startMonitor() {
        // Calling this twice without removeMonitor queues two runs. A single removeMonitor cancels
        // both, because removeCallbacks drops every pending post of the runnable.
        mIoHandler.postDelayed(mLogRunnable, TIME_BLOCK);
    }

    public void removeMonitor() {
        mIoHandler.removeCallbacks(mLogRunnable);
    }
}
