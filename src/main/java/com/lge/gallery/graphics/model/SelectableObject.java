package com.lge.gallery.graphics.model;

/**
 * A way to select model object in the scene graph
 */
public interface SelectableObject extends FocusableObject {

    /**
     * Checks whether this object could be selected right now
     *
     * @return true if object is able to be selected
     */
    public boolean isSelectAvailable();

    /**
     * Selects a model object.
     *
     * @param touchX touched X coordinate in screen coordinate system
     */
    public void onSelect(float touchX);

    /**
     * This interface definition for a callback to be invoked when a model
     * object is selected.
     */
    public interface OnSelectListener {

        /**
         * Called when a model object is selected.
         *
         * @param touchX The x coordinate of the point selected in screen
         *               coordinate system
         */
        public void onSelect(float touchX);

    }

}
