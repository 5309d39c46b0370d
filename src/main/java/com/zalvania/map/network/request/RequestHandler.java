/*
 * Wraps an OkHttp Call, its Callback and a parameters object. start enqueues the call only the
 * first time it is called. cancel does anything only after start, and calls Call.cancel at most
 * once.
 */
package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class RequestHandler<T> {

    private final Call call; // http请求对象
    private final Callback callback; // 请求回调
    private boolean isExecuted = false; // 是否执行了异步请求
    private boolean isCanceled = false; // 是否取消了异步请求
    private final T params;

    /**
     * Constructor.
     *  @param params   值
     * @param call     请求
     * @param callback 回调
     */
    public RequestHandler(T params, Call call, Callback callback) {
        this.call = call;
        this.callback = callback;
        this.params = params;
    }

    /**
     * 请求方法
     */
    public void start(){
        if (isExecuted){
            return;
        }
        isExecuted = true;
        call.enqueue(callback);
    }

    /**
     * 取消请求，保证不多次调用 Call.cancel()
     */
    public void cancel(){
        // Returns without acting if start never ran, a cancel already happened, or no call is
        // held.
        if (!isExecuted || isCanceled || call == null) {
            return;
        }
        call.cancel();
        isCanceled = true;
    }

    public T getParams() {
        return params;
    }
}
