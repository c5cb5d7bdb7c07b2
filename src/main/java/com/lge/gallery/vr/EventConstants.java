/*
 * Integer codes for VR input event types, numbered 0 to 9. AbstractVrActivity uses EVENT_BACK as
 * the type of a queued VrEvent.
 */
package com.lge.gallery.vr;

public class EventConstants {
    public static final int EVENT_SELECT       =  0;
    public static final int EVENT_BACK         =  1;
    public static final int EVENT_BACK_BUTTON  =  2;
    public static final int EVENT_SCROLL       =  3;
    public static final int EVENT_SCALE        =  4;
    public static final int EVENT_LONG_PRESS   =  5;
    public static final int EVENT_DOUBLE_TAP   =  6;
    public static final int EVENT_LGVOICE_SETTEXT = 7;
    public static final int EVENT_LGVOICE_CMD     = 8;
    public static final int EVENT_TWOFINGER_LONG_PRESS = 9;
}
