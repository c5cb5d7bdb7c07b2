package com.lge.gallery.data.core;

/** A face found in an image. */
public class Face {
}
