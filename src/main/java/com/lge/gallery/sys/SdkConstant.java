/*
 * Holds the running device's API level, read once when the class loads.
 */
package com.lge.gallery.sys;

import android.os.Build;

public class SdkConstant {
    public static final int VERSION = Build.VERSION.SDK_INT;
}
