/*
 * Decides on a worker thread whether an item's file is an equirectangular 360 JPEG. It scans the
 * file's JPEG segments for an XMP packet that names that projection. load() runs readMetadata(),
 * stores the result where getMetadata() can read it, and passes it to the listener unless the job
 * was cancelled. readMetadata() is protected so a subclass can read the metadata some other way,
 * and clear() drops the stored result.
 */
package com.lge.gallery.data.core;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.common.Utils;
import com.lge.gallery.data.core.vr.parser.common.SphericalMetadata;
import com.lge.gallery.util.Future;
import com.lge.gallery.util.ThreadPool;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Loads whether an item is 360 media from the file's own panorama metadata: the GPano XMP that
 * 360 cameras write into a JPEG. The result is kept until clear().
 */
public class VRMetadataLoader {
    private static final int MARKER_SOI = 0xFFD8;
    private static final int MARKER_APP1 = 0xFFE1;
    private static final int MARKER_SOS = 0xFFDA;
    private static final String XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0";
    private static final Pattern EQUIRECTANGULAR = Pattern.compile(
            "GPano:ProjectionType\\s*(=\\s*[\"']|>)\\s*equirectangular");

    public interface VRMetadataListener {
        void onMetadataLoaded(MediaItem item, boolean is360Media, SphericalMetadata metadata);
    }

    protected final MediaItem mItem;
    private volatile SphericalMetadata mMetadata;

    public VRMetadataLoader(MediaItem item) {
        mItem = item;
    }

    public Future<SphericalMetadata> load(GalleryApp app, final VRMetadataListener listener) {
        return app.getThreadPool().submit(new ThreadPool.Job<SphericalMetadata>() {
            @Override
            public SphericalMetadata run(ThreadPool.JobContext jc) {
                SphericalMetadata metadata = readMetadata();
                // Stored even when the job was cancelled, so a later getMetadata() still sees it;
                // the field is volatile so the caller's thread sees the write.
                mMetadata = metadata;
                if (listener != null && !jc.isCancelled()) {
                    listener.onMetadataLoaded(mItem, metadata.is360, metadata);
                }
                return metadata;
            }
        });
    }

    protected SphericalMetadata readMetadata() {
        return new SphericalMetadata(isEquirectangularJpeg(mItem.getFilePath()));
    }

    public SphericalMetadata getMetadata() {
        return mMetadata;
    }

    public void clear() {
        mMetadata = null;
    }

    /** Whether the JPEG file carries GPano XMP with the equirectangular projection. */
    public static boolean isEquirectangularJpeg(String filePath) {
        if (filePath == null) {
            return false;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(filePath));
            if (in.readUnsignedShort() != MARKER_SOI) {
                return false;
            }
            while (true) {
                int marker = in.readUnsignedShort();
                // Stops at start-of-scan, since only image data follows. Also stops at any value
                // without the 0xFF high byte, as that is not a marker and the segment walk has
                // lost its place.
                if (marker == MARKER_SOS || (marker & 0xFF00) != 0xFF00) {
                    return false;
                }
                // The length field counts its own two bytes, so a length of 10 leaves 8 bytes of
                // payload to read.
                byte[] segment = new byte[in.readUnsignedShort() - 2];
                in.readFully(segment);
                if (marker == MARKER_APP1) {
                    String text = new String(segment, StandardCharsets.UTF_8);
                    // The pattern accepts both XMP forms: the attribute
                    // GPano:ProjectionType="equirectangular" and the element
                    // <GPano:ProjectionType>equirectangular.
                    if (text.startsWith(XMP_HEADER) && EQUIRECTANGULAR.matcher(text).find()) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            // Reaching the end of the file before a matching segment also throws an IOException
            // here, so a truncated file counts as not 360.
            return false;
        } finally {
            Utils.closeSilently(in);
        }
    }
}
