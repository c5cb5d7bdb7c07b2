/*
 * Sets up the Robolectric app with the media content provider and a mounted primary storage
 * volume. Tests then write image or raw files under external storage and scan them into the
 * provider. jpeg compresses a one-colour bitmap and, for a panorama, splices in an XMP APP1
 * segment declaring an equirectangular projection. write stores bytes with a chosen modification
 * time, and scan returns the new row's content URI.
 */
package com.lge.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.android.providers.media.MediaFolderScanner;
import com.android.providers.media.MediaStoreProvider;
import com.lge.gallery.app.VrGalleryApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Test helper: the media database stand-in and media files written by the test. */
public final class MediaFixture {
    /**
     * The XMP packet follows its namespace identifier and a NUL, the form an APP1 segment carries.
     * The GPano attribute declares the equirectangular projection.
     */
    private static final String GPANO_XMP = "http://ns.adobe.com/xap/1.0/\0"
            + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
            + "<rdf:Description xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\""
            + " GPano:ProjectionType=\"equirectangular\"/></rdf:RDF></x:xmpmeta>";

    public final File root = Environment.getExternalStorageDirectory();

    /** The media database stand-in, and the device's primary storage volume. */
    public MediaFixture() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        StorageManager storage = (StorageManager) app().getSystemService(Context.STORAGE_SERVICE);
        // Adds the volume only when none is registered, so primary is never added twice.
        if (storage.getStorageVolumes().isEmpty()) {
            root.mkdirs();
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal storage",
                    Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                    .setIsPrimary(true).setIsEmulated(true).setIsRemovable(false).build());
        }
    }

    public static VrGalleryApp app() {
        return (VrGalleryApp) RuntimeEnvironment.getApplication();
    }

    public ContentResolver resolver() {
        return app().getContentResolver();
    }

    /** Writes a JPEG of one colour under the storage root, 360 when pano; returns the file. */
    public File jpeg(String relativePath, int width, int height, int color, boolean pano, long time) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        byte[] jpeg = out.toByteArray();
        byte[] data = jpeg;
        if (pano) {
            byte[] xmp = GPANO_XMP.getBytes(StandardCharsets.UTF_8);
            // The APP1 length counts its own two bytes plus the payload, so a 300-byte packet
            // gives 302, stored high byte first.
            int length = xmp.length + 2;
            // Layout: start-of-image and APP1 marker bytes, two length bytes, the XMP, then the
            // JPEG without its own two-byte start marker. That totals jpeg.length + xmp.length +
            // 4.
            data = new byte[jpeg.length + xmp.length + 4];
            data[0] = (byte) 0xFF;
            data[1] = (byte) 0xD8;
            data[2] = (byte) 0xFF;
            data[3] = (byte) 0xE1;
            data[4] = (byte) (length >> 8);
            data[5] = (byte) length;
            System.arraycopy(xmp, 0, data, 6, xmp.length);
            System.arraycopy(jpeg, 2, data, 6 + xmp.length, jpeg.length - 2);
        }
        return write(relativePath, data, time);
    }

    public File write(String relativePath, byte[] data, long time) {
        File file = new File(root, relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // Turns an I/O failure into a test failure.
            throw new AssertionError(e);
        }
        // Tests pass distinct times here to fix the newest-first order of items.
        file.setLastModified(time);
        return file;
    }

    public Uri scan(File file) {
        return MediaFolderScanner.scanFile(resolver(), file);
    }
}
