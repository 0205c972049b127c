/*
 * Wraps one native ad from the GDT SDK (`com.qq.e`) so the mediation layer can treat it as an
 * `MNativeAd`. Getters for content, bidding and validity read the wrapped `NativeUnifiedADData`
 * and fall back to empty strings, false or the superclass value when it is null. The host first
 * asks for the container and video view, which are created lazily and cached. It then calls
 * `registerViewForInteraction`, which binds the SDK ad to those cached views. SDK click and
 * exposure events come back through the `NativeADEventListener` methods, which report them and
 * forward them to `adListener`.
 */
package com.brirarix.ad.union.gdt.nat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirarix.ad.common.base.RegisterParam;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.KMAppInfo;
import com.brirarix.ad.mediation.base.SDKUtil;
import com.brirarix.ad.mediation.nat.IMNativeAdListener;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.sdk.KMAdSdk;
import com.brirarix.ad.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTMNativeAd extends MNativeAd implements NativeADEventListener {

    /**
     * May be null; every getter here checks it or passes it to `SDKUtil` or `KMAppInfo`.
     */
    private NativeUnifiedADData sdkAd;
    /**
     * Built on first call to `getSDKViewGroup` and reused after that; `registerViewForInteraction`
     * binds the ad into this same instance.
     */
    private NativeAdContainer mSDKViewGroup;
    /**
     * Built on first call to `getVideoView`; `bindMediaView` attaches the SDK video to this
     * instance.
     */
    private MediaView mSDKVideoView;

    /**
     * Registers itself as the SDK event listener at construction, so click and exposure callbacks
     * reach this wrapper without any later setup.
     */
    public GDTMNativeAd(AdConfig config, long showServerTime, String requestId, NativeUnifiedADData ad) {
        super(config, showServerTime, requestId);
        this.sdkAd = ad;
        if (ad != null) {
            ad.setNativeAdEventListener(this);
        }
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
    public String getTitle() {
        return sdkAd != null ? sdkAd.getTitle() : "";
    }

    @Override
    public String getDesc() {
        return sdkAd != null ? sdkAd.getDesc() : "";
    }

    @Override
    public String getImageUrl() {
        if (sdkAd != null) {
            return sdkAd.getImgUrl();
        }
        return "";
    }

    @Override
    public boolean isVideo() {
        return SDKUtil.isVideo(sdkAd);
    }

    @Override
    public boolean isVerticalAd() {
        return SDKUtil.isVerticalAd(sdkAd);
    }

    @Override
    public Drawable getAdSDKLogo() {
        // Returns null when the SDK resources are not yet available, so callers must handle a
        // missing logo.
        Resources resources = KMAdSdk.getResources();
        if (resources != null) {
            return resources.getDrawable(R.drawable.ad_logo_gdt);
        } else {
            return null;
        }
    }

    @Override
    public boolean isDownLoadAd() {
        return SDKUtil.isDownLoadAd(sdkAd);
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
    public KMAppInfo getAppInfo() {
        return KMAppInfo.getAppInfo(sdkAd);
    }

    /**
     * Hashes the SDK object when present, so two wrappers around the same SDK ad give the same
     * value.
     */
    @Override
    public int hashCodeSDKAd() {
        if(sdkAd != null){
            return sdkAd.hashCode();
        }else{
            return super.hashCodeSDKAd();
        }
    }

    @Override
    public void biddingWin(Bundle bundle) {
        super.biddingWin(bundle);
        // `isNotifySDKBiddingResult` is shared with `biddingLoss`, so the SDK hears only the first
        // win or loss result. The superclass handling still runs on every call.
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
    public ViewGroup getSDKViewGroup(Context context) {
        // A null context falls back to the SDK-wide context. If that is null too, the method
        // returns whatever was cached before, which may be null.
        if (context == null) {
            context = KMAdSdk.getContext();
        }
        if (context != null && mSDKViewGroup == null) {
            mSDKViewGroup = new NativeAdContainer(context);
        }
        return mSDKViewGroup;
    }

    @Override
    public View getVideoView(Context context) {
        if (context == null) {
            context = KMAdSdk.getContext();
        }
        if (context != null && mSDKVideoView == null) {
            mSDKVideoView = new MediaView(context);
        }
        return mSDKVideoView;
    }

    /**
     * Expects `getSDKViewGroup` and, for video ads, `getVideoView` to have been called first,
     * because it binds to the cached fields rather than creating views.
     */
    @Override
    public void registerViewForInteraction(RegisterParam param, List<View> clickViews) {
        log("registerViewForInteraction");
        Context context = param.getContext();
        // The SDK is given a 1×1 layout pinned to the bottom-end corner for its own logo view.
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(1, 1);
        logoLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        if (sdkAd != null) {
            sdkAd.bindAdToView(context, mSDKViewGroup, logoLayoutParams, clickViews);
        }
        // Only video ads get a media binding; image ads stop after `bindAdToView`.
        if (isVideo()) {
            bindMediaView();
        }
    }

    /**
     * Every video callback below only logs. Video progress is not forwarded to the mediation
     * listener.
     */
    private void bindMediaView() {
        log("bindMediaView");
        sdkAd.bindMediaView(mSDKVideoView, SDKUtil.getVideoOption(), new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                log("onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                log("onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                log("onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                log("onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                log("onVideoStart");
            }

            @Override
            public void onVideoPause() {
                log("onVideoPause");
            }

            @Override
            public void onVideoResume() {
                log("onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                log("onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError error) {
                log("onVideoError");
            }

            @Override
            public void onVideoStop() {
                log("onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                log("onVideoClicked");
            }
        });
    }

    @Override
    public void onADClicked() {
        log("onADClicked");
        // Reports the click before notifying the listener, so the report is made even when no
        // listener is set.
        onReportClick();
        if (adListener != null) {
            adListener.onADClick();
        }
    }

    @Override
    public void onADError(AdError adError) {
    }

    @Override
    public void onADExposed() {
        log("onADExposed");
        // Reports the show before notifying the listener, so exposure is counted even when no
        // listener is set.
        onReportShow();
        if (adListener != null) {
            adListener.onADExpose();
        }
    }

    @Override
    public void onADStatusChanged() {
        log("onADStatusChanged");
    }
}
