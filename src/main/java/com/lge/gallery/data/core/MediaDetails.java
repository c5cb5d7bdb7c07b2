package com.lge.gallery.data.core;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.TreeMap;

/** Details of a media object by key: 1 title, 3 date, 6 MIME type, 7 location, 15 size, 200 path. */
public class MediaDetails {
    private final TreeMap<Integer, Object> mDetails = new TreeMap<>();

    public void addDetail(int key, Object value) {
        mDetails.put(key, value);
    }

    public static String getDateAndTime(Context context, long dateInMs) {
        return DateFormat.getDateFormat(context).format(dateInMs) + " "
                + DateFormat.getTimeFormat(context).format(dateInMs);
    }
}
