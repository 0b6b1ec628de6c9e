package com.qualelin.panorama.frame;

import com.qualelin.panorama.io.TileParamCalcu;
import com.qualelin.panorama.model.PLTexture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tiles of the current station already requested, so that turning the view asks only for new
 * ones. Cleared at every new station.
 */
public class TileIndexCache {
    private static final Set<TileParamCalcu.Position> sCache = new HashSet<TileParamCalcu.Position>();

    /**
     * The tiles of the list not yet requested; they count as requested from now on.
     */
    public static synchronized List<TileParamCalcu.Position> getValidTileIndex(
            List<TileParamCalcu.Position> watchTile) {
        List<TileParamCalcu.Position> valid = new ArrayList<TileParamCalcu.Position>();
        for (TileParamCalcu.Position p : watchTile) {
            if (sCache.add(p)) {
                valid.add(p);
            }
        }
        return valid;
    }

    /**
     * The fisheye tiles of the list that have no loaded texture yet.
     */
    public static synchronized List<TileParamCalcu.Position> getValidTileIndex(
            List<TileParamCalcu.Position> watchTile, List<PLTexture> textures) {
        List<TileParamCalcu.Position> valid = new ArrayList<TileParamCalcu.Position>();
        for (TileParamCalcu.Position p : watchTile) {
            boolean loaded = false;
            for (PLTexture t : textures) {
                if (t.row == p.row && t.col == p.col) {
                    loaded = true;
                    break;
                }
            }
            if (!loaded) {
                valid.add(p);
            }
        }
        return valid;
    }

    public static synchronized void addTileToCache(List<TileParamCalcu.Position> tiles) {
        sCache.addAll(tiles);
    }

    public static synchronized void clearCache() {
        sCache.clear();
    }
}
