/*
 * Static front for the GLES layer: it builds native-order direct NIO buffers for vertex and index
 * data and forwards texture creation, factory access and render-state switches to GLES and its
 * util helper. Nothing is stored here, so each call reflects whatever GLES currently returns.
 */
package com.lge.gallery.graphics;

import android.content.Context;

import com.lge.gallery.graphics.gl.gles.GLES;
import com.lge.gallery.graphics.model.ModelFactory;
import com.lge.gallery.graphics.shader.ShaderFactory;
import com.lge.gallery.graphics.texture.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GraphicsUtil {

    /**
     * Direct, native-order storage lets GL read the buffer without copying or byte swapping; 12
     * floats allocate 48 bytes and give a view with capacity 12 at position 0.
     */
    public static FloatBuffer generateFloatBuffer(int numberOfFloats) {
        ByteBuffer bb = ByteBuffer.allocateDirect(numberOfFloats * Contants.SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        return bb.asFloatBuffer();
    }

    /**
     * Same as the float version with 2-byte elements, so 6 indices take 12 bytes.
     */
    public static ShortBuffer generateShortBuffer(int numberOfShorts) {
        ByteBuffer bb = ByteBuffer.allocateDirect(numberOfShorts * Contants.SIZEOF_SHORT);
        bb.order(ByteOrder.nativeOrder());
        return bb.asShortBuffer();
    }

    /**
     * The util helper is fetched from GLES on each call rather than cached.
     */
    public static void initDraw() {
        GLES.getUtilHelper().initDraw();
    }

    public static ModelFactory getModelFactory() {
        return GLES.getModelFactory();
    }

    public static ShaderFactory getShaderFactory() {
        return GLES.getShaderFactory();
    }

    /**
     * The overloads differ only in source: empty, from a URL string, or from a resource id with an
     * optional scale; GLES creates all of them.
     */
    public static Texture createTexture() {
        return GLES.createTexture();
    }

    public static Texture createTexture(Context context, String url) {
        return GLES.createTexture(context, url);
    }

    public static Texture createTexture(Context context, int resourceId) {
        return GLES.createTexture(context, resourceId);
    }

    public static Texture createTexture(Context context, int resourceId, int imageScale) {
        return GLES.createTexture(context, resourceId, imageScale);
    }

    /**
     * Each enable has a matching disable here, except the two culling modes, which share
     * disableCulling.
     */
    public static void enableAlphaBlending() {
        GLES.getUtilHelper().enableAlphaBlending();
    }

    public static void disableAlphaBlending() {
        GLES.getUtilHelper().disableAlphaBlending();
    }

    public static void enableDepthTest() {
        GLES.getUtilHelper().enableDepthTest();
    }

    public static void disableDepthTest() {
        GLES.getUtilHelper().disableDepthTest();
    }

    public static void enableBackFaceCulling() {
        GLES.getUtilHelper().enableBackFaceCulling();
    }

    public static void enableFrontFaceCulling() {
        GLES.getUtilHelper().enableFrontFaceCulling();
    }

    public static void disableCulling() {
        GLES.getUtilHelper().disableCulling();
    }

}
