/*
 * Shared constants for the GL drawing code: component counts per vertex attribute, byte widths of
 * primitive types, and the attribute and uniform names used in shaders.
 */
package com.lge.gallery.graphics;

public class Contants {
    // Suppresses default constructor, ensuring non-instantiability.
    private Contants() {
    }

    /**
     * Components per element; multiplied by SIZEOF_FLOAT they give bytes, so a 3-float position
     * takes 12 bytes and a 2-float texture coordinate takes 8.
     */
    public static final int NUM_PER_VERTEX      = 3;
    public static final int NUM_PER_NORMAL      = 3;
    public static final int NUM_PER_COLOR       = 4;
    public static final int NUM_PER_INDEX       = 3;
    public static final int NUM_PER_TEXCOORD    = 2;

    /**
     * Fixed widths of the Java primitive types; GraphicsUtil multiplies element counts by these to
     * size its direct buffers.
     */
    public static final int SIZEOF_BYTE = 1;
    public static final int SIZEOF_SHORT = 2;
    public static final int SIZEOF_INT = 4;
    public static final int SIZEOF_LONG = 8;
    public static final int SIZEOF_FLOAT = 4;
    public static final int SIZEOF_DOUBLE = 8;

    /**
     * GLSL attributes and uniforms are looked up by name, so these strings have to match the
     * identifiers in the shader source exactly.
     */
    public static final String A_POSITION = "aPosition";
    public static final String A_NORMAL = "aNormal";
    public static final String A_COLOR = "aColor";
    public static final String A_TEXTURE = "aTexture";
    public static final String U_COLOR = "uColor";
    public static final String U_MATRIX = "uMatrix";
    public static final String U_MODEL_MATRIX = "uModelMatrix";
    public static final String U_VIEWPROJECTION_MATRIX = "uViewProjectionMatrix";
    public static final String U_TEXTURE = "uTexture";
    public static final String U_TRANSFORM_COLOR = "uTransformColor";
    public static final String U_USE_TEXTURE = "uUseTexture";
    public static final String U_TRANSFORM_MATRIX = "uTransformMatrix";

    /**
     * Numbered sampler names for shaders that read up to four textures.
     */
    public static final String U_TEXTURE1 = "uTexture1";
    public static final String U_TEXTURE2 = "uTexture2";
    public static final String U_TEXTURE3 = "uTexture3";
    public static final String U_TEXTURE4 = "uTexture4";
}
