package com.lge.gallery.common;

import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaObject;

/** The items of a set in a window that follows the screen. */
public interface DataModel {
    /** The item at the index; IllegalArgumentException outside the active window. */
    MediaItem get(int index);

    MediaObject getMediaObject(int index);

    int size();

    void setActiveWindow(int start, int end);

    void setLoadingListener(LoadingListener listener);

    void setModelListener(ModelListener listener);

    long getDataVersion();

    void pause();

    void resume();
}
