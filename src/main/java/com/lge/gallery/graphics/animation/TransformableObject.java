/*
 * Read side of an animated transform: the current rotation, translation, scale and color arrays,
 * plus a time-driven update.
 */
package com.lge.gallery.graphics.animation;

public interface TransformableObject {

    public float[] getRotated4f();
    public float[] getTranslated3f();
    public float[] getScaled3f();
    public float[] getColored4f();
    
    public float[] getOriginPosition3f();

    public void doTransform(long currentMills);
}
