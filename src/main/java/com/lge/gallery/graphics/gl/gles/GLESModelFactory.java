/*
 * Creates GLES models for the fixed set of built-in meshes, each call constructing a new mesh and
 * wrapping it with the single-argument GLESModel constructor, so drawing mode and buffer usage are
 * whatever the Model(Mesh) constructor picks.
 */
package com.lge.gallery.graphics.gl.gles;

import com.lge.gallery.graphics.mesh.Circle;
import com.lge.gallery.graphics.mesh.Cube;
import com.lge.gallery.graphics.mesh.CurvedQuadArray;
import com.lge.gallery.graphics.mesh.Quad;
import com.lge.gallery.graphics.mesh.QuadArray;
import com.lge.gallery.graphics.mesh.Skybox;
import com.lge.gallery.graphics.mesh.Skysphere;
import com.lge.gallery.graphics.mesh.Sphere;
import com.lge.gallery.graphics.mesh.Triangle;
import com.lge.gallery.graphics.model.Model;
import com.lge.gallery.graphics.model.ModelFactory;

public class GLESModelFactory implements ModelFactory {
	@Override
	public Model createTriangle() {
		// No instance is cached; two calls return two distinct models.
		return new GLESModel(new Triangle());
	}

	@Override
	public Model createQuad() {
		return new GLESModel(new Quad());
	}

	@Override
	public Model createQuadArray() {
		return new GLESModel(new QuadArray());
	}

	@Override
	public Model createCurvedQuadArray() {
		return new GLESModel(new CurvedQuadArray());
	}

	@Override
	public Model createCircle() {
		return new GLESModel(new Circle());
	}

	@Override
	public Model createCube() {
		return new GLESModel(new Cube());
	}

	@Override
	public Model createSphere() {
		return new GLESModel(new Sphere());
	}

	@Override
	public Model createSkybox() {
		return new GLESModel(new Skybox());
	}

	@Override
	public Model createSkysphere() {
		return new GLESModel(new Skysphere());
	}

	/**
	 * createCone and createCylinder always throw, so callers cannot get these shapes from this
	 * factory.
	 */
	@Override
	public Model createCone() {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public Model createCylinder() {
		throw new RuntimeException("Not implemented");
	}
}
