/*
 * Checks the camera and model matrix accessors against matrices built with android.opengl.Matrix,
 * run under Robolectric so those calls work on the host. The translation helper makes both the
 * inputs and the expected values, so a product of two such matrices can be checked by adding their
 * offsets.
 */
package com.lge.gallery.graphics;

import static org.junit.Assert.assertArrayEquals;

import android.opengl.Matrix;

import com.lge.gallery.graphics.gl.gles.GLESModel;
import com.lge.gallery.graphics.model.LookAtCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {

    /**
     * Returns the identity moved by x along the x axis, so translation(0) is the identity and the
     * product of two translations is a translation by the sum of their offsets.
     */
    private static float[] translation(float x) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, 0, 0);
        return matrix;
    }

    @Test
    public void cameraViewProjectionIsProjectionTimesView() {
        // Without an eye matrix the view is the look-at itself.
        LookAtCamera camera = new LookAtCamera();
        camera.lookAt(0, 0, 0, 0, 0, -1, 0, 1, 0);
        float[] identity = translation(0);
        assertArrayEquals(identity, camera.getViewMatrix(), 1e-6f);

        // In direct mode the caller's matrices are taken one at a time.
        LookAtCamera direct = new LookAtCamera(true);
        direct.setViewMatrix(translation(2));
        direct.setProjectionMatrix(translation(3));
        // Projection times view of two x translations is one translation: 3 plus 2 gives
        // translation(5), and the order of the product does not change the result here.
        assertArrayEquals(translation(5), direct.getViewProjectionMatrix(), 1e-6f);
    }

    @Test
    public void modelFromVerticesTakesATransform() {
        GLESModel model = new GLESModel(new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0});
        // A tolerance of zero demands exact equality: a model built from bare vertices starts with
        // the identity, and the matrix set is the one read back.
        assertArrayEquals(translation(0), model.getTransformMatrix(), 0f);
        model.setTransformMatrix(translation(4));
        assertArrayEquals(translation(4), model.getTransformMatrix(), 0f);
    }
}
