/*
 * Builds a unit sphere as a 21 by 21 grid of latitude and longitude vertices joined into 800
 * triangles. Normals equal the positions, so they point outward with length 1, the colors are a
 * grey of x squared, and texture coordinates run linearly over the grid.
 */
package com.lge.gallery.graphics.mesh;

public class Skysphere extends Mesh {
    private static final short NUM_OF_BAND = 20;

    @Override
    protected void fillData() {
        // Both ends of each loop are inclusive, giving 21 vertices per row: longitude 0 and 20
        // repeat the seam position with u 0 and 1, and each pole row collapses to the pole point.
        float[] vertices = new float[(NUM_OF_BAND + 1) * (NUM_OF_BAND + 1) * 3];
        float[] colors = new float[(NUM_OF_BAND + 1) * (NUM_OF_BAND + 1) * 4];
        float[] textcoords = new float[(NUM_OF_BAND + 1) * (NUM_OF_BAND + 1) * 2];
        float[] normals = new float[(NUM_OF_BAND + 1) * (NUM_OF_BAND + 1) * 3];

        // 800 triangles of 3 indices each; the largest index is 440, well inside the short range.
        short[] indices = new short[NUM_OF_BAND * NUM_OF_BAND * 6];
        
        float radius = 1.0f;

        for (short lat = 0; lat <= NUM_OF_BAND; ++lat) {
            // Theta runs from 0 to π down the sphere, so lat 0 is the top pole at y = 1 and gets v
            // = 0.
            float theta = (float) (lat * Math.PI / NUM_OF_BAND);
            float sinTheta = (float) Math.sin(theta);
            float cosTheta = (float) Math.cos(theta);

            for (short lon = 0; lon <= NUM_OF_BAND; ++lon) {
                float phi = (float) (lon * 2 * Math.PI / NUM_OF_BAND);
                float sinPhi = (float) Math.sin(phi);
                float cosPhi = (float) Math.cos(phi);

                float x = cosPhi * sinTheta;
                float y = cosTheta;
                float z = sinPhi * sinTheta;

                float u = (float)lon / NUM_OF_BAND;
                float v = (float)lat / NUM_OF_BAND;
                
                vertices[((lat * (NUM_OF_BAND + 1) + lon) * 3) + 0] = radius * x;
                vertices[((lat * (NUM_OF_BAND + 1) + lon) * 3) + 1] = radius * y;
                vertices[((lat * (NUM_OF_BAND + 1) + lon) * 3) + 2] = radius * z;

                // x * x is 1 where the sphere meets the x axis and 0 in the plane x = 0, giving
                // grey shading between.
                colors[((lat * (NUM_OF_BAND + 1) + lon) * 4) + 0] = x * x;
                colors[((lat * (NUM_OF_BAND + 1) + lon) * 4) + 1] = x * x;
                colors[((lat * (NUM_OF_BAND + 1) + lon) * 4) + 2] = x * x;
                colors[((lat * (NUM_OF_BAND + 1) + lon) * 4) + 3] = 1f;
                
                textcoords[((lat * (NUM_OF_BAND + 1) + lon) * 2) + 0] = u;
                textcoords[((lat * (NUM_OF_BAND + 1) + lon) * 2) + 1] = v;

                normals[((lat * (NUM_OF_BAND + 1) + lon) * 3) + 0] = x;
                normals[((lat * (NUM_OF_BAND + 1) + lon) * 3) + 1] = y;
                normals[((lat * (NUM_OF_BAND + 1) + lon) * 3) + 2] = z;
            }
        }
        
        // Two triangles per quad between adjacent latitude rows
        for (short lat = 0; lat < NUM_OF_BAND; ++lat) {
            for (short lon = 0; lon < NUM_OF_BAND; ++lon) {
                short first = (short)((lat * (NUM_OF_BAND + 1)) + lon);
                // Second is the vertex below first in the next latitude row; with first + 1 and
                // second + 1 they form one quad, e.g. lat 0, lon 0 gives vertices 0, 21, 1 and 22.
                short second = (short)(first + NUM_OF_BAND + 1);
                
                indices[(lat * NUM_OF_BAND + lon) * 6 + 0] = first; 
                indices[(lat * NUM_OF_BAND + lon) * 6 + 1] = second; 
                indices[(lat * NUM_OF_BAND + lon) * 6 + 2] = (short)(first + 1); 
                indices[(lat * NUM_OF_BAND + lon) * 6 + 3] = second; 
                indices[(lat * NUM_OF_BAND + lon) * 6 + 4] = (short)(second + 1); 
                // Both triangles of the quad are counter-clockwise seen from inside: the cross
                // product of (second - first) and (first + 1 - first) points toward the center.
                indices[(lat * NUM_OF_BAND + lon) * 6 + 5] = (short)(first + 1); 
            }
        }
        
        this.setVertices(vertices);
        this.setColors(colors);
        this.setTextCoords(textcoords);
        this.setNormal(normals);
        this.setIndices(indices);
    }
}
