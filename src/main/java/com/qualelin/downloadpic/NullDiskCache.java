/*
 * Maps each key to a file of the same name in one cache subdirectory: store writes bytes, getImage
 * reads them back, and exists, delFile and getCacheSize inspect or clear the directory. I/O
 * failures are printed and turn into a null result or a skipped write, except in getInputStream,
 * which throws them to the caller.
 */
package com.qualelin.downloadpic;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A disk cache of pictures: one file per key in the directory dirName under the app's cache
 * directory.
 */
public class NullDiskCache {
    private final File mStorageDirectory;

    public NullDiskCache(Context context, String dirName) {
        mStorageDirectory = new File(context.getCacheDir(), dirName);
        // Creates the subdirectory and any missing parents; an existing directory is left as it
        // is, and the boolean result is not used.
        mStorageDirectory.mkdirs();
    }

    public boolean exists(String key) {
        return getFile(key).exists();
    }

    /**
     * The key becomes the file name unchanged, so it must be a valid single name such as a hex
     * digest.
     */
    public File getFile(String key) {
        return new File(mStorageDirectory, key);
    }

    public InputStream getInputStream(String key) throws IOException {
        return new FileInputStream(getFile(key));
    }

    public String getFileName(String key) {
        return getFile(key).getAbsolutePath();
    }

    /** The cached bytes of key, or null when it is not cached. */
    public byte[] getImage(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the length at this moment, and the int cast assumes the file is
        // below 2 GB.
        byte[] bytes = new byte[(int) file.length()];
        try {
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                // read may return fewer bytes than asked, so it loops; if the stream ends early
                // the rest of the buffer stays zero.
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bytes;
    }

    public void delFile(String key) {
        getFile(key).delete();
    }

    public void store(String key, byte[] bytes) {
        try {
            // Opening truncates an existing file, so storing a key again replaces its bytes.
            FileOutputStream out = new FileOutputStream(getFile(key));
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The bytes held in the cache directory. */
    public long getCacheSize() {
        long size = 0;
        // listFiles gives null when the directory is missing or unreadable, and the size is then
        // 0.
        File[] files = mStorageDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }
}
