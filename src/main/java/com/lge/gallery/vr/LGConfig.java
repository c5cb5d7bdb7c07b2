/*
 * Compile-time feature switches for the VR gallery, plus one runtime setter for the DRM flag.
 */
package com.lge.gallery.vr;

public class LGConfig {

    public static final class Feature {

        public static final boolean LG_VOICE =  false;
        /**
         * Copied from sUseLgDrm once, when Feature is first initialized. Later setter calls leave
         * this value unchanged.
         */
        public static final boolean LG_DRM = sUseLgDrm;
        public static final boolean USE_LDB_LOG = true;
        public static final boolean USE_BROADCAST_RECENT_MEDIA = true;
        public static final boolean USE_ADJUST_INIT_EYEVIEW = true;
        public static final boolean USE_SMOOTH_EDGE = true;
    }

    private static boolean sUseLgDrm = false;

    /**
     * Affects LG_DRM only if called before Feature is first accessed.
     */
    public static void setFeatureUseLgDrm(boolean val) {
        sUseLgDrm = val;
    }

}
