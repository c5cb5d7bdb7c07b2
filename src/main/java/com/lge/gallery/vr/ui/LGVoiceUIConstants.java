/*
 * Sizes, positions and colours for the voice guide overlay: the slot index labels and the
 * "previous"/"next" texts that GridLayoutView places on either side of the grid.
 */
package com.lge.gallery.vr.ui;

import android.graphics.Color;

public class LGVoiceUIConstants {

    public static final int GUIDE_TEXT_LAYOUT_WIDTH = 64;
    public static final int GUIDE_TEXT_LAYOUT_HEIGHT = 64;
    public static final int GUIDE_TEXT_SIZE = 32;
    public static final int GUIDE_TEXT_COLOR = Color.GREEN;

    public static final float GUIDE_SLOT_INDEX_SIZE_RATIO = 0.3f;
    public static final float GUIDE_SLOT_INDEX_PADDING_Z = 0.08f;

    public static final class NavigateTextConstants {
        public static final float WIDTH = 2.0f;
        public static final float HEIGHT = 0.85f;

        /**
         * The left and right positions mirror each other on x at the same height and depth, so the
         * two labels frame the grid symmetrically.
         */
        public static final float[] CENTER_POSITION_LEFT =
                new float[]{-2.6f, 0.05f, -4.6f};
        public static final float[] CENTER_POSITION_RIGHT =
                new float[]{2.6f, 0.05f, -4.6f};

        public static final int TEXT_SIZE = 18;
        public static final int TEXT_COLOR = Color.GREEN;
    }
}
