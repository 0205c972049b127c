/*
 * Wraps a GDT `RewardVideoAD` as an `MRewardVideo`. The constructor does not register this object
 * with the SDK. Instead `GDTMRewardVideoAdLoaderListener` receives the SDK callbacks and calls the
 * matching methods here. Exposure, click, reward, completion and close are each reported and then
 * passed to the listener from `getAdListener`.
 */
package com.brirarix.ad.union.gdt.rewardvideo;

import android.app.Activity;
import android.os.Bundle;

import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.SDKUtil;
import com.brirarix.ad.mediation.rewardvideo.IMRewardVideoListener;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTMRewardVideo extends MRewardVideo implements RewardVideoADListener {

    private RewardVideoAD sdkAd;

    public GDTMRewardVideo(AdConfig adConfig, long showServerTime, String requestId, RewardVideoAD rewardVideoAD) {
        super(adConfig, showServerTime, requestId);
        // No SDK listener is set here, because the SDK ad was built with the loader listener,
        // which forwards events to this object.
        this.sdkAd = rewardVideoAD;
    }

    @Override
    public boolean isValid() {
        if(sdkAd != null){
            return sdkAd.isValid();
        }else{
            return false;
        }
    }

    @Override
    public String getAdSource() {
        return "GDT";
    }

    @Override
    public int getBidPrice() {
        return SDKUtil.getBidPrice(sdkAd);
    }

    @Override
    public int hashCodeSDKAd() {
        if (sdkAd != null) {
            return sdkAd.hashCode();
        } else {
            return super.hashCodeSDKAd();
        }
    }

    @Override
    public void biddingWin(Bundle bundle) {
        super.biddingWin(bundle);
        // `biddingWin` and `biddingLoss` share the flag, so only the first result reaches the SDK.
        // Any later win or loss only runs the superclass handling.
        if (!isNotifySDKBiddingResult) {
            isNotifySDKBiddingResult = true;
            BiddingHelp.biddingWin(this, sdkAd, bundle);
        }
    }

    @Override
    public void biddingLoss(Bundle bundle) {
        super.biddingLoss(bundle);
        if (!isNotifySDKBiddingResult) {
            isNotifySDKBiddingResult = true;
            BiddingHelp.biddingLoss(this, sdkAd, bundle);
        }
    }

    @Override
    public void showRewardVideo(Activity activity) {
        log("showRewardVideo");
        // With no SDK ad, nothing is shown and no error is reported to the listener.
        if(sdkAd != null){
            sdkAd.showAD(activity);
        }
    }

    @Override
    public void onADLoad() {
        log("onADLoad:");
    }

    @Override
    public void onVideoCached() {
        log("onVideoCached");
    }

    @Override
    public void onADShow() {
        log("onADShow");
    }

    @Override
    public void onADExpose() {
        log("onADExpose");
        onReportShow();
        IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onADExpose();
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        log("onReward");
        // The reward bundle is always built with `true`, whatever the SDK puts in `map`. That map
        // is not read.
        Bundle arguments = MRewardVideo.getRewardParam(true);
        // Each playback milestone is reported under its own tag ("cbok", "finished", "closed")
        // before the listener is called.
        onReportVideo("cbok");
        IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onReward(arguments);
        }
    }

    @Override
    public void onADClick() {
        log("onADClick");
        onReportClick();
        IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onADClick();
        }
    }

    @Override
    public void onVideoComplete() {
        log("onVideoComplete");
        onReportVideo("finished");
        IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onVideoComplete();
        }
    }

    @Override
    public void onADClose() {
        log("onADClose\u00D8");
        onReportVideo("closed");
        IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onADClose();
        }
    }

    @Override
    public void onError(AdError error) {
        int errorCode = error.getErrorCode();
        String errorMsg = error.getErrorMsg();
        // The error is logged and forwarded but not reported, unlike the other events, which call
        // an `onReport*` method.
        log("onError:errorCode:" + errorCode + ",errorMsg:" + errorMsg);
        IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onError(String.valueOf(errorCode), errorMsg);
        }
    }
}
