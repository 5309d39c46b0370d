/*
 * Stores any serializable object as a string in SharedPreferences. saveObject writes it with Java
 * object streams and Base64-encodes it without line breaks, and readObject reverses both steps
 * with the same flag. Neither method throws: failures print a stack trace.
 */
package com.example.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharePreferenceUtil {

    /**
     * 把可序列化的对象以 Base64 存入 SharedPreferences 文件 name 的 key 下
     */
    public static void saveObject(Context context, String name, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the object stream, so bos holds the complete bytes before they are
            // encoded.
            oos.close();
            SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            // commit writes synchronously; an object that can't be serialized throws before this
            // line, so nothing is stored for the key.
            sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读出 saveObject 存的对象，没有时返回 null
     */
    public static Object readObject(Context context, String name, String key) {
        String value = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
