/*
 * Hooks the main Looper's message logging so that each dispatched message starts a LogMonitor
 * watch and its finish line removes it, bracketing every main-thread message.
 */
package com.nortatia.lumbarvertebra.uiruntime;

import android.os.Looper;
import android.util.Printer;

public class BlockDetectByPrinter {
    public static void start(){
        // The Looper keeps only one Printer, so calling start again just swaps in a fresh one with
        // the same behaviour.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private static final String START = ">>>>> Dispatching";//一个消息开始处理的日志的开头，以此作为判断消息是否分发的依据
            private static final String END = "<<<<< Finished";//一个消息结束处理的日志的开头
            @Override
            public void println(String x) {
                if (x.startsWith(START)){//块监测开始
                    LogMonitor.getInstance().startMonitor();
                }
                if (x.startsWith(END)){//块监测结束
                    LogMonitor.getInstance().removeMonitor();
                }
            }
        });
    }
}
