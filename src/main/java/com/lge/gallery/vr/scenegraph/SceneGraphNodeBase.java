/*
 * Default tree node. Its type flags are fixed at construction by instanceof checks, and its
 * children live in one list that every mutator and getTraversalOrder lock by synchronizing on that
 * list. getChildren hands out the live list without locking, so code that iterates it while other
 * threads mutate it should hold the same lock. removeChild and clear recurse down the subtree,
 * while detachChild touches only this node's list.
 */
package com.lge.gallery.vr.scenegraph;

import com.lge.gallery.graphics.animation.TransformableObject;
import com.lge.gallery.graphics.model.EventObject;
import com.lge.gallery.graphics.model.FocusableObject;
import com.lge.gallery.graphics.model.ModelObject;
import com.lge.gallery.graphics.model.SelectableObject;
import com.lge.gallery.graphics.shader.ShaderObject;

import java.util.ArrayList;
import java.util.List;

public class SceneGraphNodeBase extends EventObject implements SceneGraphNode {
    private SceneGraphNode mParent;
    private final boolean mIsTransformableObject;
    private final boolean mIsFocusableObject;
    private final boolean mIsSelectableObject;
    private final boolean mIsModelObject;
    private final boolean mIsShader;
    private final List<SceneGraphNode> mChildren;

    public SceneGraphNodeBase() {
        super();
        // These checks run in the base constructor but test the runtime class, so a subclass
        // implementing TransformableObject is flagged before its own constructor body runs.
        mIsTransformableObject = (this instanceof TransformableObject);
        mIsFocusableObject = (this instanceof FocusableObject);
        mIsSelectableObject = (this instanceof SelectableObject);
        mIsModelObject = (this instanceof ModelObject);
        mIsShader = (this instanceof ShaderObject);
        mChildren = new ArrayList<SceneGraphNode>();
    }

    @Override
    public void setParent(SceneGraphNode parent) {
        mParent = parent;
    }

    @Override
    public SceneGraphNode getParent() {
        return mParent;
    }

    @Override
    public boolean isFocusableObject() {
        return mIsFocusableObject;
    }

    @Override
    public boolean isSelectableObject() {
        return mIsSelectableObject;
    }

    @Override
    public boolean isTransformableObject() {
        return mIsTransformableObject;
    }

    @Override
    public boolean isModelObject() {
        return mIsModelObject;
    }

    @Override
    public boolean isShader() {
        return mIsShader;
    }

    @Override
    public void addChild(SceneGraphNode child) {
        synchronized(mChildren) {
            // The parent is set under the lock. Adding the same node twice puts it in the list
            // twice.
            child.setParent(this);
            mChildren.add(child);
        }
    }

    @Override
    public void removeChild(SceneGraphNode child) {
        synchronized(mChildren) {
            // The child's subtree is cleared before removal. A node that is not in the list is
            // still cleared, and its parent pointer is left as it was.
            child.clear();
            mChildren.remove(child);
        }
    }

    @Override
    public void detachChild(SceneGraphNode child) {
        synchronized(mChildren) {
            // Parent pointer and subtree are left intact, so the node can be attached elsewhere
            // with its children.
            mChildren.remove(child);
        }
    }

    @Override
    public List<SceneGraphNode> getChildren() {
        return mChildren;
    }

    @Override
    public void addChildren(List<SceneGraphNode> children) {
        // Parents are assigned before the lock is taken. Only the list update itself is
        // synchronized.
        for (SceneGraphNode child : children) {
            child.setParent(this);
        }
        synchronized(mChildren) {
            mChildren.addAll(children);
        }
    }

    @Override
    public void clear() {
        synchronized(mChildren) {
            // Depth first: every descendant list is emptied before this one.
            for (SceneGraphNode child : mChildren) {
                child.clear();
            }
            mChildren.clear();
        }
    }

    @Override
    public void getTraversalOrder(List<SceneGraphNode> traversalList) {
        // A null argument gets a fresh local list that the caller never receives. The recursive
        // calls below all share the one list.
        if (traversalList == null) {
            traversalList = new ArrayList<SceneGraphNode>();
        }
        traversalList.add(this);
        synchronized(mChildren) {
            for (SceneGraphNode child : mChildren) {
                child.getTraversalOrder(traversalList);
            }
        }
        // Each node adds itself once and one null, so a tree of 5 nodes yields 10 entries.
        traversalList.add(null); // add escape node.
    }
}
