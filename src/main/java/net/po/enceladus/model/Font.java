/*
 * Loads a bitmap font from a raw Android resource and turns it into per-glyph metrics plus
 * ready-made triangle data. The constructor runs load once. Load checks a four-byte signature,
 * reads the header values and a name, then reads one fixed-size record per glyph, skips eight
 * bytes and hands the rest of the same stream to ResourceCache as the glyph texture. It then fills
 * two direct float buffers, one for positions and one for texture coordinates, with two triangles
 * per glyph in glyph order. In GLES2 mode these are registered as vertex buffers.
 */
package net.po.enceladus.model;

import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.error.EngineException;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.scene.VertexBuffer;

public class Font {
	public int glyphCount;
	public boolean kerning;
	public boolean smooth;
	private int lineHeight;
	private int lineSpacing;
	public int[] padding = new int[2];
	public int[] spacing = new int[2];
	public int lineGap = 0;
	private int baseline;

	private int capHeight;

	public boolean ready = false;
	/**
	 * Scratch space for six xyz vertices (18 floats), reused for every triangle put into
	 * vertexBuffer; its length also sets the per-glyph size of that buffer in load.
	 */
	private float[] quadPositions = new float[] {
		0,0,0, 
		1,  0,  0,
		1,  1,  0,
		0,  0,  0,
		0,  0,  0,
		0,  0,  0
	};

	/**
	 * Scratch space for six uv pairs (12 floats), kept in step with quadPositions vertex by
	 * vertex.
	 */
	private float[] quadTexCoords = new float[] { 0,0, 1,0, 1,1, 0,0, 1,1, 0,1 };
	public ImageSprite texture;
	public String fontName;


	/**
	 * Six indices forming two triangles over four corners, in the same order as the indices in
	 * OptionWidget.
	 */
	public byte[] format = new byte[]{0,1,3,0,3,2};
	public VertexBuffer textVbo;
	public VertexBuffer textTexVbo;

	/**
	 * These arrays run in parallel: entry i of each describes the glyph read at position i of the
	 * glyph table.
	 */
	public int[] glyphIds;
	public float[] u0;
	public float[] v0;
	public float[] u1;
	public float[] v1;
	public int[] glyphX;
	public int[] glyphY;
	public int[] glyphWidth;
	public int[] glyphHeight;
	public int[] glyphAdvance;
	public FloatBuffer vertexBuffer;
	public FloatBuffer texCoordBuffer;
	/**
	 * Maps a character code from 0 to 255 to a glyph index; codes absent from the file keep 0 and
	 * so resolve to the first glyph.
	 */
	public int[] charToIndex;

	/**
	 * Any IOException from load is rethrown wrapped in an EngineException, so callers handle a
	 * single exception type.
	 */
	public Font(int loc) throws EngineException{
		try {
			load(loc);
		} catch (IOException e) {
			throw new EngineException(e);
		}
		textureIds	= new int[1];
	}

	/**
	 * The length is a two-byte short followed by that many two-byte chars; a negative length skips
	 * the loop and yields an empty string.
	 */
	private static String readString(ObjectInputStream in) throws IOException{
		short size = in.readShort();
		String out = "";
		if(size > 4096){
			throw new IOException("File is probably corrupt or unsuported.");
		}
		for(int i = 0; i < size; i++){
			out += in.readChar();
		}
		return out;
	}
	
	
	
	private void load(int input) throws IOException{
		InputStream stream = EngineSettings.activity.getResources().openRawResource(input);
		ObjectInputStream in = new ObjectInputStream(stream);
		
		// This local signature shadows the format field; the stream's first four bytes must match
		// it exactly, or load stops here.
		byte[] format = new byte[]{80,79,70,65};
		byte[] inFormat = new byte[4];
		in.read(inFormat,0,4);
		
		if(inFormat[0] != format[0] || inFormat[1] != format[1] || inFormat[2] != format[2] || inFormat[3] != format[3]){
			throw new IOException("Invalid file format! "+inFormat[0]+inFormat[1]+inFormat[2]+inFormat[3]);
		}
		
		// The header fields are read in a fixed order that is the file layout, so reordering these
		// reads breaks every existing font file.
		glyphCount		= in.readInt();
		kerning			= in.readBoolean();
		smooth			= in.readBoolean();
		lineHeight		= in.readInt();
		lineSpacing		= in.readInt();
		padding[0]		= in.readInt();
		padding[1]		= in.readInt();
		spacing[0]		= in.readInt();
		spacing[1]		= in.readInt();
		lineGap			= in.readInt();
		baseline		= in.readInt();
		capHeight		= in.readInt();
		fontName		= readString(in);
		
		// A glyph id outside 0 to 255 throws ArrayIndexOutOfBoundsException in the loop below; if
		// two glyphs share an id, the later one wins.
		charToIndex  = new int[256];
		glyphIds	= new int[glyphCount];
		u0			= new float[glyphCount];
		v0			= new float[glyphCount];
		u1			= new float[glyphCount];
		v1			= new float[glyphCount];
		glyphX		= new int[glyphCount];
		glyphY		= new int[glyphCount];
		glyphWidth	= new int[glyphCount];
		glyphHeight	= new int[glyphCount];
		glyphAdvance= new int[glyphCount];
		
		

		// Each glyph record is six ints followed by four floats, 40 bytes in all.
		for(int i = 0; i < glyphCount;i++){
			glyphIds[i]	= in.readInt();
			charToIndex[glyphIds[i]]= i;
			glyphX[i]	= in.readInt();
			glyphY[i]	= in.readInt();
			glyphWidth[i]=in.readInt();
			glyphHeight[i]=in.readInt();
			glyphAdvance[i]=in.readInt();
			u0[i] 		= in.readFloat();
			v0[i] 		= in.readFloat();
			u1[i] 		= in.readFloat();
			v1[i] 		= in.readFloat();
		}


		// Eight bytes between the glyph table and the texture data are read and discarded.
		in.readLong();

		// The texture is read from the same stream, so it must come right after the skipped eight
		// bytes; the cache key is built from the resource id.
		texture = ResourceCache.loadTextureFromStream("loc-"+input,in,1);
		// The header's baseline and capHeight are replaced here by the texture's width and height.
		this.baseline = (int)this.texture.getWidth();
		this.capHeight = (int)this.texture.getHeight();

		
		// Bytes = glyphCount × 18 floats × 2 triangles × 4 bytes; for 95 glyphs that is 13680
		// bytes, exactly what the loop below writes.
		ByteBuffer vbb = ByteBuffer.allocateDirect(glyphCount*quadPositions.length*2*4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();

		// 12 floats × 2 triangles × 4 bytes gives 96 bytes per glyph.
		ByteBuffer tbb = ByteBuffer.allocateDirect(glyphCount*quadTexCoords.length*2*4);
		tbb.order(ByteOrder.nativeOrder());
		texCoordBuffer = tbb.asFloatBuffer();


		// Each glyph is two triangles, spanning glyphX wide and glyphY downward through the
		// negated y. Only the first nine position floats and six texture floats are rewritten. The
		// rest keep their initial values and are written as well: a triangle with all three
		// corners at the origin, which draws nothing.
		for(int i = 0; i < glyphCount; i++){
			// First triangle: for glyphX 8 and glyphY 12 the corners are (0,0), (8,0) and (8,-12),
			// with v1 at y 0 and v0 at the lower edge.
			quadTexCoords[0] = u0[i];
			quadTexCoords[1] = v1[i];
			quadPositions[0] = 0;
			quadPositions[1] = 0;
			quadPositions[2] = 0;
			quadTexCoords[2] = u1[i];
			quadTexCoords[3] = v1[i];
			quadPositions[3] = glyphX[i];
			quadPositions[4] = 0;
			quadPositions[5] = 0;
			quadTexCoords[4] = u1[i];
			quadTexCoords[5] = v0[i];
			quadPositions[6] = glyphX[i];
			quadPositions[7] = -glyphY[i];
			quadPositions[8] = 0;
			vertexBuffer.put(quadPositions);
			texCoordBuffer.put(quadTexCoords);

			// Second triangle: (0,0), (8,-12) and (0,-12) in the same example, which completes the
			// rectangle.
			quadTexCoords[0] = u0[i];
			quadTexCoords[1] = v1[i];
			quadPositions[0] = 0;
			quadPositions[1] = 0;
			quadPositions[2] = 0;
			quadTexCoords[2] = u1[i];
			quadTexCoords[3] = v0[i];
			quadPositions[3] = glyphX[i];
			quadPositions[4] = -glyphY[i];
			quadPositions[5] = 0;
			quadTexCoords[4] = u0[i];
			quadTexCoords[5] = v0[i];
			quadPositions[6] = 0;
			quadPositions[7] = -glyphY[i];
			quadPositions[8] = 0;
			vertexBuffer.put(quadPositions);
			texCoordBuffer.put(quadTexCoords);
		}
		// Flip sets each limit to the amount written and the position to 0, so readers start at
		// the first glyph.
		vertexBuffer.flip();
		texCoordBuffer.flip();
		if(EngineSettings.gles2Mode){
			// Every Font registers under the same two names, and the float buffer fields are
			// cleared afterwards, so in this mode only textVbo and textTexVbo hold the data.
			textVbo		= ResourceCache.registerBuffer("font_t",vertexBuffer,GLES20.GL_STATIC_DRAW);
			textTexVbo	= ResourceCache.registerBuffer("fontT_t",texCoordBuffer,GLES20.GL_STATIC_DRAW);
			vertexBuffer	= null;

			texCoordBuffer	= null;
		}
		in.close();
	}
	
	private int[] textureIds;	
	public int getLineHeight(){
		return lineHeight;
	}
}
