/*
 * Declares focus callbacks and state queries, plus a listener interface with matching on and off
 * callbacks.
 */
package com.lge.gallery.graphics.model;

public interface FocusableObject {

    public interface OnFocusListener {
        public void onFocusOn();

        public void onFocusOff();
    }

    public void onFocusOn();

    public void onFocusOff();

    public boolean isFocused();

    public boolean isFocusAvailable();
}
