/*
 * Turns the Baidu SDK load result for one splash request into mediation loader callbacks. On
 * success it wraps the SplashAd given through setSdkAd into a single BDMSplashAd, stamped with
 * server time and the request id. On failure it passes the SDK message as both code and message.
 */
package com.brirarix.ad.union.bd.splash;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.splash.MSplashAd;
import com.brirarix.ad.mediation.splash.MSplashAdLoaderListener;
import com.brirarix.ad.mediation.splash.MSplashLoadParam;

import java.util.ArrayList;

public class BDMSplashAdLoaderListener extends MSplashAdLoaderListener implements SplashAdListener {
    /**
     * Must be set before the SDK calls onADLoaded. If it is not, the BDMSplashAd constructor
     * receives null.
     */
    private SplashAd sdkAd;

    public BDMSplashAdLoaderListener(AdConfig adConfig, MSplashLoadParam param) {
        super(adConfig, param);
    }

    /**
     * SDK加载成功
     */
    @Override
    public void onADLoaded() {
        ArrayList<MSplashAd> splashAdList = new ArrayList<>();
        // The request time is read when the load result arrives, not when the request started.
        BDMSplashAd splashAd = new BDMSplashAd(getAdConfig(), DeviceInfo.getServerTime(), getRequestId(), sdkAd);
        splashAdList.add(splashAd);
        onAdLoadSuccess(splashAdList);
    }

    /**
     * SDK加载失败
     */
    @Override
    public void onAdFailed(String error) {
        onAdLoadFail(error, error);
    }

    public void setSdkAd(SplashAd sdkAd) {
        this.sdkAd = sdkAd;
    }
}
