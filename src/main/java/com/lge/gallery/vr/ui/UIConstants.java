/*
 * Holds the fixed sizes, positions, counts, durations, colors and shader parameters for the VR
 * gallery scene, grouped into nested classes by the element they describe. Almost every value is a
 * literal. A few are copied from other constants, and a few come from Android Color calls that run
 * when the class is initialized. The grid and detail layout groups use the same field names with
 * different values, and the scroll bar group repeats the grid's curve values.
 */
package com.lge.gallery.vr.ui;

import android.graphics.Color;

/**
 * Holds only static constants and no instance state. The float arrays are final only as
 * references, so every caller shares the same array object and must not write into it.
 */
public class UIConstants {
    public static final float SIZE_BACKGROUND_SKYBOX = 80f;
    public static final float SCREEN_RATIO = 1.6f;
    public static final long DEFAULT_SELECT_ANIMATION_DURATION = 200;
    public static final float DEFAULT_SELECT_ANIMATION_SCALE_FACTOR = 0.9f;

    public static final int NINE_PATCH_BITMAP_BORDER_SIZE = 2;

    public static final class GridLayoutConstants {
        /**
         * An x, y, z triple, the same form as every CENTER_POSITION here; the detail layout's z is
         * -2.8, so it sits 0.2 nearer the origin than this grid at -3.0.
         */
        public static final float[] CENTER_POSITION = new float[] {0f, 0.05f, -3.0f};

        public static final int Y_GRID_COUNT = 2;
        public static final int ACTIVE_ITEM_COUNT = 12;
        public static final int CACHE_ITEM_COUNT = 24;
        /**
         * Defined as Y_GRID_COUNT, so it follows any change to the row count: 2 here, 1 in the
         * detail layout.
         */
        public static final int BUTTON_SCROLL_X_AMOUNT = Y_GRID_COUNT;

        public static final float GRID_SLOT_WIDTH = 0.45f;
        public static final float GRID_SLOT_HEIGHT = 0.45f;

        public static final float GRID_X_PADDING_RATIO = 0.01f;
        public static final float GRID_Y_PADDING_RATIO = 0.01f;

        public static final float GRID_BORDER_SIZE_RATIO = 0.02f;
        /**
         * The detail layout's sensitivity is six times this one (0.018 against 0.003).
         */
        public static final float GRID_SCROLL_SENSITIVITY = 0.003f;
        public static final int MIN_SCROLL_DURATION = 500;

        public static final float SHADER_FOG_EFFECT_START = 1.25f;
        public static final float SHADER_FOG_EFFECT_FACTOR = 3.7f;

        public static final float SHADER_CURVE_EFFECT_RADIUS = 2.5f;
        public static final float SHADER_CURVE_EFFECT_FACTOR = 0.4f;
        public static final float SHADER_CURVE_EFFECT_COMPENSATION_FACTOR = 0.21f;
    }

    public static class DetailLayoutConstants {
        public static final float[] CENTER_POSITION = new float[] {0f, 0.1f, -2.8f};

        public static final int Y_GRID_COUNT = 1;
        public static final int ACTIVE_ITEM_COUNT = 1;
        public static final int CACHE_ITEM_COUNT = 5;
        public static final int BUTTON_SCROLL_X_AMOUNT = Y_GRID_COUNT;

        /**
         * 3 / 1.875 = 1.6, the same width-to-height ratio as SCREEN_RATIO.
         */
        public static final float GRID_SLOT_WIDTH = 3f;
        public static final float GRID_SLOT_HEIGHT = 1.875f;

        public static final float GRID_X_PADDING_RATIO = 0.3f;
        public static final float GRID_Y_PADDING_RATIO = 0.3f;

        public static final float GRID_BORDER_SIZE_RATIO = 0.02f;
        public static final float GRID_SCROLL_SENSITIVITY = 0.018f;
        public static final int MIN_SCROLL_DURATION = 400;

        public static final float SHADER_FOG_EFFECT_START = 1f;
        public static final float SHADER_FOG_EFFECT_FACTOR = 0.4f;

        public static final float SHADER_CURVE_EFFECT_RADIUS = 3f;
        public static final float SHADER_CURVE_EFFECT_FACTOR = 0.3f;
        public static final float SHADER_CURVE_EFFECT_COMPENSATION_FACTOR = 0.144f;
    }

    public static final class ScrollConstants {
        public static final float[] CENTER_POSITION = new float[] {0f, -0.55f, -3.0f};
        public static final float WIDTH = 2.2f;
        public static final float HEIGHT = 0.033f;
        public static final long SCROLL_ANIMATION_DURATION = 300;
        /**
         * These are the same three curve values as in GridLayoutConstants (2.5, 0.4, 0.21).
         * Editing one group does not update the other.
         */
        public static final float SHADER_CURVE_EFFECT_RADIUS = 2.5f;
        public static final float SHADER_CURVE_EFFECT_FACTOR = 0.4f;
        public static final float SHADER_CURVE_EFFECT_COMPENSATION_FACTOR = 0.21f;
    }

    public static final class NavigateButtonConstants {
        public static final float[] CENTER_POSITION = new float[] {0f, 0.05f, -2.6f};
        public static final float BUTTON_DISTANCE = 2.7f;
        /**
         * Equal to BUTTON_DISTANCE but a separate constant, so changing one leaves the other as it
         * is.
         */
        public static final float BUTTON_DISTANCE_DETAILVIEW = 2.7f;
        public static final float BUTTON_WIDTH = 0.15f;
        public static final float BUTTON_HEIGHT = 0.21f;
    }

    public final static class RecentViewButtonConstants {
        public static final float[] CENTER_POSITION = new float[] {0f, 0.65f, -3.2f};
        public static final float BUTTON_DISTANCE = 0.48f;
        public static final float BUTTON_WIDTH = 0.45f;
        public static final float BUTTON_HEIGHT = 0.13f;
        public static final int TEXT_SIZE = 18;
        /**
         * Opaque white as an ARGB int. TEXT_SELECTED_COLOR below is parsed from a hex string
         * during class initialization, and Color.parseColor throws IllegalArgumentException for a
         * malformed string, which would make class initialization fail.
         */
        public static final int TEXT_COLOR = 0xffffffff;
        public static final int TEXT_SELECTED_COLOR = Color.parseColor("#C2FF00");
    }

    public final static class TitleTextConstants {
        public static final float[] CENTER_POSITION = new float[] {0f, 0.7f, -3.2f};
        public static final float WIDTH = 5f;
        public static final float HEIGHT = 0.3f;
        public static final int TEXT_SIZE = 26;
        public static final int TEXT_COLOR = 0xffffffff;
    }

    public static class GridSlotConstants {
        public static final float MIN_SCALE_FACTOR = 2.5f;
        public static final float MAX_SCALE_FACTOR = 4.0f;
        public static final float PANORAMA_SCALE_LIMIT_RATIO = 5f;
        public static final float PANORAMA_SCALE_START_RATIO = 3f;
        public static final float PANORAMA_SCALE_INCREASE_RATE = 0.75f;
        public static final float VIDEO_PLAY_ICON_SIZE_RATIO = 0.15f;
        public static final float VIDEO_PLAY_ICON_PADDING_Z = 0.2f;
        public static final int GRID_TEXTURE_SIZE = 200; // bitmap size for each Grid's material
        public static final long DEFAULT_ANIMATION_DURATION = 400;
        public static final long DEFAULT_ZOOM_ANIMATION_DURATION = 300;
        public static final long DEFAULT_SCROLL_DURATION = 500;

        public static final float[] FADE_IN_ANIMATION_TRANSLATE_FROM = new float[] {0.0f, 0.0f, -0.3f};
        public static final float[] FADE_IN_ANIMATION_TRANSLATE_TO = new float[] {0.0f, 0.0f, 0.0f};
        /**
         * RGBA whose alpha starts at -1, below the usual 0 to 1 range, so the alpha change up to
         * the end value of 1 spans 2 units.
         */
        public static final float[] FADE_IN_ANIMATION_COLOR_FROM = new float[] {1.0f, 1.0f, 1.0f, -1.0f};
        public static final float[] FADE_IN_ANIMATION_COLOR_TO = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
    }

    public static class LabelConstants {
        public static final int ALBUM_COUNT_COLOR = 0xffffffff;
        public static final float ALBUM_COUNT_SIZE_RATIO = 0.144f;
        public static final boolean ALBUM_COUNT_BOLD = true;
        public static final int ALBUM_TITLE_COLOR = 0xffffffff;
        public static final float ALBUM_TITLE_SIZE_RATIO = 0.144f;
        public static final boolean ALBUM_TITLE_BOLD = true;
        /**
         * An alpha of 90 out of 255 makes this white about 35% opaque; the theme variant below
         * uses 60 out of 255, black at about 24% opacity.
         */
        public static final int ALBUM_BACKGROUND_COLOR_DEFAULT = Color.argb(90, 0xff, 0xff, 0xff);
        public static final int ALBUM_BACKGROUND_COLOR_THEME_GALLERY =
                Color.argb(60, 0x00, 0x00, 0x00);

        public static final float DETAIL_CAMERA_MODE_ICON_SIZE_RATIO = 0.085f;
        public static final float DETAIL_DRM_ICON_SIZE_RATIO = 0.085f;
        public static final float THUMBNAIL_CAMERA_MODE_ICON_SIZE_RATIO = 0.32f;
        public static final float THUMBNAIL_DRM_ICON_SIZE_RATIO = 0.32f;
        public static final float THUMBNAIL_VIDEO_PLAY_ICON_SIZE_RATIO = 0.33f;

        public static final int ALBUM_EDGE_GRADIENT_PIXEL_SIZE = 3;
        public static final int DETAIL_EDGE_GRADIENT_PIXEL_SIZE = 3;
        public static final int THUMBNAIL_EDGE_GRADIENT_PIXEL_SIZE = 2;

        public static final float DETAIL_BITMAP_MAX_SCALE = 8.0f;
    }
}
