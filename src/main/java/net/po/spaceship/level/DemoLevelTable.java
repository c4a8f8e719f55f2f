/*
 * Supplies the demo's short wave schedule through AltitudeTable. Rows sharing a trigger enter
 * together, such as the pair at 300 with x 30 and 70, while the rows at 900, 915 and 930 send
 * three enemies at x 20, 15 apart. getLayers returns the static array itself, so any change to it
 * reaches every reader.
 */
package net.po.spaceship.level;

public class DemoLevelTable implements AltitudeTable {

    /**
     * The demo's arcade schedule, a short one. Rows as in SeaLevelLayers: {trigger progress, x, y,
     * enemy type, weapon, formation}, sorted by progress; the last row is the boss that holds the
     * stage.
     */
    public static int[][] layers = {
            { 300, 30, -10, 0, 1, 0},
            { 300, 70, -10, 0, 1, 0},
            { 600, 50, -10, 1, 1, 0},
            { 900, 20, -10, 0, 1, 0},
            { 915, 20, -10, 0, 1, 0},
            { 930, 20, -10, 0, 1, 0},
            { 1200, 40, -10, 3, 2, 0},
            { 1200, 60, -10, 3, 2, 0},
            { 1600, 50, -15, 2, 3, 0},
            { 2000, 50, -15, 11, 4, 0},
    };

    @Override
    public int[][] getLayers() {
        return layers;
    }
}
