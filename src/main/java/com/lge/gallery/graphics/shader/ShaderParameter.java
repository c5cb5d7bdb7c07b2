/*
 * Pairs a uniform helper and an attribute helper for one shader program and turns named calls into
 * uniform writes and vertex-buffer bindings. Callers register variable names first, through the
 * default tables or their own arrays. Each draw then sets uniforms such as the combined matrix,
 * colors and texture samplers, binds position, color, normal, texture-coordinate and index
 * buffers, and unbinds the array buffers by name afterwards. Each bind helper fixes the component
 * count for its attribute kind. The shorter overloads fill in the default attribute name, no
 * normalization, stride 0 and offset 0.
 */
package com.lge.gallery.graphics.shader;

import com.lge.gallery.graphics.Contants;
import com.lge.gallery.graphics.texture.Texture;

public class ShaderParameter {
    /**
     * Both helpers come from the constructor and are never replaced; every method below delegates
     * to one of them.
     */
    protected final UniformParameter mUniformParameter;
    protected final AttributeParameter mAttributeParameter;

    // Uniform variable mapping table
    protected static final String[] DEFAULT_UNIFORM_NAMES = {
            // uMatrix : Model, View, Projection 행렬을 모두 곱한 최종 행렬
            Contants.U_MATRIX,
            // uColor : FlatColorMaterial 에서 사용하는 RGBA 값
            Contants.U_COLOR,
            // uTexture : TextureMaterial 에서 사용하는 텍스쳐 샘플러
            Contants.U_TEXTURE
    };

    // Attribute variable mapping table
    protected static final String[] DEFAULT_ATTRIBUTE_NAMES = {
            // aPosition : Vertex 의 World Coordinate 수치
            Contants.A_POSITION,
            // aColor : Vertex 의 색상 실수 RGBA 값
            Contants.A_COLOR,
            // aTexture : Vertex 의 텍스쳐 좌표
            Contants.A_TEXTURE,
            // aNormal : Vertex 의 Normal 값
            Contants.A_NORMAL
    };

    public ShaderParameter(UniformParameter uniformParameter, AttributeParameter attributeParameter) {
        mUniformParameter = uniformParameter;
        mAttributeParameter = attributeParameter;
    }

    public UniformParameter getUniformParameter() {
        return mUniformParameter;
    }

    public AttributeParameter getAttributeParameter() {
        return mAttributeParameter;
    }

    /**
     * Uniform. Treat as READ-ONLY.
     *
     * @return DEFAULT_UNIFORM_NAMES
     */
    public String[] getDefaultUniformNames() {
        // The returned array is the shared static table itself, so a write to it would change the
        // defaults for every instance.
        return DEFAULT_UNIFORM_NAMES;
    }

    /**
     * Attribute. Treat as READ-ONLY.
     *
     * @return DEFAULT_ATTRIBUTE_NAMES
     */
    public String[] getDefaultAttributeNames() {
        return DEFAULT_ATTRIBUTE_NAMES;
    }

    // Uniform binding management
    public void addUniformVariable(String[] names) {
        mUniformParameter.addUniformVariable(names);
    }

    public void addDefaultUniformVariables() {
        // Covers only the three names in DEFAULT_UNIFORM_NAMES; the other uniform names used by
        // the setters below are not in that table, so any registration of them must go through
        // addUniformVariable.
        addUniformVariable(DEFAULT_UNIFORM_NAMES);
    }

    // Uniform values
    public void setUMatrix(float[] matrix) {
        // Sends one untransposed 4x4 matrix read from matrix[0..15], so the array must hold at
        // least 16 floats.
        mUniformParameter.setUniformMatrix4fv(Contants.U_MATRIX, 1, false, matrix, 0 /* offset */);
    }

    public void setUVPMatrix(float[] matrix) { // uViewProjectionMatrix
        // The same layout rule as setUMatrix applies here and in the transform and model matrix
        // setters; only the uniform name differs.
        mUniformParameter.setUniformMatrix4fv(Contants.U_VIEWPROJECTION_MATRIX, 1, false, matrix, 0 /* offset */);
    }

    public void setUTMatrix(float[] matrix) { // uTransformMatrix
        mUniformParameter.setUniformMatrix4fv(Contants.U_TRANSFORM_MATRIX, 1, false, matrix, 0 /* offset */);
    }

    public void setUMMatrix(float[] matrix) { // uModelMatrix
        mUniformParameter.setUniformMatrix4fv(Contants.U_MODEL_MATRIX, 1, false, matrix, 0 /* offset */);
    }

    public void setUColor(float red, float green, float blue, float alpha) {
        mUniformParameter.setUniform4f(Contants.U_COLOR, red, green, blue, alpha);
    }

    public void setUColor(float[] color) {
        // Reads exactly color[0..3] as RGBA: a shorter array throws
        // ArrayIndexOutOfBoundsException, and any extra elements are ignored.
        mUniformParameter.setUniform4f(Contants.U_COLOR, color[0], color[1], color[2], color[3]);
    }

    public void setUTColor(float red, float green, float blue, float alpha) { // uTransformColor
        mUniformParameter.setUniform4f(Contants.U_TRANSFORM_COLOR, red, green, blue, alpha);
    }

    public void setUTColor(float[] color) { // uTransformColor
        mUniformParameter.setUniform4f(Contants.U_TRANSFORM_COLOR, color[0], color[1], color[2], color[3]);
    }

    public void setTexture(Texture texture) {
        setTexture(texture, 0);
    }

    public void setTexture(Texture texture, int textureSlot) {
        // The texture is activated on the slot before it is bound, and the sampler uniform then
        // receives the slot index itself as its integer value.
        texture.activate(textureSlot);
        texture.bind();
        // Slot 0 uses the plain U_TEXTURE name, while any other slot appends its number by string
        // concatenation; for example, slot 2 targets U_TEXTURE followed by "2".
        if (textureSlot == 0) {
            mUniformParameter.setUniform1i(Contants.U_TEXTURE /* uniformId */, textureSlot);
        } else {
            mUniformParameter.setUniform1i(Contants.U_TEXTURE + textureSlot /* uniformId */, textureSlot);
        }
    }

    public void setUniformUseTexture(float[] useTextureArray) {
        // The first four entries are sent as one vec4 of flags, so the array must hold at least
        // four.
        mUniformParameter.setUniform4f(Contants.U_USE_TEXTURE /* uniformId */,
                useTextureArray[0], useTextureArray[1], useTextureArray[2], useTextureArray[3]);
    }

    // Attribute variable value setting
    public void addAttributeVariable(String[] names) {
        mAttributeParameter.addVertexAttrVariable(names);
    }

    public void addDefaultAttributeVariables() {
        addAttributeVariable(DEFAULT_ATTRIBUTE_NAMES);
    }

    /**
     * The attribute is bound with 3 components, stride 0 and offset 0.
     */
    public void bindAttributePosition(int vboId) {
        bindAttributePosition(Contants.A_POSITION /* attrName */, vboId,
                false /* normalize */, 0 /* byteStrideOfElement */, 0 /* byteOffsetOfFirstElement */);
    }

    public void bindAttributePosition(int vboId, boolean normalize,
            int byteStrideOfElement, int byteOffsetOfFirstElement) {
        bindAttributePosition(Contants.A_POSITION /* attrName */, vboId,
                normalize, byteStrideOfElement, byteOffsetOfFirstElement);
    }

    /**
     * The component count is fixed at 3, and stride and offset at 0.
     */
    public void bindAttributePosition(String attrName, int vboId) {
        mAttributeParameter.bindVboArrayBuffer(attrName, vboId,
                3 /* dataComponentCount */, false /* normalize */, 0 /* byteStrideOfElement */,
                0 /* byteOffsetOfFirstElement */);
    }

    public void bindAttributePosition(String attrName, int vboId, boolean normalize,
            int byteStrideOfElement, int byteOffsetOfFirstElement) {
        // The component count is fixed at 3.
        mAttributeParameter.bindVboArrayBuffer(attrName, vboId,
                3 /* dataComponentCount */, normalize, byteStrideOfElement, byteOffsetOfFirstElement);
    }

    public void unbindAttributePosition() {
        // Every unbind overload, with or without a name, ends in unbindAttribute.
        unbindAttribute(Contants.A_POSITION);
    }

    public void unbindAttributePosition(String attrName) {
        unbindAttribute(attrName);
    }

    /**
     * Binds a 4-component attribute with stride 0 and offset 0.
     */
    public void bindAttributeColor(int vboId) {
        // The int overloads for color, normal and texture coordinates chain through the default
        // name to their String overload, so each kind sets its component count in one place.
        bindAttributeColor(vboId, false /* normalize */,
                0 /* byteStrideOfElement */, 0 /* byteOffsetOfFirstElement */);
    }

    public void bindAttributeColor(int vboId, boolean normalize,
            int byteStrideOfElement, int byteOffsetOfFirstElement) {
        bindAttributeColor(Contants.A_COLOR /* attrName */, vboId, normalize,
                byteStrideOfElement, byteOffsetOfFirstElement);
    }

    public void bindAttributeColor(String attrName, int vboId, boolean normalize,
            int byteStrideOfElement, int byteOffsetOfFirstElement) {
        // The component count is fixed at 4.
        mAttributeParameter.bindVboArrayBuffer(attrName, vboId,
                4 /* dataComponentCount */, normalize, byteStrideOfElement, byteOffsetOfFirstElement);
    }

    public void unbindAttributeColor() {
        unbindAttribute(Contants.A_COLOR);
    }

    public void unbindAttributeColor(String attrName) {
        unbindAttribute(attrName);
    }

    public void bindAttributeNormal(int vboId) {
        bindAttributeNormal(vboId, false /* normalize */,
                0 /* byteStrideOfElement */, 0 /* byteOffsetOfFirstElement */);
    }

    public void bindAttributeNormal(int vboId, boolean normalize,
            int byteStrideOfElement, int byteOffsetOfFirstElement) {
        bindAttributeNormal(Contants.A_NORMAL /* attrName */, vboId, normalize,
                byteStrideOfElement, byteOffsetOfFirstElement);
    }

    public void bindAttributeNormal(String attrName, int vboId, boolean normalize,
            int byteStrideOfElement, int byteOffsetOfFirstElement) {
        // The component count is fixed at 3.
        mAttributeParameter.bindVboArrayBuffer(attrName, vboId,
                3 /* dataComponentCount */, normalize, byteStrideOfElement, byteOffsetOfFirstElement);
    }

    public void unbindAttributeNormal() {
        unbindAttribute(Contants.A_NORMAL);
    }

    public void unbindAttributeNormal(String attrName) {
        unbindAttribute(attrName);
    }

    public void bindAttributeTexCoords(int vboId) {
        bindAttributeTexCoords(vboId, false /* normalize */,
                0 /* byteStrideOfElement */, 0 /* byteOffsetOfFirstElement */);
    }

    public void bindAttributeTexCoords(int vboId, boolean normalize,
            int byteStrideOfElement, int byteOffsetOfFirstElement) {
        bindAttributeTexCoords(Contants.A_TEXTURE /* attrName */, vboId, normalize,
                byteStrideOfElement, byteOffsetOfFirstElement);
    }

    public void bindAttributeTexCoords(String attrName, int vboId, boolean normalize,
            int byteStrideOfElement, int byteOffsetOfFirstElement) {
        // The component count is fixed at 2.
        mAttributeParameter.bindVboArrayBuffer(attrName, vboId,
                2 /* dataComponentCount */, normalize, byteStrideOfElement, byteOffsetOfFirstElement);
    }

    public void unbindAttributeTexCoords() {
        unbindAttribute(Contants.A_TEXTURE);
    }

    public void unbindAttributeTexCoords(String attrName) {
        unbindAttribute(attrName);
    }

    public void bindAttributeIndices(int vboIndexBufferId) {
        // Binds by id alone; unlike the array bindings, there is no attribute name or layout here.
        mAttributeParameter.bindVboIndexBuffer(vboIndexBufferId);
    }

    /**
     * No call reaches the attribute helper, so the index buffer bound by bindAttributeIndices is
     * left as it was.
     */
    public void unbindAttributeIndices() {
        // do nothing
    }

    /**
     * Array bindings are undone by attribute name, so the name must match the one used when
     * binding.
     */
    public void unbindAttribute(String attrName) {
        mAttributeParameter.unbindArrayBuffer(attrName);
    }
}
