/*
 * Reports the start and end indices of a window of data.
 */
package com.lge.gallery.vr.ui.common;

public interface RangeProvider {
    int getActiveStart();

    int getActiveEnd();
}
