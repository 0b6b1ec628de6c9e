/*
 * Wraps a name as a map key: keys compare and hash by that name alone.
 */
package com.qualelin.panorama.opengl;

/**
 * Key of a texture in TextureCache: equal names share one texture.
 */
public class PanoramaImageKey {
    private String mName;

    public PanoramaImageKey(String name) {
        mName = name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PanoramaImageKey)) {
            return false;
        }
        String other = ((PanoramaImageKey) o).mName;
        return mName == null ? other == null : mName.equals(other);
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, matching equals treating two null names as equal.
        return mName == null ? 0 : mName.hashCode();
    }
}
