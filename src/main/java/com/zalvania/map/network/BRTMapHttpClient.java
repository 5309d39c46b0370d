/*
 * Builds OkHttp requests for a set of map service endpoints: login, user buildings, building
 * license, two route planners, tile source, CBM data and raw file download. Each public request
 * method resolves its endpoint from the static mapServerHost or a built-in default. It then
 * encodes its parameters into the query or a JSON body and prepares a Call through getMethod or
 * postJsonMethod. It returns a request handler holding the params, that unsent Call and a callback
 * adapter, which maps the HTTP outcome onto the caller's onFinish or onError. The host setting is
 * static, so every instance shares it.
 */
package com.zalvania.map.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zalvania.map.network.callback.BuildingCBMCallback;
import com.zalvania.map.network.callback.BuildingLicenseCallback;
import com.zalvania.map.network.callback.BuildingsCallback;
import com.zalvania.map.network.callback.FileDownloadCallback;
import com.zalvania.map.network.callback.LoginCallback;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.callback.RouteServiceV3Callback;
import com.zalvania.map.network.callback.TileSourceCallback;
import com.zalvania.map.network.entity.BuildingLicenseResult;
import com.zalvania.map.network.entity.BuildingTileSourceResult;
import com.zalvania.map.network.entity.BuildingsResult;
import com.zalvania.map.network.entity.FileDownloadResult;
import com.zalvania.map.network.entity.LoginResult;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.map.network.request.BuildingCBMParams;
import com.zalvania.map.network.request.BuildingCBMRequestHandler;
import com.zalvania.map.network.request.BuildingLicenseRequestHandler;
import com.zalvania.map.network.request.BuildingLicenseRequestParams;
import com.zalvania.map.network.request.BuildingTileSourceParams;
import com.zalvania.map.network.request.BuildingTileSourceRequestHandler;
import com.zalvania.map.network.request.BuildingsRequestHandler;
import com.zalvania.map.network.request.BuildingsRequestParams;
import com.zalvania.map.network.request.FileDownloadParams;
import com.zalvania.map.network.request.FileDownloadRequestHandler;
import com.zalvania.map.network.request.LoginRequestHandler;
import com.zalvania.map.network.request.LoginRequestParams;
import com.zalvania.map.network.request.RouteServiceParams;
import com.zalvania.map.network.request.RouteServiceRequestHandler;
import com.zalvania.map.network.request.RouteServiceV3Params;
import com.zalvania.map.network.request.RouteServiceV3RequestHandler;
import com.zalvania.map.network.utils.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * HTTP Client类
 *
 */
public class BRTMapHttpClient {

    public static final String TAG = BRTMapHttpClient.class.getSimpleName();

    /**
     * Default endpoints, used whenever mapServerHost is null or empty. Each getter below appends
     * the same path to a custom host, so changing a path here means changing the matching getter
     * too.
     */
    public static final String loginURL = "https://login.indoor-maps.example/external/applogin";
    public static final String buildingsURL = "https://open.indoor-maps.example/a/b/ls";
    public static final String buildingLicenseURL = "https://web.sdk.map.indoor-maps.example/app/user/building/license";
    public static final String routeServiceURL = "https://route.map.indoor-maps.example/TYRouteService/route/RouteService";
    public static final String routeServiceV3URL = "https://route.map.indoor-maps.example/TYRouteService/route/RouteServiceV3";
    public static final String tileSourceURL = "https://web.sdk.map.indoor-maps.example/web/3d/tile";
    public static final String buildingCBMURL = "https://web.sdk.map.indoor-maps.example/web/mapinfo/getTargetCBM";

    /**
     * Error codes handed to the callbacks' onError. CONNECT_FAILED is used when OkHttp reports an
     * IOException, HTTP_ERROR for a non-2xx status, and PARSE_ERROR when Gson or the caller's
     * onFinish throws. READ_ERROR is used when a download body cannot be read.
     */
    public static final int PARSE_ERROR = -4;
    public static final int CONNECT_FAILED = -2;
    public static final int HTTP_ERROR = -3;
    public static final int READ_ERROR = -6;

    /**
     * URL 格式有误
     */
    public static final int URL_INVALID = -1;
    /**
     * 结果返回失败
     */
    public static final int RESULT_FAILED = -5;


    /**
     * Content type used by postJsonMethod; its charset makes OkHttp encode the string body as
     * UTF-8.
     */
    public static final MediaType MEDIA_TYPE_JSON
            = MediaType.parse("application/json; charset=utf-8");


    /**
     * 地图服务器Host地址,不包含具体路径
     */
    public static String mapServerHost = null;

    public static String getMapServerHost() {
        return mapServerHost;
    }

    /**
     * Leading and trailing whitespace is trimmed before storing. A blank value such as "  " trims
     * to "", which the getters treat like null, so the default endpoints come back. Each request
     * method reads the host only while building its URL, so calls already built keep their old
     * address.
     */
    public static void setMapServerHost(String mapServerHost) {
        if (!TextUtils.isEmpty(mapServerHost)) {
            mapServerHost = mapServerHost.trim();
        }
        BRTMapHttpClient.mapServerHost = mapServerHost;
    }

    public static String getLoginURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return loginURL;
        }
        return mapServerHost + "/external/applogin";
    }

    public static String getBuildingsURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return buildingsURL;
        }
        return mapServerHost + "/a/b/ls";
    }

    public static String getBuildingLicenseURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return buildingLicenseURL;
        }
        return mapServerHost + "/app/user/building/license";
    }

    public static String getRouteServiceURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return routeServiceURL;
        }
        return mapServerHost + "/TYRouteService/route/RouteService";
    }

    public static String getRouteServiceV3URL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return routeServiceV3URL;
        }
        return mapServerHost + "/TYRouteService/route/RouteServiceV3";
    }

    public static String getTileSourceURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return tileSourceURL;
        }
        return mapServerHost + "/web/3d/tile";
    }

    public static String getBuildingCBMURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return buildingCBMURL;
        }
        return mapServerHost + "/web/mapinfo/getTargetCBM";
    }


    /**
     * Login
     *
     * @param params   login参数
     * @param callback 请求回调
     */
    public LoginRequestHandler getLoginRequest(@NonNull LoginRequestParams params, @NonNull final LoginCallback callback) {
        // The password is not sent as given: EncryptUtils.getMD5 transforms it first. Both values
        // are then percent-encoded by OkHttp as query parameters of a GET.
        HttpUrl httpUrl = HttpUrl.parse(getLoginURL()).newBuilder()
                .addQueryParameter("account", params.account)
                .addQueryParameter("pass", EncryptUtils.getMD5(params.pass))
                .build();

        Call call = getMethod(httpUrl);
        // Every request method builds this same adapter shape. A transport failure goes to
        // onError(CONNECT_FAILED), and a 2xx body is read whole and mapped with Gson. Any other
        // status closes the response and reports the status code in the exception message.
        Callback callbackProxy = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the entire body into memory and closes it, so this branch
                    // needs no explicit close.
                    String responseStr = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try {
                        // Gson returns null for an empty body, so onFinish can receive a null
                        // result alongside the raw text. An exception thrown by callback.onFinish
                        // itself lands in this same catch and reaches the caller as PARSE_ERROR.
                        LoginResult result = gson.fromJson(responseStr, LoginResult.class);
                        callback.onFinish(result, responseStr);
                    } catch (Exception ex) {
                        callback.onError(PARSE_ERROR, ex);
                    }
                } else {
                    // The error body is never read, so closing here releases the connection.
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };
        // The handler gets params, the unsent Call and the adapter; the caller's callback is
        // reached only through this adapter.
        return new LoginRequestHandler(params, call, callbackProxy);
    }

    /**
     * 获取用户的的building,得到一些building ID, building 名称, appkey 和 token 等信息
     */
    public BuildingsRequestHandler getUserBuildings(BuildingsRequestParams params, final BuildingsCallback callback) {
        // Unlike the GET endpoints, this one posts a JSON body to the bare URL with no query
        // parameters.
        HttpUrl httpUrl = HttpUrl.parse(getBuildingsURL());
        // userId is turned into an Integer, so both the token map and the JSON body carry it as a
        // number rather than text.
        Integer userId = Integer.valueOf(params.userId);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // The token comes from EncryptUtils.getToken over a map holding only userId, the same
        // value placed in the body below.
        String token = EncryptUtils.getToken(map);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call call = postJsonMethod(httpUrl, json.toString());
        Callback callbackProxy = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try {
                        BuildingsResult result = gson.fromJson(responseStr, BuildingsResult.class);
                        callback.onFinish(result, responseStr);
                    } catch (Exception ex) {
                        callback.onError(PARSE_ERROR, ex);
                    }
                } else {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };
        return new BuildingsRequestHandler(params, call, callbackProxy);
    }

    /**
     * 获取key
     */
    public BuildingLicenseRequestHandler getBuildingLicense(BuildingLicenseRequestParams params, BuildingLicenseCallback callback) {
        // appkey and buildingID go out as query parameters. OkHttp keeps a null value as a bare
        // parameter name with no "=" after it.
        HttpUrl httpUrl = HttpUrl.parse(getBuildingLicenseURL()).newBuilder()
                .addQueryParameter("appkey", params.appkey)
                .addQueryParameter("buildingID", params.buildingID)
                .build();
        Call call = getMethod(httpUrl);
        Callback callbackProxy = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try {
                        BuildingLicenseResult result = gson.fromJson(responseStr, BuildingLicenseResult.class);
                        callback.onFinish(result, responseStr);
                    } catch (Exception ex) {
                        callback.onError(PARSE_ERROR, ex);
                    }
                } else {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }

            }
        };
        return new BuildingLicenseRequestHandler(params, call, callbackProxy);
    }

    /**
     * 路径规划(返回的是JSON字符串的坐标串)
     */
    public RouteServiceRequestHandler getRouteService(RouteServiceParams params, RouteServiceCallback callback) {
        // Every coordinate and floor is turned into text with String.valueOf, so the query carries
        // whatever text form their types print as.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(getRouteServiceURL()).newBuilder()
                .addQueryParameter("buildingID", params.buildingID)
                .addQueryParameter("startF", String.valueOf(params.startF))
                .addQueryParameter("startX", String.valueOf(params.startX))
                .addQueryParameter("startY", String.valueOf(params.startY))
                .addQueryParameter("endF", String.valueOf(params.endF))
                .addQueryParameter("endX", String.valueOf(params.endX))
                .addQueryParameter("endY", String.valueOf(params.endY));
        // Authentication is either-or: a non-empty token is sent alone. Otherwise appkey and
        // license are both sent, and a null one becomes the literal text "null" through
        // String.valueOf.
        if (!TextUtils.isEmpty(params.token)) {
            httpUrlBuilder.addQueryParameter("token", params.token);
        } else {
            httpUrlBuilder.addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license));
        }
        HttpUrl httpUrl = httpUrlBuilder.build();
        Call call = getMethod(httpUrl);
        Callback callbackProxy = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try {
                        RouteServiceResult result = gson.fromJson(responseStr, RouteServiceResult.class);
                        callback.onFinish(result, responseStr);
                    } catch (Exception ex) {
                        callback.onError(PARSE_ERROR, ex);
                    }
                } else {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };
        return new RouteServiceRequestHandler(params, call, callbackProxy);
    }

    /**
     * 路径规划 V3 (多点规划)
     */
    public RouteServiceV3RequestHandler getRouteService(RouteServiceV3Params params, RouteServiceV3Callback callback) {
        // params.getStart(), params.getEnd() and params.stops must be non-null, since their
        // members are read without checks.
        RouteServiceV3Params.RoutePoint start = params.getStart();
        RouteServiceV3Params.RoutePoint end = params.getEnd();
        // 格式为：X坐标,Y坐标,楼层号
        String _start = String.valueOf(start.getX()) + "," + String.valueOf(start.getY()) + "," + String.valueOf(start.getFloorNumber());
        String _end = String.valueOf(end.getX()) + "," + String.valueOf(end.getY()) + "," + String.valueOf(end.getFloorNumber());

        // 途经点串 格式为：X坐标,Y坐标,楼层号,X坐标,Y坐标,楼层号,……
        StringBuilder stringBuilder = new StringBuilder();
        // Each stop appends "x,y,floor,", leaving one trailing comma that the next step strips.
        // For two stops whose values print as 1, 2, 3 and 4, 5, 6, the builder holds
        // "1,2,3,4,5,6," and stops becomes "1,2,3,4,5,6". With no stops the builder stays empty
        // and stops is sent as an empty value.
        for (RouteServiceV3Params.RoutePoint stop : params.stops) {
            stringBuilder.append(String.valueOf(stop.getX()) + "," + String.valueOf(stop.getY()) + "," + String.valueOf(stop.getFloorNumber()) + ",");
        }
        String stops = "";
        if (stringBuilder.length() > 0) {
            stops = stringBuilder.substring(0, stringBuilder.length() - 1);
        }

        // start and end go in through addEncodedQueryParameter, which marks them as already
        // encoded, so their commas stay as written. stops, ignore and the boolean and vehicle
        // values go through OkHttp's normal query encoding. A null ignore is sent as a bare name.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(getRouteServiceV3URL()).newBuilder()
                .addQueryParameter("buildingID", params.buildingID)
                .addEncodedQueryParameter("start", _start)
                .addEncodedQueryParameter("end", _end)
                .addQueryParameter("stops", stops)
                .addQueryParameter("rearrangeStops", String.valueOf(params.rearrangeStops))
                .addQueryParameter("vehicle", String.valueOf(params.vehicle))
                .addQueryParameter("ignore", params.ignore)
                .addQueryParameter("sameFloorFirst", String.valueOf(params.sameFloorFirst));
        // Same token-or-appkey rule as the single-route request.
        if (!TextUtils.isEmpty(params.token)) {
            httpUrlBuilder.addQueryParameter("token", params.token);
        } else {
            httpUrlBuilder.addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license));
        }
        HttpUrl httpUrl = httpUrlBuilder.build();
        // Query holds token or license; print the URL without it
        System.out.println(httpUrl.newBuilder().query(null).build().toString());

        Call call = getMethod(httpUrl);
        Callback callbackProxy = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try {
                        RouteServiceV3Result result = gson.fromJson(responseStr, RouteServiceV3Result.class);
                        callback.onFinish(result, responseStr);
                    } catch (Exception ex) {
                        callback.onError(PARSE_ERROR, ex);
                    }
                } else {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };
        return new RouteServiceV3RequestHandler(params, call, callbackProxy);
    }

    /**
     * 获取缓存地址
     *
     * @param params   BuildingTileSourceParams
     * @param callback TileSourceCallback
     * @return BuildingTileSourceRequestHandler
     */
    public BuildingTileSourceRequestHandler getTileSource(BuildingTileSourceParams params, final TileSourceCallback callback) {
        // Only buildingID plus the credentials chosen by the same token-or-appkey rule are sent.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(getTileSourceURL()).newBuilder()
                .addQueryParameter("buildingID", params.buildingID);
        if (!TextUtils.isEmpty(params.token)) {
            httpUrlBuilder.addQueryParameter("token", params.token);
        } else {
            httpUrlBuilder.addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license));
        }
        HttpUrl httpUrl = httpUrlBuilder.build();
        Call call = getMethod(httpUrl);
        Callback callbackProxy = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    // The whole response text is logged at debug level before parsing, and it is
                    // also passed raw to onFinish.
                    Log.d(TAG, "getTileSource: " + responseStr);

                    Gson gson = new GsonBuilder().create();
                    try {
                        BuildingTileSourceResult result = gson.fromJson(responseStr, BuildingTileSourceResult.class);
                        callback.onFinish(result, responseStr);
                    } catch (Exception ex) {
                        callback.onError(PARSE_ERROR, ex);
                    }
                } else {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };
        return new BuildingTileSourceRequestHandler(params, call, callbackProxy);
    }

    /**
     * 获取CBM数据
     *
     * @param params   BuildingCBMParams
     * @param callback BuildingCBMCallback
     * @return BuildingCBMRequestHandler
     */
    public BuildingCBMRequestHandler getBuildingCBM(BuildingCBMParams params, final BuildingCBMCallback callback) {
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(getBuildingCBMURL()).newBuilder()
        .addQueryParameter("buildingID", params.buildingID);
        if (!TextUtils.isEmpty(params.token)) {
            httpUrlBuilder.addQueryParameter("token", params.token);
        } else {
            httpUrlBuilder.addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license));
        }
        HttpUrl httpUrl = httpUrlBuilder.build();
        Call call = getMethod(httpUrl);
        Callback callbackProxy = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    // The CBM response is logged in full before Gson parses it, so a body that
                    // fails to parse still appears in the log.
                    Log.d(TAG, "getBuildingCBM: " + responseStr);
                    try {
                        BuildingCBMResult result = gson.fromJson(responseStr, BuildingCBMResult.class);
                        callback.onFinish(result, responseStr);
                    } catch (Exception ex) {
                        callback.onError(PARSE_ERROR, ex);
                    }
                } else {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };
        return new BuildingCBMRequestHandler(params, call, callbackProxy);
    }

    /**
     * 数据下载
     *
     * @param params   FileDownloadParams
     * @param callback FileDownloadCallback
     * @return FileDownloadRequestHandler
     */
    public FileDownloadRequestHandler getFileDownload(FileDownloadParams params, final FileDownloadCallback callback) {
        // The source string is used as the complete URL, independent of mapServerHost.
        // HttpUrl.parse gives null for text it cannot parse, and Request.Builder.url then throws
        // on that null inside getMethod.
        HttpUrl httpUrl = HttpUrl.parse(params.getSource());
        Call call = getMethod(httpUrl);
        Callback callbackProxy = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    byte[] bytes;
                    try {
                        // bytes() loads the whole body into memory and closes it. A failure here
                        // is reported as READ_ERROR and returns before onFinish is called.
                        bytes = response.body().bytes();
                    } catch (Exception ex) {
                        callback.onError(READ_ERROR, ex);
                        return;
                    }

                    // Exceptions thrown by the caller's onFinish are only printed here and never
                    // reach onError. The JSON endpoints instead surface them as PARSE_ERROR.
                    try {
                        callback.onFinish(new FileDownloadResult(bytes), bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };
        return new FileDownloadRequestHandler(params, call, callbackProxy);
    }


    /**
     * A new client is built for each call, with 10 seconds to connect, 10 to write and 30 to read.
     * Changing these values affects every endpoint at once.
     */
    private OkHttpClient getHttpClientInstance() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Creates the Call without executing or enqueuing it.
     */
    private Call getMethod(HttpUrl url) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        return getHttpClientInstance().newCall(request);
    }

    /**
     * Used by postJsonMethod; the caller supplies the finished body.
     */
    private Call postMethod(HttpUrl url, RequestBody body) {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        return getHttpClientInstance().newCall(request);
    }

    /**
     * The JSON string is encoded under MEDIA_TYPE_JSON's UTF-8 charset and posted through
     * postMethod.
     */
    private Call postJsonMethod(HttpUrl url, String json) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        return postMethod(url, body);
    }


}
