/*
 * copyFromAssets hands its four arguments unchanged to the sound tool's method of the same name,
 * so any IOException from that method reaches the caller.
 */
package vip.sharewell.ipark.utils;

import android.content.res.AssetManager;

import java.io.IOException;

import vip.sharewell.ipark.speech.BaiduSoundTool;

public class FileUtil {

    /**
     * 把 assets 中的文件复制到 destination；isCover 为 false 时已存在的文件不覆盖。
     */
    public static void copyFromAssets(AssetManager assetManager, String filename, String destination, boolean isCover)
            throws IOException {
        BaiduSoundTool.copyFromAssets(assetManager, filename, destination, isCover);
    }
}
