package com.lge.gallery.nail;

/** An image of an item prepared for the screen. */
public interface ScreenNail {
}
