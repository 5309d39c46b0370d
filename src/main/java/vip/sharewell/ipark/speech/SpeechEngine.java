/*
 * Base speech engine whose no-op methods subclasses override selectively; create picks the engine
 * callers use.
 */
package vip.sharewell.ipark.speech;

import android.content.Context;

public class SpeechEngine {

    public boolean init() {
        return true;
    }

    public void speak(String text) {

    }

    public void pause() {

    }

    public void resume() {

    }

    public void stop() {

    }

    public void close() {

    }

    public String getName(){
        return "";
    }

    public static SpeechEngine create(Context context) {
        SpeechEngine engine;
        engine = new SpeechEngineLegacy(context);
        // SpeechEngineLegacy does not override init, so this base init returns true and the legacy
        // engine is kept.
        if(!engine.init()){
            engine.close();
            engine=null;
        }
        if (engine==null){
            engine = new SpeechEngineNone();
        }
        return engine;
    }
}
