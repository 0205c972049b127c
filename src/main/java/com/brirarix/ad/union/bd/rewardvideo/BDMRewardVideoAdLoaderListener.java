/*
 * Acts as the SDK listener for one reward video request and as the bridge to the ad it produces.
 * The loader must call setSdkAd before load so that onVideoDownloadSuccess can wrap that
 * RewardVideoAd in a BDMRewardVideo. Success is reported only once the video is cached, not when
 * the ad data arrives. After that, show, click, close, skip, reward and completion callbacks pass
 * to the wrapped ad, and they are dropped while no ad exists yet.
 */
package com.brirarix.ad.union.bd.rewardvideo;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoadParam;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoaderListener;

import java.util.ArrayList;

public class BDMRewardVideoAdLoaderListener extends MRewardVideoLoaderListener implements RewardVideoAd.RewardVideoAdListener {
    /**
     * Set by the loader before load() is called.
     */
    private RewardVideoAd sdkAd;
    /**
     * Null until the video is cached; the forwarding callbacks check it.
     */
    private BDMRewardVideo ad;

    public BDMRewardVideoAdLoaderListener(AdConfig mAdConfig, MRewardVideoLoadParam mLoadParam) {
        super(mAdConfig, mLoadParam);
    }

    /**
     * The same text serves as both error code and message.
     */
    private void onFail(String errorNo) {
        onAdLoadFail(errorNo, errorNo);
    }

    @Override
    public void onAdClick() {
        log("onAdClick");
        if (this.ad != null) {
            this.ad.onAdClick();
        }
    }

    @Override
    public void onAdClose(float v) {
        log("onAdClose" + v);
        if (this.ad != null) {
            this.ad.onAdClose(v);
        }
    }

    @Override
    public void onAdFailed(String reason) {
        log("广告加载失败" + ":" + reason);
        // The SDK's load failure reason is reported as the load failure.
        onFail(reason);
    }

    @Override
    public void onAdLoaded() {
        // Arrival of ad data is only logged; success waits for the video cache.
        log("广告请求成功，等待物料缓存");
    }

    @Override
    public void onAdShow() {
        log("onAdShow");
        if (this.ad != null) {
            this.ad.onAdShow();
        }
    }

    @Override
    public void onAdSkip(float v) {
        log("onSkip: " + v);
        if (this.ad != null) {
            this.ad.onAdSkip(v);
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify) {
        log("onRewardVerify: " + rewardVerify);
        if (this.ad != null) {
            this.ad.onRewardVerify(rewardVerify);
        }
    }

    @Override
    public void onVideoDownloadFailed() {
        log("视频缓存失败，请重新加载");
        // A cache failure also ends the load, with the fixed text "onVideoDownloadFailed".
        onFail("onVideoDownloadFailed");
    }

    @Override
    public void onVideoDownloadSuccess() {
        log("视频缓存成功，可以进行展示");
        long serverTime = DeviceInfo.getServerTime();
        // Each call builds a fresh wrapper and reports it, and later events go to the newest one.
        this.ad = new BDMRewardVideo(getAdConfig(), serverTime, getRequestId(), sdkAd);
        ArrayList<MRewardVideo> loaderAds = new ArrayList<>();
        loaderAds.add(this.ad);
        onAdLoadSuccess(loaderAds);
    }

    @Override
    public void playCompletion() {
        log("playCompletion");
        if (this.ad != null) {
            this.ad.playCompletion();
        }
    }

    /**
     * Must be called before the SDK can report a cached video, or the wrapper is built around
     * null.
     */
    public void setSdkAd(RewardVideoAd sdkAd) {
        this.sdkAd = sdkAd;
    }
}
