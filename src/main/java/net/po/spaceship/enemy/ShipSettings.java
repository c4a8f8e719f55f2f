/*
 * Plain mutable holder for a ship's position, scale and sprite-frame animation values, with
 * defaults set by the constructor.
 */
package net.po.spaceship.enemy;

public class ShipSettings {
    public float x, y;
    public float scaleX, scaleY;

    public int frameCount;
    public int frameRate;
    public int frameIndex;
    /**
     * The constructor does not set altitude, so it starts at Java's default of 0.
     */
    public float altitude;

    public ShipSettings () {
        x = 0;
        y = 0;
        scaleX = 1f;
        scaleY = 1f;

        frameCount = 8;
        frameRate = 5;
        frameIndex = 0;
    }
}
