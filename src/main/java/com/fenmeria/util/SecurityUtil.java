package com.fenmeria.util;

import com.fenmeria.model.ReposException;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashes and the device id.
 */
public final class SecurityUtil {
    private SecurityUtil() {
    }

    /**
     * The hex digest (lower case) of salt + text with the named algorithm, e.g. "SHA-256". The
     * same text and salt always give the same hash, so a typed password is checked by hashing it
     * again.
     */
    public static String getHash(String text, String algorithm, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unknown hash algorithm " + algorithm, e);
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) throws ReposException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            throw new ReposException("The device has no android id");
        }
        return androidId;
    }
}
