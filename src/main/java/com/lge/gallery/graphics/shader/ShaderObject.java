/*
 * Common contract for a shader program: its id, its parameters, start, stop and disposal.
 */
package com.lge.gallery.graphics.shader;

public interface ShaderObject {

    public int getProgram();

    public ShaderParameter getShaderParameter();

    public void start();

    public void stop();

    public void dispose();
}
