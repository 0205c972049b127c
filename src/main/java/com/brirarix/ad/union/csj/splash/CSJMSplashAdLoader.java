/*
 * Starts a splash-ad load from the SDK, sized to the requested area. loadAd lets the base class
 * see the request first. It then fails fast through onAdLoadFail and a log line on a null param, a
 * null context or an empty SDK code id. Otherwise doLoadAd sizes the slot, creates a
 * CSJMSplashAdLoaderListener bound to the caller's listener, and asks the SDK to load within the
 * param's timeout. Exceptions thrown while starting the load become the same failure callback.
 */
package com.brirarix.ad.union.csj.splash;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.splash.IMSplashAdLoaderListener;
import com.brirarix.ad.mediation.splash.MSplashAd;
import com.brirarix.ad.mediation.splash.MSplashAdLoader;
import com.brirarix.ad.mediation.splash.MSplashLoadParam;

public class CSJMSplashAdLoader extends MSplashAdLoader {

    public CSJMSplashAdLoader(AdConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void loadAd(MSplashLoadParam loadParam, IMSplashAdLoaderListener<MSplashAd> adLoaderListener) {
        // This call runs before validation, so the base class also sees requests that then fail.
        super.loadAd(loadParam, adLoaderListener);
        if (loadParam == null) {
            if (adLoaderListener != null) {
                adLoaderListener.onAdLoadFail("Param是null", "Param是null");
            }
            log("Param是null");
            return;
        }

        if (loadParam.getContext() == null) {
            if (adLoaderListener != null) {
                adLoaderListener.onAdLoadFail("context是null", "context是null");
            }
            log("context是null");
            return;
        }

        // Both a null id and "" fail here.
        if (TextUtils.isEmpty(getSDKCodeId())) {
            if (adLoaderListener != null) {
                adLoaderListener.onAdLoadFail("sdkCodeId是null", "sdkCodeId是null");
            }
            log("sdkCodeId是null");
            return;
        }

        try {
            // 真正的向SDK 请求广告逻辑
            doLoadAd(loadParam, adLoaderListener);
        } catch (Exception e) {
            // Covers only exceptions raised while starting the load. Later SDK errors come back
            // through CSJMSplashAdLoaderListener.
            if (adLoaderListener != null) {
                adLoaderListener.onAdLoadFail("SDK加载广告崩溃崩溃", "SDK加载广告崩溃崩溃");
            }
            log("SDK加载广告崩溃崩溃");
            KMAdLog.e(TAG, e);
        }
    }

    /**
     * 实际调用SDK加载广告
     */
    private void doLoadAd(MSplashLoadParam loadParam, IMSplashAdLoaderListener<MSplashAd> adLoaderListener) {
        log("调用SDK加载广告");
        String sdkCodeId = getSDKCodeId();
        final Activity activity = loadParam.getContext();
        // The timeout is passed unchanged as the third argument of loadSplashAd.
        final int timeOut = loadParam.getTimeOut();
        int widthPixels = loadParam.getSplashWidthPx();
        // Zero or a negative value means "not set" and falls back to the full screen width. The
        // height below falls back to the screen height the same way.
        if (widthPixels <= 0) {
            widthPixels = DeviceInfo.getScreenWidth();
        }
        int heightPixels = loadParam.getSplashHeightPx();
        if (heightPixels <= 0) {
            heightPixels = DeviceInfo.getScreenHeight();
        }
        // The express size is given in dp and the image size in raw px. For a 1080 px width, the
        // express width is Utils.pxToDp(1080) while the image width stays 1080.
        final float adWidth = Utils.pxToDp(widthPixels);
        final float adHeight = Utils.pxToDp(heightPixels);
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(sdkCodeId)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setImageAcceptedSize(widthPixels, heightPixels)
                .build();


        //创建SDK广告加载监听器对象
        CSJMSplashAdLoaderListener adLoader = new CSJMSplashAdLoaderListener(getmAdConfig(), loadParam);
        //设置广告加载监听器
        adLoader.setLoaderListener(adLoaderListener);
        // The Activity is the context used to create the ad-native object.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadSplashAd(adSlot, adLoader, timeOut);
    }
}
