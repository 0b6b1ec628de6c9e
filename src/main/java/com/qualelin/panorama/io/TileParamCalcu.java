package com.qualelin.panorama.io;

import com.qualelin.panorama.model.PLCubeDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Which hi-res tiles the camera sees. A view is given as {yaw, pitch, horizontal field of view,
 * vertical field of view} in degrees (PanoramaRenderer.getLookAtAngle); the view is sampled on a
 * grid of directions and each direction is put on its tile.
 */
public class TileParamCalcu {
    /** Samples per side of the view grid. */
    private static final int SAMPLES = 9;

    /**
     * A tile: in the panorama, row is the cube face (0..5, see PLCubeDataModel) and col the
     * quadrant of the face (0..3); in the fisheye grid, row and column of the grid.
     */
    public static class Position {
        public int row;
        public int col;

        public Position(int row, int col) {
            this.row = row;
            this.col = col;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Position)) {
                return false;
            }
            Position p = (Position) o;
            return p.row == row && p.col == col;
        }

        @Override
        public int hashCode() {
            return row * 31 + col;
        }
    }

    /**
     * Cube tiles in view, each once, in the order first seen.
     */
    public static List<Position> getWatchTile(float[] lookAtRange) {
        List<Position> tiles = new ArrayList<Position>();
        for (float[] angle : sampleView(lookAtRange)) {
            double yaw = Math.toRadians(angle[0]);
            double pitch = Math.toRadians(angle[1]);
            double x = Math.cos(pitch) * Math.sin(yaw);
            double y = Math.sin(pitch);
            double z = -Math.cos(pitch) * Math.cos(yaw);
            float[] fst = PLCubeDataModel.locate(x, y, z);
            int column = fst[1] < 0 ? 0 : 1;
            int row = fst[2] > 0 ? 0 : 1;
            Position p = new Position((int) fst[0], row * 2 + column);
            if (!tiles.contains(p)) {
                tiles.add(p);
            }
        }
        return tiles;
    }

    /**
     * Size of the fisheye grid at a level: {columns, rows}, columns spanning the 360 degrees of
     * yaw and rows the 180 degrees of pitch.
     */
    public static int[] getValidTileNum(int level) {
        return new int[]{1 << level, 1 << (level - 1)};
    }

    /**
     * Fisheye grid cells in view (row 0 at the top, column 0 at yaw 0).
     */
    public static List<Position> getWatchTile(int[] validTileNum, float[] lookAtRange) {
        List<Position> tiles = new ArrayList<Position>();
        int columns = validTileNum[0];
        int rows = validTileNum[1];
        for (float[] angle : sampleView(lookAtRange)) {
            double yaw = ((angle[0] % 360) + 360) % 360;
            double pitch = Math.max(-90, Math.min(90, angle[1]));
            int column = Math.min(columns - 1, (int) (yaw / (360.0 / columns)));
            int row = Math.min(rows - 1, (int) ((90 - pitch) / (180.0 / rows)));
            Position p = new Position(row, column);
            if (!tiles.contains(p)) {
                tiles.add(p);
            }
        }
        return tiles;
    }

    private static List<float[]> sampleView(float[] lookAtRange) {
        List<float[]> angles = new ArrayList<float[]>();
        float yaw = lookAtRange[0];
        float pitch = lookAtRange[1];
        float hFov = lookAtRange[2];
        float vFov = lookAtRange[3];
        for (int i = 0; i < SAMPLES; i++) {
            for (int j = 0; j < SAMPLES; j++) {
                float dx = (i / (float) (SAMPLES - 1) - 0.5f) * hFov;
                float dy = (j / (float) (SAMPLES - 1) - 0.5f) * vFov;
                angles.add(new float[]{yaw + dx, pitch + dy});
            }
        }
        return angles;
    }
}
