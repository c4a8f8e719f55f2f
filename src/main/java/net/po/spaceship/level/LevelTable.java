/*
 * Supplies the full game's wave schedule through AltitudeTable, returning the static array itself,
 * so a change to it reaches every later reader. Rows with the same trigger enter together: 700 to
 * 745 send pairs at x 10 and 90 every 15, and the formation-1 rows come as three at x 25 from
 * 1700, then three at x 75 from 1800, 30 apart.
 */
package net.po.spaceship.level;

public class LevelTable implements AltitudeTable {

    /**
     * The arcade schedule of the full game, played again on every arcade level. Rows as in
     * SeaLevelLayers: {trigger progress, x, y, enemy type, weapon, formation}, sorted by progress;
     * the last row is the boss that holds the stage.
     */
    public static int[][] layers = {
            { 300, 20, -10, 0, 1, 0},
            { 300, 80, -10, 0, 1, 0},
            { 500, 50, -10, 1, 1, 0},
            { 700, 10, -10, 0, 1, 0},
            { 700, 90, -10, 0, 1, 0},
            { 715, 10, -10, 0, 1, 0},
            { 715, 90, -10, 0, 1, 0},
            { 730, 10, -10, 0, 1, 0},
            { 730, 90, -10, 0, 1, 0},
            { 745, 10, -10, 0, 1, 0},
            { 745, 90, -10, 0, 1, 0},
            { 1100, 30, -10, 3, 2, 0},
            { 1100, 70, -10, 3, 2, 0},
            { 1400, 50, -15, 2, 3, 0},
            { 1700, 25, -10, 1, 2, 1},
            { 1730, 25, -10, 1, 2, 1},
            { 1760, 25, -10, 1, 2, 1},
            { 1800, 75, -10, 1, 2, 1},
            { 1830, 75, -10, 1, 2, 1},
            { 1860, 75, -10, 1, 2, 1},
            { 2200, 50, -15, 4, 4, 0},
            { 2500, 20, -15, 5, 5, 0},
            { 2500, 80, -15, 5, 5, 0},
            { 3000, 50, -15, 10, 6, 0},
    };

    @Override
    public int[][] getLayers() {
        return layers;
    }
}
