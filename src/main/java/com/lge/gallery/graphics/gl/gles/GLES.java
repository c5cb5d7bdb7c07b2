/*
 * Serves as the static entry point for the GLES 3.0 backend: it inherits the raw GLES30 calls so
 * other classes write GLES.glX, and hands out the backend's model, shader and util factories and
 * its textures.
 */
package com.lge.gallery.graphics.gl.gles;

import android.content.Context;
import android.opengl.GLES30;

import com.lge.gallery.graphics.gl.GLUtilHelper;
import com.lge.gallery.graphics.model.ModelFactory;
import com.lge.gallery.graphics.shader.ShaderFactory;
import com.lge.gallery.graphics.texture.Texture;

public class GLES extends GLES30 {
	/**
	 * The s-prefixed fields are private and never assigned in this class, so each of these getters
	 * returns a new instance per call.
	 */
	public static ModelFactory getModelFactory() {
		return sModelFactory != null ? sModelFactory : new GLESModelFactory();
	}

	public static ShaderFactory getShaderFactory() {
		return sShaderFactory != null ? sShaderFactory : new GLESShaderFactory();
	}

	public static GLUtilHelper getUtilHelper() {
		return sUtilHelper != null ? sUtilHelper : new GLESUtilHelper();
	}

	/**
	 * Each overload forwards straight to the matching GLESTexture constructor.
	 */
	public static Texture createTexture() {
		return new GLESTexture();
	}

	public static Texture createTexture(final Context context, final String imgFileName) {
		return new GLESTexture(context, imgFileName);
	}

	public static Texture createTexture(final Context context, final int resId) {
		return new GLESTexture(context, resId);
	}

	public static Texture createTexture(final Context context, final int resId, int border) {
		return new GLESTexture(context, resId, border);
	}

	private static ModelFactory sModelFactory = null;
	private static ShaderFactory sShaderFactory = null;
	private static GLUtilHelper sUtilHelper = null;
}
