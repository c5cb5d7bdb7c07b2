/*
 * Declares the render-state toggles a backend must provide: per-draw setup, alpha blending, depth
 * testing, and culling of front faces, back faces or none.
 */
package com.lge.gallery.graphics.gl;

public abstract class GLUtilHelper {
	public abstract void initDraw();

	public abstract void enableAlphaBlending();
	public abstract void disableAlphaBlending();

	public abstract void enableDepthTest();
	public abstract void disableDepthTest();

	public abstract void enableFrontFaceCulling();
	public abstract void enableBackFaceCulling();
	public abstract void disableCulling();
}
