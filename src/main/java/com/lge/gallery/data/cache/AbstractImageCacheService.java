/*
 * Stores each entry as a file in a cache subfolder, named by the hex SHA-1 of its key. The
 * constructor compares a version file with the given version and rebuilds the folder on mismatch.
 * putImageData writes the entry, then deletes files in order of modification time until the count
 * and byte limits hold. getImageData reads without the lock, so it can run alongside a write or
 * trim and then sees a missing or short file as null.
 */
package com.lge.gallery.data.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Image bytes kept on disk by key, in a folder of the app's cache. The oldest entries go once
 * there are more than maxEntries or maxBytes; a new version wipes the folder.
 */
public abstract class AbstractImageCacheService {
    private static final String TAG = "ImageCacheService";
    private static final String VERSION_FILE = "version";
    private final File mDirectory;
    private final int mMaxEntries;
    private final long mMaxBytes;

    public AbstractImageCacheService(Context context, String fileName, int maxEntries,
            int maxBytes, int version) {
        mDirectory = new File(context.getCacheDir(), fileName);
        mMaxEntries = maxEntries;
        mMaxBytes = maxBytes;
        File versionFile = new File(mDirectory, VERSION_FILE);
        // read returns null for a missing version file, so a new folder always mismatches and gets
        // set up.
        byte[] stored = read(versionFile);
        byte[] current = String.valueOf(version).getBytes(StandardCharsets.UTF_8);
        if (!Arrays.equals(stored, current)) {
            File[] files = mDirectory.listFiles();
            // listFiles returns null when the folder does not exist yet.
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
            mDirectory.mkdirs();
            write(versionFile, current);
        }
    }

    public abstract String getName();

    /** The bytes stored under the key, or null. */
    public byte[] getImageData(byte[] key) {
        return read(fileOf(key));
    }

    public synchronized void putImageData(byte[] key, byte[] data) {
        write(fileOf(key), data);
        // The filter keeps the version file out of both the count and the eviction.
        File[] files = mDirectory.listFiles((dir, name) -> !VERSION_FILE.equals(name));
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // With maxEntries 3, five files and total under maxBytes, i = 0 and 1 are deleted (5 > 3,
        // 4 > 3) and the loop stops at i = 2. A lone file larger than maxBytes, even the one just
        // written, is deleted too.
        for (int i = 0; i < files.length && (files.length - i > mMaxEntries || total > mMaxBytes); i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileOf(byte[] key) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(key)) {
                // SHA-1 gives 20 bytes, so each name is 40 hex characters.
                name.append(String.format("%02x", b));
            }
            return new File(mDirectory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) > 0) {
                offset += read;
            }
            // A file that shrank while being read counts as missing.
            return offset == data.length ? data : null;
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + file, e);
            return null;
        }
    }

    private static void write(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Write failures are only logged; putImageData still goes on to trim.
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
        }
    }
}
