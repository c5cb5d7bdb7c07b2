/*
 * Caches uniform locations by name for one program, while subclasses do the actual lookup in
 * getUniformLocation. addUniformVariable fills the cache ahead of time; uniformLocation looks a
 * name up and stores it on a miss.
 */
package com.lge.gallery.graphics.shader;

import com.lge.gallery.graphics.gl.GLUniformWrapper;

import java.util.HashMap;

public abstract class UniformParameter implements GLUniformWrapper {

    protected final int mProgramId;
    protected final HashMap<String, Integer> mUniformMap;

    protected UniformParameter(final int programId) {
        mUniformMap = new HashMap<String, Integer>();
        mProgramId = programId;
    }

    /**
     * A duplicate name is looked up again and overwrites its entry.
     */
    public final void addUniformVariable(final String[] variables) {
        for(String variable : variables) {
            final int location = getUniformLocation(variable);
            mUniformMap.put(variable, location);
        }
    }

    /**
     * Whatever getUniformLocation returns is stored, so a name is looked up at most once here.
     */
    protected final int uniformLocation(final String variable) {
        final int location;
        if(mUniformMap.containsKey(variable)) {
            location = mUniformMap.get(variable);
        } else {
            location = getUniformLocation(variable);
            mUniformMap.put(variable, location);
        }

        return location;
    }

    protected abstract int getUniformLocation(final String name);
}
