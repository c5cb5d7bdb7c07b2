package com.lge.gallery.vr.viewer.ui;

import com.lge.gallery.vr.viewer.data.TileProvider;
import com.lge.gallery.vr.viewer.data.VrImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles of the picture shown: prepared and filled with pixels on a worker thread, uploaded
 * as textures on the GL thread, and unloaded when the renderer pauses (the pixels stay for the
 * next upload).
 */
public class TiledTextureHelper {
    private final List<TiledTexture> mTextures = new ArrayList<>();

    public synchronized void prepareTiles(TileProvider provider, VrImage image, float radius) {
        unloadAll();
        mTextures.clear();
        for (int w = 0; w < provider.getWidthTileCount(); w++) {
            for (int h = 0; h < provider.getHeightTileCount(); h++) {
                mTextures.add(new TiledTexture(provider.getTile(w, h), radius));
            }
        }
    }

    public void loadTexture(TileProvider.Tile tile) {
        TiledTexture texture = find(tile);
        if (texture != null) {
            texture.setBitmap(tile.decode());
        }
    }

    private synchronized TiledTexture find(TileProvider.Tile tile) {
        for (TiledTexture texture : mTextures) {
            if (texture.getTile() == tile) {
                return texture;
            }
        }
        return null;
    }

    public synchronized void uploadAll(GlHolder holder) {
        for (TiledTexture texture : mTextures) {
            texture.upload();
        }
    }

    public synchronized void unloadAll() {
        for (TiledTexture texture : mTextures) {
            texture.unload();
        }
    }

    public synchronized int countTextures() {
        return mTextures.size();
    }

    public synchronized TiledTexture getTexture(int index) {
        return mTextures.get(index);
    }
}
