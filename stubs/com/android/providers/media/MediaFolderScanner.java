/*
 * Stand-in for the device's media scanner: files the pictures and videos of a folder into the
 * media database as the device would, with path, MIME type, size, dates, width and height, the
 * folder's bucket id and name, and camera_mode 100 for a picture that carries the equirectangular
 * panorama metadata (GPano XMP) that 360 cameras write. An OMA DRM file is filed under the type
 * of the content it protects.
 */
package com.android.providers.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.gallery.data.core.VRMetadataLoader;
import com.lge.lgdrm.DrmContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaFolderScanner {
    private static final int CAMERA_MODE_VR_IMAGE = 100;
    private static final int DRM_KEY_MIME_TYPE = 1;

    /** Files every media file under the folder, in name order; returns their content URIs. */
    public static List<Uri> scan(ContentResolver resolver, File folder) {
        List<Uri> uris = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return uris;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                uris.addAll(scan(resolver, file));
            } else {
                Uri uri = scanFile(resolver, file);
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        return uris;
    }

    /** Files one media file; null when it is neither a picture nor a video. */
    public static Uri scanFile(ContentResolver resolver, File file) {
        String mimeType = getMimeType(file);
        if (mimeType == null) {
            return null;
        }
        boolean image = mimeType.startsWith("image/");
        String name = file.getName();
        File parent = file.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Date taken is the file's modification time here, whereas the device's scanner takes it
        // from the picture's EXIF date when there is one.
        values.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        // The images row's orientation column is never set, so it stays 0, whereas the device's
        // scanner reads the EXIF orientation.
        int[] size = image ? imageSize(file) : videoSize(file);
        values.put(MediaStore.MediaColumns.WIDTH, size[0]);
        values.put(MediaStore.MediaColumns.HEIGHT, size[1]);
        if (image && VRMetadataLoader.isEquirectangularJpeg(file.getAbsolutePath())) {
            values.put("camera_mode", CAMERA_MODE_VR_IMAGE);
        }
        return resolver.insert(image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Only these extensions are recognised; the device's scanner knows many more types, which this
     * stub skips.
     */
    private static String getMimeType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "webm":
                return "video/webm";
            case "dcf":
                String protectedType = DrmContent.getContentInfo(file.getAbsolutePath(), DRM_KEY_MIME_TYPE);
                return protectedType != null && (protectedType.startsWith("image/")
                        || protectedType.startsWith("video/")) ? protectedType : null;
            default:
                return null;
        }
    }

    private static int[] imageSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new int[] {Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    private static int[] videoSize(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new int[] {width == null ? 0 : Integer.parseInt(width),
                    height == null ? 0 : Integer.parseInt(height)};
        } catch (RuntimeException e) {
            return new int[] {0, 0};
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }
}
