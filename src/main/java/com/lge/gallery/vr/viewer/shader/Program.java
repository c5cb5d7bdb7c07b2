/*
 * Compiles and links its vertex and fragment sources into a GL program, then caches that program's
 * handles in a VertexShader and a FragmentShader. Subclasses supply only a fragment source and
 * reuse VERTEX_SOURCE, which transforms each position by uMVPMatrix and passes texture coordinates
 * through. Call createProgram on the GL thread before useProgram or the getters; until then the
 * program is 0 and both handle holders are null. A failed compile or link throws GLExceptionEx
 * carrying GL's info log.
 */
package com.lge.gallery.vr.viewer.shader;

import android.opengl.GLES20;

import com.lge.gallery.graphics.gl.exception.GLExceptionEx;

/**
 * A GLSL program of the viewer. It is built on the GL thread by createProgram, again for each new
 * surface; the constructor only keeps the sources.
 */
public abstract class Program {
    protected static final String VERTEX_SOURCE =
            "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    private final String mVertexSource;
    private final String mFragmentSource;
    private int mProgram;
    private VertexShader mVertexShader;
    private FragmentShader mFragmentShader;

    protected Program(String vertexSource, String fragmentSource) {
        mVertexSource = vertexSource;
        mFragmentSource = fragmentSource;
    }

    public int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, mVertexSource));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, mFragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A zero program name or a failed link status both throw, so the handle holders are built
        // only for a linked program.
        if (program == 0 || status[0] != GLES20.GL_TRUE) {
            throw new GLExceptionEx("cannot link the program: " + GLES20.glGetProgramInfoLog(program));
        }
        mProgram = program;
        mVertexShader = new VertexShader(program);
        mFragmentShader = new FragmentShader(program);
        return program;
    }

    /**
     * Returns the compiled shader's name or throws with its compile log; createProgram attaches
     * the result straight away.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (shader == 0 || status[0] != GLES20.GL_TRUE) {
            throw new GLExceptionEx("cannot compile a shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * Before createProgram has run, mProgram is 0 and this call unbinds any current program.
     */
    public void useProgram() {
        GLES20.glUseProgram(mProgram);
    }

    public VertexShader getVertexShader() {
        return mVertexShader;
    }

    public FragmentShader getFragmentShader() {
        return mFragmentShader;
    }
}
