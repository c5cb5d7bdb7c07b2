package com.lge.gallery.graphics.model;

import com.lge.gallery.graphics.shader.ShaderParameter;
import com.lge.gallery.graphics.shader.ShaderParameterActivator;

/**
 * ModelObject is a top level abstraction of a renderable object. It holds
 * vertex data and supports transformation.
 */
public interface ModelObject {

    /**
     * In Model a null argument is ignored and the earlier data stays. The first non-null call
     * fixes the buffer size.
     */
    abstract void setVertices(float[] vertices);

    abstract void setColors(float[] colors);

    abstract void setNormals(float[] normals);

    abstract void setTexCoords(float[] texCoords);

    abstract void setIndices(short[] indices);

    /**
     * True once the matching data has been set at least once. In Model this cannot be undone.
     */
    abstract boolean hasColor();

    abstract boolean hasTexCoords();

    abstract boolean hasNormals();

    abstract boolean hasIndices();

    /**
     * A flag for callers to check. Model's render methods do not read it.
     */
    abstract void setRenderAvailable(boolean renderAvailable);

    abstract boolean getRenderAvailable();

    /**
     * Sets the view-projection, transform, model matrix and tint color uniforms, then draws. The
     * one-argument form draws with whatever uniforms the parameter already holds.
     */
    abstract void render(ShaderParameter parameter, float[] uVPMatrix,
                         float[] uTColor);

    abstract void render(ShaderParameter parameter);

    /**
     * Set current transformation location(origin)
     *
     * @return model object
     */
    abstract ModelObject setOrigin();

    /**
     * @param x translation in X axis
     * @param y translation in Y axis
     * @param z translation in Z axis
     * @return model object
     */
    abstract ModelObject translate(float x, float y, float z);

    /**
     * @param x translation in X axis
     * @return model object
     */
    abstract ModelObject moveX(float x);

    /**
     * @param y translation in Y axis
     * @return model object
     */
    abstract ModelObject moveY(float y);

    /**
     * @param z translation in Z axis
     * @return model object
     */
    abstract ModelObject moveZ(float z);

    /**
     * @param x scale in X axis
     * @param y scale in Y axis
     * @param z scale in Z axis
     * @return model object
     */
    abstract ModelObject scale(float x, float y, float z);

    /**
     * @param x scale in X axis
     * @return model object
     */
    abstract ModelObject scaleX(float x);

    /**
     * @param y scale in Y axis
     * @return model object
     */
    abstract ModelObject scaleY(float y);

    /**
     * @param z scale in Z axis
     * @return model object
     */
    abstract ModelObject scaleZ(float z);

    /**
     * @param degree rotation degree
     * @param axisX  rotation axis in X axis
     * @param axisY  rotation axis in Y axis
     * @param axisZ  rotation axis in Z axis
     * @return model object
     */
    abstract ModelObject rotate(float degree, float axisX, float axisY,
                                float axisZ);

    /**
     * Performs transformation about X axis
     *
     * @param degree Rotation degree
     * @return Model object
     */
    abstract ModelObject rotateX(float degree);

    /**
     * Performs transformation about Y axis
     *
     * @param degree Rotation degree
     * @return Model object
     */
    abstract ModelObject rotateY(float degree);

    /**
     * Performs transformation about Z axis
     *
     * @param degree Rotation degree
     * @return Model object
     */
    abstract ModelObject rotateZ(float degree);

    /**
     * Set model matrix
     *
     * @param modelMatrix The source model matrix
     */
    abstract void setModelMatrix(float[] modelMatrix);

    /**
     * Get model matrix
     *
     * @return model matrix
     */
    abstract float[] getModelMatrix();

    /**
     * update transform matrix
     *
     * @param transformMatrix The source transform matrix
     */
    abstract void setTransformMatrix(float[] transformMatrix);

    /**
     * get transform matrix
     *
     * @return transform matrix value
     */
    abstract float[] getTransformMatrix();

    /**
     * Returns the bounding box of the model object.
     */
    public abstract BoundingBox getBoundingBox();

    /**
     * Recomputes the bounding box from the current vertex data. setVertices does not refresh it,
     * so call this again after changing vertices.
     */
    void setBoundingBox();


    /**
     * The listener runs inside the matrix-taking render, after the uniforms are set and before the
     * attributes are bound.
     */
    abstract void setShaderParameterActivateListener(
            ShaderParameterActivator.ShaderParameterActivateListener listener);

    ShaderParameterActivator.ShaderParameterActivateListener getShaderParameterActivateListener();
}
