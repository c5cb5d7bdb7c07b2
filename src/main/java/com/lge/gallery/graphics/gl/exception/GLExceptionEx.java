/*
 * Extends the platform GLException with three codes of its own and builds messages for them,
 * passing any other code to GLU for its text.
 */
package com.lge.gallery.graphics.gl.exception;

import android.opengl.GLException;
import android.opengl.GLU;

public class GLExceptionEx extends GLException {
	public static final int GL_EX_ERROR = 1;
	public static final int GL_EX_UNIMPLEMENTED_METHOD = 2;
	public static final int GL_EX_ERROR_CREATE_PROGRAM = 3;
	public static final int GL_EX_ERROR_CREATE_SHADER = 4;
	public GLExceptionEx(int error) {
		super(error, getErrorStringEx(error));
	}
	
	public GLExceptionEx(String msg) {
		this(GL_EX_ERROR, msg);
	}
	
	public GLExceptionEx(int error, String msg) {
		super(error, msg);
	}

	private static String getErrorStringEx(int error) {
		String msg = null;
		if (error == GL_EX_UNIMPLEMENTED_METHOD)
			msg = "unimplemented method";
		else if (error == GL_EX_ERROR_CREATE_PROGRAM)
			msg = "Could not create new program";
		else if (error == GL_EX_ERROR_CREATE_SHADER)
			msg = "Could not create new shader";
		else
			msg = GLU.gluErrorString(error);
		// When gluErrorString gives null, the message falls back to hex, so a code of 255 reads
		// "Unknown error 0xff".
		if (msg == null) {
			msg = "Unknown error 0x" + Integer.toHexString(error);
		}

		return msg;
	}
}
