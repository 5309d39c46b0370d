/*
 * Wraps one shared OkHttpClient for four endpoints and one private SharedPreferences file. Each
 * request method first calls parse, which lazily creates the client and the main-thread handler
 * and reports a bad URL with code -1. It then adds its query or form fields and passes a
 * ResponseReader to enqueue. enqueue runs the call asynchronously and treats non-2xx codes other
 * than 304 as errors carrying the body text. Otherwise the reader turns the response into a
 * result, and enqueue posts the outcome to the main thread.
 */
package com.zalvania.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 地图 SDK 的网络请求（okhttp3）与本地键值存储（SharedPreferences）。
 * 回调都在主线程执行。
 */
public class HttpHandler {
    private static final String TAG = "HttpHandler";
    private static final String PREFERENCES_NAME = "BRTMapSDK";

    /**
     * Both are created together in XUtils3init and used by enqueue and postError. Every request
     * path reaches them only after parse has called XUtils3init.
     */
    private static OkHttpClient client;
    private static Handler mainHandler;

    /**
     * statusCode is -1 for an invalid URL or a transport failure; otherwise it is the HTTP code.
     */
    public interface XUtils3Callback<T> {
        void onSuccess(T result);

        void onError(String error, Integer statusCode);
    }

    /**
     * synchronized, so concurrent first calls create only one client and one handler.
     */
    public static synchronized void XUtils3init() {
        if (client == null) {
            client = new OkHttpClient();
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static String getLocalValue(Context ctx, String key, String defValue) {
        return preferences(ctx).getString(key, defValue);
    }

    public static void saveLocalValue(Context ctx, String key, String value) {
        // apply writes to disk asynchronously, but the next getLocalValue sees the new value at
        // once.
        preferences(ctx).edit().putString(key, value).apply();
    }

    private static SharedPreferences preferences(Context ctx) {
        return ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * GET url?buildingID=&appkey= ，应答 JSON {"success":..,"license":..,"description":..}；
     * success 为 true 时返回 license，否则以 description 报错。
     */
    public static void updateLicense(String url, String buildingID, String appkey, final XUtils3Callback<String> callback) {
        HttpUrl httpUrl = parse(url, callback);
        // parse has already posted the error callback, so the method only returns.
        if (httpUrl == null) {
            return;
        }
        httpUrl = httpUrl.newBuilder().addQueryParameter("buildingID", buildingID).addQueryParameter("appkey", appkey).build();
        enqueue(new Request.Builder().url(httpUrl).build(), callback, new ResponseReader<String>() {
            @Override
            public String read(Response response) throws Exception {
                JSONObject json = new JSONObject(response.body().string());
                // A success that is false or absent becomes an IOException with the description,
                // or "License Invalid" when there is none. enqueue's catch turns it into onError
                // with the HTTP code.
                if (!json.optBoolean("success")) {
                    throw new IOException(json.optString("description", "License Invalid"));
                }
                return json.optString("license");
            }
        });
    }

    /**
     * GET url?buildingID=&appkey=&license=&version= 。
     * 200：应答体是地图文件的 zip（路径相对 rootDirectory），解压到 rootDirectory，返回应答头 version；
     * 304：本地已是最新，返回原 version。
     */
    public static void checkMapVersion(String url, final String rootDirectory, String buildingID, String appkey, String license, final String version, final XUtils3Callback<String> callback) {
        HttpUrl httpUrl = parse(url, callback);
        if (httpUrl == null) {
            return;
        }
        httpUrl = httpUrl.newBuilder().addQueryParameter("buildingID", buildingID).addQueryParameter("appkey", appkey)
                .addQueryParameter("license", license).addQueryParameter("version", version).build();
        enqueue(new Request.Builder().url(httpUrl).build(), callback, new ResponseReader<String>() {
            @Override
            public String read(Response response) throws Exception {
                // A 304 reaches this point only because enqueue lets it through. The body is not
                // read, and the caller's version is echoed back.
                if (response.code() == 304) {
                    return version;
                }
                // Entries are written under rootDirectory before the result is posted, so
                // onSuccess runs with the files already on disk.
                unzip(response.body().byteStream(), new File(rootDirectory));
                // Without a version header, the requested version is returned unchanged.
                return response.header("version", version);
            }
        });
    }

    /**
     * GET url?buildingID= ，应答为 JSON 对象
     */
    public static void updateHeatSetting(String url, String buildingID, final XUtils3Callback<JSONObject> callback) {
        HttpUrl httpUrl = parse(url, callback);
        if (httpUrl == null) {
            return;
        }
        httpUrl = httpUrl.newBuilder().addQueryParameter("buildingID", buildingID).build();
        enqueue(new Request.Builder().url(httpUrl).build(), callback, new ResponseReader<JSONObject>() {
            @Override
            public JSONObject read(Response response) throws Exception {
                return new JSONObject(response.body().string());
            }
        });
    }

    /**
     * POST 表单 content、t，返回应答文本
     */
    public static void uploadStatistic(String url, String content, String t, final XUtils3Callback<String> callback) {
        HttpUrl httpUrl = parse(url, callback);
        if (httpUrl == null) {
            return;
        }
        FormBody body = new FormBody.Builder().add("content", content).add("t", t).build();
        enqueue(new Request.Builder().url(httpUrl).post(body).build(), callback, new ResponseReader<String>() {
            @Override
            public String read(Response response) throws Exception {
                return response.body().string();
            }
        });
    }

    private interface ResponseReader<T> {
        T read(Response response) throws Exception;
    }

    private static <T> HttpUrl parse(String url, XUtils3Callback<T> callback) {
        XUtils3init();
        // A null URL and one OkHttp cannot parse both become an error callback. The caller gets
        // null back and must stop.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            postError(callback, "URL invalid: " + url, -1);
        }
        return httpUrl;
    }

    private static <T> void enqueue(Request request, final XUtils3Callback<T> callback, final ResponseReader<T> reader) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                try {
                    // Example: a 404 posts onError with the body text and 404. A 304 goes on to
                    // the reader even though isSuccessful is false for it.
                    if (!response.isSuccessful() && code != 304) {
                        postError(callback, response.body().string(), code);
                        return;
                    }
                    // The reader runs on OkHttp's callback thread, so body parsing and unzipping
                    // happen off the main thread; only the callbacks are posted.
                    final T result = reader.read(response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Reader and body failures keep the HTTP status, so a 200 with unreadable JSON
                    // reports 200.
                    postError(callback, e.getMessage(), code);
                } finally {
                    // finally closes the response on every path, including the early return after
                    // an error.
                    response.close();
                }
            }
        });
    }

    /**
     * The callback is posted to the main thread even when the failure comes from a network thread.
     */
    private static void postError(final XUtils3Callback<?> callback, final String error, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error, code);
            }
        });
    }

    private static void unzip(InputStream in, File root) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        // Each entry name is resolved under root. Directory entries are created as directories,
        // and file entries get their parent directories made first.
        while ((entry = zip.getNextEntry()) != null) {
            File file = new File(root, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            int n;
            // read stops at the end of the current entry, so each file receives only its own
            // entry's bytes.
            while ((n = zip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
        }
        zip.close();
    }
}
