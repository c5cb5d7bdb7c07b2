package com.lge.gallery.graphics.mesh;

/**
 * One triangle of height 1 in the xy plane, centered on the origin, counter-clockwise from +z.
 */
public class Triangle extends Mesh {
    private static final float[] VERTICES = {0.0f, 0.5f, 0.0f, -0.5f, -0.5f, 0.0f, 0.5f, -0.5f, 0.0f};

    @Override
    protected void fillData() {
        setVertices(VERTICES.clone());
        setColors(new float[] {1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1});
        setTextCoords(new float[] {0.5f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});
        setNormal(new float[] {0, 0, 1, 0, 0, 1, 0, 0, 1});
        setIndices(new short[] {0, 1, 2});
    }
}
