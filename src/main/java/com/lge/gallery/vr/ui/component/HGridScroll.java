/*
 * Draws a horizontal scroll indicator from a curved textured bar, a handle whose width and stride
 * come from the total and visible item counts, a larger box that takes focus and selection, and a
 * shadow quad below. The handle hangs under a translate animation, so moving to a new index plays
 * a 300 ms slide whose result is afterwards written into the handle's own matrix. Focus on the box
 * swaps the bar and handle to their focused textures. A select on the box is turned into an item
 * position offset by half the visible range before it is passed on. Changing the count, size or
 * position rebuilds the matrices and sets the index back to zero.
 */
package com.lge.gallery.vr.ui.component;

import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.lge.gallery.graphics.animation.Animation;
import com.lge.gallery.graphics.animation.TransformAnimation;
import com.lge.gallery.graphics.model.FocusableObject;
import com.lge.gallery.graphics.model.Model;
import com.lge.gallery.graphics.model.SelectableObject;
import com.lge.gallery.graphics.shader.Shader;
import com.lge.gallery.graphics.shader.ShaderParameterActivator;
import com.lge.gallery.graphics.texture.Texture;
import com.lge.gallery.vr.R;

public class HGridScroll extends UIComponent {

    /**
     * mCount starts at 1 so the stride has a nonzero divisor before setCount is called.
     */
    private int mCount = 1;
    private int mCurrentIndex = 0;
    /**
     * Fixed at construction; the number of items that fit in view, which sets the handle width.
     */
    private final int mActiveCount;
    private Model mScrollBar;
    private Model mScrollHandle;
    private Model mScrollBoundingBox;
    private final TransformAnimation mScrollAnimation;
    private SelectableObject.OnSelectListener mSelectListener;
    
    private Texture mTextureHandleNormal;
    private Texture mTextureHandleFocused;
    private Texture mTextureBarNormal;
    private Texture mTextureBarFocused;

    /**
     * Distance on x still owed by the running animation beyond what the handle's matrix already
     * holds; zero after an animation ends or is reset.
     */
    private float mAnimationDestX = 0.0f;
    
    /**
     * Only the bounding box has focus enabled, so this listener alone decides the textures of both
     * bar and handle.
     */
    private FocusableObject.OnFocusListener mScrollFocusListener = new FocusableObject.OnFocusListener() {
        
        @Override
        public void onFocusOn() {
            mScrollBar.setShaderParameterActivateListener(
                    new ShaderParameterActivator.TextureShaderParameterListener(mTextureBarFocused));

            mScrollHandle.setShaderParameterActivateListener(new ShaderParameterActivator.TextureShaderParameterListener(
                    mTextureHandleFocused));
        }
        
        @Override
        public void onFocusOff() {
            mScrollBar.setShaderParameterActivateListener(
                    new ShaderParameterActivator.TextureShaderParameterListener(mTextureBarNormal));

            mScrollHandle.setShaderParameterActivateListener(new ShaderParameterActivator.TextureShaderParameterListener(
                    mTextureHandleNormal));}
        };
        
    public HGridScroll(Context context, int activeCount, float width,
            float height, float[] position) {
        super(context, width, height, position);
        
        // Each shader node draws the models added under it; the handle goes under the animation
        // node rather than straight under the shader, so the animation's translation moves the
        // handle only.
        Shader curvedTextureShader = mShaderFactory.createCurvedTextureShader(0.4f, 0.21f, 2.5f);
        manageShader(curvedTextureShader);

        Shader flatShader = mShaderFactory.createFlatColorShader();
        manageShader(flatShader);
        
        Shader textureShader = mShaderFactory.createTextureShader();
        manageShader(textureShader);
        
        mTextureHandleNormal = Texture.createTexture(context,
                R.drawable.gallery_scroll_bar_nor);
        manageTexture(mTextureHandleNormal);
        mTextureHandleFocused = Texture.createTexture(context,
                R.drawable.gallery_scroll_bar_sel);
        manageTexture(mTextureHandleFocused);

        mTextureBarNormal = Texture.createTexture(context, R.drawable.gallery_scroll_bg_nor);
        manageTexture(mTextureBarNormal);
        mTextureBarFocused = Texture.createTexture(context, R.drawable.gallery_scroll_bg_sel);
        manageTexture(mTextureBarFocused);
        
        Texture shadowTexture = Texture.createTexture(context, R.drawable.thumbnail_shadow);
        manageTexture(shadowTexture);
        Model shadow = mModelFactory.createQuad();
        shadow.setShaderParameterActivateListener(new ShaderParameterActivator.TextureShaderParameterListener(shadowTexture));
        shadow.scaleX(width);
        // The shadow is scaled only on x and placed 2 below and 1 ahead on z of the component
        // position; the matrix rebuilds do not move it.
        shadow.translate(position[0], position[1] - 2.0f, position[2] + 1.0f);
        
        mScrollBar = mModelFactory.createQuadArray();
        mScrollHandle = mModelFactory.createQuadArray();
        mScrollBoundingBox = mModelFactory.createCurvedQuadArray();
        
        // Negative counts are clamped to zero.
        mActiveCount = activeCount < 0 ? 0 : activeCount;
        
        mScrollAnimation = new TransformAnimation(300L, Animation.RepeatMode.NONE, new LinearInterpolator());
        
        curvedTextureShader.addChild(mScrollBar);
        curvedTextureShader.addChild(mScrollAnimation);
        mScrollAnimation.addChild(mScrollHandle);

        flatShader.addChild(mScrollBoundingBox);
        
        textureShader.addChild(shadow);
        
        addChild(curvedTextureShader);
        addChild(flatShader);
        addChild(textureShader);
        // Must run after the models and animation exist, since it scales the models and resets the
        // animation.
        initItemMatrix();
        initItemBehavior();
    }

    /**
     * set total count of grid items
     *
     * @param count
     */
    public void setCount(int count) {
        // Rebuilding the matrices also sets the current index to 0 and drops any slide in
        // progress.
        mCount = count < 0 ? 0 : count;
        initItemMatrix();
    }

    /**
     * get total count of grid items
     *
     * @return totalcount
     */
    public int getCount() {
        return mCount;
    }

    /**
     * get total count of active (= viewable) grid items
     */
    public int getActiveCount() {
        return mActiveCount;
    }

    /**
     * set index of active grid item
     *
     * @param targetIndex
     */
    public void setCurrentIndex(int targetIndex) {
        if (targetIndex < 0) {
            targetIndex = 0;
        } else if (targetIndex > mCount - 1) {
            targetIndex = mCount - 1;
        }
        // animateContinuously must run before mCurrentIndex is updated, because it measures the
        // move from the old index.
        animateContinuously(targetIndex);
        mCurrentIndex = targetIndex;
    }

    public void animateContinuously(int targetIndex) {
        // E.g. width 10 and 20 items give a stride of 0.5, so going from index 2 to 4 is a move of
        // 1.0.
        float scrollDestination = getHandleMoveStride() * (targetIndex - mCurrentIndex);

        // from current position
        float[] transM = mScrollAnimation.getTranslated3f();
        // If a slide is partway, its current translation is applied to the handle and taken off
        // the owed distance, and the remainder is added to the new move; e.g. 0.5 owed with 0.2
        // done leaves 0.3, so a move of 1.0 becomes a fresh 1.3 slide from the handle's new spot.
        if (transM != null) {
            mScrollHandle.translate(transM[0], transM[1], transM[2]);
            mAnimationDestX -= transM[0];
        }
        scrollDestination += mAnimationDestX;
        mScrollAnimation.reset();
        mScrollAnimation.setDuration(300L);
        mScrollAnimation.setTranslate3f(new float[] {
                0.0f, 0.0f, 0.0f
        }, new float[] {
                scrollDestination, 0.0f, 0.0f
        });
        // On end the full translation is applied to the handle, the animation is reset and nothing
        // is owed any longer.
        mScrollAnimation.setListener(new Animation.AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                float[] transM = mScrollAnimation.getTranslated3f();
                if ((transM != null) && (transM.length == 3)) {
                    mScrollHandle.translate(transM[0], transM[1], transM[2]);
                    mScrollAnimation.reset();
                    mAnimationDestX = 0.0f;
                }
            }
        });
        // Kept so a later call can work out how much of this slide is still left.
        mAnimationDestX = scrollDestination;
        mScrollAnimation.play();
    }

    /**
     * get index of active grid item
     * 
     * @return index of active grid item
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    private void initItemMatrix() {
        initScrollHandleMatrix();
        initScrollBarMatrix();
    }

    /**
     * The handle's center is shifted left by (width - handleWidth) / 2 so its left edge meets the
     * bar's; e.g. width 10 and handle 2.5 give -3.75, and z + 0.01 keeps it just in front of the
     * bar.
     */
    public void initScrollHandleMatrix() {
        float handleWidth = getHandleWidth();

        mScrollHandle.setOrigin();
        mScrollHandle.scale(handleWidth, getHeight(), 1.0f);
        mScrollHandle.translate(getPositionX() - (getWidth() - handleWidth) / 2.0f,
                getPositionY(), getPositionZ() + 0.01f);
        
        // The fresh matrix puts the handle at index 0, so the index, animation and owed distance
        // are reset to match.
        mCurrentIndex = 0;
        mScrollAnimation.reset();
        mAnimationDestX = 0.0f;
    }

    private float getHandleMoveStride() {
        return getWidth() / mCount;
    }
    
    private float getHandleWidth() {
        // With fewer items than fit in view the handle spans the whole bar; e.g. 3 items and 5
        // active give 3 strides of width / 3.
        return getHandleMoveStride() * Math.min(mCount, mActiveCount);
    }

    public void initScrollBarMatrix() {
        mScrollBar.setOrigin();
        mScrollBar.scale(getWidth(), getHeight(), 1.0f);
        mScrollBar.translate(getPositionX(), getPositionY(), getPositionZ());
        
        mScrollBoundingBox.setOrigin();
        // The box is 14% wider, twice as tall and 0.085 lower than the bar, giving a larger target
        // than the drawn bar.
        mScrollBoundingBox.scale(getWidth() * 1.14f, getHeight() * 2.0f, 1.0f);
        mScrollBoundingBox.translate(getPositionX(), getPositionY() - 0.085f, getPositionZ());
    }

    private void initItemBehavior() {
        mScrollBar.setShaderParameterActivateListener(new ShaderParameterActivator.TextureShaderParameterListener(
                mTextureBarNormal));
        
        mScrollHandle.setShaderParameterActivateListener(new ShaderParameterActivator.TextureShaderParameterListener(
                mTextureHandleNormal));
        
        // Drawn with an all-zero flat color, the box still serves as the focus and select target
        // for bar and handle.
        mScrollBoundingBox.setShaderParameterActivateListener(new ShaderParameterActivator.FlatShaderParameterListener(
                new float[] {
                        0.0f, 0.0f, 0.0f, 0.0f
                }));
        mScrollBoundingBox.setOnFocusListener(mScrollFocusListener);
        mScrollBoundingBox.setFocusAvailable(true);
    }

    @Override
    public void onResume() {
        // empty
    }

    @Override
    public void onPause() {
        // empty
    }

    @Override
    public void onSizeChanged() {
        // As with setCount, this also resets the index to 0.
        initItemMatrix();
    }

    @Override
    public void onPositionChanged() {
        initItemMatrix();
    }

    // ============ START OF SELECT BEHAVIOR ==========================================

    private void initOnSelectBehavior() {
        // Selection on the box is enabled exactly when a listener is set.
        if (mSelectListener != null) {
            mScrollBoundingBox.setSelectAvailable(true);
        } else {
            mScrollBoundingBox.setSelectAvailable(false);
        }
        mScrollBoundingBox.setOnSelectListener(new SelectableObject.OnSelectListener() {
            @Override
            public void onSelect(float value) {
                if (mSelectListener != null) {
                	// map the selected bar position to an item index, centered on the visible range
                	float scrollPosition = value * (float) mCount;
                	// The half is integer division before the cast; e.g. value 0.5, 10 items and 5
                	// active give 5.0 - 2 = 3.0.
                	scrollPosition -= (float) (Math.min(mCount, mActiveCount) / 2);
                    mSelectListener.onSelect(scrollPosition);
                }
            }
        });
    }

    @Override
    public void setOnSelectListener(SelectableObject.OnSelectListener listener) {
        mSelectListener = listener;
        if (listener != null) {
            initOnSelectBehavior();
        }
    }

    // ============ END OF SELECT BEHAVIOR ============================================

    @Override
    public void setRenderAvailable(boolean renderAvailable) {
        // Focus follows render availability so a hidden bar cannot take focus; the shadow quad is
        // not changed here.
        mScrollBar.setRenderAvailable(renderAvailable);
        mScrollHandle.setRenderAvailable(renderAvailable);
        mScrollBoundingBox.setRenderAvailable(renderAvailable);
        mScrollBoundingBox.setFocusAvailable(renderAvailable);
    }
}
