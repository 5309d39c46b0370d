/*
 * XORs each byte with the key, cycling through the key by index modulo its length. The output is a
 * new array of the same length, so an empty input gives an empty array.
 */
package com.zalvania.mapsdk.utils.database.encryption;

/**
 * 地图数据（MAPDATA 表 GEOMETRY 列）的字节加密。
 * 按字节与密钥异或，加密与解密是同一个运算：写入时对 WKB 调用一次，读取时再调用一次即还原。
 */
public class TYEncryption {
    private static final byte[] KEY = "TYEncryption".getBytes();

    public static byte[] encryptBytes(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return result;
    }
}
