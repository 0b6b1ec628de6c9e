package com.qualelin.panorama.opengl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL textures by name. Every method uploads or deletes textures and so runs on the GL thread,
 * inside the renderer's callbacks.
 */
public class TextureCache {
    private GL10 mGl;
    private Map<PanoramaImageKey, Integer> mTextures = new HashMap<PanoramaImageKey, Integer>();

    public TextureCache(GL10 gl) {
        mGl = gl;
    }

    /** The texture id as an Integer, or null when the key has no texture. */
    public Object get(PanoramaImageKey key) {
        return mTextures.get(key);
    }

    /** Uploads the bitmap as the key's texture, replacing an older one. */
    public void insertImage(PanoramaImageKey key, Bitmap bitmap) {
        remove(key);
        int[] textures = new int[1];
        mGl.glGenTextures(1, textures, 0);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        mTextures.put(key, textures[0]);
    }

    /** The key's texture id, 0 (no texture) when it has none. */
    public int getTextureId(PanoramaImageKey key) {
        Integer id = mTextures.get(key);
        return id == null ? 0 : id;
    }

    public void remove(PanoramaImageKey key) {
        Integer id = mTextures.remove(key);
        if (id != null) {
            mGl.glDeleteTextures(1, new int[]{id}, 0);
        }
    }

    /** Deletes every texture. */
    public void clear() {
        for (Integer id : mTextures.values()) {
            mGl.glDeleteTextures(1, new int[]{id}, 0);
        }
        mTextures.clear();
    }
}
