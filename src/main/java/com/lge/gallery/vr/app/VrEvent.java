package com.lge.gallery.vr.app;

/**
 * A representation of input events for the VR framework.
 *
 *  VrEvent wrapped the physical event with a high-level abstraction.
 */
public class VrEvent implements Event {
    /**
     * Only the fields set by the chosen constructor change; the rest keep these defaults: floats
     * 0, boolean false, strings "".
     */
    private int mEventType;
    private float mFloatValue1 = 0;
    private float mFloatValue2 = 0;
    private boolean mBoolValue = false;
    /**
     * Strings start as "", so a getter returns null only if a null was passed to a constructor.
     */
    private String mStringValue1 = "";
    private String mStringValue2 = "";

    public VrEvent(int eventType) {
        setEvent(eventType, 0, 0);
    }

    /**
     * The second float stays 0 for single-value events such as the scale span change.
     */
    public VrEvent(int eventType, float floatValue) {
        setEvent(eventType, floatValue, 0);
    }

    public VrEvent(int eventType, float floatValue1, float floatValue2) {
        setEvent(eventType, floatValue1, floatValue2);
    }

    public VrEvent(int eventType, boolean boolValue) {
        setEvent(eventType, boolValue);
    }

    /**
     * The second string is set to "" rather than left unset.
     */
    public VrEvent(int eventType, String stringValue) {
        setEvent(eventType, stringValue, "");
    }

    public VrEvent(int eventType, String stringValue1, String stringValue2) {
        setEvent(eventType, stringValue1, stringValue2);
    }

    /**
     * Set a event with parameter
     */
    private void setEvent(int eventType, float floatValue1, float floatValue2) {
        mEventType = eventType;
        mFloatValue1 = floatValue1;
        mFloatValue2 = floatValue2;
    }

    private void setEvent(int eventType, boolean boolValue) {
        mEventType = eventType;
        mBoolValue = boolValue;
    }

    /**
     * Each setEvent overload writes only its own group of fields, so one event never carries two
     * kinds of values.
     */
    private void setEvent(int eventType, String stringValue1, String stringValue2) {
        mEventType = eventType;
        mStringValue1 = stringValue1;
        mStringValue2 = stringValue2;
    }

    /**
     * Get the type of event
     *
     * @return int
     */
    @Override
    public int getEventType() {
        return mEventType;
    }

    /**
     * get the follow event parameter if needed.
     *
     * @return float value at important case.
     */
    @Override
    public float getFloatValue1() {
        return mFloatValue1;
    }

    @Override
    public float getFloatValue2() {
        return mFloatValue2;
    }

    /**
     * Get Boolean value for the VR event.
     * @return value
     */
    @Override
    public boolean getBoolValue() {
        return mBoolValue;
    }

    /**
     * Get the event parameter if needed.
     *
     * @return String value at important case.
     */
    @Override
    public String getStringValue1() {
        return mStringValue1;
    }

    @Override
    public String getStringValue2() {
        return mStringValue2;
    }

}
