package com.lge.gallery.graphics.shader;

/**
 * Every method returns a new Shader. Building one compiles both stages and links a program.
 */
public interface ShaderFactory {

    public Shader createTextureShader();

    public Shader createFlatColorShader();

    public Shader createCursorShader();

    public Shader createCurvedTextureShader(float radius, float length, float degree);

    public Shader createCurvedFlatColorShader(float radius, float length, float degree);

    public Shader createDetailViewMultiTextureShader(float leftMargin, float rightMargin, float topMargin,
            float bottomMargin, float cornerRadius);

    public Shader createGridMultiTextureShader(float leftMargin, float rightMargin, float topMargin,
            float bottomMargin, float cornerRadius);

    public Shader createMultiTextureShader();
}
