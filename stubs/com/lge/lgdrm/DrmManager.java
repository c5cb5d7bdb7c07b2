/*
 * Stand-in for LG's DRM framework (com.lge.lgdrm), which no registry serves. It reads the
 * OMA DRM container of a file to tell DRM files apart; as it stands in for the rights store, it
 * never grants a right.
 */
package com.lge.lgdrm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DrmManager {
    private static final int TYPE_DM = 0x10;
    private static final int TYPE_DCF = 0x100;
    private static final int TYPE_ODF = 0x1000;
    private static final int HEADER_SIZE = 512;

    /**
     * Returns the DRM type bits of the file: OMA DRM v1 content format (DCF), DRM message (DM)
     * or OMA DRM v2 content format (ODF, an ISO box file of brand "odcf"); 0 for other files.
     */
    public static int isDRM(String path) {
        return readContent(path).getDrmContentType();
    }

    public static DrmContentSession createContentSession(String path, Context context)
            throws DrmException {
        DrmContent content = readContent(path);
        if (content.getDrmContentType() == 0) {
            throw new DrmException("not a DRM file: " + path);
        }
        return new DrmContentSession(content);
    }

    public static DrmContentManager createContentManager(String path) {
        return new DrmContentManager();
    }

    static DrmContent readContent(String path) {
        byte[] header = new byte[HEADER_SIZE];
        int length = 0;
        if (path != null && new File(path).isFile()) {
            try (InputStream in = new FileInputStream(path)) {
                int read;
                while (length < HEADER_SIZE && (read = in.read(header, length, HEADER_SIZE - length)) > 0) {
                    length += read;
                }
            } catch (IOException e) {
                length = 0;
            }
        }
        String text = new String(header, 0, length, StandardCharsets.ISO_8859_1);
        if (length >= 3 && header[0] == 1 && 3 + (header[1] & 0xff) + (header[2] & 0xff) <= length) {
            // DCF: version 1, content type length, content URI length, content type, content URI.
            String mime = text.substring(3, 3 + (header[1] & 0xff));
            String uri = text.substring(3 + mime.length(), 3 + mime.length() + (header[2] & 0xff));
            if (mime.matches("[a-z]+/[-+.\\w]+")) {
                return new DrmContent(TYPE_DCF, mime, uri);
            }
        }
        if (length >= 12 && text.startsWith("ftyp", 4) && text.startsWith("odcf", 8)) {
            return new DrmContent(TYPE_ODF, "application/vnd.oma.drm.dcf", null);
        }
        if (text.startsWith("--") && text.contains("application/vnd.oma.drm.message")) {
            int at = text.indexOf("Content-Type:", text.indexOf("application/vnd.oma.drm.message") + 1);
            String mime = at < 0 ? "" : text.substring(at + 13).trim().split("\\s")[0];
            return new DrmContent(TYPE_DM, mime, null);
        }
        return new DrmContent(0, null, null);
    }
}
