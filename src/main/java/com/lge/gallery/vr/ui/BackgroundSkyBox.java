/*
 * Builds a scene-graph node that draws a large textured skybox around the viewer. The node tree is
 * this node, then a texture shader, then a skybox model whose shader parameters bind a cube-map
 * texture. The texture comes from a static theme that is read only in the constructor, so setTheme
 * affects only skyboxes created afterwards. dispose detaches the tree and frees the texture.
 */
package com.lge.gallery.vr.ui;

import android.content.Context;
import android.util.Log;

import com.lge.gallery.graphics.GraphicsUtil;
import com.lge.gallery.graphics.model.Model;
import com.lge.gallery.graphics.model.ModelFactory;
import com.lge.gallery.graphics.shader.Shader;
import com.lge.gallery.graphics.shader.ShaderFactory;
import com.lge.gallery.graphics.shader.ShaderParameterActivator;
import com.lge.gallery.graphics.texture.Texture;
import com.lge.gallery.vr.R;
import com.lge.gallery.vr.scenegraph.SceneGraphNodeBase;

public class BackgroundSkyBox extends SceneGraphNodeBase {

    private final static String TAG = "BackgroundSkyBox";

    public final static String THEME_VIRTUAL_SPACE = "virtual_space";
    public final static String THEME_LIVING_ROOM = "living_room";

    private Texture mCubeTexture;

    /**
     * Static, so it is shared by every instance; it starts as the virtual-space theme.
     */
    private static String sTheme = THEME_VIRTUAL_SPACE;

    public BackgroundSkyBox(Context context) {
        ModelFactory modelFactory = GraphicsUtil.getModelFactory();
        ShaderFactory shaderFactory = GraphicsUtil.getShaderFactory();
        Shader shader = shaderFactory.createTextureShader();
        // Any theme other than the living room falls back to the virtual-space cube map.
        if (THEME_LIVING_ROOM.equals(sTheme)) {
            mCubeTexture = Texture.createTexture(context, R.drawable.cubemap_gallery_room);
        } else {
            mCubeTexture = Texture.createTexture(context, R.drawable.cubemap_virtual_space);
        }
        Model background = modelFactory.createSkybox();
        background.setShaderParameterActivateListener(
                new ShaderParameterActivator.TextureShaderParameterListener(mCubeTexture));
        // Scales the model by 80 on every axis so the box surrounds the rest of the scene.
        background.scale(80, 80, 80);
        shader.addChild(background);
        addChild(shader);
    }

    public static void setTheme(String theme) {
        Log.d(TAG, "setTheme - " + theme);
        // A null theme is ignored and keeps the current one; an unknown name resets to virtual
        // space, so sTheme always holds one of the two constants.
        if (theme != null) {
            switch (theme) {
                case THEME_LIVING_ROOM:
                case THEME_VIRTUAL_SPACE:
                    sTheme = theme;
                    break;

                default:
                    Log.d(TAG, "unknown theme - " + theme);
                    sTheme = THEME_VIRTUAL_SPACE;
                    break;
            }
        }
    }

    /**
     * Reports whether the given name matches the current theme; null always yields false.
     */
    public static boolean confirmTheme(String theme) {
        if (theme == null) {
            return false;
        }

        return sTheme.equals(theme);
    }

    public void dispose() {
        // Detaches the child nodes before freeing the texture they use.
        clear();
        mCubeTexture.dispose();
    }
}
