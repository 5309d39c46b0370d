/*
 * Binds FileDownloadParams to RequestHandler without adding behavior; start, cancel and getParams
 * are inherited.
 */
package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class FileDownloadRequestHandler extends RequestHandler<FileDownloadParams> {
    public FileDownloadRequestHandler(FileDownloadParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}
