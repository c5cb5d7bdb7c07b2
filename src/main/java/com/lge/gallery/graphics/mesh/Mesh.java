/*
 * Base for meshes that hold parallel vertex, color, texture coordinate and normal arrays plus a
 * short index array; the constructor calls the subclass's fillData, which fills them through the
 * setters.
 */
package com.lge.gallery.graphics.mesh;

public abstract class Mesh {
    protected float[] mVertices;
    protected float[] mColors;
    protected float[] mTexCoords;
    protected float[] mNormals;
    
    protected short[] mIndices;
    
    public Mesh() {
        // This runs before any subclass instance field initializers, so fillData may rely only on
        // static members, as the subclasses here do.
        fillData();
    }

    /**
     * The getters return the stored arrays themselves, so a caller's edits change this mesh.
     */
    public float[] getVertices() {
        return mVertices;
    }

    public float[] getColors() {
        return mColors;
    }

    public float[] getTexCoords() {
        return mTexCoords;
    }
    
    public float[] getNormals() {
        return mNormals;
    }
    
    public short[] getIndices() {
        return mIndices;
    }
    
    public void setVertices(float[] vertices) {
        this.mVertices = vertices;
    }

    public void setColors(float[] colors) {
        this.mColors = colors;
    }

    public void setTextCoords(float[] textCoords) {
        this.mTexCoords = textCoords;
    }
    
    public void setNormal(float[] normals) {
        this.mNormals = normals;
    }

    public void setIndices(short[] indices) {
        this.mIndices = indices;
    }
    
    protected abstract void fillData();
}
