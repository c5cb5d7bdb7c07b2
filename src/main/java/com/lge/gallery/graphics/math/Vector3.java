package com.lge.gallery.graphics.math;

/**
 * A 3D vector. Operations return new vectors and leave their operands unchanged.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3 subtract(Vector3 o) {
        return new Vector3(x - o.x, y - o.y, z - o.z);
    }

    public Vector3 crossProduct(Vector3 o) {
        return new Vector3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
    }

    public float dotProduct(Vector3 o) {
        return x * o.x + y * o.y + z * o.z;
    }
}
