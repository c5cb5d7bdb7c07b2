package com.lge.gallery.graphics.mesh;

/**
 * A cube from -1 to 1 seen from inside: each face is counter-clockwise to a viewer at the center.
 * One 2D texture holds the six faces in a 3 x 2 atlas; seen from inside, each face is upright:
 * top row right (+x), left (-x), front (-z); bottom row back (+z), up (+y), down (-y).
 */
public class Skybox extends Mesh {
    /**
     * Per face: the outward axis, then the right and up directions seen from the center.
     */
    private static final float[][] FACES = {
        {1, 0, 0, 0, 0, 1, 0, 1, 0},
        {-1, 0, 0, 0, 0, -1, 0, 1, 0},
        {0, 0, -1, 1, 0, 0, 0, 1, 0},
        {0, 0, 1, -1, 0, 0, 0, 1, 0},
        {0, 1, 0, 1, 0, 0, 0, 0, 1},
        {0, -1, 0, 1, 0, 0, 0, 0, -1},
    };
    private static final int ATLAS_COLUMNS = 3;
    private static final int ATLAS_ROWS = 2;

    @Override
    protected void fillData() {
        float[] vertices = new float[FACES.length * 4 * 3];
        float[] colors = new float[FACES.length * 4 * 4];
        float[] textcoords = new float[FACES.length * 4 * 2];
        float[] normals = new float[FACES.length * 4 * 3];
        short[] indices = new short[FACES.length * 6];
        // Corners in (right, up) units: bottom-left, bottom-right, top-right, top-left.
        final int[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (int f = 0; f < FACES.length; ++f) {
            float[] face = FACES[f];
            float u0 = (float) (f % ATLAS_COLUMNS) / ATLAS_COLUMNS;
            float v0 = (float) (f / ATLAS_COLUMNS) / ATLAS_ROWS;
            for (int c = 0; c < 4; ++c) {
                int i = f * 4 + c;
                for (int a = 0; a < 3; ++a) {
                    vertices[i * 3 + a] = face[a] + corners[c][0] * face[3 + a] + corners[c][1] * face[6 + a];
                    normals[i * 3 + a] = -face[a];
                }
                colors[i * 4] = colors[i * 4 + 1] = colors[i * 4 + 2] = colors[i * 4 + 3] = 1.0f;
                textcoords[i * 2] = u0 + (corners[c][0] + 1) / 2.0f / ATLAS_COLUMNS;
                textcoords[i * 2 + 1] = v0 + (1 - corners[c][1]) / 2.0f / ATLAS_ROWS;
            }
            short base = (short) (f * 4);
            short[] quad = {base, (short) (base + 1), (short) (base + 2),
                    base, (short) (base + 2), (short) (base + 3)};
            System.arraycopy(quad, 0, indices, f * 6, 6);
        }
        setVertices(vertices);
        setColors(colors);
        setTextCoords(textcoords);
        setNormal(normals);
        setIndices(indices);
    }
}
