/*
 * Loads and caches the engine's assets (textures, sounds, fonts, materials and models) and saves
 * or restores gzip-compressed serialized objects on internal or external storage. loadModel reads
 * a binary model stream and builds per-part geometry buffers and bounds. It derives each
 * material's shader and companion maps from the part name, the texture name and optional files
 * next to the texture, and in GLES2 mode it registers every buffer under a unique name. All state
 * lives in static maps keyed by path or name, so repeated loads return the same ImageSprite,
 * Material, Sound or Font. After the GL context is lost, restoreAfterContextLoss and reloadBuffers
 * delete the old GL names and upload every cached texture and registered buffer again, so they
 * need a current context.
 */
package net.po.enceladus.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.audio.SoundManager;
import net.po.enceladus.core.shaders.ShaderManager;
import net.po.enceladus.core.shaders.ShaderProgram;
import net.po.enceladus.core.sound.Sound;
import net.po.enceladus.error.EngineException;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.render2.TextureLoader;
import net.po.enceladus.render2.TrigTable;
import net.po.enceladus.scene.Model;
import net.po.enceladus.scene.SceneObject;
import net.po.enceladus.scene.VertexBuffer;
import net.po.enceladus.model.Font;
import net.po.enceladus.model.Layer;
import net.po.enceladus.model.Material;
import net.po.enceladus.model.Mesh;

/**
 * Every member is static, so all callers share one set of caches; only loadTexture,
 * restoreAfterContextLoss and uploadBuffers take a lock, each on the map or set they walk.
 */
public class ResourceCache {
    /**
     * A texture to load again into slot of target once the GL context is back.
     */
    static class PendingTexture {
        /**
         * The object whose texture is set again, the slot index handed to setTexture, and the
         * asset path handed to loadTextureDefault.
         */
        SceneObject target;
        int slot;
        String path;
    }

    public static String basePath = "";
    /**
     * Both flags are overwritten by updateExternalStorageState at the start of every loadObject
     * and saveObject, so values set elsewhere do not carry into those calls.
     */
    public static boolean externalReadable = false;
    public static boolean externalWritable = false;
    /**
     * Set only when getOrCreateFont creates a new font with active true; getActive reads it.
     */
    private static Font activeFont = null;
    /**
     * Drained and emptied by restoreAfterContextLoss, which loads each entry again through the
     * texture cache.
     */
    private static HashSet<PendingTexture> pendingRestores = new HashSet<>();
    public static int qualityLevel = -1;
    /**
     * GL buffer names from the last reloadBuffers call, handed back to it so the next call deletes
     * them before generating new ones.
     */
    private static int[] bufferHandles = null;
    /**
     * Layers whose pressed field was set when loadModel walked them; as a set it keeps one copy
     * however many parts visit the layer.
     */
    private static HashSet<Layer> dynamicTextures = new HashSet<>();
    private static int levelA = 3;
    private static int levelB = 3;
    private static int levelC = 3;
    private static HashMap fontsById = new HashMap();
    /**
     * Every VertexBuffer registered by loadModel, keyed by the name registerBuffer made unique;
     * reloadBuffers uploads all of them.
     */
    private static HashMap buffersByName = new HashMap();
    /**
     * Materials shared by name across all loaded models, so a later model naming the same material
     * changes the same instance.
     */
    private static HashMap materials = new HashMap();
    private static HashMap meshes = new HashMap();
    private static HashMap models = new HashMap();
    private static HashMap objectCache = new HashMap();
    private static HashMap shaderCache = new HashMap();
    private static HashMap soundsByPath = new HashMap();
    private static int slotA = -1;
    private static int slotB = -1;
    private static int slotC = -1;
    /**
     * Texture names from the last restoreAfterContextLoss, deleted by the next one before the
     * whole cache is uploaded again.
     */
    private static int[] textureHandles = null;
    /**
     * ImageSprites keyed by the exact path string used to load them; loadTexture,
     * loadTextureFromStream and loadTextureInDir share it, so the same key from any of them
     * returns the sprite stored first.
     */
    private static HashMap textures = new HashMap();
    private static HashSet<Layer> transparentTextures = new HashSet<>();
    private static HashSet unusedSetA = new HashSet();

    /**
     * Decodes at full size; BitmapFactory returns null when the stream cannot be decoded.
     */
    public static Bitmap decodeBitmap(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }

    /**
     * inSampleSize shrinks each side by the factor, so sample 4 on a 1024x1024 image gives
     * 256x256; a value of 1 or less decodes at full size.
     */
    public static Bitmap decodeBitmap(InputStream in, int sample) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = sample;
        if (sample > 1) {
            System.out.println("Reading file with sample size " + sample);
        }
        return BitmapFactory.decodeStream(in, null, opt);
    }

    /**
     * External storage is used only when folder is non-null, continuous rendering is on and
     * storage is mounted read-write, the same test saveObject inverts, so a save and a later load
     * meet in one place. Any failure while opening or reading, including a file holding another
     * class, falls back to a new instance from the no-argument constructor, which is written back
     * at once. clase must therefore be Serializable with an accessible no-argument constructor, or
     * the fallback itself throws.
     */
    public static Object loadObject(String name, String folder, final Class clase) throws IOException, IllegalAccessException, InstantiationException {
        Object resultado;
        InputStream in = null;
        updateExternalStorageState();
        try {
            if (folder != null && EngineSettings.continuousRender && externalReadable && externalWritable) {
                // The path is plain concatenation, so folder must carry both slashes: folder
                // "/saves/" and name "a.dat" open <storage>/saves/a.dat, while "/saves" would open
                // <storage>/savesa.dat.
                File file = new File(Environment.getExternalStorageDirectory() + folder + name);
                in = new FileInputStream(file);
            } else {
                in = EngineSettings.activity.openFileInput(name);
            }
            ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(in)) {
                // Only the asked-for class and the arrays of primitives its fields hold are read.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    Class<?> c = super.resolveClass(desc);
                    // Anything other than clase itself is refused, including serializable
                    // superclasses, object arrays and other Serializable field types, so such a
                    // saved class is never read back and gets a fresh instance instead.
                    if (c != clase && !(c.isArray() && c.getComponentType().isPrimitive())) {
                        throw new InvalidClassException(desc.getName(), "not a saved " + clase.getName());
                    }
                    return c;
                }
            };
            // Exactly one object is read. The object stream is closed only on success; otherwise
            // the catch closes the raw stream.
            resultado = ois.readObject();
            ois.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.w("TLRDS", ex);
            if (in != null) {
                in.close();
            }
            // Unreadable, missing or another class's file: start over with a fresh instance and store it.
            resultado = clase.newInstance();
            // If this save also fails, its IOException leaves the method and the caller gets no
            // instance.
            saveObject(name, folder, (Serializable) resultado);
        }
        return resultado;
    }

    /**
     * Reads a length as a signed short, then that many two-byte chars; a length of 3 followed by
     * three chars gives a three-letter string. A negative length gives the empty string, and one
     * above 4096 is taken as a corrupt file.
     */
    private static String readString(ObjectInputStream in) throws IOException {
        String name = "";
        short size = in.readShort();
        if (size > 4096) {
            throw new IOException("File is probably corrupt or unsuported.");
        }
        for (int i = 0; i < size; i++) {
            name = name + in.readChar();
        }
        return name;
    }

    /**
     * Direct and in native byte order so GL can read it; capacity counts floats at four bytes
     * each, and the position starts at 0, ready for put.
     */
    public static FloatBuffer createFloatBuffer(int capacity) {
        ByteBuffer fbb = ByteBuffer.allocateDirect(capacity * 4);
        fbb.order(ByteOrder.nativeOrder());
        return fbb.asFloatBuffer();
    }

    /**
     * Returns whichever font was last created with active true, or null if none was.
     */
    public static Font getActive() {
        try {
            return activeFont;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fonts are kept per id for the life of the process. The active flag counts only when the font
     * is new: asking for an existing id with active true returns it without making it active, and
     * active false never clears the current one.
     */
    public static Font getOrCreateFont(int id, boolean active) throws EngineException {
        Font font;
        if (fontsById.containsKey(id)) {
            font = (Font) fontsById.get(id);
        } else {
            font = new Font(id);
            fontsById.put(id, font);
            activeFont = active ? font : activeFont;
        }
        return font;
    }

    /**
     * Fills object, or a new SceneObject at the origin, with one render model and one scene model
     * per part read from the asset at path, gunzipped when it ends in .jet. The path's parent
     * folder is where companion textures and .txt files are looked up. layers match parts to Layer
     * options, textureReplacements maps lower-cased texture paths to other names, shaderIndices
     * pins a material to programs[7] or programs[8], and scaling multiplies every position. Fields
     * are read strictly in file order, so one misread part puts every later read out of step.
     */
    public static SceneObject loadModel(SceneObject object, String path, String textureFile, HashMap layers, HashMap textureReplacements, HashMap shaderIndices, float scaling, ShaderProgram[] programs) throws IOException {
        File f = new File(path);
        new File(path.replace(".jet", ".pdc"));
        // Backslashes become slashes so folder can prefix asset paths; a bare file name gives an
        // empty folder, and then texture paths are used without a prefix.
        String folder = f.getParentFile() == null ? "" : f.getParentFile().getPath().replace('\\', '/');
        long time = System.nanoTime();
        System.out.println("iniciando carga de objeto (po3)");
        // The shared default shader is chosen once per load: render mode 3 or lower, or two
        // texture units or fewer, picks the low variant, and mode 4 with 8 units picks the high
        // one.
        if (EngineSettings.renderMode <= 3 || EngineSettings.maxTextureUnits <= 2) {
            ShaderManager.shaderDefault = ShaderManager.defaultShaderLow;
        } else {
            ShaderManager.shaderDefault = ShaderManager.defaultShaderHigh;
        }
        InputStream raw = EngineSettings.assets.open(path);
        if (path.endsWith(".jet")) {
            raw = new GZIPInputStream(raw);
        }
        ObjectInputStream ois = new ObjectInputStream(raw);
        float[] descs = new float[]{0.0f, 0.0f, 0.0f};
        float[] v1 = new float[]{0.0f, 0.0f, 0.0f};
        float[] v2 = new float[]{0.0f, 0.0f, 0.0f};
        // Skip the file header.
        ois.read(new byte[6]);
        if (object == null) {
            object = new SceneObject(0.0f, 0.0f, 0.0f);
        }
        // Part count; the arrays are attached to object before they are filled.
        short count = ois.readShort();
        net.po.enceladus.render.Model[] renderModels = new net.po.enceladus.render.Model[count];
        Model[] sceneModels = new Model[count];
        object.setRenderModels(renderModels);
        object.setModels(sceneModels);
        Log.w("OM", "LOADING");
        for (int modelIndex = 0; modelIndex < count; modelIndex++) {
            renderModels[modelIndex] = new net.po.enceladus.render.Model();
            sceneModels[modelIndex] = new Model(0.0f, 0.0f, 0.0f);
            boolean flipTexture = false;
            net.po.enceladus.render.Model m = renderModels[modelIndex];
            Model node = sceneModels[modelIndex];
            String name = readString(ois);
            Mesh mesh = null;
            if (layers != null) {
                // Every layer is checked against the part; when several match, the last match sets
                // the id, the visibility, pick and collision flags, the flip flag and the mesh
                // kept for this part.
                for (Layer layer : (Collection<Layer>) layers.values()) {
                    String clave = layer.findOption(name);
                    if (clave != null) {
                        String suffix;
                        m.setId(layer.indexOfOption(name));
                        // If findOption returns "lyr" for the part "lyrDoor_open", split gives
                        // ["lyrDoor", "open"], so the key is "Door" and the suffix "open"; a name
                        // with no '_' or '.' gets an empty suffix.
                        String[] split = name.split("[_.]");
                        clave = split[0].substring(clave.length());
                        if (split.length > 1) {
                            suffix = split[1];
                        } else {
                            suffix = "";
                        }
                        mesh = new Mesh(clave, suffix, layer);
                        mesh.bind(node, m);
                        layer.addListener(suffix, mesh);
                        flipTexture = layer.hovered;
                        m.setVisible(layer.isVisible());
                        m.setPickable(layer.isPressed());
                        m.setCollidable(layer.isSelected());
                        if (m.isPickable()) {
                            object.pickable = true;
                        }
                        if (m.isCollidable()) {
                            object.collidable = true;
                        }
                    }
                    // These checks sit outside the match test, so every layer with pressed or
                    // selected set is recorded whether or not it matched this part.
                    if (layer.pressed) {
                        dynamicTextures.add(layer);
                    }
                    if (layer.selected) {
                        transparentTextures.add(layer);
                    }
                }
            }
            m.setName(name);
            byte hasMaterial = ois.readByte();
            String[] split = null;
            if (hasMaterial == (byte) 1) {
                String materialName = readString(ois).toLowerCase();
                // For parts named shm$..., the text before the first '_' is split on '$':
                // "shm$metal$0.5_x" gives ["shm", "metal", "0.5"]. The part name is appended to
                // the material name, so each such part gets its own Material instead of sharing
                // one by material name.
                if (name.startsWith("shm$")) {
                    String[] params = name.split("[_]")[0].split("[$]");
                    split = params;
                    materialName = materialName + name;
                }
                Material material;
                // Materials are shared through the materials map, so settings written below for
                // this part also apply to every earlier part with the same material name.
                if (materials.containsKey(materialName)) {
                    material = (Material) materials.get(materialName);
                } else {
                    material = new Material(materialName);
                    materials.put(materialName, material);
                }
                m.setMaterial(material);
                node.setMaterial(material);
                material.setName(materialName);
                boolean hasTexture = ois.readByte() == (byte) 1;
                if (hasTexture) {
                    String diffusePath = readString(ois);
                    // A non-null textureFile overrides the texture named in the file for every
                    // textured part.
                    if (textureFile != null) {
                        diffusePath = textureFile;
                    }
                    // Materials named in shaderIndices skip the name-based shader and
                    // companion-map logic and only get a program from the else branch.
                    if (shaderIndices == null || !shaderIndices.containsKey(materialName.toLowerCase())) {
                        String texture;
                        name.toLowerCase().startsWith("sphere");
                        // Extension after the last '.' (char 46); for a path with no '.',
                        // lastIndexOf gives -1 and the whole path becomes the extension.
                        String ext = diffusePath.substring(diffusePath.lastIndexOf(46) + 1);
                        // A replacement is looked up by the lower-cased path and used as is; the
                        // grass, water, metal and road-family remapping below then never runs.
                        if (textureReplacements != null && textureReplacements.containsKey(diffusePath.toLowerCase())) {
                            texture = (String) textureReplacements.get(diffusePath.toLowerCase());
                        } else {
                            texture = diffusePath;
                            // Without shm$ parameters the name chooses: a texture starting with
                            // "grass" is renamed, a part starting with "water" gets the water
                            // shader above render mode 1, and a part ending in "metal" gets a
                            // metal shader by tier.
                            if (split == null || split.length <= 0) {
                                if (texture.startsWith("grass")) {
                                    texture = "grass." + ext;
                                } else if (name.startsWith("water")) {
                                    texture = "water." + ext;
                                    if (EngineSettings.renderMode > 1) {
                                        material.setShader(ShaderManager.waterShader);
                                    } else {
                                        material.setShader((ShaderProgram) null);
                                    }
                                } else if (name.endsWith("metal")) {
                                    // Metal tiers: with mode 3 or lower, or two units or fewer,
                                    // mode 3 gets medium, mode 2 low and mode 1 or lower none;
                                    // otherwise high. Mode 5 with 2 units takes this branch and,
                                    // being above 2, gets medium.
                                    if (EngineSettings.renderMode <= 3 || EngineSettings.maxTextureUnits <= 2) {
                                        if (EngineSettings.renderMode > 2) {
                                            material.setShader(ShaderManager.metalShaderMedium);
                                        } else if (EngineSettings.renderMode > 1) {
                                            material.setShader(ShaderManager.metalShaderLow);
                                        } else {
                                            material.setShader((ShaderProgram) null);
                                        }
                                    } else {
                                        material.setShader(ShaderManager.metalShaderHigh);
                                    }
                                }
                            } else {
                                // With parameters, the second field picks the shader, using the
                                // same tiers as the metal suffix.
                                if ("metal".equals(split[1])) {
                                    if (EngineSettings.renderMode <= 3 || EngineSettings.maxTextureUnits <= 2) {
                                        if (EngineSettings.renderMode > 2) {
                                            material.setShader(ShaderManager.metalShaderMedium);
                                        } else if (EngineSettings.renderMode > 1) {
                                            material.setShader(ShaderManager.metalShaderLow);
                                        } else {
                                            material.setShader((ShaderProgram) null);
                                        }
                                    } else {
                                        material.setShader(ShaderManager.metalShaderHigh);
                                    }
                                }
                                // Later fields become weights in order: field 2 goes to
                                // weights[0], field 3 to weights[1], and so on. Fields beyond the
                                // shader's parameter count are dropped, unfilled weights stay 0,
                                // and a non-numeric field throws NumberFormatException out of
                                // loadModel.
                                if (split.length > 2 && material.shader != null) {
                                    material.weights = new float[material.shader.parameters.length];
                                    for (int i = 2; i < split.length; i++) {
                                        if (material.weights.length > i - 2) {
                                            material.weights[i - 2] = Float.parseFloat(split[i]);
                                        }
                                    }
                                }
                            }
                            // These prefix remaps run in both branches after the shader choice, so
                            // "offroad_3.jpg" becomes "dirt.jpg". They change only the base name
                            // used for companion files, since the diffuse map is loaded from
                            // diffusePath further down.
                            if (texture.startsWith("road")) {
                                texture = "road." + ext;
                            }
                            if (texture.startsWith("field")) {
                                texture = "field." + ext;
                            }
                            if (texture.startsWith("offroad")) {
                                texture = "dirt." + ext;
                            }
                            if (texture.startsWith("gravel")) {
                                texture = "gravel." + ext;
                            }
                        }
                        int index = texture.lastIndexOf(46);
                        // Only a name with a '.' after its first character yields a base name; for
                        // "road.png" the base is "road", so the probes below try road_b.jpg,
                        // road_b.png and so on inside folder.
                        if (index > 0 && index < texture.length()) {
                            String clave = texture.substring(0, index);
                            String[] extensiones = new String[]{"jpg", "png"};
                            boolean hasAltNormalMap = false;
                            boolean hasAltNormalSpecular = false;
                            boolean hasNormalMap = false;
                            boolean hasNormalSpecular = false;
                            boolean hasSpecularMap = false;
                            float vPercent = -1.0f;
                            // An optional <folder>/<base>.txt properties file may set addMult; a
                            // missing file, key or number leaves vPercent at -1, which turns off
                            // the override further down.
                            try {
                                String str = folder + "/" + clave + ".txt";
                                InputStream inputStream = EngineSettings.assets.open(str);
                                Properties olop = new Properties();
                                olop.load(inputStream);
                                inputStream.close();
                                vPercent = Float.parseFloat(olop.getProperty("addMult"));
                            } catch (Exception exception) {
                            }
                            // Companion maps are probed only with GLES2 and when the part name
                            // does not end in "noeffect". Each probe tries .jpg, then .png, and a
                            // file that is found is cached and tagged on the object even when the
                            // render mode then discards it.
                            if (GameEngine.isGles2Enabled() && !name.endsWith("noeffect")) {
                                // Later probes overwrite the normal map set by earlier ones, so of
                                // _b, _ba, _bs, _bas, _t, _ta, _ts and _tas the last one found and
                                // accepted wins; the _ba, _bas, _ta and _tas variants also set
                                // flags to 1.
                                ImageSprite sprite = loadTextureWithSuffix(clave + "_b.", extensiones, folder, object);
                                // The plain _b and _t maps are kept for water parts at any mode
                                // and for other parts only above mode 3; when one is found but not
                                // kept, the normal map is cleared.
                                if (sprite != null && (name.startsWith("water") || EngineSettings.renderMode > 3)) {
                                    material.setNormalMap(sprite);
                                    hasNormalMap = true;
                                } else if (sprite != null) {
                                    material.setNormalMap((ImageSprite) null);
                                }
                                sprite = loadTextureWithSuffix(clave + "_ba.", extensiones, folder, object);
                                if (sprite != null && EngineSettings.renderMode > 3) {
                                    material.setNormalMap(sprite);
                                    material.flags = 1;
                                    hasNormalMap = true;
                                }
                                sprite = loadTextureWithSuffix(clave + "_bs.", extensiones, folder, object);
                                if (sprite != null && EngineSettings.renderMode > 3) {
                                    material.setNormalMap(sprite);
                                    hasNormalSpecular = true;
                                }
                                sprite = loadTextureWithSuffix(clave + "_bas.", extensiones, folder, object);
                                if (sprite != null && EngineSettings.renderMode > 3) {
                                    material.setNormalMap(sprite);
                                    material.flags = 1;
                                    hasNormalSpecular = true;
                                }
                                sprite = loadTextureWithSuffix(clave + "_t.", extensiones, folder, object);
                                if (sprite != null && (name.startsWith("water") || EngineSettings.renderMode > 3)) {
                                    material.setNormalMap(sprite);
                                    hasAltNormalMap = true;
                                } else if (sprite != null) {
                                    material.setNormalMap((ImageSprite) null);
                                }
                                sprite = loadTextureWithSuffix(clave + "_ta.", extensiones, folder, object);
                                if (sprite != null && EngineSettings.renderMode > 3) {
                                    material.setNormalMap(sprite);
                                    material.flags = 1;
                                    hasAltNormalMap = true;
                                }
                                sprite = loadTextureWithSuffix(clave + "_ts.", extensiones, folder, object);
                                if (sprite != null && EngineSettings.renderMode > 3) {
                                    material.setNormalMap(sprite);
                                    hasAltNormalSpecular = true;
                                }
                                sprite = loadTextureWithSuffix(clave + "_tas.", extensiones, folder, object);
                                if (sprite != null && EngineSettings.renderMode > 3) {
                                    material.setNormalMap(sprite);
                                    material.flags = 1;
                                    hasAltNormalSpecular = true;
                                }
                                // A specular map is taken only when no _b or _ba normal map was
                                // accepted, and it sets the material index to 1.
                                sprite = loadTextureWithSuffix(clave + "_a.", extensiones, folder, object);
                                if (sprite != null && !hasNormalMap) {
                                    material.setSpecularMap(sprite);
                                    material.setIndex(1);
                                    hasSpecularMap = true;
                                }
                                sprite = loadTextureWithSuffix(clave + "_s.", extensiones, folder, object);
                                if (sprite != null) {
                                    material.setMaskMap(sprite);
                                }
                                sprite = loadTextureWithSuffix(clave + "_m.", extensiones, folder, object);
                                if (sprite != null) {
                                    material.setGlowMap(sprite);
                                }
                                // One shader is chosen by priority: normal map, normal-specular,
                                // alternate normal map, alternate normal-specular, then specular
                                // map. Water parts skip the plain and alternate normal-map shaders
                                // so they keep the water shader. Mode 4 with 2 units and a _b map
                                // gets normalMapShaderLow, and with 8 units normalMapShaderHigh.
                                if (hasNormalMap && !name.startsWith("water")) {
                                    if (EngineSettings.renderMode <= 3 || EngineSettings.maxTextureUnits <= 2) {
                                        if (EngineSettings.renderMode > 1) {
                                            material.setShader(ShaderManager.normalMapShaderLow);
                                        } else {
                                            material.setShader((ShaderProgram) null);
                                        }
                                    } else {
                                        material.setShader(ShaderManager.normalMapShaderHigh);
                                    }
                                } else if (hasNormalSpecular) {
                                    if (EngineSettings.renderMode <= 3 || EngineSettings.maxTextureUnits <= 2) {
                                        if (EngineSettings.renderMode > 1) {
                                            material.setShader(ShaderManager.normalSpecularShaderLow);
                                        } else {
                                            material.setShader((ShaderProgram) null);
                                        }
                                    } else {
                                        material.setShader(ShaderManager.normalSpecularShaderHigh);
                                    }
                                } else if (hasAltNormalMap && !name.startsWith("water")) {
                                    if (EngineSettings.renderMode <= 3 || EngineSettings.maxTextureUnits <= 2) {
                                        if (EngineSettings.renderMode > 1) {
                                            material.setShader(ShaderManager.altNormalMapShaderLow);
                                        } else {
                                            material.setShader((ShaderProgram) null);
                                        }
                                    } else {
                                        material.setShader(ShaderManager.altNormalMapShaderHigh);
                                    }
                                } else if (hasAltNormalSpecular) {
                                    if (EngineSettings.renderMode <= 3 || EngineSettings.maxTextureUnits <= 2) {
                                        if (EngineSettings.renderMode > 1) {
                                            material.setShader(ShaderManager.altNormalSpecularShaderLow);
                                        } else {
                                            material.setShader((ShaderProgram) null);
                                        }
                                    } else {
                                        material.setShader(ShaderManager.altNormalSpecularShaderHigh);
                                    }
                                } else if (hasSpecularMap) {
                                    if (EngineSettings.renderMode <= 3 || EngineSettings.maxTextureUnits <= 2) {
                                        // The specular tier differs: inside the low branch only
                                        // mode 3 gets the medium shader, and lower modes get none.
                                        if (EngineSettings.renderMode > 2) {
                                            material.setShader(ShaderManager.specularMapShaderMedium);
                                        } else {
                                            material.setShader((ShaderProgram) null);
                                        }
                                    } else {
                                        material.setShader(ShaderManager.specularMapShaderHigh);
                                    }
                                }
                            }
                            // The addMult value goes into the weight slot whose shader parameter
                            // is named "addMult"; parameterNames ["p0", "addMult"] put it into
                            // weights[1].
                            if (vPercent > 0.0f && material != null) {
                                ShaderProgram shader = material.getShader();
                                if (shader != null && shader.parameterNames != null && shader.parameterNames.length > 0) {
                                    for (int j = 0; j < shader.parameterNames.length; j++) {
                                        if ("addMult".equals(shader.parameterNames[j])) {
                                            material.weights[j] = vPercent;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Only indices 7 and 8 change the shader, so programs needs at least nine
                        // entries for them; any other index keeps the material's current shader.
                        switch (((Integer) shaderIndices.get(materialName.toLowerCase())).intValue()) {
                            case 7:
                                material.setShader(programs[7]);
                                break;
                            case 8:
                                material.setShader(programs[8]);
                                break;
                            default:
                                break;
                        }
                    }
                    // The diffuse map always comes from diffusePath, after the textureFile
                    // override but without the renames above. ".dds" names are loaded as ".jpg"
                    // and the folder is prefixed when there is one. Loading goes through the
                    // shared cache, so parts using one texture share one sprite, and the flip flag
                    // set last applies to all of them.
                    String texturePath = diffusePath.replaceAll(".dds", ".jpg");
                    Log.e("OM", "Texture load: " + texturePath);
                    if (!folder.equals("")) {
                        texturePath = folder + "/" + texturePath;
                    }
                    object.addTag(texturePath);
                    material.setDiffuseMap(loadTextureDefault(texturePath));
                    material.getDiffuseMap().setFlipped(flipTexture);
                }
                // Fixed material record after the optional texture: alpha, three groups of four
                // floats, three scale factors and an int mode, read in this order.
                material.setAlpha(ois.readFloat());
                float[] data = new float[4];
                for (int k = 0; k < 4; k++) {
                    data[k] = ois.readFloat();
                }
                material.setVertexBuffer(data);
                data = new float[4];
                for (int k = 0; k < 4; k++) {
                    data[k] = ois.readFloat();
                }
                material.setTexCoordBuffer(data);
                data = new float[4];
                for (int k = 0; k < 4; k++) {
                    data[k] = ois.readFloat();
                }
                material.setNormalBuffer(data);
                material.setScaleX(ois.readFloat());
                material.setScaleY(ois.readFloat());
                material.setScaleZ(ois.readFloat());
                material.setMode(ois.readInt());
            }
            // The first count drives vertexCount*3 vertex records and the second drives
            // indexCount*4 extra records, a number kept in flags; counts 2 and 1 mean 6 vertex
            // records and 4 extra records.
            m.vertexCount = ois.readInt();
            m.stride = m.vertexCount * 3;
            m.indexCount = ois.readInt();
            m.flags = m.indexCount * 4;
            // Capacities match those loops: one short index, three position, three texCoords, two
            // normals and three each of weights and bones per vertex record; three tangents, three
            // colors and two extras floats per extra record. vertexCount 2 gives 18 position
            // floats.
            m.indices = createShortBuffer(m.vertexCount * 3);
            m.positions = createFloatBuffer(m.vertexCount * 9);
            m.texCoords = createFloatBuffer(m.vertexCount * 9);
            m.normals = createFloatBuffer(m.vertexCount * 6);
            if (object.loadTangents) {
                m.weights = createFloatBuffer(m.vertexCount * 9);
            }
            if (object.loadBinormals) {
                m.bones = createFloatBuffer(m.vertexCount * 9);
            }
            m.tangents = createFloatBuffer(m.indexCount * 12);
            m.colors = createFloatBuffer(m.indexCount * 12);
            m.extras = createFloatBuffer(m.indexCount * 8);
            int v = 0;
            // Each vertex record is 14 floats: a scaled position, a direction normalised into
            // texCoords, two coordinates, a triple kept in weights only when loadTangents is set,
            // and three skipped floats.
            for (int j = 0; j < m.stride; j++) {
                float x2 = ois.readFloat() * scaling;
                float y = ois.readFloat() * scaling;
                float z2 = ois.readFloat() * scaling;
                // Indices count up 0, 1, 2, ... one per record, so drawing follows file order.
                m.indices.put((short) v);
                v++;
                // Bounds grow from the node's starting min and max, which the Model constructor
                // sets.
                node.minX = x2 < node.minX ? x2 : node.minX;
                node.minY = y < node.minY ? y : node.minY;
                node.minZ = z2 < node.minZ ? z2 : node.minZ;
                node.maxX = x2 > node.maxX ? x2 : node.maxX;
                node.maxY = y > node.maxY ? y : node.maxY;
                node.maxZ = z2 > node.maxZ ? z2 : node.maxZ;
                m.positions.put(x2);
                m.positions.put(y);
                m.positions.put(z2);
                x2 = ois.readFloat();
                y = ois.readFloat();
                z2 = ois.readFloat();
                // A zero-length direction divides by zero here and stores non-finite values.
                float mag = (float) (1.0d / Math.sqrt((double) (((x2 * x2) + (y * y)) + (z2 * z2))));
                float nx = x2 * mag;
                float ny = y * mag;
                float nz = z2 * mag;
                m.texCoords.put(nx);
                m.texCoords.put(ny);
                m.texCoords.put(nz);
                x2 = ois.readFloat();
                y = ois.readFloat();
                m.normals.put(x2);
                // Storing 1 - v flips the second coordinate, so a stored 0.25 becomes 0.75.
                m.normals.put(1.0f - y);
                z2 = ois.readFloat();
                float ex = ois.readFloat();
                float ey = ois.readFloat();
                if (object.loadTangents) {
                    m.weights.put(z2);
                    m.weights.put(ex);
                    m.weights.put(ey);
                }
                // Three per-vertex values that are not used.
                ois.readFloat();
                ois.readFloat();
                ois.readFloat();
                // The extra vector is the cross product of the normalised direction and the
                // weights triple, scaled to unit length; it is built only when loadBinormals is
                // set, but the triple is read either way.
                if (object.loadBinormals) {
                    v1[0] = nx;
                    v1[1] = ny;
                    v1[2] = nz;
                    v2[0] = z2;
                    v2[1] = ex;
                    v2[2] = ey;
                    TrigTable.crossProduct(v1, v2, descs);
                    float leng = (float) (1.0d / Math.sqrt((double) ((descs[0] * descs[0]) + (descs[1] * descs[1]) + (descs[2] * descs[2]))));
                    m.bones.put(descs[0] * leng);
                    m.bones.put(descs[1] * leng);
                    m.bones.put(leng * descs[2]);
                }
            }
            if (m.flags > 0) {
                Log.e("OM", "Object " + path + " has quads " + m.flags);
            }
            // Each extra record is eight floats: a scaled position that also widens the bounds,
            // three colors floats and two extras floats.
            for (int idx = 0; idx < m.flags; idx++) {
                float qx = ois.readFloat() * scaling;
                float qy = ois.readFloat() * scaling;
                float qz = ois.readFloat() * scaling;
                node.minX = qx < node.minX ? qx : node.minX;
                node.minY = qy < node.minY ? qy : node.minY;
                node.minZ = qz < node.minZ ? qz : node.minZ;
                node.maxX = qx > node.maxX ? qx : node.maxX;
                node.maxY = qy > node.maxY ? qy : node.maxY;
                node.maxZ = qz > node.maxZ ? qz : node.maxZ;
                m.tangents.put(qx);
                m.tangents.put(qy);
                m.tangents.put(qz);
                m.colors.put(ois.readFloat());
                m.colors.put(ois.readFloat());
                m.colors.put(ois.readFloat());
                m.extras.put(ois.readFloat());
                m.extras.put(ois.readFloat());
            }
            // The centre is the box midpoint; invSize is kept only for X and Z, and a part flat
            // along one of them gets an infinite value.
            node.centerX = (node.maxX + node.minX) * 0.5f;
            node.centerY = (node.maxY + node.minY) * 0.5f;
            node.centerZ = (node.maxZ + node.minZ) * 0.5f;
            node.invSizeX = 1.0f / (node.maxX - node.minX);
            node.invSizeZ = 1.0f / (node.maxZ - node.minZ);
            object.minX = object.minX < node.minX ? object.minX : node.minX;
            object.minY = object.minY < node.minY ? object.minY : node.minY;
            object.minZ = object.minZ < node.minZ ? object.minZ : node.minZ;
            object.maxX = object.maxX > node.maxX ? object.maxX : node.maxX;
            object.maxY = object.maxY > node.maxY ? object.maxY : node.maxY;
            object.maxZ = object.maxZ > node.maxZ ? object.maxZ : node.maxZ;
            // The radius is measured from the local origin, not the centre: each axis takes its
            // larger absolute bound, so X bounds -1..3 with Y and Z at 0 give radius 3.
            float extentX = Math.max(Math.abs(node.maxX), Math.abs(node.minX));
            float extentY = Math.max(Math.abs(node.maxY), Math.abs(node.minY));
            float extentZ = Math.max(Math.abs(node.maxZ), Math.abs(node.minZ));
            node.radius = (float) Math.sqrt((double) (((extentX * extentX) + (extentY * extentY)) + (extentZ * extentZ)));
            // Each buffer is registered under the part name plus a fixed suffix; registerBuffer
            // adds "_c" when two parts share a name, so no entry is overwritten.
            if (EngineSettings.gles2Mode) {
                m.positionVbo = registerBuffer(name + "_t", m.positions, GL20.GL_STATIC_DRAW);
                m.texCoordVbo = registerBuffer(name + "_tn", m.texCoords, GL20.GL_STATIC_DRAW);
                m.normalVbo = registerBuffer(name + "_tt", m.normals, GL20.GL_STATIC_DRAW);
                m.tangentVbo = registerBuffer(name + "_q", m.tangents, GL20.GL_STATIC_DRAW);
                m.colorVbo = registerBuffer(name + "_qn", m.colors, GL20.GL_STATIC_DRAW);
                m.extraVbo = registerBuffer(name + "_qt", m.extras, GL20.GL_STATIC_DRAW);
                if (object.loadTangents) {
                    m.weightVbo = registerBuffer(name + "_tg", m.weights, GL20.GL_STATIC_DRAW);
                }
                if (object.loadBinormals) {
                    m.boneVbo = registerBuffer(name + "_bi", m.bones, GL20.GL_STATIC_DRAW);
                }
            }
            // Flipping turns the write position into the limit and rewinds to 0, so readers see
            // exactly the floats written.
            m.indices.flip();
            m.positions.flip();
            m.texCoords.flip();
            m.normals.flip();
            m.tangents.flip();
            m.colors.flip();
            m.extras.flip();
            if (object.loadTangents) {
                m.weights.flip();
            }
            if (object.loadBinormals) {
                m.bones.flip();
            }
            // The mesh gets the positions after the flip and before they are dropped; moving this
            // below the nulling would pass it null in GLES2 mode.
            if (mesh != null && mesh.getGroup().focused) {
                mesh.load(m.positions);
            }
            if (EngineSettings.gles2Mode) {
                // The data now lives in GPU buffers.
                m.positions = null;
                // The VertexBuffer objects created by registerBuffer were handed these same
                // buffers and stay reachable through buffersByName.
                m.texCoords = null;
                m.normals = null;
                m.tangents = null;
                m.colors = null;
                m.extras = null;
                m.weights = null;
                m.bones = null;
            }
        }
        // The object's centre and radius follow the same rules as each part's, over bounds merged
        // from all parts; with zero parts they come from the object's starting bounds.
        object.centerX = (object.maxX + object.minX) * 0.5f;
        object.centerY = (object.maxY + object.minY) * 0.5f;
        object.centerZ = (object.maxZ + object.minZ) * 0.5f;
        float extentX = Math.max(Math.abs(object.maxX), Math.abs(object.minX));
        float extentY = Math.max(Math.abs(object.maxY), Math.abs(object.minY));
        float extentZ = Math.max(Math.abs(object.maxZ), Math.abs(object.minZ));
        object.radius = (float) Math.sqrt((double) (((extentX * extentX) + (extentY * extentY)) + (extentZ * extentZ)));
        time = System.nanoTime() - time;
        System.out.println(((double) time) / 1.0E9d + " segundos");
        ois.close();
        System.gc();
        return object;
    }

    /**
     * Appends "_c" until the name is free, so a taken "wheel_t" gives "wheel_t_c", then
     * "wheel_t_c_c"; an empty name becomes "_c". The buffer is only recorded here, and GL receives
     * it at the next reloadBuffers.
     */
    public static VertexBuffer registerBuffer(String name, FloatBuffer data, int flags) {
        VertexBuffer b = new VertexBuffer(data, flags);
        while (name.length() == 0 || buffersByName.containsKey(name)) {
            name = name + "_c";
        }
        buffersByName.put(name, b);
        b.setName(name);
        return b;
    }

    /**
     * Cached by exact path under the textures lock, so two threads asking for one path get one
     * sprite. The stream is closed even when ImageSprite throws, and then nothing is cached. PNG
     * sprites are marked mirrored, and scaling goes to ImageSprite unchanged.
     */
    public static ImageSprite loadTexture(String path, int scaling) throws IOException {
        synchronized (textures) {
            ImageSprite sprite;
            if (textures.containsKey(path)) {
                sprite = (ImageSprite) textures.get(path);
            } else {
                InputStream in = EngineSettings.assets.open(path);
                try {
                    sprite = new ImageSprite(in, scaling);
                } finally {
                    in.close();
                }
                sprite.setLabel(path);
                if (path.endsWith(".png")) {
                    sprite.setMirrored(true);
                }
                textures.put(path, sprite);
            }
            return sprite;
        }
    }

    /**
     * On a cache hit the stream is not read, so it stays where the caller left it; on a miss
     * ImageSprite reads from it, and it is left open for the caller either way.
     */
    public static ImageSprite loadTextureFromStream(String label, ObjectInputStream stream, int scale) throws IOException {
        ImageSprite sprite;
        if (textures.containsKey(label)) {
            sprite = (ImageSprite) textures.get(label);
        } else {
            sprite = new ImageSprite(stream, scale);
            sprite.setLabel(label);
            if (label.endsWith(".png")) {
                sprite.setMirrored(true);
            }
            textures.put(label, sprite);
        }
        return sprite;
    }

    /**
     * Joins folder and name with '/' unless folder is empty. Unlike loadTexture it sets no label
     * or mirroring, and it turns any IOException, such as a missing asset, into null so probing
     * for optional files can go on. The path is tagged on the object both on a cache hit and after
     * a successful load.
     */
    private static ImageSprite loadTextureInDir(String tex, String str, SceneObject sceneObject) {
        ImageSprite sprite;
        try {
            if (str.length() > 0) {
                tex = str + "/" + tex;
            }
            if (textures.containsKey(tex)) {
                sceneObject.addTag(tex);
                sprite = (ImageSprite) textures.get(tex);
            } else {
                InputStream stream = EngineSettings.assets.open(tex);
                try {
                    sprite = new ImageSprite(stream);
                } finally {
                    stream.close();
                }
                sceneObject.addTag(tex);
                textures.put(tex, sprite);
            }
        } catch (IOException e) {
            sprite = null;
        }
        return sprite;
    }

    /**
     * Tries each extension in order and returns the first that loads, e.g. "road_b." with jpg,
     * then png; null when none exists.
     */
    private static ImageSprite loadTextureWithSuffix(String tex, String[] extensiones, String str, SceneObject sceneObject) {
        for (String ext : extensiones) {
            ImageSprite sprite = loadTextureInDir(tex + ext, str, sceneObject);
            if (sprite != null) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * Each asset name is loaded once through the SoundManager and keeps that name in assetPath; a
     * failure to open the descriptor throws before anything is cached.
     */
    public static Sound loadSound(String name) throws IOException {
        Sound sound;
        if (!soundsByPath.containsKey(name)) {
            Sound snd = SoundManager.getInstance().load(EngineSettings.assets.openFd(name));
            snd.assetPath = name;
            soundsByPath.put(name, snd);
            sound = snd;
        } else {
            sound = (Sound) soundsByPath.get(name);
        }
        return sound;
    }

    /**
     * Keeps the previous handles so uploadBuffers can delete them, then sizes a new array to the
     * current number of registered buffers: 5 old handles and 7 buffers now mean 5 deleted and 7
     * generated.
     */
    public static void reloadBuffers(AndroidGL20 gl20) {
        int[] handlesA = bufferHandles;
        bufferHandles = new int[buffersByName.size()];
        bufferHandles = uploadBuffers(gl20, buffersByName, bufferHandles, handlesA);
    }

    /**
     * Closing the object stream in finally also finishes the gzip trailer and closes out, even
     * when writeObject throws.
     */
    public static void writeCompressed(OutputStream out, Serializable obj) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(out));
        try {
            oos.writeObject(obj);
        } finally {
            oos.close();
        }
    }

    /**
     * Uses the same storage test as loadObject and builds the external path by the same
     * concatenation. Missing directories and the file are created first, and FileOutputStream
     * replaces any old content.
     */
    public static void saveObject(String name, String path, Serializable obj) throws IOException {
        updateExternalStorageState();
        OutputStream out;
        if (path == null || !EngineSettings.continuousRender || !externalReadable || !externalWritable) {
            out = EngineSettings.activity.openFileOutput(name, Context.MODE_PRIVATE);
            writeCompressed(out, obj);
        } else {
            File dir = new File(Environment.getExternalStorageDirectory() + path);
            File file = new File(Environment.getExternalStorageDirectory() + path + name);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            writeCompressed(out, obj);
        }
    }

    /**
     * Each pending entry is removed before it is loaded, so one that throws is logged and dropped
     * rather than retried. Sprites come through the cache, and then every cached texture is
     * uploaded, with the previous handles passed for deletion.
     */
    public static void restoreAfterContextLoss(GL10 gl10, AndroidGL20 gl20) {
        synchronized (pendingRestores) {
            Iterator it = pendingRestores.iterator();
            while (it.hasNext()) {
                PendingTexture res = (PendingTexture) it.next();
                it.remove();
                try {
                    res.target.setTexture(res.slot, loadTextureDefault(res.path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingRestores.clear();
            int[] handles = textureHandles;
            textureHandles = new int[textures.size()];
            textureHandles = TextureLoader.uploadTextures(gl10, gl20, textures, textureHandles, handles);
        }
        System.gc();
    }

    public static void removeBuffer(VertexBuffer buf) {
        buffersByName.remove(buf.getName());
    }

    /**
     * Deletes the GL names in deleted first, even when the map is now empty, then generates one
     * name per entry and uploads each buffer's capacity times four bytes. handles needs room for
     * map.size() entries and is filled in the map's iteration order, with the same ids stored on
     * each VertexBuffer.
     */
    public static int[] uploadBuffers(AndroidGL20 gl20, HashMap map, int[] handles, int[] deleted) {
        synchronized (map) {
            int count = map.size();
            if (deleted != null && deleted.length > 0) {
                int dCount = deleted.length;
                IntBuffer dHandles = ByteBuffer.allocateDirect(dCount * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
                dHandles.position(0);
                for (int i = 0; i < dCount; i++) {
                    dHandles.put(deleted[i]);
                }
                dHandles.position(0);
                gl20.glDeleteBuffers(dCount, dHandles);
            }
            if (count == 0) {
                return handles;
            }
            IntBuffer buffers = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
            buffers.position(0);
            gl20.glGenBuffers(count, buffers);
            int slot = 0;
            for (VertexBuffer vb : (Collection<VertexBuffer>) map.values()) {
                int id = buffers.get();
                gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, id);
                gl20.glBufferData(GL20.GL_ARRAY_BUFFER, vb.data.capacity() * 4, vb.data, vb.componentCount);
                // Binding 0 after each upload leaves no array buffer bound for later drawing code.
                gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
                vb.setHandle(id);
                handles[slot] = id;
                slot++;
            }
            return handles;
        }
    }

    /**
     * Two bytes per short, direct and in native order, like createFloatBuffer.
     */
    public static ShortBuffer createShortBuffer(int capacity) {
        ByteBuffer fbb = ByteBuffer.allocateDirect(capacity * 2);
        fbb.order(ByteOrder.nativeOrder());
        return fbb.asShortBuffer();
    }

    /**
     * Scaling 0 is passed on to ImageSprite unchanged.
     */
    public static ImageSprite loadTextureDefault(String path) throws IOException {
        return loadTexture(path, 0);
    }

    /**
     * Sets both flags on every call: "mounted" gives read and write, "mounted_ro" read only, and
     * any other state neither.
     */
    private static void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();
        Environment.getExternalStorageDirectory().getAbsolutePath();
        if ("mounted".equals(state)) {
            externalWritable = true;
            externalReadable = true;
        } else if ("mounted_ro".equals(state)) {
            externalReadable = true;
            externalWritable = false;
        } else {
            externalWritable = false;
            externalReadable = false;
        }
    }
}
