package com.lge.gallery.vr.viewer.controller;

import java.util.List;

/** The camera position of a spherical view and the inputs that move it. */
public class SphericalRenderInfo {
    private final SphericalPositionProvider mPositionProvider;
    private final List<SensorController> mSensorControllers;

    public SphericalRenderInfo(SphericalPositionProvider provider, List<SensorController> controllers) {
        mPositionProvider = provider;
        mSensorControllers = controllers;
    }

    public SphericalPositionProvider getPositionProvider() {
        return mPositionProvider;
    }

    public List<SensorController> getSensorControllers() {
        return mSensorControllers;
    }
}
