/*
 * Implements the abstract Texture operations with OpenGL ES calls through GLES: it creates and
 * deletes texture names, binds them to the target chosen by getTarget, selects texture units,
 * uploads a bitmap with GLUtils.texImage2D and sets filter and wrap parameters. The private
 * getters turn the TextureParameter filter and wrap enums into GL constants, and any value they do
 * not list becomes -1. The glTexParameterf and texImage2D calls act on whatever texture is bound
 * to the target at that moment, so bind must run before applyParameter and createTextureImage on
 * the same GL context.
 */
package com.lge.gallery.graphics.gl.gles;

import android.content.Context;
import android.opengl.GLUtils;

import com.lge.gallery.graphics.texture.Texture;
import com.lge.gallery.graphics.texture.TextureParameter;
import com.lge.gallery.graphics.texture.TextureParameter.FilterOption;
import com.lge.gallery.graphics.texture.TextureParameter.Target;
import com.lge.gallery.graphics.texture.TextureParameter.WrapOption;

public class GLESTexture extends Texture {
    
    public GLESTexture() {
        super();
    }
    
    public GLESTexture(Context context, String path) {
        super(context, path);
    }

    public GLESTexture(Context context, String path, Target target) {
        super(context, path, target);
    }
    
    public GLESTexture(Context context, String path, Target target, int border,
            TextureParameter param) {
        super(context, path, 0, target, border, param);
    }
    
    public GLESTexture(Context context, int resid) {
        super(context, resid);
    }

    public GLESTexture(Context context, int resid, Target target) {
        super(context, resid, target);
    }

    public GLESTexture(Context context, int resid, int border) {
        super(context, resid, border);
    }

    public GLESTexture(Context context, int resid, Target target, int border, TextureParameter parameter) {
        super(context, resid, target, border, parameter);
    }

    @Override
    public boolean validTexture() {
        // Under the GL rules this is true only for a name that was generated and has been bound at
        // least once, and false again once dispose has deleted it.
        return GLES.glIsTexture(mTextureId);
    }

    @Override
    protected int generateGLTexture() {
        int[] textureIds = new int[1];
        // Asks GL for one unused name; GL never hands out 0, which stays reserved for the default
        // texture.
        GLES.glGenTextures(1, textureIds, 0);
        
        return textureIds[0];
    }

    @Override
    protected void applyParameter(TextureParameter param) {
        // Values come from mParameter through the getters below; a cube-map target, or -1, skips
        // the switch and sets nothing.
        int target = getTarget();
        
        // Filter and wrap parameters are only applied to 2D textures
        switch(target) {
        case GLES.GL_TEXTURE_2D:
            GLES.glTexParameterf(target, GLES.GL_TEXTURE_MIN_FILTER, getMinFilter());
            GLES.glTexParameterf(target, GLES.GL_TEXTURE_MAG_FILTER, getMagFilter());
            GLES.glTexParameterf(target, GLES.GL_TEXTURE_WRAP_S, getWrapS());
            GLES.glTexParameterf(target, GLES.GL_TEXTURE_WRAP_T, getWrapT());
        }
    }

    @Override
    public void bind() {
        GLES.glBindTexture(getTarget(), mTextureId);
    }

    @Override
    public void activate(int index) {
        // An index outside 0 to 31 makes getTextureUnit return -1, which glActiveTexture rejects
        // with GL_INVALID_ENUM, so the previously active unit stays active.
        GLES.glActiveTexture(getTextureUnit(index));
    }

    @Override
    public int getTextureUnit(int index) {
        // Valid indices are 0 to 31; index 2 gives GL_TEXTURE0 + 2, while negatives and 32 or more
        // give -1.
        return (index < 0) || (index > (GLES.GL_TEXTURE31 - GLES.GL_TEXTURE0)) ? -1 : GLES.GL_TEXTURE0 + index;
    }

    @Override
    public int getTarget() {
        // Any mTarget other than the two listed, null included, yields -1, which the GL calls that
        // use it then reject.
        return (mTarget == Target.TEXTURE_2D) ? GLES.GL_TEXTURE_2D :
            ((mTarget == Target.TEXTURE_CUBE_MAP) ? GLES.GL_TEXTURE_CUBE_MAP : -1);
    }

    @Override
    public void createTextureImage(Image image) {
        // Writes the bitmap into mip level 0 of the texture currently bound to the target; OpenGL
        // ES accepts only 0 as the border argument.
        GLUtils.texImage2D(getTarget(), 0, image.getBitmap(), mBorder);
    }

    @Override
    public void unbind() {
        // Binding name 0 puts the default texture back on this target.
        GLES.glBindTexture(getTarget(), 0);
    }

    @Override
    public void dispose() {
        // Deleting a texture that is bound resets that binding to 0, so afterwards the target
        // holds the default texture.
        GLES.glBindTexture(getTarget(), mTextureId);
        
        int[] textureIds = new int[1];
        textureIds[0] = mTextureId;
        GLES.glDeleteTextures(1, textureIds, 0);
    }
    
    private int getMinFilter() {
        FilterOption option = mParameter.getMinFilter();
        
        return option == FilterOption.NEAREST ? GLES.GL_NEAREST :
               option == FilterOption.NEAREST_MIPMAP_LINEAR ? GLES.GL_NEAREST_MIPMAP_LINEAR :
               option == FilterOption.NEAREST_MIPMAP_NEAREST ? GLES.GL_NEAREST_MIPMAP_NEAREST :
               option == FilterOption.LINEAR ? GLES.GL_LINEAR :
               option == FilterOption.LINEAR_MIPMAP_LINEAR ? GLES.GL_LINEAR_MIPMAP_LINEAR :
               option == FilterOption.LINEAR_MIPMAP_NEAREST ? GLES.GL_LINEAR_MIPMAP_NEAREST : -1;
    }
    
    private int getMagFilter() {
        // GL accepts only NEAREST and LINEAR as magnification filters, so every mipmap option maps
        // to -1 here.
        FilterOption option = mParameter.getMagFilter();
        
        return option == FilterOption.NEAREST ? GLES.GL_NEAREST :
               option == FilterOption.LINEAR ? GLES.GL_LINEAR : -1;
    }
    
    private int getWrapS() {
        // Maps the horizontal wrap mode; getWrapT repeats the same table for the vertical axis.
        WrapOption option = mParameter.getWrapS();
        
        return option == WrapOption.CLAMP_TO_EDGE ? GLES.GL_CLAMP_TO_EDGE :
               option == WrapOption.MIRRORED_REPEAT ? GLES.GL_MIRRORED_REPEAT :
               option == WrapOption.REPEAT ? GLES.GL_REPEAT : -1; 
    }
    
    private int getWrapT() {
        WrapOption option = mParameter.getWrapT();
        
        return option == WrapOption.CLAMP_TO_EDGE ? GLES.GL_CLAMP_TO_EDGE :
               option == WrapOption.MIRRORED_REPEAT ? GLES.GL_MIRRORED_REPEAT :
               option == WrapOption.REPEAT ? GLES.GL_REPEAT : -1; 
    }
}
