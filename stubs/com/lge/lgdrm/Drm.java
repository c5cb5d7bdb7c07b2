/*
 * Stand-in for LG's DRM framework (com.lge.lgdrm), which no registry serves. It reads the
 * OMA DRM container of a file to tell DRM files apart; as it stands in for the rights store, it
 * never grants a right.
 */
package com.lge.lgdrm;

/** Marker class: its presence tells the app that the DRM framework is installed. */
public class Drm {
}
