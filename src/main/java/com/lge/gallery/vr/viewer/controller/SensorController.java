package com.lge.gallery.vr.viewer.controller;

/** One input source of the viewer, attached while the renderer runs. */
public interface SensorController {
    void startListening();

    void stopListening();

    boolean isEnabled();

    void setEnable(boolean enable);
}
