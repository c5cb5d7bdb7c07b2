/*
 * Stand-in for LG's DRM framework (com.lge.lgdrm), which no registry serves. It reads the
 * OMA DRM container of a file to tell DRM files apart; as it stands in for the rights store, it
 * never grants a right.
 */
package com.lge.lgdrm;

/** A right as the rights store describes it; this stand-in never hands one out. */
public class DrmRight {
    public boolean isUnlimited() {
        return false;
    }

    public String getSummaryInfo(int key) {
        return null;
    }
}
