/*
 * Wraps one loaded SDK reward-video ad so the mediation layer can price it, settle its bid and
 * show it. Showing first registers the SDK listeners, so callbacks from that display are logged,
 * reported through the base class's report methods and forwarded to the listener from
 * getAdListener, which may be null. The bid price and the win or loss notices go to SDKUtil and
 * BiddingHelp together with the wrapped SDK object.
 */
package com.brirarix.ad.union.ks.rewardvideo;

import android.app.Activity;
import android.os.Bundle;

import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.SDKUtil;
import com.brirarix.ad.mediation.rewardvideo.IMRewardVideoListener;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;
import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsRewardVideoAd;

public class KSMRewardVideo extends MRewardVideo {

    /**
     * The SDK ad passed to the constructor without a null check; the listener, hash and show paths
     * test it for null, while the price and bidding helpers receive it as it is.
     */
    private KsRewardVideoAd sdkAd;

    public KSMRewardVideo(
            AdConfig adConfig, long timeStamp, String requestId,
            KsRewardVideoAd sdkAd
    ) {
        super(adConfig, timeStamp, requestId);
        this.sdkAd = sdkAd;
    }

    /**
     * Called from showRewardVideo just before the ad is shown, so the callbacks of that display
     * reach this wrapper; with no SDK ad it only logs, and no callback will arrive.
     */
    private void setSDKListener() {
        if (sdkAd == null) {
            log("setSDKListener:sdk is null");
            return;
        }
        // Inner-ad clicks and exposures are only logged; they are neither reported nor forwarded.
        sdkAd.setInnerAdInteractionListener(new KsInnerAd.KsInnerAdInteractionListener() {
            @Override
            public void onAdClicked(KsInnerAd ksInnerAd) {
                log("激励视频内部广告点击:");
            }

            @Override
            public void onAdShow(KsInnerAd ksInnerAd) {
                log("激励视频内部广告曝光:");
            }
        });
        sdkAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                log("onAdClicked");
                // The click is reported before the listener hears of it, so the report is made
                // even when there is no listener.
                onReportClick();
                IMRewardVideoListener listener = getAdListener();
                if (listener != null) {
                    listener.onADClick();
                }
            }

            @Override
            public void onExtraRewardVerify(int i) {
                log("onExtraRewardVerify:,extraRewardType:" + i);
            }

            @Override
            public void onPageDismiss() {
                log("onPageDismiss");
                // A dismissed page is reported as "closed" and then forwarded as onADClose.
                onReportVideo("closed");
                IMRewardVideoListener listener = getAdListener();
                if (listener != null) {
                    listener.onADClose();
                }
            }

            @Override
            public void onRewardStepVerify(int i, int i1) {
                log("onRewardStepVerify:,taskType:" + i + ",currentTaskStatus:" + i1);
            }

            @Override
            public void onRewardVerify() {
                log("onRewardVerify");
                // The reward bundle comes from the base class with true as its argument; it is
                // built before the "cbok" report and handed to onReward.
                Bundle bundle = getRewardParam(true);
                onReportVideo("cbok");
                IMRewardVideoListener listener = getAdListener();
                if (listener != null) {
                    listener.onReward(bundle);
                }
            }

            @Override
            public void onVideoPlayEnd() {
                log("onVideoPlayEnd");
                onReportVideo("finished");
                IMRewardVideoListener listener = getAdListener();
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                // The SDK's error code and extra value appear only in this log; the listener gets
                // a fixed message in both arguments, and no report is made.
                log("onVideoPlayError:code:" + i + ",extra:" + i1);
                IMRewardVideoListener listener = getAdListener();
                if (listener != null) {
                    listener.onError("视频播放失败", "视频播放失败");
                }
            }

            @Override
            public void onVideoPlayStart() {
                log("onVideoPlayStart");
                // The exposure is counted when playback starts, not when showRewardVideoAd is
                // called.
                onReportShow();
                IMRewardVideoListener listener = getAdListener();
                if (listener != null) {
                    listener.onADExpose();
                }
            }

            @Override
            public void onVideoSkipToEnd(long l) {
                // A skip to the end is only logged; unlike onVideoPlayEnd, it does not report
                // "finished" or call onVideoComplete.
                log("onVideoSkipToEnd");
            }
        });
    }

    @Override
    public String getAdSource() {
        return "KS";
    }

    @Override
    public int hashCodeSDKAd() {
        // Without an SDK ad, the base class value is used.
        return sdkAd != null ? sdkAd.hashCode() : super.hashCodeSDKAd();
    }

    @Override
    public int getBidPrice() {
        return SDKUtil.getBidPrice(sdkAd);
    }

    @Override
    public void biddingWin(Bundle bundle) {
        // The base class records the result first, then BiddingHelp notifies the SDK side with
        // this wrapper and the same bundle.
        super.biddingWin(bundle);
        BiddingHelp.biddingWin(this, sdkAd, bundle);
    }

    @Override
    public void biddingLoss(Bundle bundle) {
        super.biddingLoss(bundle);
        BiddingHelp.biddingLoss(this, sdkAd, bundle);
    }

    @Override
    public void showRewardVideo(Activity activity) {
        log("showRewardVideo");
        // The listeners are registered on every show call; when sdkAd is null nothing is shown and
        // the listener gets no error callback.
        setSDKListener();
        if (sdkAd != null) {
            sdkAd.showRewardVideoAd(activity, null);
        }
    }
}
