/*
 * Uploads the bitmaps of ImageSprite map values to GL as 2D textures with mipmaps. uploadTextures
 * frees old texture names, generates one name per image and configures each texture, then calls
 * uploadMipmaps to fill its levels before recording the name on the sprite.
 */
package net.po.enceladus.render2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.render.ImageSprite;

public class TextureLoader {

    public TextureLoader() {

    }

    public static int maxTextureSize = 128;
    public static android.graphics.Paint paint = new Paint();
    private static android.graphics.Rect bounds = new Rect(0,0,1,1);
    private static android.graphics.Canvas canvas = new Canvas();
    private static Bitmap scratchBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

    static {
        paint.setFilterBitmap(true);
    }

    /**
     * Returns the smallest power of two that is at least n, starting from 2, so any n up to 2
     * gives 2; 100 gives 128, and 128 stays 128.
     */
    public static int nextPowerOfTwo(int n) {
        int pot = 2;
        while (pot < n) pot *= 2;
        return pot;
    }

    /**
     * Sizes start as the bitmap's dimensions rounded up to powers of two and halve on each pass; a
     * level is uploaded only once both sides fit within max. For a 300x100 bitmap with max 128,
     * sizes 512x128 and 256x64 are skipped, then scaled copies from 128x32 down to 4x1 become
     * levels 0 to 5. The loop exits only through the break after a side of 1 has been uploaded.
     */
    private static void uploadMipmaps(GL10 gl, Bitmap bitmap, int max) {
        int w = 0;
        int h = 0;
        int level = 0;
        h = TextureLoader.nextPowerOfTwo(bitmap.getHeight());
        w = TextureLoader.nextPowerOfTwo(bitmap.getWidth());
        Bitmap temp = null;
        Bitmap b1 = bitmap;
        while (h >= 1 || w >= 1) {
            if (h <= max && w <= max) {
            	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, b1, 0);
                if(h == 1 || w == 1) break;
                level++;
            }
            h = Math.max(1, h / 2);
            w = Math.max(1, w / 2);
            temp = Bitmap.createScaledBitmap(b1, w, h, true);
            if(b1 != bitmap) b1.recycle();
            b1 = temp;
        }
        // Each intermediate copy is recycled as soon as it is replaced, and the last one here; the
        // caller's bitmap is never recycled.
        if(temp != null) temp.recycle();
    }

    /**
     * handles must have room for images.size() names; the name at position i goes to the i-th
     * sprite in the map's value order, and the same array is returned.
     */
    public static int[] uploadTextures(GL10 gl, AndroidGL20 gl20, HashMap images, int[] handles, int[] handlesToDelete) {
        synchronized (images) {
            if (handlesToDelete != null && handlesToDelete.length > 0) gl.glDeleteTextures(handlesToDelete.length, handlesToDelete, 0);
            int total = images.size();
            if (total > 0) {
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glGenTextures(total, handles, 0);
                int i = 0;
                for (Iterator iterator = images.values().iterator(); iterator.hasNext();) {
                    ImageSprite fileData = (ImageSprite) iterator.next();
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, handles[i]);
                    if (fileData.isFlipped()) {
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                    }
                    Bitmap bitmap = fileData.bitmap;
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
                    try {
                        uploadMipmaps(gl, bitmap, EngineSettings.maxTextureSize);
                    } catch(Throwable t) {
                        System.out.println(fileData.getLabel());
                    }
                    fileData.setTextureHandle(handles[i]);
                    i++;
                }
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }
            return handles;
        }
    }
}
