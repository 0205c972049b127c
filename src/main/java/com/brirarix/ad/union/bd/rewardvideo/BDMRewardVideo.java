/*
 * Wraps a loaded reward video ad as a mediation reward video. It shows the ad, forwards bidding
 * results to BiddingHelp, and turns playback events into reports and listener calls. The SDK does
 * not call it directly: BDMRewardVideoAdLoaderListener receives the SDK callbacks and forwards
 * them here once this object has been created after the video is cached. Each event that matters
 * is reported first (show, click, video state) and then passed to the listener if one is set.
 */
package com.brirarix.ad.union.bd.rewardvideo;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.SDKUtil;
import com.brirarix.ad.mediation.rewardvideo.IMRewardVideoListener;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;

public class BDMRewardVideo extends MRewardVideo implements RewardVideoAd.RewardVideoAdListener {
    /**
     * May be null; showRewardVideo then does nothing and hashCodeSDKAd falls back to the base.
     */
    private RewardVideoAd sdkAd;

    public BDMRewardVideo(AdConfig mAdConfig, long serverTime, String requestId, RewardVideoAd sdkAd) {
        super(mAdConfig, serverTime, requestId);
        this.sdkAd = sdkAd;
    }

    @Override
    public void biddingLoss(Bundle bundle) {
        super.biddingLoss(bundle);
        BiddingHelp.biddingLoss(this, sdkAd, bundle);
    }

    @Override
    public void biddingWin(Bundle bundle) {
        super.biddingWin(bundle);
        BiddingHelp.biddingWin(this, sdkAd, bundle);
    }

    @Override
    public String getAdSource() {
        return "BD";
    }

    @Override
    public int getBidPrice() {
        return SDKUtil.getBidPrice(sdkAd);
    }

    @Override
    public int hashCodeSDKAd() {
        return sdkAd != null ? sdkAd.hashCode() : super.hashCodeSDKAd();
    }

    @Override
    public void onAdClick() {
        log("onAdClick");
        onReportClick();
        IMRewardVideoListener adListener = this.getAdListener();
        if (adListener != null) adListener.onADClick();
    }

    /**
     * The "closed" video report is sent before the listener's onADClose.
     */
    @Override
    public void onAdClose(float v) {
        log("onAdClose" + ":" + v);
        onReportVideo("closed");
        IMRewardVideoListener listener = this.getAdListener();
        if (listener != null) {
            listener.onADClose();
        }
    }

    /**
     * Only logged; load failures reach the mediation layer through the loader listener instead.
     */
    @Override
    public void onAdFailed(String s) {
        log("广告加载失败" + ":" + s);
    }

    @Override
    public void onAdLoaded() {
        log("广告请求成功，等待物料缓存");
    }

    @Override
    public void onAdShow() {
        log("onAdShow");
        onReportShow();
        IMRewardVideoListener adListener = this.getAdListener();
        if (adListener != null) adListener.onADExpose();
    }

    @Override
    public void onAdSkip(float v) {
        log("onSkip: " + v);
    }

    /**
     * A verified reward builds a true reward bundle and sends the "cbok" report. An unverified one
     * builds a false bundle with no report, and the listener gets onReward in both cases.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify) {
        log("onRewardVerify: " + rewardVerify);
        Bundle bundle;
        if (rewardVerify) {
            bundle = MRewardVideo.getRewardParam(true);
            onReportVideo("cbok");
        } else {
            bundle = MRewardVideo.getRewardParam(false);
        }
        IMRewardVideoListener adListener = this.getAdListener();
        if (adListener != null) adListener.onReward(bundle);
    }

    @Override
    public void onVideoDownloadFailed() {
        log("视频缓存失败，请重新加载");
    }

    @Override
    public void onVideoDownloadSuccess() {
        log("视频缓存成功，可以进行展示");
    }

    /**
     * Sends the "finished" report, then tells the listener the video completed.
     */
    @Override
    public void playCompletion() {
        log("playCompletion");
        onReportVideo("finished");
        IMRewardVideoListener adListener = this.getAdListener();
        if (adListener != null) adListener.onVideoComplete();
    }

    @Override
    public void showRewardVideo(Activity activity) {
        log("showRewardVideo");
        if (sdkAd != null) {
            sdkAd.show();
        }
    }
}
