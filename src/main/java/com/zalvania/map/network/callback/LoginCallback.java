/*
 * Defines a result listener: onFinish receives a parsed LoginResult plus raw response text, and
 * onError receives a code and an exception.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.LoginResult;

public interface LoginCallback {
    void onFinish(LoginResult loginModel, String resonseString);

    void onError(int responseCode, Exception exception);
}
