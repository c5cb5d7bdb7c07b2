/*
 * Holds the compiled vertex shader, fragment shader and linked program of a scene-graph node.
 * Subclasses supply compiling and linking, and this class leaves mShaderParameter null.
 */
package com.lge.gallery.graphics.shader;

import com.lge.gallery.vr.scenegraph.SceneGraphNodeBase;

public abstract class Shader extends SceneGraphNodeBase implements ShaderObject {

    protected int mVertexShader;
    protected int mFragmentShader;
    protected final int mProgram;

    protected ShaderParameter mShaderParameter;

    /**
     * The three abstract calls run inside this constructor, before any subclass field initializer
     * or constructor body, so their implementations cannot rely on subclass state.
     */
    public Shader(String vertexShaderSource, String fragmentShaderSource) {
        mVertexShader = compileVertexShader(vertexShaderSource);
        mFragmentShader = compileFragmentShader(fragmentShaderSource);
        mProgram = linkProgram(mVertexShader, mFragmentShader);
    }

    @Override
    public final int getProgram() {
        return mProgram;
    }

    @Override
    public final ShaderParameter getShaderParameter() {
        return mShaderParameter;
    }

    protected abstract int compileVertexShader(String vertexShaderSource);

    protected abstract int compileFragmentShader(String fragmentShaderSource);

    protected abstract int linkProgram(int vertexShader, int fragmentShader);
}
