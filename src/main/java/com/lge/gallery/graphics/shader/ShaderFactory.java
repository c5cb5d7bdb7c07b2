/*
 * Declares one factory method per Shader kind: plain texture, flat color and cursor shaders,
 * curved variants that take curve, compensation and radius values, and multi-texture variants that
 * add width and velocity factors.
 */
package com.lge.gallery.graphics.shader;

public interface ShaderFactory {

    public Shader createTextureShader();

    public Shader createFlatColorShader();

    public Shader createCursorShader();

    public Shader createCurvedTextureShader(float curveFactor, float compensationFactor, float radius);

    public Shader createCurvedFlatColorShader(float curveFactor, float compensationFactor, float radius);

    public Shader createDetailViewMultiTextureShader(float curveFactor, float compensationFactor,
            float radius, float widthFactor, float velocityFactor);

    public Shader createGridMultiTextureShader(float curveFactor, float compensationFactor,
            float radius, float widthFactor, float velocityFactor);

    public Shader createMultiTextureShader();
}
