/*
 * Base for VR UI nodes. It stores the centre position and the width and height, and its setters
 * store the new value and then call onPositionChanged or onSizeChanged so subclasses can rebuild
 * their model transforms. It also takes the shared model and shader factories and keeps lists of
 * the shaders and textures that subclasses register through manageShader and manageTexture.
 * dispose clears the scene-graph children, empties the shader list, and disposes each registered
 * texture that is still valid.
 */
package com.lge.gallery.vr.ui.component;

import android.content.Context;

import com.lge.gallery.graphics.GraphicsUtil;
import com.lge.gallery.graphics.model.ModelFactory;
import com.lge.gallery.graphics.shader.Shader;
import com.lge.gallery.graphics.shader.ShaderFactory;
import com.lge.gallery.graphics.texture.Texture;
import com.lge.gallery.vr.scenegraph.SceneGraphNodeBase;

import java.util.ArrayList;
import java.util.List;

public abstract class UIComponent extends SceneGraphNodeBase {

    protected final Context mContext;

    protected final ModelFactory mModelFactory;

    protected final ShaderFactory mShaderFactory;
    /**
     * Resources owned by the component. Subclass constructors fill these lists and dispose
     * releases them.
     */
    protected final List<Shader> mShaderList;
    protected final List<Texture> mTextureList;

    private float mPositionX;
    private float mPositionY;
    private float mPositionZ;
    private float mWidth;
    private float mHeight;


    /**
     * center needs at least three elements (x, y, z); a shorter array throws
     * ArrayIndexOutOfBoundsException. The change hooks are not called here, so subclasses position
     * themselves in their own constructors.
     */
    public UIComponent(Context context, float width, float height, float[] center) {
        super();
        mContext = context;

        mWidth = width;
        mHeight = height;
        mPositionX = center[0];
        mPositionY = center[1];
        mPositionZ = center[2];

        mModelFactory = GraphicsUtil.getModelFactory();
        mShaderFactory = GraphicsUtil.getShaderFactory();

        mShaderList = new ArrayList<Shader>();
        mTextureList = new ArrayList<Texture>();
    }

    public abstract void onSizeChanged();

    public abstract void onPositionChanged();

    public abstract void onResume();

    public abstract void onPause();

    public void setCenterPosition(final float[] center) {
        setCenterPosition(center[0], center[1], center[2]);
    }

    public void setCenterPosition(final float x, final float y, final float z) {
        mPositionX = x;
        mPositionY = y;
        mPositionZ = z;
        onPositionChanged();
    }

    /**
     * Adds to the centre rather than replacing it. For example, a centre of (1, 2, 3) and an
     * argument of (0.5, 0, -1) give (1.5, 2, 2).
     */
    public void translate(float[] center) {
        mPositionX = mPositionX + center[0];
        mPositionY = mPositionY + center[1];
        mPositionZ = mPositionZ + center[2];
        onPositionChanged();
    }

    /**
     * Returns a new array on every call, so changing it does not move the component.
     */
    public float[] getPosition() {
        return new float[] {
                mPositionX, mPositionY, mPositionZ
        };
    }

    public float getPositionX() {
        return mPositionX;
    }

    public float getPositionY() {
        return mPositionY;
    }

    public float getPositionZ() {
        return mPositionZ;
    }

    /**
     * Setting width and then height runs onSizeChanged twice, once per setter.
     */
    public void setWidth(final float width) {
        mWidth = width;
        onSizeChanged();
    }

    public void setHeight(final float height) {
        mHeight = height;
        onSizeChanged();
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void manageTexture(final Texture texture) {
        mTextureList.add(texture);
    }

    public void manageShader(final Shader shader) {
        mShaderList.add(shader);
    }

    /**
     * Shaders are only removed from the list, with no per-shader call. Textures that are null or
     * already invalid are skipped. Both lists end empty, so a second call disposes nothing.
     */
    public void dispose() {
        clear();

        mShaderList.clear();
        for (Texture t : mTextureList) {
            if (t != null && t.validTexture()) {
                t.dispose();
            }
        }
        mTextureList.clear();
    }

    /**
     * Does nothing by default. Subclasses override it to show or hide their models.
     */
    public void setRenderAvailable(final boolean available) {
    }
}
