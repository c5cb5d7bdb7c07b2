/*
 * Binds a uniform parameter set and an attribute parameter set to the same program id as one
 * ShaderParameter.
 */
package com.lge.gallery.graphics.gl.gles;

import com.lge.gallery.graphics.shader.ShaderParameter;

public class GLESShaderParameter extends ShaderParameter {
	public GLESShaderParameter(int programId) {
		super(new GLESUniformParameter(programId), new GLESAttributeParameter(programId));
	}
}
