/*
 * Maps attribute names of one program to GLES calls: location lookup, pointing attributes at
 * vertex buffer objects, binding index buffers, and setting constant attribute values. Each keyed
 * method resolves its name through vertexAttrLocation first, then issues a single GL call or a
 * short fixed sequence.
 */
package com.lge.gallery.graphics.gl.gles;

import com.lge.gallery.graphics.shader.AttributeParameter;

import java.nio.FloatBuffer;

public class GLESAttributeParameter extends AttributeParameter {
	public GLESAttributeParameter(int programId) {
		super(programId);
	}

	@Override
	protected int getVertexAttrLocation(String key) {
		// GL returns -1 for a name that is not an active attribute of the program, for example one
		// the shader compiler removed as unused.
		return GLES.glGetAttribLocation(mProgramId, key);
	}

	@Override
	public void bindArrayBuffer(String key, int size, boolean normalized, int stride, int offset) {
		int location = vertexAttrLocation(key);

		// The pointer is recorded against whatever GL_ARRAY_BUFFER is bound at call time, with
		// offset counted in bytes into it; binding that buffer and enabling the array are left to
		// the caller.
		GLES.glVertexAttribPointer(location, size, GLES.GL_FLOAT, normalized, stride, offset);
	}

	@Override
	public void bindVboArrayBuffer(String key, int vboBuffer, int size, boolean normalized, int stride, int offset) {
		int location = vertexAttrLocation(key);

		GLES.glEnableVertexAttribArray(location);

		// The buffer must be bound before glVertexAttribPointer because that call captures the
		// current GL_ARRAY_BUFFER; size is floats per vertex, stride and offset are in bytes.
		GLES.glBindBuffer(GLES.GL_ARRAY_BUFFER, vboBuffer);
		GLES.glVertexAttribPointer(location, size, GLES.GL_FLOAT, normalized, stride, offset);
	}

	@Override
	public void unbindArrayBuffer(String key) {
		int location = vertexAttrLocation(key);

		// Unbinding GL_ARRAY_BUFFER clears the global binding, not just this key's; pointers
		// already recorded keep their buffer.
		GLES.glDisableVertexAttribArray(location);
		GLES.glBindBuffer(GLES.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public void bindVboIndexBuffer(int vboBuffer) {
		// GLESModel.draw reads indices from this binding at byte offset 0, so it must be set
		// before an indexed draw.
		GLES.glBindBuffer(GLES.GL_ELEMENT_ARRAY_BUFFER, vboBuffer);
	}

	@Override
	public void unbindIndexBuffer() {
		GLES.glBindBuffer(GLES.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	@Override
	public void setVertexAttrib1f(String key, float v0) {
		int location = vertexAttrLocation(key);
		// A constant attribute value takes effect only while that attribute's array is disabled,
		// as after unbindArrayBuffer.
		GLES.glVertexAttrib1f(location, v0);
	}

	@Override
	public void setVertexAttrib1fv(String key, FloatBuffer buffer) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib1fv(location, buffer);
	}

	@Override
	public void setVertexAttrib1fv(String key, float[] arr, int offset) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib1fv(location, arr, offset);
	}

	@Override
	public void setVertexAttrib2f(String key, float v0, float v1) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib2f(location, v0, v1);
	}

	@Override
	public void setVertexAttrib2fv(String key, FloatBuffer buffer) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib2fv(location, buffer);
	}

	@Override
	public void setVertexAttrib2fv(String key, float[] arr, int offset) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib2fv(location, arr, offset);
	}

	@Override
	public void setVertexAttrib3f(String key, float v0, float v1, float v2) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib3f(location, v0, v1, v2);
	}

	@Override
	public void setVertexAttrib3fv(String key, FloatBuffer buffer) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib3fv(location, buffer);
	}

	@Override
	public void setVertexAttrib3fv(String key, float[] arr, int offset) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib3fv(location, arr, offset);
	}

	@Override
	public void setVertexAttrib4f(String key, float v0, float v1, float v2, float v3) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib4f(location, v0, v1, v2, v3);
	}

	@Override
	public void setVertexAttrib4fv(String key, FloatBuffer buffer) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib4fv(location, buffer);
	}

	@Override
	public void setVertexAttrib4fv(String key, float[] arr, int offset) {
		int location = vertexAttrLocation(key);
		GLES.glVertexAttrib4fv(location, arr, offset);
	}

}
