package com.lge.gallery.vr.app;

import com.lge.gallery.vr.ui.VrRenderer;

import java.util.ArrayList;

/**
 * The renderers of the screens shown, the current one on top. Past its capacity the bottom one is
 * dropped. peek and pop give null when it is empty.
 */
public class RendererStack {
    private final int mMaxSize;
    private final ArrayList<VrRenderer> mStack = new ArrayList<>();

    public RendererStack(int maxSize) {
        mMaxSize = maxSize;
    }

    public synchronized VrRenderer peek() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    public synchronized void push(VrRenderer renderer) {
        while (mStack.size() >= mMaxSize) {
            mStack.remove(0);
        }
        mStack.add(renderer);
    }

    public synchronized VrRenderer pop() {
        return mStack.isEmpty() ? null : mStack.remove(mStack.size() - 1);
    }

    public synchronized boolean remove(VrRenderer renderer) {
        return mStack.remove(renderer);
    }
}
