/*
 * Retrofit service whose methods each take the full request URL at call time and return the raw
 * response body for the caller to parse.
 */
package com.example.interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @describe URI 请求方式
 */
public interface IHttpUtil {
    @GET
    Call<ResponseBody> getLocation(@Url String url);

    @Headers({"Content-Type:text/html;charset=utf-8"})
    @GET
    Call<ResponseBody> renzheng(@Url String url);

    @Headers({"Content-Type:text/plain;charset=utf-8"})
    @GET
    Call<ResponseBody> renzheng1(@Url String url);

    @GET
    @Headers({"Content-Type:image/svg+xml;charset=utf-8"})
    Call<ResponseBody> getSvg(@Url String url);

    /**
     * Streaming keeps the file body out of memory, so the caller reads it from the stream.
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

}
