/*
 * Stand-in for LG's DRM framework (com.lge.lgdrm), which no registry serves. It reads the
 * OMA DRM container of a file to tell DRM files apart; as it stands in for the rights store, it
 * never grants a right.
 */
package com.lge.lgdrm;

public class DrmContentManager {
    /** Nothing to prepare: the stand-in keeps no distribution state. */
    public void preprocessDistributeContent() {
    }
}
