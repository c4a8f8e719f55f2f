/*
 * Single-method contract that returns layers as a two-dimensional int array.
 */
package net.po.spaceship.level;

public interface AltitudeTable {
    int[][] getLayers();
}
