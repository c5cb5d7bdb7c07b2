/*
 * Builds a flat disc of radius 0.5 in the z = 0 plane as a fan stored as separate triangles:
 * vertex 0 is the white center, the rest lie on the rim in red.
 */
package com.lge.gallery.graphics.mesh;

public class Circle extends Mesh {
    /**
     * Rim segments; the angle step is 2π / 30, which is 12 degrees.
     */
    private static final int NUM_OF_TRIANGLE = 30;

    @Override
    protected void fillData() {
        // Center vertex plus NUM_OF_TRIANGLE + 1 rim vertices
        float[] vertices = new float[(NUM_OF_TRIANGLE + 2) * 3];
        float[] colors = new float[(NUM_OF_TRIANGLE + 2) * 4];
        float[] textcoords = new float[(NUM_OF_TRIANGLE + 2) * 2];
        float[] normals = new float[(NUM_OF_TRIANGLE + 2) * 3];
        short[] indices = new short[(NUM_OF_TRIANGLE + 1) * 3];

        double angleStep = (2.0 * Math.PI) / NUM_OF_TRIANGLE;
        
        vertices[0] = 0.0f;
        vertices[1] = 0.0f;
        vertices[2] = 0.0f;
        
        colors[0] = 1.0f;
        colors[1] = 1.0f;
        colors[2] = 1.0f;
        colors[3] = 1.0f;

        textcoords[0] = 0.5f;
        textcoords[1] = 0.5f;

        normals[0] = 0.0f;
        normals[1] = 0.0f;
        normals[2] = 1.0f;
        
        for (int i = 0; i <= NUM_OF_TRIANGLE; ++i) {
            // Sine for x and cosine for y put rim point i = 0 at the top (0, 0.5) and move toward
            // +x; i = 30 lands back on the top point, closing the circle.
            vertices[(i + 1) * 3 + 0] = (float) Math.sin(i * angleStep) * 0.5f;
            vertices[(i + 1) * 3 + 1] = (float) Math.cos(i * angleStep) * 0.5f;
            vertices[(i + 1) * 3 + 2] = 0.0f;
            
            colors[(i + 1) * 4 + 0] = 1.0f;
            colors[(i + 1) * 4 + 1] = 0.0f;
            colors[(i + 1) * 4 + 2] = 0.0f;
            colors[(i + 1) * 4 + 3] = 1.0f;

            // Maps x and y from [-0.5, 0.5] to [0, 1] with v flipped, so the top rim point (0,
            // 0.5) gets texture coordinate (0.5, 0).
            textcoords[(i + 1) * 2 + 0] = (1.0f + (vertices[(i + 1) * 3 + 0] * 2.0f)) / 2.0f;
            textcoords[(i + 1) * 2 + 1] = (1.0f - (vertices[(i + 1) * 3 + 1] * 2.0f)) / 2.0f;

            normals[(i + 1) * 3 + 0] = 0.0f;
            normals[(i + 1) * 3 + 1] = 0.0f;
            normals[(i + 1) * 3 + 2] = 1.0f;
            
            // The order (later rim point, earlier rim point, center) is counter-clockwise seen
            // from +z, the GL default front face, so the disc survives back-face culling when seen
            // from the front.
            indices[i * 3 + 0] = (short)(i + 1);
            indices[i * 3 + 1] = (short)i; 
            indices[i * 3 + 2] = 0;
        }

        this.setVertices(vertices);
        this.setColors(colors);
        this.setTextCoords(textcoords);
        this.setNormal(normals);
        this.setIndices(indices);
    }
}
