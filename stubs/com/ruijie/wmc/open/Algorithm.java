package com.ruijie.wmc.open;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Ruijie open-API Algorithm (not served by a registry): real 3DES
 * (DESede/ECB/PKCS5Padding; the key's UTF-8 bytes zero-padded or cut to 24) with the cipher text
 * as hex, and MD5 as lower-case hex. Failures come back as unchecked exceptions.
 */
public class Algorithm {

    public static String TrippleEncrypt(String text, String key) {
        return hex(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key));
    }

    public static String TrippleDecrypt(String hexText, String key) {
        byte[] data = new byte[hexText.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hexText.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(crypt(Cipher.DECRYPT_MODE, data, key), StandardCharsets.UTF_8);
    }

    public static String md5Encrypt(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] crypt(int mode, byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
            cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
