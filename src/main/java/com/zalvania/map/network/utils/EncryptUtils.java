/*
 * Produces lowercase hexadecimal MD5 digests, one of a plain string and one a request token built
 * from a parameter map plus a key. The token path sorts entries by key and concatenates only their
 * values, with Integer and Long values shifted right by two bits. It then appends the key, trims
 * the text and hashes it into 32 hex characters. Both hashing paths return an empty string if the
 * digest step throws.
 */
package com.zalvania.map.network.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EncryptUtils {
    public final static String getMD5(String txt) {
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(txt.getBytes("UTF-8"));
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < md.length; i++) {
                // Each byte is masked to 0..255 first so negative bytes are not sign-extended; a
                // byte such as 0x0A gives "a", which is padded to "0a", keeping every byte at two
                // characters.
                if (Integer.toHexString(0xFF & md[i]).length() == 1) {
                    builder.append("0").append(Integer.toHexString(0xFF & md[i]));
                } else {
                    builder.append(Integer.toHexString(0xFF & md[i]));
                }
            }
            return builder.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    public static final String getToken(Map<String, Object> params, String appkey) {

        List<Map.Entry<String, Object>> infoIds =
                new ArrayList<Map.Entry<String, Object>>(params.entrySet());

        //排序方法
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
            //升序排序
            public int compare(Map.Entry<String, Object> o1,
                               Map.Entry<String, Object> o2) {
                // Keys use case-sensitive String ordering, so "B" sorts before "a"; the keys only
                // fix the order and never enter the hashed text.
                return o1.getKey().compareTo(o2.getKey());
            }

        });

        StringBuffer sb = new StringBuffer();
        for(Map.Entry<String, Object> item : infoIds){
            if(item.getValue() instanceof Integer || item.getValue() instanceof Long) {
                long value = Long.parseLong(item.getValue().toString());
                // This is an arithmetic shift, so 13 becomes 3 and -5 becomes -2; Short, Double
                // and other numeric types fall to the string branch unshifted.
                sb.append(value >> 2);
            }else{
                // A null value contributes the text "null".
                sb.append(item.getValue()+"");
            }
        }

        sb = sb.append(appkey);
        StringBuffer md5Result = new StringBuffer();
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(sb.toString().trim().getBytes("UTF-8"));
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            for (int i = 0; i < md.length; i++) {
                int intVal = 0xFF & md[i];
                if (intVal < 0x10)
                    md5Result.append("0");
                md5Result.append(Integer.toHexString(intVal));
            }
        } catch (Exception ex) {
            md5Result = new StringBuffer();
        }
        return md5Result.toString();
    }

    public static final String getToken(Map<String, Object> params) {
        return getToken(params, "YOUR_TOKEN_SECRET");
    }
}
