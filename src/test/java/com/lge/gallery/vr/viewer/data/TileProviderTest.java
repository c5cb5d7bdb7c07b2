/*
 * Checks that TileProvider cuts a 1200 by 600 JPEG into a 3 by 2 grid of tiles meeting without
 * gaps from 0 to 1, and how its static helpers size tiles for very wide pictures.
 */
package com.lge.gallery.vr.viewer.data;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.lge.gallery.MediaFixture;
import com.lge.gallery.decoder.GalleryRegionDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileProviderTest {

    @Test
    public void tilesCoverThePictureAndTheirCountFollowsItsSize() {
        String path = new MediaFixture().jpeg("Pictures/wide.jpg", 1200, 600, Color.BLUE, true, 1_000_000L)
                .getAbsolutePath();
        TileProvider provider = new TileProvider(GalleryRegionDecoder.newInstance(path));
        // ceil(1200 / 512) = 3 columns and ceil(600 / 512) = 2 rows.
        assertEquals(3, provider.getWidthTileCount());
        assertEquals(2, provider.getHeightTileCount());
        // Side by side, without gaps, from 0 to 1 in both directions.
        float right = 0;
        for (int w = 0; w < 3; w++) {
            assertEquals(right, provider.getTile(w, 0).left, 1e-6);
            right = provider.getTile(w, 0).right;
            assertEquals(1f, provider.getTile(w, 1).bottom, 1e-6);
            assertEquals(provider.getTile(w, 0).bottom, provider.getTile(w, 1).top, 1e-6);
        }
        assertEquals(1f, right, 1e-6);
        assertEquals(512, provider.getTile(0, 0).decode().getWidth());
        // The last column starts at 2 * 512 = 1024, leaving 176 pixels.
        assertEquals(1200 - 1024, provider.getTile(2, 1).decode().getWidth());

        // Wider than 4096, the picture is sampled down first.
        assertEquals(4, TileProvider.getSampleSize(9000));
        // Sampled by 4, each tile spans 512 * 4 = 2048 source pixels, and ceil(9000 / 2048) = 5.
        assertEquals(5, TileProvider.getTileCount(9000, TileProvider.TILE_SIZE * TileProvider.getSampleSize(9000)));
    }
}
