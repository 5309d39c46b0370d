/*
 * Two share actions taking text, one also taking an int flag.
 */
package com.example.service;

public interface JavaScriptFunctionShare {

    void alipayShare(String text);

    void wechatShare(int flag, String text);
}
