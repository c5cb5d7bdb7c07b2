/*
 * Supplies the GLES side of a Model: it translates the portable drawing-mode and usage enums to GL
 * constants, creates and fills vertex and index buffer objects, and issues the draw call. Indexed
 * meshes go through glDrawElements over 16-bit indices, others through glDrawArrays.
 */
package com.lge.gallery.graphics.gl.gles;

import com.lge.gallery.graphics.Contants;
import com.lge.gallery.graphics.mesh.Mesh;
import com.lge.gallery.graphics.model.Model;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GLESModel extends Model {
	public GLESModel(Mesh mesh) {
		super(mesh);
	}

	public GLESModel(Mesh mesh, DrawingMode drawingMode, VboUsage estimatedVboUsage) {
		super(mesh, drawingMode, estimatedVboUsage);
	}

	public GLESModel(float[] vertices) {
		super(vertices);
	}

	public GLESModel(float[] vertices, DrawingMode drawingMode, VboUsage estimatedVboUsage) {
		super(vertices, drawingMode, estimatedVboUsage);
	}

	@Override
	protected int getDrawingMode(DrawingMode drawingMode) {
		// Any value not listed, including null, maps to -1.
		return drawingMode == DrawingMode.Points ? GLES.GL_POINTS : drawingMode == DrawingMode.Lines ? GLES.GL_LINES
				: drawingMode == DrawingMode.LineStrip ? GLES.GL_LINE_STRIP
						: drawingMode == DrawingMode.LineLoop ? GLES.GL_LINE_LOOP
								: drawingMode == DrawingMode.Triangles ? GLES.GL_TRIANGLES
										: drawingMode == DrawingMode.TriangleFan ? GLES.GL_TRIANGLE_FAN
												: drawingMode == DrawingMode.TriangleStrip ? GLES.GL_TRIANGLE_STRIP
														: -1;
	}

	@Override
	protected int getVboUsage(VboUsage vboUsage) {
		// Only three usages are mapped; anything else, null included, yields -1.
		return vboUsage == VboUsage.Static ? GLES.GL_STATIC_DRAW : vboUsage == VboUsage.Dynamic ? GLES.GL_DYNAMIC_DRAW
				: vboUsage == VboUsage.StreamCopy ? GLES.GL_STREAM_COPY : -1;
	}

	@Override
	protected void generateVboBuffer(int size, int[] buffer, int offset) {
		GLES.glGenBuffers(size, buffer, offset);
	}

	@Override
	protected void bindVboArrayData(FloatBuffer vertexBuffer, float[] vertices, int vboOffset, int vboUsage) {
		// vboOffset is used as the buffer name to bind; the byte size is element count times
		// SIZEOF_FLOAT, and unbinding afterwards leaves GL_ARRAY_BUFFER at 0 for later code.
		GLES.glBindBuffer(GLES.GL_ARRAY_BUFFER, vboOffset);
		GLES.glBufferData(GLES.GL_ARRAY_BUFFER, vertices.length * Contants.SIZEOF_FLOAT, vertexBuffer, vboUsage);
		GLES.glBindBuffer(GLES.GL_ARRAY_BUFFER, 0);
	}

	@Override
	protected void bindVboIndexArrayData(ShortBuffer indexBuffer, short[] indices, int vboOffset, int vboUsage) {
		GLES.glBindBuffer(GLES.GL_ELEMENT_ARRAY_BUFFER, vboOffset);
		// Indices are uploaded as shorts, matching the GL_UNSIGNED_SHORT type used in draw.
		GLES.glBufferData(GLES.GL_ELEMENT_ARRAY_BUFFER, indices.length * Contants.SIZEOF_SHORT, indexBuffer, vboUsage);
		GLES.glBindBuffer(GLES.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	@Override
	protected void beginDraw() {

	}

	@Override
	protected void draw(int drawingMode) {
		if (hasIndices()) {
			// The final 0 is a byte offset into the bound element buffer, so that buffer must be
			// bound before this call.
			GLES.glDrawElements(drawingMode, mIndexLength, GLES.GL_UNSIGNED_SHORT, 0);
		} else {
			GLES.glDrawArrays(drawingMode, 0, mVerticesLength);
		}
	}

	@Override
	protected void endDraw() {
		// Clears the 2D texture binding on the active texture unit only.
		GLES.glBindTexture(GLES.GL_TEXTURE_2D, 0);
	}
}
