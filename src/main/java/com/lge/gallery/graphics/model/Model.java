/*
 * Abstract renderable mesh that keeps vertex attributes in client buffers and vertex buffer
 * objects, leaving the GL calls to subclasses through abstract hooks. Constructors map the drawing
 * and usage enums, reset the transform matrix, pass each mesh array through its setter and then
 * compute the bounding box. Each setter creates its buffer and VBO id on the first non-null array
 * and re-uploads on every call; an attribute counts as present once its id array exists. render
 * sets uniforms, lets an optional listener adjust them, then runs beginDraw, binding, draw,
 * unbinding and endDraw. Transform calls delegate to a Transform and return the model.
 */
package com.lge.gallery.graphics.model;

import android.opengl.Matrix;

import com.lge.gallery.graphics.GraphicsUtil;
import com.lge.gallery.graphics.mesh.Mesh;
import com.lge.gallery.graphics.shader.ShaderParameter;
import com.lge.gallery.graphics.shader.ShaderParameterActivator;
import com.lge.gallery.vr.scenegraph.SceneGraphNodeBase;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * <pre>
 * The class describes model object for rendering.
 * This contains vertex, color, texture, normal and index data
 * for rendering.
 * Rendering data is transferred to <b>VBO</b>s when it is set to the model.
 * The model also holds its model and transform matrices, bounding box
 * and a shader parameter callback.
 * </pre>
 */
public abstract class Model extends SceneGraphNodeBase implements ModelObject {

    /**
     * Drawing mode. Mapped to a GL constant by getDrawingMode.
     */
    public static enum DrawingMode {
        /**
         * The subclass's getDrawingMode turns the chosen value into the int stored in mDrawingMode
         * and passed to draw.
         */
        Points, Lines, LineStrip, LineLoop, Triangles, TriangleFan, TriangleStrip
    }

    /**
     * VBO usage mode. Mapped to a GL constant by getVboUsage.
     */
    public static enum VboUsage {
        /**
         * getVboUsage turns this into the int passed to every bindVboArrayData and
         * bindVboIndexArrayData call.
         */
        Static, Dynamic, StreamCopy
    }

    /**
     * Each buffer stays null until its setter first gets a non-null array. It is created once,
     * from that array's length, and refilled on later calls.
     */
    public FloatBuffer verticesBuffer;
    public FloatBuffer colorsBuffer;
    public FloatBuffer texCoordsBuffer;
    public FloatBuffer normalsBuffer;
    public ShortBuffer indicesBuffer;
    // vertices array length
    protected int mVerticesLength;
    // vertices array length divided by 4
    protected int mMaxVertices;
    // indices array length
    protected int mIndexLength;
    // indices, vertex, color, texture and etc ... VBO index array.
    protected int[] mVertCoordsVBO = new int[]{0};
    /**
     * Null means the attribute is absent: the has* checks test these arrays, and each matching
     * setter allocates one on its first non-null input. The position array instead starts with a
     * slot holding 0.
     */
    protected int[] mColorsVBO = null;
    protected int[] mNormCoordsVBO = null;
    protected int[] mTexCoordsVBO = null;
    protected int[] mIndicesVBO = null;

    // drawing mode
    protected final int mDrawingMode;
    // model's vertex, color, texture and etc ... attributes's VBO usage.
    protected final int mVboUsage;
    // whether this model may be rendered
    private boolean mRenderAvailable = true;

    // model's transformations
    protected Transform mModelTransform = new Transform();
    // model's transform matrix
    protected float[] mTransformMatrix;
    // model's bounding box
    protected BoundingBox mBoundingBox;
    // model's shader draw start listener
    private ShaderParameterActivator.ShaderParameterActivateListener mShaderParameterListener;

    /**
     * The abstract hooks getDrawingMode, getVboUsage, generateVboBuffer and bindVboArrayData run
     * here, before any subclass field initializers or constructor body, because Java runs the
     * superclass constructor first.
     */
    public Model(Mesh mesh, DrawingMode drawingMode, VboUsage vboUsage) {
        mDrawingMode = getDrawingMode(drawingMode);
        mVboUsage = getVboUsage(vboUsage);
        //model's transform matrix
        mTransformMatrix = new float[16];
        Matrix.setIdentityM(mTransformMatrix, 0);
        // set vertices, colors, texture coordinates, normals and indices data
        setVertices(mesh.getVertices());
        setColors(mesh.getColors());
        setTexCoords(mesh.getTexCoords());
        setNormals(mesh.getNormals());
        setIndices(mesh.getIndices());
        // Must follow setVertices because it reads verticesBuffer and mVerticesLength. Later
        // setVertices calls do not refresh the box.
        setBoundingBox();
    }

    public Model(float[] vertices, DrawingMode drawingMode, VboUsage vboUsage) {
        mDrawingMode = getDrawingMode(drawingMode);
        mVboUsage = getVboUsage(vboUsage);
        //model's transform matrix
        mTransformMatrix = new float[16];
        Matrix.setIdentityM(mTransformMatrix, 0);
        // set vertices data
        setVertices(vertices);
        // Only positions are set on this path, so color, texture, normal and index attributes stay
        // absent until their setters are called.
        setBoundingBox();
    }

    public Model(Mesh mesh) {
        this(mesh, DrawingMode.Triangles, VboUsage.Static);
    }

    public Model(float[] vertices) {
        this(vertices, DrawingMode.Triangles, VboUsage.Static);
    }

    /**
     * The shown code calls generateVboBuffer once per attribute to fill its id slot. It calls the
     * bind methods on every set, passing both the flipped buffer and the raw array.
     */
    protected abstract void bindVboArrayData(FloatBuffer vboBuffer, float[] data, int vboId, int vboUsage);

    protected abstract void bindVboIndexArrayData(ShortBuffer vboBuffer, short[] data, int vboId, int vboUsage);

    protected abstract void beginDraw();

    protected abstract void draw(int drawingMode);

    protected abstract void endDraw();

    protected abstract void generateVboBuffer(int len, int[] vboId, int offset);

    protected abstract int getDrawingMode(DrawingMode drawingMode);

    protected abstract int getVboUsage(VboUsage vboUsage);

    protected void bindShader(ShaderParameter parameter) {
        // Position is bound unconditionally; each other attribute is bound only when its VBO id
        // array exists.
        parameter.bindAttributePosition(mVertCoordsVBO[0]);
        if (hasColor())
            parameter.bindAttributeColor(mColorsVBO[0]);
        if (hasTexCoords())
            parameter.bindAttributeTexCoords(mTexCoordsVBO[0]);
        if (hasNormals())
            parameter.bindAttributeNormal(mNormCoordsVBO[0]);
        if (hasIndices())
            parameter.bindAttributeIndices(mIndicesVBO[0]);
    }

    protected void unbindShader(ShaderParameter parameter) {
        // Mirrors bindShader so each attribute bound there is released.
        parameter.unbindAttributePosition();
        if (hasColor())
            parameter.unbindAttributeColor();
        if (hasTexCoords())
            parameter.unbindAttributeTexCoords();
        if (hasNormals())
            parameter.unbindAttributeNormal();
        if (hasIndices())
            parameter.unbindAttributeIndices();
    }

    public int getIndexLength() {
        if (hasIndices())
            return mIndexLength;
        else
            return 0;
    }

    /***************************************
     * ModelObject interface implementation *
     ****************************************/
    @Override
    public void setVertices(float[] vertices) {
        if (vertices != null) {
            if (verticesBuffer == null) {
                verticesBuffer = GraphicsUtil.generateFloatBuffer(vertices.length);
                // Writes a VBO id into mVertCoordsVBO[0], only on the first non-null vertex array.
                generateVboBuffer(1, mVertCoordsVBO, 0);
            }
            ((Buffer) verticesBuffer).clear();
            // clear, put and flip leave position 0 and the limit at the array length, ready for
            // the upload to read.
            verticesBuffer.put(vertices);
            ((Buffer) verticesBuffer).flip();
            // Integer division: 24 floats give 6, and 10 floats give 2.
            mMaxVertices = vertices.length / 4;
            mVerticesLength = vertices.length;

            // vertices array buffer to vbo
            bindVboArrayData(verticesBuffer, vertices, mVertCoordsVBO[0], mVboUsage);
        }
    }

    @Override
    public void setColors(float[] colors) {
        if (colors != null) {
            if (colorsBuffer == null) {
                colorsBuffer = GraphicsUtil.generateFloatBuffer(colors.length);
                // Allocating this array is what makes hasColor true. Later null calls leave it
                // set.
                mColorsVBO = new int[1];
                generateVboBuffer(1, mColorsVBO, 0);
            }
            ((Buffer) colorsBuffer).clear();
            colorsBuffer.put(colors);
            ((Buffer) colorsBuffer).flip();

            bindVboArrayData(colorsBuffer, colors, mColorsVBO[0], mVboUsage);
        }
    }

    @Override
    public void setNormals(float[] normals) {
        if (normals != null) {
            if (normalsBuffer == null) {
                normalsBuffer = GraphicsUtil.generateFloatBuffer(normals.length);
                mNormCoordsVBO = new int[1];
                generateVboBuffer(1, mNormCoordsVBO, 0);
            }
            ((Buffer) normalsBuffer).clear();
            normalsBuffer.put(normals);
            ((Buffer) normalsBuffer).flip();
            bindVboArrayData(normalsBuffer, normals, mNormCoordsVBO[0], mVboUsage);
        }
    }

    @Override
    public void setTexCoords(float[] texCoords) {
        if (texCoords != null) {
            if (texCoordsBuffer == null) {
                texCoordsBuffer = GraphicsUtil.generateFloatBuffer(texCoords.length);
                mTexCoordsVBO = new int[1];
                generateVboBuffer(1, mTexCoordsVBO, 0);
            }
            ((Buffer) texCoordsBuffer).clear();
            texCoordsBuffer.put(texCoords);
            ((Buffer) texCoordsBuffer).flip();

            bindVboArrayData(texCoordsBuffer, texCoords, mTexCoordsVBO[0], mVboUsage);
        }
    }

    @Override
    public void setIndices(short[] indices) {
        if (indices != null) {
            if (indicesBuffer == null) {
                indicesBuffer = GraphicsUtil.generateShortBuffer(indices.length);
                mIndicesVBO = new int[1];
                generateVboBuffer(1, mIndicesVBO, 0);
            }
            ((Buffer) indicesBuffer).clear();
            indicesBuffer.put(indices);
            ((Buffer) indicesBuffer).flip();
            // Read back by getIndexLength, which reports 0 when no index VBO exists.
            mIndexLength = indices.length;

            bindVboIndexArrayData(indicesBuffer, indices, mIndicesVBO[0], mVboUsage);
        }
    }

    @Override
    public boolean hasColor() {
        return mColorsVBO != null;
    }

    @Override
    public boolean hasTexCoords() {
        return mTexCoordsVBO != null;
    }

    @Override
    public boolean hasNormals() {
        return mNormCoordsVBO != null;
    }

    @Override
    public boolean hasIndices() {
        return mIndicesVBO != null;
    }

    @Override
    public void setRenderAvailable(boolean renderAvailable) {
        // Only stored; neither render method checks this flag.
        mRenderAvailable = renderAvailable;
    }

    @Override
    public boolean getRenderAvailable() {
        return mRenderAvailable;
    }

    @Override
    public void render(ShaderParameter parameter, float[] uVPMatrix, float[] uTColor) {
        // set parameters to shader
        parameter.setUVPMatrix(uVPMatrix);
        // Besides the caller's view-projection and tint, the shader gets both this model's
        // transform matrix and its model matrix.
        parameter.setUTMatrix(getTransformMatrix());
        parameter.setUMMatrix(getModelMatrix());
        parameter.setUTColor(uTColor);

        // customized shader parameter listener
        ShaderParameterActivator.ShaderParameterActivateListener listener =
                getShaderParameterActivateListener();
        // Runs after the standard uniforms, so the listener can add values or overwrite those just
        // set.
        if (listener != null) {
            listener.onShaderParameterActivated(parameter);
        }

        // Fixed sequence: subclass setup, attribute binding, draw with the stored GL mode,
        // unbinding, subclass teardown.
        beginDraw();
        // bind draw buffer
        bindShader(parameter);
        draw(mDrawingMode);
        // unbind draw buffer
        unbindShader(parameter);
        endDraw();
    }

    @Override
    public void render(ShaderParameter parameter) {
        // Sets no uniforms and calls no listener, so it draws with whatever values the parameter
        // already holds.
        beginDraw();
        bindShader(parameter);
        draw(mDrawingMode);
        unbindShader(parameter);
        endDraw();
    }

    /*********************************************************************************************
     * Transformation methods for model matrix. The methods defined in this section apply        *
     * transformations to the model through its Transform and return the model for chaining,     *
     * for example :<br>                                                                          *
     * <br>                                                                                       *
     * scale(3, 3, 3).moveX(4).rotateX(90);                                                       *
     **********************************************************************************************/

    @Override
    public ModelObject setOrigin() {
        // Delegates to mModelTransform and returns this, so calls can be chained.
        mModelTransform.setOrigin();
        return this;
    }

    @Override
    public ModelObject translate(float x, float y, float z) {
        mModelTransform.translate(x, y, z);
        return this;
    }

    @Override
    public ModelObject moveX(float x) {
        // Translates on X alone; moveY and moveZ follow the same pattern.
        mModelTransform.translate(x, 0, 0);
        return this;
    }

    @Override
    public ModelObject moveY(float y) {
        mModelTransform.translate(0, y, 0);
        return this;
    }

    @Override
    public ModelObject moveZ(float z) {
        mModelTransform.translate(0, 0, z);
        return this;
    }

    @Override
    public ModelObject scale(float x, float y, float z) {
        mModelTransform.scale(x, y, z);
        return this;
    }

    @Override
    public ModelObject scaleX(float x) {
        // A factor of 1 keeps the other axes unchanged.
        mModelTransform.scale(x, 1, 1);
        return this;
    }

    @Override
    public ModelObject scaleY(float y) {
        mModelTransform.scale(1, y, 1);
        return this;
    }

    @Override
    public ModelObject scaleZ(float z) {
        mModelTransform.scale(1, 1, z);
        return this;
    }

    @Override
    public ModelObject rotate(float degree, float axisX, float axisY, float axisZ) {
        mModelTransform.rotate(degree, axisX, axisY, axisZ);
        return this;
    }

    @Override
    public ModelObject rotateX(float degree) {
        // Rotates about the unit X axis (1, 0, 0).
        mModelTransform.rotate(degree, 1, 0, 0);
        return this;
    }

    @Override
    public ModelObject rotateY(float degree) {
        mModelTransform.rotate(degree, 0, 1, 0);
        return this;
    }

    @Override
    public ModelObject rotateZ(float degree) {
        mModelTransform.rotate(degree, 0, 0, 1);
        return this;
    }

    @Override
    public void setModelMatrix(float[] modelMatrix) {
        // Goes to mModelTransform and is separate from mTransformMatrix, which render passes as
        // its own uniform.
        mModelTransform.setModelMatrix(modelMatrix);
    }

    @Override
    public float[] getModelMatrix() {
        return mModelTransform.getModelMatrix();
    }

    @Override
    public void setTransformMatrix(float[] transformMatrix) {
        // Copies 16 floats, the size of mTransformMatrix. The source must hold at least that many.
        System.arraycopy(transformMatrix, 0, mTransformMatrix, 0, mTransformMatrix.length);
    }

    @Override
    public float[] getTransformMatrix() {
        // Returns the live array, so edits reach the next render without calling the setter.
        return mTransformMatrix;
    }

    @Override
    public void setShaderParameterActivateListener(
            ShaderParameterActivator.ShaderParameterActivateListener listener) {
        // Holds a single listener: a new call replaces the old one, and null stops render from
        // calling back.
        mShaderParameterListener = listener;
    }

    @Override
    public ShaderParameterActivator.ShaderParameterActivateListener getShaderParameterActivateListener() {
        return mShaderParameterListener;
    }

    @Override
    public void setBoundingBox() {
        // Recomputed from the current vertex buffer and length each time it is called.
        mBoundingBox = BoundingBox.makeBoundingBox(
                verticesBuffer, 0, mVerticesLength, 3);
    }

    @Override
    public BoundingBox getBoundingBox() {
        // Returns the box from the most recent setBoundingBox call.
        return mBoundingBox;
    }

}
