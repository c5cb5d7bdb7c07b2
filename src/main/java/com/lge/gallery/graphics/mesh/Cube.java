package com.lge.gallery.graphics.mesh;

/**
 * The Skybox cube seen from outside: the same faces with their winding reversed.
 */
public class Cube extends Skybox {

    @Override
    protected void fillData() {
        super.fillData();
        for (int i = 0; i < mIndices.length; i += 3) {
            short tmp = mIndices[i + 1];
            mIndices[i + 1] = mIndices[i + 2];
            mIndices[i + 2] = tmp;
        }
        for (int i = 0; i < mNormals.length; ++i) {
            mNormals[i] = -mNormals[i];
        }
    }
}
