package com.lge.gallery.vr.app;

/**
 * Producers add input events and the render side takes them out one at a time.
 */
public interface VrEventLooper {
    /**
     * Get the first high level VR event.
     */
     Event pollVrEvent() ;

    /**
     * Add a high level vr event to a size limit queue.
     */
     void enqueueVrEvent(Event event);
}
