/*
 * Load copies a float buffer into vertices, treats every nine floats as one triangle, and writes
 * three floats per triangle into each derived array at the same offset. It also widens the
 * mesh-wide min and max fields. Bind attaches a material and a texture, and compareTo orders
 * meshes by name. The static totalFloats counts the floats loaded across all meshes.
 */
package net.po.enceladus.model;

import java.nio.FloatBuffer;

import net.po.enceladus.scene.Model;

/**
 * A Mesh is a set of triangles of a 3D model with precomputed per-triangle
 * cross products, normals and bounding boxes.
 */
public class Mesh implements Comparable{
	public float[] vertices;
	public float[] normals;
	public float[] crossX, crossY, crossZ;
	public float[] faceNormals;
	public float minBounds[], maxBounds[];
	
	public int index = 0;
	private Model material;/*The associated material*/
	private net.po.enceladus.render.Model texture;/*The sprite texture set*/
	private Layer group = null;/*The model group this element lies inside*/
	
	/**
	 * Bounding box information overall
	 */
	public float minX = Float.MAX_VALUE; 
	public float minY = Float.MAX_VALUE;
	public float minZ = Float.MAX_VALUE;
	public float maxX = -Float.MAX_VALUE;
	public float maxY = -Float.MAX_VALUE;
	public float maxZ = -Float.MAX_VALUE;
	
	public static int totalFloats = 0;
	
	/**
	 * Flags is copied from DEFAULT_FLAGS when each mesh is created, so later changes to the static
	 * only affect meshes made afterwards.
	 */
	public static int DEFAULT_FLAGS = 0;
	public static int DEFAULT_STRIDE = 1;
	private String prefix;
	public int flags = DEFAULT_FLAGS;
	public int materialIndex = -1;
	public String name;

	/**
	 * Creates a mesh with a name prefix, a name and the group it belongs to.
	 */
	public Mesh(String prefix,String name,Layer group){
		this.prefix = prefix;
		this.name = name;
		this.group = group;
	}
	
	/**
	 * Gets the group this mesh is connected to.
	 * 
	 * @return
	 */
	public Layer getGroup(){
		return group;
	}
	
	/**
	 * Loads the mesh with vertices.
	 * @param vertices
	 */
	public void load(FloatBuffer vertices){
		// The buffer's position must be 0 and its limit must equal its capacity, otherwise get
		// throws BufferUnderflowException.
		this.vertices = new float[vertices.capacity()];
		// Three floats per triangle equals length/3, so these arrays fit exactly; a length that is
		// not a multiple of 9 makes the loop read past the end.
		this.crossX = new float[this.vertices.length/3];
		this.crossY = new float[this.vertices.length/3];
		this.crossZ = new float[this.vertices.length/3];
		this.faceNormals = new float[this.vertices.length/3];
		this.normals = new float[this.vertices.length/3];
		this.minBounds = new float[this.vertices.length/3];
		this.maxBounds = new float[this.vertices.length/3];
		// Accumulates on every load call, including repeated loads of the same mesh.
		totalFloats += this.vertices.length;
		vertices.get(this.vertices);
		// Flip resets the caller's buffer to position 0 with the limit at the end, so it can be
		// read again.
		vertices.flip();
		int tmp = 0;
		
		for(int i = 0; i < this.vertices.length; i+=9){
			//per-triangle precalculation
			float x1 = this.vertices[i+0];
			float y1 = this.vertices[i+1];
			float z1 = this.vertices[i+2];
			float x2 = this.vertices[i+3];
			float y2 = this.vertices[i+4];
			float z2 = this.vertices[i+5];
			float x3 = this.vertices[i+6];
			float y3 = this.vertices[i+7];
			float z3 = this.vertices[i+8];
			
			// crossX is v3 × v2, crossY is v1 × v3 and crossZ is v2 × v1, one vector per triangle.
			crossX[tmp+0] = y3*z2 - z3*y2;
			crossX[tmp+1] = z3*x2 - x3*z2;
			crossX[tmp+2] = x3*y2 - y3*x2;
			
			crossY[tmp+0] = y1*z3 - z1*y3;
			crossY[tmp+1] = z1*x3 - x1*z3;
			crossY[tmp+2] = x1*y3 - y1*x3;
			
			crossZ[tmp+0] = y2*z1 - z2*y1;
			crossZ[tmp+1] = z2*x1 - x2*z1;
			crossZ[tmp+2] = x2*y1 - y2*x1;
			
			
			// The face normal is (v2 − v1) × (v3 − v1); for (0,0,0), (1,0,0) and (0,1,0) it is
			// (0,0,1).
			faceNormals[tmp+0] = ((y2-y1)*(z3-z1)-(z2-z1)*(y3-y1));
			faceNormals[tmp+1] = ((z2-z1)*(x3-x1)-(x2-x1)*(z3-z1));
			faceNormals[tmp+2] = ((x2-x1)*(y3-y1)-(y2-y1)*(x3-x1));
			
			// Normals keeps the unnormalized vector, whose length is twice the triangle's area.
			normals[tmp+0] = faceNormals[tmp+0];
			normals[tmp+1] = faceNormals[tmp+1];
			normals[tmp+2] = faceNormals[tmp+2];
			
			float l = (float)Math.sqrt(faceNormals[tmp+0]*faceNormals[tmp+0]+faceNormals[tmp+1]*faceNormals[tmp+1]+faceNormals[tmp+2]*faceNormals[tmp+2]);
			// For a triangle of zero area, l is 0, so this gives infinity and the face normal
			// becomes NaN.
			l = 1.0f/l;
			faceNormals[tmp+0]*=l;
			faceNormals[tmp+1]*=l;
			faceNormals[tmp+2]*=l;
			
			
			float minX = 0;
			float minY = 0;
			float minZ = 0;
			float maxX = 0;
			float maxY = 0;
			float maxZ = 0;
			// The nested tests pick the smallest of three; for x values 2, 5 and 1, x1 < x2 holds
			// but x1 < x3 fails, so minX is 1.
			if(x1<x2) {
				if(x1<x3) minX = x1;
				else minX = x3;}
			else{
				if(x2<x3) minX = x2;
				else minX = x3;
			}
			
			if(y1<y2) {
				if(y1<y3) minY = y1;
				else minY = y3;}
			else{
				if(y2<y3) minY = y2;
				else minY = y3;
			}
			
			if(z1<z2) {
				if(z1<z3) minZ = z1;
				else minZ = z3;}
			else{
				if(z2<z3) minZ = z2;
				else minZ = z3;
			}
			
			if(x1>x2) {
				if(x1>x3) maxX = x1;
				else maxX = x3;}
			else{
				if(x2>x3) maxX = x2;
				else maxX = x3;
			}
			
			if(y1>y2) {
				if(y1>y3) maxY = y1;
				else maxY = y3;}
			else{
				if(y2>y3) maxY = y2;
				else maxY = y3;
			}
			
			if(z1>z2) {
				if(z1>z3) maxZ = z1;
				else maxZ = z3;}
			else{
				if(z2>z3) maxZ = z2;
				else maxZ = z3;
			}
			
			minBounds[tmp+0] = minX;
			minBounds[tmp+1] = minY;
			minBounds[tmp+2] = minZ;
			
			maxBounds[tmp+0] = maxX;
			maxBounds[tmp+1] = maxY;
			maxBounds[tmp+2] = maxZ;
			
			// The mesh-wide bounds are never reset, so a second load only widens them.
			this.minX = minX<this.minX?minX:this.minX;
			this.minY = minY<this.minY?minY:this.minY;;
			this.minZ = minZ<this.minZ?minZ:this.minZ;;

			this.maxX = maxX>this.maxX?maxX:this.maxX;
			this.maxY = maxY>this.maxY?maxY:this.maxY;;
			this.maxZ = maxZ>this.maxZ?maxZ:this.maxZ;;
			
			tmp+=3;
		}
		
		
	}
	
	public void bind(Model material,net.po.enceladus.render.Model texture){
		this.material = material;
		this.texture = texture;
	}
	
	/**
	 * Gets the Material for this mesh
	 * @return Material or null, if none is assigned.
	 */
	public Model getMaterial(){
		return this.material;
	}


	@Override
	public int compareTo(Object arg0) {
		// A mesh with a null name sorts before any other, even another unnamed mesh; a non-null
		// name compared with a null one throws NullPointerException.
		Mesh o2 = (Mesh)arg0;
		if(name == null) return -1;
		else return name.compareTo(o2.name);
	}
	
	@Override
	public String toString(){
		// A null prefix or name appears as the text "null".
		return this.prefix+this.name;
	}
	


}
