package vip.sharewell.ipark.speech;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import vip.sharewell.ipark.LotMapRouteTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: the speech engines speak through the Baidu TTS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeechEngineTest {

    @Test
    public void enginesSpeakThroughBaidu() {
        Context context = RuntimeEnvironment.getApplication();
        SpeechEngine engine = SpeechEngine.create(context);
        assertEquals("LegacyTTS", engine.getName());
        engine.speak("前方右转");

        SpeechEngineBaiduTTS baidu = new SpeechEngineBaiduTTS(context);
        assertTrue(baidu.init());
        // the model files are copied from the assets into the external files folder
        assertTrue(new File(context.getExternalFilesDir(""), "bd_etts_text.dat").exists());
        baidu.speak("到达终点");
        baidu.close();
        new SpeechEngineNone().speak("静音");

        assertEquals(Arrays.asList("前方右转", "到达终点"), LotMapRouteTest.spoken());
    }
}
