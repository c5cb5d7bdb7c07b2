/*
 * Integer codes for how a media item is protected, compared against MediaItem.getProtectionType.
 */
package com.lge.gallery.vr.drm;

public class ProtectionHelper {

    public static final class Type {
        public static final int UNPROTECTED = 0;
        public static final int LG_DRM = 1;
        public static final int DMB = 2;
        public static final int LOCK = 3;
    }
}
