/*
 * Builds a pair of left and right arrow buttons placed symmetrically about one position and
 * handles them as a single component. Lifecycle, size, position and render-availability calls on
 * the component are each passed on to both buttons. A select on either button becomes a left or
 * right callback on one registered listener, and those button hooks are installed only once a
 * non-null listener is set.
 */
package com.lge.gallery.vr.ui.component;

import android.content.Context;

import com.lge.gallery.graphics.model.SelectableObject;
import com.lge.gallery.vr.R;

public class HGridButton extends UIComponent {

    /**
     * Only reports which arrow was selected; the float value from the button select is not passed
     * on.
     */
    public interface OnGridButtonSelectListener {
        public void onLeftButtonSelect();

        public void onRightButtonSelect();
    }

    private final Button mLeftButton;
    private final Button mRightButton;

    private OnGridButtonSelectListener mSelectListener;

    /**
     * Both buttons get the full width and height, and their centers sit distance apart on x; e.g.
     * position x 0 and distance 4 give centers at -2 and 2, with y and z shared.
     */
    public HGridButton(Context context, float width, float height, float distance, float[] position) {
        super(context, width, height, position);
        mLeftButton = new Button(context, width, height, new float[] {
                position[0] - distance / 2, position[1], position[2]
        }, R.drawable.btn_gallery_arrow_left_normal,
                R.drawable.btn_gallery_arrow_left_pressed);

        mRightButton = new Button(context, width, height, new float[] {
                position[0] + distance / 2, position[1], position[2]
        }, R.drawable.btn_gallery_arrow_right_normal,
                R.drawable.btn_gallery_arrow_right_pressed);

        addChild(mLeftButton);
        addChild(mRightButton);
    }

    /**
     * The anonymous listeners read mSelectListener when a select happens, so a later replacement
     * listener takes effect without reinstalling them.
     */
    private void initSelectBehavior() {
        mLeftButton.setOnSelectListener(new SelectableObject.OnSelectListener() {
            @Override
            public void onSelect(float value) {
                if (mSelectListener != null) {
                    mSelectListener.onLeftButtonSelect();
                }
            }
        });

        mRightButton.setOnSelectListener(new SelectableObject.OnSelectListener() {

            @Override
            public void onSelect(float value) {
                if (mSelectListener != null) {
                    mSelectListener.onRightButtonSelect();
                }
            }
        });
    }

    @Override
    public void onResume() {
        mLeftButton.onResume();
        mRightButton.onResume();
    }

    @Override
    public void onPause() {
        mLeftButton.onPause();
        mRightButton.onPause();
    }

    @Override
    public void onSizeChanged() {
        mLeftButton.onSizeChanged();
        mRightButton.onSizeChanged();
    }

    @Override
    public void onPositionChanged() {
        mLeftButton.onPositionChanged();
        mRightButton.onPositionChanged();
    }

    public void setOnGridButtonSelectListener(OnGridButtonSelectListener listener) {
        mSelectListener = listener;
        // With null, any hooks installed earlier stay on the buttons but find no listener and do
        // nothing.
        if (listener != null) {
            initSelectBehavior();
        }
    }

    @Override
    public void setRenderAvailable(boolean renderAvailable) {
        mLeftButton.setRenderAvailable(renderAvailable);
        mRightButton.setRenderAvailable(renderAvailable);
    }

    /**
     * set visibility for left button
     *
     * @param visible
     */
    public void setLeftButtonVisible(boolean visible) {
        // Only this button's flag changes; a later setRenderAvailable on the component sets both
        // buttons again.
        mLeftButton.setRenderAvailable(visible);
    }

    /**
     * set visibility for right button
     *
     * @param visible
     */
    public void setRightButtonVisible(boolean visible) {
        mRightButton.setRenderAvailable(visible);
    }
}
