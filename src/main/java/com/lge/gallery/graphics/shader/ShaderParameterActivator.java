/*
 * Supplies listeners that, when a shader parameter is activated, push one material's values into
 * it: a flat RGBA color, a single texture, or a list of textures with use-texture flags.
 */
package com.lge.gallery.graphics.shader;

import com.lge.gallery.graphics.texture.Texture;

import java.util.List;

public class ShaderParameterActivator {
    public interface ShaderParameterActivateListener {
        public void onShaderParameterActivated(ShaderParameter shaderParameter);
    }

    public static class FlatShaderParameterListener implements ShaderParameterActivateListener {
        private final float[] mColor;

        public FlatShaderParameterListener(float[] color) {
            // Keeps the caller's array, so later changes to it show up at the next activation; it
            // must hold at least four floats.
            mColor = color;
        }

        @Override
        public void onShaderParameterActivated(ShaderParameter shaderParameter) {
            shaderParameter.setUColor(mColor);
        }
    }

    public static class TextureShaderParameterListener implements ShaderParameterActivateListener {
        private final Texture mTexture;

        public TextureShaderParameterListener(Texture texture) {
            mTexture = texture;
        }

        @Override
        public void onShaderParameterActivated(ShaderParameter shaderParameter) {
            shaderParameter.setTexture(mTexture);
            // The single texture sits on slot 0, which has no flag of its own, so all four flags
            // are sent cleared.
            float[] useTextures = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
            shaderParameter.setUniformUseTexture(useTextures);
        }
    }

    public static class MultiTextureShaderParameterListener implements
            ShaderParameterActivateListener {
        private final List<Texture> mTextureList;

        public MultiTextureShaderParameterListener(List<Texture> textureList) {
            mTextureList = textureList;
        }

        @Override
        public void onShaderParameterActivated(ShaderParameter shaderParameter) {
            float[] useTextures = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
            // Slot 0 always goes to the plain sampler and sets no flag, while slot i above 0 sets
            // flag i-1; for example, three textures give flags {1, 1, 0, 0}. The four flags allow
            // at most five textures, since a sixth would write index 4.
            for (int textureSlot = 0; textureSlot < mTextureList.size(); ++textureSlot) {
                Texture texture = mTextureList.get(textureSlot);
                if (textureSlot == 0) {
                    shaderParameter.setTexture(texture);
                } else {
                    useTextures[textureSlot - 1] = 1.0f;
                    shaderParameter.setTexture(texture, textureSlot);
                }
            }
            shaderParameter.setUniformUseTexture(useTextures);
        }
    }
}
