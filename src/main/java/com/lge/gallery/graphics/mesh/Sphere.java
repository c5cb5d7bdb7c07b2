/*
 * Builds a UV sphere of radius 0.5 centred on the origin as a 21 by 21 grid of vertices, one row
 * per latitude step and one column per longitude step, and joins each grid cell into two
 * triangles. Positions, grey colors, texture coordinates and unit normals go into parallel arrays
 * indexed by row * 21 + column, and all five arrays are passed to the Mesh setters at the end.
 */
package com.lge.gallery.graphics.mesh;

public class Sphere extends Mesh {

    private static final short NUM_OF_BAND = 20;

    @Override
    protected void fillData() {
        // Each row holds 21 vertices because the last column repeats the first at phi = 2*pi,
        // which gives the seam its own texture coordinate.
        float[] vertices = new float[(NUM_OF_BAND + 1) * (NUM_OF_BAND + 1) * 3];
        float[] colors = new float[(NUM_OF_BAND + 1) * (NUM_OF_BAND + 1) * 4];
        float[] textcoords = new float[(NUM_OF_BAND + 1) * (NUM_OF_BAND + 1) * 2];
        float[] normals = new float[(NUM_OF_BAND + 1) * (NUM_OF_BAND + 1) * 3];
        // Six indices (two triangles) per cell. The largest vertex index is 20 * 21 + 20 = 440, so
        // it fits in a short.
        short[] indices = new short[NUM_OF_BAND * NUM_OF_BAND * 6];

        float radius = 0.5f;

        for (short i = 0; i <= NUM_OF_BAND; i++) {
            float theta = (float) (i * Math.PI / NUM_OF_BAND);
            float sinTheta = (float) Math.sin(theta);
            float cosTheta = (float) Math.cos(theta);

            for (short j = 0; j <= NUM_OF_BAND; j++) {
                float phi = (float) (j * 2 * Math.PI / NUM_OF_BAND);
                float sinPhi = (float) Math.sin(phi);
                float cosPhi = (float) Math.cos(phi);

                float x = cosPhi * sinTheta;
                float y = cosTheta;
                float z = sinPhi * sinTheta;
                float u = 1.0f - ((float) j / NUM_OF_BAND);
                float v = (float) i / NUM_OF_BAND;

                vertices[(i * (NUM_OF_BAND + 1) + j) * 3 + 0] = radius * x;
                vertices[(i * (NUM_OF_BAND + 1) + j) * 3 + 1] = radius * y;
                vertices[(i * (NUM_OF_BAND + 1) + j) * 3 + 2] = radius * z;

                // The grey level is x squared. It is 0 at the poles and on the meridians aligned
                // with z, and 1 where the sphere crosses the x axis. Alpha stays opaque.
                colors[(i * (NUM_OF_BAND + 1) + j) * 4 + 0] = x * x;
                colors[(i * (NUM_OF_BAND + 1) + j) * 4 + 1] = x * x;
                colors[(i * (NUM_OF_BAND + 1) + j) * 4 + 2] = x * x;
                colors[(i * (NUM_OF_BAND + 1) + j) * 4 + 3] = 1.0f;

                textcoords[(i * (NUM_OF_BAND + 1) + j) * 2 + 0] = u;
                textcoords[(i * (NUM_OF_BAND + 1) + j) * 2 + 1] = v;

                // Normals use the unscaled unit vector, so they keep length 1 even though the
                // positions are halved.
                normals[(i * (NUM_OF_BAND + 1) + j) * 3 + 0] = x;
                normals[(i * (NUM_OF_BAND + 1) + j) * 3 + 1] = y;
                normals[(i * (NUM_OF_BAND + 1) + j) * 3 + 2] = z;
            }
        }

        for (short i = 0; i < NUM_OF_BAND; i++) {
            for (short j = 0; j < NUM_OF_BAND; j++) {
                // Example: i = 1, j = 0 gives first = 21 and second = 42, so the cell's triangles
                // are (22, 42, 21) and (22, 43, 42).
                short first = (short) (i * (NUM_OF_BAND + 1) + j);
                short second = (short) (first + NUM_OF_BAND + 1);

                indices[(i * NUM_OF_BAND + j) * 6 + 0] = (short) (first + 1);
                indices[(i * NUM_OF_BAND + j) * 6 + 1] = second;
                indices[(i * NUM_OF_BAND + j) * 6 + 2] = first;

                indices[(i * NUM_OF_BAND + j) * 6 + 3] = (short) (first + 1);
                indices[(i * NUM_OF_BAND + j) * 6 + 4] = (short) (second + 1);
                indices[(i * NUM_OF_BAND + j) * 6 + 5] = second;
            }
        }

        setVertices(vertices);
        setColors(colors);
        setTextCoords(textcoords);
        setNormal(normals);
        setIndices(indices);
    }

}
