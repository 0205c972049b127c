/*
 * Turns the SDK's splash load callbacks into mediation callbacks. A loaded ad is wrapped in a
 * KSMSplashAd with the current server time and this load's request id and delivered as a
 * one-element list; errors go to onAdLoadFail with the numeric code as a string.
 */
package com.brirarix.ad.union.ks.splash;

import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.splash.MSplashAd;
import com.brirarix.ad.mediation.splash.MSplashAdLoaderListener;
import com.brirarix.ad.mediation.splash.MSplashLoadParam;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.util.ArrayList;

public class KSMSplashAdLoaderListener extends MSplashAdLoaderListener
        implements KsLoadManager.SplashScreenAdListener {

    public KSMSplashAdLoaderListener(AdConfig adConfig, MSplashLoadParam loadParam) {
        super(adConfig, loadParam);
    }

    @Override
    public void onError(int i, String s) {
        onAdLoadFail(String.valueOf(i), s);
    }

    @Override
    public void onRequestResult(int i) {
        // The fill count is only logged; success is delivered only from onSplashScreenAdLoad.
        log("开屏广告广告填充:" + i);
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        long timeStamp = DeviceInfo.getServerTime();
        // The SDK ad is wrapped without a null check; KSMSplashAd checks for null when it is
        // shown.
        KSMSplashAd mSplashAd = new KSMSplashAd(getAdConfig(), timeStamp, getRequestId(), ksSplashScreenAd);
        ArrayList<MSplashAd> mKSSplashAdList = new ArrayList<>();
        mKSSplashAdList.add(mSplashAd);
        onAdLoadSuccess(mKSSplashAdList);
    }

}
