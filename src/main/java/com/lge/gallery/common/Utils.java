/*
 * Provides static helpers for null checks, assertions, clamping, uninterruptible waits, quiet
 * closing and null-aware equality.
 */
package com.lge.gallery.common;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class Utils {
    private static final String TAG = "Utils";

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static void assertTrue(boolean cond, String message, Object... args) {
        if (!cond) {
            // Formats only when args are given, so a message containing % with no args is used as
            // it is.
            throw new AssertionError(args.length == 0 ? message : String.format(message, args));
        }
    }

    public static int clamp(int x, int min, int max) {
        // If min exceeds max, max wins: clamp(5, 10, 3) returns 3.
        return x > max ? max : (x < min ? min : x);
    }

    /** Waits on the object, whose monitor the caller holds; an interrupt only ends the wait. */
    public static void waitWithoutInterrupt(Object object) {
        try {
            object.wait();
        } catch (InterruptedException e) {
            // The interrupt is logged and swallowed, leaving the interrupt status cleared; callers
            // such as ReloadTask then recheck their loop condition.
            Log.w(TAG, "unexpected interrupt: " + object);
        }
    }

    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Log.w(TAG, "close fail", e);
        }
    }

    public static String ensureNotNull(String value) {
        return value == null ? "" : value;
    }

    public static boolean equals(Object a, Object b) {
        // a == b also covers the case where both are null.
        return a == b || (a != null && a.equals(b));
    }
}
