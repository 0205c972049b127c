/*
 * Starts a reward-video load from the SDK for the code id this loader is configured with. loadAd
 * first lets the base class record the request. It then stops with onAdLoadFail on a null param, a
 * null context or an empty SDK code id. Otherwise doLoadAd builds the ad slot and a
 * CSJMRewardVideoAdLoaderListener bound to the caller's listener, and hands both to the SDK. Any
 * exception thrown while starting the load becomes the same failure callback.
 */
package com.brirarix.ad.union.csj.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.rewardvideo.IMRewardVideoLoaderListener;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoadParam;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoader;

public class CSJMRewardVideoLoader extends MRewardVideoLoader {
    public CSJMRewardVideoLoader(AdConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void loadAd(MRewardVideoLoadParam loadParam, IMRewardVideoLoaderListener<MRewardVideo> adLoaderListener) {
        // The base call runs before the checks, so the base class also sees requests that then
        // fail validation.
        super.loadAd(loadParam, adLoaderListener);
        if (loadParam == null) {
            if (adLoaderListener != null) {
                adLoaderListener.onAdLoadFail("Param是null", "Param是null");
            }
            return;
        }
        if (loadParam.getContext() == null) {
            if (adLoaderListener != null) {
                adLoaderListener.onAdLoadFail("context是null", "context是null");
            }
            return;
        }

        // TextUtils.isEmpty rejects both a null id and "".
        if (TextUtils.isEmpty(getSDKCodeId())) {
            if (adLoaderListener != null) {
                adLoaderListener.onAdLoadFail("sdkCodeId是null", "sdkCodeId是null");
            }
            return;
        }

        try {
            // 真正的向SDK 请求广告逻辑
            doLoadAd(loadParam, adLoaderListener);
        } catch (Exception e) {
            // Only exceptions thrown synchronously by doLoadAd land here. Later SDK failures
            // arrive through the listener's onError.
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
    private void doLoadAd(MRewardVideoLoadParam loadParam, IMRewardVideoLoaderListener<MRewardVideo> adLoaderListener) {
        log("调用SDK加载广告");
        final String sdkCodeId = getSDKCodeId();
        final Activity activity = loadParam.getContext();
        // The slot carries only the code id and the LOAD type; no ad size is set for reward video.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(sdkCodeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        //创建SDK广告加载监听器对象
        CSJMRewardVideoAdLoaderListener adLoader = new CSJMRewardVideoAdLoaderListener(getmAdConfig(), loadParam);
        //设置广告加载监听器
        adLoader.setLoaderListener(adLoaderListener);
        // The Activity from the load param is the context used to create the SDK's ad-native
        // object.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadRewardVideoAd(adSlot, adLoader);
    }
}
