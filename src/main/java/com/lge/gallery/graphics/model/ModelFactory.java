package com.lge.gallery.graphics.model;

/**
 * Primitive model factory
 */
public interface ModelFactory {

    /**
     * Make a basic Quad shape
     */
    Model createQuad();

    /**
     * Make a basic Quadrilateral array.
     */
    Model createQuadArray();

    /**
     * Make a basic CurvedQuadrilateral array.
     */
    Model createCurvedQuadArray();

    /**
     * Make a basic Triangle shape
     */
    Model createTriangle();

    /**
     * Make a basic Circle shape
     */
    Model createCircle();

    /**
     * Make a basic Cube shape
     */
    Model createCube();

    /**
     * Make a basic Sphere shape
     */
    Model createSphere();

    /**
     * Make a basic Cone shape
     */
    Model createCone();

    /**
     * Make a basic Cylinder shape
     */
    Model createCylinder();

    /**
     * Make a basic Skybox shape.
     */
    Model createSkybox();

    /**
     * Make a basic Skysphere shape.
     */
    Model createSkysphere();
}
