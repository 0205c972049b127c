/*
 * Starts a reward video request. loadAd checks param, context and code id in that order and
 * reports the first problem to the listener. Otherwise doLoadAd builds a RewardVideoAd whose
 * events go to a new BDMRewardVideoAdLoaderListener. Exceptions thrown while starting the request
 * are caught and reported as one load failure.
 */
package com.brirarix.ad.union.bd.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.rewardvideo.IMRewardVideoLoaderListener;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoadParam;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoader;

public class BDMRewardVideoLoader extends MRewardVideoLoader {
    public BDMRewardVideoLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void loadAd(MRewardVideoLoadParam param, IMRewardVideoLoaderListener<MRewardVideo> listener) {
        // The base loadAd runs before any check, so it also sees a null param.
        super.loadAd(param, listener);

        // Each failed check reports with the same text as code and message and returns before the
        // SDK is touched.
        if (param == null) {
            if (listener != null) listener.onAdLoadFail("Param是null", "Param是null");
            return;
        }
        if (param.getContext() == null) {
            if (listener != null) listener.onAdLoadFail("context是null", "context是null");
            return;
        }

        if (TextUtils.isEmpty(getSDKCodeId())) {
            if (listener != null) listener.onAdLoadFail("sdkCodeId是null", "sdkCodeId是null");
            return;
        }
        // Only exceptions thrown while starting the request are caught; later failures come
        // through the SDK listener.
        try {
            doLoadAd(param, listener);
        } catch (Exception e) {
            if (listener != null) listener.onAdLoadFail("SDK加载广告崩溃崩溃", "SDK加载广告崩溃崩溃");
            log("SDK加载广告崩溃崩溃");
            KMAdLog.e(TAG, e);
        }
    }


    private void doLoadAd(final MRewardVideoLoadParam param, final IMRewardVideoLoaderListener<MRewardVideo> listener) {
        log("调用SDK加载广告");
        String sdkCodeId = getSDKCodeId();
        Activity context = param.getContext();

        // One listener per request, bound to the caller's listener so its success or failure
        // reaches the mediation layer.
        BDMRewardVideoAdLoaderListener sdkAdListener = new BDMRewardVideoAdLoaderListener(getmAdConfig(), param);
        sdkAdListener.setLoaderListener(listener);

        RewardVideoAd sdkAd = new RewardVideoAd(context, sdkCodeId, sdkAdListener);
        sdkAd.setDownloadAppConfirmPolicy(1);
        // Must come before load(), so the listener already holds the ad when the cached-video
        // callback arrives.
        sdkAdListener.setSdkAd(sdkAd);
        sdkAd.load();
    }
}
