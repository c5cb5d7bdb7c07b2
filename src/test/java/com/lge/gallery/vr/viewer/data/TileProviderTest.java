package com.lge.gallery.vr.viewer.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TileProviderTest {

    @Test
    public void tileCountsFollowThePictureSize() {
        assertEquals(1, TileProvider.getSampleSize(4096));
        assertEquals(2, TileProvider.getSampleSize(4097));
        assertEquals(4, TileProvider.getSampleSize(9000));
        assertEquals(1, TileProvider.getTileCount(512, 512));
        assertEquals(2, TileProvider.getTileCount(513, 512));
        // 9000 pixels sampled by 4: tiles of 2048 source pixels.
        assertEquals(5, TileProvider.getTileCount(9000, 512 * TileProvider.getSampleSize(9000)));
    }
}
