/*
 * Speech contract: speak given text, and start or stop speaking.
 */
package com.example.service;

public interface JavaScriptFunctionIndoorNavigation {

    void speak(String text);

    void startSpeak();
    void stopSpeak();
}
