/*
 * Builds a latitude/longitude grid mesh once, in the constructor, into buffers, and draws it as
 * indexed triangles with GLES20. Both public constructors delegate to the private one. That
 * constructor fills the position, inward normal, white colour and texture-coordinate arrays, then
 * the index list, and keeps only the buffers that were asked for. draw binds the texture, points
 * each wanted attribute at its buffer, issues one glDrawElements call and disables the attributes
 * again. It needs a current GL context on the calling thread.
 */
package com.lge.gallery.vr.viewer.geometry;

import android.opengl.GLES20;

import com.lge.gallery.graphics.GraphicsUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A sphere, or a part of one, seen from inside: rows x columns quads between latitudes (v, 0 at
 * the +y pole, 1 at the -y pole) and longitudes (u, a full turn from +x). The whole sphere maps
 * an equirectangular picture (u, v) scaled by texScale; a part maps a whole tile.
 */
public class Sphere {
    private final FloatBuffer mVertices;
    /**
     * Null unless requested; draw then skips that attribute whatever location it is given.
     */
    private final FloatBuffer mNormals;
    private final FloatBuffer mColors;
    private final FloatBuffer mTexCoords;
    private final ShortBuffer mIndices;
    /**
     * Six indices per quad, so a 2×2 grid holds 24.
     */
    private final int mIndexCount;

    public Sphere(int rows, int columns, float radius, float texScale, boolean useNormals,
            boolean useColors, boolean useTexCoords) {
        // The whole sphere: u and v each run 0..1 and texture coordinates are u and v times
        // texScale, so with texScale 1 the point u 0.5 samples s 0.5.
        this(rows, columns, radius, 0f, 1f, 0f, 1f, texScale, false, useNormals, useColors, useTexCoords);
    }

    /** The part of a sphere between longitudes u0..u1 and latitudes v0..v1, textured whole. */
    public Sphere(int rows, int columns, float radius, float u0, float u1, float v0, float v1) {
        // Tiles always get texture coordinates and never normals or colours. texScale plays no
        // part here because local coordinates run 0..1 over the patch.
        this(rows, columns, radius, u0, u1, v0, v1, 1f, true, false, false, true);
    }

    private Sphere(int rows, int columns, float radius, float u0, float u1, float v0, float v1,
            float texScale, boolean localTexCoords, boolean useNormals, boolean useColors,
            boolean useTexCoords) {
        // Rows and columns count quads, so each way has one more line of vertices: 8×8 gives 81
        // vertices and 384 indices. Both must be at least 1 because they divide below, and the
        // vertex count must fit 16-bit unsigned indices.
        int vertexCount = (rows + 1) * (columns + 1);
        float[] vertices = new float[vertexCount * 3];
        float[] normals = new float[vertexCount * 3];
        float[] colors = new float[vertexCount * 4];
        float[] texCoords = new float[vertexCount * 2];
        short[] indices = new short[rows * columns * 6];
        for (int i = 0; i <= rows; i++) {
            // With rows 2 over v 0..1, row 1 has v 0.5 and theta π/2, which puts it on the equator
            // (y 0).
            float v = v0 + (v1 - v0) * i / rows;
            double theta = v * Math.PI;
            for (int j = 0; j <= columns; j++) {
                float u = u0 + (u1 - u0) * j / columns;
                // One full turn per unit of u: u 0.25 gives phi π/2, so an equator vertex lands on
                // +z.
                double phi = u * 2 * Math.PI;
                // Row-major layout: vertex (i, j) sits at k = i·(columns+1)+j.
                int k = i * (columns + 1) + j;
                float x = (float) (Math.cos(phi) * Math.sin(theta));
                float y = (float) Math.cos(theta);
                float z = (float) (Math.sin(phi) * Math.sin(theta));
                vertices[k * 3] = radius * x;
                vertices[k * 3 + 1] = radius * y;
                vertices[k * 3 + 2] = radius * z;
                // Normals point toward the centre, the side the sphere is viewed from.
                normals[k * 3] = -x;
                normals[k * 3 + 1] = -y;
                normals[k * 3 + 2] = -z;
                colors[k * 4] = colors[k * 4 + 1] = colors[k * 4 + 2] = colors[k * 4 + 3] = 1f;
                // Local coordinates stretch one texture over this patch alone, by grid step;
                // otherwise the global u and v are scaled.
                texCoords[k * 2] = localTexCoords ? (float) j / columns : u * texScale;
                texCoords[k * 2 + 1] = localTexCoords ? (float) i / rows : v * texScale;
            }
        }
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // first is the quad's corner on row i and second the corner one row further. Each
                // quad becomes two triangles that share the edge from second to first+1.
                short first = (short) (i * (columns + 1) + j);
                short second = (short) (first + columns + 1);
                int n = (i * columns + j) * 6;
                indices[n] = first;
                indices[n + 1] = second;
                indices[n + 2] = (short) (first + 1);
                indices[n + 3] = second;
                indices[n + 4] = (short) (second + 1);
                indices[n + 5] = (short) (first + 1);
            }
        }
        mVertices = floats(vertices);
        mNormals = useNormals ? floats(normals) : null;
        mColors = useColors ? floats(colors) : null;
        mTexCoords = useTexCoords ? floats(texCoords) : null;
        // Each buffer is rewound after filling so that GL reads it from element 0.
        mIndices = GraphicsUtil.generateShortBuffer(indices.length);
        mIndices.put(indices).position(0);
        mIndexCount = indices.length;
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = GraphicsUtil.generateFloatBuffer(values.length);
        buffer.put(values).position(0);
        return buffer;
    }

    /** Draws with the given attribute locations; -1 leaves an attribute out. */
    public void draw(int positionAttr, int normalAttr, int colorAttr, int texCoordAttr, int textureId) {
        // A textureId of 0 or less leaves whatever texture is already bound.
        if (textureId > 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        enable(positionAttr, 3, mVertices);
        enable(normalAttr, 3, mNormals);
        enable(colorAttr, 4, mColors);
        enable(texCoordAttr, 2, mTexCoords);
        // glDrawElements reads from the buffer's current position, so the buffer is rewound on
        // every draw.
        mIndices.position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndexCount, GLES20.GL_UNSIGNED_SHORT, mIndices);
        // Every attribute given a location is disabled again, so a later draw that uses other
        // attributes does not pick up these pointers.
        for (int attr : new int[] {positionAttr, normalAttr, colorAttr, texCoordAttr}) {
            if (attr != -1) {
                GLES20.glDisableVertexAttribArray(attr);
            }
        }
    }

    private static void enable(int attr, int size, FloatBuffer buffer) {
        // Location -1, or a buffer that was not built, leaves the attribute disabled.
        if (attr == -1 || buffer == null) {
            return;
        }
        buffer.position(0);
        GLES20.glEnableVertexAttribArray(attr);
        GLES20.glVertexAttribPointer(attr, size, GLES20.GL_FLOAT, false, 0, buffer);
    }
}
