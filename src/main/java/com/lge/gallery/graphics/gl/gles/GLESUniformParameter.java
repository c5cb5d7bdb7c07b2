/*
 * Sets shader uniform values by name for one program through OpenGL ES: each setter turns the name
 * into a location with the inherited uniformLocation and passes the values straight to the
 * matching glUniform call. getUniformLocation supplies the raw GL query against mProgramId.
 * glUniform calls write to the program currently in use, so that program must be made current with
 * glUseProgram before any setter runs, or the values go to another program or raise
 * GL_INVALID_OPERATION. The array forms take count as a number of uniforms, vectors or matrices,
 * not of scalars.
 */
package com.lge.gallery.graphics.gl.gles;

import com.lge.gallery.graphics.shader.UniformParameter;
import com.lge.gallery.graphics.texture.Texture;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GLESUniformParameter extends UniformParameter {

    /**
     * The id is handed to the base class; getUniformLocation below queries names against
     * mProgramId.
     */
    public GLESUniformParameter(int programId) {
        super(programId);
    }

    @Override
    protected int getUniformLocation(String uniformName) {
        // GL returns -1 when the name is not an active uniform of the program, for example one the
        // shader compiler dropped because nothing uses it.
        return GLES.glGetUniformLocation(mProgramId, uniformName);
    }

    @Override
    public void setUniform1i(String uniformName, int x) {
        int location = uniformLocation(uniformName);
        // GL ignores a call with location -1 without raising an error, so a misspelled name makes
        // any setter here do nothing silently.
        GLES.glUniform1i(location, x);
    }

    @Override
    public void setUniform1iv(String uniformName, int count, IntBuffer v) {
        int location = uniformLocation(uniformName);
        // Reads count ints from the buffer starting at its current position.
        GLES.glUniform1iv(location, count, v);
    }

    @Override
    public void setUniform1iv(String uniformName, int count, int[] v, int offset) {
        int location = uniformLocation(uniformName);
        // Reads count ints starting at v[offset]; count 3 with offset 2 reads v[2], v[3] and v[4].
        GLES.glUniform1iv(location, count, v, offset);
    }

    @Override
    public void setUniform2i(String uniformName, int x, int y) {
        int location = uniformLocation(uniformName);
        GLES.glUniform2i(location, x, y);
    }

    @Override
    public void setUniform2iv(String uniformName, int count, IntBuffer v) {
        int location = uniformLocation(uniformName);
        // Each element is an ivec2, so the buffer must hold 2 * count ints from its position
        // onward.
        GLES.glUniform2iv(location, count, v);
    }

    @Override
    public void setUniform2iv(String uniformName, int count, int[] v, int offset) {
        int location = uniformLocation(uniformName);
        // Count 2 with offset 0 reads v[0] to v[3] as two ivec2 values.
        GLES.glUniform2iv(location, count, v, offset);
    }

    @Override
    public void setUniform3i(String uniformName, int x, int y, int z) {
        int location = uniformLocation(uniformName);
        GLES.glUniform3i(location, x, y, z);
    }

    @Override
    public void setUniform3iv(String uniformName, int count, IntBuffer v) {
        int location = uniformLocation(uniformName);
        GLES.glUniform3iv(location, count, v);
    }

    @Override
    public void setUniform3iv(String uniformName, int count, int[] v, int offset) {
        int location = uniformLocation(uniformName);
        GLES.glUniform3iv(location, count, v, offset);
    }

    @Override
    public void setUniform4i(String uniformName, int x, int y, int z, int w) {
        int location = uniformLocation(uniformName);
        GLES.glUniform4i(location, x, y, z, w);
    }

    @Override
    public void setUniform4iv(String uniformName, int count, IntBuffer v) {
        int location = uniformLocation(uniformName);
        GLES.glUniform4iv(location, count, v);
    }

    @Override
    public void setUniform4iv(String uniformName, int count, int[] v, int offset) {
        int location = uniformLocation(uniformName);
        GLES.glUniform4iv(location, count, v, offset);
    }

    @Override
    public void setUniform1f(String uniformName, float x) {
        int location = uniformLocation(uniformName);
        // The GL call must match the uniform's declared type; a float call on an int or sampler
        // uniform raises GL_INVALID_OPERATION.
        GLES.glUniform1f(location, x);
    }

    @Override
    public void setUniform1fv(String uniformName, int count, FloatBuffer v) {
        int location = uniformLocation(uniformName);
        GLES.glUniform1fv(location, count, v);
    }

    @Override
    public void setUniform1fv(String uniformName, int count, float[] v, int offset) {
        int location = uniformLocation(uniformName);
        GLES.glUniform1fv(location, count, v, offset);
    }

    @Override
    public void setUniform2f(String uniformName, float x, float y) {
        int location = uniformLocation(uniformName);
        GLES.glUniform2f(location, x, y);
    }

    @Override
    public void setUniform2fv(String uniformName, int count, FloatBuffer v) {
        int location = uniformLocation(uniformName);
        GLES.glUniform2fv(location, count, v);
    }

    @Override
    public void setUniform2fv(String uniformName, int count, float[] v, int offset) {
        int location = uniformLocation(uniformName);
        // Count 2 with offset 4 reads v[4] to v[7] as two vec2 values.
        GLES.glUniform2fv(location, count, v, offset);
    }

    @Override
    public void setUniform3f(String uniformName, float x, float y, float z) {
        int location = uniformLocation(uniformName);
        GLES.glUniform3f(location, x, y, z);
    }

    @Override
    public void setUniform3fv(String uniformName, int count, FloatBuffer v) {
        int location = uniformLocation(uniformName);
        GLES.glUniform3fv(location, count, v);
    }

    @Override
    public void setUniform3fv(String uniformName, int count, float[] v, int offset) {
        int location = uniformLocation(uniformName);
        GLES.glUniform3fv(location, count, v, offset);
    }

    @Override
    public void setUniform4f(String uniformName, float x, float y, float z, float w) {
        int location = uniformLocation(uniformName);
        GLES.glUniform4f(location, x, y, z, w);
    }

    @Override
    public void setUniform4fv(String uniformName, int count, FloatBuffer v) {
        int location = uniformLocation(uniformName);
        GLES.glUniform4fv(location, count, v);
    }

    @Override
    public void setUniform4fv(String uniformName, int count, float[] v, int offset) {
        int location = uniformLocation(uniformName);
        GLES.glUniform4fv(location, count, v, offset);
    }

    @Override
    public void setUniformMatrix2fv(String uniformName, int count,
            boolean transpose, FloatBuffer v) {
        int location = uniformLocation(uniformName);
        // Each matrix takes 4 floats in column-major order; on OpenGL ES 2.0 transpose must be
        // false, otherwise GL raises GL_INVALID_VALUE.
        GLES.glUniformMatrix2fv(location, count, transpose, v);
    }

    @Override
    public void setUniformMatrix2fv(String uniformName, int count,
            boolean transpose, float[] v, int offset) {
        int location = uniformLocation(uniformName);
        GLES.glUniformMatrix2fv(location, count, transpose, v, offset);
    }

    @Override
    public void setUniformMatrix3fv(String uniformName, int count,
            boolean transpose, FloatBuffer v) {
        int location = uniformLocation(uniformName);
        GLES.glUniformMatrix3fv(location, count, transpose, v);
    }

    @Override
    public void setUniformMatrix3fv(String uniformName, int count,
            boolean transpose, float[] v, int offset) {
        int location = uniformLocation(uniformName);
        // Each matrix takes 9 floats; count 1 with offset 0 reads v[0] to v[8].
        GLES.glUniformMatrix3fv(location, count, transpose, v, offset);
    }

    @Override
    public void setUniformMatrix4fv(String uniformName, int count,
            boolean transpose, FloatBuffer v) {
        int location = uniformLocation(uniformName);
        GLES.glUniformMatrix4fv(location, count, transpose, v);
    }

    @Override
    public void setUniformMatrix4fv(String uniformName, int count,
            boolean transpose, float[] v, int offset) {
        int location = uniformLocation(uniformName);
        // Each matrix takes 16 floats; count 1 with offset 16 reads v[16] to v[31], in the
        // column-major order android.opengl.Matrix produces.
        GLES.glUniformMatrix4fv(location, count, transpose, v, offset);
    }

    @Override
    public void setUniformTexture(String uniformName, Texture texture,
            int unitNo) {
        int location = uniformLocation(uniformName);
        // The unit is made active first so that bind attaches the texture to that unit rather than
        // to whichever unit was active before.
        texture.activate(unitNo);
        texture.bind();
        // The sampler takes the plain unit number, not the GL_TEXTUREn enum: unitNo 1 gives
        // glActiveTexture(GL_TEXTURE1) above and the value 1 here.
        GLES.glUniform1i(location, unitNo);
    }
}
