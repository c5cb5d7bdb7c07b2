package com.lge.gallery.graphics.mesh;

public class CurvedQuadArray extends QuadArray {

    @Override
    protected void fillData() {
        super.fillData();
        
        applyCurve();
    }

    // Pushes each vertex back along z by a cosine of its distance from the center
    private void applyCurve() {
        int pointCount = mVertices.length / 3;
        int center = pointCount / 2; 
        float depth = -0.3f;
        
        for (int i = 0; i < pointCount; i++) {
            // With QuadArray's 256 points, the center vertex moves to z = -0.7 and vertex 0 to
            // about -0.43.
            mVertices[i * 3 + 2] -= depth + Math.cos((float)(center - i) / pointCount * 1.5) * 1.0;
        }
    }
}
