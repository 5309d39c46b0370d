/*
 * Fallback engine that keeps every inherited no-op and only gives its name.
 */
package vip.sharewell.ipark.speech;

public class SpeechEngineNone extends SpeechEngine {

    public String getName() {
        return "None";
    }
}
