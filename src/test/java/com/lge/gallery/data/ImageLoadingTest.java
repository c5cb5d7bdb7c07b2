/*
 * Exercises MediaItem.requestImage and VRMetadataLoader on files written and scanned through
 * MediaFixture, running each job synchronously with a hand-made job context. It checks the micro
 * thumbnail's size, colour and disk-cache reuse, and that a cancelled job returns null. It also
 * checks the video thumbnail taken from the shadow retriever's frame and 360 detection from GPano
 * metadata.
 */
package com.lge.gallery.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.lge.gallery.MediaFixture;
import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.VRMetadataLoader;
import com.lge.gallery.util.ThreadPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    private MediaFixture media;
    private DataManager dataManager;

    /** A job context that is running, or already cancelled. */
    private static ThreadPool.JobContext context(boolean cancelled) {
        return new ThreadPool.JobContext() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public void setCancelListener(ThreadPool.CancelListener listener) {
            }
        };
    }

    @Before
    public void setUp() {
        media = new MediaFixture();
        dataManager = MediaFixture.app().getDataManager();
    }

    private MediaItem item(Uri uri) {
        return (MediaItem) dataManager.getMediaObject(dataManager.findPathByUri(uri));
    }

    @Test
    public void microThumbnailIsCroppedToTargetAndComesBackFromTheDiskCache() {
        // An 800×400 source that comes back 200×200, so the thumbnail is cropped to a square, not
        // only scaled.
        File file = media.jpeg("Pictures/a.jpg", 800, 400, Color.RED, false, 1_000_000L);
        MediaItem image = item(media.scan(file));

        Bitmap thumbnail = image.requestImage(MediaItem.TYPE_MICROTHUMBNAIL).run(context(false));
        assertEquals(200, thumbnail.getWidth());
        assertEquals(200, thumbnail.getHeight());
        int pixel = thumbnail.getPixel(100, 100);
        // Loose thresholds leave room for JPEG colour error around pure red.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);

        // With the source file deleted, a red thumbnail can only come from the cache written by
        // the first request.
        assertTrue(file.delete());
        Bitmap cached = image.requestImage(MediaItem.TYPE_MICROTHUMBNAIL).run(context(false));
        assertNotNull(cached);
        assertTrue(Color.red(cached.getPixel(100, 100)) > 200);
        // The large screennail was never cached, so without the file there is none.
        assertNull(image.requestImage(MediaItem.TYPE_LARGE_SCREENNAIL).run(context(false)));
    }

    @Test
    public void cancelledJobGivesNothing() {
        MediaItem image = item(media.scan(media.jpeg("Pictures/b.jpg", 300, 300, Color.RED, false, 1_000_000L)));
        assertNull(image.requestImage(MediaItem.TYPE_THUMBNAIL).run(context(true)));
    }

    @Test
    public void videoThumbnailIsTheRetrieversFrame() {
        // Four bytes with no frame registered for them, so the first request gives null.
        File file = media.write("Movies/clip.mp4", new byte[] {0, 0, 0, 24}, 1_000_000L);
        MediaItem video = item(media.scan(file));
        assertNull(video.requestImage(MediaItem.TYPE_THUMBNAIL).run(context(false)));

        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // Registers a 320×240 green frame for this path at time 1. The thumbnail then comes back
        // at 640×480 with a green centre at (320, 240).
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1, frame);
        Bitmap thumbnail = video.requestImage(MediaItem.TYPE_THUMBNAIL).run(context(false));
        assertEquals(640, thumbnail.getWidth());
        assertEquals(480, thumbnail.getHeight());
        assertTrue(Color.green(thumbnail.getPixel(320, 240)) > 200);
    }

    @Test
    public void equirectangularGPanoJpegLoadsAs360() {
        MediaItem pano = item(media.scan(media.jpeg("Pictures/pano.jpg", 80, 40, Color.BLUE, true, 1_000_000L)));
        MediaItem flat = item(media.scan(media.jpeg("Pictures/flat.jpg", 80, 40, Color.BLUE, false, 1_000_000L)));
        boolean[] heard = new boolean[2];
        // The callback hears each result. It must be called for the pano with is360 true, and it
        // must also be called for the flat image; heard[1] records that call whatever is360 is.
        assertTrue(new VRMetadataLoader(pano).load(MediaFixture.app(), (item, is360, data) -> heard[0] = is360)
                .get().is360);
        assertFalse(new VRMetadataLoader(flat).load(MediaFixture.app(), (item, is360, data) -> heard[1] = true)
                .get().is360);
        assertTrue(heard[0]);
        assertTrue(heard[1]);
    }
}
