/*
 * Builds a focusable, optionally selectable button in the VR scene from two parts: a quad drawn
 * with one of two textures, and a TitleText label placed over it. Focus callbacks on the quad
 * switch the quad's texture activator and redraw the label in the focused or normal colour. The
 * quad's shader and the label are both children of one transform animation, so the select scale
 * acts on both together. Select handling is set up only when a non-null listener is passed to
 * setOnSelectListener.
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

import java.util.ArrayList;
import java.util.List;

public class TextButton extends UIComponent {
    /**
     * Each activator wraps a one-element texture list. The focus callbacks swap which activator
     * the quad uses.
     */
    private final ShaderParameterActivator.MultiTextureShaderParameterListener mButtonNormalActivator;

    private final ShaderParameterActivator.MultiTextureShaderParameterListener mButtonPressedActivator;

    /**
     * 200 ms linear transform in REVERSE repeat mode. Its scale range is set only in
     * initOnSelectBehavior, so it has no scale targets until a select listener is registered.
     */
    private final TransformAnimation mSelectAnimation = new TransformAnimation(
            200L, Animation.RepeatMode.REVERSE,
            new LinearInterpolator());

    private final Model mButton;

    private TitleText mText;
    private int mTextColor;
    private int mTextFocusedColor;
    private String mTextString;
    private int mFontSize;
    /**
     * The caller's listener. The internal select listener on mButton forwards to it and checks for
     * null on every call.
     */
    private SelectableObject.OnSelectListener mSelectListener;

    public TextButton(final Context context, final float width, final float height,
            final float[] center, final int buttonResNormal, final int buttonResPressed,
            final String text, final int fontSize, final int fontColor,
            final int fontFocusedColor) {
        super(context, width, height, center);

        final Shader textureShader = mShaderFactory.createMultiTextureShader();
        manageShader(textureShader);

        final Texture textureButtonNormal =
                Texture.createTexture(context, buttonResNormal);
        final Texture textureButtonPressed =
                Texture.createTexture(context, buttonResPressed);

        manageTexture(textureButtonNormal);
        manageTexture(textureButtonPressed);
        
        final List<Texture> listButtonNormal = new ArrayList<Texture>();
        final List<Texture> listButtonPressed = new ArrayList<Texture>();

        mButton = mModelFactory.createQuad();
        // The label is 90% of the button's width. It is offset by 0.01 on z from the quad's centre
        // so the two quads are not coplanar.
        mText = new TitleText(context, width * 0.9f, height,
                new float[] {center[0], center[1], center[2] + 0.01f},
                text, fontSize, fontColor);
        mTextColor = fontColor;
        mTextFocusedColor = fontFocusedColor;
        mTextString = text;
        mFontSize = fontSize;

        listButtonNormal.add(textureButtonNormal);
        mButtonNormalActivator = new ShaderParameterActivator.MultiTextureShaderParameterListener(
                listButtonNormal);
        
        listButtonPressed.add(textureButtonPressed);
        mButtonPressedActivator = new ShaderParameterActivator.MultiTextureShaderParameterListener(
                listButtonPressed);

        // These must run after mButton and both activators are assigned above, because each of
        // them reads those fields.
        initPosition();
        initTexture();
        initOnFocusBehavior();        

        textureShader.addChild(mButton);

        // The label is added to the animation rather than to this shader, because TitleText holds
        // its own texture shader.
        mSelectAnimation.addChild(textureShader);
        mSelectAnimation.addChild(mText);

        addChild(mSelectAnimation);
    }


    /**
     * Rebuilds the quad's transform from scratch: it resets the origin, scales to width by height,
     * then moves to the centre. Because it resets first, calling it again after a size or position
     * change does not add to earlier transforms.
     */
    private void initPosition() {
        mButton.setOrigin();
        mButton.scale(getWidth(), getHeight(), 1.f);
        mButton.translate(getPositionX(), getPositionY(), getPositionZ());
    }

    private void initTexture() {
        mButton.setShaderParameterActivateListener(mButtonNormalActivator);        
    }

    /**
     * Focus swaps both the quad texture and the label colour. Each swap redraws the label texture
     * through TitleText.setText.
     */
    private void initOnFocusBehavior() {
        final FocusableObject.OnFocusListener focusListener = new FocusableObject.OnFocusListener() {

            @Override
            public void onFocusOn() {
                mButton.setShaderParameterActivateListener(mButtonPressedActivator);
                mText.setText(mTextString, mFontSize, mTextFocusedColor);
            }

            @Override
            public void onFocusOff() {
                mButton.setShaderParameterActivateListener(mButtonNormalActivator);
                mText.setText(mTextString, mFontSize, mTextColor);
            }
        };

        mButton.setOnFocusListener(focusListener);

        mButton.setFocusAvailable(true);
    }

    /**
     * Sets the scale range from full size to 90% in x and y, with z unchanged. This method runs
     * only with a non-null listener, so the first branch applies and selection is enabled here.
     */
    private void initOnSelectBehavior() {
        mSelectAnimation.setScale3f(new float[] {
                1.f, 1.f, 1.f
        }, new float[] {
                0.9f, 0.9f, 1.f
        });
        if (mSelectListener != null) {
            mButton.setSelectAvailable(true);
        } else {
            mButton.setSelectAvailable(false);
        }
        mButton.setOnSelectListener(new SelectableObject.OnSelectListener() {
            @Override
            public void onSelect(final float x) {
                if (mSelectListener != null) {
                    mSelectListener.onSelect(x);
                }
                // Selection is disabled while the animation plays and re-enabled by the end
                // listener, so selects during playback are not accepted.
                mButton.setSelectAvailable(false);
                // The current centre is read on every select, so position changes made after
                // construction are picked up.
                mSelectAnimation.setOriginPosition3f(getPosition());
                mSelectAnimation.reset();
                mSelectAnimation.setListener(new Animation.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        mButton.setSelectAvailable(true);
                    }
                });
                mSelectAnimation.play();
            }
        });
    }

    @Override
    public void onResume() {
        // Do Nothing
    }

    @Override
    public void onPause() {
        // Do Nothing
    }

    @Override
    public void onSizeChanged() {
        initPosition();
    }

    @Override
    public void onPositionChanged() {
        initPosition();
    }

    /**
     * Passing null stores null but keeps any internal listener and select availability already
     * set. That listener then only skips the forward.
     */
    @Override
    public void setOnSelectListener(final SelectableObject.OnSelectListener listener) {
        mSelectListener = listener;
        if (listener != null) {
            initOnSelectBehavior();
        }
    }

    /**
     * Applied to the quad and to the label separately, because the label is its own component.
     */
    @Override
    public void setRenderAvailable(final boolean available) {
        mButton.setRenderAvailable(available);
        mText.setRenderAvailable(available);
    }

    /**
     * Only the quad takes focus. The label is not made focusable.
     */
    @Override
    public void setFocusAvailable(final boolean available) {
        mButton.setFocusAvailable(available);
    }
}
