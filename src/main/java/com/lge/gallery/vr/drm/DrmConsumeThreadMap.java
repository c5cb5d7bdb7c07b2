/*
 * Keeps at most one thread per thread name: put interrupts a live earlier thread that has the same
 * name and replaces it, and consume interrupts and removes a thread by name.
 */
package com.lge.gallery.vr.drm;

import java.util.HashMap;

public class DrmConsumeThreadMap {
    HashMap<String, Thread> threadPool;

    public DrmConsumeThreadMap() {
        super();
        threadPool = new HashMap<String, Thread>();
    }

    public void put(Thread thread) {

        if (threadPool.get(thread.getName()) != null) {
            consume(thread.getName());
        }

        threadPool.put(thread.getName(), thread);
    }

    public Thread get(String threadName) {
        return threadPool.get(threadName);
    }

    public void consume(String threadName) {
        Thread existingThread = threadPool.get(threadName);

        if (existingThread != null) {

            if (existingThread.isAlive()) {
                existingThread.interrupt();
            }
            threadPool.remove(threadName);
        }
    }
}
