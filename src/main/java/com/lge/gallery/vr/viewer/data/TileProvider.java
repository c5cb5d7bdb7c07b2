/*
 * Plans the tiles of a large picture from its decoder's size. It picks a power-of-two sample size,
 * then splits the full-size picture into rectangles of TILE_SIZE times that sample size, so each
 * tile decodes to at most TILE_SIZE pixels a side. Tiles decode their own regions only when asked.
 */
package com.lge.gallery.vr.viewer.data;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lge.gallery.decoder.GalleryRegionDecoder;

/**
 * Cuts a picture into tiles of at most TILE_SIZE pixels, after sampling it down so that its
 * width is at most MAX_WIDTH. Each tile knows the part of the picture it covers.
 */
public class TileProvider {
    public static final int TILE_SIZE = 512;
    public static final int MAX_WIDTH = 4096;

    /** One tile: its bitmap and the part of the picture it covers, in 0..1 of each side. */
    public static class Tile {
        public final float left;
        public final float top;
        public final float right;
        public final float bottom;
        private final Rect mRect;
        private final int mSampleSize;
        private final GalleryRegionDecoder mDecoder;

        Tile(GalleryRegionDecoder decoder, Rect rect, int sampleSize, int width, int height) {
            mDecoder = decoder;
            mRect = rect;
            mSampleSize = sampleSize;
            // Edges are fractions of the full picture, independent of the sample size; the last
            // row and column end at 1.
            left = (float) rect.left / width;
            top = (float) rect.top / height;
            right = (float) rect.right / width;
            bottom = (float) rect.bottom / height;
        }

        public Bitmap decode() {
            return mDecoder.decodeRegion(mRect, mSampleSize);
        }
    }

    private final Tile[][] mTiles;

    public TileProvider(GalleryRegionDecoder decoder) {
        int width = decoder.getWidth();
        int height = decoder.getHeight();
        int sampleSize = getSampleSize(width);
        // For example, a 10000 by 5000 picture gets sample size 4 and tiles of 2048 pixels, in 5
        // columns and 3 rows.
        int tilePixels = TILE_SIZE * sampleSize;
        int columns = getTileCount(width, tilePixels);
        int rows = getTileCount(height, tilePixels);
        mTiles = new Tile[columns][rows];
        for (int w = 0; w < columns; w++) {
            for (int h = 0; h < rows; h++) {
                Rect rect = new Rect(w * tilePixels, h * tilePixels,
                        Math.min(width, (w + 1) * tilePixels), Math.min(height, (h + 1) * tilePixels));
                mTiles[w][h] = new Tile(decoder, rect, sampleSize, width, height);
            }
        }
    }

    static int getSampleSize(int width) {
        int sampleSize = 1;
        // Doubles until the sampled width fits; a width of 0 or less keeps the size at 1.
        while (width / sampleSize > MAX_WIDTH) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    static int getTileCount(int length, int tilePixels) {
        // Ceiling division, so a partial strip still gets a tile; a length of 0 gives no tiles.
        return (length + tilePixels - 1) / tilePixels;
    }

    public int getWidthTileCount() {
        return mTiles.length;
    }

    public int getHeightTileCount() {
        return mTiles.length == 0 ? 0 : mTiles[0].length;
    }

    public Tile getTile(int w, int h) {
        return mTiles[w][h];
    }
}
