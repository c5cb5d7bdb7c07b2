package com.lge.gallery.data.core;

/** What a cache key is made of for an item known only by its file. */
public class MediaItemInfo {
    public String mFilePath;
    public long mDateTakenInMs;
}
