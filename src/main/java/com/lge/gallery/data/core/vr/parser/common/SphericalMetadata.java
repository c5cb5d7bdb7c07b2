package com.lge.gallery.data.core.vr.parser.common;

/** The spherical (360) metadata of a media file. */
public class SphericalMetadata {
    public boolean is360;

    public SphericalMetadata(boolean is360) {
        this.is360 = is360;
    }
}
