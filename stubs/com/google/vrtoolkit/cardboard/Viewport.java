/*
 * Stand-in for the Cardboard SDK's Viewport: the rectangle of the screen that one frame uses.
 */
package com.google.vrtoolkit.cardboard;

public class Viewport {
    public int x;
    public int y;
    public int width;
    public int height;
}
