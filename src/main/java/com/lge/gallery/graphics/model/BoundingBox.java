/*
 * Computes an axis-aligned box around vertex positions read from an interleaved float buffer, and
 * exposes its min and max corners as x, y, z arrays.
 */
package com.lge.gallery.graphics.model;

import java.nio.FloatBuffer;

public class BoundingBox {
    private float min[] = new float[3];
    private float max[] = new float[3];

    private BoundingBox(float minX, float minY, float minZ, float maxX,
            float maxY, float maxZ) {
        min[0] = minX;
        min[1] = minY;
        min[2] = minZ;
        max[0] = maxX;
        max[1] = maxY;
        max[2] = maxZ;
    }

    /**
     * count is a number of floats and vertexSize is the stride in floats. The first vertex seeds
     * both corners, so offset + 3 floats must be readable even when count < vertexSize.
     */
    public static BoundingBox makeBoundingBox(FloatBuffer verticesBuffer, int offset, int count,
            int vertexSize) {
        int numOfVertex = count / vertexSize;
        float minX = verticesBuffer.get(offset + 0);
        float minY = verticesBuffer.get(offset + 1);
        float minZ = verticesBuffer.get(offset + 2);
        float maxX = verticesBuffer.get(offset + 0);
        float maxY = verticesBuffer.get(offset + 1);
        float maxZ = verticesBuffer.get(offset + 2);

        for (int i = 1; i < numOfVertex; i++) {
            // Example with stride 3 and offset 0: vertices (0,0,0) and (1,-2,3) give min (0,-2,0)
            // and max (1,0,3).
            float value = verticesBuffer.get(i * vertexSize + offset + 0);
            minX = Math.min(minX, value);
            maxX = Math.max(maxX, value);
            value = verticesBuffer.get(i * vertexSize + offset + 1);
            minY = Math.min(minY, value);
            maxY = Math.max(maxY, value);
            value = verticesBuffer.get(i * vertexSize + offset + 2);
            minZ = Math.min(minZ, value);
            maxZ = Math.max(maxZ, value);
        }
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Returns the box's own array, so writes by the caller change the box.
     */
    public float[] getMinValue() {
        return min;
    }

    public float[] getMaxValue() {
        return max;
    }
}
