/*
 * Static wrapper around one online speech synthesizer shared by the whole process. init builds and
 * authorizes it once and returns "1" or "0"; speak and stop act on it only after a successful
 * init, since every failure puts the field back to null. copyFromAssets copies an app asset to a
 * file path.
 */
package vip.sharewell.ipark.speech;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 百度语音 TTS 播放语音的工具
 */
public class BaiduSoundTool {


    /**
     * Null until init succeeds; each failure resets it, so a later init retries from scratch.
     */
    static SpeechSynthesizer mSpeechSynthesizer;

    static String appId = "YOUR_APP_ID";

    static String appKey =  "YOUR_API_KEY";

    static String secretKey = "YOUR_SECRET_KEY";

    static TtsMode ttsMode = TtsMode.ONLINE;

    public static String init(Context context) {
        // Once set up, init returns "1" without authorizing again, so callers can call it before
        // each use.
        if (mSpeechSynthesizer != null) {
            return "1";
        }
        // 4.1 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        // 4.3 设置在线鉴权相关接口
        mSpeechSynthesizer.setAppId(appId);
        mSpeechSynthesizer.setApiKey(appKey, secretKey);
        // 4.2 检查鉴权返回结果
        if (!mSpeechSynthesizer.auth(ttsMode).isSuccess()) {
            mSpeechSynthesizer = null;
            return "0";
        }

        // 4.4 合成的基础参数设置
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        // 4.5 初始化
        if (mSpeechSynthesizer.initTts(ttsMode) != 0) {
            mSpeechSynthesizer = null;
            return "0";
        }
        return "1";
    }


    private static boolean initSpeechDataFile(Context context) {

        return true;
    }

    // 目标文件已存在时不复制
    private static void copyAssetsFile(Context context, String file_name, String absolute_path) throws IOException {
        if(new File(absolute_path).exists()) return;
        AssetManager ass = context.getApplicationContext().getAssets();
        copyFromAssets(ass, file_name, absolute_path, true);
    }


    public static void copyFromAssets(AssetManager assetManager, String filename, String destination, boolean isCover)
            throws IOException {
        File file = new File(destination);
        // With isCover true the destination is always overwritten; with false an existing file is
        // kept.
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            int count = 0;
            byte[] buffer = new byte[1024];
            try {
                is = assetManager.open(filename);
                fos = new FileOutputStream(destination);
                // read returns -1 at end of stream; each pass writes only the count just read into
                // the 1024-byte buffer.
                while ((count = is.read(buffer, 0, buffer.length)) >= 0) {
                    fos.write(buffer, 0, count);
                }
            } finally {
                // Each stream is closed in its own try, so a failure closing the output still lets
                // the input close; close errors are dropped.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {

                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * 把文字转语音
     * @param text 要转语音的文字
     */
    public static void speak(String text){
        if (mSpeechSynthesizer==null){
            print("[ERROR], 初始化失败");
            return;
        }
        mSpeechSynthesizer.speak(text);
        print("合成并播放 按钮已经点击");

    }

    public static void stop(){
        if (mSpeechSynthesizer!=null){
            mSpeechSynthesizer.stop();
        }
    }
    static void print(String msg) {
        Log.i("tag",msg);
    }

    /**
     * Needs a prior successful init, because mSpeechSynthesizer is used here without a null check.
     */
    static boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }
}
