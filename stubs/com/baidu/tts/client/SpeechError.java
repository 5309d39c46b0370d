package com.baidu.tts.client;

/** Stand-in for Baidu TTS (not served): an error handed to SpeechSynthesizerListener.onError. */
public class SpeechError {
    public int code;
    public String description;
}
