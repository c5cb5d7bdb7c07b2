package com.lge.gallery.graphics.mesh;

/**
 * A unit quad facing +z: the indexed strip of QuadArray, with v = 0 at the top.
 */
public class Quad extends QuadArray {
}
