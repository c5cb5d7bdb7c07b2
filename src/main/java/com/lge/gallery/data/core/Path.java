package com.lge.gallery.data.core;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The name of a media object, such as "/local/all/123". There is one Path instance per name, and
 * it finds the object created under it.
 */
public final class Path {
    private static final HashMap<String, Path> sPaths = new HashMap<>();

    private final String mString;
    private final String[] mSegments;
    private WeakReference<MediaObject> mObject;

    private Path(String string) {
        mString = string;
        mSegments = string.substring(1).split("/");
    }

    public static Path fromString(String s) {
        synchronized (sPaths) {
            Path path = sPaths.get(s);
            if (path == null) {
                path = new Path(s);
                sPaths.put(s, path);
            }
            return path;
        }
    }

    /** Forgets every object: a new DataManager starts with none. */
    static void clearObjects() {
        synchronized (sPaths) {
            for (Path path : sPaths.values()) {
                path.setObject(null);
            }
        }
    }

    /** The first segment: "local" for "/local/all/123". */
    public String getPrefix() {
        return mSegments[0];
    }

    synchronized void setObject(MediaObject object) {
        mObject = object == null ? null : new WeakReference<>(object);
    }

    public synchronized MediaObject getObject() {
        return mObject == null ? null : mObject.get();
    }

    @Override
    public String toString() {
        return mString;
    }
}
