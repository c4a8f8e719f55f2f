/*
 * Pairs a float buffer with the number of components per vertex, plus a handle and a name that are
 * set after construction.
 */
package net.po.enceladus.scene;

import java.nio.FloatBuffer;

public class VertexBuffer 
{
	public int handle;
	private String name;
	
	public int componentCount;

	public FloatBuffer data;
	
	private VertexBuffer( int components )
	{
		componentCount = components;
	}
	
	public VertexBuffer( FloatBuffer data, int components )
	{
		this(components);
		this.data = data;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setHandle( int handle )
	{
		this.handle = handle;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
}
