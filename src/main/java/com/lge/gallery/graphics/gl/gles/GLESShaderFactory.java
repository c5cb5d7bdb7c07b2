/*
 * Builds the GLES shaders for each effect combination: most methods configure a
 * ShaderSourceBuilder with a precision, a shader type and optional curve and edge-fog effects,
 * then hand its generated sources to GLESShaderWrapper, which registers the builder's uniform and
 * attribute names. The cursor shader instead uses fixed GLSL text. Every call returns a new
 * shader.
 */
package com.lge.gallery.graphics.gl.gles;

import com.lge.gallery.graphics.Contants;
import com.lge.gallery.graphics.shader.Shader;
import com.lge.gallery.graphics.shader.ShaderFactory;
import com.lge.gallery.graphics.shader.ShaderSourceBuilder;
import com.lge.gallery.graphics.shader.ShaderSourceBuilder.Precision;
import com.lge.gallery.graphics.shader.ShaderSourceBuilder.ShaderType;

public class GLESShaderFactory implements ShaderFactory {
	@Override
	public Shader createFlatColorShader() {
		ShaderSourceBuilder ssb = new ShaderSourceBuilder();
		// All builder-based shaders here use the same precision; only the type and effects vary.
		ssb.setPrecision(Precision.Midiump).setShaderType(ShaderType.FlatColor);

		return new GLESShaderWrapper(ssb);
	}

	@Override
	public Shader createCurvedFlatColorShader(float curveFactor, float compensationFactor, float radius) {
		ShaderSourceBuilder ssb = new ShaderSourceBuilder();
		// The curve arguments are passed straight through; this class applies no range checks.
		ssb.setPrecision(Precision.Midiump).setShaderType(ShaderType.FlatColor).applyCurveEffect(curveFactor, compensationFactor, radius);

		return new GLESShaderWrapper(ssb);
	}

	@Override
	public Shader createTextureShader() {
		ShaderSourceBuilder ssb = new ShaderSourceBuilder();
		ssb.setPrecision(Precision.Midiump).setShaderType(ShaderType.Texture);

		return new GLESShaderWrapper(ssb);
	}
	
	@Override
	public Shader createMultiTextureShader() {
		ShaderSourceBuilder ssb = new ShaderSourceBuilder();
		ssb.setPrecision(Precision.Midiump).setShaderType(ShaderType.MultiTexture);

		return new GLESShaderWrapper(ssb);
	}

	@Override
	public Shader createCurvedTextureShader(float curveFactor, float compensationFactor, float radius) {
		ShaderSourceBuilder ssb = new ShaderSourceBuilder();
		ssb.setPrecision(Precision.Midiump).setShaderType(ShaderType.Texture)
		.applyCurveEffect(curveFactor, compensationFactor, radius);

		return new GLESShaderWrapper(ssb);
	}

	@Override
	public Shader createGridMultiTextureShader(float curveFactor, float compensationFactor, float radius, float widthFactor, float velocityFactor) {
		ShaderSourceBuilder ssb = new ShaderSourceBuilder();
		// Effects are chained after the type is set; this and createDetailViewMultiTextureShader
		// configure the builder identically, so equal arguments give equal sources.
		ssb.setPrecision(Precision.Midiump).setShaderType(ShaderType.MultiTexture)
				.applyCurveEffect(curveFactor, compensationFactor, radius).applyEdgeFogEffect(widthFactor, velocityFactor);

		return new GLESShaderWrapper(ssb);
	}

	@Override
	public Shader createDetailViewMultiTextureShader(float curveFactor, float compensationFactor, float radius, float widthFactor, float velocityFactor) {
		ShaderSourceBuilder ssb = new ShaderSourceBuilder();
		ssb.setPrecision(Precision.Midiump).setShaderType(ShaderType.MultiTexture)
				.applyCurveEffect(curveFactor, compensationFactor, radius)
				.applyEdgeFogEffect(widthFactor, velocityFactor);

		return new GLESShaderWrapper(ssb);
	}

	@Override
	public Shader createCursorShader() {
		return new CursorShader();
	}

	/**
	 * As a non-static inner class, each wrapper holds a reference to the factory that created it.
	 */
	class GLESShaderWrapper extends GLESShader {
		public GLESShaderWrapper(ShaderSourceBuilder ssb) {
			super(ssb.buildVertexShaderSource(), ssb.buildFragmentShaderSource());

			// The parameter object is created after super(...) returns, since it needs the program
			// id from getProgram(); the names added are those the builder reports for its
			// generated sources.
			mShaderParameter = new GLESShaderParameter(getProgram());
			mShaderParameter.addUniformVariable(ssb.getUniformVariables());
			mShaderParameter.addAttributeVariable(ssb.getAttributeVariables());
		}
	}
	
	static class CursorShader extends GLESShader {
		/**
		 * Statements are joined without line breaks, which GLSL accepts since each ends in a
		 * semicolon or brace; the vertex stage applies uTransformMatrix to the position before
		 * uMatrix.
		 */
		private static final String VERTEX_SHADER_SOURCE =
				"precision mediump float;"
			+ "uniform mat4 uMatrix;"
			+ "uniform mat4 uTransformMatrix;"
			+ "attribute vec4 aPosition;"
			+ "attribute vec2 aTexture;"
			+ "varying vec2 tex;"
			+ "void main() {"
			+ "  tex = aTexture;"
			+ "  vec4 vPosition;"
			+ "  vPosition = uMatrix * uTransformMatrix * aPosition;"
			+ "  gl_Position = vPosition;"
			+ "}";
		/**
		 * Outputs the texture sample unchanged, with no color or alpha adjustment.
		 */
		private static final String FRAGMENT_SHADER_SOURCE =
				"precision mediump float;"
			+ "uniform sampler2D uTexture;"
			+ "varying vec2 tex;"
			+ "void main() {"
			+ "  gl_FragColor = texture2D(uTexture, tex);"
			+ "}";

		public CursorShader() {
			super(VERTEX_SHADER_SOURCE, FRAGMENT_SHADER_SOURCE);

			mShaderParameter = new GLESShaderParameter(getProgram());
			// Names come from Contants rather than from the literals in the sources above.
			mShaderParameter.addUniformVariable(new String[] { Contants.U_MATRIX, Contants.U_TEXTURE });
			mShaderParameter.addAttributeVariable(new String[] { Contants.A_POSITION, Contants.A_TEXTURE });
		}
	}
}
