/*
 * Translates the SDK's splash load and render callbacks into the mediation loader's outcome.
 * Success is signalled only once the ad has rendered: render success wraps the ad in a
 * CSJMSplashAd and passes it in a one-element list. The wrapper is stamped with
 * DeviceInfo.getServerTime() and carries the request id. A load failure and a render failure both
 * become onAdLoadFail with the SDK's code and message.
 */
package com.brirarix.ad.union.csj.splash;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.splash.MSplashAd;
import com.brirarix.ad.mediation.splash.MSplashAdLoaderListener;
import com.brirarix.ad.mediation.splash.MSplashLoadParam;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>穿山甲的开屏广告加载Listener</p>
 */
public class CSJMSplashAdLoaderListener extends MSplashAdLoaderListener implements TTAdNative.CSJSplashAdListener {

    public CSJMSplashAdLoaderListener(AdConfig adConfig, MSplashLoadParam loadParam) {
        super(adConfig, loadParam);
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        onAdLoadSuc(ad);
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
        onFail(csjAdError);
    }

    /**
     * Plain load success is ignored, because success is reported only after render.
     */
    @Override
    public void onSplashLoadSuccess() {
    }

    @Override
    public void onSplashLoadFail(CSJAdError csjAdError) {
        onFail(csjAdError);
    }

    private void onFail(CSJAdError csjAdError) {
        // A non-null error object is required here. The int code is turned into a string, e.g.
        // 4011 becomes "4011".
        int code = csjAdError.getCode();
        String msg = csjAdError.getMsg();
        onAdLoadFail(String.valueOf(code), msg);
    }

    // 广告加载成功回调
    private void onAdLoadSuc(CSJSplashAd ttSplashAd) {
        final long mCreateTime = DeviceInfo.getServerTime();
        // Building the wrapper also sets it as the SDK ad's splash listener, so later events on
        // this ad go to the wrapper.
        MSplashAd mSplashAd = new CSJMSplashAd(getAdConfig(), mCreateTime, getRequestId(), ttSplashAd);
        List<MSplashAd> mSplashAdList = new ArrayList<>();
        mSplashAdList.add(mSplashAd);
        onAdLoadSuccess(mSplashAdList);
    }
}
