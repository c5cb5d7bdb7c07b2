/*
 * Draws a string as a texture on a single quad, using a texture shader that the component owns.
 * setText turns the text into a new texture sized from the component's width and height, disposes
 * the previous texture, and rebinds the quad's shader parameters. Because of that, it can be
 * called again and again, as TextButton does on each focus change.
 */
package com.lge.gallery.vr.ui.component;

import android.content.Context;

import com.lge.gallery.graphics.model.Model;
import com.lge.gallery.graphics.model.Text;
import com.lge.gallery.graphics.shader.Shader;
import com.lge.gallery.graphics.shader.ShaderParameterActivator;
import com.lge.gallery.graphics.texture.Texture;

public class TitleText extends UIComponent {

    private ShaderParameterActivator.TextureShaderParameterListener mFontShaderActivator;

    private Texture mTexture;
    /**
     * The quad that carries the text texture.
     */
    private final Model mTransparentPanel;

    public TitleText(final Context context, final float width,
            final float height, final float[] center, final String title,
            final int fontSize, final int color) {
        super(context, width, height, center);

        final Shader textureShader = mShaderFactory.createTextureShader();
        manageShader(textureShader);

        mTransparentPanel = mModelFactory.createQuad();

        // setText already calls initTexture. The explicit initTexture below builds an equivalent
        // activator a second time.
        setText(title, fontSize, color);
        initPosition();
        initTexture();

        textureShader.addChild(mTransparentPanel);

        addChild(textureShader);
    }

    public void setText(final String text, final int fontSize, final int color) {
        // The texture is 256 pixels per unit of component size. For example, a width of 0.9 gives
        // (int) 230.4 = 230 pixels.
        final Text titleText = new Text(0,
                (int) (getWidth() * 256.0f),
                (int) (getHeight() * 256.0f));
        titleText.setText(text, fontSize, color);
        // The previous text's texture is freed; the new one is freed with this component.
        if (mTexture != null) {
            // The texture is removed from the managed list before it is disposed, so the
            // component's dispose() will not touch it again.
            mTextureList.remove(mTexture);
            mTexture.dispose();
        }
        mTexture = titleText.createTexture();
        manageTexture(mTexture);
        initTexture();        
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
    public void setRenderAvailable(final boolean available) {
        mTransparentPanel.setRenderAvailable(available);
    }

    private void initPosition() {
        mTransparentPanel.setOrigin();
        mTransparentPanel.scale(getWidth(), getHeight(), 1.f);
        mTransparentPanel.translate(getPositionX(), getPositionY(), getPositionZ());
    }

    /**
     * A new activator is created on every call because setText may have replaced mTexture.
     */
    private void initTexture() {
        mFontShaderActivator = new ShaderParameterActivator.TextureShaderParameterListener(
                mTexture);
        mTransparentPanel.setShaderParameterActivateListener(mFontShaderActivator);
    }

    @Override
    public void onSizeChanged() {
        initPosition();
    }

    @Override
    public void onPositionChanged() {
        initPosition();
    }

}
