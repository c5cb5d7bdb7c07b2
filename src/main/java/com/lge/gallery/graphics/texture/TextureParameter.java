/*
 * Holds fixed filter and wrap choices for a texture; by default it uses linear filtering and
 * clamp-to-edge wrapping on both axes. Texture passes it to applyParameter on upload and in
 * setFilter.
 */
package com.lge.gallery.graphics.texture;

public class TextureParameter {

	public enum Target {
        TEXTURE_2D,
        TEXTURE_CUBE_MAP;
	}

	/**
	 * In OpenGL only NEAREST and LINEAR are valid for magnification; the mipmap options apply to
	 * minification.
	 */
	public enum FilterOption {
		NEAREST,
        LINEAR,
        NEAREST_MIPMAP_NEAREST,
        NEAREST_MIPMAP_LINEAR,
        LINEAR_MIPMAP_NEAREST,
        LINEAR_MIPMAP_LINEAR,
	}

	public enum WrapOption {
		CLAMP_TO_EDGE(),
        MIRRORED_REPEAT(),
        REPEAT();
	}

	protected final FilterOption mMinFilter;
	protected final FilterOption mMagFilter;

	/**
	 * S and T are the horizontal and vertical texture coordinate axes.
	 */
	protected final WrapOption mWrapS;
	protected final WrapOption mWrapT;

	public TextureParameter() {
		this(FilterOption.LINEAR, FilterOption.LINEAR, WrapOption.CLAMP_TO_EDGE, WrapOption.CLAMP_TO_EDGE);
	}

	public TextureParameter(final FilterOption minFilter, final FilterOption magFilter) {
		this(minFilter, magFilter, WrapOption.CLAMP_TO_EDGE, WrapOption.CLAMP_TO_EDGE);
	}

	public TextureParameter(final FilterOption minFilter, final FilterOption magFilter, final WrapOption wrapS, final WrapOption wrapT) {
		mMinFilter = minFilter;
		mMagFilter = magFilter;
		
		mWrapS = wrapS;
		mWrapT = wrapT;
	}

    public FilterOption getMinFilter() {
        return mMinFilter;
    }

    public FilterOption getMagFilter() {
        return mMagFilter;
    }

    public WrapOption getWrapS() {
        return mWrapS;
    }

    public WrapOption getWrapT() {
        return mWrapT;
    }
}
