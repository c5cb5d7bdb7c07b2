/*
 * Pairs the shared vertex shader with a fragment shader that outputs the texture's colour when
 * uUseTexture is 1 and the uniform colour otherwise, leaving alpha as it is.
 */
package com.lge.gallery.vr.viewer.shader;

/** The sphere: the picture's texture, or a plain colour without one. */
public class DefaultProgram extends Program {
    private static final String FRAGMENT_SOURCE =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform int uUseTexture;\n"
            + "uniform float uAlpha;\n"
            + "uniform vec4 uColor;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = uUseTexture == 1 ? texture2D(uTexture, vTexCoord) : uColor;\n"
            + "}\n";

    public DefaultProgram() {
        super(VERTEX_SOURCE, FRAGMENT_SOURCE);
    }
}
