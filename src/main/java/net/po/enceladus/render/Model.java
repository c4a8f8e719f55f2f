/*
 * Groups a mesh's vertex attribute buffers, its short index buffer, counts, material and
 * per-attribute VertexBuffer handles with visibility, collision and pick flags. setName also
 * derives variant and lod from the name's last underscore-separated part.
 */
package net.po.enceladus.render;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import net.po.enceladus.model.Material;
import net.po.enceladus.scene.VertexBuffer;

public class Model {
  public FloatBuffer positions;
  public FloatBuffer texCoords;
  public FloatBuffer normals;
  public FloatBuffer tangents;
  public FloatBuffer colors;
  public FloatBuffer weights;
  public FloatBuffer bones;
  public FloatBuffer extras;
  public ShortBuffer indices;
  public String name;
  /**
   * Stays -1 until setId is called.
   */
  public int id = -1;
  public String variant = null;
  public int lod = 0;

  public int vertexCount;
  public int indexCount;
  public int stride;
  public int flags;
  public Material material;
  
  public VertexBuffer positionVbo = null;
  public VertexBuffer tangentVbo = null;
  public VertexBuffer texCoordVbo = null;
  public VertexBuffer colorVbo = null;
  public VertexBuffer normalVbo = null;
  public VertexBuffer extraVbo = null;
  public VertexBuffer weightVbo = null;
  public VertexBuffer boneVbo = null;
  
  public boolean visible = true;
  public boolean collidable = false;
  public boolean pickable = false;

  public Model() {
  }

  public void setId(int id) {
    this.id = id;
  }

  /**
   * Example: "rock_high:2" splits on "_" into ["rock", "high:2"], so variant is "high:2", and
   * splitting that on ":" gives lod 2. A name with no underscore becomes the variant whole. A
   * non-numeric lod is swallowed and lod keeps its prior value. "_" splits to an empty array,
   * leaving variant unchanged. A null name throws after this.name is set.
   */
  public void setName(String name) {
    this.name = name;
    String nameSplit[] = name.split("_");
    if(nameSplit.length == 0)
      return;
    variant = nameSplit[nameSplit.length - 1];
    if(variant.contains(":")) {
      String variantSplit[] = variant.split(":");
      if(variantSplit.length > 1){
        try {
          lod = Integer.parseInt(variantSplit[1]);
        } catch(Exception ex) {
        }
      }
    }
  }

  public void setMaterial(Material material) {
    this.material = material;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isCollidable() {
    return collidable;
  }

  public void setCollidable(boolean collidable) {
    this.collidable = collidable;
  }

  public boolean isPickable() {
    return pickable;
  }

  public void setPickable(boolean pickable) {
    this.pickable = pickable;
  }

  @Override
  public String toString() {
    return name;
  }
}
