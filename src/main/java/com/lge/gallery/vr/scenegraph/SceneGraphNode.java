package com.lge.gallery.vr.scenegraph;

import java.util.List;

/**
 * Tree node for the scene graph. getTraversalOrder writes the nodes in pre-order and appends one
 * null after each node's subtree, so a walker pushes on a node and pops on null. A root with
 * children A and B, where B has child B1, gives: root, A, null, B, B1, null, null, null. In
 * SceneGraphNodeBase, removeChild also clears the child's subtree, while detachChild leaves it
 * intact.
 */
public interface SceneGraphNode {
    /**
     * To keep the scene graph graphically.
     * Parents are refered at this function as a reference.
     * parent will be Model, shader, TransformalbeObject and others.
     *
     * @param parent the object that call render in scene graph.
     */
    void setParent(SceneGraphNode parent);

    /**
     * we need get its parent to send specific event.
     *
     * @return parent for this object.
     */
    SceneGraphNode getParent();

    /**
     * check isFocusableObject.
     *
     * @return true if focusableObject otherwise false.
     */
    boolean isFocusableObject();

    /**
     * check isSelectableObject.
     *
     * @return true if SelectableObject otherwise false.
     */
    boolean isSelectableObject();

    /**
     * check isTransformableObject.
     *
     * @return true if TransformableObject otherwise false.
     */
    boolean isTransformableObject();

    /**
     * check isModelObject.
     *
     * @return true iif ModelObject otherwise false.
     */
    boolean isModelObject();

    /**
     * check ShaderObject.
     *
     * @return true iff ShaderObject otherwise false.
     */
    boolean isShader();

    /**
     * add child for drawable things.
     *
     * @param child add all children for object in traversals.
     */
    void addChild(SceneGraphNode child);

    /**
     * remove child for drawable things.
     *
     * @param child remove child no need to be drawed.
     */
    void removeChild(SceneGraphNode child);

    /**
     * remove child from list, shoulde be used only for traversals.
     *
     * @param child remove child no need to be drawed.
     */
    void detachChild(SceneGraphNode child);

    /**
     * get all children for draws.
     *
     * @return the list of children. means the next layer to make a traversals.
     */
    public List<SceneGraphNode> getChildren();

    /**
     * add all children for draws.
     *
     * @param children add all children for object in traversals.
     */
    void addChildren(List<SceneGraphNode> children);

    /**
     * clear all children for draws.
     */
    void clear();

    /**
    * traversal list for the nodes.<br>
    * you can get this result by deep depth seach <br>
    * and this result will be shown as Parent, Child1, null, Child2, Child2a, null, Child2b, null, null, null. <br>
    * which means we need set on parent after this, but we need remove parent before this.
    *
    * @param traversalList the traversal list using root make sense.
    */
    public void getTraversalOrder(java.util.List<SceneGraphNode> traversalList);
}
