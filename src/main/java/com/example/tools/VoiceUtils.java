/*
 * Wraps one shared TextToSpeech engine with an on/off flag. init must run before speak, and speak
 * does nothing while the flag is 0.
 */
package com.example.tools;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class VoiceUtils {

    public static TextToSpeech tts;
    public static int onFlag = 1;

    /**
     * Shuts down any previous engine first and builds the new one on the application context;
     * Chinese is selected once the engine reports success.
     */
    public static void init(Activity activity) {
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(activity.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int result) {
                if (result == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINESE);
                }
            }
        });
    }

    public static void speak(String content) {
        try {
            if (onFlag == 1) {//等于0的时候说明是关闭
                // QUEUE_FLUSH cuts off whatever is already speaking. If tts is still null, the
                // exception is caught and printed.
                tts.speak(content, TextToSpeech.QUEUE_FLUSH, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开语音功能
     */
    public static void startSpeak() {
        onFlag = 1;
    }

    /**
     * 关闭语音功能
     */
    public static void stopSpeak() {
        onFlag = 0;
    }
}
