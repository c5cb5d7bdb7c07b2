package com.lge.gallery.vr.app;

/**
 * Read-only event carrying a type code, a boolean, two strings and two floats.
 */
public interface Event {

    int getEventType();

    boolean getBoolValue();

    String getStringValue1();

    String getStringValue2();

    float getFloatValue1();

    float getFloatValue2();

}
