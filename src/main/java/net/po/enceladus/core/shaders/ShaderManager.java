/*
 * Gathers the engine's shader programs into one shared set and builds each one on the given GL
 * context. The programs come from the static fields and from a ShaderProvider. loadShaders is the
 * entry point: it deletes the GL objects of the previous set, empties the set, refills it and then
 * calls compileShaders. For each program, compileShaders compiles the vertex source and then the
 * fragment source and links them. It writes the handles back onto the program, along with the
 * attribute and uniform locations that the program's uses flags and name arrays ask for. A compile
 * or link failure throws RuntimeException, so programs later in the set's iteration stay unbuilt.
 */
package net.po.enceladus.core.shaders;

import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.po.enceladus.core.Game;
import net.po.enceladus.core.shaders.defaults.DefaultShaderProvider;

public class ShaderManager {

    public static ShaderProgram shaderAdditive;

    public static ShaderProgram shaderBasic;

    public static ShaderProgram shaderBump;

    public static ShaderProgram shaderColor;

    /**
     * Source of extra programs; it stays null until loadShaders first runs and installs a
     * DefaultShaderProvider.
     */
    private static ShaderProvider shaderProvider;

    public static ShaderProgram shaderCustom;

    public static ShaderProgram shaderDefault;

    public static ShaderProgram shaderDepth;

    public static ShaderProgram shaderDepthTexture;

    public static ShaderProgram shaderEnvironment;

    public static ShaderProgram shaderGlow;

    public static ShaderProgram shaderIndexed;

    public static ShaderProgram shaderLit;

    public static ShaderProgram shaderLitTexture;

    public static ShaderProgram shaderMultiTexA;

    public static ShaderProgram shaderMultiTexB;

    public static ShaderProgram shaderMultisample;

    public static ShaderProgram shaderNormal;

    public static ShaderProgram shaderOffscreen;

    public static ShaderProgram shaderScaled;

    public static ShaderProgram shaderShadow;

    public static ShaderProgram shaderSprite;

    public static ShaderProgram shaderTexture;

    public static ShaderProgram shaderTextureMask;

    public static ShaderProgram shaderTimed;

    public static ShaderProgram shaderVertexOnly;

    public static ShaderProgram shaderExtended;

    /**
     * Reset to shaderDefault on each loadShaders call.
     */
    public static ShaderProgram currentShader;

    /**
     * Always put in the compiled set and handed out by getFallbackShader.
     */
    public static ShaderProgram fallbackShader;

    /** Programs the renderers and the 3D model loader pick by purpose. */
    public static ShaderProgram fontShader;

    public static ShaderProgram rectShader;

    public static ShaderProgram shaderA;

    public static ShaderProgram waterShader;

    public static ShaderProgram defaultShaderLow, defaultShaderHigh;

    public static ShaderProgram metalShaderLow, metalShaderMedium, metalShaderHigh;

    public static ShaderProgram normalMapShaderLow, normalMapShaderHigh;

    public static ShaderProgram normalSpecularShaderLow, normalSpecularShaderHigh;

    public static ShaderProgram altNormalMapShaderLow, altNormalMapShaderHigh;

    public static ShaderProgram altNormalSpecularShaderLow, altNormalSpecularShaderHigh;

    public static ShaderProgram specularMapShaderMedium, specularMapShaderHigh;


    /**
     * Programs to build on the current context. Because this is a HashSet, a program referenced by
     * several fields, or also returned by the provider, is compiled once, and the build order is
     * not the order of the add calls. Every element is dereferenced during compilation, so each
     * field that is added must hold a program before loadShaders runs.
     */
    public static Set shaders = new HashSet();

    /**
     * Needs a current GL context. Reads each program's sources, flags and uniform-name arrays, and
     * writes the resulting handles and locations into that same object.
     */
    private static void compileShaders(AndroidGL20 gl) {
        for (Iterator iterator = shaders.iterator(); iterator.hasNext();) {
            ShaderProgram shaderProgram = (ShaderProgram) iterator.next();
            // One native-order int slot receives glGetShaderiv and glGetProgramiv results; it is
            // reused for the status and log-length queries of this program.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4);
            byteBuffer.order(ByteOrder.nativeOrder());
            IntBuffer intBuf = byteBuffer.asIntBuffer();
            shaderProgram.vertexShaderHandle = gl.glCreateShader(GL20.GL_VERTEX_SHADER);
            gl.glShaderSource(shaderProgram.vertexShaderHandle, shaderProgram.getVertexSource());
            gl.glCompileShader(shaderProgram.vertexShaderHandle);
            gl.glGetShaderiv(shaderProgram.vertexShaderHandle, GL20.GL_COMPILE_STATUS, intBuf);
            int success = intBuf.get(0);
            // A status of 0 is GL_FALSE, meaning compilation failed.
            if (success == 0) {
                gl.glGetShaderiv(shaderProgram.vertexShaderHandle, GL20.GL_INFO_LOG_LENGTH, intBuf);
                int logLen = intBuf.get(0);
                String infoLog = "";
                // The reported log length counts the terminating null, so a length of 1 or 0 means
                // there is no message to fetch.
                if (logLen > 1) {
                    infoLog = gl.glGetShaderInfoLog(shaderProgram.vertexShaderHandle);
                    Log.d("GL2", (new StringBuilder()).append("shader info: ").append(infoLog).toString());
                }
                // The failed shader is deleted before throwing; its handle stays stored on the
                // program.
                gl.glDeleteShader(shaderProgram.vertexShaderHandle);
                throw new RuntimeException((new StringBuilder()).append("creating the v shader didn't work: ").append(shaderProgram.programName).append(" - ").append(infoLog).toString());
            }
            shaderProgram.fragmentShaderHandle = gl.glCreateShader(GL20.GL_FRAGMENT_SHADER);
            gl.glShaderSource(shaderProgram.fragmentShaderHandle, shaderProgram.getFragmentSource());
            gl.glCompileShader(shaderProgram.fragmentShaderHandle);
            gl.glGetShaderiv(shaderProgram.fragmentShaderHandle, GL20.GL_COMPILE_STATUS, intBuf);
            success = intBuf.get(0);
            if (success == 0) {
                gl.glGetShaderiv(shaderProgram.fragmentShaderHandle, GL20.GL_INFO_LOG_LENGTH, intBuf);
                int logLen = intBuf.get(0);
                String infoLog = "";
                if (logLen > 1) {
                    infoLog = gl.glGetShaderInfoLog(shaderProgram.fragmentShaderHandle);
                    Log.d("GL2", (new StringBuilder()).append("shader info: ").append(infoLog).toString());
                }
                // Both shaders are deleted here because the vertex shader had already compiled.
                gl.glDeleteShader(shaderProgram.vertexShaderHandle);
                gl.glDeleteShader(shaderProgram.fragmentShaderHandle);
                throw new RuntimeException((new StringBuilder()).append("creating the f shader didn't work: ").append(
                        shaderProgram.programName).append(" - ").append(infoLog).toString());
            }
            int programHandle = gl.glCreateProgram();
            // glCreateProgram returns 0 when it cannot create a program object.
            if (programHandle == 0)
                throw new RuntimeException("creating program didn't work");
            gl.glAttachShader(programHandle, shaderProgram.vertexShaderHandle);
            gl.glAttachShader(programHandle, shaderProgram.fragmentShaderHandle);
            gl.glLinkProgram(programHandle);
            gl.glGetProgramiv(programHandle, GL20.GL_LINK_STATUS, intBuf);
            if (intBuf.get(0) == 0) {
                gl.glGetProgramiv(programHandle, GL20.GL_INFO_LOG_LENGTH, intBuf);
                if (intBuf.get(0) > 1)
                    Log.d("GL2", (new StringBuilder()).append("couldn't link program: ").append(
                            gl.glGetProgramInfoLog(programHandle)).toString());
                // The log is read again before glDeleteProgram so that it can go into the
                // exception message.
                String er = getProgramLog(gl, programHandle);
                gl.glDeleteProgram(programHandle);
                gl.glDeleteShader(shaderProgram.vertexShaderHandle);
                gl.glDeleteShader(shaderProgram.fragmentShaderHandle);
                throw new RuntimeException((new StringBuilder()).append("Creating program didn't work: ").append(er).toString());
            }
            // The program handle is stored only after a successful link; releaseShaders skips
            // programs whose handle is -1.
            shaderProgram.programHandle = programHandle;
            // Every program gets the position and transform lookups; GL returns -1 for a name that
            // is not an active attribute or uniform, so a shader that omits one simply gets -1.
            shaderProgram.positionAttrib = gl.glGetAttribLocation(programHandle, "vPosition");
            shaderProgram.transformUniform = gl.glGetUniformLocation(programHandle, "mTransform");
            // Each optional lookup happens only when the program's matching flag is set; otherwise
            // the field keeps whatever value the program already had. The GLSL names are fixed, so
            // a shader must use exactly these identifiers.
            if (shaderProgram.usesTexCoords) {
                shaderProgram.texCoordAttrib = gl.glGetAttribLocation(programHandle, "vTexCoord");
                shaderProgram.textureUniform = gl.glGetUniformLocation(programHandle, "sTexture");
            }
            if (shaderProgram.usesNormals)
                shaderProgram.normalAttrib = gl.glGetAttribLocation(programHandle, "vNormal");
            if (shaderProgram.usesTangents)
                shaderProgram.tangentAttrib = gl.glGetAttribLocation(programHandle, "vTangent");
            if (shaderProgram.usesBinormals)
                shaderProgram.binormalAttrib = gl.glGetAttribLocation(programHandle, "vBinormal");
            if (shaderProgram.usesLight)
                shaderProgram.lightUniform = gl.glGetUniformLocation(programHandle, "vLight");
            if (shaderProgram.usesEyeDir)
                shaderProgram.eyeDirUniform = gl.glGetUniformLocation(programHandle, "vEyeDir");
            if (shaderProgram.usesEyePos)
                shaderProgram.eyePosUniform = gl.glGetUniformLocation(programHandle, "vEyePos");
            if (shaderProgram.usesAbsPos)
                shaderProgram.absPosUniform = gl.glGetUniformLocation(programHandle, "vAbsPos");
            if (shaderProgram.usesAddCoords)
                shaderProgram.addCoordsUniform = gl.glGetUniformLocation(programHandle, "vAddCoords");
            if (shaderProgram.usesColor)
                shaderProgram.colorUniform = gl.glGetUniformLocation(programHandle, "vColor");
            if (shaderProgram.usesTextureDp)
                shaderProgram.textureDpUniform = gl.glGetUniformLocation(programHandle, "sTextureDp");
            if (shaderProgram.usesTextureAdd)
                shaderProgram.textureAddUniform = gl.glGetUniformLocation(programHandle, "sTextureAdd");
            // Shadow support needs both the shadow texture sampler and vShadowInfo, so a single
            // flag covers both lookups.
            if (shaderProgram.usesTextureShadow) {
                shaderProgram.textureShadowUniform = gl.glGetUniformLocation(programHandle, "sTextureShadow");
                shaderProgram.shadowInfoUniform = gl.glGetUniformLocation(programHandle, "vShadowInfo");
            }
            if (shaderProgram.usesTextureBump)
                shaderProgram.textureBumpUniform = gl.glGetUniformLocation(programHandle, "sTextureBump");
            if (shaderProgram.usesEnvironment)
                shaderProgram.environmentUniform = gl.glGetUniformLocation(programHandle, "sEnvironment");
            if (shaderProgram.usesTimer1)
                shaderProgram.timer1Uniform = gl.glGetUniformLocation(programHandle, "fTimer1");
            if (shaderProgram.usesTimer2)
                shaderProgram.timer2Uniform = gl.glGetUniformLocation(programHandle, "fTimer2");
            if (shaderProgram.usesITV)
                shaderProgram.itvTransformUniform = gl.glGetUniformLocation(programHandle, "mITVTransform");
            if (shaderProgram.usesModelView)
                shaderProgram.modelViewUniform = gl.glGetUniformLocation(programHandle, "mModelView");
            if (shaderProgram.usesSimpleTransform)
                shaderProgram.simpleTransformUniform = gl.glGetUniformLocation(programHandle, "mSimpleTransform");
            // Generic uniforms: the location for name i is passed to the matching bind method with
            // index i, so each names array lines up with the program's slots by position. Each
            // array must be non-null; an empty one binds nothing.
            int i = 0;
            for (int count = shaderProgram.floatUniformNames.length; i < count; i++)
                shaderProgram.bindFloatUniform(i, gl.glGetUniformLocation(programHandle, shaderProgram.floatUniformNames[i]));

            i = 0;
            for (int count = shaderProgram.vec2UniformNames.length; i < count; i++)
                shaderProgram.bindVec2Uniform(i, gl.glGetUniformLocation(programHandle, shaderProgram.vec2UniformNames[i]));

            i = 0;
            for (int count = shaderProgram.vec3UniformNames.length; i < count; i++)
                shaderProgram.bindVec3Uniform(i, gl.glGetUniformLocation(programHandle, shaderProgram.vec3UniformNames[i]));

            i = 0;
            for (int count = shaderProgram.vec4UniformNames.length; i < count; i++)
                shaderProgram.bindVec4Uniform(i, gl.glGetUniformLocation(programHandle, shaderProgram.vec4UniformNames[i]));

            i = 0;
            for (int count = shaderProgram.matrixUniformNames.length; i < count; i++)
                shaderProgram.bindMatrixUniform(i, gl.glGetUniformLocation(programHandle, shaderProgram.matrixUniformNames[i]));

            i = 0;
            for (int count = shaderProgram.intUniformNames.length; i < count; i++)
                shaderProgram.bindIntUniform(i, gl.glGetUniformLocation(programHandle, shaderProgram.intUniformNames[i]));

            for (int i2 = 0; i2 < shaderProgram.samplerUniformNames.length; i2++)
                shaderProgram.bindSamplerUniform(i2, gl.glGetUniformLocation(programHandle, shaderProgram.samplerUniformNames[i2]));

            // Custom uniform names come from the program itself rather than from the fixed
            // identifiers above; D binds a pair of names.
            if (shaderProgram.usesCustomA)
                shaderProgram.customUniformA = gl.glGetUniformLocation(programHandle, shaderProgram.customNameA);
            if (shaderProgram.usesCustomB)
                shaderProgram.customUniformB = gl.glGetUniformLocation(programHandle, shaderProgram.customNameB);
            if (shaderProgram.usesCustomC)
                shaderProgram.customUniformC = gl.glGetUniformLocation(programHandle, shaderProgram.customNameC);
            if (shaderProgram.usesCustomD) {
                shaderProgram.customUniformD1 = gl.glGetUniformLocation(programHandle, shaderProgram.customNameD1);
                shaderProgram.customUniformD2 = gl.glGetUniformLocation(programHandle, shaderProgram.customNameD2);
            }
            // Even after a good link the log may hold driver messages, which are printed to
            // stdout.
            printProgramLog(gl, programHandle);
        }

    }

    /**
     * Prints the program info log to stdout only when it is non-empty.
     */
    private static void printProgramLog(AndroidGL20 gl, int obj) {
        String log = gl.glGetProgramInfoLog(obj);
        if (log != null && log.length() > 0)
            System.out.println(log);
    }

    /**
     * Runs the same query as printProgramLog but returns the text, turning null into an empty
     * string for the exception message.
     */
    private static String getProgramLog(AndroidGL20 gl, int obj) {
        String log = gl.glGetProgramInfoLog(obj);
        if (log != null && log.length() > 0)
            return log;
        else
            return "";
    }

    /**
     * Deletes the shaders and program of each entry whose program handle is not -1, then empties
     * the set so that loadShaders starts from nothing. Entries whose handle is -1 are only dropped
     * from the set.
     */
    private void releaseShaders(AndroidGL20 gl) {
        for (Iterator iterator = shaders.iterator(); iterator.hasNext();)
        {
            ShaderProgram shaderProgram = (ShaderProgram) iterator.next();
            if (shaderProgram.programHandle != -1) {
                gl.glDeleteShader(shaderProgram.vertexShaderHandle);
                gl.glDeleteShader(shaderProgram.fragmentShaderHandle);
                gl.glDeleteProgram(shaderProgram.programHandle);
            }
        }

        shaders.clear();
    }

    public ShaderProgram getFallbackShader() {
        return fallbackShader;
    }

    /**
     * Each call first releases what the previous call built, so repeated calls rebuild everything
     * instead of accumulating programs.
     */
    public void loadShaders(AndroidGL20 gl, Game game) {
        releaseShaders(gl);
        shaders.add(shaderVertexOnly);
        shaders.add(shaderTextureMask);
        shaders.add(shaderBasic);
        shaders.add(shaderColor);
        shaders.add(shaderTexture);
        shaders.add(shaderBump);
        shaders.add(shaderLit);
        shaders.add(shaderLitTexture);
        shaders.add(shaderCustom);
        shaders.add(shaderNormal);
        shaders.add(shaderDefault);
        shaders.add(shaderSprite);
        shaders.add(shaderGlow);
        shaders.add(shaderAdditive);
        shaders.add(shaderDepth);
        shaders.add(shaderOffscreen);
        shaders.add(shaderShadow);
        shaders.add(shaderScaled);
        shaders.add(fallbackShader);

        // currentShader is pointed at shaderDefault before compilation, so it refers to a program
        // in the set that is about to be built.
        currentShader = shaderDefault;
        // These eight programs are added only when more than two texture units are reported; with
        // two or fewer they are not built on this call.
        if(net.po.enceladus.core.EngineSettings.maxTextureUnits > 2) {
            shaders.add(shaderMultisample);
            shaders.add(shaderEnvironment);
            shaders.add(shaderMultiTexA);
            shaders.add(shaderDepthTexture);
            shaders.add(shaderIndexed);
            shaders.add(shaderMultiTexB);
            shaders.add(shaderTimed);
            shaders.add(shaderExtended);
        }

        // The default provider returns an empty list, so with it addAll adds nothing.
        if (shaderProvider == null) {
            shaderProvider = new DefaultShaderProvider();
        }

        // Provider programs join after the built-ins; one already in the set is not added twice.
        shaders.addAll(shaderProvider.getShaders());

        // Compilation runs only once the set is complete, over every entry in one pass.
        compileShaders(gl);
    }
}
