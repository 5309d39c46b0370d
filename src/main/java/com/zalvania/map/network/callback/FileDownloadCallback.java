/*
 * Defines a result listener: onFinish receives a FileDownloadResult plus the raw downloaded bytes,
 * and onError receives a code and an exception.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.FileDownloadResult;

public interface FileDownloadCallback {


    void onFinish(FileDownloadResult fileDownloadResult, byte[] bytes);

    void onError(int responseCode, Exception exception);
}
