/*
 * Pairs the shared vertex shader with a fragment shader that multiplies the sampled alpha by
 * uAlpha, so uAlpha 0.5 draws a tile at half its texture's opacity. When uUseTexture is not 1 it
 * outputs transparent black.
 */
package com.lge.gallery.vr.viewer.shader;

/** The tiles: each tile's texture at the fade-in alpha. */
public class TileProgram extends Program {
    private static final String FRAGMENT_SOURCE =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform int uUseTexture;\n"
            + "uniform float uAlpha;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vec4 color = uUseTexture == 1 ? texture2D(uTexture, vTexCoord) : vec4(0.0);\n"
            + "  gl_FragColor = vec4(color.rgb, color.a * uAlpha);\n"
            + "}\n";

    public TileProgram() {
        super(VERTEX_SOURCE, FRAGMENT_SOURCE);
    }
}
