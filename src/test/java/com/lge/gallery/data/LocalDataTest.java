/*
 * Checks the local media data layer against seven scanned JPEGs: five in DCIM/Camera and two in
 * Pictures/Trips, one of them a panorama. Modification times fix the order: c0..c4 at 1,000,000 ms
 * plus 1000 per index, the pano at 2,000,000 and the flat Trips image, newest of all, at
 * 3,000,000. The tests cover album listing, paging, merging, URI lookup, camera mode, change
 * notification and the launcher's newest-image queries.
 */
package com.lge.gallery.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.gallery.MediaFixture;
import com.lge.gallery.data.core.ContentListener;
import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.data.core.MergeAlbum;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.util.GalleryUtils;
import com.lge.gallery.vr.launcher.VRImageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private MediaFixture media;
    private DataManager dataManager;
    private Uri panoUri;
    private Uri newestUri;

    @Before
    public void setUp() {
        media = new MediaFixture();
        for (int i = 0; i < 5; i++) {
            media.scan(media.jpeg("DCIM/Camera/c" + i + ".jpg", 40, 30, Color.RED, false, 1_000_000L + i * 1000));
        }
        panoUri = media.scan(media.jpeg("Pictures/Trips/pano.jpg", 80, 40, Color.BLUE, true, 2_000_000L));
        newestUri = media.scan(media.jpeg("Pictures/Trips/flat.jpg", 40, 30, Color.GREEN, false, 3_000_000L));
        dataManager = MediaFixture.app().getDataManager();
    }

    private MediaSet topSet() {
        // The top set is reloaded under DataManager.LOCK before its albums are read.
        MediaSet top = dataManager.getMediaSet(dataManager.getTopSetPath(7));
        synchronized (DataManager.LOCK) {
            top.reload();
        }
        return top;
    }

    @Test
    public void topSetListsEachAlbumWithItsCountCameraFirst() {
        MediaSet top = topSet();
        // Two albums, with Camera first; its bucket id is derived from the folder's absolute path.
        assertEquals(2, top.getSubMediaSetCount());
        MediaSet camera = top.getSubMediaSet(0);
        assertEquals("Camera", camera.getName());
        assertEquals(5, camera.getMediaItemCount());
        assertEquals(GalleryUtils.getBucketId(new File(media.root, "DCIM/Camera").getAbsolutePath()),
                camera.getBucketId());
        assertEquals("Trips", top.getSubMediaSet(1).getName());
        assertEquals(2, top.getSubMediaSet(1).getMediaItemCount());
    }

    @Test
    public void albumGivesItsItemsInPagesNewestFirst() {
        MediaSet camera = topSet().getSubMediaSet(0);
        // Items come in newest-first pages: (0, 2) gives c4 and c3, and (2, 10) is cut to the
        // three left, c2, c1 and c0.
        ArrayList<MediaItem> first = camera.getMediaItem(0, 2);
        ArrayList<MediaItem> rest = camera.getMediaItem(2, 10);
        assertEquals(2, first.size());
        assertEquals(3, rest.size());
        assertEquals("c4", first.get(0).getName());
        assertEquals("c0", rest.get(2).getName());
        assertTrue(first.get(1).getDateInMs() > rest.get(0).getDateInMs());
    }

    @Test
    public void albumMergedWithoutCacheStillGivesItsItems() {
        MediaSet camera = topSet().getSubMediaSet(0);
        // Merges only the Camera album, newest first by date, so it gives the same five items as
        // Camera itself, with c4 first.
        MergeAlbum merged = new MergeAlbum(Path.fromString("/local/uncached"),
                (a, b) -> Long.compare(b.getDateInMs(), a.getDateInMs()), new MediaSet[] {camera}, false) {
            @Override
            protected int getCachePageSize() {
                return 64;
            }

            @Override
            protected void updateFurtherData() {
            }
        };
        merged.reload();
        ArrayList<MediaItem> items = merged.getMediaItem(0, 10);
        assertEquals(5, items.size());
        assertEquals("c4", items.get(0).getName());
    }

    @Test
    public void urisLeadToTheItemAndItsAlbum() {
        Path itemPath = dataManager.findPathByUri(newestUri);
        MediaItem item = (MediaItem) dataManager.getMediaObject(itemPath);
        assertEquals("flat", item.getName());
        assertEquals(newestUri, item.getContentUri());
        // getDefaultSetOf maps the item's path to its album, which is reloaded before its name is
        // read.
        Path albumPath = dataManager.getDefaultSetOf(itemPath);
        dataManager.getMediaSet(albumPath).reload();
        assertEquals("Trips", dataManager.getMediaSet(albumPath).getName());

        int bucketId = dataManager.getMediaSet(albumPath).getBucketId();
        // An images URI carrying the album's bucketId as a query parameter resolves to the same
        // album path, and that path survives a round trip through its string form.
        Uri albumUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendQueryParameter("bucketId", String.valueOf(bucketId)).build();
        assertEquals(albumPath, dataManager.findPathByUri(albumUri));
        assertEquals(albumPath, Path.fromString(albumPath.toString()));

        // An id with no row gives a path whose media object is null.
        assertNull(dataManager.getMediaObject(dataManager.findPathByUri(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999"))));
    }

    @Test
    public void panoramaImageHasCameraMode100() {
        MediaItem pano = (MediaItem) dataManager.getMediaObject(dataManager.findPathByUri(panoUri));
        MediaItem flat = (MediaItem) dataManager.getMediaObject(dataManager.findPathByUri(newestUri));
        // Only the file carrying GPano metadata reads camera mode 100; the plain JPEG reads 0.
        assertEquals(100, pano.getCameraMode());
        assertEquals(0, flat.getCameraMode());
    }

    @Test
    public void addedRowReachesTheAlbumListenerAndANewVersion() {
        MediaSet camera = topSet().getSubMediaSet(0);
        AtomicInteger dirty = new AtomicInteger();
        // Counts notifications; the version returned by reload must change once a new row is
        // scanned.
        ContentListener listener = dirty::incrementAndGet;
        camera.addContentListener(listener);
        long version = camera.reload();

        // Dated 5,000,000 ms, newer than every camera file, so it becomes item 0 and the count
        // goes from 5 to 6.
        media.scan(media.jpeg("DCIM/Camera/new.jpg", 40, 30, Color.RED, false, 5_000_000L));

        assertTrue(dirty.get() > 0);
        assertNotEquals(version, camera.reload());
        assertEquals(6, camera.getMediaItemCount());
        assertEquals("new", camera.getMediaItem(0, 1).get(0).getName());
    }

    @Test
    public void launcherGetsTheNewestVrAndFlatImage() {
        // The pano is the only 360 image, and the flat Trips image at 3,000,000 ms is the newest
        // plain one. Once the pano's row is deleted no 360 image remains, so the lookup gives
        // null.
        assertEquals(panoUri, VRImageProvider.getFirstVRImageUri(MediaFixture.app()));
        assertEquals(newestUri, VRImageProvider.getFirst2DImageUri(MediaFixture.app()));
        media.resolver().delete(panoUri, null, null);
        assertNull(VRImageProvider.getFirstVRImageUri(MediaFixture.app()));
    }
}
