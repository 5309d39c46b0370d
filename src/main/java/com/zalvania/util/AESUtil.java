/*
 * Encrypts text with AES under a fixed key and returns single-line Base64. It returns an empty
 * string if any step throws. toXor ignores its arguments and always returns an empty string.
 */
package com.zalvania.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上报数据的 AES 加密
 */
public class AESUtil {
    private static final String TAG = "AESUtil";
    private static final byte[] KEY = "BRTStatisticsKey".getBytes();

    /**
     * AES/ECB/PKCS5Padding 加密 UTF-8 文本，结果为 Base64（单行）；失败时返回空串。
     */
    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // The text is encoded as UTF-8 first. PKCS5 padding rounds up to the next 16-byte
            // block, so 5 bytes become 16 and 16 bytes become 32.
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 代码中隐藏的地址不在此解出：始终返回空串。需要地址的调用方使用各自的设置
     * （BRTMapEnvironment.setMapServerHost 等），为空时请求以错误结束。
     */
    public static String toXor(String hex, String key) {
        return "";
    }
}
