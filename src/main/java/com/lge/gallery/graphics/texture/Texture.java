/*
 * Base for GL textures that decodes a bitmap from an asset file or a resource, uploads it and
 * applies filter and wrap parameters. Subclasses supply the GL work through generateGLTexture,
 * createTextureImage, applyParameter, bind and unbind. The static factories get a concrete texture
 * from GraphicsUtil and load it at once. Every upload follows one order: generate an id, bind,
 * upload the image, apply the parameters, unbind.
 */
package com.lge.gallery.graphics.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import com.lge.gallery.graphics.GraphicsUtil;

import java.io.IOException;
import java.io.InputStream;

public abstract class Texture implements ITexture {

    private static final String TAG = "Texture";

	/**
	 * Returns null when GraphicsUtil gives no texture; otherwise the texture comes back already
	 * loaded.
	 */
	public static Texture createTexture(final Context context, final String filename) {
		final Texture texture = GraphicsUtil.createTexture(context, filename);

        if(texture != null) {
            texture.load();
        }

		return texture;
	}

	public static Texture createTexture(final Context context, final int resourceId) {
		final Texture texture = GraphicsUtil.createTexture(context, resourceId);

        if(texture != null) {
            texture.load();
        }

		return texture;
	}

	public static Texture createTexture(final Context context, final int resourceId, final int border) {
		final Texture texture = GraphicsUtil.createTexture(context, resourceId, border);

        if(texture != null) {
            texture.load();
        }

		return texture;
	}

    /**
     * Unlike the other factories, this skips load and uploads the given bitmap directly, with
     * border 0. The bitmap is not recycled here, so the caller still owns it.
     */
    public static Texture createTextureWithBitmap(final Bitmap bitmap) {
        final Texture texture = GraphicsUtil.createTexture();
        texture.mTextureId = texture.generateGLTexture();
        texture.mWidth = bitmap.getWidth();
        texture.mHeight = bitmap.getHeight();
        texture.bind();
        texture.createTextureImage(new Image(bitmap, 0));
        texture.applyParameter(texture.mParameter);
        texture.unbind();

        return texture;
    }
    
	/**
	 * A non-null mFilename selects an asset; otherwise load decodes mResourceId as a resource.
	 */
	protected final String mFilename;
	protected final TextureParameter.Target mTarget;
	protected final int mBorder;
    protected final int mResourceId;

    protected Context mContext;
	protected int mTextureId;
	protected int mWidth;
	protected int mHeight;
    protected TextureParameter mParameter;
    	
	protected Texture() {
		this(null, null, 0, TextureParameter.Target.TEXTURE_2D, 0, new TextureParameter());
	}
	
	protected Texture(final Context context, final int resourceId) {
		this(context, resourceId, TextureParameter.Target.TEXTURE_2D, 0, new TextureParameter());
	}
	
	protected Texture(final Context context, final int resourceId, final int border) {
		this(context, resourceId, TextureParameter.Target.TEXTURE_2D, border, new TextureParameter());
	}
	
	protected Texture(final Context context, final int resourceId, final TextureParameter.Target target) {
		this(context, resourceId, target, 0, new TextureParameter());
	}
	
	protected Texture(final Context context, final String filename) {
		this(context, filename, 0, TextureParameter.Target.TEXTURE_2D, 0, new TextureParameter());
	}
	
	protected Texture(final Context context, final String filename, final TextureParameter.Target target) {
		this(context, filename, 0, target, 0, new TextureParameter());
	}
	
	protected Texture(final Context context, final int resourceId, final TextureParameter.Target target, final int border, final TextureParameter param) {
	    this(context, null, resourceId, target, border, param);
	}

    /**
     * Every constructor ends here. The id and size are left unset until an image is uploaded.
     */
    protected Texture(final Context context, final String filename, final int resourceId, final TextureParameter.Target target, final int border, final TextureParameter param) {
	    mContext = context;
	    mFilename = filename;
	    mTarget = target;
	    mBorder = border;
	    mParameter = param;
        mResourceId = resourceId;
	}

    @Override
	public int getTextureId() {
		return mTextureId;
	}
	
	protected abstract int generateGLTexture();
	
	public abstract int getTarget();
	
	protected abstract void applyParameter(final TextureParameter param);

    @Override
	public void load() {
		// A new id is generated on each call, including calls through reload; the earlier id is
		// not released here.
		mTextureId = generateGLTexture();
		
		InputStream in = null;
        try {
        	final Bitmap bitmap;
            if(mFilename != null) {
                in = mContext.getAssets().open(mFilename);
                bitmap = BitmapFactory.decodeStream(in);
            } else {
                final BitmapFactory.Options opt = new BitmapFactory.Options();
                // With inScaled off, the resource keeps its stored pixel size instead of being
                // scaled to the screen density.
                opt.inScaled = false;
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), mResourceId, opt);
            }

            // The size is taken from the decoded bitmap before upload.
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();

            bind();
            createTextureImage(new Image(bitmap, mBorder));
            applyParameter(mParameter);
            unbind();

            // The bitmap is recycled once its pixels have been handed to createTextureImage.
            bitmap.recycle();
        } catch (IOException e) {
            // Failing to open the asset is rethrown unchecked, with the file name in the message.
            throw new RuntimeException("Couldn't load texture '" + mFilename + "'", e);
        } finally {
            if (in != null) {
            	try {
					in.close();
				} catch (IOException e) {
                    // A close failure is only logged, so it cannot replace the upload result or an
                    // earlier exception.
                    Log.d(TAG, "InputStream close error.");
				}
            }
        }
	}

    @Override
    public void setFilter(final TextureParameter parameter) {
        // Compared by identity: passing the current object again does nothing, but a new object
        // with the same values is still applied.
        if(mParameter != parameter) {
            mParameter = parameter;
            // Bound first so the parameters apply to this texture.
            bind();
            applyParameter(mParameter);
            unbind();
        }
    }

    @Override
	public void reload() {
		load();
	}

    /**
     * Pairs a bitmap with the GL internal format and pixel type used to upload it; the
     * two-argument constructor takes both from the bitmap through GLUtils.
     */
    public static class Image {
        protected final Bitmap mBitmap;
        protected final int mInternalFormat;
        protected final int mType;
        protected final int mBorder;

        public Image(final Bitmap bitmap, final int border) {
            this(bitmap, GLUtils.getInternalFormat(bitmap), GLUtils.getType(bitmap), border);
        }

        public Image(final Bitmap bitmap, final int internalFormat, final int type, final int border) {
            this.mBitmap = bitmap;
            this.mInternalFormat = internalFormat;
            this.mType = type;
            this.mBorder = border;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }
}
