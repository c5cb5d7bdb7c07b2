package com.lge.gallery.util;

import java.nio.charset.StandardCharsets;

public class GalleryUtils {
    /** Source types as the album grid shows them. */
    private static final int SOURCE_TYPE_NONE = 0;
    private static final int SOURCE_TYPE_LOCAL = 1;
    private static final int SOURCE_TYPE_MTP = 3;
    private static final int SOURCE_TYPE_OTG = 9;
    /** A side more than this many times the other makes a strip. */
    private static final int MAX_ASPECT_RATIO = 3;

    private static volatile Thread sRenderThread;

    public static byte[] getBytes(String in) {
        return in.getBytes(StandardCharsets.UTF_8);
    }

    /** The id under which the media database files the folder: the hash of its lower-cased path. */
    public static int getBucketId(String path) {
        return path.toLowerCase().hashCode();
    }

    public static int getLocalSourceTypeFromPrefix(String prefix) {
        if ("local".equals(prefix) || "locklocal".equals(prefix) || "merge".equals(prefix)) {
            return SOURCE_TYPE_LOCAL;
        } else if ("mtp".equals(prefix)) {
            return SOURCE_TYPE_MTP;
        } else if ("otg".equals(prefix)) {
            return SOURCE_TYPE_OTG;
        }
        return SOURCE_TYPE_NONE;
    }

    /** Called on the GL thread when its surface is created. */
    public static void setRenderThread() {
        sRenderThread = Thread.currentThread();
    }

    public static void assertNotInRenderThread() {
        if (Thread.currentThread() == sRenderThread) {
            throw new AssertionError("should not do this in render thread");
        }
    }

    public static boolean isOneSideTooLong(int width, int height) {
        int min = Math.min(width, height);
        return min > 0 && Math.max(width, height) / min > MAX_ASPECT_RATIO;
    }
}
