/*
 * Loads a named file from the app's assets as a UTF-8 string, a decoded Bitmap or a parsed
 * JSONObject. Each method opens the asset through the Context's AssetManager and returns null when
 * the asset cannot be opened, read or parsed, printing the stack trace.
 */
package com.zalvania.map.map3d.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsUtils {

    public static String getText(Context context, String name){
        // Stays null if opening or reading throws an IOException, so callers must check for null.
        String result = null;
        try {
            InputStream is = context.getAssets().open(name);
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap getBitmap(Context context,String name){
        Bitmap bitmap = null;
        InputStream is= null;
        try {
            is = context.getAssets().open(name);
            // decodeStream gives null for data it cannot decode, so a null result can mean a
            // missing asset or an unreadable image; the finally block closes the stream either
            // way.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(is!=null){
                try {
                    is.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static JSONObject getJsonObject(Context context, String name){
        JSONObject result = null;
        InputStream is=null;
        try {
            is = context.getAssets().open(name);
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            // Malformed JSON raises a JSONException, caught below, which leaves result null just
            // as a missing asset does.
            result = new JSONObject(new String(buffer, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(is!=null){
                try {
                    is.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        return result;
    }
}
