/*
 * Sends GET requests asynchronously over one shared OkHttp client and builds request URLs that
 * carry a common set of app and device parameters. appendCommonParam and appendParam join a map
 * into an encoded query through mapToStringUrlParam. getURL sends a URL and hands the body text or
 * a failure to an HttpCallback. The client carries OkHttpRetryInterceptor, which reads MAX_RETRY
 * from this class.
 */
package com.brirarix.ad.network;

import android.text.TextUtils;

import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.sdk.KMAdConfig;
import com.brirarix.ad.sdk.KMAdSdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkManager {
    public static final String TAG = "NetWorkManager";
    /**
     * Created on the first getOkHttpClient call and then reused for every request.
     */
    public static OkHttpClient mOkHttpClient;
    public static final int MAX_RETRY = 3;//okhttp我们自己控制的重试次数

    public static String appendCommonParam(String url) {
        return appendParam(url, getCommonParam());
    }

    /**
     * Returns the url unchanged when it or the map is empty. Otherwise it adds '?' if there is no
     * query yet, or '&' unless the url already ends in '?' or '&', e.g. "a?x=1" with {k=v} gives
     * "a?x=1&k=v". If every value is empty the separator is still added, so "a" becomes "a?".
     */
    public static String appendParam(String url, Map<String, String> map) {
        if (TextUtils.isEmpty(url) || Utils.isEmpty(map)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            if (!url.endsWith("?") && !url.endsWith("&"))
                sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append(mapToStringUrlParam(map));
        return sb.toString();
    }

    /**
     * Builds a new map on each call, so ts reflects the moment of the call. Null or empty values
     * are kept here and dropped later by mapToStringUrlParam, and HashMap leaves the parameter
     * order unspecified.
     */
    public static HashMap<String, String> getCommonParam() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", KMAdConfig.getUser_id());
        hashMap.put("app_id", KMAdConfig.getApp_id());
        hashMap.put("app_pkg", KMAdConfig.getApp_pkg());
        hashMap.put("app_ver", KMAdConfig.getApp_ver());
        hashMap.put("udid", KMAdConfig.getUdid());
        hashMap.put("channel_id", KMAdConfig.getChannel_id());
        hashMap.put("d1", DeviceInfo.getImei());
        hashMap.put("d2", DeviceInfo.getOa_id());
        hashMap.put("d3", DeviceInfo.getAndroid_id());
        hashMap.put("ua", DeviceInfo.getUserAgent());
        hashMap.put("operator", DeviceInfo.getOperator());
        hashMap.put("network", DeviceInfo.getNetworkType());
        hashMap.put("brand", DeviceInfo.getBrand());
        hashMap.put("model", DeviceInfo.getModel());
        hashMap.put("os", DeviceInfo.getOS());
        hashMap.put("osv", DeviceInfo.getOSV());
        hashMap.put("devicetype", DeviceInfo.getDeviceType());
        hashMap.put("height", String.valueOf(DeviceInfo.getScreenHeight()));
        hashMap.put("width", String.valueOf(DeviceInfo.getScreenWidth()));
        hashMap.put("sdk_ver", String.valueOf(KMAdSdk.getVersion()));
        hashMap.put("daily_readtime", String.valueOf(KMAdConfig.getDaily_read_time()));
        hashMap.put("ts", String.valueOf(DeviceInfo.getTS()));
        return hashMap;
    }


    public static String getCommonParamString() {
        return mapToStringUrlParam(getCommonParam());
    }


    public static OkHttpClient getOkHttpClient() {
        // The 3-second connect, read and write limits apply per attempt, while the 2-minute
        // callTimeout bounds the whole call, including the interceptor's retries.
        if (mOkHttpClient == null) {
            //1、创建OkHttpClient
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            //失败重连机制
            builder.retryOnConnectionFailure(true).addInterceptor(new OkHttpRetryInterceptor());
            //超时时间 /连接 /读 /写
            builder.connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.SECONDS)
                    .callTimeout(2, TimeUnit.MINUTES);

            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    public static void getURL(String url, HttpCallback httpCallback) {
        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        final Request request = builder.build();

        //3、将Request封装为Call
        final Call call = getOkHttpClient().newCall(request);
        // enqueue returns at once, and both handlers run later on an OkHttp worker thread, not the
        // caller's. A null httpCallback still sends the request and discards the result.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (httpCallback != null) {
                    httpCallback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status code is not checked, so any response that arrives, error statuses
                // included, goes to onResponse. A missing body is passed as an empty string.
                String responseString = response.body() != null ? response.body().string() : "";
                if (httpCallback != null) {
                    httpCallback.onResponse(responseString);
                }
            }
        });
    }

    public static void log(String content) {
        KMAdLog.i("[网络]", TAG, content);
    }

    /**
     * Map转String url连接参数
     */
    public static String mapToStringUrlParam(Map<String, String> params) {
        // Joins non-empty entries as key=value, with the value URL-encoded in UTF-8 and the key
        // left as is, then drops the trailing '&', e.g. {a="x y"} gives "a=x+y". Entries with null
        // or empty values are skipped and logged.
        if (Utils.isEmpty(params)) return "";

        StringBuilder sb = new StringBuilder();
        String value;
        for (String key : params.keySet()) {
            try {
                value = params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                } else {
                    log("key:" + key + ",value:" + value);
                }
            } catch (UnsupportedEncodingException e) {
                KMAdLog.e("URLEncoder失败", e);
            }
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

}
