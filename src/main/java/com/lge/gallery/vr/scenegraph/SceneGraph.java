package com.lge.gallery.vr.scenegraph;

import com.lge.gallery.graphics.model.Cursor;
import com.lge.gallery.graphics.model.LookAtCamera;

/**
 * Contract for drawing a node tree once per eye. Cursor hit testing picks the focused object, and
 * a select request waits for the next hit test.
 */
public interface SceneGraph {
    /**
     * Any object could event its own onSelect() if this function is called.
     * in call time, the object that its intersectTest() returns true receive onSelect().
     *
     * @param isDisplayTouched if touch display by dedicate
     */
    void notifySelect(boolean isDisplayTouched);

    /**
     * Set Cursor to help with the scene objects's intersectTest
     *
     * @param cursor the cursor used test in object.
     */
    void setCursor(Cursor cursor);

    /**
     * Set camera as lookAt to take the view-proj Matrix.
     *
     * @param camera the camera used transform view in shader.
     */
    void setLookAtCamera(LookAtCamera camera);

    /**
     * Control the traversals all of scene objects.
     * intersectTest are called for all focusableObjects.
     * onFocusOn will be called if expected object.
     *
     *
     * @param root the root scene node to start traversal by depth deep search order.
     * @param isAnimating is the animation running to pass success infomation for onFocus.
     * @param currentTimeMillis current time to pass for animations.
     * @param isRightEye true if right eye view. false otherwise.
     */
    public abstract void traversals(SceneGraphNode root, boolean isAnimating, long currentTimeMillis,
            boolean isRightEye);
}
