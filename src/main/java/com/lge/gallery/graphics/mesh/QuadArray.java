/*
 * Builds a 1 by 1 rectangle in the z = 0 plane out of 128 vertical strips, as 256 vertices in
 * top/bottom pairs indexed into 254 separate triangles.
 */
package com.lge.gallery.graphics.mesh;

public class QuadArray extends Mesh {
    private static final int NUM_OF_TRIANGLE = 128;

    @Override
    protected void fillData() {
        float[] vertices = new float[NUM_OF_TRIANGLE * 2 * 3];
        float[] colors = new float[NUM_OF_TRIANGLE * 2 * 4];
        float[] textcoords = new float[NUM_OF_TRIANGLE * 2 * 2];
        float[] normals = new float[NUM_OF_TRIANGLE * 2 * 3];
        short[] indices = new short[(NUM_OF_TRIANGLE * 2 - 2) * 3];

        float columnWidth = 1.0f / NUM_OF_TRIANGLE;

        for (int i = 0; i < NUM_OF_TRIANGLE * 2; ++i) {
            // Even i is the top row and odd i the bottom; x sits at column centers, so i = 0 gives
            // -0.5 + 1/256 and i = 255 gives 0.5 - 1/256, slightly inside the edges.
            vertices[i * 3 + 0] = -0.5f + (i / 2) * columnWidth + columnWidth / 2.0f;
            vertices[i * 3 + 1] = (i % 2) == 0 ? 0.5f : -0.5f;
            vertices[i * 3 + 2] = 0.0f;
            
            colors[i * 4 + 0] = 1.0f;
            colors[i * 4 + 1] = 0.0f;
            colors[i * 4 + 2] = 0.0f;
            colors[i * 4 + 3] = 1.0f;

            // Maps x from [-0.5, 0.5] to u in [0, 1] and flips y, so the top row gets v = 0 and
            // the bottom row v = 1.
            textcoords[i * 2 + 0] = (1.0f + (vertices[i * 3 + 0] * 2.0f)) / 2.0f;
            textcoords[i * 2 + 1] = (1.0f - (vertices[i * 3 + 1] * 2.0f)) / 2.0f;

            normals[i * 3 + 0] = 0.0f;
            normals[i * 3 + 1] = 0.0f;
            normals[i * 3 + 2] = 1.0f;

            // Strip-style triangles, alternating winding to keep a consistent face
            if (i >= 2) {
                if ((i % 2) == 0) {
                    indices[(i - 2) * 3 + 0] = (short)(i - 2);
                    indices[(i - 2) * 3 + 1] = (short)(i - 1);
                } else {
                    indices[(i - 2) * 3 + 0] = (short)(i - 1);
                    indices[(i - 2) * 3 + 1] = (short)(i - 2);
                }
                
                // Every triangle comes out counter-clockwise seen from +z: i = 2 gives (0, 1, 2)
                // and i = 3 gives (2, 1, 3).
                indices[(i - 2) * 3 + 2] = (short)i; 
            }
        }
        
        this.setVertices(vertices);
        this.setColors(colors);
        this.setTextCoords(textcoords);
        this.setNormal(normals);
        this.setIndices(indices);
    }
}
