/*
 * Starts a splash load through the SDK. loadAd checks the load parameter, its context and the SDK
 * code id in turn, and reports and logs the first check that fails before returning. doLoadAd then
 * ties a KSMSplashAdLoaderListener to the caller's listener, builds a KsScene from the numeric
 * code id and asks the SDK load manager for a splash ad. Any exception thrown along that path is
 * caught, reported as a load failure and logged with its stack trace.
 */
package com.brirarix.ad.union.ks.splash;

import android.content.Context;
import android.text.TextUtils;

import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.splash.IMSplashAdLoaderListener;
import com.brirarix.ad.mediation.splash.MSplashAd;
import com.brirarix.ad.mediation.splash.MSplashAdLoader;
import com.brirarix.ad.mediation.splash.MSplashLoadParam;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

public class KSMSplashAdLoader extends MSplashAdLoader {

    public KSMSplashAdLoader(AdConfig adConfig) {
        super(adConfig);
    }

    private void doLoadAd(
            MSplashLoadParam loadParam,
            IMSplashAdLoaderListener<MSplashAd> iLoaderListener
    ) {
        log("调用SDK加载广告");
        String codeId = getSDKCodeId();
        KSMSplashAdLoaderListener listener = new KSMSplashAdLoaderListener(
                getmAdConfig(), loadParam
        );
        // Attached before the request so the SDK results reach the caller's listener.
        listener.setLoaderListener(iLoaderListener);
        // A code id that is not a decimal number throws NumberFormatException here, which loadAd
        // catches and reports.
        long posId = Long.parseLong(codeId);
        KsScene scene = new KsScene.Builder(posId).build();
        KsLoadManager manager = KsAdSDK.getLoadManager();
        // Without a load manager the failure is reported directly and no request is made.
        if (manager != null) {
            manager.loadSplashScreenAd(scene, listener);
        } else {
            if (iLoaderListener != null) {
                iLoaderListener.onAdLoadFail("SDK中未获取到加载器", "SDK中未获取到加载器");
            }
            log("SDK中未获取到加载器");
        }
    }

    @Override
    public void loadAd(MSplashLoadParam loadParam, IMSplashAdLoaderListener<MSplashAd> iLoaderListener) {
        // The base class runs first, even when the parameter is null.
        super.loadAd(loadParam, iLoaderListener);
        if (loadParam == null) {
            if (iLoaderListener != null) {
                iLoaderListener.onAdLoadFail("Param是null", "Param是null");
            }
            log("Param是null");
            return;
        }
        Context context = loadParam.getContext();
        if (context == null) {
            if (iLoaderListener != null) {
                iLoaderListener.onAdLoadFail("context是null", "context是null");
            }
            log("context是null");
            return;
        }
        String codeId = getSDKCodeId();
        // A null or empty code id ends the load before the SDK is called.
        if (TextUtils.isEmpty(codeId)) {
            if (iLoaderListener != null) {
                iLoaderListener.onAdLoadFail("sdkCodeId是null", "sdkCodeId是null");
            }
            log("sdkCodeId是null");
            return;
        }
        try {
            doLoadAd(loadParam, iLoaderListener);
        } catch (Exception e) {
            if (iLoaderListener != null) {
                iLoaderListener.onAdLoadFail("SDK加载广告崩溃崩溃", "SDK加载广告崩溃崩溃");
            }
            log("SDK加载广告崩溃崩溃");
            KMAdLog.e(TAG, e);
        }
    }
}
