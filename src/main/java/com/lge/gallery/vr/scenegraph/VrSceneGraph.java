/*
 * Renders a scene tree once per eye. It flattens the tree with getTraversalOrder, treats each node
 * as a push and each null marker as a pop of the last pushed node, and applies shader, transform,
 * colour and draw steps by node kind. Shader, matrix and colour state live on stacks: a push saves
 * the state and the matching pop restores it, so a subtree's changes are undone once it is left.
 * Only on the right-eye pass are pops of focus-available focusable nodes gathered into mModelList.
 * When not animating, the cursor hit test then drives focus, select, sound and vibration.
 * notifySelect only raises a flag that the next hit test consumes.
 */
package com.lge.gallery.vr.scenegraph;

import android.util.Log;

import com.lge.gallery.graphics.GraphicsUtil;
import com.lge.gallery.graphics.animation.TransformableObject;
import com.lge.gallery.graphics.model.Cursor;
import com.lge.gallery.graphics.model.FocusableObject;
import com.lge.gallery.graphics.model.LookAtCamera;
import com.lge.gallery.graphics.model.Model;
import com.lge.gallery.graphics.model.ModelObject;
import com.lge.gallery.graphics.model.Transform;
import com.lge.gallery.graphics.shader.ShaderObject;
import com.lge.gallery.graphics.shader.ShaderParameter;
import com.lge.gallery.vr.app.SoundManager;
import com.lge.gallery.vr.app.VibrateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class VrSceneGraph implements SceneGraph {
    /**
     * Identity RGBA multiplier whose values are copied into mColorFilter at the start of each
     * traversal.
     */
    public static final float[] DEFAULT_COLOR_FILTER = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
    private final String TAG = "VrSceneGraph";
    /**
     * Running RGBA multiplier. Each transformable node multiplies its colour in, and leaving that
     * node restores the saved copy.
     */
    protected float[] mColorFilter = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
    protected Stack<ShaderObject> mShaderStack;
    protected Stack<float[]> mTransformStack;
    protected Stack<float[]> mColorFilterStack;
    protected Transform mTransform;

    protected Cursor mCursor;
    protected LookAtCamera mLookAtCamera;
    /**
     * Set only by intersectTest on the right-eye pass. The left-eye pass renders the cursor with
     * the value from the last right-eye hit test.
     */
    private boolean mFocusedItemExisted = false;
    /**
     * Cleared only inside intersectTest when mModelList is non-empty, so a select made while
     * nothing focusable is listed stays pending.
     */
    protected boolean mSelectEventNotified = false;
    protected boolean mIsDisplayTouched = false;

    /**
     * Rebuilt on every traversal and holds the hit-test candidates.
     */
    protected final List<Model> mModelList;

    public VrSceneGraph() {
        mShaderStack = new Stack<ShaderObject>();
        mTransformStack = new Stack<float[]>();
        mColorFilterStack = new Stack<float[]>();
        mTransform = new Transform();
        mModelList = new ArrayList<Model>();
    }

    @Override
    public void notifySelect(boolean isDisplayTouched) {
        mSelectEventNotified = true;
        mIsDisplayTouched = isDisplayTouched;
    }

    @Override
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    @Override
    public void setLookAtCamera(LookAtCamera lookAtCamera) {
        mLookAtCamera = lookAtCamera;
    }

    @Override
    public void traversals(SceneGraphNode item, boolean isAnimating, long currentTimeMillis,
            boolean isRightEye) {
        initDrawingEnvironment();
        Stack<SceneGraphNode> traversalStack = new Stack<SceneGraphNode>();

        List<SceneGraphNode> traversalList = new ArrayList<SceneGraphNode>();
        item.getTraversalOrder(traversalList);
        // For a shader root S with children A and B the list is S, A, null, B, null, null. S is
        // pushed and started, A is drawn then popped, B is drawn then popped, and the last null
        // pops S and stops it.
        for (SceneGraphNode node : traversalList) {
            if (node == null) {
                // With a list from getTraversalOrder every null matches an earlier push. This
                // check only guards against surplus markers.
                if (!traversalStack.empty()) {
                    // leaving a node: restore the state it pushed.
                    traversalByType(traversalStack.pop(), currentTimeMillis, true, isRightEye);
                }
            } else {
                traversalStack.push(node);
                // The push never gathers focus candidates. Gathering happens on the pop, and only
                // when isRightEye is true.
                traversalByType(node, currentTimeMillis, false, false);
            }
        }

        // While animating, neither the hit test nor the cursor render runs, so focus stays as it
        // was.
        if (!isAnimating) {
            if (isRightEye) {
                // Runs after the full right-eye pass, so mModelList holds every candidate from
                // this frame.
                intersectTest();
            }

            if (mCursor != null) {
                mCursor.renderCursor(mFocusedItemExisted, mLookAtCamera);
            }
        }
    }

    private void intersectTest() {
        mFocusedItemExisted = false;
        Model intersectedObject = null;
        if (mModelList.size() != 0) {

            // mCursor is non-null here because candidates are gathered only when it is set.
            // mLookAtCamera must already have been supplied through setLookAtCamera.
            intersectedObject = mCursor.intersectTest(mModelList,
                    mLookAtCamera.getViewProjectionMatrix());

            if (intersectedObject != null) {
                // onFocusOn and the focus sound fire only on the transition into focus, not on
                // every frame the cursor rests on the item.
                if (!intersectedObject.isFocused()
                        && intersectedObject.isFocusAvailable()) {
                    intersectedObject.onFocusOn();
                    SoundManager.playSound(SoundManager.Sounds.FOCUSED);
                }
                mFocusedItemExisted = true;
            }

            for (Model item : mModelList) {
                // Every other listed model that is still focused loses focus, so focus follows the
                // cursor off items it has left.
                if (intersectedObject != null && intersectedObject.equals(item)) {

                    // Selecting needs a pending notifySelect, so resting the cursor on an item
                    // does not select it again. Vibration also needs the touch flag from that
                    // notification.
                    if (intersectedObject.isSelectableObject()
                            && intersectedObject.isSelectAvailable()
                            && mSelectEventNotified) {
                        intersectedObject.onSelect(mCursor.mIntersectPosition);
                        SoundManager.playSound(SoundManager.Sounds.SELECTED);
                        if (mIsDisplayTouched) {
                            VibrateManager
                                    .vibrate(VibrateManager.VibrateType.SELECTED);
                        }
                    }
                } else {
                    if (item.isFocused()) {
                        item.onFocusOff();
                    }
                }
            }
            mSelectEventNotified = false;
        }
    }

    private void traversalByType(SceneGraphNode item, long currentTimeMillis, boolean pop, boolean useCursor) {
        // The kind checks are independent, so one node can be several kinds. A node that is both
        // transformable and a model is drawn with its own transform applied, because the transform
        // step runs before the draw step.
        if (item.isShader()) {
            // to manage shader.
            traversalShaderNode((ShaderObject) item, currentTimeMillis, pop);
        }

        if (item.isTransformableObject()) {
            // to transform and back from transform animation.
            traversalTransformableNode((TransformableObject) item, currentTimeMillis, pop);
        }

        if (item.isModelObject() ) {
            // to render.
            traversalModelObjectNode((ModelObject) item, currentTimeMillis, pop);
        }

        // for focus find and add.
        if (useCursor && mCursor != null) {
            // A focusable node must also be a Model, or this cast throws.
            if (item.isFocusableObject() && ((FocusableObject) item).isFocusAvailable()) {
                mModelList.add((Model) item);
            }
        }
    }

    private void traversalShaderNode(ShaderObject item, long currentTimeMillis, boolean pop) {
        // On pop, the node's shader is stopped and the shader below it is restarted, so later
        // siblings render under the parent's shader again.
        if (!pop) {
            item.start();
            mShaderStack.push(item);
        } else {
            item.stop();
            if (!mShaderStack.empty()) {
                mShaderStack.pop();
            }
            if (!mShaderStack.empty()) {
                mShaderStack.peek().start();
            }
        }
    }

    private void traversalTransformableNode(TransformableObject item, long currentTimeMillis, boolean pop) {
        if (!pop) {
            // The matrix and colour are saved before doTransform changes anything, so the pop
            // branch can restore them exactly.
            mTransformStack.push(mTransform.copyModelMatrix());

            float[] colorFilter = new float[4];
            System.arraycopy(mColorFilter, 0, colorFilter, 0, colorFilter.length);
            mColorFilterStack.push(colorFilter);

            item.doTransform(currentTimeMillis);

            //translate back position for rotate and scale return.
            float originPosition3f[] = item.getOriginPosition3f();
            if (originPosition3f != null) {
                mTransform.translate(-originPosition3f[0], -originPosition3f[1], -originPosition3f[2]);
            }

            if (item.getScaled3f() != null) {
                mTransform.scale(item.getScaled3f());
            }

            if (item.getRotated4f() != null) {
                mTransform.rotate(item.getRotated4f());
            }

            if (item.getTranslated3f() != null) {
                mTransform.translate(item.getTranslated3f());
            }

            if (item.getColored4f() != null) {
                float[] color4f = item.getColored4f();
                // Component-wise product: a parent alpha of 0.5 and a child alpha of 0.5 give 0.25
                // for the child's subtree. color4f needs at least four entries.
                for (int i = 0; i < mColorFilter.length; i++) {
                    mColorFilter[i] *= color4f[i];
                }
            }

            if (originPosition3f != null) {
                mTransform.translate(originPosition3f[0], originPosition3f[1], originPosition3f[2]);
            }

        } else {
            // The two stacks are always pushed together, so one emptiness check covers both pops.
            if (!mTransformStack.empty()) {
                mTransform.setModelMatrix(mTransformStack.pop());
                mColorFilter = mColorFilterStack.pop();
            }
        }
    }

    private void traversalModelObjectNode(ModelObject item, long currentTimeMillis, boolean pop) {
        // Models draw only on the push. Their pop call does nothing here.
        if (item.getRenderAvailable() && !pop) {
            ShaderParameter shaderParameter;
            // The model renders with the innermost active shader's parameters. With no shader
            // above it, the model is skipped and logged.
            if (!mShaderStack.empty() && mShaderStack.peek() != null) {
                shaderParameter = mShaderStack.peek().getShaderParameter();
                // checked to handle transform
                item.setTransformMatrix(mTransform.getModelMatrix());

                // RENDER!
                item.render(shaderParameter, mLookAtCamera.getViewProjectionMatrix(),
                        mColorFilter);
            } else {
                Log.e(TAG, "There is no ShaderParameter");
            }
        }
    }

    private void initDrawingEnvironment() {
        // The values are copied rather than the array being assigned, so the in-place multiply
        // never alters the shared constant.
        System.arraycopy(DEFAULT_COLOR_FILTER, 0, mColorFilter, 0, mColorFilter.length);
        GraphicsUtil.initDraw();
        // A fresh Transform starts each pass from its default model matrix, so one eye's
        // transforms do not carry into the next.
        mTransform = new Transform();
        mShaderStack.clear();
        mTransformStack.clear();
        mColorFilterStack.clear();
        mModelList.clear();
    }

}
