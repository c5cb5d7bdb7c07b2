/*
 * A MergeAlbum over its source sets, ordered newest first. It takes its name and directory from
 * the first source that has them and keeps the bucket id it was made with.
 */
package com.lge.gallery.data.local;

import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.data.core.MergeAlbum;
import com.lge.gallery.data.core.Path;

import java.util.Comparator;

/** The images and the videos of one bucket (or of all buckets) merged, newest first. */
public class LocalMergeAlbum extends MergeAlbum {
    private static final int PAGE_SIZE = 64;
    private static final Comparator<MediaItem> NEWEST_FIRST = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem a, MediaItem b) {
            int byDate = Long.compare(b.getDateInMs(), a.getDateInMs());
            // Equal dates fall back to the path string, reversed, so no two items tie. For example
            // /local/video/item/9 comes before /local/image/item/9 because "v" sorts after "i".
            return byDate != 0 ? byDate : b.getPath().toString().compareTo(a.getPath().toString());
        }
    };
    private final int mBucketId;

    public LocalMergeAlbum(Path path, MediaSet[] sources, int bucketId) {
        super(path, NEWEST_FIRST, sources);
        mBucketId = bucketId;
    }

    @Override
    protected int getCachePageSize() {
        return PAGE_SIZE;
    }

    @Override
    protected void updateFurtherData() {
    }

    @Override
    public String getName() {
        // A bucket with only videos has an image album with an empty name, so the video album's
        // name is used.
        for (MediaSet source : mSources) {
            if (source.getName() != null && !source.getName().isEmpty()) {
                return source.getName();
            }
        }
        return super.getName();
    }

    @Override
    public int getBucketId() {
        return mBucketId;
    }

    @Override
    public String getDirectory() {
        for (MediaSet source : mSources) {
            if (source.getDirectory() != null) {
                return source.getDirectory();
            }
        }
        return null;
    }
}
