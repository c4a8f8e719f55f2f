/*
 * Carries a GLES2 program's sources and declared features to the code that compiles and links it,
 * which writes GL handles and locations back into the public fields. Each fixed attribute or
 * uniform has its own location field starting at -1. Named uniforms go through the bind methods
 * instead, which size each location array to its name array on first use.
 */
package net.po.enceladus.core.shaders;

/**
 * A GLES2 program: its sources, the features it declares, and the handles and locations that
 * ShaderManager fills in when it compiles and links it. Declared uniforms are looked up by name in
 * the order of their name arrays, and each location is kept at the same index.
 */
public class ShaderProgram {

	public String programName = "";
	protected String vertexSource = "";
	protected String fragmentSource = "";

	// GL handles; -1 until the program is linked
	public int programHandle = -1;
	public int vertexShaderHandle = -1;
	public int fragmentShaderHandle = -1;

	// features the sources declare
	public boolean usesTexCoords, usesNormals, usesTangents, usesBinormals, usesLight, usesEyeDir, usesEyePos;
	public boolean usesAbsPos, usesAddCoords, usesColor, usesTextureDp, usesTextureAdd, usesTextureShadow;
	public boolean usesTextureBump, usesEnvironment, usesTimer1, usesTimer2, usesITV, usesModelView;
	public boolean usesSimpleTransform, usesCustomA, usesCustomB, usesCustomC, usesCustomD;
	public boolean hasMaskTexture;
	public String customNameA, customNameB, customNameC, customNameD1, customNameD2;

	// attribute and uniform locations
	public int positionAttrib = -1, texCoordAttrib = -1, normalAttrib = -1, tangentAttrib = -1, binormalAttrib = -1;
	public int transformUniform = -1, textureUniform = -1, maskUniform = -1, lightUniform = -1, eyeDirUniform = -1;
	public int eyePosUniform = -1, absPosUniform = -1, addCoordsUniform = -1, colorUniform = -1, textureDpUniform = -1;
	public int textureAddUniform = -1, textureShadowUniform = -1, shadowInfoUniform = -1, textureBumpUniform = -1;
	public int environmentUniform = -1, timer1Uniform = -1, timer2Uniform = -1, itvTransformUniform = -1;
	public int modelViewUniform = -1, simpleTransformUniform = -1;
	public int customUniformA = -1, customUniformB = -1, customUniformC = -1, customUniformD1 = -1, customUniformD2 = -1;

	// named uniforms: names, then the locations found for them
	public String[] floatUniformNames = {}, vec2UniformNames = {}, vec3UniformNames = {}, vec4UniformNames = {};
	public String[] matrixUniformNames = {}, intUniformNames = {}, samplerUniformNames = {};
	/**
	 * Location arrays start empty and take their length from the name arrays through bind; vec2
	 * locations land in offsetUniforms and vec4 ones in colorUniforms.
	 */
	public int[] floatUniforms = {}, offsetUniforms = {}, vec3Uniforms = {}, colorUniforms = {};
	public int[] matrixUniforms = {}, intUniforms = {}, samplerUniforms = {};
	public float[] floatValues = {};
	public float[][] vec3Values = {};

	// material parameters and the data arrays a material shares with its shader
	public String[] parameterNames = {};
	public float[] parameters = {};
	public int[] indices = new int[0];
	public int[][] jointIndexSets = new int[0][];
	public float[] weights = new float[0];
	public float[][] uvSets = new float[0][2];
	public float[][] tangentSets = new float[0][3];
	public float[][] boneSets = new float[0][4];
	public float[][] colorSets = new float[0][];

	public String getVertexSource() {
		return vertexSource;
	}

	public String getFragmentSource() {
		return fragmentSource;
	}

	public void bindFloatUniform(int index, int location) {
		floatUniforms = bind(floatUniforms, floatUniformNames.length, index, location);
	}

	/** vec2 uniforms are the offsets the text renderers move glyphs by. */
	public void bindVec2Uniform(int index, int location) {
		offsetUniforms = bind(offsetUniforms, vec2UniformNames.length, index, location);
	}

	public void bindVec3Uniform(int index, int location) {
		vec3Uniforms = bind(vec3Uniforms, vec3UniformNames.length, index, location);
	}

	/** vec4 uniforms are the colours the renderers tint with. */
	public void bindVec4Uniform(int index, int location) {
		colorUniforms = bind(colorUniforms, vec4UniformNames.length, index, location);
	}

	public void bindMatrixUniform(int index, int location) {
		matrixUniforms = bind(matrixUniforms, matrixUniformNames.length, index, location);
	}

	public void bindIntUniform(int index, int location) {
		intUniforms = bind(intUniforms, intUniformNames.length, index, location);
	}

	public void bindSamplerUniform(int index, int location) {
		samplerUniforms = bind(samplerUniforms, samplerUniformNames.length, index, location);
	}

	private static int[] bind(int[] locations, int count, int index, int location) {
		// A length other than the name count, as on the first bind or after the name array
		// changes, gets a fresh zero-filled array, so locations bound earlier are dropped and
		// unbound entries read 0. Example: three float names and an empty floatUniforms;
		// bindFloatUniform(1, 7) leaves {0, 7, 0}. An index outside the names throws
		// ArrayIndexOutOfBoundsException.
		if (locations.length != count) {
			locations = new int[count];
		}
		locations[index] = location;
		return locations;
	}
}
