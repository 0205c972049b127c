/*
 * Adapts a TTFeedAd to the mediation MNativeAd. Title, description and image URL come from the SDK
 * ad, with empty strings when it is absent. Video, download and orientation checks, app info and
 * bid price are delegated to SDKUtil and KMAppInfo. Callers take a FrameLayout from
 * getSDKViewGroup, and registerViewForInteraction registers that same container with this object
 * as the SDK interaction listener. Show and both kinds of click are then reported and forwarded to
 * adListener. getVideoView returns the SDK's own view and, for video ads, attaches a listener that
 * only logs.
 */
package com.brirarix.ad.union.csj.nat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brirarix.ad.common.base.RegisterParam;
import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.KMAppInfo;
import com.brirarix.ad.mediation.base.SDKUtil;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.sdk.KMAdSdk;
import com.brirarix.ad.sdk.R;

import java.util.List;

public class CSJMNativeAd extends MNativeAd implements TTNativeAd.AdInteractionListener {

    private TTFeedAd sdkAd;
    /**
     * Holds the view from the most recent getVideoView call that had a context and an SDK ad.
     */
    private View mSDKVideoView;
    /**
     * Created lazily and then reused, so layout and registration work on one container.
     */
    private ViewGroup mSDKViewGroup;

    public CSJMNativeAd(AdConfig adConfig, long requestTime, String requestId, TTFeedAd feedAd) {
        super(adConfig, requestTime, requestId);
        this.sdkAd = feedAd;
    }

    @Override
    public Drawable getAdSDKLogo() {
        Resources resources = KMAdSdk.getResources();
        if (resources != null) {
            return resources.getDrawable(R.drawable.ad_logo_csj);
        } else {
            return null;
        }
    }

    @Override
    public String getAdSource() {
        return "CSJ";
    }

    @Override
    public View getVideoView(Context context) {
        // Falls back to the SDK-wide context. If neither context is available, the previously
        // stored view is returned, which may be null.
        if (context == null) {
            context = KMAdSdk.getContext();
        }
        if (context != null) {
            if (sdkAd != null) {
                mSDKVideoView = sdkAd.getAdView();
            }
        }
        // The video listener is attached again on every call, but only for video ads.
        if (isVideo()) {
            sdkAd.setVideoAdListener(videoAdListener);
        }
        return mSDKVideoView;
    }

    @Override
    public String getTitle() {
        return sdkAd != null ? sdkAd.getTitle() : "";
    }

    @Override
    public String getImageUrl() {
        // Only the first image is used. An empty list gives an empty string.
        return sdkAd != null && !Utils.isEmpty(sdkAd.getImageList())?sdkAd.getImageList().get(0).getImageUrl():"";
    }

    @Override
    public String getDesc() {
        return sdkAd != null?sdkAd.getDescription():"";
    }

    @Override
    public boolean isDownLoadAd() {
        return SDKUtil.isDownLoadAd(sdkAd);
    }



    @Override
    public void OnDestroy() {
        if (sdkAd != null)
            sdkAd.destroy();
    }

    @Override
    public ViewGroup getSDKViewGroup(Context context) {
        if (context == null) {
            context = KMAdSdk.getContext();
        }
        if (context != null) {
            // Built only once. Later calls return the same FrameLayout even when they pass a
            // different context.
            if (mSDKViewGroup == null) {
                mSDKViewGroup = new FrameLayout(context);
            }
        }
        return mSDKViewGroup;
    }

    @Override
    public void registerViewForInteraction(RegisterParam param, List<View> clickViews) {
        log("registerViewForInteraction");
        // getSDKViewGroup reuses its container, so this registers the same FrameLayout the caller
        // was given.
        ViewGroup convertView = getSDKViewGroup(param.getContext());
        if (sdkAd != null) {
            // Passing this routes the SDK's show and click callbacks into the methods below.
            sdkAd.registerViewForInteraction(convertView, clickViews, null, this);
        }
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
    public boolean isVideo() {
        return SDKUtil.isVideo(sdkAd);
    }

    @Override
    public KMAppInfo getAppInfo() {
        return KMAppInfo.getAppInfo(sdkAd);
    }

    @Override
    public boolean isVerticalAd() {
        return SDKUtil.isVerticalAd(sdkAd);
    }

    @Override
    public int getBidPrice() {
        return SDKUtil.getBidPrice(sdkAd);
    }

    @Override
    public void biddingWin(Bundle bundle) {
        super.biddingWin(bundle);
        BiddingHelp.biddingWin(this, sdkAd, bundle);
    }

    @Override
    public void biddingLoss(Bundle bundle) {
        super.biddingLoss(bundle);
        BiddingHelp.biddingLoss(this, sdkAd, bundle);
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        log("onAdClicked");
        onAdClick();
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        log("onAdCreativeClick");
        onAdClick();
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        log("onAdShow");
        // The show is reported before adListener is notified, so reporting does not depend on a
        // listener being set.
        onReportShow();
        if (adListener != null) {
            adListener.onADExpose();
        }
    }

    private void onAdClick(){
        onReportClick();
        if (adListener != null) {
            adListener.onADClick();
        }
    }

    /**
     * Every callback here only logs, and progress updates are dropped, so video playback never
     * reaches adListener.
     */
    private TTFeedAd.VideoAdListener videoAdListener = new TTFeedAd.VideoAdListener() {

        @Override
        public void onVideoAdStartPlay(TTFeedAd ad) {
            log( "onVideoAdStartPlay");
        }

        @Override
        public void onVideoAdPaused(TTFeedAd ad) {
            log( "onVideoAdPaused");
        }

        @Override
        public void onVideoAdContinuePlay(TTFeedAd ad) {
            log( "onVideoAdContinuePlay");
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
        }

        @Override
        public void onVideoLoad(TTFeedAd ad) {
            log("onVideoLoad");
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            log("onVideoError:errorCode:" + errorCode + ",extraCode:" + extraCode);
        }

        @Override
        public void onVideoAdComplete(TTFeedAd ad) {
            log("onVideoAdComplete");
        }
    };
}
