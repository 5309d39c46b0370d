/*
 * Speech engine that delegates to the static BaiduSoundTool, so every instance shares one
 * synthesizer; init's result is ignored here.
 */
package vip.sharewell.ipark.speech;

import android.content.Context;

public class SpeechEngineLegacy extends SpeechEngine {

    private Context context;

    public SpeechEngineLegacy(Context context) {
        super();
        this.context = context;
        BaiduSoundTool.init(context);
    }

    public void speak(String text) {
        // Calling init before each speak retries after an earlier failure.
        BaiduSoundTool.init(context);
        BaiduSoundTool.speak(text);
    }

    public void stop() {
        BaiduSoundTool.stop();
    }

    public void close() {
        BaiduSoundTool.stop();
    }

    @Override
    public String getName() {
        return "LegacyTTS";
    }
}
