/*
 * Holds one tile's decoded bitmap, its GL texture name and an 8×8 sphere patch spanning the tile's
 * left..right and top..bottom. A worker thread sets the bitmap. The GL thread uploads it into a
 * texture once, deletes that texture on unload and can upload again later from the kept bitmap.
 */
package com.lge.gallery.vr.viewer.ui;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lge.gallery.vr.viewer.data.TileProvider;
import com.lge.gallery.vr.viewer.geometry.Sphere;
import com.lge.gallery.vr.viewer.util.GLHelper;

/** One tile of a picture: its pixels, its GL texture and the patch of the sphere it covers. */
public class TiledTexture {
    private static final int SEGMENTS_PER_TILE = 8;
    private final TileProvider.Tile mTile;
    private final Sphere mPatch;
    /**
     * Volatile because the loading thread writes it and the GL thread reads it in upload.
     */
    private volatile Bitmap mBitmap;
    private int mTextureId;

    TiledTexture(TileProvider.Tile tile, float radius) {
        mTile = tile;
        mPatch = new Sphere(SEGMENTS_PER_TILE, SEGMENTS_PER_TILE, radius,
                tile.left, tile.right, tile.top, tile.bottom);
    }

    TileProvider.Tile getTile() {
        return mTile;
    }

    void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    void upload() {
        if (mTextureId == 0 && mBitmap != null) {
            mTextureId = GLHelper.createTexture(mBitmap);
        }
    }

    void unload() {
        if (mTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[] {mTextureId}, 0);
            mTextureId = 0;
        }
    }

    public int getTextureId() {
        return mTextureId;
    }

    public boolean draw(GlHolder holder, int positionAttr, int texCoordAttr, int textureId,
            int samplerHandle, int textureFlagHandle) {
        // Draws with the texture name it is given, not with mTextureId, and returns false without
        // drawing when that name is 0 or less. The sampler reads unit 0 and the flag turns
        // texturing on.
        if (textureId <= 0) {
            return false;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(samplerHandle, 0);
        GLES20.glUniform1i(textureFlagHandle, 1);
        mPatch.draw(positionAttr, -1, -1, texCoordAttr, textureId);
        return true;
    }
}
