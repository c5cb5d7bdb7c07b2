/*
 * Holds focus and selection state for an object. Focus changes set a flag and then notify an
 * optional listener. Selection passes the hit position to an optional listener. Both availability
 * flags stay false until they are set.
 */
package com.lge.gallery.graphics.model;

public abstract class EventObject  implements FocusableObject, SelectableObject {
    private boolean mFocused = false;
    private OnFocusListener mFocusListener;
    private OnSelectListener mSelectListener;
    private boolean mFocusAvailable = false;
    private boolean mSelectAvailable = false;

    @Override
    public void onFocusOn() {
        // The flag is set before the listener runs, so the listener already sees isFocused()
        // return true.
        mFocused = true;
        if(mFocusListener != null) {
            mFocusListener.onFocusOn();
        }
    }

    @Override
    public void onFocusOff() {
        mFocused = false;
        if(mFocusListener != null) {
            mFocusListener.onFocusOff();
        }
    }

    @Override
    public boolean isFocusAvailable() {
        return mFocusAvailable;
    }

    @Override
    public boolean isFocused() {
        return mFocused;
    }

    public void setOnFocusListener(OnFocusListener listener) {
        this.mFocusListener = listener;
    }

    public void setFocusAvailable(boolean focusAvailable) {
        mFocusAvailable = focusAvailable;
    }

    @Override
    public boolean isSelectAvailable() {
        return mSelectAvailable;
    }

    @Override
    public void onSelect(float intersectPosition) {
        // Does not check isSelectAvailable(), and passes the position on unchanged.
        if(mSelectListener != null) {
            mSelectListener.onSelect(intersectPosition);
        }
    }

    public void setOnSelectListener(OnSelectListener l) {
        mSelectListener = l;
    }

    public void setSelectAvailable(boolean selectAvailable) {
        mSelectAvailable = selectAvailable;
    }
}
