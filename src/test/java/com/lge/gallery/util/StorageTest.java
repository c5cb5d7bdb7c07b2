/*
 * Drives StorageStateManager and LocalBucketData against storage faked by Robolectric, where a
 * MediaFixture sets up the media state and updateStoragePath is called before each group of path
 * queries. ShadowStatFs decides free space, and StorageVolumeBuilder adds a volume that the
 * manager only sees after the next refresh. One test covers the internal root, the full check with
 * its toast and dialog texts, and camera bucket naming; the other shows a removable volume
 * dropping out after a rescan.
 */
package com.lge.gallery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.TextView;

import com.lge.gallery.MediaFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void storageAnswersFromTheHostAndWarnsInItsTexts() {
        Context context = RuntimeEnvironment.getApplication();
        new MediaFixture();
        // Paths are read only after this refresh, so the lookups below see the volumes present at
        // this point.
        StorageStateManager.updateStoragePath(context);
        String internal = StorageStateManager.getStoragePath(context, false);
        assertNotNull(internal);
        assertTrue(internal.endsWith("/"));
        // Location 0 marks a path under the internal root; the root itself ends with a slash, so
        // subpaths are built by plain concatenation.
        assertEquals(0, StorageStateManager.getStorageLocation(context, internal + "DCIM/Camera/a.jpg"));
        // Full below 1.5 MB free.
        ShadowStatFs.registerStats(internal, 1000, 300, 300);
        assertTrue(StorageStateManager.isMemoryFull(context));
        ShadowStatFs.registerStats(internal, 100000, 50000, 50000);
        assertFalse(StorageStateManager.isMemoryFull(context));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A path under the internal root picks the internal-storage text, while a path outside any
        // known volume gets the generic one in the dialog.
        StorageStateManager.showMemFullToast(activity, internal + "DCIM");
        assertEquals("Internal storage is full.", ShadowToast.getTextOfLatestToast());
        StorageStateManager.showMemFullDialog(activity, "/elsewhere");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Storage is full.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        LocalBucketData buckets = LocalBucketData.getInstance(context);
        // The bucket id is derived from the folder path, so it matches the camera album only for
        // that exact folder; camera + 1 stands for any other bucket.
        int camera = GalleryUtils.getBucketId(internal + "DCIM/Camera");
        assertTrue(buckets.isCameraAlbum(camera));
        assertEquals("Camera", buckets.getLocalizedBucketName(context, camera, "x"));
        // For a bucket that is not the camera album the caller's default name comes back
        // unchanged, null included.
        assertEquals("x", buckets.getLocalizedBucketName(context, camera + 1, "x"));
        assertNull(buckets.getLocalizedBucketName(context, camera + 1, null));
    }

    @Test
    public void aRemovedSdCardIsNoLongerAStorage() {
        Context context = RuntimeEnvironment.getApplication();
        new MediaFixture();
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        File sd = new File(context.getCacheDir(), "sdcard");
        sd.mkdirs();
        // The SD card is a folder in the app cache registered as a mounted, removable, non-primary
        // volume; after the refresh a file in it is at location 1.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(false).setIsRemovable(true).build());
        StorageStateManager.updateStoragePath(context);
        assertEquals(1, StorageStateManager.getStorageLocation(context, sd + "/a.jpg"));

        // Once the volume list is cleared and the fixture and paths are rebuilt, the same file
        // belongs to no storage, shown by -1.
        shadowOf(storage).resetStorageVolumeList();
        new MediaFixture();
        StorageStateManager.updateStoragePath(context);
        assertEquals(-1, StorageStateManager.getStorageLocation(context, sd + "/a.jpg"));
    }
}
