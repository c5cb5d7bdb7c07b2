/*
 * Assembles GLSL ES vertex and fragment shader source from fixed text fragments, chosen by a float
 * precision, a shader type (flat color, single texture or multi-texture) and two optional effects.
 * The setters and effect methods only change fields and return the builder, so calls can be
 * chained. The source is produced when a build method is called, so all configuration has to
 * happen before that. The effect methods format their numbers into GLSL text once, when they are
 * called. The two getters return the uniform and attribute name constants that go with the chosen
 * type.
 */
package com.lge.gallery.graphics.shader;

import com.lge.gallery.graphics.Contants;

import java.util.Locale;

/**
 * Shader source build helper.
 */
public class ShaderSourceBuilder {

	/**
	 * Declarations every vertex shader gets; vPosition carries the transformed position to the
	 * fragment stage, where the edge fog effect reads its x and z.
	 */
	private final static String VERTEX_PREFIX = "uniform mat4 uViewProjectionMatrix;"
            + "uniform mat4 uTransformMatrix;"
            + "uniform mat4 uModelMatrix;"
            + "attribute vec4 aPosition;"
            + "varying vec4 vPosition;";
	/**
	 * Added only for the Texture and MultiTexture types, to pass texture coordinates on as tex.
	 */
	private final static String VERTEX_PREFIX_TEXTURE = "attribute vec2 aTexture;"
            + "varying vec2 tex;";
	/**
	 * vPosition is computed here, before the curve effect is spliced in, so the effect edits it in
	 * place and gl_Position is built from the edited value.
	 */
	private final static String VERTEX_MAIN_START = "void main() {"
            + "  vPosition = uTransformMatrix * uModelMatrix * aPosition;";
	private final static String VERTEX_MAIN_TEXTURE = "  tex = aTexture;";
	private final static String VERTEX_MAIN_END = "  gl_Position = uViewProjectionMatrix * vPosition;"
            + "}";

	/**
	 * Template for String.format with four %.3f slots, filled in applyCurveEffect as radius,
	 * curveFactor, radius, compensationFactor. Example: with radius 1 and curveFactor 0.5 at x =
	 * 0, z gains 0.92 and then loses cos(0) * 1, a net change of -0.08, and x stays 0.
	 */
	private final static String VERTEX_EFFECT_CURVE_RAW_STRING = "  vPosition.z += (%.3f * 0.92);"
            + "  vPosition.z -= cos(vPosition.x * %.3f) * %.3f;"
            + "  vPosition.x *= cos(vPosition.x * %.3f);";
	/**
	 * Null until applyCurveEffect fills it; that method also sets mCurved, so the text is appended
	 * only once it exists.
	 */
	private String mVertexEffectCurve;
	
	/**
	 * Template for the edge fog: fragments whose |x| is past the edge fade linearly, and alpha
	 * becomes 0 when it goes negative or z is past 3. Example: edge 0.8 and factor 5 give alpha 1
	 * - 0.1 * 5 = 0.5 at x = 0.9, and at x = 1.1 they give -0.5, which is clamped to 0.
	 */
	private final static String FRAGMENT_EFFECT_ALPHA_RAW_STRING = "  float edge = %.3f;"
            + "  if(abs(vPosition.x) > edge) {"
            + "    alpha = 1.0 - (abs(vPosition.x) - edge) * %.3f;"
            + "  }"
            + "  if(alpha < 0.0 || vPosition.z > 3.0) {"
            + "    alpha = 0.0;"
            + "  }";
	/**
	 * This text assigns the local alpha that the fragment main-start fragments declare, so it has
	 * to be appended after them.
	 */
	private String mFragmentEffectAlpha;

	private final static String FRAGMENT_FLAT_COLOR_PREFIX = "uniform vec4 uTransformColor;"
            + "uniform vec4 uColor;"
            + "varying vec4 vPosition;";
	private final static String FRAGMENT_FLAT_COLOR_MAIN_START = "void main() {"
            + "  float alpha = 1.0;";
	private final static String FRAGMENT_FLAT_COLOR_MAIN_END = "  gl_FragColor = uTransformColor * vec4(uColor.r, uColor.g, uColor.b, uColor.a * alpha);"
            + "}";

    private final static String FRAGMENT_TEXTURE_PREFIX = "uniform vec4 uTransformColor;"
            + "uniform sampler2D uTexture;"
            + "varying vec4 vPosition;"
            + "varying vec2 tex;";
    private final static String FRAGMENT_TEXTURE_PREFIX_MULTI = "uniform sampler2D uTexture1;"
            + "uniform sampler2D uTexture2;"
            + "uniform sampler2D uTexture3;"
            + "uniform sampler2D uTexture4;"
            + "uniform vec4 uUseTexture;";
    private final static String FRAGMENT_TEXTURE_MAIN_START = "void main() {"
            + "  vec4 src = texture2D(uTexture, tex);"
            + "  float alpha = 1.0;";
    /**
     * Each layer whose uUseTexture component is above 0.5 is composited over the running color in
     * the order uTexture1 to uTexture4, so later layers end up on top. The premultiplied-alpha
     * over formula is used.
     */
    private final static String FRAGMENT_TEXTURE_MAIN_MULTI = "  if(uUseTexture.x > 0.5) {"
            + "    vec4 dst = texture2D(uTexture1, tex);"
            + "    src = vec4(dst.r+(1.0-dst.a)*src.r , dst.g+(1.0-dst.a)*src.g , dst.b+(1.0-dst.a)*src.b , src.a+(1.0-src.a)*dst.a);"
            + "  }"
            + "  if(uUseTexture.y > 0.5) {"
            + "    vec4 dst = texture2D(uTexture2, tex);"
            + "    src = vec4(dst.r+(1.0-dst.a)*src.r , dst.g+(1.0-dst.a)*src.g , dst.b+(1.0-dst.a)*src.b , src.a+(1.0-src.a)*dst.a);"
            + "  }"
            + "  if(uUseTexture.z > 0.5) {"
            + "    vec4 dst = texture2D(uTexture3, tex);"
            + "    src = vec4(dst.r+(1.0-dst.a)*src.r , dst.g+(1.0-dst.a)*src.g , dst.b+(1.0-dst.a)*src.b , src.a+(1.0-src.a)*dst.a);"
            + "  }"
            + "  if(uUseTexture.a > 0.5) {"
            + "    vec4 dst = texture2D(uTexture4, tex);"
            + "    src = vec4(dst.r+(1.0-dst.a)*src.r , dst.g+(1.0-dst.a)*src.g , dst.b+(1.0-dst.a)*src.b , src.a+(1.0-src.a)*dst.a);"
            + "  }";
    /**
     * uTransformColor tints the final color; the alpha factor, which stays 1.0 without the edge
     * fog, scales only the alpha channel.
     */
    private final static String FRAGMENT_TEXTURE_MAIN_END = "  gl_FragColor = uTransformColor * vec4(src.r, src.g, src.b, src.a * alpha);"
            + "}";
	
	/**
	 * getPrecisionString maps these to lowp, mediump and highp.
	 */
	public enum Precision {
        Lowmp, Midiump, Highump
	}

	public enum ShaderType {
        FlatColor, Texture, MultiTexture
	}
	
	/**
	 * Defaults: mediump precision, flat color, no effects.
	 */
	private Precision mPrecision = Precision.Midiump;
	private ShaderType mShaderType = ShaderType.FlatColor;
	private boolean mCurved = false; 
	private boolean mEdgeFog = false;

	/**
	 * Builds the statement that opens both shaders; for example, Midiump gives "precision mediump
	 * float;".
	 */
	private String getPrecisionString() {
		String result = "precision ";
		switch (mPrecision) {
		case Lowmp:
			result += "lowp";
			break;
		case Midiump:
			result += "mediump";
			break;
		case Highump:
			result += "highp";
		}
		result += " float;";
		
		return result;
	}
	
	/**
	 * The order is fixed: declarations, main start, texture coordinate copy, optional curve, then
	 * gl_Position. The curve must edit vPosition before gl_Position is computed from it.
	 */
	public String buildVertexShaderSource() {
		final StringBuilder sb = new StringBuilder(getPrecisionString()).append(VERTEX_PREFIX);
		
		if(mShaderType == ShaderType.Texture || mShaderType == ShaderType.MultiTexture) {
			sb.append(VERTEX_PREFIX_TEXTURE);
		}
		
		sb.append(VERTEX_MAIN_START);
		if(mShaderType == ShaderType.Texture || mShaderType == ShaderType.MultiTexture) {
			sb.append(VERTEX_MAIN_TEXTURE);
		}
		
		if(mCurved) {
			sb.append(mVertexEffectCurve);
		}
		
		sb.append(VERTEX_MAIN_END);
		
		return sb.toString();
	}
	
	/**
	 * The edge fog runs before multi-texture blending. Blending replaces src, but the alpha factor
	 * survives to the final line.
	 */
	public String buildFragmentShaderSource() {
		final StringBuilder sb = new StringBuilder(getPrecisionString());
		if(mShaderType == ShaderType.Texture || mShaderType == ShaderType.MultiTexture) {
			sb.append(FRAGMENT_TEXTURE_PREFIX);
			
			if(mShaderType == ShaderType.MultiTexture) {
				sb.append(FRAGMENT_TEXTURE_PREFIX_MULTI);
			}
			
			sb.append(FRAGMENT_TEXTURE_MAIN_START);
			if(mEdgeFog) {
				sb.append(mFragmentEffectAlpha);
			}
			if(mShaderType == ShaderType.MultiTexture) {
				sb.append(FRAGMENT_TEXTURE_MAIN_MULTI);
			}
			sb.append(FRAGMENT_TEXTURE_MAIN_END);
		} else {
			sb.append(FRAGMENT_FLAT_COLOR_PREFIX)
              .append(FRAGMENT_FLAT_COLOR_MAIN_START);
			
			if(mEdgeFog) {
				sb.append(mFragmentEffectAlpha);
			}
			
			sb.append(FRAGMENT_FLAT_COLOR_MAIN_END);
		}
		return sb.toString();
	}
	
	/**
	 * Returns a new array on each call. MultiTexture extends the Texture list with four extra
	 * samplers and U_USE_TEXTURE, and FlatColor has U_COLOR where the textured types have
	 * U_TEXTURE.
	 */
	public String[] getUniformVariables() {		
		if(mShaderType == ShaderType.Texture) {
		    return new String[]{ Contants.U_VIEWPROJECTION_MATRIX,
                                 Contants.U_TRANSFORM_MATRIX,
                                 Contants.U_MODEL_MATRIX,
                                 Contants.U_TEXTURE,
                                 Contants.U_TRANSFORM_COLOR};
		} else if( mShaderType == ShaderType.MultiTexture) {
		    return new String[]{ Contants.U_VIEWPROJECTION_MATRIX,
                                 Contants.U_TRANSFORM_MATRIX,
                                 Contants.U_MODEL_MATRIX,
                                 Contants.U_TEXTURE,
                                 Contants.U_TRANSFORM_COLOR,
                                 Contants.U_TEXTURE1,
                                 Contants.U_TEXTURE2,
                                 Contants.U_TEXTURE3,
                                 Contants.U_TEXTURE4,
                                 Contants.U_USE_TEXTURE};
		} else {
		    return new String[]{ Contants.U_VIEWPROJECTION_MATRIX,
                                 Contants.U_TRANSFORM_MATRIX,
                                 Contants.U_MODEL_MATRIX,
                                 Contants.U_COLOR,
                                 Contants.U_TRANSFORM_COLOR};
		}
	}
	
	/**
	 * A_TEXTURE is listed only for the textured types, matching the aTexture declaration in the
	 * vertex source.
	 */
	public String[] getAttributeVariables() {
		if(mShaderType == ShaderType.Texture || mShaderType == ShaderType.MultiTexture) {
			return new String[]{Contants.A_POSITION, Contants.A_TEXTURE};
		} else {
			return new String[]{Contants.A_POSITION};
		}
	}
	
	/**
	 * Only stores the value; the build methods read it each time they run.
	 */
	public ShaderSourceBuilder setPrecision(Precision precision) {
		mPrecision = precision;
		return this;
	}
	
	public ShaderSourceBuilder setShaderType(ShaderType type) {
		mShaderType = type;
		return this;
	}
	
	/**
	 * Locale.US keeps the decimal separator a dot, as GLSL needs, whatever the device locale. A
	 * repeated call replaces the earlier values.
	 */
	public ShaderSourceBuilder applyCurveEffect(float curveFactor, float compensationFactor, float radius) {
		mCurved = true;
		mVertexEffectCurve = String.format(Locale.US, VERTEX_EFFECT_CURVE_RAW_STRING, radius, curveFactor, radius, compensationFactor);
		
		return this;
	}
	
	/**
	 * Formatted with Locale.US for the same reason as the curve. widthFactor is the |x| where
	 * fading starts, and velocityFactor is how fast alpha drops beyond it.
	 */
	public ShaderSourceBuilder applyEdgeFogEffect(float widthFactor, float velocityFactor) {
		mEdgeFog = true;
		mFragmentEffectAlpha = String.format(Locale.US, FRAGMENT_EFFECT_ALPHA_RAW_STRING, widthFactor, velocityFactor);

		return this;
	}
}
