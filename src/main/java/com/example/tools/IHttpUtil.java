/*
 * Declares Retrofit calls that each take a complete URL through @Url, so the base URL set on the
 * Retrofit instance is replaced on every request. Every method returns a raw Call<ResponseBody>
 * that the caller executes or enqueues, and whose body it must read and close. @Query values are
 * appended to the URL even on POST. @Headers fixes the Content-Type header sent with a GET.
 */
package com.example.tools;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 通用的http请求定义
 */
public interface IHttpUtil {
    /**
     * 上传参数
     * @return
     */
    @POST
    Call<ResponseBody> update(@Url String url, @Query("buildId") String buildId, @Query("platform") int platform, @Query("type") int type);

    @GET
    @Streaming
        //作用: 下载大文件 特点: 1. 接口返回的是二进制形式的流 2. 资源占用最少
            /**
             * 方式1. 在接口方法前注解:@Streaming
             * @param fileUrl
             * @return
             */
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @GET
    Call<ResponseBody> getLocation(@Url String fileUrl);

    /**
     * 获取地图的svg
     * @param fileUrl
     * @return
     */
    @GET
    @Headers("Content-Type:image/svg+xml;charset=utf-8")
    Call<ResponseBody> getSvg(@Url String fileUrl);

    /**
     * 根据建筑物id查询其下的停车场信息
     * @param fileUrl
     * @return
     */
    @GET
    @Headers("Content-Type:text/plain;charset=utf-8")
    Call<ResponseBody> findByBuildingId(@Url String fileUrl);

    /**
     * 获取图片显示指定页的View
     * @param fileUrl
     * @return
     */
    @POST
    Call<ResponseBody> getIndexEventImage(@Url String fileUrl, @Query("aaa") String aaa);

    @GET
    @Headers("Content-Type:text/html;charset=utf-8")
    Call<ResponseBody> renzheng(@Url String baseLocationUrl);

    @GET
    @Headers("Content-Type:text/plain;charset=utf-8")
    Call<ResponseBody> renzheng1(@Url String baseLocationUrl);
}
