/*
 * Implements Shader's compile and link hooks with GLES calls and turns each failure into a
 * GLExceptionEx: a code-based one when GL cannot create the object, one carrying the info log when
 * compiling or linking fails. start and stop switch the current program, and dispose deletes the
 * program and both shaders.
 */
package com.lge.gallery.graphics.gl.gles;

import com.lge.gallery.graphics.gl.exception.GLExceptionEx;
import com.lge.gallery.graphics.shader.Shader;

public abstract class GLESShader extends Shader {
	public GLESShader(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	@Override
	protected int compileVertexShader(String vertexShader) throws GLExceptionEx {
		return compileShader(GLES.GL_VERTEX_SHADER, vertexShader);
	}

	@Override
	protected int compileFragmentShader(String fragmentShader) throws GLExceptionEx {
		return compileShader(GLES.GL_FRAGMENT_SHADER, fragmentShader);
	}

	@Override
	protected int linkProgram(int vertexShader, int fragmentShader) throws GLExceptionEx {
		// glCreateProgram returns 0 when it cannot create a program, which is why 0 is checked.
		int program = GLES.glCreateProgram();

		if (program == 0) {
			throw new GLExceptionEx(GLExceptionEx.GL_EX_ERROR_CREATE_PROGRAM);
		}

		GLES.glAttachShader(program, mVertexShader);
		GLES.glAttachShader(program, mFragmentShader);
		GLES.glLinkProgram(program);

		int[] linkStatus = new int[1];
		GLES.glGetProgramiv(program, GLES.GL_LINK_STATUS, linkStatus, 0);

		if (linkStatus[0] == 0) {
			// read the log while the program still exists
			String infoLog = GLES.glGetProgramInfoLog(program);
			GLES.glDeleteProgram(program);

			throw new GLExceptionEx(infoLog);
		}

		return program;
	}

	private int compileShader(int shaderType, String shaderSource) throws GLExceptionEx {
		// Shared by both compile hooks; shaderType selects a vertex or fragment shader.
		int shader = GLES.glCreateShader(shaderType);

		if (shader == 0) {
			throw new GLExceptionEx(GLExceptionEx.GL_EX_ERROR_CREATE_SHADER);
		}

		GLES.glShaderSource(shader, shaderSource);
		GLES.glCompileShader(shader);

		int[] compileStatus = new int[1];
		GLES.glGetShaderiv(shader, GLES.GL_COMPILE_STATUS, compileStatus, 0);

		if (compileStatus[0] == 0) {
			// read the log while the shader still exists
			String infoLog = GLES.glGetShaderInfoLog(shader);
			GLES.glDeleteShader(shader);

			// The one-argument constructor tags this with GL_EX_ERROR and uses the compiler log as
			// the message.
			throw new GLExceptionEx(infoLog);
		}

		return shader;
	}

	@Override
	public void start() {
		GLES.glUseProgram(mProgram);
	}

	@Override
	public void stop() {
		// Using program 0 leaves no program installed.
		GLES.glUseProgram(0);
	}

	@Override
	public void dispose() {
		// Zero ids are skipped, so dispose tolerates objects that were never created.
		if (mProgram != 0) {
			GLES.glDeleteProgram(mProgram);
		}

		if (mVertexShader != 0) {
			GLES.glDeleteShader(mVertexShader);
		}

		if (mFragmentShader != 0) {
			GLES.glDeleteShader(mFragmentShader);
		}
	}
}
