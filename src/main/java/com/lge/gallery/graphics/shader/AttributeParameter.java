/*
 * Caches the vertex attribute locations of one shader program by name, and leaves the location
 * lookup and every buffer binding to subclasses.
 */
package com.lge.gallery.graphics.shader;

import com.lge.gallery.graphics.gl.GLVertexAttibuteWrapper;

import java.util.HashMap;

public abstract class AttributeParameter implements GLVertexAttibuteWrapper {
    protected final int mProgramId;
    protected final HashMap<String, Integer> mAttributeMap;

    public AttributeParameter(int programId) {
        mProgramId = programId;
        mAttributeMap = new HashMap<String, Integer>();
    }

    /**
     * Looks each name up again and overwrites any cached handle, so this also refreshes existing
     * entries.
     */
    public void addVertexAttrVariable(String[] attrNames) {
        for (String name : attrNames) {
            int handle = getVertexAttrLocation(name);
            mAttributeMap.put(name, Integer.valueOf(handle));
        }
    }

    /**
     * On the first call for a name this asks getVertexAttrLocation and stores the result, whatever
     * its value, so later calls for that name never query again.
     */
    protected int vertexAttrLocation(String name) {
        int handle;
        if (mAttributeMap.containsKey(name)) {
            handle = mAttributeMap.get(name).intValue();
        } else {
            handle = getVertexAttrLocation(name);
            mAttributeMap.put(name, Integer.valueOf(handle));
        }
        return handle;
    }

    protected abstract int getVertexAttrLocation(String name);

    public abstract void bindArrayBuffer(String name, int dataComponentCount, boolean normalize, int byteStrideOfElement, int byteOffsetOfFirstElement);

    public abstract void unbindArrayBuffer(String name);

    public abstract void unbindIndexBuffer();

    public abstract void bindVboArrayBuffer(String name, int bufferId, int dataComponentCount, boolean normalize, int byteStrideOfElement, int byteOffsetOfFirstElement);

    public abstract void bindVboIndexBuffer(int bufferId);
}
