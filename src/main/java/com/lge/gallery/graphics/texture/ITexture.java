/*
 * Declares what a GPU texture offers: loading and reloading its image, filtering, binding,
 * activation on a texture unit and disposal.
 */
package com.lge.gallery.graphics.texture;

public interface ITexture {

    public int getTextureId();

    public int getTextureUnit(final int imageUnitIndex);

    public boolean validTexture();

    public void load();

    public void reload();

    public void createTextureImage(final Texture.Image image);

    public void dispose();

    public void setFilter(final TextureParameter param);

    public void bind();

    public void unbind();

    public void activate(final int imageUnitIndex);
}
