/*
 * Hashes the bytes with the platform MD5 digest and prints each of its 16 result bytes as two hex
 * digits, giving 32 characters.
 */
package com.qualelin.downloadpic;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text, used as disk-cache keys.
 */
public class MD5 {

    public static String toMd5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff widens the signed byte to 0..255, so byte -1 prints ff and 10 prints
                // 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
