/*
 * Holds one light's ambient, diffuse and specular RGBA colors, its xyz position and a shininess
 * value. Setters copy the caller's values into the stored arrays and getters hand out fresh
 * copies, so no array is shared between this object and its callers.
 */
package com.lge.gallery.graphics.mesh;

public class Light {
    private float[] mAmbient = {0.1f, 0.1f, 0.1f, 1.0f};
    private float[] mDiffuse = {0.5f, 0.5f, 0.5f, 1.0f};
    private float[] mSpecular = {0.8f, 0.8f, 0.8f, 0.8f};
    /**
     * The fields start non-null and nothing here assigns null, so the null branches in the setters
     * do not run and the arrays keep lengths 4, 4, 4 and 3.
     */
    private float[] mPosition = {10.0f, 10.0f, 10.0f};
    private float mShininess = 24.0f;

    public void setAmbientColor(float[] ambientColor) {
        if (mAmbient == null) { 
            mAmbient = new float[ambientColor.length];
        }
        
        // Copies only ambientColor.length values: a 3-element array replaces RGB and keeps the
        // stored alpha, while more than 4 elements throws ArrayIndexOutOfBoundsException.
        System.arraycopy(ambientColor, 0, mAmbient, 0, ambientColor.length);
    }
    
    public void setDiffuseColor(float[] diffuseColor) {
        if (mDiffuse == null) {
            mDiffuse = new float[diffuseColor.length];
        }
        
        System.arraycopy(diffuseColor, 0, mDiffuse, 0, diffuseColor.length);
    }
    
    public void setSpecularColor(float[] specularColor) {
        if (mSpecular == null) {
            mSpecular = new float[specularColor.length];
        }
        
        System.arraycopy(specularColor, 0, mSpecular, 0, specularColor.length);
    }
    
    public void setPosition(float[] position) {
        if (mPosition == null) {
            mPosition = new float[position.length];
        }
        
        // Same rule with room for 3 values; a 4-element position throws
        // ArrayIndexOutOfBoundsException.
        System.arraycopy(position, 0, mPosition, 0, position.length);
    }
    
    public void setShininess(float shininess) {
        mShininess = shininess;
    }
    
    public float[] getAmbient() {
        // A new array on each call, so callers may modify the result without changing the light.
        float[] c = new float[4];
        System.arraycopy(mAmbient, 0, c, 0, mAmbient.length);
        return c;
    }
    
    public float[] getDiffuse() {
        float[] c = new float[4];
        System.arraycopy(mDiffuse, 0, c, 0, mDiffuse.length);
        return c;
    }
    
    public float[] getSpecular() {
        float[] c = new float[4];
        System.arraycopy(mSpecular, 0, c, 0, mSpecular.length);
        return c;
    }
    
    public float[] getPosition() {
        float[] position = new float[3];
        System.arraycopy(mPosition, 0, position, 0, mPosition.length);
        return position;
    }
    
    public float getShininess() {
        return mShininess;
    }
}
