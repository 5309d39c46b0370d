package com.baidu.tts.client;

/** Stand-in for Baidu TTS (not served): the synthesis modes the app names. */
public enum TtsMode {
    ONLINE, MIX
}
