/*
 * Holds texture maps, scalar rendering settings, vertex buffers and per-vertex data arrays for a
 * surface. The buffer setters wrap the caller's float arrays rather than copying them. setShader
 * can swap the data arrays for the shader's own array objects, so the material and shader then
 * share them. copy and clone make a shallow copy that shares every map, buffer, array and the
 * shader with the original.
 */
package net.po.enceladus.model;

import java.nio.FloatBuffer;

import net.po.enceladus.core.shaders.ShaderProgram;
import net.po.enceladus.render.ImageSprite;

public class Material {
  private String name;
  public ImageSprite diffuseMap;
  public ImageSprite specularMap;
  public ImageSprite normalMap;
  public ImageSprite glowMap;
  public ImageSprite maskMap;
  public float alpha;
  public FloatBuffer vertexBuffer;
  public FloatBuffer texCoordBuffer;
  public FloatBuffer normalBuffer;
  public float scaleX, scaleY, scaleZ;
  public float cutoff = 0.2f;
  /**
   * Starts at -1 until setIndex assigns a value.
   */
  public int index = -1;
  public int mode = 0;
  public float intensity = 0.5f;
  public boolean enabled = true;
  public int flags = 0;
  /**
   * The array fields start empty rather than null, so code reading their length sees zero until
   * setShader replaces them; the [0][2] and similar shapes have no rows, so their inner sizes hold
   * nothing.
   */
  public int[] indices = new int[0];
  public float[] weights = new float[0];
  public float[][] uvSets = new float[0][2];
  public float[][] tangentSets = new float[0][3];
  public float[][] boneSets = new float[0][4];
  public float[][] colorSets = new float[0][];
  public int[][] jointIndexSets = new int[0][];
  public ShaderProgram shader = null;

  public Material(String name) {
    this.name = name;
  }

  public ImageSprite getDiffuseMap() {
    return this.diffuseMap;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDiffuseMap(ImageSprite diffuseMap) {
    this.diffuseMap = diffuseMap;
  }

  /**
   * Delegates with applyMaps true, so the shader's arrays are adopted.
   */
  public void setShader(ShaderProgram shader) {
    setShader(shader, true);
  }

  /**
   * With a null shader or applyMaps false, only the shader reference changes and the current data
   * arrays are kept.
   */
  public void setShader(ShaderProgram shader, boolean applyMaps) {
    this.shader = shader;
    if(shader != null && applyMaps) {
      // share the shader's data arrays:
      this.indices = shader.indices;
      // Only references are assigned, so an element changed through the shader's array is seen by
      // this material too.
      this.jointIndexSets = shader.jointIndexSets;
      this.weights = shader.weights;
      this.uvSets = shader.uvSets;
      this.tangentSets = shader.tangentSets;
      this.boneSets = shader.boneSets;
      this.colorSets = shader.colorSets;
    }
  }

  /**
   * FloatBuffer.wrap does not copy: the buffer's capacity equals the array length and later writes
   * to the array show through the buffer.
   */
  public void setVertexBuffer(float[] vertexArray) {
    this.vertexBuffer = FloatBuffer.wrap(vertexArray);
  }

  public String getName() {
    return this.name;
  }

  public void setScaleX(float scaleX) {
    this.scaleX = scaleX;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setNormalMap(ImageSprite normalMap) {
    this.normalMap = normalMap;
  }

  public void setTexCoordBuffer(float[] texCoordArray) {
    this.texCoordBuffer = FloatBuffer.wrap(texCoordArray);
  }

  public ShaderProgram getShader() {
    return this.shader;
  }

  public void setMaskMap(ImageSprite maskMap) {
    this.maskMap = maskMap;
  }

  public void setScaleY(float scaleY) {
    this.scaleY = scaleY;
  }

  public void setNormalBuffer(float[] normalArray) {
    this.normalBuffer = FloatBuffer.wrap(normalArray);
  }

  /**
   * Does not call super.clone, so no Cloneable check or CloneNotSupportedException applies; the
   * result is the same shallow copy as copy().
   */
  @Override
  public Object clone() {
    return copy();
  }

  /**
   * The name string and primitive values are copied; maps, buffers, data arrays and shader stay
   * shared, so editing result.indices[0] also changes this material's indices.
   */
  public Material copy() {
    Material result = new Material(getName());
    result.diffuseMap = this.diffuseMap;
    result.normalMap = this.normalMap;
    result.maskMap = this.maskMap;
    result.glowMap = this.glowMap;
    result.specularMap = this.specularMap;
    result.alpha = this.alpha;
    result.vertexBuffer = this.vertexBuffer;
    result.texCoordBuffer = this.texCoordBuffer;
    result.normalBuffer = this.normalBuffer;
    result.scaleX = this.scaleX;
    result.scaleY = this.scaleY;
    result.scaleZ = this.scaleZ;
    result.cutoff = this.cutoff;
    result.index = this.index;
    result.mode = this.mode;
    result.intensity = this.intensity;
    result.enabled = this.enabled;
    result.flags = this.flags;
    result.indices = this.indices;
    result.weights = this.weights;
    result.uvSets = this.uvSets;
    result.tangentSets = this.tangentSets;
    result.boneSets = this.boneSets;
    result.colorSets = this.colorSets;
    result.jointIndexSets = this.jointIndexSets;
    result.shader = this.shader;
    return result;
  }

  public void setScaleZ(float scaleZ) {
    this.scaleZ = scaleZ;
  }

  public void setGlowMap(ImageSprite glowMap) {
    this.glowMap = glowMap;
  }

  public void setSpecularMap(ImageSprite specularMap) {
    this.specularMap = specularMap;
  }
}
