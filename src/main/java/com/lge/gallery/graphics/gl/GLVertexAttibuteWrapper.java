/*
 * Declares setters for a vertex attribute's constant value, addressed by the attribute's name,
 * with one to four float components given as separate arguments, an NIO buffer or an array plus
 * offset.
 */
package com.lge.gallery.graphics.gl;

import java.nio.FloatBuffer;

public interface GLVertexAttibuteWrapper {
	void setVertexAttrib1f(String key, float v0);
	void setVertexAttrib2f(String key, float v0, float v1);
	void setVertexAttrib3f(String key, float v0, float v1, float v2);
	void setVertexAttrib4f(String key, float v0, float v1, float v2, float v3);

	void setVertexAttrib1fv(String key, FloatBuffer value);
	void setVertexAttrib2fv(String key, FloatBuffer value);
	void setVertexAttrib3fv(String key, FloatBuffer value);
	void setVertexAttrib4fv(String key, FloatBuffer value);

	/**
	 * The offset is the index of the first component read from the array.
	 */
	void setVertexAttrib1fv(String key, float[] value, int offset);
	void setVertexAttrib2fv(String key, float[] value, int offset);
	void setVertexAttrib3fv(String key, float[] value, int offset);
	void setVertexAttrib4fv(String key, float[] value, int offset);
	
}
