/*
 * Precomputes sine and cosine at 0.2-degree steps and adds small angle and vector helpers. Entries
 * 0 to 1799 hold angles from 0 to 359.8 degrees, and entries 1800 to 3599 hold angles from 0 to
 * -359.8.
 */
package net.po.enceladus.render2;

public class TrigTable {

    public static float sinTable[] = new float[3600];
    public static float cosTable[] = new float[3600];

    static {
        float cursor = 0;
        for(int i = 0 ; i < 1800 ; i++) {
            double rad = Math.toRadians(cursor);
            double radNeg = Math.toRadians(-cursor);
            sinTable[i] = (float)Math.sin(rad);
            cosTable[i] = (float)Math.cos(rad);
            sinTable[i+1800] = (float)Math.sin(radNeg);
            cosTable[i+1800] = (float)Math.cos(radNeg);
            cursor += 0.2f;
        }
    }

    /**
     * The remainder keeps the sign of angle and the index truncates remainder times 5: 90.3 reads
     * entry 451 (90.2 degrees), and -90.3 reads 1800 - 451 = 1349, the entry for 269.8 degrees.
     */
    public static float sin(float angle) {
        int add = 0;
        float angFloat = angle%360;
        if (angFloat < 0) add = 1800;
        return sinTable[add+((int)(angFloat*5))];
    }

    /**
     * Takes x before y, the reverse of Math.atan2's order, and returns degrees.
     */
    public static float atan2Degrees(float x, float y) {
        return (float)(Math.atan2(y,x)*57.29577636718750);
    }

    // Touches the tables so the static initializer has run.
    public static void reset() {
        sin(0);
    }

    /**
     * dst must not be u or v, because dst[0] is written before u[0] and v[0] are read again.
     */
    public static void crossProduct(float[] u, float[] v, float[] dst) {
      dst[0] = u[1] * v[2] - u[2] * v[1];
      dst[1] = u[2] * v[0] - u[0] * v[2];
      dst[2] = u[0] * v[1] - u[1] * v[0];
    }

    public static float cos(float angle) {
        int add = 0;
        float angFloat = angle%360;
        if (angFloat < 0) add = 1800;
        return cosTable[add+((int)(angFloat*5))];
    }

    /**
     * Wraps the difference into about ±180: a1=350, b1=10 gives -20, and a1=10, b1=350 gives 20.
     */
    public static float angleDifference(float a1, float b1) {
        float a = a1 % 360;
        float b = b1 % 360;
        float val = a - b;
        if (b > a) {
            if (val < -180) {
                val += 360;
            }
        } else {
            if (val > 180) {
                val = -(360 - val);
            }
        }
        return val;
    }
}
