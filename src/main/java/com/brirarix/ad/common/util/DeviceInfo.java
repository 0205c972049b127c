/*
 * Collects device and environment values for ad requests through static getters. Screen size,
 * network operator and user agent are read once through the context held by KMAdSdk and cached in
 * static fields. While that context is null they stay 0 or null, and the next call tries again.
 * Device ids come from KMAdConfig, and both timestamps are the current wall-clock time in
 * milliseconds.
 */
package com.brirarix.ad.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.brirarix.ad.network.NetworkStateHelp;
import com.brirarix.ad.sdk.KMAdConfig;
import com.brirarix.ad.sdk.KMAdSdk;

/**
 * 设备信息
 */
public class DeviceInfo {

    private static final String TAG = "DeviceInfo";
    /**
     * Zero means not yet measured; the getters only query the display while the cached value is
     * still zero.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static String userAgent;
    /**
     * Cached operator string; an empty value is read again on the next call.
     */
    private static String networkOperator;

    public static String getOS() {
        return "Android";
    }

    public static String getDeviceType() {
        return "phone";
    }

    public static String getOSV() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkType() {
        return NetworkStateHelp.getNetworkType();
    }

    /**
     * TelephonyManager.getNetworkOperator gives the registered network's MCC plus MNC digits; the
     * result stays null while no context is set.
     */
    public static String getOperator() {
        if (TextUtils.isEmpty(networkOperator)) {
            Context context = KMAdSdk.getContext();
            if (KMAdSdk.getContext() != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                networkOperator = telephonyManager.getNetworkOperator();
            }
        }

        return networkOperator;
    }

    /**
     * Pixel width of the default display, measured once and then served from the cache, so later
     * rotation does not change it.
     */
    public static int getScreenWidth() {
        if (screenWidth == 0) {
            Context context = KMAdSdk.getContext();
            if (KMAdSdk.getContext() != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                screenWidth = outMetrics.widthPixels;
            }
        }
        return screenWidth;
    }

    /**
     * Same caching as the width, using heightPixels.
     */
    public static int getScreenHeight() {
        if (screenHeight == 0) {
            Context context = KMAdSdk.getContext();
            if (KMAdSdk.getContext() != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                screenHeight = outMetrics.heightPixels;
            }
        }
        return screenHeight;
    }

    public static String getImei() {
        return KMAdConfig.getImei();
    }

    public static String getAndroid_id() {
        return KMAdConfig.getAndroid_id();
    }

    public static String getOa_id() {
        return KMAdConfig.getOa_id();
    }

    /**
     * Returns the local device clock in milliseconds, the same source as getTS.
     */
    public static long getServerTime() {
        return System.currentTimeMillis();
        //时间信息，单位为毫秒，精确到毫秒
    }

    /**
     * 时间Unix时间戳（Timestamp)，单位为毫秒，精确到毫秒
     */
    public static long getTS() {
        return System.currentTimeMillis();
    }

    /**
     * WebSettings.getDefaultUserAgent can throw; the error is logged and userAgent stays empty, so
     * a later call retries.
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            try {
                if (KMAdSdk.getContext() != null) {
                    userAgent = WebSettings.getDefaultUserAgent(KMAdSdk.getContext());
                }
            } catch (Exception e) {
                KMAdLog.e(TAG, e);
            }
        }
        return userAgent;
    }
}
