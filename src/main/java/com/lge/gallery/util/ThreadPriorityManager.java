/*
 * Sets the calling thread's priority: display level for urgent work, background level otherwise.
 */
package com.lge.gallery.util;

import android.os.Process;

public class ThreadPriorityManager {
    public static void requestMaxPriority() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
    }

    public static void requestNormalPriority() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
