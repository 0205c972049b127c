/*
 * Requests one Baidu splash ad for the configured code id. loadAd checks param, then its context,
 * then the code id. The first check that fails is logged and sent to the listener, with the same
 * text as both code and message. doLoadAd runs inside a try block, so an exception thrown while
 * the request is built becomes a load failure. doLoadAd creates a BDMSplashAdLoaderListener that
 * relays the SDK result to the caller, and hands it the SplashAd before load() so it can wrap that
 * object on success.
 */
package com.brirarix.ad.union.bd.splash;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.splash.IMSplashAdLoaderListener;
import com.brirarix.ad.mediation.splash.MSplashAd;
import com.brirarix.ad.mediation.splash.MSplashAdLoader;
import com.brirarix.ad.mediation.splash.MSplashLoadParam;

/**
 * 百度开屏广告加载实现类
 */
public class BDMSplashAdLoader extends MSplashAdLoader {


    public BDMSplashAdLoader(AdConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void loadAd(MSplashLoadParam param, IMSplashAdLoaderListener<MSplashAd> listener) {
        // The base call runs before any check, so it also sees a null param or listener.
        super.loadAd(param, listener);
        /*
         * 参数校验，不通过直接回调加载失败接口
         */
        if (param == null) {
            if (listener != null) {
                listener.onAdLoadFail("Param是null", "Param是null");
            }
            log("Param是null");
            return;
        }

        if (param.getContext() == null) {
            if (listener != null) {
                listener.onAdLoadFail("context是null", "context是null");
            }
            log("context是null");
            return;
        }

        // A null code id and an empty code id both fail here.
        if (TextUtils.isEmpty(getSDKCodeId())) {
            if (listener != null) {
                listener.onAdLoadFail("sdkCodeId是null", "sdkCodeId是null");
            }
            log("sdkCodeId是null");
            return;
        }
        /*
         * 执行SDK加载
         */
        try {
            // Only exceptions thrown during this synchronous setup are caught. Failures the SDK
            // reports later arrive through onAdFailed.
            doLoadAd(param, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onAdLoadFail("SDK加载广告崩溃崩溃", "SDK加载广告崩溃崩溃");
            }
            log("SDK加载广告崩溃崩溃");
            KMAdLog.e(TAG, e);
        }
    }

    private void doLoadAd(MSplashLoadParam param, IMSplashAdLoaderListener<MSplashAd> listener) {
        log("调用SDK加载广告");
        /*
         * 调用SDK加载
         */
        String codeId = getSDKCodeId();
        Context context = param.getContext();
        BDMSplashAdLoaderListener adListener = new BDMSplashAdLoaderListener(getmAdConfig(), param);
        adListener.setLoaderListener(listener);
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // 设置开屏可接受的最大超时时长
        builder.addExtra("timeout", "4200");
        // 设置app下载信息展示
        builder.addExtra("displayDownloadInfo", "true");
        builder.addExtra("use_dialog_frame", "true");

        // The application context is passed in place of the context from param.
        SplashAd splashAd = new SplashAd(context.getApplicationContext(), codeId, builder.build(), adListener);
        // This must come before load(), so the listener already holds the SplashAd that onADLoaded
        // wraps.
        adListener.setSdkAd(splashAd);
        splashAd.load();
    }
}
