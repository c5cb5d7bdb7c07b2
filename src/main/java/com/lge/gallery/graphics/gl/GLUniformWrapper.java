/*
 * Declares setters that assign a shader uniform by its name: integer and float scalars and vectors
 * of one to four components, array forms read from a Java array plus offset or from an NIO buffer,
 * 2x2 to 4x4 matrices, and a texture bound to a sampler. Callers pass the uniform's name rather
 * than a GL location, so an implementation has to map each key to its location in the program it
 * serves.
 */
package com.lge.gallery.graphics.gl;

import com.lge.gallery.graphics.texture.Texture;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public interface GLUniformWrapper {
	void setUniform1i(String key, int v0);
	void setUniform2i(String key, int v0, int v1);
	void setUniform3i(String key, int v0, int v1, int v2);
	void setUniform4i(String key, int v0, int v1, int v2, int v3);

	/**
	 * In the glUniform*v convention these forms follow, count is the number of uniform elements,
	 * so a 3iv call with count 2 reads six ints starting at offset.
	 */
	void setUniform1iv(String key, int count, int[] value, int offset);
	void setUniform2iv(String key, int count, int[] value, int offset);
	void setUniform3iv(String key, int count, int[] value, int offset);
	void setUniform4iv(String key, int count, int[] value, int offset);

	void setUniform1iv(String key, int count, IntBuffer value);
	void setUniform2iv(String key, int count, IntBuffer value);
	void setUniform3iv(String key, int count, IntBuffer value);
	void setUniform4iv(String key, int count, IntBuffer value);

	void setUniform1f(String key, float v0);
	void setUniform2f(String key, float v0, float v1);
	void setUniform3f(String key, float v0, float v1, float v2);
	void setUniform4f(String key, float v0, float v1, float v2, float v3);

	void setUniform1fv(String key, int count, float[] value, int offset);
	void setUniform2fv(String key, int count, float[] value, int offset);
	void setUniform3fv(String key, int count, float[] value, int offset);
	void setUniform4fv(String key, int count, float[] value, int offset);

	void setUniform1fv(String key, int count, FloatBuffer value);
	void setUniform2fv(String key, int count, FloatBuffer value);
	void setUniform3fv(String key, int count, FloatBuffer value);
	void setUniform4fv(String key, int count, FloatBuffer value);
	
	/**
	 * transpose states whether the supplied matrices are row-major; with count 1, a 4fv call reads
	 * sixteen floats from offset.
	 */
	void setUniformMatrix2fv(String key, int count, boolean transpose, float[] value, int offset);
	void setUniformMatrix3fv(String key, int count, boolean transpose, float[] value, int offset);
	void setUniformMatrix4fv(String key, int count, boolean transpose, float[] value, int offset);
	
	void setUniformMatrix2fv(String key, int count, boolean transpose, FloatBuffer value);
	void setUniformMatrix3fv(String key, int count, boolean transpose, FloatBuffer value);
	void setUniformMatrix4fv(String key, int count, boolean transpose, FloatBuffer value);
	
	void setUniformTexture(String key, Texture texture, int textureIndex);
}
