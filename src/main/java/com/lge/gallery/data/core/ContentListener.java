/*
 * Notified by a media set when its content changes; AlbumDataAdapter responds by waking its reload
 * thread.
 */
package com.lge.gallery.data.core;

public interface ContentListener {
    void onContentDirty();
}
