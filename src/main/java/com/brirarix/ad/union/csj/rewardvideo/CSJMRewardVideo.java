/*
 * Wraps one loaded SDK reward-video ad as an MRewardVideo so the mediation layer can bid on it,
 * show it and receive its events. The wrapper registers itself as the SDK's interaction listener
 * only inside showRewardVideo, so playback callbacks reach this object only after that call. Each
 * callback first reports to the base class (a show, a click, or a video status string) and then
 * forwards to the listener from getAdListener, if one is set. Bidding results go to the base class
 * first and then to BiddingHelp together with the wrapped SDK ad.
 */
package com.brirarix.ad.union.csj.rewardvideo;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.SDKUtil;
import com.brirarix.ad.mediation.rewardvideo.IMRewardVideoListener;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;

public class CSJMRewardVideo extends MRewardVideo implements TTRewardVideoAd.RewardAdInteractionListener {
    /**
     * May be null. Every method that uses it checks first, and then either falls back to the base
     * class or does nothing.
     */
    private TTRewardVideoAd sdkAd;

    public CSJMRewardVideo(AdConfig adConfig, long createTime, String vendorCodeId, TTRewardVideoAd sdkAd) {
        super(adConfig, createTime, vendorCodeId);
        this.sdkAd = sdkAd;
    }

    @Override
    public String getAdSource() {
        return "CSJ";
    }

    @Override
    public int getBidPrice() {
        // The price is read from the wrapped SDK ad through SDKUtil and is not stored here.
        return SDKUtil.getBidPrice(sdkAd);
    }

    @Override
    public void biddingLoss(Bundle bundle) {
        super.biddingLoss(bundle);
        // The base class records the loss first, then BiddingHelp sends the SDK-side loss notice
        // with this wrapper and the SDK ad.
        BiddingHelp.biddingLoss(this, sdkAd, bundle);
    }

    @Override
    public void biddingWin(Bundle bundle) {
        super.biddingWin(bundle);
        BiddingHelp.biddingWin(this, sdkAd, bundle);
    }

    @Override
    public int hashCodeSDKAd() {
        //穿山甲广告
        if (sdkAd != null) {
            // The hash comes from the SDK ad, so two wrappers around the same SDK ad hash alike.
            // With no SDK ad, the base value is used.
            return sdkAd.hashCode();
        }
        return super.hashCodeSDKAd();
    }

    @Override
    public void showRewardVideo(Activity activity) {
        log("showRewardVideo");
        if (sdkAd != null) {
            // The listener must be set before the ad is shown, or the show, click, close and
            // reward callbacks below would never reach this object.
            sdkAd.setRewardAdInteractionListener(this);
            sdkAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public void onAdShow() {
        log("onAdShow");

        // The report comes before the forward, so the exposure is counted even when no listener is
        // attached.
        onReportShow();
        final IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onADExpose();
        }

    }

    @Override
    public void onAdVideoBarClick() {
        log("onAdVideoBarClick");

        onReportClick();
        final IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onADClick();
        }
    }

    @Override
    public void onAdClose() {
        log("onAdClose");

        // A close is reported as the video status "closed" before the listener hears it.
        onReportVideo("closed");
        final IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onADClose();
        }
    }

    @Override
    public void onVideoError() {
        log("onVideoError");

        final IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            // Only the listener learns of the playback error; nothing is reported to the base
            // class.
            adListener.onError("视频播放失败", "视频播放失败");
        }
    }

    /**
     * Left empty; rewards are handled in onRewardArrived.
     */
    @Override
    @Deprecated
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        log("onRewardArrived:" + isRewardValid);

        // The validity flag is passed straight to getRewardParam. When isRewardValid is false, a
        // bundle is still built and onReward still fires; only the "cbok" report is skipped.
        Bundle param = isRewardValid ? MRewardVideo.getRewardParam(true) : MRewardVideo.getRewardParam(false);
        if (isRewardValid) {
            onReportVideo("cbok");
        }
        final IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onReward(param);
        }
    }

    @Override
    public void onSkippedVideo() {
        // A skip is only logged, with no report and no listener call.
        log("onSkippedVideo");
    }

    @Override
    public void onVideoComplete() {
        log("onVideoComplete");

        // Completion is reported as "finished" before onVideoComplete is forwarded.
        onReportVideo("finished");
        final IMRewardVideoListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onVideoComplete();
        }

    }
}
