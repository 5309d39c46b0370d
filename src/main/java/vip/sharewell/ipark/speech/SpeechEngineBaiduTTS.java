/*
 * Speech engine that runs the speech SDK's synthesizer in mixed mode, combining online
 * authorization with two model data files copied from assets into the app's external files
 * directory. The constructor only builds the two paths. init sets the context, listener and
 * credentials, authorizes, copies the files and applies parameters before initTts, returning false
 * at the first step that fails. speak and stop assume init has run, and close stops and releases
 * the synthesizer.
 */
package vip.sharewell.ipark.speech;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.IOException;

import vip.sharewell.ipark.utils.FileUtil;

public class SpeechEngineBaiduTTS extends SpeechEngine {

    private Handler handler = new Handler();

    protected String appId = "YOUR_APP_ID";

    protected String appKey =  "YOUR_API_KEY";

    protected String secretKey = "YOUR_SECRET_KEY";

    protected TtsMode ttsMode = TtsMode.MIX;

    protected String ttsTextDataPath; // TTS 前端模型数据文件

    protected String ttsTextDataFileName;// TTS 前端模型数据文件名

    protected String ttsModelDataPath; // TTS 声学模型数据文件

    protected String ttsModelDataFileName;// TTS 声学模型数据文件名

    protected SpeechSynthesizer mSpeechSynthesizer;

    private Context context;

    /**
     * Every callback is empty, so progress and errors reported by the SDK are not acted on.
     */
    private SpeechSynthesizerListener speechSynthesizerListener = new SpeechSynthesizerListener() {
        @Override
        public void onSynthesizeStart(String s) {
        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
        }

        @Override
        public void onSynthesizeFinish(String s) {
        }

        @Override
        public void onSpeechStart(String s) {
        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {
        }

        @Override
        public void onSpeechFinish(String s) {
        }

        @Override
        public void onError(String s, SpeechError speechError) {
        }
    };

    public SpeechEngineBaiduTTS(Context context) {
        super();
        this.context = context;

        ttsTextDataFileName= "bd_etts_text.dat";
        // The directory's string has no trailing separator, so one is added before the name. For
        // example, /x/files + bd_etts_text.dat gives /x/files/bd_etts_text.dat.
        ttsTextDataPath = context.getExternalFilesDir("") + "/" + ttsTextDataFileName;// TTS
        // 前端模型数据文件

        ttsModelDataFileName =  "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";
        ttsModelDataPath=context.getExternalFilesDir("") + "/" + ttsModelDataFileName;// TTS 声学模型数据文件
    }

    @Override
    public boolean init() {
        // 4.1 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);

        // 4.2 设置引擎监听
        mSpeechSynthesizer.setSpeechSynthesizerListener(speechSynthesizerListener);

        // 4.3 设置在线鉴权相关接口
        mSpeechSynthesizer.setAppId(appId);
        mSpeechSynthesizer.setApiKey(appKey, secretKey);

        // 4.4 检查鉴权返回结果
        AuthInfo authInfo = mSpeechSynthesizer.auth(ttsMode);
        if (!authInfo.isSuccess()) {
            return false;
        }

        // 4.5 设置使用离线引擎的 参数
        try {
            // The model files must be on disk before their paths are passed below; any copy error
            // makes init fail.
            initSpeechData();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // 4.6 合成的基础参数设置
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        // The asset name is also the destination file name, so each name set in the constructor
        // must match an asset.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, ttsTextDataPath);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, ttsModelDataPath);

        // initTts returns 0 on success, the only case in which init reports true.
        return mSpeechSynthesizer.initTts(ttsMode) == 0;
    }

    @Override
    public void speak(String text) {
        // Needs init to have run and close not yet called, since the field is used without a null
        // check.
        mSpeechSynthesizer.speak(text);
    }

    @Override
    public void stop() {
        mSpeechSynthesizer.stop();
    }

    @Override
    public void close() {
        super.close();
        // The null check lets close run after a failed init or a second time; clearing the field
        // prevents reuse of a released synthesizer.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    /*
	 * 把模型数据文件从 assets 复制到外部存储
	 */
    private void initSpeechData() throws IOException {
        // Both files are copied on every init, text data first, stopping at the first IOException.
        copyAssetsFile(ttsTextDataFileName, ttsTextDataPath);
        copyAssetsFile(ttsModelDataFileName, ttsModelDataPath);
    }

    private void copyAssetsFile(String file_name, String absolute_path) throws IOException {
        AssetManager ass = context.getApplicationContext().getAssets();
        FileUtil.copyFromAssets(ass, file_name, absolute_path, true);
    }

    @Override
    public String getName() {
        return "BaiduTTS";
    }
}
